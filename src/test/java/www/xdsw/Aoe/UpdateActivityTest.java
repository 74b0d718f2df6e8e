/*
 * Runs UpdateActivity against a local HTTP server and checks the files written under getFilesDir,
 * the screen and the activity started next. serve starts UpdateServer over a temporary folder
 * holding one subfolder per version, filled by put, and sets the update.server property to its
 * /aoenew/ root. runUpdate builds the screen, and waitFor idles the main looper, since the update
 * works on its own thread and reports through the handler. stop shuts the server and clears the
 * property after each test.
 */
package www.xdsw.Aoe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import updateserver.UpdateServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMainActivity.class)
public class UpdateActivityTest
{
	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();
	HttpServer mServer;

	/**
	 * Port 0 lets the system pick a free port; passing one back restarts the server at the same
	 * address. With lowestVersion 1026 the update screen shows the new-package dialog.
	 */
	void serve(int port, int lowestVersion) throws IOException
	{
		mServer = UpdateServer.Start(port, mFolder.getRoot(), lowestVersion);
		System.setProperty("update.server", "http://127.0.0.1:" + mServer.getAddress().getPort() + "/aoenew/");
	}

	void put(int version, String name, String content) throws IOException
	{
		// put(1027, "data/a.txt", "a2") writes 1027/data/a.txt under the folder's root.
		File file = new File(mFolder.getRoot(), version + "/" + name);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content.getBytes());
	}

	@After
	public void stop()
	{
		mServer.stop(0);
		System.clearProperty("update.server");
	}

	static AlertDialog dialog()
	{
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A dialog counts only while showing, so one already dismissed does not end a wait.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	// idles the main thread until the update screen starts the next activity, shows a dialog or tells of a failed file
	static void waitFor(Activity activity) throws InterruptedException
	{
		TextView status = (TextView) activity.findViewById(R.id.status);
		String failed = activity.getString(R.string.update_failed);
		// At most 400 rounds of 50 ms, about 20 seconds; each idle runs the messages the worker
		// thread has posted.
		for(int i = 0; i < 400 && shadowOf(activity).peekNextStartedActivity() == null && dialog() == null && !failed.contentEquals(status.getText()); i++)
		{
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static UpdateActivity runUpdate() throws InterruptedException
	{
		UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class).setup().get();
		waitFor(activity);
		return activity;
	}

	static String read(File folder, String name) throws IOException
	{
		return new String(Files.readAllBytes(new File(folder, name).toPath()));
	}

	@Test
	public void startFetchesNewerFilesOnce() throws Exception
	{
		put(1025, "data/old.txt", "old");
		put(1026, "data/a.txt", "a1");
		put(1027, "data/a.txt", "a2");
		put(1026, "b.txt", "b1");
		serve(0, 1025);

		// Only what is newer than 1025 is fetched, each file once at its newest version: a.txt
		// from 1027 and b.txt from 1026, two files; old.txt stays absent.
		UpdateActivity first = runUpdate();
		File files = first.getFilesDir();
		assertEquals(2, UpdateActivity.mUpdate.mNeedUpdateFileCount);
		assertEquals("a2", read(files, "data/a.txt"));
		assertEquals("b1", read(files, "b.txt"));
		assertFalse(new File(files, "data/old.txt").exists());
		assertTrue(new File(files, "mTag.vs").exists());
		ProgressBar progress = (ProgressBar) first.findViewById(R.id.progress);
		assertTrue(progress.getMax() > 0);
		// Progress reaching its max shows every counted byte arrived.
		assertEquals(progress.getMax(), progress.getProgress());
		ShadowMainActivity.launch(shadowOf(first).getNextStartedActivity());
		// The started MainActivity hands on 1027, the newest version served.
		assertTrue(ShadowMainActivity.sCalls.contains("SetVersion 1027"));

		UpdateActivity second = runUpdate();
		// Nothing left to fetch: 0 files of 0 bytes, and MainActivity still starts.
		assertEquals(second.getString(R.string.update_count, 0, 0), ((TextView) second.findViewById(R.id.status)).getText().toString());
		assertEquals(MainActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());

		put(1028, "b.txt", "b2");
		runUpdate();
		// Only the newer b.txt is fetched.
		assertEquals(1, UpdateActivity.mUpdate.mNeedUpdateFileCount);
		assertEquals("b2", read(files, "b.txt"));
	}

	@Test
	public void unreachableServerIsTriedAgain() throws Exception
	{
		serve(0, 1025);
		int port = mServer.getAddress().getPort();
		// Stopped at once so the update finds no server at a known port, which the retry then
		// brings back.
		mServer.stop(0);
		UpdateActivity activity = runUpdate();
		AlertDialog dialog = dialog();
		assertEquals(activity.getString(R.string.update_no_server), shadowOf(dialog).getMessage().toString());

		serve(port, 1025);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		waitFor(activity);
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void oldVersionOpensTheNewPackage() throws Exception
	{
		serve(0, 1026);
		UpdateActivity activity = runUpdate();
		AlertDialog dialog = dialog();
		assertEquals(activity.getString(R.string.update_new_version), shadowOf(dialog).getMessage().toString());

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertTrue(view.getDataString().endsWith(".apk"));
	}

	@Test
	public void fileLeavingTheSaveFolderFailsAndIsFetchedAgain() throws Exception
	{
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try(ZipOutputStream output = new ZipOutputStream(zip))
		{
			// An entry whose name climbs one folder above the save folder.
			output.putNextEntry(new ZipEntry("../evil.txt"));
			output.write('x');
		}
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		String root = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/aoenew/";
		mServer.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			// A .php path answers the root and list name as "ROOT,LIST", a path ending in list
			// answers one record sized as the zip, and any other path answers the zip.
			byte[] body = path.endsWith(".php") ? (root + ",list").getBytes()
					: path.endsWith("list") ? ("evil.txt,1026," + zip.size() + ",evil.zip").getBytes() : zip.toByteArray();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		mServer.start();
		System.setProperty("update.server", root);

		UpdateActivity activity = runUpdate();
		assertEquals(activity.getString(R.string.update_failed), ((TextView) activity.findViewById(R.id.status)).getText().toString());
		// The run fails: nothing lands beside the files folder and no activity starts.
		assertFalse(new File(activity.getFilesDir().getParentFile(), "evil.txt").exists());
		assertNull(shadowOf(activity).getNextStartedActivity());
		runUpdate();
		// The failed file was not recorded, so the next run counts it again.
		assertEquals(1, UpdateActivity.mUpdate.mNeedUpdateFileCount);
	}
}
