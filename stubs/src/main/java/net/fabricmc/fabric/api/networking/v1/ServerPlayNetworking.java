// Stand-in for Fabric API's server play networking: receivers for client payloads, and sending to a player.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

public final class ServerPlayNetworking {
	private static final Map<class_8710.class_9154<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

	private ServerPlayNetworking() {}

	/** False (and nothing changes) when a receiver for `type` exists already, as in Fabric. */
	public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
		return RECEIVERS.putIfAbsent(type, handler) == null;
	}

	/** Host-only: the receiver for `type`, or null. */
	@SuppressWarnings("unchecked")
	public static <T extends class_8710> PlayPayloadHandler<T> receiver(class_8710.class_9154<T> type) {
		return (PlayPayloadHandler<T>) RECEIVERS.get(type);
	}

	public static void send(class_3222 player, class_8710 payload) {
		standin.Network.sendToClient(player, payload);
	}

	public interface PlayPayloadHandler<T extends class_8710> {
		void receive(T payload, Context context);
	}

	public record Context(MinecraftServer server, class_3222 player) {}
}
