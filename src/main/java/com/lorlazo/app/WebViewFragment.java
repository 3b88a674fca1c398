/*
 * Shows the page at the URL given to newInstance. The URL is stored in the fragment's arguments
 * and read when the view is created. A plain WebViewClient keeps links followed on the page inside
 * the same WebView.
 */
package com.lorlazo.app;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorlazo.app7854.R;

/**
 * Shows a web page. Links followed on the page open in the same view.
 */
public class WebViewFragment extends BaseFragment {
    private static final String ARG_URL = "url";

    /**
     * The URL goes into the arguments Bundle rather than a field because Android keeps fragment
     * arguments when it recreates the fragment. Creating the fragment this way is what gives
     * createContentView its URL.
     */
    public static WebViewFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public WebViewFragment() {
        // Required empty public constructor
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web_view, container, false);
        WebView webView = view.findViewById(R.id.webView);
        // Without a client, a followed link would go to an outside browser. With a default client,
        // the WebView loads the link itself.
        webView.setWebViewClient(new WebViewClient());
        // getArguments() is only set when the fragment was made through newInstance.
        webView.loadUrl(getArguments().getString(ARG_URL));
        return view;
    }

    @Override
    public boolean isBlockingNavigation() {
        return true;
    }

    @NonNull
    @Override
    public String getFragmentName() {
        return "FragmentWebView";
    }
}
