// Stand-in for the game's native image (class_1011): real pixels in an int array, colours as ABGR.
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

public class class_1011 implements AutoCloseable {
	private final int width, height;
	private int[] pixels;

	public class_1011(int width, int height, boolean useStb) {
		this.width = width;
		this.height = height;
		this.pixels = new int[width * height];
	}

	/** Reads a PNG (ARGB in the file, ABGR in the image). */
	public static class_1011 method_4309(InputStream in) throws IOException {
		BufferedImage src = ImageIO.read(in);
		if (src == null) throw new IOException("not an image");
		class_1011 img = new class_1011(src.getWidth(), src.getHeight(), false);
		for (int y = 0; y < img.height; y++) for (int x = 0; x < img.width; x++) {
			int c = src.getRGB(x, y);
			img.pixels[y * img.width + x] = (c & 0xFF00FF00) | (c & 0xFF) << 16 | (c >> 16 & 0xFF);
		}
		return img;
	}

	public int method_4307() { return width; }
	public int method_4323() { return height; }
	private int index(int x, int y) {
		if (pixels == null) throw new IllegalStateException("image closed");
		if (x < 0 || y < 0 || x >= width || y >= height) throw new IllegalArgumentException("(" + x + ", " + y + ") outside " + width + "x" + height);
		return y * width + x;
	}
	public int method_4315(int x, int y) { return pixels[index(x, y)]; }
	public void method_4305(int x, int y, int abgr) { pixels[index(x, y)] = abgr; }
	/** Host-only: whether close() ran. */
	public boolean closed() { return pixels == null; }
	@Override public void close() { pixels = null; }
}
