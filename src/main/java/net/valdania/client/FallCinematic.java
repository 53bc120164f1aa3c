package net.valdania.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_1109;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_746;

/**
 * Camera-only fall cinematic: the player is held in place while the camera
 * drops to the floor, lies there for a while and rises again.
 *
 * <p>{@link Kind#FACE_DOWN} ends looking at the floor, with a body-fall thud,
 * a heartbeat and a red overlay pulsing with it. {@link Kind#ON_BACK} ends
 * looking up, with a bonk sound and a short flash. The HUD is hidden while the
 * cinematic runs and restored afterwards.</p>
 */
@Environment(EnvType.CLIENT)
public final class FallCinematic {
    /** Which floor position the player ends on. */
    @Environment(EnvType.CLIENT)
    public enum Kind { FACE_DOWN, ON_BACK }

    /** Ticks the face-down fall takes. */
    private static final int FACE_FALL_TICKS = 10;
    /** Ticks the backward fall takes. */
    private static final int BACK_FALL_TICKS = 7;
    /**
     * At tick 6 the thud plays, four ticks before the face-down fall lands at tick 10.
     */
    private static final int FALL_SOUND_AT = 6;
    /**
     * Total length is fall + 40 + 36: 86 ticks face down, 83 on the back.
     */
    private static final int LIE_TICKS = 40;
    private static final int RISE_TICKS = 36;
    private static final int IMPACT_SHAKE_TICKS = 9;
    /**
     * The drop is eye height minus this; at a standing eye height of 1.62 the camera sinks 1.34
     * blocks.
     */
    private static final float EYE_ON_FLOOR = 0.28F;
    /** Lying pitch face down: looking at the floor. */
    private static final float FACE_PITCH = 80.0F;
    /** Lying pitch on the back: looking up. */
    private static final float BACK_PITCH = -76.0F;
    /** Cap on how far the camera may move along the facing axis. */
    private static final double MAX_SHIFT = 0.8;

    private static boolean running;
    private static Kind kind;
    private static int tick;
    private static int fallTicks;

    private static float baseYaw;
    private static float startPitch;
    private static float lyingPitch;
    private static float drop;
    private static class_243 shift = class_243.field_1353;
    private static boolean savedHideGui;

    private FallCinematic() {
    }

    public static void register() {
        ClientTickEvents.END_CLIENT_TICK.register(FallCinematic::tick);
        HudRenderCallback.EVENT.register((ctx, tickCounter) ->
                render(ctx, tickCounter.method_60637(true)));
    }

    public static boolean isRunning() {
        return running;
    }

    public static boolean isRunning(Kind which) {
        return running && kind == which;
    }

    /** Starts a fall forward (face down) or backward (on the back); false if it can't start. */
    public static boolean start(Kind fallKind) {
        class_310 client = class_310.method_1551();
        class_746 player = client.field_1724;
        // Refuses to start while already running or without a player and world.
        if (running || player == null || client.field_1687 == null) return false;

        client.method_1507(null);
        running = true;
        kind = fallKind;
        tick = 0;
        baseYaw = player.method_36454();
        startPitch = player.method_36455();
        boolean face = fallKind == Kind.FACE_DOWN;
        fallTicks = face ? FACE_FALL_TICKS : BACK_FALL_TICKS;
        lyingPitch = face ? FACE_PITCH : BACK_PITCH;
        drop = player.method_5751() - EYE_ON_FLOOR;
        // Degrees to radians. Forward is (-sin yaw, 0, cos yaw), the game's yaw convention.
        float r = baseYaw * 0.017453292F;
        class_243 forward = new class_243(-class_3532.method_15374(r), 0.0, class_3532.method_15362(r));
        class_243 dir = face ? forward : forward.method_1021(-1.0);
        double free = freeDistance(client, player, dir);
        // The shift is the free distance minus 0.35, clamped to 0..0.8. Free 1.5 gives 0.8; free
        // 0.5 gives 0.15; a wall right ahead gives 0.
        shift = dir.method_1021(class_3532.method_15350(free - 0.35, 0.0, MAX_SHIFT));
        // Hide the HUD while on the floor.
        savedHideGui = client.field_1690.field_1842;
        // The previous value is kept so finish restores the player's own choice instead of forcing
        // the HUD back on.
        client.field_1690.field_1842 = true;
        if (!face) client.method_1483().method_4873(
                class_1109.method_4757(PipeAmbience.BONK, 1.0F, 1.0F));
        return true;
    }

