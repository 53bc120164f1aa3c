/*
 * Drives the mirror scene from start to finish on a booted game. Each test starts the story,
 * enters the pipes and walks the player up to the mirror with walkUpAndChoose. It then presses Q
 * or E and polls with tickUntil for frame text, sounds, blood blocks and positions. The StoryData
 * fetched in boot is read later for clues and the pending escape. actionsSent returns the recorded
 * PipeActionPayload actions in send order, so each path can be checked against its exact sequence.
 * In boot, stand is computed only after the ticks that follow the pipes command, so it is based on
 * the room of the pipes just entered.
 */
package net.valdania;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.function.BooleanSupplier;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.valdania.client.HunterGuide;
import net.valdania.client.MirrorScene;
import net.valdania.network.PipeActionPayload;
import net.valdania.world.StoryData;
import net.valdania.world.pipes.PipeMirror;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Game;
import standin.Launcher;
import standin.Recorder;

/** C9: the mirror scene, its Q and E paths answered by the server's pipe actions, and the mirror's render callbacks. */
class MirrorSceneTest {
    /**
     * GLFW key codes passed to game.pressKey; SPRINT is held together with W for the corridor run.
     */
    static final int Q = 81, E = 69, W = 87, SPRINT = 341;
    Game game;
    StoryData data;
    /**
     * The spot where the scene places the player in front of the mirror; atStand measures the
     * player against it.
     */
    class_243 stand;

    @BeforeEach
    void boot() {
        game = Launcher.boot();
        game.runCommand("unknown story start");
        data = StoryData.get(game.overworld());
        game.runCommand("unknown pipes");
        game.tick(5);
        // Taken only after five ticks, so MirrorScene.room() already holds the room for this run's
        // pipes.
        stand = PipeMirror.standSpot(MirrorScene.room());
    }

    @AfterEach
    void stop() { game.stop(); }

    /**
     * Ticks one at a time and checks done after each tick, returning true on the first success.
     * max bounds the wait, so a stalled scene fails its assertion instead of hanging. A condition
     * that is already true still costs one tick.
     */
    private boolean tickUntil(int max, BooleanSupplier done) {
        for (int i = 0; i < max; i++) {
            game.tick(1);
            if (done.getAsBoolean()) return true;
        }
        return false;
    }

    /**
     * Matches each layer name recorded in the last frame's consumers by substring, so a fragment
     * such as "lightning" matches any layer that contains it.
     */
    private boolean drawn(String layerPart) {
        return game.client.field_1773.lastConsumers.drawn.keySet().stream().anyMatch(l -> l.contains(layerPart));
    }

    /**
     * A tolerance of 0.01 means only placement on the stand spot counts, not merely being near the
     * mirror.
     */
    private boolean atStand() { return game.player.method_19538().method_1022(stand) < 0.01; }

    /** Walks up to the mirror until the scene offers its choice, then presses `key`. */
    private void walkUpAndChoose(int key) {
        // Moves the player to the mirror by command. The two ticks let the move settle before yaw
        // 180 and W carry the player toward the glass.
        game.runCommand("unknown pipes mirror");
        game.tick(2);
        game.client.field_1724.method_36456(180);
        game.pressKey(W);
        assertTrue(tickUntil(260, MirrorScene::isActive), "standing before the mirror starts it"); // (after any earlier scene's cooldown)
        game.releaseKey(W);
        // Waits for both key labels and both translation keys, so the key is not pressed before
        // the full prompt is drawn.
        assertTrue(tickUntil(100, () -> game.frameText().containsAll(List.of("Q", "unknown.mirror.turn_around", "E", "unknown.mirror.touch"))));
        game.tick(5); // a moment to read it
        // Press, one tick, release: the choice key is held for exactly one tick.
        game.pressKey(key);
        game.tick(1);
        game.releaseKey(key);
    }

    /** Blood the scene splashed on the client's floor by the mirror (the server's floor stays clean). */
    private int bloodByTheMirror() {
        // Visits the positions between offsets -4 and 4 across and 0 and 1 up from the room. A
        // position counts when the client block is blood and the server block is not, so only the
        // client-side splash is counted.
        int n = 0;
        for (class_2338 p : class_2338.method_10097(MirrorScene.room().method_10069(-4, 0, -4), MirrorScene.room().method_10069(4, 1, 4)))
            if (game.client.field_1687.method_8320(p).method_27852(UnknownMod.BLOOD) && !game.client.field_1687.server.method_8320(p).method_27852(UnknownMod.BLOOD)) n++;
        return n;
    }

    /**
     * Flattens the details of every recorded payload and keeps each PipeActionPayload's action in
     * record order. Tests compare whole lists, so an extra or missing action fails them.
     */
    private List<Integer> actionsSent() {
        return Recorder.of("payload").stream().flatMap(e -> e.details().stream())
                .filter(d -> d instanceof PipeActionPayload).map(d -> ((PipeActionPayload) d).action()).toList();
    }

