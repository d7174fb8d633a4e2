package cn.calvito.base.bean;

import java.io.Serializable;

/**
 * What devices, groups and scenes share: a name.
 */
public class LeBaseInfo implements Serializable {
    protected String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
