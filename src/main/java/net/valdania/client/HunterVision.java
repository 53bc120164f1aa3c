package net.valdania.client;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_1074;
import net.minecraft.class_1101;
import net.minecraft.class_1109;
import net.minecraft.class_1113;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_572;
import net.minecraft.class_630;
import net.minecraft.class_742;
import net.minecraft.class_746;
import net.minecraft.class_761;
import net.minecraft.class_7833;
import net.minecraft.class_8685;
import net.valdania.UnknownMod;
import net.valdania.block.entity.ComputerBlockEntity;
import net.valdania.entity.UnknownEntity;
import net.valdania.network.VisionActionPayload;
import net.valdania.world.VisionCorridor;

/**
 * The client half of {@link VisionCorridor}: the player wakes in the copied basement, the hunter
 * steps out of it and roars, and the player runs the corridor with him behind. Caught or shot, the
 * camera cuts to the hook room, where the player's own body hangs, then the server puts the player
 * back at the last checkpoint (RETRY). The door at the far end whitens the screen and the server
 * takes the player back to the terminal (EXIT). Static state; tick counts since the last go().
 */
@Environment(EnvType.CLIENT)
public final class HunterVision {
    /** Fixed client-side id of the hunter. */
    private static final int HUNTER_ID = -7700701;
    private static final class_2960 GORE_TEXTURE = UnknownMod.id("dynamic/vision_corpse");

    @Environment(EnvType.CLIENT)
    private enum Phase { IDLE, INTRO, CHASE, DEATH, RESPAWN, END, BACK }

    /** Ticks to wait for the answer to ENTER, and for a server teleport (retry, exit). */
    private static final int PENDING_T = 60, WAIT_LIMIT = 100;
    // Intro: lying, getting up, a step behind, the turn, the roar, the turn back.
    private static final int RISE_FROM = 40, RISE_TO = 70, STEP_AT = 72, TURN_FROM = 80, TURN_TO = 96;
    private static final int ROAR_AT = 100, BACK_FROM = 132, INTRO_T = 144;
    private static final float EYE = 1.62F, LIE_EYE = 0.3F;
    // Chase, in blocks and blocks per tick: a sprinting player (about 0.28) stays ahead of him.
    private static final float HUNTER_BASE = 0.2F, HUNTER_MAX = 0.45F;
    private static final double GRAB_GAP = 1.4, SHOOT_GAP = 6.0, ESCAPE_GAP = 10.0, RESPAWN_GAP = 11.0;
    private static final int RAMP_T = 30, AIM_T = 16;
    /** Checkpoints on every fourth pillar slice, counted from the first corridor block in. */
    private static final int CHECK_STEP = VisionCorridor.PILLAR_STEP * 4;
    /** Walk-cycle units between two footfalls: half a cycle of the heavy gait. */
    private static final double STRIDE = Math.PI / 0.6662;
    // Death: the hit, black, the hook room, his walk, roar, aim and shot, then the retry.
    private static final int HOOK_IN = 20, HOOK_WALK = 58, HOOK_WALK_END = 76, HOOK_ROAR = 80;
    private static final int HOOK_AIM = 102, HOOK_SHOT = 118, RETRY_AT = 128, DEATH_T = 136;
    /** The hanging body faces the hook-room camera. */
    private static final float CORPSE_YAW = -57.0F;
    /** From the lower end of the hook's chain down to the body's feet. */
    private static final double HANG = 1.95;
    private static final int END_T = 50;
    private static final Random RANDOM = new Random();

    private static Phase phase = Phase.IDLE;
    private static int tick, pending;
    private static class_2338 base = class_2338.field_10980, realPc = class_2338.field_10980;
    private static UnknownEntity hunter;
    private static class_243 hunterPos = class_243.field_1353;
    private static float hunterYaw, hunterHeadYaw, hunterPitch;
    private static double stepAcc, bestZ;
    private static boolean aiming, fadeIn, shot;
    private static int aimTicks, outside, deaths;
    private static VisionMusic music;
    private static class_243 deathFeet = class_243.field_1353;
    private static float deathYaw, deathPitch;
    private static class_2338 retryFeet = class_2338.field_10980;
    /** View shake, previous and current tick. */
    private static float jolt, joltO;
    private static boolean corpseDrawing, goreTried;
    private static class_8685 goreSkin;

    private HunterVision() {
    }

    public static void register() {
        ClientTickEvents.END_CLIENT_TICK.register(HunterVision::tick);
        WorldRenderEvents.AFTER_ENTITIES.register(HunterVision::renderWorld);
        HudRenderCallback.EVENT.register((g, delta) -> render(g, delta.method_60637(true)));
        // The vision ends with the connection; the server clears its tags on the next join.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, mc) -> mc.execute(() -> stop(mc, false)));
    }

