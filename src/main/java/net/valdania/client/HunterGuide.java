package net.valdania.client;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_1074;
import net.minecraft.class_1297;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_3959;
import net.minecraft.class_5819;
import net.minecraft.class_746;
import net.valdania.UnknownMod;
import net.valdania.entity.UnknownEntity;
import net.valdania.world.pipes.PipeEscape;
import net.valdania.world.pipes.PipeMazeFeature;
import net.valdania.world.pipes.PipeMirror;

/**
 * The hunter in the tunnels. It only shows up after the spared ending (or
 * when forced), calls to you, then leads you through the pipe maze: first to
 * a set of clawmarks, then to the hunter's room. It waits if you fall behind
 * and gives up if you get lost. Other haunts outrank it, and a scene can kill
 * it.
 */
@Environment(EnvType.CLIENT)
public final class HunterGuide {
    private static final int ACTOR_ID = -7700401;
    private static final int CELL = 12;

    @Environment(EnvType.CLIENT)
    private enum State { OFF, WAIT, CALLING, INTRO, LEAD, AT_CLAWS, AT_ROOM, SCENE, DEAD }

    @Environment(EnvType.CLIENT) private record Node(int level, int cx, int cz) {}

    /** One step of the walk. A "climb" leg moves straight up or down a
     *  shaft; every other leg keeps the body on the floor. */
    @Environment(EnvType.CLIENT)
    private record Waypoint(class_243 pos, boolean climb, int pause, String say) {}

    /** A clawmarked wall between cell {@code a} and the cell {@code b}
     *  east/south of it, the spot to stand in front of it, the marks
     *  themselves, whether it is reached from {@code a}, and the route cost. */
    @Environment(EnvType.CLIENT)
    private record Claw(Node a, Node b, class_243 stand, class_243 mark, boolean fromA, double cost) {}

    private static final int[] FLOORS = PipeMazeFeature.FLOORS;

    //
    // timing
    //

    /** ticks in the pipes before it may approach (15s). */
    private static final int MEET_DELAY = 20 * 15;
    private static final int CALL_MIN = 6;
    private static final int CALL_MAX = 18;
    /** re-psst cadence while calling. */
    private static final int CALL_EVERY = 80;

    //
    // movement
    //

    private static final float SPEED_TO_CLAWS = 0.121f;
    private static final float SPEED_TO_ROOM = 0.0825f;
    /** how strongly the limp sways the walking pace. */
    private static final float LIMP = 0.38f;
    /** pace correction for the limp's sway: 1/sqrt(1-L²). */
    private static final float LIMP_PACE = (float) (1.0 / Math.sqrt(1.0f - LIMP * LIMP));
    /**
     * The walk phase multiplier. The footstep period further down is π divided by this value.
     */
    private static final float GAIT = 0.6662f;
    private static final float CLIMB_SPEED = 0.11f;
    /** it stops once you are further behind than LEAD_STOP and walks on
     *  again when you come within LEAD_GO. */
    private static final double LEAD_STOP = 3.6;
    /**
     * The gap between LEAD_STOP and LEAD_GO stops it from flickering between walking and waiting
     * at the edge.
     */
    private static final double LEAD_GO = 2.8;
    /** further than this for longer than LOST_TICKS: it gives up and goes
     *  back to waiting. */
    private static final double LOST_DIST = 40.0;
    private static final int LOST_TICKS = 20 * 10;

    //
    // edge costs for the route search: the upper floor is cheaper to walk,
    // a shaft costs a fixed climb.
    //

    private static final double UPPER_FACTOR = 0.7;
    /**
     * An upper cell costs 12 · 0.7 = 8.4 against 12 below. Going up and back down costs 20, so the
     * upper floor pays off only for runs of 6 or more cells (6 · 3.6 = 21.6).
     */
    private static final double SHAFT_COST = 10.0;

    //
    // planted wrong turns on the way to the room
    //

    private static final int SEARCH_CELLS = 40;
    private static final int MAX_DETOURS = 2;

    private static final class_5819 RANDOM = class_5819.method_43047();

    //
    // state
    //

    private static State state = State.OFF;
    private static int stateTick;

    private static class_2338 room;
    private static long seed;
    private static boolean hasSeed;
    private static boolean forced;
    /** it has called you once: later meetings use the other line. */
    private static boolean metOnce;
    /** ticks spent in the pipes this visit. */
    private static int inPipesTicks;

    private static int meetCooldown;
    private static int callCooldown;
    private static int nagCooldown;
    private static int lagTicks;
    private static int lostTicks;
    private static boolean said; // "one-shot line spoken" for the current beat

    private static UnknownEntity actor;
    private static class_243 pos = class_243.field_1353;
    private static float yaw;
    private static float headYaw;
    private static float pitch;

    private static final List<Waypoint> path = new ArrayList<>();
    private static int pathIndex;
    private static int pauseLeft;
    /** total length of the pause in progress, for the head sweep. */
    private static int pauseLength;
    private static boolean walking;
    private static boolean toRoom;

    /** the clawmarked wall it picked (null when none was picked). */
    private static Claw claw;

    private HunterGuide() {}

    public static void register() {
        ClientTickEvents.END_CLIENT_TICK.register(HunterGuide::tick);
    }

    /** Stores the room position and the maze seed. */
    public static void onInfo(class_2338 roomPos, long mazeSeed) {
        room = roomPos;
        seed = mazeSeed;
        hasSeed = true;
    }

    public static void force() {
        forced = true;
        if (state == State.DEAD) state = State.OFF;
        // WAIT can call at once. Leaving the pipes zeroes this again.
        inPipesTicks = MEET_DELAY; // skip the soak
        meetCooldown = 0;
    }

    /** the actor exists outside a scene. */
    public static boolean isOut() {
        return actor != null && state != State.SCENE;
    }

    /** the actor is out in one of the leading states. */
    public static boolean isLeading() {
        return actor != null && (state == State.INTRO || state == State.LEAD
                || state == State.AT_CLAWS || state == State.AT_ROOM);
    }

    // === gating ===

    /** only after sparing it, or when forced. */
    private static boolean wanted() {
        return (DossierClient.spared || forced) && hasSeed && room != null
                && !DossierClient.has(32);
    }

    // === main tick ===

