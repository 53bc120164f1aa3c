/*
 * Runs the basement camera chain from the client's side: the player uses the terminal, opens its
 * camera tab by key, and the client scenes (live feed, lunge, turn screamer, Hunter Vision) run on
 * their own as ticks pass. The tests check both the payloads the client sent and what the server
 * did with them, such as the pinned haunt and the broken signal. tickUntil waits on a scene state
 * with a tick budget, so a test that takes longer than its budget fails. openCamera and intoVision
 * chain these waits and take the game and terminal as parameters rather than reading the fields.
 */
package net.valdania;

import static net.valdania.ServerFixtures.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.function.BooleanSupplier;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_332;
import net.valdania.block.entity.ComputerBlockEntity;
import net.valdania.client.CameraLunge;
import net.valdania.client.HunterVision;
import net.valdania.client.LiveCameraSession;
import net.valdania.client.ScareFlash;
import net.valdania.client.TurnScreamer;
import net.valdania.client.screen.ComputerScreen;
import net.valdania.entity.UnknownEntity;
import net.valdania.network.BreakCameraPayload;
import net.valdania.network.EndHauntPayload;
import net.valdania.network.LungeCameraPayload;
import net.valdania.network.RequestScarePayload;
import net.valdania.network.ScareFlashPayload;
import net.valdania.network.VisionActionPayload;
import net.valdania.world.StoryData;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Game;

/** C7: the basement terminal's camera tab, the lunge, the turn screamer into Hunter Vision; the PC scare. */
class CameraChainTest {
    /**
     * GLFW key codes for the digit keys 1 and 3 and for left shift, used here as the sneak key.
     */
    static final int KEY_1 = 49, KEY_3 = 51, KEY_SNEAK = 340;
    Game game;
    class_3218 world;
    class_2338 pc;

    @BeforeEach
    void boot() {
        game = joined();
        world = game.overworld();
        pc = startStoryAtBasement(game);
        // One tick after setup lets the joined client settle before a test starts using blocks.
        game.tick(1);
    }

    @AfterEach
    void stop() { game.stop(); }

    /** Ticks until `done` holds (at most `max` ticks). */
    static void tickUntil(Game game, BooleanSupplier done, int max) {
        // done is checked before each tick, so a condition that already holds costs no ticks.
        for (int i = 0; i < max && !done.getAsBoolean(); i++) game.tick(1);
        assertTrue(done.getAsBoolean(), "not reached in " + max + " ticks");
    }

    /** The player uses the basement terminal and opens its camera tab: the live hallway feed. */
    static void openCamera(Game game, class_2338 pc) {
        game.useBlock(pc);
        assertInstanceOf(ComputerScreen.class, game.client.field_1755);
        // Tab 3 is the camera; opening it replaces the terminal screen with the live feed.
        game.tapKey(KEY_3);
    }

    /** From the basement terminal at `pc` (player beside it) through the camera scare into Hunter Vision. */
    static void intoVision(Game game, class_2338 pc) {
        openCamera(game, pc);
        // The screamer must start before vision is waited on; budgets of 120 and then 300 ticks.
        tickUntil(game, TurnScreamer::isRunning, 120);
        tickUntil(game, HunterVision::isActive, 300);
    }

    private UnknownEntity haunt() {
        // Returns the first UnknownEntity within 40 blocks that is a doorway haunt, skipping any
        // others, or null when there is none.
        for (UnknownEntity u : world.method_18467(UnknownEntity.class, game.player.method_5829().method_1014(40)))
            if (u.isDoorwayHaunt()) return u;
        return null;
    }

