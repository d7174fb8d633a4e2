package cn.calvito.base.data;

/**
 * Another name of DataCenter.
 */
public class DataManager {

    public static DataCenter getInstance() {
        return DataCenter.getInstance();
    }
}
