/*
 * Builds a fixed-layout house with a basement into a server level and returns the positions a
 * camera computer needs. generate picks a ground height with SiteClearer, clears the site and
 * passes the resulting origin to buildAt. buildAt writes every block in a fixed order: tree
 * removal, hollowing and foundation, floors, walls, roof, openings, furniture, ladder, partition,
 * computer and props, an outer ground ring, and finally HunterHouse.dress. Later writes overwrite
 * earlier ones, so this order decides what ends up where two steps touch, such as the ladder shaft
 * through the floor or the panes set into the walls. All placement uses offsets from the origin
 * corner of an 11 by 11 footprint.
 */
package net.valdania.world;

import net.minecraft.class_2244;
import net.minecraft.class_2246;
import net.minecraft.class_2323;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2399;
import net.minecraft.class_2510;
import net.minecraft.class_2555;
import net.minecraft.class_2680;
import net.minecraft.class_2742;
import net.minecraft.class_2756;
import net.minecraft.class_2760;
import net.minecraft.class_3218;
import net.minecraft.class_3481;
import net.minecraft.class_3749;
import net.valdania.UnknownMod;
import net.valdania.block.ComputerBlock;
import net.valdania.block.entity.ComputerBlockEntity;

/**
 * A single-storey derelict house with a basement below it. Everything is
 * placed procedurally.
 *
 * The camera computer stands in the basement and watches the front doorway.
 */
public final class AbandonedHouseGenerator {

    /** Footprint of the house (walls drawn on a SIZE x SIZE grid). */
    public static final int SIZE = 11;
    /** How far below the ground floor the basement floor sits. */
    public static final int BASEMENT_DEPTH = 5;

    /**
     * Never instantiated; every member is static.
     */
    private AbandonedHouseGenerator() {
    }

    /**
     * Anchor and key positions of a freshly generated house.
     *
     * @param origin      minimum corner of the footprint, at ground-floor level
     * @param computerPos the camera computer block
     * @param doorwayPos  the exterior doorway the camera points at
     */
    public record HouseResult(class_2338 origin, class_2338 computerPos,
                              class_2338 doorwayPos) {
    }

    /**
     * Clears the footprint and builds a house near {@code hint}. The floor
     * is kept high enough above the world bottom to fit the basement.
     */
    public static HouseResult generate(class_3218 level, class_2338 hint) {
        // Only the hint's x and z are used; its y is replaced by the height computed below.
        int ox = hint.method_10263();
        int oz = hint.method_10260();
        // The floor height is the larger of SiteClearer's estimate and method_31607 plus
        // BASEMENT_DEPTH plus 2; with method_31607 at -64 the floor is at least -57, which puts
        // the basement floor at -62.
        int top = Math.max(SiteClearer.floorY(level, ox, oz, SIZE, SIZE),
                level.method_31607() + BASEMENT_DEPTH + 2);
        // Clearing runs at the chosen height before any block is placed, and buildAt then uses
        // that same point as origin.
        SiteClearer.clear(level, ox, top, oz, SIZE, SIZE);
        return buildAt(level, new class_2338(ox, top, oz));
    }

