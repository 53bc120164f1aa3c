/*
 * Plays the archive siege from the player's side on a freshly booted game with the story started.
 * Every tick goes through run(), which adds that frame's text to shown, so later asserts can check
 * for any line that appeared at any point. Sounds are read back from the recorder by start index,
 * which gives positions for warning circles, footsteps, spikes and the hatch. The first test makes
 * noise, then sneaks out of each circle until dawn and checks the outcome; the second gets caught
 * and then impaled and checks that the night restarts each time.
 */
package net.valdania;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.class_1269;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2533;
import net.minecraft.class_3218;
import net.minecraft.class_746;
import net.valdania.client.ArchiveSiege;
import net.valdania.network.StationActionPayload;
import net.valdania.world.ArchiveBuilder;
import net.valdania.world.StoryData;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Game;
import standin.Launcher;
import standin.Recorder;

/** C10, the archive siege: the hatch locked, the walker above the ceiling, noise and listening, the spike circles, caught and impaled, dawn. */
class ArchiveSiegeTest {
    /**
     * A warning drip marks where a spike circle is; heard() turns these into positions the player
     * must leave.
     */
    static final String WARNING = "minecraft:block.pointed_dripstone.drip_water";
    static final String SCREAM = "unknown:crawler_scream", GRAB = "unknown:monster_scream";
    /**
     * GLFW key codes for space, left shift and W.
     */
    static final int SPACE = 32, SHIFT = 340, W = 87;
    Game game;
    StoryData data;
    class_3218 overworld;
    class_2338 o;
    /**
     * Insertion order is kept so a failure message lists the texts in the order they appeared.
     */
    final Set<String> shown = new LinkedHashSet<>();

    @BeforeEach
    void boot() {
        game = Launcher.boot();
        game.runCommand("unknown story start");
        overworld = game.overworld();
        data = StoryData.get(overworld);
    }

    @AfterEach
    void stop() { game.stop(); }

    /**
     * Ticks one at a time so that text shown for only a single frame is still collected.
     */
    private void run(int n) {
        for (int i = 0; i < n; i++) {
            game.tick(1);
            shown.addAll(game.frameText());
        }
    }

    private class_746 me() { return game.client.field_1724; }

    /** The case 4 mail, then the three documents read: the siege begins with the player by the ladder. */
    private void readTheDocuments() {
        game.runCommand("unknown case004 mail");
        o = data.getArchive();
        // Scans a 13 by 13 area from 7 down to 1 block below the archive origin; each matching
        // block is treated as a document, so the player is placed in front of it, uses it, and has
        // the opened screen closed.
        for (class_2338 p : class_2338.method_10097(o.method_10069(0, -7, 0), o.method_10069(12, -1, 12)))
            if (overworld.method_8320(p).method_27852(class_2246.field_16330)) {
                game.player.method_5814(p.method_10263() + 0.5, p.method_10264(), p.method_10260() + 1.5);
                game.useBlock(p.method_10062());
                game.client.method_1507(null);
            }
        game.player.method_5814(o.method_10263() + 4.5, o.method_10264() + ArchiveBuilder.STAND, o.method_10260() + 6.5);
        run(2);
        assertTrue(ArchiveSiege.isRunning());
    }

    private long actions(int action) { return ServerFixtures.sent(StationActionPayload.class).stream().filter(p -> p.action() == action).count(); }

    /** Where sounds of `id` played on the client since `from`. */
    private List<class_243> heard(int from, String id) {
        List<class_243> out = new ArrayList<>();
        List<Recorder.Entry> all = Recorder.of("sound");
        // details holds the side at index 0 and x, y, z at indices 2 to 4; only client-side plays
        // count.
        for (Recorder.Entry e : all.subList(from, all.size()))
            if (e.what().equals(id) && "client".equals(e.details().get(0)))
                out.add(new class_243((Double) e.details().get(2), (Double) e.details().get(3), (Double) e.details().get(4)));
        return out;
    }

    /** Jumps on the spot (space held) until the sound `id` plays. */
    private void jumpUntil(String id) {
        int from = Recorder.of("sound").size();
        game.pressKey(SPACE);
        // Gives up after 200 ticks; the check only looks at sounds recorded since from.
        for (int t = 0; t < 200 && Recorder.of("sound").subList(from, Recorder.of("sound").size()).stream().noneMatch(e -> e.what().equals(id)); t++) run(1);
        game.releaseKey(SPACE);
    }

    /** The nearest open floor cell of the room more than 1.4 from every circle. */
    private class_243 awayFrom(List<class_243> circles) {
        class_243 best = null;
        var world = game.client.field_1687;
        // Both the cell and the one above must pass the emptiness check, so the player fits
        // standing there.
        for (class_2338 p : class_2338.method_10097(o.method_10069(1, ArchiveBuilder.STAND, 1), o.method_10069(11, ArchiveBuilder.STAND, 11))) {
            if (!world.method_8320(p).method_26220(world, p).method_1110() || !world.method_8320(p.method_10084()).method_26220(world, p.method_10084()).method_1110()) continue;
            class_243 c = new class_243(p.method_10263() + 0.5, me().method_23318(), p.method_10260() + 0.5);
            // Distance uses x and z only, because the circles are compared by floor position.
            if (circles.stream().allMatch(ci -> Math.hypot(c.field_1352 - ci.field_1352, c.field_1350 - ci.field_1350) > 1.4)
                    && (best == null || c.method_1022(me().method_19538()) < best.method_1022(me().method_19538()))) best = c;
        }
        return best;
    }

    private long openCeiling(net.minecraft.class_1937 world) {
        long open = 0;
        for (class_2338 p : class_2338.method_10097(o.method_10069(1, -1, 1), o.method_10069(11, -1, 11))) if (world.method_8320(p).method_26215()) open++;
        return open;
    }

