/*
 * Plays a scripted client ending from one shared tick counter. start() records the player's view
 * and places every point relative to a computer block, and layout() turns the lengths of the
 * translated texts into absolute cue ticks. The client-tick handler advances the counter and fires
 * sounds, particles and state changes on exact ticks. The camera getters, the world-render hook
 * and the HUD hook read the same counter plus a partial-tick fraction, so motion stays smooth
 * between ticks. All state lives in static fields; tick below zero means idle, and stop() returns
 * to that state.
 */
package net.valdania.client;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.class_1007;
import net.minecraft.class_1074;
import net.minecraft.class_1109;
import net.minecraft.class_1113;
import net.minecraft.class_1664;
import net.minecraft.class_1921;
import net.minecraft.class_2323;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_239;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_3675;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5603;
import net.minecraft.class_5819;
import net.minecraft.class_591;
import net.minecraft.class_630;
import net.minecraft.class_742;
import net.minecraft.class_746;
import net.minecraft.class_761;
import net.minecraft.class_765;
import net.minecraft.class_7833;
import net.valdania.UnknownMod;
import net.valdania.block.ComputerBlock;
import net.valdania.client.renderer.CrawlerModel;
import net.valdania.client.renderer.CrawlerSkin;
import net.valdania.client.renderer.Cuboids;
import net.valdania.network.StationActionPayload;

import org.joml.Matrix3f;
import org.joml.Quaternionf;

/**
 * Client-side ending cutscene: the monitor dialogue, the creature reveal behind the
 * player, the closing text on black and the scrolling credits.
 *
 * The timing of every cue is derived from the translated text lengths in layout(),
 * and the scene is placed relative to the computer block's facing.
 */
@Environment(EnvType.CLIENT)
public final class EndingCinematic {
    /**
     * Shared random source for click pitch jitter, monitor flicker and jitter, the name scramble,
     * footstep extras and the tentacle seed.
     */
    private static final class_5819 RANDOM = class_5819.method_43047();
    private static final class_3414 MUSIC = class_3414.method_47908(UnknownMod.id("ending_music"));
    private static final class_1921 FACE_GLOW = class_1921.method_23026(CrawlerSkin.GLOW);
    private static final class_243 UP = new class_243(0.0, 1.0, 0.0);
    /**
     * Its length sizes both system and sysAt, so adding a key adds a typed monitor line and pushes
     * every later cue in layout() back.
     */
    private static final String[] SYSTEM_KEYS = {"unknown.ending.system.1", "unknown.ending.system.2",
            "unknown.ending.system.3", "unknown.ending.system.4"};

    /**
     * renderCredits compares against this value with equals, so entries holding it are drawn as
     * written instead of being looked up as translation keys.
     */
    private static final String NICK = "quietfox";

    /** Credits as (role key, name or translation key). */
    private static final String[][] CREDITS = {
            {"unknown.credits.idea", NICK},
            {"unknown.credits.design", NICK},
            {"unknown.credits.code", NICK},
            {"unknown.credits.cutscenes", NICK},
            {"unknown.credits.sound", NICK},
            {"unknown.credits.testing", NICK},
            {"unknown.credits.director", NICK},
            {"unknown.credits.thanks", "unknown.credits.thanks.who"}
    };
    /**
     * Its length sizes info; the lines are typed on black, one tick per character, after the
     * closing lines.
     */
    private static final String[] INFO_KEYS = {"unknown.ending.info.1", "unknown.ending.info.2",
            "unknown.ending.info.3"};

    // === Cue sheet (ticks @20Hz) — the whole pacing of the ending ===
    private static final int BARS_IN = 30;          // ~1.5s cinematic bars
    /**
     * Typing starts at tick 55, 25 ticks after the bars finish sliding in.
     */
    private static final int TYPE_AT = BARS_IN + 25; // system lines start typing
    private static final int SYS_CHAR = 1;           // ticks per system char
    private static final int SYS_GAP = 8;            // pause after each system line
    private static final int VOICE_CHAR = 2;         // ticks per voice char
    /**
     * The cue fields without final are recomputed by layout() at each start from the current
     * translations, so they are only valid once start() has run.
     */
    private static int voiceOneAt, swapAt, voiceTwoAt;
    private static final int SWAP_TICKS = 24;
    private static int standAt, growAt;
    private static final int STAND_TICKS = 50;       // length of the stand-up move
    private static final int LEAN_TICKS = 18;        // length of the lean towards the chair
    private static int lookUpAt;                     // leaning back up begins
    private static final int STROKE_TICKS = 34;
    private static int wipeAt;
    private static final int WIPE_TICKS = 102;
    private static int stepsAt, stepsTicks;          // footsteps approaching
    private static int turnAt;
    private static final int TURN_TICKS = 38;
    private static int peekAt;                       // head appears
    private static int twitchAt;
    private static int blackAt;                      // screen goes black
    private static final int TWITCH_TICKS = 9;
    private static int redAt;                        // red closing line
    private static int whiteAt;                      // THE END lines on black
    private static int infoAt;                       // info lines
    private static final int HOLD_TICKS = 50;
    private static int creditsAt;                    // black scroll credits + music
    private static int signAt;                       // signature fades in
    private static final int MUSIC_TICKS = 2880;
    private static final int SCROLL_TICKS = 2360;
    private static int endAt;                        // cutscene over
    private static final int FADE_BACK = 40;
    /**
     * Below zero means no cutscene; start() sets 0 and each unpaused client tick adds one, and
     * every hook returns early while it is negative.
     */
    private static int tick = -1;

    // === Placement ===
    private static class_2338 pc = class_2338.field_10980;
    /**
     * Point on the monitor that the camera looks at, set in start() 0.45 out from the block centre
     * along the facing normal and 0.08 up.
     */
    private static class_243 screen = class_243.field_1353;
    private static class_243 startEye = class_243.field_1353; // player eye when the cutscene starts
    private static float startYaw, startPitch;
    private static final int ZOOM_END = 45;
    private static class_243 monitorCam = class_243.field_1353; // just in front of the screen
    private static class_243 seatedCam = class_243.field_1353, standCam = class_243.field_1353;
    /**
     * back is the facing normal, pointing out of the screen; ahead is its opposite. For a normal
     * (nx, 0, nz), side is (-nz, 0, nx) and right from stage() is (nz, 0, -nx), so right always
     * equals side reversed.
     */
    private static class_243 back = class_243.field_1353, side = class_243.field_1353,
            ahead = class_243.field_1353, right = class_243.field_1353;
    private static double floorY;
    // bureau stage (optional, see bureauStudy())
    private static class_2338 office;
    private static class_243 chairTop = class_243.field_1353;
    private static class_243 leanCam = class_243.field_1353;
    private static class_243 stepFrom = class_243.field_1353, stepTo = class_243.field_1353; // footstep path
    /**
     * Samples of the neck curve, head end first; spineArc[i] is the arc length from spine[0] to
     * spine[i], so spineArc[0] is 0 and the values never decrease.
     */
    private static class_243[] spine = new class_243[0];
    private static float[] spineArc = new float[0];
    private static class_243 peekPoint = class_243.field_1353; // start of the spine, where the head appears
    /**
     * Turn parameters set by stage(); turnDelta has 360 subtracted whenever the wrapped difference
     * comes out positive, so the turn runs in one rotational direction.
     */
    private static float yawFrom, turnDelta, pitchFrom, pitchTo;

    // === Scene ===
    private static Tentacles tentacles;
    /**
     * Fetched from the crawler model on the first head render and then kept; jawRest holds the
     * jaw's pose as first fetched, so each frame can reset it before opening the jaw.
     */
    private static class_630 head, jaw;
    private static class_5603 jawRest = class_5603.field_27701;
    private static final float HEAD_SCALE = 1.75F;
    /**
     * Record whether the static and heartbeat helpers are running, so the blackout and stop() stop
     * each of them once and only when started.
     */
    private static boolean staticOn, beating;

    // === Audio ===
    private static class_1113 music;
    /**
     * Counts consecutive credit ticks with space held; any tick without it resets the count to 0.
     */
    private static int skipHeld;

    private EndingCinematic() {}

