/*
 * ListView whose header view (the parallax view) stretches when the list is pulled down at its top
 * and springs back on release. Over-scroll deltas from overScrollBy grow or shrink the header
 * between minHeight and maxHeight, which onLayout captures from the header's first size. Each
 * height change also redraws an optional rotating indicator whose angle follows how far the header
 * is stretched. On ACTION_UP a HeightAnimation returns the header to minHeight and, if it was
 * pulled far enough, calls the RefreshListener when the animation ends. setParallaxView must be
 * called before the list scrolls or is touched, since those paths read the header without a null
 * check.
 */
package com.weltazo.app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.ListView;

import com.weltazo.app.R;
import com.weltazo.app.activity.control.BitmapRotator;

public class ParallaxScollListView extends ListView {
    public static final double MIN_ZOOM_RATIO = 1.0;
    public static final double MAX_ZOOM_RATIO = 2.0;
    /**
     * Last vertical scroll offset seen in onScrollChanged; the header only stretches or shrinks
     * while this is 0.
     */
    int scrollY;
    private View parallaxView;
    private double zoomRatio;
    /**
     * -1 means not yet measured; updateHeights fills both heights from the header's first layout.
     */
    private int maxHeight = -1;
    private int minHeight = -1;
    private int defaultHeight = 0;
    private ImageView rotateView;
    private RefreshListener refreshDelegate;

