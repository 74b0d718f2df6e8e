/*
 * Fetches what the update needs over HTTP and writes the results into the shared Update:
 * GetUpdateServer reads the server's answer, download parses the file list into mUpdate.mFileList,
 * and downFile unzips one file's archive and records it through SaveTagInfo. Get reads each body
 * whole into memory and throws on any status but 200. Only downFile's fetch counts its bytes, each
 * chunk raising mDownedSize and mAllDownedSize and sending message 1.
 */
package www.xdsw.Aoe.update;

import android.app.Activity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class HttpDownloader
{
	public Activity mContext;
	public Update   mUpdate;

	// the update server's answer: "ROOT,LIST", or the address of a whole new package
	public String GetUpdateServer(String url)
	{
		try
		{
			String str = new String(Get(url, false), "UTF-8").trim();
			if(str.length() == 0)
			{
				return null;
			}
			// The answer string is returned either way; ending in .apk marks it as a whole new
			// package.
			mUpdate.mIsAllUpdate = str.endsWith(".apk");
			return str;
		}
		catch(IOException e)
		{
			return null;
		}
	}

	// the file list: a line "name,version,size,zipName" for each file
	public void download(String url)
	{
		try
		{
			for(String line : new String(Get(url, false), "UTF-8").split("\n"))
			{
				String[] str = line.trim().split(",");
				// An empty line, such as the one after a final newline, splits to one empty field
				// and is skipped.
				if(str[0].length() == 0)
				{
					continue;
				}
				FileRecord pRecord = new FileRecord();
				pRecord.mFileName = str[0];
				// A line with too few fields or a non-number throws, ending the parse with the
				// records added so far kept.
				pRecord.mVersion = Integer.parseInt(str[1]);
				pRecord.mFileSize = Integer.parseInt(str[2]);
				pRecord.mZipFileName = str[3];
				mUpdate.mFileList.mList.add(pRecord);
			}
		}
		catch(Exception e)
		{
		}
	}

	// fetches a zip and extracts it under the save folder; 0 when done and recorded, -1 on a failure
	public int downFile(String url, String path, FileRecord pRecord)
	{
		try
		{
			ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(Get(url, true)));
			for(ZipEntry entry; (entry = zip.getNextEntry()) != null; )
			{
				String name = path + entry.getName();
				int slash = name.lastIndexOf('/');
				if(slash > 0)
				{
					mUpdate.creatSDDir(name.substring(0, slash));
				}
				if(!entry.isDirectory())
				{
					OutputStream output = new FileOutputStream(mUpdate.creatSDFile(name));
					Copy(zip, output, false);
					output.close();
				}
			}
			// Reached only after every entry is written, so a failure returns -1 and leaves the
			// file unrecorded for the next run.
			mUpdate.SaveTagInfo(pRecord);
			return 0;
		}
		catch(Exception e)
		{
			return -1;
		}
	}

	byte[] Get(String url, boolean counted) throws IOException
	{
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		if(conn.getResponseCode() != 200)
		{
			throw new IOException(url + ": " + conn.getResponseCode());
		}
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		InputStream input = conn.getInputStream();
		Copy(input, output, counted);
		input.close();
		return output.toByteArray();
	}

	// counted: the bytes are the download's, added to the update's progress
	void Copy(InputStream input, OutputStream output, boolean counted) throws IOException
	{
		byte[] buf = new byte[8192];
		for(int n; (n = input.read(buf)) > 0; )
		{
			output.write(buf, 0, n);
			if(counted)
			{
				mUpdate.mDownedSize += n;
				mUpdate.mAllDownedSize += n;
				mUpdate.sendMsg(1);
			}
		}
	}
}