    private static void tick(class_310 client) {
        class_746 player = client.field_1724;
        if (player == null || client.field_1687 == null) {
            actor = null;
            state = State.OFF;
            // Everything resets when the player is gone, so onInfo must arrive again before
            // wanted() can pass.
            hasSeed = false;
            room = null;
            forced = false;
            metOnce = false;
            inPipesTicks = 0;
            return;
        }

        boolean inPipes = PipeAmbience.inPipes();
        if (!inPipes) {
            // left the pipes: everything here is dormant, but a scene in
            // progress is the scene's to finish. the guide never follows
            // you out of the tunnels.
            if (state != State.OFF && state != State.DEAD && state != State.SCENE) {
                // The actor is removed and the state is set to OFF, so coming back into the pipes
                // starts again from WAIT with a fresh soak.
                removeActor(client);
                state = State.OFF;
            }
            inPipesTicks = 0;
            return;
        }
        // the pause pauses everything
        if (client.method_1493()) return;
        inPipesTicks++;

        // SCENE and DEAD are checked before wanted(), so a scene keeps its actor even if the gate
        // closes mid-scene. DEAD lasts until force() or until the player is gone.
        if (state == State.SCENE || state == State.DEAD) return;

        if (!wanted()) {
            if (actor != null) removeActor(client);
            state = State.OFF;
            return;
        }

        if (state == State.OFF) {
            setState(State.WAIT);
            meetCooldown = 0;
        }

        // our actor must exist; respawn into a new world
        if ((actor == null) && state != State.WAIT) {
            // An actor lost outside WAIT drops back to waiting, with a 5 s delay before it calls
            // again.
            setState(State.WAIT);
            meetCooldown = 20 * 5;
            return;
        }
        if (actor != null) {
            if (actor.method_31481() || actor.method_37908() != client.field_1687) {
                actor = null;
                setState(State.WAIT);
                return;
            }
            actor.beginAnimTick();

            // other haunts have the floor: it hides meanwhile
            boolean gave = gatedByOtherHaunts(player);
            actor.method_5648(gave);
            // While gated, nothing below runs: stateTick, nagCooldown and lostTicks all stand
            // still until the other haunt is done.
            if (gave) return;
        }

        if (nagCooldown > 0) nagCooldown--;
        // stateTick is raised before the dispatch, and setState zeroes it. So the first tick in a
        // new state sees 1, which is what the intro's plan() relies on.
        stateTick++;

        switch (state) {
            case WAIT -> tickWait(client, player);
            case CALLING -> tickCalling(client, player);
            case INTRO -> tickIntro(client, player);
            case LEAD -> tickLead(client, player);
            case AT_CLAWS -> tickClaws(client, player);
            case AT_ROOM -> tickRoom(client, player);
            default -> {}
        }

        // the lost-you rule runs while leading or waiting at the claws or the room
        if (actor != null && (state == State.LEAD || state == State.AT_CLAWS
                || state == State.AT_ROOM)) {
            // WAIT, CALLING and INTRO have their own give-up rules. This one covers only the
            // states where it is already leading.
            checkLost(client, player);
        }
    }

    /** do not materialize over other haunts and cinematics. */
    private static boolean gatedByOtherHaunts(class_746 player) {
        return CeilingCollapse.isBusy()
                || CrawlerHaunt.showsCrawler()
                || FallCinematic.isRunning()
                || JumpscareCinematic.isRunning()
                || MirrorScene.isActive()
                || LostCinematic.isRunning()
                || PipeEscape.inCorridor(player.method_23317(), player.method_23318(), player.method_23321());
    }

    private static void setState(State s) {
        state = s;
        stateTick = 0;
        said = false;
    }

    // === WAIT: soak, then start calling ===

    private static void tickWait(class_310 client, class_746 player) {
        if (meetCooldown > 0) {
            meetCooldown--;
            return;
        }
        if (inPipesTicks < MEET_DELAY) return;
        // Because stateTick starts at 1, the first search happens on the 10th tick in WAIT.
        if (stateTick % 10 != 0) return; // cheap cadence
        // other haunts keep their turn
        if (MirrorScene.suppressesHaunts(player)) return;
        if (CrawlerHaunt.isBusy() || CeilingCollapse.isBusy()
                || FallCinematic.isRunning() || JumpscareCinematic.isRunning()) return;

        class_243 spot = findCallSpot(client, player);
        if (spot == null) return;

        pos = spot;
        yaw = faceYaw(pos, player.method_19538());
        headYaw = yaw;
        pitch = 0;
        spawn(client);
        if (actor == null) return;

        setState(State.CALLING);
        callCooldown = 10; // a first psst almost at once
    }

    /** A clear stretch of corridor on your floor (the lower one, or the
     *  upper one when forced), 6–18 blocks away on a cell line. Directions
     *  furthest from where you look are tried first, and never close to the
     *  room. */
    private static class_243 findCallSpot(class_310 client, class_746 player) {
        int floorY = class_3532.method_15357(player.method_23318() + 0.05);
        // The +0.05 keeps a player standing exactly on a floor from rounding down. The upper floor
        // counts only when forced; otherwise any other height means no spot.
        int levelIdx = floorY == FLOORS[0] ? 0 : (forced && floorY == FLOORS[1] ? 1 : -1);
        if (levelIdx < 0) return null;

        class_243 look = player.method_5720();
        int[][] dirs = { {1, 0}, {-1, 0}, {0, 1}, {0, -1} };
        // Sorting ascending by the horizontal dot product with the look vector puts the direction
        // behind you first and the one you face last.
        Arrays.sort(dirs, (a, b) -> Double.compare(
                look.field_1352 * a[0] + look.field_1350 * a[1], look.field_1352 * b[0] + look.field_1350 * b[1]));
        for (int[] d : dirs) {
            boolean xAxis = d[0] != 0;
            int sign = xAxis ? d[0] : d[1];
            int along = xAxis ? player.method_31477() : player.method_31479();
            int perp = xAxis ? player.method_31479() : player.method_31477();
            // only when standing on a cell line (one block of grace)
            int lane = Math.floorDiv(perp + CELL / 2, CELL) * CELL;
            // lane is perp rounded to the nearest multiple of CELL. For example, perp 13 gives 12
            // and passes, but perp 17 also gives 12 and is skipped because it is 5 off.
            if (Math.abs(perp - lane) > 1) continue;

            int clearLen = 0;
            // clearLen is the unbroken run of clear steps, at most 18. The scan stops at the first
            // blocked step, so a spot is never placed past a wall.
            for (int i = 1; i <= CALL_MAX; i++) {
                int a = along + sign * i;
                class_2338 c = xAxis ? new class_2338(a, floorY + 1, lane)
                        : new class_2338(lane, floorY + 1, a);
                if (!clear(client, c) || !clear(client, c.method_10074())) break;
                clearLen = i;
            }
            // The nearest cell-line position from 6 blocks out wins. Within 6..18 there are one or
            // two multiples of CELL, or none if the run is shorter.
            for (int i = CALL_MIN; i <= clearLen; i++) {
                int a = along + sign * i;
                if (Math.floorMod(a, CELL) != 0) continue; // stand on a cell line
                class_243 v = xAxis ? new class_243(a + 0.5, floorY, lane + 0.5)
                        : new class_243(lane + 0.5, floorY, a + 0.5);
                // keep away from the room
                if (levelIdx == 0 && room != null
                        && Math.abs(v.field_1352 - room.method_10263()) < 14
                        && Math.abs(v.field_1350 - room.method_10260()) < 14) continue;
                return v;
            }
        }
        return null;
    }

