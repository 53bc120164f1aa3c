/*
 * Exercises the computer terminal through the client as a player would: standing by the office or
 * basement computer, using the block, switching tabs with keys and clicks on drawn text, then
 * checking what was drawn, which payloads were sent and what StoryData holds. Each test starts
 * from a joined game whose window is resized to 1920x1080 at scale 4 and from a started story;
 * stop puts back 854x480 at scale 2 before stopping the game. clickLabel finds text in the last
 * frame and clicks its centre, and openOffice fails unless a ComputerScreen opens. The tests cover
 * accepting the house, the case-one verdict, case two's close and sector alarm, cases three and
 * four, and the basement terminal's camera and vision behaviour.
 */
package net.valdania;

import static net.valdania.ServerFixtures.sent;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import net.minecraft.class_2338;
import net.minecraft.class_332;
import net.valdania.client.EndingCinematic;
import net.valdania.client.HunterVision;
import net.valdania.client.JumpscareCinematic;
import net.valdania.client.LiveCameraSession;
import net.valdania.client.SpareCinematic;
import net.valdania.client.UnknownModClient;
import net.valdania.client.screen.ComputerScreen;
import net.valdania.network.AcceptHousePayload;
import net.valdania.network.MarkBanishedPayload;
import net.valdania.network.PipeActionPayload;
import net.valdania.network.StationActionPayload;
import net.valdania.world.Investigation;
import net.valdania.world.StoryData;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Game;

/** C3 the computer terminal, used as a player does: the block, its tabs by click and key, its buttons. */
class TerminalTest {
    /**
     * Joined in the field initialiser, so each test instance has its own game before start runs.
     */
    Game game = ServerFixtures.joined();
    StoryData story;
    class_2338 office;

    @BeforeEach
    void start() {
        // A 1920x1080 window (GUI 480x270): at 427x240 the file box's lower buttons fall below the screen.
        game.client.method_22683().resize(1920, 1080, 4);
        game.runCommand("unknown story start");
        story = StoryData.get(game.overworld());
        office = ServerFixtures.officeComputer(game);
    }

    @AfterEach
    void stop() {
        game.client.method_22683().resize(854, 480, 2); // the one client's window, as the other tests find it
        game.stop();
    }

    /** Clicks the middle of the newest text drawn last frame (on screen) that contains (or, exact, equals) `label`; a tick follows. */
    static void clickLabel(Game game, String label, boolean exact) {
        List<class_332.DrawnText> text = class_332.lastFrameText();
        // Walks the last frame's text from its end, so when a label is drawn more than once the
        // one drawn latest is clicked.
        for (int i = text.size() - 1; i >= 0; i--) {
            class_332.DrawnText t = text.get(i);
            if (exact ? t.text().equals(label) : t.text().contains(label)) {
                // Fails when the text's lower edge, y plus 8, is not above the window height from
                // method_4502, so a label drawn off screen fails the test instead of taking a
                // click that lands nowhere.
                assertTrue(t.y() + 8 < game.client.method_22683().method_4502(), label + " is below the screen");
                // Clicks at the text's left plus half its width measured by the client font, 4
                // below its top, with button 0.
                game.click(t.x() + game.client.field_1772.method_1727(t.text()) / 2.0, t.y() + 4, 0);
                game.tick(1);
                return;
            }
        }
        // On no match the failure lists the frame's text, showing what was on screen instead.
        fail("no " + label + " in " + game.frameText());
    }

    private void click(String label) { clickLabel(game, label, false); }

    /**
     * Taps a key, then ticks once so the screen has handled it before the next check.
     */
    private void key(int key) {
        game.tapKey(key);
        game.tick(1);
    }

    /**
     * Partial match against each line of the current frame's text, so a key also matches longer
     * lines that contain it.
     */
    private boolean shows(String text) { return game.frameText().stream().anyMatch(s -> s.contains(text)); }

    private void openOffice() {
        // Stands the player one block south of the computer's block centre (z + 1.5) before using
        // it; the screen must be open a tick later.
        game.player.method_5859(office.method_10263() + 0.5, office.method_10264(), office.method_10260() + 1.5);
        game.tick(1);
        game.useBlock(office);
        game.tick(1);
        assertInstanceOf(ComputerScreen.class, game.client.field_1755);
    }

    private void bankCaseOneClues() {
        // Sets case one's clue bits 1, 2 and 4 on the server and syncs them to the player; two
        // ticks later the training tab reads 3 / 3.
        for (int bit : new int[]{1, 2, 4}) story.addClue(bit);
        Investigation.sync(game.player);
        game.tick(2);
    }

