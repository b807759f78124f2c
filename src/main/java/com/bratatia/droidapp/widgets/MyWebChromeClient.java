package com.bratatia.droidapp.widgets;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Passes a web view's loading progress on to its listener.
 */
public class MyWebChromeClient extends WebChromeClient {

    private final ProgressListener mListener;

    public MyWebChromeClient(ProgressListener listener) {
        mListener = listener;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        mListener.onUpdateProgress(newProgress);
        super.onProgressChanged(view, newProgress);
    }

    public interface ProgressListener {
        void onUpdateProgress(int progressValue);
    }
}
