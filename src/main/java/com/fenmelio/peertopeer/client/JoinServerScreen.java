/*
 * Shows a screen with one address field plus Connect and Cancel buttons. It either starts a
 * connection to the typed address or returns to the screen it was opened from.
 */
package com.fenmelio.peertopeer.client;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_412;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_639;
import net.minecraft.class_642;

/** Simple screen for typing an IP:port and joining directly. */
public class JoinServerScreen extends class_437 {

    private final class_437  parent;
    private class_342        addressField;

    public JoinServerScreen(class_437 parent) {
        super(class_2561.method_43470("Join Server by IP"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        int cx = this.field_22789 / 2;
        int cy = this.field_22790 / 2;

        addressField = new class_342(this.field_22793, cx - 100, cy - 20, 200, 20,
                class_2561.method_43470("Server Address"));
        addressField.method_1880(256);
        addressField.method_47404(class_2561.method_43470("e.g. 123.45.67.89  or  play.example.net"));
        method_37063(addressField);
        method_48265(addressField);

        // Connect and Cancel are 98 wide with a 4-pixel gap, which together matches the field's
        // 200-pixel width.
        method_37063(class_4185.method_46430(class_2561.method_43470("Connect"), btn -> connect())
                .method_46434(cx - 100, cy + 12, 98, 20).method_46431());

        method_37063(class_4185.method_46430(class_2561.method_43470("Cancel"), btn -> method_25419())
                .method_46434(cx + 2, cy + 12, 98, 20).method_46431());
    }

    private void connect() {
        if (field_22787 == null) return;
        String address = addressField.method_1882().trim();
        // Blank or whitespace-only input is ignored, so Connect and Enter do nothing until an
        // address is typed.
        if (address.isEmpty()) return;

        class_642 info     = new class_642("Direct Connect", address, class_642.class_8678.field_45611);
        class_639 sAddr    = class_639.method_2950(address);
        // The trimmed text is both stored in the class_642 labelled Direct Connect and parsed by
        // class_639.method_2950. This screen is passed along as the parent.
        class_412.method_36877(this, field_22787, sAddr, info, false, null);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 257 || keyCode == 335) { // Enter / numpad Enter
            // Enter is handled before the superclass sees the key, whichever widget has focus.
            connect();
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        context.method_27534(this.field_22793, this.field_22785,
                this.field_22789 / 2, this.field_22790 / 2 - 50, 0xFFFFFF);
        context.method_27535(this.field_22793, class_2561.method_43470("Server address:"),
                this.field_22789 / 2 - 100, this.field_22790 / 2 - 34, 0xA0A0A0);
    }

    @Override
    public void method_25419() {
        // This restores the screen given to the constructor, and the Cancel button uses the same
        // path.
        if (field_22787 != null) field_22787.method_1507(parent);
    }
}
