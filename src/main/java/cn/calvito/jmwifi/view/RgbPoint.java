/*
 * Mutable position plus radius; the radius starts at 8 dp converted to pixels through the owning
 * view's context.
 */
package cn.calvito.jmwifi.view;

import cn.calvito.base.utils.DensityUtils;

class RgbPoint {
    final LeRGBView view;
    public float x;
    public float y;
    public float radius;

    RgbPoint(LeRGBView view) {
        this.view = view;
        radius = DensityUtils.dp2px(this.view.getContext(), 8f);
    }
}
