/*
 * Boots a fresh game before each test without ticking it, then checks startup and the story's
 * start. Registry entries are found with find(), and commands are checked through runCommand's
 * return value and the recorded chat lines. The story world is checked by assertStoryBuilt,
 * whether a command started it or 80 ticks passed. It reads StoryData positions, blocks around
 * them and the last recorded payloads, which last() finds by scanning every recorded payload entry
 * and keeping the final match.
 */
package net.valdania;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_7923;
import net.valdania.block.entity.ComputerBlockEntity;
import net.valdania.network.NotifyPayload;
import net.valdania.network.StoryMarkersPayload;
import net.valdania.world.StoryData;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Game;
import standin.Launcher;
import standin.Recorder;

/** S1, S2 (anomaly, give_computer) and S4 through the launcher's start. */
class StartupTest {
    Game game;

    /**
     * No tick here, so storyStartsOnItsOwnAfterEightyTicks counts its ticks from zero.
     */
    @BeforeEach
    void boot() { game = Launcher.boot(); }

    @AfterEach
    void stop() { game.stop(); }

    @Test
    void startUpRegistersEverything() {
        for (String id : List.of("computer", "claw_marks", "blood", "blood_splatter", "hair_snag", "footprints",
                "pig_carcass", "valve", "shallow_water"))
            assertNotNull(find(class_7923.field_41175, id), id);
        for (String id : List.of("computer", "loupe", "unknown_spawn_egg", "crawler_spawn_egg"))
            assertNotNull(find(class_7923.field_41178, id), id);
        // assertSame: the registry must hold the exact instance UnknownMod exposes, not just an
        // equal one.
        assertSame(UnknownMod.UNKNOWN_ENTITY, find(class_7923.field_41177, "unknown_entity"));
        assertSame(UnknownMod.CRAWLER, find(class_7923.field_41177, "crawler"));
        assertSame(UnknownMod.COMPUTER_BLOCK_ENTITY, find(class_7923.field_41181, "computer"));
        assertSame(UnknownMod.UNKNOWN_TAB, find(class_7923.field_44687, "unknown_tab"));
        // A codec must be registered for one payload type in each direction.
        assertNotNull(net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry.playS2C().codec(StoryMarkersPayload.TYPE));
        assertNotNull(net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry.playC2S().codec(
                net.valdania.network.RecordCluePayload.TYPE));
        assertNotNull(game.server.commandManager.method_9235().getRoot().getChild("unknown"));
    }

    private static <T> T find(net.minecraft.class_2378<T> registry, String path) {
        class_2960 id = UnknownMod.id(path);
        // Linear scan comparing each value's registry id with the mod id; returns null when absent
        // so the caller's assertion names the missing id.
        for (T value : registry) if (id.equals(registry.method_10221(value))) return value;
        return null;
    }

    @Test
    void anomalyCommandsSetGetAndRefuseOutOfRange() {
        // runCommand returns the command's result, here the level just set.
        assertEquals(40, game.runCommand("unknown anomaly set 40"));
        assertEquals(40, game.runCommand("unknown anomaly get"));
        assertTrue(Recorder.chatLines().contains("Anomaly level of Player: 40 / 100"), Recorder.chatLines().toString());
        // 200 is rejected by the argument's 100 ceiling: the result is 0, the parser's message
        // reaches chat, and the level stays 40.
        assertEquals(0, game.runCommand("unknown anomaly set 200"));
        assertTrue(Recorder.chatLines().contains("Integer must not be more than 100, found 200"));
        assertEquals(40, game.runCommand("unknown anomaly get"));
    }

    @Test
    void giveComputerPutsItInTheInventory() {
        assertEquals(1, game.runCommand("unknown give_computer"));
        class_1799 held = game.player.method_31548().method_5438(0);
        assertTrue(held.method_31574(UnknownMod.COMPUTER_ITEM));
    }