    private static void tick(class_310 client) {
        if (!running) return;
        class_746 player = client.field_1724;
        // Losing the player or world ends the cinematic at once, so the HUD setting is still
        // restored.
        if (player == null || client.field_1687 == null) {
            finish(client);
            return;
        }
        // Hold the cinematic while the game is paused.
        if (client.method_1493()) return;
        tick++;
        // Pin the player: no horizontal motion or upward velocity, view locked.
        player.method_18800(0.0, Math.min(0.0, player.method_18798().field_1351), 0.0);
        player.method_36456(baseYaw);
        player.method_36457(startPitch);

        if (kind == Kind.FACE_DOWN) {
            if (tick == FALL_SOUND_AT) {
                // Body-fall thud just before impact.
                client.method_1483().method_4873(class_1109.method_4757(
                        PipeAmbience.BODY_FALL, 1.0F, 1.0F));
            }
            // The heartbeat starts on impact.
            if (tick == fallTicks) HeartbeatSound.start();
            HeartbeatSound.tick();
        }

        // Ends on the tick the count reaches fall + lie + rise.
        if (tick >= totalTicks()) finish(client);
    }

    private static int totalTicks() {
        return fallTicks + LIE_TICKS + RISE_TICKS;
    }

    private static void finish(class_310 client) {
        // Only the face-down fall starts the heartbeat.
        if (kind == Kind.FACE_DOWN) HeartbeatSound.stop();
        running = false;
        client.field_1690.field_1842 = savedHideGui;
    }

    // --- camera math ---------------------------------------------------------

    private static float bodyDown(float t) {
        if (t < fallTicks) {
            // A fraction of the full drop, 0..1. Example: tick 5 of a 10-tick fall gives 0.25.
            float k = t / fallTicks;
            return k * k; // gravity
        }
        if (t < fallTicks + LIE_TICKS) return 1.0F;
        float r = clamp((t - fallTicks - LIE_TICKS) / (float) RISE_TICKS);
        // The body holds still for the first 15% of the rise (about 5.4 ticks), then eases up over
        // the rest.
        return 1.0F - smooth(clamp((r - 0.15F) / 0.85F));
    }

    private static float headDown(float t) {
        if (t < fallTicks) {
            float k = t / fallTicks;
            // With the 1.15 factor the head reaches 1 at about 93% of the fall.
            return Math.min(1.0F, k * k * 1.15F); // the head reaches the floor slightly early
        }
        if (t < fallTicks + LIE_TICKS) return 1.0F;
        // The head comes up ahead of the body.
        float r = clamp((t - fallTicks - LIE_TICKS) / (float) RISE_TICKS);
        // r * 1.3 reaches 1 at about 77% of the rise, roughly 28 of 36 ticks.
        return 1.0F - smooth(clamp(r * 1.3F));
    }

    /** Camera displacement for the fall and the rise. */
    public static class_243 cameraOffset(float frame) {
        // Zero offset when idle, so the camera is left untouched.
        if (!running) return class_243.field_1353;
        float t = tick + frame;
        float kd = bodyDown(t);
        return new class_243(shift.field_1352 * kd, -drop * kd, shift.field_1350 * kd);
    }

    public static float cameraYaw(float frame) {
        float t = tick + frame;
        return baseYaw + shake(frame) * wobble(t, 41.0, 0.0);
    }

    public static float cameraPitch(float frame) {
        float t = tick + frame;
        float p = class_3532.method_16439(headDown(t), startPitch, lyingPitch);
        // A slight breathing sway while lying down.
        float dwellStart = fallTicks;
        // The sway lasts until halfway through the rise.
        float dwellEnd = fallTicks + LIE_TICKS + RISE_TICKS * 0.5F;
        if (t > dwellStart && t < dwellEnd) {
            p += class_3532.method_15374(t * 0.18F) * 1.6F;
        }
        // The shake can push pitch past vertical, so it is clamped to -90..90.
        return class_3532.method_15363(p + shake(frame) * 0.7F * wobble(t, 57.0, 1.3), -90.0F, 90.0F);
    }

