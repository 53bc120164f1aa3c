// Stand-in for the game's direction (class_2350): only what the mod calls.
package net.minecraft;

import java.util.Iterator;
import java.util.List;

public enum class_2350 {
	field_11033("down", 0, -1, 0), field_11036("up", 0, 1, 0),
	field_11043("north", 0, 0, -1), field_11035("south", 0, 0, 1),
	field_11039("west", -1, 0, 0), field_11034("east", 1, 0, 0);

	private final String name;
	private final int dx, dy, dz;

	class_2350(String name, int dx, int dy, int dz) {
		this.name = name; this.dx = dx; this.dy = dy; this.dz = dz;
	}

	public int method_10148() { return dx; }
	public int method_10164() { return dy; }
	public int method_10165() { return dz; }
	public class_2382 method_10163() { return new class_2382(dx, dy, dz); }

	public class_2351 method_10166() { return dx != 0 ? class_2351.field_11048 : dy != 0 ? class_2351.field_11052 : class_2351.field_11051; }

	public class_2350 method_10153() {
		return switch (this) {
			case field_11033 -> field_11036; case field_11036 -> field_11033;
			case field_11043 -> field_11035; case field_11035 -> field_11043;
			case field_11039 -> field_11034; case field_11034 -> field_11039;
		};
	}

	// clockwise seen from above: north -> east -> south -> west
	public class_2350 method_10170() {
		return switch (this) {
			case field_11043 -> field_11034; case field_11034 -> field_11035;
			case field_11035 -> field_11039; case field_11039 -> field_11043;
			default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
		};
	}

	public class_2350 method_10160() { return method_10170().method_10153(); }

	// horizontal index: 0 south, 1 west, 2 north, 3 east
	public static class_2350 method_10139(int i) {
		return switch (Math.floorMod(i, 4)) { case 0 -> field_11035; case 1 -> field_11039; case 2 -> field_11043; default -> field_11034; };
	}
	public static class_2350 method_10150(double yaw) { return method_10139((int) Math.floor(yaw / 90.0 + 0.5)); }

	@Override public String toString() { return name; }

	// Stand-in for the game's direction axis (class_2350.class_2351).
	public enum class_2351 {
		field_11048, field_11052, field_11051;
	}

	// Stand-in for the game's direction group (class_2350.class_2353): iterable over its directions.
	public enum class_2353 implements Iterable<class_2350> {
		/**
		 * Only the horizontal group is defined here; the game's direction type also has a vertical
		 * group.
		 */
		field_11062(List.of(field_11043, field_11034, field_11035, field_11039));
		private final List<class_2350> dirs;
		class_2353(List<class_2350> dirs) { this.dirs = dirs; }
		@Override public Iterator<class_2350> iterator() { return dirs.iterator(); }
	}
}
