package net.valdania.world;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2244;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2323;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2363;
import net.minecraft.class_2397;
import net.minecraft.class_2465;
import net.minecraft.class_2482;
import net.minecraft.class_2510;
import net.minecraft.class_2533;
import net.minecraft.class_2680;
import net.minecraft.class_2742;
import net.minecraft.class_2756;
import net.minecraft.class_2771;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3481;
import net.minecraft.class_3708;
import net.minecraft.class_3715;
import net.minecraft.class_3749;
import net.minecraft.class_3922;
import net.minecraft.class_5544;
import net.minecraft.class_5556;
import net.minecraft.class_6089;
import net.valdania.UnknownMod;
import net.valdania.block.ComputerBlock;
import net.valdania.block.entity.ComputerBlockEntity;

/**
 * The field office: a 19x13 two-storey house with windows, a gabled roof, a
 * desk holding the central {@link ComputerBlock}, and a porch and path in front
 * of the entrance door.
 *
 * <p>{@link #generate} clears the site, then {@link #buildAt} builds the house
 * and reports where the computer and the door ended up.</p>
 */
public final class OfficeGenerator {

    public static final int SIZE_X = 19;
    public static final int SIZE_Z = 13;

    private static final int MX = SIZE_X - 1;   // east wall, x = 18
    private static final int MZ = SIZE_Z - 1;   // south wall, z = 12
    private static final int WEST_WALL = 6;
    private static final int EAST_WALL = 12;

    private OfficeGenerator() {
    }

    /**
     * What {@link #buildAt} leaves behind in the world: where the office was
     * placed, where the central computer stands, and the lower half of the
     * entrance door.
     */
    public record OfficeResult(
            class_2338 origin,
            class_2338 computerPos,
            class_2338 doorPos
    ) {
    }

    /**
     * Clears the site around the given position, then builds the office on
     * the floor level found there.
     */
    public static OfficeResult generate(class_3218 world, class_2338 surfacePos) {
        int x = surfacePos.method_10263();
        int z = surfacePos.method_10260();
        // Only x and z of surfacePos are used; the y of the origin is the floor level found for
        // the 19x13 footprint.
        int groundY = SiteClearer.floorY(world, x, z, SIZE_X, SIZE_Z);
        SiteClearer.clear(world, x, groundY, z, SIZE_X, SIZE_Z);
        return buildAt(world, new class_2338(x, groundY, z));
    }

    private static OfficeResult buildAt(class_3218 world, class_2338 origin) {
        Builder b = new Builder(world, origin);
        // Order matters: walls must exist before windows are cut into them, and the ceiling at y 5
        // before the staircase cuts its opening.
        clear(b);
        shell(b);
        windowsAndDoors(b);
        staircase(b);
        roof(b);
        outside(b);
        class_2338 computer = study(b);
        hall(b);
        kitchen(b);
        bedroom(b);
        archive(b);

        // Runs after every fence is placed, so each fence can join neighbours placed after it.
        b.connectFences();

        // If the block entity at the computer position is not a ComputerBlockEntity (or is
        // missing), the setup is skipped but the position is still returned.
        if (world.method_8321(computer) instanceof ComputerBlockEntity be) {
            be.setComputerId("OFFICE-01");
            be.setCaseId("field");
            be.setCameraMode(ComputerBlockEntity.CameraMode.STATIC_NOISE);
            be.setCustomAnomalyLevel(0);
        }
        // Same position as the lower half of the entrance door placed in windowsAndDoors; keep the
        // two in step.
        return new OfficeResult(origin, computer, b.at(9, 1, 0));
    }

