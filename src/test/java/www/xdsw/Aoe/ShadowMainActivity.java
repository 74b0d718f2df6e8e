/*
 * Replaces MainActivity's setters with bodies that append the method name and its arguments as one
 * line to sCalls, so tests can check exactly what reaches the native library and in what order.
 * launch readies the package, clears sCalls, sets up MainActivity from a given intent and idles
 * the main looper, so work posted during start-up has run before the caller asserts.
 */
package www.xdsw.Aoe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

// records what MainActivity hands the game's native library
@Implements(MainActivity.class)
public class ShadowMainActivity extends ShadowActivity
{
	/**
	 * Static and shared by every test in the run; callers clear it rather than relying on a fresh
	 * list.
	 */
	public static final List<String> sCalls = new ArrayList<String>();

	@Implementation
	protected static void SetLocale(String strLang, String strCountry) { sCalls.add("SetLocale " + strLang + "_" + strCountry); }
	@Implementation
	protected static void SetQuDaoCode(int nCode) { sCalls.add("SetQuDaoCode " + nCode); }
	@Implementation
	protected static void SetUUID(String uid) { sCalls.add("SetUUID " + uid); }
	@Implementation
	protected static void SetUUID1(String uid1) { sCalls.add("SetUUID1 " + uid1); }
	@Implementation
	protected static void SetUID(String strUID) { sCalls.add("SetUID " + strUID); }
	@Implementation
	protected static void SetPriceType(int nPriceType) { sCalls.add("SetPriceType " + nPriceType); }
	@Implementation
	protected static void SetVersion(int nVersion) { sCalls.add("SetVersion " + nVersion); }
	/**
	 * Records only the first two sizes; the screen sizes are dropped.
	 */
	@Implementation
	protected static void SetScreenSize(float fWidth, float fHeight, float fScreenWidth, float fScreenHeight) { sCalls.add("SetScreenSize " + fWidth + "x" + fHeight); }
	@Implementation
	protected static void SetCommandType(int nCommand) { sCalls.add("SetCommandType " + nCommand); }
	@Implementation
	protected static void SetSDKDingDanCode(String strCode) { sCalls.add("SetSDKDingDanCode " + strCode); }

	// starts MainActivity from the intent that the update screen sent, the installed package signed as an installer would
	public static ActivityController<MainActivity> launch(Intent intent)
	{
		Application app = RuntimeEnvironment.getApplication();
		// Given before setup so the package carries a signature when MainActivity starts.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] { new Signature("0123456789abcdef") };
		// Cleared so calls from earlier launches, as in a test's setUp, are not counted.
		sCalls.clear();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}
}
