/*
 * Drives MainActivity under Robolectric: ShadowMainActivity records each call meant for the native
 * library into sCalls, and the billing helper's static sPays and sOwned decide what the store
 * answers. setUp puts an Update of version 1027 into UpdateActivity.mUpdate, launches MainActivity
 * and clears sCalls, so each test sees only what its own calls cause. tearDown resets the billing
 * statics, which outlive a test. Results of opened screens are fed back through receiveResult,
 * which delivers them to the activity's onActivityResult.
 */
package www.xdsw.Aoe;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static www.xdsw.Aoe.ShadowMainActivity.sCalls;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.Purchase;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import www.xdsw.Aoe.update.Update;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMainActivity.class)
public class MainActivityTest
{
	ActivityController<MainActivity> mController;
	MainActivity mActivity;
	ShadowActivity mShadow;

	// MainActivity as the update screen starts it, after an update to version 1027
	void start()
	{
		// The Update is built on a plain Activity; its version is what start-up must hand on as
		// SetVersion 1027.
		UpdateActivity.mUpdate = new Update(Robolectric.buildActivity(Activity.class).get());
		UpdateActivity.mUpdate.mCurVersion = 1027;
		mController = ShadowMainActivity.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		mActivity = mController.get();
		mShadow = shadowOf(mActivity);
	}

	@Before
	public void setUp()
	{
		start();
		sCalls.clear();
	}

	@After
	public void tearDown()
	{
		IabHelper.sPays = false;
		IabHelper.sOwned.clear();
	}

