/*
 * Follows case 4 on the server, from the mail arriving through the archive's documents and the
 * siege night to closing the case, then the case004 commands. act sends a station action as the
 * client would and has Moves deliver it. Reading every lectern in the archive brings on the siege
 * and sets the time to midnight; the siege ends only when SIEGE_DONE comes from near the archive,
 * which opens the hatch and moves on to dawn. Closing the case is refused until the siege is done,
 * and the mail command fails when no terminal stands near the office.
 */
package net.valdania;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_1269;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2533;
import net.minecraft.class_3218;
import net.valdania.block.entity.ComputerBlockEntity;
import net.valdania.network.StationActionPayload;
import net.valdania.world.ArchiveBuilder;
import net.valdania.world.StoryData;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Game;
import standin.Launcher;
import standin.Recorder;

/** S12: case 4's mail and archive, the documents on the lecterns, the siege night and its end, the case004 commands. */
class CaseFourTest {
    Game game;
    StoryData data;
    class_3218 overworld;

    @BeforeEach
    void boot() {
        game = Launcher.boot();
        game.runCommand("unknown story start");
        overworld = game.overworld();
        data = StoryData.get(overworld);
    }

    @AfterEach
    void stop() { game.stop(); }

    private void act(int action) {
        game.send(new StationActionPayload(action));
        // Moves.deliver runs the payload through to the server before act returns, so the next
        // check sees its effect.
        Moves.deliver(game);
    }

    /** Stands the player in the archive, by the ladder. */
    private void enterArchive() {
        class_2338 o = data.getArchive();
        // The archive's standing spot is 3.5 and 5.5 blocks in from its origin on x and z, at
        // height STAND above it.
        Moves.tp(game, o.method_10263() + 3.5, o.method_10264() + ArchiveBuilder.STAND, o.method_10260() + 5.5);
    }

    private List<class_2338> lecterns() {
        List<class_2338> out = new ArrayList<>();
        class_2338 o = data.getArchive();
        // The scan iterates a reused mutable position, so each lectern is copied with method_10062
        // before it is stored; without the copy every entry would end up as the same last
        // position.
        for (class_2338 p : class_2338.method_10097(o.method_10069(0, -7, 0), o.method_10069(12, -1, 12)))
            if (overworld.method_8320(p).method_27852(class_2246.field_16330)) out.add(p.method_10062());
        return out;
    }

    /** Uses every lectern, stepping up to each. */
    private void readDocuments() {
        for (class_2338 lectern : lecterns()) {
            // Stands centred on the lectern's x and 1.5 blocks past it on z, close enough for the
            // use to reach it.
            Moves.tp(game, lectern.method_10263() + 0.5, lectern.method_10264(), lectern.method_10260() + 1.5);
            game.useBlock(lectern);
        }
    }

    private boolean hatchOpen() { return overworld.method_8320(ArchiveBuilder.hatch(data.getArchive())).method_11654(class_2533.field_11631); }

    /** Ticks into the current day. */
    private long clock() { return overworld.method_8532() % 24000; }

