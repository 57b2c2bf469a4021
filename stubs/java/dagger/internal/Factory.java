// Replaces Dagger's factory interface (dagger.internal.Factory; Dagger is not served): a Provider
// whose get() builds a new instance.
package dagger.internal;

import javax.inject.Provider;

public interface Factory<T> extends Provider<T> {
}
