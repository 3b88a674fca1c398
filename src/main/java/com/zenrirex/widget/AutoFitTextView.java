package com.zenrirex.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An AutoShrinkTextView whose fitting can be switched off, e.g. to keep a fixed text size.
 */
public class AutoFitTextView extends AutoShrinkTextView {

    public AutoFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoFitTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Off keeps the current size as it is; on fits the text again at once.
     */
    public void setRefitEnabled(boolean enabled) {
        fitEnabled = enabled;
        refit();
    }
}
