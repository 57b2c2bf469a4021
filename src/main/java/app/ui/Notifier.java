/*
 * A process-wide registry that maps any key to its listeners and broadcasts change and
 * invalidation events for each key. register, unregister and unregisterAll lock the class
 * directly, while the two notify methods reach the map only through snapshotOf.
 */
package app.ui;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class Notifier {
  private static HashMap<Object, Vector<Listener>> listenersByKey = new HashMap();

  public static void register(Object key, Listener listener) {
    synchronized(Notifier.class) {
      // A listener already registered under the key is not added again, so it gets one call per
      // event.
      if (listenersByKey.containsKey(key)) {
        if (!listenersByKey.get(key).contains(listener)) {
          listenersByKey.get(key).add(listener);
        }
      } else {
        Vector listeners = new Vector();
        listeners.add(listener);
        listenersByKey.put(key, listeners);
      }

    }
  }

  public static void unregister(Object key, Listener listener) {
    synchronized(Notifier.class) {
      if (listenersByKey.containsKey(key)) {
        Vector listeners = listenersByKey.get(key);
        if (listeners.contains(listener)) {
          // The key is dropped when its last listener leaves, so no empty list stays in the map
          // and snapshotOf returns null for it.
          if (listeners.size() == 1) {
            listenersByKey.remove(key);
          } else {
            listeners.remove(listener);
          }
        }
      }

    }
  }

  public static void unregisterAll(Listener listener) {
    synchronized(Notifier.class) {
      // Keys are copied to an array because unregister may remove map entries while this loop
      // runs; the nested call re-enters the class lock, which Java allows.
      Object[] keys = listenersByKey.keySet().toArray();
      Object[] keyArray = keys;
      int count = keys.length;

      for(int i = 0; i < count; ++i) {
        Object key = keyArray[i];
        Vector vector = listenersByKey.get(key);
        if (vector.contains(listener)) {
          unregister(key, listener);
        }
      }

    }
  }

  public static void notifyChanged(Object key) {
    Vector<Listener> snapshot = snapshotOf(key);
    if (snapshot != null) {
      Iterator iterator = snapshot.iterator();

      while(iterator.hasNext()) {
        Listener listener = (Listener)iterator.next();
        listener.onChanged(key);
      }
    }

  }

  public static void notifyInvalidated(Object key) {
    Vector<Listener> snapshot = snapshotOf(key);
    if (snapshot != null) {
      Iterator iterator = snapshot.iterator();

      while(iterator.hasNext()) {
        Listener listener = (Listener)iterator.next();
        listener.onInvalidated(key);
      }
    }

  }

  // A copy taken under the lock, so listeners are called outside it and may unregister meanwhile;
  // null when no listener is registered under the key.
  private static Vector<Listener> snapshotOf(Object key) {
    synchronized(Notifier.class) {
      return listenersByKey.containsKey(key) ? new Vector<Listener>(listenersByKey.get(key)) : null;
    }
  }

  public interface Listener {
    void onChanged(Object key);

    void onInvalidated(Object key);
  }
}
