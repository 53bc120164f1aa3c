// Stand-in for the game's render system (RenderSystem): draws nothing, keeps shader colour, fog and blend state readable.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
	private static final float[] shaderColor = {1, 1, 1, 1};
	private static float fogStart, fogEnd = 1;
	private static boolean blend;

	private RenderSystem() {}

	public static void setShaderColor(float r, float g, float b, float a) { shaderColor[0] = r; shaderColor[1] = g; shaderColor[2] = b; shaderColor[3] = a; }
	public static float[] getShaderColor() { return shaderColor; }
	public static void setShaderFogStart(float v) { fogStart = v; }
	public static float getShaderFogStart() { return fogStart; }
	public static void setShaderFogEnd(float v) { fogEnd = v; }
	public static float getShaderFogEnd() { return fogEnd; }
	public static void enableBlend() { blend = true; }
	public static void disableBlend() { blend = false; }
	public static void defaultBlendFunc() {}
	/** Host-only: whether blending is on. */
	public static boolean blendEnabled() { return blend; }
}
