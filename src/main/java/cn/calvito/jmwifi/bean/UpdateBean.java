package cn.calvito.jmwifi.bean;

/**
 * Reply of the version query (api/UpdateApi); no field of it is read.
 */
public class UpdateBean {
}
