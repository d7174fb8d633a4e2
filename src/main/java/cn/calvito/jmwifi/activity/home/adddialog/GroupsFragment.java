/*
 * Hosts the group list page: builds a GroupAdapter over DataCenter's groups, answers its row
 * callbacks, and runs the rename, delete and add dialogs. Row actions carry their group; the edit
 * dialog's rename and delete find it through selectedGroupId, stored on long click or rename.
 * Reloads go through a static GroupsHandler: onPrepare sends message 100, the handler refreshes
 * adapter and description, and release stops it. Pull-to-refresh queries the groups again and
 * closes its spinner after a fixed delay.
 */
package cn.calvito.jmwifi.activity.home.adddialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import cn.calvito.base.base.BaseWindow;
import cn.calvito.base.bean.Groups;
import cn.calvito.base.data.DataCenter;
import cn.calvito.base.utils.DialogUtils;
import cn.calvito.base.utils.IconUtils;
import cn.calvito.base.utils.LegitimacyUtils;
import cn.calvito.base.utils.ShareUtils;
import cn.calvito.base.utils.ToastUtil;
import cn.calvito.jmwifi.R;
import cn.calvito.jmwifi.activity.add_groups.DeviceEditDialog;
import cn.calvito.jmwifi.activity.add_groups.GroupActivity;
import cn.calvito.jmwifi.activity.add_groups.GroupEditListener;
import cn.calvito.jmwifi.input.InputDialog;
import cn.calvito.jmwifi.input.InputListener;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class GroupsFragment extends BaseWindow implements InputListener, GroupEditListener, GroupActionListener {
    PtrClassicFrameLayout refreshLayout;

    private InputDialog renameDialog;
    private AddItemDialog addItemDialog;
    private DeviceEditDialog addGroupDialog;
    /**
     * Static, so all instances share it: each new fragment replaces it, and once release sets it
     * to null onPrepare does nothing.
     */
    @SuppressLint("HandlerLeak")
    static Handler handler;
    RecyclerView recyclerView;
    GroupAdapter adapter;
    /**
     * Save id of the group last long-pressed or picked for rename; onRename, onDelete and
     * onConfirm look the group up again by it and get null once it is gone.
     */
    int selectedGroupId;
    LinearLayout descLayout;
    /**
     * Set only when the package name contains "jmwifi"; the handler then shows the description
     * while there are few groups.
     */
    boolean showDesc;

    public GroupsFragment(Activity activity) {
        super(activity);
        handler = new GroupsHandler(this);
        adapter = new GroupAdapter(activity, DataCenter.getInstance().getGroups().getDatas());
        // Needs recyclerView to be assigned already, and only initView assigns it.
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
    }

    @Override
    public void initView(View rootView) {
        refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.fragment_groups_ptrllout);
        descLayout = (LinearLayout) rootView.findViewById(R.id.llayout_group_desc);
        if (activity.getPackageName().contains("jmwifi")) {
            showDesc = true;
            descLayout.setVisibility(View.VISIBLE);
        }
        recyclerView = (RecyclerView) rootView.findViewById(R.id.relv_groups);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Made once and reused for every long press.
        addGroupDialog = (DeviceEditDialog) DialogUtils.initBaseDialog(new DeviceEditDialog(activity, R.style.CustomDialog), Gravity.BOTTOM);
        addGroupDialog.setListener(this);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout parent, View content, View header) {
                // Pulling is allowed only after setCanRefresh(true), and only while the list can
                // be pulled down from its top.
                if (canRefresh) {
                    return PtrDefaultHandler.checkContentCanBePulledDown(parent, recyclerView, header);
                } else {
                    return false;
                }
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // The delay is fixed: the spinner closes after 1500 ms whether or not the query
                // has answered.
                DataCenter.getInstance().queryGroups();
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
        return R.layout.pager_groups;
    }


    @Override
    public void onGroupClick(Groups group) {
        // Opens the group screen with the group's save id under the "groupId" extra.
        Intent intent = new Intent(activity, GroupActivity.class);
        intent.putExtra("groupId", group.getSaveId());
        activity.startActivity(intent);
    }

    @Override
    public void onGroupLongClick(Groups group) {
        // Kept so the edit dialog's rename and delete can find the group by this id.
        selectedGroupId = group.getSaveId();
        addGroupDialog.show();
    }

    @Override
    public void onAddGroup() {
        // Adding needs at least one device and fewer than 26 groups; otherwise an error toast
        // shows and no dialog opens.
        if (DataCenter.getInstance().getDevices().size() == 0) {
            ToastUtil.error(R.string.hint_no_device_to_add);
        } else {
            if (DataCenter.getInstance().getGroups().size() >= 26) {
                ToastUtil.error(R.string.too_much_group_to_add);
                return;
            }
            addItemDialog = new AddItemDialog(activity, AddItemDialog.TYPE_GROUP);
            addItemDialog.show();
        }
    }

    @Override
    public void onDeleteGroup(final Groups group) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.hint_title);
        builder.setMessage(R.string.config_delete_group);
        builder.setNegativeButton(activity.getString(R.string.canlce_txt), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(activity.getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Looks the group up again at confirm time, so one deleted while the dialog was
                // open gives null and deleteGroup skips it.
                Groups mGroup = DataCenter.getInstance().getGroups().get(group.getSaveId());
                deleteGroup(mGroup);
            }
        });
        builder.show();
    }

    /**
     * Null is ignored; otherwise this calls the group's own deleteGroup and then redraws the list.
     */
    final void deleteGroup(Groups group) {
        if (group == null) {
            return;
        }
        group.deleteGroup();
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRenameGroup(Groups group) {
        // Stored so onConfirm knows which group to rename.
        selectedGroupId = group.getSaveId();
        Groups mGroups = DataCenter.getInstance().getGroups().get(selectedGroupId);
        if (mGroups != null) {
            // A new input dialog each time, filled with the group's current name.
            renameDialog = (InputDialog) DialogUtils.initBaseDialog(new InputDialog(activity));
            renameDialog.fillContent(activity.getString(R.string.rename_txt), activity.getString(R.string.hint_input_name2), mGroups.getName());
            renameDialog.setListener(this);
            renameDialog.show();
        }
    }

    @Override
    public void onPrepare() {
        // Calls made after release find no handler and are dropped.
        if (handler == null) {
            return;
        }
        // Message 100 makes the handler reload the adapter from DataCenter and update the
        // description.
        handler.sendEmptyMessage(100);
    }


    @Override
    public void onRename() {
        // A group deleted since the last long click (selectedGroupId) opens no dialog.
        if (DataCenter.getInstance().getGroups().get(selectedGroupId) == null) {
            return;
        }
        renameDialog = (InputDialog) DialogUtils.initBaseDialog(new InputDialog(activity));
        renameDialog.fillContent(activity.getString(R.string.rename_txt), activity.getString(R.string.hint_input_name2), DataCenter.getInstance().getGroups().get(selectedGroupId).getName());
        renameDialog.setListener(this);
        renameDialog.show();
    }

    @Override
    public void onDelete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.hint_title);
        builder.setMessage(R.string.config_delete_group);
        builder.setNegativeButton(activity.getString(R.string.canlce_txt), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(activity.getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Read by selectedGroupId at confirm time; a group gone by then gives null and
                // nothing is deleted.
                Groups group = DataCenter.getInstance().getGroups().get(selectedGroupId);
                deleteGroup(group);
            }
        });
        builder.show();
    }

    @Override
    public void onConfirm(String name) {
        // A true result from checkName rejects the name; the error shows inside the dialog, which
        // stays open for another try.
        if (LegitimacyUtils.checkName(name)) {
            renameDialog.showError(activity.getString(R.string.input_group_name_error_format));
            return;
        }

        // A true result here stops with a toast and leaves the dialog open.
        if (LegitimacyUtils.checkGroupNameIsRepeat(name)) {
            ToastUtil.error(activity.getString(R.string.input_group_name_already_existing));
            return;
        }
        Groups group = DataCenter.getInstance().getGroups().get(selectedGroupId);
        // A group removed while the dialog was open leaves nothing to rename.
        if (group == null) {
            renameDialog.dismiss();
            return;
        }
        // Stores the name under "group:" plus the save id, e.g. "group:5", then updates the group
        // and its icon, which is derived from the new name.
        ShareUtils.getInstance().setValue("group:" + group.getSaveId(), name);
        group.setName(name);
        group.setIconRedId(IconUtils.getGroupIcon(name));
        adapter.notifyDataSetChanged();
        renameDialog.dismiss();
    }

    public void setCanRefresh(boolean canRefresh) {
        this.canRefresh = canRefresh;
    }

    /**
     * False by default, so pull-to-refresh stays off until setCanRefresh(true).
     */
    boolean canRefresh;

    @Override
    public void release() {
        // Removes pending reload messages and the delayed refresh-complete, then clears the shared
        // handler.
        handler.removeCallbacksAndMessages(null);
        handler = null;

    }
}
