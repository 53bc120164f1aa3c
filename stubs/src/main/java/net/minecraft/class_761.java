// Stand-in for the game's world renderer (class_761): light lookups, and the world part of a frame (fog, entities, world render events).
package net.minecraft;

import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class class_761 {
	private final class_310 client;

	public class_761(class_310 client) { this.client = client; }

	/** Packed light at pos: the world's block and sky light. */
	public static int method_23794(class_1937 world, class_2338 pos) {
		if (!(world instanceof class_638 w)) return class_765.field_32767;
		return class_765.method_23687(w.method_8314(class_1944.field_9282, pos), w.method_8314(class_1944.field_9284, pos));
	}

	/** Host-only: fog, every entity through its renderer, then the world render events; matrices start at the camera's view rotation. */
	public void render(class_757 game, class_4184 camera, class_9779 ticks, class_4597.class_4598 consumers) {
		float delta = ticks.method_60637(true);
		class_758.method_3211(camera, class_758.class_4596.field_20946, Math.max(client.field_1690.viewDistance * 16f, 32), false, delta);
		class_4587 matrices = new class_4587();
		matrices.method_34425(new Matrix4f().rotation(new Quaternionf(camera.method_23767()).conjugate()));
		client.method_1561().renderEntities(client.field_1687.method_18112(), camera.method_19326(), camera.method_19331(), !camera.method_19333(), delta, matrices, consumers);
		WorldRenderContext ctx = new WorldRenderContext.Impl(game, camera, client.field_1687, matrices, consumers, ticks);
		WorldRenderEvents.AFTER_ENTITIES.invoker().afterEntities(ctx);
		consumers.method_22993();
	}
}
