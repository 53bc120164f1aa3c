// Stand-in for Fabric API's colour provider registry: block tint providers by block.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.class_2248;
import net.minecraft.class_322;

public final class ColorProviderRegistry<T, P> {
	public static final ColorProviderRegistry<class_2248, class_322> BLOCK = new ColorProviderRegistry<>();
	private final Map<T, P> providers = new HashMap<>();

	@SafeVarargs
	public final void register(P provider, T... objects) {
		for (T o : objects) providers.put(o, provider);
	}

	/** host-only: the provider of `object`, or null. */
	public P get(T object) { return providers.get(object); }
}
