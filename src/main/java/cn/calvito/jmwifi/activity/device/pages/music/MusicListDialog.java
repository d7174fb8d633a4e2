/*
 * Shows the track list in a bottom dialog. Its rows come from a non-compact MusicListAdapter, so
 * the current track is highlighted. Tapping a row stores its position in the activity's
 * currentTrackIndex, calls resetMusic and then redraws the rows. refresh redraws only while a
 * dialog is open; the dismiss listener clears the dialog field, so later refresh calls do nothing.
 */
package cn.calvito.jmwifi.activity.device.pages.music;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.calvito.base.utils.DensityUtils;
import cn.calvito.jmwifi.R;
import cn.calvito.jmwifi.activity.device.DeviceInfoActivity;
import cn.calvito.jmwifi.bean.Mp3Info;

import java.util.List;

public class MusicListDialog implements View.OnClickListener {
    DeviceInfoActivity activity;
    public Dialog dialog;
    private ListView listView;
    private List<Mp3Info> items;
    private TextView sizeText;
    private TextView dismissButton;
    MusicListAdapter adapter;

    public MusicListDialog(Context context, List<Mp3Info> items) {
        // The cast requires the context to be a DeviceInfoActivity.
        this.activity = (DeviceInfoActivity) context;
        this.items = items;
    }

    /**
     * Each call inflates a new view and builds a new dialog and adapter; refresh and the dismiss
     * button act on the latest ones.
     */
    public void show() {
        View contentView = View.inflate(activity, R.layout.dialog_music_list2, null);
        dialog = new Dialog(activity, R.style.CustomDialog);
        dialog.setContentView(contentView);
        initViews(contentView);
        fillData();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The dialog is full screen width and 450 dp tall, pinned to the bottom edge.
        params.width = (int) DensityUtils.getMaxWigthPx(activity);
        params.height = DensityUtils.dp2px(activity, 450);
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                MusicListDialog.this.dialog = null;
            }
        });
    }

    private void initViews(View contentView) {
        listView = contentView.findViewById(R.id.lv_music_list);
        sizeText = contentView.findViewById(R.id.tv_music_size);
        sizeText.setOnClickListener(this);
        dismissButton = contentView.findViewById(R.id.tv_dimiss);
        dismissButton.setOnClickListener(this);
    }

    private void fillData() {
        // The header shows the track count; for example, 12 items give the list label followed by
        // （12).
        sizeText.setText(activity.getString(R.string.music_list_txt) + "（" + items.size() + ")");
        adapter = new MusicListAdapter(activity, items, false);
        listView.setAdapter(adapter);
        // Scrolls to the current track only when its index lies inside the list.
        if (activity.currentTrackIndex < items.size()) {
            listView.setSelection(activity.currentTrackIndex);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                activity.currentTrackIndex = position;
                activity.resetMusic();
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_dimiss) {
            dialog.dismiss();
        }
    }

    public void refresh() {
        if (dialog != null && dialog.isShowing()) {
            adapter.notifyDataSetChanged();
        }
    }
}
