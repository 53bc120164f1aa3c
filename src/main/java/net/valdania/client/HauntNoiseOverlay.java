/*
 * Draws a HUD overlay of growing static and a typed warning, which after 80 steps becomes a
 * blinking NO SIGNAL card. It shows while a LiveCameraSession is active, while liveCameraMode is
 * set, or during a countdown started by activate. Progress is typeTicks, advanced once per world
 * tick inside render, or copied from the session age during a live session. The first break in a
 * session reports the computer position to UnknownModClient.markCameraBroken. All random positions
 * share one xorshift state, which drawScreamer also uses when called from outside with its own
 * age.
 */
package net.valdania.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_1074;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.valdania.UnknownMod;

/**
 * Haunt TV noise: flickering CRT static with a typed-out warning that breaks
 * down into a NO SIGNAL card.
 */
@Environment(EnvType.CLIENT)
public final class HauntNoiseOverlay {
    /** Image drawn by {@link #drawScreamer}. */
    private static final class_2960 SCREAMER =
            UnknownMod.id("textures/gui/screamer.png");
    /**
     * Passed as both region and full texture size, so the whole image stretches over the screen.
     */
    private static final int SCREAMER_W = 819;
    private static final int SCREAMER_H = 1024;

    /**
     * Shared state for every random draw; xorshift keeps a nonzero state nonzero.
     */
    private static int noise = 0xA341316C;
    private static int forcedTicks = 0;
    /** Set while a live camera feed is being watched. */
    private static boolean liveCameraMode = false;
    /**
     * Drives the dimming, stripes, flakes, typing and the break at 80.
     */
    private static int typeTicks = 0;
    /**
     * Ensures markCameraBroken runs at most once per live session; only setLiveCameraMode(true)
     * clears it.
     */
    private static boolean reportedBreak = false;
    /**
     * Long.MIN_VALUE makes the first rendered frame count as a new tick.
     */
    private static long lastGameTick = Long.MIN_VALUE;

    private HauntNoiseOverlay() {
    }

    /**
     * Negative durations clamp to 0; only a positive one rewinds typing, so activate(0) stops the
     * countdown without rewinding.
     */
    public static void activate(int durationTicks) {
        forcedTicks = Math.max(0, durationTicks);
        if (durationTicks > 0) typeTicks = 0;
    }

    /**
     * Leaves typeTicks and reportedBreak as they are; an active live session still keeps the
     * overlay on.
     */
    public static void clear() {
        forcedTicks = 0;
        liveCameraMode = false;
    }

    public static void setLiveCameraMode(boolean active) {
        liveCameraMode = active;
        if (active) {
            typeTicks = 0;
            reportedBreak = false;
        }
    }

    public static void register() {
        HudRenderCallback.EVENT.register((ctx, tickCounter) -> render(ctx));
    }

