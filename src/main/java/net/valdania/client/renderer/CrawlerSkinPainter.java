package net.valdania.client.renderer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Paints the crawler's body texture and its glow mask procedurally, from noise,
 * ridge and gradient fields, on a super-sampled 64x64 texel layout.
 */
@Environment(EnvType.CLIENT)
final class CrawlerSkinPainter {
	/** Super-sampled pixels per texel. */
	static final int S = 16;
	/**
	 * 64 texels times 16 gives 1024 pixels per side.
	 */
	static final int SIZE = 64 * S;

	// packed RGB of the painted body and of the glow mask
	final int[] body = new int[SIZE * SIZE];
	/**
	 * Both arrays are row-major with index py * SIZE + px. The top byte is always 0, because mix
	 * keeps only three 8-bit channels.
	 */
	final int[] glow = new int[SIZE * SIZE];

	// colour the brush produces for the current super-sampled pixel
	private int col;

	@Environment(EnvType.CLIENT)
	private interface Brush {
		void at(double u, double v);
	}

	/** Paint every region with its own brush. Rects are given in texels. */
	void paint() {
		// Order matters: hide first covers the whole sheet, and each later region overwrites its
		// rect in both arrays.
		region(0, 0, 64, 64, this::hide, false); // base skin (no glow)
		region(40, 32, 64, 48, this::flesh, false); // exposed flesh
		region(40, 48, 64, 64, this::bone, false); // bone
		region(6, 0, 12, 6, this::scalp, true); // top of the head
		region(12, 0, 18, 6, this::palate, false); // palate
		region(24, 0, 48, 8, this::jaw, true); // open mouth and jaw
		region(48, 0, 64, 4, this::throat, false); // throat
		region(24, 8, 32, 12, this::maggot, true); // maggot
		region(0, 6, 6, 15, (x, y) -> side(x, y, true), true); // left side
		region(6, 6, 12, 15, this::face, true); // the face
		region(12, 6, 18, 15, (x, y) -> side(x, y, false), true); // right side
		region(18, 6, 24, 15, this::backOfHead, true); // back of head
	}

	/**
	 * Fill one region, calling the brush with region-local texel coordinates for
	 * every super-sampled pixel.
	 */
	private void region(int u0, int v0, int u1, int v1, Brush brush, boolean glows) {
		// px and py are fields, not locals, so grain can read the current pixel.
		for (py = v0 * S; py < v1 * S; py++) {
			for (px = u0 * S; px < u1 * S; px++) {
				// Reset for every pixel, so a brush that never sets gk (hide, palate, throat)
				// gives no glow.
				gk = 0;
				// Pixel centre in region-local texels. With S = 16, the first pixel of any region
				// is at (0.03125, 0.03125).
				brush.at((px + 0.5) / S - u0, (py + 0.5) / S - v0);
				body[py * SIZE + px] = col;
				// the glow mask is the body colour scaled by the brush's glow strength
				glow[py * SIZE + px] = glows ? scale(col, gk) : 0;
			}
		}
	}

	/**
	 * Absolute super-sampled pixel, used as the grain seed. Grain therefore never repeats between
	 * regions that share local coordinates.
	 */
	private int px, py;

	// glow strength the brush assigns to the current pixel
	private float gk;

	// =====================================================================
	// Brushes
	// =====================================================================

	/** Base skin every region starts from: mottled hide with cell edges, wet patches and sores. */
	private void hide(double u, double v) {
		double wool = fbm(u * 0.9, v * 0.9, 1, 4);
		col = mix(0x0B0909, 0x241E1F, wool);
		double[] felt = voronoi(u * 0.75, v * 0.75, 2);
		// f2 - f1 is near 0 only along the boundary between two cells.
		double seam = felt[1] - felt[0];
		if (seam < 0.06) {
			col = mix(0x5A0C0C, 0x080505, seam / 0.06); // dark lines along the cell edges
		}
		double stain = fbm(u * 2.3, v * 2.3, 3, 3); // wet patches
		if (stain > 0.66) {
			col = mix(col, 0x3A3234, Math.min(1.0, (stain - 0.66) * 3.0));
		}
		var spot = voronoi(u * 0.33, v * 0.33, 4); // sores
		double spec = 0.08 + spot[2] * 1.4;
		// Only cells whose id is below 0.12 get a sore. Its radius grows with the id, from 0.08 up
		// to about 0.248.
		if (spot[2] < 0.12 && spot[0] < spec) {
			double d = spot[0] / spec;
			d = d + 0.15 * (vnoise(u * 6, v * 6, 12) - 0.5);
			col = d < 0.35 ? 0x000000 : d < 0.6 ? mix(0x5A4A1E, 0x3A2A10, (d - 0.35) / 0.25) : mix(0x4A0A0A, col, clamp((d - 0.6) / 0.4));
		}
		grain(0.12);
	}