    /**
     * Hooks the tick handler, the HUD overlay and the after-entities world pass; every hook
     * returns at once while tick is negative, so registering once at client start costs nothing
     * when idle.
     */
    public static void register() {
        ClientTickEvents.END_CLIENT_TICK.register(EndingCinematic::tick);
        HudRenderCallback.EVENT.register((g, delta) -> render(g, delta.method_60637(true)));
        WorldRenderEvents.AFTER_ENTITIES.register(EndingCinematic::renderWorld);
        // execute schedules stop() on the client thread, where the tick and render hooks also read
        // the shared static state.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> client.execute(EndingCinematic::stop));
    }

    public static boolean isRunning() {
        return tick >= 0;
    }

    /** True while the cutscene drives the camera (until the blackout). */
    public static boolean overridesCamera() {
        return tick >= 0 && tick < blackAt;
    }

    /**
     * Does nothing without a player or world, or while a cutscene already runs, so a second
     * trigger cannot reset a running one. Otherwise it derives every position, lays out the cue
     * sheet, stages the scene and only then sets tick to 0, so no hook sees half-built state.
     */
    public static void start(class_2338 computer) {
        var mc = class_310.method_1551();
        var player = mc.field_1724;
        if (player == null || mc.field_1687 == null || tick >= 0) {
            return;
        }
        pc = computer.method_10062();
        // Derive everything from the actual computer block (orientation must match).
        class_2680 pcState = mc.field_1687.method_8320(pc);
        class_243 normal;
        // The block's facing supplies the horizontal x/z step, giving the unit normal that points
        // out of the screen.
        if (pcState.method_26204() instanceof ComputerBlock) {
            class_2350 facing = pcState.method_11654(ComputerBlock.FACING);
            normal = new class_243(facing.method_10148(), 0, facing.method_10165());
        } else {
            // fallback: derive the facing from the player's position
            class_243 toPlayer = player.method_19538().method_1020(class_243.method_24953(pc)).method_18805(1, 0, 1);
            // Uses the horizontal direction from the block centre to the player; if the player is
            // almost straight above it (squared length under 0.001), (0, 0, -1) is used so
            // normalising never divides by zero.
            normal = toPlayer.method_1027() < 0.001 ? new class_243(0, 0, -1) : toPlayer.method_1029();
        }
        screen = class_243.method_24953(pc).method_1019(normal.method_1021(0.45)).method_1031(0, 0.08, 0);
        monitorCam = screen.method_1019(normal.method_1021(0.8)).method_1031(0, -0.04, 0);
        // from first person the eye zooms up to the monitor
        startEye = player.method_33571();
        startYaw = player.method_36454();
        startPitch = player.method_36455();
        // The floor is taken as the player's y at the start, so standCam, the chair cast and the
        // footsteps assume the player stands on the computer's floor.
        floorY = player.method_23318();
        back = normal;
        side = new class_243(-normal.field_1350, 0, normal.field_1352);
        Vec3Stand: {
        }
        // Only the screen's x/z is kept, moved 1.9 out from the screen; the next line supplies the
        // height as floor plus the player's eye-height value.
        class_243 stand = new class_243(screen.field_1352, 0, screen.field_1350).method_1019(normal.method_1021(1.9));
        standCam = new class_243(stand.field_1352, floorY + player.method_5751(), stand.field_1350);
        // seated lift-out point: between the screen and the standing spot, low
        seatedCam = new class_243(screen.field_1352, 0, screen.field_1350).method_1019(normal.method_1021(1.35))
                .method_1031(0, floorY + player.method_5751() - 0.55, 0);
        // layout() must run before tick becomes 0 because the first tick already compares against
        // sysAt and the other cues; stage() needs standCam, screen and back from the lines above.
        layout();
        stage(mc, player, pcState);
        tentacles = null;
        tick = 0;
        skipHeld = 0;
        staticOn = false;
        beating = false;
        ui(mc, class_3417.field_19344, 0.6f, 0.7f);
    }

    /**
     * Places the chair, the footstep path and the creature's neck. With the bureau
     * study present, fixed points inside it are used; otherwise everything is placed
     * around the standing camera.
     */
    private static void stage(class_310 mc, class_746 player, class_2680 pcState) {
        // ahead points into the screen; right is its horizontal perpendicular, used for the hand
        // sway and the arm's shoulder.
        ahead = back.method_1021(-1);
        right = new class_243(-ahead.field_1350, 0, ahead.field_1352);
        // The room's corner sits at (-3, -2, -10) from the computer, the same corner that
        // bureauStudy() checks.
        office = bureauStudy(mc, pcState) ? pc.method_10069(-3, -2, -10) : null;
        class_243 chairXZ = office != null ? office(3.5, 0, 9.25) : standCam.method_1019(ahead.method_1021(0.9));
        // Cast down to find the chair top; with nothing hit, assume one block above the floor.
        var level = mc.field_1687;
        class_3965 seat = level.method_17742(new class_3959(
                new class_243(chairXZ.field_1352, floorY + 1.9, chairXZ.field_1350),
                new class_243(chairXZ.field_1352, floorY + 0.2, chairXZ.field_1350),
                class_3959.class_3960.field_17558, class_3959.class_242.field_1348, player));
        // A cast that hits nothing falls back to floorY + 1.0; otherwise the hit height is the
        // seat top.
        double seatY = seat.method_17783() == class_239.class_240.field_1333 ? floorY + 1.0
                : seat.method_17784().field_1351;
        chairTop = new class_243(chairXZ.field_1352, seatY, chairXZ.field_1350);
        // leaning point: from the chair top towards the camera and up
        class_243 toCam = new class_243(standCam.field_1352 - chairTop.field_1352, 0,
                standCam.field_1350 - chairTop.field_1350);
        // If the chair lies directly under the standing spot, back is used instead, so normalising
        // never sees a zero vector.
        toCam = toCam.method_1027() < 0.0001 ? back : toCam.method_1029();
        // Leaning point 0.68 from the chair top towards the camera and 0.5 above it; lean() blends
        // standCam towards it.
        leanCam = chairTop.method_1019(toCam.method_1021(0.68)).method_1031(0, 0.5, 0);
        // neck control points, from the head end upwards
        class_243 feet = new class_243(standCam.field_1352, floorY, standCam.field_1350);
        List<class_243> neck = new ArrayList<>();
        if (office != null) {
            // Fixed bureau points: the footsteps run between two floor spots one block up, and the
            // seven neck controls climb from the head end (about 2.4 up) to about 4.6 up at the
            // far end.
            stepFrom = office(10.5, 1, 9.0);
            stepTo = office(7.6, 1, 2.6);
            neck.add(office(5.78, 2.42, 2.52));
            neck.add(office(6.45, 2.45, 2.50));
            neck.add(office(7.30, 2.55, 2.45));
            neck.add(office(8.20, 2.90, 2.10));
            neck.add(office(9.20, 3.50, 1.80));
            neck.add(office(10.30, 4.20, 2.20));
            neck.add(office(11.20, 4.60, 3.20));
        } else {
            // Without the room, the footsteps start 7 blocks behind and 4 to the side of the
            // player's feet and stop 2.4 behind.
            stepFrom = feet.method_1019(back.method_1021(7)).method_1019(side.method_1021(4));
            stepTo = feet.method_1019(back.method_1021(2.4));
            // The head end is 2.4 behind the standing camera, 0.9 to its left (right reversed) and
            // 0.2 lower; each later control moves further back and higher, up to 2.6 back and 4.6
            // up.
            class_243 peek = standCam.method_1019(back.method_1021(2.4)).method_1020(right.method_1021(0.9))
                    .method_1031(0, -0.2, 0);
            neck.add(peek);
            neck.add(peek.method_1019(back.method_1021(0.3)).method_1031(0, 0.9, 0));
            neck.add(peek.method_1019(back.method_1021(0.8)).method_1031(0, 2.0, 0));
            neck.add(peek.method_1019(back.method_1021(1.6)).method_1031(0, 3.4, 0));
            neck.add(peek.method_1019(back.method_1021(2.6)).method_1031(0, 4.6, 0));
        }
        // The spine and peekPoint must exist before the turn angles below, which aim at peekPoint.
        buildSpine(neck);
        peekPoint = spine[0];
        // camera turn: from looking at the monitor to the head
        yawFrom = lookYaw(standCam, screen);
        float delta = class_3532.method_15393(lookYaw(standCam, peekPoint) - yawFrom);
        if (delta > 0) {
            delta -= 360; // always turn the same way round
        }
        turnDelta = delta;
        pitchFrom = lookPitch(standCam, screen);
        pitchTo = lookPitch(standCam, peekPoint);
    }

