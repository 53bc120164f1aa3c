package net.valdania.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.class_1007;
import net.minecraft.class_1074;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1551;
import net.minecraft.class_1664;
import net.minecraft.class_1921;
import net.minecraft.class_1944;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2388;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5603;
import net.minecraft.class_572;
import net.minecraft.class_5819;
import net.minecraft.class_591;
import net.minecraft.class_630;
import net.minecraft.class_742;
import net.minecraft.class_746;
import net.minecraft.class_765;
import net.minecraft.class_7833;
import net.valdania.client.renderer.Cuboids;
import net.valdania.world.pipes.PipeEscape;
import net.valdania.world.pipes.PipeMazeFeature;

/**
 * The ceiling of a pipe crossing gives way over the player:
 * <ul>
 *   <li>RUMBLE — knocks and a scrape in the ceiling, dust trickling down, the view drawn up to it.</li>
 *   <li>DROP — the ceiling breaks open with a scream and a hanged body falls through on its rope;
 *       the player flinches back with an arm over the face.</li>
 *   <li>HANG — the rope snaps taut, the digger's tape falls out of the body onto the crossing's
 *       floor, and the view settles on the floor under it before control returns.</li>
 * </ul>
 *
 * The body is a client-only drowned (the mod's rotted man, as in the station) posed by the corpse
 * mixins. It keeps swaying on its rope after the scene until the player walks off or leaves the
 * pipes; then the ceiling block removed locally is put back. Starts by itself at a crossing, on a
 * long cooldown, or from {@code /haunt ceiling}.
 */
@Environment(EnvType.CLIENT)
public final class CeilingCollapse {

    /** Fixed client-side id of the body; outside every other scene's range. */
    private static final int CORPSE_ID = -7_700_801;

    private static final int CELL = PipeMazeFeature.CELL;
    private static final int LOCAL_SET = 2 | 16 | 8; // block update flags for the local world
    private static final int[][] ARMS = { { 1, 0 }, { -1, 0 }, { 0, 1 }, { 0, -1 } };

    // ---- Timeline, in ticks from the start ----
    /** The ceiling gives way at the end of the rumble. */
    private static final int DROP_AT = 30;
    /** Ticks the view takes to find the ceiling. */
    private static final int LOOK_UP = 18;
    /** The arm comes down again. */
    private static final int ARM_DOWN_AT = DROP_AT + 46;
    private static final int THINK_AT = DROP_AT + 34;
    /** From here the camera steps forward again and lowers to the floor under the body. */
    private static final int SETTLE_FROM = 150;
    private static final int END_AT = 190;

    // ---- The body ----
    /** From the ceiling's underside down to the hanging feet: the face ends 1.5 above the eyes. */
    private static final double HANG = 2.6;
    /** The fall starts with the feet 0.2 up in the hole, 2.8 above where the rope catches. */
    private static final double FALL = 2.8;
    /** Blocks per tick squared; the fall takes about 8 ticks. */
    private static final double GRAVITY = 0.09;
    /** Neck height over the feet, and how far behind the head the rope runs up. */
    private static final double NECK = 1.5, ROPE_BACK = 0.2;
    private static final int ROPE = 0x4A3B28;
    /** Distance past which a body left hanging is taken down. */
    private static final double FORGET = 40.0;

    // ---- Finding the crossing ----
    /** How near the crossing's centre the player must be: the command, and the haunt on its own. */
    private static final double REACH_COMMAND = 4.5, REACH_AUTO = 3.2;
    /** The body hangs this far from the player, preferably at PREFER. */
    private static final double MIN_DIST = 1.4, MAX_DIST = 3.8, PREFER = 2.3;
    /** How far the player flinches back, if there is room. */
    private static final double STAGGER = 0.4;

    // ---- Cooldowns (only counted while nothing else runs) ----
    private static final int FIRST_COOLDOWN = 2400;
    private static final int NEXT_COOLDOWN = 4800;

    private static final class_5819 RANDOM = class_5819.method_43047();

