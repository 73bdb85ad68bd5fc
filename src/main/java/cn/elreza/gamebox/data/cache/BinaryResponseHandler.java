/*
 * Response handler that passes the raw bytes of a successful response to a LoadCallback; failures
 * stay with the base class and never reach the callback.
 */
package cn.elreza.gamebox.data.cache;

import com.loopj.android.http.MyBinaryHttpResponseHandler;

final class BinaryResponseHandler extends MyBinaryHttpResponseHandler {

	private final LoadCallback listener;

	/*package*/ BinaryResponseHandler(final LoadCallback $listener) {
		super();
		this.listener = $listener;
	}

	@Override
	public final void onSuccess(final int $statusCode, final byte[] $binaryData) {
		super.onSuccess($statusCode, $binaryData);
		if (this.listener != null) {
			this.listener.onSuccess($binaryData);
		}
	}

}
