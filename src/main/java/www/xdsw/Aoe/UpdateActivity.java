/*
 * Shows the update screen at launch: RunUpdate runs an Update on a worker thread, whose numbered
 * messages reach OnUpdateMsg through a main-looper Handler. OnUpdateMsg turns each code into
 * status text, progress in bytes, a retry or new-package dialog, or, for code 2, the start of
 * MainActivity and the end of this screen.
 */
package www.xdsw.Aoe;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;

import www.xdsw.Aoe.update.Update;

// the start-up update screen: runs the update, then starts the game's activity
public class UpdateActivity extends Activity
{
	public static Update mUpdate;
	TextView mStatus;
	ProgressBar mProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update);
		mStatus = (TextView) findViewById(R.id.status);
		mProgress = (ProgressBar) findViewById(R.id.progress);
		RunUpdate();
	}

	void RunUpdate()
	{
		// Each run gets a new Update, and the handler below captures this one, so a retry's
		// messages are read against its own counts; the static mUpdate holds the latest.
		final Update update = new Update(this);
		mUpdate = update;
		// Set before the thread starts, so Run's messages find a handler, which runs on the UI
		// thread where the views may be touched.
		update.mMsgHandler = new Handler(Looper.getMainLooper())
		{
			@Override
			public void handleMessage(Message msg)
			{
				OnUpdateMsg(update, msg.what);
			}
		};
		new Thread(new Runnable()
		{
			public void run()
			{
				update.Run();
			}
		}).start();
	}

	void OnUpdateMsg(final Update update, int flag)
	{
		switch(flag)
		{
		case 3:
			mStatus.setText(getString(R.string.update_count, update.mNeedUpdateFileCount, update.mAllWillDownSize));
			mProgress.setMax(update.mAllWillDownSize);
			break;
		case 0:
			// mDownFileIndex counts from zero, so the first file shows as 1.
			mStatus.setText(getString(R.string.update_file, update.mDownFileIndex + 1, update.mDownFileCount));
			break;
		case 1:
			mProgress.setProgress(update.mAllDownedSize);
			break;
		case 2:
			startActivity(new Intent(this, MainActivity.class));
			finish();
			break;
		case -1:
			mStatus.setText(R.string.update_failed);
			break;
		case -2:
			new AlertDialog.Builder(this)
					.setMessage(R.string.update_no_server)
					.setPositiveButton(R.string.update_retry, new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							RunUpdate();
						}
					}).show();
			break;
		case -3:
			new AlertDialog.Builder(this)
					.setMessage(R.string.update_new_version)
					.setPositiveButton(R.string.update_get_new_version, new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(update.mStrRootURL)));
						}
					}).show();
			break;
		}
	}
}
