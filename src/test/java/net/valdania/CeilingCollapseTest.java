/*
 * Plays the ceiling collapse at the pipe crossing under the hatch, then the tape it drops. After
 * the command starts the scene, the test ticks until the scene reports it is no longer busy,
 * capped at 400 ticks. On each tick it latches flags for what a frame showed: the camera pitched
 * up, the camera moved from its start, the arm drawn, the hanging body posed, and another haunt
 * appearing while the collapse ran. It then finds where the tape landed from the sound log, looks
 * at it and uses it until its first line appears. A second test moves the player off the crossing
 * and expects the command to refuse.
 */
package net.valdania;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import net.minecraft.class_1297;
import net.minecraft.class_1551;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_4184;
import net.minecraft.class_572;
import net.minecraft.class_922;
import net.valdania.client.CeilingCollapse;
import net.valdania.client.CrawlerHaunt;
import net.valdania.client.HunterGuide;
import net.valdania.world.pipes.PipeMazeFeature;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Game;
import standin.Launcher;
import standin.Recorder;

/** The ceiling collapse at a pipe crossing and the digger's tape it drops. */
class CeilingCollapseTest {
    Game game;

    @BeforeEach
    void boot() {
        game = Launcher.boot();
        game.runCommand("unknown story start");
        // The crossing is the reference point for localHoles, which counts blocks around the
        // origin.
        game.runCommand("unknown pipes"); // lands on the hatch's crossing, four pipes wide open
        game.tick(5);
    }

    @AfterEach
    void stop() { game.stop(); }

    @Test
    void theCeilingGivesWayOverTheCrossingAndTheTapeItDropsPlays() {
        class_243 eye = game.client.field_1724.method_33571();
        assertEquals(1, game.runCommand("haunt ceiling"));
        assertTrue(Recorder.chatLines().contains("unknown.client.haunt.ceiling_started"));
        assertTrue(CeilingCollapse.isBusy());
        // The other haunts are asked for during the collapse; they must wait until it ends.
        game.runCommand("haunt cross");
        game.runCommand("haunt guide");

        boolean lookedUp = false, flinched = false, arm = false, hanged = false, othersCame = false;
        int ticks = 0;
        // Each flag is or-ed, so once a frame shows it, it stays true even after the scene moves
        // on.
        for (; CeilingCollapse.isBusy() && ticks < 400; ticks++) {
            game.tick(1);
            class_4184 cam = game.client.field_1773.method_19418();
            // A pitch below -30 degrees means the camera is looking well upward.
            lookedUp |= cam.method_19329() < -30;
            // A camera more than 0.3 blocks from the starting eye position shows the flinch.
            flinched |= cam.method_19326().method_1022(eye) > 0.3;
            arm |= game.client.field_1773.lastConsumers.drawn.keySet().stream().anyMatch(l -> l.startsWith("entity_translucent") && l.contains("player"));
            // Gets the client entity with that fixed id; only a drowned drawn by a model renderer
            // with a biped model is checked, and its model part must hold the 0.62 pose.
            class_1297 body = game.client.field_1687.method_8469(-7_700_801);
            if (body instanceof class_1551 drowned && game.client.method_1561().method_3953(drowned) instanceof class_922<?, ?> r
                    && r.method_4038() instanceof class_572<?> model)
                hanged |= Math.abs(model.field_3398.field_3654 - 0.62F) < 1e-4;
            // Counts only while the collapse is still busy, so a haunt that starts right after it
            // ends does not count.
            othersCame |= CeilingCollapse.isBusy() && (CrawlerHaunt.isBusy() || HunterGuide.isOut());
        }
        // Must end by itself in more than 150 and fewer than 400 ticks; reaching the cap fails
        // this check.
        assertTrue(ticks > 150 && ticks < 400, "ends on its own: " + ticks);
        assertTrue(lookedUp && flinched, "the camera finds the ceiling, then flinches back");
        assertTrue(arm, "the raised arm is drawn");
        assertTrue(hanged, "the body hangs from the hole, posed by the corpse mixin");
        assertFalse(othersCame, "no other haunt during the collapse");
        assertTrue(HunterGuide.isOut(), "the guide held off until it ended");
        assertTrue(game.sounds().containsAll(List.of("unknown:ceiling_scream", "unknown:body_fall")));
        assertEquals(1, localHoles(), "one ceiling block broke open, on the client only");

        // The tape clattered down onto the crossing's floor: look at it and use it.
        class_243 tape = lastSoundAt("minecraft:block.lantern.place");
        assertNotNull(tape, "the tape landed");
        // Aims 0.05 above the landing spot so the look hits the tape.
        game.lookAt(tape.method_1031(0, 0.05, 0));
        game.tick(1);
        assertTrue(game.frameText().contains("unknown.tape.play"), game.frameText().toString());
        game.click(0, 0, 1);
        boolean heard = false;
        // Ticks up to 200 times until any frame text starts with the first line's key.
        for (int i = 0; i < 200 && !heard; i++) {
            game.tick(1);
            heard = game.frameText().stream().anyMatch(t -> t.startsWith("unknown.tape.line1"));
        }
        assertTrue(heard, "the tape's first line plays");
    }

    /** Ceiling blocks over the crossing that are open in the client's world but not in the server's. */
    private int localHoles() {
        // Scans the 5 by 5 square centred on the origin, four blocks above the first floor, and
        // counts blocks that are air on the client but not on the server.
        int n = 0;
        for (int x = -2; x <= 2; x++)
            for (int z = -2; z <= 2; z++) {
                class_2338 p = new class_2338(x, PipeMazeFeature.FLOORS[0] + 4, z);
                if (game.client.field_1687.method_8320(p).method_26215() && !game.client.field_1687.server.method_8320(p).method_26215()) n++;
            }
        return n;
    }

    /** Where the client last played the sound `id`. */
    private static class_243 lastSoundAt(String id) {
        // Keeps overwriting at, so the last matching entry wins; entries with fewer than five
        // details are skipped, and null comes back when none match.
        class_243 at = null;
        for (Recorder.Entry e : Recorder.of("sound"))
            if (e.what().equals(id) && e.details().size() > 4)
                at = new class_243((double) e.details().get(2), (double) e.details().get(3), (double) e.details().get(4));
        return at;
    }

    @Test
    void awayFromACrossingNothingGivesWay() {
        // The east pipe is six blocks off the crossing, so the command returns 0 and its last chat
        // line is the no-crossing key.
        game.client.field_1724.method_5814(6.5, 16, 0.5); // inside the east pipe
        game.tick(1);
        assertEquals(0, game.runCommand("haunt ceiling"));
        assertEquals("unknown.client.haunt.ceiling_no_crossing", Recorder.chatLines().get(Recorder.chatLines().size() - 1));
        assertFalse(CeilingCollapse.isBusy());
    }
}
