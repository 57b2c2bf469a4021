package app.ui;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Event bus of the screens: a registered object receives each posted event in its public
 * {@code onEvent(X)} methods (on the posting thread) and {@code onEventMainThread(X)} methods (on
 * the main thread), for every X the event is an instance of. The last event of each class stays
 * held until removed, and is delivered to objects registering later, so a screen recreated while
 * a result was posted still gets it.
 */
public class PermissionBus {
    private static final PermissionBus DEFAULT = new PermissionBus();

    private final List<Object> subscribers = new CopyOnWriteArrayList<>();
    private final Map<Class<?>, Object> stickyEvents = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static PermissionBus getDefault() {
        return DEFAULT;
    }

    public void register(Object subscriber) {
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
            for (Object event : stickyEvents.values()) {
                deliver(subscriber, event);
            }
        }
    }

    public void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(Object event) {
        stickyEvents.put(event.getClass(), event);
        for (Object subscriber : subscribers) {
            deliver(subscriber, event);
        }
    }

    /** Stops holding [event] for later subscribers; true when it was held. */
    public boolean removeStickyEvent(Object event) {
        return event != null && stickyEvents.remove(event.getClass(), event);
    }

    private void deliver(final Object subscriber, final Object event) {
        for (final Method method : subscriber.getClass().getMethods()) {
            Class<?>[] params = method.getParameterTypes();
            if (params.length != 1 || !params[0].isInstance(event)) {
                continue;
            }
            if ("onEvent".equals(method.getName())) {
                invoke(method, subscriber, event);
            } else if ("onEventMainThread".equals(method.getName())) {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    invoke(method, subscriber, event);
                } else {
                    mainHandler.post(() -> {
                        // A subscriber gone in the meantime no longer receives it.
                        if (subscribers.contains(subscriber)) {
                            invoke(method, subscriber, event);
                        }
                    });
                }
            }
        }
    }

    private static void invoke(Method method, Object subscriber, Object event) {
        try {
            method.invoke(subscriber, event);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new IllegalStateException(cause);
        }
    }
}
