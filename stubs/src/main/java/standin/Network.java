// Stand-in host's payload transport: encode with the registered codec, decode on the other side, hand to the receiver.
package standin;

import java.util.function.BiConsumer;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;
import net.minecraft.server.MinecraftServer;

public final class Network {
	/** Where decoded server-to-client payloads go; the client stand-in sets this to its receivers. */
	public static BiConsumer<class_3222, class_8710> toClient = (player, payload) -> {};

	private Network() {}

	/** Server -> client. Throws IllegalArgumentException when the type isn't registered with playS2C. */
	public static void sendToClient(class_3222 player, class_8710 payload) {
		class_8710 decoded = overTheWire(PayloadTypeRegistry.playS2C(), payload);
		Recorder.payload("s2c", player, decoded);
		toClient.accept(player, decoded);
	}

	/** Client -> server, as `player`. The receiver runs on the server's next tick. Throws when not registered with playC2S. */
	public static <T extends class_8710> void sendToServer(class_3222 player, T payload) {
		T decoded = overTheWire(PayloadTypeRegistry.playC2S(), payload);
		Recorder.payload("c2s", player, decoded);
		@SuppressWarnings("unchecked")
		ServerPlayNetworking.PlayPayloadHandler<T> handler = ServerPlayNetworking.receiver((class_8710.class_9154<T>) decoded.method_56479());
		if (handler == null) return; // no receiver: dropped
		MinecraftServer server = player.field_13995;
		server.execute(() -> handler.receive(decoded, new ServerPlayNetworking.Context(server, player)));
	}

	/** Encodes `payload` into a fresh buffer with its registered codec and decodes a new copy from the bytes. */
	private static <T extends class_8710> T overTheWire(PayloadTypeRegistry registry, T payload) {
		@SuppressWarnings("unchecked")
		class_8710.class_9154<T> type = (class_8710.class_9154<T>) payload.method_56479();
		class_9139<? super class_9129, T> codec = registry.codec(type);
		class_9129 buf = new class_9129();
		codec.encode(buf, payload);
		return codec.decode(buf);
	}
}
