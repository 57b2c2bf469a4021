/*
 * Builds LocalProjectProvider instances for dependency injection: each get() call asks the three
 * providers for current values, constructs the object with the context, then sets the cache
 * provider and name parser as members. create() wraps the providers in a factory.
 */
package com.cyvaren.mobile.sdk.extract.id;

import android.content.Context;

import com.cyvaren.mobile.sdk.parser.NameParser;
import com.cyvaren.mobile.sdk.extract.id.bundle.IBundleCacheProvider;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class LocalProjectProvider_Factory implements Factory<LocalProjectProvider> {
    private final Provider<Context> context;
    private final Provider<IBundleCacheProvider> cacheProvider;
    private final Provider<NameParser> nameParser;

    public LocalProjectProvider_Factory(Provider<Context> context, Provider<IBundleCacheProvider> cacheProvider, Provider<NameParser> nameParser) {
        this.context = context;
        this.cacheProvider = cacheProvider;
        this.nameParser = nameParser;
    }

    @Override
    public LocalProjectProvider get() {
        // Only the context goes through the constructor. The other two dependencies are assigned
        // afterwards, so they are unset while the constructor runs.
        LocalProjectProvider result = new LocalProjectProvider(this.context.get());
        LocalProjectProvider_MembersInjector.inject_cacheProvider(result, this.cacheProvider.get());
        LocalProjectProvider_MembersInjector.inject_nameParser(result, this.nameParser.get());
        return result;
    }

    public static LocalProjectProvider_Factory create(Provider<Context> context, Provider<IBundleCacheProvider> cacheProvider, Provider<NameParser> nameParser) {
        return new LocalProjectProvider_Factory(context, cacheProvider, nameParser);
    }

    /**
     * Skips member injection, so the cache provider and name parser are left as the constructor
     * leaves them.
     */
    public static LocalProjectProvider newLocalProjectProvider(Context context) {
        return new LocalProjectProvider(context);
    }
}
