/*
 * Builds and animates a four-legged creature model for the client. createBodyLayer assembles the
 * part tree: body chain, teeth, paws, wound patches and maggot boxes. The constructor looks the
 * same parts up again by the names and parents that builder used, so the two must change together.
 * Each frame method_2819 first calls method_41923 on every part, then runs either the creep or the
 * gallop gait, aims the head, runs the jaw gape, an optional maul overlay, the paw correction and
 * the maggot crawl, in that order. The gaits fill the lift array that paws() reads later in the
 * same call. The MAGGOTS list is shared by builder, constructor and crawl, which all walk it in
 * one order.
 */
package net.valdania.client.renderer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_3532;
import net.minecraft.class_5597;
import net.minecraft.class_5601;
import net.minecraft.class_5603;
import net.minecraft.class_5606;
import net.minecraft.class_5607;
import net.minecraft.class_5609;
import net.minecraft.class_5610;
import net.minecraft.class_630;
import net.valdania.UnknownMod;
import net.valdania.entity.CrawlerEntity;

/**
 * Holds one class_630 reference per animated part, each found by name in the tree createBodyLayer
 * builds.
 */
@Environment(EnvType.CLIENT)
public class CrawlerModel extends class_5597<CrawlerEntity> {

    /**
     * Public key pairing the "crawler" id with the "main" layer name.
     */
    public static final class_5601 LAYER = new class_5601(UnknownMod.id("crawler"), "main");

    /**
     * Leg names in index order: 0 and 1 are the front pair, owned by the chest, and 2 and 3 the
     * hind pair, owned by the pelvis. Even indices are the left side, which every leg loop decodes
     * with i < 2 and i % 2 == 0.
     */
    private static final String[] LEGS = {"front_left", "front_right", "back_left", "back_right"};

    /**
     * Base leg angles in radians: THIGH_LIFT is every thigh's resting roll and KNEE_BEND the
     * resting shin fold. LEG_SPREAD is added for front legs and subtracted for hind ones, so the
     * pairs angle apart.
     */
    private static final float THIGH_LIFT = 0.7f;
    private static final float KNEE_BEND = 2.0f;
    private static final float LEG_SPREAD = 0.5f;

    /**
     * Each leg spends the first 30% of its own creep cycle in swing. With these offsets the legs
     * enter swing in the order front_left at cycle 0, back_left at 0.25, front_right at 0.5 and
     * back_right at 0.75.
     */
    public static final float CREEP_SWING = 0.3f;
    public static final float[] CREEP_OFFSETS = {0.0f, 0.5f, 0.75f, 0.25f};

    /**
     * Each offset is subtracted from the stride, so the hind pair (0.00 and 0.07) starts stance
     * almost together and the front pair follows near mid-cycle (0.42 and 0.50). GALLOP_STANCE
     * gives the first 38% of each leg's cycle to stance and the rest to swing.
     */
    private static final float[] GALLOP_OFFSETS = {0.42f, 0.50f, 0.00f, 0.07f};
    private static final float GALLOP_STANCE = 0.38f;
    /**
     * NECK_DROOP, ARM_BACK, ARM_SPLAY, ELBOW and TAIL_DROOP are baked into the part poses at build
     * time, while HEAD_TILT is reapplied every frame by aimHead.
     */
    private static final float NECK_DROOP = 0.35f;
    private static final float HEAD_TILT = 0.22f;
    private static final float ARM_BACK = -0.9f;
    private static final float ARM_SPLAY = 0.6f;
    private static final float ELBOW = 1.6f;
    private static final float TAIL_DROOP = -0.5f;

    private final class_630 root;
    private final class_630 pelvis;
    private final class_630 chest;
    private final class_630 neck;
    private final class_630 head;
    private final class_630 jaw;
    /**
     * Index 0 of arms and forearms is the left side. Thighs, shins, feet and the first index of
     * toes follow LEGS order, and the second index of toes runs toe0 to toe3.
     */
    private final class_630[] arms = new class_630[2];
    private final class_630[] forearms = new class_630[2];
    private final class_630[] tail = new class_630[3];
    private final class_630[] thighs = new class_630[4];
    private final class_630[] shins = new class_630[4];
    private final class_630[] feet = new class_630[4];
    private final class_630[][] toes = new class_630[4][4];
    /**
     * Sized from MAGGOTS, a static field declared further down; static initialization finishes
     * before any constructor runs, so the list is already filled here.
     */
    private final class_630[] maggots = new class_630[MAGGOTS.size()];

    // Per-leg lift of the current step, read back by paws().
    private final float[] lift = new float[4];

    /**
     * Every lookup goes through method_32086 on the parent createBodyLayer used for that name, so
     * renaming or reparenting a part there needs the matching change here.
     */
    public CrawlerModel(class_630 root) {
        this.root = root;
        this.pelvis = root.method_32086("pelvis");
        this.chest = this.pelvis.method_32086("chest");
        this.neck = this.chest.method_32086("neck");
        this.head = this.neck.method_32086("head");
        this.jaw = this.head.method_32086("jaw");
        this.arms[0] = this.chest.method_32086("arm_left");
        this.arms[1] = this.chest.method_32086("arm_right");
        for (int i = 0; i < 2; i++) {
            this.forearms[i] = this.arms[i].method_32086("forearm");
        }
        this.tail[0] = this.pelvis.method_32086("tail");
        this.tail[1] = this.tail[0].method_32086("tail_mid");
        this.tail[2] = this.tail[1].method_32086("tail_tip");
        // Front legs hang off the chest, hind legs off the pelvis.
        for (int i = 0; i < 4; i++) {
            class_630 owner = i < 2 ? this.chest : this.pelvis;
            this.thighs[i] = owner.method_32086(LEGS[i]);
            this.shins[i] = this.thighs[i].method_32086("shin");
            this.feet[i] = this.shins[i].method_32086("foot");
            for (int k = 0; k < 4; k++) {
                // The names toe0 to toe3 match those paw() creates under each foot.
                this.toes[i][k] = this.feet[i].method_32086("toe" + k);
            }
        }
        // Keys match the owner strings stored in each Maggot ("chest", "pelvis", "thigh0" to
        // "thigh3", "shin0" to "shin3"), mirroring the map createBodyLayer fills.
        Map<String, class_630> owners = new HashMap<>();
        owners.put("chest", this.chest);
        owners.put("pelvis", this.pelvis);
        for (int i = 0; i < 4; i++) {
            owners.put("thigh" + i, this.thighs[i]);
            owners.put("shin" + i, this.shins[i]);
        }
        for (int i = 0; i < this.maggots.length; i++) {
            Maggot m = MAGGOTS.get(i);
            // Slot i holds the part named "maggot" + i, because maggot() names each entry by its
            // position in MAGGOTS, and both this loop and crawl walk the list in that order.
            this.maggots[i] = owners.get(m.owner).method_32086(m.name);
        }
    }

