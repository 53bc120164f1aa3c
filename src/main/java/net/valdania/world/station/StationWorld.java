/*
 * Runs the station dimension's server logic: moving players in through the overworld vent shaft
 * and back out the entry shaft, turning the three wing valves, pulling the pump lever that drains
 * the hall layer by layer, and timing the knock behind the well door. register hooks onUse into
 * block use, while tickOverworld and tickStation must be called from outside and tickStation
 * drives tickValves and tickDrain. In-progress state lives in static fields shared by every player
 * and cleared together by resetSession, while lasting progress is kept as clues in StoryData.
 * Client hooks are replaceable static callbacks that do nothing by default.
 */
package net.valdania.world.station;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3965;
import net.minecraft.class_5250;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;
import net.valdania.UnknownMod;
import net.valdania.block.ValveBlock;
import net.valdania.network.NotifyPayload;
import net.valdania.world.CaseThree;
import net.valdania.world.Investigation;
import net.valdania.world.StoryData;

/**
 * The Curator's station: the hall, the valve wings and the pump machinery.
 *
 * <p>Blocks inside the hermetic zone open the keypad on the client;
 * {@link #enterHall} places the player inside the hall.
 */
public final class StationWorld {

    /**
     * Key of the station level; onUse, useValve and tryCode compare the current level's key
     * against it, and enter and debugCloseValves use it to look the level up on the server.
     */
    public static final class_5321<class_1937> STATION =
            class_5321.method_29179(class_7924.field_41223, UnknownMod.id("station"));

    public static final int F = 40;

    /** The maintenance panel is a real lever: this is its handle block. */
    public static final class_2338 PANEL = StationBuilder.LEVER;

    /** The well door's wheel block. */
    public static final class_2338 WELL_DOOR = StationBuilder.DOOR_WHEEL;

    /**
     * Number of tickValves passes a player must keep turning before the valve counts as shut;
     * tickValves runs once per tickStation call.
     */
    private static final int TURN_TICKS = 40;
    /**
     * Drain timeline: layer n is removed when drainTicks reaches 50 + 6n, so layers 0 to 21 fall
     * at 50, 56, …, 176, and the drain finishes at 182.
     */
    private static final int DRAIN_START = 50;
    private static final int DRAIN_STEP = 6;
    /**
     * Players at or above this height inside the entry shaft column are sent back to the
     * overworld.
     */
    private static final int EXIT_Y = 54;

    // A valve being turned by a player.
    private static final class Turn {
        /**
         * Kept as a UUID and resolved each tick, so a player who has left the server resolves to
         * null and cancels the turn.
         */
        final UUID           player;
        final class_2338     pos;
        final int            wing;
        /**
         * Passes counted by tickValves: the valve rocks on multiples of 5, creaks on 1, 11, 21 and
         * 31, and finishes at TURN_TICKS.
         */
        int                  ticks;

        /**
         * ticks starts at 0; the first tickValves pass makes it 1.
         */
        Turn(UUID player, class_2338 pos, int wing) {
            this.player = player;
            this.pos = pos;
            this.wing = wing;
        }
    }

    /**
     * No-op defaults, so nothing happens until another side installs real callbacks; onUse runs
     * these only where level.field_9236 is true.
     */
    public static Runnable            CLIENT_KEYPAD_OPENER = () -> {};
    public static Consumer<class_2338> CLIENT_VALVE        = p -> {};
    public static Runnable            CLIENT_LEVER         = () -> {};

    // Ticks before the knock answers the first code attempt
    private static final int  FIRST_KNOCK_DELAY = 152;
    /**
     * Sound event built from the mod's "door_bang" id; played once when the knock countdown runs
     * out.
     */
    private static final class_3414 DOOR_BANG = class_3414.method_47908(UnknownMod.id("door_bang"));

    /**
     * One entry per valve being turned; useValve refuses a second entry for a position already
     * listed, whoever started it.
     */
    private static final List<Turn>       TURNING    = new ArrayList<>();
    // Countdown to the knock behind the well door
    private static int knockBackIn = -1;
    /**
     * Game time of each player's last accepted notice; entries are removed only by resetSession.
     */
    private static final Map<UUID, Long> LAST_NOTICE
                                                     = new HashMap<>();
    /**
     * -1 means idle; pullLever sets 0 and tickDrain counts it up each tick, so any value of 0 or
     * more also blocks a second pull.
     */
    private static int                    drainTicks = -1;

