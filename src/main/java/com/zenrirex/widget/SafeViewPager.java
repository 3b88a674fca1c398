/*
 * A ViewPager whose touch, click and fake-drag entry points catch any exception thrown by the base
 * implementation, log it through ErrorHandler and carry on. The methods that return boolean then
 * report false, meaning the event was not handled or the fake drag did not start, instead of
 * letting the exception leave the view.
 */
package com.zenrirex.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zenrirex.util.ErrorHandler;

public class SafeViewPager extends ViewPager
{
    public SafeViewPager(Context context)
    {
        super(context);
    }

    public SafeViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        try
        {
            return super.onTouchEvent(ev);
        }
        catch (Exception e)
        {
            ErrorHandler.logException(e);
        }
        // False tells the framework this touch was not consumed, so the rest of the gesture may be
        // delivered elsewhere.
        return false;
    }

    @Override
    public boolean performClick()
    {
        try
        {
            return super.performClick();
        }
        catch (Exception e)
        {
            ErrorHandler.logException(e);
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        try
        {
            return super.onInterceptTouchEvent(ev);
        }
        catch (Exception e)
        {
            ErrorHandler.logException(e);
        }
        // Returning false after a failure leaves the event to the child pages instead of the
        // pager.
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        try
        {
            return super.dispatchTouchEvent(ev);
        }
        catch (Exception e)
        {
            ErrorHandler.logException(e);
        }
        // A failed dispatch counts as unhandled, so the parent may handle the event itself.
        return false;
    }

    @Override
    public void fakeDragBy(float xOffset)
    {
        try
        {
            // ViewPager throws when no fake drag is in progress; here that failure is logged and
            // the offset is dropped.
            super.fakeDragBy(xOffset);
        }
        catch (Exception e)
        {
            ErrorHandler.logException(e);
        }
    }

    @Override
    public boolean beginFakeDrag()
    {
        try
        {
            return super.beginFakeDrag();
        }
        catch (Exception e)
        {
            ErrorHandler.logException(e);
        }
        // On failure callers get false, the same answer as when a fake drag cannot begin.
        return false;
    }

    @Override
    public void endFakeDrag()
    {
        try
        {
            super.endFakeDrag();
        }
        catch (Exception e)
        {
            ErrorHandler.logException(e);
        }
    }
}
