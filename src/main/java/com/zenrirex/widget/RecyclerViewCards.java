/*
 * A RecyclerView for card lists that widens its own padding once it is wider than 600dp and can
 * set itself up as a vertical list with optional dividers. Whatever padding callers request
 * through setPadding is kept as a base in the padding field. Every size change or padding call
 * recomputes the applied padding from that base, so the adjustments never stack. Children are not
 * clipped to the view or its padding, and the nested divider decoration draws over items without
 * reserving space for itself.
 */
package com.zenrirex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.zenrirex.util.AppUtils;

public class RecyclerViewCards extends RecyclerView
{
    /**
     * Only wideSidePadding starts true and the other flags default to false, so by default only
     * the side padding reacts to the width.
     */
    private boolean extraBottomPadding, wideSidePadding = true;
    private boolean wideTopPadding;
    private boolean alwaysTopPadding;
    /**
     * The requested padding before any widening. It stays null until the first setPadding call, or
     * until the first pass with a nonzero width captures the current padding.
     */
    private Rect padding;

    public RecyclerViewCards(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        configureClipping();
    }

    public RecyclerViewCards(Context context, @Nullable AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        configureClipping();
    }

    /**
     * Lets children draw outside their own bounds and lets items scroll through the padding area
     * instead of being cut off at its edge, so the padding acts as a margin around the content.
     */
    private void configureClipping()
    {
        setClipChildren(false);
        setClipToPadding(false);
    }

    /**
     * Only acts when no layout manager is set yet, so repeated calls neither replace an existing
     * manager nor add a second divider decoration; the divider takes the new manager's default
     * vertical orientation.
     */
    public void setUpVertical(boolean dividers)
    {
        if (getLayoutManager() == null)
        {
            LinearLayoutManager lm = new LinearLayoutManager(getContext());
            setLayoutManager(lm);
            if (dividers)
            {
                addItemDecoration(new DividerItemDecoration(getContext(), lm.getOrientation()));
            }
        }
    }

    /**
     * The 600dp threshold is measured against the current width, so the padding must be recomputed
     * every time the size changes.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        applyResponsivePadding();
    }

    // Widens the padding on screens wider than 600dp, based on the originally requested padding
    private void applyResponsivePadding()
    {
        int width = getWidth();
        // Before the first layout the width is 0 and the threshold test would mean nothing, so
        // nothing is applied yet.
        if (width == 0) return;

        boolean usingLargeMargins = width > AppUtils.dpToPx(600.0F, getContext());

        // The first time through, with no setPadding call yet, this captures the padding from XML
        // or the defaults as the base.
        if (padding == null)
        {
            padding = new Rect(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        }

        int left = padding.left;
        int right = padding.right;
        int top = padding.top;
        int bottom = padding.bottom;

        int smallPadding = AppUtils.dpToPx(16.0F, getContext());
        // Four times the 16dp step, i.e. 64dp per side on wide screens; this replaces the
        // requested side padding rather than adding to it.
        int wide = smallPadding * 2 * 2;

        if (wideSidePadding && usingLargeMargins)
        {
            left = wide;
            right = wide;
        }
        if (extraBottomPadding)
        {
            bottom = smallPadding * 2;
        }
        // The top gains one 16dp step over the requested top, either only on wide screens or, with
        // alwaysTopPadding, at every width; the bottom is replaced by 32dp when extraBottomPadding
        // is set.
        if (wideTopPadding && usingLargeMargins)
        {
            top = padding.top + smallPadding;
        }
        if (alwaysTopPadding)
            top = padding.top + smallPadding;
        // Calls the base setPadding directly, because going through the override would overwrite
        // the stored base with the widened values and make each pass grow the padding further.
        super.setPadding(left, top, right, bottom);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom)
    {
        // Store new orig padding
        padding = new Rect(left, top, right, bottom);
        // Recomputes right away so a new base takes effect without waiting for a size change;
        // while the width is still 0 it only stores the base.
        applyResponsivePadding();
    }

    /**
     * Draws a themed divider drawable over the edge of each item, with the orientation fixed at
     * construction.
     */
    private static class DividerItemDecoration extends RecyclerView.ItemDecoration
    {
        private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

        private Drawable divider;

