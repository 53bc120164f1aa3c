// Stand-in host's hooks that the world calls to fire Fabric events.
package standin;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_3218;

public final class Events {
	private Events() {}

	/** An entity was added to `world`: fires ENTITY_LOAD for server worlds. */
	public static void entityLoaded(class_1297 entity, class_1937 world) {
		if (world instanceof class_3218 server) ServerEntityEvents.ENTITY_LOAD.invoker().onLoad(entity, server);
	}
}
