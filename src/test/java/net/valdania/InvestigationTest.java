/*
 * Exercises the server side of the first cases through player actions: the night patrol at the
 * hunter house, loupe-gated clue recording, the verdict from the office computer, markers resent
 * on join, and loupe replacement. Each test boots a game, starts the story at the basement and
 * breaks the camera so the briefing is open. It keeps the world, its story data and the house
 * origin (derived from the house door) in fields. The patrol is triggered by calling method_29199
 * with 14000 and ticking, so its checks depend on the tick counts used.
 */
package net.valdania;

import static net.valdania.ServerFixtures.*;
import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.valdania.block.entity.ComputerBlockEntity;
import net.valdania.entity.UnknownEntity;
import net.valdania.network.AcceptHousePayload;
import net.valdania.network.BreakCameraPayload;
import net.valdania.network.DossierPayload;
import net.valdania.network.MarkBanishedPayload;
import net.valdania.network.RecordCluePayload;
import net.valdania.network.StoryMarkersPayload;
import net.valdania.world.HunterHouse;
import net.valdania.world.StoryData;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Game;
import standin.Launcher;
import standin.Recorder;

/** S6 the loupe and S9 the investigation: patrol, evidence, clues, verdict. */
class InvestigationTest {
    Game game;
    class_3218 world;
    StoryData story;
    class_2338 origin;

    @BeforeEach
    void boot() {
        game = Launcher.boot();
        world = game.overworld();
        class_2338 pc = startStoryAtBasement(game);
        story = StoryData.get(world);
        // The house is laid out from its origin, which is worked out from the door stored in the
        // story data.
        origin = HunterHouse.originFromDoor(story.getHouseDoor());
        game.send(new BreakCameraPayload(pc)); // the briefing opens after the camera breaks
        game.tick(1);
    }

    @AfterEach
    void stop() { game.stop(); }

    /**
     * Counts slots holding the loupe, not items: a stack of two would count once.
     */
    private int loupes() {
        int n = 0;
        for (int i = 0; i < game.player.method_31548().method_5439(); i++)
            if (game.player.method_31548().method_5438(i).method_31574(UnknownMod.LOUPE_ITEM)) n++;
        return n;
    }

    /** Night falls with the player inside the house; the patrol comes and breaks a pane. */
    private void patrolAtNight() {
        // Inside the house, 5.5 blocks in along x and z from the origin and one block up.
        game.player.method_5859(origin.method_10263() + 5.5, origin.method_10264() + 1, origin.method_10260() + 5.5);
        world.method_29199(14000);
        // Two hundred ticks is longer than the 8 + 160 that the first test needs for the patrol to
        // come, break a pane and leave.
        game.tick(200);
    }

    @Test
    void nightPatrolComesOnlyAtNightAndItsBrokenPaneLaysTheEvidence() {
        game.player.method_5859(origin.method_10263() + 5.5, origin.method_10264() + 1, origin.method_10260() + 5.5);
        game.tick(40);
        // Forty ticks in the house before the time change bring no activity.
        assertFalse(story.isActivity(), "no patrol by day");
        world.method_29199(14000);
        game.tick(8);
        assertTrue(story.isActivity());
        // Within 24 blocks, the first unknown entity found is expected to be the patrol.
        assertTrue(world.method_18467(UnknownEntity.class, game.player.method_5829().method_1014(24)).get(0).isPatrol());
        assertTrue(notices().contains("unknown.story.patrol.line"));
        game.tick(160);
        // The evidence positions come from the story data, so these checks follow wherever the
        // patrol put them.
        assertTrue(world.method_8320(story.getHair()).method_27852(UnknownMod.HAIR_SNAG), "hair snag on the broken pane");
        assertTrue(world.method_8320(story.getTrack()).method_27852(UnknownMod.FOOTPRINTS), "footprints outside");
        assertTrue(world.method_18467(UnknownEntity.class, game.player.method_5829().method_1014(24)).isEmpty(), "the patrol left");
    }

