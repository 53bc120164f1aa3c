package net.valdania;

import static org.junit.jupiter.api.Assertions.*;

import net.valdania.world.StoryData;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Game;
import standin.Launcher;

/** Case four's night command adds the documents still missing, through the launcher's start. */
class SlipsTest {
    Game game;

    @BeforeEach
    void boot() { game = Launcher.boot(); }

    @AfterEach
    void stop() { game.stop(); }

    @Test
    void caseFourNightAddsTheDocumentsStillMissing() {
        assertEquals(1, game.runCommand("unknown story start"));
        assertEquals(1, game.runCommand("unknown case004 mail"));
        StoryData data = StoryData.get(game.overworld());
        data.addClue(1 << 18); // one document already read at a lectern
        assertEquals(1, game.runCommand("unknown case004 night"));
        assertTrue(data.hasClue(1835008 & ~(1 << 18)), "the other two documents");
        assertTrue(data.hasClue(2097152), "siege done");
    }
}
