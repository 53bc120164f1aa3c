/*
 * Drives case three end to end on a freshly booted game: banking case two's clues and closing it,
 * waiting for the mail, dropping down the vent into the station world, shutting each valve wheel,
 * pulling the panel to drain, trying the well door, closing the case and climbing back out. boot
 * starts the story before reading StoryData from the overworld, and every assertion checks clue
 * bits and flags in that StoryData. The helpers send station actions, find valves by scanning a
 * block layer, stand the player in front of a wheel, and count shut wings from three clue bits.
 */
package net.valdania;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_1269;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2383;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.valdania.block.ValveBlock;
import net.valdania.network.PipeActionPayload;
import net.valdania.network.StationActionPayload;
import net.valdania.world.StoryData;
import net.valdania.world.station.StationWorld;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Game;
import standin.Launcher;

/** S11: case 3's mail and vent, the station's valves, lever, drain, well door and way out, and the case003 commands. */
class StationTest {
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
     * Looked up from the server by StationWorld.STATION on each call; used both for block reads
     * and to compare against the player's current world.
     */
    private class_3218 station() { return game.server.method_3847(StationWorld.STATION); }

    /**
     * Sends one station action as a client packet, then calls Moves.deliver; the tests assert the
     * action's effect straight after this returns.
     */
    private void act(int action) {
        game.send(new StationActionPayload(action));
        Moves.deliver(game);
    }

    /** The valve wheels on the station's main floor, found by their blocks. */
    private List<class_2338> valves() {
        // Collects matching positions in scan order, so valves().get(0) is the first wheel met in
        // the box.
        List<class_2338> out = new ArrayList<>();
        // Scans the single layer y = 41 from x -48..48 and z -48..52, a 97 by 101 area (9797
        // positions), and keeps those holding the valve block.
        for (class_2338 p : class_2338.method_10097(new class_2338(-48, 41, -48), new class_2338(48, 41, 52)))
            if (station().method_8320(p).method_27852(UnknownMod.VALVE)) out.add(p.method_10062());
        return out;
    }

    /** Stands the player on the floor in front of a valve wheel. */
    private void standBy(class_2338 valve) {
        // Reads a direction property from the wheel's block state and offsets one block that way,
        // giving the floor cell in front of the wheel.
        class_2338 front = valve.method_10093(station().method_8320(valve).method_11654(class_2383.field_11177));
        // Centres the player in that cell at y 40, the floor height every station teleport in this
        // class uses.
        Moves.tp(game, front.method_10263() + 0.5, 40, front.method_10260() + 0.5);
    }

    /**
     * Masks bits 64, 128 and 256 of the clue word and counts the set ones, so one shut wheel gives
     * 1 and all three give 3; other clue bits never change the result.
     */
    private int shutWings() { return Integer.bitCount(data.getClues() & 0b111_000000); }

    @Test
    void caseThreeRunsFromTheMailDownTheVentThroughTheStationAndBack() {
        for (int bit : new int[]{8, 16, 32}) data.addClue(bit); // case 2's clues are banked
        game.send(new PipeActionPayload(PipeActionPayload.CLOSE_CASE2));
        Moves.deliver(game);
        game.tick(20);
        // After 20 ticks the mail has not arrived yet.
        assertFalse(data.hasCase3Mail(), "the mail comes the next day");
        // 24000 is passed to the overworld here; the mail notice must then show within the next 20
        // ticks.
        game.overworld().method_29199(24000);
        game.tick(20);
        assertTrue(Moves.notices().contains("unknown.case3.mail.line"));
        class_2338 vent = data.getStationVent();
        // Three blocks under the vent position must be the ladder block, so the vent is a shaft
        // the player climbs down.
        assertTrue(game.overworld().method_8320(vent.method_10069(0, -3, 0)).method_27852(class_2246.field_9983), "the vent's ladder");
        act(StationActionPayload.READ_MAIL);
        assertTrue(data.isCase3Read());

        // Drops with false and a 200-tick limit; the station must already be built on landing, and
        // the later climb out passes true instead.
        Moves.drop(game, vent, false, 200);
        assertSame(station(), game.player.method_51469());
        assertTrue(data.isStationBuilt());
        assertTrue(Moves.notices().contains("unknown.station.curator.get_out"));

        List<class_2338> valves = valves();
        // Exactly three wheels; the loop relies on each one raising the shut count by one, ending
        // at three.
        assertEquals(3, valves.size());
        for (class_2338 valve : valves) {
            standBy(valve);
            // Count taken before using the wheel: a turn takes 40 ticks, so after 39 the count is
            // unchanged and on the 40th it rises by one while the block's CLOSED property becomes
            // true.
            int shut = shutWings();
            assertEquals(class_1269.field_21466, game.useBlock(valve));
            game.tick(39);
            assertEquals(shut, shutWings(), "still turning");
            game.tick(1);
            assertEquals(shut + 1, shutWings());
            assertTrue(station().method_8320(valve).method_11654(ValveBlock.CLOSED));
        }
        // Stands by the panel at 6.5, 40, -13.5, the same spot from which
        // valvesAndLeverRefuseOutOfOrder sees the panel refuse.
        Moves.tp(game, 6.5, 40, -13.5);
        game.useBlock(StationWorld.PANEL);
        // 182 ticks pass before drain clue 512 is checked; with all three wheels shut it is set.
        game.tick(182);
        assertTrue(data.hasClue(512), "drained");

        // The cell two blocks north (z - 2) of the well door, where TRY_CODE is sent from.
        class_2338 door = StationWorld.WELL_DOOR.method_10069(0, 0, -2);
        Moves.tp(game, door.method_10263() + 0.5, door.method_10264(), door.method_10260() + 0.5);
        act(StationActionPayload.TRY_CODE);
        assertTrue(Moves.notices().contains("unknown.case3.door.line"));
        // 152 ticks after trying the code the door_bang sound has played;
        // theWellDoorAndTheCloseWaitForTheDrain waits 160 ticks without the drain and hears none.
        game.tick(152);
        assertTrue(game.sounds().contains("unknown:door_bang"), "the knock behind the door");
        act(StationActionPayload.CLOSE_CASE3);
        assertTrue(data.isCase3Closed());

        Moves.drop(game, new class_2338(0, 40, -35), true, 300); // up the entry shaft's ladder
        assertSame(game.overworld(), game.player.method_51469());
        // The overworld landing is the vent's block centre moved one block south (z + 1.5),
        // compared exactly.
        assertEquals(new class_243(vent.method_10263() + 0.5, vent.method_10264(), vent.method_10260() + 1.5), game.player.method_19538());
    }

