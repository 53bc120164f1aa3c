package net.valdania.client.renderer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_5601;
import net.minecraft.class_5603;
import net.minecraft.class_5606;
import net.minecraft.class_5607;
import net.minecraft.class_5609;
import net.minecraft.class_5610;
import net.valdania.UnknownMod;

/**
 * The Hunter's model: head with a hinged jaw, an empty hat, a single body part
 * and four limbs, on a 64&times;64 texture.
 */
@Environment(EnvType.CLIENT)
public final class HunterModel {

    public static final class_5601 LAYER =
            new class_5601(UnknownMod.id("hunter"), "main");

    public static final float ARM_EXTRA = 4.6f;

    private HunterModel() {
    }

    /** Builds the layer definition for the Hunter. */
    public static class_5607 createBodyLayer() {
        final class_5609 mesh = new class_5609();
        final class_5610 root = mesh.method_32111();

        // Adds both "head" and its child "jaw"; because the jaw is nested, it follows any rotation
        // of the head.
        skull(root);
        // The hat part exists but has no cubes.
        root.method_32117("hat", class_5606.method_32108(), class_5603.field_27701);
        // The whole torso is one part, including the side attachment and the hanging plates, so it
        // can only move as a unit.
        root.method_32117("body", torsoCube(), class_5603.field_27701);

        // Right limbs sit at negative x and left limbs at positive x. The right arm gets the
        // segmented forearm, but the left leg gets the segmented shin.
        root.method_32117("right_arm", arm(-1f, true),
                class_5603.method_32090(-5f, 2f, 0f));
        root.method_32117("left_arm", arm(1f, false),
                class_5603.method_32090(5f, 2f, 0f));

        // Leg pivots sit at y 12. Each leg reaches 12 below its pivot (the foot runs from 10.8 to
        // 10.8 + 1.2), so the feet end at y 24.
        root.method_32117("right_leg", leg(false),
                class_5603.method_32090(-1.9f, 12f, 0f));
        root.method_32117("left_leg", leg(true),
                class_5603.method_32090(1.9f, 12f, 0f));

        // Many cubes share uv offsets, and all of them must stay inside this 64×64 sheet. For
        // example, all twelve teeth use (52, 0), so they sample the same texels.
        return class_5607.method_32110(mesh, 64, 64);
    }

    // ---------------------------------------------------------------- parts ---

    /**
     * Adds the head with its upper teeth, and the jaw as a child part of the
     * head so it can swing open.
     */
    private static void skull(class_5610 root) {
        // The 8×8×8 head spans y -8 to 0, so its underside is at y 0 and its front face at z -4.
        final class_5606 head = class_5606.method_32108()
                .method_32101(0, 0).method_32097(-4f, -8f, -4f, 8f, 8f, 8f);
        // Upper teeth: x position and length of each.
        final float[][] snaggle = {
                {-2.4f,  1.3f}, {-1.5f,  1.8f}, {-0.6f,  1.0f},
                {0.4f,  2.1f}, {1.4f,  1.2f}, {2.3f,  1.6f},
        };
        // Teeth are 0.5 wide and step about 0.9 to 1.0 in x, which leaves a gap between
        // neighbours.
        for (float[] t : snaggle) {
            // Each tooth starts at y -0.2 and runs down by its length, so a 1.3 tooth hangs 1.1
            // below the head's underside. Starting at z -3.9 keeps it 0.1 behind the front face.
            head.method_32101(52, 0).method_32097(t[0], -0.2f, -3.9f, 0.5f, t[1], 0.5f);
        }

        final class_5610 skull = root.method_32117("head",
                head, class_5603.field_27701);

        // Jaw cubes are placed relative to the jaw pivot. The pose below puts that pivot at (0,
        // -0.4, -0.2) in head space and pitches it 0.45 radians, about 26 degrees.
        final class_5606 jaw = class_5606.method_32108()
                .method_32101(32, 0).method_32097(-3f, 0f, -3.6f, 6f, 2f, 4f);
        // Lower teeth, pointing up from the jaw: x position and length of each.
        final float[][] gap = {
                {-2.5f,  0.9f}, {-1.6f,  1.4f}, {-0.7f,  0.8f},
                {0.3f,  1.2f}, {1.2f,  1.5f}, {2.1f,  0.9f},
        };
        for (float[] t : gap) {
            // Lower teeth run from y -length to 0, so they rise from the jaw's top face toward the
            // upper teeth.
            jaw.method_32101(52, 0).method_32097(t[0], -t[1], -3.4f, 0.45f, t[1], 0.45f);
        }

        // The jaw hangs slightly open.
        skull.method_32117("jaw", jaw, class_5603.method_32091(
                0f, -0.4f, -0.2f, 0.45f, 0f, 0f));
    }

