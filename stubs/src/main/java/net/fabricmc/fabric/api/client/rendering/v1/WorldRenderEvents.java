// Stand-in for Fabric API's world render events: the one the mod uses, after entities are drawn.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;

public final class WorldRenderEvents {
	private WorldRenderEvents() {}

	public static final Event<AfterEntities> AFTER_ENTITIES = new Event<>(ls -> ctx -> { for (AfterEntities l : ls) l.afterEntities(ctx); });

	public interface AfterEntities { void afterEntities(WorldRenderContext context); }
}