    /** The bureau study is used only for the designed computer orientation and an intact room. */
    private static boolean bureauStudy(class_310 mc, class_2680 pcState) {
        // Other orientations are rejected because all bureau offsets are fixed in world axes and
        // only match one facing.
        if (!(pcState.method_26204() instanceof ComputerBlock)
                || pcState.method_11654(ComputerBlock.FACING) != class_2350.field_11043) {
            return false;
        }
        class_2338 o = pc.method_10069(-3, -2, -10);
        // the doorway must be open (air or a door) with solid blocks on both sides above it
        class_2680 doorway = mc.field_1687.method_8320(o.method_10069(6, 1, 2));
        // The doorway block must be air or a door, and the blocks at z offsets 3 and 1 one level
        // higher must both be non-air.
        boolean open = doorway.method_26215() || doorway.method_26204() instanceof class_2323;
        return open && !mc.field_1687.method_8320(o.method_10069(6, 2, 3)).method_26215()
                && !mc.field_1687.method_8320(o.method_10069(6, 2, 1)).method_26215();
    }

    /** Bureau-local point -> world. */
    private static class_243 office(double x, double y, double z) {
        // Adds a room-local offset to the integer corner, e.g. office(3.5, 0, 9.25) is the corner
        // plus 3.5 in x and 9.25 in z.
        return new class_243(office.method_10263() + x, office.method_10264() + y, office.method_10260() + z);
    }

    /** Catmull-Rom through the controls (clamped ends), 8 samples per span. */
    private static void buildSpine(List<class_243> ctrl) {
        // Each span i uses its neighbours i-1 and i+2, clamped to the ends so the first and last
        // controls act as their own outer neighbours.
        List<class_243> fine = new ArrayList<>();
        int n = ctrl.size();
        for (int i = 0; i < n - 1; i++) {
            class_243 p0 = ctrl.get(Math.max(i - 1, 0));
            class_243 p1 = ctrl.get(i);
            class_243 p2 = ctrl.get(i + 1);
            class_243 p3 = ctrl.get(Math.min(i + 2, n - 1));
            // Samples k/8 for k from 0 to 7 per span, then the final control, so n controls yield
            // 8(n-1)+1 points: 49 for the seven bureau controls, 33 for the five fallback ones.
            for (int k = 0; k < 8; k++) {
                fine.add(catmull(p0, p1, p2, p3, k / 8.0));
            }
        }
        fine.add(ctrl.get(n - 1));
        spine = fine.toArray(new class_243[0]);
        spineArc = new float[spine.length];
        // Running sum of segment lengths, which spineAt() searches and renderHead compares
        // against.
        for (int i = 1; i < spine.length; i++) {
            spineArc[i] = spineArc[i - 1] + (float) spine[i].method_1022(spine[i - 1]);
        }
    }

    /**
     * Uniform Catmull-Rom in polynomial form; at t=0 the sum is 2·p1·0.5 = p1 and at t=1 it
     * reduces to p2, so adjacent spans join at their controls.
     */
    private static class_243 catmull(class_243 p0, class_243 p1, class_243 p2, class_243 p3, double t) {
        double t2 = t * t;
        double t3 = t2 * t;
        return p1.method_1021(2)
                .method_1019(p2.method_1020(p0).method_1021(t))
                .method_1019(p0.method_1021(2).method_1020(p1.method_1021(5)).method_1019(p2.method_1021(4))
                        .method_1020(p3).method_1021(t2))
                .method_1019(p1.method_1021(3).method_1020(p0).method_1020(p2.method_1021(3)).method_1019(p3)
                        .method_1021(t3))
                .method_1021(0.5);
    }

    /** Spine point at arc length d. */
    private static class_243 spineAt(double d) {
        // Linear scan for the first sample whose arc reaches d, then interpolates within that
        // segment. Example: arcs 0, 1, 2.5 and d=1.75 stop at i=2 with f=(1.75-1)/1.5=0.5, the
        // midpoint. d of 0 or less gives spine[0] because f is clamped; zero-length segments use
        // f=0.
        for (int i = 1; i < spine.length; i++) {
            if (spineArc[i] >= d) {
                float span = spineArc[i] - spineArc[i - 1];
                double f = span <= 1.0E-5f ? 0 : (d - spineArc[i - 1]) / span;
                return spine[i - 1].method_35590(spine[i], class_3532.method_15350(f, 0, 1));
            }
        }
        // Reached when d is past the total length or the spine has a single point.
        return spine[spine.length - 1];
    }

    /**
     * Reads the translations at start time and chains the cues from their lengths. The same
     * per-character rates and gaps are repeated in tick(), renderMonitor() and renderTheEnd(), so
     * a change here has to be matched there.
     */
    private static void layout() {
        for (int i = 0; i < SYSTEM_KEYS.length; i++) {
            system[i] = class_1074.method_4662(SYSTEM_KEYS[i]);
        }
        voiceOne = class_1074.method_4662("unknown.ending.voice.1");
        voiceTwo = class_1074.method_4662("unknown.ending.voice.2");
        closed = class_1074.method_4662("unknown.ending.closed");
        theEnd = new String[]{class_1074.method_4662("unknown.ending.end.1"),
                class_1074.method_4662("unknown.ending.end.2")};
        for (int i = 0; i < info.length; i++) {
            info[i] = class_1074.method_4662(INFO_KEYS[i]);
        }
        // Example: with a first system line of 20 characters, sysAt[0]=55 and
        // sysAt[1]=55+20·1+8=83.
        int at = TYPE_AT;
        for (int i = 0; i < system.length; i++) {
            sysAt[i] = at;
            at += system[i].length() * SYS_CHAR + SYS_GAP;
        }
        voiceOneAt = at + 18;
        // Each voice character takes 2 ticks, so a 30-character first line puts the swap
        // 30·2+25=85 ticks after it starts.
        swapAt = voiceOneAt + voiceOne.length() * VOICE_CHAR + 25;
        voiceTwoAt = swapAt + SWAP_TICKS + 10;
        // The tentacles start 20 ticks and the footsteps 30 ticks after the stand-up begins; the
        // wipe starts 20 ticks after the 50-tick stand-up ends.
        standAt = voiceTwoAt + voiceTwo.length() * VOICE_CHAR + 40;
        growAt = standAt + 20;
        stepsAt = standAt + 30;
        wipeAt = standAt + STAND_TICKS + 20;
        // Looking up begins after the 18-tick lean plus the 102-tick wipe; turnAt then waits the
        // 22-tick lean-back plus a 50-tick hold.
        lookUpAt = wipeAt + LEAN_TICKS + WIPE_TICKS;
        turnAt = lookUpAt + 22 + HOLD_TICKS;
        // the footsteps end shortly before the camera turns
        stepsTicks = (turnAt - 15) - stepsAt;
        peekAt = turnAt + TURN_TICKS + 12;
        // The head is fully out 40 ticks after peekAt; the twitch starts 45 ticks later and the
        // blackout follows its 9 ticks.
        twitchAt = peekAt + 40 + 45;
        blackAt = twitchAt + TWITCH_TICKS;
        redAt = blackAt + 40;
        // The red line types at 3 ticks per character, then 35 ticks pass before the first closing
        // line.
        whiteAt = redAt + closed.length() * 3 + 35;
        int white = 0;
        for (String line : theEnd) {
            white += line.length() * 2 + 14;
        }
        infoAt = whiteAt + white + 30;
        int typed = 0;
        for (String line : info) {
            typed += line.length() * INFO_CHAR + 10;
        }
        // Credits wait 120 ticks after the last info line; the signature cue is 60 ticks before
        // the scroll ends, and the end comes 10 ticks after the music length.
        creditsAt = infoAt + typed + 120;
        signAt = creditsAt + SCROLL_TICKS - 60;
        endAt = creditsAt + MUSIC_TICKS + 10;
    }

