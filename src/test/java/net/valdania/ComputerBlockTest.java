/*
 * Drives a booted game through the computer block's life and the shaft guard, checking results
 * through block states, story data and recorded sounds. Each test gets a game from the field
 * initializer, and the after-each hook stops whatever game the field holds. The carry test stops
 * its first game midway and boots a second one, so the item it picked up has to live in a local
 * variable across the two games.
 */
package net.valdania;

import static net.valdania.ServerFixtures.*;
import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_3218;
import net.valdania.block.ComputerBlock;
import net.valdania.block.entity.ComputerBlockEntity;
import net.valdania.network.AcceptHousePayload;
import net.valdania.world.StoryData;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import standin.Game;
import standin.Launcher;
import standin.Recorder;

/** S5 the computer block (placed, used, broken, carried with its state) and S13 the tunnel guard. */
class ComputerBlockTest {
    Game game = Launcher.boot();

    @AfterEach
    void stop() { game.stop(); }

    @Test
    void placedComputerFacesThePlayerAndPlaysItsSoundsWhenUsed() {
        // The command puts a computer in hand. Using the top of the block at y 63 places it at y
        // 64, the position checked next.
        game.runCommand("unknown give_computer");
        game.player.method_36456(90); // looking west
        useOnTop(game, new class_2338(-3, 63, 0));
        class_2338 pos = new class_2338(-3, 64, 0);
        // With the player looking west when it is placed, the block takes the opposite facing and
        // so looks back at the player.
        assertEquals(class_2350.field_11034, game.overworld().method_8320(pos).method_11654(ComputerBlock.FACING), "faces back east");
        // Sounds are counted as a difference from this total, so any sound from placing is left
        // out.
        int sounds = Recorder.of("sound").size();
        useOnTop(game, pos);
        assertEquals(2, Recorder.of("sound").size() - sounds, "power-on sound and its second layer");
    }

    @Test
    void officeComputerCarriesItsStateThroughBreakingAndPlacingInAnotherWorld() {
        game.runCommand("unknown story start");
        class_2338 office = officeComputer(game);
        game.send(new AcceptHousePayload(office));
        game.tick(1);
        // The clue is banked in this world's story data before the break, and the second world is
        // expected to get it back from the carried item.
        StoryData.get(game.overworld()).addClue(StoryData.CLUE_HAIR);
        game.player.method_5859(office.method_10263() + 0.5, office.method_10264(), office.method_10260() + 1.5);
        // With a bare hand the break is refused. With the item put into slot 0 on the next line,
        // it succeeds.
        assertFalse(game.player.field_13974.breakBlock(office), "not by hand");
        game.player.method_31548().method_5447(0, new class_1799(class_1802.field_8403));
        assertTrue(game.player.field_13974.breakBlock(office));
        game.player.method_5859(office.method_10263() + 0.5, office.method_10264(), office.method_10260() + 0.5);
        game.tick(15); // walks onto the dropped computer and picks it up
        // The pick-up is read from slot 1 because slot 0 already holds the tool.
        class_1799 carried = game.player.method_31548().method_5438(1);
        assertTrue(carried.method_31574(UnknownMod.COMPUTER_ITEM));
        game.stop();

        // The new game has no story started, so any office state it shows after placing must come
        // from the carried item.
        game = Launcher.boot();
        class_3218 world = game.overworld();
        game.player.method_31548().method_5447(0, carried);
        useOnTop(game, new class_2338(2, 63, 2));
        class_2338 placed = new class_2338(2, 64, 2);
        ComputerBlockEntity pc = (ComputerBlockEntity) world.method_8321(placed);
        assertTrue(pc.isFieldOffice() && pc.isQuestAccepted(), "its saved state loaded back");
        StoryData story = StoryData.get(world);
        // Placing the carried computer makes its new position the office door in the new world's
        // story.
        assertEquals(placed, story.getOfficeDoor());
        assertTrue(story.isHouseAccepted());
        assertTrue(story.hasClue(StoryData.CLUE_HAIR), "carried clue imported");
    }

    @Test
    void tunnelGuardKeepsSurvivalPlayersOffTheShaft() {
        game.runCommand("unknown story start");
        class_2338 hatch = StoryData.get(game.overworld()).getNextLead();
        game.player.method_31548().method_5447(0, new class_1799(class_1802.field_8403));
        // The wall block is 3 along x and 4 down from the hatch. It must be solid before the break
        // is tried.
        class_2338 shaftWall = hatch.method_10069(3, -4, 0);
        assertFalse(game.overworld().method_8320(shaftWall).method_26215());
        assertFalse(game.player.field_13974.breakBlock(shaftWall), "protected");
        assertTrue(game.player.field_13974.breakBlock(hatch.method_10069(9, -4, 0)), "outside the shaft");
        // Creative mode gets past the guard, and the block is then air.
        game.player.gameMode = "creative";
        assertTrue(game.player.field_13974.breakBlock(shaftWall));
        assertTrue(game.overworld().method_8320(shaftWall).method_26215());
    }
}