	/** Exposed flesh: fibrous streaks with wet gloss and dark clots. */
	private void flesh(double u, double v) {
		double grain = fbm(u * 1.5, v * 0.6, 5, 3);
		double fibre = 0.5 + 0.5 * Math.sin(v * 9 + grain * 6);
		col = mix(0x3A0606, 0x7A1414, fibre * 0.7 + fbm(u * 2, v * 2, 6, 3) * 0.3);
		double wet = fbm(u * 3, v * 3, 7, 3);
		if (wet > 0.68) {
			col = mix(col, 0xA83434, Math.min(1.0, (wet - 0.68) * 3.0));
		}
		double dark = fbm(u * 0.8, v * 0.8, 8, 3);
		if (dark < 0.35) {
			col = mix(col, 0x180303, Math.min(1.0, (0.35 - dark) * 4.0));
		}
		grain(0.10);
		gk = 0.06f;
	}

	/** Bone: pale base with thin cracks and stains. */
	private void bone(double u, double v) {
		col = mix(0x857A5C, 0xCFC5A2, fbm(u * 1.4, v * 1.4, 9, 4));
		double crack = Math.abs(fbm(u * 2, v * 2, 10, 3) - 0.5);
		if (crack < 0.018) {
			col = mix(col, 0x2E2414, 1.0 - crack / 0.018);
		}
		double dirt = fbm(u * 0.9, v * 0.9, 11, 3);
		if (dirt > 0.62) {
			col = mix(col, dirt > 0.7 ? 0x5E140E : 0x5A3C22, Math.min(1.0, (dirt - 0.62) * 3.0));
		}
		grain(0.10);
		gk = 0.30f;
	}

	/** Shared head skin: mottled base with bruises, rot, wet patches, veins and pores. */
	private void headSkin(double u, double v, int k) {
		double h = fbm(u * 1.1, v * 1.1, k, 5);
		// h * h * 1.3 can exceed 1; mix clamps it.
		col = mix(0x3E3A32, 0x8A8474, h * h * 1.3);
		double tint = fbm(u * 0.55 + 7, v * 0.55, k + 1, 3); // bruising
		if (tint > 0.54) {
			col = mix(col, 0x3A2A3E, Math.min(1.0, (tint - 0.54) * 2.4));
		}
		double stain = fbm(u * 0.5, v * 0.5 + 11, k + 2, 3); // rot
		if (stain > 0.58) {
			col = mix(col, 0x4A5236, Math.min(1.0, (stain - 0.58) * 2.5) * 0.8);
		}
		double dark = fbm(u * 0.8 + 3, v * 0.8, k + 5, 3); // wet dark patches
		if (dark < 0.36) {
			col = mix(col, 0x1A1412, Math.min(1.0, (0.36 - dark) * 3.0));
		}
		// Veins.
		double vein = Math.abs(fbm(u * 1.3, v * 1.3, k + 3, 3) - 0.5);
		if (vein < 0.02) {
			col = mix(col, 0x2A1E30, (1.0 - vein / 0.02) * 0.55);
		}
		// Pores.
		double pore = hash((int) Math.floor(u * 9), (int) Math.floor(v * 9), k + 6);
		if (pore > 0.93) {
			col = mix(col, 0x100C0A, 0.5);
		}
		grain(0.18);
		gk = 0.2f;
	}

