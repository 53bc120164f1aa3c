package net.valdania.client.renderer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_3883;
import net.minecraft.class_3887;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5603;
import net.minecraft.class_572;
import net.minecraft.class_630;
import net.minecraft.class_7833;
import net.valdania.entity.UnknownEntity;

/**
 * Gore drawn onto the vanilla biped model: an opened skull, tentacles from
 * the head and belly, claws, and a torn arm once dead.
 *
 * <p>All of it is built from small cuboids.
 */
@Environment(EnvType.CLIENT)
public class HunterGoreLayer extends class_3887<UnknownEntity, class_572<UnknownEntity>> {

    /**
     * How deep each column of the 8x8 head is blasted open, in pixels from
     * the top of the skull.
     */
    private static final int[][] BLAST = {
        {5, 6, 6, 7, 7, 7, 7, 7},
        {5, 5, 5, 7, 5, 6, 7, 7},
        {4, 6, 5, 6, 5, 7, 6, 7},
        {3, 3, 5, 4, 6, 6, 6, 7},
        {2, 4, 2, 5, 4, 4, 5, 5},
        {1, 2, 2, 3, 3, 2, 3, 4},
        {1, 2, 1, 2, 1, 2, 3, 2},
        {0, 1, 0, 0, 1, 1, 1, 2},
    };

    /** A hair of clearance so neighbouring blast cuboids do not overlap. */
    private static final float INSET = 0.02F;

    // The palette.
    private static final int BONE = 0xD6CCB2;
    private static final int BONE_DARK = 0xA89E84;
    private static final int BLOOD = 0x800C0A;
    private static final int CLOT = 0x440404;
    private static final int MEAT = 0x962A28;
    private static final int BRAIN = 0xB88A88;
    private static final int BRAIN_DARK = 0x8E5E62;
    private static final int EYE = 0xD8D6C4;
    private static final int PUPIL = 0x1E2A1A;
    private static final int TENTACLE_BASE = 0x1E0A0E;
    private static final int TENTACLE_TIP = 0x5A3A3A;
    private static final int HORN = 0x2A231C;
    private static final int CLAW_TIP = 0xB4AA96;

    /**
     * Where the belly tentacles grow from the body.
     */
    private static final float[][] BELLY = {
        // x,    y,    z,     yaw,    droop, segments, radius, phase
        { -1.5F, 6.5F, -1.5F, 0.45F,  0.1F,  11, 1.0F, 0.0F },
        {  2.2F, 6.0F, -0.6F, -0.7F,  0.06F, 12, 1.1F, 2.1F },
        { -0.4F, 8.8F, -1.0F, -0.05F, 0.16F, 10, 0.9F, 4.0F },
        { -2.4F, 9.3F, -1.0F, 0.9F,   0.2F,  8,  0.7F, 1.3F },
        {  1.6F, 9.0F, -0.2F, -0.95F, 0.22F, 7,  0.6F, 5.2F },
    };

    public HunterGoreLayer(class_3883<UnknownEntity, class_572<UnknownEntity>> parent) {
        super(parent);
    }

    @Override
    public void method_4199(class_4587 pose, class_4597 buffers, int packedLight, UnknownEntity entity,
                            float limbSwing, float limbSwingAmount, float partialTick, float age,
                            float headYaw, float headPitch) {
        if (entity.method_5767()) return;
        draw(pose, buffers, packedLight, method_17165(), entity.remains, entity.gun, age, method_23194(entity));
    }