    /**
     * Builds the whole part tree. The pelvis sits at the top, with the chest as its child, then
     * neck, head and jaw. Arms, legs, tail, wounds, teeth and maggot boxes hang off those parts.
     */
    public static class_5607 createBodyLayer() {
        class_5609 mesh = new class_5609();
        class_5610 root = mesh.method_32111();
        // The pelvis heads the body chain, so shifting its field_3656, as the gaits and maul do,
        // carries chest, head, legs and tail with it.
        class_5610 pelvis = root.method_32117("pelvis",
                class_5606.method_32108()
                        .method_32101(0, 40).method_32097(-2.5f, -2.0f, -1.0f, 5.0f, 4.0f, 7.0f)
                        .method_32101(40, 48).method_32097(-0.5f, -3.5f, 0.5f, 1.0f, 2.0f, 1.0f)
                        .method_32101(40, 48).method_32097(-0.5f, -3.5f, 3.5f, 1.0f, 2.0f, 1.0f),
                class_5603.method_32090(0.0f, 13.0f, 5.0f));
        class_5606 chestCubes = class_5606.method_32108()
                .method_32101(0, 16).method_32097(-3.5f, -3.0f, -10.0f, 7.0f, 6.0f, 10.0f)
                .method_32101(0, 32).method_32097(-2.5f, -5.0f, -8.0f, 5.0f, 2.0f, 6.0f)
                // Spines along the back.
                .method_32101(40, 48).method_32097(-0.5f, -7.0f, -7.5f, 1.0f, 2.0f, 1.0f)
                .method_32101(40, 48).method_32097(-0.5f, -7.5f, -5.0f, 1.0f, 3.0f, 1.0f)
                .method_32101(40, 48).method_32097(-0.5f, -7.0f, -2.5f, 1.0f, 2.0f, 1.0f)
                .method_32101(40, 48).method_32097(-0.5f, -4.5f, -1.0f, 1.0f, 2.0f, 1.0f);
        // Four ribs per flank. The left box starts at x = 3.5, the chest's edge. The right box
        // starts at -4.5, so its one-unit width ends at -3.5 and mirrors it.
        float[] ribs = {-8.5f, -6.5f, -4.5f, -2.5f};
        for (float z : ribs) {
            chestCubes.method_32101(44, 48).method_32097(3.5f, -2.0f, z, 1.0f, 4.0f, 1.0f);
            chestCubes.method_32101(44, 48).method_32097(-4.5f, -2.0f, z, 1.0f, 4.0f, 1.0f);
        }
        class_5610 chest = pelvis.method_32117("chest", chestCubes,
                class_5603.method_32090(0.0f, -1.0f, -1.0f));
        class_5610 neck = chest.method_32117("neck",
                class_5606.method_32108()
                        .method_32101(24, 32).method_32097(-1.5f, -1.5f, -5.0f, 3.0f, 3.0f, 5.0f),
                class_5603.method_32091(0.0f, -1.0f, -10.0f, NECK_DROOP, 0.0f, 0.0f));
        class_5610 head = neck.method_32117("head",
                class_5606.method_32108()
                        .method_32101(0, 0).method_32097(-3.0f, -6.0f, -6.0f, 6.0f, 9.0f, 6.0f)
                        .method_32101(48, 0).method_32097(-2.5f, 3.0f, -2.2f, 5.0f, 2.0f, 2.0f),
                class_5603.method_32090(0.0f, 0.0f, -4.5f));
        class_5610 jaw = head.method_32117("jaw",
                class_5606.method_32108().method_32101(24, 0).method_32097(-3.0f, 0.0f, -5.0f, 6.0f, 2.0f, 5.0f),
                class_5603.method_32090(0.0f, 3.0f, -0.4f));
        // Teeth need both parts to exist, so this runs after head and jaw are added.
        teeth(head, jaw);

        // i = 0 is the left arm (side +1), matching arms[0] = "arm_left" in the constructor. side
        // flips the x offset and the splay so the arms mirror.
        for (int i = 0; i < 2; i++) {
            boolean left = i == 0;
            float side = left ? 1.0f : -1.0f;
            class_5610 arm = chest.method_32117(left ? "arm_left" : "arm_right",
                    class_5606.method_32108().method_32101(24, 40).method_32097(-0.5f, -4.0f, -0.5f, 1.0f, 4.0f, 1.0f),
                    class_5603.method_32091(side * 2.0f, -4.5f, -4.0f, ARM_BACK, 0.0f, side * ARM_SPLAY));
            // Each forearm pivots at the arm's tip, -4 on y, which is the arm cube's length. It
            // bends by ELBOW there and carries three thin finger boxes past its own end.
            arm.method_32117("forearm",
                    class_5606.method_32108()
                            .method_32101(28, 40).method_32097(-0.5f, -4.0f, -0.5f, 1.0f, 4.0f, 1.0f)
                            .method_32101(48, 48).method_32097(-0.9f, -6.0f, -0.25f, 0.5f, 2.0f, 0.5f)
                            .method_32101(48, 48).method_32097(-0.25f, -6.5f, -0.25f, 0.5f, 2.5f, 0.5f)
                            .method_32101(48, 48).method_32097(0.4f, -6.0f, -0.25f, 0.5f, 2.0f, 0.5f),
                    class_5603.method_32091(0.0f, -4.0f, 0.0f, ELBOW, 0.0f, 0.0f));
        }

        // Three tail segments in a chain, each pivoting 5 units along z from its parent, the
        // length of the base and middle cubes. tail_mid and tail_tip add their own small angles on
        // top of TAIL_DROOP.
        class_5610 tailBase = pelvis.method_32117("tail",
                class_5606.method_32108().method_32101(24, 47).method_32097(-1.0f, -1.0f, 0.0f, 2.0f, 2.0f, 5.0f),
                class_5603.method_32091(0.0f, -1.0f, 6.0f, TAIL_DROOP, 0.0f, 0.0f));
        class_5610 tailMid = tailBase.method_32117("tail_mid",
                class_5606.method_32108().method_32101(36, 16).method_32097(-0.5f, -0.5f, 0.0f, 1.0f, 1.0f, 5.0f),
                class_5603.method_32091(0.0f, 0.0f, 5.0f, -0.3f, 0.0f, 0.0f));
        tailMid.method_32117("tail_tip",
                class_5606.method_32108().method_32101(50, 56).method_32097(-0.5f, -0.5f, 0.0f, 1.0f, 1.0f, 4.0f),
                class_5603.method_32091(0.0f, 0.0f, 5.0f, 0.2f, 0.0f, 0.0f));

        // Parts that maggots can be attached to, by name.
        Map<String, class_5610> owners = new HashMap<>();
        owners.put("chest", chest);
        owners.put("pelvis", pelvis);
        // Torn hide on either flank of the chest.
        for (float side = -1.0f; side <= 1.0f; side += 2.0f) {
            chest.method_32117(side > 0.0f ? "wound_left" : "wound_right",
                    class_5606.method_32108()
                            .method_32101(40, 40).method_32097(lo(side, 3.45f, 0.2f), 0.8f, -7.0f, 0.2f, 1.8f, 3.0f),
                    class_5603.field_27701);
        }
        pelvis.method_32117("wound",
                class_5606.method_32108().method_32101(40, 44).method_32097(0.6f, -2.2f, 0.0f, 1.6f, 0.2f, 2.2f),
                class_5603.field_27701);

        // i % 2 == 0 picks the left side, and lo mirrors every cube outward: a left thigh's main
        // cube spans x 0 to 8 and the right one -8 to 0.
        for (int i = 0; i < 4; i++) {
            boolean left = i % 2 == 0;
            boolean front = i < 2;
            float s = left ? 1.0f : -1.0f;
            class_5610 owner = front ? chest : pelvis;
            class_5606 thigh = class_5606.method_32108()
                    .method_32101(0, 52).method_32097(lo(s, 0.0f, 8.0f), -1.0f, -1.0f, 8.0f, 2.0f, 2.0f)
                    .method_32101(20, 52).method_32097(lo(s, -0.6f, 2.6f), -1.4f, -1.4f, 2.6f, 2.8f, 2.8f)
                    .method_32101(0, 60).method_32097(lo(s, 3.2f, 1.8f), -1.9f, -0.6f, 1.8f, 1.2f, 1.4f)
                    .method_32101(40, 36).method_32097(lo(s, 4.6f, 2.4f), 0.75f, -0.8f, 2.4f, 0.4f, 1.6f);
            // Front thighs pivot near the chest's front corners and hind thighs near the pelvis's
            // rear, 3 or 2.5 units out from the center line.
            class_5610 leg = owner.method_32117(LEGS[i], thigh,
                    front ? class_5603.method_32090(left ? 3.0f : -3.0f, 0.5f, -8.5f)
                            : class_5603.method_32090(left ? 2.5f : -2.5f, -0.5f, 4.0f));
            class_5606 shin = class_5606.method_32108()
                    .method_32101(0, 56).method_32097(lo(s, -0.4f, 6.6f), -1.1f, -1.1f, 6.6f, 2.2f, 2.2f)
                    .method_32101(20, 52).method_32097(lo(s, -1.0f, 2.8f), -1.5f, -1.5f, 2.8f, 3.0f, 3.0f)
                    .method_32101(44, 48).method_32097(lo(s, 0.3f, 0.6f), -3.3f, -0.3f, 0.6f, 1.9f, 0.6f)
                    .method_32101(0, 60).method_32097(lo(s, 2.6f, 2.0f), 1.0f, -0.9f, 2.0f, 0.6f, 1.6f)
                    .method_32101(40, 48).method_32097(lo(s, 6.0f, 4.4f), -0.45f, -0.45f, 4.4f, 0.9f, 0.9f)
                    .method_32101(40, 32).method_32097(lo(s, 6.0f, 0.9f), -0.95f, -1.0f, 0.9f, 1.9f, 2.0f)
                    .method_32101(40, 32).method_32097(lo(s, 9.4f, 0.8f), -0.9f, -0.85f, 0.8f, 1.8f, 1.7f)
                    .method_32101(40, 40).method_32097(lo(s, 6.6f, 3.0f), 0.3f, 0.05f, 3.0f, 0.5f, 0.6f)
                    .method_32101(0, 56).method_32097(lo(s, 10.0f, 5.0f), -0.9f, -0.9f, 5.0f, 1.8f, 1.8f)
                    .method_32101(0, 60).method_32097(lo(s, 11.8f, 1.2f), -0.6f, 0.7f, 1.2f, 1.1f, 0.6f);
            // The shin pivots 8 units out, at the end of the thigh's main cube. paw() then places
            // the foot 15 units further out, where the last shin cube (from 10, length 5) ends.
            class_5610 shinPart = leg.method_32117("shin", shin,
                    class_5603.method_32090(left ? 8.0f : -8.0f, 0.0f, 0.0f));
            paw(shinPart, s);
            // Registered under the same keys the constructor uses, so maggot owners resolve to the
            // matching parts in both places.
            owners.put("thigh" + i, leg);
            owners.put("shin" + i, shinPart);
        }

        // One small box per maggot, lying along its track's axis.
        for (Maggot m : MAGGOTS) {
            class_5606 body = class_5606.method_32108().method_32101(24, 8);
            // axis 0 gives a box 0.7 long in x, otherwise 0.7 long in z. Both are centered on the
            // pivot, so crawl's scaling keeps the maggot centered on its track point.
            if (m.axis == 0) {
                body.method_32097(-0.35f, -0.17f, -0.17f, 0.7f, 0.34f, 0.34f);
            } else {
                body.method_32097(-0.17f, -0.17f, -0.35f, 0.34f, 0.34f, 0.7f);
            }
            // The pivot is the track's start, which crawl moves along the track each frame. An
            // owner string not in the map makes get return null and the call throws, so new tracks
            // must use a registered key.
            owners.get(m.owner).method_32117(m.name, body,
                    class_5603.method_32090(m.x, m.y, m.z));
        }

        return class_5607.method_32110(mesh, 64, 64);
    }

