// Stand-in for the game's block position (class_2338): only what the mod calls.
package net.minecraft;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class class_2338 extends class_2382 {
	public static final class_2338 field_10980 = new class_2338(0, 0, 0);
	// wire form: the packed long
	public static final class_9139<class_2540, class_2338> field_48404 = class_9139.of(
			(buf, pos) -> buf.writeLong(pos.method_10063()), buf -> method_10092(buf.readLong()));

	public class_2338(int x, int y, int z) { super(x, y, z); }

	// packing: x 26 bits, z 26 bits, y 12 bits
	public static long method_10064(int x, int y, int z) {
		return ((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | ((long) y & 0xFFFL);
	}
	public static class_2338 method_10092(long l) {
		return new class_2338((int) (l >> 38), (int) (l << 52 >> 52), (int) (l << 26 >> 38));
	}
	public long method_10063() { return method_10064(x, y, z); }

	public static class_2338 method_49637(double x, double y, double z) {
		return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
	}
	public static class_2338 method_49638(class_243 v) { return method_49637(v.field_1352, v.field_1351, v.field_1350); }

	public class_2338 method_10069(int dx, int dy, int dz) {
		return dx == 0 && dy == 0 && dz == 0 ? this : new class_2338(x + dx, y + dy, z + dz);
	}
	public class_2338 method_10093(class_2350 d) { return method_10079(d, 1); }
	public class_2338 method_10079(class_2350 d, int n) {
		return method_10069(d.method_10148() * n, d.method_10164() * n, d.method_10165() * n);
	}
	public class_2338 method_10084() { return method_10086(1); }
	public class_2338 method_10086(int n) { return method_10069(0, n, 0); }
	public class_2338 method_10074() { return method_10069(0, -1, 0); }
	public class_2338 method_10072() { return method_10069(0, 0, 1); }
	public class_2338 method_10067() { return method_10069(-1, 0, 0); }
	public class_2338 method_10078() { return method_10069(1, 0, 0); }
	public class_2338 method_10062() { return this; }

	public String method_23854() { return x + ", " + y + ", " + z; }

	// every position in the box spanned by a and b; like the game, one mutable position is reused
	public static Iterable<class_2338> method_10097(class_2338 a, class_2338 b) {
		int x0 = Math.min(a.x, b.x), y0 = Math.min(a.y, b.y), z0 = Math.min(a.z, b.z);
		int sx = Math.abs(a.x - b.x) + 1, sy = Math.abs(a.y - b.y) + 1, sz = Math.abs(a.z - b.z) + 1;
		long total = (long) sx * sy * sz;
		return () -> new Iterator<>() {
			final class_2339 m = new class_2339();
			long i;
			public boolean hasNext() { return i < total; }
			public class_2338 next() {
				if (i >= total) throw new NoSuchElementException();
				long k = i++;
				return m.method_10103(x0 + (int) (k % sx), y0 + (int) (k / sx % sy), z0 + (int) (k / sx / sy));
			}
		};
	}

	// Stand-in for the game's mutable block position (class_2338.class_2339).
	public static class class_2339 extends class_2338 {
		public class_2339() { super(0, 0, 0); }
		public class_2339(int x, int y, int z) { super(x, y, z); }

		public class_2339 method_10103(int x, int y, int z) { this.x = x; this.y = y; this.z = z; return this; }
		@Override public class_2338 method_10069(int dx, int dy, int dz) { return new class_2338(x + dx, y + dy, z + dz); }
		@Override public class_2338 method_10062() { return new class_2338(x, y, z); }
	}
}
