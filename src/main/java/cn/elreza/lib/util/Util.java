/*
 * Static helpers for native lookups, zip-stored bitmaps, address formatting, MD5, Base64 and DES.
 * The native library is loaded once when the class initialises. saveBitmapToZip and
 * loadBitmapFromZip work as a pair when given the same file and entry name. desEncrypt and
 * desDecrypt both build their key from desKey, so text only decrypts with the key it was encrypted
 * under.
 */
package cn.elreza.lib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import cn.elreza.ko.log.Logger;

public class Util {

	private static int sampleLimit = 50;
	private static int magicCode = 0x3D20;
	/**
	 * DESKeySpec uses the first 8 bytes of this string's default-charset bytes and throws
	 * InvalidKeyException if there are fewer than 8.
	 */
	private static String desKey = "DES_KEY_PLACEHOLDER";
	private static char[] codeAlphabet = {'2','3','4','5','6','7','8','9','a','b','c','d','e','f','g','h','j','k','l','m','n','p','q','r','s','t','u','v','w','x','y','z'};
	
	static {
		// A load failure is swallowed so class initialisation still succeeds, but calling any
		// native method afterwards throws UnsatisfiedLinkError.
		try {
			System.loadLibrary("commonutil");
		} catch( Throwable e ) {
		}
	}
	
	public native static String getFieldId(Context context, String field) ;
		
	public native static int isRom4Reload(String flowId);	
	
	public native static int isRom4All(String flowId);
	
	/**
	 * Returns null when no entry matches, when decoding fails, or on any logged exception; the
	 * stream is closed in finally.
	 */
	public static Bitmap loadBitmapFromZip( File file, String entryName ) {
		
		ZipInputStream iStream = null;
		Bitmap bm = null;
    	Logger.getLogger(Util.class).log("util", "get.name:" + file.getPath() );		
		try {
			iStream = new ZipInputStream( new BufferedInputStream( new FileInputStream( file ) ));
			ZipEntry zEntry = null;
			// first entry whose name contains entryName
			while( (zEntry = iStream.getNextEntry()) != null ) {
				// Substring match, so the first entry in archive order whose name merely contains
				// entryName wins.
				if(zEntry.getName().contains( entryName )) {
					break;
				}
			}
			// A null zEntry means the loop reached the end without a match; otherwise the stream
			// sits at the start of that entry's data, which decodeStream reads.
			if(zEntry != null) {
				bm = BitmapFactory.decodeStream(iStream);
			}
		}catch (Exception e) {
			Logger.getLogger(Util.class).logException("util", "", e );
			if(iStream != null) {
				try {
					iStream.close();
				} catch (Exception e2) {
				}
			}
		}finally {
			if(iStream != null) {
				try {
					iStream.close();
				} catch (Exception e2) {
				}
			}					
			
		}
		return bm;
	}
	
	public static String intToIp(int i) {   
		 
        return (i >> 24 & 0xFF)+ "." + (i >> 16 & 0xFF) + "." + (i >> 8 & 0xFF) + "." + (i & 0xFF);
       
    } 
	
	/**
	 * Returns 32 lowercase hex digits, high nibble first, over default-charset bytes; if MD5 is
	 * unavailable the input is returned unchanged.
	 */
	public static String md5(String src) {
        try {
            StringBuilder stringBuilder = new StringBuilder();
            char[] digits = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
                    '9', 'a', 'b', 'c', 'd', 'e', 'f' };
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] bytes = src.getBytes();
            messageDigest.update(bytes, 0, bytes.length);
            bytes = messageDigest.digest();
            for (byte b : bytes) {
                // & 0xf removes sign extension: byte 0xA5 is -91, -91 >> 4 is -6, -6 & 0xf is 10
                // ('a'), and -91 & 0xf is 5, giving "a5".
                stringBuilder.append(digits[b >> 4 & 0xf]).append(
                        digits[b >> 0 & 0xf]);
            }

            return stringBuilder.toString();
        } catch (NoSuchAlgorithmException e) {
            Logger.getLogger(Util.class).logException("util", "", e );
            return src;
        }
    }
	
	/**
	 * Overwrites fileName with one PNG entry; bm is recycled after a successful write, so callers
	 * must not draw it afterwards, and exceptions are only logged.
	 */
	public static void saveBitmapToZip( String fileName,String entryName, Bitmap bm) {	
		ZipOutputStream zos = null;
		Logger.getLogger(Util.class).log("util", "fileName:" + fileName );
		try {
		
			zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(fileName)));
			ZipEntry entry = new ZipEntry( entryName );
			zos.putNextEntry(entry);
			bm.compress(Bitmap.CompressFormat.PNG , 100, zos);
			bm.recycle(); 			
		} catch (Exception e) {
			Logger.getLogger(Util.class).logException("util", "", e );
		}finally {
			if(zos != null) {
				try {
					zos.close();
				} catch (Exception e2) {
					// ignore
		
				}
			}
		}
	}

/**
 * Null or empty input returns null. Base64.DEFAULT wraps lines and appends a newline, so "abc"
 * becomes "YWJj" plus a newline.
 */
public static String base64Encode(String s) {
	if (s == null || s.length() == 0) {
		return null;
	}
	String res = null;
	try {
		byte[] bytes = s.getBytes("UTF-8");
		byte[] binRes = Base64.encode(bytes, 0, bytes.length, Base64.DEFAULT);
		res = new String(binRes, "UTF-8");
	} catch (UnsupportedEncodingException e) {
		e.printStackTrace();
	}
	return res;
}
	
/**
 * Uses the provider's default mode and padding for "DES"; a null param throws NullPointerException
 * and crypto failures propagate to the caller.
 */
public static String desEncrypt(String param) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

		byte[] src = param.getBytes();
		
		SecureRandom sr = new SecureRandom();
		byte[] rawKeyData = desKey.getBytes();
		
		DESKeySpec dks = new DESKeySpec(rawKeyData);		
		
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");		
		SecretKey key = keyFactory.generateSecret(dks);
		
		Cipher cipher = Cipher.getInstance("DES");		
		cipher.init(Cipher.ENCRYPT_MODE, key, sr);
		
		byte[] encrypted = cipher.doFinal(src);
		
		return (encrypted == null)? null : new String(Base64.encode(encrypted, 0, encrypted.length, Base64.NO_CLOSE));	
	}

	/**
	 * Mirrors desEncrypt. Text not produced under the same key usually fails with
	 * BadPaddingException or IllegalBlockSizeException.
	 */
	public static String desDecrypt(String param) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		
		byte[] src = (param == null)? null : Base64.decode(param, Base64.NO_CLOSE);
		
		SecureRandom sr = new SecureRandom();
		byte[] rawKeyData = desKey.getBytes();
		
		DESKeySpec dks = new DESKeySpec(rawKeyData);
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");		
		SecretKey key = keyFactory.generateSecret(dks);
		
		Cipher cipher = Cipher.getInstance("DES");
		cipher.init(Cipher.DECRYPT_MODE, key, sr);
		
		byte[] decrypted = cipher.doFinal(src);
		
		return new String(decrypted);
	}
}
