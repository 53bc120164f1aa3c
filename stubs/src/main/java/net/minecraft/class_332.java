// Stand-in for the game's draw context (class_332): keeps its matrices and size, draws nothing, records text, fills and textures per frame.
package net.minecraft;

import com.mojang.blaze3d.systems.RenderSystem;
import java.util.ArrayList;
import java.util.List;
import org.joml.Vector3f;

public class class_332 {
	public record DrawnText(String text, int x, int y, int color) {}
	public record Fill(int x1, int y1, int x2, int y2, int color) {}
	/** Host-only: what one frame drew (screen coordinates after the matrices). */
	public record Frame(List<DrawnText> text, List<Fill> fills, List<class_2960> textures) {
		Frame() { this(new ArrayList<>(), new ArrayList<>(), new ArrayList<>()); }
		public List<String> strings() { List<String> out = new ArrayList<>(); for (DrawnText t : text) out.add(t.text); return out; }
	}
	private static Frame current = new Frame(), last = new Frame();

	/** Host-only: the frame starts / ends; lastFrame() is the newest finished frame. */
	public static synchronized void beginFrame() { current = new Frame(); }
	public static synchronized void endFrame() { last = current; current = new Frame(); }
	public static synchronized Frame lastFrame() { return last; }
	public static List<DrawnText> lastFrameText() { return lastFrame().text(); }
	public static List<String> lastFrameStrings() { return lastFrame().strings(); }
	/** Host-only: what was drawn so far in the running frame. */
	public static synchronized Frame currentFrame() { return current; }

	private final int width, height;
	private final class_4587 matrices = new class_4587();

	/** Host-only: a context for a gui of width x height scaled pixels. */
	public class_332(int width, int height) { this.width = width; this.height = height; }
	/** Host-only: a context the size of the client window's scaled gui. */
	public class_332() { this(class_310.method_1551().method_22683().method_4486(), class_310.method_1551().method_22683().method_4502()); }

	public class_4587 method_51448() { return matrices; }
	public int method_51421() { return width; }
	public int method_51443() { return height; }

	private Vector3f at(float x, float y) { return matrices.method_23760().method_23761().transformPosition(x, y, 0, new Vector3f()); }

	public void method_25294(int x1, int y1, int x2, int y2, int color) {
		Vector3f a = at(x1, y1), b = at(x2, y2);
		current.fills.add(new Fill(Math.round(Math.min(a.x, b.x)), Math.round(Math.min(a.y, b.y)), Math.round(Math.max(a.x, b.x)), Math.round(Math.max(a.y, b.y)), color));
	}
	public void method_25296(int x1, int y1, int x2, int y2, int colorTop, int colorBottom) {
		method_25294(x1, y1, x2, y2, (colorTop >>> 24) >= (colorBottom >>> 24) ? colorTop : colorBottom); // recorded with its stronger end
	}
	public void method_25293(class_2960 texture, int x, int y, int w, int h, float u, float v, int regionW, int regionH, int texW, int texH) {
		current.textures.add(texture);
	}

	/** drawGuiTexture: a GUI sprite (an id under textures/gui/sprites) stretched over the box. */
	public void method_52706(class_2960 sprite, int x, int y, int w, int h) {
		current.textures.add(sprite);
	}

	// Text: colours with (almost) no alpha are drawn opaque, as the game does.
	public int method_51433(class_327 font, String text, int x, int y, int color, boolean shadow) {
		if (text == null) return x;
		String plain = class_327.plain(text);
		Vector3f p = at(x, y);
		current.text.add(new DrawnText(plain, Math.round(p.x), Math.round(p.y), (color & 0xFC000000) == 0 ? color | 0xFF000000 : color));
		return x + font.method_1727(plain) + (shadow ? 1 : 0);
	}
	public int method_51430(class_327 font, class_5481 text, int x, int y, int color, boolean shadow) { return method_51433(font, text.string(), x, y, color, shadow); }
	public void method_25300(class_327 font, String text, int centerX, int y, int color) { method_51433(font, text, centerX - font.method_1727(text) / 2, y, color, true); }

	public void method_51422(float r, float g, float b, float a) { RenderSystem.setShaderColor(r, g, b, a); }
	public void method_51452() {}
	public void method_51741(Runnable drawing) { method_51452(); drawing.run(); method_51452(); }
}