    /**
     * Runs every client tick. Any lost player or world ends the cutscene through stop().
     */
    private static void tick(class_310 mc) {
        if (tick < 0) {
            return;
        }
        var player = mc.field_1724;
        if (player == null || mc.field_1687 == null) {
            stop();
            return;
        }
        // While mc.method_1493() is true the counter does not advance, so every cue and the camera
        // hold still.
        if (mc.method_1493()) {
            return;
        }
        // Pre-increment: the first handled tick sees t=1, so cues at tick 0 never fire here.
        int t = ++tick;
        if (staticOn) {
            CameraStaticSound.tick();
        }
        if (beating) {
            HeartbeatSound.tick();
        }
        // Fires at tick 12, during the zoom towards the monitor.
        if (t == ZOOM_END - 33) {
            CameraStaticSound.startBroken();
            staticOn = true;
        }
        // === Typewriter sounds ===
        for (int i = 0; i < system.length; i++) {
            int k = t - sysAt[i];
            // One click on every second character that isn't a space; because system lines type
            // one character per tick, that is a click every second tick.
            if (k >= 0 && k < system[i].length() && k % 2 == 0 && system[i].charAt(k) != ' ') {
                ui(mc, PipeAmbience.TYPE_CLICK, 0.9f + RANDOM.method_43057() * 0.25f, 0.5f);
            }
            // When a line is complete a closing sound plays, lower in pitch (0.5) for the last,
            // red line.
            if (k == system[i].length()) {
                ui(mc, class_3417.field_18311.comp_349(), i == system.length - 1 ? 0.5f : 0.9f, 0.4f);
            }
        }
        for (int[] voice : new int[][]{{voiceOneAt, voiceOne.length()}, {voiceTwoAt, voiceTwo.length()}}) {
            int k = t - voice[0];
            // Voice lines type one character per 2 ticks, so this clicks once per character,
            // spaces included.
            if (k >= 0 && k < voice[1] * VOICE_CHAR && k % VOICE_CHAR == 0) {
                ui(mc, PipeAmbience.TYPE_CLICK, 0.7f + RANDOM.method_43057() * 0.2f, 0.7f);
            }
        }
        if (t == swapAt) {
            ui(mc, PipeAmbience.STING, 1.0f, 1.0f);
            ui(mc, class_3417.field_28081, 0.5f, 1.0f);
        }
        // Sounds at a point 1.3 out from the computer and one block down, near where the chair
        // would be.
        if (t == standAt + 6) {
            local(mc, class_243.method_24953(pc).method_1019(back.method_1021(1.3)).method_1031(0, -1, 0),
                    class_3417.field_14718, 0.8f, 0.6f);
        }
        if (t == standAt + 30 && staticOn) {
            staticOn = false;
            CameraStaticSound.stop();
        }
        // === Footsteps: from every 18 ticks down to every 10, closing in ===
        int k = t - stepsAt;
        if (k >= 0 && k <= stepsTicks) {
            // u runs 0 to 1 along the path; it moves the sound point and raises the step volume
            // from 1.2 to 2.2. At u=0.5, every is 18-4=14 ticks.
            float u = (float) k / stepsTicks;
            class_243 at = stepFrom.method_35590(stepTo, u);
            int every = Math.max(9, 18 - (int) (u * 8));
            if (k % every == 0) {
                local(mc, at, class_3417.field_15053, 1.2f + u, 0.5f + RANDOM.method_43057() * 0.08f);
                if (RANDOM.method_43048(3) == 0) {
                    local(mc, at, class_3417.field_16508, 0.8f, 0.45f);
                }
            }
            // The heartbeat starts 40 ticks into the footsteps, not at their first step.
            if (k == 40) {
                beating = true;
                HeartbeatSound.start();
            }
            if (k == stepsTicks / 2) {
                local(mc, at, class_3417.field_14639, 1.2f, 0.5f);
            }
            if (k == stepsTicks) {
                local(mc, at, class_3417.field_38071, 1.6f, 0.6f);
                local(mc, at, class_3417.field_14639, 1.6f, 0.45f);
            }
        }
        // === Tentacles ===
        if (t == growAt) {
            // points the tentacles must leave free
            List<class_243> keepClear = new ArrayList<>(List.of(chairTop, standCam, leanCam,
                    peekPoint, spineAt(0.7)));
            tentacles = new Tentacles(mc.field_1687, player, keepClear, RANDOM.method_43055());

            // In the bureau, seven seeds and four casts at fixed room points; the fallback uses
            // three casts around the standing camera.
            if (office != null) {
                class_243 shelf = new class_243(0, 0, -1);
                tentacles.seed(new Tentacles.Seed(office(3.5, 3.85, 11.0), shelf, new class_243(0, -1, 0), 0));
                tentacles.seed(new Tentacles.Seed(office(2.7, 3.5, 11.0), shelf, new class_243(0.4, -1, 0), 10));
                tentacles.seed(new Tentacles.Seed(office(4.3, 3.6, 11.0), shelf, new class_243(-0.4, -1, 0), 20));
                tentacles.seed(new Tentacles.Seed(office(4.75, 2.0, 10.7), UP, new class_243(-1, 0, -0.2), 5));
                tentacles.seed(new Tentacles.Seed(office(1.0, 2.6, 2.6), new class_243(1, 0, 0),
                        new class_243(0, 0.3, 1), 20));
                tentacles.seed(new Tentacles.Seed(office(1.0, 3.4, 7.8), new class_243(1, 0, 0),
                        new class_243(0, -0.4, 1), 35));
                tentacles.seed(new Tentacles.Seed(office(1.7, 2.4, 1.0), new class_243(0, 0, 1),
                        new class_243(1, 0.4, 0), 45));

                tentacles.cast(office(3.5, 2.6, 4.0), 20);
                tentacles.cast(office(3.5, 2.6, 8.0), 20);
                tentacles.cast(office(9.0, 2.6, 3.0), 9);
                tentacles.cast(office(9.0, 3.0, 8.0), 9);
            } else {
                tentacles.cast(standCam.method_1031(0, -0.6, 0), 22);
                tentacles.cast(standCam.method_1019(back.method_1021(2.5)), 16);
                tentacles.cast(standCam.method_1019(ahead.method_1021(1.2)), 12);
            }
        }
        // Every 7 ticks until the blackout, a sound plays at the tip Tentacles reports for the
        // current growth age, with an extra sound on about one in three of them.
        if (tentacles != null && t < blackAt && t % 7 == 0) {
            class_243 tip = tentacles.growingTip(t - growAt, RANDOM);
            if (tip != null) { // null: nothing growing yet
                local(mc, tip, class_3417.field_37357, 0.7f, 0.5f + RANDOM.method_43057() * 0.2f);
                if (RANDOM.method_43048(3) == 0) {
                    local(mc, tip, class_3417.field_21074, 0.6f, 0.5f);
                }
            }
        }
        // === Wiping the chair with the right hand ===
        if (t >= wipeAt + LEAN_TICKS && t < lookUpAt) {
            // 17 is half of STROKE_TICKS and the phase is zero at wipeAt+9, so a wipe sound falls
            // on each zero crossing of the side-to-side stroke.
            if ((t - wipeAt - 9) % 17 == 0) {
                local(mc, chairTop, class_3417.field_43155, 0.4f, 0.75f + RANDOM.method_43057() * 0.15f);
            }
            if (t % 3 == 0) {
                // Every third tick a particle spawns at the hand's x/z, 0.04 above the chair top,
                // with a small upward speed.
                class_243 hand = handTarget(t);
                mc.field_1687.method_8406(class_2398.field_23956,
                        hand.field_1352, chairTop.field_1351 + 0.04, hand.field_1350, 0, 0.01, 0);
            }
        }
        // === Head appears as the camera turns ===
        if (t == peekAt) {
            local(mc, peekPoint, class_3417.field_28081, 0.9f, 0.6f);
        }
        if (t == peekAt + 20) {
            local(mc, peekPoint, class_3417.field_14639, 0.9f, 0.4f);
        }
        if (t == twitchAt) {
            ui(mc, PipeAmbience.STING, 1.0f, 1.0f);
            local(mc, peekPoint, PipeAmbience.MONSTER_SCREAM, 1.4f, 0.8f);
        }
        if (t == blackAt) {
            // === Blackout ===
            tentacles = null;
            if (staticOn) {
                staticOn = false;
                CameraStaticSound.stop();
            }
            if (beating) {
                beating = false;
                HeartbeatSound.stop();
            }
            mc.method_1483().method_4881();
            // the camera ends facing the turn's end; realign the body to it
            float yaw = yawFrom + turnDelta;
            player.method_36456(yaw);
            player.field_5982 = yaw;
            player.method_5847(yaw);
            player.method_36457(0);
            player.field_6004 = 0;
        }
        // === Red closing line ===
        if (t >= redAt && t < redAt + closed.length() * 3 && (t - redAt) % 3 == 0
                && closed.charAt((t - redAt) / 3) != ' ') {
            ui(mc, PipeAmbience.TYPE_CLICK, 0.7f, 0.9f);
        }
        if (t == redAt + closed.length() * 3) {
            ui(mc, class_3417.field_14624.comp_349(), 0.5f, 0.7f);
        }
        // === THE END lines ===
        int at = whiteAt;
        for (String line : theEnd) {
            k = t - at;
            if (k >= 0 && k < line.length() * 2 && k % 2 == 0 && line.charAt(k / 2) != ' ') {
                ui(mc, PipeAmbience.TYPE_CLICK, 1.0f, 0.6f);
            }
            at += line.length() * 2 + 14;
        }
        // === Info lines ===
        at = infoAt;
        for (String line : info) {
            k = t - at;
            if (k >= 0 && k < line.length() * INFO_CHAR && k % 2 == 0 && line.charAt(k / INFO_CHAR) != ' ') {
                ui(mc, PipeAmbience.TYPE_CLICK, 1.1f, 0.4f);
            }
            at += line.length() * INFO_CHAR + 10;
        }
        // The credits music starts once; the handle is kept so it can be stopped at the end or in
        // stop().
        if (t == creditsAt) {
            music = class_1109.method_4757(MUSIC, 1.0f, 1.0f);
            mc.method_1483().method_4873(music);
        }
        if (t >= creditsAt && t < endAt) {
            mc.method_1538().method_4859(); // keep the game music off under the credits
            // holding space for 30 ticks skips the credits
            boolean held = class_3675.method_15987(mc.method_22683().method_4490(), 32);
            skipHeld = held ? skipHeld + 1 : 0;
            if (skipHeld >= 30) {
                // Jumping straight to endAt lets the check below fire on the same tick; the next
                // tick moves past endAt, so the payload is sent once.
                tick = endAt;
            }
        }
        // Reached exactly once, either normally (t equals endAt, after the credits block stopped
        // running) or through the skip.
        if (tick == endAt) {
            // credits over: tell the server the ending is done
            ClientPlayNetworking.send(new StationActionPayload(5));
            if (music != null) {
                mc.method_1483().method_4870(music);
                music = null;
            }
        }
        // The HUD fades back over FADE_BACK ticks before the state resets.
        if (tick >= endAt + FADE_BACK) {
            stop();
        }
    }