	static String logs(String tag)
	{
		// Joins every message logged under the tag, one per line, for contains checks.
		StringBuilder logs = new StringBuilder();
		for(ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
		{
			logs.append(item.msg).append('\n');
		}
		return logs.toString();
	}

	// the game's Buy, handed on by MainActivity's timer: the purchase screen it opens, if any
	Intent buy(int nType) throws InterruptedException
	{
		MainActivity.Buy(nType, 0);
		// Polls up to 50 times, 20 ms apart, idling the main looper each time, since the purchase
		// screen opens later; peeking leaves it queued for the getNextStartedActivity that returns
		// it, or null if none came.
		for(int i = 0; i < 50 && mShadow.peekNextStartedActivity() == null; i++)
		{
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return mShadow.getNextStartedActivity();
	}

	@Test
	public void startHandsTheGameItsSettingsAndConsumesPacksLeftOwned()
	{
		// A pack owned before launch, so the second start finds it in the inventory and must
		// consume it.
		IabHelper.sOwned.add(new Purchase(AppInfo.KingWargood[2], "left"));
		start();
		assertEquals(asList("SetLocale en_US", "SetQuDaoCode 201", "SetUUID ---020000000000", "SetPriceType 1",
				"SetVersion 1027", "SetScreenSize 320.0x470.0"), sCalls);
		assertTrue(IabHelper.sOwned.isEmpty());
	}

	@Test
	public void buyOpensTheMappedPackAndUnpaidFails() throws Exception
	{
		// Type 5 maps to no pack and opens nothing; packs run in order 1-4, 21-24, 31-33, so type
		// 23 is the seventh, index 6.
		assertNull(buy(5));
		assertEquals(AppInfo.KingWargood[6], buy(23).getStringExtra("sku"));

		Intent screen = buy(1);
		assertEquals(AppInfo.KingWargood[0], screen.getStringExtra("sku"));
		// The payload must match this pattern, ending in __1__0 for Buy(1, 0).
		assertTrue(screen.getStringExtra("payload"), screen.getStringExtra("payload").matches("[0-9]{10}-?[0-9]+__1__0"));
		// sPays is false, so the helper answers user-canceled and the game gets -1.
		mShadow.receiveResult(screen, Activity.RESULT_OK, new Intent());
		assertEquals(asList("SetCommandType -1"), sCalls);
	}

	@Test
	public void paidPackIsConsumed() throws Exception
	{
		IabHelper.sPays = true;
		// Paid: the helper adds the purchase to sOwned and reports success; the game gets 1 and
		// the purchase must be consumed, leaving sOwned empty.
		mShadow.receiveResult(buy(31), Activity.RESULT_OK, new Intent());
		assertEquals(asList("SetCommandType 1"), sCalls);
		assertTrue(IabHelper.sOwned.isEmpty());
	}

	@Test
	public void verifyResultHandsTheOrder()
	{
		MainActivity.verifyResult("data", "sign");
		assertEquals(asList("SetSDKDingDanCode data_,_sign"), sCalls);
	}

	@Test
	public void facebookSignInGivesTheGameTheAccount()
	{
		MainActivity.NotifyEvent(1, 0, "");
		ShadowActivity.IntentForResult screen = mShadow.getNextStartedActivityForResult();
		assertEquals(64206, screen.requestCode);
		mShadow.receiveResult(screen.intent, Activity.RESULT_OK, new Intent().putExtra("id", "42").putExtra("name", "Ann"));
		// The account id plus _facebook becomes the UID and the name goes to SetUUID1, before
		// command 1.
		assertEquals(asList("SetUID 42_facebook", "SetUUID1 Ann", "SetCommandType 1"), sCalls);
		assertTrue(logs("FlurryAgent").contains("setUserId 42_facebook"));
		assertTrue(logs("FlurryAgent").contains("logEvent EVENTS_Login"));
	}

	@Test
	public void cancelledSignInGivesNothing()
	{
		MainActivity.NotifyEvent(1, 0, "");
		// RESULT_CANCELED reaches onCancel, which must hand the game nothing and log no login.
		mShadow.receiveResult(mShadow.getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertEquals(asList(), sCalls);
		assertFalse(logs("FlurryAgent").contains("EVENTS_Login"));
	}

	@Test
	public void shareTellsTheGameItsResult()
	{
		MainActivity.NotifyEvent(9, 0, "");
		Intent screen = mShadow.getNextStartedActivity();
		assertEquals("https://play.google.com/store/apps/details?id=www.newage.kingofwar.gp", screen.getStringExtra("url"));
		mShadow.receiveResult(screen, Activity.RESULT_OK, new Intent().putExtra("post_id", "7"));
		assertEquals(asList("SetCommandType 1"), sCalls);
		assertTrue(logs("FlurryAgent").contains("logEvent EVENTS_Share"));

		MainActivity.NotifyEvent(9, 0, "");
		// A cancelled share gives -1 and logs an interstitial click under tag U.
		mShadow.receiveResult(mShadow.getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertEquals(asList("SetCommandType 1", "SetCommandType -1"), sCalls);
		assertTrue(logs("U").contains("onClickInterstitial"));
	}

	@Test
	public void eventsAndSessionGoToAnalytics()
	{
		for(int nEvent : new int[] { 2, 4, 5, 6, 7, 8, -6, -7, -8 })
		{
			MainActivity.NotifyEvent(nEvent, 99, "gold");
		}
		// Pausing and stopping ends the session, logging onEndSession.
		mController.pause().stop();
		String flurry = logs("FlurryAgent");
		for(String event : new String[] { "onStartSession", "Nomal_Login", "Nomal_Reg", "Up to the level of", "Buy gold success",
				"Buying a diamond ring success", "Buy gift bag success", "Buy gold failure", "Buying a diamond ring failure",
				"Buy gift bag failure", "onEndSession" })
		{
			assertTrue(event, flurry.contains(event));
		}
		// Counts matches by splitting with limit -1, so a trailing match still yields an empty
		// last part: "aXbX" split on X gives three parts, two matches.
		assertEquals(3, logs("U").split("onClickInterstitial", -1).length - 1);
	}

	@Test
	public void pagesOpenInTheBrowser()
	{
		MainActivity.ShowUpdateLink();
		MainActivity.ShowBBS();
		MainActivity.ShowHelp();
		MainActivity.ShowHomePage();
		MainActivity.ShowHTMMessage("https://studio-site.example/news.htm");
		MainActivity.ShowGongLue(2, 7);
		List<String> pages = new ArrayList<String>();
		for(Intent page; (page = mShadow.getNextStartedActivity()) != null; )   // the latest first
		{
			assertEquals(Intent.ACTION_VIEW, page.getAction());
			pages.add(page.getDataString());
		}
		// Reversed call order: ShowGongLue(2, 7) was last, with its arguments as nType and nId.
		assertEquals(asList("https://studio-site.example/aoenew/gonglue.php?nType=2&nId=7", "https://studio-site.example/news.htm",
				"https://studio-site.example/aoenew/index.htm", "https://studio-site.example/aoenew/memo/index.htm",
				"https://studio-site.example/aoenew/bbs/index.php", "https://studio-site.example/aoenew/info.htm"), pages);
	}

	@Test
	public void rebootStartsTheLauncherActivity()
	{
		MainActivity.Reboot();
		// Reboot goes back to the update screen rather than MainActivity.
		assertEquals(UpdateActivity.class.getName(), mShadow.getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void showMessageShowsADialog()
	{
		mActivity.showMessage("Title", "Message");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Title", shadowOf(dialog).getTitle().toString());
		assertEquals("Message", shadowOf(dialog).getMessage().toString());
	}
}
