// Stand-in for Minecraft's ButtonWidget (class_4185) with its builder and press action.
package net.minecraft;

public class class_4185 extends class_339 {
    private final class_4241 action;

    private class_4185(class_2561 message, class_4241 action) {
        super(message);
        this.action = action;
    }

    public static class_7840 method_46430(class_2561 message, class_4241 action) {
        return new class_7840(new class_4185(message, action));
    }

    /** Presses the button. */
    public void method_25306() {
        action.onPress(this);
    }

    public String label() {
        return message.method_10851();
    }

    @Override
    void draw(class_332 context) {
        context.print("[ " + label() + " ]");
    }

    public interface class_4241 {
        void onPress(class_4185 button);
    }

    public static final class class_7840 {
        private final class_4185 button;

        private class_7840(class_4185 button) {
            this.button = button;
        }

        /**
         * Ignores position and size, unlike the game's builder, which sets them as the button's
         * bounds.
         */
        public class_7840 method_46434(int x, int y, int width, int height) {
            return this;
        }

        public class_4185 method_46431() {
            return button;
        }
    }
}
