/*
 * A list row that shows an image file and reports back once its image view has been laid out.
 * inflate first calls invalidate for the file on ImageLoader, then loads the file into the row's
 * image view and hands over an AttachListener. Once that listener's onAttachedToWindow runs, it
 * waits for the next global layout, unregisters itself and passes the measured view to the
 * SizeListener given at construction, if there is one.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import java.io.File;

public final class DebugImageItem extends ListItem2 {
  private File file;
  private DebugImageItem.SizeListener listener2;

  public DebugImageItem(File file, DebugImageItem.SizeListener listener) {
    super(com.cic_prod.epasal.R.layout.spid_debug_image_full_width);
    this.file = file;
    this.listener2 = listener;
  }

  @Override
  public View inflate(LayoutInflater inflater, ViewGroup container) {
    final View container2 = super.inflate(inflater, container);

    final ImageView imageView = container2.findViewById(androidx.transition.R.id.image);
    // A failed invalidate is only logged, so loading the image still goes ahead.
    try {
      ImageLoader.getInstance(container2.getContext()).invalidate(file);
    } catch (Exception e) {
      Logger2.logDebug("No debug image to invalidate");
    }

    ImageLoader.getInstance(container2.getContext()).load(file).into(imageView, new DebugImageItem.AttachListener(this, imageView));
    return container2;
  }

  static DebugImageItem.SizeListener getListener(DebugImageItem item) {
    return item.listener2;
  }

  final class AttachListener implements ViewAttachCallback, ViewTreeObserver.OnGlobalLayoutListener {
    private DebugImageItem owner;
    private ImageView imageView;

    AttachListener(DebugImageItem item, ImageView view) {
      owner = item;
      imageView = view;
    }

    @Override
    public void onAttachedToWindow() {
      imageView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onDetachedFromWindow() {
    }

    @Override
    public void onGlobalLayout() {
      // Removed first so the callback fires only for the first layout pass after attach, not on
      // every later relayout.
      imageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
      // The listener may be null; the layout pass is then simply ignored.
      if (DebugImageItem.getListener(owner) != null) {
        DebugImageItem.getListener(owner).onImageSized(imageView);
      }
    }
  }

  @Override
  public int getTitleId() {
    return androidx.loader.R.id.title;
  }

  @Override
  public int getSubtitleId() {
    return androidx.loader.R.id.text;
  }

  public interface SizeListener {
    void onImageSized(ImageView imageView);
  }
}
