// Stand-in for the game's entity model loader (class_5599): builds model parts from the registered layers.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

public class class_5599 {
	private static final Map<class_5601, Supplier<class_5607>> LAYERS = new HashMap<>();
	private final Map<class_5601, class_5607> baked = new HashMap<>();

	static {
		registerLayer(class_1007.PLAYER, () -> class_591.playerLayer(false));
		registerLayer(class_1007.PLAYER_SLIM, () -> class_591.playerLayer(true));
	}

	/** Host-only: what EntityModelLayerRegistry.registerModelLayer records. */
	public static void registerLayer(class_5601 layer, Supplier<class_5607> provider) { LAYERS.put(layer, provider); }

	/** A fresh part tree of the layer's model (the layer data is built once). */
	public class_630 method_32072(class_5601 layer) {
		class_5607 data = baked.get(layer);
		if (data == null) {
			Supplier<class_5607> p = LAYERS.get(layer);
			if (p == null) throw new IllegalArgumentException("No model for layer " + layer);
			baked.put(layer, data = p.get());
		}
		return data.method_32109();
	}
}
