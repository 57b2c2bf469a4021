package app.ui;

import java.util.HashMap;
import java.util.Map;

/** Typed copies of maps read from untyped sources (JSON, bundles). */
public interface MapCaster {
    final class DefaultImpls {
        private DefaultImpls() {
        }

        /** A copy of [map] whose keys and values are cast to the given classes. */
        public static <K, V> Map<K, V> castMap(Class<K> keyClass, Class<V> valueClass, Map<?, ?> map) {
            Map<K, V> result = new HashMap<>();
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                result.put(keyClass.cast(entry.getKey()), valueClass.cast(entry.getValue()));
            }
            return result;
        }
    }
}