    /**
     * Draws the gore onto {@code model}, following the current poses of its
     * parts.
     */
    public static void draw(class_4587 pose, class_4597 buffers, int packedLight, class_572<?> model,
                            boolean dead, boolean gun, float age, class_2960 texture) {
        class_4588 out = Cuboids.buffer(buffers);
        // A dead body passes 0, so the dangling eye and strips freeze in their pose at age 0.
        float t = dead ? 0 : age;

            // Each part is drawn only while it is visible. The push and pop keep the part's
            // transform from leaking into the next block.
            if (model.field_3398.field_3665) {
                pose.method_22903();
                model.field_3398.method_22703(pose);
                skull(pose, out, packedLight);
                dangling(pose, out, packedLight, t);
                // The head tentacle starts at y = -8 + BLAST[3][3] = -4, the floor of cell (3,3)
                // where the brain bulge sits. A lift of -π/2 turns it upward.
                if (!dead) {
                    // A tentacle rising out of the opened skull.
                    tentacle(pose, out, packedLight, age, -0.5F, -8 + BLAST[3][3], -0.5F, 0, 0, 6, 0.4F, 3.3F, -(float) (Math.PI / 2));
                }
                pose.method_22909();
            }

            if (model.field_3391.field_3665) {
                pose.method_22903();
                model.field_3391.method_22703(pose);
                for (float[] f : BELLY) {
                    // Dead tentacles ignore z and droop. Their spread is yaw * 0.2, so the first
                    // row gives 0.09.
                    if (dead) limpTentacle(pose, out, packedLight, f[0], f[1], f[3] * 0.2F, (int) f[5], f[6], f[7]);
                    else tentacle(pose, out, packedLight, age, f[0], f[1], f[2], f[3], f[4], (int) f[5], f[6], f[7], -0.2F);
                }
                if (dead) {
                    tornArm(pose, buffers, out, packedLight, model.field_27433, texture);
                    // tornArm asked buffers for a second render type, which can end the buffer
                    // taken earlier. It is fetched again before the claws draw into it.
                    out = Cuboids.buffer(buffers);
                }
                pose.method_22909();
            }

            // The field_3401 arm gets claws only without a gun. field_27433 always gets them, and
            // it is also the arm tornArm draws when dead.
            if (!gun) claws(pose, out, packedLight, model.field_3401, -1);
            claws(pose, out, packedLight, model.field_27433, 1);
    }

    /**
     * A belly tentacle hanging still, for a dead body.
     */
    private static void limpTentacle(class_4587 pose, class_4588 out, int light, float x, float y,
                                      float spread, int segments, float radius, float phase) {
        pose.method_22903();
        pose.method_46416(x / 16, y / 16, -0.1F);
        // About 85.4 degrees around X, the same for every limp tentacle.
        pose.method_22907(class_7833.field_40714.rotation(1.4907963F));
        pose.method_22907(class_7833.field_40716.rotation(spread));
        float length = 1.3F;
        for (int s = 0; s < segments; s++) {
            float along = (float) s / segments;
            pose.method_22907(class_7833.field_40716.rotation(class_3532.method_15374(s * 1.1F + phase) * 0.3F));
            // A slight bend after the first segment.
            pose.method_22907(class_7833.field_40714.rotation(s == 0 ? 0 : 0.012F));
            // Narrows from radius toward 0.28, but along never reaches 1. With radius 1.0 and 10
            // segments, the last segment is 1.0 + 0.9 * (0.28 - 1.0) = 0.352.
            float r = class_3532.method_16439(along, radius, 0.28F);
            int rgb = lerpColor(lerpColor(TENTACLE_BASE, TENTACLE_TIP, along), 0x2A2020, 0.25F);
            if ((s & 1) == 1) rgb = lerpColor(rgb, 0, 0.18F);
            // The box is 0.15 px longer than the step taken next, so neighbouring segments overlap
            // and no gap opens where they bend.
            px(pose.method_23760(), out, -r, -r, -length - 0.15F, r, r, 0, rgb, light);
            pose.method_46416(0, 0, -length / 16);
        }
        pose.method_22909();
    }

