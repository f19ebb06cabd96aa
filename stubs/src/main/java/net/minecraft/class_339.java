// Stand-in for Minecraft's ClickableWidget (class_339): a label and a focus flag.
package net.minecraft;

public abstract class class_339 {
    protected class_2561 message;
    boolean focused;

    protected class_339(class_2561 message) {
        this.message = message;
    }

    public void method_25355(class_2561 message) {
        this.message = message;
    }

    public boolean method_25370() {
        return focused;
    }

    abstract void draw(class_332 context);
}
