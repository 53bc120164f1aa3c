/*
 * Defines a decorative hair block with no collision. Its selection box is one of two thin,
 * full-height slabs 2 pixels thick, picked by which axis the placed facing runs along.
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
 * A wisp of hair caught on something. A thin upright selection slab whose
 * orientation follows the facing, with no collision.
 */
public class HairSnagBlock extends class_2383 {
    public static final MapCodec<HairSnagBlock> CODEC = method_54094(HairSnagBlock::new);

    // Thin slab running along the X axis, used when facing along Z.
    private static final class_265 ALONG_X = class_2248.method_9541(0.0D, 0.0D, 7.0D, 16.0D, 16.0D, 9.0D);

    /**
     * A slab centred at x 7 to 9 that spans the full Z depth. It is picked for east or west
     * facings, so its broad side stays square to the facing.
     */
    private static final class_265 ALONG_Z = class_2248.method_9541(7.0D, 0.0D, 0.0D, 9.0D, 16.0D, 16.0D);

    public HairSnagBlock(class_4970.class_2251 properties) {
        super(properties);
        // Without a placement override, new snags start facing north and so use ALONG_X.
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
        // Only the facing's axis counts, so north and south share ALONG_X and east and west share
        // ALONG_Z.
        return state.method_11654(field_11177).method_10166() == class_2350.class_2351.field_11051 ? ALONG_X : ALONG_Z;
    }

    @Override
    protected class_265 method_9549(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        // An empty shape, so the snag can be selected but never blocks movement.
        return class_259.method_1073();
    }
}