    @Test
    void storyStartsByCommand() {
        assertEquals(1, game.runCommand("unknown story start"));
        assertStoryBuilt();
        // The carcass in the house drips while the player stands near it.
        class_2338 door = StoryData.get(game.overworld()).getHouseDoor(), carcass = null;
        int lanterns = 0;
        // Scans a 41 × 13 × 41 box around the house door; if several carcasses are found, the last
        // one scanned is kept.
        for (class_2338 p : class_2338.method_10097(door.method_10069(-20, -4, -20), door.method_10069(20, 8, 20))) {
            var state = game.overworld().method_8320(p);
            if (state.method_27852(UnknownMod.PIG_CARCASS)) carcass = p.method_10062();
            if (state.method_27852(net.minecraft.class_2246.field_16541)) {
                lanterns++;
                assertTrue(state.method_11654(net.minecraft.class_3749.field_16545), "the lantern hangs from its chain");
            }
        }
        assertNotNull(carcass, "the carcass hangs in the house");
        assertEquals(2, lanterns);
        // Places the player 1.5 blocks east of the carcass block's corner and one block below it.
        game.player.field_13987.method_14363(carcass.method_10263() + 1.5, carcass.method_10264() - 1, carcass.method_10260() + 0.5, 0, 0);
        // The particle count before ticking, so only particles recorded during the next 200 ticks
        // are checked.
        int particles = Recorder.of("particle").size();
        game.tick(200);
        class_2338 at = carcass;
        // details().get(1) is compared as the particle's x, which must lie within 0.5 of the
        // carcass block's centre.
        assertTrue(Recorder.of("particle").stream().skip(particles).anyMatch(e -> e.what().contains("falling_dust")
                && Math.abs((double) e.details().get(1) - at.method_10263() - 0.5) < 0.5), "the carcass drips");
    }

    @Test
    void storyStartsOnItsOwnAfterEightyTicks() {
        game.tick(79);
        assertFalse(StoryData.get(game.overworld()).isStarted());
        // Not started after 79 ticks; the 80th tick starts and builds it.
        game.tick(1);
        assertStoryBuilt();
    }

    private void assertStoryBuilt() {
        class_3218 world = game.overworld();
        StoryData data = StoryData.get(world);
        assertTrue(data.isStarted());
        assertFalse(world.method_8320(data.getOfficeDoor()).method_26215(), "office door");
        // The block under the house door must not be air.
        assertFalse(world.method_8320(data.getHouseDoor().method_10074()).method_26215(), "house floor");
        boolean officePc = false;
        // Scans the same box as ServerFixtures.officeComputer, accepting any computer block
        // entity.
        for (class_2338 p : class_2338.method_10097(data.getOfficeDoor().method_10069(-20, -4, -20), data.getOfficeDoor().method_10069(20, 6, 20)))
            officePc |= world.method_8321(p) instanceof ComputerBlockEntity;
        assertTrue(officePc, "office computer");
        // Null when no such payload was recorded, which then fails on markers.office().
        StoryMarkersPayload markers = last(StoryMarkersPayload.class);
        assertEquals(data.getOfficeDoor(), markers.office());
        assertEquals(data.getHouseDoor(), markers.house());
        class_2338 hatch = data.getNextLead();
        // The next lead must have been set to something other than class_2338.field_10980.
        assertNotEquals(class_2338.field_10980, hatch, "tunnel hatch");
        // Eight blocks below the hatch must be the field_9983 block.
        assertTrue(world.method_8320(hatch.method_10069(0, -8, 0)).method_27852(net.minecraft.class_2246.field_9983), "ladder down the tunnel shaft");
        assertNotNull(last(NotifyPayload.class));
    }

    static <T> T last(Class<T> type) {
        T found = null;
        // Keeps overwriting found, so the result is the latest matching payload, or null if none
        // matched.
        for (Recorder.Entry e : Recorder.of("payload"))
            for (Object d : e.details()) if (type.isInstance(d)) found = type.cast(d);
        return found;
    }
}