    private static void render(class_332 ctx) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null || client.field_1687 == null || client.field_1755 != null) return;
        boolean liveSession = LiveCameraSession.isActive();
        if (client.field_1690.field_1842 && !liveCameraMode && forcedTicks <= 0 && !liveSession) return;
        if (!liveSession && !liveCameraMode && forcedTicks <= 0) return;
        // Returning here skips the advance below, so progress freezes while these effects show.
        if (ScareFlash.isFaceUp() || JumpscareCinematic.isRunning()) return;

        // Advance once per world tick, not per frame.
        long gameTime = client.field_1687.method_8510();
        // Frames within the same world tick skip this block, so progress speed doesn't depend on
        // frame rate.
        if (gameTime != lastGameTick) {
            lastGameTick = gameTime;
            if (forcedTicks > 0) forcedTicks--;
            if (liveSession) {
                liveCameraMode = true;
                // During a session progress follows the session age, so the break lands at age 80
                // however late drawing began.
                typeTicks = LiveCameraSession.ageTicks();
            } else if (liveCameraMode || forcedTicks > 0) {
                typeTicks++;
            } else {
                liveCameraMode = false;
                return;
            }
        }

        // Covers a countdown that reached 0 in the step just taken.
        if (!liveSession && !liveCameraMode && forcedTicks <= 0) return;

        int w = client.method_22683().method_4486();
        int h = client.method_22683().method_4502();
        int breakAt = 80;
        if (typeTicks >= breakAt) {
            if (!reportedBreak && liveSession) {
                reportedBreak = true;
                class_2338 pc = LiveCameraSession.getComputerPos();
                if (!pc.equals(class_2338.field_10980)) {
                    UnknownModClient.markCameraBroken(pc);
                }
            }
            renderNoSignal(ctx, client, w, h);
            return;
        }

        // Progress runs 0 to 1; at typeTicks 40 it is 0.5, giving dim alpha 80, stripe alpha 64,
        // 28 flakes of width 2.
        float progress = typeTicks / (float) breakAt;
        int dim = (int) (24 + progress * 112);
        ctx.method_25294(0, 0, w, h, dim << 24);

        int stripeAlpha = 24 + (int) (progress * 80);
        int stripe = stripeAlpha << 24;
        int stripeGap = 6;
        for (int y = 0; y < h; y += stripeGap) {
            ctx.method_25294(0, y, w, y + 1, stripe);
        }

        int flakes = 18 + (int) (progress * progress * 42);
        int baseAlpha = 48 + (int) (progress * 144);
        int size = 1 + (int) (progress * 2);
        for (int i = 0; i < flakes; i++) {
            int x = nextInt(w);
            int y = nextInt(h);
            int a = Math.min(0xFF, baseAlpha + (nextInt() & 0x3F));
            int c = (nextInt() & 1) == 0 ? 0x55FF55 : 0xE0E0E0;
            ctx.method_25294(x, y, x + size, y + 1, (a << 24) | c);
        }

        if (progress > 0.7f) {
            // White-out flicker to sell the encroachment
            if ((typeTicks & 7) == 0) {
                int flashAlpha = (int) (16 + progress * 64);
                ctx.method_25294(0, 0, w, h, (flashAlpha << 24) | 0xFFFFFF);
            }
        }
        // From typeTicks 45, every 4th step draws a black band 4 to 19 pixels tall.
        if (progress > 0.55f && (typeTicks & 3) == 0) {
            int bandY = nextInt(Math.max(1, h));
            int bandH = 4 + (nextInt() & 0xF);
            ctx.method_25294(0, bandY, w, Math.min(h, bandY + bandH), 0xAA000000);
        }

        ctx.method_51433(client.field_1772, class_1074.method_4662("unknown.noise.rec"), 12, 10, 0xFFFF5555, true);
        ctx.method_51433(client.field_1772, "CH-01 LIVE", w - 70, 10, 0xFFFFFFFF, true);

        String warn = class_1074.method_4662("unknown.noise.dont_turn_around");
        // Typing starts after 15 steps at one character per two, e.g. typeTicks 25 shows 5; the
        // cursor blinks every 8 steps.
        int visible = Math.min(warn.length(), Math.max(0, (typeTicks - 15) / 2));
        if (visible > 0) {
            String shown = warn.substring(0, visible) + ((typeTicks / 8) % 2 == 0 ? "_" : "");
            int tw = client.field_1772.method_1727("> " + shown);
            ctx.method_51433(client.field_1772, "> " + shown, (w - tw) / 2, h - 48, 0xFFFF5555, true);
        }
        // The hint shows only during a live session and below typeTicks 68.
        if (liveSession && progress < 0.85f) {
            String hint = class_1074.method_4662("unknown.noise.motion");
            int hw = client.field_1772.method_1727(hint);
            ctx.method_51433(client.field_1772, hint, (w - hw) / 2, h - 34, 0xFFFFAA00, true);
        }
    }

    private static void renderNoSignal(class_332 ctx, class_310 client, int w, int h) {
        // Alternates every 5 steps between black with white specks and near-black.
        boolean flash = (typeTicks / 5) % 2 == 0;
        if (flash) {
            ctx.method_25294(0, 0, w, h, 0xFF000000);
            for (int i = 0; i < 48; i++) {
                int x = nextInt(Math.max(1, w));
                int y = nextInt(Math.max(1, h));
                int a = 80 + (nextInt() & 0x5F);
                ctx.method_25294(x, y, x + 2, y + 1, (a << 24) | 0xFFFFFF);
            }
        } else {
            ctx.method_25294(0, 0, w, h, 0xFF050505);
        }

        String msg = class_1074.method_4662("unknown.noise.no_signal");
        if ((typeTicks / 6) % 2 == 0) {
            int tw = client.field_1772.method_1727(msg);
            ctx.method_51433(client.field_1772, msg, (w - tw) / 2, h / 2 - 4, 0xFFFF5555, true);
        }
        ctx.method_51433(client.field_1772, "CH-01", 12, 10, 0xFF555555, true);
    }

    /**
     * Full-screen screamer image under a flickering dark veil and static, with
     * the blinking NO SIGNAL card on top.
     */
    public static void drawScreamer(class_332 ctx, class_310 client, int w, int h, int age) {
        ctx.method_25293(SCREAMER, 0, 0, w, h, 0.0F, 0.0F, SCREAMER_W, SCREAMER_H, SCREAMER_W, SCREAMER_H);

        // Every third 4-tick step the veil thins so the image shows through.
        boolean glimpse = age / 4 % 3 == 0;
        ctx.method_25294(0, 0, w, h, glimpse ? 0x66000000 : 0x99000000);

        // Fewer specks during the glimpse step, so the image shows through more.
        int flakes = glimpse ? 28 : 40;
        for (int i = 0; i < flakes; i++) {
            int sx = nextInt(Math.max(1, w));
            int sy = nextInt(Math.max(1, h));
            int a = 80 + (nextInt() & 0x5F);
            ctx.method_25294(sx, sy, sx + 2, sy + 1, (a << 24) | 0xFFFFFF);
        }

        String msg = class_1074.method_4662("unknown.noise.no_signal");
        if (age / 6 % 2 == 0) {
            int tw = client.field_1772.method_1727(msg);
            ctx.method_51433(client.field_1772, msg, (w - tw) / 2, h / 2 - 4, 0xFFFF5555, true);
        }
        ctx.method_51433(client.field_1772, "CH-01", 12, 10, 0xFF555555, true);
    }

    /**
     * One xorshift32 step with shifts 13, 17 and 5.
     */
    private static int nextInt() {
        noise ^= noise << 13;
        noise ^= noise >>> 17;
        noise ^= noise << 5;
        return noise;
    }

    private static int nextInt(int bound) {
        // Masking the sign bit keeps the remainder non-negative; bound is floored at 1, so a zero
        // size can't divide by zero.
        return (nextInt() & 0x7FFFFFFF) % Math.max(1, bound);
    }
}