    /**
     * Low X corner of a box that starts {@code from} units out from the pivot
     * and runs {@code len} units outward, mirrored for the right side.
     */
    private static float lo(float side, float from, float len) {
        // For side 1, from 3 and len 2 this gives 3, so the box spans 3 to 5; for side -1 it gives
        // -5, spanning -5 to -3.
        return side > 0.0f ? from : -from - len;
    }

    /**
     * The paw: a palm at the end of the shin and four toes, each with a
     * two-piece claw.
     */
    private static void paw(class_5610 shin, float s) {
        // The palm box straddles the foot pivot, from -0.8 to 1.2 outward on the left side.
        class_5610 foot = shin.method_32117("foot",
                class_5606.method_32108()
                        .method_32101(20, 52).method_32097(lo(s, -0.8f, 2.0f), -1.0f, -1.3f, 2.0f, 1.8f, 2.6f)
                        .method_32101(40, 32).method_32097(lo(s, -0.2f, 1.0f), 0.8f, -0.6f, 1.0f, 0.3f, 1.2f),
                class_5603.method_32090(s * 15.0f, 0.0f, 0.0f));

        // Spread of each toe around the vertical axis, front to back.
        float[] fan = {0.75f, 0.25f, -0.25f, -0.75f};
        // Toe lengths front to back. Each claw pivots at s * len[k], the end of its toe, and each
        // tip at s * 1.4, the end of its claw.
        float[] len = {2.1f, 2.8f, 2.5f, 1.8f};
        for (int k = 0; k < 4; k++) {
            // Toes sit 0.9 out from the foot pivot and spread along z at (k - 1.5) * 0.55, that is
            // -0.825, -0.275, 0.275 and 0.825. fan and the 0.2 angle are multiplied by s so the
            // right paw mirrors the left.
            class_5610 toe = foot.method_32117("toe" + k,
                    class_5606.method_32108().method_32101(0, 60).method_32097(lo(s, 0.0f, len[k]), -0.35f, -0.35f, len[k], 0.7f, 0.7f),
                    class_5603.method_32091(s * 0.90f, 0.2f, (k - 1.5f) * 0.55f, 0.0f, s * fan[k], s * 0.2f));
            class_5610 claw = toe.method_32117("claw",
                    class_5606.method_32108().method_32101(40, 56).method_32097(lo(s, 0.0f, 1.4f), -0.25f, -0.25f, 1.4f, 0.5f, 0.5f),
                    class_5603.method_32091(s * len[k], 0.0f, 0.0f, 0.0f, 0.0f, s * 0.7f));
            claw.method_32117("tip",
                    class_5606.method_32108().method_32101(40, 56).method_32097(lo(s, 0.0f, 1.0f), -0.15f, -0.15f, 1.0f, 0.3f, 0.3f),
                    class_5603.method_32091(s * 1.4f, 0.0f, 0.0f, 0.0f, 0.0f, s * 0.5f));
        }
    }

