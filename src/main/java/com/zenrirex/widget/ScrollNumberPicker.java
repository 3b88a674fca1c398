/*
 * A picker that shows one integer at a time in a ListView whose rows are each as large as the
 * picker, covering minNumber to maxNumber. The selected number is stored as an index into that
 * range. The adapter turns each row position back into min plus position, formatted with the
 * picker's DecimalFormat. Changing a bound updates the adapter, then reselects the clamped current
 * number through setCurrentNumber, which notifies the listener. A locked picker swallows all
 * touches so it cannot be scrolled.
 */
package com.zenrirex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

import com.zenrirex.rblibv2.R;

import java.text.DecimalFormat;

public class ScrollNumberPicker extends FrameLayout
{
    private NumberAdapter adapter;
    private Float lockedTextSize;
    private OnNumberChangedListener numberChangedListener;
    /**
     * selectedIndex is relative to minNumber; -1 serves briefly as a marker that no valid number
     * is selected.
     */
    private int minNumber, maxNumber, selectedIndex;
    /**
     * Defaults to false, so rows report themselves disabled and the list ignores taps on them.
     */
    private boolean itemsEnabled;
    private Scroller scroller;
    private boolean locked;
    private ListView listView;

    public ScrollNumberPicker(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setUp(context);
    }

    public ScrollNumberPicker(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        setUp(context);
    }

    private void setUp(Context context)
    {
        listView = new ListView(context);
        listView.setVerticalScrollBarEnabled(false);
        listView.setDivider(null);
        addView(listView);

        adapter = new NumberAdapter();
        adapter.picker = this;
        adapter.itemLayoutId = R.layout.rblib_number_picker_item;
        // Both bounds are still 0 here, so the adapter starts with a single row showing 0.
        adapter.min = minNumber;
        adapter.max = maxNumber;
        listView.setAdapter(adapter);

        // EASE_OUT_CUBIC shapes the scroller's motion, starting fast and slowing into the final
        // position.
        scroller = new Scroller(context, EASE_OUT_CUBIC);
    }

    @Override
    public void setBackgroundResource(int resid)
    {
        super.setBackgroundResource(resid);
        // Setting a background can apply the drawable's own padding; clearing it keeps the rows
        // exactly the size of the picker.
        setPadding(0, 0, 0, 0);
    }

