package net.valdania.client;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_1074;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2498;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_5819;
import net.minecraft.class_746;
import net.minecraft.class_7833;
import net.valdania.network.PipeActionPayload;
import net.valdania.world.pipes.PipeEscape;
import net.valdania.world.pipes.PipeLost;
import net.valdania.world.pipes.PipeMazeFeature;
import net.valdania.world.pipes.PipeMirror;

/**
 * The scene for a player who has been wandering the pipes for too long.
 *
 * <p>The camera takes over and walks the player a little way along the corridor
 * they stand in, then cuts to black. If a junction was found nearby, it shows a
 * short walk into it and a look around before going black again. Behind the
 * black the server is told to move the player; once they stand at the
 * {@link PipeLost#arrival} and everything around it is loaded, the camera walks
 * them up to the room and hands control back.
 */
@Environment(EnvType.CLIENT)
public final class LostCinematic {
    /** Ticks a player may wander the pipes before the scene starts (5 minutes). */
    private static final int LOST_AFTER = 6_000;
    /** Eye height over the floor while walking. */
    private static final float EYE = 1.62F;

    // -- walking ------------------------------------------------------------
    /** Blocks per tick, well under vanilla walking. */
    private static final double WALK_SPEED = 0.072;
    /** Blocks per tick for the junction walk. */
    private static final double JUNCTION_SPEED = 0.058;
    /** Blocks per footstep. */
    private static final double STEP_LEN = 0.82;
    /** How far ahead of the feet the camera aims. */
    private static final double LOOK_AHEAD = 1.7;
    /** How long the camera takes to find the direction of travel. */
    private static final int TURN_IN = 30;
    /** Safety cap on the approach walk, in ticks (it normally ends sooner). */
    private static final int WALK_MAX = 360;
    /** Ticks of black before the junction walk or the wait for the arrival. */
    private static final int CUT_T = 7;
    /** Nothing on the arrival side is accepted before this, whatever is loaded. */
    private static final int BLACK_MIN = 22;
    /** Give up on the arrival side after this and fail quiet (~12 s). */
    private static final int BLACK_MAX = 240;
    /** Consecutive ticks the arrival side must stay ready before it is accepted. */
    private static final int SETTLE = 16;
    /** Length of the look around at the junction, in ticks. */
    private static final int LOOK_T = 150;
    /** Ticks holding the final pose before control returns. */
    private static final int ARRIVE_HOLD = 28;

    /**
     * The look around at the junction, as {@code {tick, yaw°, pitch°}} keys.
     *
     * <p>Yaw is relative to the direction of travel; pitch is absolute.
     */
    private static final float[][] LOOK_KEYS = {
            {0, 0, 3}, {24, -66, 5}, {46, -74, 9}, {58, -72, 8}, {84, 58, 2},
            {104, 70, 7}, {118, 68, 6}, {136, 6, -2}, {150, 2, 3}};

    /**
     * Shared by junction scoring, the arm choice and footstep pitch.
     */
    private static final class_5819 RANDOM = class_5819.method_43047();

    @Environment(EnvType.CLIENT)
    private enum Phase { IDLE, WALK, CUT, JUNCTION, BLACK, ARRIVE }

    private static Phase phase = Phase.IDLE;
    private static int tick;
    /** Ticks spent lost in the pipes this stretch. */
    private static int lostTicks;
    /** Wait before checking again after the scene could not start. */
    private static int cooldown;

    /** The mirror room's position. */
    private static class_2338 room;
    /** The maze seed the room was built from. */
    private static long seed;
    private static boolean hasSeed;

    private static Path path;
    /** The junction walk, if a junction was found. */
    private static Path junction;
    /** The arrival walk for this maze (world space), from {@link PipeLost#arrival}. */
    private static PipeLost.Arrival arrival;

    /** Distance walked along {@link #path}, in blocks. */
    private static double s;
    /** Current walking speed, blocks per tick — eased, so the start glides. */
    private static double speed;

    // Smoothed render state (previous + current snapshots, blended by partial).
    private static class_243 cam = class_243.field_1353, camO = class_243.field_1353;
    /**
     * Copied to the O fields at the start of every scene tick, and the renderer blends O toward
     * current by partial.
     */
    private static float yaw, yawO, pitch, pitchO;
    /** Bob phase and amount, snapshot the same way so the head carries it. */
    private static float walk, walkO, bob, bobO;