    /**
     * A maggot crawling along a straight track on one of the body parts.
     * {@code axis} is 0 for a track along X, otherwise along Z; {@code normal}
     * picks the axis its wiggle rotates about.
     */
    @Environment(EnvType.CLIENT)
    private record Maggot(String owner, String name, float x, float y, float z,
                          int axis, float dir, float len, int normal, float speed, float phase) {}

    /**
     * Built once at class load. Its order is the only link between a maggot's part name and its
     * track data.
     */
    private static final List<Maggot> MAGGOTS = maggots();

    /**
     * Adds 32 tracks in a fixed order: six per leg for legs 0 to 3 (four on the shin, two on the
     * thigh), then three on each chest flank, then two on the pelvis. Reordering the calls changes
     * both the maggot names and which speed and phase each track draws.
     */
    private static List<Maggot> maggots() {
        List<Maggot> list = new ArrayList<>();
        // Fixed seed so every model instance gets the same speeds and phases.
        Random rnd = new Random(666L);
        for (int i = 0; i < 4; i++) {
            float s = i % 2 == 0 ? 1.0f : -1.0f;
            String shin = "shin" + i;
            String thigh = "thigh" + i;
            // s mirrors x for right legs, and dir is multiplied by s too, so a track running
            // outward (s) or inward (-s) on a left leg does the same on the right.
            maggot(list, shin, s * 6.0f, -1.27f, 0.0f, 0, -s, 4.0f, 1, rnd);
            maggot(list, shin, s * 10.2f, -1.07f, 0.2f, 0, s, 4.0f, 1, rnd);
            maggot(list, shin, s * 6.0f, 0.0f, 1.27f, 0, -s, 4.0f, 2, rnd);
            maggot(list, shin, s * 6.9f, -0.62f, 0.0f, 0, s, 2.4f, 1, rnd);
            maggot(list, thigh, s * 4.6f, 1.32f, 0.0f, 0, -s, 4.0f, 1, rnd);
            maggot(list, thigh, s * 5.0f, -1.17f, 0.3f, 0, s, 2.8f, 1, rnd);
        }
        // Right flank first (s = -1), then left; every chest track runs along z, since axis is 2
        // rather than 0.
        for (float s = -1.0f; s <= 1.0f; s += 2.0f) {
            maggot(list, "chest", s * 3.67f, 2.35f, -6.8f, 2, 1.0f, 5.5f, 0, rnd);
            maggot(list, "chest", s * 3.67f, 2.7f, -4.2f, 2, -1.0f, 4.5f, 0, rnd);
            maggot(list, "chest", s * 3.0f, -3.17f, -9.0f, 2, 1.0f, 8.0f, 1, rnd);
        }
        maggot(list, "pelvis", 1.2f, -2.37f, 0.4f, 2, 1.0f, 5.0f, 1, rnd);
        maggot(list, "pelvis", 1.7f, -2.37f, 2.0f, 2, -1.0f, 2.8f, 1, rnd);
        return list;
    }