    private static boolean running;
    private static int tick;
    private static class_2338 node;
    private static class_2338 hole;
    private static class_2680 ceilingState;
    /** Whether the hole is open in this world and must be mended when the body goes. */
    private static boolean holeOpen;
    private static double hangX, hangZ;
    private static boolean tapeDropped;

    // Camera: previous and current snapshots, blended by partial.
    private static class_243 cam = class_243.field_1353, camO = class_243.field_1353;
    private static float yaw, yawO, pitch, pitchO;
    private static float startYaw, startPitch;
    private static float shake, shakeO;
    private static float arm, armO;
    /** Horizontal unit vector from the body toward the player, and the room to step back along it. */
    private static double backX, backZ, stagger;

    private static class_1551 corpse;
    private static int corpseAge;
    /** Ticks since the rope caught; -1 while falling. */
    private static int hangTick = -1;
    private static class_243 body = class_243.field_1353, bodyO = class_243.field_1353;
    private static float baseYaw;
    private static float swingAxis;

    private static boolean armed;
    private static int cooldown;

    private CeilingCollapse() {}

    public static void register() {
        ClientTickEvents.END_CLIENT_TICK.register(CeilingCollapse::tick);
        WorldRenderEvents.AFTER_ENTITIES.register(CeilingCollapse::renderRope);
        HudRenderCallback.EVENT.register((graphics, delta) -> renderHud(graphics, delta.method_60637(true)));
    }

    /** From {@code /haunt ceiling}: starts at once if the player stands at a crossing in the pipes. */
    public static boolean startNow() {
        class_310 mc = class_310.method_1551();
        class_746 player = mc.field_1724;
        // Only another scripted scene or the mirror holds it back; the cooldown does not.
        if (running || player == null || mc.field_1687 == null || !PipeAmbience.inPipes()
                || CinematicLock.isScripted() || MirrorScene.isActive()) return false;
        if (!begin(mc, player, REACH_COMMAND)) return false;
        cooldown = Math.max(cooldown, NEXT_COOLDOWN / 2);
        CrawlerHaunt.calm(30 * 20);
        return true;
    }

    /** While the scene runs, no other haunt starts. */
    public static boolean isBusy() { return running; }
    public static boolean locksPlayer() { return running; }
    public static boolean hidesHud() { return running; }
    public static boolean overridesCamera() { return running; }
    public static class_243 cameraPos(float partial) { return camO.method_35590(cam, partial); }
    public static float cameraYaw(float partial) { return yawO + class_3532.method_15393(yaw - yawO) * partial; }
    public static float cameraPitch(float partial) { return class_3532.method_16439(partial, pitchO, pitch); }

    /** The shake of the rumble and the impacts, carried by the head. */
    public static void applyBob(class_4587 pose, float partial) {
        if (!running) return;
        float s = class_3532.method_16439(partial, shakeO, shake);
        if (s < 0.01F) return;
        float t = tick + partial;
        pose.method_46416(class_3532.method_15374(t * 1.9F) * 0.012F * s,
                class_3532.method_15362(t * 2.7F) * 0.010F * s, 0.0F);
        pose.method_22907(class_7833.field_40718.rotationDegrees(class_3532.method_15374(t * 1.3F) * 0.9F * s));
        pose.method_22907(class_7833.field_40714.rotationDegrees(class_3532.method_15362(t * 2.2F) * 0.6F * s));
    }

    public static boolean isCorpse(class_1309 entity) { return corpse != null && entity == corpse; }

    /**
     * The hanged pose: chin on the chest, the neck broken to one side, arms and feet hanging limp,
     * all swaying a little. Sets only the rotations CorpsePoseMixin clears, and ones vanilla sets
     * every frame.
     */
    public static void poseCorpse(class_572<?> model, float ageInTicks) {
        float sway = class_3532.method_15374(ageInTicks * 0.045F);
        model.field_3398.field_3654 = 0.62F;
        model.field_3398.field_3674 = 0.38F + sway * 0.04F;
        model.field_3391.field_3674 = sway * 0.05F;
        model.field_3401.field_3654 = 0.05F;
        model.field_27433.field_3654 = 0.05F;
        model.field_3401.field_3674 = 0.08F + sway * 0.03F;
        model.field_27433.field_3674 = -0.08F + sway * 0.03F;
        model.field_3392.field_3654 = 0.12F + sway * 0.06F;
        model.field_3397.field_3654 = 0.04F - sway * 0.06F;
        model.field_3394.method_17138(model.field_3398);
    }

