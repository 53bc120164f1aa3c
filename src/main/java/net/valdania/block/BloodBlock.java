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
import net.minecraft.class_2758;
import net.minecraft.class_2769;
import net.minecraft.class_3726;
import net.minecraft.class_4970;

/**
 * A flat blood decal lying on the floor. It has a facing and one of four
 * variants, a thin selection box and no collision.
 */
public class BloodBlock extends class_2383 {
    /**
     * Codec built from the properties-only constructor, so the facing and variant are restored
     * from block state, not from the codec.
     */
    public static final MapCodec<BloodBlock> CODEC = method_54094(BloodBlock::new);

    /** Which decal this is; one of the constants below. */
    public static final class_2758 VARIANT = class_2758.method_11867("variant", 0, 3);

    /** A pool of blood. */
    public static final int POOL = 0;
    /** Scattered drops. */
    public static final int DROPS = 1;
    /** A drag mark. */
    public static final int DRAG = 2;
    /** A smear. */
    public static final int SMEAR = 3;

    /**
     * Full 16 by 16 footprint but only 0.25 of 16 high, a sixty-fourth of a block, so the decal
     * can be targeted while staying flat.
     */
    private static final class_265 SHAPE = class_2248.method_9541(0.0D, 0.0D, 0.0D, 16.0D, 0.25D, 16.0D);

    public BloodBlock(class_4970.class_2251 properties) {
        super(properties);
        // Each property set on the default state must also be added in method_9515 below.
        method_9590(field_10647.method_11664().method_11657(field_11177, class_2350.field_11043)
                .method_11657(VARIANT, POOL));
    }

    @Override
    protected MapCodec<? extends class_2383> method_53969() {
        return CODEC;
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(new class_2769[]{field_11177, VARIANT});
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
