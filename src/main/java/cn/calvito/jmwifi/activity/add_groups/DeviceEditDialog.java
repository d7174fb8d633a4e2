package cn.calvito.jmwifi.activity.add_groups;

import android.content.Context;
import android.view.View;

import cn.calvito.base.base.BaseDialog;
import cn.calvito.jmwifi.R;

/**
 * Three-button dialog with rename, delete and cancel actions. Rename and delete are forwarded to
 * an optional GroupEditListener, and every click closes the dialog.
 */
public class DeviceEditDialog extends BaseDialog implements android.view.View.OnClickListener {

    /**
     * Optional; when it is null, rename and delete only close the dialog.
     */
    private GroupEditListener listener;

    public DeviceEditDialog(Context context, int layoutId) {
        super(context, layoutId);
    }

    public void setListener(GroupEditListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_edit_group;
    }

    @Override
    public void initView(View root) {
        root.findViewById(R.id.btn_rename).setOnClickListener(this);
        root.findViewById(R.id.btn_delete).setOnClickListener(this);
        root.findViewById(R.id.btn_canlce).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_rename:
                if (this.listener != null) {
                    listener.onRename();
                }
                break;

            case R.id.btn_delete:
                if (this.listener != null) {
                    listener.onDelete();
                }
                break;

            case R.id.btn_canlce:
                this.dismiss();
                break;

            default:
                break;
        }
        // Reached after every branch, so the dialog always closes once any button is handled.
        this.dismiss();
    }
}