    /**
     * Draws the player's right arm thrown up over the face while it is raised. Returns true when it
     * drew, so the usual hands are skipped; the cancelled hand pass would have flushed the buffers,
     * so this flushes them itself.
     */
    public static boolean renderShieldArm(float partial, class_4587 pose, class_4597.class_4598 buffers,
            class_746 player, int light) {
        if (!running) return false;
        float up = smooth(class_3532.method_16439(partial, armO, arm));
        class_310 mc = class_310.method_1551();
        if (up < 0.02F || !(mc.method_1561().method_3953(player) instanceof class_1007 renderer)) return false;

        class_591<class_742> model = renderer.method_4038();
        class_630 part = model.field_3401;
        class_630 sleeve = model.field_3486;
        class_5603 partPose = part.method_32084();
        class_5603 sleevePose = sleeve.method_32084();
        boolean partShown = part.field_3665;
        boolean sleeveShown = sleeve.field_3665;
        // The renderer's own model: its pose and visibility are put back after drawing.
        part.method_32085(class_5603.field_27701);
        sleeve.method_32085(class_5603.field_27701);
        part.field_3665 = true;
        sleeve.field_3665 = player.method_7348(class_1664.field_7570);

        float t = tick + partial;
        // From the shoulder below and right of the view, the arm swings from hanging (10°) up and
        // across the face (150° forward, 45° to the left), trembling.
        float raise = 10.0F + 140.0F * up + class_3532.method_15374(t * 2.1F) * 1.5F * up;
        float across = 45.0F * up + class_3532.method_15362(t * 1.7F) * 1.2F * up;
        var skin = buffers.getBuffer(class_1921.method_23580(player.method_52814().comp_1626()));
        pose.method_22903();
        pose.method_46416(0.45F, -0.40F - 0.35F * (1.0F - up), -0.25F);
        pose.method_22907(class_7833.field_40718.rotationDegrees(across));
        pose.method_22907(class_7833.field_40714.rotationDegrees(raise));
        // Model space hangs down +Y; turned over it hangs down the view's -Y.
        pose.method_22907(class_7833.field_40718.rotationDegrees(180.0F));
        pose.method_22905(1.0F, 1.4F, 1.0F);
        part.method_22698(pose, skin, light, class_4608.field_21444);
        sleeve.method_22698(pose, skin, light, class_4608.field_21444);
        pose.method_22909();

        part.method_32085(partPose);
        sleeve.method_32085(sleevePose);
        part.field_3665 = partShown;
        sleeve.field_3665 = sleeveShown;
        buffers.method_22993();
        return true;
    }

    // ---- Tick ----------------------------------------------------------

    private static void tick(class_310 mc) {
        class_746 player = mc.field_1724;
        if (player == null || mc.field_1687 == null || !PipeAmbience.inPipes()) {
            // The world the body hung in is gone: forget it without mending anything here.
            if (running) finish(player, false);
            corpse = null;
            holeOpen = false;
            armed = false;
            return;
        }
        if (mc.method_1493()) return;

        if (corpse != null) tickCorpse(mc, player);
        if (running) {
            tickScene(mc, player);
            return;
        }
        tickAuto(mc, player);
    }

    /** Starts by itself at a crossing once the cooldown has run out. */
    private static void tickAuto(class_310 mc, class_746 player) {
        if (!armed) {
            armed = true;
            // The first collapse comes 2 to 3.5 minutes into the pipes.
            cooldown = FIRST_COOLDOWN + RANDOM.method_43048(1800);
        }
        if (othersBusy(mc, player)) return;
        // Keeps going negative, so it fires at the first crossing reached after running out.
        if (--cooldown > 0 || player.field_6012 % 5 != 0 || !player.method_24828()) return;
        if (begin(mc, player, REACH_AUTO)) {
            cooldown = NEXT_COOLDOWN + RANDOM.method_43048(3600);
            CrawlerHaunt.calm(30 * 20);
        }
    }

