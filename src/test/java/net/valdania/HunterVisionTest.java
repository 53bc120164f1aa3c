/*
 * Runs the client's Hunter Vision from the basement terminal against the server: entry, the chase,
 * being caught and put back at a checkpoint, the exit door and the return to the terminal. run
 * waits for the player to be let go, holds forward and sprint until a condition or a tick limit,
 * then releases both. Progress is read from the vision action payloads in the order the client
 * sent them: enter, retry, exit. A second test covers a refused entry timing out and the vision
 * ending on disconnect.
 */
package net.valdania;

import static net.valdania.CameraChainTest.*;
import static net.valdania.ServerFixtures.*;
import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.valdania.client.HunterVision;
import net.valdania.entity.UnknownEntity;
import net.valdania.network.VisionActionPayload;
import net.valdania.network.VisionInfoPayload;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Game;

/** Hunter Vision: the client half of the vision corridor. */
class HunterVisionTest {
    static final int KEY_W = 87, KEY_SPRINT = 341;
    Game game;
    class_2338 pc;

    @BeforeEach
    void boot() {
        game = joined();
        // The returned position is the basement terminal the vision starts from.
        pc = startStoryAtBasement(game);
        game.tick(1);
    }

    @AfterEach
    void stop() { game.stop(); }

    /**
     * Client-side z of the player, used to measure how far down the corridor it has run.
     */
    private double z() { return game.client.field_1724.method_23321(); }

    /** Waits for the chase (the player is let go), then runs down the corridor until `until` holds. */
    private void run(java.util.function.BooleanSupplier until, int max) {
        // The keys go down only after the lock lifts, with up to 400 ticks to wait.
        tickUntil(game, () -> !HunterVision.locksPlayer(), 400);
        game.pressKey(KEY_W);
        game.pressKey(KEY_SPRINT);
        tickUntil(game, until, max);
        game.releaseKey(KEY_W);
        game.releaseKey(KEY_SPRINT);
    }

    @Test
    void cameraScareEndsInTheVisionRetryOnTheFloorThenBackAtTheTerminal() {
        intoVision(game, pc);
        assertEquals(VisionActionPayload.ENTER, sent(VisionActionPayload.class).get(0).action());
        class_2338 base = sent(VisionInfoPayload.class).get(0).base();
        // The corridor start is 5, 1 and 6 off the base sent in the info payload.
        assertEquals(base.method_10069(5, 1, 6), game.client.field_1724.method_24515(), "taken into the corridor");
        assertTrue(HunterVision.isActive() && HunterVision.overridesCamera());
        class_243 cam = game.client.field_1773.method_19418().method_19326();
        // The rendered camera equals the scene's camera position at partial tick 1.0, to within
        // 1e-6.
        assertEquals(HunterVision.cameraPos(1.0F).method_1022(cam), 0, 1e-6, "the scene holds the camera");
        assertInstanceOf(UnknownEntity.class, game.client.field_1687.method_8469(-7700701), "the hunter behind the player");

        // Running past base z + 40 goes beyond the checkpoint at z + 30.
        run(() -> z() > base.method_10260() + 40, 300);
        tickUntil(game, () -> sent(VisionActionPayload.class).size() > 1, 300); // caught: the hook room, then RETRY
        VisionActionPayload retry = sent(VisionActionPayload.class).get(1);
        assertEquals(VisionActionPayload.RETRY, retry.action());
        // The retry position is the checkpoint at base + (5, 1, 30), the last one passed before
        // being caught.
        assertEquals(base.method_10069(5, 1, 30), retry.pos(), "the last checkpoint passed");
        game.tick(2);
        assertEquals(retry.pos(), game.player.method_24515(), "the server put the player back on the corridor floor");
        assertTrue(game.sounds().containsAll(java.util.List.of("unknown:hunter_roar", "unknown:hunter_step",
                "unknown:vision_chase_music", "unknown:shotgun")), game.sounds().toString());

        run(() -> sent(VisionActionPayload.class).size() > 2, 600); // to the door at the far end
        assertEquals(VisionActionPayload.EXIT, sent(VisionActionPayload.class).get(2).action());
        tickUntil(game, () -> !HunterVision.isActive(), 120);
        // The player ends 1.15 blocks along z from the terminal, at its height.
        assertEquals(pc.method_10260() + 1.15, game.player.method_23321(), 1e-6, "back at the terminal");
        assertEquals(pc.method_10264(), game.client.field_1724.method_23318(), 1e-6);
    }

    @Test
    void refusedEntryGivesUpAndTheVisionEndsWithTheConnection() {
        // One block above the terminal there is no basement terminal, so start returns false.
        assertFalse(HunterVision.start(pc.method_10084()), "no basement terminal there");
        // Thirty blocks away along z at y 70, the server refuses the entry.
        game.player.method_5859(pc.method_10263() + 0.5, 70, pc.method_10260() + 30.5); // too far: the server refuses
        game.tick(1);
        assertTrue(HunterVision.start(pc));
        assertTrue(HunterVision.hidesHud(), "black while waiting for the server");
        // After 61 ticks without an answer, the client gives up: the black screen lifts and no
        // vision runs.
        game.tick(61);
        assertFalse(HunterVision.hidesHud() || HunterVision.isActive());

        game.player.method_5859(pc.method_10263() + 0.5, pc.method_10264(), pc.method_10260() + 1.5);
        game.tick(1);
        assertTrue(HunterVision.start(pc));
        game.tick(3);
        assertTrue(HunterVision.isActive());
        game.client.disconnect();
        // The disconnect ends it at once, with no tick in between.
        assertFalse(HunterVision.isActive(), "the vision ends with the connection");
    }
}
