/*
 * Lets the user link or unlink the one voice platform named by the extras from PlatAdapter. A tap
 * on the icon unlinks when enabled is true; otherwise it asks the server for an auth code, shows
 * that code, and lets the button copy it to the clipboard. Both requests read the body on OkHttp's
 * worker thread and then pass the result to the UI thread. There, a "200" code flips enabled,
 * redraws the icon and sets RESULT_OK, so that OtherActivity reloads its list when this page
 * closes.
 */
package cn.calvito.wifimodule.activity.other;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calvito.base.IdRes;
import cn.calvito.base.MyApplication;
import cn.calvito.base.base.BaseDialog;
import cn.calvito.base.base.view.BaseDetailActivity;
import cn.calvito.base.utils.DialogUtils;
import cn.calvito.base.utils.LogUtils;
import cn.calvito.base.utils.ToastUtil;
import cn.calvito.wifimodule.DrawableIds;
import cn.calvito.wifimodule.LayoutIds;
import cn.calvito.wifimodule.StringIds;
import cn.calvito.wifimodule.ViewIds;
import cn.calvito.wifimodule.activity.other.help.AlexaHelpActivity;
import cn.calvito.wifimodule.activity.other.help.GoogleHelpActivity;
import cn.calvito.wifimodule.bean.ApiCodeBean;
import cn.calvito.wifimodule.bean.ApiResponBean;
import cn.calvito.wifimodule.urls.ApiUrls;