    @Test
    void withTheDaylightCycleOffTheMailComesAtOnce() {
        // Closing case two directly skips the pipe payload path.
        data.closeCase2();
        // With this game rule set false, 40 ticks are enough for the mail, where the full run
        // needed the 24000 jump first.
        game.overworld().method_8450().set(net.minecraft.class_1928.field_19396, false);
        game.tick(40);
        assertTrue(data.hasCase3Mail());
    }

    @Test
    void valvesAndLeverRefuseOutOfOrder() {
        game.runCommand("unknown case003 mail");
        // station hall returns 1 and places the player at 4.5, 40, -12.5.
        assertEquals(1, game.runCommand("unknown station hall"));
        assertEquals(new class_243(4.5, 40, -12.5), game.player.method_19538());
        Moves.tp(game, 6.5, 40, -13.5);
        game.useBlock(StationWorld.PANEL);
        game.tick(182);
        // With open wheels the panel gives the valve_open notice after 182 ticks instead of
        // draining.
        assertTrue(Moves.notices().contains("unknown.station.panel.valve_open"));
        assertFalse(data.hasClue(512), "no drain with open valves");

        class_2338 valve = valves().get(0);
        standBy(valve);
        game.useBlock(valve);
        game.tick(10);
        // Ten ticks into the 40-tick turn the player is moved 8 blocks east of the wheel; 40 ticks
        // later the wheel is open again and no wing bit is set.
        Moves.tp(game, valve.method_10263() + 8.5, 40, valve.method_10260() + 0.5); // walks off mid-turn
        game.tick(40);
        assertFalse(station().method_8320(valve).method_11654(ValveBlock.CLOSED), "an abandoned turn reopens");
        assertEquals(0, shutWings());

        // The case003 valves command sets all three wing bits at once, so the count is 3, and
        // using a wheel afterwards gives the already_shut notice.
        assertEquals(1, game.runCommand("unknown case003 valves"));
        assertEquals(3, shutWings());
        standBy(valve);
        game.useBlock(valve);
        assertTrue(Moves.notices().contains("unknown.station.valve.already_shut"));
    }

    @Test
    void theWellDoorAndTheCloseWaitForTheDrain() {
        game.runCommand("unknown case003 mail");
        game.runCommand("unknown station");
        class_2338 door = StationWorld.WELL_DOOR.method_10069(0, 0, -2);
        Moves.tp(game, door.method_10263() + 0.5, door.method_10264(), door.method_10260() + 0.5);
        act(StationActionPayload.TRY_CODE);
        // 160 ticks is longer than the 152 the full run needs for the knock, so the missing knock
        // here comes from the missing drain.
        game.tick(160);
        // Without the drain, trying the code does not set clue 1 << 15.
        assertFalse(data.hasClue(1 << 15));
        assertFalse(game.sounds().contains("unknown:door_bang"), "no knock before the drain");
        act(StationActionPayload.CLOSE_CASE3);
        assertFalse(data.isCase3Closed(), "the dossier isn't named yet");
    }

    @Test
    void caseThreeCommandsDeliverAndReset() {
        // case003 mail returns 1, also closes case two, and reports the vent in chat as x y z
        // separated by single spaces.
        assertEquals(1, game.runCommand("unknown case003 mail"));
        assertTrue(data.isCase2Closed());
        class_2338 vent = data.getStationVent();
        assertTrue(standin.Recorder.chatLines().contains(
                "Mail delivered, vent at " + vent.method_10263() + " " + vent.method_10264() + " " + vent.method_10260()));
        game.runCommand("unknown station");
        // reset, run after the station command has built the station, clears both the mail flag
        // and the built flag.
        assertEquals(1, game.runCommand("unknown case003 reset"));
        assertFalse(data.hasCase3Mail());
        assertFalse(data.isStationBuilt());
    }
}
