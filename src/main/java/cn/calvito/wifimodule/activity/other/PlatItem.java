/*
 * Holds one platform row's display name, the type string that is matched against the server's link
 * list, and whether that list names it as linked.
 */
package cn.calvito.wifimodule.activity.other;

class PlatItem {
    final OtherActivity activity;
    private String name;
    private String type;
    /**
     * Starts false, so each platform reads as unlinked until loadAuthList finds it.
     */
    private boolean checked;

    public PlatItem(OtherActivity activity) {
        this.activity = activity;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }



    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

}
