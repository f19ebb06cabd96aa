// Stand-in for Minecraft's title screen (class_442): its title and the widgets that mods add.
package net.minecraft;

public class class_442 extends class_437 {
    public class_442() {
        super(class_2561.method_43470("Minecraft"));
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_27534(field_22793, field_22785, field_22789 / 2, 10, 0xFFFFFF);
        super.method_25394(context, mouseX, mouseY, delta);
    }
}
