// Stand-in for Minecraft's pause menu (class_433): its title, "Save and Quit to Title", and the widgets that mods add.
package net.minecraft;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;

public class class_433 extends class_437 {
    public class_433() {
        super(class_2561.method_43470("Game Menu"), true);
    }

    @Override
    protected void method_25426() {
        // Adds one button; the game's menu adds several.
        method_37063(class_4185.method_46430(class_2561.method_43470("Save and Quit to Title"), b -> {
            // Closes the world: its server stops, and the client goes back to the title screen.
            if (field_22787.integratedServer != null) {
                ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(field_22787.integratedServer);
            }
            field_22787.integratedServer = null;
            field_22787.method_1507(new class_442());
        }).method_46431());
    }
}