    /**
     * Empties the office volume and takes out the trees around it.
     */
    private static void clear(Builder b) {
        // Everything above the floor, a little past the walls.
        for (int dx = -2; dx <= SIZE_X + 1; dx++) {
            // z starts at -4 so the porch steps at z -3 and the eaves at z -1 and z 13 are
            // cleared. y runs to 24, above the campfire at 18.
            for (int dz = -4; dz <= SIZE_Z + 1; dz++) {
                for (int dy = 1; dy <= 24; dy++) {
                    // Only non-air blocks are written, which avoids a block update for every empty
                    // cell.
                    if (!b.world.method_8320(b.at(dx, dy, dz)).method_26215()) {
                        b.set(dx, dy, dz, class_2246.field_10124);
                    }
                }
            }
        }
        // Further out: only the tree blocks crowding the site.
        for (int dx = -6; dx <= SIZE_X + 5; dx++) {
            for (int dz = -8; dz <= SIZE_Z + 5; dz++) {
                // A wider, taller box than the first pass, but only blocks matching these checks
                // are removed. Other terrain is left as it is.
                for (int dy = 1; dy <= 36; dy++) {
                    class_2680 state = b.world.method_8320(b.at(dx, dy, dz));
                    if (state.method_26164(class_3481.field_15475)
                            || state.method_26164(class_3481.field_15503)
                            || state.method_27852(class_2246.field_10597)
                            || state.method_27852(class_2246.field_20421)
                            || state.method_27852(class_2246.field_10302)) {
                        b.set(dx, dy, dz, class_2246.field_10124);
                    }
                }
            }
        }
    }

    /**
     * The house proper: foundation, floors, outer walls, a ceiling per storey
     * and the two interior walls. Windows and doors are cut in
     * {@link #windowsAndDoors} once the walls exist.
     */
    private static void shell(Builder b) {
        // Foundation and floors.
        for (int dx = 0; dx <= MX; dx++) {
            for (int dz = 0; dz <= MZ; dz++) {
                // The foundation is filled before the floor block is placed on top of it.
                fillFoundation(b.world, b.ox + dx, b.oy, b.oz + dz);
                b.set(dx, 0, dz, floorAt(dx, dz));
            }
        }

        // Outer walls of both storeys.
        for (int dy = 1; dy <= 10; dy++) {
            for (int dx = 0; dx <= MX; dx++) {
                // The north and south rows include both corners. The west and east columns below
                // skip z 0 and MZ, so no corner is written twice.
                b.set(dx, dy, 0, wallAt(dx, dy, 0));
                b.set(dx, dy, MZ, wallAt(dx, dy, MZ));
            }
            for (int dz = 1; dz < MZ; dz++) {
                b.set(0, dy, dz, wallAt(0, dy, dz));
                b.set(MX, dy, dz, wallAt(MX, dy, dz));
            }
        }
        // Ceilings of both storeys, with beams running along x.
        class_2680 beam = class_2246.field_10436.method_9564()
                .method_11657(class_2465.field_11459, class_2350.class_2351.field_11048);
        for (int dx = 1; dx < MX; dx++) {
            for (int dz = 1; dz < MZ; dz++) {
                // Beams run at z 3 and 6 downstairs and also at z 9 upstairs. The staircase later
                // removes part of this ceiling at z 7..9.
                b.set(dx, 5, dz, dz == 3 || dz == 6
                        ? beam : class_2246.field_9975.method_9564());
                b.set(dx, 10, dz, dz == 3 || dz == 6 || dz == 9
                        ? beam : class_2246.field_9975.method_9564());
            }
        }

        // The two interior walls; the doorways are cut in further on.
        for (int dz = 1; dz < MZ; dz++) {
            for (int dy = 1; dy <= 9; dy++) {
                // The interior walls skip y 5 so the ceiling and beams laid above stay whole. They
                // stop at y 9, under the upper ceiling at y 10.
                if (dy != 5) {
                    b.set(WEST_WALL, dy, dz, class_2246.field_9975);
                    b.set(EAST_WALL, dy, dz, class_2246.field_9975);
                }
            }
        }
    }

    /** A border along the walls, then a floor per room; the east room is checkered. */
    private static class_2680 floorAt(int dx, int dz) {
        // The border ring matches the wall frame block.
        if (dx == 0 || dx == MX || dz == 0 || dz == MZ) {
            return class_2246.field_10056.method_9564();
        }
        if (dx < WEST_WALL) {
            return class_2246.field_10075.method_9564();
        }
        if (dx > EAST_WALL) {
            // The east room alternates by parity. For example (13,1) has an even sum and gets the
            // first block, while (13,2) gets the second.
            return ((dx + dz) & 1) == 0
                    ? class_2246.field_9978.method_9564()
                    : class_2246.field_28892.method_9564();
        }
        return class_2246.field_9975.method_9564();
    }

    /** Corners and the bands at y 1, 5 and 10 form the frame; the rest is infill. */
    private static class_2680 wallAt(int dx, int dy, int dz) {
        boolean corner = (dx == 0 || dx == MX) && (dz == 0 || dz == MZ);
        boolean storey = dy == 1 || dy == 5 || dy == 10;
        return corner || storey ? class_2246.field_10056.method_9564()
                : class_2246.field_10104.method_9564();
    }

