/*
 * Robolectric tests that run the BeatMP3 activity against a fake media provider, Music, and the
 * stub billing helper, then check what reaches the game: the GL view, purchases, the device id,
 * the song list as XML and album thumbnails. Before each test, start() empties Music's static rows
 * and cursors, registers Music for the "media" authority, builds the activity and points Music at
 * its cache directory for art. Calls into the game are read back as log lines under the tag
 * cocos2dcpp. Results handed to the GL thread arrive later, so those tests wait for them with
 * waitForNativeLog.
 */
package com.valdatro.BeatMP3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxRenderer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BeatMP3Test {
	/**
	 * The list expected for the rows of addTwoSongs: one ITEM per row, with every value in CDATA,
	 * in the order IDX, ID, TITLE, ARTIST, ALBUM, PATH, DURATION, which differs from the order of
	 * the row arrays.
	 */
	static final String SONGS_XML = "<DATA>"
			+ "<ITEM><IDX><![CDATA[11]]></IDX><ID><![CDATA[1]]></ID><TITLE><![CDATA[Intro]]></TITLE>"
			+ "<ARTIST><![CDATA[Band]]></ARTIST><ALBUM><![CDATA[First]]></ALBUM>"
			+ "<PATH><![CDATA[/sdcard/Music/intro.mp3]]></PATH><DURATION><![CDATA[61000]]></DURATION></ITEM>"
			+ "<ITEM><IDX><![CDATA[12]]></IDX><ID><![CDATA[2]]></ID><TITLE><![CDATA[Outro]]></TITLE>"
			+ "<ARTIST><![CDATA[Duo]]></ARTIST><ALBUM><![CDATA[Second]]></ALBUM>"
			+ "<PATH><![CDATA[/sdcard/Music/outro.mp3]]></PATH><DURATION><![CDATA[185000]]></DURATION></ITEM>"
			+ "</DATA>";

	ActivityController<BeatMP3> controller;
	BeatMP3 activity;

	/**
	 * Music's lists are static, so they are emptied first, or rows and cursors from an earlier
	 * test would leak into this one.
	 */
	@Before
	public void start() {
		Music.songs.clear();
		Music.cursors.clear();
		// Registering Music for the "media" authority makes the activity's MediaStore queries and
		// album art reads reach Music instead of a real provider.
		Robolectric.setupContentProvider(Music.class, "media");
		controller = Robolectric.buildActivity(BeatMP3.class).setup();
		activity = controller.get();
		// Set after setup, so art() writes into the same directory that Music.openFile reads from.
		Music.art = activity.getCacheDir();
	}

	@Test
	public void startShowsTheGameViewWithItsRendererKeepingTheScreenOnInLandscape() {
		View view = activity.findViewById(R.id.game_gl_surfaceview);
		assertTrue(view instanceof Cocos2dxGLSurfaceView && view.isAttachedToWindow());
		// GLSurfaceView has no getter for its renderer, so the private field is read by
		// reflection.
		assertTrue(ReflectionHelpers.getField(view, "mRenderer") instanceof Cocos2dxRenderer);
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
	}

	@Test
	public void anItemLeftOwnedIsConsumedWhenTheNextBeatMP3Starts() {
		BeatMP3.JniPurchase(1);
		IntentForResult buy = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(buy.intent, Activity.RESULT_OK,
				answer(0, "{\"productId\":\"full_version_50\"}", "sig"));
		assertEquals(List.of("full_version_50"), owned());

		// The stub keeps owned items in a static map, so they outlive this activity and are seen
		// by the next one.
		controller.destroy();
		Robolectric.buildActivity(BeatMP3.class).setup();
		assertEquals(List.of(), owned());
	}

	@Test
	public void purchaseHandsTheStoresAnswerToTheGameAndConsumesThePaidItem() {
		BeatMP3.JniPurchase(1);
		IntentForResult buy = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(10001, buy.requestCode);
		assertEquals("full_version", buy.intent.getStringExtra("productId"));
		String paid = "{\"productId\":\"full_version\",\"developerPayload\":\"\"}";
		shadowOf(activity).receiveResult(buy.intent, Activity.RESULT_OK, answer(0, paid, "sig"));
		assertEquals(List.of(), owned());

		BeatMP3.JniPurchase(2);
		buy = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("full_version_50", buy.intent.getStringExtra("productId"));
		// Response code 1 with RESULT_CANCELED is expected to reach the game as code 1 with empty
		// purchase data and signature, hence the two spaces in the second expected line.
		shadowOf(activity).receiveResult(buy.intent, Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
		assertEquals(List.of(), owned());
		assertEquals(List.of("nativeCppFunc 0 " + paid + " sig", "nativeCppFunc 1  "), nativeLog());
	}

	@Test
	public void deviceIdIsTheWifiMacElseTheTelephonyIdElseAndroidIdElseZero() {
		WifiManager wifi = activity.getSystemService(WifiManager.class);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setConnectionInfo(info);
		shadowOf(info).setMacAddress("00:11:22:33:44:55");
		// The MAC is expected even with wifi off, and wifi must still be off afterwards.
		wifi.setWifiEnabled(false);
		assertEquals("00:11:22:33:44:55", BeatMP3.JniGetDeviceID());
		assertFalse(wifi.isWifiEnabled());

		// Each step blanks the source before it, so the test walks the order: an empty MAC falls
		// back to the telephony id, a null telephony id falls back to ANDROID_ID, and an empty
		// ANDROID_ID gives "0".
		shadowOf(info).setMacAddress("");
		shadowOf(activity.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
		assertEquals("356938035643809", BeatMP3.JniGetDeviceID());

		shadowOf(activity.getSystemService(TelephonyManager.class)).setDeviceId(null);
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		assertEquals("9774d56d682e549c", BeatMP3.JniGetDeviceID());

		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "");
		assertEquals("0", BeatMP3.JniGetDeviceID());
	}

	@Test
	public void songListIsReturnedAsXml() {
		assertEquals("<DATA></DATA>", BeatMP3.JniGetMP3List2());
		addTwoSongs();
		assertEquals(SONGS_XML, BeatMP3.JniGetMP3List2());
	}

	@Test
	public void songListAskedByTheGameReachesItFromTheGlThread() throws Exception {
		BeatMP3.JniGetMP3List();
		assertEquals(List.of("resMP3List <DATA></DATA>"), waitForNativeLog(1));
		addTwoSongs();
		BeatMP3.JniGetMP3List();
		assertEquals(List.of("resMP3List <DATA></DATA>", "resMP3List " + SONGS_XML), waitForNativeLog(2));
		// Every cursor the provider handed out must have been closed by the listing code.
		for (Cursor cursor : Music.cursors) assertTrue(cursor.isClosed());
	}

	@Test
	public void thumbsAreTheAlbumArtSampledFromItsOwnSizeWithRedAndBlueSwapped() throws Exception {
		art(1, 1000, 1000, 0xFF112233);
		art(2, 1000, 600, 0xFF445566);
		// Album 9 has no PNG, so openFile throws and no line is expected for it; only two lines
		// are awaited.
		BeatMP3.JinGetMP3Thumb(5, "9");
		BeatMP3.JinGetMP3Thumb(3, "1");
		activity.JinGetMP3Thumb2("4$2");
		// Album 1 is 1000x1000 and comes out 250x250, while album 2 is 1000x600 and comes out
		// 500x300. Colour 0xFF112233 is reported as ff332211, with the red and blue bytes swapped.
		// "4$2" carries request 4 and album 2.
		assertEquals(List.of("resMP3Thumb 3 1 250x250 ff332211", "resMP3Thumb 4 2 500x300 ff665544"),
				waitForNativeLog(2));
	}

	/**
	 * Builds the result intent with the three extras that the stub IabHelper.handleActivityResult
	 * reads.
	 */
	static Intent answer(int responseCode, String purchaseData, String signature) {
		return new Intent().putExtra("RESPONSE_CODE", responseCode)
				.putExtra("INAPP_PURCHASE_DATA", purchaseData).putExtra("INAPP_DATA_SIGNATURE", signature);
	}

	/**
	 * Relies on the stub running the inventory callback before queryInventoryAsync returns;
	 * otherwise skus would still be empty when it is returned.
	 */
	static List<String> owned() {
		List<String> skus = new ArrayList<>();
		BeatMP3.mHelper.queryInventoryAsync((result, inventory) -> {
			for (String sku : new String[] {"full_version", "full_version_50"})
				if (inventory.hasPurchase(sku)) skus.add(sku);
		});
		return skus;
	}

	static List<String> nativeLog() {
		List<String> lines = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("cocos2dcpp")) lines.add(item.msg);
		return lines;
	}

	/**
	 * Runs the queued main-looper tasks, then polls up to 200 times at 50 ms (about 10 s) until
	 * count lines exist. It returns whatever has arrived, so a timeout shows up as a failed
	 * assertion with fewer lines.
	 */
	static List<String> waitForNativeLog(int count) throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < 200 && nativeLog().size() < count; i++) Thread.sleep(50);
		return nativeLog();
	}

	static void addTwoSongs() {
		// Each array is a row in the projection order the activity asks for. 11 lands under IDX,
		// "First" under ALBUM, 1 under ID, then the title, path, artist and duration in ms.
		Music.songs.add(new Object[] {11, "First", 1, "Intro", "/sdcard/Music/intro.mp3", "Band", 61000});
		Music.songs.add(new Object[] {12, "Second", 2, "Outro", "/sdcard/Music/outro.mp3", "Duo", 185000});
	}

	/**
	 * Writes a single-colour PNG named after the album id, for openFile to find by the URI's last
	 * path segment.
	 */
	static void art(int albumId, int width, int height, int color) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(new File(Music.art, albumId + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** The device's music: its audio rows, in the columns asked for, and album art from files named by album id. */
	public static class Music extends ContentProvider {
		static final List<Object[]> songs = new ArrayList<>();
		/**
		 * Every cursor ever returned, kept so tests can check that each one was closed.
		 */
		static final List<Cursor> cursors = new ArrayList<>();
		static File art;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			for (Object[] song : songs) cursor.addRow(song);
			cursors.add(cursor);
			return cursor;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			// A missing file makes ParcelFileDescriptor.open throw FileNotFoundException, which is
			// how an album without art reaches the caller.
			File file = new File(art, uri.getLastPathSegment() + ".png");
			return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