    /** The torso and everything attached to it, as one part. */
    private static class_5606 torsoCube() {
        // Offsets are relative to the body pivot at the origin, with y growing downward. The spine
        // starts at -0.6, and the side plate ends at 17, overlapping the legs pivoted at 12.
        final class_5606 body = class_5606.method_32108()
                // Spine: down the centre.
                .method_32101(32, 6).method_32097(-1f, -0.6f, -1f, 2f, 3f, 2f)

                // Ribs, high in the chest.
                .method_32101(16, 16).method_32097(-4.5f, 2f, -1.5f, 9f, 2f, 3f)
                .method_32101(52, 4).method_32097(-4f, 2.1f, -1.8f, 3.4f, 0.5f, 0.5f)
                .method_32101(52, 4).method_32097(0.6f, 2.1f, -1.8f, 3.4f, 0.5f, 0.5f)

                // Stomach.
                .method_32101(16, 21).method_32097(-3.5f, 4f, -1.5f, 5f, 4f, 3f)

                // Attachment on the right side of the torso.
                .method_32101(40, 8).method_32097(1.3f, 3.8f, -1.6f, 0.6f, 4.6f, 3.2f)
                .method_32101(40, 12).method_32097(1.5f, 4f, 0.6f, 1.6f, 4f, 0.9f)
                .method_32101(32, 11).method_32097(1.5f, 4.6f, -0.9f, 1.3f, 2.6f, 1.5f)
                // Brackets.
                .method_32101(52, 6).method_32097(1.5f, 4.3f, -1.5f, 1.9f, 0.5f, 0.5f)
                .method_32101(52, 6).method_32097(3f, 4.3f, -1f, 0.5f, 0.5f, 2f)
                .method_32101(52, 6).method_32097(1.5f, 5.5f, -1.5f, 1.9f, 0.5f, 0.5f)
                .method_32101(52, 6).method_32097(3f, 5.5f, -1f, 0.5f, 0.5f, 2f)
                .method_32101(52, 6).method_32097(1.5f, 6.7f, -1.5f, 1f, 0.5f, 0.5f)

                // Lower torso.
                .method_32101(32, 21).method_32097(-2.6f, 8f, -1f, 3f, 3f, 2f)
                // Small knobs and thin strands hanging from it.
                .method_32101(52, 10).method_32097(-0.3f, 7.6f, 0.25f, 0.9f, 0.8f, 0.9f)
                .method_32101(52, 10).method_32097(-0.3f, 8.6f, 0.25f, 0.9f, 0.8f, 0.9f)
                .method_32101(52, 10).method_32097(-0.3f, 9.6f, 0.25f, 0.9f, 0.8f, 0.9f)
                .method_32101(40, 12).method_32097(1f, 8f, -0.3f, 0.3f, 2.6f, 0.3f)
                .method_32101(40, 12).method_32097(1.9f, 8.2f, 0.2f, 0.25f, 1.8f, 0.25f)
                .method_32101(40, 12).method_32097(2.6f, 8f, -0.6f, 0.25f, 1.2f, 0.25f)

                // Pelvis.
                .method_32101(16, 28).method_32097(-3f, 10.5f, -1.4f, 6f, 1.5f, 2.8f)
                .method_32101(52, 12).method_32097(2.2f, 10f, -1f, 1f, 0.8f, 2f)

                // Thin plates hanging below the pelvis.
                .method_32101(34, 26).method_32097(-3.2f, 11f, 1.4f, 6.4f, 5f, 0.3f)
                .method_32101(48, 26).method_32097(-3.4f, 11f, -1.3f, 0.3f, 6f, 2.6f)
                .method_32101(54, 26).method_32097(3.1f, 11f, -0.6f, 0.3f, 4f, 1.9f)
                .method_32101(34, 34).method_32097(-3.2f, 11f, -1.7f, 2.2f, 5f, 0.3f)
                .method_32101(40, 34).method_32097(1.4f, 11f, -1.7f, 1.8f, 3.5f, 0.3f);

        return body;
    }

