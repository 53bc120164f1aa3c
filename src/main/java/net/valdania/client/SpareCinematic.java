/*
 * Runs a scripted sequence, counted in ticks, when the entity is spared. start saves the player's
 * view angles and the mc.field_1690.field_1842 option and then forces that option true. It also
 * picks a free spot near the player, creates and configures an UnknownEntity actor there and plays
 * two sounds. Each client tick eases the camera toward the actor's head, increases its bow, shows
 * the subtitle, then flickers and dissolves it, removes it and finally calls finish. finish
 * restores the saved option and reports to DossierClient only when the timeline reached END. The
 * HUD callback draws a darkening overlay and letterbox bands from the same tick counter.
 */
package net.valdania.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_1074;
import net.minecraft.class_1297;
import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_3959;
import net.minecraft.class_5819;
import net.minecraft.class_746;
import net.valdania.UnknownMod;
import net.valdania.entity.UnknownEntity;

/**
 * Closing sequence when the entity is spared: the camera turns to it, it bows, dissolves and is
 * removed, and the spare is reported to the dossier.
 */
@Environment(EnvType.CLIENT)
public final class SpareCinematic {

    private static final int ACTOR_ID = -7700402;

    /**
     * Tick timeline, compared against tick, which counts only unpaused ticks since start. The
     * existing notes put 20 ticks in a second.
     */
    private static final int TURN_END = 34;
    private static final int SAY_AT = 40;   // 2.0s
    private static final int BOW_FROM = 84;   // 4.2s
    /**
     * The bow eases from 0 at BOW_FROM to 1 at BOW_FROM + BOW_T = 108.
     */
    private static final int BOW_T = 24;
    private static final int FADE_FROM = 122;  // 6.1s
    private static final int GONE = 138;
    private static final int END = 168;  // 8.4s

    /**
     * One sequence runs at a time: start returns while running is true, so this state is never
     * overwritten mid-sequence.
     */
    private static boolean running;
    private static int tick;
    /**
     * The turn interpolates from these saved angles, not from the current view, so the easing does
     * not compound from tick to tick.
     */
    private static float yawFrom;
    private static float pitchFrom;
    private static class_243 spot = class_243.field_1353;
    private static UnknownEntity actor;
    private static final class_5819 RANDOM = class_5819.method_43047();
    private static boolean savedHideGui;

    private SpareCinematic() {
    }

    public static void register() {
        ClientTickEvents.END_CLIENT_TICK.register(SpareCinematic::tick);
        // The value passed in is added to tick inside render, so overlay timing moves smoothly
        // between ticks.
        HudRenderCallback.EVENT.register((graphics, delta) -> render(graphics, delta.method_60637(true)));
    }

    public static boolean isRunning() {
        return running;
    }

    public static void start() {
        class_310 mc = class_310.method_1551();
        class_746 player = mc.field_1724;
        // A second start while a sequence is running is ignored, as is a start with no player or
        // no world.
        if (running || player == null || mc.field_1687 == null) return;
        mc.method_1507(null);
        running = true;
        tick = 0;
        yawFrom = player.method_36454();
        pitchFrom = player.method_36455();
        savedHideGui = mc.field_1690.field_1842;
        mc.field_1690.field_1842 = true;
        // The spot is chosen before the actor is created, because place, both sounds and every
        // later tick use it.
        spot = findSpot(mc, player);

        UnknownEntity entity = (UnknownEntity) UnknownMod.UNKNOWN_ENTITY.method_5883(mc.field_1687);
        if (entity != null) {
            entity.method_5838(ACTOR_ID);
            entity.cinematic = true;
            entity.calm = true;
            entity.scriptedWalk = true;
            entity.method_5875(true);
            entity.method_5977(true);
            entity.method_5803(true);
            actor = entity;
            // Both yaws face the player's position at start; tick repeats this on every tick so
            // the actor keeps facing a player who moves.
            HunterGuide.place(entity, spot, faceYaw(spot, player.method_19538()),
                    faceYaw(spot, player.method_19538()), 10, true);
            mc.field_1687.method_53875(entity);
        }
        mc.field_1687.method_8486(spot.field_1352, spot.field_1351 + 1.5, spot.field_1350,
                class_3417.field_23060.comp_349(),
                class_3419.field_15254, 1.0f, 0.55f, false);
        mc.field_1687.method_8486(player.method_23317(), player.method_23318(), player.method_23321(),
                class_3417.field_14564.comp_349(),
                class_3419.field_15256, 0.8f, 0.6f, false);
    }

