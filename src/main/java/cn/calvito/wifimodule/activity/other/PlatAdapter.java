/*
 * Binds each PlatItem to a row that shows its name and a linked or unlinked label taken from its
 * checked flag. A tap opens PlatVoiceActivity for that platform through startActivityForResult
 * with request code 100, which OtherActivity.onActivityResult checks before it reloads.
 */
package cn.calvito.wifimodule.activity.other;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.calvito.base.base.BaseListAdapter;
import cn.calvito.base.base.ViewHolder;
import cn.calvito.wifimodule.LayoutIds;
import cn.calvito.wifimodule.StringIds;
import cn.calvito.wifimodule.ViewIds;

import java.util.List;

class PlatAdapter extends BaseListAdapter<PlatItem> {

    final OtherActivity activity;

    public PlatAdapter(OtherActivity activity, Context context, List<PlatItem> data) {
        super(context, data, LayoutIds.itemVoicePlatform);
        this.activity = activity;
    }

    @Override
    public void convert(ViewHolder holder, final PlatItem item) {

        holder.getTextView(ViewIds.platformName).setText(item.getName());

        // The label follows checked, which loadAuthList sets before calling notifyDataSetChanged.
        holder.getTextView(ViewIds.platformState).setText(item.isChecked()?activity.getString(StringIds.platformLinked):activity.getString(StringIds.platformUnlinked));

        holder.getView(ViewIds.platformRow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, PlatVoiceActivity.class);
                // The keys "state", "title" and "type" must match the ones
                // PlatVoiceActivity.initData reads.
                intent.putExtra("state", item.isChecked());
                intent.putExtra("title", item.getName());
                intent.putExtra("type",item.getType());
                activity.startActivityForResult(intent, 100);
            }
        });

    }


}
