/*
 * Prepares a building plot by picking a floor height from the natural ground and then clearing and
 * levelling the area around it. groundY probes one column down through plants, trees and other
 * growth to the first fluid or solid block, and floorY takes the median of those probes over the
 * footprint. clear then removes entities and every block above a floor height on the plot plus a
 * margin, strips only tree blocks from a wider ring, and packs grass and dirt under the plot. No
 * state is kept between calls; all work is block reads and writes in the given level.
 */
package net.valdania.world;

import java.util.Arrays;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3481;
import net.minecraft.class_6025;

public final class SiteClearer {
    public static final int MARGIN = 4;
    private static final int CANOPY = 4;
    /**
     * Tree blocks are removed up to 8 columns beyond the footprint, full clearing only up to 4.
     */
    public static final int REACH = MARGIN + CANOPY;
    private static final int HEIGHT = 48;
    // How far below the floor soft ground is filled in.
    private static final int FILL_DEPTH = 8;
    private static final int FLAGS = 18;

    private SiteClearer() {
    }

    // Surface block walked down through vegetation to the soil line,
    // capped so a deep column can't walk the search arbitrarily far.
    public static int groundY(class_3218 level, int x, int z) {
        // The walk starts one below the returned surface position, on the top occupied cell of the
        // column.
        class_2338 surface = level.method_8598(class_2902.class_2903.field_13203, new class_2338(x, 0, z));
        int y = surface.method_10264() - 1;
        class_2338.class_2339 cursor = new class_2338.class_2339();
        for (int i = 0; i < 80 && y > level.method_31607() + 4; i++, y--) {
            class_2680 state = level.method_8320(cursor.method_10103(x, y, z));
            // A fluid counts as ground.
            if (!state.method_26227().method_15769()) {
                return y;
            }
            // The first block that holds no fluid and is not growth is the ground, and its own y
            // is returned, not the cell above it.
            if (!isGrowth(state)) {
                return y;
            }
        }
        // If 80 steps pass without finding ground, or the walk reaches four above the world
        // bottom, the result is clamped to no lower than that bottom plus four.
        return Math.max(level.method_31607() + 4, y);
    }

    // Median ground level across the footprint.
    public static int floorY(class_3218 level, int ox, int oz, int sizeX, int sizeZ) {
        int[] heights = new int[sizeX * sizeZ];
        int n = 0;
        for (int x = 0; x < sizeX; x++) {
            for (int z = 0; z < sizeZ; z++) {
                heights[n++] = groundY(level, ox + x, oz + z);
            }
        }
        // The median ignores a single pit or pillar. With an even count the upper middle value
        // wins, so heights 62, 63, 63, 70 give 63. An empty footprint leaves nothing at the chosen
        // index, and the lookup throws.
        Arrays.sort(heights);
        return heights[heights.length / 2];
    }

    // Clears everything above floorY on the plot plus MARGIN on every side,
    // strips tree blocks out to REACH, and fills soft ground under the lot.
    public static void clear(class_3218 level, int ox, int floorY, int oz, int sizeX, int sizeZ) {
        // Entities are removed first, and only within the lot box, not the outer tree ring.
        removeEntities(level, ox, floorY, oz, sizeX, sizeZ);
        class_2338.class_2339 cursor = new class_2338.class_2339();
        class_2680 air = class_2246.field_10124.method_9564();
        // The clearing height is capped one below method_31600, so y never passes that limit.
        int top = Math.min(floorY + HEIGHT, level.method_31600() - 1);
        for (int x = -REACH; x < sizeX + REACH; x++) {
            for (int z = -REACH; z < sizeZ + REACH; z++) {
                // With sizeX 10, x runs from -8 to 17 while the lot covers -4 to 13; columns
                // outside the lot but inside REACH lose only tree blocks.
                boolean lot = x >= -MARGIN && x < sizeX + MARGIN
                        && z >= -MARGIN && z < sizeZ + MARGIN;
                for (int y = floorY + 1; y <= top; y++) {
                    class_2680 state = level.method_8320(cursor.method_10103(ox + x, y, oz + z));
                    // Air cells are skipped, so only cells that change are written.
                    if (!state.method_26215() && (lot || isTree(state))) {
                        level.method_8652(cursor, air, FLAGS);
                    }
                }
                // fill repositions the shared cursor, so it has to run after this column's y loop
                // has finished.
                if (lot) {
                    fill(level, cursor, ox + x, floorY, oz + z);
                }
            }
        }
    }

