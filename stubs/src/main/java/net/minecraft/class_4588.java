// Stand-in for the game's vertex consumer (class_4588): the vertex-building calls; transforms go through real JOML math.
package net.minecraft;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public interface class_4588 {
	class_4588 method_22912(float x, float y, float z);
	class_4588 method_1336(int r, int g, int b, int a);
	class_4588 method_22913(float u, float v);
	class_4588 method_22917(int u, int v);
	class_4588 method_22921(int u, int v);
	class_4588 method_22914(float x, float y, float z);

	default class_4588 method_22918(Matrix4f m, float x, float y, float z) {
		Vector3f v = m.transformPosition(x, y, z, new Vector3f());
		return method_22912(v.x, v.y, v.z);
	}
	default class_4588 method_56824(class_4587.class_4665 e, float x, float y, float z) { return method_22918(e.method_23761(), x, y, z); }
	default class_4588 method_22915(float r, float g, float b, float a) { return method_1336((int) (r * 255), (int) (g * 255), (int) (b * 255), (int) (a * 255)); }
	default class_4588 method_22922(int overlay) { return method_22917(overlay & 0xFFFF, overlay >> 16 & 0xFFFF); }
	default class_4588 method_60803(int light) { return method_22921(light & 0xFFFF, light >> 16 & 0xFFFF); }
	default class_4588 method_60831(class_4587.class_4665 e, float x, float y, float z) {
		Vector3f n = e.method_23762().transform(x, y, z, new Vector3f()).normalize();
		return method_22914(n.x, n.y, n.z);
	}
}
