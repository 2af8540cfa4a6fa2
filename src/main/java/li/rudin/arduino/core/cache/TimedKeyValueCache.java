/*
 * Stores string values per key together with the time each was written. A read returns null once
 * an entry is a second old, so callers fetch again.
 */
package li.rudin.arduino.core.cache;

import java.util.HashMap;
import java.util.Map;

public class TimedKeyValueCache {

	private final Map<String, String> values = new HashMap<>();
	private final Map<String, Long> times = new HashMap<>();

	/**
	 * Writing a key again resets its one-second window.
	 */
	public synchronized void put(String key, String value){
		values.put(key, value);
		times.put(key, System.currentTimeMillis());
	}

	public synchronized String get(String key){
		Long time = times.get(key);
		//A value is kept for one second
		if(time == null || System.currentTimeMillis() - time >= 1000){
			return null;
		}
		// A key stored with a null value also reads as null.
		return values.get(key);
	}

}
