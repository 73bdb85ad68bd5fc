package cn.elreza.gamebox.callback;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reads the content-length header so progress can be computed. Header names are matched without
 * regard to case, and the null key, which HttpURLConnection uses for the status line, is skipped.
 */
final class ResponseHeaderListener implements ResponseCallback {
    final ApkDownloader downloader;
    ResponseHeaderListener(ApkDownloader downloader) {this.downloader=downloader;}

    @Override
    public final void onResponse(int respCode, @SuppressWarnings("rawtypes") Map heads) {
        List list = null;
        if (heads != null) {
            @SuppressWarnings("unchecked")
            Set<String> keySet = heads.keySet();
            for (String key : keySet) {
                if (key != null) {
                    if (key.equalsIgnoreCase("content-length")) {
                        list = (List) heads.get(key);
                    }
                }
            }
            if (list != null && list.size() > 0) {
                // Only the first value is used. A non-number, or a value above Integer.MAX_VALUE,
                // throws, and HttpTask catches that and reports an error. Without the header,
                // totalLength stays as it was.
                downloader.totalLength = Integer.parseInt((String) list.get(0));
                downloader.downloadedLength = 0;
            }
        }
    }
}