    /**
     * Releases the music, stops the looping helpers if their flags are set and returns to idle;
     * each release is guarded, so calling it again does nothing more.
     */
    private static void stop() {
        var mc = class_310.method_1551();
        if (music != null) {
            mc.method_1483().method_4870(music);
            music = null;
        }
        if (staticOn) {
            staticOn = false;
            CameraStaticSound.stop();
        }
        if (beating) {
            beating = false;
            HeartbeatSound.stop();
        }
        tentacles = null;
        tick = -1;
    }

    // === Camera ===

    public static class_243 cameraPos(float partial) {
        // Phases by time: zoom to the monitor, drift in front of it, stand up, then lean or turn.
        // The blend factor u below is the share of the 50-tick stand-up that has passed.
        float t = tick + partial;
        if (t < ZOOM_END) {
            // first-person zoom up to the monitor
            return startEye.method_35590(monitorCam, smooth(t / ZOOM_END));
        }
        if (t < standAt) {
            // hold at the monitor with a slight drift
            double drift = Math.sin(t * 0.05) * 0.012;
            return monitorCam.method_1019(side.method_1021(drift));
        }
        if (t < standAt + STAND_TICKS) {
            // stand up: quick move back to the seat, then smoothly to the standing spot
            float u = (t - standAt) / STAND_TICKS;
            // The first 40% of the move (20 ticks) goes to the seated point, the remaining 60% to
            // the standing spot, each eased separately.
            if (u < 0.4f) {
                return monitorCam.method_35590(seatedCam, smooth(u / 0.4f));
            }
            return seatedCam.method_35590(standCam, smooth((u - 0.4f) / 0.6f));
        }
        // standing: breathing, leaning towards the chair, then the turn
        double breathe = Math.sin(t * 0.09) * 0.015;
        // The turn pivots the eye by 0.12 times the change in facing direction, so the camera
        // circles slightly instead of turning on a point.
        if (t >= turnAt) {
            // the turn: a small pivot around the standing spot
            return standCam.method_1019(facing(turnYaw(t)).method_1020(facing(yawFrom)).method_1021(0.12))
                    .method_1031(0, breathe, 0);
        }
        // lean towards the chair, swaying with the strokes
        float lean = lean(t);
        class_243 pos = standCam.method_35590(leanCam, lean);
        if (lean > 0) {
            // While leaning, the camera sways up to 0.025 along right in step with the wipe
            // strokes, scaled by how far it leans.
            pos = pos.method_1019(right.method_1021(0.025 * class_3532.method_15374(strokePhase(t)) * lean));
        }
        return pos.method_1031(0, breathe, 0);
    }

    public static float cameraYaw(float partial) {
        float t = tick + partial;
        if (t < ZOOM_END) {
            // swing from the start yaw to the monitor during the zoom
            return startYaw + class_3532.method_15393(lookYaw(monitorCam, screen) - startYaw)
                    * smooth(t / ZOOM_END);
        }
        if (t >= turnAt) {
            return turnYaw(t) + shake(t) * 0.6f;
        }
        // Outside the zoom and the turn the camera aims at focus(t) from its own current position,
        // so leaning and sway turn the view too.
        return lookYaw(cameraPos(partial), focus(t)) + shake(t) * 0.6f;
    }

    public static float cameraPitch(float partial) {
        float t = tick + partial;
        if (t < ZOOM_END) {
            return class_3532.method_16439(smooth(t / ZOOM_END), startPitch, lookPitch(monitorCam, screen));
        }
        if (t >= turnAt) {
            // the chin dips once during the turn
            float u = class_3532.method_15363((t - turnAt) / (float) TURN_TICKS, 0, 1);
            // Pitch eases to the head with smootherstep, plus sin(u·π)·3 that peaks at 3 halfway
            // through the turn and returns to 0.
            return class_3532.method_16439(smoother(u), pitchFrom, pitchTo)
                    + class_3532.method_15374(u * 3.1415927F) * 3f
                    + shake(t) * 0.4f;
        }
        return lookPitch(cameraPos(partial), focus(t)) + shake(t) * 0.4f;
    }

    /** Yaw during the turn, eased with smootherstep (still at both ends). */
    private static float turnYaw(float t) {
        // u is clamped, so before turnAt the yaw is yawFrom and after TURN_TICKS it holds at
        // yawFrom+turnDelta.
        float u = class_3532.method_15363((t - turnAt) / (float) TURN_TICKS, 0, 1);
        return yawFrom + turnDelta * smoother(u);
    }

    private static class_243 focus(float t) {
        // The view target blends from the screen to a point swinging 0.1 either side of the chair
        // top, by the same lean factor as the camera.
        float lean = lean(t);
        if (lean <= 0) {
            return screen;
        }
        class_243 hand = chairTop.method_1019(right.method_1021(0.1 * class_3532.method_15374(strokePhase(t))));
        return screen.method_35590(hand, lean);
    }

    /** How far the camera leans towards the chair: 0 standing, 1 fully leaned. */
    private static float lean(float t) {
        // Three phases: 0 before the wipe, easing to 1 over LEAN_TICKS, then from lookUpAt back to
        // 0 over 22 ticks.
        if (t < wipeAt) {
            return 0;
        }
        if (t < lookUpAt) {
            return smooth((t - wipeAt) / (float) LEAN_TICKS);
        }
        return 1 - smooth((t - lookUpAt) / 22f);
    }

    private static float strokePhase(float t) {
        // Zero at wipeAt+9; one full 2π stroke every 34 ticks.
        return (t - wipeAt - 9) / (float) STROKE_TICKS * 6.2831855F;
    }

    /** Where the right hand wipes: just above the chair top, swinging side to side. */
    private static class_243 handTarget(float t) {
        // The hand swings 0.2 to each side along right, rises up to 0.012 at the turning points
        // via the cosine term, and moves 0.05 forward and back at double rate.
        float ph = strokePhase(t);
        return chairTop.method_1031(0, 0.13 + 0.012 * Math.abs(class_3532.method_15362(ph)), 0)
                .method_1019(right.method_1021(0.2 * class_3532.method_15374(ph)))
                .method_1019(ahead.method_1021(0.05 * class_3532.method_15374(2 * ph)));
    }

