/*
 * Runs a client-side scripted scene at a mirror room in the pipes as a state machine over Phase.
 * The scene advances once per client tick and draws per-frame overlays. register hooks tick and
 * render. onInfo, fed from the network, sets the room and can queue a resume or a chase. tick
 * dispatches on the current phase; go switches phase and resets the per-phase tick counter. The
 * camera hooks cameraPos, cameraYaw and cameraPitch and the HUD pass read the same static phase
 * and tick, and interpolate with the frame's partial tick. stop tears down entities, sounds,
 * blocks and flags together and returns everything to IDLE.
 */
package net.valdania.client;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_1074;
import net.minecraft.class_1101;
import net.minecraft.class_1109;
import net.minecraft.class_1113;
import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2383;
import net.minecraft.class_2388;
import net.minecraft.class_2390;
import net.minecraft.class_2394;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3481;
import net.minecraft.class_3532;
import net.minecraft.class_3675;
import net.minecraft.class_4587;
import net.minecraft.class_5819;
import net.minecraft.class_6089;
import net.minecraft.class_746;
import net.valdania.UnknownMod;
import net.valdania.block.BloodBlock;
import net.valdania.client.renderer.CrawlerModel;
import net.valdania.entity.CrawlerEntity;
import net.valdania.entity.UnknownEntity;
import net.valdania.network.PipeActionPayload;
import net.valdania.network.RecordCluePayload;
import net.valdania.world.pipes.PipeEscape;
import net.valdania.world.pipes.PipeMirror;

import org.joml.Vector3f;
import org.lwjgl.glfw.GLFW;

/**
 * Holds all scene state in static fields, so there is one scene per client; the private
 * constructor keeps it from being instantiated.
 */
@Environment(EnvType.CLIENT)
public final class MirrorScene {

    // fixed client-side ids for the scripted entities
    private static final int ACTOR_ID = -7700301;
    private static final int REMAINS_ID = -7700302;

    /**
     * Scene phases. APPROACH, BEHIND and CHOICE lead to a Q_ branch (turn around) or an E_ branch
     * (touch), picked by key. On the Q branch the phases run FRONT, TURN, ENTER, HOLD, then MAUL
     * and STARE when a hunter exists, then RUSH, SCREAMER, TO_CORRIDOR and CHASE. CHASE ends in
     * CAUGHT, DEVOUR, DEAD and RESPAWN (back to BEHIND), or in WHITE_OUT, TO_MIRROR and WAKE. The
     * E branch ends in FLASH. Both endings finish with TO_SURFACE and FADE_IN.
     */
    @Environment(EnvType.CLIENT)
    private enum Phase {
        IDLE,
        APPROACH,
        BEHIND,
        CHOICE,
        Q_FRONT,
        Q_TURN,
        Q_ENTER,
        Q_HOLD,
        Q_MAUL,
        Q_STARE,
        Q_RUSH,
        SCREAMER,
        TO_CORRIDOR,
        CHASE,
        CAUGHT,
        DEVOUR,
        DEAD,
        RESPAWN,
        WHITE_OUT,
        TO_MIRROR,
        WAKE,
        E_FRONT,
        E_WALK,
        E_HOLD,
        E_LOOK,
        E_MAUL,
        E_STARE,
        E_RUSH,
        FLASH,
        TO_SURFACE,
        FADE_IN
    }

    /**
     * Screamer image drawn full screen by drawSmile; SMILE_W and SMILE_H are its pixel size, used
     * both as UV extent and to compute the cover scale.
     */
    private static final class_2960 SMILE = UnknownMod.id("textures/gui/smile_screamer.png");
    private static final int SMILE_W = 735;
    private static final int SMILE_H = 703;

    /**
     * Phase durations in ticks; each phase compares its own tick counter, reset by go, against
     * these.
     */
    private static final int APPROACH_T = 24;
    private static final int BEHIND_T = 40;
    private static final int FRONT_T = 12;
    private static final int TURN_T = 20;
    private static final int HOLD_T = 14;
    private static final int SCREAMER_T = 38;
    private static final int CAUGHT_T = 16;
    private static final int DEVOUR_T = 170;
    /**
     * DEVOUR overlay timeline: fully black for the first 22 ticks, fading out over the next 16 (to
     * tick 38), then fading back to black over the last 18 ticks (from 152 to 170); bites also
     * stop at 152.
     */
    private static final int DEVOUR_BLACK = 22;
    private static final int DEVOUR_REVEAL = 16;
    private static final int DEVOUR_OUT = 18;
    /**
     * DEAD lasts 100 ticks and sends action 5 once at tick 70; RESPAWN keeps drawing the death
     * screen at DEAD_T plus its own tick, so the animation carries on without a jump.
     */
    private static final int DEAD_T = 100;
    private static final int DEAD_RETRY_AT = 70;
    private static final int WHITE_T = 26;
    private static final int FADE_T = 30;
    private static final int E_WALK_T = 80;
    private static final int E_HOLD_T = 10;
    private static final int E_LOOK_T = 38;
    /**
     * The through-its-eyes view fades in from tick 10 to 40 of E_WALK; EYES_AHEAD and EYES_UP
     * offset the viewpoint forward along the crawler's yaw and upward from its feet.
     */
    private static final int EYES_FROM = 10;
    private static final int EYES_IN_T = 30;
    private static final double EYES_AHEAD = 0.7;
    private static final double EYES_UP = 1.1;
    private static final int FLASH_T = 10;
    /**
     * Timeout for every phase that waits on the player or the server, for queued resume or chase
     * requests, and the cooldown set after an aborted scene.
     */
    private static final int WAIT_LIMIT = 200;

    /**
     * Blood texture laid over the whole screen by drawSplat; its size is used as the full UV
     * extent.
     */
    private static final class_2960 BLOOD_SCREEN = UnknownMod.id("textures/gui/blood_screen.png");
    private static final int BLOOD_W = 480;
    private static final int BLOOD_H = 270;

    /**
     * Maul timeline in ticks of Q_MAUL or E_MAUL: the crawler lands at 5, rips between 10 and 68,
     * the hunter's arms grip until 34, his head stops shaking at 42, and the phase ends at 90.
     */
    private static final int MAUL_HIT = 5;
    private static final int MAUL_RIP_FROM = 10;
    private static final int MAUL_RIP_TO = 68;
    private static final int MAUL_GRAPPLE_END = 34;
    private static final int MAUL_DEATH = 42;
    private static final int MAUL_T = 90;
    private static final int STARE_T = 20;
    /**
     * Hunter walking speed in blocks per tick, used by walkHunter.
     */
    private static final float HUNTER_WALK = 0.07F;

    /**
     * Blood placements around the guard spot as {x offset, z offset, variant}; index 0 is used on
     * the hit, later indices by rip count, so with 15 entries rips from the 15th on add no more
     * stains.
     */
    private static final int[][] BLOOD_SPOTS = {
        {0, -1, 0}, {0, 0, 0}, {-1, -1, 1}, {1, -2, 1}, {0, -2, 0},
        {1, 0, 3}, {-1, -2, 3}, {0, 1, 1}, {-1, 0, 1}, {1, -1, 0},
        {-2, -1, 1}, {2, -2, 1}, {0, -3, 1}, {-1, 1, 3}, {2, 0, 1}
    };

    /**
     * WAKE timeline in ticks: lying until 60, standing by 100, looking down by 112, dust swings
     * until 160, turned round by 185, stepped to the glass by 213, touching at 219, ending at 230.
     */
    private static final int WAKE_RISE = 60;
    private static final int WAKE_STOOD = 100;
    private static final int WAKE_LOOK = 112;
    /**
     * Ticks at which the player swings, dust is thrown and cameraPitch adds a short dip.
     */
    private static final int[] DUST_SWINGS = {114, 124, 134, 146};
    private static final int WAKE_DUST_END = 160;
    private static final int WAKE_TURN_END = 185;
    private static final int WAKE_STEP_END = 213;
    private static final int WAKE_TOUCH = 219;
    private static final int WAKE_END = 230;

    /**
     * ENTER speeds are crawl speeds in blocks per tick before the pulse in walkIn; RUSH speeds are
     * per-tick step lengths toward the player.
     */
    private static final float ENTER_SPEED_Q = 0.055F;
    private static final float ENTER_SPEED_E = 0.070F;
    /**
     * Crawl phase gained per block moved; CREEP_PULL shifts where in the crawl cycle the speed
     * pulse peaks.
     */
    private static final float CREEP_PER_BLOCK = 0.3F;
    private static final float CREEP_PULL = 0.13F;
    private static final float RUSH_SPEED_Q = 1.1F;
    private static final float RUSH_SPEED_E = 0.9F;

    /**
     * Chase speed starts at 0.255 blocks per tick and grows by 0.07 for each block the player
     * leads beyond 10, capped at 0.62; at a 15-block gap it is 0.255 + 5 × 0.07 = 0.605. The
     * player is caught when the lead drops below 2.2.
     */
    private static final float CHASE_BASE = 0.255F;
    private static final float CHASE_MAX = 0.62F;
    private static final double CATCH_GAP = 2.2;

    private static final float EYE = 1.62F;
    /**
     * How far the camera drops while lying in WAKE, scaled by wakeDown.
     */
    private static final float LYING_DROP = 1.37F;

    private static final class_5819 RANDOM = class_5819.method_43047();

    /**
     * Mirror room origin from the last onInfo; cleared whenever there is no player or world.
     */
    private static class_2338 room;
    /**
     * Current phase and its tick count; tick is reset by go, while sceneTick counts from begin and
     * drives wobble and flicker.
     */
    private static Phase phase = Phase.IDLE;
    private static int tick;
    private static int sceneTick;
    private static int retriggerCooldown;
    /**
     * Set only after the Q and E keys have been seen released in CHOICE, so a key held since
     * before the choice appeared does not pick an option.
     */
    private static boolean keysReleased;
    /**
     * Marks a run restarted after death or a resume request, which makes BEHIND fade in from
     * black.
     */
    private static boolean resumed;

    /**
     * Queued requests from onInfo, handled while IDLE by tickPending and dropped after WAIT_LIMIT
     * ticks; helloSent makes action 0 go out once per entry into the pipes.
     */
    private static boolean pendingResume;
    private static boolean pendingChase;
    private static int pendingTicks;
    private static boolean helloSent;

    /**
     * Player position and view at scene start, the starting point of the APPROACH glide.
     */
    private static class_243 driveFrom = class_243.field_1353;
    private static float yawFrom, pitchFrom;
    /**
     * Over-the-shoulder camera pose computed in begin; behindBlend mixes it with the player's eye.
     */
    private static class_243 behindPos = class_243.field_1353;
    private static float behindYaw, behindPitch;
    /**
     * Extra pull toward negative Z applied to the stand spot during the Q branch after the turn.
     */
    private static float backOff;

    /**
     * Scripted crawler and the body yaw used each time placeActor positions it.
     */
    private static CrawlerEntity actor;
    private static float actorYaw;
    private static ScrapeLoop scrape;
    private static ChaseMusic music;
    /**
     * X of the chase monster; monsterXPrev keeps the previous tick's value for interpolation in
     * glowX and renderChase, and monsterAge counts ticks since it appeared.
     */
    private static double monsterX;
    private static double monsterXPrev;
    private static int monsterAge;
    private static int nextScream;
    /**
     * Ticks spent outside the corridor during CHASE; more than 40 in a row ends the scene.
     */
    private static int outsideTicks;
    /**
     * Hunter claimed for this run, or null; remains is the separate lying body spawned for WAKE
     * and DEVOUR.
     */
    private static UnknownEntity hunter;
    private static UnknownEntity remains;
    private static double devourX;
    /**
     * Block lit during DEVOUR, remembered so unlight can clear it.
     */
    private static class_2338 devourLight;
    /**
     * Hunter pose written each tick by tickHunter or tickMaul and handed to HunterGuide.place.
     */
    private static class_243 hunterPos = class_243.field_1353;
    private static float hunterYaw, hunterHeadYaw, hunterPitch;
    /**
     * Set when the maul lands, and passed to HunterGuide.endScene by stop; also makes TO_MIRROR
     * lay his remains.
     */
    private static boolean hunterDown;
    private static class_243 maulFrom = class_243.field_1353;
    private static int nextRip;
    private static int ripCount;
    /**
     * Short-lived backward kick of the crawler on each rip or bite, decayed by 0.55 per tick.
     */
    private static double jerk;
    /**
     * Blend from 0 to 1 that turns the crawler's head from facing the player to facing down along
     * its body in placeActor.
     */
    private static float maulHead;
    /**
     * Camera shake boost set by rips and bites and decayed by 0.72 per tick.
     */
    private static float ripShake;
    /**
     * Screen blood opacity and its previous-tick value for interpolation; it loses 0.0035 per
     * tick, so a full splat takes about 286 ticks to clear.
     */
    private static float splat;
    private static float splatO;

    // original block states of blood-stained positions, for restoring on retry
    private static final Map<class_2338, class_2680> stained = new HashMap<>();

    private MirrorScene() {}

    /**
     * The scene logic runs at the end of each client tick; the HUD callback passes the frame's
     * partial tick from the delta into render.
     */
    public static void register() {
        ClientTickEvents.END_CLIENT_TICK.register(MirrorScene::tick);
        HudRenderCallback.EVENT.register(
                (graphics, delta) -> render(graphics, delta.method_60637(true)));
    }

