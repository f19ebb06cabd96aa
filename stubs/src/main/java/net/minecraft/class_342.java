// Stand-in for Minecraft's TextFieldWidget (class_342): text, placeholder and length limit.
package net.minecraft;

public class class_342 extends class_339 {
    private String text = "";
    private int maxLength = 32;
    private class_2561 placeholder = class_2561.method_43470("");

    public class_342(class_327 renderer, int x, int y, int width, int height, class_2561 message) {
        super(message);
    }

    public void method_1880(int maxLength) {
        // Longer text already set is kept here, whereas Minecraft's setMaxLength cuts it to the
        // new limit.
        this.maxLength = maxLength;
    }

    public void method_47404(class_2561 placeholder) {
        this.placeholder = placeholder;
    }

    public String method_1882() {
        return text;
    }

    public void method_1852(String text) {
        this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    @Override
    void draw(class_332 context) {
        context.print("[ " + (text.isEmpty() ? "(" + placeholder.method_10851() + ")" : text + "_") + " ]");
    }
}
