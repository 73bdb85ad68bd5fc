/*
 * Forwards the object parsed by ParsedResponseHandler to a LoadCallback, and any error as a bare
 * onFailure; with a null listener both do nothing.
 */
package cn.elreza.gamebox.data.cache;

final class ObjectResponseHandler extends ParsedResponseHandler {

	private final LoadCallback listener;

	/*package*/ ObjectResponseHandler(final XmlResultParser $xmlResultParser, final LoadCallback $listener) {
		super($xmlResultParser);
		this.listener = $listener;
	}

	@Override
	public final void onData(final Object $data) {
		if (this.listener != null) {
			this.listener.onSuccess($data);
		}
	}

	@Override
	public final void onError(final Throwable $error) {
		if (this.listener != null) {
			this.listener.onFailure();
		}
	}

}
