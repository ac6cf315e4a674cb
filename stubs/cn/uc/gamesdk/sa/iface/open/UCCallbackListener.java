/*
 * Stand-in for the UC game SDK's callback listener (the SDK itself is not to be had here).
 */
package cn.uc.gamesdk.sa.iface.open;

public interface UCCallbackListener<T> {

	void callback(int statuscode, T data);
}
