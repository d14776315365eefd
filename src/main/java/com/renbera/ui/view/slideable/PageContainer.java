package com.renbera.ui.view.slideable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds a page's view and lets the user close the page by dragging it to the right from the left
 * edge. A drag that ends past a third of the width, or a fast fling to the right, slides the page
 * out and reports onPageClosed; a shorter one slides it back.
 */
public class PageContainer extends FrameLayout {

	/**
	 * Told when the page has been slid out.
	 */
	public interface PageController {
		void onPageClosed();
	}

	private static final int MAX_SHADE_ALPHA = 0x99;

	private final ViewDragHelper dragHelper;
	private final Paint shadePaint = new Paint();
	private final float minFlingVelocity;

	private PageController pageController;
	private boolean gestureEnabled = true;
	private boolean gradientBackgroundAlpha;
	private int touchMargin;
	private float downX = -1;
	private boolean closed;

	public PageContainer(Context context) {
		super(context);
		float density = context.getResources().getDisplayMetrics().density;
		touchMargin = (int) (20 * density + 0.5f);
		minFlingVelocity = 400 * density;
		shadePaint.setColor(Color.BLACK);
		dragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
		setWillNotDraw(false);
	}

	/**
	 * Width in pixels of the strip at the left edge where a drag can start.
	 */
	public void setTouchMargin(int touchMargin) {
		this.touchMargin = touchMargin;
	}

	/**
	 * When true, the part left of the sliding page is shaded, lighter the further it goes.
	 */
	public void setEnableGradientBackgroundAlpha(boolean enable) {
		this.gradientBackgroundAlpha = enable;
		invalidate();
	}

	public void setPageController(PageController pageController) {
		this.pageController = pageController;
	}

	public void setEnableGesture(boolean enable) {
		this.gestureEnabled = enable;
	}

	private View content() {
		return getChildCount() > 0 ? getChildAt(0) : null;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!gestureEnabled || closed || content() == null) {
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
		}
		return dragHelper.shouldInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!gestureEnabled || closed || content() == null) {
			return super.onTouchEvent(ev);
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
		}
		dragHelper.processTouchEvent(ev);
		return downX >= 0 && downX <= touchMargin;
	}

	@Override
	public void computeScroll() {
		if (dragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		if (gradientBackgroundAlpha && child == content() && child.getLeft() > 0 && getWidth() > 0) {
			float fraction = 1f - (float) child.getLeft() / getWidth();
			shadePaint.setAlpha((int) (MAX_SHADE_ALPHA * Math.max(0f, fraction)));
			canvas.drawRect(0, 0, child.getLeft(), getHeight(), shadePaint);
		}
		return super.drawChild(canvas, child, drawingTime);
	}

	private class DragCallback extends ViewDragHelper.Callback {

		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			return gestureEnabled && !closed && child == content() && downX >= 0 && downX <= touchMargin;
		}

		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			return Math.max(0, Math.min(left, getWidth()));
		}

		@Override
		public int clampViewPositionVertical(View child, int top, int dy) {
			return child.getTop();
		}

		@Override
		public int getViewHorizontalDragRange(View child) {
			return getWidth();
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			invalidate();
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			boolean close = xvel > minFlingVelocity || releasedChild.getLeft() > getWidth() / 3;
			dragHelper.settleCapturedViewAt(close ? getWidth() : 0, releasedChild.getTop());
			invalidate();
		}

		@Override
		public void onViewDragStateChanged(int state) {
			View content = content();
			if (state == ViewDragHelper.STATE_IDLE && content != null && getWidth() > 0
					&& content.getLeft() >= getWidth() && !closed) {
				closed = true;
				if (pageController != null) {
					pageController.onPageClosed();
				}
			}
		}
	}
}
