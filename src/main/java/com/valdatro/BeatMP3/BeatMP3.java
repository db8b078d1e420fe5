/*
 * Bridges a Cocos2d-x native game to Android services: device identification, a scan of the
 * device's music library, album-art thumbnails and in-app purchases. Static entry points either
 * answer directly (device ID, JniGetMP3List2) or post a message to the static handler. The handler
 * moves the work onto the GL thread with mGLView.queueEvent, and results come back through the
 * native resMP3List and resMP3Thumb callbacks. Billing state lives in static fields: onCreate sets
 * up mHelper and consumes owned full-version items, JniPurchase starts a flow, and
 * onActivityResult forwards the raw result to native code before the helper finishes it. handler,
 * mAct and mHelper are only assigned in onCreate, so handler-based and billing calls need it to
 * have run first.
 */
package com.valdatro.BeatMP3;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.WindowManager;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;
import com.example.android.trivialdrivesample.util.Purchase;

import java.io.IOException;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxRenderer;

/**
 * The static fields below are written by onCreate and read by static entry points, so they always
 * refer to the most recently created instance.
 */
public class BeatMP3 extends Cocos2dxActivity{
	static { System.loadLibrary("cocos2dcpp"); }
	/**
	 * Message codes for handler: 1 asks for the whole music list, 2 for one album-art thumbnail
	 * whose ThumbMessage travels in msg.obj.
	 */
	public static final int HANDLER_GET_MP3_LIST = 1;
	public static final int HANDLER_GET_MP3_THUMB = 2;
	
	public static final int ANDROID_BUILD_GINGERBREAD = Build.VERSION_CODES.GINGERBREAD;
	public final static int SCREEN_ORIENTATION_SENSOR_LANDSCAPE = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
	/**
	 * Null until onCreate runs, so JniGetMP3List and both thumbnail request methods must not be
	 * called before then.
	 */
	public static Handler handler;	
	private Cocos2dxGLSurfaceView mGLView;
	
	/**
	 * Read by JniPurchase and JniGetMP3List2, which are static and have no activity of their own.
	 */
	private static Activity mAct = null;	
    Context mContext;
    
    
    /********* In App Billing Code*************/
    // In-App 관련 변수 선언
    static IabHelper mHelper;
    /**
     * Passed to launchPurchaseFlow; handleActivityResult only claims results carrying this request
     * code.
     */
    static final int RC_REQUEST = 10001;
    /**
     * Last product requested by JniPurchase; the purchase listener consumes a finished purchase
     * only when its SKU equals this value.
     */
    static String SKU_ID;
    static final String TAG = "AndroidBilling";
    
    /********* C++ 네이티브 함수 *************/
    private static native String getStrPublicKey();
    /**
     * Receives the raw billing result for every activity result, including empty strings when the
     * purchase fields are absent.
     */
    private static native void nativeCppFunc(int responseCode, String purchaseData, String dataSignature);
    /*********** 여기까지 *****************/

    /*************** Thumb 이미지 디코딩에 쓰는 static 변수 선언 *******************/
    private static final BitmapFactory.Options sBitmapOptionsCache = new BitmapFactory.Options();    
    /*************** 여기까지 ********************/

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//Native 기능 윈도우 호출포인터 저장
		mAct = this;
		mContext = this;
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 화면이 꺼지지 않도록 설정
		
		// Android version 2.3 (gingerbread) 이상에서 landscape 모드
		if (Build.VERSION.SDK_INT >= ANDROID_BUILD_GINGERBREAD) {
			setRequestedOrientation(SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
		
		setContentView(R.layout.main);
		mGLView = findViewById(R.id.game_gl_surfaceview);		
		// Asks for an OpenGL ES 2.0 context; it is set before the renderer is attached.
		mGLView.setEGLContextClientVersion(2);		
		mGLView.setCocos2dxRenderer(new Cocos2dxRenderer());
		
		// Runs handleMessage on the thread that created it; each case only queues work for the GL
		// thread, so the main thread does no media queries or decoding.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
					switch (msg.what) {
						case HANDLER_GET_MP3_LIST:
							getMP3List(msg);
							break;
						
						case HANDLER_GET_MP3_THUMB:
							// Both thumbnail request methods put a ThumbMessage in msg.obj, so the
							// cast holds for every message with this code.
							ThumbMessage tm = (ThumbMessage)msg.obj;							
							getMP3Thumb(tm.index, tm.id);							
							break;
					}
			}
		};
		
