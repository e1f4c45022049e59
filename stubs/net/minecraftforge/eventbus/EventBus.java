// Stand-in for Forge's event bus (Forge is not served here): calls each handler whose event type the
// posted event is an instance of.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    /** type is null for a listener lambda, whose event type is learnt per event class on first post. */
    private record Listener(Class<?> type, Consumer<Event> handler, Map<Class<?>, Boolean> takes) {}

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    @Override public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> owner = statics ? (Class<?>) target : target.getClass();
        for (Method m : owner.getDeclaredMethods()) {
            if (!m.isAnnotationPresent(SubscribeEvent.class) || Modifier.isStatic(m.getModifiers()) != statics) continue;
            listeners.add(new Listener(m.getParameterTypes()[0], event -> call(m, statics ? null : target, event), null));
        }
    }

    @SuppressWarnings("unchecked")
    @Override public <T extends Event> void addListener(Consumer<T> listener) {
        listeners.add(new Listener(null, (Consumer<Event>) listener, new HashMap<>()));
    }

    @Override public boolean post(Event event) {
        for (Listener l : listeners) {
            if (l.type != null) {
                if (l.type.isInstance(event)) l.handler.accept(event);
                continue;
            }
            Boolean takes = l.takes.get(event.getClass());
            if (takes == Boolean.FALSE) continue;
            try {
                l.handler.accept(event);
                l.takes.put(event.getClass(), true);
            } catch (ClassCastException e) {
                // The lambda's own cast of the event fails in a hidden frame, so the trace starts here.
                StackTraceElement[] trace = e.getStackTrace();
                if (takes != null || trace.length == 0 || !trace[0].getClassName().equals(EventBus.class.getName())) throw e;
                l.takes.put(event.getClass(), false);
            }
        }
        return false;
    }

    private static void call(Method m, Object target, Event event) {
        try {
            m.invoke(target, event);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException r) throw r;
            throw new IllegalStateException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