    /** Decaying shake right after impact, with a small tremor just before it. */
    private static float shake(float frame) {
        float since = tick + frame - fallTicks;
        // For the 3 ticks before impact a small constant tremor of 0.6.
        if (since < 0.0F) return since > -3.0F ? 0.6F : 0.0F; // windup tremor
        if (since < IMPACT_SHAKE_TICKS) {
            // Linear decay from 7 at impact to 0 after IMPACT_SHAKE_TICKS.
            float k = 1.0F - since / IMPACT_SHAKE_TICKS;
            return 7.0F * k;
        }
        return 0.0F;
    }

    private static float wobble(float t, double rate, double phase) {
        double phase2 = t * 0.05 + phase;
        // Two sines at a 1.73 ratio with weights 0.6 and 0.4, so the result stays within -1..1.
        return (float) (Math.sin(phase2 * rate) * 0.6 + Math.sin(phase2 * rate * 1.73 + phase * 2.1) * 0.4);
    }

    // --- overlay ---------------------------------------------------------------

    private static void render(class_332 ctx, float frame) {
        if (!running) return;
        class_310 client = class_310.method_1551();
        // Nothing is drawn while a screen is open.
        if (client.field_1724 == null || client.field_1755 != null) return;

        int w = client.method_22683().method_4486();
        int h = client.method_22683().method_4502();
        float t = tick + frame;
        float impactAge = t - fallTicks;
        float ticksLeft = totalTicks() - t;

        // Nothing is drawn before the impact.
        if (impactAge < 0.0F) return;
        if (kind == Kind.ON_BACK) {
            // Quick white flash on impact, then a fading red wash.
            if (impactAge < 2.5F) {
                ctx.method_25294(0, 0, w, h, 0xCCFFFFFF);
            } else if (impactAge < 24.0F) {
                // Alpha falls from 0xAA at age 2.5 to 0 at age 24, across the 21.5-tick span.
                int a = (int) (0xAA * (1.0F - (impactAge - 2.5F) / 21.5F));
                ctx.method_25294(0, 0, w, h, class_3532.method_15340(a, 0, 0xFF) << 24 | 0x6E0000);
            }
            return;
        }

        // Red overlay that pulses with the heartbeat; fades out over the last second.
        float fadeIn = clamp(impactAge / 3.0F);
        float fadeOut = clamp(ticksLeft / 20.0F);
        float beat = HeartbeatSound.pulse();
        // Before the fades, beat 0 gives alpha 95 and beat 1 gives 220.
        int a = (int) ((95 + beat * 125) * fadeIn * fadeOut);
        if (impactAge < 2.0F) a = 230; // the impact itself: one solid flash
        // Capped at 230, matching the impact flash.
        ctx.method_25294(0, 0, w, h, class_3532.method_15340(a, 0, 230) << 24 | 0x6E0000);
    }

    /**
     * Open distance along {@code dir} at foot level, probed in half-block steps
     * up to 1.5 blocks.
     */
    private static double freeDistance(class_310 client, class_746 player, class_243 dir) {
        class_2338.class_2339 pos = new class_2338.class_2339();
        // The +0.05 lifts a foot height just below a block boundary into the block the feet stand
        // in.
        int y = class_3532.method_15357(player.method_23318() + 0.05);
        for (int i = 1; i <= 3; i++) {
            double d = i * 0.5;
            pos.method_10103(class_3532.method_15357(player.method_23317() + dir.field_1352 * d), y,
                    class_3532.method_15357(player.method_23321() + dir.field_1350 * d));
            // The first blocked probe returns the last clear distance; blocked at 0.5 gives 0.
            if (!client.field_1687.method_8320(pos).method_26215()) return d - 0.5;
        }
        return 1.5;
    }

    private static float clamp(float v) {
        return class_3532.method_15363(v, 0.0F, 1.0F);
    }

    private static float smooth(float t) {
        // Smoothstep 3t² - 2t³: 0 and 1 at the ends, with zero slope at both.
        return t * t * (3.0F - 2.0F * t);
    }
}
