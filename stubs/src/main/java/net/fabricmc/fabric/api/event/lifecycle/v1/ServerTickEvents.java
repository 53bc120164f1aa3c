// Stand-in for Fabric API's server tick events: only the end-of-tick ones the mod uses.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;

public final class ServerTickEvents {
	private ServerTickEvents() {}

	public static final Event<EndTick> END_SERVER_TICK = new Event<>(ls -> s -> { for (EndTick l : ls) l.onEndTick(s); });
	public static final Event<EndWorldTick> END_WORLD_TICK = new Event<>(ls -> w -> { for (EndWorldTick l : ls) l.onEndTick(w); });

	public interface EndTick { void onEndTick(MinecraftServer server); }
	public interface EndWorldTick { void onEndTick(class_3218 world); }
}
