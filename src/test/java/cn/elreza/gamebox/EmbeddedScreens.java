package cn.elreza.gamebox;

import android.app.Activity;
import android.app.ActivityGroup;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host setup (robolectric.properties): the framework's own TabHost, TabSpec and ActivityGroup
 * run in place of Robolectric's simplified ones, which never create a tab's content from an intent and keep
 * the indicators out of the tab strip. The main screen then embeds each tab's screen as a device does.
 */
public final class EmbeddedScreens {
    private EmbeddedScreens() {
    }

    /** Calls through to the framework's TabHost. */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    /** Calls through to the framework's TabSpec. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    /** Robolectric's package manager, which has no SDK sandbox: the activity thread asks for its name at each launch. */
    @Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
    public static class NoSandboxPackageManager extends ShadowApplicationPackageManager {
        @Implementation
        protected String getSdkSandboxPackageName() {
            return null;
        }
    }

    /** Robolectric's activity, whose parent is the framework's: an embedded screen that finishes finishes its holder. */
    @Implements(Activity.class)
    public static class EmbeddableActivity extends ShadowActivity {
        @RealObject
        private Activity activity;

        @Implementation
        @Override
        protected Activity getParent() {
            return ReflectionHelpers.getField(activity, "mParent");
        }

        @Implementation
        @Override
        protected void finish() {
            if (getParent() != null) {
                getParent().finishFromChild(activity);
            } else {
                super.finish();
            }
        }
    }

    /** Calls through to the framework's ActivityGroup. */
    @Implements(ActivityGroup.class)
    public static class RealActivityGroup extends EmbeddableActivity {
    }
}
