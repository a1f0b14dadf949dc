/*
 * Custom view that draws a row of dots showing which page is current. setPageCount and reset
 * change the measured width and so request a layout. setCurrentPage only repaints. onMeasure sizes
 * the view from the dot pitch and padding, and onDraw centres the dots in the laid-out width.
 */
package com.cn21.xuanping.weather.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page, the current page's dot drawn brighter. With a page count of 0 it
 * draws nothing.
 */
public class PageIndicator extends View {

    /**
     * White with an alpha of 0x66, about 40% opaque, against the fully opaque current dot.
     */
    private static final int DOT_COLOR = 0x66FFFFFF;
    private static final int CURRENT_DOT_COLOR = 0xFFFFFFFF;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float spacing;
    private int pageCount;
    private int currentPage;

    public PageIndicator(Context context) {
        this(context, null);
    }

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // Radius 3dp and a 12dp pitch between dot centres; at density 2 that is 6px and 24px.
        radius = 3 * density;
        spacing = 12 * density;
    }

    /** Back to no pages, page 0. */
    public void reset() {
        pageCount = 0;
        currentPage = 0;
        // A layout is requested because the measured width depends on pageCount.
        requestLayout();
        invalidate();
    }

    public void setPageCount(int count) {
        pageCount = count;
        requestLayout();
        invalidate();
    }

    public void setCurrentPage(int page) {
        currentPage = page;
        // Only a repaint, since the page index does not change the size; an index outside
        // 0..pageCount-1 highlights no dot.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each dot takes one spacing of width. For example, 5 pages at 24px spacing give a width
        // of 120 plus horizontal padding and a height of 24 plus vertical padding, before
        // resolveSize applies the parent's limits.
        int width = (int) Math.ceil(pageCount * spacing) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(spacing) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageCount == 0) {
            return;
        }
        // The row is centred in the view.
        float left = (getWidth() - pageCount * spacing) / 2 + spacing / 2;
        float cy = getHeight() / 2f;
        for (int i = 0; i < pageCount; i++) {
            paint.setColor(i == currentPage ? CURRENT_DOT_COLOR : DOT_COLOR);
            canvas.drawCircle(left + i * spacing, cy, radius, paint);
        }
    }
}