    /**
     * Mode 1 queues a resume at the mirror, mode 2 queues a chase; any other mode only updates the
     * room. Both queued modes restart the pending timeout.
     */
    public static void onInfo(class_2338 roomPos, int mode) {
        room = roomPos;
        if (mode == 1) {
            pendingResume = true;
            pendingTicks = 0;
        } else if (mode == 2) {
            pendingChase = true;
            pendingTicks = 0;
        }
    }

    public static class_2338 room() {
        return room;
    }

    public static boolean isActive() {
        return phase != Phase.IDLE;
    }

    /**
     * True in every active phase except CHASE, which is the only phase where the player moves
     * freely.
     */
    public static boolean locksPlayer() {
        return phase != Phase.IDLE && phase != Phase.CHASE;
    }

    public static boolean isChasing() {
        return phase == Phase.CHASE || phase == Phase.WHITE_OUT;
    }

    public static boolean hidesHud() {
        return phase != Phase.IDLE;
    }

    /**
     * Hands are shown during free movement, during WAKE from tick 110 (just before the first dust
     * swing at 114), and during FLASH for the glass slam swing.
     */
    public static boolean hidesHands() {
        if (!locksPlayer()) return false;
        if (phase == Phase.WAKE && tick >= 110) return false;
        return phase != Phase.FLASH;
    }

    /**
     * True while any scene or the other listed cinematics run, while the player is in the escape
     * corridor, or while inside a box around the mirror: within 9 blocks of its centre X, from 1
     * block before the mirror plane to 8 blocks past the room origin in Z, and within 4 blocks of
     * the room floor height.
     */
    public static boolean suppressesHaunts(class_746 player) {
        if (phase != Phase.IDLE
                || LostCinematic.isRunning()
                || DiggerTape.isPlaying()) {
            return true;
        }
        if (PipeEscape.inCorridor(
                player.method_23317(), player.method_23318(), player.method_23321())) {
            return true;
        }
        return room != null
                && Math.abs(player.method_23317() - PipeMirror.centerX(room)) < 9
                && player.method_23321() > PipeMirror.planeZ(room) - 1
                && player.method_23321() < room.method_10260() + 8
                && Math.abs(player.method_23318() - room.method_10264()) < 4;
    }

    public static boolean seesThroughItsEyes() {
        return eyesAmount(0) > 0.0F;
    }

    /**
     * Only the scripted crawler is affected, and only in the E branch phases after it appears,
     * plus FLASH.
     */
    public static boolean hidesInMirror(class_1297 entity) {
        if (entity != actor) return false;
        return switch (phase) {
            case E_WALK, E_HOLD, E_LOOK, E_MAUL, E_STARE, E_RUSH, FLASH -> true;
            default -> false;
        };
    }

    /**
     * Returns NaN as a "no glow" signal when no chase monster exists; otherwise the monster X
     * interpolated between last tick and this tick.
     */
    public static double glowX(float partial) {
        if (!isChasing() || actor == null) return Double.NaN;
        return class_3532.method_16436(partial, monsterXPrev, monsterX);
    }

    /**
     * The flicker is 0.88 plus 0.12 times a product of two sines, so it stays between 0.76 and
     * 1.0. The glow ramps in over the monster's first 12 ticks and, in WHITE_OUT, fades to zero
     * over WHITE_T.
     */
    public static float glowStrength(float partial) {
        float flicker = 0.88F
                + 0.12F
                        * (float) Math.sin((sceneTick + partial) * 1.7)
                        * (float) Math.sin((sceneTick + partial) * 0.37 + 1.0);
        float in = clamp((monsterAge + partial) / 12.0F);
        if (phase == Phase.WHITE_OUT) in *= 1.0F - clamp((tick + partial) / WHITE_T);
        return in * flicker;
    }

    public static boolean overridesCamera() {
        return locksPlayer();
    }

    /**
     * The camera counts as detached once the behind blend passes 0.12, so the first few ticks of
     * BEHIND and the last of a FRONT phase still count as first person.
     */
    public static boolean cameraDetached() {
        return switch (phase) {
            case BEHIND, CHOICE, Q_FRONT, E_FRONT -> behindBlend(0) > 0.12F;
            default -> false;
        };
    }

    /**
     * Blend weight for the crawler's viewpoint. In E_LOOK it falls from 1 to 0 during the first 7
     * ticks, stays 0 while the player looks away, then returns between ticks 30 and 38; at t = 34
     * it is smooth(0.5) = 0.5.
     */
    private static float eyesAmount(float partial) {
        if (actor == null) return 0.0F;
        float t = tick + partial;
        return switch (phase) {
            case E_WALK -> smooth(clamp((t - EYES_FROM) / EYES_IN_T));
            case E_HOLD, E_MAUL, E_STARE, E_RUSH -> 1.0F;
            case E_LOOK ->
                t < 7.0F
                        ? 1.0F - smooth(t / 7.0F)
                        : smooth(clamp((t - 30.0F) / 8.0F));
            default -> 0.0F;
        };
    }

    /**
     * Crawler position and yaw are interpolated by partial, the point is moved 0.7 forward along
     * the yaw and 1.1 up, then shifted 15 blocks toward negative Z.
     */
    private static class_243 itsEyes(float partial) {
        double x = class_3532.method_16436(partial, actor.field_6014, actor.method_23317());
        double y = class_3532.method_16436(partial, actor.field_6036, actor.method_23318());
        double z = class_3532.method_16436(partial, actor.field_5969, actor.method_23321());
        float r = class_3532.method_17821(partial, actor.field_5982, actor.method_36454()) * 0.017453292F;
        return new class_243(
                x - class_3532.method_15374(r) * EYES_AHEAD,
                y + EYES_UP,
                z + class_3532.method_15362(r) * EYES_AHEAD - 15.0);
    }

    /**
     * BEHIND eases the camera out over 40 ticks, CHOICE holds it fully out, and the FRONT phases
     * ease it back in over 12 ticks.
     */
    private static float behindBlend(float partial) {
        float t = tick + partial;
        return switch (phase) {
            case BEHIND -> smooth(clamp(t / BEHIND_T));
            case CHOICE -> 1.0F;
            case Q_FRONT, E_FRONT -> 1.0F - smooth(clamp(t / FRONT_T));
            default -> 0.0F;
        };
    }

    /**
     * Checked in priority order: DEVOUR uses its own fixed camera, then the behind blend, then the
     * lying offset in WAKE, then the eyes blend; the plain eye is returned otherwise.
     */
    public static class_243 cameraPos(class_243 eye, float partial) {
        if (phase == Phase.DEVOUR) return devourCamera(partial);
        float s = behindBlend(partial);
        if (s > 0.0F) {
            // CHOICE adds a slow sway of a few hundredths of a block so the held shot does not
            // look frozen.
            class_243 sway = phase == Phase.CHOICE
                    ? new class_243(
                            Math.sin((sceneTick + partial) * 0.05) * 0.03,
                            Math.sin((sceneTick + partial) * 0.07) * 0.02,
                            0)
                    : class_243.field_1353;
            return eye.method_35590(behindPos.method_1019(sway), s);
        }
        if (phase == Phase.WAKE) {
            float down = wakeDown(tick + partial);
            // At full down the camera sits 1.37 lower and 0.6 toward negative Z, easing back as
            // wakeDown falls.
            return eye.method_1031(0, -LYING_DROP * down, -0.6 * down);
        }
        float m = eyesAmount(partial);
        if (m > 0.0F) return eye.method_35590(itsEyes(partial), m);
        return eye;
    }

    public static float cameraYaw(float yaw, float partial) {
        // During DEVOUR the yaw is fixed at 6 degrees plus bite shake and a slow drift, ignoring
        // the player's own yaw.
        if (phase == Phase.DEVOUR) {
            return 6.0F + shake(partial) * wobble(partial, 37.1, 0) + wobble(partial, 2.3, 0.4) * 0.8F;
        }
        float s = behindBlend(partial);
        // The yaw difference is wrapped before blending, so the camera turns the short way round.
        if (s > 0.0F) return yaw + class_3532.method_15393(behindYaw - yaw) * s;
        float m = eyesAmount(partial);
        // Blends toward the crawler's interpolated head yaw by the eyes weight.
        if (m > 0.0F)
            yaw += class_3532.method_15393(
                    class_3532.method_17821(partial, actor.field_6259, actor.method_5791()) - yaw) * m;
        return yaw + shake(partial) * wobble(partial, 37.1, 0);
    }

    public static float cameraPitch(float pitch, float partial) {
        if (phase == Phase.DEVOUR) {
            return 26.0F + shake(partial) * 0.7F * wobble(partial, 53.3, 1.7) + wobble(partial, 1.9, 2.0) * 0.6F;
        }
        float s = behindBlend(partial);
        if (s > 0.0F) return class_3532.method_16439(s, pitch, behindPitch);
        float m = eyesAmount(partial);
        if (m > 0.0F) {
            // The crawler's pitch is clamped to −25..40 degrees before blending, so its extreme
            // head poses do not tip the camera.
            float its = class_3532.method_15363(
                    class_3532.method_16439(partial, actor.field_6004, actor.method_36455()), -25.0F, 40.0F);
            pitch = class_3532.method_16439(m, pitch, its);
        }
        float dip = 0.0F;
        if (phase == Phase.WAKE) {
            // Each dust swing adds a half-sine dip peaking at 3 degrees, lasting 6 ticks from its
            // swing tick.
            for (int at : DUST_SWINGS) {
                float u = tick + partial - at;
                if (u > 0 && u < 6) dip += 3.0F * (float) Math.sin(u / 6.0F * Math.PI);
            }
        }
        return pitch + dip + shake(partial) * 0.7F * wobble(partial, 53.3, 1.7);
    }

    /**
     * Shake amplitude per phase; Q_RUSH grows by 0.5 each tick and E_RUSH by 0.3, the maul adds 4
     * on ticks 5 to 7 for the impact, and FLASH decays from 2 to 0 over FLASH_T.
     */
    private static float shake(float partial) {
        float t = tick + partial;
        return switch (phase) {
            case Q_ENTER -> 0.25F;
            case Q_HOLD -> 0.5F;
            case Q_MAUL, E_MAUL -> 0.6F + 2.6F * ripShake + (tick >= MAUL_HIT && tick < 8 ? 4.0F : 0.0F);
            case Q_STARE, E_STARE -> 0.4F;
            case Q_RUSH -> 1.0F + t * 0.5F;
            case SCREAMER -> t < 4 ? 9.0F : 4.0F;
            case CAUGHT -> 9.0F;
            case DEVOUR -> 0.8F * ripShake;
            case E_RUSH -> 1.0F + t * 0.3F;
            case FLASH -> 2.0F * (1.0F - clamp(t / FLASH_T));
            default -> 0.0F;
        };
    }

    /**
     * Sum of two sines with frequency ratio 1.73 weighted 0.6 and 0.4, so the result stays within
     * −1..1; different speeds and offsets give uncorrelated wobbles for yaw, pitch and overlays.
     */
    private static float wobble(float partial, double speed, double offset) {
        double s = (sceneTick + partial) * 0.05 + offset;
        return (float) (Math.sin(s * speed) * 0.6 + Math.sin(s * speed * 1.73 + offset * 2.1) * 0.4);
    }

    /**
     * Stays 1 until WAKE_RISE, then eases to 0 at WAKE_STOOD; at tick 80 it is 1 − smooth(0.5) =
     * 0.5.
     */
    private static float wakeDown(float t) {
        if (t < WAKE_RISE) return 1.0F;
        return 1.0F - smooth(clamp((t - WAKE_RISE) / ((float) WAKE_STOOD - WAKE_RISE)));
    }

