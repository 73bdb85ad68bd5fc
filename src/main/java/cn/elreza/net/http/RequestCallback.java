package cn.elreza.net.http;

/** The answer to one request: its status code and parsed content, or the failure. */
public interface RequestCallback {
    void onSuccess(int statusCode, Object content);

    void onFailure(Throwable error, Object content);
}
