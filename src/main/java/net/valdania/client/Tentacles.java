/*
 * Grows and draws dark, tentacle-like strands that crawl across nearby block surfaces. Strands are
 * planted either from explicit seeds or by rays spread evenly over a sphere from a center. add()
 * walks each one over surfaces with ray casts, smooths and upsamples the path, and bakes arc
 * length, light, lumps, roughness and thorns into a Strand. render() reveals each strand over time
 * from its delay and growth span, animates sway and throb, and emits a faceted tube through
 * tube(), ring() and thorn(). The rnd generator is shared by every building step, so the order of
 * seed() and cast() calls decides the shapes.
 */
package net.valdania.client;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_3532;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5819;
import net.minecraft.class_761;
import net.minecraft.class_765;
import net.valdania.client.renderer.Cuboids;

@Environment(EnvType.CLIENT)
final class Tentacles {
	/**
	 * Crawl step length; each step probes ahead by STEP plus LIFT, so a wall is found slightly
	 * before the path would enter it.
	 */
	private static final double STEP = 0.22;
    /**
     * Height kept above the surface: every placed point is lifted this far off its hit along the
     * normal, and the downward probe reaches LIFT * 2.5 = 0.225.
     */
    private static final double LIFT = 0.09;
    /**
     * Maximum ray length cast() uses to find a surface.
     */
    private static final double REACH = 9.0;
    /**
     * Minimum distance anchors and crawl points keep from keepClear points; near() compares
     * against its square, 0.36.
     */
    private static final double CLEAR = 0.6;
    /**
     * Arc length back from the visible end over which the tip weight w falls from 1 to 0.
     */
    private static final double TIP = 0.9;
    /**
     * Facets per ring; COS and SIN hold SIDES + 1 entries so ring() can take k + 1 == SIDES, which
     * repeats the angle of k = 0 and closes the tube.
     */
    private static final int SIDES = 6;
    private static final float[] COS = new float[SIDES + 1];
    private static final float[] SIN = new float[SIDES + 1];
	/**
	 * Packed 0xRRGGBB colors for body, vein tint and tip, blended per channel by mix().
	 */
	private static final int BLACK = 0x0C0A0A;
    private static final int VEIN = 0x2A0909;
    private static final int TIP_BLACK = 0x030303;
    /**
     * Floor for the block-light part of each baked light value, so strands in dark spots still
     * show.
     */
    private static final int MIN_BLOCK_LIGHT = 4;

	static {
		// Angle k * 2π / SIDES; the final entry lands on 2π, matching entry 0.
		for (int k = 0; k <= SIDES; k++) {
			float angle = k * (float) (Math.PI * 2) / SIDES;
			COS[k] = class_3532.method_15362(angle);
			SIN[k] = class_3532.method_15374(angle);
		}
	}

    /**
     * Planting request: surface point, its normal, a preferred heading and the age delay before
     * growth starts.
     */
    @Environment(EnvType.CLIENT)
    record Seed(class_243 at, class_243 normal, class_243 dir, float delay) {}

	/**
	 * Baked strand: every array except rough has one entry per fine point, and rough has SIDES
	 * entries per point. arc is cumulative length from the root, so arc[0] is 0 and it never
	 * decreases.
	 */
	@Environment(EnvType.CLIENT)
    private record Strand(class_243[] pts, class_243[] normals, float[] arc, int[] light,
            float[] lumps, float[] rough, float[] thorn, float[] thornAngle,
            float radius, float phase, float delay, float grow) {
		/**
		 * Total arc length from the last cumulative entry; arrays are never empty because add()
		 * only stores paths of five or more raw points.
		 */
		float length() {
			return arc[arc.length - 1];
		}
	}

    private final List<Strand> strands = new ArrayList<>();
	private final class_1937 level;
	private final class_1297 viewer;
	/**
	 * Points strands must avoid; checked at the anchor and after every crawl step.
	 */
	private final List<class_243> keepClear;
	/**
	 * Generator for all strand building; growingTip() takes a separate one for its picks.
	 */
	private final class_5819 rnd;

    Tentacles(class_1937 level, class_1297 viewer, List<class_243> keepClear, long seed) {
		this.level = level;
		this.viewer = viewer;
		this.keepClear = keepClear;
		this.rnd = class_5819.method_43049(seed);
	}

