package net.valdania.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1921;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_572;
import net.minecraft.class_630;
import net.minecraft.class_765;
import net.minecraft.class_7833;
import net.valdania.client.renderer.HunterGoreLayer;
import net.valdania.client.renderer.HunterModel;
import net.valdania.client.renderer.HunterSkin;
import net.valdania.entity.UnknownEntity;

/** A standalone copy of the Hunter model, posed at rest and drawn at an arbitrary
 *  world position with the Hunter's skin, glow and gore layers. */
@Environment(EnvType.CLIENT)
final class HunterCopy {
    private HunterCopy() {
    }

    /** Overall model scale. */
    static final float SCALE = 1.45F;
    /** Vertical stretch factor on top of [#SCALE]. */
    static final float TALL = 1.08F;
    /** Horizontal squeeze factor on top of [#SCALE]. */
    static final float THIN = 0.94F;
    /** Scale of the head part relative to the body. */
    static final float HEAD_SCALE = 0.86F;
    static final double FACE_UP = 0.11784151051801472;
    static final double NECK_HEIGHT = 2.3490001705884964;
    /**
     * Fixed light for the body and gore passes, used instead of sampling the world.
     */
    private static final int LIGHT = class_765.method_23687(12, 12);

    private static class_572<UnknownEntity> model;
    private static class_630 jaw;

    /** The Hunter model, built on first use and reset to its rest pose. */
    static class_572<UnknownEntity> pose() {
        // Built once on first use; draw() relies on pose() having run at least once, since model
        // stays null until then.
        if (model == null) {
            model = new class_572<>(class_310.method_1551().method_31974().method_32072(HunterModel.LAYER));
            model.field_3448 = false;
            jaw = model.field_3398.method_32086("jaw");
        }
        // Every part is reset on each call so a pose left by an earlier user does not carry over.
        for (var part : new class_630[]{model.field_3398, model.field_3394, model.field_3391, model.field_3401,
                                        model.field_27433, model.field_3392, model.field_3397, jaw}) {
            part.method_41923();
        }
        // Set after the reset loop, on every call.
        model.field_3398.field_37938 = HEAD_SCALE;
        model.field_3398.field_37939 = HEAD_SCALE;
        model.field_3398.field_37940 = HEAD_SCALE;

        return model;
    }

    /**
     * Null until pose() has run.
     */
    static class_630 jaw() {
        return jaw;
    }

    /** Draw the posed model with its neck at a world position, relative to the camera.
     *  @param neck where the model's origin is placed
     *  @param t    animation time fed to the gore layer */
    static void draw(class_4587 poses, class_4597 buffers, class_243 cam,
                     class_243 neck, float rotY, float leanSign, float t) {
        poses.method_22903();
        // Translation is relative to the camera, so the neck lands at its world position.
        poses.method_22904(neck.field_1352 - cam.field_1352, neck.field_1351 - cam.field_1351,
            neck.field_1350 - cam.field_1350);
        poses.method_22907(class_7833.field_40716.rotationDegrees(180.0F - rotY));
        poses.method_22907(class_7833.field_40714.rotation(-leanSign));
        // Flipped into model space.
        poses.method_22905(-SCALE * THIN, -SCALE * TALL, SCALE * THIN);
        HunterSkin.ensure();
        model.method_60879(poses, buffers.getBuffer(class_1921.method_23578(HunterSkin.BODY)), LIGHT,
            class_4608.field_21444);
        // glow layer at full brightness
        model.method_60879(poses, buffers.getBuffer(class_1921.method_23026(HunterSkin.GLOW)),
            15728880, class_4608.field_21444);
        // The animation time is run three times faster for the gore layer.
        HunterGoreLayer.draw(poses, buffers, LIGHT, model, false, false, t * 3, HunterSkin.BODY);
        // Matches the push at the start of draw().
        poses.method_22909();
    }

    /**
     * Smoothstep on the clamped value: 0.25 gives 0.15625, 0.5 gives 0.5.
     */
    static float smooth(float v) {
        v = Math.max(0, Math.min(1, v));
        return v * v * (3 - 2 * v);
    }
}
