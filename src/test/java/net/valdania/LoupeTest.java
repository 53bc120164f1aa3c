/*
 * Follows the client loupe through case one's evidence and case two's first clue: holding mouse
 * button 1 zooms and labels evidence in reach, and a click of button 0 records what the player
 * looks at. record aims, clicks, then waits three ticks for the clue payload to reach the server
 * and the story data. The test sets up the briefing on the client, accepts the house so the loupe
 * is in hand, and lets the night patrol leave hair and tracks. Later it finds the claw marks by
 * scanning around the player in the pipes world.
 */
package net.valdania;

import static net.valdania.ServerFixtures.sent;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2383;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.valdania.client.LoupeClient;
import net.valdania.client.UnknownModClient;
import net.valdania.network.AcceptHousePayload;
import net.valdania.network.RecordCluePayload;
import net.valdania.world.HunterHouse;
import net.valdania.world.StoryData;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import standin.Game;
import standin.Recorder;

/** C6 the loupe: raised it zooms, marks the unrecorded evidence in reach, and an attack records what it looks at. */
class LoupeTest {
    Game game = ServerFixtures.joined();

    @AfterEach
    void stop() { game.stop(); }

    private boolean shows(String text) { return game.frameText().contains(text); }

    /** Looks at `target` through the raised loupe and attacks. */
    private void record(class_243 target) {
        game.lookAt(target);
        game.tick(1);
        game.pressMouse(0);
        game.releaseMouse(0);
        // Three ticks give the payload time to reach the server and the story data before checks
        // run.
        game.tick(3);
    }

    @Test
    void loupeZoomsMarksAndRecordsHairTrackAndClaws() {
        StoryData story = StoryData.get(game.overworld());
        UnknownModClient.markCameraBroken(ServerFixtures.startStoryAtBasement(game)); // the briefing
        game.send(new AcceptHousePayload(ServerFixtures.officeComputer(game)));
        game.tick(2);
        // Accepting the house puts the loupe in the client player's main hand.
        assertTrue(game.client.field_1724.method_6047().method_31574(UnknownMod.LOUPE_ITEM), "the loupe in hand");
        class_2338 origin = HunterHouse.originFromDoor(story.getHouseDoor());
        game.player.method_5859(origin.method_10263() + 5.5, origin.method_10264() + 1, origin.method_10260() + 5.5);
        game.overworld().method_29199(14000);
        game.tick(200); // the night patrol breaks a pane: hair and tracks

        class_2338 hair = story.getHair(), track = story.getTrack();
        game.player.method_5859(hair.method_10263() + 0.5, hair.method_10264() - 1, hair.method_10260() + 2.5);
        game.tick(1);
        game.lookAt(class_243.method_24953(hair));
        game.tick(1);
        // Particle count before raising, so only particles the loupe causes are compared.
        int particles = Recorder.of("particle").size();
        game.pressMouse(1); // raised
        game.tick(8);
        assertTrue(LoupeClient.isZooming());
        // After 8 ticks raised, the field of view has settled at 24.5 from the normal 70.
        assertEquals(24.5, game.client.field_1773.lastFov, 1e-6);
        assertTrue(shows("unknown.loupe.mark.hair") && shows("unknown.loupe.record.hair"), game.frameText().toString());
        assertTrue(Recorder.of("particle").size() > particles, "the evidence glints");
        record(class_243.method_24953(hair));
        assertEquals(List.of(new RecordCluePayload("hair")), sent(RecordCluePayload.class));
        assertTrue(story.hasClue(StoryData.CLUE_HAIR));
        // The attack records the clue but leaves the hair block in place.
        assertTrue(game.overworld().method_8320(hair).method_27852(UnknownMod.HAIR_SNAG), "not broken by the attack");
        assertFalse(shows("unknown.loupe.mark.hair"), "recorded: no longer marked");
        record(class_243.method_24953(hair));
        // The hair is already recorded and no longer marked, so the second attack sends no
        // payload.
        assertEquals(1, sent(RecordCluePayload.class).size(), "nothing more to record there");

        game.player.method_5859(track.method_10263() + 0.5, track.method_10264(), track.method_10260() - 2.5); // outside
        game.tick(1);
        game.lookAt(class_243.method_24953(track).method_1031(0, -0.45, 0));
        game.tick(1);
        assertTrue(shows("unknown.loupe.mark.tracks") && shows("unknown.loupe.record.tracks"), game.frameText().toString());
        record(class_243.method_24953(track).method_1031(0, -0.45, 0));
        assertTrue(story.hasClue(StoryData.CLUE_TRACK) && story.dossierComplete());
        game.releaseMouse(1);
        game.tick(1);
        // Lowering the loupe brings the field of view back to 70.
        assertEquals(70, game.client.field_1773.lastFov, 1e-6);

        // The command reports 1 when it moves the player into the pipes world.
        assertEquals(1, game.runCommand("unknown pipes"));
        game.tick(2);
        class_3218 pipes = game.player.method_51469();
        class_2338 at = game.player.method_24515(), claw = null;
        // Scans 49 by 8 by 49 blocks around the player, keeping the last claw mark found.
        for (class_2338 p : class_2338.method_10097(at.method_10069(-24, -3, -24), at.method_10069(24, 4, 24)))
            if (pipes.method_8320(p).method_27852(UnknownMod.CLAW_MARKS)) claw = p.method_10062();
        class_2350 out = pipes.method_8320(claw).method_11654(class_2383.field_11177);
        // The standing spot is derived from the claw block's facing, so it is in front of the
        // marks.
        class_2338 stand = claw.method_10079(out, 2).method_10074();
        game.player.method_5859(stand.method_10263() + 0.5, stand.method_10264(), stand.method_10260() + 0.5);
        game.tick(1);
        game.lookAt(class_243.method_24953(claw));
        game.tick(1);
        game.pressMouse(1);
        game.tick(8);
        assertTrue(shows("unknown.loupe.mark.claws") && shows("unknown.loupe.record.claws"), game.frameText().toString());
        record(class_243.method_24953(claw));
        // Bit 8 is the claws, which the dossier test also treats as case 2's first clue.
        assertTrue(story.hasClue(8), "the claws, case 2's first clue");
        game.releaseMouse(1);
    }
}
