package cn.alletia.nga.plugin.event;

import org.json.JSONObject;

/**
 * An event of the ad page, with the data that came with it.
 */
public class PluginAdEvent {

    private final AdEventType type;
    private final JSONObject data;

    public PluginAdEvent(AdEventType type) {
        this(type, null);
    }

    public PluginAdEvent(AdEventType type, JSONObject data) {
        this.type = type;
        this.data = data;
    }

    public AdEventType getType() {
        return type;
    }

    /**
     * @return the event's data, or null when none came
     */
    public JSONObject getData() {
        return data;
    }
}