    /** Opens the verdict from the files tab and waits out its typing. */
    private void verdictTyped() {
        // Opens the verdict; while its text types out, the click and key below are both ignored,
        // and only after 240 ticks are line2 and the spare option drawn.
        click("unknown.terminal.turn_in");
        assertTrue(shows("unknown.terminal.verdict.header"));
        click("unknown.terminal.verdict.header"); // swallowed while typing
        key(50); // keys other than Escape too
        assertTrue(shows("unknown.terminal.verdict.header") && !shows("unknown.terminal.verdict.spare"));
        game.tick(240);
        assertTrue(shows("unknown.terminal.verdict.line2") && shows("unknown.terminal.verdict.spare"));
    }

    @Test
    void officeTerminalTabsAcceptTrainingAndBanish() {
        openOffice();
        class_2338 house = story.getHouseDoor();
        // The office screen draws the house door's X and Y separated by two spaces.
        assertTrue(shows("X: " + house.method_10263() + "  Y: " + house.method_10264()), "the house's coordinates " + house);
        key(50);
        assertTrue(shows("unknown.terminal.msg.office.1"));
        key(51);
        assertTrue(shows("unknown.terminal.camera.title.static"), "office camera: static");
        key(52);
        assertTrue(shows("unknown.terminal.system.title"));
        click("tab.files");
        click("unknown.terminal.accept");
        click("unknown.terminal.accept"); // greyed: no second request
        game.tick(2);
        // Two clicks, one AcceptHousePayload.
        assertEquals(1, sent(AcceptHousePayload.class).size());
        assertTrue(story.isHouseAccepted() && shows("unknown.terminal.accepted"));
        // Key 256 closes the screen; afterwards the drawn marker text names the house.
        key(256);
        assertNull(game.client.field_1755);
        assertTrue(shows("unknown.marker.house: "), "the marker now leads to the house");

        UnknownModClient.markCameraBroken(ServerFixtures.startStoryAtBasement(game)); // the lens broke: the briefing opens
        game.tick(2);
        openOffice();
        // With the lens broken the terminal opens on training with one of three clues filed.
        assertTrue(shows("unknown.terminal.training.title") && shows("Clues filed: 1 / 3"), "the briefing opens on training");
        bankCaseOneClues();
        click("tab.files");
        // Leaving training and coming back redraws it with the synced count of 3.
        click("tab.training");
        assertTrue(shows("Clues filed: 3 / 3") && shows("unknown.terminal.training.closed_return"));
        click("tab.files");
        verdictTyped();
        click("unknown.terminal.turn_in"); // banish
        assertNull(game.client.field_1755);
        assertTrue(JumpscareCinematic.isRunning());
        // 200 ticks let the jumpscare finish, after which exactly one MarkBanishedPayload(false)
        // has been sent and the story is celebrated with the hunter not spared.
        game.tick(200);
        assertEquals(List.of(new MarkBanishedPayload(false)), sent(MarkBanishedPayload.class));
        assertTrue(story.isCelebrated() && !story.isHunterSpared());
    }

    @Test
    void spareThenCaseTwoMailCloseAndTheSectorAlarm() {
        openOffice();
        click("unknown.terminal.accept");
        bankCaseOneClues();
        verdictTyped();
        // Exact match, because a partial match would also hit the verdict.spare_hint line.
        clickLabel(game, "unknown.terminal.verdict.spare", true);
        assertTrue(SpareCinematic.isRunning());
        // 180 ticks for the spare cinematic to finish and the spared choice to reach the story.
        game.tick(180);
        assertTrue(story.isCelebrated() && story.isHunterSpared());

        openOffice();
        // New mail opens on the messages tab, marked with the ► prefix and showing case two's
        // toast; two ticks later the server has the mail marked read.
        assertTrue(shows("► unknown.terminal.tab.messages") && shows("unknown.terminal.toast.case2.title"), "new mail");
        game.tick(2);
        assertTrue(story.isCase2Read());
        key(256);
        openOffice();
        // Reopening sends no second StationActionPayload, so the read is reported only once.
        assertEquals(1, sent(StationActionPayload.class).size(), "mail read once");
        for (int bit : new int[]{8, 16, 32}) story.addClue(bit);
        Investigation.sync(game.player);
        game.tick(2);
        key(49);
        // The files tab lists pipes.txt and three of three case-two clues.
        assertTrue(shows("1. pipes.txt") && shows("Clues: 3 / 3"));
        click("unknown.terminal.turn_in");
        game.tick(3);
        // Turning in sends exactly one PipeActionPayload, with action 4.
        assertEquals(List.of(new PipeActionPayload(4)), sent(PipeActionPayload.class));
        assertTrue(story.isCase2Closed() && story.isSectorSeen(), "closed, and the alarm told the server");
        assertTrue(shows("unknown.terminal.header.sector") && shows("unknown.terminal.feed.sector.title"), "the sector feed");
        // The alarm's note-block bass sound has played; on failure the message lists every
        // recorded sound.
        assertTrue(game.sounds().contains("minecraft:block.note_block.bass"), game.sounds().toString());
        key(256);
        openOffice();
        key(49);
        assertTrue(shows("4. sector_003.log"));
        // Across both openings only one StationActionPayload with action 8 exists.
        assertEquals(1, sent(StationActionPayload.class).stream().filter(p -> p.action() == 8).count(), "the alarm fires once");
    }

