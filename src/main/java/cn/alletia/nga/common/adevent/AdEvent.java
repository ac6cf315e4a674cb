package cn.alletia.nga.common.adevent;

/**
 * Event passed from an ad view to its listener: 1 load failed (params[0] is the error code), 2 loaded,
 * 3 shown, 5 closed, 6 clicked, 7 left the app.
 */
public class AdEvent {

    private final int type;
    private final Object[] params;

    public AdEvent(int type) {
        this(type, null);
    }

    public AdEvent(int type, Object[] params) {
        this.type = type;
        this.params = params;
    }

    public int getType() {
        return type;
    }

    public Object[] getParams() {
        return params;
    }
}
