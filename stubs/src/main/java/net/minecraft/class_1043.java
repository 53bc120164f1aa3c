// Stand-in for the game's texture backed by a native image (class_1043): holds the image; nothing is uploaded.
package net.minecraft;

public class class_1043 implements AutoCloseable {
	private class_1011 image;
	public class_1043(class_1011 image) { this.image = image; }
	public class_1011 method_4525() { return image; }
	@Override public void close() { if (image != null) image.close(); image = null; }
}