    /** Cuts the windows and the doors into the walls. */
    private static void windowsAndDoors(Builder b) {
        // Each window is two blocks high, so rows start at y 2 and 7. That gives 2..3 and 7..8,
        // clear of the frame bands at 1, 5 and 10.
        int[] levels = {2, 7};
        for (int y : levels) {
            // North (front) wall.
            window(b, class_2350.field_11043, 2, 4, y, true);
            // With shutters, a row from 14 to 16 puts its shutters at 13 and 17, one block north
            // of the wall at z -1.
            window(b, class_2350.field_11043, 14, 16, y, true);
            window(b, class_2350.field_11043, 7, 7, y, false);
            window(b, class_2350.field_11043, 11, 11, y, false);
            // South (back) wall.
            window(b, class_2350.field_11035, 8, 8, y, false);
            // West and east end walls, two windows per storey.
            window(b, class_2350.field_11039, 3, 4, y, true);
            window(b, class_2350.field_11039, 8, 9, y, true);
            window(b, class_2350.field_11034, 3, 4, y, true);
            window(b, class_2350.field_11034, 8, 9, y, true);
        }
        // Back windows that only exist on one storey.
        window(b, class_2350.field_11035, 14, 16, 2, true);
        window(b, class_2350.field_11035, 2, 3, 7, true);

        // Its upper half goes at y 2. The result's doorPos points at this lower half.
        door(b, 9, 1, 0, class_2246.field_10403, class_2350.field_11035, false);
        door(b, WEST_WALL, 1, 2, class_2246.field_10521, class_2350.field_11039, true);
        // An open doorway through the east interior wall.
        for (int doorY = 1; doorY <= 3; doorY++) {
            // The opening is two blocks wide (z 2..3) and three high (y 1..3), with no door in it.
            b.set(EAST_WALL, doorY, 2, class_2246.field_10124);
            b.set(EAST_WALL, doorY, 3, class_2246.field_10124);
        }
        // Upstairs doors into the side rooms and out onto the porch roof.
        door(b, WEST_WALL, 6, 4, class_2246.field_10521, class_2350.field_11039, true);
        door(b, EAST_WALL, 6, 4, class_2246.field_10521, class_2350.field_11034, true);
        // This door opens onto the porch roof at y 5, which is fenced at y 6.
        door(b, 9, 6, 0, class_2246.field_10521, class_2350.field_11043, false);
        // The block above the upstairs door (door at y 6..7) is the same block the windows use.
        b.set(9, 8, 0, class_2246.field_10033);
    }

    /** The stair run up to the upper storey, with a rail around the opening. */
    private static void staircase(Builder b) {
        for (int step = 1; step <= 5; step++) {
            // The run climbs south. Step 3, for example, sits at z 8 with solid fill at y 1..2 and
            // the stair at y 3. Step 5 lands at y 5, z 10, replacing the ceiling there.
            int dz = 5 + step;
            for (int dx = 10; dx <= 11; dx++) {
                for (int y = 1; y < step; y++) {
                    b.set(dx, y, dz, class_2246.field_9975);
                }
                b.set(dx, step, dz, stairs(class_2246.field_10569, class_2350.field_11035));
            }
        }
        // Fill under the top of the run and cut the opening in the ceiling.
        for (int dx = 10; dx <= 11; dx++) {
            // Column z 11 is filled solid up to y 4, behind the last step.
            for (int y = 1; y <= 4; y++) {
                b.set(dx, y, 11, class_2246.field_9975);
            }
            // Cutting z 7..9 at y 5 gives headroom over steps 2..4. This only works after shell
            // has laid the ceiling.
            for (int dz = 7; dz <= 9; dz++) {
                b.set(dx, 5, dz, class_2246.field_10124);
            }
        }
        // Rail around the stair opening.
        b.fence(10, 6, 6);
        // Rails go on the north (z 6) and west (x 9) sides of the opening. The east side is the
        // interior wall at x 12.
        b.fence(11, 6, 6);
        for (int dz = 6; dz <= 9; dz++) {
            b.fence(9, 6, dz);
        }
    }