    private static boolean othersBusy(class_310 mc, class_746 player) {
        return mc.field_1755 != null
                || CinematicLock.isScripted()
                || LiveCameraSession.isActive()
                || CrawlerHaunt.isBusy()
                || HunterGuide.isOut()
                || MirrorScene.isActive()
                || MirrorScene.suppressesHaunts(player)
                || LostCinematic.isRunning()
                || DiggerTape.isPlaying()
                || PipeEscape.inCorridor(player.method_23317(), player.method_23318(), player.method_23321());
    }

    private static boolean begin(class_310 mc, class_746 player, double reach) {
        class_2338 ceiling = findCeiling(mc, player, reach);
        if (ceiling == null) return false;
        // A body left from an earlier collapse is taken down first.
        clearCorpse(mc, true);

        mc.method_1507(null);
        // The junction's inside is within two blocks of its node, so rounding finds the node again.
        node = new class_2338(Math.floorDiv(ceiling.method_10263() + CELL / 2, CELL) * CELL, ceiling.method_10264() - 4,
                Math.floorDiv(ceiling.method_10260() + CELL / 2, CELL) * CELL);
        hole = ceiling;
        ceilingState = mc.field_1687.method_8320(hole);
        hangX = hole.method_10263() + 0.5;
        hangZ = hole.method_10260() + 0.5;
        running = true;
        tick = 0;
        tapeDropped = false;

        startYaw = player.method_36454();
        startPitch = player.method_36455();
        cam = camO = player.method_33571();
        yaw = yawO = startYaw;
        pitch = pitchO = startPitch;
        shake = shakeO = 0.0F;
        arm = armO = 0.0F;

        double dx = player.method_23317() - hangX;
        double dz = player.method_23321() - hangZ;
        double len = Math.max(0.001, Math.sqrt(dx * dx + dz * dz));
        backX = dx / len;
        backZ = dz / len;
        // No flinch into a wall right behind the player.
        class_243 eye = player.method_33571();
        stagger = mc.field_1687.method_8320(class_2338.method_49637(eye.field_1352 + backX * (STAGGER + 0.3),
                eye.field_1351, eye.field_1350 + backZ * (STAGGER + 0.3))).method_26215() ? STAGGER : 0.0;
        // The body comes down facing the player, then turns on its rope.
        baseYaw = yawTo(hangX, hangZ, player.method_23317(), player.method_23321());
        swingAxis = RANDOM.method_43057() * 6.2831855F;
        return true;
    }

    private static void tickScene(class_310 mc, class_746 player) {
        tick++;
        camO = cam;
        yawO = yaw;
        pitchO = pitch;
        shakeO = shake;
        armO = arm;
        if (player.method_29504()) {
            finish(player, false);
            return;
        }
        // Held in place: no sliding, no jumping.
        player.method_18800(0.0, Math.min(0.0, player.method_18798().field_1351), 0.0);

        class_243 ceiling = new class_243(hangX, hole.method_10264(), hangZ);
        if (tick < DROP_AT) {
            // Three knocks, louder each time, and a scrape between them.
            if (tick == 2 || tick == 13 || tick == 23) {
                local(mc, ceiling, class_3417.field_14562, 0.6F + tick * 0.04F, 0.45F + RANDOM.method_43057() * 0.1F);
                dust(mc, 6);
                shake = Math.max(shake, 0.9F);
            }
            if (tick == 7) local(mc, ceiling, PipeAmbience.METAL_SCRAPE, 1.0F, 0.55F);
            if (tick == 18) local(mc, ceiling, class_3417.field_15053, 1.2F, 0.4F);
            if (tick % 3 == 0) dust(mc, 1 + tick / 8);
        } else if (tick == DROP_AT) {
            collapse(mc);
        } else if (tick < DROP_AT + 30 && tick % 4 == 0) {
            dust(mc, 2);
        }
        // The rumble keeps a low tremor under the knocks; impacts decay away.
        shake = Math.max(shake * 0.88F, tick < DROP_AT ? 0.2F + tick * 0.01F : 0.0F);
        boolean shielding = tick >= DROP_AT && tick < ARM_DOWN_AT;
        arm = approach(arm, shielding ? 1.0F : 0.0F, shielding ? 0.34F : 0.08F);
        if (tick == THINK_AT) Subtitles.think(class_1074.method_4662("unknown.ceiling.someone_was_up_there"));

        aim(player);
        if (tick >= END_AT) {
            finish(player, true);
            CrawlerHaunt.calm(20 * 20);
        }
    }

