package com.quavimex.epg.values;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// J20: ValueMac.getMac goes through libsoftinfo (stubs/softinfo) and returns the MAC address of
// this machine's first non-loopback interface, in the form Linux shows it (aa:bb:cc:dd:ee:ff).
@RunWith(RobolectricTestRunner.class)
public class ValueMacTest {

	@Test
	public void getMacReturnsThisMachinesMacAddress() throws Exception {
		String expected = null;
		String[] names = new File("/sys/class/net").list();
		Arrays.sort(names);
		for (String name : names) {
			String type = read(name, "type");
			String address = read(name, "address");
			if (!type.equals("772") && address.length() == 17 && !address.equals("00:00:00:00:00:00")) {
				expected = address;
				break;
			}
		}
		String mac = ValueMac.getMac(RuntimeEnvironment.getApplication());
		assertEquals(expected, mac);
		if (mac != null)
			assertTrue(mac, mac.matches("([0-9a-f]{2}:){5}[0-9a-f]{2}"));
	}

	private static String read(String name, String file) throws Exception {
		return new String(Files.readAllBytes(new File("/sys/class/net/" + name + "/" + file).toPath()),
				StandardCharsets.US_ASCII).trim();
	}
}
