/*
 * Starts a Python stub serving temp=21 on port 14001 and boots Weld. It then checks that an
 * injected Device proxy returns "21" for the key temp.
 */
package li.rudin.arduino.managed.cdi;

import static org.junit.Assert.assertEquals;

import org.jboss.weld.environment.se.Weld;
import org.jboss.weld.environment.se.WeldContainer;
import org.junit.Test;

import li.rudin.arduino.api.ethernet.ArduinoEthernet;
import li.rudin.arduino.api.ethernet.Connection;

public class ManagedExtensionTest {

	/**
	 * The port must match the one passed to the stub process.
	 */
	@Connection(host = "localhost", port = 14001)
	public interface Device extends ArduinoEthernet {
	}

	@Test
	public void injectsAndReadsDevice() throws Exception {
		Process arduino = new ProcessBuilder("python3", "stubs/arduino.py", "14001", "temp=21").start();
		try(WeldContainer weld = new Weld().initialize()){
			Device device = weld.select(Device.class).get();
			//Wait for the stand-in
			arduino.getInputStream().read();
			assertEquals("21", device.get("temp"));
		} finally {
			// Kills the stub even when the assertion or container startup fails.
			arduino.destroy();
		}
	}

}
