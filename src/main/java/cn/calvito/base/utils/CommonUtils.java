package cn.calvito.base.utils;

/**
 * Conversions shared by the light screens.
 */
public class CommonUtils {

    /**
     * The 0..100 colour-temperature slider position (6500K - progress * 38) of a light's warm and
     * cold channels, the inverse of the split around 4600K that changeLightWY makes.
     */
    public static int getProcessByWY(int cctW, int cctY) {
        if (cctW >= 255 && cctY >= 255) {
            return 50;
        }
        if (cctW >= 255) {
            return Math.round(cctY * 50 / 255f);
        }
        return Math.round(100 - cctW * 50 / 255f);
    }
}
