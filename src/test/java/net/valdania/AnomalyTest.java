/*
 * Drives the anomaly director against a joined game and counts what it produces: footstep sounds
 * from the sound recorder and whisper notices by key prefix. The test puts a torch and a two-part
 * door near the player and an item in hotbar slot 9, so every kind of event has something to act
 * on. It then checks that level 4 yields nothing, that level 5 yields one event at once followed
 * by a cooldown, and that repeated triggers eventually reach every kind. Each test stops its game
 * afterwards.
 */
package net.valdania;

import static net.valdania.ServerFixtures.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2323;
import net.minecraft.class_2338;
import net.minecraft.class_2756;
import net.minecraft.class_3218;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import standin.Game;
import standin.Recorder;

/** S3 anomaly events from the director's tick and the trigger command. */
class AnomalyTest {
    /**
     * The cave ambience counts as a footstep here alongside the three step sounds.
     */
    static final List<String> STEPS = List.of("minecraft:block.grass.step", "minecraft:block.wood.step",
            "minecraft:block.stone.step", "minecraft:ambient.cave");
    Game game = joined();
    class_3218 world = game.overworld();

    @AfterEach
    void stop() { game.stop(); }

    /**
     * Recorder entries accumulate for the whole test, so this is a running total and the
     * assertions compare sums rather than deltas.
     */
    private long footsteps() { return Recorder.of("sound").stream().filter(e -> STEPS.contains(e.what())).count(); }

    private long whispers() { return notices().stream().filter(k -> k.startsWith("unknown.anomaly.whisper.")).count(); }

    @Test
    void eventsStartAtLevelFiveAndTheTriggerReachesEveryKind() {
        class_2338 torch = new class_2338(3, 64, 2), door = new class_2338(-3, 64, 2);
        world.method_8501(torch, class_2246.field_10336.method_9564());
        world.method_8501(door, class_2246.field_10403.method_9564().method_11657(class_2323.field_10946, class_2756.field_12607));
        world.method_8501(door.method_10084(), class_2246.field_10403.method_9564().method_11657(class_2323.field_10946, class_2756.field_12609));
        game.player.method_31548().method_5447(9, new class_1799(class_1802.field_8403));

        game.runCommand("unknown anomaly set 4");
        game.tick(30);
        // Thirty ticks at level 4 must leave both running totals at zero.
        assertEquals(0, footsteps() + whispers(), "nothing below 5");
        game.runCommand("unknown anomaly set 5");
        game.tick(1);
        assertEquals(1, footsteps() + whispers(), "one subtle event at once");
        game.tick(30);
        assertEquals(1, footsteps() + whispers(), "then a cooldown");

        // Triggers until there are at least two footsteps and two whispers, the torch block is
        // gone, the door reads open and slot 9 no longer holds the placed item; each trigger must
        // report 1, and the 300 cap ends a run that never gets there, leaving the asserts below to
        // name the kind that is missing.
        for (int i = 0; i < 300 && (footsteps() < 2 || whispers() < 2 || world.method_8320(torch).method_27852(class_2246.field_10336)
                || !world.method_8320(door).method_11654(class_2323.field_10945) || game.player.method_31548().method_5438(9).method_31574(class_1802.field_8403)); i++)
            assertEquals(1, game.runCommand("unknown anomaly trigger"));
        assertTrue(footsteps() >= 2 && whispers() >= 2, "footsteps and whispers");
        assertTrue(world.method_8320(torch).method_26215(), "torch put out");
        assertTrue(world.method_8320(door).method_11654(class_2323.field_10945), "door opened");
        assertTrue(game.player.method_31548().method_5438(9).method_31574(class_1802.field_8407), "item swapped for a note");
        // The notice names the taken item by its translation key.
        assertTrue(notices().contains("Item taken: item.minecraft.iron_pickaxe"), notices().toString());
    }
}
