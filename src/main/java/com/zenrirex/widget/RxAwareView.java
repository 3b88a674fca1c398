/*
 * A view that ties RxJava subscriptions to its window attachment: each stored subscription is
 * started again when the view attaches and disposed when it detaches. The Subscription entries
 * keep their observable and consumer, so the same stream can be subscribed again after every
 * detach and reattach. Only the disposable is replaced on each subscribe.
 */
package com.zenrirex.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class RxAwareView extends View
{
    /**
     * Entries stay in this list across detach, which is what lets onAttachedToWindow restart them.
     */
    private ArrayList<Subscription> subscriptions = new ArrayList<>();
    private CompositeDisposable disposables;
    private boolean attached;

    public RxAwareView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
    }

    public RxAwareView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        attached = true;
        resubscribeAll();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        attached = false;
        unsubscribeAll();
    }

    private void resubscribeAll()
    {
        if (subscriptions.size() <= 0) return;

        for (Subscription s : subscriptions)
        {
            // Disposing first ensures an entry never has two live subscriptions, for example when
            // an earlier subscription is still active at attach time.
            s.unsubscribe();
            s.subscribe();
        }
    }

    /**
     * Stops delivery without removing entries, so a later attach subscribes them all again; it
     * also clears the composite disposable when one exists.
     */
    public void unsubscribeAll()
    {
        if (subscriptions.size() > 0)
        {
            for (Subscription s : subscriptions)
            {
                s.unsubscribe();
            }
        }

        if (disposables != null)
            disposables.clear();
    }

    private class Subscription
    {
        private Observable observable;
        private Consumer consumer;
        /**
         * The handle from the latest subscribe call. Disposing an already disposed handle has no
         * effect, so unsubscribe can be called repeatedly.
         */
        private Disposable disposable;

        public void unsubscribe()
        {
            if (disposable != null)
                disposable.dispose();
        }

        // Subscribes on a background scheduler and delivers results on the main thread
        public void subscribe()
        {
            // Does nothing until both the observable and the consumer are set. Only onNext values
            // reach the consumer; because no error consumer is passed, errors go to RxJava's
            // global error handler.
            if (observable != null && consumer != null)
            {
                disposable = observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(consumer);
            }
        }
    }

}
