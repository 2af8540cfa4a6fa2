/*
 * Runtime-retained annotation holding a host and port, so reflection can read them.
 */
package li.rudin.arduino.api.ethernet;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Connection {

	String host();

	int port();

}