    /**
     * Tries three distances from far to near and, for each, eight angles added to the player's
     * yaw. Angle 0 matches the fallback, which its comment calls in front, so the search starts
     * directly behind and works round to the front. The first spot that passes every check is
     * returned.
     */
    private static class_243 findSpot(class_310 mc, class_746 player) {
        float[] angles = {180f, 150f, 210f, 120f, 240f, 90f, 270f, 0f};
        double[] dists = {2.4, 2.0, 1.7};
        class_243 eye = player.method_33571();
        for (double dist : dists) {
            for (float angle : angles) {
                // 0.017453292 converts degrees to radians.
                float r = (player.method_36454() + angle) * 0.017453292F;
                class_243 at = player.method_19538().method_1031(
                        -class_3532.method_15374(r) * dist, 0, class_3532.method_15362(r) * dist);
                // The height comes from the player's own y, not the terrain, so only spots level
                // with the player's feet can pass.
                class_2338 feet = class_2338.method_49637(
                        at.field_1352, player.method_23318() + 0.1, at.field_1350);
                if (!clear(mc, feet) || !clear(mc, feet.method_10084())) continue;
                // Rejects a spot whose block below has an empty collision shape, meaning there is
                // nothing to stand on.
                if (mc.field_1687.method_8320(feet.method_10074())
                        .method_26220(mc.field_1687, feet.method_10074()).method_1110()) continue;
                // Do not spawn it through a wall
                class_239 hit = mc.field_1687.method_17742(new class_3959(eye,
                        new class_243(at.field_1352, player.method_23318() + 1.5, at.field_1350),
                        class_3959.class_3960.field_17558,
                        class_3959.class_242.field_1348, player));
                // The returned point keeps the player's exact y, so the actor stands at the
                // player's height.
                if (hit.method_17783() == class_239.class_240.field_1333) {
                    return new class_243(at.field_1352, player.method_23318(), at.field_1350);
                }
            }
        }
        // No free spot found: fall back to a point in front of the player
        float r = player.method_36454() * 0.017453292F;
        // The fallback is 1.6 blocks out and is not checked for walls or floor.
        return player.method_19538().method_1031(-class_3532.method_15374(r) * 1.6, 0, class_3532.method_15362(r) * 1.6);
    }

    private static boolean clear(class_310 mc, class_2338 pos) {
        return mc.field_1687.method_8320(pos).method_26220(mc.field_1687, pos).method_1110();
    }

    private static void tick(class_310 mc) {
        if (!running) return;
        class_746 player = mc.field_1724;
        // Losing the player or the world ends the sequence without reporting the spare.
        if (player == null || mc.field_1687 == null) { finish(mc, false); return; }
        // While method_1493 is true the counter does not advance, so the whole timeline pauses
        // with it.
        if (mc.method_1493()) return;
        tick++;

        // Turn the camera toward the actor's head.
        class_243 head = new class_243(spot.field_1352, spot.field_1351 + 2.2, spot.field_1350);
        class_243 d = head.method_1020(player.method_33571());
        // atan2(dz, dx) in degrees, minus 90, gives the yaw convention that faceYaw also uses: a
        // head straight along +z gives 90 − 90 = 0.
        float targetYaw = (float) (class_3532.method_15349(d.field_1350, d.field_1352) * 57.2957763671875) - 90.0f;
        float targetPitch = (float) (-class_3532.method_15349(d.field_1351,
                Math.sqrt(d.field_1352 * d.field_1352 + d.field_1350 * d.field_1350)) * 57.2957763671875);
        // Smoothstep over 34 ticks; at tick 17 the input is 0.5 and so is s, and from tick 34 on
        // the camera is held on the head.
        float s = smooth(class_3532.method_15363(tick / (float) TURN_END, 0, 1));
        look(player, yawFrom + class_3532.method_15393(targetYaw - yawFrom) * s,
                class_3532.method_16439(s, pitchFrom, targetPitch));

        if (actor != null) {
            actor.beginAnimTick();
            // Before tick 84 the input is negative and is clamped to 0; at tick 96 it is 0.5,
            // giving bow 0.5.
            float bow = smooth(class_3532.method_15363((tick - BOW_FROM) / (float) BOW_T, 0, 1));
            actor.bow = bow;
            float yaw = faceYaw(spot, player.method_19538());
            HunterGuide.place(actor, spot, yaw, yaw, class_3532.method_16439(bow, 12f, 30f), false);
            // Particles and flicker run only while the actor exists, which is from tick 122 until
            // removal at 138, or 16 ticks. Flicker toggles on every tick after tick 130.
            if (tick >= FADE_FROM) {
                dissolve(mc);
                // Flicker the actor's visibility, faster once the fade is under way
                actor.method_5648(tick > FADE_FROM + 8 ? tick % 2 == 0 : tick % 5 == 0);
            }
        }

        // Exact matches fire once, because tick rises by one per unpaused tick.
        if (tick == SAY_AT) {
            Subtitles.say(class_1074.method_4662("unknown.spare.thank_you"));
        }
        if (tick == FADE_FROM) {
            mc.field_1687.method_8486(spot.field_1352, spot.field_1351 + 1.5, spot.field_1350,
                    class_3417.field_23060.comp_349(),
                    class_3419.field_15254, 1.2f, 0.7f, false);
            mc.field_1687.method_8486(spot.field_1352, spot.field_1351 + 1.5, spot.field_1350,
                    class_3417.field_43154,
                    class_3419.field_15254, 0.9f, 0.5f, false);
        }
        // finish calls removeActor again later; by then actor is null, so that second call only
        // clears the field.
        if (tick == GONE) {
            removeActor(mc);
        }
        if (tick >= END) {
            finish(mc, true);
        }
    }