    private OverScrollListener overScrollListener = new OverScrollListener() {
        @Override
        public boolean onOverScroll(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
            // Only touch-driven over-scroll is handled, and only while the header is no taller
            // than maxHeight.
            if (parallaxView.getHeight() <= maxHeight && isTouchEvent) {
                //下拉动作
                if (deltaY < 0 && ParallaxScollListView.this.scrollY == 0) {
                    // Pulling down adds half the drag, so height 300 and deltaY -40 give 320,
                    // clamped to maxHeight; integer division drops the odd pixel.
                    if (parallaxView.getHeight() - deltaY / 2 >= minHeight) {
                        parallaxView.getLayoutParams().height = parallaxView.getHeight() - deltaY / 2 < maxHeight ? parallaxView.getHeight() - deltaY / 2 : maxHeight;
                        updateRotateView();
                        parallaxView.requestLayout();
                    }
                } else if (parallaxView.getHeight() > minHeight && ParallaxScollListView.this.scrollY == 0) {
                    // Pushing up shrinks the header by the full delta, down to minHeight, and
                    // returns true, so the list does not scroll until the header is back at its
                    // resting height.
                    parallaxView.getLayoutParams().height = parallaxView.getHeight() - deltaY > minHeight ? parallaxView.getHeight() - deltaY : minHeight;
                    updateRotateView();
                    parallaxView.requestLayout();
                    return true;
                }
            }
            return false;
        }
    };
    private TouchListener touchListener = new TouchListener() {
        @Override
        public void onTouch(MotionEvent event) {
            // minHeight - 1 < height means the header is at or above minHeight, so a release
            // always animates back, even from exactly minHeight.
            if (event.getAction() == MotionEvent.ACTION_UP && (minHeight - 1 < parallaxView.getHeight())) {
                HeightAnimation heightAnimation = new HeightAnimation(parallaxView, minHeight);
                heightAnimation.setDuration(300); //设置整个回弹时长
                // The angle is taken before the animation shrinks the header, so it reflects how
                // far the user pulled.
                final int degree = getDegree();
                heightAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // 下拉足够远时回弹结束后触发刷新
                        if (degree >= 120 && refreshDelegate != null) {
                            // An angle of 120 needs the header to be 180 px above minHeight, since
                            // getDegree divides the stretch by 1.5.
                            refreshDelegate.onRefresh();
                        }
                    }
                });
                parallaxView.startAnimation(heightAnimation);
            }
        }
    };

    public ParallaxScollListView(Context context) {
        super(context);
        init(context);
    }

    public ParallaxScollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ParallaxScollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setRotateView(ImageView mRotateView) {
        rotateView = mRotateView;
    }

    public void setParallaxView(View view) {
        parallaxView = view;
    }

    public void setZoomRatio(double ratio) {
        zoomRatio = ratio;
    }

    private void updateRotateView() {
        if (rotateView == null) {
            return;
        }
        // Nothing changes once the list has scrolled away from the top.
        if (scrollY <= 0) {
            // The drawable is decoded and rotated on every height change, including every
            // animation frame.
            Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(),
                    R.drawable.loading0_1);
            Bitmap newBitmap = BitmapRotator.rotate(getDegree(), bitmap);
            rotateView.setImageBitmap(newBitmap);
            // The indicator shows only when the header is more than 50 px taller than minHeight.
            if (parallaxView.getLayoutParams().height > minHeight + 50) {
                rotateView.setVisibility(VISIBLE);
            } else {
                rotateView.setVisibility(GONE);
            }
        }
    }

    private int getDegree() {
        // Reads the layout params height, so a height that was just set but not yet laid out
        // already counts; 90 px of stretch gives 60.
        return (int) ((parallaxView.getLayoutParams().height - minHeight) / 1.5);
    }

    public void init(Context context) {
        // Fallback for minHeight when the header has no height yet at the first layout.
        this.defaultHeight = context.getResources().getDimensionPixelSize(R.dimen.size_default_height);
	}

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs on every layout, but updateHeights acts only until both heights are set.
        updateHeights(zoomRatio);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // When the listener consumes the delta, the superclass over-scroll is skipped entirely.
        boolean consumed = overScrollListener.onOverScroll(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
        if (consumed) {
            return true;
        } else {
            return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
        }
    }

    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        scrollY = t;
        View view = (View) parallaxView.getParent(); //父布局
        // Acts only at the top. If the header's parent has moved above the top padding, the header
        // loses that overlap, but not below minHeight, and the parent is laid out again at top 0.
        // With padding 0, parent top -30, height 400 and minHeight 300, the header becomes 370.
        if (view.getTop() < getPaddingTop() && parallaxView.getHeight() > minHeight && scrollY == 0) {
            parallaxView.getLayoutParams().height = Math.max(parallaxView.getHeight() - (getPaddingTop() - view.getTop()), minHeight);
            updateRotateView();
            Log.e("dddd", "onScrollChanged setRotateDegree");
            view.layout(view.getLeft(), 0, view.getRight(), view.getHeight());
            parallaxView.requestLayout();
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        // The listener runs before super, so the release animation starts whatever the list does
        // with the event.
        touchListener.onTouch(event);
        return super.onTouchEvent(event);
    }

    private void updateHeights(double ratio) {
        if (minHeight == -1 && parallaxView != null) {
            // The first measured header height becomes the resting height.
            minHeight = parallaxView.getHeight();
            if (minHeight <= 0) {
                minHeight = defaultHeight;
            }
        }
        // maxHeight waits until the view has a width.
        if (maxHeight == -1 && parallaxView != null && parallaxView.getWidth() > 0) {
            // whRatio is the width over itself, so 1. maxHeight is therefore the width times the
            // zoom ratio, with the ratio floored at 1: width 1080 and ratio 1.5 give 1620, and the
            // default ratio 0 gives 1080.
            double whRatio = (double) parallaxView.getWidth() / parallaxView.getWidth();
            maxHeight = (int) (parallaxView.getWidth() / whRatio * (ratio > 1 ? ratio : 1));
        }
    }

    public void setRefreshListener(RefreshListener refreshDelegate) {
        this.refreshDelegate = refreshDelegate;
    }

    /**
     * 动态调整高度的动画
     */
    public class HeightAnimation extends Animation {

        View parallaxView;
        int targetHeight;
        int heightDelta;
        int startHeight;

        protected HeightAnimation(View view, int targetHeight) {
            parallaxView = view;
            this.targetHeight = targetHeight;
            // The start height is read when the animation is built, so later changes before it
            // runs are not seen.
            this.startHeight = parallaxView.getHeight();
            this.heightDelta = targetHeight - startHeight;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Linear from start to target: start 480 and target 300 give delta -180, so halfway
            // the height is 390.
            int newHeight = (int) (targetHeight - heightDelta * (1 - interpolatedTime));
            parallaxView.getLayoutParams().height = newHeight;
            // Each frame also redraws the indicator, so its angle follows the shrinking header.
            updateRotateView();
            parallaxView.requestLayout();
        }
    }

    private interface TouchListener {
        public void onTouch(MotionEvent event);
    }

    public interface RefreshListener {
        public void onRefresh();
    }

    private interface OverScrollListener {
        public boolean onOverScroll(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent);
    }
}
