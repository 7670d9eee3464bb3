package com.jaldevel.android.widget;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves chosen child views of each page sideways at their own speed while the pager scrolls: a
 * view is shifted by -position * pageWidth / effect, so effect 2 shifts it half a page at the
 * edge and a negative effect shifts it the other way. The enter effect applies while the page
 * comes in from the right (position > 0), the exit effect while it leaves to the left.
 */
public class ParallaxPageTransformer implements ViewPager.PageTransformer {

    private final List<ParallaxTransformInformation> viewsToParallax = new ArrayList<>();

    public ParallaxPageTransformer addViewToParallax(ParallaxTransformInformation viewInfo) {
        viewsToParallax.add(viewInfo);
        return this;
    }

    @Override
    public void transformPage(View page, float position) {
        // Pages off screen (position beyond ±1) are left as they are.
        if (position <= -1 || position >= 1) {
            return;
        }
        int pageWidth = page.getWidth();
        for (ParallaxTransformInformation information : viewsToParallax) {
            View view = page.findViewById(information.resource);
            if (view == null) {
                continue;
            }
            float effect = position > 0 ? information.parallaxEnterEffect : information.parallaxExitEffect;
            if (effect != 0) {
                view.setTranslationX(-position * (pageWidth / effect));
            }
        }
    }

    /**
     * A view id and its enter and exit speeds (see the class comment). An effect of 0 leaves the
     * view still.
     */
    public static class ParallaxTransformInformation {
        int resource;
        float parallaxEnterEffect;
        float parallaxExitEffect;

        public ParallaxTransformInformation(int resource, float parallaxEnterEffect, float parallaxExitEffect) {
            this.resource = resource;
            this.parallaxEnterEffect = parallaxEnterEffect;
            this.parallaxExitEffect = parallaxExitEffect;
        }
    }
}
