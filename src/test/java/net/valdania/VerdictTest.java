/*
 * Checks the case-one verdict at the office terminal from the client side. boot joins, starts the
 * story, finishes case one, opens the office computer on the messages tab, turns in, and waits up
 * to 400 ticks for the spare hint before a test picks banish or spare. Banish is followed through
 * the jumpscare's entity, face texture and red flash to the closing card; spare through the
 * subtitle and the hunter's bow. Both end by checking the MarkBanishedPayload sent and StoryData's
 * celebrated and spared flags.
 */
package net.valdania;

import static net.valdania.CameraChainTest.tickUntil;
import static net.valdania.ServerFixtures.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import net.minecraft.class_2338;
import net.minecraft.class_332;
import net.valdania.client.JumpscareCinematic;
import net.valdania.client.ScareFlash;
import net.valdania.client.SpareCinematic;
import net.valdania.client.Subtitles;
import net.valdania.entity.UnknownEntity;
import net.valdania.network.MarkBanishedPayload;
import net.valdania.world.StoryData;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Game;

/** C8: the case-one verdict at the office terminal, banish or spare. */
class VerdictTest {
    Game game;
    StoryData story;

    @BeforeEach
    void boot() {
        game = joined();
        game.runCommand("unknown story start");
        story = StoryData.get(game.overworld());
        class_2338 pc = officeComputer(game);
        game.player.method_5859(pc.method_10263() + 0.5, pc.method_10264(), pc.method_10260() + 1.5);
        game.runCommand("unknown case001 finish"); // all three clues in
        game.tick(2);
        game.useBlock(pc);
        game.tapKey(50); // the messages tab
        game.tick(1);
        click("unknown.terminal.turn_in");
        // The spare hint being drawn marks the verdict's typing as done; 400 ticks is the limit.
        tickUntil(game, () -> game.frameText().contains("unknown.terminal.verdict.spare_hint"), 400);
    }

    @AfterEach
    void stop() { game.stop(); }

    /** Clicks the middle of the last drawn `text` (button labels are centred on their buttons). */
    private void click(String text) {
        // Exact match on the newest drawn text; clicks 2 below its top and, unlike TerminalTest's
        // helper, ticks nothing afterwards.
        List<class_332.DrawnText> drawn = class_332.lastFrameText();
        for (int i = drawn.size() - 1; i >= 0; i--) {
            class_332.DrawnText t = drawn.get(i);
            if (t.text().equals(text)) {
                game.click(t.x() + game.client.field_1772.method_1727(text) / 2.0, t.y() + 2, 0);
                return;
            }
        }
        fail(text + " not shown");
    }

    @Test
    void banishPlaysTheJumpscareThenTheCardAndRecordsIt() {
        click("unknown.terminal.turn_in");
        assertTrue(JumpscareCinematic.isRunning());
        assertNull(game.client.field_1755);
        // The client world's entity with id -7_700_001 must be an UnknownEntity once the jumpscare
        // starts.
        assertInstanceOf(UnknownEntity.class, game.client.field_1687.method_8469(-7_700_001), "it stands behind you");
        tickUntil(game, () -> class_332.lastFrame().textures().contains(UnknownMod.id("textures/gui/screamer.png")), 40); // the face, under the hidden HUD
        // The red flash must be up within 80 ticks of the face appearing.
        tickUntil(game, ScareFlash::isRedUp, 80);
        tickUntil(game, () -> !JumpscareCinematic.isRunning(), 200);
        game.tick(2);
        assertTrue(game.frameText().contains("unknown.dossier.case1.banished"), "the closing card");
        // The first payload sent reports not spared.
        assertFalse(sent(MarkBanishedPayload.class).get(0).spared());
        assertTrue(story.isCelebrated() && !story.isHunterSpared());
    }

    @Test
    void spareThanksBowsAndRecordsTheFirstChoiceOnly() {
        click("unknown.terminal.verdict.spare");
        assertTrue(SpareCinematic.isRunning());
        // Entity -7700402 is read as the hunter; its bow field is checked each tick below.
        UnknownEntity hunter = (UnknownEntity) game.client.field_1687.method_8469(-7700402);
        tickUntil(game, Subtitles::isShowing, 60); // "thank you"
        tickUntil(game, () -> hunter.bow > 0.99F, 100);
        // Nothing is sent while the scene runs; the payload follows its end.
        assertTrue(sent(MarkBanishedPayload.class).isEmpty(), "reported once the scene ends");
        tickUntil(game, () -> !SpareCinematic.isRunning(), 120);
        game.tick(2);
        assertTrue(game.frameText().contains("unknown.dossier.case1.spared"));
        assertTrue(sent(MarkBanishedPayload.class).get(0).spared());
        assertTrue(story.isCelebrated() && story.isHunterSpared());

        // A later banish payload from the client leaves the spared flag as it was.
        game.send(new MarkBanishedPayload(false));
        game.tick(2);
        assertTrue(story.isHunterSpared(), "only the first choice counts");
    }
}
