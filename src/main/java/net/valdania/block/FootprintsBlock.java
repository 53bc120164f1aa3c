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
 * A trail of prints on the floor, facing the way they go. A thin decal the
 * loupe can target, with no collision.
 */
public class FootprintsBlock extends class_2383 {
    public static final MapCodec<FootprintsBlock> CODEC = method_54094(FootprintsBlock::new);

    // Whole floor of the block, a quarter pixel high, like the blood decal.
    private static final class_265 SHAPE = class_2248.method_9541(0.0D, 0.0D, 0.0D, 16.0D, 0.25D, 16.0D);

    public FootprintsBlock(class_4970.class_2251 properties) {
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
        return SHAPE;
    }

    @Override
    protected class_265 method_9549(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        return class_259.method_1073();
    }
}
