/*
 * An expandable row, titled with a key, whose single child is a DebugImageItem showing the file.
 * That child reports its laid-out ImageView back through onImageSized. This row then grows its
 * target height by the image's measured height, so expanding it leaves room for the image.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;

public final class FileImageItem extends ExpandableItem implements DebugImageItem.SizeListener {
  public FileImageItem(String key, File file) {
    super(com.cic_prod.epasal.R.layout.spid_debug_simple, false);
    setTitle(key);
    addChild(new DebugImageItem(file, this));
  }

  @Override
  public Integer getArrowId() {
    return com.cic_prod.epasal.R.id.expand_IV;
  }

  @Override
  public View inflate(LayoutInflater inflater, ViewGroup container) {
    final View container2 = super.inflate(inflater, container);

    final ImageView iconView = container2.findViewById(com.cic_prod.epasal.R.id.icon_background);
    iconView.setVisibility(View.VISIBLE);
    iconView.setImageResource(com.cic_prod.epasal.R.drawable.spidengine_ic_insert_photo);

    return container2;
  }

  @Override
  public void onImageSized(ImageView imageView) {
    // Adds onto the current target height: with a base of 40 and a 300-pixel-tall image, the
    // target becomes 340.
    setTargetHeight(getTargetHeight() + imageView.getMeasuredHeight());
  }

  @Override
  public int getTitleId() {
    return androidx.loader.R.id.title;
  }

  @Override
  public int getSubtitleId() {
    return androidx.loader.R.id.text;
  }
}
