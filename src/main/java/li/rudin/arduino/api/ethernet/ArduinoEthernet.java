/*
 * Declares a single blocking lookup that returns a string for a key.
 */
package li.rudin.arduino.api.ethernet;

import java.io.IOException;

public interface ArduinoEthernet {

	String get(String key) throws IOException;

}
