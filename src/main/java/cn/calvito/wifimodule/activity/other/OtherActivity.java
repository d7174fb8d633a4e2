/*
 * Shows a fixed list of two voice platforms and marks which ones the logged-in user has linked,
 * using a link list fetched from the server. bindListeners checks the login, builds the items and
 * the adapter, and only then calls loadAuthList, because the response handler walks
 * adapter.getData() and dismisses loadingDialog, both of which bindListeners sets up first.
 * Tapping a row opens PlatVoiceActivity with request code 100, and a RESULT_OK reply brings a
 * reload. Replies arrive on OkHttp's worker thread, where the checked flags are rewritten before
 * the list is redrawn on the UI thread.
 */
package cn.calvito.wifimodule.activity.other;

import android.content.Intent;
import android.widget.ListView;

import cn.calvito.base.MyApplication;
import cn.calvito.base.base.BaseDialog;
import cn.calvito.base.base.view.BaseDetailActivity;
import cn.calvito.base.utils.DialogUtils;
import cn.calvito.base.utils.LogUtils;
import cn.calvito.base.utils.ToastUtil;
import cn.calvito.wifimodule.LayoutIds;
import cn.calvito.wifimodule.StringIds;
import cn.calvito.wifimodule.ViewIds;
import cn.calvito.wifimodule.bean.ApiAuthListBean;
import cn.calvito.wifimodule.urls.ApiUrls;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OtherActivity extends BaseDetailActivity {


    private ListView listView;

    /**
     * Holds the two PlatItem objects whose checked flags loadAuthList rewrites on each load.
     */
    PlatAdapter adapter;

    /**
     * Created in bindListeners, shown at the start of each load and dismissed by the callbacks and
     * by finish.
     */
    BaseDialog loadingDialog;

    @Override
    public int getLayoutId() {
        return LayoutIds.activityVoicePlatforms;
    }

    @Override
    public void initData() {
        toolbar.setTitle(StringIds.voicePlatforms);
    }

    @Override
    protected void initViews() {
        listView = findViewById(ViewIds.platformList);
    }

    @Override
    protected void bindListeners() {
        // Without a logged-in session the page closes before the dialog, list or request exist, so
        // loadAuthList never runs.
        if (!MyApplication.getInstance().isLoggedIn()) {
            ToastUtil.showToast(StringIds.pleaseLogIn);
            finish();
            return;
        }
        loadingDialog = DialogUtils.getLoadingWithNothingDialog(this);
        // The type strings "1" and "2" are what server entries are matched against, and what
        // PlatVoiceActivity sends back to the server as its type.
        List<PlatItem> platItems = new ArrayList<>();
        PlatItem item1 = new PlatItem(OtherActivity.this);
        item1.setName("Alexa");
        item1.setType("1");
        PlatItem item2 = new PlatItem(OtherActivity.this);
        item2.setName("Google Home");
        item2.setType("2");
        platItems.add(item1);
        platItems.add(item2);
        // The activity is passed both as the owner that starts the platform page on a row click
        // and as the Context.
        adapter = new PlatAdapter(OtherActivity.this, this, platItems);
        listView.setAdapter(adapter);

        // This call comes last because its callback needs both loadingDialog and adapter.
        loadAuthList();
    }


    /**
     * Runs on start and again after a platform page reports a change. Each reload sets every
     * item's checked flag anew, so an unlinked platform loses its linked label.
     */
    private void loadAuthList() {
        loadingDialog.show();
        String url = ApiUrls.authsUrl;
        LogUtils.e(url);
        LogUtils.e("YOUR_GIZWITS_APP_ID");
        Request request = new Request.Builder()
                .url(url).addHeader("Authorization", MyApplication.getInstance().getToken())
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
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String responseStr = response.body().string();
                    LogUtils.e("response ----->" + responseStr);
                    Gson gson = new Gson();

                    ApiAuthListBean bean = gson.fromJson(responseStr, ApiAuthListBean.class);
                    // The code field is compared as text: only "200" counts as success, and
                    // anything else falls through to onFailure below.
                    if (bean.getCode().equals("200")) {
                        // 更新: only the types the list names stay checked
                        for (PlatItem item: adapter.getData()) {
                            item.setChecked(false);
                        }
                        // No data means no platform is linked, so the cleared flags stand and the
                        // list is redrawn with both labels showing unlinked.
                        if (bean.getData()==null){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadingDialog.dismiss();
                                    adapter.notifyDataSetChanged();
                                }
                            });
                           return;
                        }
                        for (ApiAuthListBean.DataBean authBean: bean.getData()) {
                            if (adapter!=null){
                                for (PlatItem item: adapter.getData()) {
                                    // The entry's type is turned into text with + "", so an entry
                                    // of type 1 becomes "1" and checks the item whose type is "1".
                                    if ((authBean.getType()+"").equals(item.getType())){
                                        item.setChecked(true);
                                    }
                                }
                            }
                        }
                        if (adapter!=null){
                            // notifyDataSetChanged runs on the UI thread so that
                            // PlatAdapter.convert redraws the linked and unlinked labels.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadingDialog.dismiss();
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }
                        return;
                    }
                }
                // A failed HTTP status or a code other than "200" ends as a failed call does,
                // which dismisses the loading dialog.
                onFailure(call, null);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void finish() {
        super.finish();
        // finish can run from bindListeners before loadingDialog is created, on the not-logged-in
        // path, hence the null check.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // a platform page changed its link state: reload the list
        if (requestCode == 100 && resultCode == RESULT_OK) {
            // Request code 100 is the one PlatAdapter starts PlatVoiceActivity with, and that page
            // sets RESULT_OK only after a link or unlink succeeds.
            loadAuthList();
        }
    }
}
