package cn.elreza.gamebox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TabHost;

import cn.elreza.gamebox.wnpfight.util.GameManager2;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Drives screens as Android would: the launcher start, and the intents the screens send. */
public final class Screens {
    private Screens() {
    }

    /** Starts ActivitySplash as the launcher does, lets its delay pass and returns the main screen. */
    public static ActivityMain startFromSplash() {
        try {
            Host.prepare();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        Activity splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        return (ActivityMain) follow(splash);
    }

    /** Taps the main screen's tab of that screen and returns the screen it opens. */
    public static Activity openTab(ActivityMain main, Class<? extends Activity> screen) {
        forgetStarted();
        TabHost tabs = (TabHost) main.findViewById(R.id.tabhost);
        List<TabHost.TabSpec> specs = ReflectionHelpers.getField(tabs, "mTabSpecs");
        for (int i = 0; i < specs.size(); i++) {
            if (specs.get(i).getTag().equals(screen.getSimpleName())) {
                tabs.getTabWidget().getChildTabViewAt(i).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return currentTab(main);
    }

    /** The screen the main screen shows in its current tab. */
    public static Activity currentTab(ActivityMain main) {
        return main.getLocalActivityManager().getCurrentActivity();
    }

    /** Chooses an item of the screen's options menu and returns the screen it opens. */
    public static Activity chooseMenuItem(Activity from, int itemId) {
        forgetStarted();
        shadowOf(from).clickMenuItem(itemId);
        return follow(from);
    }

    /** Forgets the screens started so far, which are not the one the next tap opens. */
    private static void forgetStarted() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
    }

    /** Starts the activity that the given one started last, or returns null when it started none. */
    public static Activity follow(Activity from) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(from).getNextStartedActivity();
        }
        return next == null ? null : start(next);
    }

    /** Starts the screen an intent names, as Android does. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Destroys screens that are done, as Android does once the next screen shows or an intent clears them. */
    public static void destroy(Activity... screens) {
        for (Activity screen : screens) {
            controller(screen).pause().stop().destroy();
        }
    }

    /**
     * The app in the background, Android ends its process; back, it makes only this screen anew, from its intent and
     * saved state, in a new process (Host.restart, and an empty online hub, GameManager2): the screens behind it are gone.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T madeAnewInANewProcess(T screen, Activity... behind) {
        Bundle saved = new Bundle();
        controller(screen).saveInstanceState(saved);
        List<Activity> shown = new ArrayList<>(Arrays.asList(behind));
        shown.add(0, screen);
        Host.restart(shown.toArray(new Activity[0]));
        ReflectionHelpers.setStaticField(GameManager2.class, "instance", null);
        T again = (T) Robolectric.buildActivity(screen.getClass(), screen.getIntent()).setup(saved).get();
        shadowOf(Looper.getMainLooper()).idle();
        return again;
    }

    /** The controller that drives a started screen's life cycle, as Android does. */
    public static ActivityController<?> controller(Activity screen) {
        return ReflectionHelpers.getField(shadowOf(screen), "controller");
    }

    /** Searches the store's search page for the words and waits for the one game found: the list that shows it. */
    public static AdapterView<?> searchStore(FragmentActivity search, String words) throws InterruptedException {
        ((EditText) search.findViewById(R.id.input_header_content_et)).setText(words);
        search.findViewById(R.id.input_header_btn).performClick();
        AdapterView<?>[] found = new AdapterView<?>[1];
        Host.waitFor("the game found", () -> {
            Fragment results = search.getSupportFragmentManager().findFragmentById(R.id.results1);
            return results != null && results.getView() != null
                    && (found[0] = (AdapterView<?>) ((ViewGroup) results.getView()).getChildAt(0)).getCount() == 1;
        });
        return found[0];
    }
}
