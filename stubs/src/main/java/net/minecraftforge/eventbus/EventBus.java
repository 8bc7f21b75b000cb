// Stand-in for Forge 47's event bus (not the real Forge): delivers by priority and honours cancellation.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

import net.jodah.typetools.TypeResolver;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private final List<Listener> listeners = new ArrayList<>();

    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> type = statics ? (Class<?>) target : target.getClass();
        // Registering the same object or class twice adds its handlers again, so each then runs
        // twice per event, while Forge's bus ignores a repeated registration.
        for (Method method : type.getMethods()) {
            SubscribeEvent subscription = method.getAnnotation(SubscribeEvent.class);
            if (subscription == null || Modifier.isStatic(method.getModifiers()) != statics) continue;
            if (method.getParameterCount() != 1 || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                throw new IllegalArgumentException("Method " + method + " must take exactly one Event");
            }
            Object owner = statics ? null : target;
            listeners.add(new Listener(method.getParameterTypes()[0], subscription.priority(), subscription.receiveCanceled(), event -> {
                try {
                    method.invoke(owner, event);
                } catch (IllegalAccessException ex) {
                    throw new IllegalStateException(ex);
                } catch (InvocationTargetException ex) {
                    throw ex.getCause() instanceof RuntimeException runtime ? runtime : new IllegalStateException(ex.getCause());
                }
            }));
        }
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> listener) {
        addListener(EventPriority.NORMAL, listener);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, Consumer<T> listener) {
        Class<?> eventType = TypeResolver.resolveRawArgument(Consumer.class, listener.getClass());
        if (eventType == TypeResolver.Unknown.class) {
            throw new IllegalArgumentException("Could not resolve the event type of listener " + listener);
        }
        listeners.add(new Listener(eventType, priority, false, (Consumer<Event>) listener));
    }

    @Override
    public boolean post(Event event) {
        List<Listener> receivers = new ArrayList<>();
        for (Listener listener : listeners) {
            if (listener.eventType.isInstance(event)) receivers.add(listener);
        }
        receivers.sort(Comparator.comparing(Listener::priority));
        for (Listener listener : receivers) {
            if (!event.isCanceled() || listener.receiveCanceled) listener.action.accept(event);
        }
        return event.isCanceled();
    }

    private record Listener(Class<?> eventType, EventPriority priority, boolean receiveCanceled, Consumer<Event> action) {
    }
}
