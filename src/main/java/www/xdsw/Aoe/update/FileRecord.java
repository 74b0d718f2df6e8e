package www.xdsw.Aoe.update;

/**
 * One line of the server's file list: name, version, size and zip name.
 */
public class FileRecord
{
	public String mFileName;
	public String mZipFileName;
	public int    mVersion;
	public int    mFileSize;   // bytes of the download: the zip's size
}
