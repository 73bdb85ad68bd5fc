/*
 * Fetches a game's room lists over HTTP on a new background thread and parses the JSON with Gson.
 * It then calls the callback back on the activity's UI thread. Exactly one callback method runs,
 * unless the activity is finishing, in which case neither does.
 */
package cn.elreza.gamebox.wnpfight.data.request;

import android.app.Activity;

import cn.elreza.gamebox.wnpfight.data.model.GameRoomData;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Loads a game's room lists (its game servers) from the sign-in service, as JSON
 * {"roomLists":[{"rooms":[{name, id, state, notice, groupId, roomIndex, host, port}]}]}, and
 * answers on the screen's thread while the screen lives.
 */
public final class RoomListRequest {
    static final String URL = "http://login.service.example/client_process.php?act=client_get_room_list&gameid=";

    private RoomListRequest() {
    }

    /**
     * Returns at once; the result arrives later on the UI thread through the callback.
     */
    public static void load(final Activity activity, final String gameId, final RoomListCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                GameRoomData data = null;
                // Stays -1 when the request throws before a status is read, which is the failure
                // value reported then.
                int code = -1;
                try {
                    // String.valueOf turns a null gameId into "null" before it is URL-encoded.
                    HttpURLConnection connection = (HttpURLConnection) new URL(URL + URLEncoder.encode(String.valueOf(gameId), "UTF-8")).openConnection();
                    try {
                        code = connection.getResponseCode();
                        // Only a 200 body is parsed; any other status leaves data null and becomes
                        // the failure code.
                        if (code == 200) {
                            Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8");
                            try {
                                data = new Gson().fromJson(reader, GameRoomData.class);
                            } finally {
                                reader.close();
                            }
                        }
                    } finally {
                        // Runs whether parsing succeeded or threw, so the connection is always
                        // released.
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    data = null;
                }
                // A parsed answer with null or empty roomLists counts as a failure, so
                // onRoomListLoaded never gets an empty list.
                final GameRoomData result = data != null && data.roomLists != null && !data.roomLists.isEmpty() ? data : null;
                // With a 200 that failed to parse or was empty, the failure is -1; otherwise the
                // HTTP status is kept, for example a 404 reaches onRoomListFailed(404).
                final int failure = code == 200 ? -1 : code;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked on the UI thread at delivery time, so a screen closed
                        // mid-request gets no callback.
                        if (activity.isFinishing()) {
                            return;
                        }
                        if (result != null) {
                            callback.onRoomListLoaded(result);
                        } else {
                            callback.onRoomListFailed(failure);
                        }
                    }
                });
            }
        }).start();
    }
}
