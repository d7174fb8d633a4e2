/*
 * Editor of one custom light mode, opened from the mode page with "addModeId" (a free slot 0..3)
 * or "editMode" (the LightMode to change), plus "meshAddress" and "modeSpeed". The user picks up
 * to six colours from the palette (a tap on a picked colour drops it), gradient or jump, the speed
 * and the name; save writes the colours to the light, one MycolorBean per colour in the layout
 * of the light's transport, and returns RESULT_OK to the device screen.
 */
package cn.calvito.jmwifi.activity.device.pages;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;

import cn.calvito.base.base.view.BaseDetailActivity;
import cn.calvito.base.bean.BaseDevice;
import cn.calvito.base.bean.ColorBean;
import cn.calvito.base.bean.LightMode;
import cn.calvito.base.bean.MycolorBean;
import cn.calvito.base.data.DataCenter;
import cn.calvito.base.utils.LightModeUtils;
import cn.calvito.base.utils.ToastUtil;
import cn.calvito.jmwifi.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddModeActivity extends BaseDetailActivity implements View.OnClickListener {
    static final int MAX_COLORS = 6;
    static final int TYPE_GRADIENT = 2;
    static final int TYPE_JUMP = 3;
    private final int[] palette = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA, Color.WHITE};
    private final List<Integer> colors = new ArrayList<>();
    private BaseDevice device;
    private LightMode editMode;
    private int slot;
    private EditText nameEdit;
    private LinearLayout paletteLayout;
    private LinearLayout colorsLayout;
    private RadioButton jumpButton;
    private SeekBar speedBar;

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_mode;
    }

    @Override
    protected void initViews() {
        nameEdit = findViewById(R.id.et_mode_name);
        paletteLayout = findViewById(R.id.llayout_mode_palette);
        colorsLayout = findViewById(R.id.llayout_mode_colors);
        jumpButton = findViewById(R.id.rbtn_mode_jump);
        speedBar = findViewById(R.id.sb_mode_speed);
        Button saveButton = findViewById(R.id.btn_save_mode);
        saveButton.setOnClickListener(this);
        for (int color : palette) {
            paletteLayout.addView(colorCell(color, true));
        }
    }

    @Override
    public void initData() {
        toolbar.setTitle(R.string.custom_mode);
    }

    @Override
    protected void bindListeners() {
        device = DataCenter.getInstance().getDevices().get(getIntent().getIntExtra("meshAddress", -1));
        editMode = (LightMode) getIntent().getSerializableExtra("editMode");
        if (device == null || (editMode == null && getIntent().getIntExtra("addModeId", -1) == -1)) {
            // No light, or all four custom slots are in use.
            ToastUtil.error(R.string.error_data);
            finish();
            return;
        }
        speedBar.setProgress(getIntent().getIntExtra("modeSpeed", 7));
        if (editMode != null) {
            // Wi-Fi lights list their custom modes from id 10, their slots start at 0.
            slot = device.getType() == BaseDevice.TYPE_WIFI ? editMode.getModeId() - 10 : editMode.getModeId();
            nameEdit.setText(editMode.getName());
            jumpButton.setChecked(editMode.getColorMode() == TYPE_JUMP);
            for (int i = 0; i < editMode.getColorSum() && i < editMode.ColorBeanList.size(); i++) {
                ColorBean bean = editMode.ColorBeanList.get(i);
                // A Wi-Fi light lists the colour bytes signed.
                addColor(Color.rgb(bean.color_R & 0xff, bean.color_G & 0xff, bean.color_B & 0xff));
            }
        } else {
            slot = getIntent().getIntExtra("addModeId", 0);
            nameEdit.setText(getString(R.string.custom_mode) + " " + (slot + 1));
        }
    }

    private View colorCell(final int color, final boolean inPalette) {
        View cell = new View(this);
        int size = (int) (36 * getResources().getDisplayMetrics().density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.setMargins(size / 6, 0, size / 6, 0);
        cell.setLayoutParams(params);
        cell.setBackgroundColor(color);
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inPalette) {
                    addColor(color);
                } else {
                    colors.remove(colorsLayout.indexOfChild(v));
                    colorsLayout.removeView(v);
                }
            }
        });
        return cell;
    }

    private void addColor(int color) {
        if (colors.size() < MAX_COLORS) {
            colors.add(color);
            colorsLayout.addView(colorCell(color, false));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.btn_save_mode) {
            return;
        }
        if (colors.size() < 2) {
            ToastUtil.warn(R.string.mode_colors_hint);
            return;
        }
        int type = jumpButton.isChecked() ? TYPE_JUMP : TYPE_GRADIENT;
        int speed = speedBar.getProgress();
        HashMap<Integer, MycolorBean> beans = new HashMap<>();
        for (int i = 0; i < colors.size(); i++) {
            int color = colors.get(i);
            MycolorBean bean = new MycolorBean();
            if (device.getType() == BaseDevice.TYPE_WIFI) {
                // Mode slot, colour index, type and colour count, speed, 0, R, G, B, lum, brightness.
                bean.params = new byte[]{(byte) slot, (byte) i, (byte) ((type << 4) | colors.size()), (byte) speed, 0,
                        (byte) Color.red(color), (byte) Color.green(color), (byte) Color.blue(color), (byte) 255, (byte) 100};
            } else {
                // The mesh frame, as the light reports it back: mode slot, type and speed, colour index
                // and count, brightness, R, G, B, Y, W.
                bean.params = new byte[]{(byte) slot, (byte) ((type << 4) | speed), (byte) ((i << 4) | colors.size()), (byte) 100,
                        (byte) Color.red(color), (byte) Color.green(color), (byte) Color.blue(color), 0, 0, 0};
            }
            beans.put(i, bean);
        }
        if (editMode != null) {
            device.saveOrEditMode(beans);
        } else {
            device.addMode(beans);
        }
        device.addLightModeToList(buildMode(type, speed));
        setResult(RESULT_OK);
        finish();
    }

    /**
     * The mode as the light will list it, so its name and colours show at once.
     */
    private LightMode buildMode(int type, int speed) {
        LightMode mode = editMode != null ? editMode : new LightMode();
        mode.setModeId((byte) (device.getType() == BaseDevice.TYPE_WIFI ? slot + 10 : slot));
        mode.setName(nameEdit.getText().toString());
        mode.setIconResId(LightModeUtils.getDiyModeIconResId(slot));
        mode.setColorMode(type);
        mode.setModeSpeed(speed);
        mode.setColorSum(colors.size());
        for (int i = 0; i < colors.size(); i++) {
            ColorBean bean = mode.ColorBeanList.get(i);
            bean.brightness = 100;
            bean.color_R = Color.red(colors.get(i));
            bean.color_G = Color.green(colors.get(i));
            bean.color_B = Color.blue(colors.get(i));
        }
        return mode;
    }
}
