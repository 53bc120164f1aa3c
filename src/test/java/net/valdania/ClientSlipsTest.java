/*
 * Checks three client states that must hold across edge cases in a game started by the launcher:
 * the hunter's light level in an unlit cave, the HUD coming back after a disconnect mid-scene, and
 * the siege's opening line on a restarted night. Each test boots one game and ticks once. The
 * light test builds the cave and spawns the hunter, then reads the packed light from the body
 * buffer of the last frame. The siege test uses every lectern, stands still in the archive and
 * watches the frame text for up to 1600 ticks, counting each time a line appears rather than each
 * frame it shows.
 */
package net.valdania;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import net.minecraft.class_1921;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_4597;
import net.minecraft.class_765;
import net.valdania.client.ArchiveSiege;
import net.valdania.client.TurnScreamer;
import net.valdania.client.renderer.HunterSkin;
import net.valdania.entity.UnknownEntity;
import net.valdania.world.ArchiveBuilder;
import net.valdania.world.StoryData;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Game;
import standin.Launcher;

/** The hunter's light in a dark cave, the HUD after a disconnect and a restarted siege night, each through the launcher's start. */
class ClientSlipsTest {
    Game game;

    @BeforeEach
    void boot() {
        game = Launcher.boot();
        game.tick(1);
    }

    @AfterEach
    void stop() { game.stop(); }

    @Test
    void theHunterKeepsTheTorchLightOfADarkCave() {
        class_3218 world = game.overworld();
        // A pocket dug in the stone, far below the player, with a torch in the corner.
        for (class_2338 p : class_2338.method_10097(new class_2338(20, 40, 20), new class_2338(22, 42, 22)))
            world.method_8501(p, class_2246.field_10124.method_9564());
        world.method_8501(new class_2338(22, 40, 22), class_2246.field_10336.method_9564());
        UnknownEntity hunter = UnknownMod.UNKNOWN_ENTITY.method_5883(world);
        hunter.method_5814(20.5, 40, 20.5);
        world.method_8649(hunter);
        game.tick(1);
        // His eyes are in block (20, 42, 20): the torch's 14, six steps away, gives 8; no sky. Each part keeps a floor of 4.
        class_4597.Buffer body = (class_4597.Buffer) game.client.field_1773.lastConsumers.getBuffer(class_1921.method_23578(HunterSkin.BODY));
        // The buffer for the body texture's layer holds the packed light the renderer used for the
        // hunter's body.
        assertEquals(class_765.method_23687(8, 4), body.light);
    }

    @Test
    void aDisconnectDuringTheTurnScreamerGivesTheHudBack() {
        class_2338 pc = ServerFixtures.startStoryAtBasement(game);
        game.tick(1);
        game.useBlock(pc);
        game.tick(1);
        // Key 51 is the digit 3, the camera tab, which leads through the lunge into the screamer.
        game.tapKey(51); // the terminal's live camera
        for (int i = 0; i < 200 && !TurnScreamer.isRunning(); i++) game.tick(1);
        assertTrue(TurnScreamer.isRunning());
        assertTrue(game.client.field_1690.field_1842, "the scene hides the HUD");
        // A new launcher boot after the stop must not carry the hidden-HUD flag over.
        game.stop();
        game = Launcher.boot();
        assertFalse(game.client.field_1690.field_1842, "the next world has its HUD");
    }

    @Test
    void aRestartedSiegeNightSkipsItsOpeningLines() {
        assertEquals(1, game.runCommand("unknown story start"));
        assertEquals(1, game.runCommand("unknown case004 mail"));
        StoryData data = StoryData.get(game.overworld());
        class_2338 o = data.getArchive();
        // Reads every lectern in the archive, which starts the siege night.
        for (class_2338 lectern : class_2338.method_10097(o.method_10069(0, -7, 0), o.method_10069(12, -1, 12)))
            if (game.overworld().method_8320(lectern).method_27852(class_2246.field_16330)) {
                game.player.method_5814(lectern.method_10263() + 0.5, lectern.method_10264(), lectern.method_10260() + 1.5);
                game.tick(1);
                game.useBlock(lectern.method_10062());
                game.tick(1);
            }
        // Closes the last document's screen so the frame shows the siege text.
        game.client.method_1507(null);
        game.player.method_5814(o.method_10263() + 3.5, o.method_10264() + ArchiveBuilder.STAND, o.method_10260() + 5.5);
        // Standing still, the player is struck, and the night starts again.
        int heard = 0, again = 0;
        boolean showing = false;
        for (int i = 0, end = 1600; i < end; i++) {
            game.tick(1);
            List<String> text = game.frameText();
            boolean now = text.contains("unknown.siege.it_hears");
            // Counts only a rising edge, so a line that stays on screen over many ticks counts
            // once.
            if (now && !showing) heard++;
            showing = now;
            // When the restart line first appears, the loop is cut to end 150 ticks after it,
            // leaving time for a repeated opening line to show.
            if (again == 0 && text.contains("unknown.siege.midnight_again")) end = (again = i) + 150;
        }
        assertTrue(ArchiveSiege.isRunning());
        assertTrue(again > 0, "the night restarted");
        assertEquals(1, heard, "the opening line shows on the first night only");
    }
}
