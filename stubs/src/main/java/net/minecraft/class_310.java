// Stand-in for Minecraft's client (class_310): the open screen and the integrated server, if any.
package net.minecraft;

public class class_310 {
    public class_437 field_1755;
    public class_1132 integratedServer;

    public class_1132 method_1576() {
        return integratedServer;
    }

    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) screen.method_25423(this, 427, 240);
    }

    public void execute(Runnable task) {
        // This runs at once on the caller's thread, whereas Minecraft queues a task sent from
        // another thread for its own thread.
        task.run();
    }
}
