// Stand-in for Minecraft's connect screen (class_412): no connection is made; it shows where it would go.
package net.minecraft;

public class class_412 extends class_437 {
    private final class_639 address;
    private final class_642 info;

    private class_412(class_639 address, class_642 info) {
        super(class_2561.method_43470("Connecting to the server..."), true);
        this.address = address;
        this.info = info;
    }

    public static void method_36877(class_437 parent, class_310 client, class_639 address, class_642 info,
                                    boolean quickPlay, class_9112 cookies) {
        // Only opens this screen; parent, quickPlay and cookies are ignored here, though the
        // game's connect screen uses them.
        client.method_1507(new class_412(address, info));
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        context.method_27535(field_22793, class_2561.method_43470(
                "Host: " + address.method_2952() + ", port: " + address.method_2954()), 10, 30, 0xFFFFFF);
        context.method_27535(field_22793, class_2561.method_43470(
                "Server entry: " + info.field_3752 + " (" + info.field_3761 + ")"), 10, 42, 0xFFFFFF);
    }
}
