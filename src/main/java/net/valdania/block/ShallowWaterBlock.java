/*
 * Defines a shallow water block that can't be selected, never blocks movement and lets skylight
 * through. When an entity moves sideways through it fast enough, the client may throw up a pair of
 * splash particles at the entity's feet.
 */
package net.valdania.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.class_1297;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_3726;
import net.minecraft.class_4970;

/**
 * Shallow water with no shape and no collision that lets skylight through.
 * Entities moving through it throw up splash particles on the client.
 */
public class ShallowWaterBlock extends class_2248 {
    public static final MapCodec<ShallowWaterBlock> CODEC = method_54094(ShallowWaterBlock::new);

    public ShallowWaterBlock(class_4970.class_2251 properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends class_2248> method_53969() {
        return CODEC;
    }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 ctx) {
        // An empty selection shape, so the block can't be targeted.
        return class_259.method_1073();
    }

    @Override
    protected class_265 method_9549(class_2680 state, class_1922 level, class_2338 pos, class_3726 ctx) {
        return class_259.method_1073();
    }

    @Override
    protected boolean method_9579(class_2680 state, class_1922 level, class_2338 pos) {
        // Returning true for every state lets skylight pass down through the block.
        return true;
    }

    @Override
    protected void method_9548(class_2680 state, class_1937 level, class_2338 pos, class_1297 entity) {
        // The splash is visual only, so the server returns here and only the client spawns
        // particles.
        if (!level.field_9236) {
            return;
        }
        class_243 velocity = entity.method_18798();
        // Only horizontal speed counts, and its square must reach 0.001, about 0.032 per tick. For
        // example, x and z of 0.02 give 0.0008, so no splash.
        if (velocity.field_1352 * velocity.field_1352 + velocity.field_1350 * velocity.field_1350 < 0.001D) {
            return;
        }
        // The random float is in [0,1), so a moving entity splashes on about 35 percent of calls.
        if (level.field_9229.method_43057() > 0.35F) {
            return;
        }
        // Each particle lands up to 0.3 either way around the entity, 0.1 above the block's base,
        // and drifts upward at 0.05.
        for (int i = 0; i < 2; i++) {
            level.method_8406(class_2398.field_11202,
                entity.method_23317() + (level.field_9229.method_43058() - 0.5D) * 0.6D, pos.method_10264() + 0.1D,
                entity.method_23321() + (level.field_9229.method_43058() - 0.5D) * 0.6D,
                0.0D, 0.05D, 0.0D);
        }
    }
}
