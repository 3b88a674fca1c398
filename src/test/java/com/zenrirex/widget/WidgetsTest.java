/*
 * Robolectric tests for four custom widgets, each built from the application context with no
 * attributes. The picker test changes the range and value, counts listener calls, reads adapter
 * rows, and then drags a locked picker inside an activity. The other tests read card padding after
 * layouts at two widths, sample the pixels of a rounded bitmap, and expect fake drag calls to
 * return without throwing.
 */
package com.zenrirex.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Each row must be a FrameLayout whose first child is the TextView showing the number, or the
     * casts throw.
     */
    private static TextView item(ScrollNumberPicker picker, int position) {
        ListAdapter adapter = picker.getListView().getAdapter();
        return (TextView) ((FrameLayout) adapter.getView(position, null, picker.getListView())).getChildAt(0);
    }

    @Test
    public void numberPickerClampsAndNotifiesOnce() {
        ScrollNumberPicker picker = new ScrollNumberPicker(context, null);
        picker.setMaxNumber(10);
        picker.setMinNumber(1);
        final List<Integer> seen = new ArrayList<>();
        picker.setOnNumberChangedListener(new ScrollNumberPicker.OnNumberChangedListener() {
            @Override
            public void onNumberChanged(ScrollNumberPicker p, int newNumber) {
                seen.add(newNumber);
            }
        });
        picker.setCurrentNumber(7);
        picker.setCurrentNumber(7);
        // Lowering the maximum below 7 clamps the value to 5, and that clamp notifies; the
        // repeated 7 above did not.
        picker.setMaxNumber(5);
        picker.setCurrentNumber(2);
        // Raising the minimum clamps 2 up to 3, which leaves three rows, 3 to 5.
        picker.setMinNumber(3);
        assertEquals(Arrays.asList(7, 5, 2, 3), seen);
        assertEquals(3, picker.getCurrentNumber());
        assertEquals(3, picker.getListView().getAdapter().getCount());
        assertEquals("3", item(picker, 0).getText().toString());
        assertEquals("5", item(picker, 2).getText().toString());

        picker.setLockedTextSize(40f);
        assertEquals(40f, item(picker, 1).getTextSize(), 0.01f);
        picker.setLocked(true);
        long now = SystemClock.uptimeMillis();
        // A locked picker still claims ACTION_DOWN before it has a window.
        assertTrue(picker.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0)));
        Robolectric.setupActivity(Activity.class).setContentView(picker, new ViewGroup.LayoutParams(100, 100));
        shadowOf(Looper.getMainLooper()).idle();
        // Sends DOWN at y=90, then MOVEs at 70, 50, 30 and 10, 20 ms apart; while locked the list
        // must not scroll.
        for (int y = 90, action = MotionEvent.ACTION_DOWN; y > 0; y -= 20, action = MotionEvent.ACTION_MOVE)
            picker.dispatchTouchEvent(MotionEvent.obtain(now, now + 90 - y, action, 50, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, picker.getListView().getChildAt(0).getTop());
    }

    @Test
    public void cardsPaddingWidensPast600dpFromRequestedBase() {
        RecyclerViewCards cards = new RecyclerViewCards(context, null);
        // At Robolectric's default density, 800 px is 800 dp, so the side padding of 10 must widen
        // to 64 while the top stays 8; a 300 px layout brings it back to 10.
        cards.layout(0, 0, 800, 100);
        cards.setPadding(10, 8, 10, 8);
        assertEquals(64, cards.getPaddingLeft());
        assertEquals(64, cards.getPaddingRight());
        assertEquals(8, cards.getPaddingTop());
        cards.layout(0, 0, 300, 100);
        assertEquals(10, cards.getPaddingLeft());

        cards.setUpVertical(true);
        // A second setUpVertical call must not add a second item decoration.
        cards.setUpVertical(true);
        assertEquals(1, cards.getItemDecorationCount());
    }

    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    public void roundImageIsCircleOfViewWidth() {
        RoundImageView view = new RoundImageView(context, null);
        view.layout(0, 0, 50, 80);
        Bitmap source = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        view.setImageBitmap(source);
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // The 100x200 source becomes a 50x50 circle sized by the view width. The center (25,25)
        // stays red, while the corner (1,1) lies about 34 px from the center, outside radius 25,
        // so it is transparent.
        assertEquals(50, shown.getWidth());
        assertEquals(50, shown.getHeight());
        assertEquals(Color.RED, shown.getPixel(25, 25));
        assertEquals(Color.TRANSPARENT, shown.getPixel(1, 1));
    }

    @Test
    public void safePagerSwallowsFakeDragErrors() {
        SafeViewPager pager = new SafeViewPager(context);
        // A plain ViewPager throws IllegalStateException on fakeDragBy without beginFakeDrag; both
        // calls here must return.
        pager.fakeDragBy(10f);
        pager.endFakeDrag();
    }
}
