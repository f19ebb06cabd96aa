// Stand-in for Minecraft's Screen (class_437): keeps its widgets, draws them as text, handles Esc.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;

public class class_437 {
    public final List<class_339> widgets = new ArrayList<>();
    protected final class_2561 field_22785;
    protected final class_327 field_22793 = new class_327();
    protected class_310 field_22787;
    public int field_22789;
    public int field_22790;

    /** Whether the stand-in draws the title itself, as the game's own screens do; mods' screens draw their own. */
    private final boolean drawsTitle;

    protected class_437(class_2561 title) {
        this(title, false);
    }

    class_437(class_2561 title, boolean drawsTitle) {
        this.field_22785 = title;
        this.drawsTitle = drawsTitle;
    }

    protected void method_25426() {
    }

    protected <T extends class_339> T method_37063(T widget) {
        widgets.add(widget);
        return widget;
    }

    protected void method_48265(class_339 widget) {
        method_25395(widget);
    }

    /** Gives focus to one widget and takes it from the others. */
    public void method_25395(class_339 widget) {
        widgets.forEach(w -> w.focused = w == widget);
    }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        if (drawsTitle) context.method_27534(field_22793, field_22785, field_22789 / 2, 10, 0xFFFFFF);
        widgets.forEach(w -> w.draw(context));
    }

    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Handles only Esc; the game's screens also move focus with Tab and arrow keys.
        if (keyCode != 256) return false;
        method_25419();
        return true;
    }

    public void method_25419() {
        field_22787.method_1507(null);
    }

    public final void method_25423(class_310 client, int width, int height) {
        field_22787 = client;
        field_22789 = width;
        field_22790 = height;
        widgets.clear();
        method_25426();
        ScreenEvents.AFTER_INIT.invoker().afterInit(client, this, width, height);
    }
}
