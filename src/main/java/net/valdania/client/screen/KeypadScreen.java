/*
 * Runs a client-side six-digit code panel whose input handlers, renderer and tick method all share
 * a set of countdown fields. Keys and clicks go through digit, press and submit, which either add
 * to the code buffer or judge it. A wrong six-digit code sets refused and reports to the server
 * through StationActionPayload. While a ghost is planned, the end of that refusal starts the
 * ghost, which types GHOST_CODE, is refused itself, shakes the panel and closes the screen. Every
 * input path checks refused and ghostBusy first, and rendering reads the same fields to pick
 * colours, status text and the shake offset.
 */
package net.valdania.client.screen;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1074;
import net.minecraft.class_1109;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_437;
import net.valdania.client.DossierClient;
import net.valdania.network.StationActionPayload;
import org.lwjgl.glfw.GLFW;

/**
 * The door keypad: a six-digit code entry panel.
 */
@Environment(EnvType.CLIENT)
public class KeypadScreen extends class_437 {
    /**
     * Panel size in pixels, centred in the window; each key row is KEY pixels high, and the lower
     * 6 of those are left as the gap between rows, while GAP separates columns.
     */
    private static final int W = 150;
    private static final int H = 206;
    private static final int KEY = 30;
    private static final int GAP = 6;

    /** four rows of three: the digits, then clear / 0 / enter */
    private static final String[] KEYS = {
            "1", "2", "3",
            "4", "5", "6",
            "7", "8", "9",
            "unknown.keypad.key.clear", "0", "unknown.keypad.key.enter"
    };

    /** the combination that opens the door, and the one the station types by itself */
    private static final String GHOST_CODE = "031487";
    /**
     * The ghost waits GHOST_LEAD ticks and then types one digit every GHOST_STEP ticks, so digits
     * land at ghost clock 14, 24, 34, 44, 54 and 64, and the refusal follows at 14 + 6 × 10 + 6 =
     * 80.
     */
    private static final int GHOST_LEAD = 14;
    private static final int GHOST_STEP = 10;
    /**
     * Length of the shake after the ghost's refusal; rendering scales its amplitude from 7 pixels
     * down to 0 over these ticks.
     */
    private static final int SHAKE_TICKS = 22;

    /**
     * Digits typed so far, by the player or the ghost; the input methods cap it at six, and it is
     * emptied when a refusal or an acceptance runs out.
     */
    private final StringBuilder code = new StringBuilder();

    /**
     * Counter that drives the cursor blink and the flicker of the inner-panel status.
     */
    private int tick;
    /** > 0: ticks left of the refusal flash */
    private int refused;
    /**
     * Ticks left of the too-short notice shown after submitting fewer than six digits.
     */
    private int shortTicks;
    /** while case 3's door isn't done, the station types the code itself after a refusal */
    private final boolean ghostPlanned = !DossierClient.case3Door();
    /** ghost clock: -1 = inactive, otherwise ticks since the station started typing */
    private int ghost = -1;
    /**
     * Set when the ghost's own code is refused; it keeps ghostBusy true, and it makes the end of
     * that refusal shake and close the screen instead of starting another ghost run.
     */
    private boolean ghostRefused;
    /** the ghost only runs once per opening of the screen */
    private boolean ghostDone;
    private int shake;
    /** > 0: ticks until the screen closes */
    private int closeIn = -1;
    /**
     * Ticks left after a correct code; the status switches from accepted to its follow-up text
     * once this reaches 25.
     */
    private int accepted;

    public KeypadScreen() {
        super(class_2561.method_43471("unknown.keypad.title"));
    }

    @Override
    public void method_25393() {
        tick++;

        // When the refusal countdown ends, the code decides what follows: after the ghost's
        // refusal the panel shakes and closes 34 ticks later; after a player's refusal the ghost
        // starts only if it is planned, has not yet run and is not already running.
        if (refused > 0) {
            refused--;
            if (refused == 0) {
                code.setLength(0);
                // the station's own code was refused: shake, then close
                if (ghostRefused) {
                    ghostRefused = false;
                    ghostDone = true;
                    shake = SHAKE_TICKS;
                    closeIn = 34;
                } else if (ghostPlanned && !ghostDone && ghost < 0)
                    ghost = 0; // the station starts typing
            }
        }

        // The ghost advances in the same tick it starts, so its clock already reads 1 after its
        // first step.
        if (ghost >= 0)
            tickGhost();

        if (shortTicks > 0)
            shortTicks--;

        if (accepted > 0) {
            accepted--;
            if (accepted == 0)
                code.setLength(0);
        }

        if (shake > 0)
            shake--;
        // closeIn rests at -1, so the > 0 test keeps this idle until a close is scheduled; the
        // pre-decrement closes the screen exactly 34 ticks after closeIn is set.
        if (closeIn > 0 && --closeIn == 0)
            method_25419();
    }