		/********* In App Billing 메인 코드*************/
		// mHelper 생성과 초기화
		String base64EncodedPublicKey = getStrPublicKey();

        Log.d(TAG, "Creating IAB helper.");
        mHelper = new IabHelper(this, base64EncodedPublicKey);

        // enable debug logging (for a production application, you should set this to false).
        mHelper.enableDebugLogging(false);

        // Setup finishes asynchronously; the inventory query runs only on success, and a failed
        // setup is not retried here.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {

            public void onIabSetupFinished(IabResult result) {
                if (result.isSuccess()) {
                	mHelper.queryInventoryAsync(mGotInventoryListener);
                }
            }
        });
		/*************** 여기까지 **********************/        
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		 // Disposes the helper and clears the static reference, so a later activity instance
		 // builds its own in onCreate.
		 if (mHelper != null) {
			 mHelper.dispose();
		 }
		 mHelper = null;
	}
	
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// BeatMP3 should create stencil buffer
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		return glSurfaceView;
	}
	
	/************* In App Billing Code **********************/ 
	public static void JniPurchase(int skuId) {
		
		// An empty payload is sent; verifyDeveloperPayload ignores it anyway.
		String payload = "";
		
		// product ID 설정. 1이면 full_version, 그 외에는 full_version_50
		if (skuId == 1) SKU_ID = "full_version";
		else SKU_ID = "full_version_50";
		
		// The result arrives later in onActivityResult with RC_REQUEST, then reaches
		// mPurchaseFinishedListener through mHelper. Example: skuId 1 gives "full_version", while
		// 0, 2 or -1 all give "full_version_50".
		mHelper.launchPurchaseFlow(mAct, SKU_ID, RC_REQUEST, 
				mPurchaseFinishedListener, payload);
	}
	
	// onActivityResult 에서 구매 관련 data C++에 전달
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// data 에서 필요 data들 가져오기
		int responseCode;
		String purchaseData;
		String dataSignature;
		
		// A missing response code reads as 0.
		responseCode = data.getIntExtra("RESPONSE_CODE", 0);
        purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        
        // If either field is missing, both are sent as empty strings, so native code always gets
        // non-null strings; the response code is passed unchanged in both branches.
        if (purchaseData == null || dataSignature == null) {
        	// purchaseData 나 dataSignature 가 없으면 빈 문자열로 전달한다.
        	purchaseData = "";
        	dataSignature = "";
        	nativeCppFunc(responseCode, purchaseData, dataSignature);
        } else {
        	nativeCppFunc(responseCode, purchaseData, dataSignature);
        }
        
        // Native code has already seen the result by now; the helper then handles only its own
        // request code, and anything else goes to the base class.
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to in-app
            // billing...
            super.onActivityResult(requestCode, resultCode, data);
        }        
	}
	
    /** Developer payload is not checked; every purchase is accepted. */
    static boolean verifyDeveloperPayload(Purchase p) {
        p.getDeveloperPayload();
        return true;
    }
    
	
	// Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            // Each SKU is checked on its own, so owning both starts two separate consume calls
            // sharing one listener.
            if (!result.isFailure()) {
            	// inventory 에서 purchase 를 받아와서 consume 시킨다 
            	if (inventory.hasPurchase("full_version")) { 
	            	Purchase tmp = inventory.getPurchase("full_version");
	            	mHelper.consumeAsync(tmp, mConsumeFinishedListener);
            	}
            	if (inventory.hasPurchase("full_version_50")) { 
	            	Purchase tmp = inventory.getPurchase("full_version_50");
	            	mHelper.consumeAsync(tmp, mConsumeFinishedListener);
            	}
            }
        }
    };
    
    // Listener that's called when we finish consume action
    // consume 결과는 따로 처리하지 않는다.
    static IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            result.isSuccess();
        }
    };
    
    // Callback for when a purchase is finished
    static IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {		
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			// A failed purchase does nothing further here; native code already received the raw
			// response in onActivityResult.
			if (result.isFailure()) return;
				
			if (!verifyDeveloperPayload(purchase)) return;
	            
			// 방금 요청한 item 인 경우에만 consume 한다.
			if (!purchase.getSku().equals(SKU_ID)) {
	            return;
			} else {
				// Any other SKU stays owned until the inventory query in a later onCreate consumes
				// it.
				mHelper.consumeAsync(purchase, mConsumeFinishedListener);	
			}
		}
	};
	/********* 여기까지*****************/
	
	public static String JniGetDeviceID() {
		// Tries three sources in order: Wi-Fi MAC address, telephony device ID, then
		// Settings.Secure.ANDROID_ID. It falls back to "0", so the result is never null or empty.
		String deviceID = "";
		boolean bIsWifiOff = false;
		WifiManager wfManager = (WifiManager) getContext().getSystemService(Context.WIFI_SERVICE);
		
		// Wi-Fi is switched on just long enough to read the MAC address, then switched off again
		// only if it was off at entry.
		if (wfManager.isWifiEnabled() == false) {
			wfManager.setWifiEnabled(true);
			bIsWifiOff = true;
		}
		WifiInfo wfInfo = wfManager.getConnectionInfo();
		deviceID = wfInfo.getMacAddress();
		
		if (bIsWifiOff)
			wfManager.setWifiEnabled(false);
		
		// Mac address 를 가져올 수 없는 device 인 경우 이렇게
		if (deviceID == null || deviceID.compareTo("") == 0) {
			// Reached when the MAC address is null or empty.
			TelephonyManager manager = 
				(TelephonyManager)getContext().getSystemService(Context.TELEPHONY_SERVICE);
			deviceID = manager.getDeviceId();
			
			// Device ID 도 가져올 수 없는 device 인 경우 이렇게
			if (deviceID == null || deviceID.compareTo("") == 0) {
				deviceID = Settings.Secure.getString(getContext().getContentResolver(),
						Settings.Secure.ANDROID_ID);
				
				// 이것도 안되면 최후의 방법으로
				if (deviceID == null || deviceID.compareTo("") == 0)
					deviceID = "0";
			}
		}
		return deviceID;
	}

	public static void JniGetMP3List() {
		Log.d("Cocos2d-x", "JniGetMP3List call");
		
		// Run MP3 List from GLThread
		Message msg = new Message();
		// Only the code is needed; the handler builds and delivers the list itself through
		// resMP3List.
		msg.what = HANDLER_GET_MP3_LIST;
		handler.sendMessage(msg);
	}
	
	public static String JniGetMP3List2() {
		Log.d("Cocos2d-x", "JniGetMP3List2 call");
		// Same query and format as getMP3List, but runs synchronously on the caller's thread and
		// returns the XML instead of calling resMP3List.
		StringBuffer str = new StringBuffer();		
	
		String[] proj = {MediaStore.Audio.Media._ID,
						 MediaStore.Audio.Media.ALBUM,
						 MediaStore.Audio.Media.ALBUM_ID,
						 MediaStore.Audio.Media.TITLE,
						 MediaStore.Audio.Media.DATA,
						 MediaStore.Audio.Media.ARTIST,
						 MediaStore.Audio.Media.DURATION};
		// Keeps rows whose IS_MUSIC flag is not 0.
		String mSelection = MediaStore.Audio.Media.IS_MUSIC + " != ?";
		String[] mSelectionArgs = {"0"};
	
		Cursor videocursor = mAct.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj, mSelection , mSelectionArgs, null);
		
		// Output is <DATA> holding one <ITEM> per track, each with IDX, ID, TITLE, ARTIST, ALBUM,
		// PATH and DURATION wrapped in CDATA. With no tracks the result is just "<DATA></DATA>".
		str.append("<DATA>");
		if (videocursor.getCount() > 0) {
			if (videocursor.moveToFirst()) {
				int n_id = videocursor.getColumnIndex(MediaStore.Audio.Media._ID);
				int n_album = videocursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
				int n_albumid = videocursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
				int n_title = videocursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
				int n_data = videocursor.getColumnIndex(MediaStore.Audio.Media.DATA);
				int n_artist = videocursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
				int n_duration = videocursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
			    
				// moveToFirst already placed the cursor on row one, so a do-while is needed to
				// include that row.
				do {
					str.append("<ITEM>");
					str.append("<IDX><![CDATA[");
					str.append(videocursor.getString(n_id));
					str.append("]]></IDX>");
					
					str.append("<ID><![CDATA[");
					// ID holds the album ID, not the track ID; getMP3Thumb uses this value to find
					// album art.
					str.append(videocursor.getString(n_albumid));
					str.append("]]></ID>");
					
					str.append("<TITLE><![CDATA[");
					str.append(videocursor.getString(n_title));
					str.append("]]></TITLE>");
						
					str.append("<ARTIST><![CDATA[");
					str.append(videocursor.getString(n_artist));
					str.append("]]></ARTIST>");
						
					str.append("<ALBUM><![CDATA[");
					str.append(videocursor.getString(n_album));
					str.append("]]></ALBUM>");
					
					str.append("<PATH><![CDATA[");
					str.append(videocursor.getString(n_data));
					str.append("]]></PATH>");
					
					str.append("<DURATION><![CDATA[");
					// Duration is read as an int; MediaStore reports it in milliseconds.
					str.append(videocursor.getInt(n_duration));
					str.append("]]></DURATION>");
					str.append("</ITEM>");
				} while (videocursor.moveToNext());
			}			
		}
		videocursor.close();
		str.append("</DATA>");
		return str.toString();
	}
	
	/**
	 * Carries one thumbnail request through the handler: the caller's index, passed back unchanged
	 * to resMP3Thumb, and the album ID as a string.
	 */
	public static class ThumbMessage {
		public int index;
		public String id;
		public ThumbMessage (int index, String id) {
			this.index = index;
			this.id = id;	
		}
	}
	
	public void getMP3List(Message msg) {
		// Both the query and the resMP3List callback run on the GL thread, in order with other
		// queued GL events.
		mGLView.queueEvent(new Runnable() {			
			public void run() {
				StringBuffer str = new StringBuffer();		
			
				String[] proj = {MediaStore.Audio.Media._ID,
								 MediaStore.Audio.Media.ALBUM,
								 MediaStore.Audio.Media.ALBUM_ID,
								 MediaStore.Audio.Media.TITLE,
								 MediaStore.Audio.Media.DATA,
								 MediaStore.Audio.Media.ARTIST,
								 MediaStore.Audio.Media.DURATION};

				String mSelection = MediaStore.Audio.Media.IS_MUSIC + " != ?";
				String[] mSelectionArgs = {"0"};
				Cursor videocursor = getContentResolver().query(
						MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj, mSelection,
						mSelectionArgs, null);				
				
				str.append("<DATA>");
				if (videocursor.getCount() > 0) {
					if (videocursor.moveToFirst()) {
						int n_id = videocursor.getColumnIndex(MediaStore.Audio.Media._ID);
						int n_album = videocursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
						int n_albumid = videocursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
						int n_title = videocursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
						int n_data = videocursor.getColumnIndex(MediaStore.Audio.Media.DATA);
						int n_artist = videocursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
						int n_duration = videocursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
					    
						do {
							str.append("<ITEM>");
							str.append("<IDX><![CDATA[");
							str.append(videocursor.getString(n_id));
							str.append("]]></IDX>");
							
							str.append("<ID><![CDATA[");
							str.append(videocursor.getString(n_albumid));
							str.append("]]></ID>");
							
							str.append("<TITLE><![CDATA[");
							str.append(videocursor.getString(n_title));
							str.append("]]></TITLE>");
								
							str.append("<ARTIST><![CDATA[");
							str.append(videocursor.getString(n_artist));
							str.append("]]></ARTIST>");
								
							str.append("<ALBUM><![CDATA[");
							str.append(videocursor.getString(n_album));
							str.append("]]></ALBUM>");
							
							str.append("<PATH><![CDATA[");
							str.append(videocursor.getString(n_data));
							str.append("]]></PATH>");
							
							str.append("<DURATION><![CDATA[");
							str.append(videocursor.getInt(n_duration));
							str.append("]]></DURATION>");
							str.append("</ITEM>");
						} while (videocursor.moveToNext());
					}
				}			
				str.append("</DATA>");
				videocursor.close();
				resMP3List(str.toString());
			}
		});
	}
	
	/**
	 * Same as JinGetMP3Thumb2 but with the index and album ID given separately; the thumbnail
	 * arrives later through resMP3Thumb.
	 */
	public static void JinGetMP3Thumb(int i, String id) {
		Log.d("Cocos2d-x", "JniGetMP3Thumb call" + id);
		
		// Run MP3 thumb from GLThread	
		Message msg = handler.obtainMessage();
		msg.what = HANDLER_GET_MP3_THUMB;
		msg.obj = new ThumbMessage(i, id);
		handler.sendMessage(msg);
	}
	
	/*************************** 문자열 하나로 Thumb 을 요청하는 함수********************/
 // index$ID 형식의 문자열을 분리해서 JinGetMP3Thumb 과 같은 메시지를 보낸다.
	public void JinGetMP3Thumb2(String idx_ID) {
		
		int i;
		String id;
		// 구분자(‘$’)를 기준으로 index 와 ID 를 분리한다.
		String[] split = idx_ID.split("\\$");
		// Input must be a decimal index, then '$', then the album ID. Example: "3$1234" gives
		// index 3 and ID "1234"; with no '$', split[1] throws ArrayIndexOutOfBoundsException.
		i = Integer.parseInt(split[0]);
		id = split[1];
		
		Log.d("Cocos2d-x", "JniGetMP3Thumb call " + id + " " + i);
		// Run MP3 thumb from GLThread
		Message msg = handler.obtainMessage();
		msg.what = HANDLER_GET_MP3_THUMB;
		msg.obj = new ThumbMessage(i, id);
		handler.sendMessage(msg);
	}
	/*************************** 여기까지**************************************************/
	
	public void getMP3Thumb(int index, String id) {
		        // Decodes album art at reduced size on the GL thread and delivers it through
		        // resMP3Thumb. Requests are queued one by one on that thread, which shares
		        // sBitmapOptionsCache among them.
		        mGLView.queueEvent(new Runnable() {
					
					public void run() {
				        Uri ArtworkUri = Uri.parse("content://media/external/audio/albumart");
				        Uri uri = ContentUris.withAppendedId(ArtworkUri, Long.parseLong(id));		        
				        ContentResolver res = mContext.getContentResolver();		        
						try {
				            // An album with no art makes openFileDescriptor throw
				            // FileNotFoundException, an IOException, so the catch below ends the
				            // request with no callback.
				            ParcelFileDescriptor fd = res.openFileDescriptor(uri, "r");	
				            				            
				            // The shared options keep values from the previous decode, so both
				            // fields are reset. This pass only fills outWidth and outHeight and
				            // returns no bitmap.
				            sBitmapOptionsCache.inSampleSize = 1;
				            sBitmapOptionsCache.inJustDecodeBounds = true;
				            Bitmap bm = BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(), null, sBitmapOptionsCache);
				            
				            // Doubles the sample size while both halved sides stay above 200.
				            // Example: 1000x800 starts at 500x400, goes to 250x200 with scale 2,
				            // then stops because 200 is not above 200, giving a 500x400 bitmap.
				            int nextWidth = sBitmapOptionsCache.outWidth >> 1;
				            int nextHeight = sBitmapOptionsCache.outHeight >> 1;
				            int scaleToUse = 1;
				            
				            while (nextWidth > 200 && nextHeight > 200) {
				            	scaleToUse = scaleToUse << 1;
				            	nextWidth = nextWidth >> 1;
				            	nextHeight = nextHeight >> 1;
				            }
				            
				            sBitmapOptionsCache.inSampleSize = scaleToUse;
				            sBitmapOptionsCache.inJustDecodeBounds = false;
				            bm = BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(), null, sBitmapOptionsCache);
				            fd.close();
				            
				            // A missing or empty bitmap ends the request with no callback.
				            if (bm != null) {
				              if (bm.getWidth() == 0 || bm.getHeight() == 0) return;
				            }
				            else {
				              return;
				            }
				            
				            int[] pixelArray = new int[bm.getWidth() * bm.getHeight()];
				            bm.getPixels(pixelArray, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm.getHeight());
				            
				            // OpenGL 용으로 red 와 blue 를 바꾼다
				            int[] pixelArray_OGL = new int[bm.getWidth() * bm.getHeight()];
				            int pixelSize = bm.getWidth() * bm.getHeight();
				            
				            // Swaps red and blue in each pixel. Color.rgb sets alpha to 255, so
				            // any transparency in the art is dropped.
				            for(int i = 0; i < pixelSize; i++) {
				              int r = Color.red(pixelArray[i]);
				              int g = Color.green(pixelArray[i]);
				              int b = Color.blue(pixelArray[i]);
				              pixelArray_OGL[i] = Color.rgb(b,g,r);
				            }
				            
				            int thumbPicWidth = bm.getWidth();
				            int thumbPicHeight = bm.getHeight();
				            
				            // Pixels are row-major, width times height ints, sent with the
				            // caller's index and ID.
				            resMP3Thumb(index, id, pixelArray_OGL, thumbPicWidth, thumbPicHeight);
				            
				          } catch (IOException e) {
				            
				          }						
					}
				});
	}
	
	/**
	 * Takes the XML list built by getMP3List; called on the GL thread.
	 */
	private native void resMP3List(String str);
	/**
	 * Takes the swapped pixels and size of one thumbnail; never called when decoding fails or the
	 * art is missing.
	 */
	private native void resMP3Thumb(int index, String Id, int[] pixelArray, int thumbPicWidth, int thumbPicHeight);
}