    /** Values the walk eases out of (the player's own camera when it began). */
    private static float startYaw, startPitch;
    /** The path yaw, held during the junction look. */
    private static float baseYaw;
    /** The tick the walk stopped, for easing out. */
    private static int stopTick;
    /** Consecutive loaded-and-ready ticks on the arrival side. */
    private static int ready;
    /** Whether the arrival line has been shown. */
    private static boolean said;

    private LostCinematic() {
    }

    // ===================================================================
    // Wiring
    // ===================================================================

    public static void register() {
        ClientTickEvents.END_CLIENT_TICK.register(LostCinematic::tick);
        HudRenderCallback.EVENT.register((g, tickCounter) -> renderHud(g));
    }

    /** The mirror room and its maze seed, remembered for this stretch. */
    public static void onInfo(final class_2338 roomPos, final long mazeSeed) {
        room = roomPos;
        seed = mazeSeed;
        hasSeed = true;
    }

    // ===================================================================
    // Starting on demand
    // ===================================================================

    /**
     * Starts the scene right away if the player is in the pipes, the room is
     * known and no mirror scene is running. Returns whether it started.
     */
    public static boolean startNow() {
        final var mc = class_310.method_1551();
        final var player = mc.field_1724;
        // This skips the lost-time count, cooldown, dossier check and every busy check except
        // MirrorScene.
        if (phase != Phase.IDLE || player == null || mc.field_1687 == null
                || !PipeAmbience.inPipes() || room == null || !hasSeed
                || MirrorScene.isActive()) return false;
        begin(mc, player);
        return true;
    }

    public static boolean isRunning() {
        return phase != Phase.IDLE;
    }

    // ===================================================================
    // Camera takeover
    // ===================================================================

    /** Whether the scene currently owns the camera. */
    public static boolean overridesCamera() {
        return phase != Phase.IDLE;
    }

    /** Camera position for {@code partial}. */
    public static class_243 cameraPos(final float partial) {
        return camO.method_35590(cam, partial);
    }

    /** Camera yaw for {@code partial}. */
    public static float cameraYaw(final float partial) {
        return yawO + class_3532.method_15393(yaw - yawO) * partial;
    }

    /** Camera pitch for {@code partial}. */
    public static float cameraPitch(final float partial) {
        return class_3532.method_16439(partial, pitchO, pitch);
    }

    /**
     * The walk's footfall, carried by the head.
     *
     * <p>Driven by the scene's own walk cycle rather than the player's
     * velocity, so it follows the scripted walk and fades out as it stops.
     */
    public static void applyBob(final class_4587 pose, final float partial) {
        if (phase == Phase.IDLE) return;
        final float a = class_3532.method_16439(partial, bobO, bob);
        if (a < 1e-3f) return;
        final float w = class_3532.method_16439(partial, walkO, walk);
        // step is the fraction through the current stride, 0 to 1. swing runs over w × π, so it
        // takes two strides per cycle and changes side with each footfall.
        final float step = w - class_3532.method_15375(w);
        final float swing = class_3532.method_15374(w * (float) Math.PI);
        final float rise = class_3532.method_15374(step * (float) Math.PI);
        // A short heel-strike pulse on each step, then the rise through the stride.
        final float strike = heelStrike(step);
        final float dip = 0.028f * rise * rise - 0.05f * strike;
        pose.method_46416(swing * 0.06f * a, -dip * a, 0.0f);
        pose.method_22907(class_7833.field_40718
                .rotationDegrees(swing * 3.4f * a));
        pose.method_22907(class_7833.field_40714
                .rotationDegrees((2.6f * strike - 0.5f * rise) * a));
        pose.method_22907(class_7833.field_40716
                .rotationDegrees(swing * 1.1f * a));
    }

    /**
     * A narrow pulse at the start of each step, falling off fast before it and
     * a little slower after, and near zero through the rest of the stride.
     */
    private static float heelStrike(final float step) {
        // Steps under 0.5 are measured from the stride start with width 0.16, and the rest from
        // the next start with width 0.07. So the pulse is 0.37 at step 0.16 and again at step
        // 0.93. The peak falls where walk crosses a whole number, the same tick footstep() plays.
        final float x = step < 0.5f ? step / 0.16f : (1 - step) / 0.07f;
        return (float) Math.exp(-x * x);
    }

    // ===================================================================
    // Tick
    // ===================================================================