    /**
     * Requests a strand of random target length 3.5 to 6.5; add() may still drop it.
     */
    void seed(Seed s) {
        add(s.at(), s.normal(), s.dir(), 3.5 + rnd.method_43058() * 3.0, s.delay());
    }

    /**
     * Spreads rays over a sphere with a golden-angle spiral: y falls in equal steps and phi
     * advances about 2.39996 radians per ray, offset by a random spin. Example rays = 4: y = 0.75,
     * 0.25, -0.25, -0.75.
     */
    void cast(class_243 center, int rays) {
        float spin = rnd.method_43057() * (float) (Math.PI * 2);
        for (int k = 0; k < rays; k++) {
            double y = 1.0 - 2.0 * (k + 0.5) / rays;
            // Horizontal radius that keeps each direction unit length.
            double r = Math.sqrt(1.0 - y * y);
            double phi = k * 2.39996 + spin;
            class_243 dir = new class_243(Math.cos(phi) * r, y, Math.sin(phi) * r);
            class_3965 hit = clip(center, center.method_1019(dir.method_1021(REACH)));
            // A ray that hits nothing plants no strand.
            if (hit.method_17783() == class_239.class_240.field_1333) {
                continue;
            }
            class_243 n = normal(hit);
            // Random heading from three Gaussian components, flattened onto the hit face; cast
            // strands get length 4 to 9 and delay 0 to 150.
            class_243 heading = tangent(new class_243(rnd.method_43059(), rnd.method_43059(), rnd.method_43059()), n);
            add(hit.method_17784(), n, heading, 4.0 + rnd.method_43058() * 5.0,
                    rnd.method_43057() * 150.0f);
        }
    }

