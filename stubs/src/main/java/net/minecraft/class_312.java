// Stand-in for the game's mouse (class_312): cursor position and movement turning the player each frame.
package net.minecraft;

public class class_312 {
	private final class_310 client;
	private double x, y, dx, dy;

	public class_312(class_310 client) { this.client = client; }

	/** updateMouse: turns the player by the movement since the last frame (none while a screen is open). */
	public void method_1606() {
		double mx = dx, my = dy;
		dx = dy = 0;
		if (client.field_1755 != null || client.field_1724 == null) return;
		class_746 p = client.field_1724;
		p.method_36456((float) (p.method_36454() + mx * 0.15));
		p.method_36457((float) (p.method_36455() + my * 0.15));
	}

	/** host-only: the cursor moved by (dx, dy) window pixels. */
	public void move(double dx, double dy) {
		this.dx += dx;
		this.dy += dy;
		x += dx;
		y += dy;
	}

	/** host-only: the cursor put at a GUI-scaled position. */
	public void setScaled(double sx, double sy) {
		double s = client.method_22683().method_4495();
		x = sx * s;
		y = sy * s;
	}

	public int scaledX() { return (int) (x / client.method_22683().method_4495()); }
	public int scaledY() { return (int) (y / client.method_22683().method_4495()); }
	public double scaledXExact() { return x / client.method_22683().method_4495(); }
	public double scaledYExact() { return y / client.method_22683().method_4495(); }
}
