// Stand-in for Fabric API's client play networking: receivers for server payloads, and sending to the server.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.class_310;
import net.minecraft.class_746;
import net.minecraft.class_8710;

public final class ClientPlayNetworking {
	private static final Map<class_8710.class_9154<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

	private ClientPlayNetworking() {}

	/** False (and nothing changes) when a receiver for `type` exists already. */
	public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
		return RECEIVERS.putIfAbsent(type, handler) == null;
	}

	/** host-only: hands a payload from the server to its receiver (dropped when there is none). */
	@SuppressWarnings("unchecked")
	public static <T extends class_8710> void deliver(T payload, class_310 client) {
		PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) RECEIVERS.get(payload.method_56479());
		if (handler != null) handler.receive(payload, new Context(client, client.field_1724));
	}

	/** Sends to the server as the client's player; throws when there is no connection or the type isn't registered. */
	public static void send(class_8710 payload) {
		class_310 client = class_310.method_1551();
		if (client == null || client.serverPlayer == null) throw new IllegalStateException("Cannot send packets when not in game!");
		standin.Network.sendToServer(client.serverPlayer, payload);
	}

	public interface PlayPayloadHandler<T extends class_8710> {
		void receive(T payload, Context context);
	}

	public record Context(class_310 client, class_746 player) {}
}
