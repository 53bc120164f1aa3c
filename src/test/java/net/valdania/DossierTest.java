/*
 * Checks what the client draws for the story: queued notification cards, clue-found cards driven
 * by dossier bits, and the marker text with its arrow. shows matches whole drawn strings and
 * needle finds the arrow glyph, so the ticks between steps decide which card or marker is on
 * screen. Card timing follows the schedule the asserts trace: a card waits while a screen is open,
 * a lone card lasts 110 ticks, and a card with another queued behind it is cut short at 80.
 */
package net.valdania;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.class_243;
import net.minecraft.class_332;
import net.valdania.network.NotifyPayload;
import net.valdania.world.Investigation;
import net.valdania.world.StoryData;
import net.valdania.world.station.StationWorld;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import standin.Game;
import net.valdania.client.DossierClient;

/** C5 the dossier state, the clue cards, and the story markers' compass. */
class DossierTest {
    Game game = ServerFixtures.joined();

    @AfterEach
    void stop() { game.stop(); }

    /**
     * The text has to equal one drawn string exactly; a partial match is not enough.
     */
    private boolean shows(String text) { return game.frameText().contains(text); }

    @Test
    void cardsQueueAndWaitUnderScreensClueBitsShowCardsAndCaseOneCompletes() {
        game.runCommand("unknown story start");
        game.tick(1);
        assertTrue(shows("UNKNOWN") && shows("unknown.story.start_hint"), "the curator's card");
        NotifyPayload.send(game.player, "unknown.case3.door.title", "unknown.case3.door.line", 0xFF5555);
        NotifyPayload.send(game.player, "unknown.case3.dossier.title", "unknown.case3.dossier.line", 0xFFAA00);
        game.tick(10);
        // The start card is shown before the chat opens and the other two are queued behind it.
        game.tapKey(84); // the chat opens: the cards wait
        game.tick(200);
        game.tapKey(256);
        game.tick(90);
        // The 200 ticks under the chat do not count. Ten before it plus 90 after it still show the
        // start card, and 12 more (112 in all) pass its 110.
        assertTrue(shows("unknown.story.start_hint"), "still its 110 ticks");
        game.tick(12);
        assertTrue(shows("unknown.case3.door.line"), "the next one");
        game.tick(80);
        assertTrue(shows("unknown.case3.dossier.line"), "rushed: 80 ticks while another waits");
        // The last card gets its full time because nothing waits behind it, and it is gone after
        // these 112 ticks.
        game.tick(112);
        assertFalse(shows("unknown.case3.dossier.line"));

        StoryData story = StoryData.get(game.overworld());
        // Bit 8 is the first of case 2's three clues, so the card reads 1 / 3.
        Investigation.addCase2(game.player, 8); // the claws, banked by the server
        game.tick(2);
        assertTrue(shows("Clue found (1 / 3)") && shows("unknown.dossier.case2.claws"));
        game.rejoin();
        story.addClue(16); // banked while away
        Investigation.sync(game.player);
        game.tick(2);
        // The first sync after a fresh join only sets what the client already knows, so bit 16
        // shows no card.
        assertFalse(game.frameText().stream().anyMatch(s -> s.startsWith("Clue found")), "no backlog on a fresh join");
        Investigation.addCase2(game.player, 32);
        game.tick(2);
        // Bits 8, 16 and 32 are now all set, giving 3 / 3, but only the newly added escape clue
        // gets a card.
        assertTrue(shows("Clue found (3 / 3)") && shows("unknown.dossier.case2.escape"), "only what comes after");

        story.addClue(1);
        story.addClue(2);
        Investigation.sync(game.player);
        game.tick(2);
        story.addClue(4);
        Investigation.sync(game.player);
        game.tick(2);
        // Bits 1, 2 and 4 make 7, and masking with 7 checks that all three case 1 bits are known
        // on the client.
        assertEquals(7, DossierClient.clues & 7, "case 1 complete");
    }

    @Test
    void markersPointTheWayInTheOverworldAndTheStation() {
        game.runCommand("unknown story start");
        class_243 office = class_243.method_24953(StoryData.get(game.overworld()).getOfficeDoor());
        game.lookAt(office);
        game.tick(1);
        class_243 me = game.player.method_19538();
        // Horizontal distance from the player to the door's centre, truncated to whole metres the
        // way the marker text prints it.
        int dist = (int) Math.hypot(office.field_1352 - me.field_1352, office.field_1350 - me.field_1350);
        assertTrue(shows("unknown.marker.bureau: " + dist + " m"), game.frameText().toString());
        // Arrow drawn at this point and colour when the target is straight ahead. Turning 180
        // degrees moves it to the other expected point.
        assertEquals(new class_332.DrawnText("▲", 209, 12, 0xFFFFAA00), needle(), "straight ahead");
        game.client.field_1724.method_36456(game.client.field_1724.method_36454() + 180);
        game.tick(1);
        assertEquals(new class_332.DrawnText("▲", 217, 20, 0xFFFFAA00), needle(), "behind");
        // Eight blocks from the door along z, the marker is hidden.
        game.player.method_5814(office.field_1352, 64, office.field_1350 - 8);
        game.tick(2);
        assertNull(needle(), "close enough");

        game.runCommand("unknown case003 mail");
        game.runCommand("unknown station");
        game.tick(2);
        // In the station there is no target until the valves step is done.
        assertNull(needle(), "nothing to find before the valves");
        game.runCommand("unknown case003 valves");
        game.tick(2);
        assertTrue(shows("unknown.marker.panel: 19 m"));
        game.player.method_5814(6.5, 40, -13.5);
        game.tick(1);
        assertNull(needle(), "at the panel");
        game.useBlock(StationWorld.PANEL);
        game.tick(400); // the drain, and the blackout's knockdown
        assertTrue(shows("unknown.marker.well_bottom: 20 m"), game.frameText().toString());
        // The station marker's arrow colour differs from the overworld one checked above.
        assertEquals(0xFFFF5555, needle().color(), "station targets are red");
    }

    /**
     * Returns the first arrow glyph in the last frame, or null when no marker was drawn.
     */
    private class_332.DrawnText needle() {
        return class_332.lastFrameText().stream().filter(t -> t.text().equals("▲")).findFirst().orElse(null);
    }
}
