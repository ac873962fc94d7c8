/*
 * Shared static helpers for bitmap sizing and decoding, media-store lookups, dialogs,
 * notifications, alert audio and connectivity checks. init must run first, because the helpers
 * that use the application context or the database read what it stores, and initAudio must run
 * before the audio helpers. Alert playback works with the volume observer held by
 * DeviceListActivity: playAlertSound forces normal ringing and maximum music volume while the
 * observer ignores changes, and the completion listener, stopAlertSound or the OK button of an
 * alert dialog puts the saved ringer mode and volume back.
 */
package com.ixneza.appx;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.ixneza.appx.battery.BatteryDatabaseHelper;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * All state is static, so one notification history, alert player and blink animation are shared
 * across the process.
 */
public class GeneralFunctions {

	/**
	 * Created in init; saveRecord relies on it.
	 */
	private static BatteryDatabaseHelper database;
    /**
     * Set by init and null until then; every helper that reads it needs init to have run.
     */
    private static Context appContext;
    /**
     * Fixed id for ordinary notifications, so each new one replaces the last and
     * cancelNotification removes it.
     */
    private static int notificationId = 1;
    /**
     * cancelAlertNotification removes whatever notification is posted under this id.
     */
    public static int alertNotificationId = 2;
    /**
     * Text of the expanded notification; with history on, each new line goes in front of the older
     * ones.
     */
    private static String lastMessage = "";
    /**
     * Created lazily by initAudio with room for five simultaneous streams on the music stream.
     */
    private static SoundPool soundPool;
    /**
     * The alert sound now or last played; playAlertSound stops the previous one before replacing
     * it.
     */
    private static MediaPlayer alertPlayer;
    /**
     * Gives back the ringer and volume that the playing alert took over.
     */
    private static RingerRestoreListener alertRestore;
    /**
     * Single blink animation built on first use and handed to every caller.
     */
    private static Animation fadeAnimation;
    /**
     * Formats the time prefix of notification lines, such as 14:05, in the default locale.
     */
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    /**
     * Set by initAudio; package visible because RingerRestoreListener restores the ringer mode
     * through it.
     */
    static AudioManager audioManager;

    public GeneralFunctions() {
    }

    /**
     * Picks a power-of-two subsampling factor: starting at 1, it doubles while both halved sides
     * still exceed the requested sizes, or while the subsampled image would hold more than 5 *
     * 1024 * 1024 = 5,242,880 pixels. The longer side is matched against reqHeight, so the longer
     * requirement belongs there.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // The longer side is treated as the height, the shorter one as the width
        int height;
        int width;
        if (options.outWidth > options.outHeight) {
            height = options.outWidth;
            width = options.outHeight;
        } else {
            height = options.outHeight;
            width = options.outWidth;
        }
        
        // A factor of 1 means no subsampling.
        int inSampleSize = 1;
        // Counts doublings only for the log output.
        int count = 0;
        Log.d("GeneralFunctions", "CalculateInSampleSize outWidth " + String.valueOf(width));
        Log.d("GeneralFunctions", "CalculateInSampleSize outHeight " + String.valueOf(height));
        Log.d("GeneralFunctions", "CalculateInSampleSize reqWidth " + String.valueOf(reqWidth));
        Log.d("GeneralFunctions", "CalculateInSampleSize reqHeight " + String.valueOf(reqHeight));

        // Skipped when both sides already fit, so such images always get factor 1.
        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            Log.d("GeneralFunctions", "CalculateInSampleSize halfWidth " + String.valueOf(halfWidth));
            Log.d("GeneralFunctions", "CalculateInSampleSize halfHeight " + String.valueOf(halfHeight));

            // Example from testSampleSize: 4128 x 3096 against 1845 x 1080 gives halves 2064 and
            // 1548, both larger, so the factor becomes 2; then 1032 is not above 1845 and 2064 *
            // 1548 = 3,195,072 is under the cap, so 2 is returned.
            while ((((halfHeight / inSampleSize) > reqHeight) && ((halfWidth / inSampleSize) > reqWidth))
                || (((height / inSampleSize) * (width / inSampleSize)) > 5 * 1024 * 1024)) {
                inSampleSize *= 2;
                count = count + 1;
                Log.d("GeneralFunctions", "CalculateInSampleSize loop count: " + String.valueOf(count));
            }
        }

        return inSampleSize;
    }


    /**
     * Sums the per-frame durations in milliseconds, giving the time for one pass through the
     * frames; zero when there are no frames.
     */
    public static int getAnimationDuration(AnimationDrawable anim){

        int totalDuration = 0;

        for(int i = 0; i < anim.getNumberOfFrames(); i++){
            totalDuration += anim.getDuration(i);
        }

        return totalDuration;
    }

