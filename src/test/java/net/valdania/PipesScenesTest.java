/*
 * Exercises the client scenes in the pipes through commands and polling. It covers the arrival
 * hello and typed caption, the crawler haunts and falls, the hunter guide leading to the claw
 * marks and the mirror room, and the lost cinematic. Each test boots and starts the story, keeping
 * the StoryData to check clues. tickUntil bounds every wait, face sets the yaw with a level pitch,
 * and camera() reads the render camera so detached scene views can be checked. The guide test
 * moves the player itself by replaying the guide's recorded positions a fixed number of samples
 * late.
 */
package net.valdania;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayDeque;
import java.util.function.BooleanSupplier;
import net.minecraft.class_1297;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_4184;
import net.valdania.client.CrawlerHaunt;
import net.valdania.client.FallCinematic;
import net.valdania.client.HunterGuide;
import net.valdania.client.LostCinematic;
import net.valdania.client.MirrorScene;
import net.valdania.network.PipeActionPayload;
import net.valdania.network.PipesInfoPayload;
import net.valdania.world.StoryData;
import net.valdania.world.pipes.PipeLost;
import net.valdania.world.pipes.PipeWorld;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Game;
import standin.Launcher;
import standin.Recorder;

/** C9: arriving in the pipes, the crawler haunts, the hunter guide and the lost cinematic, through the start. */
class PipesScenesTest {
    /**
     * Entity id used to find the guide in the client world.
     */
    static final int GUIDE_ID = -7_700_401;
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
     * Ticks once before each check and returns true on the first success; false after max ticks
     * lets the assertion fail with its message.
     */
    private boolean tickUntil(int max, BooleanSupplier done) {
        for (int i = 0; i < max; i++) {
            game.tick(1);
            if (done.getAsBoolean()) return true;
        }
        return false;
    }

    /**
     * A pitch of zero keeps the view level, so the yaw alone decides which pipe is faced.
     */
    private void face(float yaw) {
        game.client.field_1724.method_36456(yaw);
        game.client.field_1724.method_36457(0);
    }

    private class_4184 camera() { return game.client.field_1773.method_19418(); }

    @Test
    void arrivingSaysHelloBreathesTypesTheCaptionAndTheCeilingDrips() {
        game.runCommand("unknown pipes");
        game.tick(3);
        // Within three ticks the client has sent HELLO, and the room from the server's info reply
        // matches MirrorScene.room().
        assertEquals(new PipeActionPayload(PipeActionPayload.HELLO), StartupTest.last(PipeActionPayload.class));
        assertEquals(StartupTest.last(PipesInfoPayload.class).room(), MirrorScene.room(), "the room info reached the client");
        assertTrue(game.sounds().contains("unknown:breathing"));

        String caption = "unknown.pipes.hard_to_breathe";
        // Seeing a prefix of the key before the whole key shows that the caption is typed out
        // rather than shown at once.
        assertTrue(tickUntil(60, () -> game.frameText().contains("unknown.pi_")), "typed a character at a time");
        assertTrue(tickUntil(120, () -> game.frameText().contains(caption)), "then held in full");
        // One type_click per character: "unknown.pipes.hard_to_breathe" has 29 characters, so 29
        // clicks are expected.
        assertEquals(caption.length(), game.sounds().stream().filter("unknown:type_click"::equals).count(), "a click per character");

        // A long bound of 16,000 ticks for the first drip particle; only the first recorded drip
        // is examined after that.
        assertTrue(tickUntil(16_000, () -> Recorder.of("particle").stream().anyMatch(e -> e.what().contains("drip"))), "a drip spot appears at some crossing");
        Recorder.Entry drip = Recorder.of("particle").stream().filter(e -> e.what().contains("drip")).findFirst().get();
        assertEquals("minecraft:dripping_dripstone_water", drip.what());
        // The particle details hold the world id at index 0 and the height at index 2.
        assertEquals(PipeWorld.PIPES.method_29177().toString(), drip.details().get(0));
        // Expected height 16 + 3.98 = 19.98, just under the ceiling block.
        assertEquals(16 + 3.98, (double) drip.details().get(2), 1e-9, "just under a ceiling block");
    }

