package cn.calvito.jmwifi.view;

/**
 * // 播放持续效果接口
 */
public interface PlaybackListener {
    //开始
    void onStart();
    //停止
    void onStop();
    //重置视图
    void onReset();
}
