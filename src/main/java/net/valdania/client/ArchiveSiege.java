/*
 * Runs a timed, client-only horror sequence inside the archive room. Once the case-four conditions
 * hold and the player stands in the room, a per-tick state machine moves an unseen walker over the
 * ceiling, scores the player's movement noise, and drives scripted sounds, particles, HUD and
 * world rendering, all from shared static state. The tick handler advances a night counter and a
 * per-mode counter, and each mode's tick method switches modes by writing those statics. The
 * render callbacks read the same fields, adding the partial tick for smooth motion. Being heard
 * while it listens, or standing in a spike circle when it fires, plays a camera-controlling
 * cinematic that restores locally removed blocks, notifies the server and restarts the night.
 * Surviving until the walker leaves sends a completion packet.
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
import net.minecraft.class_1074;
import net.minecraft.class_1109;
import net.minecraft.class_1921;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2388;
import net.minecraft.class_2390;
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
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5819;
import net.minecraft.class_746;
import net.minecraft.class_761;
import net.minecraft.class_765;
import net.minecraft.class_7833;
import net.valdania.client.renderer.Cuboids;
import net.valdania.network.StationActionPayload;
import net.valdania.world.CaseFour;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * The client-side siege in the archive: something walks the ceiling above the
 * player, listens for noise, types at the PC, pounds the hatch and drives
 * spikes down through the floor. Getting heard or impaled plays a cinematic
 * and restarts the night.
 */
@Environment(EnvType.CLIENT)
public final class ArchiveSiege {

    /**
     * Walker states. WANDER roams and schedules events, RUSH runs to the player after a loud
     * noise, LISTEN holds still under a stricter threshold, TYPE sits at the PC, STRIKE plays a
     * spike attack, CAUGHT and IMPALED are the two death cinematics, LEAVE walks back to the door
     * and GONE sends the completion packet.
     */
    @Environment(EnvType.CLIENT)
    private enum Mode {WANDER, RUSH, LISTEN, TYPE, STRIKE, CAUGHT, IMPALED, LEAVE, GONE}

    /**
     * One shared random source for room choice, strike timing, sound pitch jitter and particle
     * scatter.
     */
    private static final class_5819 RANDOM = class_5819.method_43047();

    /**
     * Night length in client ticks: 1600 ticks is 80 s at 20 ticks per second. Once this is
     * reached in WANDER, the walker leaves.
     */
    private static final int SIEGE_TICKS = 1600;
    /**
     * Night tick from which the walker heads for the PC, 32 s in. It keeps retrying after
     * interruptions until typing has passed its midpoint.
     */
    private static final int TYPE_AT = 640;
    private static final int HATCH_AT = 1120; // 56 s in: the hatch
    /**
     * Noise score that makes the walker rush while wandering or typing. Walking nets 2.0 - 0.9 =
     * 1.1 per tick, so about 55 ticks of steady walking triggers it; sprinting nets 3.6 and takes
     * about 17.
     */
    private static final float HEAR = 60.0F;
    /**
     * Stricter threshold while it listens. A single jump adds 24, which is 23.1 after the 0.9
     * decay and already exceeds 22.
     */
    private static final float HEAR_LISTENING = 22.0F;
    private static final int LISTEN_TICKS = 18 * 5; // 4.5 s
    private static final int HATCH_LISTEN_TICKS = LISTEN_TICKS + 30; // +1.5 s of pounding
    /**
     * Walker speeds in blocks per tick: 0.06 is 1.2 blocks a second, and RUN is 6.4 blocks a
     * second.
     */
    private static final double WALK = 0.06;
    private static final double RUN = 0.32;

    /**
     * Archive-local x,z cells the wandering walker picks from at random; the +0.5 added later aims
     * at the cell centre. Cells with x 14 or 15 lie past the room's 1..12 span, where dust() stays
     * silent.
     */
    private static final int[][] ROOMS = {
        {9, 2}, {9, 5}, {4, 3}, {3, 6}, {3, 9}, {8, 9}, {15, 5}, {15, 9}, {9, 8}, {14, 2}
    };
    /** The front door, in archive-local coordinates. */
    private static final double[] DOOR = {9.5, 1.5};
    /**
     * Where the walker stops above the PC, in archive-local coordinates. The typing clicks
     * themselves play from a separate point computed in tickType.
     */
    private static final double[] PC = {3.5, 8.6};
    /** The hatch, in archive-local coordinates. */
    private static final double[] HATCH = {3.5, 7.5};

    // === the caught cinematic, in mode ticks ===
    private static final int SNAP_TICKS = 5;
    private static final int BREAK_AT = 11;       // the ceiling breaks
    private static final int GRAB_AT = 16;        // the hand grabs
    private static final int PULL_AT = 20;        // pulled up into the hole
    private static final int PULL_TICKS = 12;
    private static final int FACE_AT = 31;        // the face flash
    private static final int BLACK_AT = 89;
    /**
     * Mode tick at which a caught night restarts, so the black screen lasts 70 ticks (3.5 s) after
     * BLACK_AT.
     */
    private static final int RESTART_AT = 159;
    private static final int WAKE_TICKS = 40;     // fade back in after a restart
    private static final int LOCAL_SET = 2 | 16 | 8; // block update flags for the local world
    private static final int ARM = 0x141010;      // near-black arm + hand
    private static final int CLAW = 0x3A302C;     // the claws

    // === the spike pillars ===
    private static final int CHARGE_TICKS = 40;
    /**
     * Ticks the spike takes to fall from the ceiling to the circle once the charge ends.
     */
    private static final int DROP_TICKS = 3;
    /**
     * Ticks the spike stays down before it is pulled back up.
     */
    private static final int SPIKE_HOLD = 30;
    /**
     * Ticks the spike takes to return to the ceiling.
     */
    private static final int RETRACT_TICKS = 8;
    /**
     * Full strike length: 40 + 3 + 30 + 8 = 81 ticks, after which the mode returns to WANDER.
     */
    private static final int STRIKE_TICKS = CHARGE_TICKS + DROP_TICKS + SPIKE_HOLD + RETRACT_TICKS;
    /**
     * Horizontal hit radius, which is also the drawn circle radius, so the tested area matches
     * what the player sees.
     */
    private static final double RADIUS = 0.85;    // the danger disc
    private static final int CIRCLE = 0x8FD8FF;   // pale blue
    private static final int IRON = 0x34302D;     // the shaft
    private static final int RUST = 0x5A3A26;     // the ring bands
    private static final int GORE = 0x5A0808;     // blood on the shaft
    /**
     * Ticks over which the impaled camera swings up to look at the spike.
     */
    private static final int LOOK_UP_TICKS = 4;
    /**
     * Impaled mode tick at which the spike reaches the chest. The spike is drawn from two ticks
     * earlier.
     */
    private static final int HIT_AT = 6;
    /**
     * Impaled mode tick at which the head starts to sag; SAG_TICKS is how long the sag takes.
     */
    private static final int SAG_AT = 30;
    private static final int SAG_TICKS = 30;
    /**
     * Ticks over which the HUD red tint ramps from nothing to full, starting at HIT_AT.
     */
    private static final int RED_TICKS = 105;
    /**
     * Impaled mode tick at which the screen goes black and the death packet is sent.
     * DEAD_RESTART_AT is the restart, 90 ticks later.
     */
    private static final int DEAD_BLACK_AT = 115;
    private static final int DEAD_RESTART_AT = 205;

    /**
     * Night tick counted since begin(). A value of -1 means no siege is running, which isRunning()
     * and every render path check.
     */
    private static int tick = -1;
    /**
     * Current state. The field then holds the state to enter once the walker reaches its target,
     * and is null for plain roaming.
     */
    private static Mode mode = Mode.WANDER;
    private static Mode then;
    /**
     * Archive-local origin: the marker offset by (-3, 0, -7). All room and ceiling positions are
     * derived from it.
     */
    private static class_2338 origin = class_2338.field_10980;
    /**
     * Walker position over the ceiling, and where it is heading; walk() moves above toward target.
     */
    private static class_243 above = class_243.field_1353;
    private static class_243 target = class_243.field_1353;
    /**
     * Ticks spent in the current mode, reset at every mode change. Cinematic and strike timings
     * count from it.
     */
    private static int modeTicks;
    /**
     * Ticks the walker idles before moving again; pause counts down in WANDER. stride counts
     * walker steps to space out footstep sounds.
     */
    private static int pause;
    private static int stride;
    /**
     * Player noise score. listen() raises it, then applies a 0.9-per-tick decay and clamps it to
     * 0..100; the modes compare it with HEAR or HEAR_LISTENING.
     */
    private static float noise;
    /**
     * Ground state from the previous tick. Together with peakY (highest height in the current
     * airtime) and lastPos (previous position), it is used to detect movement, jumps and hard
     * landings.
     */
    private static boolean wasOnGround = true;
    private static double peakY;
    private static class_243 lastPos = class_243.field_1353;
    /**
     * typed and hatchDone gate the two one-off visits: the hatch visit is only scheduled after the
     * PC has been typed at.
     */
    private static boolean typed;
    private static boolean hatchDone;
    private static boolean atHatch; // listening at the hatch (pounding)
    private static boolean restarted; // a restarted night: skips the opening beats
    private static boolean midnightAgain; // a restarted night's midnight_again line is still to show
    private static boolean doneSent; // sent once per connection, however many restarts
    /**
     * True while the heartbeat sound runs. Every start and stop checks and sets this flag, so the
     * sound is started and stopped in pairs.
     */
    private static boolean beating;