    /**
     * Order matters: the world check first, then the pipes hello, then the early return (which
     * also freezes cooldown and decays), then the decays. IDLE only checks for queued requests or
     * a trigger. Active phases bump tick before the dispatch, so the first tick a phase handles is
     * 1. The hunter and CatScare update only if the dispatch left the scene active.
     */
    private static void tick(class_310 mc) {
        class_746 player = mc.field_1724;
        // Without a player or world the scene is torn down and all room knowledge and queued
        // requests are dropped.
        if (player == null || mc.field_1687 == null) {
            if (phase != Phase.IDLE) stop(mc);
            room = null;
            helloSent = false;
            pendingResume = false;
            pendingChase = false;
            return;
        }
        boolean inPipes = PipeAmbience.inPipes();
        // Action 0 is sent once each time the player enters the pipes; leaving rearms it.
        if (inPipes && !helloSent) {
            helloSent = true;
            ClientPlayNetworking.send(new PipeActionPayload(0));
        } else if (!inPipes) {
            helloSent = false;
        }
        // When method_1493 reports true, nothing below runs, so timers, cooldown and phases all
        // hold still.
        if (mc.method_1493()) return;
        if (retriggerCooldown > 0) retriggerCooldown--;

        sceneTick++;
        splatO = splat;
        if (splat > 0) splat = Math.max(0, splat - 0.0035F);
        ripShake *= 0.72F;
        jerk *= 0.55;
        if (phase == Phase.IDLE) {
            if (pendingResume || pendingChase) {
                tickPending(mc, player, inPipes);
            } else if (inPipes) {
                tryTrigger(mc, player);
            }
            return;
        }
        tick++;
        if (hunter != null) hunter.beginAnimTick();

        switch (phase) {
            case APPROACH -> tickApproach(player);
            case BEHIND -> {
                // The player body is pinned at the stand spot facing the mirror while the camera
                // pulls out behind.
                drive(player, stand(), 180, 0);
                if (tick >= BEHIND_T) {
                    go(Phase.CHOICE);
                    // Arms the key-release check and starts the heartbeat that CHOICE ticks and
                    // pulses.
                    keysReleased = false;
                    HeartbeatSound.start();
                }
            }
            case CHOICE -> tickChoice(mc, player);
            case Q_FRONT -> {
                drive(player, stand(), 180, 0);
                if (tick >= FRONT_T) {
                    go(Phase.Q_TURN);
                    // The crawler spawns 1.5 blocks toward negative Z from the outer door, with
                    // the scrape sound following it.
                    spawnActor(mc, player, PipeMirror.doorOutside(room).method_1031(0, 0, -1.5), 180, 0);
                    creep(1.0F);
                    scrape = new ScrapeLoop();
                    mc.method_1483().method_4873(scrape);
                }
            }
            case Q_TURN -> {
                float s = smooth(clamp(tick / (float) TURN_T));
                // Yaw goes from 180 to 360, a full half turn away from the mirror, while the
                // crawler already starts crawling in.
                drive(player, stand(), 180 + 180 * s, 3 * s);
                walkIn(mc, player, room.method_10260() + 4.0, ENTER_SPEED_Q);
                if (tick >= TURN_T) go(Phase.Q_ENTER);
            }
            case Q_ENTER -> {
                // tick − TURN_T keeps backOff at 0 for the first 20 ticks, then eases it to 0.7 by
                // tick 65.
                backOff = 0.7F * smooth(clamp((tick - TURN_T) / 45.0F));
                drive(player, stand().method_1031(0, 0, -backOff), 360, 3);
                boolean in = walkIn(mc, player, room.method_10260() + 4.0, ENTER_SPEED_Q);
                // Moves on once the crawler has arrived and at least 60 ticks have passed, or at
                // tick 110 regardless.
                if ((in && tick >= TURN_T + 40) || tick >= 110) {
                    go(Phase.Q_HOLD);
                    gait(0.08F);
                    if (scrape != null) scrape.fade();
                }
            }
            case Q_HOLD -> {
                drive(player, stand().method_1031(0, 0, -backOff), 360, 3);
                holdStill(player);
                if (tick >= HOLD_T) {
                    // The maul needs a hunter to attack; without one the crawler rushes the player
                    // straight away.
                    if (hunter != null) startMaul(mc, Phase.Q_MAUL);
                    else startRush(mc, Phase.Q_RUSH);
                }
            }
            case Q_MAUL -> {
                // The view tilts down from 3 to 28 degrees between ticks 3 and 13, toward the
                // attack on the floor.
                float look = smooth(clamp((tick - 3) / 10.0F));
                drive(player, stand().method_1031(0, 0, -backOff), 360, 3 + 25 * look);
                tickMaul(mc, player, true);
                if (tick >= MAUL_T) go(Phase.Q_STARE);
            }
            case Q_STARE -> {
                float up = smooth(clamp(tick / 12.0F));
                // Pitch eases back from 28 up to 4 over 12 ticks as the crawler turns toward the
                // player.
                drive(player, stand().method_1031(0, 0, -backOff), 360, class_3532.method_16439(up, 28, 4));
                tickStare(mc, player);
                if (tick >= STARE_T) startRush(mc, Phase.Q_RUSH);
            }
            case Q_RUSH -> {
                drive(player, stand().method_1031(0, 0, -backOff), 360, 3);
                double left = rushAt(mc, player, RUSH_SPEED_Q);
                // Ends when the crawler is within 2 blocks or after 14 ticks, whichever comes
                // first.
                if (left <= 2.0 || tick >= 14) {
                    removeActor(mc);
                    killHunter(mc);
                    go(Phase.SCREAMER);
                    mc.method_1483().method_4873(class_1109.method_4757(PipeAmbience.SMILE_SCREAM, 1.0F, 1.0F));
                }
            }
            case SCREAMER -> {
                drive(player, stand().method_1031(0, 0, -backOff), 360, 3);
                if (tick >= SCREAMER_T) {
                    // Action 1 is sent once, then the scene waits for the player to be in the
                    // corridor.
                    ClientPlayNetworking.send(new PipeActionPayload(1));
                    go(Phase.TO_CORRIDOR);
                }
            }
            case TO_CORRIDOR -> {
                // TO_CORRIDOR waits up to WAIT_LIMIT ticks for the player to appear in the
                // corridor and ends the scene if not.
                if (PipeEscape.inCorridor(
                        player.method_23317(), player.method_23318(), player.method_23321())) {
                    go(Phase.CHASE);
                    outsideTicks = 0;
                } else if (tick > WAIT_LIMIT) stop(mc);
            }
            case CHASE -> tickChase(mc, player);
            case CAUGHT -> {
                // Velocity is zeroed each tick so the caught player cannot drift.
                player.method_18799(class_243.field_1353);
                if (tick >= CAUGHT_T) {
                    mc.method_1483()
                            .method_4873(class_1109.method_4757(PipeAmbience.BODY_FALL, 0.6F, 1.0F));
                    startDevour(mc, player);
                }
            }
            case DEVOUR -> tickDevour(mc, player);
            case DEAD -> {
                player.method_18799(class_243.field_1353);
                // Action 5 goes out once, on the exact tick 70 of DEAD.
                if (tick == DEAD_RETRY_AT) {
                    ClientPlayNetworking.send(new PipeActionPayload(5));
                }
                if (tick >= DEAD_T) go(Phase.RESPAWN);
            }
            case RESPAWN -> {
                // Waits for the player to be within 0.8 of the stand spot, then restores the
                // bloodied blocks, starts a fresh run with a retry claim on the hunter, and
                // resumes at BEHIND.
                if (room != null && player.method_19538().method_1022(stand()) < 0.8) {
                    pendingResume = false;
                    unstain(mc);
                    begin(mc, player, true, true);
                    resumed = true;
                    go(Phase.BEHIND);
                } else if (tick > WAIT_LIMIT) stop(mc);
            }
            case WHITE_OUT -> {
                // The monster keeps advancing at base speed while the screen whites out, then is
                // removed and action 2 is sent.
                if (actor != null) moveMonster(mc, player, CHASE_BASE);
                if (tick >= WHITE_T) {
                    removeActor(mc);
                    ClientPlayNetworking.send(new PipeActionPayload(2));
                    go(Phase.TO_MIRROR);
                }
            }
            case TO_MIRROR -> {
                // Once the player is back at the mirror the wake-up starts, with the hunter's
                // remains laid out if he died in the maul.
                if (room != null && player.method_19538().method_1022(stand()) < 0.8) {
                    go(Phase.WAKE);
                    if (hunterDown) layRemains(mc);
                } else if (tick > WAIT_LIMIT) stop(mc);
            }
            case WAKE -> {
                tickWake(mc, player);
                // Every 9 ticks a drop of blood rises from near the remains.
                if (remains != null && tick % 9 == 0) {
                    bloodBurst(mc, remains.method_19538().method_1031(0, 0.25, -1.3), 1, 0.01);
                }
            }
            case E_FRONT -> {
                drive(player, stand(), 180, 0);
                if (tick >= FRONT_T) go(Phase.E_WALK);
            }
            case E_WALK -> {
                float s = smooth(clamp(tick / 70.0F));
                // The player slides from the stand spot to the touch spot over 70 ticks while the
                // pitch drops to 4.
                drive(player, stand().method_35590(PipeMirror.touchSpot(room), s), 180, 4 * s);
                // The crawler appears at tick 6, right at the outer door.
                if (tick == 6) {
                    spawnActor(mc, player, PipeMirror.doorOutside(room), 180, 0);
                    creep(1.0F);
                    scrape = new ScrapeLoop();
                    mc.method_1483().method_4873(scrape);
                }
                // In the E branch the crawler stops 3 blocks past the room origin instead of 4.
                if (actor != null) walkIn(mc, player, room.method_10260() + 3.0, ENTER_SPEED_E);
                if (tick >= E_WALK_T) {
                    go(Phase.E_HOLD);
                    gait(0.08F);
                    if (scrape != null) scrape.fade();
                }
            }
            case E_HOLD -> {
                drive(player, PipeMirror.touchSpot(room), 180, 4);
                holdStill(player);
                if (tick >= E_HOLD_T) go(Phase.E_LOOK);
            }
            case E_LOOK -> {
                // Rises between ticks 5 and 13 and falls between 22 and 30, so the player turns to
                // look behind and back again.
                float away = smooth(clamp((tick - 5) / 8.0F))
                        * (1.0F - smooth(clamp((tick - 22) / 8.0F)));
                drive(player, PipeMirror.touchSpot(room), 180 + 180 * away, class_3532.method_16439(away, 4, 6));
                holdStill(player);
                // Tick 10 is when the player has turned away, and the growl comes from the
                // crawler's head.
                if (tick == 10) {
                    sound(mc, crawlerHead(), class_3417.field_14575, 2.0F, 0.3F);
                    mc.method_1483().method_4873(class_1109.method_4757(class_3417.field_38068, 1.0F, 0.8F));
                }
                if (tick >= E_LOOK_T) {
                    if (hunter != null) startMaul(mc, Phase.E_MAUL);
                    else startRush(mc, Phase.E_RUSH);
                }
            }
            case E_MAUL -> {
                float look = smooth(clamp((tick - 3) / 12.0F));
                drive(player, PipeMirror.touchSpot(room), 180, 4 + 18 * look);
                tickMaul(mc, player, false);
                if (tick >= MAUL_T) go(Phase.E_STARE);
            }
            case E_STARE -> {
                float up = smooth(clamp(tick / 12.0F));
                drive(player, PipeMirror.touchSpot(room), 180, class_3532.method_16439(up, 22, 4));
                tickStare(mc, player);
                if (tick >= STARE_T) startRush(mc, Phase.E_RUSH);
            }
            case E_RUSH -> {
                drive(player, PipeMirror.touchSpot(room), 180, 4);
                double left = rushAt(mc, player, RUSH_SPEED_E);
                // Ends within 3.4 blocks (the glass) or after 16 ticks; the swing and slam sell
                // the crawler hitting the mirror.
                if (left <= 3.4 || tick >= 16) {
                    player.method_6104(class_1268.field_5808);
                    slamGlass(mc);
                    go(Phase.FLASH);
                }
            }
            case FLASH -> {
                drive(player, PipeMirror.touchSpot(room), 180, 4);
                // The crawler and hunter vanish at tick 4, partway through the white flash.
                if (tick == 4) {
                    removeActor(mc);
                    killHunter(mc);
                }
                if (tick >= FLASH_T) {
                    // Action 3 is sent once, then the scene waits for the player to leave the
                    // pipes.
                    ClientPlayNetworking.send(new PipeActionPayload(3));
                    go(Phase.TO_SURFACE);
                }
            }
            case TO_SURFACE -> {
                // TO_SURFACE waits up to WAIT_LIMIT ticks for the player to leave the pipes.
                if (!PipeAmbience.inPipes()) go(Phase.FADE_IN);
                else if (tick > WAIT_LIMIT) stop(mc);
            }
            case FADE_IN -> {
                // A normal ending through FADE_IN is the one stop call that sets no retrigger
                // cooldown.
                if (tick >= FADE_T) stop(mc);
            }
            default -> {}
        }

        if (phase != Phase.IDLE) {
            tickHunter(mc, player);
            CatScare.tick(mc);
        }
    }

    /**
     * Counts ticks while a request is queued and drops both requests after WAIT_LIMIT. A chase
     * starts as soon as the player is in the pipes; a resume additionally needs the player within
     * 0.8 of the stand spot.
     */
    private static void tickPending(class_310 mc, class_746 player, boolean inPipes) {
        if (++pendingTicks > WAIT_LIMIT) {
            pendingResume = false;
            pendingChase = false;
            return;
        }
        if (inPipes && room != null) {
            if (pendingChase) {
                pendingChase = false;
                // Chase starts skip the hunter and go straight to waiting for the corridor.
                begin(mc, player, false, false);
                go(Phase.TO_CORRIDOR);
            } else if (player.method_19538().method_1022(stand()) < 0.8) {
                pendingResume = false;
                begin(mc, player, true, false);
                resumed = true;
                go(Phase.BEHIND);
            }
        }
    }

    /**
     * Every guard must pass: a known room, no cooldown, no field_1755, none of the other
     * cinematics or haunts busy, no dossier entry 32, the player on the ground and in front of the
     * mirror.
     */
    private static void tryTrigger(class_310 mc, class_746 player) {
        if (room == null || retriggerCooldown > 0) return;
        if (mc.field_1755 != null || LostCinematic.isRunning()) return;
        if (DossierClient.has(32)) return;
        if (FallCinematic.isRunning()) return;
        if (JumpscareCinematic.isRunning()) return;
        if (CrawlerHaunt.isBusy()) return;
        if (CeilingCollapse.isBusy()) return;
        if (!player.method_24828()) return;
        if (!PipeMirror.inFrontOfMirror(room, player.method_19538())) return;
        begin(mc, player, true, false);
        go(Phase.APPROACH);
        Subtitles.think(class_1074.method_4662("unknown.mirror.back_of_head"));
    }

