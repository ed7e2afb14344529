/*
 * Lays out children left to right and wraps to a new row when the next child plus the right
 * padding would pass the width, for at most maxLines rows. onMeasure and onLayout walk the
 * children with the same wrap rule, skip GONE ones and stop at the first child that would start a
 * row past maxLines. onMeasure also records singleLineWidth, which onLayout uses to center a
 * single row when gravity is 2. onLayout records in displayCount how many children it placed.
 */
package cn.sylatec.core.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import cn.sylatec.core.R;

public class FlowLayout extends ViewGroup {

    private int horizontalSpacing;
    private int verticalSpacing;
    /**
     * Width of the row including the spacing after its last child; it is set only when maxLines is
     * 1.
     */
    private int singleLineWidth;

    /**
     * 显示的行数
     */
    private int maxLines = Integer.MAX_VALUE;
    /**
     * Only the value 2 has an effect: it centers the row when maxLines is 1.
     */
    private int gravity = 1;
    /**
     * Index plus one of the last child placed, so GONE children before it are counted too;
     * children after a row-limit break are not laid out in that pass.
     */
    private int displayCount = 0;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout);
        try {
            // Spacing defaults to 5 pixels; the one-argument constructor leaves both spacings at 0
            // and maxLines unlimited.
            horizontalSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_horizontal_spacing, 5);
            verticalSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_vertical_spacing, 5);
            maxLines = a.getInteger(R.styleable.FlowLayout_lines, Integer.MAX_VALUE);
            gravity = a.getInteger(R.styleable.FlowLayout_gravity, 1);
        } finally {
            a.recycle();
        }
    }

    /**
     * The spacing setters do not request a layout, so a change shows only on the next layout pass.
     */
    public void setHorizontalSpacing(int horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
    }

    public void setVerticalSpacing(int verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        requestLayout();
    }

    /**
     * 已显示的个数
     */
    public int getDisplayCount() {
        return displayCount;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is always the spec size, the room the parent offers, also under wrap_content.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int width = 0;
        int lengthSize = 0;
        singleLineWidth = 0;
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();
        int count = getChildCount();
        int line_height = 0;

        int xPos = paddingLeft;
        int yPos = paddingTop;

        int curLines = 1;
        for (int j = 0; j < count; j++) {
            View child = getChildAt(j);
            if (child.getVisibility() != GONE) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();
                // Wraps when the child would run past the right padding; after a wrap the child is
                // placed at the left edge even if it is wider than the row.
                if (xPos + childWidth + paddingRight > widthSize) {
                    // Reaching maxLines ends the walk, so the height counts only the rows that fit
                    // and later children are not measured.
                    if (curLines >= maxLines) {
                        break;
                    }
                    xPos = paddingLeft;
                    yPos += verticalSpacing + line_height;
                    line_height = childHeight;
                    curLines++;
                }
                line_height = Math.max(childHeight, line_height);
                xPos += childWidth + horizontalSpacing;
                // singleLineWidth keeps the trailing horizontalSpacing: children 40 and 60 wide
                // with spacing 5 give 40 + 5 + 60 + 5 = 110.
                if (maxLines == 1) {
                    singleLineWidth = xPos - paddingLeft;
                }
            }
        }
        width = widthSize;
        // Height is the bottom of the last row plus the bottom padding, bounded by the height spec
        // through resolveSize.
        lengthSize = resolveSize(yPos + line_height + paddingBottom, heightMeasureSpec);
        setMeasuredDimension(width, lengthSize);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int widthSize = r - l;

        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();

        int count = getChildCount();
        int line_height = 0;
        int xPos = paddingLeft;
        int yPos = paddingTop;
        int curLines = 1;
        for (int j = 0; j < count; j++) {
            View child = getChildAt(j);
            if (child.getVisibility() != GONE) {
                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();
                if (xPos + childWidth + paddingRight > widthSize) {
                    if (curLines >= maxLines) {
                        break;
                    }
                    xPos = paddingLeft;
                    yPos += verticalSpacing + line_height;
                    line_height = childHeight;
                    curLines++;
                }
                line_height = Math.max(childHeight, line_height);
                //居中处理
                if (maxLines == 1) {
                    // The centering offset is added once, before the first child, and carries to
                    // the rest through xPos; a width of 300 and a singleLineWidth of 110 shift the
                    // row right by (300 - 110) / 2 = 95.
                    if (j == 0 && gravity == 2) {
                        xPos += (widthSize - singleLineWidth) / 2;
                    }
                }
                child.layout(xPos, yPos, xPos + childWidth, yPos + childHeight);
                xPos += childWidth + horizontalSpacing;
                displayCount = j + 1;
            }
        }
    }
}