    // === CALLING: beckoning until you see it ===

    private static void tickCalling(class_310 client, class_746 player) {
        actor.beckon = approach(actor.beckon, 1f, 0.10f);
        actor.walkAmount = approach(actor.walkAmount, 0f, 0.2f);
        facePlayer(player, 8f);
        place(actor, pos, yaw, headYaw, pitch, false);

        callCooldown--;
        if (callCooldown <= 0) {
            psst(client);
            // The next psst comes 80 to 109 ticks later.
            callCooldown = CALL_EVERY + RANDOM.method_43048(30);
        }

        double dist = player.method_19538().method_1022(pos);
        boolean seen = sees(client, player);
        if (seen || dist < 3.5) {
            Subtitles.say(class_1074.method_4662(metOnce
                    ? "unknown.guide.this_way" : "unknown.guide.follow_me"));
            metOnce = true;
            setState(State.INTRO);
            return;
        }

        // nobody came: fade back into the pipes and try again later
        if (stateTick > 20 * 90 && dist > 30) {
            // It gives up only after 90 s (1800 ticks) of calling and only if you are more than 30
            // blocks away. Nearby, it keeps calling.
            removeActor(client);
            setState(State.WAIT);
            meetCooldown = 20 * 15;
        }
    }

    // === INTRO: the turn ===

    private static void tickIntro(class_310 client, class_746 player) {
        actor.beckon = approach(actor.beckon, stateTick < 20 ? 1f : 0f, 0.08f);
        facePlayer(player, 8f);
        place(actor, pos, yaw, headYaw, pitch, false);

        // This runs exactly once per intro. A tick skipped by the haunt gate does not advance
        // stateTick, so 1 is still reached later.
        if (stateTick == 1) plan(client);

        // The 30 ticks let the beckon fade. It leads only after the subtitle line has finished
        // typing.
        if (stateTick > 30 && Subtitles.typingLeft() == 0) {
            if (path.isEmpty()) {
                // couldn't plan anywhere: back into the dark, call again later
                removeActor(client);
                setState(State.WAIT);
                meetCooldown = 20 * 20;
                return;
            }
            setState(State.LEAD);
            walking = true;
        }
    }

    // === LEAD: walking the route ===

