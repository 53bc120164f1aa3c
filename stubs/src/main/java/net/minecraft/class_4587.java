// Stand-in for the game's matrix stack (class_4587): a real stack of JOML pose and normal matrices.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class class_4587 {
	private final Deque<class_4665> stack = new ArrayDeque<>();

	public class_4587() { stack.push(new class_4665(new Matrix4f(), new Matrix3f())); }

	/** One pose: position matrix and normal matrix. */
	public static final class class_4665 {
		final Matrix4f pose;
		final Matrix3f normal;
		class_4665(Matrix4f pose, Matrix3f normal) { this.pose = pose; this.normal = normal; }
		public Matrix4f method_23761() { return pose; }
		public Matrix3f method_23762() { return normal; }
	}

	public void method_22903() { class_4665 e = stack.peek(); stack.push(new class_4665(new Matrix4f(e.pose), new Matrix3f(e.normal))); }
	public void method_22909() { if (stack.size() == 1) throw new IllegalStateException("matrix stack underflow"); stack.pop(); }
	public class_4665 method_23760() { return stack.peek(); }

	public void method_22904(double x, double y, double z) { method_46416((float) x, (float) y, (float) z); }
	public void method_46416(float x, float y, float z) { stack.peek().pose.translate(x, y, z); }

	public void method_22905(float x, float y, float z) {
		class_4665 e = stack.peek();
		e.pose.scale(x, y, z);
		if (x == y && y == z) { if (x < 0) e.normal.scale(-1); return; }
		// Normals scale by the inverse, renormalised by the cube root of the product.
		float ix = 1 / x, iy = 1 / y, iz = 1 / z, k = (float) Math.cbrt(ix * iy * iz);
		e.normal.scale(k * ix, k * iy, k * iz);
	}

	public void method_22907(Quaternionf q) { class_4665 e = stack.peek(); e.pose.rotate(q); e.normal.rotate(q); }
	public void method_34425(Matrix4f m) { class_4665 e = stack.peek(); e.pose.mul(m); }
}
