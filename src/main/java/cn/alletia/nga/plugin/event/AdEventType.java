package cn.alletia.nga.plugin.event;

/**
 * Events that the ad page reports through the bridge's adEvent call, by name.
 */
public enum AdEventType {
    AdLoadSucc,
    AdReady,
    AdLoadFail,
    AdClosed,
    Clicked,
    AdLeftApplication,
    AdReturnApplication;

    /**
     * @return the event of that name, or null for an unknown name
     */
    public static AdEventType fromString(String name) {
        for (AdEventType type : values()) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        return null;
    }
}
