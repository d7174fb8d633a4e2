/*
 * Hosts the scene list page: initView wires the RecyclerView, its SceneAdapter and
 * pull-to-refresh, and the page itself answers the adapter's SceneListener callbacks and the
 * rename dialog's InputListener. Reloads go through SceneHandler: onPrepare, also called from
 * hide, sends message 1, which rebuilds the adapter data from DataCenter. Deletes and renames act
 * on SceneInfo objects and keep custom names under "scene:" plus the save id. After release the
 * handler is null and onPrepare does nothing.
 */
package cn.calvito.jmwifi.activity.home.scene;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.View;
import android.widget.LinearLayout;

import cn.calvito.base.base.BaseWindow;
import cn.calvito.base.bean.SceneInfo;
import cn.calvito.base.data.DataCenter;
import cn.calvito.base.utils.DialogUtils;
import cn.calvito.base.utils.IconUtils;
import cn.calvito.base.utils.LegitimacyUtils;
import cn.calvito.base.utils.LogUtils;
import cn.calvito.base.utils.ShareUtils;
import cn.calvito.base.utils.ToastUtil;
import cn.calvito.jmwifi.R;
import cn.calvito.jmwifi.activity.add_scene.AddSceneActivity;
import cn.calvito.jmwifi.activity.home.adddialog.AddItemDialog;
import cn.calvito.jmwifi.input.InputDialog;
import cn.calvito.jmwifi.input.InputListener;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class ScenePage extends BaseWindow implements View.OnClickListener, InputListener, SceneListener {
    RecyclerView sceneList;
    SceneAdapter adapter;
    LinearLayout descView;
    boolean isJmwifi;
    /**
     * Carries both reload messages and the delayed refreshComplete runnable; release clears both
     * and sets it to null.
     */
    SceneHandler handler = new SceneHandler(this);
    PtrClassicFrameLayout refreshLayout;
    boolean refreshEnabled;
    private AddItemDialog addDialog;
    private InputDialog renameDialog;
    private int renamePosition;

    public ScenePage(Activity activity) {
        super(activity);
    }

    @Override
    public void initView(View view) {
        refreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.fragment_scene_ptrllout);
        descView = (LinearLayout) view.findViewById(R.id.llayout_scene_desc);
        // jmwifi builds start with the description panel visible; SceneHandler later hides or
        // shows it by scene count and locale.
        if (activity.getPackageName().contains("jmwifi")) {
            isJmwifi = true;
            descView.setVisibility(View.VISIBLE);
        }
        sceneList = (RecyclerView) view.findViewById(R.id.relv_scene);
        sceneList.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new SceneAdapter(activity, DataCenter.getInstance().getScenes().getDatas());
        sceneList.setAdapter(adapter);
        sceneList.setItemAnimator(new DefaultItemAnimator());
        adapter.setListener(this);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pulling is allowed only after setRefreshEnabled(true), and then only when
                // sceneList itself is scrolled to the top, checked on sceneList rather than on the
                // content view passed in.
                if (refreshEnabled) {
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, sceneList, header);
                }
                return false;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The refresh spinner is closed by a fixed 1.5 second timer and not when data
                // comes back. queryScenes asks each transport for its scenes (DataListener.queryScenes).
                DataCenter.getInstance().queryScenes();
                // Posting through handler means release, which clears its callbacks, also cancels
                // a pending refreshComplete.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.refreshComplete();
                    }
                }, 1500);
            }
        });
        refreshLayout.setLastUpdateTimeRelateObject(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pager_scene;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void openEditScene(SceneInfo info) {
        Intent intent = new Intent(activity, AddSceneActivity.class);
        // The editor receives only the save id under "SceneInfoId"; request code 1000 marks its
        // result.
        intent.putExtra("SceneInfoId", info.getSaveId());
        activity.startActivityForResult(intent, 1000);
    }

    @Override
    public void onPrepare() {
        // handler is null after release, so a late onPrepare does nothing.
        if (handler == null) {
            return;
        }
        handler.sendEmptyMessage(1);
    }

    @Override
    public void confirmDelete(SceneInfo info) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.hint_title);
        builder.setMessage(R.string.config_delete_scene);
        builder.setNegativeButton(activity.getString(R.string.canlce_txt), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(activity.getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The stored custom name is removed before the scene is deleted; the cancel button
                // only closes the dialog.
                ShareUtils.getInstance().removeData("scene:" + info.getSaveId());
                info.deleteScene();
            }
        });
        builder.show();
    }

    @Override
    public void addScene() {
        if (DataCenter.getInstance().getDevices().size() == 0) {
            ToastUtil.error(R.string.hint_no_device_to_add);
        } else {
            // The low id pool is tried first; when it is exhausted, jmwifi builds try the high
            // pool and other builds stop. E.g. low -1 and high 3 in a jmwifi build opens the add
            // dialog, while low -1 in any other build shows the error.
            if (DataCenter.getInstance().nextFreeIdLow() == -1) {
                if (activity.getPackageName().contains("jmwifi")) {
                    if (DataCenter.getInstance().nextFreeIdHigh() == -1) {
                        ToastUtil.error(R.string.too_much_scene_to_add);
                        return;
                    }
                } else {
                    ToastUtil.error(R.string.too_much_scene_to_add);
                    return;
                }
            }
            addDialog = new AddItemDialog(activity, AddItemDialog.TYPE_SCENE);
            addDialog.show();
        }
    }

    @Override
    public void show() {
        LogUtils.e("2017.11.21 onStop true");
        super.show();
    }

    @Override
    public void hide() {
        LogUtils.e("2017.11.21 onStop false");
        super.hide();
        // Hiding queues a reload, which SceneHandler applies only if isShown is false when the
        // message runs.
        onPrepare();
    }

    @Override
    public void showRenameDialog(int position) {
        // The position comes from the adapter and indexes DataCenter's scene collection, so both
        // must hold scenes in the same order for the right name to be prefilled and later changed.
        renamePosition = position;
        renameDialog = (InputDialog) DialogUtils.initBaseDialog(new InputDialog(activity));
        renameDialog.fillContent(activity.getString(R.string.rename_txt), activity.getString(R.string.hint_input_name2), DataCenter.getInstance().getScenes().valueAt(renamePosition).getName());
        renameDialog.setListener(this);
        renameDialog.show();
    }

    @Override
    public void onConfirm(String content) {
        // checkName returning true means the name is rejected; both checks return early and leave
        // the dialog open for another try.
        if (LegitimacyUtils.checkName(content)) {
            renameDialog.showError(activity.getString(R.string.input_group_name_error_format));
            return;
        }
        if (LegitimacyUtils.checkSceneNameIsRepeat(content)) {
            ToastUtil.error(activity.getString(R.string.input_group_name_already_existing));
            return;
        }
        SceneInfo info = DataCenter.getInstance().getScenes().valueAt(renamePosition);
        // The name is saved under the same "scene:" key that confirmDelete removes, and the icon
        // is derived again from the new name.
        ShareUtils.getInstance().setValue("scene:" + info.getSaveId(), content);
        DataCenter.getInstance().getScenes().valueAt(renamePosition).setName(content);
        DataCenter.getInstance().getScenes().valueAt(renamePosition).setIconRedId(IconUtils.getSceneiconResId(content));
        adapter.notifyDataSetChanged();
        renameDialog.dismiss();
    }

    public void selectScene(int id) {
        // Ids above 64 select a network scene, others a local one.
        adapter.selectScene(id);
    }

    public void setRefreshEnabled(boolean enabled) {
        this.refreshEnabled = enabled;
    }

    @Override
    public void release() {
        // Drops pending reload messages and the delayed refreshComplete before the handler is
        // released.
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }
}