    /**
     * Only static members; never instantiated.
     */
    private StationWorld() {
    }

    /**
     * onUse is reached only through this registration; without it neither the lever nor the keypad
     * reacts.
     */
    public static void register() {
        UseBlockCallback.EVENT.register(StationWorld::onUse);
    }

    /**
     * Drops in-flight valve turns, notice cooldowns and the drain and knock countdowns; StoryData
     * clues and blocks already changed in the world are left alone.
     */
    public static void resetSession() {
        TURNING.clear();
        LAST_NOTICE.clear();
        drainTicks = -1;
        knockBackIn = -1;
    }

    // Rate-limits notices per player.
    private static boolean noticeReady(class_3222 player) {
        // Uses the game time of the player's level. A rejected call keeps the old timestamp, so
        // the 30-tick gap counts from the last accepted notice: accepted at 100, rejected at 120,
        // accepted again at 130. useValve and pullLever share this cooldown.
        final long now = player.method_51469().method_8510();
        final Long last = LAST_NOTICE.get(player.method_5667());
        if (last != null && now - last < 30) return false;
        LAST_NOTICE.put(player.method_5667(), now);
        return true;
    }

    // ------------------------------------------------------------------------
    // Block use: the lever first, then the hermetic zone
    // ------------------------------------------------------------------------

    private static class_1269 onUse(class_1657 player, class_1937 level, class_1268 hand,
                                      class_3965 hit) {
        // Outside the station, or when player.method_7325() is true (the same check the tick
        // methods use to skip players), returns field_5811 and does nothing.
        if (!level.method_27983().equals(STATION) || player.method_7325()) {
            return class_1269.field_5811;
        }

        final class_2338 pos = hit.method_17777();

        // The maintenance panel: the lever is never hermetic.
        if (pos.equals(StationBuilder.LEVER)) {
            // The lever is checked before the hermetic zone so it works even if the zone covers
            // it. Only field_5808 acts, so a use that fires once per hand pulls at most once; a
            // server player goes to pullLever, and the field_9236 side runs CLIENT_LEVER.
            if (hand == class_1268.field_5808 && player instanceof class_3222 server) {
                pullLever(server);
            }
            else if (hand == class_1268.field_5808 && level.field_9236) {
                CLIENT_LEVER.run();
            }
            // field_5812 is returned for both hands and both sides, whichever branch ran.
            return class_1269.field_5812;
        }

        // Inside the zone only the field_9236 side opens the keypad; the server side does nothing
        // but still returns field_5812.
        if (StationBuilder.inHermeticZone(pos)) {
            if (hand == class_1268.field_5808 && level.field_9236) {
                CLIENT_KEYPAD_OPENER.run();
            }
            return class_1269.field_5812;
        }

        // Every other block in the station gets field_5811, the same result as the early exit.
        return class_1269.field_5811;
    }

    // ------------------------------------------------------------------------
    // The hall <-> world vent transfer
    // ------------------------------------------------------------------------

    public static void tickOverworld(class_3218 overworld) {
        // Skips odd game times, so the vent check runs every other tick, and skips entirely when
        // the overworld has no players.
        if ((overworld.method_8510() & 1) != 0 || overworld.method_18456().isEmpty()) return;

        final var data = StoryData.get(overworld);
        final class_2338 vent = data.getStationVent();
        // Needs the case 3 mail and a vent position; a vent equal to class_2338.field_10980 counts
        // as unset, as it does in exit.
        if (!data.hasCase3Mail() || vent.equals(class_2338.field_10980)) return;

        // Players falling down the vent shaft drop into the station.
        for (class_3222 player : List.copyOf(overworld.method_18456())) {
            // Only players standing in the vent's own block column (same block x and z) are
            // considered.
            if (player.method_7325() || player.method_31477() != vent.method_10263()
                    || player.method_31479() != vent.method_10260()) {
                continue;
            }
            final double y = player.method_23318();
            // Window is ventY-20 < y <= ventY-10; with a vent at y 64, a player between 44
            // (excluded) and 54 (included) is sent to the station.
            if (y <= vent.method_10264() - 10 && y > vent.method_10264() - 20) {
                enter(player);
            }
        }
    }

