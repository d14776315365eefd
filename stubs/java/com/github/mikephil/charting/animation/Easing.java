// Stand-in for MPAndroidChart's com.github.mikephil.charting.animation.Easing (not served here).
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

/**
 * Easing curves for chart animations.
 */
public class Easing {

    public enum EasingOption implements TimeInterpolator {
        EaseInOutQuart;

        @Override
        public float getInterpolation(float t) {
            if (t < 0.5f) {
                return 8f * t * t * t * t;
            }
            float u = t - 1f;
            return 1f - 8f * u * u * u * u;
        }
    }
}
