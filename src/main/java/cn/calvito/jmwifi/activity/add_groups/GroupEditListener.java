/*
 * Callbacks from DeviceEditDialog when the user picks rename or delete.
 */
package cn.calvito.jmwifi.activity.add_groups;

public interface GroupEditListener {

    void onRename();

    void onDelete();
}
