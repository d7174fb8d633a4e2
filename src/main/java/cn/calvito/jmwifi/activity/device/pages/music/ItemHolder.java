/*
 * Caches one music list row's child views so MusicListAdapter can reuse a recycled row without
 * looking its views up again.
 */
package cn.calvito.jmwifi.activity.device.pages.music;

import android.widget.TextView;

import cn.calvito.jmwifi.view.PlayingAnimationBar;

class ItemHolder {
    TextView indexView;
    TextView nameView;
    TextView authorView;
    PlayingAnimationBar animationBar;
    final MusicListAdapter adapter;

    ItemHolder(MusicListAdapter adapter) {
        this.adapter = adapter;
    }
}