    private static void tick(final class_310 mc) {
        final var player = mc.field_1724;
        // Losing the world forgets the room and seed, so a later world never reuses them. stop()
        // leaves them in place.
        if (player == null || mc.field_1687 == null) {
            phase = Phase.IDLE;
            room = null;
            hasSeed = false;
            lostTicks = 0;
            return;
        }

        // Outside the pipes there is nothing to count or play.
        if (!PipeAmbience.inPipes()) {
            if (phase != Phase.IDLE) stop(mc, player, false);
            lostTicks = 0;
            return;
        }

        if (mc.method_1493()) return;

        if (phase == Phase.IDLE) {
            countLost(mc, player);
            return;
        }

        if (player.method_29504()) {
            stop(mc, player, false);
            return;
        }

        tick++;
        camO = cam;
        yawO = yaw;
        pitchO = pitch;
        walkO = walk;
        bobO = bob;
        switch (phase) {
            case WALK -> tickWalk(mc);
            case CUT -> {
                if (tick >= CUT_T) {
                    // The junction walk if one was found, else straight to black.
                    if (junction != null) startJunction();
                    else goBlack();
                }
            }
            case JUNCTION -> tickJunction(mc);
            case BLACK -> tickBlack(mc, player);
            case ARRIVE -> tickArrive(mc, player);
            default -> {
            }
        }
    }

    /** Count ticks spent lost in the pipes until it is time to start. */
    private static void countLost(final class_310 mc, final class_746 player) {
        // Only counts while the room and seed are known and dossier entry 32 is missing.
        if (room == null || !hasSeed || DossierClient.has(32)) {
            // Any tick that fails these checks restarts the count, so LOST_AFTER must be one
            // unbroken stretch.
            lostTicks = 0;
            return;
        }
        // Being near the room is the opposite of lost.
        final boolean nearRoom = Math.abs(player.method_23317() - PipeMirror.centerX(room)) < 7
                && player.method_23321() > PipeMirror.planeZ(room)
                && player.method_23321() < room.method_10260() + 7
                && Math.abs(player.method_23318() - room.method_10264()) < 3;
        // Near the room means within 7 blocks of its centre on x, between the mirror plane and 7
        // blocks past the room on z, and within 3 blocks vertically.
        if (nearRoom || HunterGuide.isLeading() || MirrorScene.isActive()
                || PipeEscape.inCorridor(player.method_23317(), player.method_23318(), player.method_23321())) {
            lostTicks = 0;
            return;
        }
        // Lost time keeps counting through the cooldown, so the scene can start as soon as the
        // cooldown ends.
        lostTicks++;
        if (cooldown > 0) {
            cooldown--;
            return;
        }
        // Check occasionally, not every tick: this only needs seconds of precision.
        if (lostTicks < LOST_AFTER || (player.field_6012 % 10) != 0) return;
        // Do not start over anything else.
        if (mc.field_1755 != null || !player.method_24828() || CrawlerHaunt.isBusy() || CeilingCollapse.isBusy()
                || FallCinematic.isRunning() || JumpscareCinematic.isRunning() || LiveCameraSession.isActive()) {
            // After these 40 ticks the next attempt also waits for a tick count divisible by 10.
            cooldown = 40;
            return;
        }
        begin(mc, player);
    }

    // ===================================================================
    // Phase machine
    // ===================================================================

    /** Start the scene: the short walk, or straight to the cut. */
    private static void begin(final class_310 mc, final class_746 player) {
        mc.method_1507(null);
        arrival = PipeLost.arrival(seed);
        path = walkOn(mc, player);
        junction = pickJunction(mc, player);
        tick = 0;
        s = 0;
        speed = 0;
        // Current and previous values are both set, so the first frame does not blend from a
        // finished scene.
        walkO = walk = 0;
        bobO = bob = 0;
        stopTick = -1;
        ready = 0;
        said = false;
        startYaw = player.method_36454();
        startPitch = player.method_36455();
        cam = camO = player.method_33571();
        yaw = yawO = startYaw;
        pitch = pitchO = startPitch;
        // Keep the crawler calm for the length of the scene.
        CrawlerHaunt.calm(600);
        Subtitles.think(class_1074.method_4662("unknown.lost.been_here"));
        // A cramped corner leaves nowhere to walk: cut immediately.
        phase = path != null ? Phase.WALK : Phase.CUT;
    }

