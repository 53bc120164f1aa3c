// Stand-in for Fabric API's client connection events: the one the mod uses, on leaving a world.
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;
import net.minecraft.class_634;

public final class ClientPlayConnectionEvents {
	private ClientPlayConnectionEvents() {}

	public static final Event<Disconnect> DISCONNECT = new Event<>(ls -> (h, c) -> { for (Disconnect l : ls) l.onPlayDisconnect(h, c); });

	public interface Disconnect { void onPlayDisconnect(class_634 handler, class_310 client); }
}
