/*
 * Asks PackageManager for the package's info and treats NameNotFoundException as not installed.
 */
package cn.elreza.ko.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/** Queries on the installed packages. */
public class PackageUtils {

    public static boolean isInstalled(Context context, String packageName) {
        // A null name counts as not installed without a query.
        if (packageName == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
