package net.valdania.client.renderer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_3883;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4606;
import net.minecraft.class_5617;
import net.minecraft.class_765;
import net.minecraft.class_927;
import net.valdania.entity.CrawlerEntity;

/**
 * Renders the Crawler with its runtime-painted skin, scaled up, with a
 * glowing face layer drawn over the body.
 */
@Environment(EnvType.CLIENT)
public class CrawlerRenderer extends class_927<CrawlerEntity, CrawlerModel> {

    /**
     * Built once from the GLOW id. That id has a texture only after CrawlerSkin.ensure(), which
     * method_4054 calls before anything is drawn.
     */
    private static final class_1921 FACE_GLOW = class_1921.method_23026(CrawlerSkin.GLOW);

    /**
     * Lowest block light the body is drawn with. Only the block channel is
     * raised; sky light is left as received.
     */
    private static final int MIN_BLOCK_LIGHT = 5;

    /** Uniform scale applied to the model before rendering. */
    private static final float SCALE = 1.65F;

    public CrawlerRenderer(class_5617.class_5618 context) {
        super(context, new CrawlerModel(context.method_32167(CrawlerModel.LAYER)), 0.99F);
        method_4046(new FaceLayer(this));
    }

    @Override
    protected void method_4042(CrawlerEntity entity, class_4587 poseStack, float partialTick) {
        poseStack.method_22905(SCALE, SCALE, SCALE);
    }

    @Override
    public void method_4054(CrawlerEntity entity, float entityYaw, float partialTicks, class_4587 poseStack,
                            class_4597 buffer, int packedLight) {
        // Registers the painted textures on the first frame; later frames
        // return at once.
        CrawlerSkin.ensure();
        // Raises only the block channel to at least MIN_BLOCK_LIGHT and repacks it with the sky
        // channel unchanged. For example, block 2 with sky 15 becomes block 5 with sky 15, and
        // block 12 stays 12. Everything super draws uses this raised value.
        packedLight = class_765.method_23687(Math.max(class_765.method_24186(packedLight), MIN_BLOCK_LIGHT),
            class_765.method_24187(packedLight));
        super.method_4054(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    @Override
    public class_2960 method_3931(CrawlerEntity entity) {
        // Always the same id. It only has a texture once ensure() has registered it.
        return CrawlerSkin.BODY;
    }

    /**
     * Draws the glow page over the body with an emissive render type.
     */
    @Environment(EnvType.CLIENT)
    private static final class FaceLayer extends class_4606<CrawlerEntity, CrawlerModel> {
        FaceLayer(class_3883<CrawlerEntity, CrawlerModel> parent) {
            super(parent);
        }

        @Override
        public class_1921 method_23193() {
            return FACE_GLOW;
        }
    }
}
