/*
 * Shows the policy page named by a string resource in a WebView, with a loading dialog shown when
 * each page starts and hidden when it finishes. The toolbar's back icon steps back through the
 * WebView history first and closes the screen only when there is none. finish dismisses any dialog
 * still showing.
 */
package cn.calvito.jmwifi.activity.policy;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.calvito.base.base.view.BaseDetailActivity;
import cn.calvito.base.dialog.SimpleLoadingDialog;
import cn.calvito.base.utils.DialogUtils;
import cn.calvito.jmwifi.R;

public class PolicyActivity extends BaseDetailActivity {
    WebView webView;
    SimpleLoadingDialog loadingDialog;


    @Override
    public void initData() {
        toolbar.setTitle(R.string.txt_policy);
    }

    @Override
    protected void bindListeners() {

    }

    @Override
    protected void initViews() {
        String urlStr = getString(R.string.policy_url);
        // Created before the WebViewClient is set, because that client's callbacks show and
        // dismiss this dialog on every page load.
        loadingDialog = (SimpleLoadingDialog) DialogUtils.getLoadingWithNothingDialog(this);

        webView = (WebView) findViewById(R.id.wv_policy);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Scripts are enabled and may request new windows; those requests go to the plain
        // WebChromeClient set below.
        webView.getSettings().setSupportMultipleWindows(true);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loadingDialog.show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadingDialog.dismiss();
            }
        });
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl(urlStr);


        toolbar.setImageViewStyle(R.id.iv_left, R.drawable.ic_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back walks pages visited inside the WebView before leaving the activity.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }

            }
        });
    }

    @Override
    public void finish() {
        // A page can still be loading when the screen closes, so a visible dialog is dismissed
        // first; the null check covers finish running before initViews created it.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_policy;
    }
}
