// Stand-in for Forge's event bus: hands each posted event to every @SubscribeEvent method taking its type.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
	private record Listener(Object target, Method method, Class<?> type) {}

	private final List<Listener> listeners = new CopyOnWriteArrayList<>();

	@Override
	public void register(Object target) {
		boolean statics = target instanceof Class<?>;
		Class<?> type = statics ? (Class<?>) target : target.getClass();
		for (Method method : type.getDeclaredMethods()) {
			if (!method.isAnnotationPresent(SubscribeEvent.class)) continue;
			if (Modifier.isStatic(method.getModifiers()) != statics || method.getParameterCount() != 1
					|| !Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
				throw new IllegalArgumentException("Invalid @SubscribeEvent method " + method);
			}
			method.setAccessible(true);
			listeners.add(new Listener(statics ? null : target, method, method.getParameterTypes()[0]));
		}
	}

	@Override
	public boolean post(Event event) {
		// Listeners run in registration order, and each one runs even after an earlier one cancels
		// the event; Forge orders them by priority and by default skips the rest once the event is
		// canceled.
		for (Listener listener : listeners) {
			if (!listener.type.isInstance(event)) continue;
			try {
				listener.method.invoke(listener.target, event);
			} catch (InvocationTargetException exception) {
				if (exception.getCause() instanceof RuntimeException runtime) throw runtime;
				if (exception.getCause() instanceof Error error) throw error;
				throw new IllegalStateException(exception.getCause());
			} catch (IllegalAccessException exception) {
				throw new IllegalStateException(exception);
			}
		}
		return event.isCanceled();
	}
}