    private static void maggot(List<Maggot> list, String owner, float x, float y, float z,
                               int axis, float dir, float len, int normal, Random rnd) {
        // Each call draws two floats in turn. Speed is 1 / (90 + r * 80) with r in [0, 1), so t *
        // speed grows by 1 every 90 to just under 170 units of t; r = 0.5 gives 1/130. The phase,
        // also in [0, 1), staggers the maggots.
        list.add(new Maggot(owner, "maggot" + list.size(), x, y, z, axis, dir, len,
                normal, 1.0f / (90.0f + rnd.nextFloat() * 80.0f), rnd.nextFloat()));
    }

    /**
     * Upper teeth along the front and sides of the head, lower teeth along
     * the jaw, with seeded random lengths and a pair of long fangs up front.
     */
    private static void teeth(class_5610 head, class_5610 jaw) {
        // The seed fixes the sequence. tooth() draws two more floats per tooth besides the length
        // draws here, so the number and order of calls decide every tooth's length, lean and tilt.
        // n gives the unique names tooth0 to tooth40 across both parts.
        Random rnd = new Random(1987L);
        int n = 0;
        for (int i = 0; i < 10; i++) {
            // Ten front teeth spaced 0.567 apart, from x = -2.55 to about 2.55.
            float x = -2.55f + i * 0.567f;
            // The fangs at i = 2 and 7 (x about -1.42 and 1.42) get a fixed 2.8 length. The
            // ternary skips the random draw for them, so the values later teeth see depend on
            // where the fangs are.
            boolean fang = i == 2 || i == 7;
            float len = fang ? 2.8f : 1.0f + rnd.nextFloat() * 1.2f;
            tooth(head, "tooth" + n++, x, 3.0f, -5.75f, len, 0.42f, rnd, false);
        }
        // Six teeth down each side of the head at x = ±2.72, with z from -5.0 to -1.5 in steps of
        // 0.7.
        for (int side = -1; side <= 1; side += 2) {
            for (int i = 0; i < 6; i++) {
                float z = -5.0f + i * 0.7f;
                tooth(head, "tooth" + n++, side * 2.72f, 3.0f, z,
                        0.8f + rnd.nextFloat() * 0.8f, 0.36f, rnd, false);
            }
        }
        // Lower front teeth on the jaw; up = true makes them rise from the jaw's top.
        for (int i = 0; i < 9; i++) {
            float x = -2.4f + i * 0.6f;
            tooth(jaw, "tooth" + n++, x, 0.0f, -4.75f, 0.8f + rnd.nextFloat() * 0.9f, 0.38f, rnd, true);
        }
        for (int side = -1; side <= 1; side += 2) {
            for (int i = 0; i < 5; i++) {
                float z = -4.1f + i * 0.7f;
                tooth(jaw, "tooth" + n++, side * 2.65f, 0.0f, z,
                        0.7f + rnd.nextFloat() * 0.7f, 0.34f, rnd, true);
            }
        }
    }

    /**
     * h is half the width, so the box is centered on the pivot in x and z.
     */
    private static void tooth(class_5610 owner, String name, float x, float y, float z, float len, float width, Random rnd, boolean up) {
        float h = width * 0.5f;
        // Upper teeth hang down from the pivot, lower teeth point up.
        class_5606 box = class_5606.method_32108().method_32101(40, 48)
                .method_32097(-h, up ? -len : 0.0f, -h, width, len, width);
        // lean falls in [-0.25, 0.25) and tilt in [-0.175, 0.175). Both draws advance the caller's
        // shared Random for the next tooth.
        float lean = (rnd.nextFloat() - 0.5f) * 0.5f;
        float tilt = (rnd.nextFloat() - 0.5f) * 0.35f;
        owner.method_32117(name, box, class_5603.method_32091(x, y, z, tilt, 0.0f, lean));
    }

    /**
     * Returns the part whose whole subtree method_2819 walks at the start of each frame.
     */
    public class_630 method_32008() {
        return this.root;
    }

    /**
     * Order matters here. method_41923 on every part comes first, because the steps that follow
     * add to part values with +=. aimHead follows the gait, since it subtracts the body angles the
     * gait set. gape and maul build on the jaw and head values before them, paws follows
     * everything that touches thighs and shins, and crawl runs last.
     */
    @Override
    public void method_2819(CrawlerEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        this.root.method_32088().forEach(class_630::method_41923);
        // lift stays zero unless a gait writes it, so paws() adds no curl to a leg that was not
        // set.
        Arrays.fill(this.lift, 0.0f);

        if (entity.creep > 0.0f) {
            // partial is ageInTicks minus field_6012 under method_15363 bounds 0 and 1. It is
            // passed with creepPhaseO and creepPhase to method_16439 to give the cycle value that
            // creep uses.
            float partial = class_3532.method_15363(ageInTicks - entity.field_6012, 0.0f, 1.0f);
            creep(entity.creep, class_3532.method_16439(partial, entity.creepPhaseO, entity.creepPhase), ageInTicks);
        } else {
            // While gait is set the stride runs on time instead of limb swing.
            boolean apparition = entity.gait > 0.0f;
            // With gait set, amount is gait / 2 under bounds 0 and 1.1: gait 1 gives 0.5 and gait
            // 3 reaches the 1.1 cap. Otherwise it is limbSwingAmount * 1.6 under bounds 0 and 1,
            // so 0.5 gives 0.8.
            float amount = apparition
                    ? class_3532.method_15363(entity.gait / 2.0f, 0.0f, 1.1f)
                    : class_3532.method_15363(limbSwingAmount * 1.6f, 0.0f, 1.0f);
            // One gallop cycle is one unit of stride. With gait 2 the rate is 0.07 + 0.024 = 0.094
            // per tick, about 10.6 ticks a cycle; otherwise a cycle takes about 11.1 units of
            // limbSwing.
            float stride = apparition ? ageInTicks * (0.07f + 0.012f * entity.gait) : limbSwing * 0.09f;
            gallop(stride, amount, ageInTicks);
        }
        this.aimHead(ageInTicks, netHeadYaw, headPitch);

        // The entity id offsets the cycles so crawlers don't move in unison.
        this.gape(ageInTicks + entity.method_5628() * 37.0f);
        // maul only runs while entity.maul is positive. A negative ageInTicks - tearAt gives yank
        // 0 inside maul.
        if (entity.maul > 0.0f) this.maul(entity.maul, ageInTicks - entity.tearAt, ageInTicks);
        // paws reads the final thigh and shin field_3674 values, including maul's splay, so it
        // must come after maul.
        this.paws(ageInTicks);
        // crawl gets its own id offset, 53 per id against gape's 37.
        this.crawl(ageInTicks + entity.method_5628() * 53.0f);
    }

