// Stand-in for Fabric API's player block break events: BEFORE, where any listener returning false cancels.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;

public final class PlayerBlockBreakEvents {
	private PlayerBlockBreakEvents() {}

	public static final Event<Before> BEFORE = new Event<>(ls -> (world, player, pos, state, be) -> {
		for (Before l : ls) if (!l.beforeBlockBreak(world, player, pos, state, be)) return false;
		return true;
	});

	public interface Before {
		boolean beforeBlockBreak(class_1937 world, class_1657 player, class_2338 pos, class_2680 state, class_2586 blockEntity);
	}
}
