/*
 * Draws a gun out of flat-coloured boxes on the entity whenever its gun flag is set. The pose is
 * pushed, moved to one of the parent model's arms and offset, and each box is written through
 * Cuboids into one buffer with the same matrix entry and light. The pose is then popped, so later
 * layers see it unchanged.
 */
package net.valdania.client.renderer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1306;
import net.minecraft.class_3883;
import net.minecraft.class_3887;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_572;
import net.valdania.entity.UnknownEntity;

/**
 * A double-barrelled shotgun, drawn in the right hand when the entity carries
 * one.
 */
@Environment(EnvType.CLIENT)
public class ShotgunLayer extends class_3887<UnknownEntity, class_572<UnknownEntity>> {

    /**
     * Colours are packed as 0xRRGGBB with no alpha byte and passed to Cuboids.box unchanged.
     */
    private static final int WOOD      = 0x4A2E17;
    private static final int WOOD_DARK = 0x33200F;
    private static final int STEEL     = 0x2B2C30;
    private static final int BARREL    = 0x1A1B1F;

    public ShotgunLayer(class_3883<UnknownEntity, class_572<UnknownEntity>> parent) {
        super(parent);
    }

    @Override
    public void method_4199(class_4587 pose, class_4597 buffers, int light,
                       UnknownEntity entity, float limbSwing, float limbSwingAmount,
                       float partial, float age, float yaw, float pitch) {
        // Returning before the push keeps push and pop paired.
        if (!entity.gun) {
            return;
        }

        // Matched by the pop at the end; without it the arm transform and offset would carry into
        // whatever is drawn after this layer.
        pose.method_22903();
        method_17165().method_2803(class_1306.field_6183, pose);
        pose.method_46416(0.0f, 0.2875f, 0.0f);

        final class_4588 out = Cuboids.buffer(buffers);
        // Taken once, after all transforms, so every box shares the same arm-relative matrix.
        final class_4587.class_4665 last = pose.method_23760();

        // Stock, and the darker butt plate at its end.
        Cuboids.box(last, out, -0.11f, 0.18f, 0.13f, -0.02f, 0.58f, 0.24f, WOOD, light);
        Cuboids.box(last, out, -0.115f, 0.14f, 0.17f, -0.015f, 0.22f, 0.3f, WOOD_DARK, light);

        // Grip.
        Cuboids.box(last, out, -0.1f, 0.55f, 0.05f, -0.03f, 0.68f, 0.2f, WOOD, light);

        // Receiver.
        Cuboids.box(last, out, -0.125f, 0.62f, -0.035f, 0.0f, 0.82f, 0.12f, STEEL, light);

        // Trigger.
        Cuboids.box(last, out, -0.075f, 0.66f, 0.12f, -0.05f, 0.74f, 0.16f, STEEL, light);

        // Barrels, side by side.
        Cuboids.box(last, out, -0.125f, 0.8f, -0.035f, -0.0625f, 1.25f, 0.03f, BARREL, light);
        // The barrels split the receiver's width of -0.125 to 0 at -0.0625, so they meet without
        // overlapping.
        Cuboids.box(last, out, -0.0625f, 0.8f, -0.035f, 0.0f, 1.25f, 0.03f, BARREL, light);

        // Fore-end under the barrels.
        Cuboids.box(last, out, -0.115f, 0.82f, 0.03f, -0.01f, 1.06f, 0.085f, WOOD, light);

        // Front sight near the muzzle.
        Cuboids.box(last, out, -0.1f, 1.2f, -0.045f, -0.025f, 1.23f, -0.03f, STEEL, light);

        pose.method_22909();
    }
}