    /**
     * The gabled roof: stair bands stepping up from the front and back walls
     * to a ridge, with the end walls run up to close the gables.
     */
    private static void roof(Builder b) {
        class_2680 front = stairs(class_2246.field_28897, class_2350.field_11035);
        class_2680 back = stairs(class_2246.field_28897, class_2350.field_11043);
        // Bands run gen 0..6 (SIZE_Z / 2 is 6). For example gen 0 puts stairs at y 10 on z -1 and
        // z 13 as eaves, and gen 6 puts them at y 16 on z 5 and z 7, just below the ridge at z 6,
        // y 17.
        for (int gen = 0; gen <= SIZE_Z / 2; gen++) {
            int dy = 10 + gen;
            // Each band runs one block past the end walls, so the roof
            // overhangs the gables on either side.
            for (int dx = -1; dx <= SIZE_X; dx++) {
                b.set(dx, dy, gen - 1, front);
                b.set(dx, dy, SIZE_Z - gen, back);
            }
            // Close the gable below each band.
            if (gen != 0) {
                // The fill narrows with height: gen 1 fills z 1..11 at y 11, and gen 6 fills only
                // z 6 at y 16.
                for (int dz = gen; dz <= SIZE_Z - 1 - gen; dz++) {
                    b.set(0, dy, dz, class_2246.field_10104);
                    b.set(MX, dy, dz, class_2246.field_10104);
                }
            }
        }
        // Ridge.
        for (int dx = -1; dx <= SIZE_X; dx++) {
            b.set(dx, 17, SIZE_Z / 2, class_2246.field_28898);
        }
        // A small window in each gable.
        b.set(0, 13, SIZE_Z / 2, class_2246.field_10033);
        // These are set after the gable fill, so they replace it at y 13.
        b.set(MX, 13, SIZE_Z / 2, class_2246.field_10033);
        // Light sources under the ridge.
        class_2680 light = class_2246.field_31037.method_9564()
                .method_11657(class_6089.field_31187, 15);
        // Lights go at x 3, 9 and 15.
        for (int dx = 3; dx < SIZE_X - 1; dx += 6) {
            b.set(dx, 12, SIZE_Z / 2, light);
        }
        // The chimney, up through the roof and topped by a campfire.
        for (int y = 11; y <= 17; y++) {
            // The chimney at x 15, z 10 is set after the roof bands, so it replaces the back band
            // stair at y 13 where they cross.
            b.set(15, y, 10, class_2246.field_10104);
        }
        b.set(15, 18, 10, class_2246.field_17350.method_9564()
                .method_11657(class_3922.field_17353, true));
    }

