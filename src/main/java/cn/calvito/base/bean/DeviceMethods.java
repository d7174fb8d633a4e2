/*
 * Declares the abstract base that joins DeviceObservable with the alarm, control, group, mode and
 * scene interfaces. It adds hooks for the control dialog, for the version query and for reading
 * and syncing the light's time.
 */
package cn.calvito.base.bean;

import android.content.Context;

import cn.calvito.base.base.BaseDialog;
import cn.calvito.base.bean.impl.LightAlarmImpl;
import cn.calvito.base.bean.impl.LightControlImpl;
import cn.calvito.base.bean.impl.LightGroupImpl;
import cn.calvito.base.bean.impl.LigthModeImpl;
import cn.calvito.base.bean.impl.LigthSceneImpl;

public abstract class DeviceMethods extends DeviceObservable implements LightAlarmImpl, LightControlImpl, LightGroupImpl, LigthModeImpl, LigthSceneImpl {
    public abstract BaseDialog showControlDialog(Context context, boolean isChange);

    /**
     * The extra flag selects a picker variant of the same dialog. The two-flag overload leaves
     * that choice to the subclass.
     */
    public abstract BaseDialog showControlDialog(Context context, boolean isChange, boolean isPickDialog);

    public abstract void getVersion();

    public abstract void setLightTime();//同步时间

    public abstract void getLigthTime(int whichMode);
}
