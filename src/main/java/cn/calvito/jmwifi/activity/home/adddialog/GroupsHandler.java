/*
 * Applies reload messages for GroupsFragment on the thread of the looper it was created on.
 * Message 100 refreshes the adapter from DataCenter, shows or hides the description, and tells
 * MainActivity the data changed. Message 200 goes through onPrepare, which sends 100 in turn. The
 * fragment is held weakly, so a queued message does not keep it alive.
 */
package cn.calvito.jmwifi.activity.home.adddialog;

import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;

import cn.calvito.base.bean.Groups;
import cn.calvito.base.data.DataCenter;
import cn.calvito.jmwifi.activity.home.MainActivity;

import com.telink.bluetooth.TelinkLog;

import java.lang.ref.WeakReference;
import java.util.Locale;

class GroupsHandler extends Handler {
    WeakReference<GroupsFragment> fragmentRef;

    public GroupsHandler(GroupsFragment fragment) {
        fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
        // Null once the fragment has been collected; the message is then dropped.
        GroupsFragment mFragment = fragmentRef.get();
        if (mFragment == null) {
            return;
        }
        switch (msg.what) {
            case 100:
                // The adapter check guards only the reload; onDataChanged below still runs, and it
                // needs the fragment's activity to be a MainActivity.
                if (mFragment.adapter != null) {
                    SparseArray<Groups> groups = DataCenter.getInstance().getGroups().getDatas();
                    mFragment.adapter.updateData(groups);
                    // The description shows only with showDesc set, at most 4 groups and a country
                    // code not containing "jp"; 3 groups in "US" show it, while 5 groups or "JP"
                    // hide it.
                    if (mFragment.showDesc && groups.size() <= 4) {
                        Locale locale = Locale.getDefault();
                        String language = locale.getLanguage();
                        String country = locale.getCountry().toLowerCase();
                        TelinkLog.e("===" + country + "__" + language);
                        if (!country.contains("jp")) {
                            mFragment.descLayout.setVisibility(View.VISIBLE);
                        } else {
                            mFragment.descLayout.setVisibility(View.GONE);
                        }
                    } else if (mFragment.descLayout.getVisibility() != View.GONE) {
                        mFragment.descLayout.setVisibility(View.GONE);
                    }
                }
                ((MainActivity) mFragment.activity).onDataChanged();

                break;
            case 200:
                // Goes back through onPrepare, which does nothing once release has cleared the
                // shared handler.
                mFragment.onPrepare();
                break;

        }
    }
}