    /**
     * In front of the house: a roofed porch with steps down, a hedge on both
     * sides of it, and a path leading away from the steps.
     */
    private static void outside(Builder b) {
        // Porch deck two blocks deep, roofed over.
        for (int dx = 7; dx <= 11; dx++) {
            // The porch spans x 7..11 and z -2..-1. Its roof at y 5 is level with the ground-floor
            // ceiling.
            for (int dz = -2; dz <= -1; dz++) {
                fillFoundation(b.world, b.ox + dx, b.oy, b.oz + dz);
                b.set(dx, 0, dz, class_2246.field_10056);
                b.set(dx, 5, dz, class_2246.field_9975);
            }
        }
        // Steps down from the porch.
        for (int dx = 8; dx <= 10; dx++) {
            // The steps sit at z -3, one row past the deck. The path below starts at z -4.
            fillFoundation(b.world, b.ox + dx, b.oy, b.oz - 3);
            b.set(dx, 0, -3, stairs(class_2246.field_10392, class_2350.field_11035));
        }
        // Posts holding up the porch roof.
        for (int dy = 1; dy <= 4; dy++) {
            b.set(7, dy, -2, class_2246.field_10056);
            b.set(11, dy, -2, class_2246.field_10056);
        }
        // Rail around the porch roof.
        for (int dx = 7; dx <= 11; dx++) {
            // The rail at y 6 encloses the porch roof on three sides; the house wall closes the
            // fourth.
            b.fence(dx, 6, -2);
        }
        b.fence(7, 6, -1);
        b.fence(11, 6, -1);
        b.set(7, 7, -2, class_2246.field_10598);
        b.set(11, 7, -2, class_2246.field_10598);
        // Every hang call uses y 4 or 9, the cell directly under a ceiling or roof at y 5 or 10.
        hang(b, 8, 4, -1);
        hang(b, 10, 4, -1);

        // A hedge along the front wall on both sides of the porch.
        for (int dx = 1; dx <= SIZE_X - 2; dx++) {
            // Columns x 6..12 stay open: the porch at 7..11 plus one free block either side.
            if (dx > 5 && dx < 13) {
                continue;
            }
            fillFoundation(b.world, b.ox + dx, b.oy, b.oz - 1);
            b.set(dx, 0, -1, class_2246.field_10219);
            class_2248 leaves = ((dx & 1) == 0) ? class_2246.field_28674 : class_2246.field_28673;
            b.set(dx, 1, -1, leaves.method_9564()
                    .method_11657(class_2397.field_11200, true));
        }
        // A path leading away from the steps, laid only on natural dirt ground.
        for (int dx = 8; dx <= 10; dx++) {
            for (int dz = -9; dz <= -4; dz++) {
                // The ground is measured per column because the path follows the terrain rather
                // than the floor level.
                int floor = solidSurface(b.world, b.ox + dx, b.oz + dz);
                // Columns whose ground lies more than 3 blocks above or below the floor are
                // skipped.
                if (Math.abs(floor - b.oy) > 3) {
                    continue; // ravine or cliff face, leave it alone
                }
                class_2338 ground = new class_2338(b.ox + dx, floor, b.oz + dz);
                class_2680 surface = b.world.method_8320(ground);
                if (surface.method_27852(class_2246.field_10219) || surface.method_27852(class_2246.field_10566)
                        || surface.method_27852(class_2246.field_10520)
                        || surface.method_27852(class_2246.field_10253)
                        || surface.method_27852(class_2246.field_28685)) {
                    class_2338 above = ground.method_10084();
                    // The ground block is changed only when the block above passes this check.
                    // That block is cleared first.
                    if (b.world.method_8320(above).method_45474()) {
                        b.world.method_8652(above, class_2246.field_10124.method_9564(), 3);
                        b.world.method_8652(ground, class_2246.field_10194.method_9564(), 3);
                    }
                }
            }
        }
    }

    /** The west room downstairs: the desk with the computer, shelves, a table and storage. */
    private static class_2338 study(Builder b) {
        for (int dx = 2; dx <= 4; dx++) {
            b.set(dx, 1, 10, topSlab(class_2246.field_10500));
        }
        // The computer sits on the slab desk at y 1. Its position is returned and configured in
        // buildAt.
        class_2338 computer = b.at(3, 2, 10);
        b.world.method_8652(computer,
                UnknownMod.COMPUTER_BLOCK.method_9564()
                        .method_11657(ComputerBlock.FACING, class_2350.field_11043),
                3);
        b.set(2, 2, 10, class_2246.field_16541);
        b.set(4, 2, 10, candles());
        // This stair in front of the desk serves as a seat.
        b.set(3, 1, 9, stairs(class_2246.field_10616, class_2350.field_11043));

        // Bookshelves along the south wall.
        for (int dx = 1; dx <= 5; dx++) {
            for (int dy = 1; dy <= 3; dy++) {
                b.set(dx, dy, 11, class_2246.field_10504);
            }
        }
        // A table in the middle of the room.
        for (int dx = 2; dx <= 4; dx++) {
            for (int dz = 6; dz <= 8; dz++) {
                b.set(dx, 1, dz, dx == 3 && dz == 7
                        ? class_2246.field_10536 : class_2246.field_10473);
            }
        }
        for (int dy = 1; dy <= 2; dy++) {
            b.set(1, dy, 6, barrel(class_2350.field_11034));
            b.set(1, dy, 7, barrel(class_2350.field_11034));
        }
        b.set(1, 1, 2, stairs(class_2246.field_10616, class_2350.field_11039));
        b.set(1, 1, 1, class_2246.field_33918);
        b.set(5, 1, 1, class_2246.field_16336);
        hang(b, 3, 4, 6);
        return computer;
    }

