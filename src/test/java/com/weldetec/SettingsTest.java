/*
 * Checks the settings tool in com.weldetec.Test and the values Resource reads. The tests cover the
 * encrypt and decrypt round-trip, Resource's getters against the bundled settings, a wrong
 * passphrase read through a separately loaded copy of Resource, the tool's main output decrypted
 * back, and md5's hex format. The class-loader test needs target/classes to hold the compiled
 * Resource, because it defines that class afresh from there.
 */
package com.weldetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J16: the settings tool and the settings Resource reads. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Test
	public void encryptedSettingsReadBack() throws Exception {
		// encrypt yields a single line, so it can sit as one value in a properties file, and
		// decrypt returns the original JSON.
		String json = "{\"url\":\"http://127.0.0.1:1\",\"channel\":\"C\"}";
		String encrypted = com.weldetec.Test.encrypt(json);
		assertFalse(encrypted.contains("\n"));
		assertEquals(json, com.weldetec.Test.decrypt(encrypted));
		// Input that doesn't decrypt gives null rather than an exception.
		assertNull(com.weldetec.Test.decrypt("bm90IGNpcGhlcg=="));

		// These are the values from the settings bundled with the tests. api is url plus /cp, ad
		// matches channel here, ptoken reads as 0 and ext as null.
		assertEquals("http://127.0.0.1:18765", Resource.url());
		assertEquals("http://127.0.0.1:18765/cp", Resource.api());
		assertEquals("LEW", Resource.channel());
		assertEquals("LEW", Resource.ad());
		assertEquals("1.0", Resource.version());
		assertEquals("1", Resource.showExit());
		assertEquals(0, Resource.ptoken());
		assertNull(Resource.ext());
	}

	@Test
	public void wrongPassphraseGivesEmptySettings() throws Exception {
		// A temporary do.properties whose passphrase entry is wrong but whose do_key holds
		// properly encrypted settings.
		File dir = Files.createTempDirectory("settings").toFile();
		String settings = "d_p_p=not-the-passphrase\ndo_key=" + com.weldetec.Test.encrypt("{\"channel\":\"C\"}") + "\n";
		Files.write(new File(dir, "do.properties").toPath(), settings.getBytes("UTF-8"));
		// loads Resource afresh, reading this do.properties
		ClassLoader loader = new URLClassLoader(new URL[] { dir.toURI().toURL(), new File("target/classes").toURI().toURL() },
				getClass().getClassLoader()) {
			@Override
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				// Only Resource is defined by this loader, so its static setup runs again and
				// reads the file here. Every other class comes from the parent.
				return name.equals(Resource.class.getName()) ? findClass(name) : super.loadClass(name, resolve);
			}

			@Override
			public URL getResource(String name) {
				// Resources are searched only in this loader's URLs, with the temporary directory
				// first. The test's do.properties therefore hides the one on the test classpath.
				return findResource(name);
			}
		};
		// With the wrong passphrase the settings come out empty, and channel returns the empty
		// string.
		assertEquals("", loader.loadClass(Resource.class.getName()).getMethod("channel").invoke(null));
	}

	@Test
	public void commandLinePrintsReadableSettings() throws Exception {
		// System.err is swapped for a buffer around main, and the finally block restores it even
		// if main throws.
		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setErr(new PrintStream(printed, true, "UTF-8"));
		try {
			com.weldetec.Test.main(new String[0]);
		} finally {
			System.setErr(err);
		}
		// The last printed line is the encrypted settings. Decrypting it gives JSON with the
		// bundled channel and show_exit.
		JSONObject settings = new JSONObject(com.weldetec.Test.decrypt(last(printed.toString("UTF-8"))));
		assertEquals("LEW", settings.getString("channel"));
		assertEquals(1, settings.getInt("show_exit"));
	}

	/**
	 * Returns the last line after trimming, so a trailing newline doesn't yield an empty last
	 * element.
	 */
	private static String last(String lines) {
		String[] all = lines.trim().split("\n");
		return all[all.length - 1];
	}

	@Test
	public void md5IsLowerCaseHex() {
		// md5 gives 32 lower-case hex digits, including for the empty string.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", com.weldetec.Test.md5("abc"));
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", com.weldetec.Test.md5(""));
	}
}
