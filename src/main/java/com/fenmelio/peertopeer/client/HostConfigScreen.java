/*
 * Builds a settings screen that edits the shared static HostConfig fields and the running server's
 * whitelist. Each toggle flips a HostConfig value and relabels itself from it. The whitelist and
 * game-mode toggles also queue a command on the server returned by method_1576, while the cheats
 * toggle only changes the stored flag. Whitelist names are read from the server on every build and
 * every draw, and shown four at a time starting at the scroll offset. Add and remove commands run
 * on the server's executor, and a rebuild is then queued back on the client.
 */
package com.fenmelio.peertopeer.client;

import com.fenmelio.peertopeer.config.HostConfig;

import java.util.Arrays;
import java.util.List;

import net.minecraft.class_1934;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.server.MinecraftServer;

public class HostConfigScreen extends class_437 {

    /**
     * The order sets the game-mode cycle: each click moves to the next entry and wraps from the
     * fourth back to the first.
     */
    private static final class_1934[] MODES = {
            class_1934.field_9215, class_1934.field_9220, class_1934.field_9216, class_1934.field_9219
    };

    private static final int BTN_W   = 210;
    private static final int BTN_H   = 20;
    private static final int Y_UPNP  = 28;
    private static final int Y_WHITELIST = 52;
    private static final int Y_GAMEMODE  = 76;
    private static final int Y_CHEATS    = 100;
    private static final int Y_SECTION   = 128;  // label
    private static final int Y_FIELD     = 140;
    /**
     * Rows start here and step by ENTRY_H, so the four visible rows sit at 165, 187, 209 and 231.
     */
    private static final int Y_ENTRIES   = 165;
    private static final int ENTRY_H     = 22;
    private static final int MAX_VISIBLE = 4;

    private final class_437 parent;
    /**
     * This is the index of the first whitelist name shown. It is a field so it survives rebuilds,
     * and only the arrow buttons and removePlayerAsync change it.
     */
    private int scroll = 0;
    private class_342 playerField;