    /** Horizontal direction for a yaw. */
    private static class_243 facing(float yaw) {
        // Matches lookYaw: yaw 0 gives (0, 0, 1) and yaw 90 gives (-1, 0, 0).
        float r = yaw * 0.017453292F;
        return new class_243(-class_3532.method_15374(r), 0, class_3532.method_15362(r));
    }

    /** Camera shake ramping in over the footsteps. */
    private static float shake(float t) {
        // The amplitude grows with the footstep progress and reaches its full 0.8 at the end of
        // the steps, 15 ticks before the turn; callers scale it by 0.6 for yaw and 0.4 for pitch.
        float k = (t - stepsAt) / (float) stepsTicks;
        if (k <= 0) {
            return 0;
        }
        return (float) Math.sin(t * 1.7) * Math.min(1, k) * 0.8f;
    }

    private static float lookYaw(class_243 from, class_243 to) {
        // Example: a target straight along +z gives atan2(1, 0)=90 degrees, minus 90, so yaw 0,
        // consistent with facing(0).
        return (float) (class_3532.method_15349(to.field_1350 - from.field_1350, to.field_1352 - from.field_1352)
                * 57.2957763671875) - 90f;
    }

    private static float lookPitch(class_243 from, class_243 to) {
        double dx = to.field_1352 - from.field_1352;
        double dz = to.field_1350 - from.field_1350;
        // A target above the eye gives a negative pitch.
        return (float) (-class_3532.method_15349(to.field_1351 - from.field_1351, Math.sqrt(dx * dx + dz * dz))
                * 57.2957763671875);
    }

    private static float smooth(float t) {
        t = class_3532.method_15363(t, 0, 1);
        // Smoothstep on the clamped input, flat at both ends; 0.25 maps to 0.15625.
        return t * t * (3 - 2 * t);
    }

    private static float smoother(float t) {
        t = class_3532.method_15363(t, 0, 1);
        // Smootherstep; flatter ends than smooth(), with 0.25 mapping to about 0.104.
        return t * t * t * (t * (t * 6 - 15) + 10);
    }

    // === World rendering: tentacles, the wiping arm and the head ===

    private static void renderWorld(WorldRenderContext ctx) {
        var mc = class_310.method_1551();
        class_4587 pose = ctx.matrixStack();
        class_4597 buffers = ctx.consumers();
        // Draws nothing from the blackout on, and nothing unless the world, player and both render
        // handles are present.
        if (tick < 0 || tick >= blackAt || mc.field_1687 == null || mc.field_1724 == null
                || pose == null || buffers == null) {
            return;
        }
        float t = tick + ctx.tickCounter().method_60637(false);
        class_243 cam = ctx.camera().method_19326();
        if (tentacles != null) {
            // Tentacles get their age in ticks since growAt, with the partial fraction for smooth
            // growth.
            tentacles.render(pose, buffers, cam, t - growAt);
        }
        renderArm(mc, mc.field_1724, pose, buffers, cam, t);
        if (t >= peekAt && spine.length > 1) {
            renderHead(mc, pose, buffers, cam, t);
        }
    }

    /** The crawler head sliding along the spine towards the camera, trailed by its neck. */
    private static void renderHead(class_310 mc, class_4587 pose, class_4597 buffers,
            class_243 cam, float t) {
        if (head == null) {
            class_630 root = mc.method_31974().method_32072(CrawlerModel.LAYER);
            head = root.method_32086("pelvis").method_32086("chest").method_32086("neck").method_32086("head");
            jaw = head.method_32086("jaw");
            jawRest = jaw.method_32084();
        }
        // how far the head has come out, in two eased halves
        float u = class_3532.method_15363((t - peekAt) / 40f, 0, 1);
        float e = u < 0.5f ? 0.55f * smooth(u / 0.5f)
                : 0.55f + 0.45f * smooth((u - 0.5f) / 0.5f);
        // final twitch towards the camera before the blackout
        float twitch = t >= twitchAt
                ? class_3532.method_15363((t - twitchAt) / (float) TWITCH_TICKS, 0, 1) : 0;
        // arc position of the head: from snapFrom along the spine down to its start
        final double snapFrom = 1.5;
        // The arc distance falls from 1.5 to 0, so the head slides down the spine to peekPoint at
        // the start of it.
        double d = snapFrom * (1 - e);
        class_243 h = spineAt(d);
        class_243 face = new class_243(standCam.field_1352 - h.field_1352, 0, standCam.field_1350 - h.field_1350);
        face = face.method_1027() < 0.0001 ? ahead : face.method_1029();
        // During the twitch the head is pushed up to 0.18 along the horizontal direction to the
        // standing camera.
        h = h.method_1019(face.method_1021(0.18 * twitch));
        float yaw = lookYaw(h, standCam);
        // A jerk of up to 10 degrees during two ticks out of every 41.
        float jerk = (int) t % 41 < 2 ? class_3532.method_15374(t * 7) * 10 : 0;
        float roll = 34 * e + class_3532.method_15374(t * 0.4f) * 2 + jerk
                + class_3532.method_15374(t * 9) * 18 * twitch;
        float nod = -6 + class_3532.method_15374(t * 0.13f) * 2;

        // The jaw is reset first so its opening angle is set, not added each frame; it opens with
        // e and snaps wide during the twitch, clamped to 0..1.25.
        jaw.method_32085(jawRest);
        float tremble = class_3532.method_15374(t * 2.7f) * 0.03f + class_3532.method_15374(t * 4.3f + 1) * 0.02f;
        jaw.field_3654 = class_3532.method_15363(0.05f + 0.55f * e + tremble + 0.9f * Math.min(1, twitch * 3),
                0, 1.25f);

        int raw = class_761.method_23794(mc.field_1687, class_2338.method_49638(h));
        // Block light is raised to at least 5 so the head stays visible in dark rooms, and sky
        // light is kept.
        int light = class_765.method_23687(Math.max(class_765.method_24186(raw), 5), class_765.method_24187(raw));
        float px = HEAD_SCALE / 16f; // one model pixel at head scale
        pose.method_22903();
        pose.method_22904(h.field_1352 - cam.field_1352, h.field_1351 - cam.field_1351, h.field_1350 - cam.field_1350);
        pose.method_22907(class_7833.field_40716.rotationDegrees(180 - yaw));
        pose.method_22907(class_7833.field_40718.rotationDegrees(roll));
        pose.method_22907(class_7833.field_40714.rotationDegrees(nod));
        // Negative x and y scaling mirrors the model into world orientation, and the translation
        // is in model units after scaling.
        pose.method_22905(-HEAD_SCALE, -HEAD_SCALE, HEAD_SCALE);
        pose.method_46416(0, 0.09375F, 0.1875F);
        CrawlerSkin.ensure();
        head.method_22698(pose, buffers.getBuffer(class_1921.method_23578(CrawlerSkin.BODY)), light,
                class_4608.field_21444);
        head.method_22698(pose, buffers.getBuffer(FACE_GLOW), 15728880, class_4608.field_21444);
        pose.method_22909();

        // === Neck: from under the jaw along the spine, behind the head ===
        List<class_243> neck = new ArrayList<>();
        // The neck starts two model pixels behind the head centre and 1.5 below, then continues
        // with the spine samples more than 0.45 further along than the head.
        neck.add(h.method_1020(face.method_1021(2 * px)).method_1031(0, -1.5 * px, 0)); // under the jaw
        double from = d + 0.45; // skip spine points still inside the head
        for (int i = 0; i < spine.length; i++) {
            if (spineArc[i] > from) {
                neck.add(spine[i]);
            }
        }
        int n = neck.size();
        // Fewer than two points cannot form a tube, so nothing is drawn.
        if (n < 2) {
            return;
        }
        class_243[] c = neck.toArray(new class_243[0]);
        float[] r = new float[n];
        int[] rgb = new int[n];
        int[] lights = new int[n];
        float arc = 0;
        for (int i = 0; i < n; i++) {
            if (i > 0) {
                arc += (float) c[i].method_1022(c[i - 1]);
            }
            // Vertebra bumps every 2π/14 blocks of arc, and a pulse moves along the neck over
            // time; both widen the radius slightly and tint the colour towards a lighter red.
            float knob = Math.max(0, class_3532.method_15374(arc * 14)); // vertebrae
            float swell = Math.max(0, class_3532.method_15374(t * 0.25f - arc * 3)); // travelling pulse
            // The base radius is 1.5 model pixels and grows by 0.012 per block of arc, so the neck
            // thickens away from the head.
            r[i] = (1.5f * px + arc * 0.012f) * (1 + 0.12f * knob + 0.1f * swell);
            rgb[i] = Tentacles.mix(0x0F0B0B, 0x2A0D0F, knob * 0.6f + swell * 0.4f);
            int l = class_761.method_23794(mc.field_1687, class_2338.method_49638(c[i]));
            lights[i] = class_765.method_23687(Math.max(class_765.method_24186(l), 5), class_765.method_24187(l));
        }
        Tentacles.tube(buffers.getBuffer(class_1921.method_23578(Cuboids.WHITE)), pose.method_23760(),
                cam, c, r, rgb, lights, n);
    }

