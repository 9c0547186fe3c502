/*
 * Checks the log messages that Registry writes while it binds module classes from Properties, and
 * which class each module ends up bound to. A handler is attached to the logger named after
 * Registry before each test and removed after it, so each test instance collects only the messages
 * logged during its own test.
 */
package org.n52.swe.sas.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Tests how the Registry binds the module classes named in the properties and what it logs.
 */
class RegistryTest {

	private final Logger logger = Logger.getLogger(Registry.class.getName());

	private final List<String> messages = new ArrayList<>();

	private final Handler handler = new Handler() {
		@Override
		public void publish(LogRecord record) {
			// Records that carry an exception are left out, so the expected lists contain only
			// plain messages.
			if (record.getThrown() == null) {
				messages.add(record.getMessage());
			}
		}

		@Override
		public void flush() {
		}

		@Override
		public void close() {
		}
	};

	@BeforeEach
	void listen() {
		logger.addHandler(handler);
	}

	@AfterEach
	void stopListening() {
		logger.removeHandler(handler);
	}

	/**
	 * Takes alternating keys and values. For example, ("Module.DAO", "") yields one property with
	 * an empty value. An odd count throws at the last key.
	 */
	private static Properties properties(String... keysAndValues) {
		Properties p = new Properties();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			p.setProperty(keysAndValues[i], keysAndValues[i + 1]);
		}
		return p;
	}

	@Test
	void logsOnlyRequiredModulesThatAreNotSet() {
		// An empty value counts as not set. Module.RequestCommunicator and Module.WNS are also
		// absent but produce no message.
		new Registry(properties("Module.DAO", ""));
		assertEquals(List.of("Required module Module.MessagingCommunicator is not set",
				"Required module Module.DAO is not set"), messages);
	}

	@Test
	void logsAClassThatCannotBeFoundAndKeepsTheEarlierValue() {
		new Registry(properties("Module.MessagingCommunicator", "java.lang.String",
				"Module.DAO", "java.lang.Object", "Module.WNS", "java.lang.Integer"));
		// Drops the messages from the first construction, which only serves to bind Object and
		// Integer.
		messages.clear();
		Registry registry = new Registry(properties("Module.MessagingCommunicator", "java.lang.String",
				"Module.DAO", "no.such.Dao", "Module.WNS", "no.such.Wns"));
		assertEquals(List.of("Required module Module.DAO: Cannot find class \"no.such.Dao\"",
				"Optional or required module Module.WNS: Cannot find class \"no.such.Wns\""), messages);
		// The second Registry could not load either name, yet DAO and WNS still return the classes
		// bound by the first one.
		assertSame(Object.class, registry.getModule(Modules.DAO));
		assertSame(Integer.class, registry.getModule(Modules.WNS));
	}
}