    /** WALK — they walk, and the camera finds the direction they took. */
    private static void tickWalk(final class_310 mc) {
        // No brakes here: the cut comes while still walking.
        final boolean arrived = advance(mc, WALK_SPEED, false);
        place(path);

        // The camera leans into the turn over the first stretch, never snapping.
        final float u = smooth(clamp01(tick / (float) TURN_IN));
        yaw = startYaw + class_3532.method_15393(pathYaw(path) - startYaw) * u;
        pitch = class_3532.method_16439(u, startPitch, 4);

        // WALK_MAX ends the walk even if the path is not done.
        if (arrived || tick > WALK_MAX) go(Phase.CUT);
    }

    // ===================================================================
    // Junction walk
    // ===================================================================

    /** Start the walk into the picked junction. */
    private static void startJunction() {
        phase = Phase.JUNCTION;
        path = junction;
        s = 0;
        // Unlike WALK, this walk starts already at speed with full bob, since it opens out of
        // black.
        speed = JUNCTION_SPEED;
        bobO = bob = 1;
        stopTick = -1;
        baseYaw = pathYaw(path);
        place(path);
        // Previous position equals current, so the first frame does not glide across the cut from
        // the corridor.
        camO = cam;
        yaw = yawO = baseYaw;
        pitch = pitchO = 4;
        tick = 0;
    }

    /** JUNCTION — walk into the junction, look around, then go black. */
    private static void tickJunction(final class_310 mc) {
        if (stopTick < 0) {
            if (advance(mc, JUNCTION_SPEED, true)) stopTick = tick;
            place(path);
            yaw = baseYaw;
            pitch = 4;
            return;
        }
        // Bob decays by 0.82 per tick and drops under the 1e-3 cutoff in applyBob after about 35
        // ticks.
        bob *= 0.82f;
        speed = 0;
        // Stopped: look around along LOOK_KEYS, with a slight breathing sway.
        final float t = tick - stopTick;
        place(path);
        // sin(t × 0.09) repeats about every 70 ticks, with 0.012 blocks of rise and 0.6° of pitch.
        cam = cam.method_1031(0, class_3532.method_15374(t * 0.09f) * 0.012, 0);
        yaw = baseYaw + keyed(t, 1);
        pitch = keyed(t, 2) + class_3532.method_15374(t * 0.09f) * 0.6f;
        // t holds whole numbers, because tick and stopTick are ints, so this fires exactly once.
        if (t == 66)
            Subtitles.think(class_1074.method_4662("unknown.lost.all_pipes_same"));
        if (t >= LOOK_T) goBlack();
    }

    /** Go black and tell the server, which moves the player to the arrival. */
    private static void goBlack() {
        go(Phase.BLACK);
        bobO = bob = 0;
        ready = 0;
        // Sent once per scene. The wait in BLACK never sends it again.
        ClientPlayNetworking.send(new PipeActionPayload(6));
    }

    /** BLACK — hold the black until the player is at the arrival, then walk in. */
    private static void tickBlack(final class_310 mc, final class_746 player) {
        // Accept the arrival only once the player stands near its end and both
        // ends and the room are loaded.
        final boolean setOk = player.method_19538().method_1025(arrival.end()) < 6.25
                && loaded(mc, arrival.start()) && loaded(mc, arrival.end())
                && loaded(mc, class_243.method_24953(room));
        // Any unready tick resets the count, so SETTLE means 16 ticks ready in a row. 6.25 is
        // 2.5², i.e. feet within 2.5 blocks of the arrival end.
        ready = setOk ? ready + 1 : 0;

        final boolean ok = tick >= BLACK_MIN && ready >= SETTLE;
        // Accepted at tick BLACK_MIN or at the sixteenth ready tick in a row, whichever comes
        // later. Past tick BLACK_MAX the scene ends without turning the player, who stays wherever
        // the server left them.
        if (!ok) {
            // Never hang behind the black forever: give up quietly after the cap.
            if (tick > BLACK_MAX) stop(mc, player, false);
            return;
        }

        go(Phase.ARRIVE);
        path = Path.through(1.4, arrival.start(), arrival.corner(), arrival.end());
        s = 0;
        speed = WALK_SPEED;
        bobO = bob = 1;
        stopTick = -1;
        place(path);
        camO = cam;
        yaw = yawO = pathYaw(path);
        pitch = pitchO = 4;
    }

