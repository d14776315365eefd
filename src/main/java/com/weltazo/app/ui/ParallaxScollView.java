/*
 * ScrollView with the same stretchable header as the list version, plus a rubber-band drag of its
 * first child at the scroll edge. Over-scroll deltas stretch or shrink the header between
 * minHeight and maxHeight, which are set once at the first layout. touchListener forwards down and
 * move events to handleTouch and the TouchHandler built in init. These record the child's original
 * bounds in contentRect and then shift the child by half the finger movement. On release the child
 * is put back with resetContent; at the top the header animates back to minHeight and may call the
 * RefreshListener. Flings run at a quarter of their speed.
 */
package com.weltazo.app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.weltazo.app.R;
import com.weltazo.app.activity.control.BitmapRotator;

public class ParallaxScollView extends ScrollView {
    public static final double MIN_ZOOM_RATIO = 1.0;
    public static final double MAX_ZOOM_RATIO = 2.0;
    /**
     * The child follows half the finger's movement while it is dragged at the edge.
     */
    private static final int DRAG_DIVISOR = 2;
    int scrollY;
    /**
     * Built in init; handleTouch routes down, move and up events to it.
     */
    TouchHandler touchHandler;
    private View parallaxView;
    private double zoomRatio;
    private int maxHeight = -1;
    private int minHeight = -1;
    private int defaultHeight = 0;
    private ImageView rotateView;
    private RefreshListener refreshDelegate;
    /**
     * Finger y from the previous down or move event, used to compute each move's delta.
     */
    private float lastTouchY;

