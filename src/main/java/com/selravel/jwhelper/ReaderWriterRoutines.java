/*
 * Builds every file and folder path the app reads or writes under one storage base directory, and
 * provides the file, folder, gzip and HTTP stream helpers that other classes use with those paths.
 * Nearly every path starts from checkAbsolutePath, which puts the base path from
 * AppSettingsRoutines in front of a relative segment; the locale's language code then picks a
 * per-language subfolder. Chapter content can sit in several roots, so the StorageInfo strategies
 * decide the root: default content, a long-time cache, a bible translation folder, or an
 * auto-detect search of default first and then cache. The remaining methods copy, move and delete
 * trees, find writeable external storage, and open buffered or gzip streams for the data files.
 */
package com.selravel.jwhelper;

import android.content.Context;
import android.net.http.AndroidHttpClient;
import android.os.Environment;

import com.selravel.jwhelper.ChapterData.BookLinkBible;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Locale;
import java.util.zip.GZIPOutputStream;

import org.acra.ACRA;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ReaderWriterRoutines
{
	/**
	 * Callback that copyFileOrFolder calls with a readable "copy X to Y" message before each
	 * folder entry is copied, so a caller can show progress during long copies.
	 */
	public static interface ProgressState
	{
		public void onProgressUpdate(String state);
	}

	/**
	 * Folder name segment for the app; it is public so code elsewhere can use it when building the
	 * base path.
	 */
	public static final String APP_PATH_SEGMENT = "JW_Helper";
	
	public static final String WOL_BASE_URL = "http://wol.jw.org";
	
	/** All data files - except media files - have this file suffix */
	public static final String FILE_ENDING_DATAFILES = ".xml.gz";

	/**
	 * The plain user-notes segment and the study-project notes segment (below) hold the same text,
	 * but they are separate constants, so one can change without affecting the other.
	 */
	protected static final String SEGMENT_USERNOTES = "usernotes";
	protected static final String SEGMENT_USERANNOTIATIONS = "user_annotations";

	protected static final String SEGMENT_STUDYPROJECT_USERNOTES = "usernotes";
	protected static final String SEGMENT_STUDYPROJECT = "studyprojects";
	/**
	 * Metadata file name shared by subbook folders and study project folders; it carries the gzip
	 * data-file suffix like other data files.
	 */
	public static final String FILE_NAME_METADATA = "metaData" + FILE_ENDING_DATAFILES;
	
	public static final String FILENAME_SUBBOOK_SUBLIST_STARTSTRING = "sublist-";

	/**
	 * Suffix for chapter text files, for example chapter key "k" gives "k_content.xml.gz"; it is
	 * private, so other classes get these names only through getFilePath_ChapterTextContent and
	 * getFilePath_ChapterContent.
	 */
	private static final String SUFFIX_CONTENTFILE = "_content" + FILE_ENDING_DATAFILES;

	/**
	 * The three user-note name parts below are placed between a chapter or chapter key and
	 * FILE_ENDING_DATAFILES, both in the shared user_annotations tree and inside study projects.
	 */
	public static final String FILE_NAME_PART_USERNOTES_LINKEDBOOKS = "_UserLinkedBooksNotes";
	
	public static final String FILE_NAME_PART_USERNOTES_PARAGRAPH= "_UserParagraphNotes";
	
	public static final String FILE_NAME_PART_USERNOTES_PUBLICATIONCITATES = "_UserPubCitateNotes";

	
	/**
	 * Strategy that gives the root folder, ending in "/", for a locale's content;
	 * getFullContentBasePath adds "chapterText/" below it, and the media and linked-book paths are
	 * built under that.
	 */
	public interface StorageInfo {
		public String getBasePath(Locale locale);
	}
	/**
	 * Root for normal downloaded content: base path + "library_content/" + language + "/".
	 */
	private static class StorageDefault implements StorageInfo {
		@Override
		public String getBasePath(Locale locale) {
			return getFilePath_ContentBaseDir() + getLocalePath(locale);
		}
	}
	/**
	 * Searches instead of answering at once, so the one-argument form rejects calls; only
	 * getFullContentBasePath reaches it through the suffix form.
	 */
	private static class StorageAutoDetect implements StorageInfo {
		@Override
		public String getBasePath(Locale locale) {
			throw new IllegalStateException("use getBasePath(String suffix, Locale locale)");
		}
		/**
		 * Tries the default content root first and then the long-time cache, and returns the
		 * absolute path of the first candidate that exists on disk, so a file in both places is
		 * read from default storage; the returned path has no trailing separator.
		 */
		public String getBasePath(String suffix, Locale locale) {
			String basePath = internalGetFilePath_ChapterContentBase(STORAGE_DEFAULT, locale);
			File file = new File(basePath + suffix);
			if (file.exists()) {
				return file.getAbsolutePath();
			}
			basePath = internalGetFilePath_ChapterContentBase(STORAGE_CACHE_LONGTIME, locale);
			file = new File(basePath + suffix);
			if (file.exists()) {
				return file.getAbsolutePath();
			}
			return "null";
		}
	}
	/**
	 * Root for long-lived cached content: base path + "library_content_cache/" + language + "/".
	 */
	private static class StorageCacheLongtime implements StorageInfo {
		@Override
		public String getBasePath(Locale locale) {
			return getFilePath_ContentBaseCacheDir() + getLocalePath(locale);
		}
	}
	/**
	 * Root of one bible translation; with a null code it uses whichever translation folder
	 * getFilePath_BibleDir(Locale) finds first, and returns null if no bible folder exists.
	 */
	public static class STORAGE_BIBLE implements StorageInfo {
		private final String mBibleString;
		public STORAGE_BIBLE(String bibleString) {
			mBibleString = bibleString;
		}
		@Override
		public String getBasePath(Locale locale) {
			if (mBibleString != null) {
				return getFilePath_BibleDir(mBibleString, locale);
			}
			try {
				return getFilePath_BibleDir(locale);
			} catch (IOException e) {
				Debug.printException(e);
			}
			return null;
		}
	}
	/** default content storage */
	public static final StorageInfo STORAGE_DEFAULT = new StorageDefault();
	/** long time cache storage, also searched by STORAGE_AUTODETECT for chapter text */
	public static final StorageInfo STORAGE_CACHE_LONGTIME = new StorageCacheLongtime();
	/** use this for reading on chapter content files, to automatically detect on which basePath file lies */
	public static final StorageInfo STORAGE_AUTODETECT = new StorageAutoDetect();
	
	/**
	 * Returns one Locale for each subdirectory of the content base folder, named by the folder's
	 * name (for example "en" gives new Locale("en")); plain files are ignored and a missing folder
	 * gives an empty list.
	 */
	public static ArrayList<Locale> getPresentLocales() {
		ArrayList<Locale> result = new ArrayList<Locale>();
		String contentBasePath = getFilePath_ContentBaseDir();
		if (contentBasePath != null) {
			File contentBase = new File(contentBasePath);
			if (contentBase.exists()) {
				for(File localePath: contentBase.listFiles()) {
					if (localePath.isDirectory()) {
						String localeString = localePath.getName();
						result.add(new Locale(localeString));
					}
				}
			}
		}
		return result;
	}

	
	/**
	 * Uses the static MainActivity.activity as context, so it can only give a valid path once that
	 * field has been set.
	 */
	public static String getBasePath() {
		return getBasePath(MainActivity.activity);
	}
	
	/**
	 * Every absolute path in this class goes through this base path, so a change in app settings
	 * moves all content and user files together.
	 */
	public static String getBasePath(Context context) {
		return AppSettingsRoutines.getBasePath(context);
	}
	
	public static void removeDir(String AbsoluteFilePath) throws IOException
	{
		removeDir(AbsoluteFilePath, null);
	}

	/**
	 * Deletes a directory tree by starting an external "rm -r" process; Runtime.exec returns once
	 * the process is started without waiting for it, so the folder may still exist right after
	 * this method returns.
	 */
	public static void removeDir(String AbsoluteFilePath, Runnable runOnFinished) throws IOException
	{
		// Any path shorter than 15 characters is refused with an IOException, so short paths such
		// as "/" or "/sdcard" never reach the recursive delete.
		if (AbsoluteFilePath.length()<15)
		{
			throw new IOException("RemoveDir: Folder string invalid '" + AbsoluteFilePath + "'");
		}
		// One trailing slash is removed before the File is built; the length check above has
		// already run on the original string.
		if(AbsoluteFilePath.endsWith("/"))
		{    	
			AbsoluteFilePath = AbsoluteFilePath.substring(0,AbsoluteFilePath.length()- 1);
		}
		File myFileDir = new File(AbsoluteFilePath);

		if(myFileDir.exists())
			{
				Debug.print("removeDir, folder exists, try to delete");
				// Nothing is done when the folder does not exist, and the process's output and
				// exit code are not read.
				Runtime runtime = Runtime.getRuntime();
				runtime.exec(new String[] {"rm", "-r", myFileDir.getPath()});
			}
	}
	/**
	 * Returns false both when the file is missing and when deletion fails; the outcome is logged
	 * only when the file existed.
	 */
	public static boolean removeFile(String filePath) {
		File file = new File(filePath);
		if (!file.exists()) {
			return false;
		}
		boolean result = file.delete();
		if (result) {
			Debug.printInfo("Successfully deleted file " + file.getAbsolutePath());
		} else {
			Debug.printInfo("File could not be deleted " + file.getAbsolutePath());
		}
		return result;
	}
	public static boolean removeFolder(String path) {
		File dir = new File(path);
		return removeFolder(dir);
	}
	/**
	 * Deletes depth-first: children are removed before their parent. A missing path counts as
	 * success, and the first child that cannot be deleted stops the walk with false, leaving the
	 * entries already deleted gone.
	 */
	public static boolean removeFolder(File dir) {
		if (!dir.exists()) {
			return true;
		}
	    if (dir.isDirectory()) {
	    	Debug.print("isDir");
	        File[] files = dir.listFiles();
	        Debug.print("Dir content " + files.length);
	        for (File sub: files) {
	        	Debug.print("delete folder content" + sub.getPath());
	            if (!removeFolder(sub.getAbsolutePath())) {
	            	return false;
	            }
	        }
	        return dir.delete();
	    } else {
	    	Debug.print("delete file " + dir.getPath());
	        return dir.delete();
	    }
	}
	/**
	 * Returns File.renameTo's result directly; unlike moveFileOrFolder it does not check the
	 * destination and does not throw.
	 */
	public static boolean renameFile(String Source, String Destination)
	{
		File newFileDir = new File(Source);
		File newNameFile = new File(Destination);
		boolean RetVal = newFileDir.renameTo(newNameFile);
		return RetVal;
	}
	
	public static boolean fileExists(String AbsolutFilePath)
	{
		File myFileDir = new File(AbsolutFilePath);
		return myFileDir.exists();
	}
	

	/**
	 * renames (and moves) a FILE or FOLDER
	 * @param Source
	 * @param Destination destination, full path and name
	 */
	public static void moveFileOrFolder(String Source, String Destination) throws IOException
	{
		File sourceFile = new File(Source);
		File destinationFile = new File(Destination);
		// An existing destination is refused with an exception, so a move never overwrites.
		// renameTo only renames within one file system, so a move across storage volumes fails
		// here with an IOException.
		if (destinationFile.exists()) {
			throw new IOException("Failed to move. At " + Destination + " exists a file/folder with this name");
		}
		
		if (!sourceFile.renameTo(destinationFile)) {
			throw new IOException("Failed to move " + Source + " to " + Destination);
		}
	}
	
	/**
	 * Moves each direct entry of the source folder into the target folder and keeps its name; the
	 * emptied source folder is left in place.
	 */
	public static void moveFolderContent(String sourceFolderPath, String targetFolderPath) throws IOException 
	{
		// A trailing slash is added so that the target folder path and an entry name can be joined
		// by plain concatenation below.
		if (!targetFolderPath.endsWith("/")) {
			targetFolderPath += "/";
		}
		File folderCopyFrom = new File(sourceFolderPath);
		if (!folderCopyFrom.exists()) {
			throw new IOException("sourceFolder not valid " + sourceFolderPath);
		}
		File[] filesCopyFromFolder = folderCopyFrom.listFiles(); 
		
		File targetFolder = new File(targetFolderPath);
		if (!targetFolder.exists()) {
			// An existing target folder only produces a warning; entries then move into it, and
			// any entry whose name already exists there makes renameTo fail.
			targetFolder.mkdirs();
		} else {
			Debug.print("Warning, targetfolder " + targetFolderPath + "already exists!");
		}
		// Stops at the first entry that cannot be moved and throws; entries moved before it stay
		// in the target folder.
		for (File content: filesCopyFromFolder) {
			File destinationFile = new File(targetFolderPath + content.getName());
			Debug.print("rename " + content.getAbsolutePath() + " to" + destinationFile.getAbsolutePath());
			if (!content.renameTo(destinationFile)) {
				throw new IOException("Failed to move " + content.getAbsolutePath() + " to " + destinationFile.getAbsolutePath());
			}
		}
	}

	
	/**
	 * @param Source
	 * @param Destination destination, full path and name
	 * @throws IOException
	 */
	public static void copyFileOrFolder(String Source, String Destination) throws IOException
	{
		File folderCopyFrom = new File(Source);
		File folderCopyTo = new File(Destination);
		copyFileOrFolder(folderCopyFrom, folderCopyTo, null);
	}
	
	/**
	 * @param filesCopyFrom
	 * @param filesCopyTo destination, full path and name
	 * @throws IOException
	 */
	public static void copyFileOrFolder(File filesCopyFrom, File filesCopyTo) throws IOException
	{
		copyFileOrFolder(filesCopyFrom, filesCopyTo, null);
	}

	/**
	 * copies a file or folder recursively, skipping .bak and .temp files
	 * @param filesCopyFrom
	 * @param filesCopyTo destination, full path and name
	 * @param progress notified before each folder entry is copied, may be null
	 * @throws IOException
	 */
	@SuppressWarnings("resource")
	public static void copyFileOrFolder(File filesCopyFrom, File filesCopyTo, ProgressState progress) throws IOException
	{
		// Entries ending in ".bak" or ".temp" are skipped at every level, including the top call,
		// so copying a folder named "x.bak" copies nothing.
		if (filesCopyFrom.getName().endsWith(".bak") || filesCopyFrom.getName().endsWith(".temp")) {
			return;
		}
		if(!filesCopyFrom.isDirectory())
		{
			// An existing target file is deleted first, and an exception is thrown if it cannot be
			// deleted, so the copy fully replaces it.
			if (filesCopyTo.exists()) {
				if (!filesCopyTo.delete()) {
					throw new IOException("FileCopy: File " + filesCopyTo.getPath() + " exists at target location and could not be deleted!");
				}
			}
			InputStream in = new FileInputStream(filesCopyFrom);
			try {
				OutputStream out = new FileOutputStream(filesCopyTo);
				try {
					Debug.print("copy from " + filesCopyFrom + " to " + filesCopyTo);
					byte[] buf = new byte[4096];
					int len;
					// Copies in 4096-byte blocks until read returns a value below one; the finally
					// blocks close the output before the input even if a write fails.
					while ((len = in.read(buf)) > 0)
					{
						out.write(buf, 0, len);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
		}
		else
		{
			// mkdir creates only the last folder, so the parent of the target must already exist;
			// an existing target folder is merged into, not cleared.
			if (!filesCopyTo.exists()) {
				filesCopyTo.mkdir();
			}

			// Each child is copied recursively with the same progress callback, so nested folders
			// report their entries too.
			String[] children = filesCopyFrom.list();
			for (int i = 0; i < children.length; i++)
			{
				if (progress != null) {
					progress.onProgressUpdate("copy " + filesCopyFrom + "/" + children[i] + "\nto\n " + filesCopyTo);
				}
				copyFileOrFolder(new File(filesCopyFrom, children[i]), new File(filesCopyTo, children[i]), progress);
			}
		}
	}


	/** gets writeable storage locations, falls back to manual locations if the reported external storage is not usable */
	public static ArrayList<File> getStorageLocations() {
		Debug.printInfo("Try to get storage locations");
		// The system external storage folder is taken only to reach its parent; the writeable
		// siblings in that parent become the candidates, for example the children of "/storage".
		File path = Environment.getExternalStorageDirectory();
		Debug.printInfo("Systems ExternalStorageDirectory: " + path);
		// go up one level and test the child directories of the parent
   		ArrayList<File> writeableLocations = testStorageLocations(new File(path.getParent()), true);
   		// Only when no child was writeable are the two fixed fallback paths tried, and each is
   		// tested as a folder itself; both results are joined, so the list may hold two entries.
   		if (writeableLocations.size() == 0) {
   			// if path returned by android is not available, go for manual locations
			Debug.printError("Reported ExternalStorageDirectory is not available, try manual locations instead"); 
			File sdcardPath = new File("/sdcard");
	   		writeableLocations = testStorageLocations(sdcardPath, false);
			File emulatedPath = new File("/storage/emulated/0");
	   		writeableLocations.addAll(testStorageLocations(emulatedPath, false));
   		}
   		// An empty result is reported to ACRA silently, without crashing, and the empty list is
   		// still returned.
   		if (writeableLocations.size() == 0) {
			ACRA.getErrorReporter().handleSilentException(new Exception("No possible baseStorage locations found "));
			Debug.printError("No No possible baseStorage locations found ");
   		}
	   	return writeableLocations;
	}

	 /**
	 * tests the given path, or its child directories, for writeability
	 * @param path
	 * @param testChildDirectories
	 * @return writeable locations, empty if none found
	 */
	private static ArrayList<File> testStorageLocations(File path, boolean testChildDirectories) {
		Debug.printInfo("Test StorageLocations " + path);
		ArrayList<File> pathArrayList = new ArrayList<File>();
		// A path that does not exist or is not a folder gives an empty list, which callers read as
		// "nothing writeable here".
		if (!path.exists() || !path.isDirectory()) {
			Debug.printError("StorageLocationPath is not a directory " + path.getAbsolutePath());
			return pathArrayList;
		}
		File pathList[] = path.listFiles();
		// If listing the children returns null, the path itself is tested in the else branch even
		// when children were requested.
		if (testChildDirectories && pathList != null) {
			Debug.printInfo("Try child directories for dir " + path.getAbsolutePath());
			// Create a list of all file directories and traverse
			for (int i=0; i < pathList.length; i++) {
				// Traverse the directories
				File file = pathList[i];
		        // Only subdirectories are candidates; HelperRoutines.isPathWriteable decides
		        // whether each can be written.
		        if (file.isDirectory()) {
		    		// test if we can write to this path
		        	if (HelperRoutines.isPathWriteable(file)) {
			    		Debug.printInfo("Path " + file.getAbsolutePath() + " is writeable.");
		    			pathArrayList.add(file);
		        	} else {
			    		Debug.printInfo("Path " + file.getAbsolutePath() + " is not writeable");
		        	}
		        }
			}
		} else {
    		// test the original given path
			Debug.printInfo("Try path " + path);
        	// Used for the fixed fallback paths, where the folder itself, not its children, is the
        	// candidate.
        	if (HelperRoutines.isPathWriteable(path)) {
    			pathArrayList.add(path);
        	} else {
	    		Debug.printInfo("Original path not writeable! " + path);
        	}
		}
		Debug.printInfo("Found " + pathArrayList.size() + " possible locations");
		return pathArrayList;
	}

	
	/**
	 * Creates BufferedInputStream object. Returns null, if file doesn't exist
	 * 
	 * @param Path
	 * @return inputStream or null
	 */
	@SuppressWarnings("resource")
	protected static BufferedInputStream InternalGetBufferedReader(String Path)
	{
		// Returns null when the file is missing or cannot be opened; when a stream is returned,
		// the caller must close it.
		BufferedInputStream buffRead = null;
		try {
			File InputFile = new File(Path);
	
			// Checking existence first means a missing file gives null without an exception; the
			// catch covers files that exist but cannot be opened.
			if(InputFile.exists() == true)
			{
			FileInputStream fIn = new FileInputStream(InputFile);
			buffRead = new BufferedInputStream(fIn);
			}
		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
			Debug.print("getBufferedReader: Buffer could not be createt, return null");
		}
		return buffRead;
	}

	/**
	 * Reads with the platform default charset; like InternalGetBufferedReader, it returns null for
	 * a missing file.
	 */
	public static BufferedReader getBufferedReaderOLD(String AbsolutePath)
	{
		BufferedReader buffRead = null;
		try {
			File InputFile = new File(AbsolutePath);
	
			if(InputFile.exists() == true)
			{
			FileInputStream fIn = new FileInputStream(InputFile);
			buffRead = new BufferedReader(new InputStreamReader(fIn));
			}
		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
			Debug.print("getBufferedReader: Buffer could not be createt, return null");
		}
		return buffRead;
	}
	
	public static BufferedWriter getBufferedWriter(String Path, Boolean appendExistingFile)
	{
		return InternalGetBufferedWriter(Path, appendExistingFile);
	}
	
	/**
	 * appendExistingFile is unboxed for FileOutputStream, so a null Boolean throws
	 * NullPointerException instead of choosing a mode; true adds to the end of the file and false
	 * truncates it.
	 */
	protected static BufferedWriter InternalGetBufferedWriter(String Path, Boolean appendExistingFile)
	{
		BufferedWriter BuffWrite;
		try {
			//create path if not available
			File myFileDir = new File(Path);
			// Missing parent folders are created before the file is opened, so callers can write
			// into folders that do not exist yet; a path without a parent makes new File(null)
			// throw.
			new File(myFileDir.getParent()).mkdirs();
			
			// Failure to open the file returns null rather than throwing, so callers must check
			// the result; the writer uses the platform default charset.
			FileOutputStream fOut = new FileOutputStream(new File(Path), appendExistingFile);
			BuffWrite = new BufferedWriter(new OutputStreamWriter(fOut));
		}
		catch(FileNotFoundException e)
		{
			e.printStackTrace();
			BuffWrite = null;
			Debug.print("getBufferedWriter: Buffer could not be createt, return null");
		}
		return BuffWrite;
	}
	
	/**
	 * Only the language code is used, so Locale("de","AT") and Locale("de") both map to "de/" and
	 * share one folder.
	 */
	protected static String getLocalePath(Locale locale)
	{
		return locale.getLanguage() + "/";
	}
	
	public static String getFilePath_BookIndex(Locale locale)
	{
		return getFilePath_Library4Locale(locale) + "books" + FILE_ENDING_DATAFILES;
	}
	
	public static String getFilePath_SubBookIndex(String Book, Locale locale)
	{
		
		return getFilePath_BookDir(Book, locale) + "subbooks" + FILE_ENDING_DATAFILES;
	}
	public static String getFilePath_SubBookSubListIndex(String Book, Locale locale)
	{
		
		return getFilePath_BookDir(Book, locale) + "sublists" + FILE_ENDING_DATAFILES;
	}
	public static String getFilePath_SubBookSubListItemIndex(String Book, String subListName, Locale locale)
	{
		return getFilePath_BookDir(Book, locale) + subListName + FILE_ENDING_DATAFILES;
	}
	
	/**
	 * The chapter index path here depends on the chosen storage root, while the overload below
	 * always uses the library tree, for example ".../library/en/BookA/Sub1.xml.gz".
	 */
	public static String getFilePath_ChapterIndex(StorageInfo storageInfo, String SubBook, Locale locale)
	{
		return storageInfo.getBasePath(locale) + SubBook + FILE_ENDING_DATAFILES;
	}
	
	public static String getFilePath_ChapterIndex(String Book, String SubBook, Locale locale)
	{
		return getFilePath_Library4Locale(locale) + Book + "/" + SubBook + FILE_ENDING_DATAFILES;
	}
	/**
	 * The three base-folder getters below give sibling folders under the app base path: library
	 * (indexes and structure), library_content and library_content_cache (chapter content).
	 */
	public static String getFilePath_ContentBaseDir()
	{
		return ReaderWriterRoutines.checkAbsolutePath("library_content/", true);
	}
	public static String getFilePath_Library4Locale(Locale locale)
	{
		return getFilePath_LibraryBaseDir() + getLocalePath(locale);
	}
	public static String getFilePath_LibraryBaseDir()
	{
		return ReaderWriterRoutines.checkAbsolutePath("library/", true);
	}
	public static String getFilePath_ContentBaseCacheDir()
	{
		return ReaderWriterRoutines.checkAbsolutePath("library_content_cache/", true);
	}

	public static String getFilePath_ContentDir(Locale locale) {
		return getFilePath_ContentBaseDir() + getLocalePath(locale);
	}

	public static String getFilePath_BookDir(String Book, Locale locale)
	{
		return getFilePath_LibraryBaseDir() + getLocalePath(locale) + Book + "/";
	}
	
	/**
	 * Throws for a null code rather than building a path with "null" in it; STORAGE_BIBLE checks
	 * for null itself before calling this.
	 */
	public static String getFilePath_BibleDir(String bibleCode, Locale locale)
	{
		if (bibleCode == null) {
			throw new IllegalStateException("bibleCode must not be null");
		}
		return getBibleBaseDir(locale) + bibleCode + "/";
	}
	/**
	 * Picks the first subfolder that File.listFiles returns, and that order is not defined, so
	 * with several translations installed the choice is not fixed; a missing bible folder or one
	 * with no subfolders throws IOException.
	 */
	public static String getFilePath_BibleDir(Locale locale) throws IOException
	{
		String baseDir = getBibleBaseDir(locale);
		File bibleBase = new File(baseDir);
		if (!bibleBase.exists()) {
			throw new IOException("no bible path found");
		}
		// Plain files in the bible folder are skipped; only folders count as translations.
		for (File subPath: bibleBase.listFiles()) {
			if (subPath.isDirectory()) {
				// take first available path 
				return subPath.getAbsolutePath() + "/";
			}
		}
		// we haven't found any bible path
		throw new IOException("no default bible path found");
	}
	public static ArrayList<String> getBibleTranslationNames(Locale locale) {
		ArrayList<String> result = new ArrayList<String>();
		String baseDir = getBibleBaseDir(locale);
		File bibleBase = new File(baseDir);
		if (bibleBase.exists()) {
			for (File subPath: bibleBase.listFiles()) {
				if (subPath.isDirectory()) {
					result.add(subPath.getName());
				}
			}
		}
		return result;
	}
	/**
	 * Bible translations live in the content tree, not the library tree: base + "library_content/"
	 * + language + "/bible/".
	 */
	protected static String getBibleBaseDir(Locale locale) {
		return getFilePath_ContentDir(locale) + "bible/";
	}

	public static String getFilePath_BibleStructData(String bibleCode, Locale locale)
	{
		return getFilePath_BibleDir(bibleCode,locale) + "/biblestructdata.dat";
	}
	public static String getFilePath_BibleStructData(Locale locale) throws IOException
	{
		return getFilePath_BibleDir(locale) + "/biblestructdata.dat";
	}

	public static String getFilePath_SubBookDir(String Book, String SubBook, Locale locale)
	{
		return getFilePath_BookDir(Book, locale) + SubBook + "/";
	}

	/**
	 * get chapter contentfile
	 */
	public static String getFilePath_ChapterTextContent(String chapterKey, StorageInfo storage, Locale locale)
	{
		// Bible chapter keys skip the chapterText folder: the path is built from two
		// fixed-position number fields inside the key, below the translation folder.
		if (BookLinkBible.isBibleChapterKey(chapterKey)) {
			String basePath = null;
			if (storage instanceof STORAGE_BIBLE) {
				basePath = storage.getBasePath(locale);
			} else {
				try {
					basePath = ReaderWriterRoutines.getFilePath_BibleDir(locale) + "/";
				} catch (IOException e) {
					return null;
				}
			}
			if (basePath == null) {
				return null;
			}
			// The characters at positions 5-6 and 7-9 have their leading zeros trimmed, for
			// example "01" and "003" give ".../1/3_content.xml.gz"; the key must therefore be at
			// least 10 characters long, or substring throws.
			return basePath + trimZero(chapterKey.substring(5, 7)) + "/" + trimZero(chapterKey.substring(7, 10)) + ReaderWriterRoutines.SUFFIX_CONTENTFILE;
		}

		// Other keys go through the chosen storage: with STORAGE_DEFAULT and language "en", key
		// "k" becomes base + "library_content/en/chapterText/k_content.xml.gz".
		String suffix = chapterKey + ReaderWriterRoutines.SUFFIX_CONTENTFILE;
		return getFullContentBasePath(storage, suffix, locale);
	}

	private static String internalGetFilePath_ChapterContentBase(StorageInfo storage, Locale locale)
	{
		return storage.getBasePath(locale) + "chapterText/";
	}

	/**
	 * Only auto-detect checks the disk; every other storage builds its path without checking that
	 * the file exists.
	 */
	private static String getFullContentBasePath(StorageInfo storage, String suffix, Locale locale)
	{
		// The instanceof test lets auto-detect take the suffix it needs for the existence check,
		// which the StorageInfo interface cannot pass.
		return (storage instanceof StorageAutoDetect) ?
				((StorageAutoDetect)storage).getBasePath(suffix, locale) :
				internalGetFilePath_ChapterContentBase(storage, locale) + suffix;
	}

	/**
	 * get chapter contentfile
	 */
	public static String getFilePath_ChapterContent(String Book, String SubBook, String Chapter, Locale locale)
	{
		// Older layout with Book/SubBook folders in the library tree; the key-based overload above
		// uses the content tree instead.
		return ReaderWriterRoutines.getFilePath_SubBookDir(Book,SubBook,locale)+ Chapter + ReaderWriterRoutines.SUFFIX_CONTENTFILE;
	}
	
	public static String getFilePath_AppSettings(boolean absolute)
	{
		return checkAbsolutePath("global_settings"+ FILE_ENDING_DATAFILES, absolute);
	}
	
	public static String getFilePath_UserStylesGlobal(boolean absolute)
	{
		return checkAbsolutePath("settings/userstyles"+ FILE_ENDING_DATAFILES, absolute);
	}
	
	/**
	 * get subbook metadata
	 */
	public static String getFilePath_SubbookMetaData(String Book, String SubBook, Locale locale) {
		return getFilePath_SubBookDir(Book,SubBook,locale) + FILE_NAME_METADATA;
	}
	
	/**
	 * get (linkedbooks) chapter file
	 */
	public static String getFilePath_LinkedBooks(String Book, String SubBook, String Chapter, Locale locale)
	{
		return getFilePath_SubBookDir(Book,SubBook,locale)+ Chapter + "_linkedBooks" + FILE_ENDING_DATAFILES;
	}

	/**
	 * get (linkedbooks) chapter file
	 */
	public static String getFilePath_LinkedBooks(String chapterKey, StorageInfo storage, Locale locale)
	{
		String suffix = chapterKey + "_linkedBooks" + FILE_ENDING_DATAFILES;
		return getFullContentBasePath(storage, suffix, locale);
	}

	/**
	 * get (mediaIndex) chapter file
	 */
	public static String getFilePath_ChapterMediaIndex(String chapterKey, StorageInfo storage, Locale locale)
	{
		// The media index sits inside the chapter's media folder as "MediaIndex.xml.gz", unlike
		// the Book/SubBook overload below, which uses a "_Media.xml.gz" file next to the chapter.
		return getFilePath_ChapterMedia(chapterKey, "MediaIndex" + FILE_ENDING_DATAFILES, storage, locale);
	}

	/** get (mediaindex) chapter file */
	public static String getFilePath_ChapterMediaIndex(String Book, String SubBook, String Chapter, Locale locale)
	{
		return getFilePath_SubBookDir(Book,SubBook,locale)+ Chapter + "_Media" + FILE_ENDING_DATAFILES;
	}
	
	/**
	 * get (medialinked) chapter files
	 */
	public static String getFilePath_ChapterMedia(String Book, String SubBook, String Chapter, String MediaFile, Locale locale)
	{
		return getFilePath_SubBookDir(Book,SubBook,locale)+ Chapter + "_Media/" + MediaFile;
	}
	
	/**
	 * get (medialinked) chapter files
	 */
	public static String getFilePath_ChapterMedia(String chapterKey, String MediaFile, StorageInfo storage, Locale locale)
	{
		return getFilePath_ChapterMedia(chapterKey, storage, locale) + MediaFile;
	}
	
	/**
	 * get (medialinked) chapter files
	 */
	public static String getFilePath_ChapterMedia(String chapterKey, StorageInfo storage, Locale locale)
	{
		// For auto-detect the media folder must exist on default or cache storage, since the
		// search checks the folder itself.
		String suffix = chapterKey + "_Media/";
		// The added "/" gives a trailing separator for the auto-detect result, which
		// File.getAbsolutePath returns without one, so a media file name can be appended directly.
		return getFullContentBasePath(storage, suffix, locale) + "/";
	}
	

	/**
	 * User annotations form their own tree, separate from library content, so deleting or
	 * replacing downloaded content leaves the user's notes in place.
	 */
	public static String getFilePath_UserAnnotations(Locale locale) {
		return ReaderWriterRoutines.checkAbsolutePath("user_annotations/" + ReaderWriterRoutines.getLocalePath(locale), true);
	}
	public static String getFilePath_UserAnnotationsSubBookPath(String Book, String SubBook, Locale locale) {
		return ReaderWriterRoutines.checkAbsolutePath("user_annotations/" + ReaderWriterRoutines.getLocalePath(locale) + Book + "/" + SubBook + "/", true);
	}
	
	public static String getFilePath_LinkedBooksStylings(String book, String subBook, String Chapter, Locale locale) {
		return getFilePath_UserAnnotationsSubBookPath(book, subBook, locale) + Chapter + "_UserAnnotations_linkedBooks.html";
	}

	public static String getFilePath_UserParagraphNotes(String book, String subBook, String Chapter, Locale locale) {
		return getFilePath_UserAnnotationsSubBookPath(book, subBook, locale) + Chapter + ReaderWriterRoutines.FILE_NAME_PART_USERNOTES_PARAGRAPH + FILE_ENDING_DATAFILES;
	}

	/**
	 * Key-based notes go to a flat "usernotes/" folder per language; the Book/SubBook overloads
	 * above nest them by book and subbook.
	 */
	public static String getFilePath_UserParagraphNotes(String key, Locale locale) {
		return getFilePath_ChapterUserAnnotations(locale) + key + ReaderWriterRoutines.FILE_NAME_PART_USERNOTES_PARAGRAPH + FILE_ENDING_DATAFILES;
	}

	public static String getFilePath_UserLinkedBooksNotes(String book, String subBook, String Chapter, Locale locale) {
		return getFilePath_UserAnnotationsSubBookPath(book, subBook, locale) + Chapter + ReaderWriterRoutines.FILE_NAME_PART_USERNOTES_LINKEDBOOKS + FILE_ENDING_DATAFILES;
	}
	
	public static String getFilePath_UserLinkedBooksNotes(String chapterKey, Locale locale) {
		return getFilePath_ChapterUserAnnotations(locale) + chapterKey + ReaderWriterRoutines.FILE_NAME_PART_USERNOTES_LINKEDBOOKS + FILE_ENDING_DATAFILES;
	}
	
	/**
	 * Shared target folder for both key-based note files, for example
	 * ".../user_annotations/en/usernotes/k_UserParagraphNotes.xml.gz".
	 */
	public static String getFilePath_ChapterUserAnnotations(Locale locale) {
		return getFilePath_UserAnnotations(locale) + "usernotes/";
	}

	public static String getFilePath_UserPublicationCitateNotes(String book, String subBook, String Chapter, Locale locale) {
		return getFilePath_UserAnnotationsSubBookPath(book, subBook, locale) + Chapter + ReaderWriterRoutines.FILE_NAME_PART_USERNOTES_PUBLICATIONCITATES + FILE_ENDING_DATAFILES;
	}
	
	public static String getFilePath_ImportIndexFile(String book, Locale locale) {
		return getFilePath_BookDir(book, locale) + "import_index" + FILE_ENDING_DATAFILES;
	}
	

	
	/**
	 * Study projects live inside the user annotation tree for a language:
	 * ".../user_annotations/en/studyprojects/"; every project path below starts here.
	 */
	public static String getFilePath_StudyProjectBaseDir(Locale locale) {
		return ReaderWriterRoutines.checkAbsolutePath("user_annotations/" + ReaderWriterRoutines.getLocalePath(locale) + SEGMENT_STUDYPROJECT +"/", true);
	}
	/**
	 * Adds a separator and the project name with no trailing slash, so callers appending a file
	 * name must add their own "/".
	 */
	public static String getFilePath_StudyProjectBaseDir(String projectName, Locale locale) {
		return getFilePath_StudyProjectBaseDir(locale) + "/" + projectName;
	}

	public static String getFilePath_StudyProjectMetaData(String projectInternalName, Locale locale) {
		return getFilePath_StudyProjectBaseDir(locale) + projectInternalName + "/" + ReaderWriterRoutines.FILE_NAME_METADATA;
	}

	public static String getFilePath_StudyProjectShortcutData(String projectInternalName, Locale locale) {
		return getFilePath_StudyProjectBaseDir(locale) + projectInternalName + "/MainShortCuts" + FILE_ENDING_DATAFILES;
	}

	public static String getFilePath_StudyProjectUserStylesData(String projectInternalName, Locale locale) {
		return getFilePath_StudyProjectBaseDir(locale) + projectInternalName + "/UserStyles" + FILE_ENDING_DATAFILES;
	}

	public static String getFilePath_StudyProjectUserNotesBase(String projectInternalName, Locale locale) {
		return getFilePath_StudyProjectBaseDir(locale) + projectInternalName + "/" + ReaderWriterRoutines.SEGMENT_STUDYPROJECT_USERNOTES + "/";
	}
	/**
	 * These two give bare file names with no folder, which the study-project user-notes base path
	 * above can be joined with.
	 */
	public static String getFileNameUsernotesParagraph(String chapterKey) {
		return chapterKey + ReaderWriterRoutines.FILE_NAME_PART_USERNOTES_PARAGRAPH + FILE_ENDING_DATAFILES;
	}
	public static String getFileNameUsernotesBookLinks(String chapterKey) {
		return chapterKey + ReaderWriterRoutines.FILE_NAME_PART_USERNOTES_LINKEDBOOKS + FILE_ENDING_DATAFILES;
	}


	public static String getFilePath_StudyProjectUserNotesParagraph(String projectInternalName, String book, String subBook, String chapter, Locale locale) {
		return getFilePath_StudyProjectBaseDir(locale) + projectInternalName + "/" + ReaderWriterRoutines.SEGMENT_STUDYPROJECT_USERNOTES + "/" +
				book + "/" + subBook + "/" + chapter + ReaderWriterRoutines.FILE_NAME_PART_USERNOTES_PARAGRAPH + FILE_ENDING_DATAFILES;
	}

	public static String getFilePath_StudyProjectUserNotesDir(String projectInternalName, Locale locale) {
		return getFilePath_StudyProjectBaseDir(locale) + projectInternalName + "/" + ReaderWriterRoutines.SEGMENT_STUDYPROJECT_USERNOTES + "/";
	}


	public static String getFilePath_StudyProjectUserNotesLinkedBooks(String projectInternalName, String book, String subBook, String chapter, Locale locale) {
		return getFilePath_StudyProjectBaseDir(locale) + projectInternalName + "/" + ReaderWriterRoutines.SEGMENT_STUDYPROJECT_USERNOTES + "/" +
				book + "/" + subBook + "/" + chapter + ReaderWriterRoutines.FILE_NAME_PART_USERNOTES_LINKEDBOOKS + FILE_ENDING_DATAFILES;
	}

	public static String getFilePath_StudyProjectUserStylesGlobal() {
		return checkAbsolutePath("settings/" + "userstylesStudyProjects" + FILE_ENDING_DATAFILES, true);
	}

	public static String getFilePath_TempDir() {
		return ReaderWriterRoutines.checkAbsolutePath("tmp", true);
	}

	/**
	 * With absolute false the relative segment is returned unchanged, which suits settings paths
	 * that a caller resolves elsewhere.
	 */
	protected static String checkAbsolutePath(String relativePath, boolean absolute)
	{
		// The base path is read again on each call, so a changed storage setting applies to the
		// next path built.
		return absolute ? ReaderWriterRoutines.getBasePath() + relativePath : relativePath;
	}

	/**
	 * searches a file fileName in given source folder, returns AbsoluteFilePath of file, if found
	 * @param path
	 * @param fileName
	 * @return path of found file, null if not found
	 */
	public static String findFile(File path, String fileName) {
		// Depth-first search: inside each folder, a subfolder is searched fully before later
		// entries are checked, and the first match found is returned.
		String result = null;
		if (!path.exists()) {
			return result;
		}
		File[] fileList = path.listFiles();
		for (File file: fileList) {
			if (file.isDirectory()) {
				String found = ReaderWriterRoutines.findFile(file, fileName);
				if (found != null) {
					return found;
				}
			}
			// Only regular files match; a folder with the same name is searched into but never
			// returned.
			if (file.isFile() && file.getName().equals(fileName)) {
				return file.getAbsolutePath();
			}
		}
		return result;
		
	}

	/**
	 * Creates missing parent folders and then truncates or creates the file; the caller owns and
	 * must close the stream.
	 */
	public static FileOutputStream getFileOutputStream(String path) throws FileNotFoundException {
		File myFileDir = new File(path);
		new File(myFileDir.getParent()).mkdirs();
		FileOutputStream dest = new FileOutputStream(path);
		return dest;
	}
	
	/**
	 * Text writer over gzip output with the platform default charset; the gzip trailer is written
	 * only when the writer is closed.
	 */
	public static BufferedWriter getGzipFileWriterOLD(String path) throws IOException {
		File myFileDir = new File(path);
		new File(myFileDir.getParent()).mkdirs();
		
		FileOutputStream dest = new FileOutputStream(path);
		GZIPOutputStream gZipOut = new GZIPOutputStream(dest);
		BufferedWriter buffWrite = new BufferedWriter(new OutputStreamWriter(gZipOut));
		return buffWrite;
	}

	/**
	 * Returns the raw gzip stream so that callers can write bytes and choose their own encoding;
	 * close or finish must be called or the gzip trailer is missing.
	 */
	public static GZIPOutputStream getGzipFileWriter(String path) throws IOException {
		File myFileDir = new File(path);
		new File(myFileDir.getParent()).mkdirs();
		
		FileOutputStream dest = new FileOutputStream(path);
		// 4096 is the deflater's buffer size in bytes.
		GZIPOutputStream gZipOut = new GZIPOutputStream(dest, 4096);
		return gZipOut;
	}

	
	/**
	 * Creates a new client for each call and decodes the body as UTF-8; any failure is printed and
	 * gives null, so callers must check for null.
	 */
	public static BufferedReader getWebsite(URI url)
	{
		DefaultHttpClient http = new DefaultHttpClient();
		HttpGet httpMethod = new HttpGet();
		httpMethod.setURI(url);
		try {
			HttpResponse response = http.execute(httpMethod);
			// The HTTP status is not checked, so an error page's body is returned like normal
			// content.
			return new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Reuses the caller's client when one is given, otherwise creates one through HttpConnection,
	 * so a series of requests can share a single client.
	 */
	public static AndroidHttpClient getHttpClient(AndroidHttpClient httpClient) {
		if (httpClient == null) {
			return HttpConnection.createHttpClient();
		}
		return httpClient;
		
	}
	/**
	 * When the client is null a new one is created here and not handed back to the caller, so
	 * reuse needs getHttpClient first.
	 */
	public static BufferedInputStream getHttpContent(final String URL, AndroidHttpClient httpClient) throws IOException
	{
		
		if (httpClient == null) {
			httpClient = HttpConnection.createHttpClient();
		}
		
		Debug.print("load url " + URL);
		HttpResponse response = HttpConnection.getResponse(httpClient, URL);
		Debug.print("statusCode" + response.getStatusLine().getStatusCode());
		// Any status other than 200 counts as a redirect: the redirect target given by
		// HttpConnection is requested once, and the second response is returned whatever its
		// status.
		if(response.getStatusLine().getStatusCode() != 200)
		{
			// follow redirect once
			String newUrl = HttpConnection.getRedirectUrl(response, URL);
			Debug.print("new url " + newUrl);
			response = HttpConnection.getResponse(httpClient, newUrl);
		}
		
		// The caller owns the returned stream and must close it to release the connection.
		BufferedInputStream reader = new BufferedInputStream(response.getEntity().getContent());
		return reader;
	}
	
	/**
	 * Strips leading zeros but always keeps the last character, so "007" gives "7" and "000" gives
	 * "0"; an empty string is returned unchanged.
	 */
	public static String trimZero(String string) {
		int i = 0;
	    final int length = string.length();
		// The bound length-1 keeps one character even when all are zeros, so the result is never
		// empty for a non-empty input.
		while (i < length-1 && string.charAt(i) == '0') {
				i++;
		}
	    return string.substring(i);
	}

	
}
