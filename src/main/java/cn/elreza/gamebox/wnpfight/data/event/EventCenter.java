package cn.elreza.gamebox.wnpfight.data.event;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fight screens' event centre, by type (1 hall notices, 2 balance, 3 bulletins): the last
 * event of each type is kept. A screen that registers gets it at once and every later one while it
 * lives; a query gets the last one once (null when none has come). Events are delivered on the main thread.
 */
public final class EventCenter {
    private static final Map<Integer, Object> last = new HashMap<Integer, Object>();
    private static final List<Object[]> registered = new ArrayList<Object[]>();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private EventCenter() {
    }

    public static synchronized void register(Activity activity, int type, EventListener listener) {
        registered.add(new Object[]{activity, type, listener});
        if (last.containsKey(type)) {
            query(activity, type, listener);
        }
    }

    /** Answers the last event of the type, or null when none has come, as a screen that asks waits for an answer. */
    public static synchronized void query(final Activity activity, final int type, final EventListener listener) {
        final Object data = last.get(type);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    listener.onEvent(type, data);
                }
            }
        });
    }

    /** Keeps the event and hands it to the living screens registered for its type. */
    public static synchronized void post(int type, Object data) {
        last.put(type, data);
        for (Object[] entry : new ArrayList<Object[]>(registered)) {
            Activity activity = (Activity) entry[0];
            if (activity.isDestroyed()) {
                registered.remove(entry);
            } else if ((Integer) entry[1] == type) {
                query(activity, type, (EventListener) entry[2]);
            }
        }
    }
}
