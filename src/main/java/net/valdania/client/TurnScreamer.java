package net.valdania.client;

import java.util.Random;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.class_1109;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_572;
import net.minecraft.class_746;
import net.valdania.entity.UnknownEntity;

/**
 * Scripted trip-and-grab sequence driven by client ticks. All state is static, so only one run
 * exists at a time. Two clocks share one counter: beats from the start, and gt = tick - GRAB for
 * beats after the grab. A full run lasts GRAB + END = 248 ticks.
 */
@Environment(EnvType.CLIENT)
public final class TurnScreamer {
    // Beats after the start.
    private static final int FALL = 7;          // tripped: you hit the ground
    private static final int FALL_SOUND_AT = 3; // the impact thud lands first
    private static final int SIT_END = 46;      // seated against the wall
    private static final int UP_END = 70;       // struggling up
    private static final int CREAK_AT = 76;     // somewhere behind you
    private static final int CREAK_AGAIN_AT = 83; // much closer
    private static final int HAND_IN = 82;      // the hand comes over your shoulder
    private static final int GRAB = 90;         // seize + turn
    // Beats after the grab.
    private static final int SPIN = 6;          // the turn itself
    private static final int SCREAM_END = 44;   // end of the scream
    private static final int WIND_END = 52;     // wind-up before the hit
    private static final int HIT = 54;          // the hit
    private static final int BACK_FALL = 6;     // knocked back to the floor
    private static final int LIE = 80;          // lying still
    private static final int DARK = 18;         // fade to black at the end
    /**
     * Counted from the grab, like the beats just above.
     */
    private static final int END = 158;
    /**
     * Seated eye height; during the trip the camera drops to this from the player's own eye
     * height.
     */
    private static final float SIT_EYE = 0.62F;
    private static final float LIE_EYE = 0.30F; // eye height lying on the floor
    private static final double MAX_SLIDE = 0.55; // furthest the body slides
    private static final float LEAN = 0.35F;
    private static final float FACE_PITCH = -6.0F; // slightly up, toward his face

    private static boolean running;
    private static int tick;
    private static class_2338 pc = class_2338.field_10980;
    private static class_243 feet = class_243.field_1353;
    private static float eyeHeight = 1.62F;
    private static float baseYaw;
    private static float basePitch;
    private static class_243 sitSlide = class_243.field_1353;  // backwards, while seated
    private static class_243 backSlide = class_243.field_1353; // forwards, when knocked down
    /**
     * Restored by finish and on disconnect, so the player's own HUD setting comes back after the sequence.
     */
    private static boolean savedHideGui;
    private static final Random RANDOM = new Random();

    private TurnScreamer() {
    }

