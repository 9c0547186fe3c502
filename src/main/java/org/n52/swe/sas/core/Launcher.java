package org.n52.swe.sas.core;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Launcher for the SAS application.
 * 
 */
public final class Launcher {
	/**
	 * Instance of the launcher.
	 */
	private static Launcher instance;

	/**
	 * Registry for module registration.
	 */
	private static Registry registry;

	private static final Logger LOGGER = Logger.getLogger(Launcher.class
			.getName());

	/**
	 * Main method.
	 * 
	 * @param args
	 *            Command line arguments
	 */
	public static void main(String[] args) {
		// The first argument is the path of the properties file; any further arguments are
		// ignored.
		if (args.length > 0) {
			try (FileInputStream fio = new FileInputStream(args[0])) {
				init(fio);
			} catch (FileNotFoundException e) {
				// A missing file ends the process with exit status 1, as does a missing argument.
				LOGGER.log(Level.SEVERE,
						new StringBuilder("cannot find file: ")
								.append(args[0]).toString(), e);
				System.exit(1);
			} catch (IOException e) {
				LOGGER.log(Level.WARNING, "cannot close file: " + args[0], e);
			}
		} else {
			LOGGER.log(Level.SEVERE, "please specify a config file");
			System.exit(1);
		}
	}

	/**
	 * Initiates the application.
	 * 
	 * @param configfile
	 *            InputStream for the property-file, which holds all important
	 *            settings.
	 * @return Launcher instance
	 */
	public static synchronized Launcher init(InputStream configfile) {
		// Only the first call builds the Launcher; later calls return it and leave their stream
		// unread.
		if (instance == null) {
			instance = new Launcher(configfile);
		}
		return instance;
	}

	/**
	 * Loads properties and registry.
	 * 
	 * @param config
	 *            InputStream for the property-file
	 */
	private Launcher(InputStream config) {
		Properties p = new Properties();
		try {
			p.load(config);
			// The registry is static and set only here, so it stays null until a properties file
			// loads without an IOException.
			registry = new Registry(p);
		} catch (IOException e) {
			LOGGER.log(Level.SEVERE, "cannot read properties. Exiting", e);
			System.exit(1);
		}
	}

	/**
	 * Method to get the initiated registry to add other modules.
	 * 
	 * @return registry to register modules to core.
	 */
	public static Registry getRegistry() {
		if (registry != null) {
			return registry;
		} else {
			throw new AssertionError("Registry should have been already initialized!");
		}
	}
}
