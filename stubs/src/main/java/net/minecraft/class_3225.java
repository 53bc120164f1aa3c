// Stand-in for the game's server player interaction manager (class_3225): a player's block use and block breaking on the server.
package net.minecraft;

import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;

public class class_3225 {
	private final class_3222 player;

	public class_3225(class_3222 player) { this.player = player; }

	/** Host: the player uses (right-clicks) a block face: Fabric's use-block event, the block's own use (main hand), then the held item on it. */
	public class_1269 useBlock(class_1268 hand, class_3965 hit) {
		class_3218 world = player.method_51469();
		if (player.method_7325()) return class_1269.field_5811;
		class_1269 result = UseBlockCallback.EVENT.invoker().interact(player, world, hand, hit);
		if (result != class_1269.field_5811) return result;
		if (hand == class_1268.field_5808) {
			result = world.method_8320(hit.method_17777()).onUse(world, player, hit);
			if (result.method_23665()) return result;
		}
		class_1799 stack = player.method_5998(hand);
		return stack.method_7960() ? class_1269.field_5811 : stack.method_7981(new class_1838(player, hand, hit));
	}

	/**
	 * Host: the player mines the block at `pos` to the end. Fabric's attack event may veto it; in survival a block
	 * with no breaking progress (unbreakable, or the wrong tool where the block says so) never breaks; then
	 * Fabric's before-break event, the removal, and (survival, harvestable) the block's after-break hook.
	 */
	public boolean breakBlock(class_2338 pos) {
		class_3218 world = player.method_51469();
		class_2680 state = world.method_8320(pos);
		if (state.method_26215() || player.method_7325() || "adventure".equals(player.gameMode)) return false;
		if (AttackBlockCallback.EVENT.invoker().interact(player, world, class_1268.field_5808, pos, class_2350.field_11036) != class_1269.field_5811) return false;
		boolean creative = player.method_7337();
		if (!creative && state.method_26165(player, world, pos) <= 0) return false;
		class_2586 blockEntity = world.method_8321(pos);
		if (!PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(world, player, pos, state, blockEntity)) return false;
		world.method_8650(pos, false);
		if (!creative && player.method_7305(state))
			state.method_26204().method_9556(world, player, pos, state, blockEntity, player.method_6047().method_7972());
		return true;
	}
}