    private OverScrollListener overScrollListener = new OverScrollListener() {

        @Override
        public boolean onOverScroll(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
            // Same rules as the list version: only touch over-scroll, only while the header is no
            // taller than maxHeight, and only at scroll offset 0.
            if (parallaxView.getHeight() <= maxHeight && isTouchEvent) {
                //下拉动作
                if (deltaY < 0 && ParallaxScollView.this.scrollY == 0) {
                    // Pulling down adds half the drag: height 300 and deltaY -40 give 320, clamped
                    // to maxHeight.
                    if (parallaxView.getHeight() - deltaY / 2 >= minHeight) {
                        parallaxView.getLayoutParams().height = parallaxView.getHeight() - deltaY / 2 < maxHeight ? parallaxView.getHeight() - deltaY / 2 : maxHeight;
                        updateRotateView();
                        parallaxView.requestLayout();
                    }
                } else if (parallaxView.getHeight() > minHeight && ParallaxScollView.this.scrollY == 0) {
                    // Pushing up shrinks the header down to minHeight and consumes the delta, so
                    // the view does not scroll meanwhile.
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
            // Down and move events reach the drag logic only once onFinishInflate has found a
            // child.
            if (contentView != null && (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE)) {
                handleTouch(event);
            }
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                // A content bottom at or above the view bottom means the view is scrolled to its
                // end or the content is shorter than the view. Then only handleTouch runs, which
                // resets a dragged child on ACTION_UP and does nothing on ACTION_CANCEL.
                if (contentView != null && contentView.getMeasuredHeight() <= getScrollY() + getHeight()) {
                    if (contentView != null && contentView.getMeasuredHeight() <= getScrollY() + getHeight()) {
                        if (contentView != null) {
                            handleTouch(event);
                        }
                    }
                } else {
                    // Otherwise any drag offset is undone first.
                    if (isContentMoved()) {
                        resetContent();
                    }
                    // The header springs back only when the view is at its top.
                    if (getScrollY() == 0 && (minHeight - 1 < parallaxView.getHeight())) {
                        HeightAnimation heightAnimation = new HeightAnimation(parallaxView, minHeight);
                        heightAnimation.setDuration(300); //设置整个回弹时长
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
                                if (Math.abs(degree) >= 120 && refreshDelegate != null) {
                                    // getDegree is negative here, hence the absolute value; 120
                                    // still means 180 px of stretch above minHeight.
                                    refreshDelegate.onRefresh();
                                }
                            }
                        });
                        parallaxView.startAnimation(heightAnimation);
                    }
                }
            }
        }
    };
    /**
     * Original bounds of the child, or empty while it is not dragged; isContentMoved reads this.
     */
    private Rect contentRect = new Rect();
    private View contentView;

    public ParallaxScollView(Context context) {
        super(context);
        init(context);
    }

    public ParallaxScollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ParallaxScollView(Context context, AttributeSet attrs, int defStyle) {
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
        // Only at the top; the bitmap is decoded and rotated again on every height change.
        if (scrollY <= 0) {
            Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(),
                    R.drawable.loading0_1);
            Bitmap newBitmap = BitmapRotator.rotate(getDegree(), bitmap);
            rotateView.setImageBitmap(newBitmap);
            // The indicator is visible only beyond 50 px of stretch.
            if (parallaxView.getLayoutParams().height > minHeight + 50) {
                rotateView.setVisibility(VISIBLE);
            } else {
                rotateView.setVisibility(GONE);
            }
        }
    }

    private int getDegree() {
        // The negated stretch over 1.5, so 90 px above minHeight gives -60.
        return (int) (-(parallaxView.getLayoutParams().height - minHeight) / 1.5);
    }

    public void init(Context context) {
        this.defaultHeight = context.getResources().getDimensionPixelSize(R.dimen.size_default_height);
        touchHandler = new TouchHandler() {
            @Override
            public void onMove(MotionEvent event) {
                final float y = event.getY();
                // The cast binds before the division: lastTouchY 500 and y 460 give 40 / 2 = 20,
                // moving the child up 20 px. A finger moving down gives a negative dy and moves
                // the child down.
                final int dy = (int) (lastTouchY - y) / DRAG_DIVISOR;
                lastTouchY = y;

                // isAtScrollEdge is true at offset 0 or at the maximum offset. handleTouch
                // forwards moves only when the offset is above 0, so in practice this drag happens
                // at the bottom edge.
                if (isAtScrollEdge()) {
                    // The first move at the edge only records the original bounds; later moves
                    // shift the child.
                    if (contentRect.isEmpty()) {
                        contentRect.set(contentView.getLeft(), contentView.getTop(), contentView.getRight(),
                                contentView.getBottom());
                    } else {
                        int top = contentView.getTop();
                        int bottom = contentView.getBottom();
                        // layout moves the child directly, without changing the scroll offset.
                        contentView.layout(contentView.getLeft(), top - dy, contentView.getRight(),
                                bottom - dy);
                    }
                }
            }

            @Override
            public void onUp(MotionEvent event) {
                if (isContentMoved()) {
                    resetContent();
                }
            }

            @Override
            public void onDown(MotionEvent event) {
                // Reset on each down so the first move measures from where the finger landed.
                lastTouchY = event.getY();
            }
        };
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        updateHeights(zoomRatio);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        boolean consumed = overScrollListener.onOverScroll(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
        if (consumed) {
            return true;
        } else {
            return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
        }
    }

    // 降低惯性滑动速度
    public void fling(int velocityY) {
        // For example, 4000 px/s becomes 1000.
        super.fling(velocityY / 4);
    }

    protected void onScrollChanged(int l, int t, int oldl, int oldt) {

        super.onScrollChanged(l, t, oldl, oldt);
        scrollY = t;
        View view = (View) parallaxView.getParent(); //父布局
        // Unlike the list version there is no scroll offset check. If the header's parent rose
        // above the top padding, the header shrinks by that overlap, not below minHeight, and the
        // parent is laid out again at top 0.
        if (view.getTop() < getPaddingTop() && parallaxView.getHeight() > minHeight) {
            parallaxView.getLayoutParams().height = Math.max(parallaxView.getHeight() - (getPaddingTop() - view.getTop()), minHeight);
            updateRotateView();
            view.layout(view.getLeft(), 0, view.getRight(), view.getHeight());
            parallaxView.requestLayout();
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        // The listener runs first, then the normal ScrollView handling.
        touchListener.onTouch(event);
        return super.onTouchEvent(event);
    }

    private void updateHeights(double ratio) {
        if (minHeight == -1 && parallaxView != null) {
            // Both heights are fixed together on the first layout after the header is set; a zero
            // height falls back to defaultHeight.
            minHeight = parallaxView.getHeight();
            if (minHeight <= 0) {
                minHeight = defaultHeight;
            }
            double whRatio = (double) parallaxView.getWidth() / parallaxView.getWidth();
            // whRatio is 1, so maxHeight is the width times the ratio, or the width itself when
            // the ratio is at most 1; 1080 and 1.5 give 1620.
            maxHeight = (int) (parallaxView.getWidth() / whRatio * (ratio > 1 ? ratio : 1));
        }
    }

    public void setRefreshListener(RefreshListener refreshDelegate) {
        this.refreshDelegate = refreshDelegate;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            // The first child is the dragged content; with no children it stays null and the drag
            // paths are skipped.
            contentView = getChildAt(0);
        }
    }

    public void handleTouch(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchHandler.onDown(ev);
                break;

            case MotionEvent.ACTION_UP:
                touchHandler.onUp(ev);
                break;

            case MotionEvent.ACTION_MOVE:
                // Moves at offset 0 are left to the header stretch and never drag the child.
                if (getScrollY() > 0) {
                    touchHandler.onMove(ev);
                }
                break;

            default:
                break;
        }
    }

    public void resetContent() {
        // Animates from the current top toward the recorded top over 200 ms, then lays the child
        // back at its recorded bounds at once.
        TranslateAnimation animation = new TranslateAnimation(0, 0, contentView.getTop(), contentRect.top);
        animation.setDuration(200);
        contentView.startAnimation(animation);

        contentView.layout(contentRect.left, contentRect.top, contentRect.right, contentRect.bottom);
        // Clearing the rect marks the child as not moved and lets the next edge drag record fresh
        // bounds.
        contentRect.setEmpty();
    }

    public boolean isContentMoved() {
        return !contentRect.isEmpty();

    }

    public boolean isAtScrollEdge() {
        // Content of 2000 px in an 800 px view gives 1200; the check uses exact equality, so being
        // 1 px short is not an edge.
        int maxScrollY = contentView.getMeasuredHeight() - getHeight();
        int scrollY = getScrollY();
        if (scrollY == 0 || scrollY == maxScrollY) {
            return true;
        }
        return false;
    }

    private interface TouchListener {
        public void onTouch(MotionEvent event);
    }

    public interface TouchHandler {
        public void onMove(MotionEvent event);

        public void onUp(MotionEvent event);

        public void onDown(MotionEvent event);
    }

    private interface OverScrollListener {
        public boolean onOverScroll(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent);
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
            // The start height is read at construction.
            this.startHeight = parallaxView.getHeight();
            this.heightDelta = targetHeight - startHeight;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Linear from start to target: going from 480 to 300, the height is 390 halfway.
            int newHeight = (int) (targetHeight - heightDelta * (1 - interpolatedTime));
            parallaxView.getLayoutParams().height = newHeight;
            // Each frame redraws the indicator with the new angle.
            updateRotateView();
            parallaxView.requestLayout();
        }
    }

    public interface RefreshListener {
        public void onRefresh();
    }
}