        /**
         * Current orientation. Either {@link #HORIZONTAL} or {@link #VERTICAL}.
         */
        private int                orientation;
        private final Rect bounds = new Rect();

        /**
         * Creates a divider {@link RecyclerView.ItemDecoration} that can be used with a
         * {@link RecyclerView}.
         *
         * @param context     Current context, it will be used to access resources.
         * @param orientation Divider orientation. Should be {@link #HORIZONTAL} or {@link #VERTICAL}.
         */
        DividerItemDecoration(Context context, int orientation)
        {
            // Reads android:listDivider from the context's theme; without it the divider stays
            // null and onDrawOver draws nothing.
            final TypedArray a = context.obtainStyledAttributes(ATTRS);
            divider = a.getDrawable(0);
            if (divider == null)
            {
                Log.w("DividerItem",
                      "@android:attr/listDivider was not set in the theme used for this " +
                              "DividerItemDecoration. Please set that attribute all call setDrawable()");
            }
            a.recycle();
            setOrientation(orientation);
        }

        /**
         * Sets the orientation for this divider. should be either {@link #HORIZONTAL} or
         * {@link #VERTICAL}.
         *
         * @param orientation {@link #HORIZONTAL} or {@link #VERTICAL}
         */
        public void setOrientation(int orientation)
        {
            // VERTICAL and HORIZONTAL are RecyclerView's orientation constants, the same values
            // that LinearLayoutManager.getOrientation returns.
            if (orientation != VERTICAL && orientation != HORIZONTAL)
            {
                throw new IllegalArgumentException(
                        "Invalid orientation. It should be either HORIZONTAL or VERTICAL");
            }
            this.orientation = orientation;
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state)
        {
            // There is nothing to draw before a layout manager is attached or when the theme
            // supplied no divider.
            if (parent.getLayoutManager() == null || divider == null)
            {
                return;
            }
            if (orientation == VERTICAL)
            {
                drawVertical(c, parent);
            }
            else
            {
                drawHorizontal(c, parent);
            }
        }

        private void drawVertical(Canvas canvas, RecyclerView parent)
        {
            // Clips to the area inside the parent's padding, so dividers are hidden in the padding
            // even though the items themselves stay visible there.
            canvas.save();
            final int left = parent.getPaddingLeft();
            final int right = parent.getWidth() - parent.getPaddingRight();
            canvas.clipRect(left, parent.getPaddingTop(), right,
                            parent.getHeight() - parent.getPaddingBottom());

            final int childCount = parent.getChildCount();
            // Stops one short of the last attached child, so no divider is drawn under the final
            // visible item; with 0 or 1 children the loop does nothing.
            for (int i = 0; i < childCount - 1; i++)
            {
                final View child = parent.getChildAt(i);
                parent.getDecoratedBoundsWithMargins(child, bounds);
                // Adding the translation keeps the divider attached to items that are moving
                // during an item animation.
                final int bottom =
                        bounds.bottom + Math.round(child.getTranslationY());
                // The divider ends at the item's bottom edge and extends upward by its own height,
                // overlapping the item, because getItemOffsets reserves no space for it. For
                // example, a 2px divider under an item ending at y=300 covers 298 to 300.
                final int top = bottom - divider.getIntrinsicHeight();
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }
            canvas.restore();
        }

        private void drawHorizontal(Canvas canvas, RecyclerView parent)
        {
            canvas.save();
            final int top = parent.getPaddingTop();
            final int bottom = parent.getHeight() - parent.getPaddingBottom();
            canvas.clipRect(parent.getPaddingLeft(), top,
                            parent.getWidth() - parent.getPaddingRight(), bottom);

            final int childCount = parent.getChildCount();
            // Unlike the vertical case, every child including the last gets a divider at its right
            // edge, shifted by translationX and extending left by the divider's intrinsic width.
            for (int i = 0; i < childCount; i++)
            {
                final View child = parent.getChildAt(i);
                parent.getLayoutManager().getDecoratedBoundsWithMargins(child, bounds);
                final int right =
                        bounds.right + Math.round(child.getTranslationX());
                final int left = right - divider.getIntrinsicWidth();
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }
            canvas.restore();
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state)
        {
            // Zero offsets leave item positions unchanged by the decoration, and the dividers are
            // painted over item edges instead.
            outRect.set(0, 0, 0, 0);
        }
    }
}
