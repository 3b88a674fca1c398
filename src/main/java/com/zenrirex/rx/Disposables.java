/*
 * Disposes a Disposable and does nothing for null, so a field that never got a subscription can be
 * passed straight in.
 */
package com.zenrirex.rx;

import io.reactivex.disposables.Disposable;

public final class Disposables {
    private Disposables() {
    }

    public static void dispose(Disposable disposable) {
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
