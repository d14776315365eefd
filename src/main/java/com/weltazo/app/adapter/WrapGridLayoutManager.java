/*
 * Makes a grid RecyclerView size itself to its content. onMeasure measures every item through
 * measureChild, which writes the item's width and height, margins included, into the shared
 * childSize array. The first item of each row, or of each column when horizontal, adds to the
 * length along the scroll axis, and the first item alone sets the cross size. An EXACTLY spec from
 * the parent replaces the computed value, and the result is both stored in the fields and passed
 * to setMeasuredDimension.
 */
package com.weltazo.app.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class WrapGridLayoutManager extends GridLayoutManager {

    /**
     * 计算好的NestGridView宽度
     */
    private int measuredWidth = 0;
    /**
     * 计算好的NestGridView高度
     */
    private int measuredHeight = 0;

    /**
     * Reused for every child as [width, height]; when a measurement is skipped it still holds the
     * previous child's size, which the sums then add again.
     */
    private int[] childSize = new int[2];

    public WrapGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public WrapGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public int getMeasuredWidth() {
        return measuredWidth;
    }

    public void setMeasuredWidth(int measuredWidth) {
        this.measuredWidth = measuredWidth;
    }

    public int getMeasuredHeight() {
        return measuredHeight;
    }

    public void setMeasuredHeight(int measuredHeight) {
        this.measuredHeight = measuredHeight;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int specModeHeight = View.MeasureSpec.getMode(heightSpec);
        int specModeWidth = View.MeasureSpec.getMode(widthSpec);
        int sizeHeight = View.MeasureSpec.getSize(heightSpec);
        int sizeWidth = View.MeasureSpec.getSize(widthSpec);

        int width = 0;  // measuredWidth
        int height = 0;     // measuredHeight
        int count = state.getItemCount();     // children总数

        int span = getSpanCount();

        /** 边测量边计算width和height */
        for (int i=0 ;i<count; i++){
            measureChild(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                          View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), childSize);
            if (getOrientation() == VERTICAL) {
                /** 计算height */
                if (i % span == 0) {
                    // Vertically each row adds one height, taken from its first item: with span 3
                    // and seven items each 100 tall, indices 0, 3 and 6 give a height of 300.
                    height += childSize[1];
                }
                if (i == 0) {
                    width = childSize[0];   // 只以第一个child的宽度作为宽度
                }
            } else {
                /** 计算width */
                if (i % span == 0) {
                    // Horizontally the same rule sums widths per column, with the first item of
                    // each column giving that column's width.
                    width += childSize[0];
                }
                if (i == 0) {
                    height = childSize[1];   // 只以第一个child的高度作为高度
                }
            }
        }

        /** 根据specModeWidth和specModeHeight 精细化最终的 measuredWidth, measuredHeight */
        switch (specModeWidth) {
            // An AT_MOST or UNSPECIFIED width keeps the computed value, even when it is larger
            // than sizeWidth.
            case View.MeasureSpec.EXACTLY:
                /**
                 * 宽度为精确值时直接使用父容器给出的宽度
                 */
                width = sizeWidth;
                break;

            default:
                /**
                 * 其余情况使用根据子view计算出的宽度
                 */
                break;
        }
        switch (specModeHeight) {
            case View.MeasureSpec.EXACTLY:
                /**
                 * 高度为精确值时直接使用父容器给出的高度
                 */
                height = sizeHeight;
                break;

            default:
                /**
                 * 其余情况使用根据子view计算出的高度
                 */
                break;
        }
        // Both fields are set before setMeasuredDimension, so their getters report the same size
        // that RecyclerView receives.
        setMeasuredHeight(height);
        setMeasuredWidth(width);

        setMeasuredDimension(width, height);
    }

    /**
     * 获得position对应child的高度和宽度（包含margin）
     *
     * @param recycler   Recycler
     * @param position   child position
     * @param widthSpec  widthMeasureSpec parent传过来的的宽度规格
     * @param heightSpec heightMeasureSpec parent传过来的的高度规格
     * @param size 若view被正常测量 则 size = [childWidth, childHeight]   否则保持不变
     */
    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] size) {
        // Positions at or past the adapter's item count are skipped.
        if (position < getItemCount()) {
            try {
                // getViewForPosition supplies a cached view or a newly created and bound one, so
                // each item is bound just to be measured.
                View view = recycler.getViewForPosition(position);
                if (view != null) {
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                    // The grid's padding is taken off the parent spec, and the child's
                    // layout-param width or height decides its own spec, the same way ViewGroup
                    // does for its children.
                    int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), params.width);
                    int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), params.height);
                    view.measure(childWidthSpec, childHeightSpec);
                    // Margins are added so the sums in onMeasure include the space around each
                    // item.
                    size[0] = view.getMeasuredWidth() + params.leftMargin + params.rightMargin;
                    size[1] = view.getMeasuredHeight() + params.bottomMargin + params.topMargin;

                    // Handing the view back to the recycler lets the real layout pass reuse it.
                    recycler.recycleView(view);   // 回收该视图
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
