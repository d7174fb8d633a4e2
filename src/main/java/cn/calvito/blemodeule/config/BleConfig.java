/*
 * Holds three mutable static pairs of mesh name and password, plus a boolean flag that starts out
 * false.
 */
package cn.calvito.blemodeule.config;

public class BleConfig {
    public static String defaultMeshName = "telink_mesh1";
    public static String defaultMeshPassword = "123";

    public static String backupMeshName = "telink_mesh1";
    public static String backupMeshPassword = "123";

    public static String fallbackMeshName = "telink_mesh1";
    public static String fallbackMeshPassword = "123";

    public static boolean useDefaultMesh;

}
