// Stand-in for Fabric loader's environment type (client or server).
package net.fabricmc.api;

public enum EnvType {
	CLIENT,
	SERVER
}