    /** the station types the code one digit at a time */
    private void tickGhost() {
        ghost++;
        // Below GHOST_LEAD this division gives a meaningless value, which the GHOST_LEAD test in
        // the next condition discards.
        int typed = (ghost - GHOST_LEAD) / GHOST_STEP;
        // A digit lands only on multiples of GHOST_STEP past the lead while digits remain; for
        // example, clock 34 gives typed = 2 and appends '1'.
        if (ghost >= GHOST_LEAD && (ghost - GHOST_LEAD) % GHOST_STEP == 0 && typed < GHOST_CODE.length()) {
            char c = GHOST_CODE.charAt(typed);
            code.append(c);
            // The ghost's clicks rise 0.02 in pitch per digit value from 0.75, below the player's
            // clicks, which start at 1.2.
            class_310.method_1551().method_1483()
                    .method_4873(class_1109.method_4757(class_3417.field_14791, 0.75F + (c - '0') * 0.02F, 0.55F));
        }

        // a moment after the last digit lands, the door refuses it anyway
        if (ghost == GHOST_LEAD + GHOST_CODE.length() * GHOST_STEP + 6) {
            // Stopping the clock and setting refused hand control back to method_25393, whose
            // refusal countdown then sees ghostRefused.
            ghost = -1;
            ghostRefused = true;
            refused = 36;
            class_310 c = class_310.method_1551();
            c.method_1483()
                    .method_4873(class_1109.method_4757(class_3417.field_18310.comp_349(), 0.45F, 0.9F));
            c.method_1483()
                    .method_4873(class_1109.method_4757(class_3417.field_14624.comp_349(), 0.4F, 0.9F));
        }
    }

