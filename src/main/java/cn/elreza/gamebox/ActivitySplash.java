/*
 * Shows a full-screen landscape splash image for one second, then opens ActivityMain. onCreate
 * posts a SplashRunnable on a Handler, and startMain starts the main screen and finishes the
 * splash so it does not stay on the back stack.
 */
package cn.elreza.gamebox;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

public class ActivitySplash extends FragmentActivity {

    // Opens the main screen and closes the splash; run by SplashRunnable
    static void startMain(ActivitySplash splash) {
        splash.startActivity(new Intent(splash, ActivityMain.class));
        splash.finish();
    }

    /**
     * Back is swallowed, so the user cannot leave the splash during the delay before startMain
     * runs.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView below; Android throws if it
        // is requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        ImageView imageView = new ImageView(this);
        imageView.setBackgroundResource(2130838208);
        setContentView(imageView);
        // The Handler is created on the UI thread, so the runnable runs there after 1000 ms.
        new Handler().postDelayed(new SplashRunnable(this), 1000L);
    }
}
