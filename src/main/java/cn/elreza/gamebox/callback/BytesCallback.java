/*
 * Callback interface that hands over a byte array together with an integer type.
 */
package cn.elreza.gamebox.callback;

public interface BytesCallback {

	void onBytes(byte[] bytes, int type);

}
