// Stand-in for the game's living entity renderer (class_922): poses the model from the entity, draws it, then its feature layers.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import org.joml.Quaternionf;

public abstract class class_922<T extends class_1309, M extends class_583<T>> extends class_897<T> implements class_3883<T, M> {
	protected M field_4737;
	protected final List<class_3887<T, M>> field_4738 = new ArrayList<>();

	public class_922(class_5617.class_5618 context, M model, float shadowRadius) {
		super(context);
		field_4737 = model;
		field_4673 = shadowRadius;
	}

	public final boolean method_4046(class_3887<T, M> feature) { return field_4738.add(feature); }
	@Override public M method_4038() { return field_4737; }

	@Override
	public void method_3936(T entity, float yaw, float tickDelta, class_4587 matrices, class_4597 consumers, int light) {
		method_4054(entity, yaw, tickDelta, matrices, consumers, light);
	}

	public void method_4054(T entity, float yaw, float tickDelta, class_4587 matrices, class_4597 consumers, int light) {
		matrices.method_22903();
		float bodyYaw = lerpAngle(tickDelta, entity.field_6220, entity.field_6283);
		float headYaw = lerpAngle(tickDelta, entity.field_6259, entity.field_6241);
		float netHeadYaw = wrap(headYaw - bodyYaw);
		float pitch = class_3532.method_16439(tickDelta, entity.field_6004, entity.method_36455());
		float age = method_4045(entity, tickDelta);
		method_4058(entity, matrices, age, bodyYaw, tickDelta, 1.0F);
		matrices.method_22905(-1.0F, -1.0F, 1.0F);
		method_4042(entity, matrices, tickDelta);
		matrices.method_46416(0.0F, -1.501F, 0.0F);
		float limbDistance = entity.field_42108.speed(tickDelta), limbAngle = entity.field_42108.pos(tickDelta);
		field_4737.method_2816(entity, limbAngle, limbDistance, tickDelta);
		field_4737.method_2819(entity, limbAngle, limbDistance, age, netHeadYaw, pitch);
		if (!entity.method_5767()) {
			class_1921 layer = field_4737.method_23500(method_3931(entity));
			// The overlay is always the plain one and the colour always -1, so no red flash on
			// hurt, unlike the game, which picks the overlay from hurt and death time.
			field_4737.method_2828(matrices, consumers.getBuffer(layer), light, class_4608.field_21444, -1);
		}
		if (!(entity instanceof class_1657 p && p.method_7325())) {
			for (class_3887<T, M> f : field_4738) f.method_4199(matrices, consumers, light, entity, limbAngle, limbDistance, tickDelta, age, netHeadYaw, pitch);
		}
		matrices.method_22909();
		super.method_3936(entity, yaw, tickDelta, matrices, consumers, light);
	}

	private static float wrap(float d) { d %= 360.0F; return d >= 180.0F ? d - 360.0F : d < -180.0F ? d + 360.0F : d; }
	private static float lerpAngle(float t, float a, float b) { return a + wrap(b - a) * t; }

	protected float method_4045(T entity, float tickDelta) { return entity.field_6012 + tickDelta; }

	/** Turns the model to face the body yaw. */
	protected void method_4058(T entity, class_4587 matrices, float animationProgress, float bodyYaw, float tickDelta, float scale) {
		// Only the yaw turn is applied here; the game's version also tips dying entities over,
		// lays sleepers down and flips entities named Dinnerbone or Grumm.
		matrices.method_22907(new Quaternionf().rotationY((float) Math.toRadians(180.0F - bodyYaw)));
	}

	protected void method_4042(T entity, class_4587 matrices, float tickDelta) {}

	@Override protected boolean method_3921(T entity) { return method_4055(entity); }

	/** Living entities show a label when named or a player, visible, and not the camera's entity. */
	protected boolean method_4055(T entity) {
		// The game's check also looks at team name-tag rules, a hidden HUD and passengers.
		return (entity.method_16914() || entity instanceof class_1657) && !entity.method_5767() && entity != field_4676.cameraEntity;
	}
}
