/*
 * Callback through which an ad view reports each AdEvent to whoever listens.
 */
package cn.alletia.nga.common.adevent;

public interface IAdListener {

    void onAdEvent(AdEvent event);
}