    /**
     * Each call adds five particles around the spot, with even indices of one type and odd of
     * another, plus a third type when method_43048(3) returns 0.
     */
    private static void dissolve(class_310 mc) {
        for (int i = 0; i < 5; i++) {
            double x = spot.field_1352 + RANDOM.method_43059() * 0.35;
            double y = spot.field_1351 + 0.2 + RANDOM.method_43057() * 2.4;
            double z = spot.field_1350 + RANDOM.method_43059() * 0.35;
            mc.field_1687.method_8406(i % 2 == 0
                            ? class_2398.field_11251
                            : class_2398.field_23114,
                    x, y, z, RANDOM.method_43059() * 0.01, 0.03 + RANDOM.method_43057() * 0.03,
                    RANDOM.method_43059() * 0.01);
        }
        if (RANDOM.method_43048(3) == 0) {
            mc.field_1687.method_8406(class_2398.field_11233,
                    spot.field_1352, spot.field_1351 + 1.0 + RANDOM.method_43057(), spot.field_1350,
                    0, 0.02, 0);
        }
    }

    /**
     * Runs both when the timeline completes and when the world or player is lost; only completed
     * == true reports the spare.
     */
    private static void finish(class_310 mc, boolean completed) {
        removeActor(mc);
        running = false;
        mc.field_1690.field_1842 = savedHideGui;
        if (completed) DossierClient.onSpared();
    }

    private static void removeActor(class_310 mc) {
        if (actor != null && mc.field_1687 != null) {
            mc.field_1687.method_2945(actor.method_5628(), class_1297.class_5529.field_26999);
        }
        actor = null;
    }

    private static void look(class_746 player, float yaw, float pitch) {
        player.field_5982 = player.method_36454();
        player.field_6004 = player.method_36455();
        player.method_36456(yaw);
        player.method_36457(pitch);
        player.method_5847(yaw);
        player.method_5636(yaw);
    }

    private static float faceYaw(class_243 from, class_243 to) {
        return (float) (class_3532.method_15349(to.field_1350 - from.field_1350, to.field_1352 - from.field_1352)
                * 57.2957763671875) - 90.0f;
    }

    /**
     * Black overlay: fully opaque for t < 3, then linear to clear at t = 16 (t = 9.5 gives 0.5,
     * alpha 127), and 0.55 for t between 134 and 140, around removal at 138. Alpha sits in the top
     * byte of a black colour.
     */
    private static void render(class_332 graphics, float partial) {
        if (!running) return;
        class_310 mc = class_310.method_1551();
        int w = mc.method_22683().method_4486();
        int h = mc.method_22683().method_4502();
        float t = tick + partial;
        float dark = 0f;
        if (t < 3) dark = 1f;
        else if (t < 16) dark = 1f - (t - 3) / 13f;
        else if (t > 134 && t < 140) dark = 0.55f;
        if (dark > 0) graphics.method_25294(0, 0, w, h, (int) (class_3532.method_15363(dark, 0, 1) * 255) << 24);
        // Letterbox bands, fading out once the dissolve starts
        float fade = t < FADE_FROM ? 1f : Math.max(0f, 1f - (t - FADE_FROM) / 40f);
        int edge = (int) (112 * fade);
        if (edge > 0) {
            // Each band is a seventh of the screen height, for example 51 for a height of 360.
            int band = h / 7;
            graphics.method_25296(0, 0, w, band, edge << 24, 0);
            graphics.method_25296(0, h - band, w, h, 0, edge << 24);
        }
    }

    /**
     * Computes 3t² − 2t³: 0 maps to 0 and 1 maps to 1 with zero slope at both ends, so motion
     * eases in and out.
     */
    private static float smooth(float t) {
        return t * t * (3f - 2f * t);
    }
}
