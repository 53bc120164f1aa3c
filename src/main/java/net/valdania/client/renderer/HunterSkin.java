package net.valdania.client.renderer;

import java.util.concurrent.CompletableFuture;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_1060;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.valdania.UnknownMod;

/**
 * Paints the Hunter's skin on a worker thread, then uploads the finished
 * textures.
 */
@Environment(EnvType.CLIENT)
public final class HunterSkin {

    public static final class_2960 BODY = UnknownMod.id("dynamic/hunter");
    public static final class_2960 GLOW = UnknownMod.id("dynamic/hunter_glow");

    /**
     * Null before the first prepare and again after a successful upload; from then on, registered
     * keeps prepare from starting another painting.
     */
    private static CompletableFuture<HunterSkinPainter> painting;
    private static boolean registered;

    private HunterSkin() {}

    /** Starts painting off the render thread. Cheap to call more than once. */
    public static void prepare() {
        if (painting == null && !registered) {
            // With no executor given, supplyAsync runs on the common ForkJoinPool.
            painting = CompletableFuture.supplyAsync(() -> {
                final HunterSkinPainter painter = new HunterSkinPainter();
                painter.paint();
                return painter;
            });
        }
    }

    /** Uploads the paintings on first use, waiting for them if necessary. */
    public static void ensure() {
        if (registered) {
            return;
        }
        prepare();
        // Blocks until painting finishes. If painting threw, join throws a CompletionException,
        // registered stays false and the failed future is kept, so later calls throw again.
        final HunterSkinPainter painter = painting.join();

        final class_1060 textures = class_310.method_1551().method_1531();
        textures.method_4616(BODY, new class_1043(image(painter.body)));
        textures.method_4616(GLOW, new class_1043(image(painter.glow)));
        registered = true;
        painting = null;
    }

    /**
     * Copies 1024&times;1024 ARGB ints into an image, swapping red and blue.
     * A non-zero pixel with zero alpha is treated as opaque.
     */
    private static class_1011 image(int[] argb) {
        // argb must hold at least 1024 × 1024 = 1,048,576 entries, row after row.
        final int size = 1024;
        final class_1011 img = new class_1011(size, size, false);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                final int c = argb[y * size + x];
                // Transparent pixels are 0x00000000; keep them fully clear.
                final int alpha = c == 0 ? 0 : (c >>> 24 == 0 ? 255 : c >>> 24);
                // Example: 0x00FF8040 has zero alpha but is non-zero, so it becomes 0xFF4080FF,
                // with red and blue swapped.
                img.method_4305(x, y, alpha << 24
                        | (c & 0xFF) << 16
                        | (c & 0xFF00)
                        | ((c >> 16) & 0xFF));
            }
        }
        return img;
    }
}
