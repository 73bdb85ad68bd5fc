package cn.elreza.gamebox;

import android.database.sqlite.SQLiteDatabase;

import cn.elreza.ko.gm.GameManager;
import cn.elreza.ko.gm.db.GameDataManager;
import cn.elreza.ko.gm.download.core.DownloadEngine;

import java.lang.reflect.Field;

/**
 * The app as each test starts it (robolectric.properties), a fresh start as of a new process: ko.gm's
 * game manager, database and download engine are statics that outlive Robolectric's per-test
 * application, so the engine of the test before stops, its database closes and the three go before the
 * app's start makes new ones in this test's folders.
 */
public class TestBoxApplication extends BoxApplication {

    @Override
    public void onCreate() {
        try {
            DownloadEngine engine = (DownloadEngine) field(DownloadEngine.class, "instance").get(null);
            if (engine != null) {
                // an engine thread that the test before started stops once it runs
                for (int i = 0; i < 1000 && engine.isAlive() && !engine.isRunning(); i++) {
                    Thread.sleep(10);
                }
                engine.sendStopMessage();
                engine.join(10000);
            }
            Object database = field(GameDataManager.class, "instance").get(null);
            if (database != null) {
                ((SQLiteDatabase) field(GameDataManager.class, "db").get(database)).close();
            }
            for (Class<?> cls : new Class<?>[]{DownloadEngine.class, GameManager.class, GameDataManager.class}) {
                field(cls, "instance").set(null, null);
            }
            // the main screen embeds its tabs' screens (EmbeddedScreens): the activity thread launches them
            // with a system context, which Robolectric's leaves unset
            Object thread = Class.forName("android.app.ActivityThread").getMethod("currentActivityThread").invoke(null);
            field(thread.getClass(), "mSystemContext").set(thread, getBaseContext());
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }

    private static Field field(Class<?> cls, String name) throws ReflectiveOperationException {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
