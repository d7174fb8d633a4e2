/*
 * Callbacks a group list raises when a row is tapped, long-pressed, renamed or deleted, or when a
 * group is to be added.
 */
package cn.calvito.jmwifi.activity.home.adddialog;

import cn.calvito.base.bean.Groups;

public interface GroupActionListener {
    void onAddGroup();

    void onGroupClick(Groups group);

    void onGroupLongClick(Groups group);

    void onRenameGroup(Groups group);

    void onDeleteGroup(Groups group);
}