    /** Camera: flinch back from the body, then step in again; the view chases its target. */
    private static void aim(class_746 player) {
        float s;
        if (tick < DROP_AT) s = 0.0F;
        else if (tick < SETTLE_FROM) s = smooth(clamp01((tick - DROP_AT) / 6.0F));
        else s = 1.0F - smooth(clamp01((tick - SETTLE_FROM) / (float) (END_AT - SETTLE_FROM)));
        cam = player.method_33571().method_1031(backX * stagger * s, -0.1 * s, backZ * stagger * s);

        class_243 target;
        if (tick < DROP_AT || corpse == null) target = new class_243(hangX, hole.method_10264(), hangZ);
        else if (tick < SETTLE_FROM) target = body.method_1031(0.0, 1.6, 0.0);
        else target = new class_243(hangX, node.method_10264() + 0.1, hangZ);
        double dx = target.field_1352 - cam.field_1352;
        double dy = target.field_1351 - cam.field_1351;
        double dz = target.field_1350 - cam.field_1350;
        float wantYaw = (float) (class_3532.method_15349(dz, dx) * 57.2957763671875) - 90.0F;
        float wantPitch = (float) (-class_3532.method_15349(dy, Math.sqrt(dx * dx + dz * dz)) * 57.2957763671875);
        if (tick <= LOOK_UP) {
            float k = smooth(tick / (float) LOOK_UP);
            yaw = startYaw + class_3532.method_15393(wantYaw - startYaw) * k;
            pitch = class_3532.method_16439(k, startPitch, wantPitch);
            return;
        }
        // Snappy while the body falls, slow while it settles.
        float rate = tick < SETTLE_FROM ? 0.35F : 0.12F;
        yaw += class_3532.method_15393(wantYaw - yaw) * rate;
        pitch += (wantPitch - pitch) * rate;
    }

    /** Ends the scene; with faceCamera the player keeps looking where the camera ended. */
    private static void finish(class_746 player, boolean faceCamera) {
        if (faceCamera && player != null) {
            player.method_36456(yaw);
            player.method_36457(pitch);
            player.field_5982 = yaw;
            player.field_6004 = pitch;
            player.method_5847(yaw);
            player.field_6259 = yaw;
            player.method_5636(yaw);
            player.field_6220 = yaw;
        }
        running = false;
    }

    // ---- The collapse and the body -------------------------------------

    private static void collapse(class_310 mc) {
        class_243 under = new class_243(hangX, hole.method_10264() - 0.1, hangZ);
        class_2680 state = mc.field_1687.method_8320(hole);
        mc.field_1687.method_31595(hole, state);
        // Only a full block is removed, and it is remembered to mend later.
        if (!state.method_26215() && state.method_26234(mc.field_1687, hole)) {
            ceilingState = state;
            mc.field_1687.method_8652(hole, class_2246.field_10124.method_9564(), LOCAL_SET);
            holeOpen = true;
        }
        local(mc, under, ceilingState.method_26231().method_10595(), 1.6F, 0.6F);
        local(mc, under, class_3417.field_14742, 1.8F, 0.6F);
        local(mc, under, class_3417.field_15152.comp_349(), 0.6F, 0.7F);
        local(mc, under, PipeAmbience.CEILING_SCREAM, 2.0F, 1.0F);
        class_2388 chip = new class_2388(class_2398.field_11217, ceilingState);
        for (int i = 0; i < 16; i++) {
            mc.field_1687.method_8406(i % 2 == 0 ? chip : i % 3 == 0 ? class_2398.field_11237 : class_2398.field_11203,
                    hangX + RANDOM.method_43059() * 0.45, under.field_1351, hangZ + RANDOM.method_43059() * 0.45,
                    RANDOM.method_43059() * 0.05, -0.05 - RANDOM.method_43057() * 0.1, RANDOM.method_43059() * 0.05);
        }
        dust(mc, 24);
        shake = 3.0F;
        spawnCorpse(mc);
    }

