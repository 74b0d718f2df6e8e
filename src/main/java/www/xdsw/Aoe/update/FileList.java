/*
 * Holds the parsed file list; Has finds a record only when its name, version and size all equal a
 * listed one.
 */
package www.xdsw.Aoe.update;

import java.util.ArrayList;

public class FileList
{
	public ArrayList<FileRecord> mList = new ArrayList<FileRecord>();

	public boolean Has(FileRecord pRecord)
	{
		for(FileRecord record : mList)
		{
			if(record.mFileName.equals(pRecord.mFileName) && record.mVersion == pRecord.mVersion
					&& record.mFileSize == pRecord.mFileSize)
			{
				return true;
			}
		}
		return false;
	}
}
