/*
 * Imports epub files from the Dropbox import locations stored in the app settings. check4Import
 * opens a DropBoxConnection for each location whose URI authority is "dropbox" and passes it to
 * importFromDropbox. That method reads the revisions from the last import out of an XML index
 * file, downloads each unseen km epub into a temp dir and hands it to importKm once per
 * publication locale. When an import succeeds it rewrites the index file and clears the main
 * chapter cache; the temp dir is deleted at the end of every run.
 */
package com.selravel.jwhelper.dataloader;

import android.content.Context;
import android.net.Uri;

import com.selravel.jwhelper.AppSettingsRoutines;
import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.LanguageChooser;
import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.ReaderWriterRoutines;
import com.selravel.jwhelper.dropbox.DropBoxConnection;
import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.exception.DropboxException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import xmlParsing.ReadXML;
import xmlParsing.WriteXML;

public class Imports
{
	/**
	 * Compared with the import URI's scheme; only locations with this scheme have their epubs
	 * downloaded, and the scheme also names the index file and its inner element.
	 */
	public final static String KM_STRING = "km";
	
	/**
	 * import files in configured dropbox dir
	 */
	public static void check4Import(Context context)
	{
		Debug.print("import epub files");
		ArrayList<Uri> importFiles = AppSettingsRoutines.getImports(context);
		for (int i = 0; i < importFiles.size(); i++)
		{
			Uri uri = importFiles.get(i);
			if (uri.getAuthority().equals("dropbox"))
			{
				try
				{
					// Each location gets its own connection, set to the directory given by the
					// URI's "path" query parameter; an InterruptedException only skips that
					// location.
					DropBoxConnection dbxConn = new DropBoxConnection(context);
					dbxConn.changeDir(uri.getQueryParameter("path"));
					importFromDropbox(uri, dbxConn);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	
	/**
	 * 
	 * @param importLocation
	 * @param dbxConn
	 * @return true if new data was imported
	 */
	protected static boolean importFromDropbox(Uri importLocation, DropBoxConnection dbxConn)
	{
		// Uses English day and month names through Locale.US, so parsing does not depend on the
		// device language; the same format writes the lastChange value into the index.
		SimpleDateFormat df = new SimpleDateFormat("EEE, dd MMM yyyy kk:mm:ss ZZZZZ", Locale.US);
		Debug.print("open dropbox import dir");
		
		ArrayList<String> lastFileRevisions;
		try
		{
			// Any IOException, including a changed source or a parse error, is treated as a first
			// import, so every epub counts as new.
			lastFileRevisions = loadFileRevisionsIndexFile(importLocation.getScheme(), "dropbox");
		}
		catch (IOException e)
		{
			Debug.print("No lastImports file found, seems to be first import");
			lastFileRevisions = new ArrayList<>();
		}

		// Gets the revision of every km epub handled in this run, imported or skipped, so
		// revisions that have left Dropbox drop out of the next index.
		ArrayList<String> importedFiles = new ArrayList<>();

		String tmpPath = ReaderWriterRoutines.getFilePath_TempDir() + "import/";
		boolean doReloadData = false;
		File tmpDir = new File(tmpPath);
		tmpDir.mkdirs();
		for (int i = 0; i < dbxConn.getCurrentDirCount(); i++)
		{
			DropboxAPI.Entry item = dbxConn.getEntry(i);
			if (!item.isDir && item.fileName().endsWith(".epub"))
			{
				Date modified;
				try
				{
					// The parsed date is only logged; if parsing fails it becomes Date(1).
					modified = df.parse(item.modified);
					Debug.print("lastModified " + modified);
				}
				catch (ParseException e)
				{
					e.printStackTrace();
					modified = new Date(1);
				}
				Debug.print("revision " + item.rev);
				Debug.print("found epub " + item.path + " download it");
				try
				{
					if (importLocation.getScheme().equals(Imports.KM_STRING))
					{
						// Matches on the revision string, so a changed file with a new revision is
						// imported again.
						if (!lastFileRevisions.contains(item.rev))
						{
							dbxConn.downloadFile(item.path, tmpPath + item.fileName());
							// Tries the locales in order; the first importKm call that returns
							// without an exception ends the loop and marks the data for reload.
							for (Locale locale : LanguageChooser.getAllAvailablePublicationLocales())
							{
								try
								{
									importKm(tmpPath + item.fileName(), locale);
									doReloadData = true;
									break; // we have success just quit
								}
								catch (FileNotFoundException e)
								{
									// sure, this one is not the matching one, correct
									Debug.print("kingdom ministry could not be imported, maybe different locale");
									e.printStackTrace();
								}
								catch (IOException e)
								{
									// sure, this one is not the matching one, correct
									Debug.print("kingdom ministry could not be imported, maybe different locale");
									e.printStackTrace();
								}
							}
						}
						else
						{
							Debug.print("file " + item.fileName() + " already imported, skip...");
						}

						// Added even when every locale failed, so once the index is written the
						// file is skipped on later runs.
						importedFiles.add(item.rev);
					}
				}
				catch (DropboxException e)
				{
					// A Dropbox failure affects only this file; the loop goes on with the next
					// entry.
					MainActivity.showUiMessage("Error on kingdom ministry import!");
					e.printStackTrace();
				}
				catch (FileNotFoundException e)
				{
					e.printStackTrace();
				}
			}
		}
		// The index is rewritten and the cache cleared only if at least one import succeeded;
		// otherwise the old index stays.
		if (doReloadData)
		{
			try
			{
				buildFileRevisionsIndexFile(importLocation.getScheme(), "dropbox", df.format(new Date(System.currentTimeMillis())), importedFiles);
				MainActivity.clearMainChapterCache();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		try
		{
			// Runs whatever the outcome; a failed delete is only logged.
			ReaderWriterRoutines.removeDir(tmpDir.getAbsolutePath());
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		Debug.print("dropbox import finished");
		return doReloadData;
	}
	/**
	 * writes index file for downloaded files from dropbox, to decide what to re-import next time
	 * @param importName
	 * @param source
	 * @param lastChange
	 * @param underlyingFiles
	 * @throws IOException 
	 */
	protected static void buildFileRevisionsIndexFile(String importName, String source, String lastChange, ArrayList<String> underlyingFiles) throws IOException
	{
		Debug.print("build index file " + underlyingFiles);
		// Uses a fixed Locale.GERMAN, so reading and writing resolve to the same index path
		// whatever the import's locale is.
		WriteXML builder = new WriteXML(ReaderWriterRoutines.getFilePath_ImportIndexFile(importName, Locale.GERMAN), true);
		builder.generateXMLHead("fileRevisions", "1.0");
		// Layout: root fileRevisions, then an element named after importName holding source,
		// lastChange and one item per revision.
		builder.append(WriteXML.makeStartTag(importName));
		builder.append(WriteXML.makeXML("source", source));
		builder.append(WriteXML.makeXML("lastChange", lastChange));
		for (int i = 0; i < underlyingFiles.size(); i++) // empty is ok, too
			builder.append(WriteXML.makeXML("item", underlyingFiles.get(i)));
		builder.append(WriteXML.makeEndTag(importName));
		builder.generateXMLFoot();
		builder.moveTempFile2Main();
	}
	/**
	 * reads index file for downloaded files from dropbox, to decide what to re-import next time
	 * @param importName
	 * @param source
	 * @throws IOException 
	 */
	protected static ArrayList<String> loadFileRevisionsIndexFile(String importName, String source) throws IOException
	{
		ArrayList<String> items = new ArrayList<>();
		try
		{
			ReadXML reader = new ReadXML(ReaderWriterRoutines.getFilePath_ImportIndexFile(importName, Locale.GERMAN));
			reader.startXmlParse("fileRevisions");
			// Reads the children of fileRevisions until its end tag; within the importName
			// element, items are collected and unknown tags skipped.
			while (reader.nextTag() != XmlPullParser.END_TAG)// we expect begin_tag importName or end_tag fileRevisions
			{
				String tagType = reader.getName();
				if (tagType.equals(importName))
				{
					while (reader.nextTag() != XmlPullParser.END_TAG)// we expect begin_tag item or other infos (legal, not required), or end_tag importName
					{
						tagType = reader.getName();
						if (tagType.equals("item"))
						{
							items.add(reader.nextText());
						}
						else if (tagType.equals("source"))
						{
							if (!source.equals(reader.nextText()))
							{
								// The caller treats this as having no index, so all files are
								// imported again.
								throw new IOException("current import source not same as last time, maybe someone changed source");
							}
						}
						else
						{
							reader.skip();
						}
					}
					reader.requireEndTag(importName);
				}
			}
			reader.finishXmlParse("fileRevisions");
		}
		catch (XmlPullParserException e)
		{
			e.printStackTrace();
			// Parse errors are turned into IOException so callers handle only one exception type.
			throw new IOException("import files index file parse error");
		}

		return items;
	}
	
	/**
	 * execute the import from a km epub ebook
	 * @throws IOException 
	 */
	protected static void importKm(String Path, Locale locale) throws IOException
	{
		Debug.printError("Epub function removed!!");
	}
}
