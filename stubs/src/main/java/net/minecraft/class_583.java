// Stand-in for the game's entity model (class_583): poses itself from an entity, renders into a vertex consumer.
package net.minecraft;

import java.util.function.Function;

public abstract class class_583<T extends class_1297> {
	private final Function<class_2960, class_1921> layerFactory;
	public boolean field_3448; // child: drawn at half size

	protected class_583() { this(class_1921::method_23578); }
	protected class_583(Function<class_2960, class_1921> layerFactory) { this.layerFactory = layerFactory; }

	/** The render layer this model draws a texture with. */
	public final class_1921 method_23500(class_2960 texture) { return layerFactory.apply(texture); }

	public abstract void method_2819(T entity, float limbAngle, float limbDistance, float animationProgress, float headYaw, float headPitch);
	public void method_2816(T entity, float limbAngle, float limbDistance, float tickDelta) {}
	public abstract void method_2828(class_4587 matrices, class_4588 vertices, int light, int overlay, int color);
	public final void method_60879(class_4587 matrices, class_4588 vertices, int light, int overlay) { method_2828(matrices, vertices, light, overlay, -1); }
}