    private static void tickLead(class_310 client, class_746 player) {
        // the claws were found while still on the way there: head for the
        // room instead (never mid-ladder)
        if (!toRoom && DossierClient.has(8)
                && pathIndex < path.size() && !path.get(pathIndex).climb()) {
            // From LEAD the new route starts at the nearest cell. Its first waypoint walks back to
            // that cell's center before heading for the room.
            replanToRoom(client, "unknown.guide.its_close");
            if (path.isEmpty()) {
                removeActor(client);
                setState(State.WAIT);
                meetCooldown = 20 * 10;
                return;
            }
        }
        if (pathIndex >= path.size()) {
            arrive();
            return;
        }
        Waypoint wp = path.get(pathIndex);
        double dist = player.method_19538().method_1022(pos);
        actor.beckon = approach(actor.beckon, 0f, 0.10f);

        if (pauseLeft > 0) {
            // standing still: the head sweeps from side to side
            pauseLeft--;
            // t runs from 1 up to pauseLength. At 0.11 rad per tick one sweep takes about 57
            // ticks, so a 36-tick pause shows a little over half of one.
            float t = pauseLength - pauseLeft;
            headYaw = yaw + 65f * class_3532.method_15374(t * 0.11f);
            pitch = 8f;
            idleAnim();
            place(actor, pos, yaw, headYaw, pitch, false);
            if (pauseLeft == 0) advance();
            return;
        }

        boolean climbing = wp.climb();
        if (climbing) {
            walking = true; // a ladder is not an invitation to linger
        } else if (walking && dist > LEAD_STOP) {
            walking = false;
            lagTicks = 0;
        } else if (!walking && dist < LEAD_GO) {
            walking = true;
        }

        if (!walking) {
            lagTicks++;
            facePlayer(player, 6f);
            idleAnim();
            // The nag fires once per stop, exactly at 140 lagging ticks (7 s), and only if you are
            // more than 9 away and the 45 s cooldown has run out. Past 14 blocks a bare psst
            // repeats every 160 ticks.
            if (dist > 9 && lagTicks == 140 && nagCooldown <= 0) {
                Subtitles.say(class_1074.method_4662("unknown.guide.keep_up"));
                psst(client);
                nagCooldown = 20 * 45;
            } else if (dist > 14 && (lagTicks % 160 == 0)) {
                psst(client);
            }
            place(actor, pos, yaw, headYaw, pitch, false);
            return;
        }

        // --- walking ---
        // a limping pace on the floor, a steady one on ladders
        float base = climbing ? CLIMB_SPEED
                : toRoom ? SPEED_TO_ROOM : SPEED_TO_CLAWS;
        // LIMP_PACE (about 1.081) keeps the average pace at base. walkPos advances with distance,
        // so fast phases pass quickly and slow ones linger, which pulls the average down to
        // base·sqrt(1-L²). Example for the claws: 0.121 · 1.081 · (1 ± 0.38) gives between about
        // 0.081 and 0.181 blocks per tick.
        float speed = climbing ? base
                : base * (LIMP_PACE * (1f + LIMP * class_3532.method_15374(actor.walkPos * GAIT)));
        // A climb leg moves along all three axes. A floor leg uses only x and z, and its y comes
        // from groundY below.
        class_243 to = climbing ? wp.pos().method_1020(pos)
                : new class_243(wp.pos().field_1352 - pos.field_1352, 0, wp.pos().field_1350 - pos.field_1350);
        double len = to.method_1033();
        // The step is capped at the remaining length so it never overshoots. That is also why
        // arrival is tested as len <= speed.
        double step = Math.min(speed, len);
        // Near zero length the division would blow up, so it snaps to the waypoint instead.
        class_243 next = len < 1e-4 ? wp.pos() : pos.method_1019(to.method_1021(step / len));
        if (!climbing) {
            // ride the floor surface under this column
            double floor = groundY(client, next.field_1352,
                    class_3532.method_15357(wp.pos().field_1351 + 0.01), next.field_1350);
            next = new class_243(next.field_1352, floor, next.field_1350);
        }
        pos = next;

        // On ladders the body turns to a fixed yaw of 0 at up to 30° a tick. On the floor it turns
        // toward the leg, but keeps its yaw when the flat vector is near zero.
        float targetYaw = climbing ? 0
                : (Math.abs(to.field_1352) + Math.abs(to.field_1350) > 1e-3 ? yawOf(to) : yaw);
        yaw = rotlerp(yaw, targetYaw, climbing ? 30f : 15f);

        if (climbing) {
            headYaw = yaw;
            pitch = to.field_1351 > 0 ? -25f : 30f;
            actor.climb = approach(actor.climb, 1f, 0.2f);
            actor.climbPhase += (float) step * 5f;
            actor.walkAmount = approach(actor.walkAmount, 0f, 0.3f);
        } else {
            actor.climb = approach(actor.climb, 0f, 0.2f);
            // every so often it glances back to check you are coming
            boolean lookBack = stateTick % 90 > 60;
            // This is true for ticks 61..89 of every 90, so it looks back for 29 ticks out of
            // every 90.
            float wantYaw = lookBack ? faceYaw(pos, player.method_19538()) : yaw;
            headYaw = yaw + class_3532.method_15363(class_3532.method_15393(wantYaw - yaw), -75f, 75f);
            pitch = 5f;
            float prev = actor.walkPos;
            actor.walkPos += (float) step * 4f;
            actor.walkAmount = approach(actor.walkAmount, 1f, 0.2f);

            // a footstep every half gait cycle; every other one is the bad leg
            float period = 4.71569f;
            // The period is π / GAIT (3.14159 / 0.6662 ≈ 4.7157), half a cycle of the sine that
            // drives the limp. It must change along with GAIT. The parity of the half-cycle count
            // alternates the legs.
            int now = class_3532.method_15375(actor.walkPos / period);
            if (class_3532.method_15375(prev / period) != now) footstep(client, (now & 1) != 0);
        }
        // ladder sound every few ticks while climbing
        if (climbing && stateTick % 5 == 0) {
            client.field_1687.method_8486(pos.field_1352, pos.field_1351, pos.field_1350, class_3417.field_14948,
                    class_3419.field_15254, 0.5f, 0.8f + RANDOM.method_43057() * 0.2f, false);
        }

        place(actor, pos, yaw, headYaw, pitch, false);

        if (len <= speed) {
            if (wp.say() != null) Subtitles.say(class_1074.method_4662(wp.say()));
            if (wp.pause() > 0) {
                pauseLeft = wp.pause();
                pauseLength = wp.pause();
            } else {
                advance();
            }
        }
    }

    private static void advance() {
        pathIndex++;
        if (pathIndex >= path.size()) arrive();
    }

    private static void arrive() {
        actor.walkAmount = 0;
        actor.climb = 0;
        setState(toRoom ? State.AT_ROOM : State.AT_CLAWS);
    }

    // === AT_CLAWS: pointing at the marks ===

    private static void tickClaws(class_310 client, class_746 player) {
        double dist = player.method_19538().method_1022(pos);
        idleAnim();
        // turn body and head toward the marks, looking down at them
        if (claw != null) {
            yaw = rotlerp(yaw, faceYaw(pos, claw.mark()), 10f);
            headYaw = rotlerp(headYaw, faceYaw(pos, claw.mark()), 10f);
            pitch = 25f;
        }
        boolean found = DossierClient.has(8);
        // point while you are close and the claws are not found yet
        actor.point = approach(actor.point, found ? 0f : (dist < 10 ? 1f : 0f), 0.08f);
        place(actor, pos, yaw, headYaw, pitch, false);
        // The said flag keeps this to one line per visit to the claws. setState clears it.
        if (!said && dist < 6) {
            Subtitles.say(class_1074.method_4662("unknown.guide.its_claws"));
            said = true;
        }

        // The 20-tick wait keeps it from leaving the instant the claws count as found.
        if (found && stateTick > 20) {
            // found: once the subtitles are done, on to the room
            if (Subtitles.typingLeft() == 0) {
                replanToRoom(client, "unknown.guide.its_close");
                if (path.isEmpty()) {
                    removeActor(client);
                    setState(State.WAIT);
                    meetCooldown = 20 * 10;
                    return;
                }
                setState(State.LEAD);
                walking = true;
            }
        }
    }

    // === AT_ROOM: waiting at the room ===

    private static void tickRoom(class_310 client, class_746 player) {
        idleAnim();
        double dist = player.method_19538().method_1022(pos);
        // the body faces the room; the head turns to you now and then when
        // you are close
        yaw = rotlerp(yaw, 180f, 6f);
        // Within 8 blocks the head turns to you for 70 of every 140 ticks. Otherwise it looks
        // along yaw 180, which by faceYaw's convention faces -z.
        float wantYaw = dist < 8 && stateTick % 140 < 70
                ? faceYaw(pos, player.method_19538()) : 180f;
        headYaw = rotlerp(headYaw, yaw + class_3532.method_15363(
                class_3532.method_15393(wantYaw - yaw), -80f, 80f), 6f);
        pitch = 6f;
        place(actor, pos, yaw, headYaw, pitch, false);
        if (!said && dist < 8) {
            Subtitles.say(class_1074.method_4662("unknown.guide.to_the_mirror"));
            said = true;
        }
    }

