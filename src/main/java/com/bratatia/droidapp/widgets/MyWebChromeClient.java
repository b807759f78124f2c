package com.bratatia.droidapp.widgets;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Hands a page's load progress to the screen that shows it.
 */
public class MyWebChromeClient extends WebChromeClient {

    private final ProgressListener mListener;

    public MyWebChromeClient(ProgressListener listener) {
        mListener = listener;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        mListener.onUpdateProgress(newProgress);
    }

    public interface ProgressListener {
        void onUpdateProgress(int progressValue);
    }
}
