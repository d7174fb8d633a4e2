/*
 * Feeds a RecyclerView with scene rows from a SparseArray keyed by save id, in key order, followed
 * by one add row while there is room. Row position maps straight to valueAt, so view type 0 covers
 * positions below the array size and type 1 the position after it. Edit, add, rename and delete
 * taps go to a SceneListener. Turning a scene on is handled here: the adapter records the selected
 * id per kind (network or local), clears that kind's open flags, loads the scene and rebinds every
 * row.
 */
package cn.calvito.jmwifi.activity.home.scene;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.calvito.base.MyApplication;
import cn.calvito.base.bean.SceneInfo;
import cn.calvito.base.data.DataCenter;
import cn.calvito.jmwifi.R;

import java.util.List;

public class SceneAdapter extends RecyclerView.Adapter {
    @Deprecated
    int selectedId = -1;
    /**
     * Selection is kept separately for local and network scenes, so one of each kind can show as
     * on at once; both start at -1.
     */
    int selectedSceneId = -1;
    int selectedWifiId = -1;
    SceneListener sceneListener;
    private Context context;
    /**
     * A null constructor argument becomes an empty array, so the first loadScenes and size() calls
     * have an array to work on.
     */
    private SparseArray<SceneInfo> scenes;

    public SceneAdapter(Context context, SparseArray<SceneInfo> scenes) {
        this.context = context;
        if (scenes != null) {
            this.scenes = scenes;
        } else {
            this.scenes = new SparseArray<>();
        }
        loadScenes();
    }

    /**
     * Ids above 64 count as network scenes, the rest as local; e.g. selectScene(70) sets
     * selectedWifiId to 70, leaves selectedSceneId as it was, then rebinds all rows.
     */
    public void selectScene(int id) {
        selectedId = id;
        if (id > 64) {
            selectedWifiId = id;
        } else {
            selectedSceneId = id;
        }
        notifyDataSetChanged();
    }

    // 本地情景超过 16 个时只保留前 16 个, 再加上全部联网情景
    private void loadScenes() {
        int maxLocal = 16;
        List<SceneInfo> sceneInfoList = DataCenter.getInstance().getScenesByWifi(false);
        // With 16 or fewer local scenes the array is left as passed; e.g. 20 local and 3 network
        // scenes give 16 + 3 = 19 entries if all save ids differ, since put replaces an entry with
        // an equal key.
        if (sceneInfoList.size() > maxLocal) {
            scenes.clear();
            for (int i = 0; i < maxLocal; i++) {
                scenes.put(sceneInfoList.get(i).getSaveId(), sceneInfoList.get(i));
            }
            List<SceneInfo> sceneInfoWifiList = DataCenter.getInstance().getScenesByWifi(true);
            for (SceneInfo info : sceneInfoWifiList) {
                scenes.put(info.getSaveId(), info);
            }
        }
    }

    /**
     * The array is stored, not copied, so when loadScenes trims it the caller's array is the one
     * cleared and refilled.
     */
    public void setScenes(SparseArray<SceneInfo> scenes) {
        this.scenes = scenes;
        loadScenes();
        notifyDataSetChanged();
    }

    public SparseArray<SceneInfo> getScenes() {
        return scenes;
    }

    public void setListener(SceneListener listener) {
        this.sceneListener = listener;
    }