    /**
     * Each step tries, in order: a wall ahead (climb it), ground below (follow it), or a face
     * around an edge (wrap over it). The walk ends when none hits, when a blocking face is
     * parallel to the current one, after 160 steps, or when a step is tiny or lands near
     * keepClear. Nothing is added if the anchor is near keepClear or fewer than five raw points
     * result.
     */
    private void add(class_243 at, class_243 normal, class_243 dir, double length, float delay) {
        if (near(at, keepClear)) {
            return;
        }

        List<class_243> pts = new ArrayList<>();
        List<class_243> nrm = new ArrayList<>();
        class_243 n = normal;
        class_243 d = tangent(dir, n);
        class_243 p = at.method_1019(n.method_1021(LIFT));

        // Root point sits 0.06 inside the surface so the tube's base is buried with no visible
        // gap.
        pts.add(at.method_1020(n.method_1021(0.06)));
        nrm.add(n);
        pts.add(p);
        nrm.add(n);

        double travelled = 0;
        // curl is a random walk clamped to [-1, 1], so turns persist over several steps instead of
        // jittering; each step turns at most 0.35 radians about the normal.
        double curl = rnd.method_43058() * 2 - 1;
        for (int guard = 0; travelled < length && guard < 160; guard++) {
            curl = class_3532.method_15350(curl + (rnd.method_43058() - 0.5) * 0.5, -1.0, 1.0);
            // Re-projecting after the turn keeps the heading in the surface plane.
            d = tangent(rotate(d, n, curl * 0.35), n);

            class_243 next = p.method_1019(d.method_1021(STEP));
            class_243 moved;

            class_3965 ahead = clip(p, next.method_1019(d.method_1021(LIFT)));
            if (ahead.method_17783() != class_239.class_240.field_1333) {
                class_243 hn = normal(ahead);
                // A blocking face whose normal nearly equals the current one (dot above 0.9)
                // cannot be climbed, so the walk ends.
                if (hn.method_1026(n) > 0.9) {
                    break;
                }
                // Climbing: the old normal becomes the heading (up the wall) and the wall's normal
                // becomes the surface normal.
                d = n;
                n = hn;
                moved = ahead.method_17784().method_1019(n.method_1021(LIFT));
            } else {
                // No wall: probe down from the next point to keep hugging the current, lower or
                // sloped surface.
                class_3965 under = clip(next, next.method_1020(n.method_1021(LIFT * 2.5)));
                if (under.method_17783() != class_239.class_240.field_1333) {
                    n = normal(under);
                    d = tangent(d, n);
                    moved = under.method_17784().method_1019(n.method_1021(LIFT));
                } else {
                    // No ground: the path ran off an edge. Probe from 0.18 below the next point
                    // back along the heading by 0.33 to find the side face, then head down it
                    // along the reversed old normal.
                    class_243 around = next.method_1020(n.method_1021(0.18));
                    class_3965 wrap = clip(around, around.method_1020(d.method_1021(0.33)));
                    if (wrap.method_17783() == class_239.class_240.field_1333) {
                        break;
                    }
                    class_243 oldN = n;
                    n = normal(wrap);
                    d = oldN.method_1021(-1);
                    moved = wrap.method_17784().method_1019(n.method_1021(LIFT));
                }
            }

            // A placement that barely moves (under 0.02) would stall the walk, so it ends there.
            double step = moved.method_1022(p);
            if (step < 0.02 || near(moved, keepClear)) {
                break;
            }
            travelled += step;
            p = moved;
            pts.add(p);
            nrm.add(n);
        }

        // Five points means the buried root, the lifted anchor and at least three crawl points.
        if (pts.size() < 5) {
            return;
        }
        smooth(pts);

        List<class_243> fine = new ArrayList<>();
        List<class_243> fineN = new ArrayList<>();
        refine(pts, nrm, fine, fineN);
        int count = fine.size();
        class_243[] fp = fine.toArray(new class_243[0]);
        class_243[] fn = fineN.toArray(new class_243[0]);

        // Light is sampled per fine point at build time, block channel floored at MIN_BLOCK_LIGHT
        // and sky channel kept; it is not refreshed later.
        float[] arc = new float[count];
        int[] light = new int[count];
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                arc[i] = arc[i - 1] + (float) fp[i].method_1022(fp[i - 1]);
            }
            int l = class_761.method_23794(level, class_2338.method_49638(fp[i]));
            light[i] = class_765.method_23687(
                    Math.max(class_765.method_24186(l), MIN_BLOCK_LIGHT), class_765.method_24187(l));
        }

        // per-ring lumps along arc + per-side roughness: knobs and angled facets
        // -> asymmetric, faceted silhouettes instead of perfect tubes
        float[] lumps = new float[count];
        float[] rough = new float[count * SIDES];
        float[] thorn = new float[count];
        float[] thornAngle = new float[count];
        float lumpPhaseA = rnd.method_43057() * 10;
        float lumpPhaseB = rnd.method_43057() * 10;
        for (int i = 0; i < count; i++) {
            // Two sines of arc length with random phases scale rings by 0.68 to 1.32, plus a 7%
            // chance of a +0.4 knob.
            lumps[i] = 1.0f + 0.20f * class_3532.method_15374(arc[i] * 7.3f + lumpPhaseA)
                    + 0.12f * class_3532.method_15374(arc[i] * 17.1f + lumpPhaseB)
                    + (rnd.method_43057() < 0.07f ? 0.4f : 0.0f);
            for (int k = 0; k < SIDES; k++) {
                // Per-facet radius factor between 0.78 and 1.18.
                rough[i * SIDES + k] = 0.78f + rnd.method_43057() * 0.4f;
            }
            // Thorns skip the first three and last three points and appear on about 20% of the
            // rest, length 0.05 to 0.15.
            if (i > 2 && i < count - 3 && rnd.method_43057() < 0.2f) {
                thorn[i] = 0.05f + rnd.method_43057() * 0.10f;
                thornAngle[i] = rnd.method_43057() * (float) (Math.PI * 2);
            }
        }
        // Base radius 0.05 to 0.11; full growth takes 100 to 180 age units after the delay.
        float radius = 0.05f + rnd.method_43057() * 0.06f;
        float grow = 100 + rnd.method_43057() * 80;
        strands.add(new Strand(fp, fn, arc, light, lumps, rough, thorn, thornAngle, radius,
                rnd.method_43057() * (float) (Math.PI * 2), delay, grow));
    }

    /**
     * Current tip of a random strand that is still growing, or null if none was found.
     */
    class_243 growingTip(float age, class_5819 pick) {
        if (strands.isEmpty()) {
            return null;
        }
        // Up to eight random picks; progress strictly between 5% and 100% counts as growing, so
        // strands all unstarted or finished give null. The tip uses the same extent() easing as
        // render().
        for (int tries = 0; tries < 8; tries++) {
            Strand s = strands.get(pick.method_43048(strands.size()));
            float u = (age - s.delay()) / s.grow();
            if (u > 0.05f && u < 1.0f) {
                return at(s, s.length() * extent(u));
            }
        }
        return null;
    }

    /**
     * A strand shows arc length length() * extent(u), where u = (age - delay) / grow; unstarted
     * strands and those showing under 0.15 are skipped.
     */
    void render(class_4587 pose, class_4597 buffers, class_243 cam, float age) {
        class_4588 out = Cuboids.buffer(buffers);
        class_4587.class_4665 last = pose.method_23760();

        for (Strand s : strands) {
            float u = (age - s.delay()) / s.grow();
            if (u <= 0) {
                continue;
            }
            float shown = s.length() * extent(u);
            if (shown < 0.15f) {
                continue;
            }

            int n = s.pts().length;
            int rings = 0;
            // rings counts fine points strictly before the shown end; one extra ring at index
            // rings sits exactly on the interpolated end point, so the tube stops mid-segment.
            while (rings < n && s.arc()[rings] < shown) {
                rings++;
            }
            if (rings < 1) {
                continue;
            }

            class_243[] c = new class_243[rings + 1];
            float[] r = new float[rings + 1];
            int[] rgb = new int[rings + 1];
            int[] light = new int[rings + 1];
            float[] rough = new float[(rings + 1) * SIDES];
            float[] thorn = new float[rings + 1];
            float[] thornAngle = new float[rings + 1];
            // brief cramp: a short twitch during the first 4 units of every 47-unit cycle
            float cramp = (age + s.phase() * 20) % 47 < 4
                    ? 0.12f * class_3532.method_15374(age * 4.5f) : 0;
            for (int i = 0; i <= rings; i++) {
                // The end ring clamps k to the last point and reuses its normal, light and
                // roughness.
                int k = Math.min(i, n - 1);
                float arcAt = i < rings ? s.arc()[k] : shown;
                class_243 base = i < rings ? s.pts()[k] : at(s, shown);

                // subtle organic wander: slow sine-noise drift that is strongest
                // near the tip and ~0 at the anchor, keeping the surface seamless
                class_243 nrm = s.normals()[k];
                class_243 along = s.pts()[Math.min(k + 1, n - 1)]
                        .method_1020(s.pts()[Math.max(k - 1, 0)]);
                class_243 sideways = along.method_1036(nrm);
                // Cross of the local direction and surface normal, with a fixed fallback axis when
                // degenerate.
                sideways = sideways.method_1027() < 1e-6 ? class_243.field_1353 : sideways.method_1029();

                // w is 1 at the visible end, reaches 0 at TIP behind it, and also fades over the
                // first 0.3 from the root. Example shown = 3, arcAt = 2.55: 1 - 0.45 / 0.9 = 0.5,
                // so the lift 0.20 * w * w is 0.05.
                float w = class_3532.method_15363(1 - (shown - arcAt) / (float) TIP, 0.0f, 1.0f)
                		* class_3532.method_15363(arcAt / 0.3f, 0.0f, 1.0f);
                double feel = 0.04 * class_3532.method_15374(age * 0.11f + s.phase() + arcAt * 2.0f) * w;
                c[i] = base
                        .method_1019(nrm.method_1021(0.20 * w * w))
                        .method_1019(sideways.method_1021(feel + cramp * w * w));

                float throb = 1.0f + 0.06f * class_3532.method_15374(
                        age * 0.12f + s.phase() + arcAt * 0.8f);
                // Taper uses the full strand length, not the shown length, so a growing strand
                // only thins to 30% once fully out.
                float taper = 1.0f - 0.7f * arcAt / s.length();
                // rounded dome tip instead of a needle point
                float point = (float) Math.pow(
                        class_3532.method_15363((shown - arcAt) / 0.6f, 0.0f, 1.0f), 1.2);
                r[i] = s.radius() * taper * point * throb * s.lumps()[k];
                // sparse pulsing veins along the body
                float vein = (float) Math.pow(Math.max(0.0f,
                        class_3532.method_15374(age * 0.05f - arcAt * 1.2f + s.phase())), 8);
                // Body shifts toward the vein tint by up to 60% at each eighth-power pulse peak,
                // then toward the tip color by w.
                rgb[i] = mix(mix(BLACK, VEIN, vein * 0.6f), TIP_BLACK, w);
                light[i] = s.light()[k];
                System.arraycopy(s.rough(), k * SIDES, rough, i * SIDES, SIDES);
                // The end ring never carries a thorn.
                thorn[i] = i < rings ? s.thorn()[k] : 0.0f;
                thornAngle[i] = s.thornAngle()[k];
            }
            tube(out, last, cam, c, r, rgb, light, rings + 1, rough, thorn, thornAngle);
        }
    }

    /**
     * Fraction of its length that is out at lifecycle progress u, easing out
     * toward full length.
     */
    private static float extent(float u) {
        // Example u = 0.5: v = 0.5, result 0.75; u at or above 1 gives 1.
        float v = 1 - class_3532.method_15363(u, 0.0f, 1.0f);
        return 1 - v * v;
    }

    /**
     * Linear interpolation by arc length; a zero-length segment gives its start, and values past
     * the end give the last point.
     */
    private static class_243 at(Strand s, float arcAt) {
        float[] arc = s.arc();
        for (int i = 1; i < arc.length; i++) {
            if (arc[i] >= arcAt) {
                float span = arc[i] - arc[i - 1];
                double f = span <= 1e-5f ? 0 : (arcAt - arc[i - 1]) / span;
                return s.pts()[i - 1].method_35590(s.pts()[i], f);
            }
        }
        return s.pts()[s.pts().length - 1];
    }

	/** Smooth tube along the spine c[0..count), camera-relative, vertex colors only. */
    static void tube(class_4588 out, class_4587.class_4665 pose, class_243 cam,
            class_243[] c, float[] r, int[] rgb, int[] light, int count) {
        tube(out, pose, cam, c, r, rgb, light, count, null, null, null);
    }

    /** Tube overload taking per-ring facet noise (index count*SIDES) and optional
     *  per-ring thorn spines. */
    static void tube(class_4588 out, class_4587.class_4665 pose, class_243 cam,
            class_243[] c, float[] r, int[] rgb, int[] light, int count,
            float[] rough, float[] thorn, float[] thornAngle) {
        // A tube needs at least two rings.
        if (count < 2) {
            return;
        }
        class_243[] u = new class_243[count];
        class_243[] v = new class_243[count];
        class_243[] tan = new class_243[count];
        // The side axis starts perpendicular to the first direction (from world up, or x when
        // nearly vertical) and each ring re-projects the previous side axis onto its own tangent
        // plane, so facets don't twist suddenly along the spine.
        class_243 first = c[1].method_1020(c[0]);
        class_243 t0 = first.method_1027() < 1e-10 ? new class_243(0, 1, 0) : first.method_1029();
        class_243 frame = tangent(Math.abs(t0.field_1351) < 0.9 ? new class_243(0, 1, 0)
                : new class_243(1, 0, 0), t0);
        for (int i = 0; i < count; i++) {
            class_243 along = c[Math.min(i + 1, count - 1)].method_1020(c[Math.max(i - 1, 0)]);
            class_243 t = along.method_1027() < 1e-10 ? t0 : along.method_1029();
            frame = tangent(frame, t);
            u[i] = frame;
            // Completing the basis with t × u gives each ring two perpendicular radial axes.
            v[i] = t.method_1036(frame);
            tan[i] = t;
            t0 = t;
        }
        // Each facet is a quad: ring i at k, ring i+1 at k, ring i+1 at k+1, ring i at k+1. A
        // shared corner uses the same roughness factor in both neighbouring facets, so facets stay
        // joined.
        for (int i = 0; i + 1 < count; i++) {
            for (int k = 0; k < SIDES; k++) {
                int k1 = (k + 1) % SIDES;
                float a0 = rough == null ? 1.0f : rough[i * SIDES + k];
                float a1 = rough == null ? 1.0f : rough[i * SIDES + k1];
                float b0 = rough == null ? 1.0f : rough[(i + 1) * SIDES + k];
                float b1 = rough == null ? 1.0f : rough[(i + 1) * SIDES + k1];
                ring(out, pose, cam, c[i], u[i], v[i], r[i] * a0, k, rgb[i], light[i]);
                ring(out, pose, cam, c[i + 1], u[i + 1], v[i + 1], r[i + 1] * b0, k, rgb[i + 1], light[i + 1]);
                ring(out, pose, cam, c[i + 1], u[i + 1], v[i + 1], r[i + 1] * b1, k + 1, rgb[i + 1], light[i + 1]);
                ring(out, pose, cam, c[i], u[i], v[i], r[i] * a1, k + 1, rgb[i], light[i]);
            }
            // Thorns need a ring radius above 0.012 and shrink on thin rings: full length at r ≥
            // 0.04, half at r = 0.02.
            if (thorn != null && thorn[i] > 0.0f && r[i] > 0.012f) {
                thorn(out, pose, cam, c[i], u[i], v[i], tan[i], r[i],
                        thorn[i] * Math.min(1.0f, r[i] / 0.04f), thornAngle[i], rgb[i], light[i]);
            }
        }
    }

    /** Small dark pyramid spine sprouting from the ring at angle angle, pointing outward. */
    private static void thorn(class_4588 out, class_4587.class_4665 pose, class_243 cam,
            class_243 c, class_243 u, class_243 v, class_243 t, float r, float len,
            float angle, int rgb, int light) {
        class_243 radial = u.method_1021(class_3532.method_15362(angle))
                .method_1019(v.method_1021(class_3532.method_15374(angle)));
        class_243 across = t.method_1036(radial);
        class_243 base = c.method_1019(radial.method_1021(r * 0.85));
        // The apex stands out past the surface and leans forward along the tangent by 0.7 of the
        // length.
        class_243 apex = c.method_1019(radial.method_1021(r + len)).method_1019(t.method_1021(len * 0.7));
        // Base half-width, never below 0.012 so short thorns stay visible.
        float w = Math.max(0.012f, len * 0.28f);
        class_243[] corner = {
                base.method_1019(t.method_1021(w)), base.method_1019(across.method_1021(w)),
                base.method_1019(t.method_1021(-w)), base.method_1019(across.method_1021(-w))};
        int dark = mix(rgb, TIP_BLACK, 0.5f);
        for (int k = 0; k < 4; k++) {
            class_243 a = corner[k];
            class_243 b = corner[(k + 1) % 4];
            // Face normal, flipped if needed so it points outward along radial.
            class_243 n = b.method_1020(a).method_1036(apex.method_1020(a));
            n = n.method_1027() < 1e-10 ? radial : n.method_1029();
            if (n.method_1026(radial) < 0) {
                n = n.method_1021(-1);
            }
            vertex(out, pose, cam, a, n, rgb, light);
            vertex(out, pose, cam, b, n, rgb, light);
            // Each side is a triangle sent as a quad with the apex repeated, darker at the apex.
            vertex(out, pose, cam, apex, n, dark, light);
            vertex(out, pose, cam, apex, n, dark, light);
        }
    }

    /**
     * Position is written relative to the camera, so the float conversion works on small offsets;
     * UV and overlay are fixed since coloring is by vertex only.
     */
    private static void vertex(class_4588 out, class_4587.class_4665 pose, class_243 cam,
            class_243 p, class_243 n, int rgb, int light) {
        out.method_56824(pose,
                (float) (p.field_1352 - cam.field_1352),
                (float) (p.field_1351 - cam.field_1351),
                (float) (p.field_1350 - cam.field_1350))
        .method_1336((rgb >> 16) & 0xFF, (rgb >> 8) & 0xFF, rgb & 0xFF, 0xFF)
        .method_22913(0.5f, 0.5f)
        .method_22922(class_4608.field_21444)
        .method_60803(light)
        .method_60831(pose, (float) n.field_1352, (float) n.field_1351, (float) n.field_1350);
    }

    /**
     * Corner at facet angle k around c; the unit offset u·cos + v·sin also serves as the normal.
     */
    private static void ring(class_4588 out, class_4587.class_4665 pose, class_243 cam,
            class_243 c, class_243 u, class_243 v, float r, int k, int rgb, int light) {
        double nx = u.field_1352 * COS[k] + v.field_1352 * SIN[k];
        double ny = u.field_1351 * COS[k] + v.field_1351 * SIN[k];
        double nz = u.field_1350 * COS[k] + v.field_1350 * SIN[k];
        out.method_56824(pose,
                (float) (c.field_1352 - cam.field_1352 + nx * r),
                (float) (c.field_1351 - cam.field_1351 + ny * r),
                (float) (c.field_1350 - cam.field_1350 + nz * r))
        .method_1336((rgb >> 16) & 0xFF, (rgb >> 8) & 0xFF, rgb & 0xFF, 0xFF)
        .method_22913(0.5f, 0.5f)
        .method_22922(class_4608.field_21444)
        .method_60803(light)
        .method_60831(pose, (float) nx, (float) ny, (float) nz);
    }

    /**
     * f is clamped to [0, 1] and each 8-bit channel is interpolated, truncating fractions. Example
     * mix(0x0C0A0A, 0x030303, 0.5): red 12 to 3 gives 7.5, stored as 7.
     */
    static int mix(int a, int b, float f) {
    	f = class_3532.method_15363(f, 0.0f, 1.0f);
        int r = (int) class_3532.method_16439(f, (a >> 16) & 0xFF, (b >> 16) & 0xFF);
        int g = (int) class_3532.method_16439(f, (a >> 8) & 0xFF, (b >> 8) & 0xFF);
        int blue = (int) class_3532.method_16439(f, a & 0xFF, b & 0xFF);
        return r << 16 | g << 8 | blue;
    }

    /**
     * True when any point is within CLEAR; an empty list gives false.
     */
    private static boolean near(class_243 p, List<class_243> points) {
        for (class_243 q : points) {
            // This compares squared distance.
            if (p.method_1025(q) < CLEAR * CLEAR) {
                return true;
            }
        }
        return false;
    }

	/**
	 * Ray cast in the level with the viewer as context entity; callers read the result's type to
	 * tell hit from miss.
	 */
	private class_3965 clip(class_243 from, class_243 to) {
        return level.method_17742(new class_3959(from, to,
        		class_3959.class_3960.field_17558, class_3959.class_242.field_1348, viewer));
	}

	/**
	 * Unit vector of the hit face, so every surface normal here is axis-aligned.
	 */
	private static class_243 normal(class_3965 hit) {
        return class_243.method_24954(hit.method_17780().method_10163());
    }

	/** Direction d projected onto the tangent plane of surface normal n. */
    private static class_243 tangent(class_243 d, class_243 n) {
        // Removes the component along n, assuming n is unit length. When d is parallel to n, world
        // up (or x for near-vertical n) is projected instead, so the result is always a defined
        // unit vector.
        class_243 t = d.method_1020(n.method_1021(d.method_1026(n)));
        if (t.method_1027() < 1e-8) {
            class_243 a = Math.abs(n.field_1351) < 0.9 ? new class_243(0, 1, 0) : new class_243(1, 0, 0);
            t = a.method_1020(n.method_1021(a.method_1026(n)));
        }
        return t.method_1029();
    }

    private static class_243 rotate(class_243 d, class_243 n, double angle) {
        // Rotation of d about n, exact when d is perpendicular to unit n, which callers ensure via
        // tangent().
        return d.method_1021(Math.cos(angle)).method_1019(n.method_1036(d).method_1021(Math.sin(angle)));
    }

    /**
     * One in-place 1-2-1 average over interior points; the root, the anchor and the last point
     * stay fixed, and prev keeps the unsmoothed predecessor so each point averages original
     * neighbours.
     */
    private static void smooth(List<class_243> pts) {
        class_243 prev = pts.get(1);
        for (int i = 2; i < pts.size() - 1; i++) {
            class_243 cur = pts.get(i);
            pts.set(i, prev.method_1019(cur.method_1021(2)).method_1019(pts.get(i + 1)).method_1021(0.25));
            prev = cur;
        }
    }

    /** Catmull-Rom 2x upsample so the spine reads as a smooth curve, not a polyline. */
    private static void refine(List<class_243> pts, List<class_243> nrm,
            List<class_243> out, List<class_243> outN) {
        // Adds one Catmull-Rom midpoint per segment using weights 9/16 and -1/16, with end
        // neighbours clamped, so n points become 2n - 1. Midpoint normals are the normalized sum,
        // or the first normal when the two cancel.
        int n = pts.size();
        for (int i = 0; i < n - 1; i++) {
            class_243 before = pts.get(Math.max(i - 1, 0));
            class_243 from = pts.get(i);
            class_243 to = pts.get(i + 1);
            class_243 after = pts.get(Math.min(i + 2, n - 1));
            out.add(from);
            outN.add(nrm.get(i));
            out.add(from.method_1019(to).method_1021(0.5625)
            		.method_1020(before.method_1019(after).method_1021(0.0625)));
            class_243 mid = nrm.get(i).method_1019(nrm.get(i + 1));
            outN.add(mid.method_1027() < 1e-6 ? nrm.get(i) : mid.method_1029());
        }
        out.add(pts.get(n - 1));
        outN.add(nrm.get(n - 1));
    }
}