    /** ARRIVE — walk up to the room, stop, and give control back. */
    private static void tickArrive(final class_310 mc, final class_746 player) {
        if (stopTick < 0) {
            if (advance(mc, WALK_SPEED, true)) stopTick = tick;
            place(path);
            yaw = pathYaw(path);
            // Look straight ahead until just before the corner, then lower the eyes a little.
            final double closeRange = arrival.start().method_1022(arrival.corner());
            final double rem = s - (closeRange - 1.0);
            pitch = s < closeRange - 1.0
                    ? 4
                    : class_3532.method_16439(clamp01((float) rem / 2.5f), 4, 1);
            if (!said && s > closeRange - 0.6) {
                said = true;
                Subtitles.think(class_1074.method_4662("unknown.lost.there_it_is"));
            }
            return;
        }
        bob *= 0.8f;
        speed = 0;
        place(path);
        // Stopped: the look drops a little, then control returns after the hold.
        final float t = tick - stopTick;
        // The eyes ease from 1° to -1.5° over 20 ticks, and control returns at t = 28.
        pitch = class_3532.method_16439(smooth(clamp01(t / 20f)), 1, -1.5f);
        if (t >= ARRIVE_HOLD) stop(mc, player, true);
    }

    /** Advance {@link #s} for one tick. Returns true on the tick the walk ends. */
    private static boolean advance(final class_310 mc, final double cruise, final boolean brakes) {
        final double remaining = path.length() - s;
        // Braking caps speed at sqrt(2 × 0.0016 × remaining), the speed that a steady slowdown of
        // 0.0016 per tick² can stop within the distance left. At WALK_SPEED 0.072 braking begins
        // about 1.62 blocks from the end (0.072² / 0.0032). At JUNCTION_SPEED 0.058 it begins
        // about 1.05 blocks out.
        final double limit = brakes ? Math.min(cruise, Math.sqrt(2 * 0.0016 * Math.max(0, remaining))) : cruise;
        // Speed moves toward the limit by at most +0.006 or -0.010 per tick, so a walk from rest
        // reaches 0.072 in about 12 ticks.
        speed += class_3532.method_15350(limit - speed, -0.010, 0.006);
        // Speed never exceeds the distance left, so s cannot pass the path end.
        speed = Math.max(0, Math.min(speed, remaining));

        // Each stride surges and eases a little, like a real step.
        final float stride = walk - class_3532.method_15375(walk);
        // Each stride surges to 1.28× speed at its start and dips to 0.72× at mid-stride.
        final double step = speed * (1 + 0.28 * class_3532.method_15362(stride * (float) (Math.PI * 2)));
        s += Math.min(remaining, step);
        final float prev = walk;
        // One stride per STEP_LEN blocks walked, whatever the speed.
        walk += (float) (Math.min(remaining, step) / STEP_LEN);
        bob += (class_3532.method_15363((float) (speed / cruise), 0, 1) - bob) * 0.3f;

        if (class_3532.method_15375(prev) != class_3532.method_15375(walk)) footstep(mc);

        // The walk only counts as ended within 0.005 blocks of the end and, when braking, under
        // 0.012 blocks per tick. This keeps a braked walk from stopping while still visibly
        // moving.
        return remaining - Math.min(remaining, step) < 0.005 && (!brakes || speed < 0.012);
    }

    /** Put the camera at eye height over {@code p} at the current distance. */
    private static void place(final Path p) {
        final class_243 feet = p.at(s);
        cam = new class_243(feet.field_1352, feet.field_1351 + EYE, feet.field_1350);
    }

    /**
     * The direction of travel, measured a little ahead so a corner reads as one
     * corner rather than a snap. {@code atan2(z, x)} in degrees, minus 90.
     */
    private static float pathYaw(final Path p) {
        class_243 a = p.at(s);
        class_243 b = p.at(Math.min(p.length(), s + LOOK_AHEAD));
        if (a.method_1022(b) < 0.3) {
            // Too close to the end to look ahead: use the path's last stretch.
            a = p.at(Math.max(0, p.length() - LOOK_AHEAD));
            b = p.at(p.length());
        }
        // 57.295776 is 180/π. The -90 puts travel along +x at yaw -90 and travel along +z at yaw
        // 0, matching the player's own yaw.
        return (float) (class_3532.method_15349(b.field_1350 - a.field_1350, b.field_1352 - a.field_1352)
                * 57.295776F) - 90;
    }

    private static void go(final Phase next) {
        phase = next;
        tick = 0;
    }