    // === caught cinematic state ===
    private static class_243 grabEye = class_243.field_1353;   // eye at the grab
    /**
     * Yaw and pitch at the moment of capture, the camera's starting orientation.
     */
    private static float grabYaw;
    private static float grabPitch;
    private static float holeYaw;              // toward the hole
    /**
     * The ceiling block cell that gets broken open, one block below origin height.
     */
    private static class_2338 cell = class_2338.field_10980;
    private static class_243 hole = class_243.field_1353;      // the breach in the ceiling
    /**
     * Camera shake amount this tick and last tick; the camera interpolates between them with the
     * partial tick.
     */
    private static float shake;
    private static float shakeO;

    /** A ceiling block removed locally, to be put back. */
    @Environment(EnvType.CLIENT)
    private record Broken(class_2338 pos, class_2680 state) {}

    /**
     * Blocks removed by breakCeiling, in removal order. Its size also sets the drawn shaft height
     * and decides whether the pull ends inside the hole.
     */
    private static final List<Broken> broken = new ArrayList<>();
    /**
     * Ticks left in the fade-in after a restart. It is decremented on every unpaused tick, even
     * while idle.
     */
    private static int wake;

    /** Active strike circles, floor positions. One, or two later in the night. */
    private static final List<class_243> circles = new ArrayList<>();
    /**
     * Night tick at which the next strike may start. begin() first sets it to 240..359.
     */
    private static int nextStrike;
    private static boolean warned; // the first-circle hint, once per connection

    // === impaled state ===
    private static class_243 chest = class_243.field_1353;     // where the spike hits
    private static float deathYaw;             // where the player was looking
    private static float deathPitch;
    /**
     * Spike tip and blood pool height: the higher of the room floor (origin y - 6) and the
     * player's feet.
     */
    private static double deathFloor;          // how far the body sinks

    /**
     * Static-only holder, never instantiated.
     */
    private ArchiveSiege() {}