    private static void spawnCorpse(class_310 mc) {
        class_1551 e = class_1299.field_6123.method_5883(mc.field_1687);
        if (e == null) return;
        e.method_5838(CORPSE_ID);
        e.method_5875(true);
        e.method_5977(true);
        e.method_5803(true);
        corpse = e;
        corpseAge = 0;
        hangTick = -1;
        body = bodyO = new class_243(hangX, hole.method_10264() - HANG + FALL, hangZ);
        place(body, baseYaw, true);
        mc.field_1687.method_53875(e);
    }

    /** Falls, catches on the rope, bounces and then sways; taken down once the player is far off. */
    private static void tickCorpse(class_310 mc, class_746 player) {
        corpseAge++;
        bodyO = body;
        double endY = hole.method_10264() - HANG;
        double y;
        double sx = 0.0, sz = 0.0;
        float twist = 0.0F;
        if (hangTick < 0) {
            double fallen = 0.5 * GRAVITY * corpseAge * corpseAge;
            y = endY + Math.max(0.0, FALL - fallen);
            if (fallen >= FALL) hangTick = 0;
        } else {
            int k = ++hangTick;
            // The rope stretches and recoils, then the body swings and turns slowly for good.
            y = endY - 0.3 * Math.exp(-k / 7.0) * Math.sin(k * 0.75);
            double swing = 0.16 * (0.3 + 0.7 * Math.exp(-k / 80.0)) * Math.sin(k * 0.11);
            sx = class_3532.method_15362(swingAxis) * swing;
            sz = class_3532.method_15374(swingAxis) * swing;
            twist = 35.0F * class_3532.method_15374(k * 0.03F) * (0.4F + 0.6F * (float) Math.exp(-k / 120.0));
        }
        body = new class_243(hangX + sx, y, hangZ + sz);
        place(body, baseYaw + twist, false);

        class_243 anchor = new class_243(hangX, hole.method_10264(), hangZ);
        if (hangTick == 0) catchRope(mc, anchor);
        else if (hangTick > 0 && hangTick % 37 == 0) {
            local(mc, anchor, class_3417.field_15053, 0.35F, 0.45F + RANDOM.method_43057() * 0.1F);
        }
        if (!running && player.method_5649(hangX, y, hangZ) > FORGET * FORGET) clearCorpse(mc, true);
    }

    /** The rope snaps taut, and the tape falls out of the body to the crossing's floor. */
    private static void catchRope(class_310 mc, class_243 anchor) {
        class_243 neck = body.method_1031(0.0, NECK, 0.0);
        local(mc, neck, PipeAmbience.BODY_FALL, 1.3F, 0.7F);
        local(mc, anchor, class_3417.field_15053, 1.4F, 0.45F);
        if (running) shake = Math.max(shake, 2.2F);
        if (!tapeDropped) {
            tapeDropped = true;
            DiggerTape.drop(body.method_1031(0.0, 0.9, 0.0), node);
        }
    }

    private static void place(class_243 pos, float bodyYaw, boolean snap) {
        class_1551 e = corpse;
        e.field_6014 = e.field_6038 = snap ? pos.field_1352 : e.method_23317();
        e.field_6036 = e.field_5971 = snap ? pos.field_1351 : e.method_23318();
        e.field_5969 = e.field_5989 = snap ? pos.field_1350 : e.method_23321();
        e.method_5814(pos.field_1352, pos.field_1351, pos.field_1350);
        e.method_18799(class_243.field_1353);
        e.field_5982 = snap ? bodyYaw : e.method_36454();
        e.method_36456(bodyYaw);
        e.field_6220 = e.field_5982;
        e.method_5636(bodyYaw);
        e.field_6259 = snap ? bodyYaw : e.method_5791();
        e.method_5847(bodyYaw);
        e.field_6004 = 40.0F;
        e.method_36457(40.0F);
    }

