package cn.elreza.ko.net;

import com.loopj.android.http.RequestParams;

/**
 * The query parameters of a request to the app's API, with where it goes: the API host (with its
 * scheme), the platform and the path of the call, giving the URL host/platform/path.
 */
public class RequestParams2 extends RequestParams {
    private final String host;
    private final String platform;
    private final String path;

    public RequestParams2(String host, String platform, String path) {
        this.host = host;
        this.platform = platform;
        this.path = path;
    }

    public String getUrl() {
        return host + "/" + platform + "/" + path;
    }
}