    @Test
    void caseFourRunsFromTheMailThroughTheSiegeToTheClose() {
        data.closeCase3();
        game.tick(20);
        assertFalse(data.hasCase4Mail(), "the mail comes the next day");
        // Setting the time to 24000 starts the next day, when the mail is delivered.
        overworld.method_29199(24000);
        game.tick(20);
        assertTrue(Moves.notices().contains("unknown.case4.mail.line"));
        assertEquals(3, lecterns().size(), "the archive under the office");
        act(StationActionPayload.READ_MAIL4);
        assertTrue(data.isCase4Read());

        enterArchive();
        readDocuments();
        assertTrue(Moves.notices().containsAll(List.of("unknown.case4.doc.order", "unknown.case4.doc.file", "unknown.case4.doc.log")));
        assertEquals(3, Recorder.of("screen").size(), "each book opens");
        assertTrue(Moves.notices().contains("unknown.case4.siege.line"));
        // Reading the last document sets the time to midnight of that day, 24000 + 18000.
        assertEquals(24000 + 18000, overworld.method_8532(), "midnight");
        class_2338 hatch = ArchiveBuilder.hatch(data.getArchive());
        Moves.tp(game, hatch.method_10263() + 0.5, hatch.method_10264() - 2, hatch.method_10260() + 0.5);
        // The stuck hatch takes the use but stays shut, and shows its line instead of opening.
        assertEquals(class_1269.field_5814, game.useBlock(hatch));
        assertTrue(Moves.notices().contains("unknown.case4.hatch_stuck.line"));

        act(StationActionPayload.SIEGE_DONE);
        // Bit 21 (2097152) is the clue that marks the siege as done.
        assertTrue(data.hasClue(1 << 21));
        assertTrue(hatchOpen());
        assertEquals(2, overworld.method_8532() / 24000, "the next day");
        // Day index 2 with fewer than 5 ticks into it is the dawn after the siege night.
        assertTrue(clock() < 5, "at dawn");
        act(StationActionPayload.CLOSE_CASE4);
        assertTrue(data.isCase4Closed());
    }

    @Test
    void theSiegeNightHoldsThePlayerUntilItIsDone() {
        game.runCommand("unknown case004 mail");
        act(StationActionPayload.CLOSE_CASE4);
        assertFalse(data.isCase4Closed(), "no close before the siege");
        enterArchive();
        readDocuments();
        // Away from the archive, SIEGE_DONE is refused; after 20 ticks the siege pulls the player
        // back inside.
        Moves.tp(game, 0.5, 64, 0.5); // climbs out and walks off
        act(StationActionPayload.SIEGE_DONE);
        assertFalse(data.hasClue(1 << 21), "the siege ends only near the archive");
        game.tick(20);
        assertTrue(ArchiveBuilder.inside(data.getArchive(), game.player.method_24515()), "pulled back into the archive");
        overworld.method_29199(overworld.method_8532() + 3000);
        act(StationActionPayload.SIEGE_RESTART);
        // After 3000 ticks a restart puts the clock back within 5 ticks of midnight and shuts the
        // hatch again.
        assertTrue(clock() - 18000 < 5, "the night restarts at midnight");
        assertFalse(hatchOpen());
    }

    @Test
    void theMailNeedsTheOfficeTerminal() {
        class_2338 door = data.getOfficeDoor();
        // Clears every computer within 14 blocks of the office door on x and z and from 4 below to
        // 10 above, with flag 3 so the change is also sent to clients.
        for (class_2338 p : class_2338.method_10097(door.method_10069(-14, -4, -14), door.method_10069(14, 10, 14)))
            if (overworld.method_8321(p) instanceof ComputerBlockEntity) overworld.method_8652(p.method_10062(), class_2246.field_10124.method_9564(), 3);
        // Without a terminal the command returns 0 and sends no mail, though case 3 has already
        // been closed.
        assertEquals(0, game.runCommand("unknown case004 mail"));
        assertTrue(data.isCase3Closed());
        assertFalse(data.hasCase4Mail());
    }

    @Test
    void caseFourCommandsDeliverFinishTheNightAndReset() {
        assertEquals(1, game.runCommand("unknown case004 mail"));
        assertTrue(data.isCase3Closed());
        class_2338 hatch = ArchiveBuilder.hatch(data.getArchive());
        // The mail command reports the hatch's block coordinates in chat.
        assertTrue(Recorder.chatLines().contains(
                "Mail delivered, hatch at " + hatch.method_10263() + " " + hatch.method_10264() + " " + hatch.method_10260()));
        assertEquals(1, game.runCommand("unknown case004 night"));
        assertTrue(data.hasClue(1 << 21));
        assertTrue(hatchOpen());
        // Reset removes both the mail and the siege clue.
        assertEquals(1, game.runCommand("unknown case004 reset"));
        assertFalse(data.hasCase4Mail());
        assertFalse(data.hasClue(1 << 21));
    }
}
