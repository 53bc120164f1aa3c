// Stand-in for Fabric loader's client entry point interface: only what the mod implements.
package net.fabricmc.api;

public interface ClientModInitializer {
	void onInitializeClient();
}