    /** The middle room on both storeys, between the two interior walls. */
    private static void hall(Builder b) {
        // Runner in from the door, with seats beside it.
        for (int dz = 1; dz <= 5; dz++) {
            b.set(9, 1, dz, class_2246.field_10536);
        }
        b.set(7, 1, 4, stairs(class_2246.field_10569, class_2350.field_11039));
        b.set(7, 1, 5, stairs(class_2246.field_10569, class_2350.field_11039));
        b.set(7, 1, 1, class_2246.field_10128);
        b.set(11, 1, 1, class_2246.field_10128);
        // Bookshelves in the back corner.
        for (int dz = 9; dz <= 11; dz++) {
            for (int dy = 1; dy <= 3; dy++) {
                b.set(7, dy, dz, class_2246.field_10504);
            }
        }
        b.set(8, 1, 11, class_2246.field_16330.method_9564()
                .method_11657(class_3715.field_16404, class_2350.field_11043));
        b.set(9, 1, 11, class_2246.field_33918);
        hang(b, 9, 4, 3);
        hang(b, 8, 4, 8);
        // These flank the upstairs door at x 9.
        b.set(7, 6, 1, stairs(class_2246.field_10616, class_2350.field_11043));
        b.set(11, 6, 1, stairs(class_2246.field_10616, class_2350.field_11043));
        b.set(9, 6, 3, topSlab(class_2246.field_10071));
        b.set(9, 7, 3, candles());
        b.set(7, 6, 11, class_2246.field_10128);
        hang(b, 9, 9, 3);
        hang(b, 8, 9, 10);
    }

    /** The east room downstairs: cooking, storage and a dining table. */
    private static void kitchen(Builder b) {
        b.set(13, 1, 11, class_2246.field_10085);
        b.set(13, 2, 11, class_2246.field_10085);
        b.set(14, 1, 11, class_2246.field_27097.method_9564()
                .method_11657(class_5556.field_27206, 3));
        b.set(15, 1, 11, class_2246.field_16334.method_9564()
                .method_11657(class_2363.field_11104, class_2350.field_11043));
        b.set(16, 1, 11, barrel(class_2350.field_11036));
        b.set(16, 2, 11, class_2246.field_16541);
        b.set(17, 1, 11, barrel(class_2350.field_11036));
        b.set(17, 1, 10, barrel(class_2350.field_11036));
        b.set(17, 1, 9, class_2246.field_10181.method_9564()
                .method_11657(class_2363.field_11104, class_2350.field_11039));
        b.set(17, 1, 8, barrel(class_2350.field_11036));
        b.set(17, 2, 8, class_2246.field_10598);
        // Dining table with chairs at both ends.
        for (int dx = 14; dx <= 15; dx++) {
            for (int dz = 4; dz <= 6; dz++) {
                b.set(dx, 1, dz, topSlab(class_2246.field_10071));
            }
        }
        b.set(13, 1, 4, stairs(class_2246.field_10569, class_2350.field_11039));
        b.set(13, 1, 6, stairs(class_2246.field_10569, class_2350.field_11039));
        b.set(16, 1, 4, stairs(class_2246.field_10569, class_2350.field_11034));
        b.set(16, 1, 6, stairs(class_2246.field_10569, class_2350.field_11034));
        b.set(15, 2, 5, class_2246.field_10183);
        b.set(14, 2, 5, candles());
        hang(b, 15, 4, 5);
        hang(b, 15, 4, 9);
    }

    /** The west room upstairs: two beds with storage beside them. */
    private static void bedroom(Builder b) {
        for (int dx = 2; dx <= 3; dx++) {
            // Each bed spans z 10 and z 11 and faces south. Both halves are placed explicitly with
            // different part values.
            b.set(dx, 6, 10, bed(class_2742.field_12557));
            b.set(dx, 6, 11, bed(class_2742.field_12560));
        }
        b.set(1, 6, 11, barrel(class_2350.field_11036));
        b.set(1, 7, 11, class_2246.field_16541);
        b.set(4, 6, 11, barrel(class_2350.field_11036));
        b.set(4, 7, 11, candles());
        for (int y = 6; y <= 7; y++) {
            b.set(1, y, 6, barrel(class_2350.field_11034));
            b.set(1, y, 7, barrel(class_2350.field_11034));
        }
        for (int dx = 2; dx <= 4; dx++) {
            for (int dz = 7; dz <= 9; dz++) {
                b.set(dx, 6, dz, class_2246.field_10466);
            }
        }
        b.set(1, 6, 2, stairs(class_2246.field_10616, class_2350.field_11039));
        b.set(1, 6, 1, class_2246.field_33918);
        b.set(5, 6, 1, class_2246.field_10128);
        b.set(5, 6, 11, class_2246.field_10223);
        hang(b, 3, 9, 6);
    }

