/*
 * Fills music list rows from a list of Mp3Info and numbers them from 1. The context must be a
 * DeviceInfoActivity, because its currentTrackIndex and isMusicPlaying decide which row is
 * highlighted. In compact mode, rows show only the number, title and artist, with no highlight.
 */
package cn.calvito.jmwifi.activity.device.pages.music;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.calvito.jmwifi.R;
import cn.calvito.jmwifi.activity.device.DeviceInfoActivity;
import cn.calvito.jmwifi.bean.Mp3Info;
import cn.calvito.jmwifi.view.PlayingAnimationBar;

import java.util.List;

public class MusicListAdapter extends BaseAdapter {
    private List<Mp3Info> items;
    private LayoutInflater inflater;
    private boolean compact;
    private DeviceInfoActivity activity;

    public MusicListAdapter(Context context, List<Mp3Info> items, boolean compact) {
        this.items = items;
        inflater = LayoutInflater.from(context);
        this.compact = compact;
        // The cast throws ClassCastException if the context is any other kind of context.
        activity = (DeviceInfoActivity) context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        // A new row gets an ItemHolder stored as its tag; a recycled row takes its holder back
        // from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.music_list_item_copy, null);
            holder = new ItemHolder(this);
            holder.indexView = convertView.findViewById(R.id.music_list_index);
            holder.nameView = convertView.findViewById(R.id.music_list_musicName);
            holder.authorView = convertView.findViewById(R.id.music_list_author);
            holder.animationBar = convertView.findViewById(R.id.music_item_log);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }
        Mp3Info info = items.get(position);
        // Positions are zero-based, so position 0 is displayed as 1.
        holder.indexView.setText(position + 1 + "");
        holder.nameView.setText(info.getTitle());
        holder.authorView.setText(info.getArtist());
        if (compact)
            return convertView;
        // The activity's currentTrackIndex holds the playing track's position; that row swaps its number
        // for the animation bar and gets the primary colour.
        if (position == activity.currentTrackIndex) {
            holder.indexView.setVisibility(View.GONE);
            holder.animationBar.setVisibility(View.VISIBLE);
            convertView.setBackgroundColor(parent.getContext().getResources().getColor(R.color.colorPrimary));
            // The bar animates only while music plays; a paused current track keeps the bar
            // visible but still.
            if (activity.isMusicPlaying()) {
                holder.animationBar.setAnimating(true);
            } else {
                holder.animationBar.setAnimating(false);
            }
        } else {
            // A recycled row may have been the highlighted one, so the number, the bar's
            // visibility and the white background must be reset here.
            holder.indexView.setVisibility(View.VISIBLE);
            holder.animationBar.setVisibility(View.GONE);
            convertView.setBackgroundColor(Color.WHITE);
        }
        return convertView;
    }
}