    /**
     * Hooks the siege into the client tick, the HUD and world render events, and installs the
     * hatch lock check. The disconnect handler runs its reset on the client thread and also clears
     * the per-connection flags doneSent and warned, which stop() leaves alone.
     */
    public static void register() {
        ClientTickEvents.END_CLIENT_TICK.register(ArchiveSiege::tick);
        HudRenderCallback.EVENT.register((g, delta) -> render(g));
        WorldRenderEvents.AFTER_ENTITIES.register(ArchiveSiege::renderWorld);
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> client.execute(() -> {
            stop();
            broken.clear();
            wake = 0;
            doneSent = false;
            warned = false;
        }));
        CaseFour.CLIENT_HATCH_LOCKED = ArchiveSiege::hatchLocked;
    }

    /**
     * True from begin() until stop(), across every mode including the cinematics.
     */
    public static boolean isRunning() {
        return tick >= 0;
    }

    /** Armed once all three case-four documents are in, before the night and
     *  while the case is open. */
    private static boolean due() {
        // Requires exactly three documents, no night yet, the case not closed, and an archive
        // marker other than the zero position.
        return DossierClient.case4Docs() == 3
            && !DossierClient.case4Night() && !DossierClient.case4Closed()
            && !StoryMarkers.archive().equals(class_2338.field_10980);
    }

    /** The archive hatch stays locked while the siege is due. */
    private static boolean hatchLocked(class_2338 pos) {
        // Locks only the marker block itself, and only while due() holds.
        return due() && pos.equals(StoryMarkers.archive());
    }

    /**
     * Tests the player's feet against a room box relative to origin: local x and z in [1, 12), and
     * y from 6.5 below to 0.2 above origin height. For example, a player at local (0.5, -3, 5) is
     * outside, which stops a running siege before it reaches GONE.
     */
    private static boolean inArchive(class_746 player) {
        class_2338 o = StoryMarkers.archive().method_10069(-3, 0, -7);
        double x = player.method_23317() - o.method_10263();
        double y = player.method_23318() - o.method_10264();
        double z = player.method_23321() - o.method_10260();
        return x >= 1 && x < 12 && z >= 1 && z < 12 && y >= -6.5 && y <= 0.2;
    }

    /**
     * Per-tick driver. Leaving the overworld or losing the world stops a running siege. When idle,
     * it starts a night if due() holds, the player is in the room and no completion packet has
     * been sent on this connection. When running, it stops as soon as due() fails or the player
     * leaves the room, except in GONE; otherwise it advances both counters and dispatches on mode.
     */
    private static void tick(class_310 mc) {
        class_746 player = mc.field_1724;
        if (player == null || mc.field_1687 == null
            || !mc.field_1687.method_27983().equals(class_1937.field_25179)) {
            if (tick >= 0) stop();
            return;
        }
        // While paused no counters move, including the wake fade, so every timing resumes exactly
        // where it stopped.
        if (mc.method_1493()) return;

        if (wake > 0) wake--;

        if (tick < 0) {
            if (due() && !doneSent && inArchive(player)) {
                begin(player);
            }
            return;
        }
        // GONE is exempt from the room check, so the player may leave while the completion packet
        // keeps repeating.
        if (!due() || (!inArchive(player) && mode != Mode.GONE)) {
            stop();
            return;
        }

        tick++;
        modeTicks++;
        // The restart line waits until tick 51 and is held back while a death cinematic plays.
        if (midnightAgain && tick > 50 && mode != Mode.CAUGHT && mode != Mode.IMPALED) {
            midnightAgain = false;
            Subtitles.think(class_1074.method_4662("unknown.siege.midnight_again"));
        }

        // Noise keeps accumulating during RUSH, TYPE, STRIKE and LEAVE too, even where no
        // threshold is checked. Noise made during a strike can therefore trigger a rush as soon as
        // WANDER resumes.
        if (mode != Mode.CAUGHT && mode != Mode.IMPALED && mode != Mode.GONE) listen(player);
        if (beating) HeartbeatSound.tick();

        switch (mode) {
            case WANDER -> tickWander(mc, player);
            case RUSH -> tickRush(mc);
            case LISTEN -> tickListen(mc);
            case TYPE -> tickType(mc);
            case STRIKE -> tickStrike(mc, player);
            case CAUGHT -> tickCaught(mc, player);
            case IMPALED -> tickImpaled(mc, player);
            case LEAVE -> tickLeave(mc);
            case GONE -> tickGone();
        }
    }

    /**
     * Resets the night to tick 0 with the walker at the door. A restarted night shortens the
     * opening pause from 60 to 20 ticks and queues the midnight_again line, and the first strike
     * is scheduled 240 to 359 ticks in. Seeding lastPos, wasOnGround and peakY from the player
     * makes the first listen() compare against current values rather than stale ones. The
     * cinematics mend the ceiling before calling this.
     */
    private static void begin(class_746 player) {
        origin = StoryMarkers.archive().method_10069(-3, 0, -7);
        tick = 0;
        modeTicks = 0;
        mode = Mode.WANDER;
        then = null;
        above = spot(DOOR[0], DOOR[1]);
        target = above;
        pause = restarted ? 20 : 60; // the room settles before the walk
        midnightAgain = restarted;
        stride = 0;
        noise = 0;
        typed = false;
        hatchDone = false;
        atHatch = false;
        circles.clear();
        nextStrike = 240 + RANDOM.method_43048(120);
        lastPos = player.method_19538();
        wasOnGround = player.method_24828();
        peakY = player.method_23318();
    }

    /**
     * Ends a siege from any state: the ceiling is restored, the heartbeat turned off and the
     * counters set back to idle. Clearing restarted means the next begin() plays the full opening,
     * while doneSent and warned survive until disconnect.
     */
    private static void stop() {
        mendCeiling(class_310.method_1551()); // a stopped siege is mended, whatever stopped it
        if (beating) {
            beating = false;
            HeartbeatSound.stop();
        }
        tick = -1;
        mode = Mode.WANDER;
        then = null;
        restarted = false;
    }

    // === listening: the player's noise ===

    private static void listen(class_746 player) {
        // Scores one tick of movement. Horizontal travel over 0.03 adds 4.5 when sprinting, 0.1
        // when crouching, or 2.0 otherwise. Vertical movement while climbing adds 1.6 unless
        // crouching, leaving the ground upward adds 24, and landing more than 1.3 below the peak
        // adds 16. The 0.9 decay then applies, so crouching (0.1 - 0.9) drains the score to zero.
        class_243 pos = player.method_19538();
        double moved = Math.hypot(pos.field_1352 - lastPos.field_1352, pos.field_1350 - lastPos.field_1350);
        double dy = pos.field_1351 - lastPos.field_1351;

        boolean crouch = player.method_5715();
        boolean onGround = player.method_24828();
        if (moved > 0.03) noise += player.method_5624() ? 4.5F : crouch ? 0.1F : 2.0F;
        if (player.method_6101()) {
            if (Math.abs(dy) > 0.03 && !crouch) noise += 1.6F; // climbing
        }
        // Only a rise off the ground counts as a jump; climbing is excluded, and stepping off an
        // edge has a falling dy.
        if (wasOnGround && !onGround && dy > 0.1 && !player.method_6101()) {
            noise += 24.0F; // the jump. Loud in a hollow room.
        }
        if (!onGround) {
            peakY = Math.max(peakY, pos.field_1351);
        } else {
            // peakY holds the highest point of the airtime, so a jump that lands back at its start
            // height (a drop under 1.3) adds nothing beyond the jump itself.
            if (!wasOnGround && peakY - pos.field_1351 > 1.3) {
                noise += 16.0F; // a hard landing
            }
            peakY = pos.field_1351;
        }
        wasOnGround = onGround;
        lastPos = pos;
        noise = class_3532.method_15363(noise - 0.9F, 0, 100);
    }

    /**
     * Roaming logic in priority order: the scripted opening cues on a first night, a rush once
     * noise reaches HEAR, leaving at SIEGE_TICKS, strikes, routing to the PC or the hatch, idling,
     * and finally walking. The checks run before the pause countdown, so a noisy player or a due
     * strike cuts an idle pause short.
     */
    private static void tickWander(class_310 mc, class_746 player) {
        if (tick == 20 && !restarted) {
            class_243 door = spot(DOOR[0], DOOR[1]);
            local(mc, door, class_3417.field_14541, 2.0F, 0.6F);
            local(mc, door, class_3417.field_14562, 1.0F, 0.5F);
        }
        if (tick == 50 && !restarted) {
            Subtitles.think(class_1074.method_4662("unknown.siege.hatch_slammed"));
        }
        if (tick == 130 && !restarted) {
            Subtitles.think(class_1074.method_4662("unknown.siege.it_hears"));
        }
        if (noise >= HEAR) {
            startRush(player);
            return;
        }

        if (tick >= SIEGE_TICKS) {
            mode = Mode.LEAVE;
            modeTicks = 0;
            target = spot(DOOR[0], DOOR[1]);
            return;
        }

        // strikes only land on a player standing or climbing
        if (then == null && tick >= nextStrike && tick < SIEGE_TICKS - STRIKE_TICKS - CHARGE_TICKS) {
            if (player.method_24828() || player.method_6101()) {
                startStrike(mc, player);
                return;
            }
            nextStrike = tick + 10; // in the air: try again shortly
        }

        // Routing sets pause to 0 so a pending idle does not delay the trip. then stays set until
        // arrival, which also blocks new strikes on the way.
        if (then == null && !typed && tick >= TYPE_AT) {
            target = spot(PC[0], PC[1]);
            then = Mode.TYPE;
            pause = 0;
        } else if (then == null && typed && !hatchDone && tick >= HATCH_AT) {
            target = spot(HATCH[0], HATCH[1]);
            then = Mode.LISTEN;
            pause = 0;
        }

        if (pause > 0) {
            pause--;
            return;
        }

        // On arrival a pending then is consumed: LISTEN goes through startListen with the hatch
        // flag, and other modes are entered directly. Otherwise a random room is picked, with a
        // 20..69 tick idle and a one-in-three chance of a sound.
        if (walk(mc, WALK, 13)) {
            if (then != null) {
                Mode next = then;
                then = null;
                if (next == Mode.LISTEN) startListen(mc, true);
                else {
                    mode = next;
                    modeTicks = 0;
                }
                return;
            }
            int[] room = ROOMS[RANDOM.method_43048(ROOMS.length)];
            target = spot(room[0] + 0.5, room[1] + 0.5);
            pause = 20 + RANDOM.method_43048(50);
            if (RANDOM.method_43048(3) == 0) {
                local(mc, above, class_3417.field_42602, 0.9F, 0.5F);
            }
        }
    }

    /**
     * Turns a noise into a chase. Any pending destination is dropped, and WANDER routes to it
     * again later because typed or hatchDone is still unset. The target becomes the point over the
     * player, clamped to local x 1.5..17.5 and z 1.5..11.5.
     */
    private static void startRush(class_746 player) {
        mode = Mode.RUSH;
        modeTicks = 0;
        then = null;
        // run to the spot above the player
        double x = class_3532.method_15350(player.method_23317() - origin.method_10263(), 1.5, 17.5);
        double z = class_3532.method_15350(player.method_23321() - origin.method_10260(), 1.5, 11.5);
        target = spot(x, z);
        class_310 mc = class_310.method_1551();
        local(mc, above, PipeAmbience.CRAWLER_SCREAM, 1.2F, 0.6F);
    }

    /**
     * Runs at RUN speed with footsteps every 4 strides, then listens where it stopped.
     */
    private static void tickRush(class_310 mc) {
        if (walk(mc, RUN, 4)) {
            startListen(mc, false);
        }
    }

    /**
     * Noise is zeroed on entry, so only sound made during the listen counts against the threshold
     * of 22. hatch marks the scripted hatch visit, which lasts longer and includes pounding.
     */
    private static void startListen(class_310 mc, boolean hatch) {
        mode = Mode.LISTEN;
        modeTicks = 0;
        atHatch = hatch;
        noise = 0;
        if (!beating) {
            beating = true;
            HeartbeatSound.start();
        }
        dust(mc, 14);
    }

    private static void tickListen(class_310 mc) {
        if (noise > HEAR_LISTENING) {
            startCaught(mc);
            return;
        }
        // pounding on the hatch, only while listening there
        if (atHatch && modeTicks >= 5 && modeTicks <= 41 && modeTicks % 6 == 5) {
            class_243 hatch = spot(HATCH[0], HATCH[1]);
            local(mc, hatch, modeTicks / 6 % 2 == 0
                    ? class_3417.field_14932 : class_3417.field_15080,
                1.4F, 0.5F + RANDOM.method_43057() * 0.1F);
            dust(mc, 6);
        }
        // A scrape with dust every 14 ticks, at 7, 21, 35 and so on.
        if (modeTicks % 14 == 7) {
            local(mc, above, PipeAmbience.METAL_SCRAPE, 0.8F, 0.5F + RANDOM.method_43057() * 0.15F);
            dust(mc, 5);
        }
        if (modeTicks == 25 || modeTicks == 70) {
            local(mc, above, class_3417.field_42602, 1.2F, 0.45F);
        }
        // A quiet listen ends after 90 ticks, or 120 at the hatch. Only the hatch visit sets
        // hatchDone, so a listen after a rush never counts for it.
        if (modeTicks >= (atHatch ? HATCH_LISTEN_TICKS : LISTEN_TICKS)) {
            if (atHatch) hatchDone = true;
            atHatch = false;
            beating = false;
            HeartbeatSound.stop();
            mode = Mode.WANDER;
            modeTicks = 0;
            noise = 0;
            pause = 40;
            int[] room = ROOMS[RANDOM.method_43048(ROOMS.length)];
            target = spot(room[0] + 0.5, room[1] + 0.5);
        }
    }

    /**
     * Typing at the PC. A fresh random modulus of 3..5 each tick makes the clicks irregular, and
     * they stop at 110. typed is set at 60 together with the toast, so a rush after that point no
     * longer sends the walker back to the PC, while a rush before it does.
     */
    private static void tickType(class_310 mc) {
        if (noise >= HEAR) {
            class_746 p = mc.field_1724;
            if (p != null) startRush(p);
            return;
        }
        if (modeTicks % (3 + RANDOM.method_43048(3)) == 0 && modeTicks < 110) {
            // The click point is fixed relative to origin and differs from the PC stop used for
            // walking.
            class_243 pc = new class_243(origin.method_10263() + 3.5, origin.method_10264() + 2.2,
                origin.method_10260() + 10.5);
            local(mc, pc, PipeAmbience.TYPE_CLICK, 0.9F, 0.6F + RANDOM.method_43057() * 0.3F);
        }
        if (modeTicks == 60) {
            typed = true;
            ClueToast.show(class_1074.method_4662("unknown.voice.curator"),
                class_1074.method_4662("unknown.siege.curator_types"));
        }
        if (modeTicks >= 130) {
            typed = true;
            mode = Mode.WANDER;
            modeTicks = 0;
            pause = 30;
        }
    }

    // === caught: dragged up through the ceiling ===

    private static void startCaught(class_310 mc) {
        // Freezes the eye position and view at the moment of capture. The hole is the ceiling cell
        // 0.6 ahead along the view yaw; for yaw 0 the forward step is (0, 0.6) in x,z.
        class_746 player = mc.field_1724;
        mode = Mode.CAUGHT;
        modeTicks = 0;
        grabEye = player.method_33571();
        grabYaw = player.method_36454();
        grabPitch = player.method_36455();
        float r = grabYaw * 0.017453292F;
        double fx = -class_3532.method_15374(r) * 0.6;
        double fz = class_3532.method_15362(r) * 0.6;
        // the ceiling cell just ahead of the player
        cell = class_2338.method_49637(grabEye.field_1352 + fx, origin.method_10264() - 1, grabEye.field_1350 + fz);
        hole = new class_243(cell.method_10263() + 0.5, origin.method_10264() - 1.0, cell.method_10260() + 0.5);
        // turn toward the hole, unless it is straight overhead
        double flat = Math.hypot(hole.field_1352 - grabEye.field_1352, hole.field_1350 - grabEye.field_1350);
        // Yaw toward the hole is atan2 of the flat offset minus 90 degrees. For a hole straight
        // along +z, atan2(1, 0) is 90 and the result is 0, matching yaw 0. When the hole is under
        // 0.2 blocks away horizontally, the current yaw is kept.
        holeYaw = flat < 0.2 ? grabYaw
            : (float) (class_3532.method_15349(hole.field_1350 - grabEye.field_1350,
                hole.field_1352 - grabEye.field_1352) * 57.295776F) - 90.0F;
        shakeO = 0.6F;
        shake = 0.6F;
        local(mc, hole.method_1031(0, 1.5, 0), PipeAmbience.MONSTER_SCREAM, 1.8F, 0.8F);
    }

    /**
     * Caught cinematic by mode tick: ceiling blows at 2, 6 and 9, break at 11, grab at 16, pull at
     * 20, face at 31, black at 89, restart at 159. Shake decays by 0.86 each tick but is held at
     * minimums through the grab and pull. Velocity is zeroed every tick so the player's own motion
     * stops while the camera is overridden.
     */
    private static void tickCaught(class_310 mc, class_746 player) {
        int t = modeTicks;
        shakeO = shake;
        shake *= 0.86F;
        player.method_18799(class_243.field_1353);

        // the ceiling is struck three times
        if (t == 2 || t == 6 || t == 9) {
            local(mc, hole, class_3417.field_14562, 1.8F, 0.5F + RANDOM.method_43057() * 0.1F);
            ceilingDust(mc, 10);
            shake = Math.max(shake, 1.4F);
        }
        if (t == BREAK_AT) breakCeiling(mc);
        if (t > BREAK_AT && t < FACE_AT && t % 3 == 0) ceilingDust(mc, 3); // settling

        if (t == GRAB_AT) {
            local(mc, grabEye, class_3417.field_15115, 1.0F, 0.8F);
            local(mc, grabEye, class_3417.field_21872, 1.2F, 0.6F);
            mc.method_1483().method_4873(class_1109.method_4757(PipeAmbience.STING, 1.0F, 1.0F));
            shake = Math.max(shake, 2.6F);
        }

        if (t == PULL_AT) {
            local(mc, hole, class_3417.field_14733, 1.8F, 0.55F);
            local(mc, hole, class_3417.field_14572, 0.9F, 1.4F);
        }
        if (t > PULL_AT && t < FACE_AT) shake = Math.max(shake, 1.1F);

        if (t == FACE_AT) {
            if (beating) {
                beating = false;
                HeartbeatSound.stop();
            }
            ScareFlash.startFaceOnly();
        }

        // The ceiling is restored and the server notified only once the screen is black, so the
        // blocks never visibly reappear.
        if (t == BLACK_AT) {
            mendCeiling(mc);
            ClientPlayNetworking.send(new StationActionPayload(6));
        }

        // The restart goes through begin() with restarted set, which skips the opening cues, and
        // starts the fade-in.
        if (t >= RESTART_AT) {
            restarted = true;
            begin(player);
            wake = WAKE_TICKS;
        }
    }

    /** Opens the hole: removes solid blocks in the cell and the one above, locally. */
    private static void breakCeiling(class_310 mc) {
        // Checks the cell and the block above it. Air is skipped; any other block gets break
        // effects and a sound, but only blocks passing the state test are removed and recorded, so
        // broken ends with 0 to 2 entries. The changes touch the client world only and are undone
        // by mendCeiling.
        class_2680 air = class_2246.field_10124.method_9564();
        for (int dy = 0; dy <= 1; dy++) {
            class_2338 p = cell.method_10086(dy);
            class_2680 state = mc.field_1687.method_8320(p);
            if (state.method_26215()) continue;
            mc.field_1687.method_31595(p, state);
            if (state.method_26234(mc.field_1687, p)) {
                broken.add(new Broken(p, state)); // remembered to mend later
                mc.field_1687.method_8652(p, air, LOCAL_SET);
            }
            local(mc, hole, state.method_26231().method_10595(), 1.6F, 0.6F);
        }
        local(mc, hole, class_3417.field_14742, 2.0F, 0.6F);
        local(mc, hole, class_3417.field_15152.comp_349(), 0.7F, 0.7F);
        for (int i = 0; i < 14; i++) {
            mc.field_1687.method_8406(i % 3 == 0 ? class_2398.field_11237 : class_2398.field_11203,
                hole.field_1352 + RANDOM.method_43059() * 0.5, hole.field_1351 - 0.2,
                hole.field_1350 + RANDOM.method_43059() * 0.5,
                RANDOM.method_43059() * 0.03, -0.04 - RANDOM.method_43057() * 0.05, RANDOM.method_43059() * 0.03);
        }
        ceilingDust(mc, 20);
        shake = 3.0F;
    }

    /** Puts the locally removed ceiling blocks back and forgets them. */
    private static void mendCeiling(class_310 mc) {
        // Restores each recorded state, then clears the list even when there is no world, so stale
        // entries never outlive a session.
        if (mc.field_1687 != null) {
            for (Broken b : broken) {
                mc.field_1687.method_8652(b.pos(), b.state(), LOCAL_SET);
            }
        }
        broken.clear();
    }

    private static void ceilingDust(class_310 mc, int count) {
        // Falling grit spread about 0.6 around the hole, just below the ceiling.
        class_2388 grit = new class_2388(class_2398.field_11206, class_2246.field_10056.method_9564());
        for (int i = 0; i < count; i++) {
            mc.field_1687.method_8406(grit, hole.field_1352 + RANDOM.method_43059() * 0.6, hole.field_1351 - 0.05,
                hole.field_1350 + RANDOM.method_43059() * 0.6, 0, 0, 0);
        }
    }

    // === the spike pillars: charge -> impale -> retract ===

    private static void startStrike(class_310 mc, class_746 player) {
        // Places the first circle under the player, clamped into the room at floor height, or
        // raised to the player's height when they stand more than 0.1 above the floor. After night
        // tick 700 a second circle goes 1.9 blocks away at a random angle, clamped and at floor
        // height. The walker jumps to the point above the first circle.
        mode = Mode.STRIKE;
        modeTicks = 0;
        circles.clear();
        class_243 at = onFloor(player.method_23317(), player.method_23321());
        // standing above the floor (e.g. climbing): the circle follows the player's height
        if (player.method_23318() > at.field_1351 + 0.1) at = new class_243(at.field_1352, player.method_23318(), at.field_1350);
        circles.add(at);
        // later in the night a second circle appears nearby
        if (tick > 700) {
            float a = RANDOM.method_43057() * 6.2831855F;
            circles.add(onFloor(at.field_1352 + class_3532.method_15362(a) * 1.9,
                at.field_1350 + class_3532.method_15374(a) * 1.9));
        }
        above = new class_243(at.field_1352, above.field_1351, at.field_1350);
        local(mc, ceilingOver(at), PipeAmbience.METAL_SCRAPE, 1.2F, 0.6F);
        if (!warned) {
            warned = true;
            Subtitles.think(class_1074.method_4662("unknown.siege.circle_first"));
        }
    }

    private static void tickStrike(class_310 mc, class_746 player) {
        int t = modeTicks;
        // the warning: a beat that quickens in the last part of the charge
        if (t < CHARGE_TICKS) {
            // The beat comes every 10 ticks until tick 28 and every 4 ticks after that, and its
            // pitch climbs from 0.5 toward 1.5 over the charge.
            int every = t < CHARGE_TICKS - 12 ? 10 : 4;
            for (class_243 c : circles) {
                if (t % every == 0) local(mc, c, class_3417.field_26980, 0.9F, 0.5F + t / (float) CHARGE_TICKS);
                if (t % 5 == 0) spikeDust(mc, c, 2);
            }
            if (t == 20) local(mc, ceilingOver(circles.get(0)), PipeAmbience.METAL_SCRAPE, 1.0F, 0.5F);
        }
        if (t == CHARGE_TICKS - 4) {
            for (class_243 c : circles) {
                local(mc, ceilingOver(c), class_3417.field_15238, 1.4F, 0.5F);
            }
        }

        // This is the only hit test. At tick 40, a player within RADIUS horizontally and within
        // 1.5 vertically of any circle is impaled. For example, 0.9 blocks off-centre survives and
        // 0.8 does not.
        if (t == CHARGE_TICKS) {
            for (class_243 c : circles) {
                if (Math.hypot(player.method_23317() - c.field_1352, player.method_23321() - c.field_1350) < RADIUS
                    && Math.abs(player.method_23318() - c.field_1351) < 1.5) {
                    startImpaled(mc, player);
                    return;
                }
            }
        }

        if (t == CHARGE_TICKS + DROP_TICKS) { // impact
            for (class_243 c : circles) {
                local(mc, c, class_3417.field_14833, 1.4F, 0.5F);
                local(mc, c, class_3417.field_28968, 1.4F, 0.6F);
                class_2388 chip = new class_2388(class_2398.field_11217,
                    mc.field_1687.method_8320(class_2338.method_49637(c.field_1352, c.field_1351 - 0.5, c.field_1350)));
                for (int i = 0; i < 16; i++) {
                    mc.field_1687.method_8406(chip, c.field_1352, c.field_1351 + 0.1, c.field_1350,
                        RANDOM.method_43059() * 0.15, 0.2 + RANDOM.method_43057() * 0.2, RANDOM.method_43059() * 0.15);
                }
                spikeDust(mc, c, 8);
            }
        }
        if (t == CHARGE_TICKS + DROP_TICKS + SPIKE_HOLD) { // pulled back up
            for (class_243 c : circles) {
                local(mc, ceilingOver(c), PipeAmbience.METAL_SCRAPE, 1.0F, 0.7F);
            }
        }
        // Back to WANDER with a 30-tick idle. The next strike comes 260..419 ticks later, minus 60
        // after night tick 900; for example, ending at tick 1000 gives 1200..1359.
        if (t >= STRIKE_TICKS) {
            circles.clear();
            mode = Mode.WANDER;
            modeTicks = 0;
            pause = 30;
            // strikes come quicker later in the night
            nextStrike = tick + 260 + RANDOM.method_43048(160) - (tick > 900 ? 60 : 0);
        }
    }

    // === impaled: the spike takes the chest and the player sinks ===

    private static void startImpaled(class_310 mc, class_746 player) {
        // Starts the death. The chest point is 0.3 ahead of and 0.55 below the eye along the view
        // yaw; shake starts at zero and jumps to 3.2 at the hit.
        mode = Mode.IMPALED;
        modeTicks = 0;
        circles.clear(); // only the fatal spike animates
        grabEye = player.method_33571();
        deathYaw = player.method_36454();
        deathPitch = player.method_36455();
        // just in front of and below the eyes
        float r = deathYaw * 0.017453292F;
        chest = new class_243(grabEye.field_1352 - class_3532.method_15374(r) * 0.3, grabEye.field_1351 - 0.55,
            grabEye.field_1350 + class_3532.method_15362(r) * 0.3);
        deathFloor = Math.max(origin.method_10264() - 6.0, player.method_23318());
        shakeO = 0;
        shake = 0;
        local(mc, ceilingOver(chest), class_3417.field_15238, 1.6F, 0.45F);
    }

    /**
     * Impaled cinematic by mode tick: hit at 6, a sound at 18, bleeding from 7 to 114, drips at
     * 44, 55 and every 11 ticks after, flows at 9 and 40, a second burst at 36, black and the
     * death packet at 115, restart at 205.
     */
    private static void tickImpaled(class_310 mc, class_746 player) {
        int t = modeTicks;
        shakeO = shake;
        shake *= 0.88F;
        player.method_18799(class_243.field_1353);

        if (t == HIT_AT) {
            local(mc, chest, class_3417.field_14833, 1.2F, 0.5F);
            local(mc, chest, class_3417.field_15115, 1.2F, 0.6F);
            local(mc, chest, class_3417.field_21872, 1.4F, 0.5F);
            local(mc, chest, PipeAmbience.BLOOD_BURST, 1.5F, 0.9F);
            local(mc, onFloor(chest.field_1352, chest.field_1350), class_3417.field_28968, 1.4F, 0.6F);
            shake = 3.2F;
            if (!beating) {
                beating = true;
                HeartbeatSound.start();
            }
        }
        if (t > HIT_AT && t < DEAD_BLACK_AT) {
            bleed(mc, t);
            if (t > HIT_AT + 30 && t % 11 == 0) {
                local(mc, onFloor(chest.field_1352, chest.field_1350), PipeAmbience.BLOOD_DRIP,
                    0.9F, 0.85F + RANDOM.method_43057() * 0.2F);
            }
        }
        if (t == HIT_AT + 3 || t == SAG_AT + 10) {
            local(mc, onFloor(chest.field_1352, chest.field_1350), PipeAmbience.BLOOD_FLOW, 1.1F, 0.95F);
        }

        if (t == SAG_AT - 12) local(mc, grabEye, class_3417.field_15205, 1.0F, 0.6F);
        if (t == HIT_AT + 30) {
            local(mc, chest, PipeAmbience.BLOOD_BURST, 1.0F, 0.8F);
            shake = Math.max(shake, 1.2F);
        }

        if (t == DEAD_BLACK_AT) {
            if (beating) {
                beating = false;
                HeartbeatSound.stop();
            }
            ClientPlayNetworking.send(new StationActionPayload(6));
        }
        if (t >= DEAD_RESTART_AT) {
            restarted = true;
            begin(player);
            wake = WAKE_TICKS;
        }
    }

    /** Blood at the chest: heavier at first, then a seep. */
    private static void bleed(class_310 mc, int t) {
        // Dark red dust drifting down from the chest, with block chips. Four dust particles a tick
        // before mode tick 26 and two after, plus a chip every other tick.
        class_2390 blood = new class_2390(new Vector3f(0.45F, 0.02F, 0.02F), 1.4F);
        class_2388 gore = new class_2388(class_2398.field_11217, class_2246.field_10002.method_9564());
        int count = t < 26 ? 4 : 2;
        for (int i = 0; i < count; i++) {
            mc.field_1687.method_8406(blood, chest.field_1352 + RANDOM.method_43059() * 0.12,
                chest.field_1351 + RANDOM.method_43059() * 0.1, chest.field_1350 + RANDOM.method_43059() * 0.12,
                0, -0.05, 0);
        }
        if (t % 2 == 0) {
            mc.field_1687.method_8406(gore, chest.field_1352 + RANDOM.method_43059() * 0.1, chest.field_1351 - 0.1,
                chest.field_1350 + RANDOM.method_43059() * 0.1, RANDOM.method_43059() * 0.05, -0.05,
                RANDOM.method_43059() * 0.05);
        }
    }

    /** Dust falling from the ceiling above a circle. */
    private static void spikeDust(class_310 mc, class_243 at, int count) {
        // Grit 0.05 below the ceiling, scattered about 0.25 around the circle's x,z.
        class_2388 grit = new class_2388(class_2398.field_11206, class_2246.field_10056.method_9564());
        for (int i = 0; i < count; i++) {
            mc.field_1687.method_8406(grit, at.field_1352 + RANDOM.method_43059() * 0.25, origin.method_10264() - 1.05,
                at.field_1350 + RANDOM.method_43059() * 0.25, 0, 0, 0);
        }
    }

    /** The floor point under a world position, kept inside the room. */
    private static class_243 onFloor(double x, double z) {
        // Clamps local x and z to 1.8..11.2, keeping circles and drips 0.8 inside the room's 1..12
        // walls. The floor is 6 below origin.
        double lx = class_3532.method_15350(x - origin.method_10263(), 1.8, 11.2);
        double lz = class_3532.method_15350(z - origin.method_10260(), 1.8, 11.2);
        return new class_243(origin.method_10263() + lx, origin.method_10264() - 6.0, origin.method_10260() + lz);
    }

    /** The ceiling point above a floor point. */
    private static class_243 ceilingOver(class_243 at) {
        return new class_243(at.field_1352, origin.method_10264() - 1.0, at.field_1350);
    }

    // === render: the circle on the floor, the shaft above it ===

    private static void renderStrike(class_310 mc, class_4587 pose, class_4597 buffers, class_243 cam, float t) {
        // Circle phase, drawn until the spike lands at tick 43. charge runs 0..1 over 40 ticks;
        // the pulse quickens with it and the colour brightens past 0.8, at tick 32. The inner ring
        // shrinks from RADIUS to zero; at tick 20 it spans 0.375..0.425.
        if (t < CHARGE_TICKS + DROP_TICKS) {
            class_4588 glow = buffers.getBuffer(class_1921.method_42600(Cuboids.WHITE));
            float charge = class_3532.method_15363(t / CHARGE_TICKS, 0, 1);
            float pulse = 0.5F + 0.5F * class_3532.method_15374(t * (0.35F + charge * 0.6F));
            int light = class_765.method_23687(15, 15); // the warning is self-lit
            int rgb = charge > 0.8F ? 0xD8F2FF : CIRCLE;
            for (class_243 c : circles) {
                pose.method_22903();
                pose.method_22904(c.field_1352 - cam.field_1352, c.field_1351 + 0.02 - cam.field_1351,
                    c.field_1350 - cam.field_1350);
                class_4587.class_4665 last = pose.method_23760();
                disc(last, glow, 0.0F, (float) RADIUS, rgb, 0.14F + 0.12F * pulse, light);
                disc(last, glow, (float) RADIUS - 0.07F, (float) RADIUS, rgb, 0.9F, light);
                // an inner ring closing in as the charge completes
                float inner = (float) RADIUS * (1.0F - charge);
                if (inner > 0.04F) disc(last, glow, Math.max(0, inner - 0.05F), inner, rgb, 0.65F, light);
                pose.method_22909();
            }
        }
        // Spike phase. drop brings the tip down over 3 ticks; from tick 73, back grows over 8
        // ticks and pulls the tip up quadratically. At tick 77 back is 0.5 and the tip sits 0.75
        // of the way down; at 81 it is back at the ceiling and spike() draws nothing.
        if (t < CHARGE_TICKS) return;
        double ceiling = origin.method_10264() - 1.0;
        float drop = class_3532.method_15363((t - CHARGE_TICKS) / (float) DROP_TICKS, 0, 1);
        float back = class_3532.method_15363((t - CHARGE_TICKS - DROP_TICKS - SPIKE_HOLD) / (float) RETRACT_TICKS, 0, 1);
        class_4588 out = Cuboids.buffer(buffers);
        for (class_243 c : circles) {
            spike(mc, pose, out, cam, c.field_1352, c.field_1350, ceiling,
                class_3532.method_16436(drop - back * back, ceiling, c.field_1351), Double.NaN);
        }
    }

    /** The fatal spike down to the floor, bloody from the chest, and a spreading pool. */
    private static void renderImpaled(class_310 mc, class_4587 pose, class_4597 buffers, class_243 cam, float t) {
        // The spike appears two ticks before the hit and reaches deathFloor in those two ticks.
        // Blood on the shaft begins only at HIT_AT, from chest height.
        if (t < HIT_AT - 2) return;
        double ceiling = origin.method_10264() - 1.0;
        double floor = deathFloor;
        float drop = class_3532.method_15363((t - HIT_AT + 2) / 2.0F, 0, 1);
        double tip = class_3532.method_16436(drop, ceiling, floor);
        spike(mc, pose, Cuboids.buffer(buffers), cam, chest.field_1352, chest.field_1350, ceiling, tip,
            t >= HIT_AT ? chest.field_1351 : Double.NaN);

        // The pool's radius grows smoothly from 0.15 to 0.95 over 70 ticks after the hit. It is
        // drawn just above deathFloor, with block light at least 5.
        if (t > HIT_AT) {
            float spread = smooth((t - HIT_AT) / 70.0F);
            class_4588 pool = buffers.getBuffer(class_1921.method_23580(Cuboids.WHITE));
            pose.method_22903();
            pose.method_22904(chest.field_1352 - cam.field_1352, floor + 0.015 - cam.field_1351,
                chest.field_1350 - cam.field_1350);
            int packed = class_761.method_23794(
                mc.field_1687, class_2338.method_49637(chest.field_1352, floor + 0.5, chest.field_1350));
            int light = class_765.method_23687(Math.max(class_765.method_24186(packed), 5), class_765.method_24187(packed));
            disc(pose.method_23760(), pool, 0.0F, 0.15F + 0.8F * spread, 0x4A0404, 0.92F, light);
            pose.method_22909();
        }
    }

    /** A tapered iron shaft from {@code top} down to {@code tip}; bloody above {@code goreFrom} unless NaN. */
    private static void spike(class_310 mc, class_4587 pose, class_4588 out, class_243 cam, double x, double z,
            double top, double tip, double goreFrom) {
        // Nothing is drawn once tip and top are within 0.05. Light is sampled at the shaft's
        // midpoint, with block light raised to at least 5. The translation moves by -cam.y only,
        // so heights are handed to the bars as absolute world y.
        if (top - tip < 0.05) return;
        int packed = class_761.method_23794(mc.field_1687, class_2338.method_49637(x, (top + tip) / 2.0, z));
        int light = class_765.method_23687(Math.max(class_765.method_24186(packed), 5), class_765.method_24187(packed));
        pose.method_22903();
        pose.method_22904(x - cam.field_1352, -cam.field_1351, z - cam.field_1350);
        class_4587.class_4665 last = pose.method_23760();
        float tp = (float) top;
        float tq = (float) tip;
        // half width, from, to (above the tip)
        float[][] taper = {{0.04F, 0.0F, 0.18F}, {0.08F, 0.18F, 0.36F}, {0.12F, 0.36F, 0.56F}};
        // Three stepped tip sections, each clipped to the top, so a short spike shows only its
        // thinnest steps.
        for (float[] step : taper) {
            float y0 = tq + step[1];
            float y1 = Math.min(tp, tq + step[2]);
            if (y1 > y0) Cuboids.bar(last, out, step[0], step[0], y0, y1, IRON, light);
        }
        // Above the taper runs a full shaft of half width 0.16. With gore, the wet part runs from
        // 0.3 above the tip up to 0.15 above goreFrom, kept within the shaft, and is slightly
        // wider so it covers the iron beneath.
        float shaft = tq + 0.56F;
        if (tp > shaft) {
            if (!Double.isNaN(goreFrom)) {
                float wet = class_3532.method_15363((float) goreFrom + 0.15F, shaft, tp);
                Cuboids.bar(last, out, 0.165F, 0.165F, tq + 0.3F, wet, GORE, light);
                Cuboids.bar(last, out, 0.16F, 0.16F, wet, tp, IRON, light);
            } else {
                Cuboids.bar(last, out, 0.16F, 0.16F, shaft, tp, IRON, light);
            }
            // Rust bands every 0.7 going down from 0.5 below the top, each 0.08 tall, stopping at
            // the taper.
            for (float band = tp - 0.5F; band > shaft; band -= 0.7F) {
                Cuboids.bar(last, out, 0.172F, 0.172F, band - 0.08F, band, RUST, light);
            }
        }
        pose.method_22909();
    }

    /** A flat ring (or filled disc when r0 is 0), drawn from both sides. */
    private static void disc(class_4587.class_4665 last, class_4588 out, float r0, float r1, int rgb, float alpha,
            int light) {
        // Splits the ring into 40 segments. Each becomes a quad emitted twice, the second time in
        // reverse vertex order, so it shows from above and below. When r0 is 0 the inner corners
        // coincide and the quads become wedges of a filled disc. Alpha is scaled into 0..255.
        int r = rgb >> 16 & 0xFF;
        int g = rgb >> 8 & 0xFF;
        int b = rgb & 0xFF;
        int a = class_3532.method_15340((int) (alpha * 255.0F), 0, 255);
        int seg = 40;
        for (int i = 0; i < seg; i++) {
            float a0 = i * 6.2831855F / seg;
            float a1 = (i + 1) * 6.2831855F / seg;
            float c0 = class_3532.method_15362(a0);
            float s0 = class_3532.method_15374(a0);
            float c1 = class_3532.method_15362(a1);
            float s1 = class_3532.method_15374(a1);
            float[] quad = {c0 * r0, s0 * r0, c0 * r1, s0 * r1, c1 * r1, s1 * r1, c1 * r0, s1 * r0};
            for (int k = 0; k < 8; k += 2) {
                vertex(out, last, quad[k], quad[k + 1], r, g, b, a, light);
            }
            for (int k = 6; k >= 0; k -= 2) {
                vertex(out, last, quad[k], quad[k + 1], r, g, b, a, light);
            }
        }
    }

    private static void vertex(class_4588 out, class_4587.class_4665 last, float x, float z, int r, int g, int b, int a,
            int light) {
        // Flat at y 0 with an upward normal, sampling the texture centre with the default overlay.
        out.method_56824(last, x, 0.0F, z).method_1336(r, g, b, a).method_22913(0.5F, 0.5F)
            .method_22922(class_4608.field_21444).method_60803(light).method_60831(last, 0.0F, 1.0F, 0.0F);
    }

    public static boolean overridesCamera() {
        // True only until the screen blacks out; after that the HUD's black screen hides the view.
        return tick >= 0 && ((mode == Mode.CAUGHT && modeTicks < BLACK_AT)
            || (mode == Mode.IMPALED && modeTicks < DEAD_BLACK_AT));
    }

    /**
     * Covers the whole cinematic including the black screen, so it lasts longer than
     * overridesCamera.
     */
    public static boolean locksPlayer() {
        return tick >= 0 && (mode == Mode.CAUGHT || mode == Mode.IMPALED);
    }

    /** Where the pull ends: into the hole if it opened, just under it otherwise. */
    private static class_243 pullEnd() {
        // Ends 0.25 above the hole's bottom when blocks were removed, otherwise 0.5 below it, so
        // the camera stops short of an intact ceiling.
        return broken.isEmpty() ? hole.method_1023(0, 0.5, 0) : hole.method_1031(0, 0.25, 0);
    }

    /** The eye position during the caught cinematic. */
    private static class_243 camAt(float t) {
        // Eye path: rises 0.14 over 3 ticks after the grab, then eases toward pullEnd by u squared
        // over 12 ticks. At tick 26, u is 0.5 and the eye has moved a quarter of the way.
        class_243 pos = grabEye;
        if (t > GRAB_AT) pos = pos.method_1031(0, 0.14 * smooth((t - GRAB_AT) / 3.0F), 0); // the grab
        if (t > PULL_AT) {
            float u = class_3532.method_15363((t - PULL_AT) / PULL_TICKS, 0, 1);
            pos = pos.method_35590(pullEnd(), u * u); // ease-in: slow, then gone upward
        }
        return pos;
    }

    public static class_243 cameraPos(float partial) {
        // Impaled: the eye sinks 0.45 as the head sags between ticks 30 and 60. Caught: the eye
        // follows camAt.
        float t = modeTicks + partial;
        if (mode == Mode.IMPALED) return grabEye.method_1023(0, 0.45 * smooth((t - SAG_AT) / SAG_TICKS), 0);
        return camAt(t);
    }

    public static float cameraYaw(float partial) {
        float t = modeTicks + partial;
        // Shake is interpolated between last tick and this one. In CAUGHT the yaw turns to the
        // hole over SNAP_TICKS along the wrapped difference, taking the short way round: from 170
        // to -170 it turns 20 degrees, not 340.
        float s = class_3532.method_16439(partial, shakeO, shake);
        if (mode == Mode.IMPALED) {
            return deathYaw + class_3532.method_15374(t * 2.3F) * s * 1.2F;
        }
        float yaw = grabYaw + class_3532.method_15393(holeYaw - grabYaw) * smooth(t / SNAP_TICKS); // turn to the hole
        return yaw + class_3532.method_15374(t * 2.3F) * s * 1.4F;
    }

    public static float cameraPitch(float partial) {
        float t = modeTicks + partial;
        float s = class_3532.method_16439(partial, shakeO, shake);
        if (mode == Mode.IMPALED) {
            float pitch;
            // The camera looks up to -72 degrees over 4 ticks. Between 30 and 60 it drops to 62
            // degrees, and after 60 a slow 2-degree sway fades in over 20 ticks.
            if (t < SAG_AT) {
                pitch = class_3532.method_16439(smooth(t / LOOK_UP_TICKS), deathPitch, -72.0F); // look up at the spike
            } else {
                // sagging: the head drops forward
                float u = smooth((t - SAG_AT) / SAG_TICKS);
                pitch = class_3532.method_16439(u, -72.0F, 62.0F)
                    + class_3532.method_15374(t * 0.12F) * 2.0F * smooth((t - SAG_AT - SAG_TICKS) / 20.0F);
            }
            pitch += class_3532.method_15362(t * 2.9F) * s;
            return class_3532.method_15363(pitch, -89.5F, 89.5F);
        }
        // Pitch toward the face 1.35 above the hole from the current eye position, clamped to
        // -88..0 so it only looks up, blended in over 5 ticks.
        class_243 cam = camAt(t);
        // look up at the face in the hole
        class_243 face = hole.method_1031(0, 1.35, 0);
        double flat = Math.hypot(face.field_1352 - cam.field_1352, face.field_1350 - cam.field_1350);
        float up = class_3532.method_15363(
            (float) -(class_3532.method_15349(face.field_1351 - cam.field_1351, flat) * 57.295776F), -88.0F, 0.0F);
        float pitch = class_3532.method_16439(smooth(t / 5.0F), grabPitch, up);
        pitch += class_3532.method_15362(t * 2.9F) * s * 1.1F;
        return class_3532.method_15363(pitch, -89.5F, 89.5F);
    }

    private static void renderWorld(WorldRenderContext ctx) {
        class_310 mc = class_310.method_1551();
        class_4587 pose = ctx.matrixStack();
        class_4597 buffers = ctx.consumers();
        // Draws nothing when idle or without a world, pose or buffers. t adds the partial tick so
        // animations move between ticks.
        if (tick < 0 || mc.field_1687 == null || pose == null || buffers == null) return;
        class_243 cam = ctx.camera().method_19326();
        float t = modeTicks + ctx.tickCounter().method_60637(false);
        if (mode == Mode.STRIKE) {
            renderStrike(mc, pose, buffers, cam, t);
        } else if (mode == Mode.IMPALED && modeTicks < DEAD_BLACK_AT) {
            renderImpaled(mc, pose, buffers, cam, t);
        } else if (mode == Mode.CAUGHT && modeTicks >= BREAK_AT && modeTicks < BLACK_AT) {
            renderCaught(mc, pose, buffers, cam, t);
        }
    }

    /** The dark shaft above the hole with two eyes, and the arm reaching down. */
    private static void renderCaught(class_310 mc, class_4587 pose, class_4597 buffers, class_243 cam, float t) {
        // With a hole open, draws a black 1-by-1 shaft as tall as the number of removed blocks,
        // with two glowing eyes at min(1.35, height - 0.2): 0.8 for one block, 1.35 for two.
        class_4588 out = Cuboids.buffer(buffers);
        if (!broken.isEmpty()) {
            pose.method_22903();
            pose.method_22904(hole.field_1352 - cam.field_1352, hole.field_1351 - cam.field_1351,
                hole.field_1350 - cam.field_1350);
            class_4587.class_4665 last = pose.method_23760();
            int dark = class_765.method_23687(0, 0);
            float h = (float) broken.size();
            Cuboids.box(last, out, -0.5F, 0.0F, -0.5F, 0.5F, h, -0.48F, 0, dark);
            Cuboids.box(last, out, -0.5F, 0.0F, 0.48F, 0.5F, h, 0.5F, 0, dark);
            Cuboids.box(last, out, -0.5F, 0.0F, -0.5F, -0.48F, h, 0.5F, 0, dark);
            Cuboids.box(last, out, 0.48F, 0.0F, -0.5F, 0.5F, h, 0.5F, 0, dark);
            Cuboids.box(last, out, -0.5F, h - 0.02F, -0.5F, 0.5F, h, 0.5F, 0, dark);
            int glow = class_765.method_23687(15, 15);
            float ey = Math.min(1.35F, h - 0.2F);
            Cuboids.box(last, out, -0.22F, ey, -0.16F, -0.1F, ey + 0.05F, -0.1F, 0xFFE6D8, glow);
            Cuboids.box(last, out, 0.1F, ey, -0.16F, 0.22F, ey + 0.05F, -0.1F, 0xFFE6D8, glow);
            pose.method_22909();
        }
        // The arm starts inside the shaft, or at the hole when nothing was removed. The hand aims
        // 0.3 above the grab-time eye and 0.12 along holeYaw.
        class_243 from = hole.method_1031(0.18, broken.isEmpty() ? 0.0 : Math.min(1.7, broken.size() - 0.1), 0.12);
        class_243 grab = camAt(Math.max(t, GRAB_AT)).method_1031(0, 0.3, 0)
            .method_1031(class_3532.method_15374(-holeYaw * 0.017453292F) * 0.12, 0,
                class_3532.method_15362(holeYaw * 0.017453292F) * 0.12);
        // reaching from the hole to the player by the grab
        float reach = 1.0F - class_3532.method_15363((t - BREAK_AT) / 5.0F, 0, 1);
        // reach falls from 1 to 0 over 5 ticks after the break, and 1 - reach squared eases out.
        // The hand covers 75% of the way after 2.5 ticks and arrives at tick 16, the grab, when
        // curl starts closing over 3 ticks.
        class_243 hand = from.method_35590(grab, 1.0F - reach * reach);
        float curl = smooth((t - GRAB_AT) / 3.0F);
        int packed = class_761.method_23794(mc.field_1687, class_2338.method_49638(hand));
        // Hand light is sampled at the hand, with block light floored at 6.
        int light = class_765.method_23687(Math.max(class_765.method_24186(packed), 6), class_765.method_24187(packed));
        drawArm(pose, out, cam, from, hand, curl, t, light);
    }

    /** A wavering arm from {@code from} to {@code to}, ending in a clawed hand that curls shut with {@code curl}. */
    private static void drawArm(class_4587 pose, class_4588 out, class_243 cam, class_243 from, class_243 to,
            float curl, float time, int light) {
        // Builds two unit vectors perpendicular to the arm, falling back to the z axis when the
        // arm lies along x. Six segments follow the straight line with sine wobble weighted by
        // sin(u pi), so the ends stay put while the middle writhes. Thickness tapers from about
        // 0.12 to 0.09.
        class_243 d = to.method_1020(from);
        double len = d.method_1033();
        if (len < 0.05) return;
        class_243 n = d.method_1021(1.0 / len);
        class_243 p1 = n.method_1036(new class_243(1.0, 0.0, 0.0));
        if (p1.method_1027() < 0.0001) p1 = n.method_1036(new class_243(0.0, 0.0, 1.0));
        p1 = p1.method_1029();
        class_243 p2 = n.method_1036(p1).method_1029();
        int parts = 6;
        class_243 prev = from;
        class_243 before = from;
        for (int i = 1; i <= parts; i++) {
            double u = (double) i / parts;
            double w = Math.sin(u * Math.PI);
            class_243 pt = from.method_1019(n.method_1021(len * u))
                .method_1019(p1.method_1021(Math.sin(u * 5.0 + time * 0.6) * 0.08 * w))
                .method_1019(p2.method_1021(Math.cos(u * 4.0 + time * 0.45) * 0.06 * w));
            segment(pose, out, prev.method_1020(cam), pt.method_1020(cam), 0.13F - 0.04F * (float) u, ARM, light);
            before = prev;
            prev = pt;
        }
        // The hand is aligned to the last segment's direction, turned by holeYaw and scaled 0.8.
        // Its push is popped at the very end, after the thumb.
        class_243 dir = prev.method_1020(before).method_1029();
        pose.method_22903();
        pose.method_22904(prev.field_1352 - cam.field_1352, prev.field_1351 - cam.field_1351,
            prev.field_1350 - cam.field_1350);
        pose.method_22907(new Quaternionf()
            .rotationTo(0.0F, 1.0F, 0.0F, (float) dir.field_1352, (float) dir.field_1351, (float) dir.field_1350));
        pose.method_22907(class_7833.field_40716.rotationDegrees(-holeYaw));
        pose.method_22905(0.8F, 0.8F, 0.8F);
        // the palm
        Cuboids.box(pose.method_23760(), out, -0.26F, -0.05F, -0.08F, 0.26F, 0.42F, 0.08F, ARM, light);
        float[] fingerX = {-0.19F, -0.065F, 0.065F, 0.19F};
        for (int f = 0; f < 4; f++) {
            // Twitch and finger spread shrink to nothing as curl reaches 1. Each finger bends at
            // two joints, plus a fixed angle for the claw.
            float twitch = class_3532.method_15374(time * 1.3F + f * 1.7F) * 0.12F * (1.0F - curl);
            pose.method_22903();
            pose.method_46416(fingerX[f], 0.4F, 0.0F);
            pose.method_22907(class_7833.field_40718.rotation((f - 1.5F) * 0.16F * (1.0F - curl)));
            pose.method_22907(class_7833.field_40714.rotation(curl * 1.25F + twitch));
            Cuboids.bar(pose.method_23760(), out, 0.05F, 0.05F, 0.0F, 0.32F, ARM, light);
            pose.method_46416(0.0F, 0.32F, 0.0F);
            pose.method_22907(class_7833.field_40714.rotation(curl * 1.35F + twitch * 0.7F));
            Cuboids.bar(pose.method_23760(), out, 0.042F, 0.042F, 0.0F, 0.26F, ARM, light);
            pose.method_46416(0.0F, 0.26F, 0.0F);
            pose.method_22907(class_7833.field_40714.rotation(0.3F + curl * 0.6F));
            Cuboids.bar(pose.method_23760(), out, 0.025F, 0.025F, 0.0F, 0.15F, CLAW, light);
            pose.method_22909();
        }
        // the thumb
        pose.method_22903();
        // The thumb sits on the palm's left edge and swings in as curl grows.
        pose.method_46416(-0.26F, 0.1F, 0.02F);
        pose.method_22907(class_7833.field_40718.rotation(0.9F - curl * 0.5F));
        pose.method_22907(class_7833.field_40714.rotation(curl * 1.0F));
        Cuboids.bar(pose.method_23760(), out, 0.05F, 0.05F, 0.0F, 0.28F, ARM, light);
        pose.method_46416(0.0F, 0.28F, 0.0F);
        pose.method_22907(class_7833.field_40714.rotation(0.3F + curl * 0.8F));
        Cuboids.bar(pose.method_23760(), out, 0.025F, 0.025F, 0.0F, 0.14F, CLAW, light);
        pose.method_22909();
        pose.method_22909();
    }

    /** A square bar between two camera-relative points. */
    private static void segment(class_4587 pose, class_4588 out, class_243 from, class_243 to, float half, int rgb,
            int light) {
        // Rotates +y onto the segment direction. The bar reaches half of half past both ends, so
        // consecutive segments overlap at the joints.
        class_243 d = to.method_1020(from);
        float len = (float) d.method_1033();
        if (len < 0.0001F) return;
        pose.method_22903();
        pose.method_22904(from.field_1352, from.field_1351, from.field_1350);
        pose.method_22907(new Quaternionf()
            .rotationTo(0.0F, 1.0F, 0.0F, (float) (d.field_1352 / len), (float) (d.field_1351 / len),
                (float) (d.field_1350 / len)));
        Cuboids.bar(pose.method_23760(), out, half, half, -half * 0.5F, len + half * 0.5F, rgb, light);
        pose.method_22909();
    }

    /**
     * Smoothstep on t clamped to 0..1: 0.5 maps to 0.5, and 0.25 maps to 0.15625.
     */
    private static float smooth(float t) {
        t = class_3532.method_15363(t, 0.0F, 1.0F);
        return t * t * (3.0F - 2.0F * t);
    }

    private static void tickLeave(class_310 mc) {
        // Walks out at 1.4 times WALK with footsteps every 11 strides; arriving at the door plays
        // a sound and enters GONE.
        if (walk(mc, WALK * 1.4, 11)) {
            local(mc, above, class_3417.field_14664, 1.6F, 0.6F);
            mode = Mode.GONE;
            modeTicks = 0;
        }
    }

    /** After it leaves: the door, the dawn line, then the done packet every 5 s. */
    private static void tickGone() {
        // Door sound at 14, dawn line at 70, then the completion packet at 110, 210, 310 and so
        // on, until due() fails or the world changes. doneSent then blocks a new night on this
        // connection.
        class_310 mc = class_310.method_1551();
        if (modeTicks == 14) local(mc, spot(DOOR[0], DOOR[1]), class_3417.field_14541, 1.6F, 0.6F);
        if (modeTicks == 70) Subtitles.think(class_1074.method_4662("unknown.siege.dawn"));
        if (modeTicks >= 110 && (modeTicks - 110) % 100 == 0) {
            doneSent = true;
            ClientPlayNetworking.send(new StationActionPayload(4));
        }
    }

    /** Moves the walker toward {@code target}; true once it arrives. */
    private static boolean walk(class_310 mc, double speed, int every) {
        // Steps speed blocks along the straight line, snapping onto target once within one step.
        // stride is shared across modes, so the footstep cadence carries over. Speeds above twice
        // WALK count as running, with louder steps and more dust.
        class_243 to = target.method_1020(above);
        double len = to.method_1033();
        if (len <= speed) {
            above = target;
            return true;
        }
        above = above.method_1019(to.method_1021(speed / len));
        if (++stride % every == 0) {
            float run = speed > WALK * 2 ? 1.0F : 0.0F;
            local(mc, above, class_3417.field_15053, 1.3F + run * 0.5F, 0.5F + RANDOM.method_43057() * 0.1F);
            if (RANDOM.method_43048(4) == 0) {
                local(mc, above, class_3417.field_16508, 0.9F, 0.45F);
            }
            dust(mc, run > 0 ? 3 : 2);
        }
        return false;
    }

    /** Dust from the ceiling under the walker, only over the archive room. */
    private static void dust(class_310 mc, int count) {
        // Skips points outside local x,z 1..12, so grit only falls inside the room, never over the
        // cells at x 14 or 15.
        double x = above.field_1352 - origin.method_10263();
        double z = above.field_1350 - origin.method_10260();
        if (x < 1 || x > 12 || z < 1 || z > 12) return;
        class_2388 grit = new class_2388(class_2398.field_11206, class_2246.field_10056.method_9564());
        double y = origin.method_10264() - 1.05;
        for (int i = 0; i < count; i++) {
            mc.field_1687.method_8406(grit, above.field_1352 + RANDOM.method_43059() * 0.5, y,
                above.field_1350 + RANDOM.method_43059() * 0.5, 0, 0, 0);
        }
    }

    private static class_243 spot(double x, double z) {
        // Converts archive-local x,z to a world point 1.05 above origin height, the walker's plane
        // above the ceiling.
        return new class_243(origin.method_10263() + x, origin.method_10264() + 1.05, origin.method_10260() + z);
    }

    private static void local(class_310 mc, class_243 pos, class_3414 sound, float volume, float pitch) {
        // Plays the sound at the point in the client world only, without distance delay.
        mc.field_1687.method_8486(pos.field_1352, pos.field_1351, pos.field_1350, sound, class_3419.field_15251,
            volume, pitch, false);
    }

    // === HUD ===

    private static void render(class_332 g) {
        // HUD overlay. The death cinematics draw their own screens and return early. Otherwise the
        // restart fade is drawn, then the noise meter and status, but only during a running siege
        // other than GONE, with the HUD shown and the face not up.
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) return;
        int w = mc.method_22683().method_4486();
        int h = mc.method_22683().method_4502();

        if (tick >= 0 && mode == Mode.CAUGHT) {
            renderReload(g, mc, w, h, BLACK_AT, RESTART_AT, false);
            return;
        }
        if (tick >= 0 && mode == Mode.IMPALED) {
            // red ramps over 105 ticks from the hit. Alpha is 0.25 + 0.75 red squared plus a
            // fading heart pulse, and shade goes from 0x9A to 0x30. At red 0.5, alpha is about 111
            // plus the pulse and shade is 127.
            float red = class_3532.method_15363((modeTicks - HIT_AT) / (float) RED_TICKS, 0, 1);
            if (red > 0) {
                // the screen reddens and darkens, pulsing with the heart at first
                float beat = HeartbeatSound.pulse() * 0.08F * (1.0F - red);
                int a = class_3532.method_15340((int) ((0.25F + 0.75F * red * red + beat) * 255), 5, 255);
                int shade = (int) class_3532.method_16439(red * red, 0x9A, 0x30);
                g.method_25294(0, 0, w, h, (a << 24) | (shade << 16));
            }
            renderReload(g, mc, w, h, DEAD_BLACK_AT, DEAD_RESTART_AT, true);
            return;
        }
        if (wake > 0) { // fading in after a restart
            // Black fading linearly from full over 40 ticks, with alpha kept at 5 or above.
            int a = class_3532.method_15340((int) (255 * wake / (float) WAKE_TICKS), 5, 255);
            g.method_25294(0, 0, w, h, a << 24);
        }
        if (tick < 0 || mc.field_1690.field_1842) return;
        if (mode == Mode.GONE) return;
        if (ScareFlash.isFaceUp()) return; // nothing on top of the face

        // the noise meter — bottom center
        int barW = 90;
        int x = w / 2 - barW / 2;
        int y = h - 64;
        // Fill measures noise against the threshold in force; while listening at noise 11 the bar
        // is half full and amber.
        float limit = mode == Mode.LISTEN ? HEAR_LISTENING : HEAR;
        float fill = class_3532.method_15363(noise / limit, 0, 1);
        int color = fill < 0.5F ? 0xFF55AA55 : fill < 0.8F ? 0xFFFFAA00 : 0xFFFF5555;
        String noiseLabel = class_1074.method_4662("unknown.siege.noise");
        g.method_51433(mc.field_1772, noiseLabel, x - mc.field_1772.method_1727(noiseLabel) - 4, y - 2, 0xFFAAAAAA, true);
        g.method_25294(x - 1, y - 1, x + barW + 1, y + 5, 0xAA000000);
        g.method_25294(x, y, x + (int) (barW * fill), y + 4, color);

        String status = switch (mode) {
            case RUSH -> class_1074.method_4662("unknown.siege.heard");
            case LISTEN -> class_1074.method_4662("unknown.siege.listening");
            case STRIKE -> modeTicks < CHARGE_TICKS
                ? class_1074.method_4662("unknown.siege.circle") : null;
            default -> null;
        };
        int statusColor = mode == Mode.STRIKE ? 0xFF8FD8FF : 0xFFFF5555;
        // The status text blinks, on for 6 night ticks and off for 6.
        if (status != null && tick / 6 % 2 == 0) {
            g.method_51433(mc.field_1772, status, w / 2 - mc.field_1772.method_1727(status) / 2, y - 14, statusColor, true);
        }
    }

    /** The black screen before a restart: an optional death title, the night line and a loading line. */
    private static void renderReload(class_332 g, class_310 mc,
                                     int w, int h, int blackShut, int reopen, boolean death) {
        // Black from blackShut. The text waits 12 ticks, fades in over 15 and fades out over the
        // last 10 before reopen. In the caught case: black at 89, text from 101, full at 116,
        // fading from 149 to 159.
        if (modeTicks < blackShut) return;
        g.method_25294(0, 0, w, h, 0xFF000000);
        int k = modeTicks - blackShut;
        if (k < 12) return; // the dark holds a beat before the text
        // fade in, then out just before the restart
        float p = class_3532.method_15363((k - 12) / 15.0F, 0, 1)
            * class_3532.method_15363((reopen - modeTicks) / 10.0F, 0, 1);
        int a = class_3532.method_15340((int) (p * 255), 5, 255) << 24;
        if (death) {
            String d = class_1074.method_4662("unknown.siege.dead");
            int dw = mc.field_1772.method_1727(d);
            g.method_51448().method_22903();
            g.method_51448().method_46416(w / 2F, h / 2F - 30, 0);
            g.method_51448().method_22905(2.0F, 2.0F, 1.0F);
            g.method_51433(mc.field_1772, d, -dw / 2, 0, a | 0xB01010, false);
            g.method_51448().method_22909();
        }
        String line = class_1074.method_4662("unknown.siege.night_again");
        g.method_51433(mc.field_1772, line, w / 2 - mc.field_1772.method_1727(line) / 2, h / 2 - 4, a | 0x9A9A9A, false);
        String load = class_1074.method_4662("unknown.siege.loading");
        // One to three dots, cycling every 6 ticks. The x position uses the three-dot width so the
        // word does not shift.
        g.method_51433(mc.field_1772, load + ".".repeat(1 + (k / 6) % 3),
            w - mc.field_1772.method_1727(load + "...") - 10,
            h - 16, a | 0x555555, false);
    }

}