    private static HouseResult buildAt(class_3218 level, class_2338 origin) {
        int ox = origin.method_10263();
        int oy = origin.method_10264();
        int oz = origin.method_10260();
        int floorY = oy;                   // top surface you stand on
        int baseY = oy - BASEMENT_DEPTH;   // basement floor
        // With an origin y of 70 the basement floor is at 65, the ground floor at 70 and the roof
        // at 74, and the walls fill rows 66 to 73 between them.
        int ceilY = oy + 4;                // roof layer

        // Runs before any building, so nothing it removes can belong to the house itself.
        clearTrees(level, ox, oy, oz);

        // ----- hollow out the volume -----
        for (int x = 0; x < SIZE; x++) {
            for (int z = 0; z < SIZE; z++) {
                // Every column from basement floor to roof is emptied first, so any position the
                // later passes leave alone stays empty.
                for (int y = baseY; y <= ceilY; y++) {
                    level.method_8652(new class_2338(ox + x, y, oz + z),
                            class_2246.field_10124.method_9564(), 3);
                }
                // Foundation: fill air and fluid sources under every column.
                for (int y = baseY - 1; y >= baseY - 3; y--) {
                    class_2338 fp = new class_2338(ox + x, y, oz + z);
                    // Only the three layers under the basement floor are touched, and only where
                    // they test empty or pass method_15771; other ground is left as it is.
                    if (level.method_8320(fp).method_26215()
                            || level.method_8320(fp).method_26227().method_15771()) {
                        level.method_8652(fp, class_2246.field_28888.method_9564(), 3);
                    }
                }
            }
        }

        // ----- floor slabs -----
        for (int x = 0; x < SIZE; x++) {
            for (int z = 0; z < SIZE; z++) {
                // Both floor levels span the full 11 by 11 footprint here; the wall pass later
                // overwrites the outer ring of the floor at floorY.
                level.method_8652(new class_2338(ox + x, baseY, oz + z),
                        class_2246.field_28888.method_9564(), 3);
                level.method_8652(new class_2338(ox + x, floorY,
                        oz + z), class_2246.field_9975.method_9564(), 3);

                // Seal any remaining air or fluid under the basement floor.
                for (int y = baseY - 1; y >= baseY - 3; y--) {
                    class_2338 fp = new class_2338(ox + x, y, oz + z);
                    class_2680 here = level.method_8320(fp);
                    // This check differs from the foundation pass: it uses the negated
                    // method_15769 result instead of method_15771, and it runs after both floor
                    // slabs are set.
                    if (here.method_26215() || !here.method_26227().method_15769()) {
                        level.method_8652(fp, class_2246.field_28888.method_9564(),
                                3);
                    }
                }
            }
        }

        // ----- walls -----
        for (int y = baseY + 1; y <= floorY + 3; y++) {
            // The north and south runs cover every x including the corners; the east and west runs
            // skip z offsets 0 and SIZE-1, so no corner is written twice per row.
            for (int x = 0; x < SIZE; x++) {
                // north/south walls
                placeWall(level, ox + x, y, oz, y < floorY);
                placeWall(level, ox + x, y, oz + SIZE - 1, y < floorY);
            }
            for (int z = 1; z < SIZE - 1; z++) {
                // east/west walls
                placeWall(level, ox, y, oz + z, y < floorY);
                placeWall(level, ox + SIZE - 1, y, oz + z, y < floorY);
            }
        }
        // ground floor inside the walls
        for (int x = 1; x < SIZE - 1; x++) {
            // Only the interior is rewritten; the outer ring at floorY keeps the wall block just
            // placed there.
            for (int z = 1; z < SIZE - 1; z++) {
                level.method_8652(new class_2338(ox + x, floorY, oz + z),
                        class_2246.field_9975.method_9564(), 3);
            }
        }

        // ----- roof -----
        for (int x = 0; x < SIZE; x++) {
            // The roof covers the whole footprint, including the tops of the walls and corner
            // posts.
            for (int z = 0; z < SIZE; z++) {
                level.method_8652(new class_2338(ox + x, ceilY, oz + z),
                        class_2246.field_10075.method_9564(), 3);
            }
        }

        // ----- corner posts -----
        for (int y = floorY + 1; y <= floorY + 3; y++) {
            // Posts replace the wall block at the four corners on the three rows above floorY,
            // leaving the corner at floorY as wall.
            level.method_8652(new class_2338(ox, y, oz), class_2246.field_10010.method_9564(), 3);
            level.method_8652(new class_2338(ox + SIZE - 1, y, oz), class_2246.field_10010.method_9564(), 3);
            level.method_8652(new class_2338(ox, y, oz + SIZE - 1), class_2246.field_10010.method_9564(), 3);
            level.method_8652(new class_2338(ox + SIZE - 1, y, oz + SIZE - 1), class_2246.field_10010.method_9564(), 3);
        }

        // Door in the middle of the front wall.
        class_2338 doorwayPos = new class_2338(ox + SIZE / 2, floorY + 1, oz);
        // SIZE / 2 is 5, so the doorway sits at x offset 5 in the z offset 0 wall, one row above
        // the floor; placeDoor fills this position and the one above it.
        placeDoor(level, doorwayPos, class_2350.field_11035);

        // Windows, two on each wall.
        pane(level, ox + 2, floorY + 2, oz);
        pane(level, ox + 8, floorY + 2, oz);
        pane(level, ox + 3, floorY + 2, oz + SIZE - 1);
        pane(level, ox + 7, floorY + 2, oz + SIZE - 1);
        pane(level, ox, floorY + 2, oz + 3);
        pane(level, ox, floorY + 2, oz + 7);
        pane(level, ox + SIZE - 1, floorY + 2, oz + 3);
        pane(level, ox + SIZE - 1, floorY + 2, oz + 7);
        // Each torch is placed only if wallTorch finds solid support, so a torch without it is
        // skipped and generation continues.
        wallTorch(level, new class_2338(ox + 1, floorY + 2, oz + 4), class_2350.field_11034);
        wallTorch(level, new class_2338(ox + SIZE - 2, floorY + 2, oz + 4), class_2350.field_11039);
        wallTorch(level, new class_2338(ox + 5, floorY + 2, oz + SIZE - 2), class_2350.field_11043);

        // ----- furniture -----
        class_2680 bedFoot = class_2246.field_10069.method_9564()
                .method_11657(class_2244.field_11177, class_2350.field_11035)
                .method_11657(class_2244.field_9967, class_2742.field_12557);
        // The bed's two halves share one state and differ only in the class_2244.field_9967 value;
        // the first is written with flag 2, the second with flag 3.
        level.method_8652(new class_2338(ox + 2, floorY + 1, oz + 8), bedFoot, 2);
        level.method_8652(new class_2338(ox + 2, floorY + 1, oz + 9),
                bedFoot.method_11657(class_2244.field_9967, class_2742.field_12560), 3);
        level.method_8652(new class_2338(ox + 1, floorY + 1, oz + 2), class_2246.field_10504.method_9564(), 3);
        level.method_8652(new class_2338(ox + 1, floorY + 2, oz + 2), class_2246.field_10504.method_9564(), 3);
        level.method_8652(new class_2338(ox + SIZE - 3, floorY + 1, oz + 2), class_2246.field_9980.method_9564(), 3);
        level.method_8652(new class_2338(ox + SIZE - 2, floorY + 1, oz + 3), class_2246.field_10181.method_9564(), 3);
        level.method_8652(new class_2338(ox + SIZE - 3, floorY + 1, oz + 6), class_2246.field_10620.method_9564(), 3);
        level.method_8652(new class_2338(ox + SIZE - 3, floorY + 2, oz + 6), class_2246.field_10484.method_9564(), 3);
        level.method_8652(new class_2338(ox + SIZE - 4, floorY + 1, oz + 6),
                class_2246.field_10569.method_9564()
                        .method_11657(class_2510.field_11571, class_2350.field_11034)
                        .method_11657(class_2510.field_11572, class_2760.field_12617), 3);
        level.method_8652(new class_2338(ox + SIZE - 2, floorY + 1, oz + 8), class_2246.field_10034.method_9564(), 3);
        level.method_8652(new class_2338(ox + 2, floorY + 1, oz + 2), class_2246.field_16328.method_9564(), 3);
        level.method_8652(new class_2338(ox + 1, floorY + 3, oz + 9), class_2246.field_10343.method_9564(), 3);
        // hang receives floorY+3, the row just under the roof, and puts its second block at
        // floorY+2.
        hang(level, ox + 2, floorY + 3, oz + 7);
        hang(level, ox + SIZE - 3, floorY + 3, oz + 3);

        // Ladder down to the basement in the back corner.
        for (int y = baseY + 1; y <= floorY; y++) {
            // Below the floor, the neighbouring column at z offset 8 is cleared on each row; at
            // floorY that position is left as floor.
            if (y < floorY) {
                level.method_8652(new class_2338(ox + SIZE - 2, y, oz + SIZE - 3), class_2246.field_10124.method_9564(), 3);
            }
            level.method_8652(new class_2338(ox + SIZE - 2, y,
                            oz + SIZE - 2),
                    class_2246.field_9983.method_9564().method_11657(class_2399.field_11253, class_2350.field_11043), 3);
        }

        // ----- basement partition wall with an opening in the middle -----
        for (int x = 1; x < SIZE - 1; x++) {
            for (int y = baseY + 1; y <= floorY - 1; y++) {
                // keep a 3-wide gap, leaving the top row closed
                boolean doorGap = x >= SIZE / 2 - 1 && x <= SIZE / 2 + 1
                        && y <= floorY - 2;
                if (doorGap) {
                    level.method_8652(new class_2338(ox + x, y, oz + 4),
                            class_2246.field_10124.method_9564(), 3);
                } else {
                    level.method_8652(new class_2338(ox + x, y, oz + 4),
                            class_2246.field_29222.method_9564(), 3);
                }
            }
        }
        // Diagonal stripes in the basement floor.
        for (int x = 1; x < SIZE - 1; x++) {
            for (int z = 1; z < SIZE - 1; z++) {
                // Uses offsets rather than world coordinates, so every house gets the same
                // pattern; for example offsets (1,4), (2,3) and (4,6) are striped.
                if ((x + z) % 5 == 0) {
                    level.method_8652(new class_2338(ox + x, baseY, oz + z),
                            class_2246.field_22090.method_9564(), 3);
                }
            }
        }

        // ----- camera computer: in the basement, facing the front door -----
        class_2338 computerPos = new class_2338(ox + SIZE / 2, baseY + 1, oz + 2);
        level.method_8652(computerPos, UnknownMod.COMPUTER_BLOCK
                .method_9564().method_11657(ComputerBlock.FACING, class_2350.field_11035), 3);
        // The setters run only if the placed block yields a ComputerBlockEntity; otherwise none of
        // them run and generation continues.
        if (level.method_8321(computerPos) instanceof ComputerBlockEntity computer) {
            computer.setComputerId("BASEMENT-01");
            computer.setCaseId("case_001");
            computer.setCameraMode(ComputerBlockEntity.CameraMode.DOORWAY_LIVE);
            // The doorway and origin handed over here are the same values returned in HouseResult.
            computer.setDoorwayPos(doorwayPos);
            computer.setHouseOrigin(origin);
            computer.setCustomAnomalyLevel(88);
        }

        // ----- basement props -----
        level.method_8652(new class_2338(ox + 3, baseY + 1, oz + 2), class_2246.field_10523.method_9564(), 3);
        level.method_8652(new class_2338(ox + 7, baseY + 1, oz + 2), class_2246.field_10523.method_9564(), 3);
        level.method_8652(new class_2338(ox + 1, baseY + 1, oz + 6), class_2246.field_10523.method_9564(), 3);
        level.method_8652(new class_2338(ox + 5, baseY + 1, oz + 7), class_2246.field_10523.method_9564(), 3);
        level.method_8652(new class_2338(ox + 2, baseY + 2, oz + 1),
                class_2246.field_10301.method_9564()
                        .method_11657(class_2555.field_11731, class_2350.field_11035), 3);
        level.method_8652(new class_2338(ox + 9, baseY + 2, oz + 6),
                class_2246.field_10301.method_9564()
                        .method_11657(class_2555.field_11731, class_2350.field_11039), 3);
        level.method_8652(new class_2338(ox + 9, baseY + 2, oz + 3),
                class_2246.field_10301.method_9564()
                        .method_11657(class_2555.field_11731, class_2350.field_11039), 3);
        level.method_8652(new class_2338(ox + 4, baseY + 1, oz + 7), class_2246.field_10481.method_9564(), 3);
        level.method_8652(new class_2338(ox + 7, baseY + 1, oz + 7), class_2246.field_10576.method_9564(), 3);
        level.method_8652(new class_2338(ox + 7, baseY + 2, oz + 7), class_2246.field_10576.method_9564(), 3);
        level.method_8652(new class_2338(ox + 8, baseY + 1, oz + 7), class_2246.field_10576.method_9564(), 3);
        level.method_8652(new class_2338(ox + 2, baseY + 2, oz + 7), class_2246.field_10343.method_9564(), 3);
        level.method_8652(new class_2338(ox + 8, baseY + 3, oz + 3), class_2246.field_10343.method_9564(), 3);
        level.method_8652(new class_2338(ox + 3, baseY + 3, oz + 6), class_2246.field_10343.method_9564(), 3);
        level.method_8652(new class_2338(ox + 6, baseY + 1, oz + 6), class_2246.field_23985.method_9564(), 3);
        level.method_8652(new class_2338(ox + 6, baseY + 2, oz + 6), class_2246.field_23985.method_9564(), 3);

        // ----- ground floor props -----
        level.method_8652(new class_2338(ox + 1, floorY + 1, oz + 3), class_2246.field_10343.method_9564(), 3);
        level.method_8652(new class_2338(ox + 2, floorY + 2, oz + 8), class_2246.field_10343.method_9564(), 3);
        level.method_8652(new class_2338(ox + 8, floorY + 2, oz + 7), class_2246.field_10343.method_9564(), 3);

        // ----- ground ring around the footprint -----
        for (int x = -1; x <= SIZE; x++) {
            // Visits the one-block ring just outside the footprint at floorY: 13 by 13 minus 11 by
            // 11, or 48 positions.
            for (int z = -1; z <= SIZE; z++) {
                if (x < 0 || x >= SIZE || z < 0 || z >= SIZE) {
                    class_2338 dirt = new class_2338(ox + x, floorY, oz + z);
                    // A ring block is placed only where the position tests as air and the block
                    // beneath passes method_51367, so existing terrain is never replaced and no
                    // ring block sits over an unsupported position.
                    if (level.method_8320(dirt).method_26215() && level.method_8320(dirt.method_10074()).method_51367()) {
                        level.method_8652(dirt, class_2246.field_10253.method_9564(), 3);
                    }
                }
            }
        }

        // Runs last, so anything it places inside the house replaces what buildAt put there.
        HunterHouse.dress(level, origin);
        return new HouseResult(origin, computerPos, doorwayPos);
    }

