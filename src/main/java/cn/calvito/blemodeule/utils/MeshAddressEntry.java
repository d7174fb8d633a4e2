/*
 * Records one assigned mesh address with its MAC and a timestamp. It is persisted under key
 * "MeshAddressList:<address>" with value "<mac>#<timestamp>".
 */
package cn.calvito.blemodeule.utils;

public class MeshAddressEntry {
    final MeshAddressManager manager;
    private Integer address;
    private long timestamp;
    String mac;

    public MeshAddressEntry(MeshAddressManager manager) {
        this.manager = manager;
        mac = "";
    }

    public Integer getAddress() {
        return address;
    }

    public void setAddress(Integer address) {
        this.address = address;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getStorageKey() {
        return "MeshAddressList:" + address;
    }

    public String getStorageValue() {
        return mac + "#" + timestamp;
    }

    @Override
    public int hashCode() {
        return address.hashCode();
    }

    /**
     * Equality compares only address hash codes, so a new entry with just the address set finds
     * the stored one in a list; mac and timestamp are ignored. The address must be set before any
     * lookup.
     */
    @Override
    public boolean equals(Object obj) {
        return hashCode() == obj.hashCode();
    }
}
