/*
 * Collects device, app and file helpers used by the engine. Package name, installer, store name
 * and web user agent are cached in static fields. The first three are filled lazily and looked up
 * again while still empty, and the user agent is set only by initializeWebViewUserAgent.
 * Background work runs on a shared three-thread pool, UI changes are posted to the engine
 * activity's UI thread, and several flags are answered by native code. Image conversion and file
 * copying report success as a boolean instead of throwing.
 */
package com.sylarix.fishdomdd;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.Toast;

import com.google.android.vending.licensing.util.Base64;
import com.google.android.vending.licensing.util.Base64DecoderException;
import com.sylarix.engine.Engine;
import com.sylarix.engine.GlobalConstants;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {
	private static final String   TAG = "SylarixUtils";
	private static final int      MAX_THREADS_NUMBER = 3;
	/**
	 * Shared by every runOnExecutor call; tasks beyond the three running ones wait in the pool's
	 * queue.
	 */
	private static ExecutorService mExecutorService = Executors.newFixedThreadPool(MAX_THREADS_NUMBER);

	/**
	 * Stays empty until initializeWebViewUserAgent succeeds, so earlier readers get an empty
	 * string.
	 */
	private static String mWebViewUserAgentString = "";
	private static String packName = null;
	private static String installer = null;
	private static String mStore = "";
	private static Toast _toast = null;

	private static final Uri URI = Uri.parse("content://com.google.android.gsf.gservices");
	private static final String ID_KEY = "android_id";

	/**
	 * Getting android ID from  Google Service Framework
	 */
	public static String getGsfAndroidId() {

		String gsfID = "";
		
		String[] params = { ID_KEY };
		final Cursor cursor = Engine.getContext().getContentResolver().query(URI, null, null, params, null);
		
		// The value is read from the second column, and only when a row exists with at least two
		// columns; otherwise the empty default is returned, and the cursor is closed either way.
		if (cursor != null && cursor.moveToFirst() && cursor.getColumnCount() >= 2) {
			gsfID = cursor.getString(1);
		}
		if (cursor != null) cursor.close();
		return gsfID;
	}

	/**
	 * Composing old deviceId
	 */
	public static String getOldDeviceId() {
		String androidId = Engine.getSecureAndroidId();
		String deviceId = Engine.getDeviceSerialNumber();
		String packageName = getPackageName();

		// The prefix and parts depend on the exact package name: only the first branch appends the
		// services ID, and any unknown package falls to the "other-" form.
		if(packageName.equals("com.sylarix.fishdomdd.gplay")) {
			String gsfId = getGsfAndroidId();
			return "google-"+androidId+deviceId+gsfId;
		} else if (packageName.equals("com.sylarix.fishdomdd.kindle")) {
			return "amazon-"+androidId+deviceId;
		} else {
			return "other-"+androidId+deviceId;
		}
	}

	public static String getMobileOperator() {
		final Context context = Engine.getContext();
		final TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		String mobileOperator = null;
		// Stays null without a telephony service; otherwise the network's MCC plus MNC digits are
		// returned.
		if(telephonyManager != null)
			mobileOperator = telephonyManager.getNetworkOperator();

		return mobileOperator;
	}

	public static int getSdkVersion() {
		return android.os.Build.VERSION.SDK_INT;
	}

	public static void runOnExecutor(Runnable runnable) {
		mExecutorService.submit(runnable);
	}


	/**
	 * Scales the image down, writes it over the input file and moves it to the output path.
	 * The input file is deleted afterwards.
	 */
	public static boolean convertImgAndSave(String input, String output, boolean small) {
		
		File outputFile = new File(output);

		if(outputFile.exists())
			outputFile.delete();

		boolean result = false;
		OutputStream outputStream = null;

		try {
			Bitmap bitmap = BitmapFactory.decodeFile(input);

			if (bitmap != null) {
				Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
				
				// The format follows the text after the last dot of the output path: jpg or jpeg
				// in any case selects JPEG, and anything else, including a path with no dot,
				// selects PNG.
				String[] tokens = output.split(Pattern.quote("."));
				String ext = tokens[tokens.length - 1];

				if(ext.equalsIgnoreCase("JPG") ||
				   ext.equalsIgnoreCase("JPEG")) {

					compressFormat = Bitmap.CompressFormat.JPEG;
				}

				int bitmapWidth = bitmap.getWidth();
				int bitmapHeight = bitmap.getHeight();
				float aspectRatio;

				// aspectRatio first holds the longer side, then is turned into a scale factor
				// below.
				if(bitmapWidth > bitmapHeight)
					aspectRatio = bitmapWidth;
				else
					aspectRatio = bitmapHeight;

				float maxSize = 64.0f;

				if(small)
					maxSize = 128.0f;
				else
					maxSize = 64.0f;

				// Example with the 64 limit: a 512x256 image gives 64/512 = 0.125, so it is saved
				// at 64x32; an image whose longer side is within the limit keeps scale 1.
				if(aspectRatio > maxSize) {
					aspectRatio = maxSize / aspectRatio;
				} else {
					aspectRatio = 1.0f;
				}

				// The encoded image overwrites the input file itself, which is then renamed to the
				// output path.
				outputStream = new BufferedOutputStream(new FileOutputStream(input, false));

				boolean compressed;
				if (aspectRatio == 1.0f) {
					compressed = bitmap.compress(compressFormat, 95, outputStream);
				} else {
					int newWidth = (int)(bitmapWidth * aspectRatio);
					int newHeight = (int)(bitmapHeight * aspectRatio);
					Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
					compressed = resizedBitmap.compress(compressFormat, 95, outputStream);
				}

				// A failed compress goes to the catch block, so the result stays false.
				if (!compressed)
					throw new RuntimeException("compression errors");

				outputStream.flush();
				outputStream.close();
				outputStream = null;

				File file = new File(input);
				result = file.renameTo(outputFile);

			} else {
				Log.e(TAG, "Image data could not be decoded");
			}
		}
		catch(Exception ex) {
			Log.e(TAG, "Exception while converting image", ex);
			if (outputStream != null) {
				try {
					outputStream.flush();
					outputStream.close();
				} catch (IOException e) {
				}
			}
		}

		// Runs on every path: after a successful rename the input no longer exists, and otherwise
		// the input file is removed.
		new File(input).delete();

		return result;
	}

	public static String getDateString() {
		Calendar c = Calendar.getInstance();
		// Local date as eight digits: four-digit year, two-digit month, two-digit day, with no
		// separators.
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
		return df.format(c.getTime());
	}

	public static boolean copyFile(File src, File dst) {
		FileInputStream srcStream = null;
        FileChannel outChannel = null;
		FileChannel inChannel = null;
		FileOutputStream dstStream = null;
		boolean result = false;

		try {
			// Missing parent directories are created so the destination stream can be opened.
			dst.getParentFile().mkdirs();
			srcStream = new FileInputStream(src);
			inChannel = srcStream.getChannel();
			dstStream = new FileOutputStream(dst);
			outChannel = dstStream.getChannel();
			// Counts as success only if one transferTo call moved the whole source size; a shorter
			// transfer deletes the destination, and any thrown error returns false.
			result = inChannel.transferTo(0, inChannel.size(), outChannel) == inChannel.size();
			if (!result)
				dst.delete();
		}
		catch (Throwable e) {
		}
		finally {
			if (inChannel != null)
				try {
					inChannel.close();
				} catch (Throwable e) {
				}
			if (outChannel != null)
				try {
					outChannel.close();
				} catch (Throwable e) {
				}
		}

		return result;
	}

	public static String getPackageName() {

		String packageName = null;

		// Cached after the first non-empty lookup; while it is null or empty, each call asks the
		// context again.
		if (Utils.packName == null || Utils.packName.isEmpty()) {
			try {
				packName = Engine.getContext().getPackageName();
			} catch (Exception e) {
				// ignore
			}
		}

		if (Utils.packName != null)
			packageName = Utils.packName;
		else {
			// Returns an empty string instead of null, so callers such as getOldDeviceId can call
			// equals on the result.
			Log.w(TAG, "Could not getPackageName, returning empty value");
			packageName = "";
		}

		return packageName;
	}

	public static boolean isProductionBuild() {
		return true;
	}

	public static String getInstaller() {

		// Uses the same lazy cache as the package name. The platform returns null when no
		// installer is recorded, and that case yields an empty string and a new lookup on the next
		// call.
		if (Utils.installer == null || Utils.installer.isEmpty()) {
			try {
				installer = Engine.getContext().getPackageManager().getInstallerPackageName(Engine.getContext().getPackageName());
			} catch(Exception e) {
				//ignore
			}
		}

		String storeName = "";

		if (Utils.installer != null)
			storeName = Utils.installer;

		return storeName;
	}

	public static String getStoreName() {

		// Read from the global constants until a non-empty value is found; an empty setting is
		// looked up again on each call.
		if(mStore.isEmpty())
			mStore = GlobalConstants.getString("SwrveStore", "");

		return mStore;
	}

	public static String[] searchInDir(String dirName, FilenameFilter filenameFilter) {
		File dir = new File(dirName);

		// A missing directory yields an empty array rather than null.
		if (!dir.exists()) {
			return new String[]{};
		}

		return dir.list(filenameFilter);
	}

	public static double getRamSize() {
        RandomAccessFile reader = null;
        String load = null;
        double result = 0;
		try {
			// Only the first line is read, and the last run of digits in it is taken, e.g.
			// "MemTotal: 3891212 kB" gives 3891212.0, in the file's own unit; 0 is returned if the
			// file cannot be read.
			reader = new RandomAccessFile("/proc/meminfo", "r");
			try {
				load = reader.readLine();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			try {
				reader.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
		}

        if (load != null) {
			Pattern p = Pattern.compile("(\\d+)");
			Matcher m = p.matcher(load);
			String value = null;
			while (m.find()) {
				value = m.group(1);
			}
			try {
				result = Double.parseDouble(value);
			} catch (NumberFormatException e) {
			}
		}
		return result;
	}

	public static String decode(String base) {
		String result = base;
		if (base != null) {
			try {
				// Only a decoded value starting with "*" is used, minus that mark, e.g. "KmFiYw=="
				// decodes to "*abc" and returns "abc"; any other text or invalid Base64 returns
				// the input unchanged.
				String decoded = new String(Base64.decode(base.getBytes()));
				if (decoded.startsWith("*"))
					result = decoded.substring(1);
			} catch (Base64DecoderException e) {
			}
		}
		return result;
	}

	public static boolean isChineseJurisdiction() {
		return Utils.nativeIsChineseJurisdiction();
	}

	public static String getSaveId() {
		return Utils.nativeGetSaveId();
	}

	public static boolean isGdprModeActive() {
		return Utils.nativeIsGdprModeActive();
	}

	public static boolean isLoginGameCenter() {
		return Utils.nativeIsLoginGameCenter();
	}



	/**
	 * Computes the MD5 hash for the given array
	 *
	 * @param data		array
	 * @return result		MD5 hash string
	 */
	public static String getMD5(byte[] data) {
		String result;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = null;

			md.update(data);
			digest = md.digest();
			StringBuffer hexString = new StringBuffer();

			for (int i = 0; i < digest.length; i++) {
				// Each byte is masked to 0..255 and padded to two lowercase hex digits, e.g. 0x0A
				// gives "0a", so a 16-byte digest gives 32 characters; any failure yields an empty
				// string.
				hexString.append((digest[i] & 0xFF) <= 0xF ? "0" + Integer.toHexString(digest[i] & 0xFF) : Integer.toHexString(digest[i] & 0xFF));
			}

			result = hexString.toString();

		} catch (Exception e) {
			result = "";
		}
		return result;
	}

	/**
	 * Computes the MD5 hash for the given string
	 *
	 * @param string	string
	 * @return result	MD5 hash string
	 */
	public static String getMD5(String string) {
		return getMD5(string.getBytes());
	}

	/**
	 * Returns the path to the last logcat tail.
	 *
	 * @return path		the path to the last logcat tail
	 */
	public static String getLogcatTailFilePath() {
		File logcatTail = LogcatWriter.getLastTail();
		String result;

		if (logcatTail != null) {
			result = logcatTail.getAbsolutePath();
		} else {
			result = "";
		}

		return result;
	}

	public static void initializeWebViewUserAgent(Context context) {
		if (context == null) return;

		try {
			// If the web settings lookup throws, the system http.agent property is used instead; a
			// null context leaves the previous value.
			mWebViewUserAgentString = WebSettings.getDefaultUserAgent(context);
		} catch (Exception e) {
			mWebViewUserAgentString = System.getProperty("http.agent");
		}
	}

	public static String getWebViewUserAgentString() {
		return mWebViewUserAgentString;
	}

	public static boolean isWebViewOpen() {
		return Utils.nativeIsWebViewOpen();
	}

	public static void setKeepScreenOn() {
		// Window flags are changed on the UI thread, so the flag may be applied after this method
		// returns.
		Engine.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Engine.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		});
	}

	public static String[] getNoMediaDirectories() {
		ArrayList<String> noMediaDirs = new ArrayList<String>();

		// Директории - файлы
		File directory = Engine.getContext().getExternalFilesDir(null);
		// Each directory is null when its storage is unavailable, so the array holds zero to two
		// paths.
		if (directory != null) {
			noMediaDirs.add(directory.getAbsolutePath());
		}

		// Директории - кэш
		directory = Engine.getContext().getExternalCacheDir();
		if (directory != null) {
			noMediaDirs.add(directory.getAbsolutePath());
		}

		return noMediaDirs.toArray(new String[noMediaDirs.size()]);
	}

	//==========================================
	//
	// Misc for android version relations
	//
	//==========================================

	public static boolean isAndroidGo() {
		// Only API 27 and later are checked; earlier versions return false.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1)
			return Utils.isAndroidGoEdition(Engine.getContext());
		else
			return false;
	}

	public static boolean isAndroidGoEdition(Context context) {
		boolean isActive = false;

		boolean isGmailGoInstalled = Utils.isPreInstalledApp(context,"com.google.android.gm.lite");
		boolean isYoutubeGoInstalled = Utils.isPreInstalledApp(context,"com.google.android.apps.youtube.mango");
		boolean isGoogleSearchInstalled = Utils.isPreInstalledApp(context,"com.google.android.apps.searchlite");
		boolean isGoogleAssistantInstalled = Utils.isPreInstalledApp(context,"com.google.android.apps.assistant");

		// Either of the last two packages being preinstalled is enough; otherwise the first two
		// must both be preinstalled.
		if (isGoogleSearchInstalled | isGoogleAssistantInstalled) {
			isActive = true;
		} else {
			if (isGmailGoInstalled && isYoutubeGoInstalled)
				isActive = true;
		}

		return isActive;
	}

	private static boolean isPreInstalledApp(Context context, String bundle) {
		boolean isPreInstalled = false;

		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(bundle, PackageManager.GET_ACTIVITIES);
			if (packageInfo != null) {
				// Preinstalled means flagged as a system app or an updated system app; a
				// user-installed copy or a missing package counts as false.
				isPreInstalled = (packageInfo.applicationInfo.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0;
			}
		} catch (PackageManager.NameNotFoundException e) {
			isPreInstalled = false;
		}

		return isPreInstalled;
	}

	/**
	 * SMS support
	 */
	public static void sendMessage(String preFilledNumber, String preFilledText) {

		Intent sendIntent = new Intent(Intent.ACTION_VIEW);
		sendIntent.setData(Uri.parse("smsto:"));
		sendIntent.setType("vnd.android-dir/mms-sms");
		sendIntent.putExtra( "address", new String(preFilledNumber) );
		sendIntent.putExtra("sms_body", preFilledText);

		Engine.getActivity().startActivity(sendIntent);
	}

	//==========================================
	// Toast
	//==========================================
	public static void showToast(final String message) {
		Engine.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Cancelling the previous toast lets rapid calls show only the latest message; the
				// field is touched only on the UI thread.
				if (_toast != null) {
					_toast.cancel();
				}

				_toast = Toast.makeText(Engine.getContext(), message, Toast.LENGTH_SHORT);
				_toast.show();
			}
		});
	}

	// Native methods
	private static native boolean nativeIsChineseJurisdiction();
	private static native String nativeGetSaveId();
	private static native boolean nativeIsGdprModeActive();
	private static native boolean nativeIsLoginGameCenter();
	public native static boolean nativeIsStoreInstall();
	private static native boolean nativeIsWebViewOpen();
}
