/*
 * Static helpers for the app. They validate text with regular expressions, build file paths under
 * the app's folder on external storage, check the network (optionally prompting for settings), and
 * write bitmaps as PNG files. They also report storage sizes, format durations and percentages,
 * map answer positions to letters, name video files per exam section, and turn a ClassPager's text
 * into a complete HTML page. Most path helpers call getSDPath and append the package name from the
 * ToeflEduApplication singleton, so that instance must exist before they run. The only mutable
 * state kept between calls is lastClickTime, used by isFastDoubleClick.
 */
package cn.dalsalia.com.toefl.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.application.ToeflEduApplication;
import cn.dalsalia.com.toefl.domain.ClassPager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Every member is static, and lastClickTime is the single field that carries state from one call
 * to the next.
 */
public class CommonUtils {

	/**
	 * 得到手机唯一标识符
	 ***/
	public static String getDeviceId(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The id is whatever TelephonyManager reports. It can be null on devices without
		// telephony, and reading it needs the phone-state permission.
		String imei = telephonyManager.getDeviceId();
		return imei;
	}

	/****
	 * 判断是否是手机号码
	 * 
	 * @param mobiles
	 *            传递过来的字符串
	 * @return
	 */
	public static boolean isMobileNO(String mobiles) {
		// The whole string must be 11 characters: a prefix of 13, 15 or 18 plus one more
		// character, then 8 digits. For example 13812345678 matches, 15412345678 fails because 4
		// is excluded after 15, and 18112345678 fails because 1 is not allowed after 18.
		Pattern p = Pattern
				.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");

		Matcher m = p.matcher(mobiles);
		// matches() needs the entire input to fit, so a number with surrounding spaces or a
		// leading +86 is rejected.
		return m.matches();
	}

	/**
	 * 验证密码是否合法
	 * 
	 * @param password
	 *            密码
	 * @return
	 */
	public static boolean isPassword(String password) {
		// Only ASCII letters and digits, 8 to 18 of them: "abc12345" passes, "abc1234" fails at 7
		// characters, and "abc 12345" fails on the space.
		Pattern p = Pattern.compile("^[a-zA-Z0-9]{8,18}$");

		Matcher m = p.matcher(password);
		return m.matches();
	}

	/**
	 * 验证邮箱是否合法
	 * 
	 * @param email
	 * @return
	 */
	public static boolean isEmailNo(String email) {
		// 正则表达式

		String check = "[A-Z0-9a-z_.]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]+";

		Pattern regex = Pattern.compile(check);

		Matcher matcher = regex.matcher(email);

		return matcher.matches();
	}

	/**
	 * 弹出提示信息
	 */
	public static void showSystemDialog(String message, Context context) {
		// The positive button has no listener; the dialog closes on its own when pressed. The
		// context has to be able to host a window, such as an Activity.
		new AlertDialog.Builder(context)
				.setTitle(context.getString(R.string.prompt)).setMessage(message)
				.setPositiveButton(context.getString(R.string.sure), null).show();
	}

	/**
	 * 判断是否插入sd卡
	 * 
	 ***/
	public static boolean isSDCardExist() {
		// Only the fully mounted state counts, so a card mounted read-only is reported as absent.
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		return sdCardExist;
	}

	/*****
	 * 获得SD卡的跟目录
	 * 
	 * @return
	 */
	public static String getSDPath() {
		File sdDir = null;
		// The directory is looked up only when the card is mounted.
		if (isSDCardExist()) {
			sdDir = Environment.getExternalStorageDirectory();// 获取跟目录
		}
		return sdDir.toString();
	}

	/***
	 * 获得PDF的路径
	 */
	public static String getPDFPath(Context context) {
		// Every path helper below builds sdcard/Android/data/<package>/<folder>, taking the
		// package from the application singleton. Only getRecordPath and getPageCache end in '/',
		// so callers of the others must add a separator before a file name.
		String rootPath = getSDPath() + "/Android/data/"
				+ ToeflEduApplication.getInstance().getPackageName() + "/"
				+ "PDF";
		return rootPath;
	}
	/***
	 * 获得tpo的路径
	 */
	public static String getTPOPath(Context context) {
		String rootPath = getSDPath() + "/Android/data/"
				+ ToeflEduApplication.getInstance().getPackageName()  + "/"
				+ "TPO";
		return rootPath;
	}

	/***
	 * 获得APK的路径
	 */
	public static String getAPKPath(Context context) {
		// This is the app folder itself, with no subfolder and no trailing slash.
		String rootPath = getSDPath() + "/Android/data/"
				+ ToeflEduApplication.getInstance().getPackageName();
		return rootPath;
	}

	/***
	 * 获得Video的路径
	 */
	public static String getVideoPath(Context context) {
		String rootPath = getSDPath() + "/Android/data/"
				+ ToeflEduApplication.getInstance().getPackageName() + "/"
				+ "VIDEO";
		return rootPath;
	}

	/***
	 * 获得Record的路径
	 */
	public static String getRecordPath(Context context) {
		String rootPath = getSDPath() + "/Android/data/"
				+ ToeflEduApplication.getInstance().getPackageName() + "/"
				+ "RECORD/";
		// The trailing slash lets callers append a file name directly.
		return rootPath;
	}

	/****
	 * 字典的存储路径
	 * 
	 * @param context
	 * @return
	 */
	public static String getDictionaryPath(Context context) {
		String dictionaryPath = getSDPath() + "/Android/data/"
				+ ToeflEduApplication.getInstance().getPackageName()
				+ "/databases";
		return dictionaryPath;
	}

	public static String getTestPagerPath(Context context) {
		String pagerPath = getSDPath() + "/Android/data/"
				+ ToeflEduApplication.getInstance().getPackageName()
				+ "/testpager";
		return pagerPath;
	}

