/*
 * Shows a help web page in a WebView, with a loading dialog during page loads. The URL comes from
 * the INPUT_URL extra when present, else from a string resource chosen by app flavour. Both the
 * toolbar back icon and the hardware back key step back through page history before closing the
 * screen. finish makes sure the loading dialog is not left open.
 */
package cn.calvito.jmwifi.activity.account;

import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.calvito.base.MyApplication;
import cn.calvito.base.base.view.BaseDetailActivity;
import cn.calvito.base.dialog.SimpleLoadingDialog;
import cn.calvito.base.utils.DialogUtils;
import cn.calvito.jmwifi.R;

public class HelpActivity extends BaseDetailActivity{
    WebView webView;
    SimpleLoadingDialog loadingDialog;
    @Override
    protected void initViews() {
        webView = (WebView) findViewById(R.id.wv_help);
        // Shown on every page start and dismissed on every page finish, including navigations
        // inside the WebView.
        loadingDialog = (SimpleLoadingDialog) DialogUtils.getLoadingWithNothingDialog(HelpActivity.this);
    }


    @Override
    protected void bindListeners() {
        String url = getIntent().getStringExtra("INPUT_URL");
        // A caller-supplied URL wins. Otherwise help_url2 is the default and jmwifi builds switch
        // to help_url.
        if (url == null) {
            url = getString(R.string.help_url2);
            if (MyApplication.getInstance().isJmwifi()) {
                url = getString(R.string.help_url);
            }
        }
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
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
        webView.loadUrl(url);
        // Mirrors onKeyDown: goes back in web history first and closes only when there is none.
        toolbar.setImageViewStyle(R.id.iv_left, R.drawable.ic_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes BACK only when there is web history; otherwise the default handling closes the
        // screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // A page may still be loading when the screen closes; dismissing here keeps the dialog
        // from staying up.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_help;
    }

    @Override
    public void initData() {
        toolbar.setTitle(getString(R.string.help_txt));
    }
}
