// Stand-in for the game's model part builder (class_5606): collects cuboids with their texture offsets.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_5606 {
	/** One cuboid as written: corner, size, growth (dilation) and texture offset, in pixels. */
	record Spec(float x, float y, float z, float sx, float sy, float sz, float grow, int u, int v) {}

	final List<Spec> specs = new ArrayList<>();
	private int u, v;

	public static class_5606 method_32108() { return new class_5606(); }
	public class_5606 method_32101(int u, int v) { this.u = u; this.v = v; return this; }
	public class_5606 method_32097(float x, float y, float z, float sx, float sy, float sz) { return cuboid(x, y, z, sx, sy, sz, 0); }
	/** Host-only: a cuboid grown by {@code grow} on every side (texture mapped to the ungrown size). */
	public class_5606 cuboid(float x, float y, float z, float sx, float sy, float sz, float grow) {
		specs.add(new Spec(x, y, z, sx, sy, sz, grow, u, v));
		return this;
	}
}