    @Test
    void cluesNeedTheLoupeInHandAndCompleteCaseOne() {
        patrolAtNight();
        class_2338 hair = story.getHair();
        // Stands one below the hair and 2.5 along z from it, then aims at its centre.
        game.player.method_5859(hair.method_10263() + 0.5, hair.method_10264() - 1, hair.method_10260() + 2.5);
        aim(game.player, class_243.method_24953(hair));
        game.send(new RecordCluePayload("hair"));
        game.tick(1);
        // The same payload is refused while no loupe is held; it succeeds once the loupe is in
        // slot 0.
        assertFalse(story.hasClue(StoryData.CLUE_HAIR), "refused without the loupe");

        game.player.method_31548().method_5447(0, new class_1799(UnknownMod.LOUPE_ITEM));
        game.send(new RecordCluePayload("hair"));
        game.tick(1);
        assertTrue(story.hasClue(StoryData.CLUE_HAIR));
        class_2338 track = story.getTrack();
        game.player.method_5859(track.method_10263() + 0.5, track.method_10264(), track.method_10260() - 2.5);
        // The aim point is 0.45 under the track block's centre.
        aim(game.player, class_243.method_24953(track).method_1031(0, -0.45, 0));
        game.send(new RecordCluePayload("track"));
        game.tick(1);
        // Hair and track together make the dossier complete, and the player is told to turn it in.
        assertTrue(story.dossierComplete());
        assertTrue(notices().contains("unknown.story.turn_in"), "case 1 complete");
    }

    @Test
    void verdictIsFixedOnceAndPushesCaseTwoToTheOffice() {
        class_2338 office = officeComputer(game);
        game.send(new AcceptHousePayload(office));
        game.send(new MarkBanishedPayload(false));
        // The first verdict, false, is kept, so the hunter is not spared. The second, true,
        // changes nothing.
        game.send(new MarkBanishedPayload(true));
        game.tick(1);
        assertTrue(story.isCelebrated());
        assertFalse(story.isHunterSpared(), "only the first verdict counts");
        ComputerBlockEntity pc = (ComputerBlockEntity) world.method_8321(office);
        // The office computer moves to case 2 and gets the same next lead as the story data.
        assertEquals("case_002", pc.getCaseId());
        assertEquals(story.getNextLead(), pc.getNextLead());
        assertEquals(story.getNextLead(), StartupTest.last(StoryMarkersPayload.class).lead(), "the lead marker shows");
    }

    @Test
    void markersAndDossierAreSentAgainOnEveryJoin() {
        class_3222 second = game.join("Second");
        game.tick(1);
        StoryMarkersPayload markers = null;
        DossierPayload dossier = null;
        for (Recorder.Entry e : Recorder.of("payload"))
            if (e.details().get(0) == second) {
                if (e.details().get(1) instanceof StoryMarkersPayload m) markers = m;
                if (e.details().get(1) instanceof DossierPayload d) dossier = d;
            }
        assertEquals(story.getHouseDoor(), markers.house());
        assertTrue(dossier.briefing());
    }

    @Test
    void loupeIsGivenOnceAndReplacedOnlyWhileCaseTwoIsOpen() {
        class_2338 office = officeComputer(game);
        game.send(new AcceptHousePayload(office));
        // Accepting twice still gives a single loupe.
        game.send(new AcceptHousePayload(office));
        game.tick(1);
        assertEquals(1, loupes());
        assertTrue(story.isHouseAccepted());

        game.player.method_31548().method_5448(); // lost
        // A hundred ticks are enough for a lost loupe to be handed back while case 2 is open.
        game.tick(100);
        assertEquals(1, loupes(), "replaced");
        assertTrue(notices().contains("unknown.story.loupe.line"));
        // Once case 2 is closed, a lost loupe is no longer replaced.
        story.closeCase2();
        game.player.method_31548().method_5448();
        game.tick(100);
        assertEquals(0, loupes(), "no longer once case 2 is closed");
    }
}
