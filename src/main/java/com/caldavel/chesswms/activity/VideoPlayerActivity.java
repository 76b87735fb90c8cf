/*
 * Shows a tutorial in a WebView with JavaScript and a WebChromeClient enabled, loading the YouTube
 * embed page for the code in the LINK extra; without that extra the activity closes at once.
 */
package com.caldavel.chesswms.activity;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.caldavel.chesswms.R;

/**
 * Reproduce el video tutorial cuyo código llega en el extra "LINK" desde VideoTutoriales.
 */
public class VideoPlayerActivity extends Actividad {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        // webView is set before the LINK check, so onPause can still call it when the activity
        // finishes with no link.
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        String link = getIntent().getStringExtra("LINK");
        if (link == null) {
            finish();
            return;
        }
        webView.loadUrl("https://www.youtube.com/embed/" + link);
    }

    @Override
    protected void onPause() {
        // al salir se detiene la reproducción
        webView.onPause();
        super.onPause();
    }
}
