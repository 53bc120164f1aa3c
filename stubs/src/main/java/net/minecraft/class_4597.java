// Stand-in for the game's vertex consumer provider (class_4597) and its immediate form (class_4598): buffers per render layer that count vertices.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public interface class_4597 {
	class_4588 getBuffer(class_1921 layer);

	/** Buffers per layer; drawing counts the vertices each layer received (nothing is drawn). */
	class class_4598 implements class_4597 {
		private final Map<class_1921, Buffer> buffers = new LinkedHashMap<>();
		/** Host-only: vertices drawn per layer name since the last reset. */
		public final Map<String, Integer> drawn = new LinkedHashMap<>();

		public class_4588 getBuffer(class_1921 layer) { return buffers.computeIfAbsent(layer, l -> new Buffer()); }

		public void method_22993() { for (class_1921 l : buffers.keySet()) method_22994(l); }

		public void method_22994(class_1921 layer) {
			Buffer b = buffers.get(layer);
			if (b == null || b.vertices == 0) return;
			drawn.merge(layer.toString(), b.vertices, Integer::sum);
			b.vertices = 0;
		}

		/** Host-only: every vertex so far, drawn or pending. */
		public int vertexCount() {
			int n = 0;
			for (int v : drawn.values()) n += v;
			for (Buffer b : buffers.values()) n += b.vertices;
			return n;
		}
	}

	/** Host-only: a buffer that counts the vertices it is given and keeps the last position. */
	final class Buffer implements class_4588 {
		public int vertices;
		public float x, y, z;
		public class_4588 method_22912(float x, float y, float z) { vertices++; this.x = x; this.y = y; this.z = z; return this; }
		public class_4588 method_1336(int r, int g, int b, int a) { return this; }
		public class_4588 method_22913(float u, float v) { return this; }
		public class_4588 method_22917(int u, int v) { return this; }
		/** The packed light of the last vertex. */
		public int light;
		public class_4588 method_22921(int u, int v) { light = u | v << 16; return this; }
		public class_4588 method_22914(float x, float y, float z) { return this; }
	}
}
