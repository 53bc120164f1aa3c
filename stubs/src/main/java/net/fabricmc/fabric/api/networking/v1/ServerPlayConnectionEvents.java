// Stand-in for Fabric API's server play connection events: JOIN when a player is ready to play.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;

public final class ServerPlayConnectionEvents {
	private ServerPlayConnectionEvents() {}

	public static final Event<Join> JOIN = new Event<>(ls -> (h, s, srv) -> { for (Join l : ls) l.onPlayReady(h, s, srv); });

	public interface Join { void onPlayReady(class_3244 handler, PacketSender sender, MinecraftServer server); }
}
