/*
 * Keeps a horizontal row of text tabs in step with a ViewPager. setViewPager needs a pager that
 * already has an adapter; it registers a page listener and builds one TextView per page into a
 * single LinearLayout. Swipe callbacks store the page and fraction, scroll the strip to bring that
 * tab towards the middle, and trigger onDraw, which paints the sliding indicator, the underline
 * and the dividers. Page selection and the style setters rerun updateTabStyles, which restyles
 * every tab from the shared fields.
 */
package com.renbera.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs for a ViewPager: one tab per page, titled with the adapter's page titles, an
 * indicator under the current tab that follows the swipe, an underline across the strip and
 * dividers between tabs. A tap on a tab shows its page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private final LinearLayout tabsContainer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;
    private int tabCount;
    /**
     * The page a swipe starts from, and its progress from 0 to 1 towards the next page;
     * onPageScrolled sets both and onDraw reads them to place the indicator.
     */
    private int currentPosition;
    private float currentOffset;
    /**
     * The page whose tab gets selectedTextColor; it changes only on page selection, so it can
     * differ from currentPosition during a swipe.
     */
    private int selectedPosition;

    /**
     * When true, each tab gets equal weight and no side padding, so the tabs share the strip's
     * width; when false, each tab wraps its text plus tabPadding on both sides.
     */
    private boolean shouldExpand;
    private int indicatorColor = 0xFF666666;
    private int indicatorHeight;
    private int underlineColor = 0x1A000000;
    private int underlineHeight;
    private int dividerColor = 0x1A000000;
    private int dividerWidth;
    private int dividerPadding;
    private int tabPadding;
    private int textSize;
    private int textColor = 0xFF666666;
    private int selectedTextColor = 0xFF666666;
    /**
     * 0 clears the tab background in updateTabStyles.
     */
    private int tabBackgroundResId;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill viewport stretches the tab row to the strip's width when the tabs are narrower,
        // which the expand mode needs to share that width.
        setFillViewport(true);
        // Without this, the view group skips onDraw and no indicator, underline or dividers
        // appear.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Default sizes are converted to pixels here; the matching setters take pixel values.
        indicatorHeight = dp(3);
        underlineHeight = dp(2);
        dividerWidth = dp(1);
        dividerPadding = dp(12);
        tabPadding = dp(24);
        // The 12 sp default follows the user's font scale; it is stored in pixels and applied as
        // pixels in updateTabStyles.
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics());
    }

    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v,
                getResources().getDisplayMetrics());
    }

    /** Builds the tabs from the pager's adapter and follows its page changes. */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        // Each call adds another listener to the pager, and the class never removes one.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // For a swipe halfway from page 2 to page 3, position is 2 and positionOffset 0.5;
                // the strip scrolls to the point halfway across tab 2.
                currentPosition = position;
                currentOffset = positionOffset;
                scrollToChild(position, positionOffset);
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                selectedPosition = position;
                updateTabStyles();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Once the swipe comes to rest, the strip scrolls exactly to the current tab, with
                // no fractional offset left over.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    scrollToChild(PagerSlidingTabStrip.this.pager.getCurrentItem(), 0);
                }
            }
        });
        buildTabs();
    }

    private void buildTabs() {
        // Clearing first means a repeated setViewPager rebuilds the tabs instead of appending to
        // them.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        tabCount = adapter.getCount();
        for (int i = 0; i < tabCount; i++) {
            CharSequence title = adapter.getPageTitle(i);
            // A null page title becomes an empty label.
            addTab(i, title != null ? title : "");
        }
        // The indicator starts on the pager's current page with no swipe in progress.
        currentPosition = pager.getCurrentItem();
        selectedPosition = currentPosition;
        currentOffset = 0;
        updateTabStyles();
    }

    private void addTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each listener captures its own index, so a tap selects the page with the same
                // index.
                pager.setCurrentItem(position);
            }
        });
        // The params chosen here only fix the first layout; updateTabStyles rewrites them, so a
        // later setShouldExpand still applies to existing tabs.
        LinearLayout.LayoutParams lp = shouldExpand
                ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        tabsContainer.addView(tab, position, lp);
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setBackgroundResource(tabBackgroundResId);
            tab.setPadding(shouldExpand ? 0 : tabPadding, 0, shouldExpand ? 0 : tabPadding, 0);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tab.setTextColor(i == selectedPosition ? selectedTextColor : textColor);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tab.getLayoutParams();
            if (shouldExpand) {
                lp.width = 0;
                lp.weight = 1.0f;
            } else {
                lp.width = LayoutParams.WRAP_CONTENT;
                lp.weight = 0f;
            }
            // Setting the params again requests a layout, so changes to width and weight take
            // effect.
            tab.setLayoutParams(lp);
        }
    }

    private void scrollToChild(int position, float offset) {
        // Ignores calls made before any tabs exist or for a page beyond the tab count.
        if (tabCount == 0 || position >= tabsContainer.getChildCount()) {
            return;
        }
        View child = tabsContainer.getChildAt(position);
        // The target is the tab's left edge plus the swiped share of its width, shifted so the tab
        // is centred. For example, a 400 px strip and tab 2 at left 300, 100 wide, at offset 0.5
        // give 300 + 50 − (200 − 50) = 200. The first tab with no swipe keeps its left edge, so
        // the strip rests at its start.
        int target = child.getLeft() + (int) (child.getWidth() * offset);
        if (position > 0 || offset > 0) {
            target -= getWidth() / 2 - child.getWidth() / 2;
        }
        scrollTo(target, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn in the layout editor or before any tabs are built.
        if (isInEditMode() || tabCount == 0) {
            return;
        }
        int height = getHeight();

        // indicator under the current tab, sliding towards the next during a swipe
        View current = tabsContainer.getChildAt(currentPosition);
        if (current != null) {
            float left = current.getLeft();
            float right = current.getRight();
            // The indicator edges move linearly between the two tabs. From a tab spanning 0..100
            // towards one spanning 100..250 at offset 0.25, left = 25 and right = 137.5.
            if (currentOffset > 0f && currentPosition < tabCount - 1) {
                View next = tabsContainer.getChildAt(currentPosition + 1);
                left = currentOffset * next.getLeft() + (1f - currentOffset) * left;
                right = currentOffset * next.getRight() + (1f - currentOffset) * right;
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(indicatorColor);
            canvas.drawRect(left, height - indicatorHeight, right, height, paint);
        }

        paint.setColor(underlineColor);
        // The underline uses the tab row's width, so it spans every tab and not just the part on
        // screen.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);

        // Dividers are skipped when their width is zero or their colour is fully transparent. One
        // sits at the right edge of each tab except the last, inset by dividerPadding at top and
        // bottom.
        if (dividerWidth > 0 && Color.alpha(dividerColor) != 0) {
            paint.setColor(dividerColor);
            paint.setStrokeWidth(dividerWidth);
            for (int i = 0; i < tabCount - 1; i++) {
                View tab = tabsContainer.getChildAt(i);
                canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, paint);
            }
        }
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        updateTabStyles();
    }

    /**
     * Indicator, underline and divider values are only read in onDraw, so these setters just
     * invalidate, while text, background and expand setters restyle every tab.
     */
    public void setIndicatorColor(int color) {
        indicatorColor = color;
        invalidate();
    }

    public void setIndicatorHeight(int heightPx) {
        indicatorHeight = heightPx;
        invalidate();
    }

    public void setUnderlineColorResource(int resId) {
        // Resolves the colour resource once, at call time; setDividerColor takes a colour value
        // instead.
        underlineColor = getResources().getColor(resId);
        invalidate();
    }

    public void setUnderlineHeight(int heightPx) {
        underlineHeight = heightPx;
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerColor = color;
        invalidate();
    }

    public void setDividerWidth(int widthPx) {
        dividerWidth = widthPx;
        invalidate();
    }

    /** Text size in pixels. */
    public void setTextSize(int textSizePx) {
        textSize = textSizePx;
        updateTabStyles();
    }

    public void setTextColor(int color) {
        textColor = color;
        updateTabStyles();
    }

    public void setSelectedTextColor(int color) {
        selectedTextColor = color;
        updateTabStyles();
    }

    /** Background of each tab; 0 for none. */
    public void setTabBackground(int resId) {
        tabBackgroundResId = resId;
        updateTabStyles();
    }
}
