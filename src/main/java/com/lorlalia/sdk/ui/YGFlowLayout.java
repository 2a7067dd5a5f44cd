/*
 * ViewGroup that places children left to right and wraps to a new row when the next child, with
 * its horizontal margins, would pass the content width. onMeasure measures each non-GONE child,
 * tracking the widest row and the sum of row heights to size itself when a dimension is not
 * EXACTLY. onLayout walks the children again with the same row-breaking test on their measured
 * sizes and positions each one. Both passes cast child params to MarginLayoutParams, which the
 * three generateLayoutParams overrides ensure for children added through them.
 */
package com.lorlalia.sdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class YGFlowLayout extends ViewGroup
{
    public YGFlowLayout(Context context)
    {
        // Each shorter constructor forwards with null or 0 defaults; the four-argument ViewGroup
        // constructor they end in exists from API 21.
        this(context, null);
    }
    public YGFlowLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }
    public YGFlowLayout(Context context, AttributeSet attrs, int defStyle)
    {
        this(context, attrs, defStyle, 0);
    }

    @Override
    public ViewGroup.LayoutParams generateDefaultLayoutParams()
    {
        // Children added without params wrap their content and start with zero margins.
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs)
    {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p)
    {
        // The source is typed as plain LayoutParams, so only width and height carry over and
        // margins start at zero.
        return new MarginLayoutParams(p);
    }

    public YGFlowLayout(Context context, AttributeSet attrs, int defStyle, int defStyleRes)
    {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b)
    {
        // Usable row width; x runs from the left padding.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int x = getPaddingLeft();
        // y is the height of the current row, and nParentY is that row's top edge, starting below
        // the top padding.
        int y = 0;
        int nParentY = getPaddingTop();
        int cnt = getChildCount();
        for (int i = 0; i < cnt; i++)
        {
            View child = getChildAt(i);
            // GONE children take no space and start no row.
            if (child.getVisibility() == View.GONE)
            {
                continue;
            }
            MarginLayoutParams param = (MarginLayoutParams) child.getLayoutParams();
            int cx = child.getMeasuredWidth();
            int cy = child.getMeasuredHeight();

            // Each child fills a box of its size plus margins; x advances by the box width.
            int costWidth = param.leftMargin + cx + param.rightMargin;
            int costHeight = param.topMargin + cy + param.bottomMargin;
            // Starts a new row when the child's width plus margins would pass the content width,
            // measured from the left padding as onMeasure does. A child wider than the row still
            // gets a row of its own.
            if ((x - getPaddingLeft() + costWidth) > width)
            {
                // 换行：上一行的高度累加到偏移
                x = getPaddingLeft();
                nParentY += y;
                y = costHeight;
            }
            else
            {
                // Row height is the tallest box in it. With content width 100 and boxes 40×30,
                // 40×20 and 40×30, the first two share row 0 at x 0 and 40 with height 30. The
                // third needs 80+40=120, which is over 100, so it starts at the top of the next
                // row, 30 below.
                y = Math.max(y, costHeight);
            }
            // Margins offset the child inside its box.
            int nLeft = x + param.leftMargin;
            int nTop = nParentY + param.topMargin;
            int nRight = nLeft + cx;
            int nBottom = nTop + cy;
            child.layout(nLeft, nTop, nRight, nBottom);
            x += costWidth;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int nPrefWidth = MeasureSpec.getSize(widthMeasureSpec);
        int nWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        int nPrefHeight = MeasureSpec.getSize(heightMeasureSpec);
        int nHeightMode = MeasureSpec.getMode(heightMeasureSpec);

        // Content width comes from the spec size in every mode; if that size is 0, each child
        // lands on its own row.
        int nWidth = nPrefWidth - getPaddingLeft() - getPaddingRight();
        int cnt = getChildCount();

        int nOffsetX = 0;
        int nOffsetY = 0;

        int nLineWidth = 0;
        int nLineHeight = 0;

        int i = 0;
        for (; i < cnt; i++)
        {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE)
            {
                // When the last child is GONE, the final row is closed here, because the closing
                // step at the end of the loop is skipped for it.
                if (i == cnt - 1)
                {
                    nOffsetX = Math.max(nLineWidth, nOffsetX);
                    nOffsetY += nLineHeight;
                }
                continue;
            }

            // measureChild subtracts padding but not margins, so margins are added to the measured
            // size afterwards.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams param = (MarginLayoutParams) child.getLayoutParams();
            int cx = child.getMeasuredWidth() + param.leftMargin + param.rightMargin;
            int cy = child.getMeasuredHeight() + param.topMargin + param.bottomMargin;
            // Same wrap test as onLayout, but nLineWidth starts at 0 where onLayout's x starts at
            // the padding; both compare widths inside the padding.
            if ((nLineWidth + cx) > nWidth)
            {
                // Closing a row: the widest row so far gives the width, and its height is added to
                // the total before the new row starts with this child.
                nOffsetX = Math.max(nOffsetX, nLineWidth);
                nOffsetY += nLineHeight;
                nLineWidth = cx;
                nLineHeight = cy;
            }
            else
            {
                nLineWidth += cx;
                nLineHeight = Math.max(nLineHeight, cy);
            }

            // The last visible child closes the final row, which no later wrap will close.
            if (i == cnt - 1)
            {
                nOffsetX = Math.max(nLineWidth, nOffsetX);
                nOffsetY += nLineHeight;
            }
        }


        // AT_MOST and UNSPECIFIED both take the wrapped size plus padding; only EXACTLY keeps the
        // spec size.
        if (nWidthMode != MeasureSpec.EXACTLY)
        {
            nPrefWidth = nOffsetX + getPaddingLeft() + getPaddingRight();
        }

        if (nHeightMode != MeasureSpec.EXACTLY)
        {
            nPrefHeight = nOffsetY + getPaddingTop() + getPaddingBottom();
        }

        // Padding is included in both measured dimensions.
        setMeasuredDimension(nPrefWidth, nPrefHeight);
    }
}
