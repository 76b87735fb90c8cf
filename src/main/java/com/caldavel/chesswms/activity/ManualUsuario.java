/*
 * Shows the web user manual inside this screen: it inflates the layout, warns with a toast that
 * loading may take a while, enables JavaScript and loads a fixed remote index page, and keeps
 * every link the user follows inside the same WebView.
 */
package com.caldavel.chesswms.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.caldavel.chesswms.R;
import com.caldavel.chesswms.util.Util;

/**
 * Activity que muestra el manual del usuario WEB
 */

public class ManualUsuario extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual_usuario);
        WebView myWebView = findViewById(R.id.webView);
        String textoAMostrar = getString(R.string.espere_unos_minutos_mientras_se_carga_la_documentaci_n);
        // The -1 is passed straight to Util.getToast; the toast is shown before loading starts
        // because the remote manual can take a while to appear.
        Util.getToast(textoAMostrar, -1, ManualUsuario.this).show();
        myWebView.getSettings().setJavaScriptEnabled(true);
        // Without a WebChromeClient the WebView ignores page JavaScript dialogs such as alert, so
        // scripted pages of the manual would lose them.
        myWebView.setWebChromeClient(new WebChromeClient());
        myWebView.loadUrl("http://www.manual-wms.example/doc/sam_deposito/index.html");
        // Without this client, tapping a link would hand the URL to an external browser and the
        // user would leave the activity.
        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Registra la URL y deja que el WebView la cargue
                Log.d("My Webview", url);
                return false;
            }
        });
    }


}