    // === losing the player ===

    private static void checkLost(class_310 client, class_746 player) {
        if (player.method_19538().method_1022(pos) > LOST_DIST) {
            lostTicks++;
            // Strictly greater than LOST_TICKS, so it gives up after 201 ticks out of range in a
            // row. Any tick in range starts the count over.
            if (lostTicks > LOST_TICKS) {
                removeActor(client);
                setState(State.WAIT);
                meetCooldown = 20 * 10;
                lostTicks = 0;
            }
        } else {
            lostTicks = 0;
        }
    }

    // === pathfinding over the maze graph ===

    /** Plans a walk to the cheapest clawmarked wall that is not right next
     *  to it, or straight to the room when the claws are already found or no
     *  wall is reachable. Weighted Dijkstra over the maze graph. */
    private static void plan(class_310 client) {
        path.clear();
        pathIndex = 0;
        pauseLeft = 0;
        claw = null;
        Node start = nearestNode(pos);

        // claws already found: only the room counts now
        if (DossierClient.has(8)) {
            toRoom = true;
            buildRoomRoute(client, start, null);
            return;
        }

        toRoom = false;
        Map<Node, Double> dist = new HashMap<>();
        Map<Node, Node> prev = new HashMap<>();
        dijkstra(start, dist, prev);

        Claw best = null;
        // dist holds only cells Dijkstra reached inside its box, so the start end a of every
        // candidate is reachable. End b may not be, and then viaB stays at Double.MAX_VALUE.
        for (var e : dist.entrySet()) {
            Node n = e.getKey();
            for (boolean east : new boolean[] { true, false }) {
                boolean link = east
                        ? PipeMazeFeature.linkEast(seed, n.level(), n.cx(), n.cz())
                        : PipeMazeFeature.linkSouth(seed, n.level(), n.cx(), n.cz());
                if (!link) continue;
                int[] m = PipeMazeFeature.clawMarks(seed, n.level(), n.cx(), n.cz(), east);
                if (m == null) continue;
                Node other = east ? new Node(n.level(), n.cx() + 1, n.cz())
                        : new Node(n.level(), n.cx(), n.cz() + 1);
                if (walledIn(n) || walledIn(other)) continue;
                // distance along the link from either end to the marks
                int off = m[0] - (east ? n.cx() : n.cz()) * CELL;
                // off is the distance of the marks from n's cell line along the link. For example,
                // with n.cx = 3 and m[0] = 41, off = 41 - 36 = 5, so on the lower floor the marks
                // are 5 from a and 7 from b.
                double f = factor(n.level());
                double viaA = e.getValue() + off * f;
                Double bd = dist.get(other);
                double viaB = bd == null ? Double.MAX_VALUE : bd + (CELL - off) * f;
                boolean fromA = viaA <= viaB;
                double cost = Math.min(viaA, viaB);
                // close by there is nothing to lead
                if (cost < 10.0) continue;
                // A wall walled in on either side was skipped above, and one closer than 10 in
                // route cost was skipped too. Of the rest, the cheapest wall wins.
                if (best == null || cost < best.cost()) {
                    int y = FLOORS[n.level()];
                    int cross = east ? n.cz() * CELL : n.cx() * CELL;
                    // stand 1.8 from the marks, on the side it comes from
                    double standAlong = m[0] + 0.5 + (fromA ? -1.8 : 1.8);
                    class_243 stand = east
                            ? new class_243(standAlong, y, cross + 0.5)
                            : new class_243(cross + 0.5, y, standAlong);
                    // m holds the along-link coordinate, then y, then the cross coordinate, so x
                    // and z swap for a south link.
                    class_243 markPos = east
                            ? new class_243(m[0] + 0.5, m[1] + 0.5, m[2] + 0.5)
                            : new class_243(m[2] + 0.5, m[1] + 0.5, m[0] + 0.5);
                    best = new Claw(n, other, stand, markPos, fromA, cost);
                }
            }
        }

        if (best == null) {
            // no wall worth walking to: straight to the room
            toRoom = true;
            buildRoomRoute(client, start, null);
            return;
        }
        claw = best;

        // to the near end of the link, then the spot in front of the marks
        List<Node> nodes = trace(prev, start, best.fromA() ? best.a() : best.b());
        // The route ends at the node on the chosen side, then one floor leg goes to the stand
        // spot.
        appendRoute(client, nodes, false);
        path.add(new Waypoint(best.stand(), false, 0, null));
    }

    /** Replaces the route with one to the room, optionally saying a line. */
    private static void replanToRoom(class_310 client, String line) {
        path.clear();
        pathIndex = 0;
        pauseLeft = 0;
        toRoom = true;
        actor.point = 0f; // the arm comes back down
        // at the claws it starts from whichever end of the link is better;
        // elsewhere from its nearest cell
        if (claw != null && state == State.AT_CLAWS) {
            // At the claws either end of the link may start, and whichever has the cheaper total
            // route wins.
            buildRoomRoute(client, claw.a(), claw.b());
        } else {
            buildRoomRoute(client, nearestNode(pos), null);
        }
        if (line != null) Subtitles.say(class_1074.method_4662(line));
    }