    private static void renderArm(class_310 mc, class_746 player, class_4587 pose,
            class_4597 buffers, class_243 cam, float t) {
        float reach = lean(t);
        // Skipped while the lean is below 0.02 or when the player's renderer isn't of the
        // class_1007 type, which supplies the arm model.
        if (reach < 0.02f || !(mc.method_1561().method_3953(player) instanceof class_1007 renderer)) {
            return;
        }
        // the shoulder: below and right of the camera
        class_243 shoulder = cam.method_1019(right.method_1021(0.34)).method_1031(0, -0.36, 0)
                .method_1019(ahead.method_1021(0.02));
        class_243 rest = shoulder.method_1019(ahead.method_1021(0.25)).method_1031(0, -0.5, 0);
        class_243 hand = rest.method_35590(handTarget(t), reach);
        class_243 along = hand.method_1020(shoulder);
        double len = along.method_1033();
        if (len < 0.001) {
            return;
        }
        class_243 dir = along.method_1021(1 / len);
        // front is UP with its part along the arm direction removed; for a near-vertical arm that
        // leaves almost nothing, so ahead is used instead.
        class_243 front = UP.method_1020(dir.method_1021(UP.method_1026(dir)));
        front = front.method_1027() < 1.0E-6 ? ahead : front.method_1029();
        class_243 out = dir.method_1021(-1).method_1036(front);
        // rotation that points the arm's -Y axis from the shoulder to the hand
        Matrix3f basis = new Matrix3f(
                (float) out.field_1352, (float) out.field_1351, (float) out.field_1350,
                (float) -dir.field_1352, (float) -dir.field_1351, (float) -dir.field_1350,
                (float) front.field_1352, (float) front.field_1351, (float) front.field_1350);
        // stretch the arm to reach the hand point
        float stretch = (float) class_3532.method_15350(len / 0.625, 0.8, 1.7);

        class_591<class_742> model = renderer.method_4038();
        class_630 arm = model.field_3401;
        class_630 sleeve = model.field_3486;
        // The arm and sleeve pose and visibility are saved, reset for this draw and restored at
        // the end, so the model's normal rendering sees its own values.
        class_5603 armPose = arm.method_32084();
        class_5603 sleevePose = sleeve.method_32084();
        boolean armShown = arm.field_3665;
        boolean sleeveShown = sleeve.field_3665;
        arm.method_32085(class_5603.field_27701);
        sleeve.method_32085(class_5603.field_27701);
        arm.field_3665 = true;
        // The sleeve is shown only when the player's model-part setting for it is on.
        sleeve.field_3665 = player.method_7348(class_1664.field_7570);

        int light = class_761.method_23794(mc.field_1687, class_2338.method_49638(hand));
        var skin = buffers.getBuffer(class_1921.method_23580(player.method_52814().comp_1626()));

        pose.method_22903();
        pose.method_22904(shoulder.field_1352 - cam.field_1352, shoulder.field_1351 - cam.field_1351,
                shoulder.field_1350 - cam.field_1350);
        pose.method_22907(new Quaternionf().setFromNormalized(basis));
        pose.method_22907(class_7833.field_40716.rotationDegrees(180f));
        pose.method_22905(-1f, -stretch, 1f);
        arm.method_22698(pose, skin, light, class_4608.field_21444);
        sleeve.method_22698(pose, skin, light, class_4608.field_21444);
        pose.method_22909();

        arm.method_32085(armPose);
        sleeve.method_32085(sleevePose);
        arm.field_3665 = armShown;
        sleeve.field_3665 = sleeveShown;
    }

    // === 2D ===

    private static void render(class_332 g, float partial) {
        var mc = class_310.method_1551();
        if (tick < 0 || mc.field_1724 == null) {
            return;
        }
        int w = mc.method_22683().method_4486();
        int h = mc.method_22683().method_4502();
        float t = tick + partial;
        var font = mc.field_1772;
        // Before the blackout the HUD shows the monitor text and the bars; afterwards it is black
        // screens.
        if (tick < blackAt) {
            renderMonitor(g, font, w, h, t);
            renderBars(g, w, h, smooth(t / (float) BARS_IN));
            return;
        }
        // fade back to the game
        if (tick >= endAt) {
            // After endAt, a black overlay fades from opaque to clear over FADE_BACK ticks while
            // the bars slide out.
            float out = class_3532.method_15363((t - endAt) / FADE_BACK, 0, 1);
            g.method_25294(0, 0, w, h, (int) (255 * (1 - out)) << 24);
            renderBars(g, w, h, 1 - smooth(out));
            return;
        }
        g.method_25294(0, 0, w, h, 0xFF000000);
        if (tick < creditsAt) {
            // The closing lines fade out over the last 25 ticks before the credits.
            float fade = class_3532.method_15363((creditsAt - t) / 25f, 0, 1);
            renderTheEnd(g, font, w, h, fade);
            return;
        }
        renderCredits(g, font, w, h, t);
    }

    private static void renderBars(class_332 g, int w, int h, float in) {
        // Each bar is 11% of the screen height when fully in, e.g. 52 pixels at a height of 480.
        int bar = (int) (h * 0.11f * in);
        if (bar <= 0) {
            return;
        }
        g.method_25294(0, 0, w, bar, 0xFF000000);
        g.method_25294(0, h - bar, w, h, 0xFF000000);
    }

    /**
     * Filled by layout(), declared here next to the monitor code that reads them.
     */
    private static final int[] sysAt = new int[SYSTEM_KEYS.length]; // typing start per system line

    private static final String[] system = new String[SYSTEM_KEYS.length];
    private static String voiceOne = "", voiceTwo = "";

