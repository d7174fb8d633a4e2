/*
 * Dialog for choosing a light mode type with three radio buttons, flash (0x90), smooth (0x91) and
 * custom (0x92); only custom shows the grid of modes given to setModes. The confirm button hands
 * the type, a mode and a name to the listener and closes the dialog. For flash and smooth the mode
 * is a new LightMode with id and speed 0, and the name is the type's string. For custom it is the
 * grid's selected mode with its own name. setModes and selectType touch views found in initView,
 * so they must come after it.
 */
package cn.calvito.base.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RadioButton;

import cn.calvito.base.AppStrings;
import cn.calvito.base.IdRes;
import cn.calvito.base.LayoutRes2;
import cn.calvito.base.base.BaseDialog;
import cn.calvito.base.bean.LightMode;

import java.util.List;

public class ModeListDialog extends BaseDialog implements View.OnClickListener, AdapterView.OnItemClickListener {

    LightMode selectedMode;
    private ModeSelectListener listener;


    private RadioButton radioCustom;
    private RadioButton radioStandard;
    private RadioButton radioAlternate;
    private GridView modeGrid;


    /**
     * Defaults to smooth, matching the default name below.
     */
    private int modeType = 0x91;
    private String modeName = getContext().getString(AppStrings.smooth_mode);
    private List<LightMode> modeList;
    private ModeAdapter adapter;

    public ModeListDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setListener(ModeSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return LayoutRes2.dialog_mode_list;
    }

    @Override
    public void initView(View view) {
        radioCustom = (RadioButton) view.findViewById(IdRes.rb_custom);
        radioStandard = (RadioButton) view.findViewById(IdRes.rb_standard);
        radioAlternate = (RadioButton) view.findViewById(IdRes.rb_alternate);
        modeGrid = (GridView) view.findViewById(IdRes.gv_modes);
        modeGrid.setOnItemClickListener(this);

        radioStandard.setOnClickListener(this);
        radioAlternate.setOnClickListener(this);
        radioCustom.setOnClickListener(this);
        view.findViewById(IdRes.btn_mode_confirm).setOnClickListener(this);
    }

    public void setModes(List<LightMode> modes) {
        // Without modes the custom type cannot be chosen and the grid stays hidden.
        if (modes == null) {
            radioCustom.setVisibility(View.GONE);
            radioCustom.setEnabled(false);
            modeGrid.setVisibility(View.GONE);
            return;
        }
        modeList = modes;
        adapter = new ModeAdapter(this, getContext(), modes);
        modeGrid.setAdapter(adapter);
        // With nothing selected, the first mode becomes the selection, so an empty list makes
        // get(0) throw.
        if (selectedMode == null) {
            selectedMode = modes.get(0);
        } else if (modes.contains(selectedMode)) {
            // selectType's mode carries only the id: take the listed mode of that id, with its name.
            selectedMode = modes.get(modes.indexOf(selectedMode));
        }
    }

    /**
     * Redraws the grid so the highlight moves to the tapped mode.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedMode = modeList.get(position);
        modeName = modeList.get(position).getName();
        adapter.notifyDataSetChanged();
    }

    public void selectType(int type, int modeId) {
        // Types 0, 1 and 2 map to flash, smooth and custom; any other value changes nothing. For
        // flash and smooth the grid's visibility is left as it is.
        switch (type) {
            case 0:
                modeType = 0x90;
                modeName = getContext().getResources().getString(AppStrings.flash_mode);
                radioAlternate.setChecked(true);
                break;
            case 1:
                modeType = 0x91;
                modeName = getContext().getResources().getString(AppStrings.smooth_mode);
                radioStandard.setChecked(true);
                break;
            case 2:
                modeType = 0x92;
                radioCustom.setChecked(true);
                // Only the low 8 bits of modeId are kept, so 0x105 selects id 0x05.
                selectedMode = new LightMode();
                // For the custom type, only the id is set, so the grid can highlight the matching
                // mode. setModes swaps in the listed mode of that id, which has the name.
                selectedMode.setModeId((byte) (modeId & 0xff));
                modeGrid.setVisibility(View.VISIBLE);
                // adapter is null until setModes runs; after that the grid is redrawn to highlight
                // the id.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Confirm acts, and dismisses, only when a listener is set.
        if (id == IdRes.btn_mode_confirm) {
            if (listener != null) {
                // Flash and smooth report a blank mode with id and speed 0 instead of any grid
                // pick.
                if (modeType != 0x92) {
                    selectedMode = new LightMode();
                    selectedMode.setModeId((byte) 0x00);
                    selectedMode.setModeSpeed(0x00);
                } else {
                    // Custom takes its name from the selected mode, since picking the custom radio
                    // never sets modeName.
                    modeName = selectedMode.getName();
                }
                listener.onModeConfirmed(modeType, selectedMode, modeName);
                dismiss();
            }
        } else if (id == IdRes.rb_standard) {
            // The radio handlers act only on a real change of type; leaving custom hides the grid
            // but keeps selectedMode for a return to custom.
            if (radioStandard.isChecked() && modeType != 0x91) {
                modeType = 0x91;
                modeName = getContext().getResources().getString(AppStrings.smooth_mode);
                modeGrid.setVisibility(View.GONE);
            }
        } else if (id == IdRes.rb_alternate) {
            if (radioAlternate.isChecked() && modeType != 0x90) {
                modeType = 0x90;
                modeName = getContext().getResources().getString(AppStrings.flash_mode);
                modeGrid.setVisibility(View.GONE);
            }
        } else if (id == IdRes.rb_custom) {
            if (radioCustom.isChecked() && modeType != 0x92) {
                modeType = 0x92;
                modeGrid.setVisibility(View.VISIBLE);
            }
        }
    }
}
