/*
 * Describes a CDI bean for one interface type. Each created instance is a dynamic proxy that
 * forwards every call to a single shared ArduinoEthernetImpl, so all proxies share its connection
 * settings and cache. Because the scope is Dependent, the container calls create for each
 * injection. The interface appears as both type and bean class, with the Default qualifier, so a
 * plain injection point of that interface resolves to this bean.
 */
package li.rudin.arduino.managed.cdi;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Set;

import javax.enterprise.context.Dependent;
import javax.enterprise.context.spi.CreationalContext;
import javax.enterprise.inject.Default;
import javax.enterprise.inject.spi.Bean;
import javax.enterprise.inject.spi.InjectionPoint;

import li.rudin.arduino.core.ethernet.ArduinoEthernetImpl;

public class ManagedDeviceBean implements Bean<Object> {

	private final Class<?> type;
	private final ArduinoEthernetImpl arduino;

	public ManagedDeviceBean(Class<?> type, ArduinoEthernetImpl arduino){
		this.type = type;
		this.arduino = arduino;
	}

	public Object create(CreationalContext<Object> ctx){
		//Every call of the device type goes to its connection
		return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{ type }, (proxy, method, args) -> {
			try {
				// This works for methods declared by types the impl implements, such as
				// ArduinoEthernet.get and Object methods.
				return method.invoke(arduino, args);
			} catch (InvocationTargetException e) {
				// Rethrows the real exception so callers see an IOException rather than the
				// reflection wrapper.
				throw e.getCause();
			}
		});
	}

	/**
	 * Nothing to release, because the proxy keeps no state of its own.
	 */
	public void destroy(Object instance, CreationalContext<Object> ctx){
	}

	public Set<Type> getTypes(){
		return Collections.singleton(type);
	}

	public Set<Annotation> getQualifiers(){
		return Collections.singleton(Default.Literal.INSTANCE);
	}

	public Class<? extends Annotation> getScope(){
		return Dependent.class;
	}

	/**
	 * A null name means the bean has no EL name.
	 */
	public String getName(){
		return null;
	}

	public Set<Class<? extends Annotation>> getStereotypes(){
		return Collections.emptySet();
	}

	public Class<?> getBeanClass(){
		return type;
	}

	public boolean isAlternative(){
		return false;
	}

	public boolean isNullable(){
		return false;
	}

	public Set<InjectionPoint> getInjectionPoints(){
		return Collections.emptySet();
	}

}