    // Fills air, fluids and growth under the lot down to the first solid block:
    // grass at floor level, dirt below.
    private static void fill(class_3218 level, class_2338.class_2339 cursor, int x, int floorY, int z) {
        // At most FILL_DEPTH cells are touched, from floorY itself downward, and never at or below
        // method_31607.
        for (int y = floorY; y > floorY - FILL_DEPTH && y > level.method_31607(); y--) {
            class_2680 state = level.method_8320(cursor.method_10103(x, y, z));
            // Solid here means not air, holding no fluid and not growth, the same test groundY
            // uses to find ground.
            if (!state.method_26215()
                    && state.method_26227().method_15769()
                    && !isGrowth(state)) {
                // Bare dirt at floor level gets grass.
                if (y == floorY && state.method_27852(class_2246.field_10566)) {
                    level.method_8652(cursor, class_2246.field_10219.method_9564(), FLAGS);
                }
                return;
            }
            // Anything else, including water, plants and logs, is overwritten. For floorY 63 over
            // stone at 60, y 63 becomes grass, 62 and 61 become dirt, and the loop stops at 60.
            class_2680 fill = (y == floorY ? class_2246.field_10219 : class_2246.field_10566).method_9564();
            level.method_8652(cursor, fill, FLAGS);
        }
    }

    private static void removeEntities(class_3218 level, int ox, int floorY, int oz, int sizeX, int sizeZ) {
        // The box runs from two below the floor to HEIGHT above it, across the footprint plus
        // MARGIN, the same lot area whose blocks are fully cleared.
        class_238 box = new class_238(ox - MARGIN, floorY - 2, oz - MARGIN, ox + sizeX + MARGIN, floorY + HEIGHT, oz + sizeZ + MARGIN);
        for (class_1297 entity : level.method_8333((class_1297) null, box, SiteClearer::removable)) {
            entity.method_31472();
        }
    }

    // Everything except players, named entities, entities carrying passengers and owned pets.
    private static boolean removable(class_1297 entity) {
        return !(entity instanceof class_1657)
                && !entity.method_16914()
                && !entity.method_5782()
                && !(entity instanceof class_6025 owned && owned.method_6139() != null);
    }

    private static boolean isTree(class_2680 state) {
        return state.method_26164(class_3481.field_15475) || state.method_26164(class_3481.field_15503)
                || state.method_27852(class_2246.field_10597) || state.method_27852(class_2246.field_20421)
                || state.method_27852(class_2246.field_10302) || state.method_27852(class_2246.field_10556)
                || state.method_27852(class_2246.field_10580) || state.method_27852(class_2246.field_10240)
                || state.method_27852(class_2246.field_10211) || state.method_27852(class_2246.field_37546)
                || state.method_27852(class_2246.field_28680);
    }

    // Air, tree blocks, replaceable blocks and plants: none of these count as ground.
    private static boolean isGrowth(class_2680 state) {
        // It includes everything isTree matches, so a tree on the surface is walked through rather
        // than taken as ground.
        return state.method_26215() || isTree(state) || state.method_45474()
                || state.method_26164(class_3481.field_44470) || state.method_26164(class_3481.field_20339)
                || state.method_26164(class_3481.field_15462) || state.method_27852(class_2246.field_10477)
                || state.method_27852(class_2246.field_10108) || state.method_27852(class_2246.field_10424)
                || state.method_27852(class_2246.field_10029) || state.method_27852(class_2246.field_46282)
                || state.method_27852(class_2246.field_46283) || state.method_27852(class_2246.field_16999)
                || state.method_27852(class_2246.field_10251) || state.method_27852(class_2246.field_10559)
                || state.method_27852(class_2246.field_28678) || state.method_27852(class_2246.field_28679)
                || state.method_27852(class_2246.field_28682) || state.method_27852(class_2246.field_28683)
                || state.method_27852(class_2246.field_28684) || state.method_27852(class_2246.field_28048);
    }
}
