package com.tortemex.fread.commonlib.view.viewpager;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Page transformer of the banner: pages beside the current one shrink by scaleDelta and fade by
 * alphaDelta per page of distance; rotation and translation deltas (degrees, fraction of the page
 * width) apply the same way.
 */
public class LoopPageTransformer implements ViewPager.PageTransformer {

    private final float scaleDelta;
    private final float alphaDelta;
    private final float rotationDelta;
    private final float translationDelta;

    public LoopPageTransformer(float scaleDelta, float alphaDelta, float rotationDelta, float translationDelta) {
        this.scaleDelta = scaleDelta;
        this.alphaDelta = alphaDelta;
        this.rotationDelta = rotationDelta;
        this.translationDelta = translationDelta;
    }

    @Override
    public void transformPage(View page, float position) {
        float distance = Math.min(1f, Math.abs(position));
        float scale = 1f - scaleDelta * distance;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - alphaDelta * distance);
        page.setRotationY(rotationDelta * Math.max(-1f, Math.min(1f, position)));
        page.setTranslationX(translationDelta * page.getWidth() * Math.max(-1f, Math.min(1f, position)));
    }
}