	/****
	 * 判断登录信息存储路径
	 * 
	 * @param context
	 * @return
	 */
	public static String getLoginPath(Context context) {
		String pagerPath = getSDPath() + "/Android/data/"
				+ ToeflEduApplication.getInstance().getPackageName()
				+ "/LOGIN";
		return pagerPath;
	}

	/**
	 * The trailing slash matters: pagerTextChangeHtmlString appends the TPO name straight onto
	 * this path.
	 */
	public static String getPageCache(Context context) {
		String pagerPath = getSDPath() + "/Android/data/"
				+ ToeflEduApplication.getInstance().getPackageName()
				+ "/pagercache/";
		return pagerPath;
	}

	/**
	 * 判断当前是否有可用的网络
	 * 
	 * @return
	 */
	public static boolean isNetworkConnection(Context context) {
		boolean flag = false;
		// The service comes from the application instance, so the result does not depend on which
		// context the caller holds.
		ConnectivityManager manager = (ConnectivityManager) ToeflEduApplication
				.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the flag stays false; otherwise isAvailable decides.
		if (manager.getActiveNetworkInfo() != null) {
			flag = manager.getActiveNetworkInfo().isAvailable();
		}
		return flag;
	}

	/**
	 * 判断网络是否可用
	 * 
	 * @return
	 */
	public static boolean checkNetworkState(final Context context) {
		// This uses the same test as isNetworkConnection. When the network is down it also shows a
		// dialog, but it returns at once, so the value reflects the state at the moment of the
		// call.
		boolean flag = false;
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager.getActiveNetworkInfo() != null) {
			flag = manager.getActiveNetworkInfo().isAvailable();
		}
		if (!flag) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(context.getString(R.string.prompt));
			builder.setMessage(context.getString(R.string.network_is_available));
			builder.setPositiveButton(context.getString(R.string.setting),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int arg1) {
							// The positive button opens the system wireless settings screen
							// through the supplied context and then closes the dialog.
							Intent mIntent = new Intent(
									Settings.ACTION_WIRELESS_SETTINGS);
							context.startActivity(mIntent);
							dialog.dismiss();
						}

					});
			builder.setNegativeButton(context.getString(R.string.cancle),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int arg1) {
							dialog.dismiss();
						}
					});
			builder.show();
		}
		return flag;
	}

	/**
	 * 判断网络是否是wifi连接
	 * 
	 * @return
	 */
	public static boolean checkNetworkStateIsWifi(final Context context) {
		// The initial true is always overwritten. Only an active connection of type TYPE_WIFI
		// gives true; mobile data or no network gives false.
		boolean flag = true;
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info != null) {
			flag = info.getType() == ConnectivityManager.TYPE_WIFI;
		} else {
			flag = false;
		}
		return flag;

	}

	/**
	 * 对当前屏幕截屏并保存
	 * 
	 */
	public static String getAndSaveCurrentImage(Activity activity) {
		// 获取屏幕大小：
		WindowManager windowManager = activity.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		int w = display.getWidth();
		int h = display.getHeight();
		// 生成相同大小的图片
		Bitmap temBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// 找到当前页面的根布局
		View decorview = activity.getWindow().getDecorView();
		// The drawing cache must be enabled before getDrawingCache, or there is no bitmap of the
		// decor view to read.
		decorview.setDrawingCacheEnabled(true);
		// 设置缓存
		Bitmap screenBitmap = decorview.getDrawingCache();
		// Every screenshot goes to printscreen/Screen_1.png, so each call overwrites the last one.
		// createVideoThumbnail writes to the same file.
		String SavePath = getSDPath() + "/Android/data/"
				+ activity.getPackageName() + "/" + "printscreen";
		// 文件
		String filepath = "";
		try {
			File path = new File(SavePath);
			// 文件
			filepath = SavePath + "/Screen_1.png";
			File file = new File(filepath);
			// The folder is created first because createNewFile needs the parent directory to
			// exist.
			if (!path.exists()) {
				path.mkdirs();
			}
			if (!file.exists()) {
				file.createNewFile();
			}
			// The stream truncates any earlier file before the PNG is written. PNG is lossless, so
			// the quality value 90 does not change the output.
			FileOutputStream fos = new FileOutputStream(file);
			if (fos != null) {
				screenBitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
				fos.flush();
				fos.close();
			}
		} catch (Exception e) {
			// Errors are only printed. filepath was assigned before any step that can fail, so the
			// path is returned even when nothing was written.
			e.printStackTrace();
		}
		return filepath;
	}

	/**
	 * This writes the given bitmap rather than the screen, to the same Screen_1.png as
	 * getAndSaveCurrentImage.
	 */
	public static String createVideoThumbnail(Bitmap temBitmap, Activity activity) {
		String SavePath = getSDPath() + "/Android/data/"
				+ activity.getPackageName() + "/" + "printscreen";

		// 文件
		String filepath = "";
		try {
			File path = new File(SavePath);
			// 文件
			filepath = SavePath + "/Screen_1.png";
			File file = new File(filepath);
			if (!path.exists()) {
				path.mkdirs();
			}
			if (!file.exists()) {
				file.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(file);

			if (fos != null) {
				temBitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
				fos.flush();
				fos.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return filepath;
	}

	/**
	 * The file is named after videoname, so each video keeps its own thumbnail, and calling again
	 * with the same name replaces it.
	 */
	public static String createNewVideoThumbnail(Bitmap temBitmap,
			Activity activity, String videoname) {
		String SavePath = getSDPath() + "/Android/data/"
				+ activity.getPackageName() + "/" + "printscreen";

		// 文件
		String filepath = "";
		try {
			File path = new File(SavePath);
			// 文件
			filepath = SavePath + "/" + videoname + ".png";
			File file = new File(filepath);
			if (!path.exists()) {
				path.mkdirs();
			}
			if (!file.exists()) {
				file.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(file);

			if (fos != null) {
				temBitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
				fos.flush();
				fos.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return filepath;
	}

	/**
	 * 获得磁盘总容量
	 * */
	public static long getTotalSize() {
		File file = Environment.getExternalStorageDirectory();
		StatFs statFs = new StatFs(file.getPath());
		// 获得一共有多少块扇区
		long blockCount = statFs.getBlockCount();
		// 获得单个扇区的大小
		long blockSize = statFs.getBlockSize();
		// 总空间=扇区的个数*扇区大小
		long totalSize = blockCount * blockSize / 1000 / 1000 / 1000;
		// Bytes are divided three times by 1000 with integer division, giving whole decimal
		// gigabytes rounded down. For example, 2,000,000 blocks of 4096 bytes is 8,192,000,000
		// bytes, which returns 8. getAvailableSpaceInGB divides by 1024³ instead and gives 7 for
		// the same bytes.
		return totalSize;

	}

	/**
	 * 获得磁盘剩余容量
	 * */
	public static long getAvailableSize() {
		// 读取的下载目录的磁盘空间大小
		File file = Environment.getExternalStorageDirectory();
		StatFs statFs = new StatFs(file.getPath());
		// 获得单个扇区的大小
		long blockSize = statFs.getBlockSize();
		// 获得可用的扇区数
		long blockavailable = statFs.getAvailableBlocks();
		// 可用空间=扇区的个数*扇区大小
		long blockavailableTotal = blockSize * blockavailable / 1000 / 1000 / 1000;

		// This uses the same decimal, truncating units as getTotalSize, but with the count of free
		// blocks.
		return blockavailableTotal;
	}

	/**
	 * 把一个时间转换成字符串
	 * 
	 * @param time
	 *            时间，单位秒
	 * @return 由时，分，秒三部分组成，单位分别是：时，分，秒
	 */
	public static String timeToString(long time) {
		// Hours are not wrapped at 24. For 3725 seconds: hour = 1, minute = 62 % 60 = 2, second =
		// 5, giving "1小时2分钟5秒".
		long hour = time / 3600;
		long minute = (time / 60) % 60;
		long second = time % 60;
		return hour + "小时" + minute + "分钟" + second + "秒";
	}

	/**
	 * Each field is zero-padded to at least two digits, so 3725 gives "01:02:05"; 360000 seconds
	 * gives "100:00:00".
	 */
	public static String timeToString2(long time) {
		long hour = time / 3600;
		long minute = (time / 60) % 60;
		long second = time % 60;

		String hourString = "";
		String minuteString = "";
		String secondString = "";
		if (hour < 10) {
			hourString = "0" + hour;
		} else {
			hourString = hour + "";
		}

		if (minute < 10) {
			minuteString = "0" + minute;
		} else {
			minuteString = minute + "";
		}
		if (second < 10) {
			secondString = "0" + second;
		} else {
			secondString = second + "";
		}

		return hourString + ":" + minuteString + ":" + secondString;
	}

	/**
	 * This parses a duration written with 小时/分/秒 into HH:MM:SS. Null or empty input gives
	 * "00:00:00", and the branch is chosen by which unit characters appear.
	 */
	public static String timeToStringNew(String time) {
		String hourString = null;
		String minuteString = null;
		String secondString = null;
		String fs = "00:00:00";
		if (time == null || "".equals(time))
			return fs;
		// Missing units are filled in so the split always yields hour, minute and second. For
		// example, "1小时5秒" becomes "1小时0分5秒", then "1:0:5", then "01:00:05".
		if (time.contains("时")) {
			if (!time.contains("分")) {
				time = time.replace("小时", "小时0分");
			}
			if (!time.contains("秒")) {
				time = time + "0秒";
			}
			String str = time.replace("小时", ":").replace("分", ":")
					.replace("秒", "");
			String[] strs = str.split(":");
			if (strs.length == 3) {
				int i = Integer.parseInt(strs[0]);
				int x = Integer.parseInt(strs[1]);
				int y = Integer.parseInt(strs[2]);
				if (i < 10) {
					hourString = "0" + i;
				} else {
					hourString = i + "";
				}
				if (x < 10) {
					minuteString = "0" + x;
				} else {
					minuteString = x + "";
				}
				if (y < 10) {
					secondString = "0" + y;
				} else {
					secondString = y + "";
				}
			}
			fs = hourString + ":" + minuteString + ":" + secondString;
		} else if (time.contains("分")) {
			// With minutes but no hours, the text is split on 分 and converted to seconds. "12分30秒"
			// gives 12×60 + 30 = 750, which timeToString2 prints as "00:12:30". "5分" splits into
			// one part, giving "00:05:00".
			String str = time.replace("分", ":").replace("秒", "");
			String[] minuteParts = time.split("分");
			int minuteSeconds = Integer.parseInt(minuteParts[0]) * 60;
			int seconds = 0;
			if (minuteParts.length > 1) {
				if (minuteParts[1].contains("秒")) {
					String[] secondParts = minuteParts[1].split("秒");
					seconds = Integer.parseInt(secondParts[0]);
				}
			}
			int totalSeconds = minuteSeconds + seconds;
			fs = timeToString2(totalSeconds);

		} else {
			// Seconds only: the 秒 is stripped, so "45秒" gives "00:00:45" and "7秒" gives
			// "00:00:07". A bare "秒" leaves an empty string, which counts as 0.
			String str = time.replace("秒", "");
			int i = 0;
			if (str.equals("")) {
				i = 0;
			} else {
				i = Integer.parseInt(str.split(":")[0]);
			}

			if (i < 10) {
				hourString = "0" + i;
			} else {
				hourString = i + "";
			}
			fs = "00:00:" + hourString;
		}
		return fs;

	}

	public static String format(int time) {
		// The int is taken as milliseconds from the epoch. The GMT zone stops the local offset
		// from shifting it, and only minutes and seconds are shown: 125000 gives "02:05", and
		// 3,725,000 also gives "02:05".
		SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
		formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
		return formatter.format(time);
	}
	
	
	public static String videoLength(int time) {
		// Same idea with hours: 3,725,000 ms gives "01:02:05". HH wraps after 24 hours.
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
		formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
		return formatter.format(time);
	}

	/**
	 * 分:秒 转换成：毫秒
	 * */
	public static int stringTimeToMillTime(String time) {
		String[] parts = time.split(":");
		int min = Integer.parseInt(parts[0]);
		int sec = Integer.parseInt(parts[1]);
		// The input must be "minutes:seconds" with at least two parts, or indexing fails. For
		// example, "2:05" gives (2×60 + 5)×1000 = 125000, the reverse of format for times under an
		// hour.
		int totalMillis = (min * 60 + sec) * 1000;
		return totalMillis;
	}

	/**
	 * 获取本地图片
	 * 
	 * @param url
	 * @return
	 */
	public static Bitmap getLoacalBitmap(String url) {
		Bitmap bitmap;
		try {
			FileInputStream fis = new FileInputStream(url);
			// decodeStream returns null when the file is not a decodable image, so null can mean
			// either a missing file or bad data.
			bitmap = BitmapFactory.decodeStream(fis); // /把流转化为Bitmap图片
			closeQuietly(fis);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			bitmap = null;
		}

		return bitmap;
	}

	/**
	 * An IOException on close is printed instead of thrown, so callers need no try block; the
	 * stream must not be null.
	 */
	private static void closeQuietly(InputStream is) {
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static String getUUID() {
		// A random UUID has 36 characters; removing its 4 hyphens leaves 32 hexadecimal
		// characters.
		return UUID.randomUUID().toString().trim().replaceAll("-", "");

	}

	/***
	 * 把position转换成相应的ABCDE
	 * */
	public static synchronized String positonChangeSgin(int position) {
		String answer = "";
		// Positions are 1-based: 1 gives A through 9 gives I, and any other value, including 0,
		// gives "".
		switch (position) {
		case 1:
			answer = "A";
			break;
		case 2:
			answer = "B";
			break;
		case 3:
			answer = "C";
			break;
		case 4:
			answer = "D";
			break;
		case 5:
			answer = "E";
			break;
		case 6:
			answer = "F";
			break;
		case 7:
			answer = "G";
			break;
		case 8:
			answer = "H";
			break;
		case 9:
			answer = "I";
			break;
		}
		return answer;
	}

	/***
	 * 把ABCDE转换成相应的position
	 * */
	public static synchronized int sginChangePosition(String sgin) {
		int position = 0;
		// This is the reverse of positonChangeSgin and is case-sensitive: "a" or any unknown text
		// gives 0. A null argument throws on equals.
		if (sgin.equals("A")) {
			position = 1;
		} else if (sgin.equals("B")) {
			position = 2;
		} else if (sgin.equals("C")) {
			position = 3;
		} else if (sgin.equals("D")) {
			position = 4;
		} else if (sgin.equals("E")) {
			position = 5;
		} else if (sgin.equals("F")) {
			position = 6;
		} else if (sgin.equals("G")) {
			position = 7;
		} else if (sgin.equals("H")) {
			position = 8;
		} else if (sgin.equals("I")) {
			position = 9;
		}
		return position;
	}

	/**
	 * 把毫秒转换成分钟
	 * */
	public static String millsceondChangeMinute(long s) {
		// Integer division truncates: 119,999 ms gives "1".
		int min = (int) (s / 1000 / 60);
		return min + "";

	}

	/**
	 * 百分比字符串为0.00时，的处理
	 * */
	public static String changePercentage(float accuracy) {
		// accuracy is a fraction, so 0.256 gives "25.60%". Only an exact "0.00%" is shortened to
		// "0%"; "100.00%" is left as it is.
		DecimalFormat df = new DecimalFormat("0.00%");
		String accuracyString = df.format(accuracy);
		if (accuracyString.equals("0.00%")) {
			accuracyString = "0%";
		}
		return accuracyString;

	}
	
	
	public static String getPercent(int x, int y) {
		double baiy = x*1.0;
		double baiz = y*1.0;
		double fen = baiy/baiz;
		// The pattern forces no digit before the point, so a zero ratio prints ".00%", which is
		// why that string is checked. For example, 1/4 gives "25.00%", which the ".00%" check
		// trims to "25%", 1/3 gives "33.33%", and 4/4 gives "100%".
		DecimalFormat df1 = new DecimalFormat("##.00%");
		String baifenbi=df1.format(fen);
		if(".00%".equals(baifenbi)){
			baifenbi = "0%";
		}
		if("100.00%".equals(baifenbi)){
			baifenbi="100%";
		}
		if (baifenbi.endsWith(".00%")) {
			baifenbi = baifenbi.substring(0, baifenbi.length()-4)+"%";
		}
		return baifenbi;
	}

	/**
	 * 拼接阅读视频的绝对路径
	 * */
	public static String jointVideoReadingName(Context context, String tpoName,
			int passage, int question) {
		String localPath = "";
		String name = "";
		// With tpoName "TPO1", passage 2 and question 3, the result is
		// <video>/TPO1/TPO1-R-P2-Q3.mp4.
		localPath = getVideoPath(context) + "/" + tpoName + "/";
		name = tpoName + "-R-" + "P" + passage + "-Q" + question + ".mp4";
		return localPath + name;
	}

	/***
	 * 拼接听力的视频的绝对路径
	 * */
	public static String jointVideoListeningName(Context context,
			String tpoName, String titleName, int question) {
		String localPath = "";
		localPath = getVideoPath(context) + "/" + tpoName + "/";
		String name = "";
		// A title containing "conversation" in any case gives C; anything else gives L.
		if (titleName.toLowerCase().contains("conversation")) {
			name = "C";
		} else {
			name = "L";
		}
		// Only the last character of the title is used as the passage number, so titles must be
		// non-empty and end in a single digit. For example, "Conversation 2" with question 4 gives
		// TPO1-L-C2-Q4.mp4.
		String passageNumber = titleName.substring(titleName.length() - 1,
				titleName.length());
		name = tpoName + "-L-" + name + passageNumber + "-Q" + question
				+ ".mp4";
		return localPath + name;
	}

	/***
	 * 拼接口语视频的绝对路径
	 * */
	public static String jointVideoSpeakingName(Context context,
			String tpoName, int question, int type, int comment) {
		String localPath = "";
		String baseName = "";
		String name = "";
		localPath = getVideoPath(context) + "/" + tpoName + "/";
		baseName = tpoName + "-S-" + "Q" + question;
		// Type 1 gives -K and type 2 gives -RA. Any other type gives -SW<comment>-TC, and comment
		// is read only in that case: question 3, type 3, comment 2 gives TPO1-S-Q3-SW2-TC.mp4.
		if (type == 1) {
			name = baseName + "-K" + ".mp4";
		} else if (type == 2) {
			name = baseName + "-RA" + ".mp4";
		} else {
			name = baseName + "-SW" + comment + "-TC.mp4";
		}
		return localPath + name;
	}

	/***
	 * 拼接写作视频的绝对路径
	 * */
	public static String jointVideoWritingName(Context context, String tpoName,
			int type, int question) {
		String localPath = "";
		String baseName = "";
		String name = "";
		localPath = getVideoPath(context) + "/" + tpoName + "/";
		baseName = tpoName + "-W-" + "T";
		// Type 1 gives TPO1-W-T2-K.mp4 for question 2; any other type gives TPO1-W-T2-SW1-TC.mp4.
		if (type == 1) {
			name = baseName + question + "-K.mp4";
		} else {
			name = baseName + question + "-SW1-TC.mp4";
		}
		return localPath + name;
	}

	/**
	 * 得到当前APP的版本号
	 * */
	public static String getVersion(Context context) {
		PackageManager pm = context.getPackageManager();
		PackageInfo packageInfo;
		String versionName = "";
		try {
			packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
			// versionName comes from the manifest and can be null if none is declared; the lookup
			// failing leaves "".
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * This is shared by every caller in the process. It starts at 0, so the first call always sees
	 * a large gap and returns false.
	 */
	private static long lastClickTime;

	public static boolean isFastDoubleClick(long waitTime) {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		// A rejected click does not update lastClickTime, so the window is measured from the last
		// accepted click. With waitTime 500 and an accepted click at t=1000, t=1300 is rejected,
		// while t=1600 gives a gap of 600, is accepted, and stores 1600. A gap of 0 or less counts
		// as not fast.
		if (0 < timeD && timeD < waitTime) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * 以最省内存的方式读取本地资源的图片
	 * 
	 * @param context
	 * @param resId
	 * @return
	 */
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha, so a 100×100 image takes
		// about 20,000 bytes instead of 40,000.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		// 获取资源图片
		InputStream is = context.getResources().openRawResource(resId);
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
		closeQuietly(is);
		return bitmap;
	}

	/**
	 * 字符串a-z,排序
	 * **/
	public static String stringSort(Context context, String sortString) {
		char a[] = sortString.toCharArray();
		// Characters are sorted by UTF-16 value, so uppercase sorts before lowercase: "bCa" gives
		// "Cab".
		Arrays.sort(a);
		return new String(a);
	}

	/***
	 * 判断是否是模拟器
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isEmulator(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			// A device id equal to this fixed string, or a model named "sdk" or "google_sdk",
			// counts as an emulator. Any exception, such as a missing phone permission, falls
			// through to false.
			if (imei != null && imei.equals("000000000000000")) {
				return true;
			}
			return (Build.MODEL.equals("sdk"))
					|| (Build.MODEL.equals("google_sdk"));
		} catch (Exception ioe) {
		}
		return false;
	}

	/** 获取外部存储可用空间大小 (Byte)* */
	public static long getAvailableSpaceInBytes() {
		final StatFs stat = new StatFs(Environment
				.getExternalStorageDirectory().getPath());
		// Both factors are cast to long before multiplying. For example, 1,000,000 blocks × 4096
		// bytes = 4,096,000,000, which is more than an int can hold.
		return (long) stat.getAvailableBlocks() * (long) stat.getBlockSize();
	}

	/*** 获取外部存储可用空间大小 (KB)* */
	public static long getAvailableSpaceInKB() {
		final long SIZE_KB = 1024L;
		return getAvailableSpaceInBytes() / SIZE_KB;
	}

	/**** 获取外部存储可用空间大小 (MB)* */
	public static long getAvailableSpaceInMB() {
		final long SIZE_KB = 1024L;
		final long SIZE_MB = SIZE_KB * SIZE_KB;
		return getAvailableSpaceInBytes() / SIZE_MB;
	}

	/**** 获取外部存储可用空间大小 (GB)* */
	public static long getAvailableSpaceInGB() {
		final long SIZE_KB = 1024L;
		// These are binary units, so 8,192,000,000 bytes gives 7 here, where getTotalSize-style
		// decimal division would give 8.
		final long SIZE_GB = SIZE_KB * SIZE_KB * SIZE_KB;
		long space = getAvailableSpaceInBytes();
		return space / SIZE_GB;
	}

	/**
	 * 验证字符串是否为数字
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isNumeric1(String str) {
		Pattern pattern = Pattern.compile("[0-9]*");
		// The star allows zero digits, so "" returns true, while "-1" and "1.5" return false.
		return pattern.matcher(str).matches();
	}

	// 图片地址处理
	public static String getImageUrl(String imageUrl) {
		// Null or empty input gives "". Text without "http:" or "https:" has one leading '/'
		// removed and the resource host prepended.
		if (imageUrl == null || "".equals(imageUrl)) {
			imageUrl = "";
		} else {
			// The test is contains, not startsWith, so text with "http:" anywhere is left
			// unchanged. Only one leading slash is removed, so "//a.png" keeps one slash after the
			// host.
			if (!imageUrl.contains("http:") && !imageUrl.contains("https:")) {
				if (imageUrl.startsWith("/")) {
					imageUrl = imageUrl.substring(1);
				}
				imageUrl = "http://resources.edu-site.example/" + imageUrl;
			}
		}
		return imageUrl;
	}

	public static String accessPath(String str, String fileType) {
		// Only lowercase <p> and </p> are stripped before parsing. Jsoup's getElementById returns
		// the first element with that id, and null is returned when there is none.
		String text = str.replaceAll("<p>", "");
		text = text.replaceAll("</p>", "").trim();
		Document document = Jsoup.parse(text);
		Element element = document.getElementById(fileType);
		String imageUrl = null;
		if (element != null) {
			String audioFile = element.text();
			imageUrl = getImageUrl(audioFile);
		}
		return imageUrl;

	}

	/***
	 * 对Reading里面的页面进行处理
	 * */
	@SuppressLint("DefaultLocale")
	public static void pagerTextChangeHtmlString(ClassPager mReadingPager) {
		// resourcesURL is empty when offline or when the text already holds absolute resource
		// links. Otherwise it is the host without a trailing slash, which the page scripts prepend
		// to relative audio and image paths.
		String resourcesURL = "";
		if (CommonUtils.isNetworkConnection(ToeflEduApplication.getInstance())) {
			if (mReadingPager.getText().contains(
					"http://resources.edu-site.example")) {
				resourcesURL = "";
			} else {
				resourcesURL = "http://resources.edu-site.example";
			}
		}
		// These names resolve against the page's base URL through the relative css/ and js/
		// folders. Array order is load order, so the jPlayer and slideshow plugins load after
		// jQuery.
		String[] jsCss = new String[] { "audioslidershow.style.css",
				"mootools-core-1.3.2-full-nocompat.js", "jquery-1.10.2.min.js",
				"jquery.jplayer.js", "jquery.audioslideshow.js" };
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("<!DOCTYPE html>");
		stringBuilder.append("<html>");
		stringBuilder.append("<head>");
		stringBuilder
				.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />");
		stringBuilder.append("<title>" + mReadingPager.getPassgername()
				+ "</title>");

		for (int i = 0; i < jsCss.length; i++) {
			String fileName = jsCss[i];
			if (fileName.contains(".css")) {
				stringBuilder
						.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"css/"
								+ fileName + "\">");
			} else {
				stringBuilder
						.append("<script type=\"text/javascript\" src=\"js/"
								+ fileName + "\" charset=\"utf-8\"></script>");
			}
		}

		stringBuilder.append("<style>");
		stringBuilder
				.append("body { font-size: 15px; line-height: 160%; -webkit-font-smoothing: antialiased;");
		stringBuilder
				.append("padding: 0 0 1.5em 0; margin: 0 10px 0 10px; background-color: rgb(242,242,242);}");
		stringBuilder
				.append("p { text-indent: 2em; text-align: justify; } h3 { text-align: center; color:");
		stringBuilder.append("rgb(27, 120, 180); } body > section {  } span.define");
		stringBuilder.append("{ background-color: #b4b4b4 }");
		stringBuilder.append("</style>");

		stringBuilder.append("<style>");

		stringBuilder
				.append("body { font-family: HelveticaNeue 'Gill Sans'; }");
		stringBuilder.append("</style>");

		// elementPosition adds offsetLeft and offsetTop up the offsetParent chain to give an
		// element's page coordinates.
		stringBuilder.append("<script>");
		stringBuilder.append("function elementPosition(obj) {");
		stringBuilder.append("var curleft = 0,");
		stringBuilder.append("curtop = 0;");
		stringBuilder.append("if (obj.offsetParent) {");
		stringBuilder.append("curleft = obj.offsetLeft;");
		stringBuilder.append("curtop = obj.offsetTop;");
		stringBuilder.append("while (obj = obj.offsetParent) {");
		stringBuilder.append("curleft += obj.offsetLeft;");
		stringBuilder.append("curtop += obj.offsetTop;");
		stringBuilder.append("}");
		stringBuilder.append("}");
		stringBuilder.append("return {");
		stringBuilder.append("x: curleft,");
		stringBuilder.append("y: curtop");
		stringBuilder.append("};");
		stringBuilder.append("}");
		stringBuilder.append("</script>");

		stringBuilder.append("<script>");
		// This clicks every visible pause link inside the slideshow divs, which stops any audio
		// that is playing.
		stringBuilder.append("function initVoidePlayQuestionDiv() {");
		stringBuilder
				.append("$(\"div[id='audio-slideshow']\")");
		stringBuilder
		.append(".find(\"a[class='audio-pause']\").each(function (){");
		stringBuilder.append("if($(this).is(':visible')){");
		stringBuilder.append("$(this).trigger(\"click\");");
		stringBuilder.append("}});}");
		stringBuilder.append("</script>");

		stringBuilder.append("<script>");
		// astart binds the slideshow plugin to every .audio-slideshow element. Those divs exist
		// only after showProview builds them, so the ready handler must call showProview first.
		// onlyPlayOne pauses others when one starts.
		stringBuilder.append("function astart() {");
		stringBuilder.append("$('.audio-slideshow').audioSlideshow({");
		stringBuilder.append("jPlayerPath: \"http://resources.edu-site.example/assets/js/\",");
		stringBuilder.append("onlyPlayOne: function() {");
		stringBuilder.append("if ($('.audio-pause').length > 0) {");
		stringBuilder.append("$('.audio-pause').click();");
		stringBuilder.append("}");
		stringBuilder.append("}");
		stringBuilder.append("});");
		stringBuilder.append("}");
		stringBuilder.append("</script>");

		stringBuilder.append("<script>");
		// For each customvideo block, the audio path comes from #audioFile, or from #audioText if
		// that is empty. Blocks with neither are skipped, and each kept block's contents are
		// replaced by the player markup.
		stringBuilder.append("function showProview() {");
		stringBuilder.append("$('[id=customvideo]').each(function() {");
		stringBuilder.append("var audioFile = ($(this).find('#audioFile').html() != '' && $(this).find('#audioFile').html() != null ? $(this).find('#audioFile').html() : $(this).find('#audioText').html());");
		stringBuilder.append("if (audioFile == '' || audioFile == null) return;");
		stringBuilder.append("audioFile = '" + resourcesURL + "' + audioFile;");
		stringBuilder.append("var txt = '<div class=\"audio-slideshow\" id=\"audio-slideshow\"" + " data-audio=\"' + audioFile + '\"" + " data-audio-duration=\"0\" style=\" margin:0;'" + ";");
		stringBuilder.append("var itemobj = $(this).children('#item');");
		// When the first #item has no timestart there are no timed slides, so the player gets a
		// fixed height of 50px.
		stringBuilder.append("if (itemobj.length >= 1 && $(itemobj.get(0)).find('#timestart').html() != null && $(itemobj.get(0)).find('#timestart').html() != '') {} else {");
		stringBuilder.append("txt += 'height:50px ';");
		stringBuilder.append("}");
		stringBuilder.append("txt += '\" >';");
		stringBuilder.append("if (itemobj.length >= 1 && $(itemobj.get(0)).find('#timestart').html() != null && $(itemobj.get(0)).find('#timestart').html() != '') {");
		stringBuilder.append("txt += '<div class=\"audio-slides\">';");
		stringBuilder.append("for (var j = 0; j < itemobj.length; j++) {");
		stringBuilder.append("if ($(itemobj.get(j)).find('#timestart').html() != null && $(itemobj.get(j)).find('#timestart').html() != '') {");
		stringBuilder.append("var tt = $(itemobj.get(j)).find('#timestart').html();");
		stringBuilder.append("var tp = tt.split(':');");
		// A timestart of "2:15" gives 2×60 + 15 = 135 seconds as the slide's show time.
		stringBuilder.append("var ttime = parseInt(tp[0]) * 60 + parseInt(tp[1]);");
		stringBuilder.append("txt += '<img src=\"' + $(itemobj.get(j)).find('#picture_name').html() + '\" data-thumbnail=\"\" data-slide-time=\"' + ttime + '\" style=\"display: block;\"> ';");
		stringBuilder.append("}");
		stringBuilder.append("}");
		stringBuilder.append("txt += '</div>';");
		stringBuilder.append("}");
		stringBuilder.append("txt += '<div class=\"audio-control-interface\" style=\"overflow:hidden;\">';");
		stringBuilder.append("txt += '<div class=\"play-pause-container\">';");
		stringBuilder.append("txt += '<a href=\"javascript:;\" class=\"audio-play\" tabindex=\"1\">Play</a>';");
		stringBuilder.append("txt += '<a href=\"javascript:;\" class=\"audio-pause\" tabindex=\"1\">Pause</a></div> ';");
		stringBuilder.append("txt += '<div class=\"time-container\">';");
		stringBuilder.append("txt += '<span class=\"play-time time-font\"></span> / <span class=\"total-time time-font\"></span></div> ';");
		stringBuilder.append("txt += '<div class=\"timeline\" style=\"width:100%;\">';");
		stringBuilder.append("txt += '<div class=\"timeline-controls\"></div>  <div class=\"playhead\"></div></div> ';");
		stringBuilder.append("txt += '<div class=\"jplayer\"></div> </div> </div>';");
		stringBuilder.append("$(this).html(txt);");
		stringBuilder.append("});");
		// Image sources without "http" get resourcesURL in front, which is empty offline.
		stringBuilder.append("$('img').each(function() {");
		stringBuilder.append("var src = $(this).attr('src');");
		stringBuilder.append("if (src.indexOf('http') == -1) {");
		stringBuilder.append("$(this).attr('src', '" + resourcesURL + "'+ src);");
		stringBuilder.append("}");
		stringBuilder.append("});");
		stringBuilder.append("}");
		stringBuilder.append("</script>");

		stringBuilder.append("<script>");
		// This only ever shrinks an image, and a limit of 0 means no limit on that side. With
		// maxWidth 340, maxHeight 0 and a 680×400 image, wRatio is 0.5, giving 340×200. Images
		// with id "nochange" are skipped.
		stringBuilder.append("function AutoResizeImage(maxWidth,maxHeight,objImg) {");
		stringBuilder.append("var img = new Image();");
		stringBuilder.append("if(objImg.attr('src') == '' || objImg.attr('src')==null ||objImg.attr('src')=='undefined'){");
		stringBuilder.append("return;");
		stringBuilder.append("}");
		stringBuilder.append("if(objImg.attr(\"id\") == 'nochange') return;");
		stringBuilder.append("img.src = objImg.attr('src');");
		stringBuilder.append("var hRatio;");
		stringBuilder.append("var wRatio;");
		stringBuilder.append("var Ratio = 1;");
		stringBuilder.append("var w = img.width;");
		stringBuilder.append("var h = img.height;");
		stringBuilder.append("wRatio = maxWidth / w;");
		stringBuilder.append("hRatio = maxHeight / h;");
		stringBuilder.append("if (maxWidth ==0 && maxHeight==0){");
		stringBuilder.append("Ratio = 1;");
		stringBuilder.append("}else if (maxWidth==0){");
		stringBuilder.append("if (hRatio<1) Ratio = hRatio;");
		stringBuilder.append(" }else if (maxHeight==0){");
		stringBuilder.append("if (wRatio<1) Ratio = wRatio;");
		stringBuilder.append("}else if (wRatio<1 || hRatio<1){");
		stringBuilder.append("Ratio = (wRatio<=hRatio?wRatio:hRatio);");
		stringBuilder.append("}");
		stringBuilder.append("if (Ratio<1){");
		stringBuilder.append("w = w * Ratio;");
		stringBuilder.append("h = h * Ratio;");
		stringBuilder.append(" }");
		stringBuilder.append("objImg.css('height',h);");
		stringBuilder.append("objImg.css('width', w);");
		stringBuilder.append("}");
		stringBuilder.append("</script>");

		stringBuilder.append("</head>");
		stringBuilder.append("<body>");
		stringBuilder.append("<section>");
		// The heading is added only for a non-empty name.
		if (mReadingPager.getPassgername() != null
				&& !"".equals(mReadingPager.getPassgername())) {
			stringBuilder.append("<h3>" + mReadingPager.getPassgername()
					+ "</h3>");
		}
		// The pager text is inserted as raw HTML into the section.
		stringBuilder.append(mReadingPager.getText());
		stringBuilder.append("</section>");
		stringBuilder.append("</body>");
		// On load, each image is fit to the window width minus 20, matching the 10px body margins,
		// with no height limit. Its slideshow container, two levels up, is set to the image height
		// plus 70 to leave room for the controls.
		stringBuilder.append("<script>$(document).ready(function(){showProview(); astart(); "+"$('img').load(function(){AutoResizeImage($(window).width()-20,0,$(this)); $(this)" +
				".parent().parent('#audio-slideshow').css('height',$(this).height()+70);});});</script>");
		stringBuilder.append("</html>");
		String htmlString = stringBuilder.toString();
		// 离线时把资源地址替换成本地缓存目录
		if (!CommonUtils.isNetworkConnection(ToeflEduApplication.getInstance())) {
			// getPageCache ends in '/', so this yields pagercache/<tpoName>.
			String cacheRoot = getPageCache(ToeflEduApplication.getInstance())
					+ mReadingPager.getTpoName();
			Document document = Jsoup.parse(htmlString);
			Element picElement = document.getElementById("picture_name");
			Element audioElement = document.getElementById("audioFile");
			String picText = "";
			if (picElement != null) {
				picText = picElement.text();
			}
			String audioText = "";
			if (audioElement != null) {
				audioText = audioElement.text();
			}
			String remotePrefix = "";
			if (picText != null && !"".equals(picText)) {
				// The prefix is the path up to its last '/', so "a/tpo1/reading/p1.jpg" gives
				// "a/tpo1/reading". The picture path wins over the audio path, and a non-empty
				// text with no '/' throws StringIndexOutOfBoundsException.
				remotePrefix = picText.substring(0, picText.lastIndexOf("/"));
			} else {
				if (audioText != null && !"".equals(audioText)) {
					remotePrefix = audioText.substring(0, audioText.lastIndexOf("/"));
				}
			}
			String localFolder = "";
			// The section folder is picked by keyword, case-insensitively, checked in the order
			// reading, listening, speaking, with writing as the fallback. For example,
			// "x/Listening/1.png" maps to cacheRoot/listening.
			if ((!"".equals(picText) && picText.toLowerCase().contains(
					"reading"))
					|| (!"".equals(audioText) && audioText.toLowerCase()
							.contains("reading"))) {
				localFolder = cacheRoot + "/reading";
			} else if ((!"".equals(picText) && picText.toLowerCase().contains(
					"listening"))
					|| (!"".equals(audioText) && audioText.toLowerCase()
							.contains("listening"))) {
				localFolder = cacheRoot + "/listening";
			} else if ((!"".equals(picText) && picText.toLowerCase().contains(
					"speaking"))
					|| (!"".equals(audioText) && audioText.toLowerCase()
							.contains("speaking"))) {
				localFolder = cacheRoot + "/speaking";
			} else {
				localFolder = cacheRoot + "/writing";
			}
			// The chain above always sets localFolder, so the rewrite is skipped only when
			// remotePrefix is empty, meaning no picture or audio path was found. File names after
			// the prefix stay as they are, so ".../reading/p1.jpg" becomes
			// cacheRoot/reading/p1.jpg.
			if (!"".equals(remotePrefix) && !"".equals(localFolder)) {
				// remotePrefix is read as a regular expression and matched case-insensitively, and every
				// occurrence is replaced. So each remote folder prefix that matches the first
				// picture or audio path is pointed at the local cache folder.
				htmlString = htmlString.replaceAll("(?i)" + remotePrefix, localFolder);
			}
		}
		// The pager is changed in place; nothing is returned.
		mReadingPager.setHtmlString(htmlString);
	}

	/****
	 * 验证内容中是否有数字
	 * 
	 * @param content
	 *            验证的内容
	 * @return 是否有数字
	 */
	public static boolean hasDigit(String content) {
		boolean flag = false;
		// matches() must cover the whole string, and '.' does not cross line breaks by default. So
		// "a1b" gives true, but "abc\n1" gives false.
		Pattern p = Pattern.compile(".*\\d+.*");
		Matcher m = p.matcher(content);
		if (m.matches()) {
			flag = true;
		}
		return flag;
	}
}