    private static void clearTrees(class_3218 level, int ox, int oy, int oz) {
        // Scans a 15 by 15 area, two blocks beyond the footprint on every side, from one to 32
        // rows above origin y, reusing a single class_2338.class_2339 updated through method_10103
        // rather than creating a position per block.
        class_2338.class_2339 p = new class_2338.class_2339();
        for (int x = -2; x < SIZE + 2; x++) {
            for (int z = -2; z < SIZE + 2; z++) {
                for (int y = oy + 1; y <= oy + 32; y++) {
                    p.method_10103(ox + x, y, oz + z);
                    class_2680 s = level.method_8320(p);
                    // A block is removed if it carries either of the two tags or is one of the
                    // three listed blocks; anything else, terrain included, stays.
                    if (s.method_26164(class_3481.field_15475) || s.method_26164(class_3481.field_15503)
                            || s.method_27852(class_2246.field_10597)
                            || s.method_27852(class_2246.field_20421) || s.method_27852(class_2246.field_10302)) {
                        level.method_8652(p, class_2246.field_10124.method_9564(), 2);
                    }
                }
            }
        }
    }

    private static void pane(class_3218 level, int x, int y, int z) {
        level.method_8652(new class_2338(x, y, z), class_2246.field_10033.method_9564(), 3);
    }

