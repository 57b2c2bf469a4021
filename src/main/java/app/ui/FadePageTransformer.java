/*
 * Fades ViewPager pages by distance from centre: at position 0.5 a page gets alpha 0.5 and
 * translationX of minus half its width, and at -1 or from 1 upward its alpha is 0.
 */
package app.ui;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

final class FadePageTransformer implements ViewPager.PageTransformer {

    public FadePageTransformer() {}

    public void transformPage(final View view, final float position){
        Preconditions.checkNotNull(view, "");
        view.setTranslationX(view.getWidth() * position);
        float alpha = ((position < -1.0f) || (position >= 1.0f))? 0:
                      ((position == 0.0f) ? 1: 1.0f - Math.abs(position));
        if (!(position < -1.0f) && !(position >= 1.0f) && position != 0.0f)
            view.setTranslationX(-view.getTranslationX());
        view.setAlpha(alpha);
    }

}
