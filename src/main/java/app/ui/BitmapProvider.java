/*
 * Single-method interface that turns an AnimUtils.ImageAsset into a Bitmap.
 */
package app.ui;

import android.graphics.Bitmap;

public interface BitmapProvider {
    Bitmap decodeBitmap(AnimUtils.ImageAsset imageAsset);
}
