// Stand-in for the game's client translations (class_1074 I18n): the mod's language file via standin.Lang.
package net.minecraft;

public class class_1074 {
	/** translate: the key's text with %s arguments filled (the key itself when missing). */
	public static String method_4662(String key, Object... args) { return standin.Lang.format(key, args); }

	/** hasTranslation */
	public static boolean method_4663(String key) { return standin.Lang.has(key); }
}