    /** Teleports the player into the station hall. */
    public static boolean enter(class_3222 player) {
        // If the station level cannot be found, logs and returns false; enterHall then returns
        // false as well.
        final class_3218 station = player.field_13995.method_3847(STATION);
        if (station == null) {
            UnknownMod.LOGGER.warn("[UNKNOWN] Station dimension is missing");
            return false;
        }

        // StationBuilder.ensure runs on every entry, before the player is placed.
        StationBuilder.ensure(station);
        // Arrival at (0.5, 40, -33.5) is inside the exit shaft's x and z range checked by
        // tickStation, but y 40 is below EXIT_Y 54, so arriving does not send the player straight
        // back.
        player.method_14251(station, 0.5, 40, -33.5, 0, 15);
        // field_6017 is reset on both entry and exit.
        player.field_6017 = 0;
        // Applies class_1294.field_38092 for 100 ticks at amplifier 0.
        player.method_6092(new class_1293(class_1294.field_38092, 100, 0, false, false));

        station.method_43128(null, 0.5, 40, -33.5, class_3417.field_14564.comp_349(),
                class_3419.field_15256, 1.4F, 0.5F);
        station.method_43128(null, 0.5, 40, -33.5, class_3417.field_14834,
                class_3419.field_15256, 0.8F, 0.6F);

        // The curator speaks only on the first visit.
        final var data = StoryData.get(station);
        // The flag is a single StoryData value, not per player, so only the first player to arrive
        // ever gets this message.
        if (!data.isStationVisited()) {
            data.markStationVisited();
            NotifyPayload.send(player, "unknown.station.curator.title",
                    "unknown.station.curator.get_out", 0xFF5555);
        }
        return true;
    }

    /** Returns the player to the overworld vent, or to spawn if no vent is set. */
    private static void exit(class_3222 player) {
        // Without a vent, the player goes to the overworld's method_43126 position, centred on its
        // block.
        final class_3218 overworld = player.field_13995.method_30002();
        final class_2338 vent = StoryData.get(overworld).getStationVent();
        player.field_6017 = 0;

        if (vent.equals(class_2338.field_10980)) {
            final class_2338 spawn = overworld.method_43126();
            player.method_14251(overworld, spawn.method_10263() + 0.5, spawn.method_10264(), spawn.method_10260() + 0.5, 0, 0);
        } else {
            // Lands one block further along z than the vent, so the player is out of the vent
            // column that tickOverworld watches and is not pulled straight back in.
            player.method_14251(overworld, vent.method_10263() + 0.5, vent.method_10264(), vent.method_10260() + 1.5, 0, 0);
            overworld.method_8396(null, vent, class_3417.field_15131,
                    class_3419.field_15245, 0.8F, 0.7F);
        }
    }

    // ------------------------------------------------------------------------
    // Per-tick station duties
    // ------------------------------------------------------------------------

    public static void tickStation(class_3218 station) {
        // Climbing back up the entry shaft leads out of the station.
        for (class_3222 player : List.copyOf(station.method_18456())) {
            // Exit needs y >= 54, |x| <= 1 and -35 <= z <= -33; a player at x 0, z -34, y 54.5
            // leaves, one at y 53.9 stays.
            if (player.method_7325() || player.method_23318() < EXIT_Y
                    || Math.abs(player.method_31477()) > 1
                    || player.method_31479() < -35 || player.method_31479() > -33) {
                continue;
            }
            exit(player);
        }

        // Valves are handled before the drain, then the loot clear and the knock, every call.
        tickValves(station);
        tickDrain(station);

        // Clear the loot once a second.
        if (station.method_8510() % 20 == 0) {
            StationBuilder.clearLoot(station);
        }

        // The knock behind the well door
        if (knockBackIn >= 0 && --knockBackIn < 0) {
            // The knock plays at the block method_10072 gives next to the wheel.
            final class_2338 door = StationBuilder.DOOR_WHEEL.method_10072();
            station.method_8396(null, door, DOOR_BANG, class_3419.field_15251, 2.0F, 0.8F);
            station.method_8396(null, door, class_3417.field_14670,
                    class_3419.field_15251, 1.2F, 0.4F);
        }
    }

