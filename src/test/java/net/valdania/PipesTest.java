/*
 * Checks the server side of the pipes: the hatch seal, the fall into the generated maze, the
 * answers to pipe actions, and the pipes commands. act sends one PipeActionPayload as the client
 * would and runs the delivery ticks, so each assertion after it sees the server's response.
 * Expected positions and blocks are derived from the pipes world's seed through PipeMirror,
 * PipeMazeFeature and PipeLost, so they follow whatever seed the world has. StoryData tracks the
 * pending escape, the clues and the closing of case two across these steps.
 */
package net.valdania;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.class_1451;
import net.minecraft.class_2246;
import net.minecraft.class_238;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.valdania.network.MarkBanishedPayload;
import net.valdania.network.PipeActionPayload;
import net.valdania.network.PipesInfoPayload;
import net.valdania.world.StoryData;
import net.valdania.world.pipes.PipeLost;
import net.valdania.world.pipes.PipeMazeFeature;
import net.valdania.world.pipes.PipeMirror;
import net.valdania.world.pipes.PipeWorld;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Game;
import standin.Launcher;

/** S10: the hatch seal, the fall into the generated pipes, the pipe actions and the pipes commands. */
class PipesTest {
    Game game;
    StoryData data;

    @BeforeEach
    void boot() {
        game = Launcher.boot();
        game.runCommand("unknown story start");
        data = StoryData.get(game.overworld());
    }

    @AfterEach
    void stop() { game.stop(); }

    /**
     * The pipes level as held by the server, used for block checks and for its seed.
     */
    private class_3218 pipes() { return game.server.method_3847(PipeWorld.PIPES); }

    private void act(int action) {
        game.send(new PipeActionPayload(action));
        // Without these ticks the server would not yet have handled the action the next assertion
        // checks.
        Moves.deliver(game);
    }

    @Test
    void theCelebratedHatchOpensAndTheShaftDropsIntoTheGeneratedMaze() {
        // Right after the story start, the next lead is the hatch.
        class_2338 hatch = data.getNextLead();
        game.tick(20);
        // Dropping onto the block above the sealed hatch for 40 ticks leaves the player level at
        // hatch y + 1.
        Moves.drop(game, hatch.method_10069(0, 1, 0), false, 40);
        assertEquals(hatch.method_10264() + 1, game.player.method_23318(), "the seal holds the player up");
        // A MarkBanishedPayload with false, followed by 22 ticks, leaves the hatch block empty.
        game.send(new MarkBanishedPayload(false));
        game.tick(22);
        assertTrue(game.overworld().method_8320(hatch).method_26215(), "unsealed once celebrated");

        // Dropped onto the open hatch, the player falls for up to 300 ticks, stopping early once
        // the world changes.
        Moves.drop(game, hatch, false, 300);
        class_3218 pipes = pipes();
        assertSame(pipes, game.player.method_51469());
        // The landing spot is exactly (0.5, FLOORS[0], 0.5), over a solid maze floor.
        assertEquals(new class_243(0.5, PipeMazeFeature.FLOORS[0], 0.5), game.player.method_19538());
        assertFalse(pipes.method_8320(game.player.method_24515().method_10074()).method_26215(), "a maze floor to land on");
        long seed = pipes.method_8412();
        class_2338 room = PipeMirror.roomCenter(seed);
        assertTrue(pipes.method_8320(room.method_10069(0, 0, -6)).method_27852(class_2246.field_10499), "the mirror pane");
        // The copy of the pane lies PipeMirror.SHIFT further in -z than the pane at -6.
        assertTrue(pipes.method_8320(room.method_10069(0, 0, -6 - PipeMirror.SHIFT)).method_27852(class_2246.field_27115), "its copy");
        // Exactly one cat within 6 blocks of the room centre.
        assertEquals(1, pipes.method_8390(class_1451.class, new class_238(room).method_1014(6), c -> true).size(), "the cat");
        int claws = 0;
        // Scans cells -3 to 3 in both directions on floor 0. For each cell with an eastward link,
        // it asks where the claw marks would be and counts the places where they were actually
        // placed.
        for (int cx = -3; cx <= 3; cx++)
            for (int cz = -3; cz <= 3; cz++) {
                int[] east = PipeMazeFeature.linkEast(seed, 0, cx, cz) ? PipeMazeFeature.clawMarks(seed, 0, cx, cz, true) : null;
                if (east != null && pipes.method_8320(new class_2338(east[0], east[1], east[2])).method_27852(UnknownMod.CLAW_MARKS)) claws++;
            }
        assertTrue(claws > 0, "claw marks along the pipes");

        act(PipeActionPayload.HELLO);
        // HELLO is answered with the room, the seed and INFO mode.
        assertEquals(new PipesInfoPayload(room, seed, PipesInfoPayload.INFO), StartupTest.last(PipesInfoPayload.class));
    }

