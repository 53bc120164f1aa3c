/*
 * Checks the well door keypad in the drained station: short codes stay on the client, a wrong
 * six-digit code is sent once and then answered by a scripted station sequence, and the right code
 * is entered by mouse clicks. boxes reads the entered digits back out of the frame text. useWheel
 * opens the screen from a fixed spot and checks the draw order of the dimming fill. Only
 * StationActionPayload messages count as reports to the server.
 */
package net.valdania;

import static net.valdania.ServerFixtures.sent;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import net.minecraft.class_332;
import net.valdania.client.screen.KeypadScreen;
import net.valdania.network.StationActionPayload;
import net.valdania.world.StoryData;
import net.valdania.world.station.StationWorld;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import standin.Game;

/** C4 the well door's keypad in the drained station, by keyboard and by mouse. */
class KeypadTest {
    Game game = ServerFixtures.joined();

    @AfterEach
    void stop() { game.stop(); }

    private boolean shows(String text) { return game.frameText().contains(text); }

    /** The six code boxes' digits as drawn (they come between the header and the status line). */
    private String boxes() {
        List<String> text = game.frameText();
        StringBuilder out = new StringBuilder();
        // Collects single-digit strings after the header and stops at the first other string. For
        // example, header, "1", "2", then status gives "12".
        for (String s : text.subList(text.indexOf("unknown.keypad.header") + 1, text.size()))
            if (s.matches("\\d")) out.append(s); else break;
        return out.toString();
    }

    private void useWheel() {
        // A fixed standing spot in reach of the well door.
        game.player.method_5814(0.5, 20, 4.5);
        game.tick(1);
        game.useBlock(StationWorld.WELL_DOOR);
        game.tick(1);
        assertInstanceOf(KeypadScreen.class, game.client.field_1755);
        List<Integer> fills = class_332.lastFrame().fills().stream().map(class_332.Fill::color).toList();
        // The dimming fill must be drawn before the panel's own fill, so the panel ends up on top
        // of it.
        int dim = fills.indexOf(0x88000000);
        assertTrue(dim >= 0 && dim < fills.indexOf(0xFF1A1A14), "the world is dimmed behind the panel, not over it");
    }

    @Test
    void wrongCodeIsRefusedAndTheStationAnswersThenTheRightCodeOpens() {
        game.runCommand("unknown story start");
        game.runCommand("unknown case003 mail");
        game.runCommand("unknown station");
        game.runCommand("unknown case003 valves");
        game.player.method_5814(6.5, 40, -13.5);
        game.tick(1);
        game.useBlock(StationWorld.PANEL); // the lever drains the well
        game.tick(182);
        StoryData data = StoryData.get(game.overworld());
        // After 182 ticks the well is drained, shown by clue bit 512.
        assertTrue(data.hasClue(512));

        useWheel();
        // The newline submits, but two digits are too few and the code is only flagged as short.
        game.type("12\n");
        game.tick(1);
        assertTrue(shows("unknown.keypad.status.short") && boxes().equals("12"));
        // Two presses erase both digits.
        game.tapKey(259);
        game.tapKey(259);
        game.tick(1);
        assertEquals("", boxes());
        assertTrue(sent(StationActionPayload.class).isEmpty(), "a short code is never sent");

        game.type("1234567\n"); // the seventh digit is dropped
        game.tick(2);
        assertTrue(shows("unknown.keypad.status.wrong") && boxes().equals("123456"));
        assertEquals(List.of(new StationActionPayload(2)), sent(StationActionPayload.class));
        // Bit 1 << 15 marks the door as known, and the player gets the door notice.
        assertTrue(data.hasClue(1 << 15) && ServerFixtures.notices().contains("unknown.case3.door.line"), "the door is known");
        game.type("9");
        game.tick(1);
        // While the refusal is on screen, a typed digit is ignored.
        assertEquals("123456", boxes(), "no digit is taken while it refuses");
        game.tick(39);
        assertTrue(shows("unknown.keypad.status.inner_panel"), "the station takes over");
        game.tick(78);
        // After 39 ticks the station takes over, and 78 later its inner panel has typed 031487
        // into the boxes.
        assertEquals("031487", boxes());
        assertTrue(shows("unknown.keypad.status.inside_denied"));
        game.tick(70);
        assertNull(game.client.field_1755, "it shakes and closes");
        // The station's entry goes unreported, so the count stays at the one wrong code.
        assertEquals(1, sent(StationActionPayload.class).size(), "the station's own refusal is not reported");

        useWheel();
        // The 9 is cleared before 031487 and enter, so only the code the station showed is
        // submitted.
        for (String key : new String[]{"9", "unknown.keypad.key.clear", "0", "3", "1", "4", "8", "7", "unknown.keypad.key.enter"})
            TerminalTest.clickLabel(game, key, true);
        assertTrue(shows("unknown.keypad.status.accepted"));
        assertTrue(game.sounds().contains("minecraft:block.iron_door.open"), game.sounds().toString());
        // The accepted code leaves the count unchanged.
        assertEquals(1, sent(StationActionPayload.class).size());
    }
}
