// Starts a main class in a fresh JVM with the Mixin agent; exec:java runs inside Maven's JVM, where no agent can be installed.
package standin.mixin;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class WithAgent {
	// args: agent jar, main class, then the main class's arguments.
	public static void main(String[] args) throws Exception {
		List<String> classPath = new ArrayList<>();
		if (WithAgent.class.getClassLoader() instanceof URLClassLoader loader) {
			for (URL url : loader.getURLs()) classPath.add(Path.of(url.toURI()).toString());
		} else {
			classPath.add(System.getProperty("java.class.path"));
		}
		List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-javaagent:" + args[0], "-cp", String.join(File.pathSeparator, classPath), args[1]));
		command.addAll(Arrays.asList(args).subList(2, args.length));
		// Standard input, output and error stay the terminal's, so typed and piped lines reach the launcher directly.
		int exit = new ProcessBuilder(command).inheritIO().start().waitFor();
		if (exit != 0) System.exit(exit);
	}
}
