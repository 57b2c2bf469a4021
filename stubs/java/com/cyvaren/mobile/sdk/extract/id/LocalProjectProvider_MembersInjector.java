// Replaces the Dagger-generated member injector of the cyvaren SDK's LocalProjectProvider.
package com.cyvaren.mobile.sdk.extract.id;

import com.cyvaren.mobile.sdk.extract.id.bundle.IBundleCacheProvider;
import com.cyvaren.mobile.sdk.parser.NameParser;

public final class LocalProjectProvider_MembersInjector {
    private LocalProjectProvider_MembersInjector() {}

    public static void inject_cacheProvider(LocalProjectProvider instance, IBundleCacheProvider cacheProvider) {
        instance.cacheProvider = cacheProvider;
    }

    public static void inject_nameParser(LocalProjectProvider instance, NameParser nameParser) {
        instance.nameParser = nameParser;
    }
}
