package cn.calvito.base.dialog.control;

import cn.calvito.base.bean.BaseDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes what the light dialogs and panels set (brightness, colour temperature, colour, mode) and
 * sends it to the devices it controls; each transport's subclass does the sending in the change*
 * hooks.
 */
public abstract class DialogControlAdapter {
    protected List<BaseDevice> devices = new ArrayList<>();

    public DialogControlAdapter(BaseDevice device) {
        if (device != null) {
            devices.add(device);
        }
        init();
    }

    protected void init() {
    }

    /** The controlled devices changed; subclasses that cache their addresses reload them here. */
    protected void refreshAddresses() {
    }

    public void onDevicesChanged(List<BaseDevice> devices) {
        this.devices = new ArrayList<>(devices);
        refreshAddresses();
    }

    public void sendMode(int modeId, int speed, int bright) {
        changeMode((byte) modeId, speed, bright);
    }

    public abstract void changeBrightness(int bright);

    public void changeColorTemp(int bright, int kelvin) {
    }

    public void changeRgb(int bright, int argb) {
    }

    public abstract void changeMode(byte modeId, int speed, int bright);
}