    /** Takes the body down; with mend the locally removed ceiling block goes back. */
    private static void clearCorpse(class_310 mc, boolean mend) {
        if (corpse != null && mc.field_1687 != null) {
            mc.field_1687.method_2945(corpse.method_5628(), class_1297.class_5529.field_26999);
        }
        corpse = null;
        if (mend && holeOpen && mc.field_1687 != null && mc.field_1687.method_8320(hole).method_26215()) {
            mc.field_1687.method_8652(hole, ceilingState, LOCAL_SET);
        }
        holeOpen = false;
    }

    // ---- Finding a crossing --------------------------------------------

    /**
     * The ceiling block to bring down: at the maze node nearest the player, if it is within reach
     * and at least three pipes leave it, a column of the junction's four-high room under a full
     * block, at a good distance from the player and preferably ahead. Null if there is none.
     */
    private static class_2338 findCeiling(class_310 mc, class_746 player, double reach) {
        // The 0.05 keeps feet standing exactly on a floor from flooring one block low.
        int floor = class_3532.method_15357(player.method_23318() + 0.05);
        if (floor != PipeMazeFeature.FLOORS[0] && floor != PipeMazeFeature.FLOORS[1]) return null;
        int nx = Math.floorDiv(player.method_31477() + CELL / 2, CELL) * CELL;
        int nz = Math.floorDiv(player.method_31479() + CELL / 2, CELL) * CELL;
        double px = player.method_23317();
        double pz = player.method_23321();
        double ox = px - (nx + 0.5);
        double oz = pz - (nz + 0.5);
        if (ox * ox + oz * oz > reach * reach) return null;

        // Pipes leave a junction through its shell, three blocks out.
        int arms = 0;
        for (int[] d : ARMS) {
            if (air(mc, nx + d[0] * 3, floor + 1, nz + d[1] * 3)) arms++;
        }
        if (arms < 3) return null;

        class_243 look = player.method_5720();
        double flat = Math.sqrt(look.field_1352 * look.field_1352 + look.field_1350 * look.field_1350);
        class_2338 best = null;
        double bestScore = -Double.MAX_VALUE;
        // The junction's inside is two blocks each way; the pipes and the room have other heights.
        for (int i = -2; i <= 2; i++) {
            for (int j = -2; j <= 2; j++) {
                int x = nx + i;
                int z = nz + j;
                double cx = x + 0.5 - px;
                double cz = z + 0.5 - pz;
                double dist = Math.sqrt(cx * cx + cz * cz);
                if (dist < MIN_DIST || dist > MAX_DIST) continue;
                if (!air(mc, x, floor + 1, z) || !air(mc, x, floor + 2, z) || !air(mc, x, floor + 3, z)) continue;
                class_2338 ceiling = new class_2338(x, floor + 4, z);
                if (!mc.field_1687.method_8320(ceiling).method_26234(mc.field_1687, ceiling)) continue;
                double ahead = flat < 0.001 ? 0.0 : (look.field_1352 * cx + look.field_1350 * cz) / (flat * dist);
                double score = ahead - Math.abs(dist - PREFER) * 0.6;
                if (score > bestScore) {
                    bestScore = score;
                    best = ceiling;
                }
            }
        }
        return best;
    }

    private static boolean air(class_310 mc, int x, int y, int z) {
        return mc.field_1687.method_8320(new class_2338(x, y, z)).method_26215();
    }

    // ---- Rendering -------------------------------------------------------

