/*
 * Defines a pig carcass decoration. The axis of its facing picks one of two full-height body
 * boxes. On client display ticks, two independent rolls may spawn particles of a fixed block
 * state, placed relative to that facing.
 */
package net.valdania.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2383;
import net.minecraft.class_2388;
import net.minecraft.class_2398;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2769;
import net.minecraft.class_3726;
import net.minecraft.class_4970;
import net.minecraft.class_5819;

/**
 * A pig carcass. Its shape follows the facing, and on the client it
 * occasionally drips particles.
 */
public class PigCarcassBlock extends class_2383 {
    public static final MapCodec<PigCarcassBlock> CODEC = method_54094(PigCarcassBlock::new);

    // Body box for a carcass facing along Z; the other is the same box turned.
    private static final class_265 BODY_NS = class_2248.method_9541(3.0D, 0.0D, 4.0D, 13.0D, 16.0D, 12.0D);

    /**
     * The north-south box with its X and Z extents swapped, for carcasses facing east or west.
     */
    private static final class_265 BODY_EW = class_2248.method_9541(4.0D, 0.0D, 3.0D, 12.0D, 16.0D, 13.0D);

    /**
     * One particle effect, built once and reused for every drip.
     */
    private static final class_2388 DRIP = new class_2388(class_2398.field_11206, class_2246.field_10541.method_9564());

    public PigCarcassBlock(class_4970.class_2251 properties) {
        super(properties);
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
        // A facing along Z, north or south, gives BODY_NS; any other facing gives the turned box.
        return state.method_11654(field_11177).method_10166() == class_2350.class_2351.field_11051 ? BODY_NS : BODY_EW;
    }

    /**
     * Client-side drips from two points along the facing, each with its own
     * chance per call.
     */
    @Override
    public void method_9496(class_2680 state, class_1937 level, class_2338 pos, class_5819 random) {
        class_2350 facing = state.method_11654(field_11177);
        // A 1-in-3 chance for the near drip, 2.25 pixels out and 0.47 below the block's base.
        if (random.method_43048(3) == 0) {
            drip(level, pos, facing, 2.25D, -0.47D, random);
        }
        // An independent 1-in-4 chance for the far drip, 4.5 pixels out, so both may fire
        // together.
        if (random.method_43048(4) == 0) {
            drip(level, pos, facing, 4.5D, -0.25D, random);
        }
    }

    /**
     * The particle is placed out pixels from the block centre along the facing and has no
     * velocity.
     */
    private static void drip(class_1937 level, class_2338 pos, class_2350 facing, double out, double y, class_5819 random) {
        double spread = (random.method_43058() - 0.5D) * 0.12D;
        // Jitter of up to 0.06 either way goes only on the axis the facing doesn't point along.
        // For example, facing north has offset X 0 and Z -1, so with out 2.25, x is centre plus
        // spread and z is pos.z + 0.5 - 0.140625.
        double x = pos.method_10263() + 0.5D + facing.method_10148() * out / 16.0D
            + (facing.method_10148() == 0 ? spread : 0.0D);
        double z = pos.method_10260() + 0.5D + facing.method_10165() * out / 16.0D
            + (facing.method_10165() == 0 ? spread : 0.0D);
        level.method_8406(DRIP, x, pos.method_10264() + y, z, 0.0D, 0.0D, 0.0D);
    }
}