    /**
     * Asks the server to enter the vision from the basement terminal at {@code pc}. False when it
     * can't: no world, already running, or no basement terminal with a house there.
     */
    public static boolean start(class_2338 pc) {
        class_310 mc = class_310.method_1551();
        if (phase != Phase.IDLE || pending > 0 || mc.field_1724 == null || mc.field_1687 == null) return false;
        if (!(mc.field_1687.method_8321(pc) instanceof ComputerBlockEntity be) || !be.isBasementTerminal()
                || be.getHouseOrigin().equals(class_2338.field_10980)) return false;
        ClientPlayNetworking.send(new VisionActionPayload(VisionActionPayload.ENTER, pc.method_10062()));
        pending = PENDING_T; // black until the server answers with onInfo
        return true;
    }

    /** The server built the corridor at {@code corridorBase} and put the player at its start. */
    public static void onInfo(class_2338 corridorBase, class_2338 terminal) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null || mc.field_1687 == null) return;
        if (phase != Phase.IDLE) stop(mc, false);
        mc.method_1507(null);
        base = corridorBase.method_10062();
        realPc = terminal.method_10062();
        pending = 0;
        deaths = 0;
        bestZ = entry().field_1350;
        go(Phase.INTRO);
        // He waits in the copy of the basement, behind the player's back.
        spawnHunter(mc, at(VisionCorridor.LAMP_X + 0.5, 1, 2.6), 0);
    }

    public static boolean isActive() { return phase != Phase.IDLE; }

    /** Free only while running the corridor. */
    public static boolean locksPlayer() { return pending > 0 || (phase != Phase.IDLE && phase != Phase.CHASE); }

    public static boolean hidesHands() { return phase != Phase.IDLE || pending > 0; }

    public static boolean hidesHud() { return phase != Phase.IDLE || pending > 0; }

    public static boolean overridesCamera() { return phase == Phase.INTRO || phase == Phase.DEATH; }

    public static class_243 cameraPos(float partial) {
        float t = tick + partial;
        if (phase == Phase.DEATH) {
            if (t < HOOK_IN) {
                float s = clamp(t / 6.0F);
                return deathFeet.method_1031(0, class_3532.method_16439(s * s, EYE, 0.25F), 0);
            }
            // A slow push in toward the body.
            float push = HunterCopy.smooth((t - HOOK_IN) / (HOOK_SHOT - HOOK_IN));
            return hookCam().method_1019(corpseChest().method_1020(hookCam()).method_1029().method_1021(0.9 * push));
        }
        float eye = t < RISE_FROM ? LIE_EYE
                : class_3532.method_16439(HunterCopy.smooth((t - RISE_FROM) / (RISE_TO - RISE_FROM)), LIE_EYE, EYE);
        return entry().method_1031(0, eye, 0);
    }

    public static float cameraYaw(float partial) {
        float t = tick + partial;
        if (phase == Phase.DEATH) return t < HOOK_IN ? deathYaw : faceYaw(cameraPos(partial), hookTarget(t));
        if (t < TURN_FROM) return 0.0F;
        if (t < BACK_FROM) return 180.0F * HunterCopy.smooth((t - TURN_FROM) / (TURN_TO - TURN_FROM));
        // The turn back eases in, as if torn away from him.
        float s = clamp((t - BACK_FROM) / (INTRO_T - BACK_FROM));
        return 180.0F + 180.0F * s * s;
    }

    public static float cameraPitch(float partial) {
        float t = tick + partial;
        if (phase == Phase.DEATH) {
            if (t < HOOK_IN) return class_3532.method_16439(clamp(t / 6.0F), deathPitch, 60.0F);
            return pitchTo(cameraPos(partial), hookTarget(t));
        }
        if (t < RISE_FROM) return -75.0F + class_3532.method_15374(t * 0.1F) * 2.0F;
        if (t < TURN_FROM) return -75.0F + 75.0F * HunterCopy.smooth((t - RISE_FROM) / (RISE_TO - RISE_FROM));
        // Up at his face, then level again.
        if (t < BACK_FROM) return -11.0F * HunterCopy.smooth((t - TURN_FROM) / (TURN_TO - TURN_FROM));
        return -11.0F * (1.0F - clamp((t - BACK_FROM) / (INTRO_T - BACK_FROM)));
    }

    /** The roar, the hits and his footfalls nearby shake the view. */
    public static void applyBob(class_4587 pose, float partial) {
        if (phase == Phase.IDLE) return;
        float j = class_3532.method_16439(partial, joltO, jolt);
        if (j < 0.001F) return;
        float t = tick + partial;
        pose.method_46416(0.0F, -0.04F * j, 0.0F);
        pose.method_22907(class_7833.field_40718.rotationDegrees(class_3532.method_15374(t * 2.7F) * 2.2F * j));
        pose.method_22907(class_7833.field_40714.rotationDegrees(class_3532.method_15374(t * 3.9F + 1.0F) * 1.6F * j));
    }

    /** Only the player's own body, and only while it is drawn hanging in the hook room. */
    public static boolean isCorpse(class_1309 entity) {
        return corpseDrawing && entity == class_310.method_1551().field_1724;
    }

    /** Hung by the wrists: arms bound up over the head, head slumped, legs dangling and swaying. */
    public static void poseCorpse(class_572<?> model, float ageInTicks) {
        float sway = class_3532.method_15374(ageInTicks * 0.045F);
        rotate(model.field_3398, 0.62F, sway * 0.12F, 0.3F + sway * 0.05F);
        rotate(model.field_3391, 0.0F, 0.0F, 0.0F);
        rotate(model.field_3401, -2.9F, 0.0F, 0.14F);
        rotate(model.field_27433, -2.9F, 0.0F, -0.14F);
        rotate(model.field_3392, 0.06F + sway * 0.05F, 0.0F, 0.04F);
        rotate(model.field_3397, -0.02F - sway * 0.05F, 0.0F, -0.04F);
        model.field_3394.method_17138(model.field_3398);
    }

    /** The gory skin for the hanging body; null keeps the usual skin everywhere else. */
    public static class_8685 skinFor(class_742 player) {
        return corpseDrawing && goreSkin != null && player == class_310.method_1551().field_1724 ? goreSkin : null;
    }

    /**
     * The player's skin read from the resources, with blood painted on the rows every skin layout
     * shares (the top 32). Null when the skin is no resource (a downloaded one) or can't be read.
     * The caller owns the image.
     */
    public static class_1011 goreImage(class_310 mc) {
        if (mc.field_1724 == null) return null;
        var found = mc.method_1478().method_14486(mc.field_1724.method_52814().comp_1626());
        if (found.isEmpty()) return null;
        class_1011 img;
        try (InputStream in = found.get().method_14482()) {
            img = class_1011.method_4309(in);
        } catch (IOException e) {
            return null;
        }
        Random r = new Random(0x5EEDL); // the same wounds every time
        // The cut throat and the torn wrist (tops of the body and the right arm), the chin, the eyes.
        for (int y = 16; y < 20; y++) for (int x = 20; x < 52; x++) {
            if (x < 28 || x >= 48) img.method_4305(x, y, blood(r));
        }
        for (int x = 9; x < 15; x++) img.method_4305(x, 15, abgr(70, 4, 4));
        for (int y = 12; y < 15; y++) for (int x : new int[]{9, 14}) img.method_4305(x, y, blood(r));
        // Streaks down the front and sides of the body, the right arm and the right leg.
        for (int[] a : new int[][]{{16, 32}, {44, 48}, {4, 8}}) {
            for (int x = a[0]; x < a[1]; x++) {
                int len = r.nextInt(3) == 0 ? 0 : 2 + r.nextInt(10);
                for (int y = 20; y < 20 + len; y++) img.method_4305(x, y, blood(r));
            }
        }
        // The wound in the chest.
        for (int x = 22; x < 26; x++) {
            for (int y = 23; y < 27; y++) img.method_4305(x, y, abgr(r.nextBoolean() ? 150 : 60, 20, 16));
        }
        return img;
    }

    // ---- tick ----
    private static void tick(class_310 mc) {
        class_746 player = mc.field_1724;
        if (player == null || mc.field_1687 == null) {
            if (phase != Phase.IDLE || pending > 0) stop(mc, false);
            return;
        }
        if (mc.method_1493()) return;
        // No answer to ENTER: the server refused, so the clue pings as it does without a vision.
        if (pending > 0 && --pending == 0) CluePing.play();
        if (phase == Phase.IDLE) return;
        tick++;
        joltO = jolt;
        jolt *= 0.8F;
        if (hunter != null && hunter.method_31481()) hunter = null;
        if (hunter != null) hunter.beginAnimTick();
        if (phase != Phase.CHASE) player.method_18799(class_243.field_1353);
        switch (phase) {
            case INTRO -> tickIntro(mc, player);
            case CHASE -> tickChase(mc, player);
            case DEATH -> tickDeath(mc, player);
            case RESPAWN -> {
                // On once the server has put the player on the checkpoint, or if it never does.
                class_243 at = class_243.method_24953(retryFeet).method_1031(0, -0.5, 0);
                if (player.method_19538().method_1025(at) < 1.0 || tick > WAIT_LIMIT) startChase(mc, player, true);
            }
            case END -> tickEnd(mc, player);
            case BACK -> {
                boolean home = player.method_19538().method_1025(class_243.method_24953(realPc)) < 9.0;
                if (home || tick > WAIT_LIMIT) stop(mc, false);
                // Waking at the terminal: the red pulse and the heartbeat, then the clue pings.
                if (home) ScareFlash.startWake();
            }
            default -> {
            }
        }
        if (phase != Phase.IDLE) placeHunter(false);
    }

    private static void tickIntro(class_310 mc, class_746 player) {
        if (tick == 24) Subtitles.think(class_1074.method_4662("unknown.vision.where"));
        if (hunter != null) {
            // A step out of the room behind the player, then the roar.
            double moved = tick >= STEP_AT && tick < STEP_AT + 16 ? 0.06 : 0.0;
            hunterPos = hunterPos.method_1031(0, 0, moved);
            stride(mc, moved, 0.0);
            roarPose(tick >= ROAR_AT && tick < ROAR_AT + 24);
            hunter.carry = approach(hunter.carry, 1.0F - hunter.roar, 0.2F);
            lookHunter(entry().method_1031(0, EYE, 0), 8);
        }
        if (tick == ROAR_AT) roar(mc, 1.0F);
        if (tick >= INTRO_T) startChase(mc, player, false);
    }

    /** The first chase, or one after a retry with him put back behind the player. */
    private static void startChase(class_310 mc, class_746 player, boolean retry) {
        go(Phase.CHASE);
        look(player, 0.0F, 0.0F); // down the corridor, also after the hook room's view
        if (retry || hunter == null) {
            double z = Math.max(base.method_10260() + 2.6, player.method_23321() - RESPAWN_GAP);
            spawnHunter(mc, new class_243(base.method_10263() + VisionCorridor.LAMP_X + 0.5, base.method_10264() + 1, z), 0);
        }
        fadeIn = retry;
        aiming = false;
        outside = 0;
        music = new VisionMusic();
        mc.method_1483().method_4873(music);
    }

    private static void tickChase(class_310 mc, class_746 player) {
        bestZ = Math.max(bestZ, player.method_23321());
        double rx = player.method_23317() - base.method_10263();
        double ry = player.method_23318() - base.method_10264();
        double rz = player.method_23321() - base.method_10260();
        // The door at the far end ends the vision.
        if (rz >= VisionCorridor.START_Z + VisionCorridor.LEN - 1.5) {
            go(Phase.END);
            if (music != null) music.fade();
            roar(mc, 0.7F);
            return;
        }
        // Out of the copied room and the corridor (flying, digging) for 2 s: the vision lets go.
        boolean inside = rx >= 0 && rx <= 11 && ry >= 0 && ry <= VisionCorridor.CEILING_Y + 1
                && rz >= 0 && rz <= VisionCorridor.START_Z + VisionCorridor.LEN + 2;
        outside = inside ? 0 : outside + 1;
        if (outside > 40) {
            stop(mc, true);
            return;
        }
        if (hunter == null) return;
        double gap = player.method_23321() - hunterPos.field_1350;
        if (aiming) {
            // He stands and aims; out of range he gives up, else he fires.
            stride(mc, 0.0, gap);
            hunter.carry = approach(hunter.carry, 0.0F, 0.2F);
            hunter.aim = approach(hunter.aim, 1.0F, 0.15F);
            if (gap > ESCAPE_GAP) aiming = false;
            else if (++aimTicks >= AIM_T) {
                die(mc, player, true);
                return;
            }
        } else {
            // Slow off the mark, full speed after RAMP_T; faster the further behind he falls.
            float speed = Math.min(HUNTER_MAX, HUNTER_BASE + (float) Math.max(0, gap - 9.0) * 0.05F)
                    * (clamp(tick / (float) RAMP_T) * 0.7F + 0.3F);
            double moved = Math.max(0, Math.min(speed, gap - 0.6));
            // He drifts toward the player's side, between the corridor walls.
            double x = class_3532.method_15350(hunterPos.field_1352 + (player.method_23317() - hunterPos.field_1352) * 0.08,
                    base.method_10263() + VisionCorridor.WALL_RIGHT_X + 1.4,
                    base.method_10263() + VisionCorridor.WALL_LEFT_X - 0.4);
            hunterPos = new class_243(x, hunterPos.field_1351, hunterPos.field_1350 + moved);
            stride(mc, moved, gap);
            hunter.aim = approach(hunter.aim, 0.0F, 0.15F);
            hunter.carry = approach(hunter.carry, 1.0F, 0.2F);
            if (gap - moved < GRAB_GAP) {
                die(mc, player, false);
                return;
            }
            if (tick > RAMP_T && gap < SHOOT_GAP) {
                aiming = true;
                aimTicks = 0;
            }
        }
        hunterYaw = rotlerp(hunterYaw, faceYaw(hunterPos, player.method_19538()), 10);
        lookHunter(player.method_33571(), 12);
    }

    /** Grabbed or shot: the fall, then the hook room. */
    private static void die(class_310 mc, class_746 player, boolean byShot) {
        go(Phase.DEATH);
        deaths++;
        shot = byShot;
        aiming = false;
        deathFeet = player.method_19538();
        deathYaw = player.method_36454();
        deathPitch = player.method_36455();
        retryFeet = checkpoint();
        if (music != null) music.cut();
        music = null;
        Subtitles.clear();
        jolt = joltO = 1.0F;
        ui(mc, byShot ? PipeAmbience.SHOTGUN : PipeAmbience.BODY_FALL);
        if (!byShot) roar(mc, 1.0F);
        if (!goreTried) prepareGore(mc, player);
    }

    private static void tickDeath(class_310 mc, class_746 player) {
        // The body drawn on the hook is the player's own, so it takes the player's facing.
        look(player, CORPSE_YAW, 0.0F);
        player.field_6220 = CORPSE_YAW;
        player.field_6259 = CORPSE_YAW;
        if (tick == HOOK_IN) {
            // Behind the black he moves to the recess in the hook room's west wall.
            if (hunter == null) spawnHunter(mc, doorway(), -90);
            hunterPos = doorway();
            hunterYaw = hunterHeadYaw = -90;
            if (hunter != null) {
                hunter.carry = hunter.aim = hunter.roar = hunter.walkAmount = 0;
                placeHunter(true);
            }
        }
        if (hunter != null) {
            // Out of the recess and up beside the body, a roar, then the barrels come up at you.
            double left = VisionCorridor.HOOK_X - 1.6 - (hunterPos.field_1352 - base.method_10263());
            double moved = tick >= HOOK_WALK && tick < HOOK_WALK_END ? Math.min(0.17, Math.max(0, left)) : 0;
            hunterPos = hunterPos.method_1031(moved, 0, 0);
            stride(mc, moved, 8.0);
            roarPose(tick >= HOOK_ROAR && tick < HOOK_ROAR + 20);
            if (tick >= HOOK_AIM) {
                hunter.aim = approach(hunter.aim, 1.0F, 0.12F);
                hunterYaw = rotlerp(hunterYaw, faceYaw(hunterPos, hookCam()), 8);
            }
            if (tick >= HOOK_IN) lookHunter(cameraPos(0), 10);
        }
        // The chains creak, the body's first and then the spare ones; the body drips.
        if (tick == HOOK_IN + 4) sound(mc, hookTop(), class_3417.field_15053, 0.8F, 0.5F);
        for (int i = 0; i < VisionCorridor.SPARE_HOOKS.length; i++) {
            int[] spare = VisionCorridor.SPARE_HOOKS[i];
            if (tick == HOOK_IN + 30 + i * 17)
                sound(mc, at(spare[0] + 0.5, VisionCorridor.CEILING_Y, spare[1] + 0.5), class_3417.field_15053, 0.5F, 0.45F);
        }
        if (tick > HOOK_IN && (tick - HOOK_IN) % 22 == 0)
            sound(mc, hookTop().method_1031(0, 1 - VisionCorridor.CEILING_Y, 0), PipeAmbience.BLOOD_DRIP, 0.8F, 0.9F);
        if (tick == HOOK_IN + 18 && deaths == 1) Subtitles.think(class_1074.method_4662("unknown.vision.thats_me"));
        if (tick == HOOK_ROAR) roar(mc, 0.8F);
        if (tick == HOOK_SHOT) {
            ui(mc, PipeAmbience.SHOTGUN);
            jolt = 1.0F;
        }
        // Back onto the corridor floor at the last checkpoint.
        if (tick == RETRY_AT) ClientPlayNetworking.send(new VisionActionPayload(VisionActionPayload.RETRY, retryFeet));
        if (tick >= DEATH_T) go(Phase.RESPAWN);
    }

    private static void tickEnd(class_310 mc, class_746 player) {
        // Eyes on the door while the white comes.
        float s = clamp(tick / 10.0F);
        look(player, player.method_36454() + class_3532.method_15393(-player.method_36454()) * s,
                class_3532.method_16439(s, player.method_36455(), 0.0F));
        if (tick == 1) Subtitles.think(class_1074.method_4662("unknown.vision.door"));
        stride(mc, 0.0, 12.0);
        if (tick >= END_T) {
            removeHunter(mc);
            ClientPlayNetworking.send(new VisionActionPayload(VisionActionPayload.EXIT, realPc));
            go(Phase.BACK);
        }
    }

    /** Ends the scene; with {@code exit} the server is asked to take the player back. */
    private static void stop(class_310 mc, boolean exit) {
        if (exit && phase != Phase.IDLE) {
            ClientPlayNetworking.send(new VisionActionPayload(VisionActionPayload.EXIT, realPc));
        }
        removeHunter(mc);
        if (music != null) music.cut();
        music = null;
        if (goreSkin != null) mc.method_1531().method_4615(GORE_TEXTURE);
        goreSkin = null;
        goreTried = corpseDrawing = aiming = false;
        jolt = joltO = 0;
        pending = 0;
        go(Phase.IDLE);
    }

    private static void go(Phase next) {
        phase = next;
        tick = 0;
    }

    // ---- the hunter ----
    private static void spawnHunter(class_310 mc, class_243 pos, float yaw) {
        removeHunter(mc);
        hunterPos = pos;
        hunterYaw = hunterHeadYaw = yaw;
        hunterPitch = 0;
        stepAcc = STRIDE * 0.9; // his first step lands at once
        UnknownEntity e = UnknownMod.UNKNOWN_ENTITY.method_5883(mc.field_1687);
        if (e == null) return;
        e.method_5838(HUNTER_ID);
        e.cinematic = e.scriptedWalk = e.heavy = e.gun = true;
        e.carry = e.carryO = 1.0F;
        e.method_5875(true);
        e.method_5977(true);
        e.method_5803(true);
        hunter = e;
        placeHunter(true);
        mc.field_1687.method_53875(e);
    }

    private static void removeHunter(class_310 mc) {
        if (hunter != null && mc.field_1687 != null) {
            mc.field_1687.method_2945(hunter.method_5628(), class_1297.class_5529.field_26999);
        }
        hunter = null;
    }

    private static void placeHunter(boolean snap) {
        if (hunter != null) HunterGuide.place(hunter, hunterPos, hunterYaw, hunterHeadYaw, hunterPitch, snap);
    }

    /** The heavy walk cycle; every footfall thuds and, close behind the player, shakes the view. */
    private static void stride(class_310 mc, double moved, double gap) {
        if (hunter == null) return;
        hunter.walkPos += (float) moved * 4.0F;
        hunter.walkAmount = approach(hunter.walkAmount, Math.min(1.0F, (float) moved * 6.0F), 0.25F);
        stepAcc += moved * 4.0;
        if (stepAcc < STRIDE) return;
        stepAcc -= STRIDE;
        sound(mc, hunterPos, PipeAmbience.HUNTER_STEP, 1.4F, 0.8F + RANDOM.nextFloat() * 0.15F);
        jolt = Math.max(jolt, 0.45F * nearness(gap));
    }

    private static void roarPose(boolean on) {
        if (hunter != null) hunter.roar = approach(hunter.roar, on ? 1.0F : 0.0F, on ? 0.2F : 0.12F);
    }

    private static void roar(class_310 mc, float strength) {
        sound(mc, hunterPos.method_1031(0, 2.2, 0), PipeAmbience.HUNTER_ROAR, 2.0F, 0.9F + RANDOM.nextFloat() * 0.1F);
        jolt = Math.max(jolt, strength);
    }

    /** Head toward {@code target}, at most 75 degrees off the body. */
    private static void lookHunter(class_243 target, float maxTurn) {
        float rel = class_3532.method_15363(class_3532.method_15393(faceYaw(hunterPos, target) - hunterYaw), -75, 75);
        hunterHeadYaw = rotlerp(hunterHeadYaw, hunterYaw + rel, maxTurn);
        hunterPitch = class_3532.method_15363(pitchTo(hunterPos.method_1031(0, 2.3, 0), target), -40, 45);
    }

    /** 1 right behind the player, 0 from 12 blocks back. */
    private static float nearness(double gap) { return clamp((float) (12.0 - gap) / 10.0F); }

    // ---- the body on the hook ----
    private static void prepareGore(class_310 mc, class_746 player) {
        goreTried = true;
        class_1011 img = goreImage(mc);
        if (img == null) return;
        mc.method_1531().method_4616(GORE_TEXTURE, new class_1043(img));
        goreSkin = new class_8685(GORE_TEXTURE, null, null, null, player.method_52814().comp_1629(), false);
    }

    /** The player's own body drawn a second time, hanging from the hook and turning on the chain. */
    private static void renderWorld(WorldRenderContext ctx) {
        class_310 mc = class_310.method_1551();
        class_4587 pose = ctx.matrixStack();
        class_4597 buffers = ctx.consumers();
        if (phase != Phase.DEATH || tick < HOOK_IN || mc.field_1724 == null || mc.field_1687 == null
                || pose == null || buffers == null) return;
        float partial = ctx.tickCounter().method_60637(false);
        float t = tick + partial;
        class_243 cam = ctx.camera().method_19326();
        class_243 top = hookTop();
        int light = class_761.method_23794(mc.field_1687, class_2338.method_49638(corpseChest()));
        pose.method_22903();
        pose.method_22904(top.field_1352 - cam.field_1352, top.field_1351 - cam.field_1351, top.field_1350 - cam.field_1350);
        pose.method_22907(class_7833.field_40718.rotationDegrees(class_3532.method_15374(t * 0.07F) * 2.5F));
        pose.method_22907(class_7833.field_40714.rotationDegrees(class_3532.method_15374(t * 0.05F + 1.3F) * 1.5F));
        pose.method_22904(0, -HANG, 0);
        pose.method_22907(class_7833.field_40716.rotationDegrees(class_3532.method_15374(t * 0.03F) * 10.0F));
        corpseDrawing = true;
        try {
            mc.method_1561().method_3954(mc.field_1724, 0.0, 0.0, 0.0, CORPSE_YAW, partial, pose, buffers, light);
        } finally {
            corpseDrawing = false;
        }
        pose.method_22909();
    }

    // ---- HUD ----
    private static void render(class_332 g, float partial) {
        if (phase == Phase.IDLE && pending <= 0) return;
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) return;
        int w = mc.method_22683().method_4486();
        int h = mc.method_22683().method_4502();
        float t = tick + partial;
        switch (phase) {
            case INTRO -> {
                JumpscareCinematic.vignette(g, w, h, 0.6F);
                fill(g, w, h, 0x000000, 1.0F - HunterCopy.smooth((t - 6) / 24.0F));
            }
            case CHASE -> renderChase(g, mc, w, h, t);
            case DEATH -> renderDeath(g, w, h, t);
            case END -> fill(g, w, h, 0xFFFFFF, HunterCopy.smooth(t / END_T));
            case BACK -> fill(g, w, h, 0xFFFFFF, 1.0F);
            default -> fill(g, w, h, 0x000000, 1.0F); // waiting for the server
        }
    }

    private static void renderChase(class_332 g, class_310 mc, int w, int h, float t) {
        float near = clamp((float) (9.0 - (mc.field_1724.method_23321() - hunterPos.field_1350)) / 7.0F);
        if (near > 0) fill(g, w, h, 0x8A0000, near * (0.22F + 0.08F * class_3532.method_15374(t * 0.9F)));
        if (aiming) fill(g, w, h, 0xB00000, ((int) t / 2) % 2 == 0 ? 0.2F : 0.06F); // the barrels are on you
        JumpscareCinematic.vignette(g, w, h, 0.45F + 0.4F * near);
        if (fadeIn && t < 20) fill(g, w, h, 0x000000, 1.0F - t / 20.0F);
        float a = clamp((t - 2) / 6.0F) * (1.0F - clamp((t - 34) / 12.0F));
        if (a > 0.03F) {
            String text = class_1074.method_4662("unknown.vision.run");
            class_4587 pose = g.method_51448();
            pose.method_22903();
            pose.method_46416(w / 2.0F, h * 0.3F, 0);
            pose.method_22905(4.0F, 4.0F, 1.0F);
            g.method_51433(mc.field_1772, text, -mc.field_1772.method_1727(text) / 2, -4, argb(0xE01010, a), false);
            pose.method_22909();
        }
    }

    private static void renderDeath(class_332 g, int w, int h, float t) {
        if (t < 3) {
            fill(g, w, h, shot ? 0xFFFFFF : 0x8A0000, 0.85F);
        } else if (t < HOOK_IN) {
            fill(g, w, h, 0x6E0000, 0.5F * (1.0F - clamp((t - 3) / 8.0F)));
            fill(g, w, h, 0x000000, HunterCopy.smooth((t - 3) / 7.0F));
        } else if (t < HOOK_SHOT) {
            JumpscareCinematic.vignette(g, w, h, 0.8F);
            fill(g, w, h, 0x200000, 0.15F);
            fill(g, w, h, 0x000000, 1.0F - HunterCopy.smooth((t - HOOK_IN) / 16.0F));
        } else {
            fill(g, w, h, t < HOOK_SHOT + 2 ? 0xFFFFFF : 0x000000, 1.0F);
        }
    }

    private static void fill(class_332 g, int w, int h, int rgb, float alpha) {
        if (alpha > 0) g.method_25294(0, 0, w, h, argb(rgb, alpha));
    }

    private static int argb(int rgb, float alpha) {
        return class_3532.method_15340((int) (alpha * 255.0F), 0, 255) << 24 | rgb;
    }

    // ---- VisionCorridor's geometry, relative to the base ----
    private static class_243 at(double x, double y, double z) {
        return new class_243(base.method_10263() + x, base.method_10264() + y, base.method_10260() + z);
    }

    /** Where the server puts the player's feet on entry. */
    private static class_243 entry() { return at(VisionCorridor.LAMP_X + 0.5, 1, VisionCorridor.START_Z + 1.5); }

    /** The lower end of the main hook's chain. */
    private static class_243 hookTop() {
        return at(VisionCorridor.HOOK_X + 0.5, VisionCorridor.CEILING_Y, VisionCorridor.HOOK_Z + 0.5);
    }

    private static class_243 corpseChest() { return hookTop().method_1031(0, 1.3 - HANG, 0); }

    /** In the hook room's east corner, looking past the hook to the opening in the west wall. */
    private static class_243 hookCam() { return at(0.7, 2.55, 14.55); }

    /** The recess behind the opening in the hook room's west wall. */
    private static class_243 doorway() { return at(VisionCorridor.DOOR_X + 0.5, 1, VisionCorridor.DOOR_Z0 + 1.0); }

    /** The hook-room shot turns from the body to him as he comes out. */
    private static class_243 hookTarget(float t) {
        return corpseChest().method_35590(hunterPos.method_1031(0, 2.3, 0), HunterCopy.smooth((t - 66) / 14.0F));
    }

    /** The last checkpoint the player got past, feet on the corridor's centre column. */
    private static class_2338 checkpoint() {
        int first = VisionCorridor.START_Z + 1;
        int rel = class_3532.method_15357(bestZ) - base.method_10260();
        int cp = Math.min(first + Math.max(0, rel - first) / CHECK_STEP * CHECK_STEP,
                VisionCorridor.START_Z + VisionCorridor.LEN - 1);
        return base.method_10069(VisionCorridor.LAMP_X, 1, cp);
    }

    // ---- helpers ----
    private static void rotate(class_630 part, float pitch, float yaw, float roll) {
        part.field_3654 = pitch;
        part.field_3675 = yaw;
        part.field_3674 = roll;
    }

    /** Turns the player; the previous angles are kept, so the view blends into the new ones. */
    private static void look(class_746 player, float yaw, float pitch) {
        player.field_5982 = player.method_36454();
        player.field_6004 = player.method_36455();
        player.method_36456(yaw);
        player.method_36457(pitch);
        player.method_5847(yaw);
        player.method_5636(yaw);
    }

    private static void ui(class_310 mc, class_3414 sound) {
        mc.method_1483().method_4873(class_1109.method_4757(sound, 1.0F, 1.0F));
    }

    private static void sound(class_310 mc, class_243 at, class_3414 sound, float volume, float pitch) {
        mc.field_1687.method_8486(at.field_1352, at.field_1351, at.field_1350, sound, class_3419.field_15251,
                volume, pitch, false);
    }

    private static float faceYaw(class_243 from, class_243 to) {
        return (float) (class_3532.method_15349(to.field_1350 - from.field_1350, to.field_1352 - from.field_1352)
                * 57.2957763671875) - 90.0F;
    }

    private static float pitchTo(class_243 from, class_243 to) {
        class_243 d = to.method_1020(from);
        double flat = Math.sqrt(d.field_1352 * d.field_1352 + d.field_1350 * d.field_1350);
        return (float) (-class_3532.method_15349(d.field_1351, flat) * 57.2957763671875);
    }

    private static float rotlerp(float from, float to, float max) {
        return from + class_3532.method_15363(class_3532.method_15393(to - from), -max, max);
    }

    private static float approach(float from, float to, float step) {
        return from < to ? Math.min(to, from + step) : Math.max(to, from - step);
    }

    private static float clamp(float v) { return class_3532.method_15363(v, 0, 1); }

    /** One of three blood shades, packed the way the image keeps colours (ABGR). */
    private static int blood(Random r) { return abgr(90 + 35 * r.nextInt(3), 6 + 5 * r.nextInt(3), 6); }

    private static int abgr(int r, int g, int b) { return 0xFF000000 | (b << 16) | (g << 8) | r; }

    /** The chase music: loops until cut, or fades out over 40 ticks at the door. */
    @Environment(EnvType.CLIENT)
    private static final class VisionMusic extends class_1101 {
        private static final float VOLUME = 0.9F;
        private boolean fading;

        VisionMusic() {
            super(PipeAmbience.VISION_CHASE_MUSIC, class_3419.field_15250, class_1113.method_43221());
            this.field_5446 = true;
            this.field_5451 = 0;
            this.field_5442 = VOLUME;
            this.field_18936 = true;
            this.field_5440 = class_1113.class_1114.field_5478;
        }

        void fade() { fading = true; }

        void cut() { method_24876(); }

        @Override
        public void method_16896() {
            if (phase == Phase.IDLE) method_24876();
            else if (fading && (field_5442 -= VOLUME / 40.0F) <= 0) method_24876();
        }
    }
}
