// Stand-in for the game's player renderer (class_1007): the player model with the player's skin, plus first-person arms.
package net.minecraft;

/**
 * Builds the player model from the slim or wide model layer, but unlike the game's player
 * renderer, which also adds armor, held-item, cape and other feature layers, this stub adds no
 * feature layers.
 */
public class class_1007 extends class_922<class_742, class_591<class_742>> {
	public static final class_5601 PLAYER = new class_5601(class_2960.method_60656("player"), "main");
	public static final class_5601 PLAYER_SLIM = new class_5601(class_2960.method_60656("player_slim"), "main");

	public class_1007(class_5617.class_5618 context, boolean slim) {
		super(context, new class_591<>(context.method_32167(slim ? PLAYER_SLIM : PLAYER), slim), 0.5F);
	}

	@Override public class_2960 method_3931(class_742 player) { return player.method_52814().comp_1626(); }

	@Override protected void method_4042(class_742 player, class_4587 matrices, float tickDelta) { matrices.method_22905(0.9375F, 0.9375F, 0.9375F); }

	/** First-person right arm (with its sleeve), posed at rest. */
	public void method_4220(class_4587 matrices, class_4597 consumers, int light, class_742 player) { arm(matrices, consumers, light, player, field_4737.field_3401, field_4737.field_3486); }
	public void method_4221(class_4587 matrices, class_4597 consumers, int light, class_742 player) { arm(matrices, consumers, light, player, field_4737.field_27433, field_4737.field_3484); }

	private void arm(class_4587 matrices, class_4597 consumers, int light, class_742 player, class_630 arm, class_630 sleeve) {
		field_4737.method_17087(player, 0, 0, 0, 0, 0);
		arm.field_3654 = 0.0F;
		sleeve.method_17138(arm);
		class_4588 out = consumers.getBuffer(class_1921.method_23578(method_3931(player)));
		arm.method_22698(matrices, out, light, class_4608.field_21444);
		sleeve.method_22698(matrices, out, light, class_4608.field_21444);
	}
}
