// Stand-in for Fabric API's world render context: what a world render callback draws with.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_638;
import net.minecraft.class_757;
import net.minecraft.class_9779;

public interface WorldRenderContext {
	class_4587 matrixStack();
	class_4597 consumers();
	class_4184 camera();
	class_9779 tickCounter();

	/** host-only: the frame's context (class_761 makes it). */
	record Impl(class_757 gameRenderer, class_4184 camera, class_638 world, class_4587 matrixStack, class_4597 consumers, class_9779 tickCounter) implements WorldRenderContext {}
}