    /**
     * A bloody stump at the shoulder, and the torn arm itself drawn against
     * the body in its default pose with the entity texture.
     */
    private static void tornArm(class_4587 pose, class_4597 buffers, class_4588 out, int light,
                                 class_630 arm, class_2960 texture) {
        // The stump.
        class_4587.class_4665 last = pose.method_23760();
        px(last, out, 4, 1.8F, -1.6F, 5.2F, 4.4F, 1.6F, MEAT, light);
        px(last, out, 4.8F, 2.5F, -0.6F, 5.5F, 3.7F, 0.6F, BONE, light);
        px(last, out, 4.6F, 4.2F, -1.4F, 5.3F, 5.0F, 1, BLOOD, light);

        // The arm, drawn with the texture the entity uses, its pose and
        // visibility restored afterwards.
        pose.method_22903();
        pose.method_46416(9.5F / 16F, 3 / 16F, 0);
        pose.method_22907(class_7833.field_40718.rotation(-0.55F));
        // The arm is the live model part. Its pose and visibility are saved here and restored
        // below, because claws() draws on it right after this and later frames pose it again.
        class_5603 was = arm.method_32084();
        boolean shown = arm.field_3665;
        arm.method_32085(class_5603.field_27701);
        arm.field_3665 = true;
        arm.method_22698(pose, buffers.getBuffer(class_1921.method_23578(texture)),
            light, class_4608.field_21444);
        arm.method_32085(was);
        arm.field_3665 = shown;

        // The wound at the torn end.
        out = Cuboids.buffer(buffers);
        last = pose.method_23760();
        px(last, out, -0.6F, -1.6F, -1.6F, 2.6F, -0.9F, 1.6F, MEAT, light);
        px(last, out, 0.6F, -2, -0.4F, 1.4F, -1.4F, 0.4F, BONE, light);
        pose.method_22909();
    }

    /**
     * The skull, split open, with brain, meat and bone shards at the blast.
     */
    private static void skull(class_4587 pose, class_4588 out, int light) {
        class_4587.class_4665 last = pose.method_23760();

        openSkull(last, out, light, BLAST);

        bulge(last, out, light, 3, 3, 0.6F, BRAIN);
        bulge(last, out, light, 4, 3, 0.4F, BRAIN_DARK);
        bulge(last, out, light, 2, 4, 0.5F, MEAT);
        bulge(last, out, light, 5, 5, 0.3F, CLOT);

        // Each shard's lower edge sits on the blast floor of its column, so it sticks up from the
        // break.
        px(last, out, -3.95F, -8 + BLAST[0][2] - 2.2F, -1.8F, -3.4F, -8 + BLAST[0][2], -1.3F, BONE, light);
        px(last, out, -1.2F, -8 + BLAST[3][7] - 1.8F, 3.4F, -0.6F, -8 + BLAST[3][7], 3.95F, BONE_DARK, light);
        px(last, out, 2.2F, -8 + BLAST[6][7] - 2, 3.4F, 2.8F, -8 + BLAST[6][7], 3.95F, BONE, light);
        px(last, out, -3.95F, -8 + BLAST[0][6] - 1.4F, 2.3F, -3.5F, -8 + BLAST[0][6], 2.8F, BONE_DARK, light);
    }

    /**
     * Walls in the blast: every cell lower than a neighbour gets a box from
     * its own height down to the deepest of its neighbours.
     */
    public static void openSkull(class_4587.class_4665 last, class_4588 out, int light, int[][] blast) {
        // blast must be at least 8x8. i runs along x and k along z, one pixel per cell.
        for (int i = 0; i < 8; i++) {
            for (int k = 0; k < 8; k++) {
                int h = blast[i][k];
                // A cell with h > 0 starts from h + 1, so it always gets at least a one-pixel plug
                // under its floor. A cell at 0 draws only where a neighbour is deeper. For
                // example, (7,0) has neighbours at depth 1 and gets the box from -8 to -7.
                int deepest = h > 0 ? h + 1 : 0;
                if (i > 0) deepest = Math.max(deepest, blast[i - 1][k]);
                if (i < 7) deepest = Math.max(deepest, blast[i + 1][k]);
                if (k > 0) deepest = Math.max(deepest, blast[i][k - 1]);
                if (k < 7) deepest = Math.max(deepest, blast[i][k + 1]);
                // A depth of 8 or more has nothing left of the 8-pixel head to wall in.
                if (deepest <= h || h >= 8) continue;
                // Bone and blood along the rim, brain inside.
                boolean rim = i == 0 || i == 7 || k == 0 || k == 7;
                // Fixed per cell, so the colours do not flicker between frames. For example, (1,2)
                // gives 65, and 65 % 4 == 1 gives BRAIN_DARK.
                int seed = i * 31 + k * 17;
                int rgb = rim
                    ? (seed % 3 == 0 ? BLOOD : seed % 3 == 1 ? BONE : BONE_DARK)
                    : (seed % 4 == 0 ? CLOT : seed % 4 == 1 ? BRAIN_DARK : BRAIN);
                // INSET trims the sides and top only. The bottom stays at the exact neighbour
                // depth.
                px(last, out, -4 + i + INSET, -8 + h + INSET, -4 + k + INSET,
                    -3 + i - INSET, -8 + deepest, -3 + k - INSET, rgb, light);
            }
        }
    }

