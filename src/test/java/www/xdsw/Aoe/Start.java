/*
 * Runs the start-up path as a device would: builds whichever activity the package declares as
 * launcher, waits as UpdateActivityTest.waitFor does, then prints the update screen's status,
 * progress and any dialog. When that screen started MainActivity, it launches it through
 * ShadowMainActivity.launch and prints the Update's version. Nothing is asserted.
 */
package www.xdsw.Aoe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

// Starts the app under Robolectric as a device would; the default test run leaves it out.
// mvn -B test -Dtest=Start -Dupdate.server=http://127.0.0.1:8080/aoenew/
@RunWith(RobolectricTestRunner.class)
public class Start
{
	@Test
	public void start() throws Exception
	{
		// Set first so logs from the activity's setup are printed too.
		ShadowLog.stream = System.out;
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity update = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		UpdateActivityTest.waitFor(update);

		ProgressBar progress = (ProgressBar) update.findViewById(R.id.progress);
		System.out.println("update screen: " + ((TextView) update.findViewById(R.id.status)).getText()
				+ " [progress " + progress.getProgress() + " of " + progress.getMax() + " bytes]");
		AlertDialog dialog = UpdateActivityTest.dialog();
		if(dialog != null)
		{
			System.out.println("update screen's dialog: " + shadowOf(dialog).getMessage());
		}
		Intent next = shadowOf(update).getNextStartedActivity();
		// A dialog or failed file ends the run after printing; only a MainActivity start is
		// followed.
		if(next != null && next.getComponent().getClassName().equals(MainActivity.class.getName()))
		{
			ShadowMainActivity.launch(next);
			System.out.println("MainActivity is up: the game's activity runs, version " + UpdateActivity.mUpdate.mCurVersion);
		}
	}
}