	// =====================================================================
	/** The front of the head: shading, scars, eyes, nose, mouth and drips. */
	private void face(double u, double v) {
		headSkin(u, v, 20);
		double d = 0.45 * gauss(v - 2.4, 0.3) // nasal bridge
				+ 0.8 * gauss2((u - 1.62) * 0.8, v - 3.45, 0.85) // eye socket L
				+ 0.8 * gauss2((u - 4.45) * 0.8, v - 3.6, 0.8) // eye socket R
				+ 0.6 * gauss2(u - 0.9, v - 5.2, 0.7) // cheek L
				+ 0.6 * gauss2(u - 5.1, v - 5.2, 0.7) // cheek R
				+ 0.3 * gauss2(u - 3.0, v - 4.0, 0.5) // centre
				+ 0.5 * gauss2((u - 1.0) * 0.8, v - 7.3, 0.7) // jaw L
				+ 0.5 * gauss2((u - 5.0) * 0.8, v - 7.3, 0.7); // jaw R
		col = mix(col, 0x0A0707, clamp(d));
		col = mix(col, 0xA49E8C, 0.25 * gauss(v - 1.95, 0.16)); // brow highlight
		col = mix(col, 0x9A9482, 0.20 * (gauss2(u - 0.5, v - 4.3, 0.35) + gauss2(u - 5.5, v - 4.3, 0.35))); // cheek highlights
		vignette(u, v, 6, 9);
		// scar across the forehead
		seam(u, v, 1.5 + 0.15 * Math.sin(u * 2.1), 0.5, 5.5);
		cut(u, v, 0.5, 8.85, 0.12, 6.9); // gashes at the jaw corners
		cut(u, v, 5.5, 8.85, 5.88, 6.7);
		// First element to own the pixel wins. Later elements are skipped, so the order of these
		// calls sets which one is on top.
		if (eye(u, v, 3.75, 0.95, 0.34, 0.0, 0.1, 0.42, 0.0, true, 21)) return; // slit eye on the forehead
		if (eye(u, v, 1.62, 3.4, 1.0, 0.06, 0.1, 0.30, 0.065, false, 22)) return; // large eye
		if (socket(u, v, 4.45, 3.55, 0.72, 0.86)) return; // empty socket
		// cluster of small eyes below the socket
		if (eye(u, v, 5.12, 5.0, 0.21, -0.2, 0.0, 0.42, 0.15, false, 23)) return;
		if (eye(u, v, 4.7, 5.42, 0.16, -0.3, -0.1, 0.42, 0.15, false, 24)) return;
		if (eye(u, v, 5.42, 5.6, 0.13, -0.3, 0.2, 0.42, 0.15, false, 25)) return;
		if (eye(u, v, 4.92, 4.62, 0.11, 0.2, 0.2, 0.42, 0.15, false, 26)) return;
		if (nose(u, v)) return;
		if (lip(u, v, 8.64, 0.13, 27)) return;
		// drips running down from the empty socket
		if (drip(u, v, 4.08, 4.2, 2.3, 0.10, 0x070404)) return;
		if (drip(u, v, 4.5, 4.35, 3.6, 0.08, 0x070404)) return;
		if (drip(u, v, 4.86, 4.2, 1.7, 0.07, 0x070404)) return;
	}

	/** Ragged lip edge at {@code y0}; everything below it is lip. */
	private boolean lip(double u, double v, double y0, double w, int k) {
		double y = y0 + w * 2 * (vnoise(u * 3, 0, k) - 0.5) + w * 0.6 * (vnoise(u * 11, 0, k + 100) - 0.5);
		if (v < y - 0.1) return false;
		if (v < y) {
			// Darkening ramp over the 0.1 texels just above the ragged edge; this pixel stays
			// unowned.
			col = mix(col, 0x3A0A0A, (v - y + 0.1) / 0.1 * 0.7);
			return false;
		}
		// The noise term can push the factor past 1; mix clamps it.
		col = mix(0x7A1A1A, 0x2A0406, clamp((v - y) / 0.4) + 0.35 * vnoise(u * 9, v * 9, k + 5));
		double s = vnoise(u * 6, v * 14, k + 6);
		if (s > 0.72) {
			col = mix(col, 0xA84040, (s - 0.72) * 2);
		}
		grain(0.12);
		gk = 0.10f;
		return true;
	}