    /**
     * Converts the millisecond gap into unit with truncation, so 90,000 ms in minutes gives 1; the
     * result is negative when end precedes start.
     */
    public static long elapsedTime(Date start, Date end, TimeUnit unit) {
    	return unit.convert(end.getTime() - start.getTime(), TimeUnit.MILLISECONDS); 
    }

    /**
     * Decodes twice: a bounds-only pass fills outWidth and outHeight without allocating pixels,
     * then the real pass uses the sample size computed from those bounds.
     */
    public static Bitmap decodeSampledBitmapFromByteArray(byte[] bytes, int reqWidth, int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        Log.d("GeneralFunctions", "DecodeSampledBitmapFromByteArray");
        Log.d("GeneralFunctions", "reqWidth: " + String.valueOf(reqWidth));
        Log.d("GeneralFunctions", "reqHeight: " + String.valueOf(reqHeight));
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This pass returns no bitmap; only the filled option fields are used.
        BitmapFactory.decodeByteArray ( bytes, 0, bytes.length, options);

        Log.d("GeneralFunctions", "Dimens: " + String.valueOf(options.outWidth) + " x " + String.valueOf(options.outHeight));

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        Log.d("GeneralFunctions", "inSampleSize: " + String.valueOf(options.inSampleSize));

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // With inJustDecodeBounds now false this allocates the subsampled bitmap, or returns null
        // if the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }

    // This is to convert what the camera returns to real file path.
    @SuppressLint("NewApi")
    public static Uri toFileUri(Uri contentUri) {

		// Keeps the segment after the first colon of the document id as the media row id and reads
		// that row's DATA column from external images. The id must contain a colon; if no row
		// matches, the result is a file Uri for an empty path.
		String id = DocumentsContract.getDocumentId(contentUri);
		id = id.split(":")[1];

		String[] column = { MediaStore.Images.Media.DATA };     
		String sel = MediaStore.Images.Media._ID + "=?";


		Cursor cursor = appContext.getContentResolver()
		                      .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
		                      column, sel, new String[]{ id }, null);

		String filePath = "";

		if (cursor != null && cursor.moveToFirst()) {
			filePath = cursor.getString(cursor.getColumnIndexOrThrow(column[0]));
		}
		// Closed whether or not a row was found; a null cursor is skipped.
		if (cursor != null) {
			cursor.close();
		}
		return Uri.fromFile(new File(filePath)); 
    }    
    
    /**
     * Maps a type keyword, ignoring case, to a fixed index of the DeviceName array: keys 0, wallet
     * 1, handbag 2, luggage 3, backpack 4, custom 5. An unknown keyword gives an empty string;
     * type must not be null and the array needs six entries.
     */
    public static String getDeviceName(String type) {		
		String[] DeviceNames = appContext.getResources().getStringArray(R.array.DeviceName);				
		
		String retName = "";
		if (type.equalsIgnoreCase("keys"))
			retName = DeviceNames[0];
		if (type.equalsIgnoreCase("wallet"))
			retName = DeviceNames[1];
		if (type.equalsIgnoreCase("handbag"))
			retName = DeviceNames[2];
		if (type.equalsIgnoreCase("luggage"))
			retName = DeviceNames[3];
		if (type.equalsIgnoreCase("backpack"))
			retName = DeviceNames[4];
		if (type.equalsIgnoreCase("custom"))
			retName = DeviceNames[5];
			
		return retName;
	}

