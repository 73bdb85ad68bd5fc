/*
 * Forwards the result or error produced by ParsingBinaryHandler to a ResponseCallback, doing
 * nothing when the callback is null.
 */
package cn.elreza.gamebox.data.remote;

final class ParsedResponseHandler extends ParsingBinaryHandler {

    private final ResponseCallback callback;

    ParsedResponseHandler(XmlResultParser paser, ResponseCallback callback) {
        super(paser);
        this.callback = callback;
    }

    /**
     * Overriding onError replaces the base behaviour of calling onFailure, so errors reach only
     * the callback.
     */
    @Override
    public void onError(Throwable e) {
        if (callback != null)
        {
            callback.onError(e);
        }
    }

    @Override
    public void onResult(int statusCode, Object result) {
        if (callback != null)
        {
            callback.onResult(statusCode, result);
        }
    }

}