    /** Hand the camera back, optionally turning the player to where the camera faced. */
    private static void stop(final class_310 mc, final class_746 player, final boolean faceAhead) {
        // All of these take the final camera angles, so the player's view resumes where the scene
        // left it.
        if (faceAhead && player != null) {
            player.method_36456(yaw);
            player.method_36457(pitch);
            player.field_5982 = yaw;
            player.field_6004 = pitch;
            player.method_5847(yaw);
            player.field_6259 = yaw;
            player.method_5636(yaw);
            player.field_6220 = yaw;
        }
        // stop() leaves room, seed and arrival as they were. Only the scene state is reset.
        phase = Phase.IDLE;
        tick = 0;
        lostTicks = 0;
        cooldown = 0;
        bob = bobO = 0;
        path = null;
        junction = null;
    }

    // ===================================================================
    // Path: the corridor they stand in
    // ===================================================================

    /**
     * A short walk along the straight maze corridor the player stands in,
     * preferring the way they were already looking. It only ever extends
     * through clear space.
     */
    private static Path walkOn(final class_310 mc, final class_746 player) {
        final int floor = nearestFloor(player.method_23318());
        // Feet more than 0.6 from the nearest floor give no walk, and begin() cuts straight to
        // black.
        if (Math.abs(player.method_23318() - floor) > 0.6) return null;
        final class_243 look = player.method_5720();

        Path best = null;
        double bestScore = -Double.MAX_VALUE;
        for (final int[] d : new int[][]{ {1, 0}, {-1, 0}, {0, 1}, {0, -1} }) {
            final boolean alongX = d[0] != 0;
            final int sign = alongX ? d[0] : d[1];
            final double perpPos = alongX ? player.method_23321() : player.method_23317();
            final int perp = class_3532.method_15357(perpPos);
            // Corridors run along multiples of 12, and this rounds to the nearest one. For
            // example, perp 13 gives node 12 and is kept, while perp 17 also gives 12 but is
            // skipped. So the player must stand within one block of the centreline.
            final int nodePerp = Math.floorDiv(perp + 6, 12) * 12;
            if (Math.abs(perp - nodePerp) > 1) continue;

            final double alongPos = alongX ? player.method_23317() : player.method_23321();
            final int along = class_3532.method_15357(alongPos);
            int open = 0;
            // Checks up to 14 blocks ahead, two blocks high on the centreline, and stops at the
            // first blocked block.
            for (int i = 1; i <= 14; i++) {
                final int a = along + sign * i;
                final class_2338 at = alongX ? new class_2338(a, floor, nodePerp)
                        : new class_2338(nodePerp, floor, a);
                if (!clear(mc, at) || !clear(mc, at.method_10084())) break;
                open = i;
            }
            if (open < 5) continue;

            // Prefer the way they were looking, then the longer corridor.
            final double score = (look.field_1352 * d[0] + look.field_1350 * d[1]) * 6.0 + Math.min(open, 12) * 0.3;
            // The look term (±6) outweighs the length term (at most 3.6). So the direction faced
            // wins unless the player looks nearly across the corridor.
            if (score <= bestScore) continue;
            bestScore = score;

            // Stop just short of where the corridor is blocked, and never past ten blocks.
            final double dist = Math.min(open - 0.8, 10.0);
            // The route goes from the feet, to a point at most 2 blocks along on the centreline,
            // to the end. With open 14 the end is 10 blocks out; with open 5 it is 4.2 blocks out,
            // and the bend point is 1.68 out.
            final double mid = nodePerp + 0.5;
            final class_243 feet = player.method_19538();
            best = Path.through(1.6,
                    new class_243(feet.field_1352, floor, feet.field_1350),
                    axis(alongX, alongPos + sign * Math.min(2.0, dist * 0.4), mid, floor),
                    axis(alongX, alongPos + sign * dist, mid, floor));
        }
        return best;
    }

    // ===================================================================
    // Junction
    // ===================================================================