    // ------------------------------------------------------------------------
    // The valves
    // ------------------------------------------------------------------------

    public static void useValve(class_3222 player, class_2338 pos, class_2680 state) {
        final class_3218 level = player.method_51469();
        // Ignored outside the station and for valves inside the hermetic zone.
        if (!level.method_27983().equals(STATION) || StationBuilder.inHermeticZone(pos)) {
            return;
        }
        // The WING property indexes WING_CLUES and WING_NAMES; the loops elsewhere treat wings as
        // 0, 1 and 2.
        final int wing = state.method_11654(ValveBlock.WING);
        final StoryData data = StoryData.get(level);

        // A wing whose clue is already known just gives a rate-limited "already shut" notice; no
        // turn starts.
        if (data.hasClue(StationBuilder.WING_CLUES[wing])) {
            if (!noticeReady(player)) return;
            level.method_8396(null, pos, class_3417.field_15131, class_3419.field_15245, 0.5F, 0.5F);
            NotifyPayload.send(player, class_2561.method_43469("unknown.station.valve.title", wingName(wing)),
                    class_2561.method_43471("unknown.station.valve.already_shut"), 0xAAAAAA);
            return;
        }
        // A valve that is already turning ignores further uses.
        for (Turn turn : TURNING) {
            if (turn.pos.equals(pos)) return;
        }

        TURNING.add(new Turn(player.method_5667(), pos.method_10062(), wing));
        level.method_8396(null, pos, class_3417.field_15082, class_3419.field_15245, 0.9F, 0.5F);
    }

    private static void tickValves(class_3218 level) {
        final Iterator<Turn> it = TURNING.iterator();
        while (it.hasNext()) {
            final Turn turn = it.next();
            // The player is looked up by UUID on every pass, so a disconnect shows up as null.
            final class_3222 player = level.method_8503().method_3760()
                    .method_14602(turn.player);
            final class_2680 state = level.method_8320(turn.pos);
            // Cancels if the player is gone, in another level, the block is no longer a valve, or
            // method_5649 to the valve centre exceeds 16.
            if (player == null || player.method_37908() != level
                    || !state.method_27852(UnknownMod.VALVE)
                    || player.method_5649(turn.pos.method_10263() + 0.5, turn.pos.method_10264() + 0.5,
                            turn.pos.method_10260() + 0.5) > 16) {
                // Rocking may have left CLOSED true, so a cancelled valve is set back to open when
                // the block is still a valve.
                if (state.method_27852(UnknownMod.VALVE)) {
                    level.method_8652(turn.pos, state.method_11657(ValveBlock.CLOSED, false), 2);
                }
                it.remove();
                continue;
            }

            turn.ticks++;
            // CLOSED flips at ticks 5, 10, …, 35 and the player swings; at tick 40 it flips once
            // more and is then overwritten with true below, both writes starting from the same
            // state.
            if (turn.ticks % 5 == 0) {
                // Rock the valve back and forth while it is being turned
                level.method_8652(turn.pos, state.method_11657(ValveBlock.CLOSED,
                        !state.method_11654(ValveBlock.CLOSED)), 2);
                player.method_23667(class_1268.field_5808, true);
            }
            // Creaks at ticks 1, 11, 21 and 31; tick 41 is never reached because the turn
            // completes at 40.
            if (turn.ticks % 10 == 1) {
                level.method_8396(null, turn.pos, class_3417.field_16865,
                        class_3419.field_15245, 0.7F, 0.5F + level.field_9229.method_43057() * 0.15F);
            }

            // Completion lights the wing's lamp and hands the wing clue and name to
            // CaseThree.valveClosed before removing the turn through the iterator.
            if (turn.ticks >= TURN_TICKS) {
                level.method_8652(turn.pos, state.method_11657(ValveBlock.CLOSED, true), 2);
                level.method_8396(null, turn.pos, class_3417.field_14833,
                        class_3419.field_15245, 0.35F, 0.6F);
                level.method_8396(null, turn.pos, class_3417.field_15102,
                        class_3419.field_15245, 0.8F, 0.7F);
                level.method_14199(class_2398.field_11204,
                        turn.pos.method_10263() + 0.5, turn.pos.method_10264() + 0.6, turn.pos.method_10260() + 0.5,
                        8, 0.3, 0.2, 0.3, 0.02);

                StationBuilder.setLamp(level, turn.wing, true);
                CaseThree.valveClosed(player,
                        StationBuilder.WING_CLUES[turn.wing], wingName(turn.wing));
                it.remove();
            }
        }
    }