	/** The palate: ribbed tissue with a dark groove down the middle. */
	private void palate(double u, double v) {
		double grain = fbm(u * 1.2, v * 1.2, 75, 3);
		double ribs = 0.5 + 0.5 * Math.sin(v * 5.5 + grain * 4);
		col = mix(0x240305, 0x5E161A, ribs * 0.75 + fbm(u * 2.5, v * 2.5, 76, 3) * 0.25);
		double tongue = Math.abs(u - 3 - 0.1 * Math.sin(v * 2));
		if (tongue < 0.09) {
			col = mix(col, 0x0A0102, 0.8);
		}
		double edge = Math.min(Math.min(u, 6 - u), Math.min(v, 6 - v));
		if (edge < 0.45) {
			col = mix(col, 0x4A1018, (0.45 - edge) / 0.45 * 0.8);
		}
		grain(0.15);
	}

	/**
	 * The mouth: the floor of the mouth and a band of skin on top, and below it
	 * the jaw skin with its lip and teeth.
	 */
	private void jaw(double u, double v) {
		if (v < 5) {
			if (u < 5) {
				col = 0x000000;
			} else if (u < 11) {
				mouthFloor(u - 5, v);
			} else if (u < 17) {
				// headSkin is called with unshifted u, so the noise continues across from u = 11.
				headSkin(u, v, 70);
				vignette(u - 11, v, 6, 5);
				col = mix(col, 0x0A0707, 0.3);
			} else {
				col = 0x000000;
			}
			return;
		}
		if (v >= 7 || u >= 22) {
			col = 0x000000;
			return;
		}
		double t = v - 5;
		if (u >= 16) {
			col = mix(0x080404, 0x1E0808, vnoise(u * 6, v * 6, 72));
			return;
		}
		headSkin(u, v, 71);
		col = mix(col, 0x0A0707, clamp(t - 1) * 0.7);
		// the lip is deepest at the front and shallower towards the sides
		double fromFront = u < 5 ? 5 - u : u < 11 ? 0 : u - 11;
		// Example: 0.38 at the front, and 0.38 * 0.45 = 0.171 at fromFront = 5.
		double depth = 0.38 * (1 - 0.55 * fromFront / 5);
		// Passing 5 - t flips the band, so the lip hangs down from its top edge (t = 0) to a depth
		// of about depth.
		if (lip(u, 1 - t + 4, 5 - depth, 0.10, 73)) return;
		if (u >= 5 && u < 11) {
			// teeth: {x, length, width}
			for (double[] tooth : new double[][]{{6.3, 1.2, 0.08}, {7.4, 1.5, 0.1}, {8.6, 0.9, 0.06}, {9.7, 1.3, 0.08}}) {
				// Teeth run downwards from t = 0.2 and only show where the lip did not take the
				// pixel.
				if (drip(u, t, tooth[0], 0.2, tooth[1], tooth[2], 0x4A0606)) return;
			}
		}
	}

	/** The floor of the mouth with the tongue in it. */
	private void mouthFloor(double u, double v) {
		col = mix(0x1A0204, 0x3A0608, fbm(u * 2, v * 2, 77, 3));
		double tx = (u - 3) / 1.85, ty = (v - 2.7) / 2.3;
		double d = tx * tx + ty * ty;
		if (d < 1) {
			col = mix(0x5A1A22, 0x2A0A10, d * 0.8 + 0.4 * fbm(u * 3, v * 3, 78, 3));
			// bumps, rot and a groove down the middle of the tongue
			double pap = hash((int) Math.floor(u * 10), (int) Math.floor(v * 10), 79);
			if (pap > 0.8) {
				col = mix(col, 0x6E2A30, 0.4);
			}
			double dark = fbm(u * 1.6, v * 1.6, 81, 3);
			if (dark > 0.6) {
				col = mix(col, 0x3A3A1E, Math.min(1.0, (dark - 0.6) * 3.0) * 0.7);
			}
			// The groove narrows to nothing at the tongue's edge because of (1 - d).
			if (Math.abs(u - 3 - 0.12 * Math.sin(v * 2.5)) < 0.07 * (1 - d)) {
				col = 0x0A0203;
			}
		}
		double edge = Math.min(Math.min(u, 6 - u), Math.min(v, 5 - v));
		if (edge < 0.4) {
			col = mix(col, 0x4A1018, (0.4 - edge) / 0.4 * 0.8);
		}
		grain(0.15);
	}

