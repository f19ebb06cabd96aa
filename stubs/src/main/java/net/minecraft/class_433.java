// Stand-in for Minecraft's pause menu (class_433): its title and the widgets that mods add.
package net.minecraft;

public class class_433 extends class_437 {
    public class_433() {
        super(class_2561.method_43470("Game Menu"), true);
    }
}