    /**
     * An arm; one variant has a segmented hand, the other a plain one.
     *
     * @param side {@code -1} for the right arm, {@code 1} for the left
     */
    private static class_5606 arm(float side, boolean bladed) {
        // Every x is shifted by side, which centres the arm on x = side. For the right arm the
        // shoulder spans -2.4 to 0.4, relative to pivot x -5.
        final class_5606 arm = class_5606.method_32108()
                // Shoulder.
                .method_32101(8, 40).method_32097(side - 1.4f, -1f, -1.4f, 2.8f, 2.8f, 2.8f)

                // Upper arm and elbow.
                .method_32101(0, 40).method_32097(side - 0.9f, 0.5f, -0.9f, 1.8f, 7f, 1.8f)
                .method_32101(20, 40).method_32097(side - 1.2f, 7f, -1.2f, 2.4f, 1.8f, 2.4f);

        // Both forearm variants cover y 8.5 to about 13.5 (13.6 when segmented), so the shared
        // hand at 13.4 overlaps either one slightly.
        if (bladed) {
            // Forearm broken into segments with thin pieces between them.
            arm.method_32101(0, 49).method_32097(side - 0.8f, 8.5f, -0.8f, 1.6f, 1.5f, 1.6f)
                    .method_32101(40, 8).method_32097(side - 0.85f, 9.9f, -0.85f, 1.7f, 0.5f, 1.7f)
                    .method_32101(52, 8).method_32097(side - 0.35f, 10f, -0.35f, 0.7f, 2.2f, 0.7f)
                    .method_32101(40, 12).method_32097(side + 0.3f, 10.2f, 0.3f, 0.3f, 1.8f, 0.3f)
                    .method_32101(40, 8).method_32097(side - 0.8f, 11.9f, -0.8f, 1.6f, 0.5f, 1.6f)
                    .method_32101(8, 49).method_32097(side - 0.75f, 12.2f, -0.75f, 1.5f, 1.4f, 1.5f);
        } else {
            // A whole forearm.
            arm.method_32101(0, 49).method_32097(side - 0.8f, 8.5f, -0.8f, 1.6f, 5f, 1.6f);
        }

        // Hand.
        return arm.method_32101(20, 45).method_32097(side - 1f, 13.4f, -1f, 2f, 1.4f, 2f);
    }

    /** A leg; one variant has a segmented shin, the other a plain one. */
    private static class_5606 leg(boolean bladed) {
        // The thigh (y 0 to 6) and knee (5.4 to 7.2) overlap, so no gap shows between them.
        final class_5606 leg = class_5606.method_32108()
                .method_32101(32, 40).method_32097(-1.1f, 0f, -1.1f, 2.2f, 6f, 2.2f)
                .method_32101(42, 40).method_32097(-1.4f, 5.4f, -1.5f, 2.8f, 1.8f, 2.8f);

        // Both shin variants end at y 11.0 (7 + 4, or 10.2 + 0.8), just below the foot's top at
        // 10.8.
        if (bladed) {
            leg.method_32101(32, 49).method_32097(-0.9f, 7f, -0.9f, 1.8f, 0.9f, 1.8f)
                    .method_32101(40, 8).method_32097(-0.95f, 7.8f, -0.95f, 1.9f, 0.4f, 1.9f)
                    .method_32101(52, 12).method_32097(-0.35f, 7.9f, -0.35f, 0.7f, 2.3f, 0.7f)
                    .method_32101(40, 12).method_32097(-0.7f, 8.1f, 0.2f, 0.3f, 1.9f, 0.3f)
                    .method_32101(40, 8).method_32097(-0.9f, 10f, -0.9f, 1.8f, 0.4f, 1.8f)
                    .method_32101(32, 49).method_32097(-0.85f, 10.2f, -0.85f, 1.7f, 0.8f, 1.7f);
        } else {
            leg.method_32101(32, 49).method_32097(-0.9f, 7f, -0.9f, 1.8f, 4f, 1.8f);
        }

        // The foot is added after either shin variant, so both legs share it. Its front at z -2.8
        // sticks out ahead of the shin.
        leg
                // Foot.
                .method_32101(42, 45).method_32097(-1.2f, 10.8f, -2.8f, 2.4f, 1.2f, 3.8f);
        // Four toes along the front of the foot.
        for (int k = 0; k < 4; k++) {
            // Toes sit at x -1.1, -0.5, 0.1 and 0.7, each 0.4 wide, spanning -1.1 to 1.1 inside
            // the foot's -1.2 to 1.2. Their bottom at 12 is flush with the foot's, and they reach
            // z -3.9, 1.1 past its front.
            leg.method_32101(52, 14).method_32097(-1.1f + 0.6f * k, 11.4f, -3.9f, 0.4f, 0.6f, 1.2f);
        }
        return leg;
    }
}