    /**
     * Keeps each foot level against the thigh and shin roll, curling the paw
     * and toes while the leg is lifted.
     */
    private void paws(float ageInTicks) {
        for (int i = 0; i < 4; i++) {
            float s = i % 2 == 0 ? 1.0f : -1.0f;
            // The foot's field_3674 is assigned, not added: it cancels the thigh and shin angles,
            // then adds s * 0.6 * lift. A left leg at rest with no fold has thigh about -0.7 and
            // shin 2.0, so the foot gets about -1.3.
            this.feet[i].field_3674 = -(this.thighs[i].field_3674 + this.shins[i].field_3674) + s * 0.6f * this.lift[i];
            for (int k = 0; k < 4; k++) {
                // Toes add to their built angles the same lift curl plus a small term whose phase
                // differs by leg (i * 1.3) and by toe (k).
                this.toes[i][k].field_3674 += s * (0.6f * this.lift[i]
                        + class_3532.method_15374(ageInTicks * 0.23f + i * 1.3f + k) * 0.05f);
            }
        }
    }

    // --- maggots ---------------------------------------------------------

    /**
     * Slides each maggot along its track, growing it in at the start and
     * shrinking it out at the end, and squirms it by trading length against
     * thickness.
     */
    private void crawl(float t) {
        for (int i = 0; i < this.maggots.length; i++) {
            Maggot m = MAGGOTS.get(i);
            class_630 part = this.maggots[i];
            // p advances by m.speed per unit of t from the maggot's phase. d is the pivot's offset
            // along the track: p = 0.5 on a 4-long track with dir -1 moves it 2 units toward
            // negative x or z.
            float p = class_3532.method_22450(t * m.speed + m.phase);
            float d = p * m.len * m.dir;
            if (m.axis == 0) part.field_3657 += d; else part.field_3655 += d;

            // min(p, 1 - p) * 8 reaches 1 once p is 0.125 from either end and is capped there by
            // the upper bound of 1. Closer to the ends it shrinks, so p = 0.05 gives 0.4.
            // field_3665 is set true only while size is above zero.
            float size = class_3532.method_15363(Math.min(p, 1.0f - p) * 8.0f, 0.0f, 1.0f);
            // squirm scales the length, while 1.15 - 0.15 * squirm scales the thickness. At squirm
            // 1.3 the scales are 1.3 long by 0.955 thick, and at 0.7 they are 0.7 by 1.045, so the
            // maggot thickens as it shortens.
            float squirm = 1.0f + 0.3f * class_3532.method_15374(t * 0.9f + m.phase * 40.0f);
            float along = size * squirm;
            float across = size * (1.15f - 0.15f * squirm);
            // The length scale goes on the field for the track's axis (field_37938 for x,
            // field_37940 otherwise), and the other fields get the thickness.
            part.field_37938 = m.axis == 0 ? along : across;
            part.field_37940 = m.axis == 0 ? across : along;
            part.field_37939 = across;
            part.field_3665 = size > 0.0f;

            // wiggle is assigned, not added, to the one field normal picks: 0 gives field_3654, 1
            // gives field_3675, anything else field_3674.
            float wiggle = class_3532.method_15374(t * 0.35f + m.phase * 25.0f) * 0.45f;
            if (m.normal == 0) part.field_3654 = wiggle;
            else if (m.normal == 1) part.field_3675 = wiggle;
            else part.field_3674 = wiggle;
        }
    }

    /**
     * Opens the jaw wide once every 120 ticks: closed, an eased opening, a
     * held gape, then a quick snap shut, with a constant slight tremble.
     */
    private void gape(float t) {
        // c is the position in a 120-tick cycle. The jaw stays closed for 54 ticks, opens over 36,
        // holds for about 20 and snaps shut over 2.4, then stays closed for the last 7.2 ticks.
        float c = t % 120.0f / 120.0f;
        float open;
        if (c < 0.45f) {
            open = 0.0f;
        } else if (c < 0.75f) {
            float k = (c - 0.45f) / 0.3f;
            // k runs 0 to 1 across the opening phase, and k * k * (3 - 2k) is flat at both ends: k
            // = 0.25 gives 0.156 and k = 0.5 gives 0.5.
            open = k * k * (3.0f - 2.0f * k);
        } else if (c < 0.92f) {
            open = 1.0f + 0.06f * class_3532.method_15374(t * 1.9f);
        } else {
            // 1 - (c - 0.92) / 0.02 falls from 1 to 0 by c = 0.94, and Math.max keeps it at zero
            // for the rest of the cycle.
            open = Math.max(0.0f, 1.0f - (c - 0.92f) / 0.02f);
        }
        float tremble = class_3532.method_15374(t * 2.7f) * 0.025f + class_3532.method_15374(t * 4.3f + 1.0f) * 0.015f;
        // Adds to the jaw angle the gait already set, so the gait's opening stays under the gape.
        // Fully open adds 0.75, and method_15363 keeps the sum within 0 and 1.2.
        this.jaw.field_3654 = class_3532.method_15363(this.jaw.field_3654 + open * 0.75f + tremble, 0.0f, 1.2f);
    }