    /**
     * Positions inside the array are scene rows; the position one past its end is the add row.
     */
    @Override
    public int getItemViewType(int position) {
        return position < scenes.size() ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 0:
                View view = LayoutInflater.from(context).inflate(R.layout.item_secen_nor,
                        parent, false);
                holder = new SceneViewHolder(this, view);
                break;
            case 1:
                View addView = LayoutInflater.from(context).inflate(R.layout.item_add,
                        parent, false);
                holder = new AddViewHolder(this, addView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 0:
                final SceneViewHolder viewHolder = (SceneViewHolder) holder;
                // valueAt walks the array in ascending key order, so rows follow save id order,
                // not insertion order.
                final SceneInfo info = scenes.valueAt(position);
                //设置名称
                viewHolder.nameView.setText(info.getName());
                viewHolder.icon.setImageResource(info.getIconRedId()[0]);
                // The on icon depends on matching the save id against the selected id of the same
                // kind, so a local and a network scene can both appear on.
                if (info.isWifi()) {
                    if (info.getSaveId() == selectedWifiId) {
                        viewHolder.onOffIcon.setImageResource(R.drawable.ic_group_scene_on);
                    } else {
                        viewHolder.onOffIcon.setImageResource(R.drawable.ic_group_scene_off);
                    }
                } else {
                    if (info.getSaveId() == selectedSceneId) {
                        viewHolder.onOffIcon.setImageResource(R.drawable.ic_group_scene_on);
                    } else {
                        viewHolder.onOffIcon.setImageResource(R.drawable.ic_group_scene_off);
                    }
                }
                //绑定打开编辑界面
                viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (sceneListener != null) {
                            sceneListener.openEditScene(info);
                        }
                    }
                });
                //绑定打开编辑界面
                viewHolder.icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (sceneListener != null) {
                            sceneListener.openEditScene(info);
                        }
                    }
                });
                //加载情景
                viewHolder.onOffIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Network scenes record their save id as the selection, local scenes their
                        // scene id.
                        if (info.isWifi()) {
                            selectedWifiId = info.getSaveId();
                            selectedId = info.getSaveId();
                        } else {
                            selectedSceneId = info.getSceneId();
                            selectedId = info.getSceneId();
                        }
                        // Clears the open flag on every scene of the same kind before loadScene
                        // runs; scenes of the other kind keep theirs.
                        resetOpenState(info.isWifi());
                        info.loadScene();
                        MyApplication.getInstance().soundPlayer.playBtnVoid();
                        // All rows are rebound because the previously selected row of this kind
                        // must switch its icon off too.
                        notifyDataSetChanged();
                    }
                });
                viewHolder.typeIcon.setVisibility(View.GONE);

                //删除事件
                viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (sceneListener != null) {
                            // The swipe menu holding the button is closed before the listener
                            // runs; with no listener the menu stays open and nothing happens.
                            viewHolder.swipeLayout.quickClose();
                            sceneListener.confirmDelete(info);
                        }
                    }
                });

                //重命名事件
                viewHolder.renameButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (sceneListener != null) {
                            viewHolder.swipeLayout.quickClose();
                            // getAdapterPosition is read at tap time, so it reflects changes made
                            // since this row was bound.
                            sceneListener.showRenameDialog(holder.getAdapterPosition());
                        }
                    }
                });
                break;
            case 1:
                AddViewHolder addHolder = (AddViewHolder) holder;
                addHolder.titleView.setText(R.string.add_scene);
                //添加情景
                addHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (sceneListener != null) {
                            sceneListener.addScene();
                        }
                    }
                });
                break;
        }
    }

    /**
     * Only scenes whose isWifi equals the argument are touched; e.g. resetOpenState(true) turns
     * off every network scene and leaves local ones alone.
     */
    private void resetOpenState(boolean isWifi) {
        for (int i = 0; i < scenes.size(); i++) {
            SceneInfo info = scenes.valueAt(i);
            if (isWifi) {
                if (info.isWifi()) {
                    info.setOpen(false);
                }
            } else {
                if (!info.isWifi()) {
                    info.setOpen(false);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // When the sizes differ, the array is replaced by DataCenter's own data without the
        // 16-local trimming of loadScenes.
        if (scenes.size() != DataCenter.getInstance().getScenes().size()) {
            scenes = DataCenter.getInstance().getScenes().getDatas();
        }
        // Rows are capped at 16, or 26 when the package name contains "jmwifi". Below the cap one
        // add row is appended; at or above it the add row is dropped and extra scenes are not
        // shown. E.g. with cap 16: 5 scenes give 6 rows, 16 give 16, 20 give 16.
        int maxNum = 16;
        if (context.getPackageName().contains("jmwifi")) {
            maxNum = 26;
        }
        return scenes.size() >= maxNum ? maxNum : (scenes.size() + 1);
    }
}
