/*
 * At class load, scans the effective classpath for types annotated with Connection; after CDI bean
 * discovery, registers a device bean for each such type. Classpath URLs are expanded with manifest
 * Class-Path entries, and URLs containing ".so." are dropped before a parallel Reflections scan.
 * The scan result is held in a static field and reused when the container fires the discovery
 * event. Each device bean wraps an ArduinoEthernetImpl built from the annotation's host and port,
 * with a TimedKeyValueCache attached.
 */
package li.rudin.arduino.managed.cdi;

import java.net.URL;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.enterprise.event.Observes;
import javax.enterprise.inject.spi.AfterBeanDiscovery;
import javax.enterprise.inject.spi.BeanManager;
import javax.enterprise.inject.spi.Extension;
import javax.servlet.annotation.WebListener;

import li.rudin.arduino.api.ethernet.Connection;
import li.rudin.arduino.core.cache.TimedKeyValueCache;
import li.rudin.arduino.core.ethernet.ArduinoEthernetImpl;

import org.reflections.Reflections;
import org.reflections.util.ClasspathHelper;
import org.reflections.util.ConfigurationBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@WebListener
public class ManagedExtension implements Extension {
	
	private static final Reflections reflections;
	private static final Logger logger;
	
	static {
		//Use a pool to parallelize
		ExecutorService pool = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
		// The pool has one thread per available processor and is passed to the scan so that URLs
		// are processed in parallel.
		ConfigurationBuilder config = ConfigurationBuilder.build().setExecutorService(pool).addUrls(effectiveClassPathUrls(ManagedExtension.class.getClassLoader()));

		//Use of .so. is to exclude the native libs such as liburl.so.2
		Iterator<URL> it = config.getUrls().iterator();
		while(it.hasNext()){
			URL url = it.next();
			if(url.getFile().contains(".so.")){
				it.remove();
			}
		}
		reflections = new Reflections(config);
		
		// The pool is shut down only after the Reflections constructor has used it for scanning.
		pool.shutdown();
		logger = LoggerFactory.getLogger(ManagedExtension.class);
	}	
	
	public static Set<URL> effectiveClassPathUrls(final ClassLoader... classLoaders) {
		// forManifest adds the Class-Path entries from jar manifests to the class loader URLs.
		return ClasspathHelper.forManifest(ClasspathHelper.forClassLoader(classLoaders));
	}
	

	void afterBeanDiscovery(@Observes AfterBeanDiscovery abd, BeanManager bm) {
	    try {
	    	logger.info("Searching for managable devices");
	    	Set<Class<?>> types = reflections.getTypesAnnotatedWith(Connection.class);
	    	for(Class<?> type : types){
	    		//Creating hardware device beans for each Connection annotation
	    		Connection connection = type.getAnnotation(Connection.class);
	    		// Types returned by the scan whose annotation is not readable through
	    		// getAnnotation are skipped.
	    		if(connection != null){
	    			logger.info("Creating device instance for type '{}', host: '{}' and port: '{}'", type.getName(), connection.host(), connection.port());
	    			ArduinoEthernetImpl arduino = new ArduinoEthernetImpl(connection.host(), connection.port());
	    			//Always want a cache
	    			arduino.setCache(new TimedKeyValueCache());
	    			
	    			abd.addBean(new ManagedDeviceBean(type, arduino));
	    		}
	    	}
	    	
	    } catch (Exception e) {
	        // Any exception is reported to the container as a deployment definition error.
	        abd.addDefinitionError(e);
	    }
	}

}