    /**
     * Overlay scaled by m and added on top of the gait and head pose. The jaw is the exception: m
     * is the weight passed to method_16439 along with the current jaw angle and a target.
     */
    private void maul(float m, float sinceTear, float ageInTicks) {
        // Decaying jerk right after a tear.
        float yank = sinceTear >= 0.0f ? (float) Math.exp(-sinceTear / 2.5f) : 0.0f;

        // yank is 1 at the tear, about 0.37 after 2.5 ticks and about 0.05 after 7.5. With m = 1
        // the pelvis shifts 0.8 on field_3656.
        this.pelvis.field_3656 += 0.8f * m;
        this.chest.field_3654 += (0.4f - 0.25f * yank) * m;
        // The neck term changes sign with yank: +0.55 with no yank and -0.55 at yank 1, returning
        // as yank decays.
        this.neck.field_3654 += (0.55f - 1.1f * yank) * m;
        this.neck.field_3675 += class_3532.method_15374(ageInTicks * 1.3f + 1.0f) * 0.25f * m;
        this.head.field_3654 += (0.3f - 0.6f * yank) * m;
        this.head.field_3675 += class_3532.method_15374(ageInTicks * 1.9f) * 0.35f * m;
        this.head.field_3674 += class_3532.method_15374(sinceTear * 3.0f) * 0.5f * yank * m;
        // Runs after gape, so the jaw value maul starts from already includes the gape.
        this.jaw.field_3654 = class_3532.method_16439(m, this.jaw.field_3654,
                0.35f + 0.55f * Math.abs(class_3532.method_15374(ageInTicks * 0.8f)) + 0.4f * yank);

        for (int i = 0; i < 2; i++) {
            this.arms[i].field_3654 += class_3532.method_15374(ageInTicks * 0.9f + i * 1.7f) * 0.5f * m;
            this.forearms[i].field_3654 += class_3532.method_15374(ageInTicks * 1.4f + i) * 0.6f * m;
        }

        // The front legs splay out under the weight.
        for (int i = 0; i < 2; i++) {
            // Only indices 0 and 1, the front pair, splay; the side factor mirrors the angle
            // between left and right.
            float side = (i % 2 == 0) ? 1f : -1f;
            this.thighs[i].field_3674 -= side * 0.25f * m;
            this.shins[i].field_3674 -= side * 0.4f * m;
        }
    }

    /**
     * One cycle per unit of stride. The body terms share that cycle at their own phase offsets:
     * 0.95 for bob and chest, 0.15 for pelvis and 0.40 for neck.
     */
    private void gallop(float stride, float amount, float ageInTicks) {
        float w = 2.0f * 3.1415927f;

        float bob = 0.5f + 0.5f * class_3532.method_15362(w * (stride - 0.95f));
        // (0.8 - 1.6 * bob) gives +0.8 at bob 0 and -0.8 at bob 1, times amount. A slow ageInTicks
        // term is added even when amount is 0.
        this.pelvis.field_3656 += (0.8f - 1.6f * bob) * amount + class_3532.method_15374(ageInTicks * 0.12f) * 0.2f;
        this.pelvis.field_3654 = -0.14f * class_3532.method_15374(w * (stride - 0.15f)) * amount;
        this.chest.field_3654 = 0.12f * class_3532.method_15362(w * (stride - 0.95f)) * amount;
        this.neck.field_3654 += 0.10f * class_3532.method_15374(w * (stride - 0.40f)) * amount;

        for (int i = 0; i < 4; i++) {
            boolean left = i % 2 == 0;
            boolean front = i < 2;
            float s = left ? 1f : -1f;

            // u is this leg's own phase. With offset 0.42, front_left begins its stance when the
            // fractional part of stride reaches 0.42.
            float u = class_3532.method_22450(stride - GALLOP_OFFSETS[i]);
            float pos, lift, fold;

            // Stance: the planted foot sweeps back; swing: it lifts and eases forward.
            if (u < GALLOP_STANCE) {
                // In stance, pos falls linearly from 1 to -1: u = 0.19, halfway through 0.38,
                // gives s1 = 0.5 and pos 0.
                float s1 = u / GALLOP_STANCE;
                pos = 1f - 2f * s1;
                lift = 0f;
                fold = 0f;
            } else {
                // In swing, s1 runs 0 to 1 over the remaining 62%, and the smoothstep brings pos
                // back from -1 to 1: u = 0.69 gives s1 = 0.5 and pos 0.
                float s1 = (u - GALLOP_STANCE) / (1f - GALLOP_STANCE);
                float smooth = s1 * s1 * (3f - 2f * s1);
                pos = -1f + 2f * smooth;
                lift = class_3532.method_15374(s1 * 3.1415927f);
                // A front leg's fold has a positive term whose argument runs 0 to π over the first
                // 60% of the swing and holds at π after. From it is subtracted a term whose
                // argument passes 0 at s1 = 0.55, with Math.max keeping that second term from
                // adding. Hind legs fold in proportion to lift.
                fold = front
                        ? 0.5f * class_3532.method_15374(Math.min(s1 / 0.60f, 1f) * 3.1415927f)
                                - 0.7f * Math.max(0f, class_3532.method_15374(((s1 - 0.55f) / 0.45f) * 3.1415927f))
                        : 0.55f * lift;
            }

            // With amount 1, a front leg sweeps 0.7 either side of 0.5 and a hind leg 0.6 either
            // side of -0.5, mirrored by s.
            float swing = front ? LEG_SPREAD : -LEG_SPREAD;
            float reach = front ? 0.7f : 0.6f;
            float idle = class_3532.method_15374(ageInTicks * 0.1f + i) * 0.03f;
            // Scaled by amount, so with amount 0 paws() curls no paw.
            this.lift[i] = lift * amount;
            this.thighs[i].field_3675 = s * (swing + pos * reach * amount);
            // Assigned, not added, so each frame's gait angles replace rather than stack; maul and
            // paws adjust them afterwards.
            this.thighs[i].field_3674 = -s * (THIGH_LIFT + lift * 0.6f * amount + idle);
            this.shins[i].field_3674 = s * (KNEE_BEND + fold * amount);
        }

        // Panting.
        this.jaw.field_3654 = 0.08f + amount * (0.2f + 0.3f * (0.5f + 0.5f * class_3532.method_15374(w * (stride - 0.7f))));

        // The arms follow the stride with the second arm offset by 1.9, before writhe adds its own
        // slower motion.
        for (int i = 0; i < 2; i++) {
            float off = i * 1.9f;
            this.arms[i].field_3654 += class_3532.method_15374(w * stride + 1.0f + off) * 0.45f * amount;
            this.forearms[i].field_3654 += class_3532.method_15374(w * stride + 2.0f + off) * 0.6f * amount;
        }

        this.writhe(ageInTicks);

        // Each tail segment adds a field_3675 term lagging 0.8 further behind the one before.
        // Amplitude grows toward the tip: 0.3, 0.4 and 0.5 times amount.
        for (int i = 0; i < 3; i++) {
            this.tail[i].field_3675 += class_3532.method_15374(w * stride - i * 0.8f) * (0.3f + 0.10f * i) * amount;
            // The tail base cancels the pelvis pitch so the tail keeps its line.
            this.tail[i].field_3654 -= (i == 0 ? this.pelvis.field_3654 : 0.0f) + 0.15f * bob * amount;
        }
    }