    // ------------------------------------------------------------------------
    // The pump lever
    // ------------------------------------------------------------------------

    private static void pullLever(class_3222 player) {
        // Shares the notice cooldown with useValve, so spamming the lever within 30 ticks does
        // nothing at all.
        if (!noticeReady(player)) return;
        final class_3218 level = player.method_51469();
        final StoryData data = StoryData.get(level);

        level.method_8396(null, StationBuilder.LEVER, class_3417.field_14962,
                class_3419.field_15245, 0.6F, 0.5F);

        // Treated as done when clue 512 is known or a drain is already running.
        if (data.hasClue(512) || drainTicks >= 0) {
            NotifyPayload.send(player, "unknown.station.panel.title",
                    "unknown.station.panel.done", 0xAAAAAA);
            return;
        }

        // Lists every wing whose clue is missing, comma-separated: with wings 0 and 2 open the
        // message names wing 0, then ", ", then wing 2.
        if (!data.valvesClosed()) {
            // List the wings whose valves are still open.
            class_5250 open = class_2561.method_43473();
            boolean any = false;
            for (int wing = 0; wing < 3; wing++) {
                if (!data.hasClue(StationBuilder.WING_CLUES[wing])) {
                    if (any) open.method_27693(", ");
                    open.method_10852(wingName(wing));
                    any = true;
                }
            }
            level.method_8396(null, StationBuilder.LEVER, class_3417.field_19344,
                    class_3419.field_15245, 0.7F, 0.6F);
            NotifyPayload.send(player, class_2561.method_43471("unknown.station.panel.title"),
                    class_2561.method_43469("unknown.station.panel.valve_open", open), 0xAAAAAA);
            return;
        }

        // Sets the lever, then drainTicks 0 starts tickDrain on the next station tick.
        StationBuilder.setLever(level, true);
        drainTicks = 0;

        // Every player in the station gets the pump notice, not just the one who pulled.
        for (class_3222 watcher : level.method_18456()) {
            NotifyPayload.send(watcher, "unknown.station.pumps.title",
                    "unknown.station.pumps.line", 0xFFAA00);
        }
    }

    /**
     * Translatable text built from the wing's key in StationBuilder.WING_NAMES.
     */
    private static class_2561 wingName(int wing) {
        return class_2561.method_43471(StationBuilder.WING_NAMES[wing]);
    }

    // ------------------------------------------------------------------------
    // The drain, layer by layer from the top
    // ------------------------------------------------------------------------

