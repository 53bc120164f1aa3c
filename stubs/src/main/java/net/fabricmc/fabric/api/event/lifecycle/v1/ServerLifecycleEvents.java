// Stand-in for Fabric API's server lifecycle events (starting, started, stopping, stopped).
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleEvents {
	private ServerLifecycleEvents() {}

	public static final Event<ServerStarting> SERVER_STARTING = new Event<>(ls -> s -> { for (ServerStarting l : ls) l.onServerStarting(s); });
	public static final Event<ServerStarted> SERVER_STARTED = new Event<>(ls -> s -> { for (ServerStarted l : ls) l.onServerStarted(s); });
	public static final Event<ServerStopping> SERVER_STOPPING = new Event<>(ls -> s -> { for (ServerStopping l : ls) l.onServerStopping(s); });
	public static final Event<ServerStopped> SERVER_STOPPED = new Event<>(ls -> s -> { for (ServerStopped l : ls) l.onServerStopped(s); });

	public interface ServerStarting { void onServerStarting(MinecraftServer server); }
	public interface ServerStarted { void onServerStarted(MinecraftServer server); }
	public interface ServerStopping { void onServerStopping(MinecraftServer server); }
	public interface ServerStopped { void onServerStopped(MinecraftServer server); }
}
