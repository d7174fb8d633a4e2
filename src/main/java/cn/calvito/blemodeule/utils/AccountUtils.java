/*
 * Derives a mesh network name and password from an email address, or restores the configured
 * default pair, and hands either pair to saveMeshInfo, which updates the SDK's current Mesh and
 * persists it.
 */
package cn.calvito.blemodeule.utils;

import cn.calvito.blemodeule.BleMeshSdk;
import cn.calvito.blemodeule.bean.Mesh;
import cn.calvito.blemodeule.config.BleConfig;

import cn.calvito.base.utils.Arrays;

public class AccountUtils {

    //把用户的邮箱转换成mesh网络的name 和 password
    public static void email2Mesh(String email) throws Exception {
        byte[] bs = email.getBytes();
        String hexString = Arrays.bytesToHexString(bs, ",");
        String[] asciiStr = hexString.split(",");
        StringBuffer checkSb = new StringBuffer();
        for (int s = 0; s < asciiStr.length; s++) {
            int charCode = Integer.valueOf(asciiStr[s], 16);
            checkSb.append(charCode);
        }
        String allString = checkSb.toString();
        int length = allString.length();
        int halfLength = length / 2;
        String meshName;
        String meshPassword;
        // Continuing the example: length 10 and half 5 give name "97649" and password "84699".
        // When half exceeds 6, each part is cut to six digits, and the password still starts at
        // the midpoint.
        if (halfLength > 6) {

            meshName = allString.substring(0, 6);
            meshPassword = allString.substring(halfLength, halfLength + 6);
        } else {
            meshName = allString.substring(0, halfLength);
            meshPassword = allString.substring(halfLength, allString.length());
        }
        saveMeshInfo(meshName, meshPassword);
    }

    //保存默认的用户信息
    public static void backToGudieAccount() {
        saveMeshInfo(BleConfig.defaultMeshName, BleConfig.defaultMeshPassword);
    }

    public static void saveMeshInfo(String name, String password) {
        // Reuses the SDK's current mesh when one exists, so only name and password change. It is
        // saved before being set back on the SDK.
        Mesh mesh = BleMeshSdk.getInstance().getMesh();
        if (mesh == null) {
            mesh = new Mesh();
        }
        mesh.name = name;
        mesh.password = password;
        mesh.saveOrUpdate();
        BleMeshSdk.getInstance().setMesh(mesh);
    }
}