    /**
     * Resets the per-run state and claims a hunter if asked. It records the player's pose for
     * APPROACH and computes the behind camera. That camera sits 1.45 in X, 1.95 up and 2.5 in Z
     * from the stand spot and is aimed at the mirror centre, 1.4 above the stand height, on the
     * mirror plane.
     */
    private static void begin(class_310 mc, class_746 player, boolean withHunter, boolean retry) {
        mc.method_1507(null);
        CatScare.reset(mc);
        resumed = false;
        tick = 0;
        sceneTick = 0;
        backOff = 0;
        splat = 0;
        splatO = 0;
        ripShake = 0;
        maulHead = 0;
        hunterDown = false;
        hunter = withHunter ? HunterGuide.claimForScene(mc, retry) : null;
        if (hunter != null) {
            hunterPos = hunter.method_19538();
            hunterYaw = 180;
            hunterHeadYaw = 180;
            hunterPitch = 6;
        }
        driveFrom = player.method_19538();
        yawFrom = player.method_36454();
        pitchFrom = player.method_36455();
        class_243 stand = stand();
        behindPos = new class_243(stand.field_1352 + 1.45, stand.field_1351 + 1.95, stand.field_1350 + 2.5);
        class_243 target = new class_243(PipeMirror.centerX(room), stand.field_1351 + 1.4, PipeMirror.planeZ(room));
        class_243 d = target.method_1020(behindPos);
        // Converts the aim vector to game yaw and pitch in degrees, the same convention faceYaw
        // uses.
        behindYaw = (float) (class_3532.method_15349(d.field_1350, d.field_1352) * 57.2957763671875) - 90.0F;
        behindPitch = (float) (-class_3532.method_15349(d.field_1351,
                Math.sqrt(d.field_1352 * d.field_1352 + d.field_1350 * d.field_1350)) * 57.2957763671875);
    }

    /**
     * Every phase change goes through here so each phase's tick starts at 0.
     */
    private static void go(Phase next) {
        phase = next;
        tick = 0;
    }

    /**
     * Eases position, yaw and pitch over 24 ticks from the starting pose to the stand spot, facing
     * 180 with level pitch; the yaw delta is wrapped so the player turns the short way.
     */
    private static void tickApproach(class_746 player) {
        float s = smooth(clamp(tick / (float) APPROACH_T));
        float yaw = yawFrom + class_3532.method_15393(180 - yawFrom) * s;
        drive(player, driveFrom.method_35590(stand(), s), yaw, class_3532.method_16439(s, pitchFrom, 0));
        if (tick >= APPROACH_T) go(Phase.BEHIND);
    }

    /**
     * Reads the Q and E keys straight from the GLFW window, not through key bindings. Q wins if
     * both are down. A choice counts only after both keys were seen released and while field_1755
     * is null.
     */
    private static void tickChoice(class_310 mc, class_746 player) {
        drive(player, stand(), 180, 0);
        HeartbeatSound.tick();
        long window = mc.method_22683().method_4490();
        boolean q = class_3675.method_15987(window, GLFW.GLFW_KEY_Q);
        boolean e = class_3675.method_15987(window, GLFW.GLFW_KEY_E);
        if (q || e) {
            if (keysReleased && mc.field_1755 == null) {
                HeartbeatSound.stop();
                go(q ? Phase.Q_FRONT : Phase.E_FRONT);
            }
        } else {
            keysReleased = true;
        }
    }

    /**
     * Music starts on the first tick. The monster appears at tick 16 at X −5 and screams every 60
     * to 99 ticks. It catches the player when the lead drops below 2.2. Reaching X 108 whites out,
     * and more than 40 ticks outside the corridor ends the scene.
     */
    private static void tickChase(class_310 mc, class_746 player) {
        if (tick == 1) {
            music = new ChaseMusic();
            mc.method_1483().method_4873(music);
        }
        if (tick == 16) {
            monsterX = -5.0;
            monsterXPrev = monsterX;
            monsterAge = 0;
            spawnActor(mc, player, chasePos(), -90, 2.0F);
            scream(mc);
            nextScream = 60 + RANDOM.method_43048(40);
        }
        if (actor != null) {
            double gap = player.method_23317() - monsterX;
            float speed = Math.min(CHASE_MAX,
                    CHASE_BASE + (float) Math.max(0, gap - 10.0) * 0.07F);
            // The speed ramps from 40% on the monster's first tick to full after 14 ticks, so it
            // does not leap at full speed on spawn.
            speed *= clamp(monsterAge / 14.0F) * 0.6F + 0.4F;
            moveMonster(mc, player, speed);
            if (--nextScream <= 0) {
                scream(mc);
                nextScream = 60 + RANDOM.method_43048(40);
            }
            if (player.method_23317() - monsterX < CATCH_GAP) {
                caught(mc);
                return;
            }
        }
        // A dead player ends the scene here, before the finish-line and corridor checks.
        if (player.method_29504()) {
            stop(mc);
            return;
        }
        if (player.method_23317() >= 108.0) {
            go(Phase.WHITE_OUT);
            if (music != null) music.fade();
            return;
        }
        if (!PipeEscape.inCorridor(player.method_23317(), player.method_23318(), player.method_23321())) {
            if (++outsideTicks > 40) stop(mc);
        } else {
            outsideTicks = 0;
        }
    }

    /**
     * Saves the previous X before moving so rendering can interpolate; a footstep plays on every
     * third tick.
     */
    private static void moveMonster(class_310 mc, class_746 player, float speed) {
        monsterAge++;
        monsterXPrev = monsterX;
        monsterX += speed;
        placeActor(player, chasePos(), false);
        if (monsterAge % 3 == 0) {
            step(mc, chasePos(), 1.0F, 0.75F + RANDOM.method_43057() * 0.2F);
        }
    }

    private static class_243 chasePos() {
        // The chase runs along X at a fixed height of 4 and Z of 0.5 in world coordinates.
        return new class_243(monsterX, 4, 0.5);
    }

    /**
     * The monster is removed at the moment of capture and the chase music cut, with both screams
     * played over the smile screen.
     */
    private static void caught(class_310 mc) {
        removeActor(mc);
        if (music != null) {
            music.cut();
            music = null;
        }
        mc.method_1507(null);
        mc.method_1483().method_4873(class_1109.method_4757(PipeAmbience.SMILE_SCREAM, 1.0F, 1.0F));
        mc.method_1483()
                .method_4873(class_1109.method_4757(PipeAmbience.CRAWLER_SCREAM, 1.0F, 0.8F));
        go(Phase.CAUGHT);
    }

    /**
     * Stages the death scene around the player's X on the floor at height 4: the crawler 2.05
     * behind, the remains 2.7 ahead facing the other way, ten blood stains around floor(X) on that
     * floor, and a light block above when the spot passes method_26215. The first bite comes at
     * tick 14.
     */
    private static void startDevour(class_310 mc, class_746 player) {
        go(Phase.DEVOUR);
        devourX = player.method_23317();
        float floor = 4, mid = 0.5F;
        ChaseDeath.start(mc, devourX, floor, mid);
        maulHead = 1.0F;
        spawnActor(mc, player, devourPos(), -90, 0.25F);
        if (actor != null) actor.maul = 1.0F;
        layRemains(mc, new class_243(devourX + 2.7, floor, mid + 0.45), 90);
        class_2680 blood = UnknownMod.BLOOD.method_9564();
        int[][] spots = {{0, 0, 0}, {-1, 0, 0}, {1, 0, 3}, {0, -1, 1}, {2, 0, 0},
            {1, -1, 1}, {-1, 1, 3}, {0, 1, 1}, {-2, 0, 1}, {3, 1, 1}};
        for (int[] s : spots) {
            stain(mc, new class_2338(class_3532.method_15357(devourX) + s[0], 4, 0 + s[1]), blood.method_11657(
                    BloodBlock.VARIANT, s[2])
                    .method_11657(class_2383.field_11177,
                            class_2350.method_10139(RANDOM.method_43048(4))));
        }
        // The light is placed only when that block passes method_26215, and its position is kept
        // for unlight.
        class_2338 lamp = new class_2338(class_3532.method_15357(devourX) + 1, 6, 0);
        if (mc.field_1687.method_8320(lamp).method_26215()) {
            mc.field_1687.method_8652(lamp, class_2246.field_31037.method_9564()
                    .method_11657(class_6089.field_31187, 9), 18);
            devourLight = lamp;
        }
        nextRip = 14;
    }

    private static class_243 devourPos() {
        return new class_243(devourX - 2.05, 4, 0.5);
    }

    /**
     * Velocity is zeroed and pitch forced to −90 each tick, writing the previous pitch too, so
     * nothing interpolates the view away. Bites run until tick 152, growls come on ticks 13, 44,
     * 75 and so on, and blood rises every 5 ticks.
     */
    private static void tickDevour(class_310 mc, class_746 player) {
        player.method_18799(class_243.field_1353);
        player.method_36457(-90);
        player.field_6004 = -90;
        ChaseDeath.tick();
        if (actor != null) {
            actor.maul = 1.0F;
            maulHead = 1.0F;
            placeActor(player, devourPos().method_1031(-jerk, 0, 0), false);
        }
        if (tick >= nextRip && tick < 152) bite(mc);
        if (tick % 31 == 13 && actor != null) {
            sound(mc, actorPos().method_1031(0, 0.8, 0), class_3417.field_14575, 1.5F,
                    0.35F + RANDOM.method_43057() * 0.1F);
        }
        if (tick % 5 == 0) bloodBurst(mc, ChaseDeath.belly(), 1, 0.02);
        if (tick >= DEVOUR_T) {
            endDevour(mc);
            go(Phase.DEAD);
        }
    }

    /**
     * Each bite schedules the next 7 to 12 ticks later. One random roll r chooses extras: below
     * 0.5 adds one sound, above 0.7 another, and in between neither.
     */
    private static void bite(class_310 mc) {
        class_243 at = ChaseDeath.belly();
        if (actor != null) actor.tearAt = actor.field_6012;
        jerk = 0.22;
        ripShake = 0.6F;
        ChaseDeath.yank();
        nextRip = tick + 7 + RANDOM.method_43048(6);
        float r = RANDOM.method_43057();
        sound(mc, at, class_3417.field_20614, 1.5F, 0.4F + RANDOM.method_43057() * 0.15F);
        sound(mc, at, class_3417.field_21070, 1.3F, 0.5F + RANDOM.method_43057() * 0.2F);
        if (r < 0.5F) sound(mc, at, class_3417.field_15194, 1.2F, 0.5F + RANDOM.method_43057() * 0.2F);
        if (r > 0.7F) sound(mc, at, class_3417.field_21872, 1.3F, 0.5F + RANDOM.method_43057() * 0.15F);
        bloodBurst(mc, at, 10, 0.08);
    }

    /**
     * Clears everything DEVOUR created before DEAD starts; the stains stay until RESPAWN calls
     * unstain.
     */
    private static void endDevour(class_310 mc) {
        removeActor(mc);
        clearRemains(mc);
        ChaseDeath.stop(mc);
        unlight(mc);
    }

    /**
     * The light spot is reset only if it still holds the placed block type, so a block changed
     * since is left alone; the reference is dropped either way.
     */
    private static void unlight(class_310 mc) {
        if (devourLight != null && mc.field_1687 != null
                && mc.field_1687.method_8320(devourLight).method_27852(class_2246.field_31037)) {
            mc.field_1687.method_8652(devourLight, class_2246.field_10124.method_9564(), 18);
        }
        devourLight = null;
    }

    /**
     * The camera creeps from 1.9 to 1.35 blocks ahead of devourX over the whole phase, at a fixed
     * height of 5.55 and Z −1.9.
     */
    private static class_243 devourCamera(float partial) {
        float t = clamp((tick + partial) / (float) DEVOUR_T);
        return new class_243(devourX + class_3532.method_16439(t, 1.9F, 1.35F), 5.55, -1.9);
    }

    /**
     * At t = 30 the reveal fraction is (30 − 22)/16 = 0.5, so black is 1 − smooth(0.5) = 0.5; at t
     * = 161, (161 − 152)/18 = 0.5 gives black 0.5 on the way out.
     */
    private static void renderDevour(class_332 g, int w, int h, float t) {
        float black;
        if (t < DEVOUR_BLACK) black = 1.0F;
        else if (t < DEVOUR_BLACK + DEVOUR_REVEAL) black = 1.0F - smooth((t - DEVOUR_BLACK) / DEVOUR_REVEAL);
        else if (t > DEVOUR_T - DEVOUR_OUT) black = smooth(clamp((t - (DEVOUR_T - DEVOUR_OUT)) / DEVOUR_OUT));
        else black = 0;
        vignette(g, w, h, 0x200000, 0.85F);
        fill(g, w, h, 0x000000, black);
    }

