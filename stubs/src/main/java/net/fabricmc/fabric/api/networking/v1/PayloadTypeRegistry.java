// Stand-in for Fabric API's payload type registry: payload id -> codec, one registry per direction.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class PayloadTypeRegistry {
	private static final PayloadTypeRegistry C2S = new PayloadTypeRegistry("c2s");
	private static final PayloadTypeRegistry S2C = new PayloadTypeRegistry("s2c");

	private final String direction;
	private final Map<class_8710.class_9154<?>, class_9139<? super class_9129, ?>> codecs = new HashMap<>();

	private PayloadTypeRegistry(String direction) {
		this.direction = direction;
	}

	public static PayloadTypeRegistry playC2S() { return C2S; }
	public static PayloadTypeRegistry playS2C() { return S2C; }

	public <T extends class_8710> void register(class_8710.class_9154<T> id, class_9139<? super class_9129, T> codec) {
		if (codecs.putIfAbsent(id, codec) != null) throw new IllegalArgumentException("Packet type " + id + " is already registered for " + direction);
	}

	/** Host-only: the codec registered for `id`; throws like the game when the type isn't registered in this direction. */
	@SuppressWarnings("unchecked")
	public <T extends class_8710> class_9139<? super class_9129, T> codec(class_8710.class_9154<T> id) {
		class_9139<? super class_9129, ?> c = codecs.get(id);
		if (c == null) throw new IllegalArgumentException("Payload " + id + " is not registered for " + direction);
		return (class_9139<? super class_9129, T>) c;
	}
}
