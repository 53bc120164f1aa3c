/*
 * Runs the /unknown command tree through the game's command entry on a joined game, checking
 * return counts, the chat lines Recorder captured, and world and story changes. It covers the
 * permission gate, stalker spawns and clearing, the window peek, house and office rebuilds, case
 * one's spawn, vision and finish, and case two's reset and hunter verdict. unknowns lists each
 * UnknownEntity in the player's box grown by 64, and said checks an exact captured chat line.
 */
package net.valdania;

import static net.valdania.ServerFixtures.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.valdania.anomaly.AnomalyManager;
import net.valdania.block.entity.ComputerBlockEntity;
import net.valdania.entity.UnknownEntity;
import net.valdania.network.DossierPayload;
import net.valdania.network.VisionInfoPayload;
import net.valdania.world.StoryData;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import standin.Game;
import standin.Recorder;

/** S2 the /unknown commands, typed as a player would. */
class UnknownCommandsTest {
    Game game = joined();
    /**
     * Relies on field initialiser order: game, set on the line above, already exists here.
     */
    class_3218 world = game.overworld();

    @AfterEach
    void stop() { game.stop(); }

    private List<UnknownEntity> unknowns() {
        return world.method_18467(UnknownEntity.class, game.player.method_5829().method_1014(64));
    }

    private boolean said(String line) { return Recorder.chatLines().contains(line); }

    @Test
    void onlyPermissionLevelTwoMayRunIt() {
        game.player.permissionLevel = 0;
        // At level 0 the command returns 0 with the generic unknown-command chat line; level 2
        // returns 1 and the status line.
        assertEquals(0, game.runCommand("unknown status"));
        assertTrue(said("Unknown or incomplete command, see below for error"));
        game.player.permissionLevel = 2;
        assertEquals(1, game.runCommand("unknown status"));
        assertTrue(said("unknown.cmd.status"));
    }

    @Test
    void stalkerSpawnsAheadAtEachDistanceAndClears() {
        assertEquals(1, game.runCommand("unknown stalker spawn"));
        assertEquals(1, game.runCommand("unknown stalker spawn_at_distance"));
        assertEquals(1, game.runCommand("unknown stalker peek"));
        // Z coordinates in spawn order: spawn at 35.5, spawn_at_distance at 40.5, peek at 20.5,
        // each straight south of the player.
        assertEquals(List.of(35.5, 40.5, 20.5), unknowns().stream().map(UnknownEntity::method_23321).toList(), "straight ahead (south)");
        assertTrue(said("Entity spawned 35 blocks ahead"));
        // clear returns the number removed, 3, and reports the same count in chat.
        assertEquals(3, game.runCommand("unknown stalker clear"));
        assertTrue(unknowns().isEmpty());
        assertTrue(said("Entities removed: 3"));
    }

    @Test
    void windowPeekNeedsAWindowNearby() {
        // No window nearby: 0 and window_not_found.
        assertEquals(0, game.runCommand("unknown stalker window_peek"));
        assertTrue(said("unknown.cmd.window_not_found"));
        world.method_8501(new class_2338(6, 65, 6), class_2246.field_10033.method_9564());
        assertEquals(1, game.runCommand("unknown stalker window_peek"));
        // After a block is placed at 6, 65, 6, the entity stands at 6, 64, 5, one block lower and
        // one block north of it.
        assertTrue(said("Entity spawned at 6, 64, 5"), "just outside, below the window");
        assertEquals(new class_2338(6, 64, 5), unknowns().get(0).method_24515());
    }

