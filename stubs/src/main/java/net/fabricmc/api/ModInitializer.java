// Stand-in for Fabric loader's main entry point interface: only what the mod implements.
package net.fabricmc.api;

public interface ModInitializer {
	void onInitialize();
}
