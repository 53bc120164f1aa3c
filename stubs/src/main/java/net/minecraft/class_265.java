// Stand-in for the game's voxel shape (class_265): a list of boxes in block-local coordinates (0..1).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public final class class_265 {
	private final List<class_238> boxes;

	class_265(List<class_238> boxes) { this.boxes = List.copyOf(boxes); }

	public boolean method_1110() { return boxes.isEmpty(); }
	/** host-only */
	public List<class_238> getBoxes() { return boxes; }

	/** Its boxes moved to a position (method_1096 offset). */
	public class_265 method_1096(double x, double y, double z) {
		List<class_238> out = new ArrayList<>();
		for (class_238 b : boxes) out.add(b.method_989(x, y, z));
		return new class_265(out);
	}

	/** host-only: one box covering the whole block. */
	/** getMax along an axis (negative infinity when empty). */
	public double method_1105(class_2350.class_2351 axis) {
		double m = Double.NEGATIVE_INFINITY;
		for (class_238 b : boxes) m = Math.max(m, axis == class_2350.class_2351.field_11048 ? b.field_1320 : axis == class_2350.class_2351.field_11052 ? b.field_1325 : b.field_1324);
		return m;
	}

	public boolean isFullCube() {
		for (class_238 b : boxes)
			if (b.field_1323 <= 0 && b.field_1322 <= 0 && b.field_1321 <= 0 && b.field_1320 >= 1 && b.field_1325 >= 1 && b.field_1324 >= 1) return true;
		return false;
	}

	/** host-only: some box covers the whole face on that side. */
	public boolean coversFace(class_2350 side) {
		for (class_238 b : boxes) {
			boolean x = b.field_1323 <= 0 && b.field_1320 >= 1, y = b.field_1322 <= 0 && b.field_1325 >= 1, z = b.field_1321 <= 0 && b.field_1324 >= 1;
			boolean ok = switch (side) {
				case field_11033 -> x && z && b.field_1322 <= 0;
				case field_11036 -> x && z && b.field_1325 >= 1;
				case field_11043 -> x && y && b.field_1321 <= 0;
				case field_11035 -> x && y && b.field_1324 >= 1;
				case field_11039 -> y && z && b.field_1323 <= 0;
				case field_11034 -> y && z && b.field_1320 >= 1;
			};
			if (ok) return true;
		}
		return false;
	}

	/** The nearest hit of the segment start..end with this shape placed at pos, or null (method_1092 raycast). */
	public class_3965 method_1092(class_243 start, class_243 end, class_2338 pos) {
		double best = Double.MAX_VALUE;
		class_2350 bestSide = null;
		double dx = end.field_1352 - start.field_1352, dy = end.field_1351 - start.field_1351, dz = end.field_1350 - start.field_1350;
		for (class_238 b0 : boxes) {
			class_238 b = b0.method_989(pos.method_10263(), pos.method_10264(), pos.method_10260());
			double[] t = {0, 1};
			class_2350[] side = {null};
			if (!clip(start.field_1352, dx, b.field_1323, b.field_1320, class_2350.field_11039, class_2350.field_11034, t, side)) continue;
			if (!clip(start.field_1351, dy, b.field_1322, b.field_1325, class_2350.field_11033, class_2350.field_11036, t, side)) continue;
			if (!clip(start.field_1350, dz, b.field_1321, b.field_1324, class_2350.field_11043, class_2350.field_11035, t, side)) continue;
			if (t[0] < best) {
				best = t[0];
				// Starting inside the box: report the face the ray is heading out of, as the game does.
				bestSide = side[0] != null ? side[0] : class_2350.field_11036;
			}
		}
		if (bestSide == null) return null;
		class_243 hit = new class_243(start.field_1352 + dx * best, start.field_1351 + dy * best, start.field_1350 + dz * best);
		return new class_3965(hit, bestSide, pos, best == 0);
	}

	// Slab test on one axis; t = {enter, exit}; side gets the face entered last.
	private static boolean clip(double s, double d, double min, double max, class_2350 neg, class_2350 posSide, double[] t, class_2350[] side) {
		if (Math.abs(d) < 1e-12) return s >= min && s <= max;
		double t1 = (min - s) / d, t2 = (max - s) / d;
		class_2350 enter = d > 0 ? neg : posSide;
		if (t1 > t2) { double x = t1; t1 = t2; t2 = x; }
		if (t1 > t[0]) { t[0] = t1; side[0] = enter; }
		if (t2 < t[1]) t[1] = t2;
		return t[0] <= t[1];
	}

	@Override public String toString() { return "Shape" + boxes; }
}