	/** A pale segmented maggot with a dark gut. */
	private void maggot(double u, double v) {
		double dried = 0.5 + 0.5 * Math.sin((u + v) * 38);
		col = mix(0xE6DEC0, 0xA89870, dried * 0.55);
		double rot = vnoise(u * 6, v * 6, 85);
		if (rot > 0.65) {
			col = mix(col, 0x4A3A2A, (rot - 0.65) * 1.5);
		}
		grain(0.08);
		gk = 0.35f;
	}

	/** Dark throat interior. */
	private void throat(double u, double v) {
		col = mix(0x000000, 0x260406, fbm(u * 1.5, v * 1.5, 80, 3) * 0.6);
	}

	// =====================================================================
	// Sides
	// =====================================================================

	/** A side of the head: the left one has eyes and a scar, the right one an empty socket and torn skin. */
	private void side(double u, double v, boolean left) {
		headSkin(u, v, left ? 30 : 40);
		vignette(u, v, 6, 9);
		// lip along the lower edge, deeper towards the front
		double y = 9.0 - 0.34 * (1.0 - 0.6 * (left ? 6 - u : u) / 6);
		if (lip(u, v, y, 0.10, left ? 31 : 41)) return;
		if (left) {
			if (eye(u, v, 3.0, 2.6, 0.42, 0.25, 0.1, 0.40, 0.12, false, 32)) return;
			if (eye(u, v, 3.85, 3.45, 0.27, 0.30, -0.2, 0.40, 0.14, false, 33)) return;
			if (eye(u, v, 2.45, 3.55, 0.20, 0.20, 0.3, 0.40, 0.14, false, 34)) return;
			if (eye(u, v, 3.5, 1.75, 0.14, 0.0, 0.3, 0.40, 0.14, false, 35)) return;
			// Arguments are swapped, so the scar runs vertically at u = 1.3 + ....
			seam(v, u, 1.3 + 0.2 * Math.sin(v * 1.6), 4.2, 8.6);
		} else {
			if (socket(u, v, 3.0, 4.0, 0.42, 0.58)) return;
			// torn patches showing the flesh underneath
			double t = fbm(u * 0.8, v * 0.8, 45, 3);
			if (t > 0.6 && v < 5) {
				if (t < 0.625) col = mix(col, 0x0E0808, 0.8);
				else flesh(u + 50, v);
			}
		}
	}

	/** The back of the head: peeling skin and a vertical scar. */
	private void backOfHead(double u, double v) {
		headSkin(u, v, 50);
		double t = fbm(u * 0.7, v * 0.7, 51, 3);
		if (t > 0.62) {
			if (t < 0.645) col = mix(col, 0x0E0808, 0.8);
			else flesh(u + 30, v + 10);
		}
		vignette(u, v, 6, 9);
		seam(v, u, 3.0 + 0.25 * Math.sin(v * 1.7), 0.3, 8.7);
	}

	/** The top of the head: skin split open to the skull, with a scar. */
	private void scalp(double u, double v) {
		headSkin(u, v, 60);
		double split = fbm(u * 0.9, v * 0.9, 61, 3);
		if (split > 0.6) {
			if (split < 0.625) col = 0x2A0808;
			else {
				// exposed skull inside the split
				bone(u + 20, v);
				col = mix(col, 0x3A3020, 0.25);
			}
		}
		vignette(u, v, 6, 6);
		seam(u, v, 2.2 + 0.4 * Math.sin(u * 1.3), 0.4, 5.6);
		// Only bone (gk 0.30) exceeds this, so the cap lowers just the exposed skull to 0.25.
		gk = Math.min(gk, 0.25f); // caps the glow of the scalp
	}

	// =====================================================================
	// Elements. Each one tests whether the pixel belongs to it and paints in
	// place, returning true when it owns the pixel.
	// =====================================================================

