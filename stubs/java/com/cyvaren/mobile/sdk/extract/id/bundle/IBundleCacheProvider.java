// Replaces the cyvaren mobile SDK's cache of extraction bundles. Only its type is used here:
// LocalProjectProvider receives one by injection and nothing in the app calls it.
package com.cyvaren.mobile.sdk.extract.id.bundle;

public interface IBundleCacheProvider {
}
