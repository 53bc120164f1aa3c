// Stand-in for the game's client interaction manager (class_636): attacking, breaking and using blocks and items, on the client then on the server.
package net.minecraft;

import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;

public class class_636 {
	private final class_310 client;
	private class_2338 breaking;
	private float progress;
	private int cooldown;

	public class_636(class_310 client) { this.client = client; }

	/** attackBlock: the client's attack callback, then breaking starts (creative: at once). False when nothing starts. */
	public boolean method_2910(class_2338 pos, class_2350 direction) {
		class_746 p = client.field_1724;
		if (AttackBlockCallback.EVENT.invoker().interact(p, client.field_1687, class_1268.field_5808, pos, direction) != class_1269.field_5811) return false;
		class_2680 state = client.field_1687.method_8320(pos);
		if (state.method_26215()) return false;
		if (p.method_7337()) {
			breakBlock(pos);
			cooldown = 5;
			return true;
		}
		breaking = pos.method_10062();
		progress = state.method_26165(p, client.field_1687, pos);
		if (progress >= 1.0F) { breakBlock(pos); breaking = null; }
		return true;
	}

	/** updateBlockBreakingProgress: one tick of breaking the attacked block; false when nothing happens. */
	public boolean method_2902(class_2338 pos, class_2350 direction) {
		if (cooldown > 0) { cooldown--; return true; }
		if (breaking == null || !breaking.equals(pos)) return method_2910(pos, direction);
		class_2680 state = client.field_1687.method_8320(pos);
		if (state.method_26215()) { breaking = null; return false; }
		progress += state.method_26165(client.field_1724, client.field_1687, pos);
		if (progress >= 1.0F) {
			breakBlock(pos);
			breaking = null;
			progress = 0;
			cooldown = 5;
		}
		return true;
	}

	/** host-only: the server breaks the block as the player (its events decide); the client hears the break. */
	public boolean breakBlock(class_2338 pos) {
		class_2680 state = client.field_1687.method_8320(pos);
		if (!client.serverPlayer.field_13974.breakBlock(pos)) return false;
		class_2498 group = state.method_26231();
		client.method_1483().method_4873(new class_1109(group.method_10595(), class_3419.field_15245, (group.method_10597() + 1) / 2, group.method_10599() * 0.8F,
				class_1113.method_43221(), pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5));
		return true;
	}

	/** host-only: the attack key was pressed with `target` under the crosshair. */
	public void attack(class_239 target) {
		client.field_1724.method_6104(class_1268.field_5808);
		if (target instanceof class_3965 hit && hit.method_17783() == class_239.class_240.field_1332) method_2910(hit.method_17777(), hit.method_17780());
	}

	/** host-only: the use key was pressed: the block under the crosshair, else the item in hand. */
	public void use(class_239 target) {
		if (target instanceof class_3965 hit && hit.method_17783() == class_239.class_240.field_1332 && interactBlock(hit).method_23665()) return;
		interactItem();
	}

	/** host-only (interactBlock): per hand, the use-block callback and the block's use on the client, then the same on the server (with the held item on the block); the server's result first. */
	public class_1269 interactBlock(class_3965 hit) {
		class_746 p = client.field_1724;
		p.method_6104(class_1268.field_5808);
		for (class_1268 hand : class_1268.values()) {
			class_1269 r = UseBlockCallback.EVENT.invoker().interact(p, client.field_1687, hand, hit);
			if (r == class_1269.field_5811 && hand == class_1268.field_5808) r = client.field_1687.method_8320(hit.method_17777()).onUse(client.field_1687, p, hit);
			class_1269 s = client.serverPlayer.field_13974.useBlock(hand, hit);
			if (s != class_1269.field_5811) return s; // the server's answer (what the host reports)
			if (r != class_1269.field_5811) return r;
		}
		return class_1269.field_5811;
	}

	/** host-only (interactItem): the held item's use, on the client then on the server. */
	public void interactItem() {
		class_746 p = client.field_1724;
		class_1799 stack = p.method_6047();
		if (stack.method_7960()) return;
		stack.method_7913(client.field_1687, p, class_1268.field_5808);
		class_3222 sp = client.serverPlayer;
		sp.method_6047().method_7913(sp.method_51469(), sp, class_1268.field_5808);
	}

	/** host-only: the use key let go: both sides stop using their item. */
	public void stopUsing() {
		client.field_1724.method_6075();
		client.serverPlayer.method_6075();
	}

	public void stopBreaking() {
		breaking = null;
		progress = 0;
	}

	public void tick() {}
}
