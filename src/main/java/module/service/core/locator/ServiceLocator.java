package module.service.core.locator;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry of the module services (LaunchService, HomeNavigator, PayService ...) behind RouterHub.
 * The application registers each provider at start, either as an instance or as an
 * implementation class that is created (no-argument constructor) on the first lookup and then
 * kept. get returns null for a service nobody registered, so callers check for null.
 */
public final class ServiceLocator {

    private static final Map<Class<?>, Object> instances = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Class<?>> implementations = new ConcurrentHashMap<>();

    private ServiceLocator() {
    }

    public static <T> void register(Class<T> service, T instance) {
        if (service == null || instance == null) {
            return;
        }
        implementations.remove(service);
        instances.put(service, instance);
    }

    /**
     * Registers an implementation class, created on the first get.
     */
    public static <T> void register(Class<T> service, Class<? extends T> implementation) {
        if (service == null || implementation == null) {
            return;
        }
        instances.remove(service);
        implementations.put(service, implementation);
    }

    public static <T> T get(Class<T> service) {
        if (service == null) {
            return null;
        }
        Object instance = instances.get(service);
        if (instance == null) {
            Class<?> implementation = implementations.get(service);
            if (implementation == null) {
                return null;
            }
            synchronized (ServiceLocator.class) {
                instance = instances.get(service);
                if (instance == null) {
                    try {
                        instance = implementation.getDeclaredConstructor().newInstance();
                    } catch (Exception e) {
                        throw new IllegalStateException("cannot create " + implementation.getName()
                                + " for " + service.getName(), e);
                    }
                    instances.put(service, instance);
                }
            }
        }
        return service.cast(instance);
    }

    public static boolean isRegistered(Class<?> service) {
        return instances.containsKey(service) || implementations.containsKey(service);
    }

    public static void unregister(Class<?> service) {
        instances.remove(service);
        implementations.remove(service);
    }

    public static void clear() {
        instances.clear();
        implementations.clear();
    }
}