    @Test
    void turningAroundMaulsTheGuideThenTheChaseEscapesBackToTheMirrorAndUp() {
        // Checked before the mirror command, so the later positive check shows that the mirror
        // adds the translucent player layer.
        assertFalse(drawn("entity_translucent(minecraft:textures/entity/player"), "no body of one's own at the hatch");
        // The guide is summoned first because the Q path has it step in and be mauled.
        game.runCommand("haunt guide");
        assertTrue(tickUntil(100, HunterGuide::isOut), "the guide is out");
        game.runCommand("unknown pipes mirror");
        game.tick(2);
        assertTrue(drawn("entity_translucent(minecraft:textures/entity/player"), "the mirror reflects the player's body");

        walkUpAndChoose(Q);
        assertTrue(tickUntil(300, () -> game.frameText().contains("unknown.mirror.there_you_are")), "the guide steps in");
        assertTrue(tickUntil(300, () -> bloodByTheMirror() > 3), "the maul bloodies the rug");
        assertTrue(tickUntil(200, () -> game.sounds().contains("unknown:smile_scream")), "the screamer");
        // Exact equality with (2.5, 4, 0.5), the corridor end where the server places the player,
        // shows the escape action was handled.
        assertTrue(tickUntil(60, () -> game.player.method_19538().equals(new class_243(2.5, 4, 0.5))), "the server opens the corridor");
        assertTrue(tickUntil(5, () -> game.sounds().contains("unknown:chase_music")), "chase music");

        game.client.field_1724.method_36456(-90); // run down the corridor
        game.pressKey(SPRINT);
        game.pressKey(W);
        assertTrue(tickUntil(60, () -> drawn("lightning")), "the monster's glow in the reflected corridor");
        // Sprinting for up to 400 ticks; reaching stand shows that the corridor's end returned the
        // player to the mirror.
        assertTrue(tickUntil(400, this::atStand), "out of the white end, back at the mirror");
        game.releaseKey(W);
        game.releaseKey(SPRINT);
        // After the return the yaw reads 0, whatever heading the run used.
        assertEquals(0f, game.player.method_36454());
        assertNotNull(game.client.field_1687.method_8469(-7_700_302), "the guide's remains by the mirror");
        assertTrue(tickUntil(400, () -> game.player.method_51469() == game.overworld()), "up to the surface");
        assertTrue(tickUntil(40, () -> !MirrorScene.isActive()));
        // The completed chase sends 0, 1, 2, 3; the retry test expects 5 in the place of 2.
        assertEquals(List.of(0, 1, 2, 3), actionsSent());
        assertTrue(data.hasClue(32));
        // The first detail of the breathing sound entry must be "stop".
        assertTrue(Recorder.of("sound").stream().anyMatch(e -> e.what().equals("unknown:breathing") && e.details().get(0).equals("stop")), "breathing stops out of the pipes");
    }

    @Test
    void caughtInTheCorridorTheBodyIsDevouredAndTheSceneRetriesAtTheMirror() {
        walkUpAndChoose(Q);
        // No running here, so the chase catches the player in the corridor, as the next wait
        // expects.
        assertTrue(tickUntil(400, () -> game.player.method_19538().equals(new class_243(2.5, 4, 0.5))), "in the corridor");
        assertTrue(tickUntil(200, () -> game.sounds().contains("unknown:crawler_scream")
                && game.client.field_1687.method_8469(-7_700_302) != null), "caught: the body lies ahead");
        assertTrue(tickUntil(300, () -> game.frameText().contains("unknown.mirror.you_died")));
        // By the time the death text shows, the entity found when caught has been removed.
        assertNull(game.client.field_1687.method_8469(-7_700_302), "cleared away");
        assertTrue(tickUntil(100, this::atStand), "retry: back at the mirror");
        assertTrue(tickUntil(100, () -> game.frameText().contains("unknown.mirror.turn_around")), "the choice again");
        // The escape stays pending across the death, and the choice is offered again at the
        // mirror.
        assertTrue(data.isEscapePending());
        game.tick(5);
        game.pressKey(E); // this time, touch the glass
        game.tick(1);
        game.releaseKey(E);
        assertTrue(tickUntil(300, () -> game.player.method_51469() == game.overworld()));
        // The retry sends 5 where the completed chase sent 2, and the E choice adds only 3.
        assertEquals(List.of(0, 1, 5, 3), actionsSent());
    }

    @Test
    void touchingTheGlassSendsThePlayerUp() {
        walkUpAndChoose(E);
        // The glass spot is derived from the same room as stand and checked with the same 0.01
        // tolerance.
        class_243 touch = PipeMirror.touchSpot(MirrorScene.room());
        assertTrue(tickUntil(100, () -> game.player.method_19538().method_1022(touch) < 0.01), "walked up to the glass");
        assertTrue(tickUntil(200, () -> game.sounds().contains("unknown:mirror_rush")), "it rushes the glass");
        assertTrue(tickUntil(100, () -> game.player.method_51469() == game.overworld()), "through to the surface");
        assertTrue(tickUntil(40, () -> !MirrorScene.isActive()));
        // Touching sends no escape actions, only 0 and then 3.
        assertEquals(List.of(0, 3), actionsSent());
    }
}
