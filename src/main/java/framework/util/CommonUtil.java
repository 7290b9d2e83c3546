/*
 * Static helpers for an Android app: login-id and number checks, keyboard hiding, date and
 * relative-time strings, bitmap decoding and downscaling, file copying and Base64 conversion, a
 * cached device UUID, external-storage paths with a database backup, version comparison, shared
 * preferences, toasts and a blocking loading dialog. Several methods chain together: setImgBase64
 * reads through getBytes, copyFile delegates to copyToFile, checkAppVersion combines
 * getAppVersionName with compareVersion, copyBackupDBFile builds both of its paths with getDBPath,
 * and getDeviceUUID reads and writes its cache through getDeviceId and setDeviceId. The only
 * mutable static state is the loading dialog. startLoadingView creates it and stopLoadingView
 * clears it, both on the UI thread, so each start is expected to be followed by a stop.
 */
package framework.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Every member is static, so the class is used without an instance.
 */
public final class CommonUtil implements Constanse{
	/**
	 * Preference key under which getDeviceUUID caches the id it derives, so later calls return the
	 * same value.
	 */
	private static final String KEY_DEVICEID ="deviceUUID";
	/**
	 * The single loading dialog shared across the app. It is read and replaced only inside
	 * runnables posted to the UI thread, and null means no dialog is showing.
	 */
	private static ProgressDialog dialog;
	


