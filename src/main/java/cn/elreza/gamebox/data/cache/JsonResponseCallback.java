/*
 * Adapts the library's JSON response handler to LoadCallback. A JSONObject or JSONArray answer
 * goes to onSuccess. Each of the three failure forms becomes a bare onFailure, so the error and
 * body are dropped.
 */
package cn.elreza.gamebox.data.cache;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONObject;

final class JsonResponseCallback extends JsonHttpResponseHandler {

	private final LoadCallback listener;

	/*package*/ JsonResponseCallback(final LoadCallback $listener) {
		super();
		this.listener = $listener;
	}

	/** A request that fails before an answer (no connection, a timeout) is reported with a text. */
	@Override
	public final void onFailure(final Throwable $e, final String $content) {
		if (this.listener != null) {
			this.listener.onFailure();
		}
	}

	@Override
	public final void onFailure(final Throwable $e, final JSONArray $response) {
		if (this.listener != null) {
			this.listener.onFailure();
		}
	}

	@Override
	public final void onFailure(final Throwable $e, final JSONObject $response) {
		if (this.listener != null) {
			this.listener.onFailure();
		}
	}

	/**
	 * The status code is dropped; the listener sees only the parsed array.
	 */
	@Override
	public final void onSuccess(final int $statusCode, final JSONArray $response) {
		if (this.listener != null) {
			this.listener.onSuccess($response);
		}
	}

	@Override
	public final void onSuccess(final int $statusCode, final JSONObject $response) {
		if (this.listener != null) {
			this.listener.onSuccess($response);
		}
	}

}
