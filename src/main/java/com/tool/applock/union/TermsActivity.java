/*
 * Shows a terms page in a WebView, with a loading view while it loads and a no-connection panel
 * when offline or when the main page fails. onCreate binds the views, then initData chooses the
 * panel or the page from Utils.isConnected. The retry button runs initData again, so a later
 * connection loads the page without reopening the screen, and the close button finishes the
 * activity.
 */
package com.tool.applock.union;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pro.app.lock.R;
import com.tool.applock.utils.Utils;

public class TermsActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView rlFinish;
    private WebView web;
    private RelativeLayout llnoConnect;
    private Button btnInternet;
    private LoadingView tremLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aa);
        initview();
        initData();
    }



    /**
     * Must run before initData, which uses llnoConnect, web and tremLoading; both clickable views
     * share this activity as listener and are told apart by id in onClick.
     */
    private void initview() {
        rlFinish = (ImageView) this.findViewById(R.id.ef);
        tremLoading=(LoadingView)this.findViewById(R.id.fk);
        rlFinish.setOnClickListener(this);
        llnoConnect=(RelativeLayout)this.findViewById(R.id.ff);
        btnInternet=(Button)this.findViewById(R.id.fi);
        btnInternet.setOnClickListener(this);
        web=(WebView)this.findViewById(R.id.fj);
    }

    /**
     * When online, the offline panel is hidden and setwebView takes over the spinner and page;
     * when offline, only the panel is shown.
     */
    private void initData() {
        if(Utils.isConnected()){
            llnoConnect.setVisibility(View.GONE);
            setwebView();
        }else{
            llnoConnect.setVisibility(View.VISIBLE);
            web.setVisibility(View.GONE);
            tremLoading.setVisibility(View.GONE);
        }


    }

    private void setwebView() {

        // The page stays hidden behind the spinner until onPageFinished swaps them.
        tremLoading.setVisibility(View.VISIBLE);
        web.setVisibility(View.GONE);
        WebSettings settings = web.getSettings();
        settings.setJavaScriptEnabled(true);
        // A cached copy is used whenever one exists, even an old one; the network is used only
        // when nothing is cached.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        web.loadUrl("https://terms.example/policy");
        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true consumes every navigation, so tapping a link on the page opens
                // nothing.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
               //加载成功
                super.onPageFinished(view, url);
                tremLoading.setVisibility(View.GONE);
                web.setVisibility(View.VISIBLE);
            }

           @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {


                // This overload is only invoked on API 23 and later, and also for failed
                // subresources, which leave the page shown. The spinner's visibility is left
                // unchanged here.
                super.onReceivedError(view, request, error);  //加载失败
                // Only a failed main document swaps to the offline panel.
                if (request.isForMainFrame()) {
                    llnoConnect.setVisibility(View.VISIBLE);
                    web.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.ef:
                finish();
                break;
            case R.id.fi:
                initData();
                break;
        }

    }
}