    /**
     * A real junction 14 to 52 blocks away, preferring about 30, with a short
     * walk into it from one of its arms. {@code null} if none is found.
     */
    private static Path pickJunction(final class_310 mc, final class_746 player) {
        final int floor = nearestFloor(player.method_23318());
        final int level = floor == PipeMazeFeature.FLOORS[1] ? 1 : 0;
        // Same nearest-node rounding as walkOn, giving cell indices.
        final int pcx = Math.floorDiv(class_3532.method_15357(player.method_23317()) + 6, 12);
        final int pcz = Math.floorDiv(class_3532.method_15357(player.method_23321()) + 6, 12);
        final int[] roomNode = PipeMazeFeature.roomNode(seed);

        Path best = null;
        double bestScore = Double.MAX_VALUE;
        // A 9 × 9 block of cells, up to 48 blocks each way from the player's cell.
        for (int cx = pcx - 4; cx <= pcx + 4; cx++)
            for (int cz = pcz - 4; cz <= pcz + 4; cz++) {
                // Skip the cells around the room on the lower floor.
                if (level == 0 && Math.abs(cx - roomNode[0]) <= 1
                        && cz >= roomNode[1] - 2 && cz <= roomNode[1]) continue;

                // A real junction only: three or more links.
                final var links = new ArrayList<int[]>(4);
                // East and south links are looked up from this cell and its west and north
                // neighbours. Each entry holds the arm's direction.
                if (PipeMazeFeature.linkEast(seed, level, cx, cz))     links.add(new int[] {1, 0});
                if (PipeMazeFeature.linkEast(seed, level, cx - 1, cz)) links.add(new int[] {-1, 0});
                if (PipeMazeFeature.linkSouth(seed, level, cx, cz))    links.add(new int[] {0, 1});
                if (PipeMazeFeature.linkSouth(seed, level, cx, cz - 1)) links.add(new int[] {0, -1});
                if (links.size() < 3) continue;

                // A node centre sits at cell × 12 + 0.5 on each axis.
                final var at = new class_243(cx * 12 + 0.5, floor, cz * 12 + 0.5);
                final double dist = Math.sqrt(class_3532.method_33723(at.field_1352 - player.method_23317())
                        + class_3532.method_33723(at.field_1350 - player.method_23321()));
                // Not too near, not too far, and loaded.
                if (dist < 14 || dist > 52) continue;
                if (!loaded(mc, at)) continue;
                // Lower is better. The random 0–6 added here lets junctions whose distances differ
                // by under 6 blocks win in turn across scenes.
                final double score = Math.abs(dist - 30) + RANDOM.method_43058() * 6.0;
                if (score >= bestScore) continue;

                // Walk in from a random arm, stopping just past the centre.
                final int[] pick = links.get(RANDOM.method_43048(links.size()));
                // Both points lie on the chosen arm's side: the walk covers 4.3 blocks and ends
                // 0.3 blocks short of the node centre. If that one arm's start is blocked, the
                // whole junction is dropped and no other arm is tried.
                final var start = at.method_1031(pick[0] * 4.6, 0, pick[1] * 4.6);
                final var end = at.method_1031(pick[0] * 0.3, 0, pick[1] * 0.3);
                if (!clear(mc, class_2338.method_49638(start))
                        || !clear(mc, class_2338.method_49638(start).method_10084())) continue;
                bestScore = score;
                // Two points give no corners, so the radius does not matter.
                best = Path.through(0, start, end);
            }
        return best;
    }

    // ===================================================================
    // HUD
    // ===================================================================

    private static void renderHud(final class_332 g) {
        // Black screen through the cut and while waiting for the arrival.
        if (phase == Phase.CUT || phase == Phase.BLACK) {
            g.method_25294(0, 0, g.method_51421(), g.method_51443(), 0xFF000000);
        }
    }

    // ===================================================================
    // Footsteps — played client-side for this one scene only
    // ===================================================================

    /** One footfall, using the sound of the block under the camera's feet. */
    private static void footstep(final class_310 mc) {
        // The sound comes from the block half a block under the path position, not from the
        // player's own position.
        final class_243 feet = path.at(s);
        final class_2498 type = mc.field_1687.method_8320(
                class_2338.method_49637(feet.field_1352, feet.field_1351 - 0.5, feet.field_1350)).method_26231();
        // Volume is 0.28 of the block's own. Pitch is 0.82–0.94 of it.
        mc.field_1687.method_8486(feet.field_1352, feet.field_1351, feet.field_1350, type.method_10594(),
                class_3419.field_15248,
                type.method_10597() * 0.28f, type.method_10599() * (0.82f + RANDOM.method_43057() * 0.12f),
                false);
    }

    // ===================================================================
    // Helpers
    // ===================================================================

    private static class_243 axis(final boolean alongX, final double along, final double perp, final int floor) {
        return alongX ? new class_243(along, floor, perp) : new class_243(perp, floor, along);
    }

