/*
 * Plays the basement terminal and vision corridor scenes by sending the client's payloads straight
 * to the server, ticking once, then checking door blocks, the player's position and the
 * UnknownEntity instances nearby. Each test boots its own game and stops it afterwards.
 * startStoryAtBasement places the story at the basement and returns the terminal's position, which
 * every payload targets. The doorway haunt and the PC scare both count on the camera being marked
 * broken first, so the tests send BreakCameraPayload before looking for their later effects.
 */
package net.valdania;

import static net.valdania.ServerFixtures.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import net.minecraft.class_2323;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.valdania.block.entity.ComputerBlockEntity;
import net.valdania.entity.UnknownEntity;
import net.valdania.network.BreakCameraPayload;
import net.valdania.network.EndHauntPayload;
import net.valdania.network.HauntCameraPayload;
import net.valdania.network.LungeCameraPayload;
import net.valdania.network.RequestScarePayload;
import net.valdania.network.ScareFlashPayload;
import net.valdania.network.VisionActionPayload;
import net.valdania.network.VisionInfoPayload;
import net.valdania.world.StoryData;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Game;
import standin.Launcher;
import standin.Recorder;

/** S7 the basement terminal and S8 the vision corridor, driven by the client's payloads. */
class BasementTest {
    Game game;
    class_3218 world;
    class_2338 pc;

    @BeforeEach
    void boot() {
        game = Launcher.boot();
        world = game.overworld();
        // The returned terminal position is the target of every payload and the point that
        // positions are measured from after an exit.
        pc = startStoryAtBasement(game);
    }

    @AfterEach
    void stop() { game.stop(); }

    private List<UnknownEntity> unknowns() {
        // Only entities inside the player's box, grown by 40 blocks on each side, count, so a
        // haunt placed farther off would read as gone.
        return world.method_18467(UnknownEntity.class, game.player.method_5829().method_1014(40));
    }

    @Test
    void doorwayHauntLocksLungesBreaksTheCameraAndEnds() {
        class_2338 doorway = StoryData.get(world).getHouseDoor();
        game.send(new HauntCameraPayload(pc));
        game.tick(1);
        assertTrue(world.method_8320(doorway).method_11654(class_2323.field_10945), "front door opened");
        // A teleport to the origin stands in for walking away; one tick later the lock has put the
        // player back on the step.
        game.player.method_5859(0, 64, 0); // the player tries to walk off
        game.tick(1);
        // The step is 6.2 blocks past the door on z: a door at z 10 holds the player at z 16.2.
        assertEquals(doorway.method_10260() + 6.2, game.player.method_23321(), 1e-6, "held on the front step");
        UnknownEntity haunt = unknowns().get(0);
        assertTrue(haunt.isDoorwayHaunt());

        game.send(new LungeCameraPayload());
        game.tick(1);
        // The lunge puts the haunt 1.05 blocks short of the player on z: player at 16.2 gives
        // haunt at 15.15.
        assertEquals(game.player.method_23321() - 1.05, haunt.method_23321(), 1e-6, "pinned right in front");

        game.send(new BreakCameraPayload(pc));
        game.tick(1);
        assertTrue(((ComputerBlockEntity) world.method_8321(pc)).isSignalBroken());
        // Breaking the camera does more than flag the block entity: it also starts the briefing
        // and records the contact clue.
        assertTrue(StoryData.get(world).isBriefing() && StoryData.get(world).hasClue(StoryData.CLUE_CONTACT));

        game.send(new EndHauntPayload());
        game.tick(1);
        assertTrue(unknowns().isEmpty(), "haunt gone");
        // Ending the haunt returns the player to 1.15 blocks past the terminal on z.
        assertEquals(pc.method_10260() + 1.15, game.player.method_23321(), 1e-6, "back at the terminal");
    }

    @Test
    void pcScareWaitsForTheBrokenSignalAndPlaysOnce() {
        game.send(new RequestScarePayload(pc));
        game.tick(1);
        // A request made while the signal is whole sends no flash, so the later check of exactly
        // one flash proves the first request left nothing behind.
        assertTrue(sent(ScareFlashPayload.class).isEmpty(), "refused while the signal is whole");
        game.send(new BreakCameraPayload(pc));
        game.send(new RequestScarePayload(pc));
        game.tick(1);
        assertEquals(1, sent(ScareFlashPayload.class).size());
        assertTrue(unknowns().get(0).isDoorwayHaunt(), "the Unknown in the opened doorway");
        // Saved and loaded again, the scare still erases itself.
        UnknownEntity reloaded = UnknownMod.UNKNOWN_ENTITY.method_5883(world);
        reloaded.method_5651(unknowns().get(0).method_5647(new net.minecraft.class_2487()));
        unknowns().get(0).method_31472();
        world.method_8649(reloaded);
        game.tick(40);
        assertTrue(unknowns().isEmpty(), "the reloaded scare is gone");
        // After the scare has played, a further request from the terminal sends nothing, so the
        // count stays at one.
        game.send(new RequestScarePayload(pc));
        game.tick(1);
        assertEquals(1, sent(ScareFlashPayload.class).size(), "played once");
        // The command skips the played-once rule and returns 1 when it sends a flash.
        assertEquals(1, game.runCommand("unknown scare pc"), "the command forces it");
        assertEquals(2, sent(ScareFlashPayload.class).size());
        // Away from the terminal the command finds no PC, returns 0 and reports that key in chat.
        game.player.method_5859(0.5, 64, 0.5);
        assertEquals(0, game.runCommand("unknown scare pc"));
        assertTrue(Recorder.chatLines().contains("unknown.cmd.scare_no_pc"));
    }

    @Test
    void visionCorridorEntersRetriesOnTheFloorAndExits() {
        // Action 0 enters the corridor; the server answers with a VisionInfoPayload giving the
        // corridor's base.
        game.send(new VisionActionPayload(0, pc));
        game.tick(1);
        class_2338 base = sent(VisionInfoPayload.class).get(0).base();
        // Entry lands the player at base plus (5, 1, 6).
        assertEquals(base.method_10069(5, 1, 6), game.player.method_24515(), "one block into the corridor");
        class_2338 farther = base.method_10069(4, 1, 60);
        game.send(new VisionActionPayload(1, farther));
        game.tick(1);
        assertEquals(farther, game.player.method_24515(), "retry at the reported spot");
        // One is a block above the floor and one is off to the side; both retries leave the player
        // at the last accepted spot.
        game.send(new VisionActionPayload(1, base.method_10069(4, 2, 30)));
        game.send(new VisionActionPayload(1, base.method_10069(2, 1, 30)));
        game.tick(1);
        assertEquals(farther, game.player.method_24515(), "retries off the corridor floor are ignored");
        // The exit action ignores the position, so the origin is passed.
        game.send(new VisionActionPayload(2, class_2338.field_10980));
        game.tick(1);
        assertEquals(pc.method_10260() + 1.15, game.player.method_23321(), 1e-6, "back at the terminal");
        assertTrue(game.player.method_5752().isEmpty(), "vision tags cleared");
    }
}
