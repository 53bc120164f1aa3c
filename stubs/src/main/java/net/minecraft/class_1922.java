// Stand-in for the game's block view (class_1922): reading blocks, height limits, raycasts through block shapes.
package net.minecraft;

public interface class_1922 {
	class_2680 method_8320(class_2338 pos);
	class_2586 method_8321(class_2338 pos);
	int method_31607();
	int method_31600();

	default class_3610 method_8316(class_2338 pos) { return method_8320(pos).method_26227(); }

	// Steps block by block along the segment; the first block whose shape (or fluid) the segment hits wins.
	default class_3965 method_17742(class_3959 ctx) {
		// When start equals end the game misses at once, while this stub still tests the start
		// block's shape.
		class_243 s = ctx.method_17750(), e = ctx.method_17747();
		double dx = e.field_1352 - s.field_1352, dy = e.field_1351 - s.field_1351, dz = e.field_1350 - s.field_1350;
		int x = (int) Math.floor(s.field_1352), y = (int) Math.floor(s.field_1351), z = (int) Math.floor(s.field_1350);
		int ex = (int) Math.floor(e.field_1352), ey = (int) Math.floor(e.field_1351), ez = (int) Math.floor(e.field_1350);
		int sx = (int) Math.signum(dx), sy = (int) Math.signum(dy), sz = (int) Math.signum(dz);
		double tdx = sx == 0 ? Double.MAX_VALUE : Math.abs(1 / dx), tdy = sy == 0 ? Double.MAX_VALUE : Math.abs(1 / dy), tdz = sz == 0 ? Double.MAX_VALUE : Math.abs(1 / dz);
		double tx = sx == 0 ? Double.MAX_VALUE : tdx * (sx > 0 ? x + 1 - s.field_1352 : s.field_1352 - x);
		double ty = sy == 0 ? Double.MAX_VALUE : tdy * (sy > 0 ? y + 1 - s.field_1351 : s.field_1351 - y);
		double tz = sz == 0 ? Double.MAX_VALUE : tdz * (sz > 0 ? z + 1 - s.field_1350 : s.field_1350 - z);
		// The stub gives up after 4096 blocks and returns a miss; the game walks a ray of any
		// length to its end block.
		for (int guard = 0; guard < 4096; guard++) {
			class_2338 pos = new class_2338(x, y, z);
			class_2680 state = method_8320(pos);
			class_3965 hit = ctx.method_17748(state, this, pos).method_1092(s, e, pos);
			if (ctx.hitsFluids() && !state.method_26227().method_15769()) {
				class_3965 fluidHit = class_259.method_1077().method_1092(s, e, pos);
				if (fluidHit != null && (hit == null || s.method_1025(fluidHit.method_17784()) < s.method_1025(hit.method_17784()))) hit = fluidHit;
			}
			if (hit != null) return hit;
			if (x == ex && y == ey && z == ez) break;
			if (tx <= ty && tx <= tz) { if (tx > 1) break; x += sx; tx += tdx; }
			else if (ty <= tz) { if (ty > 1) break; y += sy; ty += tdy; }
			else { if (tz > 1) break; z += sz; tz += tdz; }
		}
		// The missed side faces back along the ray's main axis.
		double ax = Math.abs(dx), ay = Math.abs(dy), az = Math.abs(dz);
		class_2350 side = ax >= ay && ax >= az ? (dx > 0 ? class_2350.field_11039 : class_2350.field_11034)
				: ay >= az ? (dy > 0 ? class_2350.field_11033 : class_2350.field_11036) : (dz > 0 ? class_2350.field_11043 : class_2350.field_11035);
		return class_3965.method_17778(e, side, class_2338.method_49638(e));
	}
}