    @Test
    void escapeActionsFollowThePendingEscape() {
        assertEquals(1, game.runCommand("unknown pipes"));
        long seed = pipes().method_8412();
        class_243 stand = PipeMirror.standSpot(PipeMirror.roomCenter(seed));
        act(PipeActionPayload.LOST_ARRIVE);
        assertEquals(PipeLost.arrival(seed).end(), game.player.method_19538(), "lost arrival");
        // With no escape pending, RETRY_CHOICE leaves the player at the lost arrival end.
        act(PipeActionPayload.RETRY_CHOICE);
        assertEquals(PipeLost.arrival(seed).end(), game.player.method_19538(), "no retry without an escape");

        act(PipeActionPayload.ENTER_ESCAPE);
        assertTrue(data.isEscapePending());
        assertEquals(new class_243(2.5, 4, 0.5), game.player.method_19538(), "the corridor's dark end");
        assertTrue(pipes().method_8320(new class_2338(2, 4, 0)).method_26215() && !pipes().method_8320(new class_2338(2, 3, 0)).method_26215(), "corridor built");
        // While the escape is pending, LOST_ARRIVE does not move the player.
        act(PipeActionPayload.LOST_ARRIVE);
        assertEquals(new class_243(2.5, 4, 0.5), game.player.method_19538(), "no lost arrival during the escape");
        // HELLO with an escape pending answers RESUME_CHOICE and puts the player at stand.
        act(PipeActionPayload.HELLO);
        assertEquals(PipesInfoPayload.RESUME_CHOICE, StartupTest.last(PipesInfoPayload.class).mode());
        assertEquals(stand, game.player.method_19538(), "hello puts a pending escape back at the mirror");
        // The player re-enters the pipes first; RETRY_CHOICE with the escape still pending then
        // moves the player to stand.
        game.runCommand("unknown pipes");
        act(PipeActionPayload.RETRY_CHOICE);
        assertEquals(stand, game.player.method_19538(), "retry while pending");

        // ESCAPE_DONE clears the pending flag and leaves the player at stand.
        act(PipeActionPayload.ESCAPE_DONE);
        assertFalse(data.isEscapePending());
        assertEquals(stand, game.player.method_19538(), "back at the mirror");
    }

    @Test
    void theSurfaceGivesTheLastClueAndCaseTwoClosesOnlyWhenComplete() {
        game.runCommand("unknown pipes");
        act(PipeActionPayload.EXIT_SURFACE);
        class_2338 lead = data.getNextLead();
        assertSame(game.overworld(), game.player.method_51469());
        // The surface spot is the lead offset by (0.5, 0, 2.5).
        assertEquals(new class_243(lead.method_10263() + 0.5, lead.method_10264(), lead.method_10260() + 2.5), game.player.method_19538());
        assertTrue(data.hasClue(32));
        act(PipeActionPayload.CLOSE_CASE2);
        // CLOSE_CASE2 needs clues 8 and 16 as well as 32; with only 32 present, case two stays
        // open.
        assertFalse(data.isCase2Closed(), "claws and crawler still missing");
        data.addClue(8);
        data.addClue(16);
        act(PipeActionPayload.CLOSE_CASE2);
        assertTrue(data.isCase2Closed());
        assertTrue(Moves.notices().contains("unknown.story.case2.closed_line"));
    }

    @Test
    void pipesCommandsPlaceThePlayer() {
        assertEquals(1, game.runCommand("unknown pipes room"));
        long seed = pipes().method_8412();
        int[] node = PipeMazeFeature.roomNode(seed);
        // The room spot is the node cell times 12 plus 0.5 in x and times 12 minus 2.5 in z. For
        // node (1, 2) that gives (12.5, FLOORS[0], 21.5).
        assertEquals(new class_243(node[0] * 12 + 0.5, PipeMazeFeature.FLOORS[0], node[1] * 12 - 2.5), game.player.method_19538());
        class_2338 room = PipeMirror.roomCenter(seed);
        assertEquals(1, game.runCommand("unknown pipes mirror"));
        // The mirror spot is the room's centre x at room height, 4.5 past the mirror plane in z.
        assertEquals(new class_243(PipeMirror.centerX(room), room.method_10264(), PipeMirror.planeZ(room) + 4.5), game.player.method_19538());
        assertEquals(1, game.runCommand("unknown pipes escape"));
        assertTrue(data.isEscapePending());
        // The escape command sets the escape pending and sends START_CHASE as the info mode.
        assertEquals(PipesInfoPayload.START_CHASE, StartupTest.last(PipesInfoPayload.class).mode());
    }
}