    /** The east room upstairs: shelves, storage and a desk. */
    private static void archive(Builder b) {
        for (int dx = 13; dx <= 17; dx++) {
            for (int dy = 6; dy <= 8; dy++) {
                b.set(dx, dy, 11, class_2246.field_10504);
            }
        }
        for (int dy = 6; dy <= 7; dy++) {
            for (int dz = 5; dz <= 7; dz++) {
                b.set(17, dy, dz, barrel(class_2350.field_11039));
            }
        }
        for (int dx = 14; dx <= 15; dx++) {
            for (int dz = 7; dz <= 8; dz++) {
                b.set(dx, 6, dz, topSlab(class_2246.field_10500));
            }
        }
        b.set(14, 6, 6, stairs(class_2246.field_10569, class_2350.field_11035));
        b.set(15, 6, 9, stairs(class_2246.field_10569, class_2350.field_11043));
        b.set(15, 7, 7, class_2246.field_16541);
        b.set(14, 7, 8, candles());
        b.set(13, 6, 9, class_2246.field_16330.method_9564()
                .method_11657(class_3715.field_16404, class_2350.field_11034));
        b.set(17, 6, 1, class_2246.field_16336);
        b.set(13, 6, 1, class_2246.field_10128);
        hang(b, 15, 9, 4);
    }

    // --- windows ------------------------------------------------------------

    /**
     * A window row on one wall, two blocks high, optionally flanked by open
     * shutters outside the wall.
     *
     * @param facing outward direction of the wall
     * @param from first window block along the wall
     * @param to last window block along the wall
     * @param y bottom of the window
     */
    private static void window(Builder b, class_2350 facing, int from, int to, int y, boolean shutters) {
        for (int along = from; along <= to; along++) {
            for (int h = 0; h < 2; h++) {
                b.set(onWall(b, facing, along, y + h), class_2246.field_10033.method_9564());
            }
        }
        if (!shutters) {
            return;
        }
        class_2680 shutter = class_2246.field_10323.method_9564()
                .method_11657(class_2533.field_11177, facing)
                .method_11657(class_2533.field_11631, true);
        // Shutters go one block past each end of the row, on both window rows, and open outward.
        for (int h = 0; h < 2; h++) {
            // One block past each end of the row, one block out from the wall.
            b.set(onWall(b, facing, from - 1, y + h).method_10093(facing), shutter);
            b.set(onWall(b, facing, to + 1, y + h).method_10093(facing), shutter);
        }
    }

    /** The wall block at a position along a wall, measured west-to-east or north-to-south. */
    private static class_2338 onWall(Builder b, class_2350 facing, int along, int dy) {
        return switch (facing) {
            case field_11043 -> b.at(along, dy, 0);
            case field_11035 -> b.at(along, dy, MZ);
            case field_11039 -> b.at(0, dy, along);
            // Any other direction, including up and down, maps to the east wall.
            default -> b.at(MX, dy, along);
        };
    }

    /** Places both halves of a door. */
    private static void door(Builder b, int dx, int dy, int dz, class_2248 door, class_2350 facing, boolean open) {
        class_2680 state = door.method_9564()
                .method_11657(class_2323.field_10938, facing)
                .method_11657(class_2323.field_10945, open);
        // Both halves share facing and open state and differ only in half.
        b.set(dx, dy, dz, state.method_11657(class_2323.field_10946, class_2756.field_12607));
        b.set(dx, dy + 1, dz, state.method_11657(class_2323.field_10946, class_2756.field_12609));
    }

    private static class_2680 stairs(class_2248 block, class_2350 facing) {
        return block.method_9564()
                .method_11657(class_2510.field_11571, facing);
    }

    private static class_2680 topSlab(class_2248 block) {
        return block.method_9564()
                .method_11657(class_2482.field_11501, class_2771.field_12679);
    }

    private static class_2680 barrel(class_2350 facing) {
        return class_2246.field_16328.method_9564()
                .method_11657(class_3708.field_16320, facing);
    }

    private static class_2680 candles() {
        return class_2246.field_27099.method_9564()
                .method_11657(class_5544.field_27174, 3)
                .method_11657(class_5544.field_27175, true);
    }

