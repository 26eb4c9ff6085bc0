/*
 * Shows a single web page under a title bar. The title and the address both come from the starting
 * intent, and the back area closes the screen.
 */
package cn.com.ralsaro.enterprise.android.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.ralsaro.enterprise.android.BaseActivity;
import cn.com.ralsaro.enterprise.android.R;
import cn.com.ralsaro.enterprise.android.utils.Constants;

/**
 * 网页: shows the "title" extra and loads the Constants.INTENT_URL extra.
 */
public class WebableActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webable);
        TextView tvTitle = (TextView) findViewById(R.id.tv_Title);
        // A missing extra gives null, which leaves the title empty.
        tvTitle.setText(getIntent().getStringExtra("title"));
        RelativeLayout rlBtnBack = (RelativeLayout) findViewById(R.id.rl_btn_back);
        rlBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView = (WebView) findViewById(R.id.web_view);
        // A plain WebViewClient keeps clicked links inside this WebView instead of handing them to
        // an external browser app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra(Constants.INTENT_URL));
    }
}