    private static void bulge(class_4587.class_4665 last, class_4588 out, int light,
                               int i, int k, float height, int rgb) {
        // Sits on the cell's floor and rises height above it, extending 0.5 px below and 0.15 px
        // wider on each side.
        float top = -8 + BLAST[i][k];
        px(last, out, -4 + i - 0.15F, top - height, -4 + k - 0.15F,
            -3 + i + 0.15F, top + 0.5F, -3 + k + 0.15F, rgb, light);
    }

    /**
     * An eye hanging from the head on a cord, and two swinging strips of
     * flesh.
     */
    private static void dangling(class_4587 pose, class_4588 out, int light, float age) {
        pose.method_22903();
        pose.method_46416(-2.5F / 16, -3.4F / 16, -4.3F / 16);
        pose.method_22907(class_7833.field_40718.rotation(class_3532.method_15374(age * 0.11F) * 0.28F));
        pose.method_22907(class_7833.field_40714.rotation(-0.25F + class_3532.method_15374(age * 0.09F + 1) * 0.12F));

        // The cord.
        class_4587.class_4665 last = pose.method_23760();
        px(last, out, -0.25F, 0, -0.25F, 0.25F, 2.4F, 0.25F, BLOOD, light);

        // The eye, its pupil, and a smear of blood on its side.
        px(last, out, -0.8F, 2.2F, -0.8F, 0.8F, 3.8F, 0.8F, EYE, light);
        px(last, out, -0.35F, 2.7F, -0.86F, 0.35F, 3.3F, -0.8F, PUPIL, light);
        px(last, out, -0.86F, 2.2F, -0.5F, -0.8F, 2.9F, 0.4F, BLOOD, light);
        pose.method_22909();

        // The strips hang from the rim cells, at y = -8 + 5 = -3 and y = -8 + 6 = -2.
        strip(pose, out, light, age, -4.3F, -8 + BLAST[0][0], -3.4F, 4.5F, 0);
        strip(pose, out, light, age, -4.3F, -8 + BLAST[0][1], -2.4F, 3.5F, 2.4F);
    }

    /**
     * One strip of flesh in two segments, each swinging on its own.
     */
    private static void strip(class_4587 pose, class_4588 out, int light, float age,
                               float x, float y, float z, float length, float phase) {
        pose.method_22903();
        pose.method_46416(x / 16, y / 16, z / 16);
        pose.method_22907(class_7833.field_40714.rotation(class_3532.method_15374(age * 0.13F + phase) * 0.18F));
        pose.method_22907(class_7833.field_40718.rotation(-0.12F + class_3532.method_15374(age * 0.1F + phase) * 0.1F));

        class_4587.class_4665 last = pose.method_23760();
        // The first segment takes 55 percent of the length. A length of 4.5 gives 2.475 and then
        // 2.025.
        float half = length * 0.55F;
        px(last, out, -0.2F, 0, -0.45F, 0.2F, half, 0.45F, MEAT, light);

        // Moves to the end of the first segment so the second swings from there.
        pose.method_46416(0, half / 16, 0);
        pose.method_22907(class_7833.field_40714.rotation(class_3532.method_15374(age * 0.17F + phase + 1) * 0.3F));
        last = pose.method_23760();
        px(last, out, -0.18F, -0.05F, -0.35F, 0.18F, length - half, 0.35F, BLOOD, light);
        pose.method_22909();
    }

