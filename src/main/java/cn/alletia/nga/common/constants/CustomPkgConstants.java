package cn.alletia.nga.common.constants;

/**
 * Class names of SDK components.
 */
public class CustomPkgConstants {

    /**
     * get download service class name
     *
     * @return class name of Download Service
     */
    public static String getDownloadServiceClazz() {
        return "cn.alletia.nga.common.DownloadService";
    }

    /**
     * get class name of ad activity for showing AD
     *
     * @return class name of ad activity
     */
    public static String getAdActivityClazz() {
        return "cn.alletia.nga.spec.AdActivity";
    }

}