    private static void buildRoomRoute(class_310 client, Node a, Node b) {
        Node target = new Node(0, Math.floorDiv(room.method_10263(), CELL), Math.floorDiv(room.method_10260(), CELL));
        Map<Node, Double> distA = new HashMap<>();
        Map<Node, Node> prevA = new HashMap<>();
        dijkstra(a, distA, prevA);
        Node start = a;
        Map<Node, Node> prev = prevA;
        double costA = distA.getOrDefault(target, Double.MAX_VALUE);
        // The straight distance from where it stands to the start cell's center is added, so the
        // two ends compare fairly.
        if (costA < Double.MAX_VALUE) costA += pos.method_1022(center(a));
        if (b != null) {
            Map<Node, Double> distB = new HashMap<>();
            Map<Node, Node> prevB = new HashMap<>();
            dijkstra(b, distB, prevB);
            double costB = distB.getOrDefault(target, Double.MAX_VALUE);
            if (costB < Double.MAX_VALUE) costB += pos.method_1022(center(b));
            if (costB < costA) { start = b; prev = prevB; costA = costB; }
        }
        // If the room is unreachable from both ends, the path stays empty, and every caller treats
        // that as going back to WAIT.
        if (costA == Double.MAX_VALUE) return;
        List<Node> nodes = trace(prev, start, target);
        // The route starts at the start cell's center, because the actor may stand off the grid,
        // for example at the stand spot.
        path.add(new Waypoint(center(start), false, 0, null));
        appendRoute(client, nodes, true);
        class_243 spot = PipeMirror.guideSpot(room);
        path.add(new Waypoint(new class_243(spot.field_1352,
                groundY(client, spot.field_1352, room.method_10264(), spot.field_1350), spot.field_1350), false, 0, null));
    }

    /** Turn a node list into waypoints: cell centers, ladder legs at
     *  shafts, and - when confusing - planted wrong turns and pauses. */
    private static void appendRoute(class_310 client, List<Node> nodes, boolean confuse) {
        int detours = 0;
        Node roomNode = new Node(0, Math.floorDiv(room.method_10263(), CELL), Math.floorDiv(room.method_10260(), CELL));
        for (int i = 1; i < nodes.size(); i++) {
            Node a = nodes.get(i - 1);
            Node b = nodes.get(i);
            // A shaft gives three legs. ladder() has the same x and z on both floors, so the
            // middle climb leg is purely vertical.
            if (a.level() != b.level()) {
                path.add(new Waypoint(ladder(a), false, 0, null));
                path.add(new Waypoint(ladder(b), true, 0, null));
                path.add(new Waypoint(center(b), false, 0, null));
                continue;
            }
            // The last two legs never get a wrong turn or a pause, and the i > 1 check below keeps
            // the first leg plain too.
            boolean last = i >= nodes.size() - 2;
            if (confuse && !last && !b.equals(roomNode)) {
                // a step toward a side cell and back, or a pause
                Node next = nodes.get(i + 1);
                List<Node> side = new ArrayList<>();
                for (Node n : sameFloor(b)) {
                    if (!n.equals(a) && !n.equals(next) && !n.equals(roomNode)) side.add(n);
                }
                float roll = RANDOM.method_43057();
                // With side cells available, a roll under 0.45 plants a wrong turn: up to two per
                // route, and never on the first leg. Any other roll under 0.75 becomes a pause,
                // including rolls that fail only because the detours are used up.
                if (!side.isEmpty() && detours < MAX_DETOURS && i > 1 && roll < 0.45f) {
                    path.add(new Waypoint(center(b), false, 0, null));
                    Node w = side.get(RANDOM.method_43048(side.size()));
                    // a few blocks toward the wrong cell, then a pause
                    class_243 dir = center(w).method_1020(center(b)).method_1029();
                    path.add(new Waypoint(center(b).method_1019(dir.method_1021(4.5)), false,
                            36, detours == 0
                                    ? "unknown.guide.wrong_way" : "unknown.guide.all_the_same"));
                    path.add(new Waypoint(center(b), false, 0, null)); // then back to the real leg
                    detours++;
                } else if (!side.isEmpty() && roll < 0.75f) {
                    path.add(new Waypoint(center(b), false, 26 + RANDOM.method_43048(20), null));
                } else {
                    path.add(new Waypoint(center(b), false, 0, null));
                }
            } else {
                path.add(new Waypoint(center(b), false, 0, null));
            }
        }
    }

    @Environment(EnvType.CLIENT) private record Entry(Node n, double d) {}

    /** Shortest-path distances + predecessors from {@code start}, bounded to
     *  10 cells around the box spanned by the start and the room. */
    private static void dijkstra(Node start,
            Map<Node, Double> dist, Map<Node, Node> prev) {
        PriorityQueue<Entry> pq = new PriorityQueue<>(
                (x, y) -> Double.compare(x.d(), y.d()));
        dist.put(start, 0.0);
        pq.add(new Entry(start, 0.0));
        int rx = Math.floorDiv(room.method_10263(), CELL), rz = Math.floorDiv(room.method_10260(), CELL);
        int x0 = Math.min(start.cx(), rx) - 10, x1 = Math.max(start.cx(), rx) + 10;
        int z0 = Math.min(start.cz(), rz) - 10, z1 = Math.max(start.cz(), rz) + 10;
        while (!pq.isEmpty()) {
            Entry e = pq.poll();
            // This skips stale queue entries: a node may be queued several times, and only the
            // entry matching its best distance is expanded.
            if (e.d() > dist.getOrDefault(e.n(), Double.MAX_VALUE)) continue;
            for (Node nb : neighbors(e.n())) {
                // The box spans 10 cells beyond the start-to-room rectangle. Cells outside it are
                // never reached, so some routes may be longer than the true shortest path.
                if (nb.cx() < x0 || nb.cx() > x1 || nb.cz() < z0 || nb.cz() > z1) continue;
                double nd = e.d() + cost(e.n(), nb);
                if (nd < dist.getOrDefault(nb, Double.MAX_VALUE)) {
                    dist.put(nb, nd);
                    prev.put(nb, e.n());
                    pq.add(new Entry(nb, nd));
                }
            }
        }
    }

    /** Predecessor chain from start to {@code end} (start..end); just the
     *  start when there is none. */
    private static List<Node> trace(Map<Node, Node> prev, Node start, Node end) {
        List<Node> out = new ArrayList<>();
        for (Node n = end; n != null; n = prev.get(n)) {
            out.add(0, n);
            if (n.equals(start)) break;
        }
        // If end is unreachable, the chain never meets start, so the result falls back to the
        // start alone.
        if (out.isEmpty() || !out.get(0).equals(start)) {
            out.clear();
            out.add(start);
        }
        return out;
    }

