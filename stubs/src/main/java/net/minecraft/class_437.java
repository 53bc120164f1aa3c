// Stand-in for the game's screen (class_437): size, font, init/tick/render and mouse and key input, closed with Escape.
package net.minecraft;

public abstract class class_437 {
	protected final class_2561 field_22785;
	public class_310 field_22787;
	protected class_327 field_22793;
	public int field_22789, field_22790;

	protected class_437(class_2561 title) { this.field_22785 = title; }

	public class_2561 method_25440() { return field_22785; }

	/** init(client, width, height): sizes the screen and runs its init. */
	public final void method_25423(class_310 client, int width, int height) {
		this.field_22787 = client;
		this.field_22793 = client.field_1772;
		this.field_22789 = width;
		this.field_22790 = height;
		method_25426();
	}

	protected void method_25426() {}
	public void method_25393() {}
	public void method_25432() {}
	public boolean method_25421() { return true; }
	public boolean method_25422() { return true; }

	/** close */
	public void method_25419() { field_22787.method_1507(null); }

	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		method_25420(context, mouseX, mouseY, delta);
	}

	/** renderBackground: over a world, the blurred world behind the screen. */
	public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
		if (field_22787 != null && field_22787.field_1687 != null) field_22787.field_1773.method_57796(delta);
	}

	public boolean method_25402(double mouseX, double mouseY, int button) { return false; }
	public boolean method_25406(double mouseX, double mouseY, int button) { return false; }

	public boolean method_25404(int keyCode, int scanCode, int modifiers) {
		if (keyCode == 256 && method_25422()) {
			method_25419();
			return true;
		}
		return false;
	}

	public boolean method_16803(int keyCode, int scanCode, int modifiers) { return false; }
	public boolean method_25400(char chr, int modifiers) { return false; }

	/** host-only: the frame's render of this screen. */
	public void renderFrame(class_332 context, int mouseX, int mouseY, float delta) { method_25394(context, mouseX, mouseY, delta); }
}