	/** Eye: dark surround, rim, veined sclera, iris with a round or slit pupil, and a glint. */
	private boolean eye(double u, double v, double ex, double ey, double er, double dx, double dy, double ir, double pr, boolean slit, int k) {
		double dxp = u - ex, dyp = v - ey;
		double ang = Math.atan2(dyp, dxp);
		// The lower half (dyp > 0) gets an 8% larger radius.
		double wob = 1.0 + 0.08 * (vnoise(ang * 2 + k, 0, k) - 0.5) + (dyp > 0 ? 0.08 : 0);
		double d = Math.sqrt(dxp * dxp + dyp * dyp) / (er * wob);
		// The slit form drops the wobble. Its half-height is er / 2.
		if (slit) d = Math.sqrt((dxp * dxp) / (er * er) + (dyp * dyp) / (er * er * 0.25)); // flattened ellipse
		// Beyond 1.6 radii the eye leaves the pixel untouched.
		if (d > 1.6) return false;
		if (d >= 1.08) { // dark surround
			col = mix(col, 0x0C0606, (1.6 - d) / 0.52 * 0.85);
			if (dyp > 0 && d < 1.3) col = mix(col, 0x5A1414, (1.3 - d) / 0.22 * 0.6); // lower rim
			// The surround tints the pixel but does not own it, so later elements may still paint
			// here.
			return false;
		}
		if (d >= 0.97) { // rim
			col = mix(0x4A0A0A, 0x1A0404, (d - 0.97) / 0.11);
			gk = 0.1f;
			return true;
		}
		// sclera
		col = mix(0xC4B892, 0x7A5A3A, Math.pow(d, 1.6) * 0.85);
		// veins and burst vessels
		double vein = Math.abs(Math.sin(ang * 11 + vnoise(ang * 2.5 + k, d * 3, k) * 6));
		if (vein < 0.12 + 0.1 * d && d > 0.22) col = mix(col, 0x8A0E0E, clamp((d - 0.22) * 1.4));
		double burst = fbm(dxp / er * 2 + k, dyp / er * 2, k + 3, 3);
		if (burst > 0.6) col = mix(col, 0x7A0808, Math.min(1.0, (burst - 0.6) * 4) * 0.9);
		// reddened edge and shading towards the top
		col = mix(col, 0x5A0A0A, clamp((d - 0.7) * 3) * 0.85);
		// Darkens towards the rim and also above the centre, where -dyp is positive.
		col = mix(col, 0x000000, clamp((d - 0.5) * 0.6) + clamp(-dyp / er) * 0.25);
		gk = 0.8f;
		// iris, offset by the look direction
		double idx = (u - (ex + dx * er)) / er, idy = (v - (ey + dy * er)) / er;
		double id = Math.sqrt(idx * idx + idy * idy);
		if (id < ir) {
			if (slit) {
				col = mix(0xC81A10, 0x5A0606, id / ir);
				gk = 0.95f;
				if (Math.abs(idx) < 0.07 && Math.abs(idy) < ir * 0.9) {
					col = 0x000000; // slit pupil
					gk = 0.0f;
				}
			} else {
				double streak = 0.5 + 0.5 * Math.sin(Math.atan2(idy, idx) * 14);
				col = mix(mix(0xC6CCC8, 0x8A9290, streak * 0.4), 0x6A6A60, clamp((id / ir - 0.6) * 2.5));
				gk = 0.9f;
				if (id < pr) {
					col = 0x000000; // pupil
					gk = 0.0f;
				}
			}
		}
		// tiny glint up-and-left
		double gx = (u - (ex - 0.35 * er)) / er, gy = (v - (ey - 0.4 * er)) / er;
		// Glint radius is sqrt(0.006), about 0.077 er.
		if (gx * gx + gy * gy < 0.006) {
			col = 0xE8E4DA;
			gk = 1.0f;
		}
		return true;
	}

	/** Ragged empty eye socket with a dark surround. */
	private boolean socket(double u, double v, double cx, double cy, double rx, double ry) {
		double sx = (u - cx) / rx, sy = (v - cy) / ry;
		double d = Math.sqrt(sx * sx + sy * sy); // ellipse distance
		double ang = Math.atan2(sy, sx);
		// Noisy radius around the ellipse, from roughly 0.79 to 1.21.
		double er = 1.0 + 0.30 * (vnoise(ang * 4 + 10, 0, 7) - 0.5) + 0.12 * (vnoise(ang * 13, 0, 8) - 0.5); // jagged
		d /= er;
		if (d < 0.92) {
			col = mix(0x000000, 0x2A0404, Math.pow(d, 3));
			gk = 0.0f;
			return true;
		}
		if (d < 1.22) {
			col = mix(0x4A0A0A, 0x1E0606, (d - 0.92) / 0.3);
			col = mix(col, 0x000000, vnoise(u * 12, v * 12, 9) * 0.5);
			gk = 0.06f;
			return true;
		}
		// The outer ring up to 1.7 only tints. The factor exceeds 1 below about 1.25, and mix
		// clamps it.
		if (d < 1.7) col = mix(col, 0x1A0E0E, (1.7 - d) / 0.45 * 0.7);
		return false;
	}