    /** Same-floor neighbors plus, at a shaft, the other floor's twin cell. */
    private static List<Node> neighbors(Node n) {
        List<Node> out = sameFloor(n);
        // 1 - level toggles between 0 and 1, so a shaft links each floor to the other one.
        Node up = new Node(1 - n.level(), n.cx(), n.cz());
        if (PipeMazeFeature.shaftAt(seed, n.cx(), n.cz())
                && !walledIn(n) && !walledIn(up)) {
            out.add(up);
        }
        return out;
    }

    /** Linked same-floor neighbors, leaving out the walled-in cell. */
    private static List<Node> sameFloor(Node n) {
        List<Node> out = new ArrayList<>(4);
        if (walledIn(n)) return out;
        int l = n.level();
        if (PipeMazeFeature.linkEast(seed, l, n.cx(), n.cz())) out.add(new Node(l, n.cx() + 1, n.cz()));
        // A link into n from the west or north is stored on the neighbor, so the neighbor's cell
        // is the one queried.
        if (PipeMazeFeature.linkEast(seed, l, n.cx() - 1, n.cz())) out.add(new Node(l, n.cx() - 1, n.cz()));
        if (PipeMazeFeature.linkSouth(seed, l, n.cx(), n.cz())) out.add(new Node(l, n.cx(), n.cz() + 1));
        if (PipeMazeFeature.linkSouth(seed, l, n.cx(), n.cz() - 1)) out.add(new Node(l, n.cx(), n.cz() - 1));
        out.removeIf(HunterGuide::walledIn);
        return out;
    }

    /** the lower-floor cell just north of the room's cell is off limits. */
    private static boolean walledIn(Node n) {
        return n.level() == 0
                && n.cx() == Math.floorDiv(room.method_10263(), CELL)
                && n.cz() == Math.floorDiv(room.method_10260(), CELL) - 1;
    }

    private static double cost(Node a, Node b) {
        return a.level() != b.level() ? SHAFT_COST : CELL * factor(a.level());
    }

    private static double factor(int level) {
        return level == 1 ? UPPER_FACTOR : 1.0;
    }

    // === geometry helpers ===

    private static Node nearestNode(class_243 at) {
        // match the y to the nearest floor, then the nearest cell
        int level = Math.abs(at.field_1351 - FLOORS[1]) < Math.abs(at.field_1351 - FLOORS[0]) ? 1 : 0;
        // This inverts center(). For example, x = 40.5 gives 40 / 12 = 3.33, which rounds to cell
        // 3, and a center at 36.5 gives back exactly 3.
        return new Node(level,
                Math.round((float) (at.field_1352 - 0.5) / CELL),
                Math.round((float) (at.field_1350 - 0.5) / CELL));
    }

    private static class_243 center(Node n) {
        return new class_243(n.cx() * CELL + 0.5, FLOORS[n.level()], n.cz() * CELL + 0.5);
    }

    private static class_243 ladder(Node n) {
        return new class_243(n.cx() * CELL + 2.5, FLOORS[n.level()], n.cz() * CELL + 2.45);
    }

    // === spawning, animating, despawning ===

    /** Hands the actor to a scene, placed at the room's guide spot. Only
     *  while it is out, or after it died when {@code death} allows a retry;
     *  null otherwise or when it cannot be spawned. */
    public static UnknownEntity claimForScene(class_310 client, boolean death) {
        if (!wanted() || client.field_1687 == null) return null;
        // A dead guide can be claimed only when death is true. Otherwise it must already be out of
        // OFF and WAIT.
        if (state == State.DEAD ? !death : (state == State.OFF || state == State.WAIT)) return null;
        class_243 spot = PipeMirror.guideSpot(room);
        pos = new class_243(spot.field_1352, groundY(client, spot.field_1352, room.method_10264(), spot.field_1350), spot.field_1350);
        yaw = headYaw = 180f;
        pitch = 6f;
        spawn(client);
        if (actor == null) return null;
        actor.method_5648(false);
        actor.beckon = 0f;
        actor.point = 0f;
        actor.climb = 0f;
        actor.bow = 0f;
        actor.fallen = 0f;
        actor.cinematicReach = 0f;
        actor.walkAmount = 0f;
        place(actor, pos, yaw, headYaw, pitch, true);
        actor.beginAnimTick();
        path.clear();
        setState(State.SCENE);
        return actor;
    }

    /** The scene is done with the actor: killing it retires the guide;
     *  otherwise it stands at the room again. */
    public static void endScene(class_310 client, boolean killed) {
        if (state != State.SCENE) return;
        if (killed) {
            removeActor(client);
            setState(State.DEAD);
            return;
        }
        if (actor == null || room == null || client.field_1687 == null) {
            // nothing to lead with, or the world is gone (left mid-scene): wait out the usual gates
            setState(State.WAIT);
            return;
        }
        // back at the room's guide spot
        class_243 spot = PipeMirror.guideSpot(room);
        pos = new class_243(spot.field_1352, groundY(client, spot.field_1352, room.method_10264(), spot.field_1350), spot.field_1350);
        actor.fallen = 0f;
        actor.cinematicReach = 0f;
        actor.walkAmount = 0f;
        place(actor, pos, 180f, 180f, 6f, true);
        toRoom = true;
        setState(State.AT_ROOM);
        said = true; // the room line is not repeated
    }

    private static void spawn(class_310 client) {
        if (actor != null && !actor.method_31481()
                && actor.method_37908() == client.field_1687) {
            return;
        }
        // If creation fails, actor stays as it was, and callers check for null after spawn().
        UnknownEntity e = (UnknownEntity) UnknownMod.UNKNOWN_ENTITY.method_5883(client.field_1687);
        if (e == null) return;
        e.method_5838(ACTOR_ID);
        e.cinematic = true;
        e.calm = true;
        e.scriptedWalk = true;
        e.limp = true;
        // a scripted puppet: moved only by this class
        e.method_5875(true);
        e.method_5977(true);
        e.method_5803(true);
        // actor is set before place() and the add, so the checks after spawn() see the new entity.
        actor = e;
        place(e, pos, yaw, headYaw, pitch, true);
        client.field_1687.method_53875(e);
        client.field_1687.method_8486(pos.field_1352, pos.field_1351 + 1.2, pos.field_1350,
                class_3417.field_23060.comp_349(), class_3419.field_15254,
                0.4f, 0.6f, false);
    }

