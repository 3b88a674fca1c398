/*
 * Types for web request results: an error that carries an optional message, and a one-method
 * callback that receives a typed result.
 */
package com.zenrirex.web;

import android.content.Context;

public class WebCallbacks {
    public static class Error {
        private final String message;

        public Error() {
            this(null);
        }

        public Error(String message) {
            this.message = message;
        }

        /**
         * @return the message, or null when there is none
         */
        public String getMessage(Context context) {
            // The context is not used; the stored message is returned as given.
            return message;
        }
    }

    public interface ResponseCallback<T> {
        void onResponse(T result);
    }
}