    /**
     * Poses the player through the wake timeline: lying at pitch −80, standing to 0, looking down
     * to 55 and holding for the dust swings, then turning to yaw 180. After that the player steps
     * to the touch spot, the glass is touched at 219, and at 230 action 3 goes out and TO_SURFACE
     * starts.
     */
    private static void tickWake(class_310 mc, class_746 player) {
        class_243 stand = stand();
        class_243 pos = stand;
        float yaw;
        float pitch;
        if (tick < WAKE_RISE) {
            yaw = 0;
            pitch = -80;
        } else if (tick < WAKE_STOOD) {
            float u = smooth(clamp((tick - WAKE_RISE) / (float) (WAKE_STOOD - WAKE_RISE)));
            yaw = 0;
            pitch = class_3532.method_16439(u, -80, 0);
        } else if (tick < WAKE_LOOK) {
            yaw = 0;
            pitch = class_3532.method_16439(smooth((tick - WAKE_STOOD) / (float) (WAKE_LOOK - WAKE_STOOD)), 0, 55);
        } else if (tick < WAKE_DUST_END) {
            yaw = 0;
            pitch = 55;
        } else if (tick < WAKE_TURN_END) {
            float u = smooth((tick - WAKE_DUST_END) / (float) (WAKE_TURN_END - WAKE_DUST_END));
            yaw = 180 * u;
            pitch = class_3532.method_16439(u, 55, 2);
        } else {
            float u = smooth(clamp((tick - WAKE_TURN_END) / (float) (WAKE_STEP_END - WAKE_TURN_END)));
            pos = stand.method_35590(PipeMirror.touchSpot(room), u);
            yaw = 180;
            pitch = tick >= WAKE_STEP_END ? 8 : class_3532.method_16439(u, 2, 8);
        }
        drive(player, pos, yaw, pitch);
        // Plays once, 4 ticks after the rise begins, at the player.
        if (tick == WAKE_RISE + 4) {
            mc.field_1687.method_8486(
                    player.method_23317(), player.method_23318(), player.method_23321(),
                    class_3417.field_14581.comp_349(),
                    class_3419.field_15248, 0.7F, 0.8F, false);
        }
        for (int at : DUST_SWINGS) {
            if (tick == at) {
                player.method_6104(class_1268.field_5808);
                dust(mc, player);
            }
        }
        if (tick == WAKE_TOUCH) {
            player.method_6104(class_1268.field_5808);
            touchGlass(mc, player);
        }
        if (tick >= WAKE_END) {
            ClientPlayNetworking.send(new PipeActionPayload(3));
            go(Phase.TO_SURFACE);
        }
    }

    /**
     * Throws 10 particles 0.35 ahead of the player along their yaw; those at i = 0, 4 and 8 use
     * the first particle type, the other seven the second.
     */
    private static void dust(class_310 mc, class_746 player) {
        float r = player.method_36454() * 0.017453292F;
        double fx = -class_3532.method_15374(r) * 0.35;
        double fz = class_3532.method_15362(r) * 0.35;
        for (int i = 0; i < 10; i++) {
            double x = player.method_23317() + fx + RANDOM.method_43059() * 0.25;
            double y = player.method_23318() + 0.3 + RANDOM.method_43057() * 0.9;
            double z = player.method_23321() + fz + RANDOM.method_43059() * 0.25;
            mc.field_1687.method_8406(i % 4 == 0 ? class_2398.field_11203 : class_2398.field_23956, x, y, z,
                    RANDOM.method_43059() * 0.02, 0.01, RANDOM.method_43059() * 0.02);
        }
        mc.field_1687.method_8486(
                player.method_23317(), player.method_23318() + 1, player.method_23321(), class_3417.field_43155,
                class_3419.field_15248, 0.8F, 0.9F + RANDOM.method_43057() * 0.3F, false);
    }

    private static void touchGlass(class_310 mc, class_746 player) {
        mc.method_1483()
                .method_4873(class_1109.method_4757(class_3417.field_26980, 1.0F, 0.7F));
        mc.method_1483()
                .method_4873(class_1109.method_4757(class_3417.field_14583, 0.6F, 0.9F));
    }

    private static void slamGlass(class_310 mc) {
        mc.method_1483()
                .method_4873(class_1109.method_4757(class_3417.field_14562, 0.9F, 0.6F));
        mc.method_1483()
                .method_4873(class_1109.method_4757(class_3417.field_14583, 1.0F, 0.6F));
        mc.method_1483()
                .method_4873(class_1109.method_4757(class_3417.field_26980, 1.0F, 0.7F));
    }

    /**
     * Zeroes velocity, teleports the player and writes the yaw to the main setter and two further
     * yaw setters as well, so every rotation the player has matches the scripted one on the same
     * tick.
     */
    private static void drive(class_746 player, class_243 pos, float yaw, float pitch) {
        player.method_18799(class_243.field_1353);
        player.method_5814(pos.field_1352, pos.field_1351, pos.field_1350);
        player.method_36456(yaw);
        player.method_36457(pitch);
        player.method_5847(yaw);
        player.method_5636(yaw);
    }

    private static class_243 stand() {
        return PipeMirror.standSpot(room);
    }

    /**
     * Replaces any previous crawler and gives the new one the fixed ACTOR_ID. It is snap-placed
     * before being added to the world so it does not slide in from the origin. A clue is recorded
     * when dossier entry 16 is missing.
     */
    private static void spawnActor(class_310 mc, class_746 player, class_243 pos, float yaw, float gait) {
        removeActor(mc);
        CrawlerEntity entity = UnknownMod.CRAWLER.method_5883(mc.field_1687);
        // If the entity type returns null, no crawler exists and every actor-dependent step is
        // skipped.
        if (entity == null) return;
        entity.method_5838(ACTOR_ID);
        entity.method_5875(true);
        entity.method_5977(true);
        entity.method_5803(true);
        entity.gait = gait;
        actor = entity;
        actorYaw = yaw;
        placeActor(player, pos, true);
        mc.field_1687.method_53875(entity);
        if (!DossierClient.has(16)) {
            ClientPlayNetworking.send(new RecordCluePayload("crawler"));
        }
    }

    /**
     * Any gait above 1 also zeroes creep, which the rush and maul do with 2.2.
     */
    private static void gait(float value) {
        if (actor != null) {
            actor.gait = value;
            if (value > 1) actor.creep = 0;
        }
    }

    /**
     * Restarts the crawl cycle from zero so the creep animation begins from the same pose on each
     * spawn.
     */
    private static void creep(float amount) {
        if (actor != null) {
            actor.creep = amount;
            actor.creepPhase = 0;
            actor.creepPhaseO = 0;
        }
    }

    /**
     * Copying the phase into its previous value stops the crawl animation from interpolating;
     * re-placing at the same spot still updates the head aim at the player.
     */
    private static void holdStill(class_746 player) {
        if (actor != null) {
            actor.creepPhaseO = actor.creepPhase;
            placeActor(player, actorPos(), false);
        }
    }

    private static class_243 actorPos() {
        return actor == null ? class_243.field_1353 : actor.method_19538();
    }

    /**
     * Crawls the crawler toward negative Z until stopZ, with speed pulsing between 0.3 and 1.7
     * times the base over the crawl cycle. The step never overshoots. The result is the arrival
     * state before this call's move, so the call that reaches stopZ returns false and the next
     * returns true.
     */
    private static boolean walkIn(class_310 mc, class_746 player, double stopZ, float speed) {
        if (actor == null) return true;
        class_243 pos = actorPos();
        boolean arrived = pos.field_1350 <= stopZ;
        double moved = 0;
        if (!arrived) {
            float c = actor.creepPhase;
            // speed pulses with the crawl cycle
            float pull = 1.0F + 0.7F
                            * class_3532.method_15362(25.132742F * (c - CREEP_PULL));
            // With base 0.055 and the pulse at its peak, a step is at most 0.0935, or less if
            // fewer blocks remain.
            moved = Math.min(speed * pull, pos.field_1350 - stopZ);
        }
        class_243 next = new class_243(pos.field_1352, pos.field_1351, pos.field_1350 - moved);
        actorYaw = 180;
        placeActor(player, next, false);
        float before = actor.creepPhase;
        actor.creepPhaseO = before;
        // Advancing the phase by distance keeps the limbs matched to ground covered, so a stalled
        // crawler also stops animating.
        actor.creepPhase = before + (float) moved * CREEP_PER_BLOCK;
        // A footstep plays when a limb's wrapped phase crosses 0.3 during this step; the first two
        // limbs are louder.
        for (int i = 0; i < 4; i++) {
            float u0 = class_3532.method_22450(before + CrawlerModel.CREEP_OFFSETS[i]);
            float u1 = u0 + (actor.creepPhase - before);
            if (u0 < 0.3F && u1 >= 0.3F) {
                boolean front = i < 2;
                step(mc, next, front ? 0.85F : 0.55F, 0.55F + RANDOM.method_43057() * 0.1F);
            }
        }
        return arrived;
    }

    /**
     * Steps the crawler horizontally toward the player by up to speed, turns it to face the
     * player, plays a footstep each tick and returns the distance left after the step.
     */
    private static double rushAt(class_310 mc, class_746 player, float speed) {
        if (actor == null) return 0;
        class_243 pos = actorPos();
        class_243 to = new class_243(player.method_23317() - pos.field_1352, 0, player.method_23321() - pos.field_1350);
        double len = to.method_1033();
        class_243 next = len <= speed ? pos.method_1019(to) : pos.method_1019(to.method_1021(speed / len));
        actorYaw = (float) (class_3532.method_15349(to.field_1350, to.field_1352) * 57.2957763671875) - 90.0F;
        placeActor(player, next, false);
        step(mc, next, 1.0F, 0.85F + RANDOM.method_43057() * 0.25F);
        return Math.max(0, len - speed);
    }

    /**
     * snap writes the new position into both previous-position field sets so the crawler
     * teleports. Without snap, the previous fields get the current position and the renderer
     * interpolates from there. Head yaw aims at the player but stays within 100 degrees of the
     * body.
     */
    private static void placeActor(class_746 player, class_243 pos, boolean snap) {
        CrawlerEntity e = actor;
        if (e == null) return;
        double ox = snap ? pos.field_1352 : e.method_23317();
        double oy = snap ? pos.field_1351 : e.method_23318();
        double oz = snap ? pos.field_1350 : e.method_23321();
        e.field_6014 = ox;
        e.field_6036 = oy;
        e.field_5969 = oz;
        e.field_6038 = ox;
        e.field_5971 = oy;
        e.field_5989 = oz;
        e.method_5814(pos.field_1352, pos.field_1351, pos.field_1350);
        e.method_18799(class_243.field_1353);
        double dx = player.method_23317() - pos.field_1352;
        double dz = player.method_23321() - pos.field_1350;
        float headYaw = (float) (class_3532.method_15349(dz, dx) * 57.2957763671875) - 90.0F;
        headYaw = actorYaw + class_3532.method_15363(class_3532.method_15393(headYaw - actorYaw), -100, 100);
        // Pitch aims at the player's eyes from a point 1.4 above the crawler's feet.
        double dy = player.method_23320() - (pos.field_1351 + 1.4);
        float pitch = (float) (-class_3532.method_15349(dy, Math.sqrt(dx * dx + dz * dz)) * 57.2957763671875);
        // During the maul the head blends toward the body yaw and a steep 55-degree pitch, so it
        // looks down at the body it tears rather than at the player.
        if (maulHead > 0) {
            headYaw = class_3532.method_16439(maulHead, headYaw, actorYaw);
            pitch = class_3532.method_16439(maulHead, pitch, 55);
        }
        e.field_5982 = snap ? actorYaw : e.method_36454();
        e.method_36456(actorYaw);
        e.field_6220 = e.field_5982;
        e.method_5636(actorYaw);
        e.field_6259 = snap ? headYaw : e.method_5791();
        e.method_5847(headYaw);
        e.field_6004 = snap ? pitch : e.method_36455();
        e.method_36457(pitch);
    }

    /**
     * Removes the crawler from the client world by id; the reference is cleared even when there is
     * no world to remove it from.
     */
    private static void removeActor(class_310 mc) {
        if (actor != null && mc.field_1687 != null) {
            mc.field_1687.method_2945(actor.method_5628(), class_1297.class_5529.field_26999);
        }
        actor = null;
    }

    private static void scream(class_310 mc) {
        if (actor == null) return;
        mc.field_1687.method_8486(
                actor.method_23317(), actor.method_23318() + 1, actor.method_23321(), PipeAmbience.CRAWLER_SCREAM,
                class_3419.field_15251, 2.5F, 0.9F + RANDOM.method_43057() * 0.2F, false);
    }

    /**
     * Inside the mirror room, which is within 6 blocks of the centre X, past the plane, less than
     * 6 blocks past the room origin in Z and within 2 of the floor height, steps use one sound.
     * Elsewhere a 1-in-3 roll picks one of two others.
     */
    private static void step(class_310 mc, class_243 pos, float volume, float pitch) {
        boolean wood = room != null
                && Math.abs(pos.field_1352 - PipeMirror.centerX(room)) < 6
                && pos.field_1350 > PipeMirror.planeZ(room)
                && pos.field_1350 < room.method_10260() + 6
                && Math.abs(pos.field_1351 - room.method_10264()) < 2;
        class_3414 sound = wood
                ? class_3417.field_15053
                : RANDOM.method_43048(3) == 0 ? class_3417.field_46939 : class_3417.field_26961;
        mc.field_1687.method_8486(pos.field_1352, pos.field_1351, pos.field_1350, sound, class_3419.field_15251,
                volume, pitch, false);
    }

