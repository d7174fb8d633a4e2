/*
 * Callbacks from CallerAdapter rows to the hosting screen, with positions given as adapter
 * positions.
 */
package cn.calvito.jmwifi.activity.phonecall;

public interface CallerListener {
    void onCallerClick(int position);

    void onCallerDelete(int position);

    void showAddDialog();
}