    private static void renderMonitor(class_332 g, class_327 font, int w, int h, float t) {
        // Fades in over the 12 ticks before the zoom ends and out over 16 ticks from standAt;
        // below an alpha of 0.01 nothing is drawn.
        float in = class_3532.method_15363((t - (ZOOM_END - 12)) / 12f, 0, 1);
        // fade out once the camera stands up
        float out = 1 - class_3532.method_15363((t - standAt) / 16f, 0, 1);
        float a = in * out;
        if (a <= 0.01f) {
            return;
        }
        boolean swapping = t >= swapAt && t < swapAt + SWAP_TICKS;
        // During the swap the panel shifts randomly by -2 to 2 pixels per frame.
        int jitter = swapping ? RANDOM.method_43048(5) - 2 : 0;
        // The panel is 62% of the screen width, capped at 380, e.g. 396 becomes 380 on a 640-wide
        // screen.
        int pw = Math.min((int) (w * 0.62f), 380);
        int ph = 150;
        int x0 = (w - pw) / 2 + jitter;
        int y0 = (h - ph) / 2;
        g.method_25294(x0 - 3, y0 - 3, x0 + pw + 3, y0 + ph + 3, alpha(0x181C19, a));
        g.method_25294(x0, y0, x0 + pw, y0 + ph, alpha(0x0D140F, a * 0.96f));
        // CRT scanlines + rare flicker
        for (int i = 0; i < ph; i += 4) {
            g.method_25294(x0, y0 + i, x0 + pw, y0 + i + 1, alpha(0x000000, a * 0.25f));
        }
        if (RANDOM.method_43048(6) == 0) {
            g.method_25294(x0, y0, x0 + pw, y0 + ph, alpha(0xFFFFFF, a * 0.04f));
        }
        // speaker name: scrambled during the swap, then replaced
        boolean swapped = t >= swapAt + SWAP_TICKS;
        // The speaker name is the curator before the swap, random characters during the 24 swap
        // ticks, then the fixed text, turning red from the swap on.
        String name = swapped ? "UNKNOWN" : swapping ? scramble() : class_1074.method_4662("unknown.voice.curator");
        int nameColor = !swapped && !swapping ? 0x55FF55 : 0xFF5555;
        String channel = class_1074.method_4662("unknown.ending.channel");
        g.method_51433(font, channel, x0 + 8, y0 + 8, alpha(0x55FF55, a), false);
        g.method_51433(font, name, x0 + 8 + font.method_1727(channel), y0 + 8, alpha(nameColor, a), false);
        g.method_25294(x0 + 8, y0 + 20, x0 + pw - 8, y0 + 21, alpha(0x2E6338, a));
        // system messages, one by one (the last one in red)
        int y = y0 + 28;
        for (int i = 0; i < system.length; i++) {
            // Characters shown grow by one per SYS_CHAR ticks, clamped to 0 and the line length.
            int shown = class_3532.method_15340((int) ((t - sysAt[i]) / SYS_CHAR), 0, system[i].length());
            if (shown > 0) {
                // After the swap the first system line is replaced by a different translated line,
                // shown whole.
                String line = swapped && i == 0 ? class_1074.method_4662("unknown.ending.system.1.swapped")
                        : system[i].substring(0, shown);
                g.method_51433(font, line, x0 + 8, y, alpha(i == system.length - 1 ? 0xFF5555 : 0x55FF55, a),
                        false);
            }
            y += 12;
        }
        // the two spoken lines, below the system messages
        y += 8;
        y = voiceLine(g, font, x0 + 8, y, name, nameColor, voiceOne, voiceOneAt, t, a);
        voiceLine(g, font, x0 + 8, y, name, nameColor, voiceTwo, voiceTwoAt, t, a);
        // blinking prompt cursor
        if ((int) t / 8 % 2 == 0) {
            g.method_51433(font, "_", x0 + 8, y0 + ph - 14, alpha(0x55FF55, a), false);
        }
    }

    private static int voiceLine(class_332 g, class_327 font, int x, int y, String name,
            int nameColor, String text, int at, float t, float a) {
        // Returns y unchanged while nothing is shown, so the second line only moves down once the
        // first has started.
        int shown = class_3532.method_15340((int) ((t - at) / VOICE_CHAR), 0, text.length());
        if (shown <= 0) {
            return y;
        }
        g.method_51433(font, name + ":", x, y, alpha(nameColor, a), false);
        g.method_51433(font, text.substring(0, shown), x + 54, y, alpha(0xE6DCCB, a), false);
        return y + 14;
    }

    /** Seven random characters from the old name, "UNKNOW" and block glyphs. */
    private static String scramble() {
        // The pool is rebuilt every frame from the current translation, and each of the 7
        // characters is drawn independently.
        String pool = class_1074.method_4662("unknown.voice.curator") + "UNKNOW\u2588\u2593\u2591#";
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            out.append(pool.charAt(RANDOM.method_43048(pool.length())));
        }
        return out.toString();
    }

    private static final String[] info = new String[INFO_KEYS.length];
    private static final int INFO_CHAR = 1;
    private static String closed = "";
    private static String[] theEnd = new String[0];

    private static void renderTheEnd(class_332 g, class_327 font, int w, int h, float fade) {
        // Uses whole ticks, so typing here steps once per tick.
        float t = tick;
        // === red closing line, scaled ===
        int red = class_3532.method_15340((int) ((t - redAt) / 3f), 0, closed.length());
        if (red > 0) {
            centered(g, font, closed.substring(0, red), closed, w / 2, h / 2 - 34, 2f,
                    alpha(0xFF3030, fade));
        }
        // === THE END — two lines, slow and white ===
        int at = whiteAt;
        int y = h / 2 + 4;
        for (String line : theEnd) {
            int shown = class_3532.method_15340((int) ((t - at) / 2f), 0, line.length());
            if (shown > 0) {
                centered(g, font, line.substring(0, shown), line, w / 2, y, 1.25f,
                        alpha(0xFFFFFF, fade));
            }
            at += line.length() * 2 + 14;
            y += 16;
        }
        // === info lines ===
        at = infoAt;
        // The info lines start 18 pixels below the last closing line, 12 pixels apart.
        y += 18;
        for (String line : info) {
            int shown = class_3532.method_15340((int) ((t - at) / INFO_CHAR), 0, line.length());
            if (shown > 0) {
                centered(g, font, line.substring(0, shown), line, w / 2, y, 1f,
                        alpha(0xA8A8A8, fade));
            }
            at += line.length() * INFO_CHAR + 10;
            y += 12;
        }
    }

    private static void renderCredits(class_332 g, class_327 font, int w, int h, float t) {
        float k = (t - creditsAt) / (float) SCROLL_TICKS;
        // Example: 8 credits give 70+8·34 = 342 pixels of content; top goes from h at the start to
        // -342 at the end of the scroll.
        int content = 70 + CREDITS.length * 34;
        int top = (int) (h - k * (content + h));
        int cx = w / 2;
        // Each block is drawn only while roughly on screen, which skips the lookups and drawing
        // for off-screen rows.
        if (top + 40 > -40 && top < h) {
            centered(g, font, "UNKNOWN", "UNKNOWN", cx, top, 3f, 0xFFFF3030);
        }
        if (top + 34 > -10 && top + 34 < h) {
            String beta = class_1074.method_4662("unknown.credits.beta");
            centered(g, font, beta, beta, cx, top + 34, 1f, 0xFF888888);
        }
        int y = top + 70;
        for (String[] credit : CREDITS) {
            if (y > -30 && y < h + 10) {
                String role = class_1074.method_4662(credit[0]);
                String who = NICK.equals(credit[1]) ? NICK : class_1074.method_4662(credit[1]);
                centered(g, font, role, role, cx, y, 1f, 0xFF8A8A8A);
                centered(g, font, who, who, cx, y + 12, 1.5f, 0xFFFFFFFF);
            }
            y += 34;
        }
        // signature near the end of the scroll, fading in and out
        if (t >= signAt) {
            float in = class_3532.method_15363((t - signAt) / 60f, 0, 1);
            // Fades in over 60 ticks and out over the last 50 before endAt, taking the smaller of
            // the two.
            float out = class_3532.method_15363((endAt - t) / 50f, 0, 1);
            String signature = class_1074.method_4662("unknown.credits.signature");
            centered(g, font, signature, signature, cx, h - 30, 1f, alpha(0xFFFFFF, Math.min(in, out)));
        }
        if (t - creditsAt > 100) {
            // The hint appears after 100 credit ticks and shows its second text while space is
            // held.
            String hint = class_1074.method_4662(skipHeld > 0 ? "unknown.credits.skipping" : "unknown.credits.skip");
            g.method_51433(font, hint, w - font.method_1727(hint) - 6, h - 12, 0xFF444444, false);
        }
    }

    /** Draws text scaled and centered by the width of the full line. */
    private static void centered(class_332 g, class_327 font, String text, String full,
            int cx, int y, float scale, int color) {
        int width = font.method_1727(full);
        g.method_51448().method_22903();
        g.method_51448().method_46416(cx, y, 0);
        g.method_51448().method_22905(scale, scale, 1);
        g.method_51433(font, text, -width / 2, 0, color, false);
        g.method_51448().method_22909();
    }

    private static int alpha(int rgb, float a) {
        // Alpha is clamped to 5..255, so a=0 gives 5 and a=0.5 gives 127.
        int al = class_3532.method_15340((int) (a * 255), 5, 255);
        return (al << 24) | (rgb & 0xFFFFFF);
    }

    /**
     * Plays at a world position; arguments are volume then pitch.
     */
    private static void local(class_310 mc, class_243 pos, class_3414 sound, float volume, float pitch) {
        mc.field_1687.method_8486(pos.field_1352, pos.field_1351, pos.field_1350, sound, class_3419.field_15251,
                volume, pitch, false);
    }

    /**
     * Plays without a position; unlike local(), the arguments are pitch then volume.
     */
    private static void ui(class_310 mc, class_3414 sound, float pitch, float volume) {
        mc.method_1483().method_4873(class_1109.method_4757(sound, pitch, volume));
    }
}