    @Test
    void cameraTabLiveFeedLungeBreakScreamerThenVision() {
        openCamera(game, pc);
        assertTrue(LiveCameraSession.isActive());
        assertNull(game.client.field_1755, "the feed replaces the terminal");
        game.tick(2);
        class_2338 door = StoryData.get(world).getHouseDoor();
        // The feed puts the client's player on the front step, 6.2 blocks past the door on z.
        assertEquals(door.method_10260() + 6.2, game.client.field_1724.method_23321(), 1e-6, "on the front step");
        UnknownEntity haunt = haunt();
        assertNotNull(haunt, "the haunt stands in the doorway");

        tickUntil(game, CameraLunge::isRunning, 60);
        game.tick(2);
        // After the lunge starts, two ticks are enough for exactly one lunge payload and the break
        // payload that follows it to reach the server.
        assertEquals(1, sent(LungeCameraPayload.class).size());
        assertEquals(game.player.method_23321() - 1.05, haunt.method_23321(), 1e-6, "the server pins him at the lens");
        assertEquals(pc, sent(BreakCameraPayload.class).get(0).computerPos());
        assertTrue(((ComputerBlockEntity) world.method_8321(pc)).isSignalBroken(), "camera marked broken");

        tickUntil(game, TurnScreamer::isRunning, 40);
        game.tick(1);
        // The HUD is hidden during the screamer, yet the last frame holds at least 20 fills from
        // the vignette drawn over it.
        assertTrue(game.client.field_1690.field_1842 && class_332.lastFrame().fills().size() >= 20, "the scare's vignette draws over the hidden HUD");
        assertFalse(LiveCameraSession.isActive());
        assertEquals(1, sent(EndHauntPayload.class).size());
        game.tick(2);
        // Leaving the feed sends one EndHauntPayload, and two ticks later the server has removed
        // the haunt.
        assertNull(haunt(), "the haunt is gone once the feed is left");
        tickUntil(game, HunterVision::isActive, 300);
        VisionActionPayload enter = sent(VisionActionPayload.class).get(0);
        assertEquals(VisionActionPayload.ENTER, enter.action());
        assertEquals(pc, enter.pos());
        // The first vision action is ENTER at the terminal, and it leaves the player below y 0.
        assertTrue(game.player.method_23318() < 0, "taken into the corridor under the house");
    }

    @Test
    void exitKeyLeavesTheFeedOnlyBeforeTheScare() {
        openCamera(game, pc);
        game.tick(10);
        // Holding sneak for one tick and releasing it leaves the feed before the scare; the player
        // returns to 1.15 past the terminal on z with no haunt and the signal whole.
        game.pressKey(KEY_SNEAK);
        game.tick(1);
        game.releaseKey(KEY_SNEAK);
        game.tick(1);
        assertFalse(LiveCameraSession.isActive());
        assertInstanceOf(ComputerScreen.class, game.client.field_1755, "back at the terminal's screen");
        assertEquals(pc.method_10260() + 1.15, game.player.method_23321(), 1e-6);
        assertNull(haunt());
        assertFalse(((ComputerBlockEntity) world.method_8321(pc)).isSignalBroken());

        game.tapKey(KEY_3);
        tickUntil(game, CameraLunge::isRunning, 60);
        // Once the lunge is running, the same sneak press no longer leaves the feed.
        game.pressKey(KEY_SNEAK);
        game.tick(2);
        game.releaseKey(KEY_SNEAK);
        assertTrue(LiveCameraSession.isActive(), "the scare locks the way out");
        tickUntil(game, TurnScreamer::isRunning, 40); // the scare runs on and ends the feed itself
    }

    @Test
    void deadFeedBringsThePcScareOnce() {
        // Marks the signal broken without the lunge, so opening the camera shows the dead feed.
        game.send(new BreakCameraPayload(pc)); // what the lunge sends
        game.tick(2);
        openCamera(game, pc);
        assertFalse(LiveCameraSession.isActive(), "a broken camera shows the dead feed");
        game.tick(3);
        assertTrue(game.frameText().contains("unknown.terminal.camera.title.dead"));
        // The dead feed sends a scare request on its own within three ticks, and the server
        // answers with one flash.
        assertEquals(1, sent(RequestScarePayload.class).size());
        assertEquals(1, sent(ScareFlashPayload.class).size());
        assertTrue(ScareFlash.isFaceUp(), "the flash plays");
        assertNotNull(haunt(), "the Unknown in the basement doorway");

        // Switching to tab 1 and back to the camera sends no second request.
        game.tapKey(KEY_1);
        game.tapKey(KEY_3);
        game.tick(3);
        assertEquals(1, sent(RequestScarePayload.class).size(), "once per terminal");
    }
}