	/**
	 * Presence is judged only by whether getPackageInfo throws NameNotFoundException. The
	 * GET_ACTIVITIES flag adds detail to the returned info, which is discarded.
	 */
	public static boolean isPackageInstalled(Context context, String pkgName) {
		boolean check = false;
		PackageManager packageManager = context.getPackageManager();
		try {
			packageManager.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
			check = true;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return check;
	}
	
	public static boolean isValidLoginId(String loginId){
		// The star lets the empty string match, so "" is valid. "abc123" passes, while "abc_1" or
		// any non-ASCII letter fails.
		String pattern = "^[a-zA-Z0-9]*$";
		if(!Pattern.matches(pattern,loginId)){
			return false;
		} 
		return true;
	}
	
	/**
	 * startActivity throws ActivityNotFoundException when no installed app handles the parsed URI.
	 */
	public static void gotoWeb(Activity activity,String url){
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
	}
	
	public static boolean numberCheck(String data){
		// Null or empty input returns false. Otherwise every character must be an ASCII digit or a
		// dot, and the first other character ends the loop with false.
		boolean bRet = false;
		if (TextUtils.isEmpty(data)){
			bRet = false;
		}else{
			int dataLength = data.length();
			for (int i=0;i<dataLength;i++){
				char c = data.charAt(i);
				if ((c < '0' || c > '9') && c != '.'){
					bRet = false;
					break;
				}else{
					bRet = true;
				}
			}
		}
		return bRet;
	}
	public static void hideKeyboard(Activity act,EditText editText)
	{
		// The keyboard is hidden for the window holding editText, whether or not that field has
		// focus.
		InputMethodManager imm = (InputMethodManager)act.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
	
	public static void hide_keyboard(Activity act){
		  // Setting ALWAYS_HIDDEN also keeps the keyboard from opening automatically when this
		  // window later gains focus.
		  act.getWindow().setSoftInputMode(
		    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		  
		  InputMethodManager inputManager = (InputMethodManager)act.getSystemService(act.INPUT_METHOD_SERVICE);
		  // With no focused view there is no token to pass, so only the window mode change
		  // applies.
		  View view = act.getCurrentFocus();
		  if(view != null){
		   inputManager.hideSoftInputFromWindow(view.getWindowToken(),0);
		  }
		 }
	

	public static String getCurrentDate()
	{
		 // Locale.KOREA only fixes locale-sensitive text. The time zone is still the device
		 // default, as in the other formatters below.
		 SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);
		 return dateFormat.format(new Date());
	}
	public static String getCurrentTime()
	{
		 SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);
		 return dateFormat.format(new Date());
	}
	public static String getCurrentDate2()
	{
		 SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.KOREA);
		 return dateFormat.format(new Date());
	}
	public static String getCurrentTimeHHmm()
	{
		 SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.KOREA);
		 return dateFormat.format(new Date());
	}

	/**
	 * Works on whole-unit differences. For 90 minutes, 5,400,000 ms gives 5400 s and 1 hour, so
	 * "1시간전" is returned, and 59 s gives "59초전". Anything under one second, or a past time later
	 * than the current one, falls through to "방금전". A difference of 24 hours or more returns the
	 * past moment's own date as yyyy-MM-dd.
	 */
	public static String getTimeInterval(Long pastTimeMillis, Long currentMillis) {
		Calendar cal = null;
		long ms = currentMillis - pastTimeMillis;
		long seconds =  ms/1000;
		long hours = seconds/3600;
		long days = hours / 24;
		// Minutes and seconds are remainders within the hour and the minute, so each is reached
		// only when the larger units are zero.
		long remainMin =  (seconds%3600)/60;
		long remainSecond = seconds%60;
		if (days > 0) 
		{
			cal = Calendar.getInstance();
			cal.setTimeInMillis(pastTimeMillis);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.KOREA);
		    return sdf.format(cal.getTime());
		}else if (hours > 0)
		{
			if (hours == 1) {
				return String.valueOf(hours) + "시간전";	
			} 
			return String.valueOf(hours) + "시간전";
		} else if(remainMin > 0)
		{
			return String.valueOf(remainMin) + "분전";
		} else if (remainSecond > 0)
		{
			return String.valueOf(remainSecond) + "초전";
		}else
		{
			return "방금전";
		}
	}
	
	/**
	 * Sample size is the longer side divided by 320, truncated. For 1000x700 it is 3, and the
	 * final size is 333x233. The file at imagePath is expected to hold the same image as orizinalImage,
	 * because the target size comes from orizinalImage rather than from the decoded file.
	 */
	public static Bitmap scaleBitmap(Bitmap orizinalImage, String imagePath) {  
   	 	// The original bitmap is only measured here. The returned bitmap is decoded again from
   	 	// imagePath.
   	 	Bitmap scaleImage; 
   	 	log.e("log", "orizinalImage.getWidth(): " + orizinalImage.getWidth());
   	 	log.e("log", "orizinalImage.getHeight(): " + orizinalImage.getHeight());
   	 	
   	 	
   	 	int iInSamleSize = 1;
		if(orizinalImage.getWidth() > 320 || orizinalImage.getHeight() > 320)
		{
			if (orizinalImage.getWidth() > orizinalImage.getHeight()) 
			{
				iInSamleSize = orizinalImage.getWidth()/320;
			}else
			{
				iInSamleSize = orizinalImage.getHeight()/320;
			}
		}
        BitmapFactory.Options optionstemp = new BitmapFactory.Options(); 
        optionstemp.inSampleSize = iInSamleSize;
        // decodeFile returns null when the file can't be decoded.
        scaleImage = BitmapFactory.decodeFile(imagePath, optionstemp);
        scaleImage = Bitmap.createScaledBitmap(scaleImage,  orizinalImage.getWidth()/optionstemp.inSampleSize, orizinalImage.getHeight()/optionstemp.inSampleSize, true); 
        
        log.e("log", "scaleImage.getWidth(): " + scaleImage.getWidth());
        log.e("log", "scaleImage.getHeight(): " + scaleImage.getHeight());
        return scaleImage;
    }   
	/**
	 * Returns "" when the file cannot be read. Base64.DEFAULT inserts line breaks.
	 */
	public static String setImgBase64(String imagePath)
	{
		String imgStr;
		File imgFile = new  File(imagePath);
		log.e("log", "file.length(): " + imgFile.length());
		// getBytes returns null only on an IOException, and that case maps to the empty result.
		byte[] imgByte = getBytes(imgFile);  
        if (imgByte == null) 
        {
        	return "";
        }else
        {
        	imgStr = Base64.encodeToString(imgByte, Base64.DEFAULT);
        }
		return imgStr;
	}
	
	public static byte[] getBytes(File file){  
        byte[] ret = null;  
        try 
        {  
            BufferedInputStream in = new BufferedInputStream(new FileInputStream(file));  
            // The buffer is sized from file.length() before reading. A file that grows meanwhile
            // is cut to that length, and one that shrinks leaves zero bytes at the end.
            int remain = (int)file.length();  
            byte[] buffer = new byte[remain];  
            int offset = 0;  
            int len = 0;  
            // 파일 길이만큼 읽고, 스트림이 먼저 끝나면 중단
            while(remain > 0){  
                len = in.read(buffer,offset,remain);  
                if(len < 0){  
                    break;  
                }  
                offset += len;  
                remain -= len;  
            }  
            in.close();  
            ret = buffer;  
        } 
        catch (IOException e) 
        {  
            e.printStackTrace();  
        }  
        return ret;  
    }  

	 
	/**
	 * 파일을 전송한다.
	 * 
	 * @param source
	 * @param dest
	 * @return boolean
	 */
	public static boolean copyFile(File source, File dest) {
		// The input stream is closed in the finally block whether copying ends or fails. Any
		// IOException, from opening source, copying or closing, becomes false.
		try {
			InputStream in = new FileInputStream(source);
			try {
				return copyToFile(in, dest);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * instream을 파일로 전송한다.
	 * 
	 * @param inputStream
	 * @param destFile
	 * @return boolean
	 */
	public static boolean copyToFile(InputStream inputStream, File destFile) {
		// The caller keeps ownership of inputStream, and only the output stream opened here is
		// closed. An existing destFile is overwritten, and on failure it may be left partly
		// written.
		try {
			OutputStream out = new FileOutputStream(destFile);
			try {
				// Transfer bytes from in to out
				byte[] buf = new byte[4096];
				int len;
				// With a non-empty buffer, read blocks for at least one byte or returns -1, so the
				// loop ends only at end of stream or on an exception.
				while ((len = inputStream.read(buf)) >= 0) {
					out.write(buf, 0, len);
				}
			} finally {
				out.close();
			}

		} catch (IOException e) {

			return false;
		}

		return true;
	}
	
	public static File getImageFile(Activity act, Uri uri){
		String[] projection = { MediaStore.Images.Media.DATA };
		File file = null;
		if(uri == null){
			// Without a URI the whole external image collection is queried. The descending
			// DATE_MODIFIED order makes the first row the most recently modified image.
			uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		}
		Cursor mCursor = act.getContentResolver().query(uri, projection, null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
		// A null cursor or an empty result returns null, closing the cursor first when there is
		// one.
		if(mCursor == null || mCursor.getCount() < 1){
			if(mCursor != null) mCursor.close();
			return null;
		}
		 int column_index = mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			mCursor.moveToFirst(); //이게 없으면 에러 invalid index 1, size is 1 에러남

			String path = mCursor.getString(column_index);

			
			mCursor.close();
		        
		// Only the first row's path is used, and the File is created without checking that it
		// exists.
		file = new File(path);	
		       
		return file;
	}
	
    public static Bitmap decodeFile(File file){
	    try {
	        //Decode image size
	        BitmapFactory.Options o = new BitmapFactory.Options();
	        // The first decode reads only the dimensions into outWidth and outHeight and returns
	        // no pixels.
	        o.inJustDecodeBounds = true;
	        try (FileInputStream in = new FileInputStream(file)) {
	            BitmapFactory.decodeStream(in,null,o);
	        }

	        //The new size we want to scale to
	        final int REQUIRED_SIZE=190;

	        //Find the correct scale value. It should be the power of 2.
	        int scale=1;
	        // Halves while both halves stay at least 190. 1000x800 becomes 500x400, then 250x200,
	        // and stops because 125 is under 190, so scale is 4 and the decode is about 250x200.
	        // If the bounds decode fails, outWidth is -1 and scale stays 1.
	        while(o.outWidth/2 >= REQUIRED_SIZE && o.outHeight/2 >= REQUIRED_SIZE) {
	            o.outWidth /=2;
	            o.outHeight /=2;
	            scale*=2;
	        }

	        //Decode with inSampleSize
	        BitmapFactory.Options o2 = new BitmapFactory.Options();
	        o2.inSampleSize=scale;
	        try (FileInputStream in = new FileInputStream(file)) {
	            // Returns null when the decoder can't read the file, and an IOException also leads
	            // to null through the catch.
	            return BitmapFactory.decodeStream(in, null, o2);
	        }
	    } catch (IOException e) {
	    	e.printStackTrace();
	    }
	    return null;
	}
    
    public static Bitmap decodeBitmapFile(Activity act, String photoPath){
        //Decode image size
    	Bitmap bmp = null;
    	try
    	{
        	
	        // Same two-pass decode as decodeFile with a 150 threshold. 600x400 halves once to
	        // 300x200, then stops since 100 is under 150, giving scale 2.
	        File file = new File(photoPath);
	        BitmapFactory.Options o = new BitmapFactory.Options();
	        o.inJustDecodeBounds = true;
	        try (FileInputStream in = new FileInputStream(file)) {
	            BitmapFactory.decodeStream(in,null,o);
	        }
	
	        //The new size we want to scale to
	        final int REQUIRED_SIZE=150;
	
	        //Find the correct scale value. It should be the power of 2.
	        int scale=1;
	        while(o.outWidth/2 >= REQUIRED_SIZE && o.outHeight/2 >= REQUIRED_SIZE) {
	            o.outWidth /=2;
	            o.outHeight /=2;
	            scale*=2;
	        }
	
	        //Decode with inSampleSize
	        BitmapFactory.Options o2 = new BitmapFactory.Options();
	        o2.inSampleSize=scale;
	        try (FileInputStream in = new FileInputStream(file)) {
	            bmp = BitmapFactory.decodeStream(in, null, o2);
	        }
	        
		} catch (IOException e) {
			e.printStackTrace();
		}
    	
        // bmp stays null on an IOException or an undecodable file.
        return bmp;
    }
	
	private static void setDeviceId(Context context , String deviceUUID){
		// The id is kept through PreferencesManager, with the package name passed as the
		// preference name and KEY_DEVICEID as the key.
		PreferencesManager.setPreference(context, context.getPackageName(), KEY_DEVICEID, deviceUUID);
	}
	
	private static String getDeviceId(Context context){
		return PreferencesManager.getPreference(context, context.getPackageName(), KEY_DEVICEID);
	}
	
	/**
	 * 유니크 단말정보 가져옴
	 * 
	 * @param context
	 * @return String
	 */
	public static String getDeviceUUID(Context context){
		// Once a non-empty id is cached it is returned without querying the device again, so the
		// value stays fixed until that preference is cleared.
		String tmDevice, androidId;
		UUID deviceUuid=null;
		String strUUID= getDeviceId(context);
		if(!TextUtils.isEmpty(strUUID))
			return strUUID;
		
        try {
            
    		// From API level M the telephony id is requested for slot 0. Earlier versions use the
    		// no-argument call.
    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
    			final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            	tmDevice = tm.getDeviceId(0);
    		}else{
    			final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    			tmDevice = tm.getDeviceId();
    		}
    		
            if(!TextUtils.isEmpty(tmDevice)){
            	// nameUUIDFromBytes gives a name-based UUID, so the same source id always produces
            	// the same UUID.
            	deviceUuid = UUID.nameUUIDFromBytes(tmDevice.getBytes("utf8"));
            }else{
            	
            	
                androidId = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
        		Log.e("log", "androidId " + androidId);
        		// The id that many devices share, or none, gives a random UUID, which is stored.
        		if(!"9774d56d682e549c".equals(androidId)){
        			if(androidId!=null)
        				deviceUuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
        			else
        				deviceUuid = UUID.randomUUID();
        		}else{
        			deviceUuid = UUID.randomUUID();
        		}
            }
                    
    		
	        // Each branch above assigns deviceUuid, so it is set by this point and the result is
	        // cached before returning.
	        strUUID = deviceUuid.toString();
			setDeviceId(context, strUUID);
	        return strUUID;
        } catch (Exception e) {
        	// Any exception in the block, including one from the telephony calls, is rethrown
        	// wrapped, and then nothing is cached.
        	throw new RuntimeException(e);
        }
	}
    
    public static Bitmap getSDBitmap(String path){
        
    	BitmapFactory.Options opts = new BitmapFactory.Options();
        // A sample size of 1 decodes at full resolution. decodeFile returns null when the path
        // can't be decoded.
        opts.inSampleSize = 1;
        return BitmapFactory.decodeFile(path, opts);
    }
    

	/**
	 * SDcard Path Get
	 * 
	 * @param act
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static String getBaseSDPath(Activity act) {
		String sd_path = "";
		// When external storage isn't mounted, the system root directory is used as the base
		// instead.
		String ext = Environment.getExternalStorageState();
		if (ext.equals(Environment.MEDIA_MOUNTED)) {
			ext = Environment.getExternalStorageDirectory().getAbsolutePath();
		} else {
			ext = Environment.getRootDirectory().getAbsolutePath();
		}
		// The dot before the package name makes a hidden directory, unlike the paths built by
		// getSDPathForDirName and getDBPath.
		sd_path = ext + "/." + act.getPackageName() + "/";


		File f = new File(sd_path);
		if (!f.exists()) {
			// mkdirs also creates missing parents, and the path is returned whether or not
			// creation succeeded.
			f.mkdirs();
		}
		
		return sd_path;
	}
	
	/**
	 * SDcard Path Get
	 * 
	 * @param act
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static String getSDPathForDirName(Activity act, String dirName) {
		String sd_path = "";
		String ext = Environment.getExternalStorageState();
		if (ext.equals(Environment.MEDIA_MOUNTED)) {
			ext = Environment.getExternalStorageDirectory().getAbsolutePath();
		} else {
			ext = Environment.getRootDirectory().getAbsolutePath();
		}
		// dirName may contain slashes, which creates nested directories, as copyBackupDBFile
		// relies on.
		sd_path = ext + "/" + act.getPackageName() + "/" + dirName + "/";

		
		
		File f = new File(sd_path);
		if (!f.exists()) {
			f.mkdirs();
		}
		
		return sd_path;
	}
	
    /**
     * SDcard Path Get
     * @param act
     * @return
     */
	public static String getDBPath(Activity act, String dirName) {
		// Builds the same path as getSDPathForDirName, ending in a slash so a file name can be
		// appended directly.
		String sd_path = "";
		String ext = Environment.getExternalStorageState();
		if (ext.equals(Environment.MEDIA_MOUNTED)) {
			ext = Environment.getExternalStorageDirectory().getAbsolutePath();
		} else {
			ext = Environment.getRootDirectory().getAbsolutePath();
		}
		sd_path = ext + "/" + act.getPackageName() + "/" + dirName + "/";


		File f = new File(sd_path);
		if (!f.exists()) {
			f.mkdirs();
		}
		
		return sd_path;
	} 
	
	public static void copyBackupDBFile(Activity act, String dbName)
	{
		// Backups go into a backup subdirectory beside the databases directory built below.
		String sdCardPath = getDBPath(act, "hitec/com/file/databases/backup");
		File dir = new File(sdCardPath);
		
		if(!dir.exists()){
			dir.mkdirs();
		}
		
		File file;
		File copyFile;
		try 
		{
			// The source is ami_car.db in that databases directory. Each copy gets the current
			// milliseconds in its name, so repeated backups don't overwrite one another.
			String dbPath = getDBPath(act, "hitec/com/file/databases") + "ami_car.db";
			file = new File(dbPath);
			copyFile = new File(sdCardPath + "ami_car_" + System.currentTimeMillis() + ".db");
			FileChannel inChannel = new FileInputStream(file).getChannel();
			FileChannel  outChannel = new FileOutputStream(copyFile).getChannel();
			
			// Any exception, including a missing source file, is only printed, and the method
			// returns normally.
			outChannel.transferFrom(inChannel, 0, inChannel.size());
			inChannel.close(); 
			outChannel.close();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 어플리케이션 최신 버전 체크.<br>
	 * Server에서 최신 버전 확인후, 현재 버전을 확인.
	 * @param context
	 * @param serverAppVersion
	 * @return
	 */
	public static boolean checkAppVersion(Context context, String serverAppVersion){
		Log.e("log", "serverVersion: " + serverAppVersion);
		String currentVersion = getAppVersionName(context);
		Log.e("log", "currentVersion: " + currentVersion);
		// Only a current version older than the server's returns false, and an equal or newer one
		// returns true. For current "1.9" and server "1.10", compareVersion is negative, so the
		// result is false.
		if(compareVersion(currentVersion, serverAppVersion) < 0){
			return false;
		}
		return true;
	}

	/**
	 * Compares version names part by part, numerically where both parts are numbers, so 1.10 is
	 * after 1.9. A missing part counts as 0.
	 */
	public static int compareVersion(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			// Padding missing parts with "0" makes "1" equal to "1.0".
			String p = i < x.length ? x[i] : "0", q = i < y.length ? y[i] : "0";
			// The 1-to-18-digit limit keeps parseLong within range. When either part has another
			// character, String.compareTo compares them as text, giving -1 for "0a" against "0b".
			int c = p.matches("\\d{1,18}") && q.matches("\\d{1,18}") ? Long.compare(Long.parseLong(p), Long.parseLong(q)) : p.compareTo(q);
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	
	/**
	 * 어플리케이션 Version Get
	 * (manifest의 버전이랑 같다.)
	 * @param context
	 * @return
	 */
	public static String getAppVersionName(Context context){
		// "1.0" is returned only when the package lookup throws. Otherwise the manifest
		// versionName is returned as it is.
		String versionName = "1.0";
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),PackageManager.GET_META_DATA);
			
			versionName = info.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
	
	/**
	 * 앱 설치를 위한 마켓이동
	 * 
	 * @param context
	 * @param packageName
	 */
	public static void goToPlaystore(Context context, String packageName){
		// The market URI goes to whichever installed app handles that scheme, with packageName
		// appended unencoded.
		Uri uri = Uri.parse("market://details?id="+packageName);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		context.startActivity(intent);
	}
	
	public static Drawable getDrawableFromBitmap(Bitmap src)
	{
		// This constructor is given no Resources, so the drawable does not take its density from
		// them.
		return new BitmapDrawable(src);
	}

	
	/**
	 * Preferences 에 값을 저장한다.
	 * 
	 * @param act
	 * @param key
	 * @param value
	 */
	public static void setAppPreferences(Activity act, String key ,String value)
	{
        // commit() writes synchronously before returning.
        SharedPreferences sp = act.getSharedPreferences(act.getPackageName(),Context.MODE_MULTI_PROCESS);
        // The preference file is named after the package and opened with MODE_MULTI_PROCESS, as in
        // the other three preference methods.
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
	}
	
	/**
	 * Preferences 에서 값을 읽는다.
	 * 
	 * @param act
	 * @param key
	 * @return
	 */
	public static String getAppPreferences(Activity act, String key)
	{

        // A missing key returns the empty string.
        SharedPreferences sp = act.getSharedPreferences(act.getPackageName(),Context.MODE_MULTI_PROCESS);
        return sp.getString(key,"");
	}

	/**
	 * Preferences 에 값을 저장한다.
	 * 
	 * @param act
	 * @param key
	 * @param value
	 */
	public static void setAppPreferences(Context act, String key ,String value)
	{
        // Behaves the same as the Activity overload. Any Context works, since only
        // getSharedPreferences and getPackageName are used.
        SharedPreferences sp = act.getSharedPreferences(act.getPackageName(),Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
	}
	
	/**
	 * Preferences 에서 값을 읽는다.
	 * 
	 * @param act
	 * @param key
	 * @return
	 */
	public static String getAppPreferences(Context act, String key)
	{

        // Like the Activity overload, a missing key yields "".
        SharedPreferences sp = act.getSharedPreferences(act.getPackageName(),Context.MODE_MULTI_PROCESS);
        return sp.getString(key,"");
	}

	
	/**
	 * 문자열을 화면에 표시 \n
	 * 
	 * thread 환경 고려하여 코딩
	 * @param act
	 * @param msg
	 */
	public static void showToast(final Activity act, final String msg, final int type) {
		// Posting to the UI thread lets this be called from any thread. The type argument is
		// passed as the Toast duration.
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast toast =Toast.makeText(act, msg, type);
				// Center gravity with a y offset of 200 places the toast 200 pixels below the
				// screen center.
				toast.setGravity(Gravity.CENTER, 0, 200);
			    toast.show();
			}
		});
    }

	/**
	 * 문자열을 화면에 표시
	 * @param context
	 * @param msg
	 * @param type
	 */
    public static void showToast(Context context, String msg, int type){
    	// Runs on the calling thread, unlike the Activity overload, so it is meant for calls
    	// already on the UI thread.
    	Toast toast = Toast.makeText(context, msg, type);
    	toast.setGravity(Gravity.CENTER, 0, 200);
	    toast.show();
	    
    }
	
    
	/**
	 * 로딩 표시
	 * 
	 * @param act
	 */
    public static void startLoadingView(final Activity act){
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A second start while a dialog is showing does nothing, so the dialog stays tied
				// to the first Activity.
				if (dialog == null) {
					dialog = new ProgressDialog(act);
					dialog.setMessage("잠시만 기다려주세요...");
					dialog.setIndeterminate(true);
					// The user can't cancel the dialog, so only stopLoadingView removes it.
					dialog.setCancelable(false);
					dialog.show();
				}
			}
		});
    }
	
	/**
	 * 로딩 해제
	 * @param act 
	 */
    public static void stopLoadingView(final Activity act){
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Dismisses whichever dialog is stored, regardless of which Activity started it.
				// Clearing the field lets the next start create a fresh one, and with no dialog
				// stored nothing happens.
				if (dialog != null){
					dialog.dismiss();
					dialog = null;
				}
			}
		});
    }
    
	/**
	 * stream을 string으로 변경
	 * 
	 * @param is
	 * @return String
	 */
    @SuppressWarnings("unused")
	private static String convertStreamToString(InputStream is) {
        // Uses the platform default charset. Every line gets "\n" appended, so "\r\n" endings
        // become "\n" and non-empty input ends with a newline.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
 
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // The stream is closed even when reading fails, and the text read so far is
                // returned.
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
 
        return sb.toString();
    }    
    
	/**
	 * 현재 날짜 Get
	 * 
	 * @return String
	 */
    @SuppressWarnings("unused")
	private static String getCurrentDateTime() {
        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH counts from 0, hence the +1. All fields are zero-padded into yyyy/MM/dd
        // HH:mm:ss.
        return String.format("%04d/%02d/%02d %02d:%02d:%02d", cal
                .get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal
                .get(Calendar.DAY_OF_MONTH), cal.get(Calendar.HOUR_OF_DAY), cal
                .get(Calendar.MINUTE), cal.get(Calendar.SECOND));
    }
    
	/**
	 * 현재 날짜 Get
	 * 
	 * @return String
	 */
    @SuppressWarnings("unused")
	private static String getCurrentDateTimeNoDiv() {
        Calendar cal = Calendar.getInstance();
        // Uses the same fields with no separators, giving a 14-digit yyyyMMddHHmmss string.
        return String.format("%04d%02d%02d%02d%02d%02d", cal
                .get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal
                .get(Calendar.DAY_OF_MONTH), cal.get(Calendar.HOUR_OF_DAY), cal
                .get(Calendar.MINUTE), cal.get(Calendar.SECOND));
    }
    
	/**
	 * Base64로 Encode
	 * 
	 * @param b
	 * @return String
	 */
    public static String encodeBase64(byte[] b) {
    	byte[] encodedBytes;
        
    	try {
         	// The codec class is looked up by name at runtime, so it must be on the classpath for
         	// encoding to work.
         	Class<?> ClassApacheBase64 = Class.forName("org.apache.commons.codec.binary.Base64");
    		Method method =	ClassApacheBase64.getMethod("encodeBase64", new Class[]{byte[].class});
        	// The target object is ignored when invoking a static method, so passing the Class
        	// object is accepted.
        	encodedBytes = (byte[]) method.invoke(ClassApacheBase64, b);
    	}
    	catch(Exception e) { 
    		encodedBytes = null;
    		e.printStackTrace(); 
    	}
        return new String(encodedBytes);
    }
    
    public static String encodeBase64(String str) {
    	byte[] encodedBytes = null;

       	try {
         	Class<?> ClassApacheBase64 = Class.forName("org.apache.commons.codec.binary.Base64");
    		Method method =	ClassApacheBase64.getMethod("encodeBase64", new Class[]{byte[].class});
        	// str.getBytes() uses the platform default charset, so non-ASCII text encodes
        	// differently under different default charsets.
        	encodedBytes = (byte[]) method.invoke(ClassApacheBase64, str.getBytes());
    	}
    	catch(Exception e) { 
    		e.printStackTrace(); 
    	}
        return new String(encodedBytes);
    }    
    
    
	/**
	 * base64 Decode
	 * 
	 * @param str
	 * @return byte[]
	 */
    public static byte[] decodeBase64(String str) {
    	byte[] nameBytes = null; 
    	try {
         	Class<?> ClassApacheBase64 = Class.forName("org.apache.commons.codec.binary.Base64");
    		Method method =	ClassApacheBase64.getMethod("decodeBase64", new Class[]{byte[].class});
    		// nameBytes stays null when the class or method can't be found or invoked.
    		nameBytes = (byte[]) method.invoke(ClassApacheBase64, str.getBytes());
    	}
    	catch(Exception e) { 
    		e.printStackTrace(); 
    	}
        
        return nameBytes;
    }    
    

	/**
	 * stream을 바이트로 변환
	 * 
	 * @param is
	 * @return byte[]
	 */
    public static byte[] getInputStreamToByte(InputStream is) {
    	byte[] buffer = null;
    	try {
    		// The stream is read to its end, as available() need not be its whole length. Only a
    		// throwing available() leaves null.
    		buffer = new byte[is.available()];
    		try {
    			ByteArrayOutputStream all = new ByteArrayOutputStream();
    			byte[] chunk = new byte[8192];
    			for (int n; (n = is.read(chunk)) != -1; ) {
    				all.write(chunk, 0, n);
    			}
    			buffer = all.toByteArray();
    			// The stream is closed only after a complete read.
    			is.close();
    		} catch (IOException e) {
    			e.printStackTrace();
    		}
    		
    	} catch (IOException e) {
    		e.printStackTrace();
    	} catch (Throwable e) {
    		// 그 밖의 오류는 무시하고 읽은 버퍼를 반환
    	}
    	
    	return buffer;
    }
 
}