import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class PlatVoiceActivity extends BaseDetailActivity {

    private ImageView icon;
    private Button actionButton;
    private TextView statusText;

    LinearLayout authCodeLayout;
    TextView authCodeText;

    /**
     * The platform's type string from the "type" extra, sent as the JSON type field when linking
     * and as the query parameter when unlinking.
     */
    private String type;
    /**
     * Taken from the "state" extra, false if it is absent, and it decides whether an icon tap
     * links or unlinks.
     */
    boolean enabled;

    BaseDialog loadingDialog;

    @Override
    public int getLayoutId() {
        return LayoutIds.activityPlatVoice;
    }

    @Override
    public void initData() {
        final String title = getIntent().getStringExtra("title");
        type = getIntent().getStringExtra("type");
        enabled = getIntent().getBooleanExtra("state", false);
        toolbar.setTitle(title);
        // The help button is set only when a title came in; only the two titles PlatAdapter can
        // send open a help page, and any other title leaves the tap doing nothing.
        if (title != null) {
            toolbar.setImageViewStyle(IdRes.BACK_BUTTON, DrawableIds.voiceHelpIcon, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (title.equals("Alexa")) {
                        startActivity(new Intent(PlatVoiceActivity.this, AlexaHelpActivity.class));
                    } else if (title.equals("Google Home")) {
                        startActivity(new Intent(PlatVoiceActivity.this, GoogleHelpActivity.class));
                    }
                }
            });
        }
        // refreshIcon draws on icon, which initViews assigns.
        refreshIcon();
    }

    @Override
    protected void initViews() {
        icon = findViewById(ViewIds.platformIcon);
        authCodeLayout = findViewById(ViewIds.authCodeLayout);
        authCodeText = findViewById(ViewIds.authCodeText);
        actionButton = findViewById(ViewIds.copyButton);
        statusText = findViewById(ViewIds.platformStatusText);

        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon is the single toggle, so its action always follows the current enabled
                // value, which each successful request flips.
                if (enabled) {
                    unlinkPlatform();
                } else {
                    requestAuthCode();
                }
            }
        });
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies the text as it stands, so before requestAuthCode succeeds it copies
                // whatever the view already held.
                copyToClipboard(PlatVoiceActivity.this, authCodeText.getText().toString());
            }
        });
        loadingDialog = DialogUtils.getLoadingWithNothingDialog(this);

    }

    /**
     * 复制内容到剪贴板
     *
     * @param context 上下文
     * @param text    内容
     */
    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // getSystemService can return null; in that case nothing is copied and no toast is shown.
        if (clipboard != null) {
            clipboard.setText(text);
            ToastUtil.showToast(StringIds.authCodeCopied);
        }
    }

    @Override
    protected void bindListeners() {

    }

    final void requestAuthCode() {
        loadingDialog.show();
        String url = ApiUrls.authCodeUrl;
        MediaType MEDIA_TYPE = MediaType.parse("application/json;charset=UTF-8");
        // type goes in without quotes, so a numeric type string gives a JSON number: a type of "1"
        // gives the body {"type":1}.
        String bodyStr = "{" +
                "\"type\":" + type +
                "}";

        LogUtils.e(url);

        RequestBody requestBody = RequestBody.create(MEDIA_TYPE, bodyStr);

        Request request = new Request.Builder()
                .url(url)
                .method("POST", requestBody)
                .addHeader("Authorization", MyApplication.getInstance().getToken())
                .addHeader("X-Gizwits-Application-Id", "YOUR_GIZWITS_APP_ID")
                .addHeader("Content-Type", "application/json")
                .addHeader("cache-control", "no-cache")
                .build();
        OkHttpClient client = new OkHttpClient();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) {
                // The body is read here, on OkHttp's worker thread (a read on the UI thread is
                // network access there); a body that cannot be read ends as a failed call does.
                final String responseStr;
                try {
                    responseStr = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccessful()) {
                            LogUtils.e("response ----->" + responseStr);
                            Gson gson = new Gson();

                            ApiCodeBean bean = gson.fromJson(responseStr, ApiCodeBean.class);
                            // On success the code panel appears and enabled becomes true, so the
                            // next tap on the icon unlinks instead of asking for a new code.
                            if (bean.getCode().equals("200")) {
                                authCodeLayout.setVisibility(View.VISIBLE);
                                authCodeText.setText(bean.getData().getAuthCode());
                                enabled = true;
                                refreshIcon();
                                // This is the result OtherActivity.onActivityResult waits for
                                // before it reloads the link list.
                                setResult(RESULT_OK);
                            } else {
                                // A body with a code other than "200" shows the server's own
                                // message and leaves the state unchanged.
                                ToastUtil.showToast(bean.getMessage());
                            }
                            loadingDialog.dismiss();
                        } else {
                            // A failed HTTP status only closes the dialog, with no toast.
                            loadingDialog.dismiss();
                        }
                    }
                });
            }
        });
    }

    final void unlinkPlatform() {
        loadingDialog.show();
        // The type goes in as a query parameter: a type of "2" gives the unbind URL followed by
        // ?type=2.
        String url = ApiUrls.unbindAuthUrl + "?type=" + type;
        LogUtils.e(url);
        Request request = new Request.Builder()
                .url(url)
                .delete()
                .addHeader("Authorization", MyApplication.getInstance().getToken())
                .addHeader("X-Gizwits-Application-Id", "YOUR_GIZWITS_APP_ID")
                .build();
        OkHttpClient client = new OkHttpClient();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) {
                // Read on OkHttp's worker thread, as in requestAuthCode.
                final String responseStr;
                try {
                    responseStr = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccessful()) {
                            LogUtils.e("response ----->" + responseStr);
                            Gson gson = new Gson();
                            ApiResponBean bean = gson.fromJson(responseStr, ApiResponBean.class);
                            if (bean.getCode().equals("200")) {
                                // enabled becomes false, so the next tap on the icon requests a
                                // new auth code.
                                enabled = false;
                                refreshIcon();
                                setResult(RESULT_OK);
                                ToastUtil.showToast(StringIds.unlinkSuccess);

                            } else {
                                ToastUtil.showToast(bean.getMessage());
                            }
                            loadingDialog.dismiss();
                        } else {
                            loadingDialog.dismiss();
                        }
                    }
                });
            }
        });
    }

    /**
     * DrawableIds.platformLinked marks the linked state and DrawableIds.platformUnlinked the unlinked state.
     */
    final void refreshIcon() {
        icon.setImageResource(enabled ? DrawableIds.platformLinked : DrawableIds.platformUnlinked);
    }


    @Override
    public void finish() {
        super.finish();
        // loadingDialog is created in initViews and may still be showing when the page closes
        // during a request.
        loadingDialog.dismiss();
    }

}