	/** Two nostrils. */
	private boolean nose(double u, double v) {
		double pm = gauss2(u - 3, v - 4.75, 0.55); // light area around the nostrils
		col = mix(col, 0xC2BAA2, pm * 0.3);
		for (double nx : new double[]{2.78, 3.22}) {
			// Tilted ellipse, 0.15 wide by 0.42 tall, sheared by 0.3 along u.
			double ldx = (u - nx) / 0.15, ldy = (v - 4.75 - (u - nx) * 0.3) / 0.42;
			double d = ldx * ldx + ldy * ldy;
			if (d < 1) {
				col = mix(0x000000, 0x3A0808, d * d);
				gk = 0.0f;
				return true;
			}
			// The shading ring does not return, so the second nostril is still tested.
			if (d < 1.6) col = mix(col, 0x3A0A0A, (1.6 - d) / 0.6);
		}
		return false;
	}

	/** A vertical drip that narrows downwards and ends in a rounded drop. */
	private boolean drip(double u, double v, double du, double dv0, double len, double w, int color) {
		// The 1.4w margin covers the drop, whose radius is w * sqrt(1.6), about 1.26w.
		if (v < dv0 || v > dv0 + len + w * 1.4) return false;
		// Clamped, so the drop below the shaft keeps the darkest shade.
		double t = Math.min(1.0, (v - dv0) / len);
		double cu = du + 0.05 * Math.sin(v * 3 + du * 5);
		// The half-width narrows to 55% of w at the tip.
		double hw = w * (1.0 - 0.45 * t);
		double dx = u - cu, dy = v - (dv0 + len); // rounded drop at the tip
		if (!(Math.abs(dx) < hw && v <= dv0 + len) && dx * dx + dy * dy >= w * w * 1.6) return false;
		col = mix(color, 0x000000, t * 0.5); // darkening downwards
		if (Math.abs(dx) < hw * 0.3) col = mix(col, 0x5A2A2A, 0.25);
		gk = 0.05f;
		return true;
	}

	/** Stitched scar at {@code across == at}, running from {@code from} to {@code to} along {@code along}. */
	private void seam(double along, double across, double at, double from, double to) {
		if (along < from || along > to) return;
		double d = Math.abs(across - at);
		if (d < 0.2) col = mix(col, 0x8A4A48, 0.35 * (1 - d / 0.2));
		if (d < 0.055) col = 0x4A1010;
		double knot = (along - from) / 0.42;
		// from <= along here, so kt is never negative. A stitch crosses every 0.42 texels.
		double kt = knot % 1.0;
		// Stitches reach d < 0.3, wider than the 0.2 scar band.
		if (Math.abs(kt - 0.5) < 0.09 && d < 0.3) col = 0x14100E; // stitches
	}

	/** Straight gash with inflamed edges. */
	private void cut(double u, double v, double x0, double y0, double x1, double y1) {
		double vx = x1 - x0, vy = y1 - y0;
		// Projection onto the segment, clamped so the ends are rounded.
		double t = clamp(((u - x0) * vx + (v - y0) * vy) / (vx * vx + vy * vy));
		double dx = u - (x0 + vx * t), dy = v - (y0 + vy * t);
		double d = Math.sqrt(dx * dx + dy * dy);
		// The width tapers from 0.07 at (x0, y0) to 0.028 at (x1, y1).
		double w = 0.07 * (1 - t * 0.6);
		if (d < w) col = mix(0x5A0A0A, 0x200303, d / w);
		else if (d < w + 0.12) col = mix(col, 0x8A3A3A, 0.45 * (1 - (d - w) / 0.12));
	}