    /**
     * A segmented tentacle that waves with age, thinning and lightening
     * towards the tip.
     */
    private static void tentacle(class_4587 pose, class_4588 out, int light, float age, float x, float y,
                                 float z, float yaw, float droop, int segments, float radius,
                                 float phase, float lift) {
        pose.method_22903();
        pose.method_46416(x / 16, y / 16, z / 16);
        pose.method_22907(class_7833.field_40716.rotation(yaw));
        pose.method_22907(class_7833.field_40714.rotation(lift));
        float length = 1.3F;
        for (int s = 0; s < segments; s++) {
            float along = (float) s / segments;
            // Segments further from the base move more.
            float wild = 0.35F + along;
            pose.method_22907(
                class_7833.field_40716.rotation(class_3532.method_15374(age * 0.13f + s * 0.45f + phase * 1.7f)
                    * 0.24f * wild));
            pose.method_22907(
                class_7833.field_40714.rotation(droop + class_3532.method_15374(age * 0.17f + s * 0.55f + phase)
                    * 0.22f * wild));
            float r = class_3532.method_16439(along, radius, 0.28F);
            int rgb = lerpColor(TENTACLE_BASE, TENTACLE_TIP, along);
            // Every other segment is a shade darker.
            if ((s & 1) == 1) rgb = lerpColor(rgb, 0, 0.18F);
            px(pose.method_23760(), out, -r, -r, -length - 0.15F, r, r, 0, rgb, light);
            pose.method_46416(0, 0, -length / 16);
        }
        pose.method_22909();
    }

    private static void claws(class_4587 pose, class_4588 out, int light, class_630 arm, float side) {
        if (!arm.field_3665) return;
        pose.method_22903();
        arm.method_22703(pose);
        class_4587.class_4665 last = pose.method_23760();
        // side is -1 or 1 and shifts the three claws 1 px sideways. y = 14.6 puts them near the
        // far end of the arm.
        float cx = side;
        float y = 14.6F;
        // Three claws at the end of the arm, the middle one longest, each a
        // dark base with a pale tip.
                for (int c = -1; c <= 1; c++) {
                    float x = cx + c * 0.7F;
                    float len = c == 0 ? 3.6F : 2.9F;
                    px(last, out, x - 0.22F, y - 0.2F, -1.5F, x + 0.22F, y + len * 0.6F, -1.0F, HORN, light);
                    px(last, out, x - 0.14F, y + len * 0.6F, -1.9F, x + 0.14F, y + len, -1.45F, CLAW_TIP, light);
                }
        pose.method_22909();
    }

    private static void px(class_4587.class_4665 last, class_4588 out, float x0, float y0, float z0,
                           float x1, float y1, float z1, int rgb, int light) {
        // Sizes here are in model pixels, and a box takes sixteenths.
        Cuboids.box(last, out, x0 / 16, y0 / 16, z0 / 16, x1 / 16, y1 / 16, z1 / 16, rgb, light);
    }

    private static int lerpColor(int a, int b, float t) {
        // Each channel is interpolated and then truncated. Darkening by 0.18 turns 0x5A into (int)
        // (90 * 0.82) = 73, which is 0x49.
        int r = (int) class_3532.method_16439(t, a >> 16 & 0xFF, b >> 16 & 0xFF);
        int g = (int) class_3532.method_16439(t, a >> 8 & 0xFF, b >> 8 & 0xFF);
        int bl = (int) class_3532.method_16439(t, a & 0xFF, b & 0xFF);
        return r << 16 | g << 8 | bl;
    }
}
