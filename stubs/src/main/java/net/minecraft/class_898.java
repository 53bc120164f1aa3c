// Stand-in for the game's entity render dispatcher (class_898): renderer per entity type, positions and draws entities.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class class_898 {
	private static final Map<class_1299<?>, class_5617<?>> FACTORIES = new LinkedHashMap<>();
	private final class_5617.class_5618 context;
	private final Map<class_1299<?>, class_897<?>> renderers = new HashMap<>();
	private class_1007 wide, slim;
	private class_897<class_1297> plain;
	/** Host-only: the entity the camera is on (its label is hidden); set by renderEntities. */
	public class_1297 cameraEntity;
	/** Host-only: label texts drawn since the last renderEntities, and entities drawn by it. */
	public final List<String> labels = new ArrayList<>();
	public int rendered;

	/** Host-only: what EntityRendererRegistry.register records. */
	public static void registerFactory(class_1299<?> type, class_5617<?> factory) { FACTORIES.put(type, factory); }

	public class_898(class_5599 models) { context = new class_5617.class_5618(this, models); }

	/** Host-only: (re)builds every renderer now, as the game does on resource reload. */
	public void reload() {
		renderers.clear();
		// The game's own renderer for the vanilla mob the mod spawns on the client: the drowned, a biped.
		renderers.put(class_1299.field_6123, new class_922<class_1551, class_572<class_1551>>(context, new class_572<>(context.method_32167(class_1007.PLAYER)), 0.5F) {
			@Override public class_2960 method_3931(class_1551 e) { return class_2960.method_60656("textures/entity/zombie/drowned.png"); }
		});
		FACTORIES.forEach((type, f) -> renderers.put(type, f.method_32166(context)));
		wide = new class_1007(context, false);
		slim = new class_1007(context, true);
	}

	@SuppressWarnings("unchecked")
	public <E extends class_1297> class_897<? super E> method_3953(E entity) {
		if (wide == null) reload();
		if (entity instanceof class_742 p) return (class_897<? super E>) (p.method_52814().comp_1629() == class_8685.class_7920.field_41122 ? slim : wide);
		class_897<?> r = renderers.get(entity.method_5864());
		if (r == null && FACTORIES.containsKey(entity.method_5864())) renderers.put(entity.method_5864(), r = FACTORIES.get(entity.method_5864()).method_32166(context));
		if (r != null) return (class_897<? super E>) r;
		if (plain == null) plain = new class_897<>(context) { @Override public class_2960 method_3931(class_1297 e) { return class_2960.method_60656("textures/misc/white.png"); } };
		return plain;
	}

	public <E extends class_1297> int method_23839(E entity, float tickDelta) { return method_3953(entity).method_23839(entity, tickDelta); }

	public <E extends class_1297> void method_3954(E entity, double x, double y, double z, float yaw, float tickDelta, class_4587 matrices, class_4597 consumers, int light) {
		class_897<? super E> r = method_3953(entity);
		matrices.method_22903();
		matrices.method_22904(x, y, z);
		r.method_3936(entity, yaw, tickDelta, matrices, consumers, light);
		matrices.method_22909();
	}

	/** Host-only: draws each entity (except {@code camera} in first person) relative to the camera position, once per frame. */
	public void renderEntities(Iterable<? extends class_1297> entities, class_243 cam, class_1297 camera, boolean firstPerson, float tickDelta, class_4587 matrices, class_4597 consumers) {
		labels.clear();
		rendered = 0;
		cameraEntity = camera;
		for (class_1297 e : entities) {
			if (e == camera && firstPerson || e.method_31481()) continue;
			double x = class_897.lerp(tickDelta, e.field_6038, e.method_23317()) - cam.field_1352;
			double y = class_897.lerp(tickDelta, e.field_5971, e.method_23318()) - cam.field_1351;
			double z = class_897.lerp(tickDelta, e.field_5989, e.method_23321()) - cam.field_1350;
			method_3954(e, x, y, z, e.field_5982 + (e.method_36454() - e.field_5982) * tickDelta, tickDelta, matrices, consumers, method_23839(e, tickDelta));
			rendered++;
		}
	}
}
