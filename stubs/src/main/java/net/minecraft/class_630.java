// Stand-in for the game's model part (class_630): cuboids, named children, pivot/rotation/scale; renders by walking the tree.
package net.minecraft;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.stream.Stream;
import org.joml.Quaternionf;

public final class class_630 {
	public float field_3657, field_3656, field_3655; // pivot x, y, z (pixels)
	public float field_3654, field_3675, field_3674; // pitch, yaw, roll (radians)
	public float field_37938 = 1, field_37939 = 1, field_37940 = 1; // scale x, y, z
	public boolean field_3665 = true; // visible
	private final List<class_628> cuboids;
	private final Map<String, class_630> children;
	private class_5603 defaultTransform = class_5603.field_27701;

	public class_630(List<class_628> cuboids, Map<String, class_630> children) { this.cuboids = cuboids; this.children = children; }

	void setDefault(class_5603 t) { defaultTransform = t; method_32085(t); }

	public class_630 method_32086(String name) {
		class_630 c = children.get(name);
		if (c == null) throw new NoSuchElementException("Can't find part " + name);
		return c;
	}
	/** Host-only: the children by name. */
	public Map<String, class_630> children() { return children; }

	public class_5603 method_32084() { return class_5603.method_32091(field_3657, field_3656, field_3655, field_3654, field_3675, field_3674); }
	public void method_32085(class_5603 t) {
		field_3657 = t.pivotX; field_3656 = t.pivotY; field_3655 = t.pivotZ;
		field_3654 = t.pitch; field_3675 = t.yaw; field_3674 = t.roll;
	}
	public class_5603 method_41921() { return defaultTransform; }
	public void method_41923() { method_32085(defaultTransform); field_37938 = field_37939 = field_37940 = 1; }
	public void method_17138(class_630 o) {
		method_32085(o.method_32084());
		field_37938 = o.field_37938; field_37939 = o.field_37939; field_37940 = o.field_37940;
	}
	/** This part and all its descendants. */
	public Stream<class_630> method_32088() { return Stream.concat(Stream.of(this), children.values().stream().flatMap(class_630::method_32088)); }

	/** Applies this part's pivot, rotation (Z, Y, X) and scale to the stack. */
	public void method_22703(class_4587 m) {
		m.method_46416(field_3657 / 16.0F, field_3656 / 16.0F, field_3655 / 16.0F);
		if (field_3654 != 0 || field_3675 != 0 || field_3674 != 0) m.method_22907(new Quaternionf().rotationZYX(field_3674, field_3675, field_3654));
		if (field_37938 != 1 || field_37939 != 1 || field_37940 != 1) m.method_22905(field_37938, field_37939, field_37940);
	}

	public void method_22698(class_4587 m, class_4588 out, int light, int overlay) { method_22699(m, out, light, overlay, -1); }

	/** Emits every visible cuboid of this subtree, colour as ARGB. */
	public void method_22699(class_4587 m, class_4588 out, int light, int overlay, int color) {
		if (!field_3665 || cuboids.isEmpty() && children.isEmpty()) return;
		m.method_22903();
		method_22703(m);
		class_4587.class_4665 e = m.method_23760();
		int a = color >>> 24, r = color >> 16 & 255, g = color >> 8 & 255, b = color & 255;
		for (class_628 c : cuboids) c.emit(e, out, light, overlay, r, g, b, a);
		for (class_630 child : children.values()) child.method_22699(m, out, light, overlay, color);
		m.method_22909();
	}

	/** A textured box with the usual box-unwrapped texture layout. */
	public static final class class_628 {
		// per face: normal axis, max side?, u axis, u left at min?, v axis, v top at min?
		private static final int[][] FACES = {{0, 0, 2, 0, 1, 1}, {2, 0, 0, 1, 1, 1}, {0, 1, 2, 1, 1, 1}, {2, 1, 0, 0, 1, 1}, {1, 0, 0, 1, 2, 0}, {1, 1, 0, 1, 2, 1}};
		final float[] verts = new float[6 * 4 * 5]; // x, y, z (blocks), u, v (0..1)

		class_628(class_5606.Spec s, int texW, int texH) {
			float[] lo = {s.x() - s.grow(), s.y() - s.grow(), s.z() - s.grow()};
			float[] hi = {s.x() + s.sx() + s.grow(), s.y() + s.sy() + s.grow(), s.z() + s.sz() + s.grow()};
			float u = s.u(), v = s.v(), dx = s.sx(), dy = s.sy(), dz = s.sz();
			float[][] rects = { // u0, v0, u1, v1 for -X, -Z, +X, +Z, -Y, +Y
				{u, v + dz, u + dz, v + dz + dy}, {u + dz, v + dz, u + dz + dx, v + dz + dy},
				{u + dz + dx, v + dz, u + 2 * dz + dx, v + dz + dy}, {u + 2 * dz + dx, v + dz, u + 2 * dz + 2 * dx, v + dz + dy},
				{u + dz, v, u + dz + dx, v + dz}, {u + dz + dx, v, u + dz + 2 * dx, v + dz}};
			int i = 0;
			for (int f = 0; f < 6; f++) {
				int[] d = FACES[f];
				float[] rc = rects[f];
				for (int c = 0; c < 4; c++) { // top-right, top-left, bottom-left, bottom-right
					boolean left = c == 1 || c == 2, top = c < 2;
					float[] p = new float[3];
					p[d[0]] = d[1] == 1 ? hi[d[0]] : lo[d[0]];
					p[d[2]] = left == (d[3] == 1) ? lo[d[2]] : hi[d[2]];
					p[d[4]] = top == (d[5] == 1) ? lo[d[4]] : hi[d[4]];
					verts[i++] = p[0] / 16.0F; verts[i++] = p[1] / 16.0F; verts[i++] = p[2] / 16.0F;
					verts[i++] = (left ? rc[0] : rc[2]) / texW; verts[i++] = (top ? rc[1] : rc[3]) / texH;
				}
			}
		}

		void emit(class_4587.class_4665 e, class_4588 out, int light, int overlay, int r, int g, int b, int a) {
			int i = 0;
			for (int f = 0; f < 6; f++) {
				float n = FACES[f][1] == 1 ? 1 : -1;
				int axis = FACES[f][0];
				for (int c = 0; c < 4; c++, i += 5) {
					out.method_56824(e, verts[i], verts[i + 1], verts[i + 2]).method_1336(r, g, b, a).method_22913(verts[i + 3], verts[i + 4])
						.method_22922(overlay).method_60803(light).method_60831(e, axis == 0 ? n : 0, axis == 1 ? n : 0, axis == 2 ? n : 0);
				}
			}
		}
	}
}
