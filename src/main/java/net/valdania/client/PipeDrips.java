/*
 * Keeps at most two short-lived drip spots under the pipe ceiling near the player and emits drip
 * particles from them. Each end-of-tick, tick clears every spot once the player leaves the pipes,
 * does nothing while paused, ages and culls the spots, drips from each one whose countdown ran
 * out, and then sometimes calls trySpawn. trySpawn picks a grid junction near the player with
 * isJunction and looks for a ceiling block over air. All state sits in the static SPOTS list,
 * touched only from the client tick.
 */
package net.valdania.client;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_5819;
import net.minecraft.class_746;
import net.valdania.world.pipes.PipeMazeFeature;

/**
 * Ambient drips in the pipes: a couple of spots under the ceiling of a maze
 * junction near the player, each dripping now and then until it expires or
 * the player walks away.
 */
@Environment(EnvType.CLIENT)
public final class PipeDrips {
    /**
     * Grid spacing of the maze in blocks: junction candidates sit on multiples of it.
     */
    private static final int CELL = 12;
    private static final int MAX_SPOTS = 2;
    /**
     * Each tick with a free slot has a 1 in 400 chance of one spawn attempt.
     */
    private static final int SPAWN_CHANCE = 400;

    @Environment(EnvType.CLIENT)
    private static final class Spot {
        final double x, y, z;
        int life;
        /**
         * Starts at 0, so a new spot drips on its first tick.
         */
        int next;
        Spot(double x, double y, double z, int life) {
            this.x = x; this.y = y; this.z = z; this.life = life;
        }
        double distSq(class_746 player) {
            final double dx = x - player.method_23317(), dz = z - player.method_23321();
            return dx * dx + dz * dz;
        }
    }

    private PipeDrips() {}

    private static final class_5819 RANDOM = class_5819.method_43047();
    private static final List<Spot> SPOTS = new ArrayList<>();

    public static void register() {
        ClientTickEvents.END_CLIENT_TICK.register(PipeDrips::tick);
    }

    private static void tick(class_310 mc) {
        if (!PipeAmbience.inPipes() || mc.field_1724 == null || mc.field_1687 == null) {
            SPOTS.clear();
            return;
        }
        // Drips freeze while the game is paused.
        if (mc.method_1493()) return;

        // Walks backwards so that remove(i) never shifts an entry not yet visited.
        for (int i = SPOTS.size() - 1; i >= 0; i--) {
            Spot s = SPOTS.get(i);
            // The distance is horizontal only, and a spot more than 48 blocks away is dropped even
            // with life left.
            if (--s.life <= 0 || s.distSq(mc.field_1724) > 48 * 48) {
                SPOTS.remove(i);
                continue;
            }
            if (--s.next <= 0) {
                // About 0.7 to 2.2 s between drops.
                s.next = 14 + RANDOM.method_43048(30);
                mc.field_1687.method_8406(class_2398.field_28078, s.x, s.y, s.z, 0, 0, 0);
            }
        }

        if (SPOTS.size() < MAX_SPOTS && RANDOM.method_43048(SPAWN_CHANCE) == 0) {
            trySpawn(mc, mc.field_1724);
        }
    }

    private static void trySpawn(class_310 mc, class_746 player) {
        // The 0.05 lifts a player sunk slightly below the block top back onto that floor.
        int floor = class_3532.method_15357(player.method_23318() + 0.05);
        if (floor != PipeMazeFeature.FLOORS[0] && floor != PipeMazeFeature.FLOORS[1]) {
            return; // only on the maze's two walking floors
        }
        // A junction on the generator's grid, in or next to the player's cell.
        int cellX = Math.floorDiv(player.method_31477() + CELL / 2, CELL);
        int cellZ = Math.floorDiv(player.method_31479() + CELL / 2, CELL);
        int candX = (cellX + RANDOM.method_43048(3) - 1) * CELL;
        int candZ = (cellZ + RANDOM.method_43048(3) - 1) * CELL;
        if (!isJunction(mc, candX, candZ, floor)) return;

        // There must be a block in the ceiling to drip from, with air under it.
        class_2338.class_2339 at = new class_2338.class_2339();
        // Tries up to six random columns within two blocks of the junction. The first column that
        // fits ends the search, even when the spot is then rejected for being within 3 blocks.
        for (int attempt = 0; attempt < 6; attempt++) {
            int x = candX + RANDOM.method_43048(5) - 2;
            int z = candZ + RANDOM.method_43048(5) - 2;
            boolean pipeAbove = !mc.field_1687.method_8320(at.method_10103(x, floor + 4, z)).method_26215();
            boolean openBelow = mc.field_1687.method_8320(at.method_10103(x, floor + 3, z)).method_26215();
            if (pipeAbove && openBelow) {
                // The spot sits just under the ceiling block, 0.3 to 0.7 into the column, and
                // lives 300 to 899 ticks.
                Spot spot = new Spot(x + 0.3 + RANDOM.method_43057() * 0.4, floor + 3.98,
                        z + 0.3 + RANDOM.method_43057() * 0.4, 300 + RANDOM.method_43048(600));
                // Not right on top of the player.
                if (spot.distSq(player) > 3.0 * 3.0) SPOTS.add(spot);
                return;
            }
        }
    }

    private static boolean isJunction(class_310 mc, int candX, int candZ, int floor) {
        class_2338.class_2339 at = new class_2338.class_2339();
        // Every one of the five positions must be air: one at floor + 3, and one at floor + 1 two
        // blocks out in each of the four directions.
        return mc.field_1687.method_8320(at.method_10103(candX, floor + 3, candZ + 1)).method_26215()
                && mc.field_1687.method_8320(at.method_10103(candX + 2, floor + 1, candZ)).method_26215()
                && mc.field_1687.method_8320(at.method_10103(candX - 2, floor + 1, candZ)).method_26215()
                && mc.field_1687.method_8320(at.method_10103(candX, floor + 1, candZ + 2)).method_26215()
                && mc.field_1687.method_8320(at.method_10103(candX, floor + 1, candZ - 2)).method_26215();
    }
}