    public static void register() {
        ClientTickEvents.END_CLIENT_TICK.register(TurnScreamer::tick);
        WorldRenderEvents.AFTER_ENTITIES.register(TurnScreamer::renderWorld);
        HudRenderCallback.EVENT.register((graphics, delta) -> render(graphics, delta.method_60637(true)));
        // Runs through execute on the client thread, so it never overlaps a tick.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, mc) -> mc.execute(() -> {
            if (running) {
                HeartbeatSound.stop();
                ScreamerSound.stop();
                mc.field_1690.field_1842 = savedHideGui;
                running = false;
            }
        }));
    }

    public static boolean isRunning() {
        return running;
    }

    public static void start(class_2338 cache) {
        class_310 mc = class_310.method_1551();
        class_746 player = mc.field_1724;
        // A second start while running, or one without a player or world, does nothing.
        if (running || player == null || mc.field_1687 == null) {
            return;
        }
        // Any open screen closes the instant the trap takes you.
        mc.method_1507(null);
        running = true;
        tick = 0;
        pc = cache.method_10062();
        feet = player.method_19538();
        eyeHeight = player.method_5751();
        baseYaw = player.method_36454();
        basePitch = player.method_36455();
        // Slide only as far as there is free air, so the body never ends up inside a block.
        class_243 back = forward(baseYaw).method_1021(-1);
        double freeBack = freeDistance(mc, back);
        // freeBack 0 gives no slide, 0.5 gives 0.15, and 1.0 or more is capped at 0.55.
        sitSlide = back.method_1021(class_3532.method_15350(freeBack - 0.35, 0.0, MAX_SLIDE));
        // backSlide points the other way, forward along the starting facing, and is limited the
        // same way.
        double freeSide = freeDistance(mc, back.method_1021(-1));
        backSlide = back.method_1021(-1).method_1021(class_3532.method_15350(freeSide - 0.35, 0.0, MAX_SLIDE));
        // The HUD vanishes for the whole sequence.
        savedHideGui = mc.field_1690.field_1842;
        mc.field_1690.field_1842 = true;
    }

    private static void tick(class_310 mc) {
        if (!running) {
            return;
        }
        class_746 player = mc.field_1724;
        if (player == null || mc.field_1687 == null) {
            finish(mc, false);
            return;
        }
        // Paused: the sequence holds.
        if (mc.method_1493()) {
            return;
        }
        tick++;
        // Rooted: nothing moves but the camera.
        class_243 vel = player.method_18798();
        // Only downward vertical speed is kept, so the body still settles but cannot rise or
        // drift.
        player.method_18800(0.0, Math.min(0.0, vel.field_1351), 0.0);
        player.field_6212 = 0.0F;
        player.field_6250 = 0.0F;
        player.method_5728(false);
        player.method_6100(false);
        // Hold the body's view; the camera moves on top of it.
        player.method_36456(baseYaw);
        player.method_36457(basePitch);

        if (tick == FALL_SOUND_AT) {
            ui(mc, PipeAmbience.BODY_FALL);
        }
        if (tick == FALL) {
            HeartbeatSound.start();
        }
        // The first heartbeat runs strictly between FALL and tick 80. That is after the first
        // creak (76) and before the hand appears (82).
        if (tick > FALL && tick < 80) {
            HeartbeatSound.tick();
        } else if (tick == 80) {
            HeartbeatSound.stop();
        }
        // Creaks behind you: first further away, then closer.
        if (tick == CREAK_AT || tick == CREAK_AGAIN_AT) {
            // Blocks behind the starting feet, measured along the original facing.
            double dist = tick == CREAK_AT ? 2.2 : 1.2;
            class_243 at = feet.method_1019(forward(baseYaw).method_1021(-dist));
            mc.field_1687.method_8486(at.field_1352, at.field_1351, at.field_1350, class_3417.field_15053,
                class_3419.field_15251, 0.9F, 0.55F, false);
        }
        if (tick == GRAB) {
            ScreamerSound.playTurn();
        }
        // since is negative until the grab, so the checks below only match after it.
        int since = tick - GRAB;
        // Knocked down after the hit: the thud, then the heart again until the end.
        if (since == FALL + 48) {
            ui(mc, PipeAmbience.BODY_FALL);
        }
        // FALL + 53 = 60 = HIT + BACK_FALL, so the heart restarts as the collapse ends. The thud
        // at 55 comes one beat after the hit.
        if (since == FALL + 53) {
            HeartbeatSound.start();
        }
        if (since > FALL + 53) {
            HeartbeatSound.tick();
        }
        if (since >= END) {
            finish(mc, true);
        }
    }

    /**
     * @param toVision whether to hand over to the hunter vision afterwards
     */
    private static void finish(class_310 mc, boolean toVision) {
        running = false;
        HeartbeatSound.stop();
        mc.field_1690.field_1842 = savedHideGui;
        if (mc.field_1724 != null) {
            // Leaves the body facing where the camera ended, turned 180 degrees from the start and
            // level.
            mc.field_1724.method_36456(baseYaw + 180.0F);
            mc.field_1724.method_36457(0.0F);
        }
        // Without a position, or if the vision won't start, the clue ping plays instead.
        if (toVision && (pc.equals(class_2338.field_10980) || !HunterVision.start(pc))) {
            CluePing.play();
        }
    }

    private static void ui(class_310 mc, class_3414 sound) {
        mc.method_1483().method_4873(class_1109.method_4757(sound, 1.0F, 1.0F));
    }

    public static class_243 cameraPos(float f) {
        float t = tick + f;
        return feet.method_1019(slide(t)).method_1031(0.0, eye(t), 0.0);
    }

    public static float cameraYaw(float f) {
        float t = tick + f;
        float gt = t - GRAB;
        float base;
        if (gt < 0) {
            // Before the grab: nervous glancing while down, fading out as you get up.
            float glance = 0.0F;
            if (t > FALL && t < UP_END) {
                glance = 1.0F - HunterCopy.smooth((t - SIT_END) / (float) (UP_END - SIT_END));
            }
            base = baseYaw + class_3532.method_15374(t * 0.11F) * 7.0F * glance;
        } else if (gt < SPIN) {
            float s = gt / SPIN;
            // Ease-out cubic, so most of the turn happens early: at s = 0.5 the view is already
            // 157.5 degrees round.
            base = baseYaw + 180.0F * (1.0F - (1 - s) * (1 - s) * (1 - s));
        } else {
            base = baseYaw + 180.0F;
        }
        // The wobble is scaled by shake, so with shake 0 the yaw is exactly base.
        return base + shake(t) * wobble(t, 41.0, 0.0);
    }

    public static float cameraPitch(float f) {
        float t = tick + f;
        float gt = t - GRAB;
        float pitch;
        if (t < FALL) {
            // The trip itself.
            pitch = class_3532.method_16439(t / FALL, basePitch, -18.0F);
        } else if (t < SIT_END) {
            // Slumped on the floor, head down.
            pitch = -12.0F + class_3532.method_15374(t * 0.18F) * 1.5F;
        } else if (t < UP_END) {
            // Getting back up.
            float s = HunterCopy.smooth((t - SIT_END) / (float) (UP_END - SIT_END));
            pitch = class_3532.method_16439(s, -12.0F, 4.0F);
        } else if (gt < 0) {
            pitch = 4.0F;
        } else if (gt < SPIN) {
            pitch = class_3532.method_16439(gt / SPIN, 4.0F, FACE_PITCH);
        } else if (gt < HIT) {
            pitch = FACE_PITCH;
        } else {
            // The collapse.
            float s = Math.min(1.0F, (gt - HIT) / (float) BACK_FALL);
            pitch = class_3532.method_16439(s * s, FACE_PITCH, -76.0F);
            if (s >= 1.0F) {
                pitch += class_3532.method_15374(t * 0.18F) * 1.6F;
            }
        }
        // Clamped so the added shake never pushes pitch past straight up or down.
        return class_3532.method_15363(pitch + shake(t) * 0.7F * wobble(t, 57.0, 1.3), -90.0F, 90.0F);
    }

    private static float eye(float t) {
        float gt = t - GRAB;
        if (t < FALL) {
            float e = t / FALL;
            // Squared progress makes the drop speed up like a fall. Halfway through the trip, only
            // a quarter of the height is lost.
            return class_3532.method_16439(e * e, eyeHeight, SIT_EYE);
        }
        if (t < SIT_END) {
            return SIT_EYE;
        }
        if (t < UP_END) {
            return class_3532.method_16439(HunterCopy.smooth((t - SIT_END) / (float) (UP_END - SIT_END)), SIT_EYE,
                eyeHeight);
        }
        if (gt < HIT) {
            return eyeHeight;
        }
        // The collapse: down to the floor.
        float s = Math.min(1.0F, (gt - HIT) / (float) BACK_FALL);
        return class_3532.method_16439(s * s, eyeHeight, LIE_EYE);
    }

    private static class_243 slide(float t) {
        float s;
        if (t < FALL) {
            s = t / FALL * (t / FALL);     // stumbling backwards
        } else if (t < SIT_END) {
            s = 1.0F;                       // down against the wall
        } else {
            s = 1.0F - HunterCopy.smooth((t - SIT_END) / (float) (UP_END - SIT_END));
        }
        float gt = t - GRAB - HIT;
        // After the hit you are knocked back the other way.
        float b = gt <= 0.0F ? 0.0F : Math.min(1.0F, gt / BACK_FALL * (gt / BACK_FALL));
        // The two slides add up. Once you are back up, s is 0 and only the knock-back remains.
        return sitSlide.method_1021(s).method_1019(backSlide.method_1021(b));
    }

    private static float shake(float t) {
        float gt = t - GRAB;
        // The landing jolt, then a tremor until you are back up.
        if (t >= FALL && t < 8 + FALL) {
            // The landing jolt decays linearly over 8 beats; at t = 11 it is 3.
            return 6.0F * (1.0F - (t - FALL) / 8.0F);
        }
        if (t >= FALL && t < UP_END) {
            return 0.35F;                   // the adrenaline tremor
        }
        if (gt < 0) {
            return t >= HAND_IN ? 0.15F : 0.0F;
        }
        if (gt < SPIN) {
            return 4.5F;
        }
        if (gt < SCREAM_END) {
            return 1.0F;
        }
        if (gt < HIT) {
            return 0.35F;
        }
        if (gt < HIT + 9) {
            // The hit jolt decays from 7 to 0 over 9 beats.
            return 7.0F * (1.0F - (gt - HIT) / 9.0F);
        }
        return 0.0F;
    }

    /** Two detuned sines. */
    private static float wobble(float t, double rate, double offset) {
        double w = t * 0.05 + offset;
        // Weights 0.6 and 0.4 keep the result within -1 to 1. The second sine runs 1.73 times
        // faster.
        return (float) (Math.sin(w * rate) * 0.6 + Math.sin(w * rate * 1.73 + offset * 2.1) * 0.4);
    }

    private static void renderWorld(WorldRenderContext ctx) {
        class_4587 matrices = ctx.matrixStack();
        class_4597 consumers = ctx.consumers();
        if (!running || matrices == null || consumers == null) {
            return;
        }
        float t = tick + ctx.tickCounter().method_60637(false);
        float gt = t - GRAB;
        // He is drawn only from the grab until just after the hit.
        if (gt < 0 || gt >= 56) {
            return;
        }
        float yaw = baseYaw + 180.0F;
        float rad = yaw * 0.017453292F;
        // FACE_PITCH in radians, so he sits where the camera looks after the turn.
        float pitchStraight = FACE_PITCH * 0.017453292F;
        class_243 look = new class_243(-class_3532.method_15374(rad) * class_3532.method_15362(pitchStraight),
            -class_3532.method_15374(pitchStraight),
            class_3532.method_15362(rad) * class_3532.method_15362(pitchStraight));
        // Camera-relative up, perpendicular to look. pitchStraight is fixed, so look is never
        // vertical and the cross product never collapses.
        class_243 up = look.method_1036(new class_243(0.0, 1.0, 0.0)).method_1029().method_1036(look).method_1029();
        class_243 eyePos = feet.method_1031(0.0, eyeHeight, 0.0);
        class_572<UnknownEntity> model = HunterCopy.pose();
        double dist;
        float headX;
        float jawX;
        if (gt < SPIN) {
            // The turn: the mouth opens.
            float s = HunterCopy.smooth(gt / SPIN);
            dist = 0.8;
            headX = -0.45F;
            jawX = 0.6F + 0.55F * s;
        } else if (gt < SCREAM_END) {
            // The scream: the head shakes.
            float s = (gt - SPIN) / (float) (SCREAM_END - SPIN);
            dist = 0.85 - 0.07 * s;
            headX = -0.45F + class_3532.method_15374(t * 6.1F) * 0.05F;
            jawX = 1.15F + 0.08F * class_3532.method_15374(t * 4.1F);
            model.field_3398.field_3675 = class_3532.method_15374(t * 5.3F) * 0.16F
                + (((int) t) % 9 < 2 ? class_3532.method_15374(t * 13.0F) * 0.20F : 0.0F);
            model.field_3398.field_3674 = class_3532.method_15374(t * 3.7F) * 0.14F;
        } else if (gt < WIND_END) {
            // Wind-up: he pulls back, head up, mouth closing.
            float s = HunterCopy.smooth((gt - SCREAM_END) / (float) (WIND_END - SCREAM_END));
            dist = 0.78 + 0.42 * s;
            headX = -0.45F - 0.45F * s;
            jawX = 1.15F - 0.85F * s;
            model.field_3398.field_3674 = class_3532.method_15374(t * 9.0F) * 0.04F;
        } else {
            // The hit: he lunges in.
            float s = Math.min(1.0F, (gt - WIND_END) / 2.0F);
            // Quadratic lunge over 2 beats from WIND_END: the distance goes from 1.2 to 0.36 by
            // HIT.
            dist = 1.2 - 0.84 * s * s;
            headX = -0.9F + 0.85F * s;
            jawX = 0.3F;
        }
        model.field_3398.field_3654 = headX;
        HunterCopy.jaw().field_3654 = jawX;
        // Arms raised toward you, claws twitching until the wind-up.
        float claw = gt < SCREAM_END ? class_3532.method_15374(t * 2.0F) * 0.08F : 0.0F;
        model.field_3401.field_3654 = -1.75F + claw;
        model.field_27433.field_3654 = -1.75F - claw;
        model.field_3401.field_3674 = 0.55F;
        model.field_27433.field_3674 = -0.55F;
        model.field_3392.field_3654 = -0.3F;
        model.field_3397.field_3654 = 0.2F;
        class_243 at = eyePos.method_1019(look.method_1021(dist)).method_1020(up.method_1021(HunterCopy.FACE_UP));
        // A slight jitter until the hit.
        if (gt < HIT) {
            class_243 side = look.method_1036(up);
            // jitter is in -1 to 1, so the offset is at most 0.012 along each axis, drawn fresh
            // every frame.
            at = at.method_1019(up.method_1021(jitter() * 0.012)).method_1019(side.method_1021(jitter() * 0.012));
        }
        // The added 180 degrees turns the model back to face the camera.
        HunterCopy.draw(matrices, consumers, ctx.camera().method_19326(), at, yaw + 180.0F, LEAN, t);
    }

    private static double jitter() {
        return RANDOM.nextDouble() * 2.0 - 1.0;
    }

    private static void render(class_332 g, float f) {
        if (!running) {
            return;
        }
        class_310 mc = class_310.method_1551();
        // Nothing is drawn while a screen is open.
        if (mc.field_1724 == null || mc.field_1755 != null) {
            return;
        }
        int w = mc.method_22683().method_4486();
        int h = mc.method_22683().method_4502();
        float t = tick + f;
        float gt = t - GRAB;
        if (gt < 0) {
            JumpscareCinematic.vignette(g, w, h, t < UP_END ? 0.55F : 0.65F);
            if (t >= FALL && t < FALL + 2) {
                g.method_25294(0, 0, w, h, 0xCC000000); // the flash of the trip
            }
        }
        // The hand comes over your shoulder before the grab, grips, and sweeps off.
        if (t >= HAND_IN && gt < 8) {
            // reach grows over the 8 beats from HAND_IN to GRAB. The grip closes fully at gt = -2,
            // and the sweep carries the hand off over 4 beats. The position argument runs from 1,
            // to 0 at the grab, to 1.5 at gt = 4.
            float reach = class_3532.method_15363((t - HAND_IN) / 8.0F, 0.0F, 1.0F);
            float sweep = class_3532.method_15363(gt / 4.0F, 0.0F, 1.0F);
            float gripped = gt >= -2 ? 1.0F : reach * 0.35F;
            JumpscareCinematic.drawHand(g, w, h, (1.0F - reach) + sweep * 1.5F, gripped);
        }
        // White flash on the grab.
        if (gt >= 0 && gt < 1.5F) {
            g.method_25294(0, 0, w, h, 0x88FFFFFF);
        }
        if (gt >= 0 && gt < HIT) {
            JumpscareCinematic.vignette(g, w, h, 0.5F);
            return;
        }
        float since = gt - HIT;
        // Before the grab nothing further is drawn; from the grab until HIT the return above
        // already applied.
        if (since < 0) {
            return;
        }
        if (since < 3.0F) {
            g.method_25294(0, 0, w, h, 0xDDFFFFFF); // white flash on the hit
            return;
        }
        // Then red, pulsing with the heart, and finally fading to black.
        float tail = END - gt;
        float cold = class_3532.method_15363((since - 3.0F) / 4.0F, 0.0F, 1.0F);
        float pulse = HeartbeatSound.pulse();
        // Alpha follows the heartbeat pulse and ramps in over 4 beats after the hit flash; the
        // clamp caps it at 220. The colour sits in the low bytes and the alpha in the top byte.
        int dim = class_3532.method_15340((int) ((90 + pulse * 130) * cold), 0, 220);
        g.method_25294(0, 0, w, h, (dim << 24) | 0x6E0000);
        if (tail < DARK) {
            // Black alpha rises linearly over the last DARK beats; with 9 beats left it is 127.
            int bk = class_3532.method_15340((int) ((1.0F - tail / DARK) * 255.0F), 0, 255);
            g.method_25294(0, 0, w, h, bk << 24);
        }
    }

    private static class_243 forward(float yaw) {
        float rad = yaw * 0.017453292F;
        return new class_243(-class_3532.method_15374(rad), 0.0, class_3532.method_15362(rad));
    }

    private static double freeDistance(class_310 mc, class_243 dir) {
        class_2338.class_2339 p = new class_2338.class_2339();
        // Adding 0.05 before flooring counts a foot height a hair below a whole number as the
        // block above it.
        int yBlock = class_3532.method_15357(feet.field_1351 + 0.05);
        // Samples at 0.5, 1.0 and 1.5 blocks, at foot level only. It returns the last free
        // distance, so a block at 0.5 gives 0 and no block at all gives 1.5.
        for (double d = 0.5; d <= 1.5; d += 0.5) {
            p.method_10103(class_3532.method_15357(feet.field_1352 + dir.field_1352 * d), yBlock,
                class_3532.method_15357(feet.field_1350 + dir.field_1350 * d));
            if (!mc.field_1687.method_8320(p).method_26215()) {
                return d - 0.5;
            }
        }
        return 1.5;
    }
}
