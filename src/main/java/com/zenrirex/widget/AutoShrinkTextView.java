package com.zenrirex.widget;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView that shrinks its text so it fits its width on one line. The size set from the layout
 * or setTextSize is the largest used; the text never goes below MIN_TEXT_SIZE_SP.
 */
public class AutoShrinkTextView extends TextView {
    private static final float MIN_TEXT_SIZE_SP = 8f;

    private float maxTextSize;
    private float minTextSize;
    /**
     * Package-private so AutoFitTextView can switch fitting off.
     */
    boolean fitEnabled = true;

    public AutoShrinkTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public AutoShrinkTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The size from the layout or style becomes the ceiling.
        maxTextSize = getTextSize();
        // 8sp in pixels for this display, e.g. 16px at a scale of 2.
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP, getResources().getDisplayMetrics());
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // Only explicit size changes move the ceiling; refit below bypasses this.
        maxTextSize = getTextSize();
        refit();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        refit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Height changes don't alter the one-line width, so they skip refitting.
        if (w != oldw) {
            refit();
        }
    }

    void refit() {
        // Before layout there is no width to fit to; onSizeChanged fits once there is.
        int available = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        // During construction the width is still 0, so calls made before the fields are set return
        // here.
        if (!fitEnabled || available <= 0) return;

        CharSequence text = getText();
        // A copy, so trial sizes never touch the view's own paint.
        TextPaint paint = new TextPaint(getPaint());
        float size = maxTextSize;
        paint.setTextSize(size);
        // Steps down 1px at a time, e.g. 20px, 19px... until the text fits or the minimum is
        // reached. A ceiling below the minimum is used as is.
        while (size > minTextSize && paint.measureText(text, 0, text.length()) > available) {
            size = Math.max(minTextSize, size - 1f);
            paint.setTextSize(size);
        }
        // super: the fitted size must not replace maxTextSize.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
