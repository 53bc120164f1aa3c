// Stand-in for the game's pause menu (class_433): pauses the game; Escape returns to it.
package net.minecraft;

public class class_433 extends class_437 {
	private final boolean showMenu;

	public class_433(boolean showMenu) {
		super(class_2561.method_43471(showMenu ? "menu.game" : "menu.paused"));
		this.showMenu = showMenu;
	}

	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		super.method_25394(context, mouseX, mouseY, delta);
		context.method_25300(field_22793, field_22785.getString(), field_22789 / 2, showMenu ? 40 : 10, 0xFFFFFF);
	}
}