    private static void removeActor(class_310 client) {
        if (actor != null && client.field_1687 != null) {
            client.field_1687.method_2945(actor.method_5628(), class_1297.class_5529.field_26999);
        }
        actor = null;
    }

    /** Writes the actor's transform directly. With {@code snap} the
     *  previous values are set too, so it jumps instead of interpolating. */
    public static void place(UnknownEntity e, class_243 at, float bodyYaw,
                             float headYaw, float pitch, boolean snap) {
        e.field_6014 = snap ? at.field_1352 : e.method_23317();
        e.field_6036 = snap ? at.field_1351 : e.method_23318();
        e.field_5969 = snap ? at.field_1350 : e.method_23321();
        e.field_6038 = e.field_6014;
        e.field_5971 = e.field_6036;
        e.field_5989 = e.field_5969;
        e.method_5814(at.field_1352, at.field_1351, at.field_1350);
        e.method_18799(class_243.field_1353);
        e.field_5982 = snap ? bodyYaw : e.method_36454();
        e.method_36456(bodyYaw);
        e.field_6220 = e.field_5982;
        e.method_5636(bodyYaw);
        e.field_6259 = snap ? headYaw : e.method_5791();
        e.method_5847(headYaw);
        e.field_6004 = snap ? pitch : e.method_36455();
        e.method_36457(pitch);
    }

    /** Floor height at a column: a collision shape no taller than half a
     *  block raises it, anything else leaves it at {@code startY}. */
    public static double groundY(class_310 client, double x, int startY, double z) {
        class_2338 bp = class_2338.method_49637(x, startY, z);
        var state = client.field_1687.method_8320(bp);
        var shape = state.method_26220(client.field_1687, bp);
        if (shape.method_1110()) return startY;
        double top = shape.method_1105(class_2350.class_2351.field_11052);
        // A slab-high shape such as top 0.5 gives startY + 0.5. A full block (top 1.0) is treated
        // as standing on startY.
        if (top <= 0.5) return startY + top;
        return startY;
    }

    private static void idleAnim() {
        actor.walkAmount = approach(actor.walkAmount, 0f, 0.25f);
        actor.climb = approach(actor.climb, 0f, 0.2f);
    }

    private static void facePlayer(class_746 player, float maxTurn) {
        float want = faceYaw(pos, player.method_19538());
        yaw = rotlerp(yaw, want, maxTurn);
        headYaw = yaw + class_3532.method_15363(class_3532.method_15393(want - yaw), -70f, 70f);
        double dy = player.method_23320() - (pos.field_1351 + 2.2); // its eyes over the torso
        double flat = Math.sqrt(class_3532.method_33723(player.method_23317() - pos.field_1352)
                + class_3532.method_33723(player.method_23321() - pos.field_1350));
        // 57.29578 is degrees per radian. The pitch is clamped so it never looks more than 30° up
        // or 40° down.
        pitch = class_3532.method_15363((float) (-class_3532.method_15349(dy, flat) * 57.29578f), -30f, 40f);
    }

    /** Line of sight + facing: within 26 blocks, looking at its head, and
     *  no block in between. */
    private static boolean sees(class_310 client, class_746 player) {
        class_243 eye = player.method_33571();
        class_243 chest = pos.method_1031(0, 2.1, 0);
        class_243 to = chest.method_1020(eye);
        double len = to.method_1033();
        // A zero length would divide by zero in the normalization below.
        if (len > 26 || len < 1e-3) return false;
        // Against the normalized direction, a dot of 0.9 allows roughly 26° off the line of sight.
        if (player.method_5720().method_1026(to.method_1021(1 / len)) < 0.9) return false;
        return client.field_1687.method_17742(new class_3959(eye, chest,
                class_3959.class_3960.field_17558, class_3959.class_242.field_1348,
                player)).method_17783() == class_239.class_240.field_1333;
    }

    private static boolean clear(class_310 client, class_2338 p) {
        return client.field_1687.method_8320(p).method_26220(client.field_1687, p).method_1110();
    }

    private static void psst(class_310 client) {
        client.field_1687.method_8486(pos.field_1352, pos.field_1351 + 2.0, pos.field_1350, PipeAmbience.PSST,
                class_3419.field_15254, 1.4f,
                0.94f + RANDOM.method_43057() * 0.12f, false);
    }

    /** A footstep. The bad leg lands louder and lower, and sometimes
     *  scrapes. */
    private static void footstep(class_310 client, boolean badLeg) {
        // One step in three uses the other step sound.
        client.field_1687.method_8486(pos.field_1352, pos.field_1351, pos.field_1350,
                RANDOM.method_43048(3) == 0 ? class_3417.field_46939 : class_3417.field_26961,
                class_3419.field_15254,
                badLeg ? 0.4f : 0.22f, (badLeg ? 0.5f : 0.65f) + RANDOM.method_43057() * 0.1f, false);
        // Only the bad leg scrapes, one time in three, and quietly.
        if (badLeg && RANDOM.method_43048(3) == 0) {
            client.field_1687.method_8486(pos.field_1352, pos.field_1351, pos.field_1350, class_3417.field_14798,
                    class_3419.field_15254, 0.12f, 0.55f + RANDOM.method_43057() * 0.1f, false);
        }
    }

    // === tiny math ===

    private static float faceYaw(class_243 from, class_243 to) {
        // Examples: a target straight toward +z gives atan2(1, 0) = 90°, so yaw 0. A target toward
        // +x gives 0° - 90 = -90.
        return (float) (class_3532.method_15349(to.field_1350 - from.field_1350, to.field_1352 - from.field_1352)
                * 57.29578f) - 90f;
    }

    private static float yawOf(class_243 dir) {
        return (float) (class_3532.method_15349(dir.field_1350, dir.field_1352)
                * 57.29578f) - 90f;
    }

    private static float rotlerp(float a, float b, float max) {
        // It turns by at most max per call. For example, a = 0, b = 50 and max = 15 gives 15.
        return a + class_3532.method_15363(class_3532.method_15393(b - a), -max, max);
    }

    private static float approach(float a, float b, float step) {
        // It moves by at most step and never past b. For example, approach(0.95, 1, 0.1) is 1, not
        // 1.05.
        if (a < b) return Math.min(b, a + step);
        return Math.max(b, a - step);
    }
}
