// Stand-in for the game's shape factory (class_259).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public final class class_259 {
	private static final class_265 EMPTY = new class_265(List.of());
	private static final class_265 FULL = new class_265(List.of(new class_238(0, 0, 0, 1, 1, 1)));

	private class_259() {}

	public static class_265 method_1073() { return EMPTY; }
	public static class_265 method_1077() { return FULL; }
	public static class_265 method_1081(double x1, double y1, double z1, double x2, double y2, double z2) {
		return new class_265(List.of(new class_238(x1, y1, z1, x2, y2, z2)));
	}
	public static class_265 method_1084(class_265 a, class_265 b) { return method_17786(a, b); }
	/**
	 * Only concatenates the box lists; the game's union merges the shapes into one combined voxel
	 * shape.
	 */
	public static class_265 method_17786(class_265 first, class_265... more) {
		List<class_238> all = new ArrayList<>(first.getBoxes());
		for (class_265 s : more) all.addAll(s.getBoxes());
		return new class_265(all);
	}

	/** host-only: a box given in pixels for a block facing north, turned to face the given horizontal direction. */
	public static class_265 facing(class_2350 f, double x1, double y1, double z1, double x2, double y2, double z2) {
		return switch (f) {
			case field_11035 -> class_2248.method_9541(16 - x2, y1, 16 - z2, 16 - x1, y2, 16 - z1);
			case field_11034 -> class_2248.method_9541(16 - z2, y1, x1, 16 - z1, y2, x2);
			case field_11039 -> class_2248.method_9541(z1, y1, 16 - x2, z2, y2, 16 - x1);
			default -> class_2248.method_9541(x1, y1, z1, x2, y2, z2);
		};
	}
}
