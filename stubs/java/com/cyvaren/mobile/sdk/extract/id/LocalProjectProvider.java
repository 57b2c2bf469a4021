// Replaces the cyvaren mobile SDK's provider of the locally stored extraction project; its
// dependencies are injected by LocalProjectProvider_Factory.
package com.cyvaren.mobile.sdk.extract.id;

import android.content.Context;

import com.cyvaren.mobile.sdk.extract.id.bundle.IBundleCacheProvider;
import com.cyvaren.mobile.sdk.parser.NameParser;

public class LocalProjectProvider {
    final Context context;
    IBundleCacheProvider cacheProvider;
    NameParser nameParser;

    public LocalProjectProvider(Context context) {
        this.context = context;
    }
}
