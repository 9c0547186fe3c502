/*
 * Tests the core's start both as a command and as an embedded library. The launch helper runs
 * Launcher's main in a separate JVM, so runs that are expected to end the process cannot stop the
 * test JVM. The embedding test calls init, getRegistry and main in this JVM. Its first assertion
 * needs the shared Launcher to be uninitialised, so nothing earlier in this JVM may have called
 * init.
 */
package org.n52.swe.sas.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.n52.swe.sas.dao.model.IMain;

/**
 * Tests the start of the core, as users run it and as a module embeds it.
 */
class LauncherTest {

	/**
	 * A DAO module class for the properties the start reads.
	 */
	public static class Dao implements IMain {
	}

	/**
	 * Output and exit status of a child JVM running {@link Launcher#main}.
	 */
	private record Run(int exit, String output) {
	}

	/**
	 * Builds the command from the java binary under java.home and this JVM's class path, then the
	 * Launcher class name, then the given arguments. For example, launch() runs main with no
	 * arguments.
	 */
	private static Run launch(String... args) throws IOException, InterruptedException {
		List<String> command = new ArrayList<>(Arrays.asList(
				Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("java.class.path"), Launcher.class.getName()));
		command.addAll(Arrays.asList(args));
		// Merging stderr into stdout lets the assertions search a single string for both error
		// messages and log lines.
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		// All output is read before waitFor, so a child that fills the pipe buffer cannot block
		// while nothing drains it.
		String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		return new Run(process.waitFor(), output);
	}

	@Test
	void startsOnPropertiesNamingLoadableClasses(@TempDir Path dir) throws Exception {
		// Each value names a class on the test class path, and Module.DAO names the nested class
		// that implements IMain.
		Path config = Files.writeString(dir.resolve("sas.properties"),
				"Module.RequestCommunicator=java.lang.Object\n"
				+ "Module.MessagingCommunicator=java.lang.String\n"
				+ "Module.DAO=" + Dao.class.getName() + "\n"
				+ "Module.WNS=java.lang.Integer\n");
		Run run = launch(config.toString());
		assertEquals(0, run.exit(), run.output());
		// Exit status 0 is not enough by itself, so the output is also checked for any log line at
		// level SEVERE.
		assertFalse(run.output().contains("SEVERE"), run.output());
	}

	@Test
	void exitsWithStatusOneWithoutAReadableConfigFile(@TempDir Path dir) throws Exception {
		Run none = launch();
		assertEquals(1, none.exit());
		assertTrue(none.output().contains("please specify a config file"), none.output());

		String missing = dir.resolve("missing.properties").toString();
		Run absent = launch(missing);
		assertEquals(1, absent.exit());
		assertTrue(absent.output().contains("cannot find file: " + missing), absent.output());
	}

	@Test
	void embeddingInitialisesOnceAndHandsOutTheRegistry(@TempDir Path dir) throws IOException {
		// Before any init in this JVM, asking for the registry must fail with an AssertionError.
		assertThrows(AssertionError.class, Launcher::getRegistry);

		Launcher launcher = Launcher.init(new ByteArrayInputStream(
				"Module.WNS=java.lang.Short".getBytes(StandardCharsets.ISO_8859_1)));
		assertNotNull(launcher);
		// A second init returns the same instance and ignores its new properties, so WNS stays
		// bound to Short rather than Long.
		assertSame(launcher, Launcher.init(new ByteArrayInputStream(
				"Module.WNS=java.lang.Long".getBytes(StandardCharsets.ISO_8859_1))));
		assertSame(Short.class, Launcher.getRegistry().getModule(Modules.WNS));

		// A start run after embedding, so the shared Launcher stays as it is, closes its file.
		Path config = Files.writeString(dir.resolve("sas.properties"), "");
		Launcher.main(new String[] {config.toString()});
		// On Linux, each entry under /proc/self/fd is a link to a file this JVM holds open.
		// Resolving each link and comparing it with the config file's real path shows that main
		// closed the file.
		try (DirectoryStream<Path> fds = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
			for (Path fd : fds) {
				assertFalse(config.toRealPath().toString().equals(fd.toFile().getCanonicalPath()));
			}
		}
	}
}