    private long clock() { return overworld.method_8532() % 24000; }

    @Test
    void theSiegeRunsFromTheLastDocumentToDawn() {
        readTheDocuments();
        int night = Recorder.of("sound").size();
        run(60);
        // Jumping is heard: it runs over and listens; keeping still, it gives up (below).
        jumpUntil(SCREAM);
        run(100);
        assertTrue(shown.containsAll(List.of("unknown.siege.hatch_slammed", "unknown.siege.heard", "unknown.siege.listening")));

        // The hatch stays shut.
        class_2338 hatch = ArchiveBuilder.hatch(o);
        assertEquals(class_1269.field_5814, game.useBlock(hatch));
        assertFalse(overworld.method_8320(hatch).method_11654(class_2533.field_11631));

        // Sneaking out of every circle, quietly (it types at the PC, pounds on the hatch), until it leaves at dawn.
        game.pressKey(SHIFT);
        int from = Recorder.of("sound").size(), spikes = from;
        class_243 goal = null;
        for (int t = 0; t < 2000 && ArchiveSiege.isRunning(); t++) {
            // Moving from forward each tick means a circle is seen only once, and a new goal is
            // picked only when none is active.
            List<class_243> circles = heard(from, WARNING);
            from = Recorder.of("sound").size();
            if (!circles.isEmpty() && goal == null) {
                goal = awayFrom(circles);
            }
            if (goal != null) {
                double dx = goal.field_1352 - me().method_23317(), dz = goal.field_1350 - me().method_23321();
                // 0.04 is 0.2 squared, so the player stops within 0.2 blocks of the goal.
                if (dx * dx + dz * dz < 0.04) {
                    game.releaseKey(W);
                    goal = null;
                } else {
                    // Converts the offset to a yaw; for example, a goal due +x (dx 1, dz 0) gives
                    // atan2(-1, 0), which is -90 degrees.
                    me().method_36456((float) Math.toDegrees(Math.atan2(-dx, dz)));
                    game.pressKey(W);
                }
            }
            run(1);
        }
        assertFalse(ArchiveSiege.isRunning());
        List<class_243> steps = heard(night, "minecraft:block.wood.step");
        // Every step at exactly one height above the archive origin shows it stayed on top of the
        // ceiling, and more than 20 distinct positions show it moved.
        assertTrue(steps.size() > 20 && steps.stream().allMatch(s -> s.field_1351 == o.method_10264() + 1.05), "it walked above the ceiling");
        assertTrue(steps.stream().distinct().count() > 20);
        assertTrue(heard(spikes, "minecraft:block.pointed_dripstone.land").size() >= 3, "spikes fell beside the player");
        // The hatch sound must come from its block centre, raised 1.05.
        assertTrue(heard(spikes, "minecraft:block.wooden_trapdoor.open").contains(class_243.method_24954(hatch).method_1031(0.5, 1.05, 0.5)), "it pounded on the hatch");
        assertTrue(shown.containsAll(List.of("unknown.siege.circle_first", "unknown.siege.curator_types", "unknown.siege.dawn")), shown.toString());
        // The siege ends with exactly one action sent, SIEGE_DONE, and no restart.
        assertEquals(List.of(new StationActionPayload(StationActionPayload.SIEGE_DONE)), ServerFixtures.sent(StationActionPayload.class));
        assertTrue(data.hasClue(1 << 21));
        assertTrue(overworld.method_8320(hatch).method_11654(class_2533.field_11631));
        // Day time modulo 24000 under 200 means the clock has just passed the start of the day.
        assertTrue(clock() < 200, "dawn");
    }

    @Test
    void caughtOrImpaledTheNightStartsAgain() {
        readTheDocuments();
        jumpUntil(SCREAM);
        // Waits up to 100 ticks for the listening text to be on the current frame before jumping
        // again.
        for (int t = 0; t < 100 && !game.frameText().contains("unknown.siege.listening"); t++) run(1);
        // it listens above: one more jump and it has you
        jumpUntil(GRAB);
        run(12);
        assertTrue(ArchiveSiege.overridesCamera());
        // The broken ceiling exists only in the client world; the server's ceiling must stay
        // whole.
        assertEquals(1, openCeiling(game.client.field_1687), "the ceiling broken ahead, on the client");
        assertEquals(0, openCeiling(overworld));
        // Pushing time 1000 ticks forward means the restart has to set the clock itself rather
        // than leave it running on.
        overworld.method_29199(overworld.method_8532() + 1000); // however late it got
        run(90);
        assertEquals(1, actions(StationActionPayload.SIEGE_RESTART));
        // Day time 18000 is midnight, and the clock must be within 100 ticks past it.
        assertTrue(clock() - 18000 < 100, "midnight again: " + clock());
        run(170);
        assertTrue(shown.contains("unknown.siege.night_again"));
        assertTrue(shown.contains("unknown.siege.midnight_again"));
        assertEquals(0, openCeiling(game.client.field_1687), "mended");

        // Standing still in a circle: the spike.
        int from = Recorder.of("sound").size();
        // Without moving, the player stays inside the circle until a second restart is sent, for
        // at most 600 ticks.
        for (int t = 0; t < 600 && actions(StationActionPayload.SIEGE_RESTART) < 2; t++) run(1);
        assertFalse(heard(from, WARNING).isEmpty());
        assertEquals(2, actions(StationActionPayload.SIEGE_RESTART));
        run(100);
        assertTrue(shown.contains("unknown.siege.dead"));
        assertTrue(ArchiveSiege.isRunning(), "the night starts over");
        // A restarted night gives no completion clue.
        assertFalse(data.hasClue(1 << 21));
    }
}