    public HostConfigScreen(class_437 parent) {
        super(class_2561.method_43470("Host Configuration"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        int cx = this.field_22789 / 2;
        int x  = cx - BTN_W / 2;

        // ── Toggle row buttons ────────────────────────────────────────────────
        method_37063(class_4185.method_46430(upnpLabel(), btn -> {
            HostConfig.upnpEnabled = !HostConfig.upnpEnabled;
            btn.method_25355(upnpLabel());
        }).method_46434(x, Y_UPNP, BTN_W, BTN_H).method_46431());

        method_37063(class_4185.method_46430(whitelistLabel(), btn -> {
            HostConfig.whitelistEnabled = !HostConfig.whitelistEnabled;
            btn.method_25355(whitelistLabel());
            serverCmd(HostConfig.whitelistEnabled ? "whitelist on" : "whitelist off");
        }).method_46434(x, Y_WHITELIST, BTN_W, BTN_H).method_46431());

        method_37063(class_4185.method_46430(gameModeLabel(), btn -> {
            // modeIndex finds the current slot, so index 3 gives (3 + 1) % 4 = 0, back to the
            // first mode.
            HostConfig.gameMode = MODES[(modeIndex() + 1) % MODES.length];
            btn.method_25355(gameModeLabel());
            serverCmd("defaultgamemode " + modeId(HostConfig.gameMode));
        }).method_46434(x, Y_GAMEMODE, BTN_W, BTN_H).method_46431());

        method_37063(class_4185.method_46430(cheatsLabel(), btn -> {
            // Unlike the whitelist and game-mode toggles, this sends no server command.
            HostConfig.cheatsEnabled = !HostConfig.cheatsEnabled;
            // Takes effect on next host.
            btn.method_25355(cheatsLabel());
        }).method_46434(x, Y_CHEATS, BTN_W, BTN_H).method_46431());

        // ── Whitelist add field ───────────────────────────────────────────────
        int fieldW = 150;
        playerField = new class_342(field_22793, x, Y_FIELD, fieldW, BTN_H,
                class_2561.method_43470(""));
        playerField.method_1880(40);
        playerField.method_47404(class_2561.method_43470("Player name..."));
        method_37063(playerField);

        // The button is 210 - 150 - 4 = 56 wide at x + 154, so the field and button together span
        // exactly BTN_W.
        method_37063(class_4185.method_46430(class_2561.method_43470("Add"), btn -> addPlayer())
                .method_46434(x + fieldW + 4, Y_FIELD, BTN_W - fieldW - 4, BTN_H).method_46431());

        // ── Whitelist entries ─────────────────────────────────────────────────
        List<String> wl = whitelistNames();
        int from = scroll;
        // to is exclusive and capped by the list size. With 6 names and scroll 2, the rows are
        // indices 2 to 5, and no down arrow appears because to equals the size.
        int to   = Math.min(from + MAX_VISIBLE, wl.size());

        // The up arrow appears only when names are hidden above. It spans 152 to 164, just above
        // the first row.
        if (from > 0) {
            method_37063(class_4185.method_46430(class_2561.method_43470("▲"), btn -> {
                scroll--;
                rebuild();
            }).method_46434(x + BTN_W - 18, Y_ENTRIES - 13, 18, 12).method_46431());
        }

        for (int i = from; i < to; i++) {
            String name = wl.get(i);
            int ey = Y_ENTRIES + (i - from) * ENTRY_H;
            method_37063(class_4185.method_46430(class_2561.method_43470("Remove"), btn -> {
                // name and wl.size() are captured when the button is built, so the size passed is
                // the count at that build, not at click time.
                removePlayerAsync(name, wl.size());
            }).method_46434(x + BTN_W - 58, ey, 58, BTN_H - 2).method_46431());
        }

        if (to < wl.size()) {
            // The down arrow sits one pixel below the last shown row, which with four rows is 165
            // + 4 * 22 + 1 = 254.
            int downY = Y_ENTRIES + (to - from) * ENTRY_H + 1;
            method_37063(class_4185.method_46430(class_2561.method_43470("▼"), btn -> {
                scroll++;
                rebuild();
            }).method_46434(x + BTN_W - 18, downY, 18, 12).method_46431());
        }

        // ── Done ──────────────────────────────────────────────────────────────
        method_37063(class_4185.method_46430(class_2561.method_43470("Done"), btn -> method_25419())
                .method_46434(cx - 50, this.field_22790 - 26, 100, BTN_H).method_46431());
    }

    @Override
    public void method_25394(class_332 ctx, int mx, int my, float delta) {
        super.method_25394(ctx, mx, my, delta);

        // Title
        ctx.method_27534(this.field_22793, this.field_22785,
                this.field_22789 / 2, 10, 0xFFFFFF);

        // Section labels
        int x = this.field_22789 / 2 - BTN_W / 2;
        ctx.method_27535(this.field_22793,
                class_2561.method_43470("Whitelist Players:"), x, Y_SECTION, 0xA0A0A0);

        // Whitelist entries (drawn under buttons)
        List<String> wl = whitelistNames();
        int from = scroll;
        int to   = Math.min(from + MAX_VISIBLE, wl.size());
        // This uses the same range as method_25426, so each bullet name shares a row with its
        // Remove button.
        for (int i = from; i < to; i++) {
            int ey = Y_ENTRIES + (i - from) * ENTRY_H;
            ctx.method_27535(this.field_22793,
                    class_2561.method_43470("• " + wl.get(i)), x + 4, ey + 5, 0xE0E0E0);
        }
        if (wl.isEmpty()) {
            ctx.method_27535(this.field_22793,
                    class_2561.method_43470("(no players whitelisted)"), x + 4, Y_ENTRIES + 5, 0x666666);
        }
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int mods) {
        // Keys 257 and 335 add the typed name only while playerField exists and its method_25370
        // check passes. Otherwise the key goes to the superclass.
        if ((keyCode == 257 || keyCode == 335) && playerField != null && playerField.method_25370()) {
            addPlayer();
            return true;
        }
        return super.method_25404(keyCode, scanCode, mods);
    }

    @Override
    public void method_25419() {
        if (field_22787 != null) field_22787.method_1507(parent);
    }

    // ── Label helpers ─────────────────────────────────────────────────────────

    private class_2561 upnpLabel() {
        return class_2561.method_43470("UPnP: " + (HostConfig.upnpEnabled ? "Enabled" : "Disabled"));
    }
    private class_2561 whitelistLabel() {
        return class_2561.method_43470("Whitelist: " + (HostConfig.whitelistEnabled ? "On" : "Off"));
    }
    private class_2561 gameModeLabel() {
        return class_2561.method_43470("Game Mode: " + modeDisplay(HostConfig.gameMode));
    }
    private class_2561 cheatsLabel() {
        return class_2561.method_43470("Cheats: " + (HostConfig.cheatsEnabled ? "On" : "Off")
                + "  (applies on next host)");
    }

    // ── Mode helpers ──────────────────────────────────────────────────────────

    private static int modeIndex() {
        // This returns 0 when the stored mode is not in MODES, so the next click selects the
        // second entry.
        for (int i = 0; i < MODES.length; i++) if (MODES[i] == HostConfig.gameMode) return i;
        return 0;
    }

    private static String modeDisplay(class_1934 m) {
        return switch (m) {
            case field_9215 -> "Survival";
            case field_9220 -> "Creative";
            case field_9216 -> "Adventure";
            case field_9219 -> "Spectator";
            default         -> m.name();
        };
    }

    private static String modeId(class_1934 m) {
        // The display text is lowercased for the command, so Creative becomes "defaultgamemode
        // creative".
        return modeDisplay(m).toLowerCase();
    }

    // ── Whitelist helpers ─────────────────────────────────────────────────────

    private List<String> whitelistNames() {
        // The list is empty when there is no client or no server, so only the placeholder is drawn
        // and no Remove buttons are built.
        if (field_22787 == null || field_22787.method_1576() == null) return List.of();
        return Arrays.asList(field_22787.method_1576().method_3760().method_14560());
    }

    private void addPlayer() {
        if (playerField == null || field_22787 == null || field_22787.method_1576() == null) return;
        String name = playerField.method_1882().trim();
        if (name.isEmpty()) return;
        // The field is cleared before the command is queued, so the typed name is gone even if the
        // command fails.
        playerField.method_1852("");
        // Whitelist operations are server-side; dispatch to server thread
        MinecraftServer srv = field_22787.method_1576();
        srv.execute(() -> {
            // Any Throwable from the command is swallowed. The rebuild is still queued on the
            // client and runs only if field_1755 still refers to this screen.
            try { srv.method_3734().method_44252(srv.method_3739(), "whitelist add " + name); }
            catch (Throwable ignored) {}
            // Rebuild client UI after the server processes it
            field_22787.execute(() -> { if (field_22787.field_1755 == this) rebuild(); });
        });
    }

    private void removePlayerAsync(String name, int currentSize) {
        if (field_22787 == null || field_22787.method_1576() == null) return;
        // With MAX_VISIBLE at 4, this test reduces to currentSize - 1 <= scroll. For example, 3
        // names with scroll 2 leave 2 after removal, so scroll drops to 1 and the remaining last
        // name stays in view.
        if (scroll > 0 && (currentSize - 1) <= scroll + MAX_VISIBLE - 4) scroll = Math.max(0, scroll - 1);
        MinecraftServer srv = field_22787.method_1576();
        srv.execute(() -> {
            try { srv.method_3734().method_44252(srv.method_3739(), "whitelist remove " + name); }
            catch (Throwable ignored) {}
            field_22787.execute(() -> { if (field_22787.field_1755 == this) rebuild(); });
        });
    }

    private void serverCmd(String cmd) {
        // Without a server nothing is queued, but the HostConfig change the caller already made
        // stays in place.
        if (field_22787 == null || field_22787.method_1576() == null) return;
        MinecraftServer srv = field_22787.method_1576();
        srv.execute(() -> {
            try { srv.method_3734().method_44252(srv.method_3739(), cmd); }
            catch (Throwable ignored) {}
        });
    }

    private void rebuild() {
        // This passes the current width and height back to method_25423. It runs after scroll
        // changes and after queued whitelist commands, so the rows and Remove buttons match the
        // current list.
        if (field_22787 != null) this.method_25423(field_22787, this.field_22789, this.field_22790);
    }
}