    /** true while the station has the keypad or the screen is about to change */
    private boolean ghostBusy() {
        // Checked together with refused by every input path; accepted and closeIn are included so
        // the code cannot be edited after success or during the closing shake.
        return ghost >= 0 || ghostRefused || closeIn > 0 || accepted > 0;
    }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float partialTick) {
        // Panel origin centred in the window; method_25402 derives the key positions from the same
        // formula.
        int x = (this.field_22789 - W) / 2;
        int y = (this.field_22790 - H) / 2;
        super.method_25394(g, mouseX, mouseY, partialTick);

        // Pushing the matrix stack confines the shake translation to the panel, and the matching
        // pop follows renderPanel.
        g.method_51448().method_22903();
        if (shake > 0) {
            // Amplitude falls linearly: at shake 22 the offset is up to ±7 pixels on each axis,
            // and at shake 11 up to ±3.5.
            float power = shake / (float) SHAKE_TICKS * 7.0F;
            g.method_51448().method_22904((Math.random() - 0.5) * 2.0 * power, (Math.random() - 0.5) * 2.0 * power, 0.0);
        }
        renderPanel(g, x, y, mouseX, mouseY);
        g.method_51448().method_22909();
    }

    private void renderPanel(class_332 g, int x, int y, int mouseX, int mouseY) {
        // While the ghost types or its refusal shows, digits are drawn in the pale glow colour and
        // the cursor is hidden.
        boolean fromInside = ghost >= 0 || ghostRefused;
        int night = 0xFF101310;
        int iron = 0xFF6B5A1E;
        int inkLight = 0xFFE0B020; // the lettering
        int inkDim = 0xFF777766;
        int shock = 0xFFFF5555; // the refusal
        int glow = 0xFFCFE8D0;

        // the slab
        g.method_25294(x - 3, y - 3, x + W + 3, y + H + 3, 0xFF1A1A14);
        g.method_25294(x - 1, y - 1, x + W + 1, y + H + 1, iron);
        g.method_25294(x, y, x + W, y + H, night);

        // the striped top edge
        for (int i = 0; i < W; i += 8) {
            // Four-pixel blocks every eight pixels, alternating between the lettering colour and
            // near-black by block index.
            g.method_25294(x + i, y, x + i + 4, y + 3, (i / 8 & 1) == 0 ? inkLight : 0xFF111111);
        }

        // ==== plate ====
        g.method_25300(this.field_22793,
                class_1074.method_4662("unknown.keypad.header"), x + W / 2, y + 9, inkLight);

        // ==== code boxes ====
        int boxes = 6;
        int boxW = 16;
        // Six 16-pixel boxes with 3-pixel gaps make 111 pixels, which centres them at x + 19 in
        // the 150-pixel panel.
        int boxesW = boxes * boxW + (boxes - 1) * 3;
        int boxesX = x + (W - boxesW) / 2;
        int boxesY = y + 24;
        for (int i = 0; i < boxes; i++) {
            int bx = boxesX + i * (boxW + 3);
            // Flashes in four-tick bands: with refused counting down from 36, values 32 to 35 are
            // lit, 28 to 31 dark, and so on.
            boolean denied = refused > 0 && (refused / 4 % 2 == 0);
            g.method_25294(bx, boxesY, bx + boxW, boxesY + 20, denied ? 0xFF3A0808 : 0xFF050805);
            g.method_25294(bx, boxesY + 19, bx + boxW, boxesY + 20, denied ? shock : 0xFF2E6338);
            if (i < code.length()) {
                g.method_25300(this.field_22793, String.valueOf(code.charAt(i)), bx + boxW / 2, boxesY + 6,
                        denied ? shock : (fromInside ? glow : 0xFF55FF55));
            } else if (i == code.length() && refused == 0 && !fromInside && (tick / 10 % 2 == 0)) {
                g.method_25300(this.field_22793, "_", bx + boxW / 2, boxesY + 6, 0xFF55FF55);
            }
        }

        // ==== status line ====
        String status;
        int statusColor;
        // Order sets priority: closing outranks acceptance, which outranks the ghost's refusal, a
        // plain refusal, the ghost typing and the short-code notice.
        if (closeIn > 0) {
            status = "...";
            statusColor = 0xFFFF5555;
        } else if (accepted > 0) {
            boolean lifted = DossierClient.case4Closed();
            // With accepted counting down from 60, the accepted text shows for 35 ticks, and then
            // case4Closed picks the follow-up text and colour.
            status = class_1074.method_4662(accepted > 25
                    ? "unknown.keypad.status.accepted"
                    : (lifted ? "unknown.keypad.status.opened_outside" : "unknown.keypad.status.blocked"));
            statusColor = accepted > 25 ? 0xFF55FF55 : (lifted ? 0xFFFF5555 : 0xFFFFAA00);
        } else if (ghostRefused) {
            status = class_1074.method_4662("unknown.keypad.status.inside_denied");
            statusColor = 0xFFFF5555;
        } else if (refused > 0) {
            status = class_1074.method_4662("unknown.keypad.status.wrong");
            statusColor = 0xFFFF5555;
        } else if (ghost >= 0) {
            status = class_1074.method_4662("unknown.keypad.status.inner_panel");
            statusColor = (tick / 6 % 2 == 0) ? 0xFFFFAA00 : 0xFF886010;
        } else if (shortTicks > 0) {
            status = class_1074.method_4662("unknown.keypad.status.short");
            statusColor = 0xFFFFAA00;
        } else {
            status = class_1074.method_4662("unknown.keypad.status.prompt");
            statusColor = 0xFFAAAAAA;
        }
        g.method_25300(this.field_22793, status, x + W / 2, boxesY + 26, statusColor);

        // ==== keypad ====
        int keysW = 3 * KEY + 2 * GAP;
        int keysX = x + (W - keysW) / 2;
        // Must match keysY in method_25402, which writes it as y + 24 + 42.
        int keysY = boxesY + 42;
        for (int i = 0; i < KEYS.length; i++) {
            int kx = keysX + (i % 3) * (KEY + GAP);
            int ky = keysY + (i / 3) * KEY;
            // The hit area is KEY wide but KEY - 6 tall, so the bottom 6 pixels of each 30-pixel
            // row are dead; the click handler uses the same test.
            boolean hover = mouseX >= kx && mouseX < kx + KEY && mouseY >= ky && mouseY < ky + KEY - 6;

            // Index 11 is enter and 9 is clear; adding 0x181818 on hover raises each colour
            // channel by 0x18, which these dark faces take without carrying into the next channel.
            int face = i == 11 ? 0xFF3A2A08 : (i == 9 ? 0xFF2A0C0C : 0xFF23261F);
            g.method_25294(kx, ky, kx + KEY, ky + KEY - 6, hover ? face + 0x181818 : face);
            g.method_25294(kx, ky + KEY - 7, kx + KEY, ky + KEY - 6, 0xFF000000);

            // Only clear and enter hold translation keys; digit labels are drawn as they are.
            String label = (i == 9 || i == 11)
                    ? class_1074.method_4662(KEYS[i])
                    : KEYS[i];
            g.method_25300(this.field_22793, label, kx + KEY / 2, ky + 8,
                    i == 11 ? inkLight : (i == 9 ? 0xFFFF7777 : 0xFFDDDDCC));
        }

        // ==== under the keypad ====
        String hint = class_1074.method_4662(DossierClient.case3Door() ? "unknown.keypad.hint.outside" : "unknown.keypad.hint.digits");
        g.method_25300(this.field_22793, hint, x + W / 2, y + H - 14, inkDim);
        g.method_25300(this.field_22793, class_1074.method_4662("unknown.keypad.leave"), x + W / 2, y + H + 8, inkDim);
    }

    @Override
    public void method_25420(class_332 g, int mouseX, int mouseY, float partialTick) {
        // dim the world behind the panel
        g.method_25294(0, 0, this.field_22789, this.field_22790, 0x88000000);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        int x = (this.field_22789 - W) / 2;
        int y = (this.field_22790 - H) / 2;
        int keysW = 3 * KEY + 2 * GAP;
        int keysX = x + (W - keysW) / 2;
        // Recomputes the key grid exactly as renderPanel does, so a layout change must be made in
        // both places.
        int keysY = y + 24 + 42;

        for (int i = 0; i < KEYS.length; i++) {
            int kx = keysX + (i % 3) * (KEY + GAP);
            int ky = keysY + (i / 3) * KEY;
            if (mouseX >= kx && mouseX < kx + KEY && mouseY >= ky && mouseY < ky + KEY - 6) {
                press(i);
                return true;
            }
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // GLFW numbers the top-row digit keys consecutively, so the offset from GLFW_KEY_0 is the
        // digit; the numpad block below works the same way.
        if (keyCode >= GLFW.GLFW_KEY_0 && keyCode <= GLFW.GLFW_KEY_9) {
            digit((char) ('0' + keyCode - GLFW.GLFW_KEY_0));
            return true;
        }
        if (keyCode >= GLFW.GLFW_KEY_KP_0 && keyCode <= GLFW.GLFW_KEY_KP_9) {
            digit((char) ('0' + keyCode - GLFW.GLFW_KEY_KP_0));
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_BACKSPACE) {
            // Backspace is always consumed, but it only edits when the panel is idle and the code
            // is not empty.
            if (refused == 0 && !ghostBusy() && code.length() > 0) {
                code.setLength(code.length() - 1);
                click(0.8F);
            }
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            submit();
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    private void press(int key) {
        // Indices follow KEYS: 9 is clear, 11 is enter, and each other index uses the single digit
        // of its label.
        if (key == 9) { // clear
            if (refused == 0 && !ghostBusy()) {
                code.setLength(0);
                click(0.6F);
            }
        } else if (key == 11) { // enter
            submit();
        } else {
            digit(KEYS[key].charAt(0));
        }
    }

    private void digit(char c) {
        // Digits beyond six are ignored; the click pitch rises 0.04 per digit value, so '9' clicks
        // at 1.56.
        if (refused > 0 || ghostBusy() || code.length() >= 6)
            return;
        code.append(c);
        click(1.2F + (c - '0') * 0.04F);
    }

    private void submit() {
        if (refused > 0 || ghostBusy())
            return;

        // A short code is neither judged nor sent; it only shows the short notice for 30 ticks.
        if (code.length() < 6) {
            shortTicks = 30;
            click(0.5F);
            return;
        }

        class_310 c = class_310.method_1551();
        // While a ghost is planned even the correct code takes the refusal branch, and the end of
        // that refusal is what starts the ghost.
        if (!ghostPlanned && GHOST_CODE.contentEquals(code)) {
            // the right code, with no ghost planned: the door opens
            accepted = 60;
            c.method_1483()
                    .method_4873(class_1109.method_4757(class_3417.field_14725.comp_349(), 1.0F, 0.7F));
            c.method_1483().method_4873(class_1109.method_4757(class_3417.field_14567, 0.5F, 0.8F));
        } else {
            // wrong code: buzz and report it to the station
            refused = 36;
            c.method_1483()
                    .method_4873(class_1109.method_4757(class_3417.field_18310.comp_349(), 0.5F, 0.9F));
            c.method_1483()
                    .method_4873(class_1109.method_4757(class_3417.field_14624.comp_349(), 0.5F, 0.9F));
            // Sent for every six-digit code that is not accepted, including the correct one while
            // a ghost is planned.
            ClientPlayNetworking.send(new StationActionPayload(2));
        }
    }

    private void click(float pitch) {
        class_310.method_1551().method_1483()
                .method_4873(class_1109.method_4758(class_3417.field_14791, pitch));
    }

    @Override
    public boolean method_25421() {
        // the game keeps running behind the keypad
        return false;
    }
}