    /**
     * Removes both entities, the chase death, the light, the hunter claim, the sounds and the
     * heartbeat. The stained map is emptied without writing the saved blocks back. Any ending
     * other than from FADE_IN counts as aborted and blocks a retrigger for WAIT_LIMIT ticks.
     */
    private static void stop(class_310 mc) {
        boolean aborted = phase != Phase.FADE_IN;
        removeActor(mc);
        CatScare.reset(mc);
        clearRemains(mc);
        ChaseDeath.stop(mc);
        unlight(mc);
        if (hunter != null) {
            HunterGuide.endScene(mc, hunterDown);
            hunter = null;
        }
        splat = 0;
        splatO = 0;
        stained.clear();
        if (scrape != null) {
            scrape.cut();
            scrape = null;
        }
        if (music != null) {
            music.cut();
            music = null;
        }
        HeartbeatSound.stop();
        phase = Phase.IDLE;
        tick = 0;
        if (aborted) retriggerCooldown = WAIT_LIMIT;
    }

    /**
     * Where the hunter stands guard beside the room origin: 0.8 toward positive Z on the Q branch,
     * 0.2 toward negative Z on the E branch.
     */
    private static class_243 guard(boolean qPath) {
        return new class_243(room.method_10263() - 0.4, room.method_10264(), room.method_10260() + (qPath ? 0.8 : -0.2));
    }

    /**
     * Drops the hunter if his entity was removed elsewhere. Otherwise it turns, walks and aims him
     * by phase and places him each tick. The maul phases return early because tickMaul places him
     * itself. His stride fades out on ticks he does not move.
     */
    private static void tickHunter(class_310 mc, class_746 player) {
        if (hunter == null) return;
        if (hunter.method_31481()) {
            hunter = null;
            return;
        }
        boolean moving = false;
        switch (phase) {
            case APPROACH, BEHIND, CHOICE, Q_FRONT, E_FRONT -> {
                hunterYaw = rotlerp(hunterYaw, 180, 6);
                lookHunter(player.method_33571(), 6);
            }
            case Q_TURN -> {
                class_243 c = crawlerHead();
                hunterYaw = rotlerp(hunterYaw, faceYaw(hunterPos, c), 9);
                lookHunter(c, 12);
            }
            case Q_ENTER, Q_HOLD -> {
                class_243 c = crawlerHead();
                // During the first 6 ticks of Q_ENTER the hunter only turns toward the crawler;
                // after that he walks to his guard spot.
                if (phase == Phase.Q_HOLD || tick > 6) {
                    moving = walkHunter(mc, guard(true), c);
                } else {
                    hunterYaw = rotlerp(hunterYaw, faceYaw(hunterPos, c), 9);
                }
                lookHunter(c, 12);
                // His arms rise toward reach 0.8 at 0.03 per tick from tick 25 of Q_ENTER onward.
                if (phase == Phase.Q_HOLD || tick > TURN_T + 4) {
                    hunter.cinematicReach = approach(hunter.cinematicReach, 0.8F, 0.03F);
                }
                // Said once, at tick 30 of Q_ENTER.
                if (phase == Phase.Q_ENTER && tick == TURN_T + 10) {
                    Subtitles.say(class_1074.method_4662("unknown.mirror.there_you_are"));
                }
            }
            case Q_MAUL, E_MAUL -> {
                return;
            }
            case E_WALK, E_HOLD, E_LOOK -> {
                class_243 c = crawlerHead();
                boolean walking = phase == Phase.E_WALK;
                // In E_WALK he watches the player until tick 8, then turns toward the crawler,
                // starts walking after tick 18 and raises his arms after tick 34.
                if (!walking || tick > 18) {
                    moving = walkHunter(mc, guard(false), c);
                } else if (tick > 8) {
                    hunterYaw = rotlerp(hunterYaw, faceYaw(hunterPos, c), 9);
                }
                lookHunter(tick > 8 || !walking ? c : player.method_33571(), 12);
                if (!walking || tick > 34) {
                    hunter.cinematicReach = approach(hunter.cinematicReach, 0.8F, 0.03F);
                }
                if (phase == Phase.E_WALK && tick == 40) {
                    Subtitles.say(class_1074.method_4662("unknown.mirror.there_you_are"));
                }
            }
            default -> {}
        }
        if (!moving) hunter.walkAmount = approach(hunter.walkAmount, 0, 0.25F);
        HunterGuide.place(hunter, hunterPos, hunterYaw, hunterHeadYaw, hunterPitch, false);
    }

    /**
     * Moves the hunter up to 0.07 blocks per tick toward the target on the flat, snapping his
     * height to the ground, and returns whether he moved. Within 0.02 of the target he only turns
     * to face the given point.
     */
    private static boolean walkHunter(class_310 mc, class_243 target, class_243 face) {
        class_243 to = new class_243(target.field_1352 - hunterPos.field_1352, 0, target.field_1350 - hunterPos.field_1350);
        double len = to.method_1033();
        if (len < 0.02) {
            hunterYaw = rotlerp(hunterYaw, faceYaw(hunterPos, face), 9);
            return false;
        }
        double step = Math.min(HUNTER_WALK, len);
        class_243 next = hunterPos.method_1019(to.method_1021(step / len));
        hunterPos = new class_243(
                next.field_1352,
                HunterGuide.groundY(mc, next.field_1352, room.method_10264(), next.field_1350),
                next.field_1350);
        hunterYaw = rotlerp(hunterYaw, yawOf(to), 12);
        hunter.walkPos += (float) step * 4.0F;
        // Stride strength follows step length, so a full 0.07 step gives 0.56, eased by 0.25 per
        // tick.
        hunter.walkAmount = approach(hunter.walkAmount, Math.min(1.0F, (float) step * 8.0F), 0.25F);
        if (sceneTick % 9 == 0) {
            mc.field_1687.method_8486(
                    hunterPos.field_1352, hunterPos.field_1351, hunterPos.field_1350, class_3417.field_15053,
                    class_3419.field_15254, 0.35F, 0.6F + RANDOM.method_43057() * 0.1F, false);
        }
        return true;
    }

    /**
     * The head turns at most 75 degrees away from the body, at most maxTurn degrees per tick, and
     * pitches between −30 and 45 from an eye height of 2.2.
     */
    private static void lookHunter(class_243 target, float maxTurn) {
        float want = faceYaw(hunterPos, target);
        float rel = class_3532.method_15363(class_3532.method_15393(want - hunterYaw), -75, 75);
        hunterHeadYaw = rotlerp(hunterHeadYaw, hunterYaw + rel, maxTurn);
        double dy = target.field_1351 - (hunterPos.field_1351 + 2.2);
        double flat = Math.sqrt(class_3532.method_33723(target.field_1352 - hunterPos.field_1352)
                + class_3532.method_33723(target.field_1350 - hunterPos.field_1350));
        hunterPitch = class_3532.method_15363(
                (float) (-class_3532.method_15349(dy, flat) * 57.2957763671875), -30, 45);
    }

    /**
     * A point 1.6 ahead of the crawler along its yaw and 0.9 up; with no crawler, 0.8 above the
     * outer door.
     */
    private static class_243 crawlerHead() {
        if (actor == null) return PipeMirror.doorOutside(room).method_1031(0, 0.8, 0);
        float r = actorYaw * 0.017453292F;
        return actor.method_19538().method_1031(-class_3532.method_15374(r) * 1.6, 0.9, class_3532.method_15362(r) * 1.6);
    }

    /**
     * Standing (fallen 0) the chest is 1.6 above the feet; fully fallen it is 0.45 above and 1.3
     * toward negative Z. With no hunter the fallen pose is used.
     */
    private static class_243 hunterChest() {
        float f = hunter == null ? 1.0F : hunter.fallen;
        return new class_243(
                hunterPos.field_1352,
                hunterPos.field_1351 + class_3532.method_16436(f, 1.6, 0.45),
                hunterPos.field_1350 - 1.3 * f);
    }

    /**
     * Lays the body where the maul left it: guard spot of the Q branch with the feet 0.5 toward
     * negative Z, the same as fall 1 in tickMaul.
     */
    private static void layRemains(class_310 mc) {
        if (room == null) return;
        class_243 guard = guard(true);
        double feetZ = guard.field_1350 - 0.5;
        layRemains(mc, new class_243(guard.field_1352,
                HunterGuide.groundY(mc, guard.field_1352, room.method_10264(), feetZ), feetZ), 0);
    }

    /**
     * Spawns a still, fallen body with the fixed REMAINS_ID, replacing any earlier one. Head yaw
     * 38 off the body and pitch −10 match the hunter's last maul pose.
     */
    private static void layRemains(class_310 mc, class_243 at, float yaw) {
        clearRemains(mc);
        UnknownEntity e = UnknownMod.UNKNOWN_ENTITY.method_5883(mc.field_1687);
        if (e == null) return;
        e.method_5838(REMAINS_ID);
        e.cinematic = true;
        e.calm = true;
        e.scriptedWalk = true;
        e.remains = true;
        e.fallen = 1.0F;
        e.fallenO = 1.0F;
        e.method_5875(true);
        e.method_5977(true);
        e.method_5803(true);
        HunterGuide.place(e, at, yaw, yaw + 38, -10, true);
        mc.field_1687.method_53875(e);
        remains = e;
    }

    private static void clearRemains(class_310 mc) {
        if (remains != null && mc.field_1687 != null) {
            mc.field_1687.method_2945(remains.method_5628(), class_1297.class_5529.field_26999);
        }
        remains = null;
    }

    public static boolean mirrorShowsFace() {
        return phase == Phase.WAKE;
    }

    /**
     * Ends the hunter's scene marked as dead, unlike stop, which passes whether the maul landed.
     */
    private static void killHunter(class_310 mc) {
        if (hunter != null) {
            HunterGuide.endScene(mc, true);
            hunter = null;
        }
    }

    /**
     * Rush resets the maul pose so the crawler's head faces the player again.
     */
    private static void startRush(class_310 mc, Phase next) {
        go(next);
        CatScare.scare(mc, room);
        gait(2.2F);
        maulHead = 0;
        if (actor != null) actor.maul = 0;
        mc.method_1483().method_4873(class_1109.method_4757(PipeAmbience.MIRROR_RUSH, 1.0F, 1.0F));
    }

    /**
     * Records where the crawler starts its lunge and schedules the first rip at tick 10.
     */
    private static void startMaul(class_310 mc, Phase next) {
        go(next);
        CatScare.scare(mc, room);
        maulFrom = actorPos();
        ripCount = 0;
        nextRip = MAUL_RIP_FROM;
        gait(2.2F);
        Subtitles.clear();
        if (actor != null) {
            mc.field_1687.method_8486(
                    actor.method_23317(), actor.method_23318() + 1, actor.method_23321(), PipeAmbience.CRAWLER_SCREAM,
                    class_3419.field_15251, 3.0F, 0.8F, false);
        }
    }

    /**
     * Every tick of the maul the hunter is posed falling between ticks 5 and 12, gripping until 34
     * and then releasing, his head thrashing until 42 and then fixed at 38 degrees. Over the first
     * 5 ticks the crawler lunges from maulFrom onto a pin point 0.45 in Z past his feet, pushed
     * further by jerk. Timed sounds, stains and blood follow.
     */
    private static void tickMaul(class_310 mc, class_746 player, boolean qPath) {
        if (actor == null || hunter == null) return;

        class_243 guard = guard(qPath);
        float fall = smooth(clamp((tick - MAUL_HIT) / 7.0F));
        double feetZ = guard.field_1350 - 0.5 * fall;
        hunterPos = new class_243(
                guard.field_1352,
                HunterGuide.groundY(mc, guard.field_1352, room.method_10264(), feetZ),
                feetZ);
        hunter.fallen = fall;
        hunter.cinematicReach = tick < MAUL_GRAPPLE_END
                ? approach(hunter.cinematicReach, 1.0F, 0.30F)
                : approach(hunter.cinematicReach, 0.0F, 0.07F);
        hunter.walkAmount = approach(hunter.walkAmount, 0, 0.3F);
        hunterYaw = rotlerp(hunterYaw, 0, 14);
        hunterHeadYaw = hunterYaw
                + (tick < MAUL_DEATH ? 25.0F * class_3532.method_15374(tick * 0.9F) : 38.0F);
        hunterPitch = -10.0F;
        HunterGuide.place(hunter, hunterPos, hunterYaw, hunterHeadYaw, hunterPitch, false);

        class_243 pin = new class_243(hunterPos.field_1352, actorPos().field_1351, hunterPos.field_1350 + 0.45 + jerk);
        class_243 at = tick <= MAUL_HIT
                ? maulFrom.method_35590(pin, smooth(tick / (float) MAUL_HIT))
                : pin;
        // The maul pose stays off during the lunge, rises by 0.25 per tick while ripping, and
        // settles at 0.4 afterward.
        if (tick < MAUL_HIT) actor.maul = 0;
        else if (tick < MAUL_RIP_TO) actor.maul = approach(actor.maul, 1.0F, 0.25F);
        else actor.maul = approach(actor.maul, 0.4F, 0.03F);
        maulHead = actor.maul;
        actorYaw = 180;
        placeActor(player, at, false);

        class_243 chest = hunterChest();

        // The impact tick: the hunter counts as down, the gait slows and the first stain at
        // BLOOD_SPOTS[0] is placed.
        if (tick == MAUL_HIT) {
            gait(0.25F);
            hunterDown = true;
            sound(mc, hunterPos, PipeAmbience.BODY_FALL, 1.5F, 0.8F);
            sound(mc, chest, class_3417.field_15115, 1.4F, 0.55F);
            sound(mc, chest, class_3417.field_21872, 1.3F, 0.6F);
            bloodBurst(mc, chest, 30, 0.14);
            ripShake = 1.0F;
            bleed(mc, 0);
        }
        // Rips happen from tick 10 to 68, each no earlier than nextRip.
        if (tick >= MAUL_RIP_FROM && tick <= MAUL_RIP_TO && tick >= nextRip) rip(mc, chest, qPath);
        if (tick > MAUL_HIT && tick < MAUL_RIP_TO && tick % 17 == 0) {
            sound(mc, actorPos().method_1031(0, 0.8, 0), class_3417.field_14575, 1.6F,
                    0.4F + RANDOM.method_43057() * 0.1F);
        }
        if (tick == 24) {
            sound(mc, chest, class_3417.field_15115, 1.2F, 0.5F);
        }
        if (tick == MAUL_DEATH) {
            sound(mc, chest, class_3417.field_14904, 1.3F, 0.6F);
        }
        // At tick 54 a sound and a rising puff of particles come from the chest.
        if (tick == MAUL_RIP_TO - 14) {
            sound(mc, chest, class_3417.field_23060.comp_349(), 1.4F, 0.5F);
            for (int i = 0; i < 10; i++) {
                mc.field_1687.method_8406(class_2398.field_23114,
                        chest.field_1352 + RANDOM.method_43059() * 0.3,
                        chest.field_1351 + 0.2,
                        chest.field_1350 + RANDOM.method_43059() * 0.5,
                        0, 0.05 + RANDOM.method_43057() * 0.04, 0);
            }
        }
        if (tick > MAUL_HIT && tick % 2 == 0) bloodBurst(mc, chest, 2, 0.03);
    }

