/*
 * Fetches a value for a key over TCP by sending the key as one line and returning the first reply
 * line. Answers are kept in a timed cache and reused.
 */
package li.rudin.arduino.core.ethernet;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;

import li.rudin.arduino.api.ethernet.ArduinoEthernet;
import li.rudin.arduino.core.cache.TimedKeyValueCache;

public class ArduinoEthernetImpl implements ArduinoEthernet {

	private final String host;
	private final int port;
	/**
	 * Not set by the constructor; setCache must be called before get, which uses the cache
	 * unchecked.
	 */
	private TimedKeyValueCache cache;

	public ArduinoEthernetImpl(String host, int port){
		this.host = host;
		this.port = port;
	}

	public void setCache(TimedKeyValueCache cache){
		this.cache = cache;
	}

	public String get(String key) throws IOException {
		String value = cache.get(key);
		if(value != null){
			return value;
		}
		//Send the key, read one line back
		try(Socket socket = new Socket(host, port)){
			socket.getOutputStream().write((key + "\n").getBytes());
			// readLine gives null if the host closes without a full line; that null is cached but
			// still reads as a miss.
			value = new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine();
		}
		cache.put(key, value);
		return value;
	}

}