    @Test
    void crawlerHauntsByCommand() {
        game.runCommand("unknown pipes");
        game.tick(5);
        face(0); // down the south pipe of the hatch crossing
        int sounds = game.sounds().size();
        assertEquals(1, game.runCommand("haunt cross"));
        // At most eight ticks: the crawler must show almost at once.
        assertTrue(tickUntil(8, CrawlerHaunt::showsCrawler), "it slides across the next crossing");
        // Only sounds recorded after the count taken before the command are searched, so earlier
        // sounds cannot satisfy the check.
        assertTrue(game.sounds().subList(sounds, game.sounds().size()).contains("unknown:crawler_sting"));
        assertTrue(tickUntil(60, () -> !CrawlerHaunt.isBusy()));
        // Two more ticks, the same count Moves.deliver uses for a sent payload, before the clue is
        // read.
        game.tick(2);
        assertTrue(data.hasClue(16), "seeing it recorded the crawler clue");

        assertEquals(1, game.runCommand("haunt steps"));
        game.tick(20);
        assertTrue(CrawlerHaunt.isBusy() && game.sounds().contains("unknown:metal_scrape"), "a scrape behind");
        // Turning to 180 faces the scrape behind; being looked at ends the haunt within 30 ticks.
        face(180);
        assertTrue(tickUntil(30, () -> !CrawlerHaunt.isBusy()), "looked at, it flees");

        face(0);
        assertEquals(1, game.runCommand("haunt bonk"));
        assertTrue(tickUntil(30, () -> FallCinematic.isRunning(FallCinematic.Kind.ON_BACK)), "the charge knocks the player over");
        // No 0xCCFFFFFF fill in the frame once the fall has begun, before the impact.
        assertFalse(net.minecraft.class_332.lastFrame().fills().stream().anyMatch(f -> f.color() == 0xCCFFFFFF), "no white flash before the impact");
        assertTrue(game.sounds().contains("unknown:bonk"));
        // A camera method_19329 value below -60 is taken as lying on the back. The face-down fall
        // later expects above 60, with the camera lower than 17.
        assertTrue(tickUntil(20, () -> camera().method_19329() < -60), "lying on the back, looking up");
        assertTrue(tickUntil(200, () -> !FallCinematic.isRunning() && !CrawlerHaunt.isBusy()));

        game.runCommand("haunt fall");
        assertTrue(tickUntil(2, () -> FallCinematic.isRunning(FallCinematic.Kind.FACE_DOWN)), "a trip");
        assertTrue(tickUntil(20, () -> camera().method_19329() > 60 && camera().method_19326().field_1351 < 17), "face down on the floor");
        assertTrue(tickUntil(100, () -> !FallCinematic.isRunning()), "and up again");
    }