    /** Places a wall torch only if the block behind it is solid. */
    private static void wallTorch(class_3218 level, class_2338 pos, class_2350 facing) {
        // The support is the neighbour on the side opposite to facing, the block the torch would
        // rest against.
        class_2338 support = pos.method_10093(facing.method_10153());
        if (!level.method_8320(support).method_51367()) {
            return;
        }
        level.method_8652(pos, class_2246.field_10099.method_9564()
                .method_11657(class_2555.field_11731, facing), 3);
    }

    /** Places a block at {@code ceilY} with another hanging directly below it. */
    private static void hang(class_3218 level, int x, int ceilY, int z) {
        level.method_8652(new class_2338(x, ceilY, z), class_2246.field_23985.method_9564(), 3);
        level.method_8652(new class_2338(x, ceilY - 1, z), class_2246.field_16541.method_9564()
                .method_11657(class_3749.field_16545, true), 3);
    }

    /**
     * Basement walls mix two blocks in a diagonal pattern; walls above the
     * ground floor use a single block.
     */
    private static void placeWall(class_3218 level, int x, int y, int z, boolean basement) {
        // In the basement the choice depends on world coordinates, so the pattern shifts with
        // origin; because Java's % keeps the sign, a sum of -3 gives 0 and picks the first block,
        // while -4 gives -1 and picks the second.
        class_2680 state = basement
                ? (((x + y + z) % 3 == 0) ? class_2246.field_29222.method_9564()
                : class_2246.field_28900.method_9564())
                : class_2246.field_10075.method_9564();
        level.method_8652(new class_2338(x, y, z), state, 3);
    }

    private static void placeDoor(class_3218 level, class_2338 lower, class_2350 facing) {
        // The lower half goes at lower and the upper half one block above it, both with the given
        // facing and class_2323.field_10945 set to false.
        class_2680 base = class_2246.field_10403.method_9564()
                .method_11657(class_2323.field_10938, facing)
                .method_11657(class_2323.field_10946, class_2756.field_12607)
                .method_11657(class_2323.field_10945, false);
        level.method_8652(lower, base, 3);
        level.method_8652(lower.method_10084(),
                base.method_11657(class_2323.field_10946, class_2756.field_12609), 3);
    }

}