    /** The rope: from the top of the hole down to behind the body's neck. */
    private static void renderRope(WorldRenderContext ctx) {
        class_310 mc = class_310.method_1551();
        class_4587 pose = ctx.matrixStack();
        class_4597 buffers = ctx.consumers();
        if (corpse == null || mc.field_1687 == null || pose == null || buffers == null) return;

        class_243 view = ctx.camera().method_19326();
        float partial = ctx.tickCounter().method_60637(false);
        float facing = corpse.method_36454() * 0.017453292F;
        // The body faces (-sin yaw, cos yaw); the rope runs up just behind its head.
        class_243 neck = bodyO.method_35590(body, partial).method_1031(
                class_3532.method_15374(facing) * ROPE_BACK, NECK, -class_3532.method_15362(facing) * ROPE_BACK);
        class_243 top = new class_243(hangX, hole.method_10264() + 1.0, hangZ);
        class_243 d = neck.method_1020(top);
        double len = d.method_1033();
        if (len < 0.05) return;
        // Turns local -Y onto the rope: X by asin(-dz/len) first, then Z by atan2(dx, -dy).
        float roll = (float) (class_3532.method_15349(d.field_1352, -d.field_1351) * 57.2957763671875);
        float tilt = (float) (-Math.asin(d.field_1350 / len) * 57.2957763671875);

        class_2338 at = class_2338.method_49637(neck.field_1352, neck.field_1351, neck.field_1350);
        int block = Math.max(mc.field_1687.method_8314(class_1944.field_9282, at), 2);
        int light = class_765.method_23687(block, mc.field_1687.method_8314(class_1944.field_9284, at));

        pose.method_22903();
        pose.method_22904(top.field_1352 - view.field_1352, top.field_1351 - view.field_1351,
                top.field_1350 - view.field_1350);
        pose.method_22907(class_7833.field_40718.rotationDegrees(roll));
        pose.method_22907(class_7833.field_40714.rotationDegrees(tilt));
        var out = Cuboids.buffer(buffers);
        Cuboids.bar(pose.method_23760(), out, 0.03F, 0.03F, (float) -len, 0.0F, ROPE, light);
        // The knot.
        Cuboids.bar(pose.method_23760(), out, 0.06F, 0.06F, (float) -len - 0.02F, (float) -len + 0.12F, ROPE, light);
        pose.method_22909();
    }

    /** The dust of the collapse over the screen, thinning out. */
    private static void renderHud(class_332 graphics, float partial) {
        if (!running) return;
        float since = tick + partial - DROP_AT;
        if (since < 0.0F) return;
        float a = since < 2.0F ? 0.7F : 0.6F * (1.0F - clamp01((since - 2.0F) / 45.0F));
        if (a < 0.01F) return;
        graphics.method_25294(0, 0, graphics.method_51421(), graphics.method_51443(),
                ((int) (a * 255.0F) << 24) | 0x3A3128);
    }

    // ---- Helpers ---------------------------------------------------------

    /** Grit of the ceiling's own block drifting down from around the hole. */
    private static void dust(class_310 mc, int count) {
        class_2388 grit = new class_2388(class_2398.field_11206, ceilingState);
        for (int i = 0; i < count; i++) {
            mc.field_1687.method_8406(grit, hangX + RANDOM.method_43059() * 0.6, hole.method_10264() - 0.05,
                    hangZ + RANDOM.method_43059() * 0.6, 0.0, 0.0, 0.0);
        }
    }

    private static void local(class_310 mc, class_243 pos, class_3414 sound, float volume, float pitch) {
        mc.field_1687.method_8486(pos.field_1352, pos.field_1351, pos.field_1350, sound, class_3419.field_15251,
                volume, pitch, false);
    }

    private static float yawTo(double fromX, double fromZ, double toX, double toZ) {
        return (float) (class_3532.method_15349(toZ - fromZ, toX - fromX) * 57.2957763671875) - 90.0F;
    }

    private static float approach(float v, float target, float step) {
        return v < target ? Math.min(target, v + step) : Math.max(target, v - step);
    }

    private static float clamp01(float v) { return class_3532.method_15363(v, 0.0F, 1.0F); }

    /** Smoothstep: 0 and 1 at the ends, flat at both. */
    private static float smooth(float t) { return t * t * (3.0F - 2.0F * t); }
}
