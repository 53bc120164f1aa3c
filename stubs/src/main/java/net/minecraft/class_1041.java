// Stand-in for the game's window (class_1041): 854x480 at GUI scale 2.
package net.minecraft;

public class class_1041 {
	private int width = 854, height = 480;
	private double scale = 2.0;

	/** host-only: the window resized to width x height pixels at GUI scale `scale` (screens opened later take the new size). */
	public void resize(int width, int height, double scale) { this.width = width; this.height = height; this.scale = scale; }

	public int method_4489() { return width; }
	public int method_4506() { return height; }
	public double method_4495() { return scale; }
	public int method_4486() { return (int) Math.ceil(width / scale); }
	public int method_4502() { return (int) Math.ceil(height / scale); }
	/** getHandle: the window id raw key polling takes. */
	public long method_4490() { return 1L; }
}
