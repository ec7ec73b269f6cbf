package com.dalriza.dalriza.views.helpers;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalriza.dalriza.R;

/**
 * Shows the comments page of a media (its fb_comments_href) in a WebView; a media without one
 * shows nothing.
 */
public class FacebookCommentsHelperFragment extends Fragment {
    private static final String HREF_EXTRA = "href_extra";

    /**
     * The href is kept in the arguments, so a fragment recreated by the system still has it. A
     * null or empty href hides the view.
     */
    public static FacebookCommentsHelperFragment newInstance(String href) {
        FacebookCommentsHelperFragment fragment = new FacebookCommentsHelperFragment();
        Bundle args = new Bundle();
        args.putString(HREF_EXTRA, href);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root is the WebView itself. It is inflated unattached because onCreateView
        // must return a view with no parent.
        WebView webView = (WebView) inflater.inflate(R.layout.fragment_facebook_comments, container, false);
        String href = getArguments().getString(HREF_EXTRA);
        if (TextUtils.isEmpty(href)) {
            webView.setVisibility(View.GONE);
        } else {
            // The page runs scripts and keeps the links it opens inside the view.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient());
            webView.loadUrl(href);
        }
        return webView;
    }
}