	/** Darkens the border of a {@code w} x {@code h} area. */
	private void vignette(double u, double v, double w, double h) {
		double dist = Math.min(Math.min(u, w - u), Math.min(v, h - v));
		// Full 0.5 darkening at the border, fading to none at 1.3 texels in.
		col = mix(col, 0x120E0E, clamp(1 - dist / 1.3) * 0.5);
	}

	private void grain(double amt) {
		// Darkens by a per-pixel random fraction of up to amt.
		col = mix(col, 0x000000, hash(px, py, 99) * amt);
	}

	// noise
	static double hash(int x, int y, int k) {
		// Long constants make the products 64-bit, so the sum wraps in long arithmetic.
		long h = x * 374761393L + y * 668265263L + k * 2246822519L;
		h = (h ^ (h >>> 13)) * 1274126177L;
		h = h ^ (h >>> 16);
		// The low 24 bits are mapped to [0, 1], inclusive at both ends.
		return (h & 0xFFFFFF) / (double) 0xFFFFFF;
	}

	static double vnoise(double x, double y, int k) {
		int x0 = (int) Math.floor(x), y0 = (int) Math.floor(y);
		double fx = x - x0, fy = y - y0;
		// Smoothstep fade, so the value is smooth across cell borders.
		fx = fx * fx * (3 - 2 * fx);
		fy = fy * fy * (3 - 2 * fy);
		double a = hash(x0, y0, k), b = hash(x0 + 1, y0, k), c = hash(x0, y0 + 1, k), d = hash(x0 + 1, y0 + 1, k);
		// Bilinear blend of the four corner hashes; the result stays in [0, 1].
		return a + (b - a) * fx + (c - a) * fy + (a - b - c + d) * fx * fy;
	}

	static double fbm(double x, double y, int k, int oct) {
		double sum = 0, amp = 0.5, norm = 0;
		for (int o = 0; o < oct; o++) {
			// Each octave gets its own seed, k + 31 * o.
			sum += vnoise(x, y, k + o * 31) * amp;
			norm += amp;
			amp *= 0.5;
			x *= 2.03;
			y *= 2.03;
		}
		// Dividing by the total amplitude keeps the result in [0, 1]. For oct = 3, norm = 0.875.
		return sum / norm;
	}

	/** Returns {f1, f2, cellId}: distances to the nearest and second-nearest cell point, and the nearest cell's id. */
	static double[] voronoi(double x, double y, int k) {
		int xi = (int) Math.floor(x), yi = (int) Math.floor(y);
		// 9 is larger than any distance in the 3x3 neighbourhood, which is at most about 2.83.
		double f1 = 9, f2 = 9, id = 0;
		// Each cell holds one point inside itself, so the 3x3 neighbourhood contains the nearest
		// points.
		for (int j = -1; j <= 1; j++)
			for (int i = -1; i <= 1; i++) {
				int cx = xi + i, cy = yi + j;
				double px = cx + hash(cx, cy, k), py = cy + hash(cx, cy, k + 1);
				double d = Math.sqrt((px - x) * (px - x) + (py - y) * (py - y));
				if (d < f1) {
					f2 = f1;
					f1 = d;
					id = hash(cx, cy, k + 2);
				} else if (d < f2) f2 = d;
			}
		return new double[]{f1, f2, id};
	}

	static double gauss(double d, double w) {
		return Math.exp(-(d * d) / (2 * w * w));
	}

	static double gauss2(double dx, double dy, double w) {
		return Math.exp(-(dx * dx + dy * dy) / (2 * w * w));
	}

	static double clamp(double v) {
		return v < 0 ? 0 : Math.min(v, 1);
	}

	static int mix(int a, int b, double t) {
		t = clamp(t);
		int ar = a >> 16 & 255, ag = a >> 8 & 255, ab = a & 255;
		int br = b >> 16 & 255, bg = b >> 8 & 255, bb = b & 255;
		// The (int) cast truncates. mix(0x000000, 0xFF0000, 0.5) gives 0x7F0000.
		return (int) (ar + (br - ar) * t) << 16 | (int) (ag + (bg - ag) * t) << 8 | (int) (ab + (bb - ab) * t);
	}

	private static int scale(int c, float k) {
		// Scales from black: k = 0 gives 0, and k = 1 gives c unchanged.
		return mix(0, c, k);
	}

}
