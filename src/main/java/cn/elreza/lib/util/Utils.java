/*
 * Collects static Android helpers for screen orientation and pixel conversion, package version
 * lookup, rounded bitmaps and a styled toast, launcher shortcut install and removal broadcasts,
 * file and directory checks, network type detection, a per-version first-run flag and app
 * shutdown. Most methods are independent and take a Context or a path on each call; the only
 * static state any method changes is the toast that showToast creates once and reuses. addShortcut
 * calls hasShortcut first, which finds the launcher's settings provider and queries its favorites
 * by title, and broadcasts only when no match is found. removeShortcut builds the same target
 * intent as addShortcut. isNetworkAvailable is derived from getNetworkType, and listFileNames
 * depends on isSdCardMounted.
 */
package cn.elreza.lib.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import cn.elreza.game.util.GameCleaner;
import cn.elreza.gamebox.ActivityMain;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class Utils {

	/**
	 * One Toast shared by every showToast call, created with the context passed on the first call;
	 * later calls only replace its view and duration.
	 */
	private static Toast toast = null;
	private static int count = 50;
	private static int code = 15648;
	private static char[] codeChars = { '2', '3', '4', '5', '6', '7', '8',
			'9', 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l', 'm',
			'n', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z' };

	/**
	 * Get current screen orientation.
	 * 
	 * @param activity
	 *            the screen of the activity in which you want to get the
	 *            orientation.
	 * @return current screen orientation. It can be one of Configuration
	 *         ORIENTATION_PORTRAIT, ORIENTATION_LANDSCAPE or
	 *         ORIENTATION_SQUARE.
	 */
	public static int getScreenOrientation(Activity activity) {
		// The display is fetched up front but only read when the configuration reports an
		// undefined orientation.
		Display defaultDisplay = activity.getWindowManager()
				.getDefaultDisplay();

		// The configuration value is returned unchanged unless it is ORIENTATION_UNDEFINED; only
		// then is the orientation worked out from the display size.
		int orientation = activity.getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_UNDEFINED) {
			Configuration config = activity.getResources().getConfiguration();
			orientation = config.orientation;
			if (orientation == Configuration.ORIENTATION_UNDEFINED) {
				// if height and widht of screen are equal then
				// it is square orientation
				if (defaultDisplay.getWidth() == defaultDisplay.getHeight()) {
					// Equal sides, e.g. 800x800, give square; 480x800 is narrower than tall and
					// gives portrait; 800x480 falls through to landscape.
					orientation = Configuration.ORIENTATION_SQUARE;
				} else { // if widht is less than height than it is portrait
					if (defaultDisplay.getWidth() < defaultDisplay.getHeight()) {
						orientation = Configuration.ORIENTATION_PORTRAIT;
					} else { // if it is not any of the above it will defineitely
								// be landscape
						orientation = Configuration.ORIENTATION_LANDSCAPE;
					}
				}
			}
		}
		return orientation;
	}

	/**
	 * @brief getVersionCode. Get current version code.
	 * @param context
	 *            the application context.
	 * @return current version code
	 */
	public static int getVersionCode(Context context) {
		// The result stays 0 when the package lookup fails and also when versionName is null,
		// because versionCode is only read when versionName is set.
		int versionCode = 0;
		final PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo;
		try {
			packageInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			if (packageInfo.versionName != null)
				versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			logError("util", "", e);
		}
		return versionCode;
	}

	public static int dipToPx(Context context, float dpValue) {
		// Scales by display density and adds 0.5 before the int cast truncates, which rounds to
		// the nearest pixel: 3dp at density 1.5 is 4.5, plus 0.5 is 5.0, giving 5.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Rounds the corners of a {@link Bitmap} and sets its size. This method
	 * leaves the original image untouched.
	 * 
	 * @param x
	 *            New width of the {@link Bitmap}.
	 * @param y
	 *            New height of the {@link Bitmap}.
	 * @param bitmap
	 *            The original {@link Bitmap}.
	 */
	public static Bitmap createRoundedBitmap(int x, int y, Bitmap bitmap) {
		try {
			final int width = x;
			final int height = y;
			// The source is drawn through a drawable whose bounds are set to x by y below, so the
			// result is scaled to that size whatever the source dimensions.
			Drawable drawable = new BitmapDrawable(bitmap);
			Bitmap clippedBitmap = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(clippedBitmap);
			final RectF rect = new RectF(0, 0, width, height);
			Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			cornerPaint.setDither(true);
			cornerPaint.setFilterBitmap(true);
			// Paints an opaque rounded rectangle as the mask; the corner radius is a fixed 15
			// pixels and is not scaled by density.
			canvas.drawRoundRect(rect, 15, 15, cornerPaint);
			// SRC_IN keeps the source pixels only where the mask is already painted, so the
			// corners become transparent. The paint goes to saveLayer, so this mode applies when
			// the layer is merged back at restoreToCount, after the drawable is drawn into the
			// layer.
			cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			drawable.setBounds(0, 0, width, height);
			int count = canvas.saveLayer(rect, cornerPaint,
					Canvas.ALL_SAVE_FLAG);
			drawable.draw(canvas);
			canvas.restoreToCount(count);
			return clippedBitmap;

		} catch (Throwable e) {

		}
		// Reached only when drawing throws; the caller then gets the original bitmap at its
		// original size instead of a rounded copy.
		return bitmap;
	}

	public static void noop() {

	}

	public static void hideKeyboard(Activity activity, View v) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// v can be any view attached to the window; its window token selects which window's soft
		// keyboard to hide, and flags 0 adds no extra hide conditions.
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	public static void showToast(Context context, String message, int duration) {
		if (toast == null)
			toast = new Toast(context);
		// A new TextView is built on every call and replaces the shared toast's view, so each
		// message gets fresh styling: white text with 10 px horizontal and 3 px vertical padding.
		TextView text = new TextView(context);
		text.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		text.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		text.setPadding(10, 3, 10, 3);
		text.setTextColor(Color.WHITE);

		// The eight values are x and y radii for the four outer corners, giving 8 px rounded
		// corners; alpha 200 of 255 leaves the black background slightly translucent.
		ShapeDrawable bg = new ShapeDrawable(new RoundRectShape(new float[] {
				8, 8, 8, 8, 8, 8, 8, 8 }, null, null));
		bg.getPaint().setColor(Color.BLACK);
		bg.setAlpha(200);
		text.setBackgroundDrawable(bg);

		text.setText(message);
		toast.setView(text);
		// duration is passed straight to the Toast, e.g. Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
		toast.setDuration(duration);
		toast.show();
	}

	/**
	 * Builds the shortcut name and target intent exactly as addShortcut does for the same
	 * arguments, then broadcasts the launcher's uninstall action.
	 */
	public static void removeShortcut(Context ctx, String title, String pkgname,
			int numofbuttons, int bplusx, int emutype) {
		// Remove shortcut from desktop
		Intent shortcut = new Intent(
				"com.android.launcher.action.UNINSTALL_SHORTCUT");
		// Set shortcut name
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);

		// Set shortcuts intent
		Intent intent = new Intent();
		// The shortcut always opens ActivityMain in this app's package; the extras below tell it
		// what to launch.
		intent.setComponent(new ComponentName(ctx.getPackageName(),
				ActivityMain.class.getName()));

		// pkgname must not be null. An empty name gives a generic shortcut with action "none" and
		// from=desktop; otherwise the package name serves as both the action and the "pkgname"
		// extra, with the button count, bplusx and emutype added.
		if (pkgname.length() != 0) {
			intent.setAction(pkgname);
			intent.putExtra("pkgname", pkgname);
			intent.putExtra("numofbutton", numofbuttons);
			intent.putExtra("bplusx", bplusx);
			intent.putExtra("emutype", emutype);
		} else {
			// use the default
			intent.setAction("none");
			intent.putExtra("from", "desktop");
		}

		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);

		// Broadcast
		ctx.sendBroadcast(shortcut);
	}

	/**
	 * Deletes depth-first: plain files are removed, subdirectories are emptied recursively, and
	 * the directory itself is removed last. Null, missing and non-directory arguments are ignored,
	 * and failed deletions are not reported.
	 */
	public static void deleteDir(File dir) {
		if (dir == null || !dir.exists() || !dir.isDirectory())
			return;

		for (File file : dir.listFiles()) {
			if (file.isFile())
				file.delete();
			else if (file.isDirectory())
				deleteDir(file);
		}
		// Comes last because File.delete only removes a directory once it is empty.
		dir.delete();
	}

	public static void logError(String tag, String msg, Throwable ex) {
		// Builds e.g. "load failed Throwable:timeout" from msg "load failed" and an exception
		// whose message is "timeout"; with a null exception only msg is logged and no stack trace
		// is printed.
		String LogTag = msg + (ex != null ? (" Throwable:" + ex.getMessage())
				: "");
		Log.e(tag, LogTag);
		if (ex != null)
			ex.printStackTrace();
	}

	/**
	 * Compares serviceName with the full class name of every running service in any package, so
	 * the name must be fully qualified to match.
	 */
	public static boolean isServiceRunning(Context ctx, String serviceName) {
		boolean isRunning = false;

		ActivityManager am = (ActivityManager) ctx
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> servicesList = am
				.getRunningServices(Integer.MAX_VALUE);
		Iterator<ActivityManager.RunningServiceInfo> l = servicesList
				.iterator();
		while (l.hasNext()) {
			ActivityManager.RunningServiceInfo si = (ActivityManager.RunningServiceInfo) l
					.next();
			if (serviceName.equals(si.service.getClassName())) {
				isRunning = true;
			}
		}
		return isRunning;
	}

	public static boolean addShortcut(Context ctx, String title,
			String pkgname, int numofbuttons, int bplusx, int emutype,
			Bitmap bitmap) {
		// Returns false without broadcasting when the launcher's favorites already hold a row with
		// this title. True only means the install broadcast was sent.
		if (hasShortcut(ctx, title))
			return false;

		Intent shortcut = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");

		// Set shortcut name
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);

		// Don't create the same shortcut
		shortcut.putExtra("duplicate", false);

		// Set shortcuts intent
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(ctx.getPackageName(),
				ActivityMain.class.getName()));

		if (pkgname.length() != 0) {
			intent.setAction(pkgname);
			intent.putExtra("pkgname", pkgname);
			intent.putExtra("numofbutton", numofbuttons);
			intent.putExtra("bplusx", bplusx);
			intent.putExtra("emutype", emutype);
		} else {
			// use the default
			intent.setAction("none");
			intent.putExtra("from", "desktop");
		}

		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
		// With no bitmap, a fixed icon resource id from this app's package is sent; otherwise the
		// bitmap itself becomes the icon.
		if (bitmap == null)
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
					Intent.ShortcutIconResource.fromContext(ctx,
							2130837745));
		else
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);

		// Broadcast
		ctx.sendBroadcast(shortcut);
		return true;
	}

	public static SharedPreferences getDefaultPrefs(Activity activity) {
		// Reads through the application context, so the result does not depend on which activity
		// is passed.
		return PreferenceManager.getDefaultSharedPreferences(activity
				.getApplicationContext());
	}

	public static String getSdCardPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	public static String getVersionName(Context context) {
		// The result stays an empty string when the package lookup fails or versionName is null.
		String versionName = "";

		final PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo;
		try {
			packageInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			if (packageInfo.versionName != null)
				versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			logError("util", "", e);
		}
		return versionName;
	}

	/**
	 * Returns true on the first call for a key and false on every later call, because the key is
	 * always written false. The preferences file is named after the current versionName, so a new
	 * version name starts empty and every key reports a first run again. A failed package lookup
	 * returns false and writes nothing.
	 */
	public static boolean checkAndMarkFirstRun(Context context, String key) {
		final PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo;
		try {
			packageInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			logError("util", "", e);
			return false;
		}
		SharedPreferences settings = context.getSharedPreferences(
				packageInfo.versionName, Context.MODE_PRIVATE);
		// An absent key defaults to true, which is what marks the first run.
		boolean isFirstRun = settings.getBoolean(key, true);

		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(key, false);
		// commit writes synchronously, so a call made right after this one already reads false.
		editor.commit();

		return isFirstRun;
	}

	/**
	 * 指定されたパスが存在しない場合、フォルダを作成します。
	 * 
	 * @param path
	 * @return フォルダの作成に成功した場合に true（既に存在する場合は false）
	 */
	public static boolean ensureDir(String path) {
		// Returns false for a null path, for a directory that already exists, and when mkdirs
		// fails or throws SecurityException; a path that exists as a plain file is handed to
		// mkdirs, which then returns false.
		boolean ret = false;

		if (path != null) {
			ret = false;

			File f = new File(path);

			if (!f.exists() || !f.isDirectory()) {
				ret = false;
				try {
					ret = f.mkdirs();
				} catch (SecurityException e) {
					logError("util", "", e);
				}
			}

		}

		return ret;
	}

	// 退出应用程序
	public static void exitApp(Context ctx) {
		// stop the first running service of this app
		ActivityManager am = (ActivityManager) ctx
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Looks through all running services, stops the first one that belongs to this app's
		// package, runs GameCleaner once and leaves the loop. If none of this app's services is
		// running, GameCleaner is not run; the process is killed either way.
		List<ActivityManager.RunningServiceInfo> servicesList = am
				.getRunningServices(Integer.MAX_VALUE);
		Iterator<ActivityManager.RunningServiceInfo> l = servicesList
				.iterator();
		while (l.hasNext()) {
			ActivityManager.RunningServiceInfo si = (ActivityManager.RunningServiceInfo) l
					.next();
			if (ctx.getPackageName().equals(si.service.getPackageName())) {
				Intent cpsv5 = new Intent();
				cpsv5.setComponent(si.service);
				ctx.stopService(cpsv5);
				GameCleaner gameCleaner = new GameCleaner(ctx);
				gameCleaner.clean();
				break;
			}
		}

		// 结束进程
		int pid = android.os.Process.myPid();
		android.os.Process.killProcess(pid);

		System.exit(0);
	}

	/**
	 * 外部記憶装置の状態をチェックします。
	 * 
	 * @return 外部記憶装置が使用できる場合に true
	 */
	public static boolean isSdCardMounted() {
		// Only the exact MEDIA_MOUNTED state counts, so read-only media and unmounted or absent
		// storage return false.
		return Environment.MEDIA_MOUNTED.equalsIgnoreCase(Environment
				.getExternalStorageState());
	}

	/**
	 * Finds the first installed content provider whose read or write permission is the launcher's
	 * READ_SETTINGS permission, then queries that provider's favorites table for a row with the
	 * given title. Query errors are logged and give false.
	 */
	private static boolean hasShortcut(Context ctx, String title) {
		boolean result = false;
		String authority = null;
		List<PackageInfo> apps = ctx.getPackageManager().getInstalledPackages(
				PackageManager.GET_PROVIDERS);
		if (null != apps) {
			// find the launcher's settings provider
			search:
			for (PackageInfo app : apps) {
				ProviderInfo[] providers = app.providers;
				if (null != providers) {
					for (ProviderInfo provider : providers) {
						if ("com.android.launcher.permission.READ_SETTINGS"
								.equals(provider.readPermission)) {
							authority = provider.authority;
							// The labeled break leaves both loops at the first matching provider,
							// so later packages are not examined.
							break search;
						}
						if ("com.android.launcher.permission.READ_SETTINGS"
								.equals(provider.writePermission)) {
							authority = provider.authority;
							break search;
						}
					}
				}
			}
		}
		String URL = "content://" + authority + "/favorites?notify=true";

		Cursor c = null;
		try {
			c = ctx.getContentResolver().query(Uri.parse(URL), null,
					"title=?", new String[] { title }, null);
			if (c != null) {
				// moveToFirst is true only when at least one favorites row has this title.
				result = c.moveToFirst();
				c.close();
			}
		} catch (Exception e) {
			Utils.logError("", "hasShortCut ", e);
		}

		return result;
	}

	public static boolean isFile(String name) {
		boolean result = false;

		// A null name returns false; otherwise the path must exist and be a regular file, so a
		// directory also gives false.
		if (name != null) {
			File f = new File(name);
			if (f.exists() == true && f.isFile() == true)
				result = true;
		}
		return result;
	}

	public static boolean isNetworkAvailable(Context context) {
		// getNetworkType returns -1 when nothing is connected and a non-negative type constant
		// otherwise, so any connected ethernet, wifi or mobile network counts as available.
		return getNetworkType(context) >= 0;
	}

	public static boolean deleteFile(String filename) {
		boolean result = false;

		if (filename != null) {
			File file = new File(filename);
			// A file that does not exist counts as success, so true means the file is absent
			// afterwards; a null name gives false.
			if (file.exists() == false)
				result = true;
			else
				result = file.delete();
		}
		return result;
	}

	/**
	 * get current network type
	 * 
	 * @param context
	 * @return -1:none, 0:mobile, 1:wifi, 9 ethernet
	 */
	public static int getNetworkType(Context context) {
		// Ethernet is checked first, then wifi, then mobile, and the first connected one wins:
		// with both wifi and mobile connected the result is TYPE_WIFI, i.e. 1.
		int result = -1;

		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobileInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo ethernetInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);

		// look ethernet first
		if (ethernetInfo != null && ethernetInfo.isConnected()) {
			result = ConnectivityManager.TYPE_ETHERNET;
		} else {
			if (wifiInfo != null && wifiInfo.isConnected()) {
				result = ConnectivityManager.TYPE_WIFI;
			} else {
				if (mobileInfo != null && mobileInfo.isConnected()) {
					result = ConnectivityManager.TYPE_MOBILE;
				} else {
					result = -1;
				}
			}
		}

		return result;
	}

	/**
	 * Returns null when external storage is not mounted, even if dirName lies elsewhere. Otherwise
	 * it returns a raw List of the names of the regular files directly inside dirName, without
	 * subdirectories or recursion.
	 */
	public static List listFileNames(String dirName) {
		List files = null;

		if (isSdCardMounted() == false)
			return null;

		files = new ArrayList();

		File d = new File(dirName);

		// 检索d目录下单一文件
		File[] fs = d.listFiles();
		// A missing or unreadable directory makes listFiles() return null, and an empty list is returned.
		for (int i = 0; fs != null && i < fs.length; i++) {
			File f = fs[i];
			if (f.isFile())
				files.add(f.getName());
		}

		return files;
	}
}