    private static class_2680 bed(class_2742 part) {
        return class_2246.field_10069.method_9564()
                .method_11657(class_2244.field_11177, class_2350.field_11035)
                .method_11657(class_2244.field_9967, part);
    }

    private static void hang(Builder b, int dx, int dy, int dz) {
        b.set(dx, dy, dz, class_2246.field_16541.method_9564()
                .method_11657(class_3749.field_16545, true));
    }

    /**
     * The top of the ground in a column: scans down from the surface past air,
     * trees and small plants, at most 64 blocks. Any fluid counts as the
     * surface.
     */
    static int solidSurface(class_3218 world, int x, int z) {
        // The heightmap gives the first free block, so the scan starts one below it.
        class_2338 top = world.method_8598(class_2902.class_2903.field_13203, new class_2338(x, 0, z));
        int y = top.method_10264() - 1;
        int steps = 0;
        // At most 64 blocks are scanned, and never down to the world bottom plus 4 or lower.
        for (; steps < 64 && y > world.method_31607() + 4; y--, steps++) {
            class_2680 state = world.method_8320(new class_2338(x, y, z));
            // Any block holding fluid ends the scan immediately.
            if (!state.method_26227().method_15769()) {
                return y;
            }
            if (!state.method_26215() && !state.method_26164(class_3481.field_15503)
                    && !state.method_26164(class_3481.field_15475)
                    && !state.method_26164(class_3481.field_44471)
                    && !state.method_27852(class_2246.field_10477)
                    && !state.method_27852(class_2246.field_10597)
                    && !state.method_27852(class_2246.field_20421)
                    && !state.method_27852(class_2246.field_10302)
                    && !state.method_27852(class_2246.field_10556)
                    && !state.method_27852(class_2246.field_10580)
                    && !state.method_27852(class_2246.field_10240)
                    && !state.method_27852(class_2246.field_10211)) {
                return y;
            }
        }
        // Reached only when nothing qualified. For example, a top of 70 that exhausts 64 steps
        // returns 5, and the result is never below the world bottom plus 4.
        return Math.max(world.method_31607() + 4, y);
    }

    /**
     * Fills up to five blocks below a floor block with dirt so nothing hangs
     * in the air, stopping at the first solid, dry block.
     */
    private static void fillFoundation(class_3218 world, int x, int floorY, int z) {
        // At most five blocks are filled. A floor at 64 fills 63 down to 59, never at or below the
        // world bottom.
        for (int y = floorY - 1; y > floorY - 6 && y > world.method_31607(); y--) {
            class_2338 pos = new class_2338(x, y, z);
            class_2680 existing = world.method_8320(pos);
            // Blocks that fail this check, such as air and fluids, are replaced with dirt.
            if (existing.method_51367() && existing.method_26227().method_15769()
                    && !existing.method_27852(class_2246.field_10382)) {
                break;
            }
            world.method_8652(pos, class_2246.field_10566.method_9564(), 3);
        }
    }

    /** Small helper that turns office-local coordinates into world positions. */
    private static final class Builder {
        final class_3218 world;
        final int ox;
        final int oy;
        final int oz;
        private final List<class_2338> fences = new ArrayList<>();

        Builder(class_3218 world, class_2338 origin) {
            this.world = world;
            this.ox = origin.method_10263();
            this.oy = origin.method_10264();
            this.oz = origin.method_10260();
        }

        class_2338 at(int dx, int dy, int dz) {
            return new class_2338(ox + dx, oy + dy, oz + dz);
        }

        void set(int dx, int dy, int dz, class_2680 state) {
            world.method_8652(at(dx, dy, dz), state, 3);
        }

        void set(int dx, int dy, int dz, class_2248 block) {
            set(dx, dy, dz, block.method_9564());
        }

        void set(class_2338 pos, class_2680 state) {
            world.method_8652(pos, state, 3);
        }

        void fence(int dx, int dy, int dz) {
            set(dx, dy, dz, class_2246.field_10020);
            // Positions are recorded for connectFences. A fence placed twice is refreshed twice.
            fences.add(at(dx, dy, dz));
        }

        /** Updates the fence shapes once every fence exists, so neighbours connect. */
        void connectFences() {
            for (class_2338 pos : fences) {
                // The state is recomputed from the neighbours present now, then written back.
                class_2680 state = class_2248.method_9510(world.method_8320(pos), world, pos);
                world.method_8652(pos, state, 3);
            }
        }
    }
}
