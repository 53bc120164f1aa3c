// Stand-in for the game's resource (class_3298): one classpath file.
package net.minecraft;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class class_3298 {
	private final String path;

	public class_3298(String path) { this.path = path; }

	/** getInputStream */
	public InputStream method_14482() throws IOException {
		InputStream in = class_3298.class.getClassLoader().getResourceAsStream(path);
		if (in == null) throw new FileNotFoundException(path);
		return in;
	}
}
