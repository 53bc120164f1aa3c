// Stand-in for the game's entity renderer (class_897): light lookup, name label, texture.
package net.minecraft;

public abstract class class_897<T extends class_1297> {
	protected final class_898 field_4676;
	protected float field_4673; // shadow radius

	protected class_897(class_5617.class_5618 context) { field_4676 = context.dispatcher(); }

	/** Packed light at the entity's (interpolated) eye position. */
	public final int method_23839(T entity, float tickDelta) {
		class_2338 pos = class_2338.method_49637(lerp(tickDelta, entity.field_6038, entity.method_23317()),
				lerp(tickDelta, entity.field_5971, entity.method_23318()) + entity.method_5751(), lerp(tickDelta, entity.field_5989, entity.method_23321()));
		return class_765.method_23687(method_24087(entity, pos), method_27950(entity, pos));
	}
	static double lerp(float t, double a, double b) { return a + (b - a) * t; }

	protected int method_24087(T entity, class_2338 pos) { return light(entity, class_1944.field_9282, pos); }
	protected int method_27950(T entity, class_2338 pos) { return light(entity, class_1944.field_9284, pos); }
	/** Light comes from the client world (server entities are seen through it). */
	private static int light(class_1297 entity, class_1944 type, class_2338 pos) {
		class_638 w = entity.method_37908() instanceof class_638 cw ? cw : class_310.method_1551() != null ? class_310.method_1551().field_1687 : null;
		return w == null ? 15 : w.method_8314(type, pos);
	}

	public void method_3936(T entity, float yaw, float tickDelta, class_4587 matrices, class_4597 consumers, int light) {
		if (method_3921(entity)) method_3926(entity, entity.method_5477(), matrices, consumers, light, tickDelta);
	}
	/** A name label shows for named entities other than the one the camera is on. */
	protected boolean method_3921(T entity) { return entity.method_16914() && entity != field_4676.cameraEntity; }
	/** Labels are not drawn; the dispatcher records their text for the frame. */
	protected void method_3926(T entity, class_2561 text, class_4587 matrices, class_4597 consumers, int light, float tickDelta) {
		field_4676.labels.add(text.getString());
	}

	public abstract class_2960 method_3931(T entity);
}
