/*
 * Binder that TelinkLightService.onBind creates once; it only holds the service instance that
 * created it.
 */
package cn.calvito.blemodeule;

import android.os.Binder;

/**
 * 名称：LightBinder
 */
public class LightBinder extends Binder {
    final TelinkLightService service;

    public LightBinder(TelinkLightService lightService) {
        super();
        service = lightService;
    }
}
