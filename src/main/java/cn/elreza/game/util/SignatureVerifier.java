package cn.elreza.game.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.elreza.lib.util.Utils;

import java.security.MessageDigest;
import java.util.Arrays;

/**
 * The Signature verifier.
 */
public final class SignatureVerifier {

	/** MD5 digest of the valid application signature. */
	private static byte[] expectedMd5 = new byte[] { -118, -63, -80, 92,
			-128, 36, 70, -100, 28, 34, 119, 19, -27, -19, -128, -23 };

	/**
	 * Verify the application signature is valid or not.
	 *
	 * @param appSignature
	 *            The application signature.
	 * @return true - if application has a valid signature. otherwise, false.
	 */
	public static boolean isSignatureValid(byte[] appSignature) {
		boolean isValid = false;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(appSignature);
			byte[] md5 = md.digest();
			isValid = Arrays.equals(expectedMd5, md5);
		} catch (Exception ignored) {
		}
		return isValid;
	}

	/**
	 * Gets the application signature.
	 *
	 * @param context
	 *            The application context.
	 * @return The application signature.
	 */
	public static byte[] getSignature(Context context) {
		return getPackageSignature(context, context.getApplicationInfo().packageName);
	}

	private static byte[] getPackageSignature(Context context, String packageName) {
		byte[] signatureBytes = null;
		PackageManager mgr = context.getPackageManager();
		PackageInfo packageInfo = null;
		try {
			packageInfo = mgr.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
		} catch (PackageManager.NameNotFoundException e) {
			Utils.logError("", "", e);
		}
		if (packageInfo != null) {
			signatureBytes = packageInfo.signatures[0].toByteArray();
		}
		return signatureBytes;
	}
}
