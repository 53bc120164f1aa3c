// Stand-in for the game's held item renderer (class_759): first-person hand; items themselves are not drawn.
package net.minecraft;

import org.joml.Quaternionf;

public class class_759 {
	/** Draws the empty main hand as the player's arm in front of the camera. */
	public void method_22976(float tickDelta, class_4587 matrices, class_4597.class_4598 consumers, class_746 player, int light) {
		if (!player.method_6047().method_7960()) return;
		if (!(class_310.method_1551().method_1561().method_3953(player) instanceof class_1007 renderer)) return;
		matrices.method_22903();
		matrices.method_46416(0.64F, -0.6F, -0.72F);
		matrices.method_22907(new Quaternionf().rotationXYZ((float) Math.toRadians(200), (float) Math.toRadians(-135), (float) Math.toRadians(120)));
		renderer.method_4220(matrices, consumers, light, player);
		matrices.method_22909();
	}
}