    @Test
    void theSparedHuntersGuideCallsLeadsToTheClawsThenToTheRoom() {
        // The loupe in slot 0 is needed later to record the claw marks.
        game.player.method_31548().method_5447(0, new class_1799(UnknownMod.LOUPE_ITEM));
        game.runCommand("unknown pipes");
        game.tick(5);
        face(0);
        assertEquals(1, game.runCommand("haunt guide"));
        assertTrue(tickUntil(40, HunterGuide::isOut), "it appears down a pipe behind");
        assertTrue(tickUntil(40, () -> game.sounds().contains("unknown:psst")), "and calls");
        assertFalse(HunterGuide.isLeading(), "until seen");
        class_1297 guide = game.client.field_1687.method_8469(GUIDE_ID);
        // Looking straight at the guide's eye position is what makes it start leading.
        game.lookAt(guide.method_33571());
        assertTrue(tickUntil(60, HunterGuide::isLeading));
        assertTrue(tickUntil(60, () -> game.frameText().contains("unknown.guide.follow_me")));

        // The player walks after it, a few steps behind on its route.
        ArrayDeque<class_243> trail = new ArrayDeque<>();
        // walked keeps every sampled guide position for the later check that the guide never
        // passed the marks.
        java.util.List<class_243> walked = new java.util.ArrayList<>();
        // Runs each tick from the tickUntil condition and returns false, so the || falls through
        // to the text check. trail holds recent guide positions. Once it holds more than 12, the
        // oldest is removed and the player is set there, about 12 ticks behind the guide.
        BooleanSupplier follow = () -> {
            trail.add(guide.method_19538());
            walked.add(guide.method_19538());
            if (trail.size() > 12) {
                class_243 p = trail.poll();
                game.client.field_1724.method_5814(p.field_1352, p.field_1351, p.field_1350);
            }
            return false;
        };
        // Up to 1500 ticks of following until the claws line shows.
        assertTrue(tickUntil(1500, () -> follow.getAsBoolean() || game.frameText().contains("unknown.guide.its_claws")), "it shows the claws");
        class_2338 claw = null;
        // Searches offsets -4 to 4 across and 0 to 3 up around the guide's block for claw marks.
        // The last match found is kept, as a copy made with method_10062.
        for (class_2338 p : class_2338.method_10097(guide.method_24515().method_10069(-4, 0, -4), guide.method_24515().method_10069(4, 3, 4)))
            if (game.client.field_1687.method_8320(p).method_27852(UnknownMod.CLAW_MARKS)) claw = p.method_10062();
        assertNotNull(claw, "claw marks by the guide");
        // It stops short of the marks on its side of them (1.8 along the pipe, 1 across): it never walked past them.
        class_243 mark = class_243.method_24953(claw), at = guide.method_19538();
        // The pipe's axis is taken from whichever of x and z separates the guide from the mark
        // more.
        boolean alongX = Math.abs(at.field_1352 - mark.field_1352) > Math.abs(at.field_1350 - mark.field_1350);
        for (class_243 p : walked)
            assertFalse(Math.abs(p.field_1351 - at.field_1351) < 1 && Math.abs(p.field_1352 - mark.field_1352) < (alongX ? 1 : 1.6)
                    && Math.abs(p.field_1350 - mark.field_1350) < (alongX ? 1.6 : 1), "walked past the marks at " + p);
        game.lookAt(class_243.method_24953(claw));
        game.pressMouse(1); // through the loupe
        game.tick(2);
        // Clicks while the loupe is raised; the claw clue is checked after three more ticks with
        // the loupe still up.
        game.click(0, 0, 0);
        game.tick(3);
        game.releaseMouse(1);
        assertTrue(data.hasClue(8), "claws recorded");

        // The same follower keeps the player trailing for up to 6000 ticks until the mirror line
        // shows.
        assertTrue(tickUntil(6000, () -> follow.getAsBoolean() || game.frameText().contains("unknown.guide.to_the_mirror")), "then it leads to the mirror room");
        // The guide must wait within 6 of the room block's centre.
        assertTrue(guide.method_19538().method_1022(class_243.method_24953(MirrorScene.room())) < 6, "waiting by the room");
    }

    @Test
    void theLostCinematicWalksOnCutsAndArrivesByTheRoom() {
        // Outside the pipes the command returns 0 and posts the unavailable key as the newest chat
        // line.
        assertEquals(0, game.runCommand("haunt lost"), "not outside the pipes");
        assertEquals("unknown.client.haunt.lost_unavailable", Recorder.chatLines().get(Recorder.chatLines().size() - 1));
        game.runCommand("unknown pipes");
        game.tick(5);
        // Eye position before the scene; a camera more than 4 away from it shows the scene walks
        // on without the player.
        class_243 eye = game.client.field_1724.method_33571();
        assertEquals(1, game.runCommand("haunt lost"));
        assertTrue(tickUntil(200, () -> camera().method_19326().method_1022(eye) > 4), "the camera walks on down the pipe");
        assertTrue(tickUntil(600, () -> game.frameText().contains("unknown.lost.all_pipes_same")), "a junction like every other");
        // The arrival end is derived from the pipes world's seed, so the test computes the
        // expected spot the same way.
        long seed = game.server.method_3847(PipeWorld.PIPES).method_8412();
        assertTrue(tickUntil(100, () -> game.player.method_19538().equals(PipeLost.arrival(seed).end())), "the server moves the player");
        assertEquals(new PipeActionPayload(PipeActionPayload.LOST_ARRIVE), StartupTest.last(PipeActionPayload.class));
        assertTrue(tickUntil(400, () -> !LostCinematic.isRunning()));
        assertTrue(game.frameText().contains("unknown.lost.there_it_is"));
        // Exact equality: once the cinematic ends, the camera is back at the player's eye with no
        // offset.
        assertEquals(game.client.field_1724.method_33571(), camera().method_19326(), "the camera is the player's again");
    }
}
