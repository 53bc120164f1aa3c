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
 * The body is painted at runtime.
 *
 * <p>The painting is pure Java and runs on a worker thread. Only registering
 * the result has to reach the render thread.
 */
@Environment(EnvType.CLIENT)
public final class CrawlerSkin {

    public static final class_2960 BODY =
        UnknownMod.id("dynamic/crawler");

    /** The emissive page drawn over the body. */
    public static final class_2960 GLOW =
        UnknownMod.id("dynamic/crawler_glow");

    /**
     * Non-null from prepare() until ensure() finishes. registered never goes back to false, so the
     * painting runs once.
     */
    private static CompletableFuture<CrawlerSkinPainter> painting;
    private static boolean registered;

    private CrawlerSkin() {
    }

    /**
     * Begins painting on a worker thread, unless it has already started or
     * the textures are registered.
     */
    public static void prepare() {
        if (painting != null || registered) return;
        // With no executor given, this runs on the common fork-join pool.
        painting = CompletableFuture.supplyAsync(() -> {
            CrawlerSkinPainter painter = new CrawlerSkinPainter();
            painter.paint();
            return painter;
        });
    }

    /**
     * Registers both pages if that has not happened, waiting for the painting
     * if needed.
     *
     * <p>Render-thread only, since it touches the texture manager.
     */
    public static void ensure() {
        if (registered) return;
        prepare();
        // Blocks the render thread until the worker is done. If the painter threw, join throws a
        // CompletionException and registered stays false. The failed future is kept, so every
        // later call throws again.
        CrawlerSkinPainter painter = painting.join();
        class_1060 textures = class_310.method_1551().method_1531();
        textures.method_4616(BODY, new class_1043(image(painter.body)));
        textures.method_4616(GLOW, new class_1043(image(painter.glow)));
        registered = true;
        // Releases the painter's arrays. registered now stops prepare() from painting again.
        painting = null;
    }

    /**
     * RGB to opaque ABGR, the byte order the native image expects.
     */
    private static class_1011 image(int[] rgb) {
        // rgb must hold at least 1024 * 1024 entries, row-major as v * size + u. A shorter array
        // throws.
        int size = 1024;
        class_1011 image = new class_1011(size, size, false);
        for (int v = 0; v < size; v++) {
            for (int u = 0; u < size; u++) {
                int c = rgb[v * size + u];
                // Swaps red and blue and forces full alpha. For example, 0x123456 becomes
                // 0xFF563412. Any top byte in c is masked away.
                image.method_4305(u, v, 0xFF000000 | (c & 0xFF) << 16 | (c & 0xFF00) | (c >> 16 & 0xFF));
            }
        }
        return image;
    }
}
