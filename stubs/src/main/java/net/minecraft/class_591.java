// Stand-in for the game's player model (class_591): the biped plus jacket, sleeves and trouser overlays.
package net.minecraft;

import java.util.List;

public class class_591<T extends class_1309> extends class_572<T> {
	public final class_630 field_3483, field_3486, field_3484, field_3479, field_3482; // jacket, right sleeve, left sleeve, right pants, left pants
	public final boolean slim;

	public class_591(class_630 root, boolean slim) {
		super(root, class_1921::method_23580);
		this.slim = slim;
		field_3483 = root.method_32086("jacket");
		field_3486 = root.method_32086("right_sleeve");
		field_3484 = root.method_32086("left_sleeve");
		field_3479 = root.method_32086("right_pants");
		field_3482 = root.method_32086("left_pants");
	}

	/** Host-only: the player model layout (64x64 skin; slim arms are 3 wide). */
	public static class_5607 playerLayer(boolean slim) {
		// The game's layout method also takes a dilation that grows every cuboid; this one takes
		// none, so the base parts are exact and only the overlays grow, by fixed amounts.
		class_5609 data = new class_5609();
		class_5610 root = data.method_32111();
		float w = slim ? 3 : 4, ay = slim ? 2.5F : 2.0F;
		root.method_32117("head", class_5606.method_32108().method_32101(0, 0).method_32097(-4, -8, -4, 8, 8, 8), class_5603.field_27701);
		root.method_32117("hat", class_5606.method_32108().method_32101(32, 0).cuboid(-4, -8, -4, 8, 8, 8, 0.5F), class_5603.field_27701);
		root.method_32117("body", class_5606.method_32108().method_32101(16, 16).method_32097(-4, 0, -2, 8, 12, 4), class_5603.field_27701);
		root.method_32117("jacket", class_5606.method_32108().method_32101(16, 32).cuboid(-4, 0, -2, 8, 12, 4, 0.25F), class_5603.field_27701);
		root.method_32117("right_arm", class_5606.method_32108().method_32101(40, 16).method_32097(1 - w, -2, -2, w, 12, 4), class_5603.method_32090(-5, ay, 0));
		root.method_32117("right_sleeve", class_5606.method_32108().method_32101(40, 32).cuboid(1 - w, -2, -2, w, 12, 4, 0.25F), class_5603.method_32090(-5, ay, 0));
		root.method_32117("left_arm", class_5606.method_32108().method_32101(32, 48).method_32097(-1, -2, -2, w, 12, 4), class_5603.method_32090(5, ay, 0));
		root.method_32117("left_sleeve", class_5606.method_32108().method_32101(48, 48).cuboid(-1, -2, -2, w, 12, 4, 0.25F), class_5603.method_32090(5, ay, 0));
		root.method_32117("right_leg", class_5606.method_32108().method_32101(0, 16).method_32097(-2, 0, -2, 4, 12, 4), class_5603.method_32090(-1.9F, 12, 0));
		root.method_32117("right_pants", class_5606.method_32108().method_32101(0, 32).cuboid(-2, 0, -2, 4, 12, 4, 0.25F), class_5603.method_32090(-1.9F, 12, 0));
		root.method_32117("left_leg", class_5606.method_32108().method_32101(16, 48).method_32097(-2, 0, -2, 4, 12, 4), class_5603.method_32090(1.9F, 12, 0));
		root.method_32117("left_pants", class_5606.method_32108().method_32101(0, 48).cuboid(-2, 0, -2, 4, 12, 4, 0.25F), class_5603.method_32090(1.9F, 12, 0));
		return class_5607.method_32110(data, 64, 64);
	}

	@Override
	public void method_17087(T entity, float limbAngle, float limbDistance, float animationProgress, float headYaw, float headPitch) {
		super.method_17087(entity, limbAngle, limbDistance, animationProgress, headYaw, headPitch);
		field_3483.method_17138(field_3391);
		field_3486.method_17138(field_3401);
		field_3484.method_17138(field_27433);
		field_3479.method_17138(field_3392);
		field_3482.method_17138(field_3397);
	}

	@Override
	protected List<class_630> parts() {
		return List.of(field_3398, field_3391, field_3401, field_27433, field_3392, field_3397, field_3394, field_3483, field_3486, field_3484, field_3479, field_3482);
	}
}