    /**
     * Advances the scroller one step per post and keeps the row at selectedIndex at the scroller's
     * current y offset, reposting itself until the scroll finishes.
     */
    private Runnable scrollRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            scroller.computeScrollOffset();
            listView.setSelectionFromTop(selectedIndex, scroller.getCurrY());
            if (!scroller.isFinished())
            {
                listView.post(this);
            }
        }
    };

    public int getMinNumber()
    {
        return minNumber;
    }

    public int getMaxNumber()
    {
        return maxNumber;
    }

    public int getCurrentNumber()
    {
        // For example, min 5 and index 3 give 8; with index -1 the result is min - 1.
        return minNumber + selectedIndex;
    }

    public void setCurrentNumber(int number)
    {
        if (getCurrentNumber() == number)
        {
            // Ignore
            return;
        }

        // Callers must pass a number between min and max, because it is turned into a row index
        // without any check.
        final int index = number - minNumber;
        selectedIndex = index;
        listView.setSelectionFromTop(index, 0);

        // Applies the same selection again after the pending layout pass, since a selection made
        // right after an adapter change or before layout may not hold.
        listView.post(new Runnable()
        {
            @Override
            public void run()
            {
                listView.setSelectionFromTop(index, 0);
            }
        });

        // Fires for every actual change, including those caused by setMinNumber and setMaxNumber,
        // but not when the number is already selected.
        if (numberChangedListener != null) numberChangedListener.onNumberChanged(this, getCurrentNumber());
    }

    public void setLocked(boolean locked)
    {
        this.locked = locked;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // A locked picker takes every touch from the list, so onTouchEvent below gets it.
        return locked || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        // Consumes the event without passing it on, so the list does not scroll while the picker
        // is locked.
        if (locked)
        {
            return true;
        }

        return super.onTouchEvent(ev);
    }

    public void setMaxNumber(int maxNumber)
    {
        if (this.maxNumber == maxNumber) return;
        // The current number is clamped before the bound changes; for example, current 9 with a
        // new max of 7 becomes 7.
        int newCurrent = Math.min(getCurrentNumber(), maxNumber);
        this.maxNumber = maxNumber;
        // Resetting the index makes getCurrentNumber return min - 1, so setCurrentNumber does not
        // take its early return for any number at or above min, and it reselects and notifies.
        selectedIndex = -1;
        adapter.setMax(this.maxNumber);
        setCurrentNumber(newCurrent);
    }

    public void setMinNumber(int minNumber)
    {
        if (this.minNumber == minNumber) return;
        // Computed with the old index and old minimum, then raised to the new minimum; for
        // example, changing min from 0 to 5 with current 3 selects 5 at index 0.
        int newCurrent = Math.max(getCurrentNumber(), minNumber);
        this.minNumber = minNumber;
        selectedIndex = -1;
        adapter.setMin(this.minNumber);
        setCurrentNumber(newCurrent);
    }

    /**
     * The size is applied only when a row view is first created in getView; rows reused through
     * convertView keep the size they were created with.
     */
    public void setLockedTextSize(float size)
    {
        lockedTextSize = size;
        listView.invalidateViews();
    }

    public void setOnNumberChangedListener(OnNumberChangedListener numberChangedListener)
    {
        this.numberChangedListener = numberChangedListener;
    }

    /**
     * The pattern "0" prints whole numbers without grouping, so 1234 prints as 1234; a replacement
     * format applies to rows bound after the change.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0");

    public void setDecimalFormat(DecimalFormat decimalFormat)
    {
        this.decimalFormat = decimalFormat;
    }

    /**
     * Maps row positions to the numbers min + position; min and max mirror the picker's bounds,
     * and every change to them notifies the list.
     */
    private class NumberAdapter extends BaseAdapter
    {
        private int min, max;
        ScrollNumberPicker picker;
        private int itemLayoutId;

        public void setMin(int min)
        {
            this.min = min;
            notifyDataSetChanged();
        }

        public void setMax(int max)
        {
            this.max = max;
            notifyDataSetChanged();
        }

        @Override
        public int getCount()
        {
            // One row per number with both bounds inclusive, so min 1 and max 12 give 12 rows.
            return max - min + 1;
        }

        @Override
        public boolean areAllItemsEnabled()
        {
            return picker.itemsEnabled;
        }

        @Override
        public boolean isEnabled(int position)
        {
            return picker.itemsEnabled;
        }

        @Override
        public Object getItem(int position)
        {
            return position;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            if (convertView == null)
            {
                FrameLayout root = new FrameLayout(picker.getContext());
                // Each row is as wide and tall as the picker, so exactly one number fills the
                // visible area; reused rows get the size again because the picker may have been
                // resized.
                root.setLayoutParams(new AbsListView.LayoutParams(picker.getWidth(), picker.getHeight()));

                // The root of the item layout must be a TextView, because it is cast directly.
                TextView child = (TextView) LayoutInflater.from(picker.getContext()).inflate(itemLayoutId, root, false);
                if (picker.lockedTextSize != null)
                {
                    // Turns off automatic refitting so the fixed size is not replaced by a fitted
                    // one.
                    if (child instanceof AutoFitTextView)
                    {
                        ((AutoFitTextView) child).setRefitEnabled(false);
                    }
                    child.setTextSize(picker.lockedTextSize);
                }
                child.setText(picker.decimalFormat.format(min + position));

                root.addView(child);
                return root;
            }
            else
            {
                FrameLayout root = (FrameLayout) convertView;
                root.setLayoutParams(new AbsListView.LayoutParams(picker.getWidth(), picker.getHeight()));
                TextView child = (TextView) root.getChildAt(0);
                child.setText(picker.decimalFormat.format(min + position));
                return root;
            }
        }

    }

    public ListView getListView()
    {
        return listView;
    }

    /**
     * Cubic ease-out f(t) = (t - 1)^3 + 1 gives f(0) = 0, f(0.5) = 0.875 and f(1) = 1, so most of
     * the distance is covered early.
     */
    private final static Interpolator EASE_OUT_CUBIC = new Interpolator()
    {
        @Override
        public float getInterpolation(float input)
        {
            input -= 1.0f;
            return input * input * input + 1.0f;
        }
    };

    public interface OnNumberChangedListener
    {
        void onNumberChanged(ScrollNumberPicker picker, int newNumber);
    }
}