    @Test
    void houseAndOfficeRebuildKeepTheStory() {
        // Before the story starts there is no house, so rebuild returns 0.
        assertEquals(0, game.runCommand("unknown house rebuild"));
        assertTrue(said("unknown.cmd.house_missing"));
        game.runCommand("unknown story start");
        StoryData story = StoryData.get(world);
        ComputerBlockEntity old = (ComputerBlockEntity) world.method_8321(officeComputer(game));
        // A case id set on the old computer must be found on the rebuilt one.
        old.setCaseId("case_002");
        game.player.method_5859(40.5, 64, 40.5);
        assertEquals(1, game.runCommand("unknown office rebuild"));
        ComputerBlockEntity office = (ComputerBlockEntity) world.method_8321(officeComputer(game));
        assertNotSame(old, office);
        assertEquals("case_002", office.getCaseId(), "the old computer's state moved");
        // The chat line puts the computer's position string directly before the state_moved key,
        // with no separator.
        assertTrue(said("Office rebuilt, computer at " + office.method_11016().method_23854() + "unknown.cmd.office_state_moved"));

        // A block at offset -5, +1, +5 from the door is cleared; rebuild refills it, and the
        // office's house origin then equals the door.
        class_2338 wall = story.getHouseDoor().method_10069(-5, 1, 5);
        world.method_8501(wall, class_2246.field_10124.method_9564()); // a hole in the west wall
        assertEquals(1, game.runCommand("unknown house rebuild"));
        assertFalse(world.method_8320(wall).method_26215(), "rebuilt");
        assertTrue(said("House rebuilt, doorway at " + story.getHouseDoor().method_23854()));
        assertEquals(story.getHouseDoor(), office.getHouseOrigin(), "the office points at the new doorway");
    }

    @Test
    void case001SpawnsAHouseEntersItsVisionAndReopensTheVerdict() {
        // No basement computer exists yet, so vision returns 0.
        assertEquals(0, game.runCommand("unknown case001 vision"));
        assertTrue(said("unknown.cmd.case001_no_pc"));
        assertEquals(1, game.runCommand("unknown case001 spawn"));
        // spawn sets the player's anomaly level to 25.
        assertEquals(25, AnomalyManager.get(world).getLevel(game.player.method_5667()));
        String pcLine = Recorder.chatLines().stream().filter(l -> l.contains("Basement computer: ")).findFirst().orElseThrow();
        // Takes the text after the 19 characters of "Basement computer: ", up to the first
        // newline, and splits x, y, z on comma-space.
        String[] xyz = pcLine.substring(pcLine.indexOf("Basement computer: ") + 19).split("\n")[0].split(", ");
        // Stands one block south of that computer's centre before entering the vision.
        game.player.method_5859(Integer.parseInt(xyz[0]) + 0.5, Integer.parseInt(xyz[1]), Integer.parseInt(xyz[2]) + 1.5);
        assertEquals(1, game.runCommand("unknown case001 vision"));
        game.tick(1);
        // The player ends at the VisionInfoPayload's base offset by 5, 1, 6.
        assertEquals(sent(VisionInfoPayload.class).get(0).base().method_10069(5, 1, 6), game.player.method_24515());

        assertEquals(1, game.runCommand("unknown case001 finish"));
        StoryData story = StoryData.get(world);
        // finish completes the dossier without celebrating.
        assertTrue(story.dossierComplete() && !story.isCelebrated());
    }

    @Test
    void case002ResetAndHunterVerdict() {
        StoryData story = StoryData.get(world);
        story.addClue(StoryData.CLUE2_ALL);
        story.closeCase2();
        assertEquals(1, game.runCommand("unknown case002 reset"));
        // reset clears both the case-two clues and the closed flag.
        assertFalse(story.hasClue(StoryData.CLUE2_ALL) || story.isCase2Closed());
        assertEquals(1, game.runCommand("unknown case002 hunter on"));
        assertTrue(story.isHunterSpared());
        // Since reset cleared CLUE2_ALL, the last dossier's clue word holds only
        // HUNTER_SPARED_FLAG, so exact equality holds.
        assertTrue(StartupTest.last(DossierPayload.class).clues() == StoryData.HUNTER_SPARED_FLAG);
        assertEquals(1, game.runCommand("unknown case002 hunter off"));
        assertFalse(story.isHunterSpared());
        assertTrue(said("unknown.cmd.hunter_banished"));
    }
}