    /**
     * The maul pose fades at 0.06 per tick while the crawler holds still, growls once at tick 5
     * and the hunter's chest bleeds every third tick.
     */
    private static void tickStare(class_310 mc, class_746 player) {
        if (actor == null) return;
        actor.maul = approach(actor.maul, 0, 0.06F);
        maulHead = actor.maul;
        gait(0.08F);
        holdStill(player);
        if (tick == 5) sound(mc, actorPos().method_1031(0, 0.8, 0), class_3417.field_14575, 2.0F, 0.35F);
        if (tick % 3 == 0 && hunter != null) bloodBurst(mc, hunterChest(), 1, 0.02);
    }

    /**
     * Each rip schedules the next 5 to 8 ticks later and stains the spot matching the new rip
     * count. On the Q branch the 2nd and 6th rips throw blood on the screen.
     */
    private static void rip(class_310 mc, class_243 at, boolean qPath) {
        actor.tearAt = actor.field_6012;
        jerk = 0.28;
        ripShake = 1.0F;
        ripCount++;
        nextRip = tick + 5 + RANDOM.method_43048(4);
        float r = RANDOM.method_43057();
        sound(mc, at, class_3417.field_21070, 1.5F, 0.5F + RANDOM.method_43057() * 0.2F);
        sound(mc, at, class_3417.field_15194, 1.3F, 0.5F + RANDOM.method_43057() * 0.25F);
        if (r < 0.65F) sound(mc, at, class_3417.field_20614, 1.4F, 0.45F + RANDOM.method_43057() * 0.15F);
        if (r < 0.35F) sound(mc, at, class_3417.field_21872, 1.4F, 0.5F + RANDOM.method_43057() * 0.15F);
        else if (r > 0.75F) sound(mc, at, class_3417.field_37329, 1.3F, 0.6F);
        if (RANDOM.method_43048(3) == 0) sound(mc, at, class_3417.field_14729, 1.1F, 0.55F);
        bloodBurst(mc, at, 16, 0.12);
        if (ripCount < BLOOD_SPOTS.length) bleed(mc, ripCount);
        if (qPath && (ripCount == 2 || ripCount == 6)) {
            splat = 1.0F;
            splatO = 1.0F;
        }
    }

    /**
     * Places a stain at a BLOOD_SPOTS offset from the guard spot on the room floor height. The
     * branch is taken from the phase, so it matches guard's offset for Q or E. A matching stain
     * goes at the mirrored Z when PipeMirror reports a copy there.
     */
    private static void bleed(class_310 mc, int index) {
        int[] spot = BLOOD_SPOTS[index];
        boolean qPath = phase == Phase.Q_MAUL;
        class_243 g = guard(qPath);
        class_2338 at = new class_2338(
                class_3532.method_15357(g.field_1352) + spot[0],
                room.method_10264(),
                class_3532.method_15357(g.field_1350 - 0.5) + spot[1]);
        class_2680 blood = UnknownMod.BLOOD.method_9564()
                .method_11657(BloodBlock.VARIANT, spot[2])
                .method_11657(class_2383.field_11177,
                        class_2350.method_10139(RANDOM.method_43048(4)));
        stain(mc, at, blood);
        if (PipeMirror.hasCopy(room, at.method_10260())) {
            stain(mc, new class_2338(at.method_10263(), at.method_10264(), PipeMirror.copyZ(at.method_10260())), blood);
        }
    }

    /**
     * Writes blood only where the block passes method_26215, carries tag field_15479 or is already
     * blood, and only over a block that fails that check. putIfAbsent keeps the first state seen,
     * so re-staining blood does not overwrite it with blood.
     */
    private static void stain(class_310 mc, class_2338 at, class_2680 blood) {
        class_2680 was = mc.field_1687.method_8320(at);
        if (!was.method_26215() && !was.method_26164(class_3481.field_15479) && !was.method_27852(UnknownMod.BLOOD)) {
            return;
        }
        if (mc.field_1687.method_8320(at.method_10074()).method_26215()) return;
        stained.putIfAbsent(at.method_10062(), was);
        mc.field_1687.method_8652(at, blood, 18);
    }

    /**
     * Restores only positions that still hold blood, so blocks changed since staining are left as
     * they are, then forgets all entries.
     */
    private static void unstain(class_310 mc) {
        for (var entry : stained.entrySet()) {
            if (mc.field_1687.method_8320(entry.getKey()).method_27852(UnknownMod.BLOOD)) {
                mc.field_1687.method_8652(entry.getKey(), entry.getValue(), 18);
            }
        }
        stained.clear();
    }

    /**
     * Cycles three particle types and scatters them around the point; vertical speed is 0.08 plus
     * up to twice the force, so bursts always lift.
     */
    private static void bloodBurst(class_310 mc, class_243 at, int count, double force) {
        class_2394 dust = new class_2390(new Vector3f(0.45F, 0.0F, 0.02F), 1.4F);
        class_2394 chunk = new class_2388(class_2398.field_11217, class_2246.field_10002.method_9564());
        class_2394 flesh = new class_2388(class_2398.field_11217, class_2246.field_10541.method_9564());
        for (int i = 0; i < count; i++) {
            var p = i % 3 == 0 ? dust : i % 3 == 1 ? chunk : flesh;
            mc.field_1687.method_8406(p,
                    at.field_1352 + RANDOM.method_43059() * 0.2, at.field_1351 + RANDOM.method_43057() * 0.3,
                    at.field_1350 + RANDOM.method_43059() * 0.2,
                    RANDOM.method_43059() * force,
                    0.08 + RANDOM.method_43057() * force * 2.0,
                    RANDOM.method_43059() * force);
        }
    }

    private static void sound(class_310 mc, class_243 at, class_3414 sound, float volume, float pitch) {
        mc.field_1687.method_8486(at.field_1352, at.field_1351, at.field_1350, sound, class_3419.field_15251,
                volume, pitch, false);
    }

    /**
     * Game yaw from one point to another, in degrees; rotlerp and lookHunter build on this
     * convention.
     */
    private static float faceYaw(class_243 from, class_243 to) {
        return (float) (class_3532.method_15349(to.field_1350 - from.field_1350, to.field_1352 - from.field_1352)
                * 57.2957763671875) - 90.0F;
    }

    private static float yawOf(class_243 dir) {
        return (float) (class_3532.method_15349(dir.field_1350, dir.field_1352) * 57.2957763671875) - 90.0F;
    }

    /**
     * Turns at most max degrees the short way; from 170 toward −170 with max 9, the wrapped
     * difference 20 is clamped to 9, giving 179.
     */
    private static float rotlerp(float from, float to, float max) {
        return from + class_3532.method_15363(class_3532.method_15393(to - from), -max, max);
    }

    /**
     * Moves from toward to by at most step without passing it.
     */
    private static float approach(float from, float to, float step) {
        return from < to ? Math.min(to, from + step) : Math.max(to, from - step);
    }

    /**
     * Draws the eyes overlay first, then the phase overlay on top.
     */
    private static void render(class_332 g, float partial) {
        if (phase == Phase.IDLE) return;
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) return;
        int w = mc.method_22683().method_4486();
        int h = mc.method_22683().method_4502();
        float t = tick + partial;

        float eyes = eyesAmount(partial);
        if (eyes > 0.01F) renderItsEyes(g, w, h, eyes);

