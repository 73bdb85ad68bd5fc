/*
 * Result channel for the loaders: onSuccess carries the loaded object, and onFailure carries
 * nothing.
 */
package cn.elreza.gamebox.data.cache;

public interface LoadCallback {

	void onSuccess(final Object obj);

	void onFailure();

}
