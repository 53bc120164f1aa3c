/*
 * Plays the case four ending from the office computer's files tab through to the credits, then
 * checks that holding Space skips and that the case is closed exactly once. run ticks one frame at
 * a time and gathers every drawn line, and every render layer that got vertices, into two ordered
 * sets. That lets later assertions check anything that appeared at any point in the cinematic. The
 * before-each hook enlarges the window and starts the story, and the after-each hook restores the
 * smaller size before stopping.
 */
package net.valdania;

import static org.junit.jupiter.api.Assertions.*;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.class_2338;
import net.valdania.client.EndingCinematic;
import net.valdania.client.screen.ComputerScreen;
import net.valdania.network.StationActionPayload;
import net.valdania.world.StoryData;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Game;
import standin.Launcher;

/** C10, the ending: the case 4 close button starts it; the monitor lines, the tentacles, the crawler, the credits; Space held skips; StationActionPayload 5 once. */
class EndingTest {
    static final int SPACE = 32;
    Game game;
    StoryData data;
    /**
     * Insertion order is kept so failure messages list lines and layers in the order they were
     * first drawn.
     */
    final Set<String> shown = new LinkedHashSet<>(), layers = new LinkedHashSet<>();

    @BeforeEach
    void boot() {
        game = Launcher.boot();
        game.client.method_22683().resize(1920, 1080, 4); // GUI 480x270: the file box's button is on screen
        game.runCommand("unknown story start");
        data = StoryData.get(game.overworld());
    }

    @AfterEach
    void stop() {
        game.client.method_22683().resize(854, 480, 2);
        game.stop();
    }

    /** Ticks, keeping the lines and the render layers the frames drew. */
    private void run(int n) {
        for (int i = 0; i < n; i++) {
            game.tick(1);
            shown.addAll(game.frameText());
            // A layer only counts once it was given at least one vertex in a frame.
            game.client.field_1773.lastConsumers.drawn.forEach((layer, vertices) -> { if (vertices > 0) layers.add(layer); });
        }
    }

    /**
     * Counts the case four close actions sent so far, whatever else was sent alongside them.
     */
    private long closes() { return ServerFixtures.sent(StationActionPayload.class).stream().filter(p -> p.action() == StationActionPayload.CLOSE_CASE4).count(); }

    @Test
    void theCaseFourCloseButtonPlaysTheEndingThroughTheCredits() {
        game.runCommand("unknown case004 mail");
        // These two commands put the story at case 4's night before the computer is used.
        game.runCommand("unknown case004 night");
        class_2338 pc = ServerFixtures.officeComputer(game);
        game.player.method_5859(pc.method_10263() + 0.5, pc.method_10264(), pc.method_10260() + 1.5);
        game.tick(1);
        game.useBlock(pc);
        game.tick(1);
        assertInstanceOf(ComputerScreen.class, game.client.field_1755);
        game.tapKey(49); // the files tab
        game.tick(1);
        // Clicking the turn-in label closes the screen and starts the cinematic at once.
        TerminalTest.clickLabel(game, "unknown.terminal.turn_in", false);
        assertNull(game.client.field_1755);
        assertTrue(EndingCinematic.isRunning());

        run(60);
        // Within 1.5 blocks of the computer block's centre.
        assertTrue(game.client.field_1773.method_19418().method_19326().method_1022(net.minecraft.class_243.method_24953(pc)) < 1.5, "the camera at the monitor");
        // Single ticks up to 4000, stopping as soon as the credits line it waits for has been
        // drawn.
        for (int t = 0; t < 4000 && !shown.contains("quietfox"); t++) run(1);
        assertTrue(shown.containsAll(List.of("unknown.ending.system.1", "unknown.ending.system.4", "unknown.ending.voice.1",
                "unknown.ending.system.1.swapped", "UNKNOWN:", "unknown.ending.voice.2")), "the monitor: " + shown);
        assertTrue(layers.contains("entity_cutout_no_cull(unknown:textures/misc/white.png)"), "the tentacles");
        assertTrue(layers.containsAll(List.of("entity_cutout_no_cull(unknown:dynamic/crawler)", "eyes(unknown:dynamic/crawler_glow)")), "the crawler: " + layers);
        assertTrue(shown.containsAll(List.of("unknown.ending.closed", "unknown.ending.end.2", "unknown.ending.info.3", "unknown.credits.idea")));
        assertFalse(EndingCinematic.overridesCamera(), "the camera is back after the blackout");
        // Left alone, the cinematic reaches the credits without sending a close.
        assertEquals(0, closes());

        // Space let go too soon doesn't skip; held, it does, and the case closes once.
        game.pressKey(SPACE);
        run(20);
        game.releaseKey(SPACE);
        run(1);
        game.pressKey(SPACE);
        run(20);
        assertTrue(shown.contains("unknown.credits.skipping"));
        // After 20 held ticks the skip label shows, but nothing has been sent yet.
        assertEquals(0, closes());
        run(12);
        game.releaseKey(SPACE);
        run(1);
        // The close goes out once Space has been held 32 ticks in a row and let go.
        assertEquals(1, closes());
        // Sixty more ticks end the cinematic without a second close, and the server records case 4
        // as closed.
        run(60);
        assertFalse(EndingCinematic.isRunning());
        assertEquals(1, closes());
        assertTrue(data.isCase4Closed());
    }
}
