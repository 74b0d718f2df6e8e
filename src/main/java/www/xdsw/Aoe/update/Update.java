/*
 * Checks an update server for this APK's version and language, compares the returned file list
 * with the files already saved in the app's files directory, and downloads the missing or outdated
 * ones through HttpDownloader. Run drives the whole sequence synchronously and reports each stage
 * as an integer code through mMsgHandler, so the handler must be set before Run is called. A tag
 * file in the save directory holds the APK version followed by one record per saved file.
 * ReadTagInfo loads these records into mSavedFileList, and SaveTagInfo appends them through the
 * shared mTagOutput stream. Every file name is resolved against mSavePath and must stay inside it.
 */
package www.xdsw.Aoe.update;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Update 
{
	public Activity  mContext;
	public String    mStrRootURL;
	public FileList  mFileList;
	public FileList  mSavedFileList = new FileList();
	
	public int mAPKVersion = 1025;
	public int mAPKLang = 3;
	
	/**
	 * Run raises this to the highest version in the server list, never lower than mAPKVersion.
	 */
	public int mCurVersion = mAPKVersion;
	public int mDownFileIndex;
	public int mDownedSize;
	public int mDowningFileSize;
	public int mDownFileCount;
	/**
	 * Totals cover only files counted in mNeedUpdateFileCount, while mDownFileCount is the size of
	 * the whole list.
	 */
	public int mAllWillDownSize;
	public int mAllDownedSize;
	public int mNeedUpdateFileCount;
	
	public String mSavePath;
	public String mTagFileName = "mTag.vs";
	public File   mTagFile = null;
	OutputStream mTagOutput = null;
	public Handler mMsgHandler;
	
	/**
	 * When set, Run stops after the server query, keeps the entire reply as mStrRootURL and sends
	 * -3 without fetching any file list.
	 */
	public boolean mIsAllUpdate = false;
	
	public Update(Activity pContext)
	{
		mContext = pContext;
		// The trailing separator lets file names be appended directly.
		mSavePath = mContext.getFilesDir().getAbsolutePath() + "/";
	}
	
	public void Run()
	{
		HttpDownloader httpDownloader = new HttpDownloader();
		httpDownloader.mContext = mContext;
		httpDownloader.mUpdate = this;
		
		// The server base comes from the update.server system property if it is set, otherwise
		// from the built-in default.
		String infoURL = System.getProperty("update.server", "https://updates.example/aoenew/") + "Version/updateSeverList.php?" + "nV=" + 
		                  String.valueOf(mAPKVersion) + "&nLV=" + String.valueOf(mAPKLang);
		String strServerInfo = httpDownloader.GetUpdateServer(infoURL);
		// Code -2 is sent both here and when the reply has fewer than two comma-separated parts.
		if(strServerInfo == null)			
		{
			sendMsg(-2);
			return;
		}
		if(mIsAllUpdate)
		{
			mStrRootURL = strServerInfo;
			sendMsg(-3);
			return ;
		}
		
		// The reply is read as root,listPath. The list URL joins both parts, and the root alone
		// prefixes every zip name.
		String[] strPath = strServerInfo.split(",");
		if(strPath.length<2)			
		{
			sendMsg(-2);
			return;
		}
		
		mStrRootURL = strPath[0];
		String strURL = strPath[0] + strPath[1];
		int oldApkVersion = ReadTagInfo(); 
		if(oldApkVersion != mAPKVersion)
		{
			// A version change removes the regular files in the save directory, the tag file among
			// them. mSavedFileList still holds the old records, but isFileExist now fails for
			// those files, so they are counted again.
			DeleteAllFiles(this.mSavePath);
		}
		mFileList = new FileList();
		httpDownloader.download(strURL);
		mDownFileCount = mFileList.mList.size();
		int maxVersion = mAPKVersion;
		mAllWillDownSize = 0;
		for(int i=0; i<mFileList.mList.size(); i++)
		{
			FileRecord pFileRecord = mFileList.mList.get(i);
			// A file needs downloading when it is newer than the APK and is either absent on disk
			// or not recorded in mSavedFileList.
			if((pFileRecord.mVersion > mAPKVersion)&&
					(!isFileExist(pFileRecord.mFileName)||!mSavedFileList.Has(pFileRecord)))
			{
				mNeedUpdateFileCount++;
				mAllWillDownSize += pFileRecord.mFileSize;
			}
			if(pFileRecord.mVersion > maxVersion)
			{
				maxVersion = pFileRecord.mVersion;
			}
		}
		mCurVersion = maxVersion;
		sendMsg(3);
		mAllDownedSize = 0;
		if(mNeedUpdateFileCount > 0)
		{
            try
            {
          	  // The tag file is rewritten from scratch: a 4-byte version header, then records
          	  // appended as each file is handled.
          	  mTagFile = creatSDFile(mTagFileName);
          	  mTagOutput = new FileOutputStream(mTagFile);
          	  
          	  byte[] buf = Int2Byte(mAPKVersion);
          	  mTagOutput.write(buf, 0, 4);
                for(int i=0; i<mFileList.mList.size(); i++)
    			{
    				FileRecord pFileRecord = mFileList.mList.get(i);
    				mDownFileIndex = i;
    				mDowningFileSize = pFileRecord.mFileSize;
    				// Files not newer than the APK are counted as complete without a download, and
    				// their records are kept.
    				if(pFileRecord.mVersion<= mAPKVersion)
    				{
    					mDownedSize =  mDowningFileSize;
    					sendMsg(0);
    					SaveTagInfo(pFileRecord);
    					continue;
    				}
    				if(isFileExist(pFileRecord.mFileName)&&mSavedFileList.Has(pFileRecord)) 
    				{
    					mDownedSize = mDowningFileSize;
    					sendMsg(0);
    					SaveTagInfo(pFileRecord);
    				}
    				else
    				{
    					mDownedSize = 0;
    					sendMsg(0);
    					// A result of -1 aborts the loop with code -1. The finally block still
    					// closes the tag stream, so records already written remain.
    					if(httpDownloader.downFile(mStrRootURL + pFileRecord.mZipFileName, "", pFileRecord) == -1)
    					{
    						sendMsg(-1);
    						return;
    					}
    				}
    			}
                sendMsg(2);
            }catch(Exception e)
            {
            	
            }finally
            {
            	try
            	{
            		mTagOutput.close();
            	}
            	catch(Exception ex)
            	{
            		
            	}
            }
            return;
		}
		else
		{
			try
			{
		           // With nothing to download, the tag file is rewritten, header only, only when
		           // the stored version differs.
		           if(oldApkVersion!=mAPKVersion)
		           {
					   mTagFile = creatSDFile(mTagFileName);
					   mTagOutput = new FileOutputStream(mTagFile);
					   byte[] buf = Int2Byte(mAPKVersion);
					   mTagOutput.write(buf, 0, 4);
					 }
			}catch(Exception e)
			{
				
			}finally
			{
				try
				{
					mTagOutput.close();
				}
				catch(Exception ex)
				{
					
				}
			}
		   
		}
		sendMsg(2);
	}
	/**
	 * Returns the stored version, or 0 if the file is missing or shorter than 4 bytes. Each record
	 * is length, name bytes, version, size and marker, all ints big-endian. A 4-byte name like
	 * "a.so" therefore takes 20 bytes. Reading stops at the first record with too few bytes left.
	 */
	public int ReadTagInfo()
	{
		FileInputStream tagInput = null;
		int nVersion = 0;
		try
		{
    			File sdFile = new File(mSavePath + mTagFileName);
    			if(sdFile.exists())
    			{
    				tagInput = new FileInputStream(sdFile);
    				// available() is taken as the file length, and nPos tracks how much of it has
    				// been consumed.
    				int nFileSize = tagInput.available();
    				int nPos = 0;
    				byte[] buf = new byte[100];
    				int aLen, aFlag;
    				if(nFileSize - nPos < 4)
    				{
    					return nVersion;
    				}
    				tagInput.read(buf,0, 4);
    				nPos += 4;
    				nVersion = Byte2Int(buf);
    				for(;; )
    				{
    					FileRecord pRecord = new FileRecord();
    					if(nFileSize - nPos < 4) break;
    					tagInput.read(buf,0, 4);
    					nPos += 4;
    					aLen = Byte2Int(buf);
    					if(nFileSize - nPos < aLen) break;
    					byte[] buf1 = new byte[aLen];
    					tagInput.read(buf1, 0, aLen);
    					nPos += aLen;
    					pRecord.mFileName = new String(buf1);
    					if(nFileSize - nPos < 4) break;
    					tagInput.read(buf, 0, 4);
    					nPos += 4;
    					pRecord.mVersion = Byte2Int(buf);
    					if(nFileSize - nPos < 4) break;
    					tagInput.read(buf, 0, 4);
    					nPos += 4;
                		pRecord.mFileSize = Byte2Int(buf);
                		if(nFileSize - nPos < 4) break;
    					tagInput.read(buf, 0, 4);
    					nPos += 4;
    					aFlag = Byte2Int(buf);
    					// a record counts as saved only when its end marker was written
    					if(aFlag==123456)
    					{
    						mSavedFileList.mList.add(pRecord);
    					}
    				}
    			}
    			return nVersion;
		
		}catch(Exception e)
		{
			
		}
		finally
		{
			try
			{
				tagInput.close();
			}
			catch(Exception e)
			{
				
			}
		}
		return nVersion;
	}
	/**
	 * Flushing after each record keeps completed records on disk even if a later download fails.
	 */
	public void SaveTagInfo(FileRecord pRecord)
	{
		try
		{
			byte[] name = pRecord.mFileName.getBytes();
			mTagOutput.write(Int2Byte(name.length),0, 4);
			mTagOutput.write(name,0, name.length);
			mTagOutput.write(Int2Byte(pRecord.mVersion),0, 4);
			mTagOutput.write(Int2Byte(pRecord.mFileSize), 0, 4);
			mTagOutput.write(Int2Byte(123456), 0, 4);
			mTagOutput.flush();
		}
		catch(Exception ex)
		{
			
		}
	}
	/**
	 * DataOutputStream writes big-endian, so 1025 becomes {0, 0, 4, 1}.
	 */
	public byte[] Int2Byte(int i)
	{
		byte[] bytes = null;
		try
		{
			ByteArrayOutputStream boutput = new ByteArrayOutputStream();  
			DataOutputStream doutput = new DataOutputStream(boutput);   
			doutput.writeInt(i); 
			bytes = boutput.toByteArray();
		}
		catch(Exception ae)
		{
			
		}
		return bytes;
	
	}
	/**
	 * Only the first four bytes are read, so the 100-byte buffer in ReadTagInfo works. A shorter
	 * array yields 0 because the exception is caught.
	 */
	public int Byte2Int(byte[] buf)
	{
		int value = 0;
		try
		{
			ByteArrayInputStream bintput = new ByteArrayInputStream(buf);  
			DataInputStream dintput = new DataInputStream(bintput); 
			value = dintput.readInt();
		}
		catch(Exception ae)
		{
			
		}
		return value;
		
	}
	/**
	 * Throws if mMsgHandler has not been assigned.
	 */
	public void sendMsg(int flag)
	{
		Message msg = new Message();
		msg.what = flag;
		mMsgHandler.sendMessage(msg);
	}
	public File creatSDFile(String fileName) throws IOException 
	{      
		File file = new File(mSavePath + fileName);     
		// Names that resolve outside mSavePath, such as "../x", are rejected before anything is
		// created.
		if(!isInSaveDir(file))
		{
			throw new IOException("Invalid file name: " + fileName);
		}
		file.createNewFile();
		return file;  
	}  
	public File creatSDDir(String dirName) 
	{
		File dir = new File(mSavePath + dirName);     
		if(!isInSaveDir(dir))
		{
			throw new IllegalArgumentException("Invalid directory name: " + dirName);
		}
		dir.mkdirs();
		return dir;
	}
	public boolean isFileExist(String fileName)
	{
		File file = new File(mSavePath + fileName);     
		return isInSaveDir(file) && file.exists();
	}
	private boolean isInSaveDir(File file)
	{
		try
		{
			String base = new File(mSavePath).getCanonicalPath();
			String target = file.getCanonicalPath();
			// Comparing canonical paths resolves ".." and symbolic links. Requiring the separator
			// after the base keeps a sibling such as "files2" from matching "files".
			return target.equals(base) || target.startsWith(base + File.separator);
		}
		catch(IOException e)
		{
			return false;
		}
	}
	/**
	 * Only regular files directly under mSavePath are deleted, and subdirectories are left in
	 * place.
	 */
	private void DeleteAllFiles(String path)
    {
        File folder =new File(mSavePath);
        File[] subFiles = folder.listFiles();
        for(int i  = 0; i < subFiles.length; i++)
        {
            File file = subFiles[i];
            if(file.isFile())
            {
            	try
            	{
            		file.delete();
            	}
            	catch(Exception ex)
            	{
            		
            	}
            }
            else if(file.getAbsolutePath().contains(".thumnail"))
            {
            }
        }
    }

    
}
