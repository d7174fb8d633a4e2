/*
 * Single-method callback interface; implementers react in onChanged, which takes no arguments.
 */
package cn.calvito.jmwifi.view;

public interface ChangeListener {
    void onChanged();
}
