/*
 * run prepares Host, walks screens, and stops StubServer in a finally block, so a failure mid-walk
 * still stops it. follow takes one of two paths. It either builds the splash and advances the main
 * looper before asking Screens for the next screen, or builds an Intent from the two system
 * properties and starts it through Screens. The loop then shows at most ten screens, each through
 * show, which gathers the decor view's visible texts and draws the view into a PNG.
 */
package cn.elreza.gamebox;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The program's start (README): runs ActivitySplash under Robolectric and follows each screen it
 * reaches, printing its class and texts and saving a picture under target/screens/. With
 * -Dstart.activity=CLASS (and -Dstart.extras=key=value,...) it starts that screen instead.
 * The stand-in server runs meanwhile (Host). Not a test: surefire runs it only when named with
 * -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void run() throws Exception {
        Host.prepare();
        try {
            follow();
        } finally {
            stubserver.StubServer.stop();
        }
    }

    private void follow() throws Exception {
        String name = System.getProperty("start.activity", "");
        Activity screen;
        if (name.isEmpty()) {
            Activity splash = org.robolectric.Robolectric.buildActivity(ActivitySplash.class).setup().get();
            show(splash);
            // Advancing the looper clock one second lets work the splash posts with a delay of up
            // to a second run before Screens.follow is asked for the next screen.
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
            screen = Screens.follow(splash);
        } else {
            Intent intent = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), name));
            for (String pair : System.getProperty("start.extras", "").split(",")) {
                int eq = pair.indexOf('=');
                // A pair with no '=' or an empty key is skipped, which includes the single empty
                // string that splitting an unset property yields.
                if (eq > 0) {
                    String value = pair.substring(eq + 1);
                    // For example, "lives=3" and "lives=-2" put int extras, while "speed=1.5" and
                    // "name=abc" put String extras.
                    if (value.matches("-?\\d+")) {
                        intent.putExtra(pair.substring(0, eq), Integer.parseInt(value));
                    } else {
                        intent.putExtra(pair.substring(0, eq), value);
                    }
                }
            }
            screen = Screens.start(intent);
        }
        // Ends once Screens returns null or ten screens have been shown, whichever comes first.
        for (int i = 0; screen != null && i < 10; i++) {
            show(screen);
            screen = Screens.follow(screen);
        }
    }

    private static void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("SCREEN " + activity.getClass().getName() + " " + texts);
        // A decor view not yet laid out reports 0, so the picture falls back to 480 by 800.
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // Named by simple class name, so a screen reached twice overwrites its earlier picture.
        File file = new File(dir, activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("PICTURE " + file.getPath());
    }

    private static void collect(View view, List<String> texts) {
        // Skipping a non-visible view also skips its whole subtree; TextViews with empty text add
        // nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
