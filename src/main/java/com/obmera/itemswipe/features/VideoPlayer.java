/*
 * Takes the text after the last slash of the "VideoURL" extra as the video id and loads the
 * YouTube embed page for it.
 */
package com.obmera.itemswipe.features;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

/**
 * Plays the youtu.be video of the "VideoURL" extra embedded in a web view.
 */
public class VideoPlayer extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String videoUrl = getIntent().getStringExtra("VideoURL");
        // For example, ".../youtu.be/abc" gives "abc"; a URL with no slash gives the whole string,
        // because the index -1 plus 1 is 0.
        String videoId = videoUrl.substring(videoUrl.lastIndexOf('/') + 1);

        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        webView.loadUrl("https://www.youtube.com/embed/" + videoId);
    }
}
