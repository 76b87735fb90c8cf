/*
 * Lists video tutorials in a ListView; each ItemVideo pairs a display name with a route string.
 * Tapping a row starts VideoPlayerActivity with that row's route in the "LINK" extra. The back key
 * steps back through the webView history when it can go back, and otherwise closes the screen.
 */
package com.caldavel.chesswms.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldavel.chesswms.R;

import java.util.ArrayList;
import java.util.List;

public class VideoTutoriales extends Actividad {

    private ListView listaAcc;
    WebView webView;
    private RelativeLayout rl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_tutoriales);
        listaAcc = (ListView) findViewById(R.id.list);
        rl = (RelativeLayout) findViewById(R.id.rl);
        // Holds a single entry; each entry becomes one row through CustomAdapter.
        final List<ItemVideo> list = new ArrayList<>();

        list.add(new ItemVideo("Configuración", "XB6D4bJ5lwk"));

        CustomAdapter custom = new CustomAdapter(list);
        listaAcc.setAdapter(custom);
    }

    /**
     * Adapter that shows each ItemVideo name as a row and starts the player when the row is
     * tapped.
     */
    public class CustomAdapter extends BaseAdapter {

        private TextView title, text;
        private LinearLayout ln_main;
        private List<ItemVideo> list_items;

        public CustomAdapter(List<ItemVideo> lista)
        {
            list_items = lista;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View v = convertView;

            // A recycled row view is reused, and item_child is inflated only when none is
            // supplied.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.item_child, null);
            }

            // These adapter fields are reassigned on every call, so after binding they refer to
            // the views of the last row bound.
            title = (TextView) v.findViewById(R.id.title);
            text = (TextView) v.findViewById(R.id.text);
            ln_main = (LinearLayout) v.findViewById(R.id.ln_main);

            title.setText(list_items.get(position).nombre);
            // The second text is always cleared, because a reused row could still show old
            // content.
            text.setText("");

            // A new listener replaces the old one on each bind, so a recycled row opens the video
            // for its current position.
            ln_main.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), VideoPlayerActivity.class);
                    intent.putExtra("LINK", list_items.get(position).ruta);
                    startActivity(intent);
                }
            });

            return v;
        }

        @Override
        public int getCount() {
            return list_items.size();
        }

        @Override
        public Object getItem(int arg0) {
            return list_items.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }
    }

    /**
     * One tutorial entry: the name shown in the list and the route passed to the player.
     */
    class ItemVideo {

        public String nombre;
        public String ruta;

        public ItemVideo(String n, String r)
        {
            nombre = n;
            ruta = r;
        }
    }

    /**
     * Builds a separate WebView with JavaScript and plugins enabled and loads the given path; any
     * exception is printed to standard output.
     */
    public void playvideo(String videopath)
    {
        try
        {
            getWindow().setFormat(PixelFormat.TRANSLUCENT);
            WebView mWebView = new WebView(getApplicationContext());
            mWebView.requestFocus();
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
            mWebView.loadUrl(videopath);
            mWebView.setWebChromeClient(new WebChromeClient());
        }
        catch (Exception e) {
            System.out.println("Video Play Error :" + e.getMessage());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the down press of the back key is consumed here; other keys go to the default
        // handling.
        if ((event.getAction() == KeyEvent.ACTION_DOWN)
                && (keyCode == KeyEvent.KEYCODE_BACK)) {
            if (webView != null && webView.canGoBack())
            { webView.goBack(); }
            else {finish();}
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