    private static int nearestFloor(final double y) {
        // Ties go to FLOORS[0].
        return Math.abs(y - PipeMazeFeature.FLOORS[1]) < Math.abs(y - PipeMazeFeature.FLOORS[0])
                ? PipeMazeFeature.FLOORS[1] : PipeMazeFeature.FLOORS[0];
    }

    private static boolean clear(final class_310 mc, final class_2338 at) {
        return mc.field_1687.method_8320(at).method_26220(mc.field_1687, at).method_1110();
    }

    private static boolean loaded(final class_310 mc, final class_243 at) {
        return mc.field_1687.method_22340(class_2338.method_49638(at));
    }

    /** Yaw (col 1) or pitch (col 2) off {@link #LOOK_KEYS} at tick {@code t}. */
    private static float keyed(final float t, final int col) {
        // Starting at i = 1 means t ≤ 0 falls into the first segment and clamps to the first key.
        // Past the last key the final pose holds. At t = 35, halfway from 24 to 46, yaw is -70.
        for (int i = 1; i < LOOK_KEYS.length; i++) {
            if (t <= LOOK_KEYS[i][0]) {
                final float[] a = LOOK_KEYS[i - 1];
                final float[] b = LOOK_KEYS[i];
                return class_3532.method_16439(smooth(clamp01((t - a[0]) / (b[0] - a[0]))), a[col], b[col]);
            }
        }
        return LOOK_KEYS[LOOK_KEYS.length - 1][col];
    }

    private static float clamp01(final float v) {
        return class_3532.method_15363(v, 0, 1);
    }

    /** Smoothstep ease in/out. */
    private static float smooth(final float t) {
        // Expects 0–1; every caller clamps first.
        return t * t * (3 - 2 * t);
    }

    /** A polyline with rounded corners, measured by arc length. */
    @Environment(EnvType.CLIENT)
    private static final class Path {
        private final List<class_243> points = new ArrayList<>();
        private double[] cumulative;

        /**
         * {@code control} points joined by straight segments, each inner corner
         * rounded by a curve cut at most {@code radius} back along both sides.
         */
        static Path through(final double radius, final class_243... control) {
            // Needs at least one control point. With exactly one, the path has zero length.
            final Path p = new Path();
            p.points.add(control[0]);
            for (int i = 1; i < control.length - 1; i++) {
                final class_243 a = control[i - 1];
                final class_243 c = control[i];
                final class_243 b = control[i + 1];
                // The corner cut is capped at 45% of the shorter neighbouring segment, so two
                // corners sharing a segment never overlap (45% + 45% < 100%). A 2-block segment
                // allows at most 0.9.
                final double r = Math.min(radius, Math.min(c.method_1022(a), b.method_1022(c)) * 0.45);
                // A cut under 0.05 keeps a sharp corner. With radius 0 every corner stays sharp.
                if (r < 0.05) { p.points.add(c); continue; }
                final class_243 from = c.method_1019(a.method_1020(c).method_1029().method_1021(r));
                final class_243 to = c.method_1019(b.method_1020(c).method_1029().method_1021(r));
                for (int k = 0; k <= 10; k++) {
                    final double u = k / 10.0;
                    // Quadratic bezier through the corner: eases in and out of
                    // the bend, so the eye is not switched by a hard turn.
                    final class_243 pt = from.method_1021((1 - u) * (1 - u))
                            .method_1019(c.method_1021(2 * u * (1 - u)))
                            .method_1019(to.method_1021(u * u));
                    p.points.add(pt);
                }
            }
            p.points.add(control[control.length - 1]);
            p.cumulative = new double[p.points.size()];
            for (int i = 1; i < p.points.size(); i++)
                p.cumulative[i] = p.cumulative[i - 1] + p.points.get(i).method_1022(p.points.get(i - 1));
            return p;
        }

        double length() {
            return cumulative[cumulative.length - 1];
        }

        class_243 at(final double d) {
            // Distances past the end fall through to the last point, so callers may pass s =
            // length().
            if (d <= 0) return points.get(0);
            for (int i = 1; i < points.size(); i++) {
                if (d <= cumulative[i]) {
                    final double seg = cumulative[i] - cumulative[i - 1];
                    // A zero-length segment from repeated points returns the later point instead
                    // of dividing by zero.
                    final double u = seg < 1e-6 ? 1 : (d - cumulative[i - 1]) / seg;
                    return points.get(i - 1).method_35590(points.get(i), u);
                }
            }
            return points.get(points.size() - 1);
        }
    }
}