    /**
     * Slow four-beat creep, one leg off the ground at a time, with the body
     * dipping as each foot lands and rolling away from the lifted leg.
     */
    private void creep(float amount, float cycle, float ageInTicks) {
        // dip and roll are summed over all four legs and applied to the body after the loop.
        float dip = 0.0f;
        float roll = 0.0f;

        for (int i = 0; i < 4; i++) {
            boolean left = i % 2 == 0;
            boolean front = i < 2;
            float s = left ? 1f : -1f;

            float u = class_3532.method_22450(cycle + CREEP_OFFSETS[i]);
            float pos, lift;

            if (u < CREEP_SWING) {
                // Swing: this leg is off the ground stepping forward.
                float s1 = u / CREEP_SWING;
                float smooth = s1 * s1 * (3f - 2f * s1);
                pos = -1f + 2f * smooth;
                lift = class_3532.method_15374(s1 * 3.1415927f);
                // Each swinging leg adds -s times its lift, so a lifted left leg pushes roll
                // negative and a right one positive.
                roll -= s * lift;
            } else {
                // Stance: planted, sliding back as the body passes over it.
                float s1 = (u - CREEP_SWING) / (1f - CREEP_SWING);
                pos = 1f - 2f * s1;
                lift = 0f;
                // The body dips briefly as the foot lands.
                if (s1 < 0.12f) {
                    dip += class_3532.method_15374((s1 / 0.12f) * 3.1415927f);
                }
            }
            // Front legs reach further (0.75 against 0.45) and straighten more while lifted (1.1
            // against 0.6). At full lift and amount 1, a front shin's fold drops from 2.0 to 0.9.
            float reach = front ? 0.75f : 0.45f;
            float straighten = front ? 1.1f : 0.6f;
            float swing = front ? LEG_SPREAD : -LEG_SPREAD;
            float yaw = swing + pos * reach * amount;
            float idle = class_3532.method_15374(ageInTicks * 0.1f + i) * 0.03f;
            this.lift[i] = lift * amount;
            this.thighs[i].field_3675 = s * yaw;
            this.thighs[i].field_3674 = -s * (THIGH_LIFT + lift * 0.6f * amount + idle);
            this.shins[i].field_3674 = s * (KNEE_BEND - lift * straighten * amount);
        }

        float breathe = class_3532.method_15374(ageInTicks * 0.12f) * 0.2f;
        // The pelvis shifts by a constant 0.6, plus the breathe term, plus 0.4 per unit of summed
        // dip times amount.
        this.pelvis.field_3656 += dip * 0.4f * amount + breathe + 0.6f;
        // Assigned, not added: one leg at full lift with amount 1 gives ±0.05.
        this.chest.field_3674 = roll * 0.05f * amount;
        this.neck.field_3654 += 0.15f + dip * 0.05f * amount;

        // Sets a small base jaw angle between 0.1 and 0.2, which gape then adds its opening to.
        this.jaw.field_3654 = 0.1f + 0.1f * (0.5f + 0.5f * class_3532.method_15374(ageInTicks * 0.09f));
        this.writhe(ageInTicks);

        for (int i = 0; i < 3; i++) {
            this.tail[i].field_3675 += class_3532.method_15374(ageInTicks * 0.08f - i * 0.7f) * (0.15f + 0.08f * i);
        }
    }

    /**
     * Adds small independent motions to both arms. Each gait calls it after its own arm terms, so
     * it always layers on top.
     */
    private void writhe(float ageInTicks) {
        // Each arm moves at its own phase so they never fall into lockstep.
        for (int i = 0; i < 2; i++) {
            float off = i * 2.3f;
            float side = i == 0 ? 1.0f : -1.0f;

            this.arms[i].field_3654 += class_3532.method_15374(ageInTicks * 0.21f + off) * 0.12f;
            this.arms[i].field_3674 += side * class_3532.method_15374(ageInTicks * 0.17f + 2.0f + off) * 0.15f;
            this.forearms[i].field_3654 += class_3532.method_15374(ageInTicks * 0.33f + off) * 0.20f;

            // A quick flick of one forearm, on a long period.
            if ((ageInTicks + i * 17.0f) % 37.0f < 2.0f) {
                // The flick fires while (ageInTicks + i * 17) % 37 is under 2, that is 2 ticks in
                // every 37, with the second arm's window shifted by 17.
                this.forearms[i].field_3674 += class_3532.method_15374(ageInTicks * 11.0f) * 0.60f;
            }
        }

    }

    /**
     * Converts the look yaw from degrees with π/180 and splits it 40% to the neck and 60% to the
     * head, so 30 degrees gives about 0.21 and 0.31 radians. maul later adds its own terms to both
     * parts.
     */
    private void aimHead(float ageInTicks, float netHeadYaw, float headPitch) {
        this.neck.field_3675 = netHeadYaw * 0.017453292f * 0.4f;
        this.head.field_3675 = netHeadYaw * 0.017453292f * 0.6f;
        // Cancel the body's pitch so the head pitch follows the look direction.
        this.head.field_3654 = headPitch * 0.017453292f
                - (this.pelvis.field_3654 + this.chest.field_3654 + this.neck.field_3654);
        // A short sideways head jerk every 53 ticks.
        float bob = ageInTicks % 53.0F < 3.0F
                ? class_3532.method_15374(ageInTicks * 9.0F) * 0.45F
                : 0.0F;
        // Assigned from HEAD_TILT plus a slow small term plus bob, which is nonzero only for the
        // first 3 ticks of each window. maul later adds its tear shake on top of this value.
        this.head.field_3674 = HEAD_TILT + class_3532.method_15374(ageInTicks * 0.5f) * 0.03f + bob;
    }
}