    private static void tickDrain(class_3218 level) {
        // Timeline from the pull: opening sounds at 1, groans at 5, 45, 85, 125 and 165, layers
        // from 50 to 176, finish at 182.
        if (drainTicks < 0) return;
        drainTicks++;

        // Immediate heavy-machine feedback before the layer-by-layer drain gets
        // underway, so the lever pull is unmissable.
        if (drainTicks == 1) {
            level.method_43128(null, 0.5, 42, 0.5, class_3417.field_15134,
                    class_3419.field_15245, 1.5F, 0.4F);
            level.method_43128(null, 0.5, 42, 0.5, class_3417.field_14703,
                    class_3419.field_15245, 2.0F, 0.5F);
        }

        // A pressure groan every two seconds while the drain runs.
        if (drainTicks % 40 == 5) {
            level.method_43128(null, 0.5, 44, 0.5, class_3417.field_15045,
                    class_3419.field_15245, 2.5F, 0.5F);
            level.method_43128(null, -10.5, 41, -10.5, class_3417.field_14784,
                    class_3419.field_15245, 0.6F, 0.4F);
            level.method_43128(null, 11.5, 41, 9.5, class_3417.field_14784,
                    class_3419.field_15245, 0.6F, 0.4F);
        }

        // Layer work happens only from DRAIN_START on and only on every DRAIN_STEP-th tick;
        // drainTicks 53 does nothing, 56 is layer 1.
        if (drainTicks < DRAIN_START || (drainTicks - DRAIN_START) % DRAIN_STEP != 0) {
            return;
        }
        final int layer = (drainTicks - DRAIN_START) / DRAIN_STEP;

        // Floor dregs progress outward toward the walls.
        if (layer <= 20) {
            StationBuilder.drainFloorRing(level, layer);
        }
        // Layer n drains y = 39 - n, so layers 0 to 21 take the water from 39 down to 18; a pulse
        // sound plays on layers 0, 3, 6 and so on.
        if (layer < 22) {
            final int y = 39 - layer;
            StationBuilder.drainLayer(level, y);

            if (layer % 3 == 0) {
                // A pulse at the current water level.
                level.method_43128(null, 0.5, y, 0.5, class_3417.field_19196,
                        class_3419.field_15245, 2.0F, 0.6F);
            }
            level.method_14199(class_2398.field_11202, 0.5, y, 0.5, 40,
                    4.0, 0.1, 4.0, 0.1);
            level.method_14199(class_2398.field_11241, 0.5, y - 0.2, 0.5, 20,
                    3.5, 0.1, 3.5, 0.02);
            return;
        }

        // Layer 22 ends the drain: -1 stops further work here and clears the running check in
        // pullLever. floor 18 is the last y drained.
        drainTicks = -1;
        final int floor = 18;

        level.method_43128(null, 0.5, 42, 0.5, class_3417.field_19344,
                class_3419.field_15245, 2.0F, 0.5F);
        level.method_43128(null, 0.5, floor + 2, 7.0, class_3417.field_14670,
                class_3419.field_15251, 2.0F, 0.4F);

        CaseThree.drained(level);
    }

    // ------------------------------------------------------------------------
    // The well door
    // ------------------------------------------------------------------------

    public static void tryCode(class_3222 player) {
        // Accepted only in the station, within method_5649 64 of the wheel centre, and once clue
        // 512 is known.
        final class_3218 level = player.method_51469();
        final class_2338 wheel = StationBuilder.DOOR_WHEEL;
        if (!level.method_27983().equals(STATION)
                || player.method_5649(wheel.method_10263() + 0.5, wheel.method_10264() + 0.5,
                        wheel.method_10260() + 0.5) > 64
                || !StoryData.get(level).hasClue(512)) {
            return;
        }
        // Arms the knock only if no countdown is running, so repeated tries do not restart it;
        // CaseThree.doorTried still runs on every accepted try.
        if (knockBackIn < 0) {
            // A shorter delay once clue 32768 is known.
            knockBackIn = StoryData.get(level).hasClue(32768)
                    ? 30 : FIRST_KNOCK_DELAY;
        }
        CaseThree.doorTried(player);
    }

    /** Debug: marks every valve as shut. */
    public static void debugCloseValves(MinecraftServer server) {
        // Adds the three wing clues through the overworld's StoryData; valve blocks and lamps are
        // changed only when the station level exists and isStationBuilt is true.
        final var data = StoryData.get(server.method_30002());
        final var station = server.method_3847(STATION);
        for (int wing = 0; wing < 3; wing++) {
            data.addClue(StationBuilder.WING_CLUES[wing]);
            if (station != null && data.isStationBuilt()) {
                final class_2338 at = StationBuilder.VALVES[wing];
                final class_2680 state = station.method_8320(at);
                if (state.method_27852(UnknownMod.VALVE)) {
                    station.method_8652(at, state.method_11657(ValveBlock.CLOSED, true), 2);
                }
                StationBuilder.setLamp(station, wing, true);
            }
        }
        // Investigation.sync runs after all three wings are marked.
        Investigation.sync(server.method_30002());
    }

    /** Enters the station and places the player inside the hall. */
    public static boolean enterHall(class_3222 player) {
        // Goes through enter for the checks, ensure and effects, then moves the player from the
        // entry point to (4.5, 40, -12.5) in the same level, facing yaw 180.
        if (!enter(player)) {
            return false;
        }
        player.method_14251(player.method_51469(), 4.5, 40, -12.5, 180, 10);
        return true;
    }
}
