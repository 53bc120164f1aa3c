/*
 * Tests the stalker and the crawler on a freshly booted, joined game that each test instance
 * builds in its field initialisers. stalker() runs a stalker subcommand and returns the first
 * stalker within 64 blocks of the player. The tests then advance ticks and move or turn the
 * player, checking where the stalker stands, how far off it stops, or whether it was removed. A
 * last test checks where a crawler hatched from its spawn egg appears and its attribute values.
 */
package net.valdania;

import static net.valdania.ServerFixtures.*;
import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_5134;
import net.valdania.entity.CrawlerEntity;
import net.valdania.entity.UnknownEntity;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import standin.Game;

/** S14 the stalker's behaviour and the crawler. */
class StalkerTest {
    /**
     * JUnit builds a new instance per test by default, so each test boots its own game here.
     */
    Game game = joined();
    class_3218 world = game.overworld();

    @AfterEach
    void stop() { game.stop(); }

    private UnknownEntity stalker(String command) {
        assertEquals(1, game.runCommand("unknown stalker " + command));
        // get(0) throws, and so fails, when the command spawned nothing within 64 blocks.
        return world.method_18467(UnknownEntity.class, game.player.method_5829().method_1014(64)).get(0);
    }

    @Test
    void stalkerHoldsBackAndFollowsToFiftyBlocks() {
        UnknownEntity stalker = stalker("spawn_at_distance");
        game.player.method_36456(180); // looks away
        game.tick(60);
        // After 60 ticks with the player looking away, its z coordinate is still exactly 40.5.
        assertEquals(40.5, stalker.method_23321(), 1e-6, "within 50 it holds still");
        // Moves the player to z = -30.5, far enough that the stalker must move to keep up.
        game.player.method_5859(0.5, 64, -30.5);
        game.tick(200);
        double d = stalker.method_5739(game.player);
        // After 200 ticks it must sit just inside 50 blocks, more than 48.
        assertTrue(d > 48 && d <= 50, "came back to 50 blocks and stopped: " + d);
    }

    @Test
    void stalkerVanishesWhenStaredAtOrApproached() {
        UnknownEntity stared = stalker("spawn");
        game.tick(20);
        assertFalse(stared.method_31481());
        // Not removed after 20 ticks of being looked at, removed after 35.
        game.tick(15);
        assertTrue(stared.method_31481(), "vanished under a steady look");

        UnknownEntity peeking = stalker("peek");
        game.player.method_36456(180);
        game.tick(40);
        assertFalse(peeking.method_31481());
        // Moving to z = 8.5 brings the player within 15 blocks, and one tick is enough to remove
        // it.
        game.player.method_5859(0.5, 64, 8.5);
        game.tick(1);
        assertTrue(peeking.method_31481(), "vanished within 15 blocks");
    }

    @Test
    void crawlerHatchesFromItsEggWithItsAttributes() {
        game.player.method_31548().method_5447(0, new class_1799(UnknownMod.CRAWLER_SPAWN_EGG));
        // The egg is used on the top face of (0, 63, 5), and the crawler must stand in the block
        // directly above.
        useOnTop(game, new class_2338(0, 63, 5));
        CrawlerEntity crawler = world.method_18467(CrawlerEntity.class, game.player.method_5829().method_1014(8)).get(0);
        assertEquals(new class_2338(0, 64, 5), crawler.method_24515());
        assertEquals(40.0, crawler.method_6032());
        assertEquals(0.32, crawler.method_26825(class_5134.field_23719), 1e-9);
        assertEquals(32.0, crawler.method_26825(class_5134.field_23717), 1e-9);
    }
}
