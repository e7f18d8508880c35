/*
 * Runs PromoteActivity under Robolectric and checks when it hands off to the GAME component and
 * when it shows its grid of promoted games. With no mobile or wifi network it launches the game at
 * once. In the other tests a tab-separated list and its images are placed in AssetDownloader's
 * downloads directory, and a PROGRESS broadcast reports the list as downloaded. The first two
 * starts then launch the game, and the third shows the grid. Each start builds a new activity, so
 * the start count must live somewhere that outlives an activity instance.
 */
package com.prirevik.promoter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.os.Looper;
import android.widget.GridView;


import com.prirevik.promoter.network.AssetDownloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class PromoteActivityTest {
	/**
	 * This is the component the activity starts whenever it does not show the grid.
	 */
	private static final ComponentName GAME = new ComponentName("com.altebex.skateboarding", "com.altebex.skateboarding.MainActivity");

	@Test
	public void withoutNetworkLaunchesTheGame() {
		ActivityController<PromoteActivity> controller = Robolectric.buildActivity(PromoteActivity.class);
		PromoteActivity activity = controller.get();
		// Both network types are marked disconnected before setup, because setup runs create,
		// start and resume, and those must already see no network.
		ShadowConnectivityManager network = shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE));
		for (int type : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI }) {
			network.setNetworkInfo(type, ShadowNetworkInfo.newInstance(DetailedState.DISCONNECTED, type, 0, false, State.DISCONNECTED));
		}
		controller.setup();

		assertEquals(GAME, shadowOf(activity).getNextStartedActivity().getComponent());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void thirdStartShowsTheGridAndATapLaunchesThatGame() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// filesDir is a static field that getDownloadsDir builds on, so it is set first, and the
		// directory is created before any file is written into it.
		AssetDownloader.filesDir = app.getFilesDir().toString();
		String dir = AssetDownloader.getDownloadsDir();
		new File(dir).mkdirs();
		// The list has a header row, then one row per game: image URL, package, activity, url and
		// title. A leading dot on the activity is joined to the package, so ".StartActivity"
		// becomes com.example.kites.StartActivity.
		write(dir + "altebex_images.txt", "image\tid\tactivity\turl\ttitle\n"
				+ "http://img.example/rollers.png\tcom.example.rollers\t.MainActivity\t-\tRollers\n"
				+ "http://img.example/kites.png\tcom.example.kites\t.StartActivity\thttp://store.example/?ref=<cur_game>\tKites\n");
		// Each image is saved under the file name that ends its URL in the list, so no download is
		// needed.
		for (String image : new String[] { "rollers.png", "kites.png" }) {
			OutputStream out = new FileOutputStream(dir + image);
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		}

		// Starts 1 and 2 must launch the game without inflating the grid, and start 3 must show
		// it.
		for (int start = 1; start <= 3; start++) {
			PromoteActivity activity = openWithListDownloaded(app);

			GridView grid = (GridView) activity.findViewById(R.id.gridView1);
			if (start < 3) {
				assertNull(grid);
				assertEquals(GAME, shadowOf(activity).getNextStartedActivity().getComponent());
				activity.finish();
				continue;
			}
			assertNull(shadowOf(activity).getNextStartedActivity());
			// The grid must be measured and laid out before it creates child views. Without this
			// step getChildCount would be 0 and there would be no child to click.
			grid.measure(800, 1200);
			grid.layout(0, 0, 800, 1200);
			assertEquals(2, grid.getAdapter().getCount());
			assertEquals(2, grid.getChildCount());

			// Position 1 is the second list row, kites, so its package and expanded activity name
			// are launched.
			grid.performItemClick(grid.getChildAt(1), 1, 0);
			assertEquals(new ComponentName("com.example.kites", "com.example.kites.StartActivity"),
					shadowOf(activity).getNextStartedActivity().getComponent());
		}
	}

	@Test
	public void listWithNoGamesLaunchesTheGameAndCloses() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		AssetDownloader.filesDir = app.getFilesDir().toString();
		String dir = AssetDownloader.getDownloadsDir();
		new File(dir).mkdirs();
		// This list has only the header and no game rows.
		write(dir + "altebex_images.txt", "image\tid\tactivity\turl\ttitle\n");

		PromoteActivity activity = openWithListDownloaded(app);

		assertEquals(GAME, shadowOf(activity).getNextStartedActivity().getComponent());
		assertTrue(activity.isFinishing());
	}

	/** Opens the promo screen and has the download service report the list as downloaded. */
	private static PromoteActivity openWithListDownloaded(Context app) {
		// The broadcast is sent only after setup, once the activity has gone through create, start
		// and resume.
		PromoteActivity activity = Robolectric.buildActivity(PromoteActivity.class).setup().get();
		Intent done = new Intent("com.prirevik.promoter.intent.action.PROGRESS");
		done.putExtra("site", "https://www.promo-host.example/");
		done.putExtra("fileName", "altebex_images.txt");
		done.putExtra("percent", 100);
		app.sendBroadcast(done);
		// Idling the main looper delivers the queued broadcast and runs whatever it posts before
		// the assertions.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static void write(String path, String text) throws Exception {
		OutputStream out = new FileOutputStream(path);
		out.write(text.getBytes("UTF-8"));
		out.close();
	}
}
