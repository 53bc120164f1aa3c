/*
 * Defines a wall decal block whose only state property is its facing, which defaults to north. The
 * outline shape is picked from that facing, so the one-pixel slab sits against the side opposite
 * it. The collision shape is empty, so nothing is blocked.
 */
package net.valdania.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.class_1922;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2383;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2769;
import net.minecraft.class_3726;
import net.minecraft.class_4970;

/**
 * Scratches (or a splatter) on a wall. A thin decal pressed against the wall
 * behind it, facing away from that wall, with no collision.
 */
public class ClawMarksBlock extends class_2383 {
    public static final MapCodec<ClawMarksBlock> CODEC = method_54094(ClawMarksBlock::new);

    // One pixel thick, against the wall on the side opposite to the facing.
    private static final class_265 NORTH = class_2248.method_9541(0.0D, 0.0D, 15.0D, 16.0D, 16.0D, 16.0D);
    /**
     * Boxes are in sixteenths of a block: facing south puts the slab at z 0 to 1, the north edge
     * of the cell, away from where it faces.
     */
    private static final class_265 SOUTH = class_2248.method_9541(0.0D, 0.0D, 0.0D, 16.0D, 16.0D, 1.0D);
    private static final class_265 WEST = class_2248.method_9541(15.0D, 0.0D, 0.0D, 16.0D, 16.0D, 16.0D);
    private static final class_265 EAST = class_2248.method_9541(0.0D, 0.0D, 0.0D, 1.0D, 16.0D, 16.0D);

    public ClawMarksBlock(class_4970.class_2251 properties) {
        super(properties);
        // The facing set here must be the property the builder below registers, or the default
        // state cannot hold it.
        method_9590(field_10647.method_11664().method_11657(field_11177, class_2350.field_11043));
    }

    @Override
    protected MapCodec<? extends class_2383> method_53969() {
        return CODEC;
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(new class_2769[]{field_11177});
    }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        // Any facing other than south, west or east, north included, falls to the north box.
        return switch (state.method_11654(field_11177)) {
            case field_11035 -> SOUTH;
            case field_11039 -> WEST;
            case field_11034 -> EAST;
            default -> NORTH;
        };
    }

    @Override
    protected class_265 method_9549(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        // The empty collision shape lets entities walk through, while the outline above can still
        // be targeted.
        return class_259.method_1073();
    }
}
