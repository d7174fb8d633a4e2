/*
 * Keeps a process-wide list of the mesh addresses 1–254 already handed out, mirrored in ShareUtils
 * storage, so new lights can get a free address. loadFromStorage fills the list from storage.
 * addMeshAddress and removeMeshAddress change the list and storage together, and
 * getAvailableMeshAddress picks an address absent from the list. Every lookup relies on
 * MeshAddressEntry's address-only equality.
 */
package cn.calvito.blemodeule.utils;

import cn.calvito.base.utils.ShareUtils;

import com.telink.bluetooth.TelinkLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MeshAddressManager {

    private static MeshAddressManager instance;
    private List<MeshAddressEntry> meshAddressList;

    private MeshAddressManager() {
        meshAddressList = new ArrayList<>();
    }

    /**
     * The single instance is created lazily on the first call.
     */
    public static MeshAddressManager getInstance() {
        if (instance == null) {
            instance = new MeshAddressManager();
        }
        return instance;
    }

    public void loadFromStorage() {
        // Checks the storage key for each address 1–254 and skips values equal to
        // ShareUtils.UNKONW. A value not shaped as mac#timestamp still yields an entry, with an
        // empty MAC and a zero timestamp, so the address stays reserved.
        for (int mesh_address = 1; mesh_address < 0xff; mesh_address++) {
            String key = "MeshAddressList:" + mesh_address;
            if (ShareUtils.getInstance().contain(key)) {
                String value = ShareUtils.getInstance().getString(key);
                if (!value.equals(ShareUtils.UNKONW)) {
                    MeshAddressEntry entry = new MeshAddressEntry(this);
                    entry.setAddress(mesh_address);
                    String[] valueList = value.split("#");
                    if (valueList.length == 2) {
                        entry.setMac(valueList[0]);
                        entry.setTimestamp(Long.parseLong(valueList[1]));
                    }
                    meshAddressList.add(entry);
                }
            }
        }
    }

    public List<MeshAddressEntry> getMeshAddressList() {
        return meshAddressList;
    }

    public void addMeshAddress(int address, String mac, long time) {
        // MACs are stored without colons, so "AA:BB" becomes "AABB". A MAC of "?" marks a light
        // whose MAC is unknown.
        mac = mac.replaceAll(":", "");
        MeshAddressEntry entry = new MeshAddressEntry(this);
        entry.setAddress(address);
        int pos = meshAddressList.indexOf(entry);
        if (pos == -1) {
            if (mac.equals("?")) {
                TelinkLog.e("[MeshAddressManger addMeshAddress]该灯mac未知,是其他手机添加:" + address);
            }

            entry.setMac(mac);
            entry.setTimestamp(time);
            ShareUtils.getInstance().setValue(entry.getStorageKey(), entry.getStorageValue());
            meshAddressList.add(entry);

        } else {
            MeshAddressEntry entryStore = meshAddressList.get(pos);
            //原来灯mac未知 新mac更新
            if (entryStore.getMac().equals("?")) {
                entryStore.setMac(mac);
                ShareUtils.getInstance().setValue(entryStore.getStorageKey(), entryStore.getStorageValue());
            }

            //mac不一致
            if (!mac.equals(entryStore.mac)) {
                TelinkLog.e("发现有重复的灯具1:" + mac + "_" + entryStore.mac);
                long seconds = entryStore.getTimestamp();
                Date date = new Date(seconds);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                TelinkLog.e("发现有重复的灯具2:" + sdf.format(date));
            } else if (System.currentTimeMillis() - entryStore.getTimestamp() > 120000L) {
                entryStore.setTimestamp(System.currentTimeMillis());
                ShareUtils.getInstance().setValue(entryStore.getStorageKey(), entryStore.getStorageValue());
            }
            TelinkLog.e("[MeshAddressManger addMeshAddress]该灯已经缓存过了:" + address + "_" + entryStore.getStorageValue());
        }
    }

    public int getAvailableMeshAddress() {
        List<Integer> usableAddresses = getUnusedAddresses();
        if (usableAddresses.size() == 0) {
            TelinkLog.e("[MeshAddressManger getAvailableMeshAddress]可用的灯地址: -1 ");
            return -1;
        }
        // Picks at random among the free addresses, and returns -1 when all 254 are taken.
        int randIndex = (int) (Math.random() * usableAddresses.size());
        TelinkLog.e("[MeshAddressManger getAvailableMeshAddress]可用的灯地址:" + usableAddresses.get(randIndex));
        return usableAddresses.get(randIndex);
    }

    public List<Integer> getUnusedAddresses() {
        List<Integer> usableAddresses = new ArrayList<>();
        for (int mesh_address = 1; mesh_address < 0xff; mesh_address++) {
            MeshAddressEntry entry = new MeshAddressEntry(this);
            entry.setAddress(mesh_address);
            if (!meshAddressList.contains(entry)) {
                usableAddresses.add(mesh_address);
            }
        }
        return usableAddresses;
    }

    /**
     * Removes both the storage key and the list entry matched by address. An absent address leaves
     * the list unchanged.
     */
    public void removeMeshAddress(int address) {
        MeshAddressEntry entry = new MeshAddressEntry(this);
        entry.setAddress(address);
        ShareUtils.getInstance().removeData(entry.getStorageKey());
        meshAddressList.remove(entry);
    }
}