    /**
     * Uppercase hex digits indexed by nibble value.
     */
    final protected static char[] hexDigits = "0123456789ABCDEF".toCharArray();
    /**
     * Writes each byte as two uppercase hex digits, high nibble first, so {0x0A, (byte)0xFF} gives
     * 0AFF; an empty array gives an empty string.
     */
    public static String bytesToHex(byte[] bytes) {
    	char[] hexChars = new char[bytes.length * 2];
    	for (int j = 0; j < bytes.length; j++) {
    		// Masking turns negative bytes into 0 to 255, so both lookups stay within indexes 0 to
    		// 15.
    		int v = bytes[j] & 0xFF;
    		hexChars[j * 2] = hexDigits[v >>> 4];
    		hexChars[j * 2 + 1] = hexDigits[v & 0xF];
    	}
    	return new String(hexChars);
    }

    public static List queryActivities(Intent intent, int flags) {
    	return appContext.getPackageManager().queryIntentActivities(intent, flags);  
    }

    /**
     * Creates the audio manager and sound pool once, keeping existing ones on later calls; needs
     * init first.
     */
    public static void initAudio() {
		if (audioManager == null)
            audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
		
		if (soundPool == null)
			soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);   
    }   
    
    /**
     * Needs initAudio to have run, since audioManager is only set there.
     */
    public static void playSoundEffect(int keyCode) {
		audioManager.playSoundEffect(keyCode);    	    	
    }
    
    // Must init before using!
    public static void init(Context context) {
        // Each call also creates a fresh database helper for saveRecord.
        appContext = context;
        database = new BatteryDatabaseHelper(appContext);
    }

    /**
     * Cancel is disabled, so the back key or an outside tap does not close the dialog; only OK
     * does.
     */
    public static void showAlertDialog(Context context, String title, String message) {
    	showCancelableAlertDialog(context, title, message, false);
    }

    /**
     * OkClickListener closes the dialog, stops any alert sound and restores the saved music
     * volume.
     */
    public static void showCancelableAlertDialog(Context context, String title, String message, boolean isCancelable) {
    	String okString = context.getString(R.string.Text_OK);
    	AlertDialog.Builder builder = new AlertDialog.Builder(context);
    	builder.setMessage(message);
    	builder.setTitle(title);
    	builder.setCancelable(isCancelable);

    	builder.setPositiveButton(okString, new OkClickListener());

    	AlertDialog dialog = builder.create();
    	dialog.show();
    }

    /**
     * Loads the whole file with no subsampling; a missing or unreadable file raises IOException to
     * the caller.
     */
    public static void setIconFromFile(ImageView targetImgView, String path) throws IOException {
        Uri iconUri = Uri.fromFile(new File(path));
        Log.d("GeneralFunctions", "iconUri: " + iconUri.getPath());

        Bitmap originalbitmap = MediaStore.Images.Media.getBitmap(appContext.getContentResolver(), iconUri);
        targetImgView.setImageBitmap(originalbitmap);
    }

    public static void saveRecord(Record record) {
    	database.register(record);
    }

    /**
     * Uses default sound, vibration and lights.
     */
    public static void showNotification(String title, String message, boolean showHistory) {
    	showNotificationWithAlert(title, message, showHistory, false);
    }

    /**
     * Cancels the previous notification, rebuilds the history and posts again under the same id.
     * With showHistory, lines stack newest first, e.g. "14:05 B\n14:00 A"; otherwise only the new
     * line remains. A tap opens DeviceListActivity as a launcher entry.
     */
    public static void showNotificationWithAlert(String title, String message, boolean showHistory, boolean showAlert) {
    	cancelNotification();
    	Date curTime = new Date();
    	
    	if (showHistory)
    		lastMessage = timeFormat.format(curTime) + " " + message + "\n" + lastMessage;
    	else
    		lastMessage = timeFormat.format(curTime) + " " + message;

    	NotificationManager notiManager = (NotificationManager)appContext.getSystemService(Context.NOTIFICATION_SERVICE);
    	Intent notificationIntent = new Intent(appContext, DeviceListActivity.class);
    	notificationIntent.setAction(Intent.ACTION_MAIN);
    	notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
    	PendingIntent intent = PendingIntent.getActivity(appContext, 0, notificationIntent, 0);

    	Notification.Builder builder = new Notification.Builder(appContext)
    								   .setSmallIcon(R.drawable.ic_launcher2)
    								   .setLargeIcon(BitmapFactory.decodeResource(appContext.getResources(), R.drawable.ic_launcher))
    								   .setStyle(new Notification.BigTextStyle().bigText(lastMessage))
    								   .setContentTitle(title)
    				   				   .setContentText(message)							   
    				   				   .setAutoCancel(true)
    				   				   .setTicker(message);

    	// With showAlert the defaults leave out sound, giving only vibration and lights.
    	if (showAlert)
    		builder.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
    	else
    		builder.setDefaults(Notification.DEFAULT_ALL);	

    	builder.setContentIntent(intent);
    	Notification notification = builder.build();

    	notiManager.notify(notificationId, notification);
    }

    /**
     * One AlphaAnimation from transparent to opaque over 1000 ms, reversing forever; every caller
     * gets this same instance.
     */
    public static Animation getBlinkAnimation() {

    	if (fadeAnimation == null) {	
	    	fadeAnimation = new AlphaAnimation(0.0f, 1.0f);
	    	fadeAnimation.setDuration(1000);
	    	fadeAnimation.setStartOffset(20); 
            fadeAnimation.setRepeatMode(Animation.REVERSE);
            fadeAnimation.setRepeatCount(Animation.INFINITE);
    	}
        return fadeAnimation;
    }

    /**
     * Stops any previous alert, saves the ringer mode, forces normal ringing, raises music to
     * maximum while the observer ignores changes, then starts playback. Needs init, initAudio and
     * a non-null DeviceListActivity.contentObserver.
     */
    public static void playAlertSound(int rawId) {
    	stopAlertSound();
    	alertPlayer = MediaPlayer.create(appContext, rawId);
    	Log.d("GeneralFunctions", "Alert sound duration: " + String.valueOf(alertPlayer.getDuration()));    	
    	
    	// Saved before the mode is forced to normal, so the restore listener gets the user's own
    	// setting back.
    	final int ringerMode = audioManager.getRingerMode();

		// A second reading of the same mode, used only for the log lines below.
		int ringerState = audioManager.getRingerMode();
		if (ringerState == AudioManager.RINGER_MODE_NORMAL)
			Log.d("GeneralFunctions","Ring Normal");
		if (ringerState == AudioManager.RINGER_MODE_SILENT)
			Log.d("GeneralFunctions", "Ring Slient");
		if (ringerState == AudioManager.RINGER_MODE_VIBRATE)
			Log.d("GeneralFunctions", "Ring Vibrate");
		
    	audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		
		// Ignoring is switched on before the volume is raised, so the observer keeps the user's
		// volume rather than the maximum.
		DeviceListActivity.contentObserver.setIgnoreChange(true);
		DeviceListActivity.contentObserver.restoreMaxVolume();
    	
    	alertPlayer.start();
    	
    	// This listener also runs from stopAlertSound when an alert is cut short.
    	alertRestore = new RingerRestoreListener(ringerMode);
    	alertPlayer.setOnCompletionListener(alertRestore);
    }


    /**
     * The next notification then starts a fresh history.
     */
    public static void clearLastMessage() {
    	lastMessage = "";
    }

    public static void cancelNotification() {
    	NotificationManager notificationManager = (NotificationManager)appContext.getSystemService(Context.NOTIFICATION_SERVICE);
    	notificationManager.cancel(notificationId);
    }
    
    public static void cancelAlertNotification() {
    	NotificationManager notificationManager = (NotificationManager)appContext.getSystemService(Context.NOTIFICATION_SERVICE);
    	notificationManager.cancel(alertNotificationId);
    }

    /**
     * True only when a process of FOREGROUND importance has a name equal, ignoring case, to this
     * package name.
     */
    public static boolean isAppInForeground() {
    	Log.d("GeneralFunctions", "IsAppInForeground " + appContext.getPackageName());
    	ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
    	
    	// get the info from the currently running processes
    	List< ActivityManager.RunningAppProcessInfo > task = am.getRunningAppProcesses();
    	
    	for (ActivityManager.RunningAppProcessInfo p : task) {
    		if (p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
    			
    			if (p.processName.equalsIgnoreCase(appContext.getPackageName())) {
    				Log.d("GeneralFunctions", "IsAppInForeground : true");    				
    				return true;
    			}
    		}
    	}
    	Log.d("GeneralFunctions", "IsAppInForeground : false");
    	return false;
    }
    
    /**
     * Plays the default notification sound once; any failure is printed and otherwise ignored.
     */
    public static void playDefaultRingtone() {
    	try {
    	    Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    	    Ringtone r = RingtoneManager.getRingtone(appContext, notification);
    	    r.play();  	    
    	} catch (Exception e) {
    	    e.printStackTrace();
    	} 
    }

    /**
     * Stops and releases the current alert player, if any; errors while stopping are only logged.
     */
    public static void stopAlertSound() {
    	if (alertPlayer != null) {
    		try {
    			// Read before stop, because isPlaying is false once stopped.
    			boolean cutShort = alertPlayer.isPlaying();
    			alertPlayer.stop();
    			// An alert cut short gives back the user's ringer and volume, as its end would.
    			if (cutShort) alertRestore.onCompletion(alertPlayer);
    		} catch (Exception ex) {
    			Log.d("GeneralFunctions", "Alert sound stop error : " + ex.getMessage());
    		} finally {
    			alertPlayer.release();
    		}
    	}
    }

    /**
     * Builds DCIM/Camera/Appx/IMG_yyyyMMdd_HHmmssSSS.jpg in public external storage, creating the
     * folder if needed but not the file. Returns null when the folder neither exists nor can be
     * made.
     */
    public static File createImageFile() {
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() + "/Camera/Appx");
        Log.d("GeneralFunctions", storageDir.toString());
        if (storageDir.exists() || storageDir.mkdirs()) {
            // Milliseconds in the stamp keep apart names made within the same second.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmssSSS").format(new Date());
            File image = new File(storageDir.getPath() + java.io.File.separator + "IMG_" + timeStamp + ".jpg");

            return image;
        } else {
        	return null;
        }
    }
    
    /**
     * Logs the factor for a 3096 x 4128 image against 1080 x 1845, which comes out as 2.
     */
    public static void testSampleSize() {
    	Log.d("GeneralFunctions", "----Begin test----");
    	
    	final BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = 3096;
        options.outHeight = 4128;

        Log.d("GeneralFunctions", "Dimens: " + String.valueOf(options.outWidth) + " x " + String.valueOf(options.outHeight));

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, 1080, 1845);

        Log.d("GeneralFunctions", "inSampleSize: " + String.valueOf(options.inSampleSize));
        
        Log.d("GeneralFunctions", "----End test----");
    }

    /**
     * True when any listed network is CONNECTED; false if none is, or the service or list is
     * unavailable.
     */
    public static boolean isNetworkConnected() {
    	boolean result = false;

        ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        if(cm != null){
        	NetworkInfo[] networks = cm.getAllNetworkInfo();
        	if (networks != null) {
                for(int i=0; i < networks.length; i++){
                   if(networks[i].getState() == NetworkInfo.State.CONNECTED){
                	   result = true;
                	   break;
                   }
                }
        	}
        }

    	return result;
    } 
    
}
