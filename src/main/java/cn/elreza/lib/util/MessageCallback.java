/*
 * Callback that receives each Android Message a WeakHandler delivers while it is still reachable.
 */
package cn.elreza.lib.util;

import android.os.Message;

public interface MessageCallback {
	void onMessage(Message msg);

}
