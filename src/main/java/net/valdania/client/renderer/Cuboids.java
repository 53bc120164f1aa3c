package net.valdania.client.renderer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.valdania.UnknownMod;

/**
 * Plain coloured boxes: every face samples the middle of a white texture, so the vertex colour is
 * the box's colour.
 */
@Environment(EnvType.CLIENT)
public final class Cuboids {
    public static final class_2960 WHITE = UnknownMod.id("textures/misc/white.png");

    /**
     * Corners of each face (bit 0 picks the max x, bit 1 the max y, bit 2 the max z), counter-clockwise
     * seen from outside: down, up, north, south, west, east.
     */
    private static final int[][] FACES = {{4, 0, 1, 5}, {2, 6, 7, 3}, {0, 2, 3, 1}, {5, 7, 6, 4}, {4, 6, 2, 0}, {1, 3, 7, 5}};
    private static final float[][] NORMALS = {{0, -1, 0}, {0, 1, 0}, {0, 0, -1}, {0, 0, 1}, {-1, 0, 0}, {1, 0, 0}};

    private Cuboids() {}

    /** The buffer every box goes into; the game keeps one layer per texture, so asking again is cheap. */
    public static class_4588 buffer(class_4597 consumers) {
        return consumers.getBuffer(class_1921.method_23578(WHITE));
    }

    /** An axis-aligned box from (x0, y0, z0) to (x1, y1, z1) in the entry's frame, colour 0xRRGGBB. */
    public static void box(class_4587.class_4665 entry, class_4588 out, float x0, float y0, float z0,
            float x1, float y1, float z1, int rgb, int light) {
        int r = rgb >> 16 & 0xFF;
        int g = rgb >> 8 & 0xFF;
        int b = rgb & 0xFF;
        for (int f = 0; f < 6; f++) {
            float[] n = NORMALS[f];
            for (int c : FACES[f]) {
                out.method_56824(entry, (c & 1) == 0 ? x0 : x1, (c & 2) == 0 ? y0 : y1, (c & 4) == 0 ? z0 : z1)
                    .method_1336(r, g, b, 0xFF).method_22913(0.5F, 0.5F)
                    .method_22922(class_4608.field_21444).method_60803(light)
                    .method_60831(entry, n[0], n[1], n[2]);
            }
        }
    }

    /** A column from y0 up to y1 along local +Y, centred on the origin, halfX and halfZ to each side. */
    public static void bar(class_4587.class_4665 entry, class_4588 out, float halfX, float halfZ, float y0, float y1,
            int rgb, int light) {
        box(entry, out, -halfX, y0, -halfZ, halfX, y1, halfZ, rgb, light);
    }
}