    @Test
    void casesThreeAndFourOpenTheirMailAndCloseFromTheFiles() {
        game.runCommand("unknown case003 mail");
        game.tick(2);
        openOffice();
        // After the case003 mail command the terminal opens on case three's toast in the messages
        // tab.
        assertTrue(shows("► unknown.terminal.tab.messages") && shows("unknown.terminal.toast.case3.title"));
        game.tick(2);
        assertTrue(story.isCase3Read());
        key(51);
        assertTrue(shows("unknown.terminal.feed.sector.title"));
        key(49);
        // Before clues 512 and 1 << 15 are filed, the files tab shows a warning instead of a
        // close.
        assertTrue(shows("unknown.terminal.case3.warning"), "no close before the door");
        story.addClue(512);
        story.addClue(1 << 15);
        Investigation.sync(game.player);
        game.tick(2);
        click("unknown.terminal.turn_in");
        game.tick(2);
        // With both clues synced, turning in closes case three and the files tab shows the closed
        // text.
        assertTrue(story.isCase3Closed() && shows("unknown.terminal.case3.closed"));
        key(256);

        game.runCommand("unknown case004 mail");
        game.tick(2);
        openOffice();
        assertTrue(shows("► unknown.terminal.tab.messages") && shows("unknown.terminal.toast.case4.title"));
        game.tick(2);
        assertTrue(story.isCase4Read());
        game.runCommand("unknown case004 night");
        // case004 night runs before the turn-in, which then shuts the screen and starts the ending
        // cinematic.
        game.tick(2);
        key(49);
        click("unknown.terminal.turn_in");
        assertNull(game.client.field_1755);
        assertTrue(EndingCinematic.isRunning(), "the close plays the ending");
    }

    @Test
    void basementTerminalCameraFeedsAndNoScreenDuringHunterVision() {
        class_2338 pc = ServerFixtures.startStoryAtBasement(game);
        game.tick(1);
        game.useBlock(pc);
        game.tick(1);
        key(51);
        // Key 51 on the basement terminal starts the live hallway camera session.
        assertTrue(LiveCameraSession.isActive(), "the live hallway camera");
        key(256);
        game.tick(1);
        // Escape during the live session returns to the ComputerScreen instead of closing it.
        assertInstanceOf(ComputerScreen.class, game.client.field_1755);
        UnknownModClient.markCameraBroken(pc);
        game.tick(2);
        key(49);
        // Keys 49 then 51 leave and re-enter the camera tab, which now draws the dead-feed title.
        key(51);
        assertTrue(shows("unknown.terminal.camera.title.dead"), "dead feed once broken");
        key(256);

        assertEquals(1, game.runCommand("unknown case001 vision"));
        game.tick(2);
        assertTrue(HunterVision.isActive());
        class_2338 copy = null;
        class_2338 at = game.player.method_24515();
        // Scans a 17x9x17 box around the player and keeps the last computer block found, locating
        // the copy inside the vision.
        for (class_2338 p : class_2338.method_10097(at.method_10069(-8, -4, -8), at.method_10069(8, 4, 8)))
            if (game.overworld().method_8320(p).method_27852(UnknownMod.COMPUTER_BLOCK)) copy = p.method_10062();
        assertNotNull(copy, "the corridor's copy of the terminal");
        game.useBlock(copy);
        game.tick(1);
        // Using that copy while the vision is active opens no screen.
        assertNull(game.client.field_1755);
        game.rejoin(); // the vision ends with the connection; the server puts the player back by the real terminal
        game.tick(2);
        game.useBlock(pc);
        game.tick(1);
        assertInstanceOf(ComputerScreen.class, game.client.field_1755, "outside the vision the terminal opens");
    }
}
