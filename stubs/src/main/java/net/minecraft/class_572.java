// Stand-in for the game's biped model (class_572): head, hat, body, two arms, two legs; walk-cycle setAngles.
package net.minecraft;

import java.util.List;
import java.util.function.Function;

public class class_572<T extends class_1309> extends class_583<T> {
	public final class_630 field_3398, field_3394, field_3391, field_3401, field_27433, field_3392, field_3397; // head, hat, body, right arm, left arm, right leg, left leg

	public class_572(class_630 root) { this(root, class_1921::method_23578); }
	public class_572(class_630 root, Function<class_2960, class_1921> layerFactory) {
		super(layerFactory);
		field_3398 = root.method_32086("head");
		field_3394 = root.method_32086("hat");
		field_3391 = root.method_32086("body");
		field_3401 = root.method_32086("right_arm");
		field_27433 = root.method_32086("left_arm");
		field_3392 = root.method_32086("right_leg");
		field_3397 = root.method_32086("left_leg");
	}

	@Override
	public void method_2819(T entity, float limbAngle, float limbDistance, float animationProgress, float headYaw, float headPitch) {
		method_17087(entity, limbAngle, limbDistance, animationProgress, headYaw, headPitch);
	}

	/** Head follows the look angles (degrees); arms and legs swing with the walk cycle; arms sway idly. */
	public void method_17087(T entity, float limbAngle, float limbDistance, float animationProgress, float headYaw, float headPitch) {
		float rad = (float) Math.PI / 180.0F;
		field_3398.field_3675 = headYaw * rad;
		field_3398.field_3654 = headPitch * rad;
		field_3391.field_3675 = 0.0F;
		float swing = limbAngle * 0.6662F;
		field_3401.field_3654 = (float) Math.cos(swing + Math.PI) * limbDistance;
		field_27433.field_3654 = (float) Math.cos(swing) * limbDistance;
		field_3401.field_3675 = field_27433.field_3675 = 0.0F;
		field_3401.field_3674 = field_27433.field_3674 = 0.0F;
		field_3392.field_3654 = (float) Math.cos(swing) * 1.4F * limbDistance;
		field_3397.field_3654 = (float) Math.cos(swing + Math.PI) * 1.4F * limbDistance;
		field_3392.field_3675 = field_3397.field_3675 = 0.0F;
		field_3392.field_3674 = field_3397.field_3674 = 0.0F;
		float sway = (float) Math.cos(animationProgress * 0.09F) * 0.05F + 0.05F, bob = (float) Math.sin(animationProgress * 0.067F) * 0.05F;
		field_3401.field_3674 += sway;
		field_27433.field_3674 -= sway;
		field_3401.field_3654 += bob;
		field_27433.field_3654 -= bob;
		field_3394.method_17138(field_3398);
	}

	/** The parts drawn by {@link #method_2828}, in order. */
	protected List<class_630> parts() { return List.of(field_3398, field_3391, field_3401, field_27433, field_3392, field_3397, field_3394); }

	/** Applies the arm's transform, e.g. to draw something held in that hand. */
	public void method_2803(class_1306 arm, class_4587 matrices) { (arm == class_1306.field_6183 ? field_3401 : field_27433).method_22703(matrices); }

	@Override
	public void method_2828(class_4587 matrices, class_4588 vertices, int light, int overlay, int color) {
		matrices.method_22903();
		if (field_3448) { matrices.method_22905(0.5F, 0.5F, 0.5F); matrices.method_46416(0.0F, 1.5F, 0.0F); }
		for (class_630 p : parts()) p.method_22699(matrices, vertices, light, overlay, color);
		matrices.method_22909();
	}
}