        switch (phase) {
            case BEHIND -> {
                // Resumed runs fade in from black over 24 ticks; fresh runs start clear.
                if (resumed) fill(g, w, h, 0x000000, 1.0F - clamp(t / 24.0F));
            }
            case CHOICE -> drawChoice(g, mc.field_1772, w, h, clamp(t / FRONT_T));
            case Q_ENTER, Q_HOLD -> vignette(g, w, h, 0x000000, 0.5F);
            case Q_MAUL, Q_STARE -> {
                vignette(g, w, h, 0x300000, 0.7F + 0.3F * ripShake);
                drawSplat(g, w, h, partial);
            }
            case Q_RUSH -> {
                vignette(g, w, h, 0x200000, 0.8F);
                drawSplat(g, w, h, partial);
            }
            case SCREAMER, CAUGHT -> drawSmile(g, w, h, t);
            case TO_CORRIDOR -> fill(g, w, h, 0x000000, 1.0F);
            case CHASE -> renderChase(g, mc, w, h, t, partial);
            case DEVOUR -> renderDevour(g, w, h, t);
            case DEAD -> renderDeath(g, mc.field_1772, w, h, t, partial);
            case RESPAWN -> renderDeath(g, mc.field_1772, w, h, DEAD_T + t, partial);
            case WHITE_OUT -> fill(g, w, h, 0xFFFFFF, smooth(clamp(t / WHITE_T)));
            case TO_MIRROR, TO_SURFACE -> fill(g, w, h, 0xFFFFFF, 1.0F);
            case WAKE -> renderWake(g, w, h, t);
            case E_MAUL, E_STARE -> vignette(g, w, h, 0x100000, 0.55F + 0.3F * ripShake);
            case FLASH -> fill(g, w, h, 0xFFFFFF, clamp(t / FLASH_T));
            case FADE_IN -> fill(g, w, h, 0xFFFFFF, 1.0F - smooth(clamp(t / FADE_T)));
            default -> {}
        }
    }

    /**
     * Darkens and tints the view, then frames it with a top beam h/12 tall, a bottom beam half
     * that and side posts w/18 wide.
     */
    private static void renderItsEyes(class_332 g, int w, int h, float a) {
        vignette(g, w, h, 0x000000, 0.6F * a);
        fill(g, w, h, 0x1A0000, 0.12F * a);

        // wooden frame of the mirror seen from the other side
        int wood = argb(0x2A1C10, a);
        int beam = h / 12;
        int post = w / 18;
        g.method_25294(0, 0, w, beam, wood);
        g.method_25294(0, h - beam / 2, w, h, wood);
        g.method_25294(0, beam, post, h - beam / 2, wood);
        g.method_25294(w - post, beam, w, h - beam / 2, wood);
    }

    /**
     * Red vignette as the monster closes, from nothing at a 9-block gap to full at 2. The screen
     * whitens as the player nears X 108, reaching 0.35 at the end with the square giving a late
     * rise. A fade from black runs over 20 ticks, and a wobbling 4× "run" caption shows between
     * ticks 4 and 50.
     */
    private static void renderChase(class_332 g, class_310 mc, int w, int h, float t, float partial) {
        class_746 player = mc.field_1724;

        if (actor != null) {
            double gap = player.method_23317() - class_3532.method_16436(partial, monsterXPrev, monsterX);
            float near = clamp((float) (9.0 - gap) / 7.0F);
            if (near > 0) {
                vignette(g, w, h, 0xB00000, near * (0.85F + 0.15F * (float) Math.sin(t * 0.9)));
            }
        }

        // At X 95.5, end is 0.5 and the white is 0.25 × 0.35 ≈ 0.09.
        float end = clamp((float) (player.method_23317() - 83.0) / 25.0F);
        if (end > 0) fill(g, w, h, 0xFFFFFF, end * end * 0.35F);

        if (t < 20) fill(g, w, h, 0x000000, 1.0F - t / 20.0F);

        if (t > 4 && t < 50) {
            float a = clamp((t - 4) / 6.0F) * (1.0F - clamp((t - 38) / 12.0F));
            if (a > 0.03F) {
                class_4587 pose = g.method_51448();
                pose.method_22903();
                pose.method_46416(
                        w / 2.0F + wobble(partial, 91.0, 0.3) * 2.0F,
                        h * 0.3F + wobble(partial, 77.0, 2.2) * 2.0F, 0);
                pose.method_22905(4.0F, 4.0F, 1.0F);
                String text = class_1074.method_4662("unknown.mirror.run");
                g.method_51433(mc.field_1772, text, -mc.field_1772.method_1727(text) / 2, -4, argb(0xE01010, a), false);
                pose.method_22909();
            }
        }
    }

    /**
     * The lids start shut, part to 0.35 by tick 34, snap shut again by 38, open fully by 52 and
     * blink once between 70 and 76. Each lid is half the screen height times lids, plus a black
     * wash.
     */
    private static void renderWake(class_332 g, int w, int h, float t) {
        float lids;
        if (t < 22) lids = 1.0F;
        else if (t < 34) lids = class_3532.method_16439((t - 22) / 12.0F, 1.0F, 0.35F);
        else if (t < 38) lids = class_3532.method_16439((t - 34) / 4.0F, 0.35F, 1.0F);
        else if (t < 52) lids = class_3532.method_16439((t - 38) / 14.0F, 1.0F, 0.0F);
        else if (t > 70 && t < 76) lids = (float) Math.sin((t - 70) / 6.0F * Math.PI);
        else lids = 0;
        if (lids > 0) {
            int lid = (int) (h / 2.0F * lids);
            int c = argb(0x000000, 1.0F);
            g.method_25294(0, 0, w, lid, c);
            g.method_25294(0, h - lid, w, h, c);
            fill(g, w, h, 0x000000, lids * 0.8F);
        }

        // White fades out over the first 10 ticks and back in from tick 220, leading into the
        // white of TO_SURFACE.
        if (t < 10) fill(g, w, h, 0xFFFFFF, 1.0F - t / 10.0F);
        if (t > WAKE_TOUCH + 1) fill(g, w, h, 0xFFFFFF, clamp((t - WAKE_TOUCH - 1) / 10.0F));

        if (t < WAKE_STOOD) vignette(g, w, h, 0x000000, 0.6F);
    }

    /**
     * Draws a bottom gradient and the two options at 30% and 70% of the width in 1.35× space, with
     * their outlines pulsing with the heartbeat.
     */
    private static void drawChoice(class_332 g, class_327 font, int w, int h, float a) {
        if (a <= 0.03F) return;
        g.method_25296(0, h - 80, w, h, 0x000000, argb(0x000000, a * 0.75F));

        float beat = HeartbeatSound.pulse();
        float scale = 1.35F;
        class_4587 pose = g.method_51448();
        pose.method_22903();
        pose.method_46416(0, h - 34.0F, 0);
        pose.method_22905(scale, scale, 1.0F);
        float cx = w / scale;
        drawOption(g, font, cx * 0.30F, "Q",
                class_1074.method_4662("unknown.mirror.turn_around"), a, beat);
        drawOption(g, font, cx * 0.70F, "E",
                class_1074.method_4662("unknown.mirror.touch"), a, beat);
        pose.method_22909();
    }

    /**
     * Draws a 14 px key box with a one-pixel outline, the key letter centred in it and the label 6
     * px to the right.
     */
    private static void drawOption(class_332 g, class_327 font, float centerX, String key, String label, float a, float beat) {
        int box = 14;
        int width = box + 6 + font.method_1727(label);
        int x = (int) (centerX - width / 2.0F);
        int y = -box / 2;
        int edge = argb(0xD8D8D8, a * (0.75F + 0.25F * beat));
        g.method_25294(x, y, x + box, y + box, argb(0x101010, a * 0.85F));
        g.method_25294(x, y, x + box, y + 1, edge);
        g.method_25294(x, y + box - 1, x + box, y + box, edge);
        g.method_25294(x, y, x + 1, y + box, edge);
        g.method_25294(x + box - 1, y, x + box, y + box, edge);
        g.method_51433(font, key, x + (box - font.method_1727(key)) / 2 + 1, y + 3, argb(0xFFFFFF, a), false);
        g.method_51433(font, label, x + box + 6, y + 3, argb(0xE8E8E8, a), true);
    }

    /**
     * Cover scale makes the image fill the screen on both axes. It zooms from 1.15× to 1.40× of
     * that over 8 ticks, and the jitter uses partial 0 so it moves once per tick.
     */
    private static void drawSmile(class_332 g, int w, int h, float t) {
        float u = clamp(t / 8.0F);
        float cover = Math.max(w / (float) SMILE_W, h / (float) SMILE_H);
        float zoom = cover * (1.15F + 0.25F * u);
        int jx = (int) (wobble(0, 91.0, 0.3) * 18);
        int jy = (int) (wobble(0, 77.0, 2.2) * 18);
        int fw = (int) (SMILE_W * zoom);
        int fh = (int) (SMILE_H * zoom);
        g.method_25294(0, 0, w, h, 0xFF000000);
        g.method_25293(SMILE, (w - fw) / 2 + jx, (h - fh) / 2 + jy, fw, fh,
                0, 0, SMILE_W, SMILE_H, SMILE_W, SMILE_H);

        int frame = (int) t;
        // A white flash for the first 3 ticks, then a red tint on even ticks and black on odd
        // ticks divisible by 7.
        if (t < 3) g.method_25294(0, 0, w, h, 0xAAFFFFFF);
        else if (frame % 2 == 0) g.method_25294(0, 0, w, h, 0x55AA0000);
        else if (frame % 7 == 0) g.method_25294(0, 0, w, h, 0x99000000);
    }

    /**
     * Black screen with a red flash for the first 6 ticks. The title fades in from tick 8 with
     * jitter that calms by tick 30, and the loading lines and spinner fade in from tick 34.
     */
    private static void renderDeath(class_332 g, class_327 font, int w, int h, float t, float partial) {
        g.method_25294(0, 0, w, h, 0xFF000000);
        if (t < 6) fill(g, w, h, 0x8A0000, 1.0F - t / 6.0F);

        float title = clamp((t - 8) / 14.0F);
        if (title > 0.02F) {
            class_4587 pose = g.method_51448();
            pose.method_22903();
            float jitter = t < 30 ? (1.0F - t / 30.0F) * 3.0F : 0.4F;
            pose.method_46416(
                    w / 2.0F + wobble(partial, 91.0, 0.3) * jitter,
                    h * 0.42F + wobble(partial, 77.0, 2.2) * jitter, 0);
            pose.method_22905(3.5F, 3.5F, 1.0F);
            String text = class_1074.method_4662("unknown.mirror.you_died");
            g.method_51433(font, text, -font.method_1727(text) / 2, -4, argb(0xA01010, title), false);
            pose.method_22909();
        }

        float sub = clamp((t - 34) / 12.0F);
        if (sub > 0.02F) {
            // Zero to three dots, changing every 6 ticks; the line starts where a three-dot line
            // would be centred, so it does not shift as dots appear.
            String dots = ".".repeat((int) t / 6 % 4);
            String loading = class_1074.method_4662("unknown.mirror.loading");
            String line = loading + dots;
            String where = class_1074.method_4662("unknown.mirror.where");
            int x = w / 2 - font.method_1727(loading + "...") / 2;

            g.method_51433(font, line, x, (int) (h * 0.62F), argb(0x9A9A9A, sub), false);
            g.method_51433(font, where, w / 2 - font.method_1727(where) / 2, (int) (h * 0.62F) + 13, argb(0x5E5E5E, sub), false);
            drawSpinner(g, w - 26, h - 26, t, sub);
        }
    }

    /**
     * Eight dots on a radius of 7; the lit dot moves every 3 ticks and the ones behind it fade by
     * an eighth each.
     */
    private static void drawSpinner(class_332 g, int cx, int cy, float t, float alpha) {
        int lit = (int) (t / 3.0F) % 8;
        for (int i = 0; i < 8; i++) {
            double a = i / 8.0 * Math.PI * 2.0;
            int x = cx + (int) Math.round(Math.cos(a) * 7.0);
            int y = cy + (int) Math.round(Math.sin(a) * 7.0);
            int age = Math.floorMod(lit - i, 8);
            float fade = alpha * (1.0F - age / 8.0F);
            g.method_25294(x - 1, y - 1, x + 1, y + 1, argb(0xC8C8C8, fade));
        }
    }

    /**
     * Tints the blood texture by the interpolated splat alpha and resets the shader colour and
     * blending afterward so later drawing is unaffected.
     */
    private static void drawSplat(class_332 g, int w, int h, float partial) {
        float a = class_3532.method_16439(partial, splatO, splat);
        if (a <= 0.02F) return;
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        g.method_51422(1, 1, 1, Math.min(1.0F, a * 0.95F));
        g.method_25293(BLOOD_SCREEN, 0, 0, w, h, 0, 0, BLOOD_W, BLOOD_H, BLOOD_W, BLOOD_H);
        g.method_51422(1, 1, 1, 1);
        RenderSystem.disableBlend();
    }

    private static void fill(class_332 g, int w, int h, int rgb, float alpha) {
        if (alpha <= 0) return;
        g.method_25294(0, 0, w, h, argb(rgb, alpha));
    }

    /**
     * Five nested rectangular frames, each inset a further 1/20 of the screen; the outermost gets
     * strength × 0.32 alpha and each inner one less, and overlaps stack toward the edges.
     */
    private static void vignette(class_332 g, int w, int h, int rgb, float strength) {
        int steps = 5;
        for (int i = 0; i < steps; i++) {
            float a = strength * 0.8F * (steps - i) / steps / 2.5F;
            int color = argb(rgb, a);
            int ix = i * w / (steps * 4);
            int iy = i * h / (steps * 4);
            int bx = w / (steps * 4) + 1;
            int by = h / (steps * 4) + 1;
            g.method_25294(ix, iy, w - ix, iy + by, color);
            g.method_25294(ix, h - iy - by, w - ix, h - iy, color);
            g.method_25294(ix, iy + by, ix + bx, h - iy - by, color);
            g.method_25294(w - ix - bx, iy + by, w - ix, h - iy - by, color);
        }
    }

    /**
     * Alpha is clamped to 0..255 so strengths above 1 or below 0 do not wrap into other colour
     * bits.
     */
    private static int argb(int rgb, float alpha) {
        int a = class_3532.method_15340((int) (alpha * 255f), 0, 255);
        return a << 24 | (rgb & 0xFFFFFF);
    }

    private static float clamp(float v) {
        return class_3532.method_15363(v, 0, 1);
    }

    /**
     * Smoothstep 3t² − 2t³; it does not clamp, so callers pass values in 0..1.
     */
    private static float smooth(float t) {
        return t * t * (3 - 2 * t);
    }

    /**
     * Scrape sound that rides on the crawler and stops itself when the crawler is gone. Fading
     * multiplies the volume by 0.8 per update, so from 0.6 it drops below 0.01 after 19 updates.
     */
    @Environment(EnvType.CLIENT)
    private static final class ScrapeLoop extends class_1101 {
        private boolean fading;

        ScrapeLoop() {
            super(PipeAmbience.METAL_SCRAPE, class_3419.field_15251, class_1113.method_43221());
            this.field_5446 = false;
            this.field_5451 = 0;
            this.field_5442 = 0.6F;
            this.field_18936 = false;
            this.field_5440 = class_1113.class_1114.field_5476;
            // Positions the sound on the crawler before it first plays, so it does not start at
            // the origin.
            follow();
        }

        void fade() {
            fading = true;
        }

        void cut() {
            method_24876();
        }

        @Override
        public void method_16896() {
            // Stops as soon as the crawler is removed, even without a fade.
            if (actor == null) {
                method_24876();
                return;
            }
            if (fading) {
                field_5442 *= 0.80F;
                if (field_5442 < 0.01F) {
                    method_24876();
                    return;
                }
            }
            follow();
        }

        // keeps the sound on the crawler
        private void follow() {
            if (actor != null) {
                field_5439 = actor.method_23317();
                field_5450 = actor.method_23318() + 0.6;
                field_5449 = actor.method_23321();
            }
        }
    }

    /**
     * Chase track started on the first CHASE tick; fading lowers the volume linearly by 0.9/40 per
     * update, reaching zero after 40.
     */
    @Environment(EnvType.CLIENT)
    private static final class ChaseMusic extends class_1101 {

        private static final float VOLUME = 0.9F;
        private boolean fading;

        ChaseMusic() {
            super(PipeAmbience.CHASE_MUSIC, class_3419.field_15250, class_1113.method_43221());
            this.field_5446 = false;
            this.field_5451 = 0;
            this.field_5442 = VOLUME;
            this.field_18936 = true;
            this.field_5440 = class_1113.class_1114.field_5478;
        }

        void fade() {
            fading = true;
        }

        void cut() {
            method_24876();
        }

        @Override
        public void method_16896() {
            if (fading) {
                field_5442 -= VOLUME / 40.0F;
                if (field_5442 <= 0) method_24876();
            }
        }
    }
}
