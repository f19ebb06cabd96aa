// Stand-in for Minecraft's DrawContext (class_332): prints each text it is asked to draw, a line each.
package net.minecraft;

import java.io.PrintStream;

public class class_332 {
    private final PrintStream out;

    public class_332(PrintStream out) {
        this.out = out;
    }

    void print(String line) {
        out.println(line);
    }

    public void method_27534(class_327 renderer, class_2561 text, int centerX, int y, int color) {
        // Position and color are ignored, unlike Minecraft, which draws at them.
        print("== " + text.method_10851() + " ==");
    }

    public void method_27535(class_327 renderer, class_2561 text, int x, int y, int color) {
        print(text.method_10851());
    }
}
