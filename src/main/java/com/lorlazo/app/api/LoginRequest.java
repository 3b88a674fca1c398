/*
 * Sends one form POST and turns the answer into a LoginResult. execute runs perform on the io
 * scheduler and hands the result to the callback on the main thread. perform encodes the params as
 * a UTF-8 form body, posts it, and reads the JSON answer. Transport failures, non-200 codes, JSON
 * that cannot be parsed and "success":false all become a LoginResult with a message. A good answer
 * carries the "data" object.
 */
package com.lorlazo.app.api;

import com.zenrirex.util.StreamUtils;
import com.zenrirex.web.WebCallbacks;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * A form POST to the congregation server. The server answers {"success":true,"data":{...}} or
 * {"success":false,"message":"..."}.
 */
public class LoginRequest {
    /**
     * Milliseconds, used for both the connect and the read timeout, so a call can wait up to about
     * 15 s at each stage.
     */
    private static final int TIMEOUT = 15000;

    private final String url;
    private final Map<String, String> params;

    LoginRequest(String url, Map<String, String> params) {
        this.url = url;
        this.params = params;
    }

    /**
     * Runs the call on the io scheduler; the callback, if any, gets the result on the main thread.
     */
    public void execute(final WebCallbacks.ResponseCallback<LoginResult> callback) {
        Observable.fromCallable(new Callable<LoginResult>() {
            @Override
            public LoginResult call() {
                return perform();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<LoginResult>() {
                    @Override
                    public void accept(LoginResult result) {
                        // The callback may be null, which lets a caller send a request without
                        // handling the answer.
                        if (callback != null)
                            callback.onResponse(result);
                    }
                });
    }

    /**
     * Returns an error LoginResult for IO and JSON failures instead of throwing them.
     */
    private LoginResult perform() {
        HttpURLConnection connection = null;
        try {
            byte[] body = encodeParams().getBytes("UTF-8");

            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // The body's length is known in advance, so it is sent with a fixed Content-Length and
            // is not buffered.
            connection.setFixedLengthStreamingMode(body.length);

            OutputStream output = connection.getOutputStream();
            try {
                output.write(body);
            } finally {
                // The request stream is closed before getResponseCode, which waits for the
                // server's answer.
                StreamUtils.close(output);
            }

            int code = connection.getResponseCode();
            // Any status other than 200 is an error; a 500 gives "The server answered 500"
            // followed by the server's reason phrase.
            if (code != HttpURLConnection.HTTP_OK)
                return new LoginResult("The server answered " + code + " " + connection.getResponseMessage());

            JSONObject json = new JSONObject(readBody(connection.getInputStream()));
            // A missing "success" key reads as false, so the answer is treated as an error.
            if (!json.optBoolean("success"))
                return new LoginResult(json.optString("message", "The server reported an error"));

            // Success means hasError() is false, but the data may still be null if the answer had
            // no "data" object.
            return new LoginResult(json.optJSONObject("data"));
        } catch (IOException | JSONException e) {
            // The exception message can be null, so an error result may carry no text.
            return new LoginResult(e.getMessage());
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    private String encodeParams() throws IOException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // Null values are left out entirely, key included.
            if (param.getValue() == null)
                continue;
            // '&' goes only between pairs, so {a:"1", b:null, c:"x y"} encodes as "a=1&c=x+y",
            // since URLEncoder turns a space into '+'.
            if (body.length() > 0)
                body.append('&');
            body.append(URLEncoder.encode(param.getKey(), "UTF-8"))
                    .append('=')
                    .append(URLEncoder.encode(param.getValue(), "UTF-8"));
        }
        return body.toString();
    }

    private static String readBody(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try {
            StreamUtils.copy(input, output, null);
        } finally {
            StreamUtils.close(input);
        }
        // The body is decoded as UTF-8 whatever charset the response declares.
        return output.toString("UTF-8");
    }

    /**
     * A result is either successful with data or failed with a message; the constructor that is
     * used sets which one.
     */
    public static class LoginResult extends WebCallbacks.Error {
        private final boolean error;
        private final JSONObject data;

        /**
         * No message is passed, since this result is not an error.
         */
        LoginResult(JSONObject data) {
            super();
            this.error = false;
            this.data = data;
        }

        LoginResult(String message) {
            super(message);
            this.error = true;
            this.data = null;
        }

        public boolean hasError() {
            return error;
        }

        public JSONObject getData() {
            return data;
        }
    }
}
