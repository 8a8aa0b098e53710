/*
 * Runs one of several background jobs chosen by an integer action code, then reacts on the UI
 * thread according to the code the job stored. One job rebuilds the local index of available
 * publications and their issues by walking the remote listing pages. Another finds the page of one
 * chosen issue and starts a threaded loader to fill its cache. A third imports epub files from a
 * Dropbox folder, using a revision index file to skip files seen before; a fourth reads an XML
 * update file for newer versions and notifications. doInBackground writes ActionOnPostExec and
 * resultData, and actionOnPostExecute reads them afterwards; issue names are built from a template
 * plus an MMdd date, and the issue download path parses that date back to find its page.
 */
package com.selravel.jwhelper.CacheFileHandling;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.AndroidHttpClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.selravel.jwhelper.AppSettingsRoutines;
import com.selravel.jwhelper.CacheFileHandling.writer.CacheWriterSubBook;
import com.selravel.jwhelper.CacheFileHandling.writer.ChapterWriter;
import com.selravel.jwhelper.ChapterData.InternalNameListener;
import com.selravel.jwhelper.CustomBaseAsyncTask;
import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.HelperRoutines;
import com.selravel.jwhelper.HttpConnection;
import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.NotificationMsg;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.ReaderWriterRoutines;
import com.selravel.jwhelper.WolContentLoader;
import com.selravel.jwhelper.WolContentLoaderBaseThread;
import com.selravel.jwhelper.WorkerWebDownload;
import com.selravel.jwhelper.dataloader.BaseTreadedLoader;
import com.selravel.jwhelper.dropbox.DropBoxConnection;
import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.exception.DropboxException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import xmlParsing.ReadXML;
import xmlParsing.WriteXML;

/**
 * ActionOnPostExec starts at -1, which matches no branch in actionOnPostExecute, so a job that
 * fails or finds nothing leads to no UI action at all.
 */
public class LoadOnlineContentInCache extends CustomBaseAsyncTask {
    /**
     * Codes passed to execute as the action; some of them are also stored as the post-execution
     * code that selects the UI reaction.
     */
    public final static Integer ACTION_GET_AVAILABLE_BOOKS = 1003;
    public static final Integer ACTION_FILL_BOOKCHOOSER = 1004;
    public static final Integer ACTION_GET_WOL_CONTENT = 1005;

    public static final Integer ACTION_CHECK_FOR_IMPORTS = 10;
    public final static Integer TRIGGER_REFRESH_BOOKCHOOSER = 2000;

    /**
     * ACTION_SHOW_ERROR is derived from the update code, so it equals 9999; it is only set by the
     * content-load error path and is never a background job of its own.
     */
    public final static Integer ACTION_CHECK_UPDATES = 9998;
    public final static Integer ACTION_SHOW_ERROR = ACTION_CHECK_UPDATES + 1;
    protected WorkerWebDownload workerWebDownload = new WorkerWebDownload();
    /**
     * Result list handed to actionOnPostExecute; only the update check and the content-load
     * IOException path fill it, so for the other jobs it stays null.
     */
    protected ArrayList<Object> resultData;
    
    private Integer ActionOnPostExec = -1;
    protected Context mContext;
	public final static String WebSiteBaseURL = "http://www.jw.org/";
	/**
	 * Used three ways: as a fixed internal book name, as the sub-book name template for book type
	 * 4, and as the import URI scheme that enables epub import in importFromDropbox.
	 */
	public final static String KM_STRING = "km";
	public final Locale mlocale;
	protected Integer IntegerData;
    /**
     * Sub-book chosen by the caller for ACTION_GET_WOL_CONTENT; that action does nothing while
     * this is null.
     */
    protected InternalNameListener.SubBookListener mSubBook2Load;

    public LoadOnlineContentInCache(Context aContext, Locale aLocale) {
		mContext = aContext;
        mlocale = aLocale;
    }
    
    /**
     * Starts the job with the progress display on; the hash code in the status text tells the
     * progress output of parallel jobs apart.
     */
    public void execute(Integer Action) {
    	boolean lShowProgress = true;

        StatusText = "running job... " + hashCode();
        
    	super.execute(Action, StatusText, lShowProgress);
    }
    /**
     * Stores the sub-book before starting, so it is already set when doInBackground reads it on
     * the worker thread.
     */
    public void execute(Integer Action, InternalNameListener.SubBookListener subBook2Load) {
        boolean lShowProgress = true;

        StatusText = "running job... " + hashCode();
        mSubBook2Load = subBook2Load;

        super.execute(Action, StatusText, lShowProgress);
    }

    public void setIntegerData(Integer data) {
    	IntegerData = data;
    }
    
	protected Context getContext() {
		return mContext;
	}
	protected Locale getLocale() {
		return mlocale;
	}
	/**
	 * Returns resources for the publication locale, which can differ from the device language, so
	 * listing strings match the site's language.
	 */
	protected Resources getResources(Locale locale) {
		return MainActivity.getPublicationLocaleRessources(locale);
	}
	protected String getStringResource(int resource) {
        // This call returns resource-string based on our calculated System language!
		return MainActivity.getStringRessource(resource, getLocale());
	}

	@Override
	protected ArrayList<Object> doInBackground(Integer... params) {
		// Rebuilds the whole book and issue index from the remote listings; on success it ends by
		// asking the UI to refill the book chooser.
		if (params[0] == ACTION_GET_AVAILABLE_BOOKS) {
			//create list with all pulications jw.org has, with name, lan and internal name
			//but may have not all imported data!
            Debug.print("load list of available books ");

			publishProgress(getResources(getLocale()).getString(R.string.dialogBC_label_reloadList_caption));
	        InputStream in = null;
	        OutputStream out = null;
	        try {

	            in = new URL("http://wol.jw.org/img/wt-57.png").openStream();
	            String FileName = ReaderWriterRoutines.getBasePath() + "thumbnail.png";
	            // Creates the parent folder by cutting the path at its last slash, e.g. a base
	            // path ending in "cache/" plus "thumbnail.png" makes the "cache" folder.
	            new File(FileName.substring(0, FileName.lastIndexOf("/"))).mkdirs();
	            out = new FileOutputStream(FileName);
	            byte[] buf = new byte[1024];
	            int len;
	            // Copies in 1024-byte chunks until read returns -1 at end of stream.
	            while ((len = in.read(buf, 0, buf.length)) >= 0) {
	                out.write(buf, 0, len);
	            }

				ChapterWriter aCache = new ChapterWriter(getContext(), mlocale);
	            WolContentLoaderBaseThread wolConnection = new WolContentLoaderBaseThread();

                // An empty top-level list counts as a failed load: it is thrown as IOException so
                // no index file is rebuilt from nothing.
                ArrayList<WolContentLoaderBaseThread.WebContentData> newBookList = wolConnection.getBookData(aCache.getLocale());
                Debug.print("newBookList " + newBookList);
                if (newBookList.size() == 0) {
                    throw new IOException("Found booklist is empty");
                }
                Locale lLocale = aCache.getLocale();
                Resources myRes = getResources(lLocale);
                for (int pos = 0; pos < newBookList.size(); pos++) {
                    publishProgress(myRes.getString(R.string.status_message_loading) + " " + newBookList.get(pos).getPrintableName());
                    WolContentLoaderBaseThread.WebContentData bookItemData = newBookList.get(pos);
                    // Kingdom Ministry entries get the fixed internal name "km"
                    String lTitel = bookItemData.getPrintableName();
                    try {
                        // A title that contains the localized category string gets the fixed
                        // internal name, overriding whatever name the listing entry carried.
                        if (lTitel.contains(myRes.getString(R.string.wol_maincategory_kingdomministry))) {
                            bookItemData.setInternalNameString(KM_STRING);
                        }
                        // The cache book is matched by the printable name; if no book fits,
                        // LibraryException is caught below and only this book is skipped while the
                        // loop goes on.
                        ChapterWriter.CacheWriterBook aBook = aCache.getBookByWolName(bookItemData.getPrintableName());
                        Debug.print("Book " + aBook);
                        // Books with sub categories walk year pages through handleSubCategoryItem;
                        // all others read one listing page where each entry becomes a sub-book.
                        if (aBook.hasSubCategory()) {
                            handleSubCategoryItem(bookItemData.getUrl(), aBook, wolConnection);
                        } else {
                            //normal parse of one category page
                            ArrayList<WolContentLoaderBaseThread.WebContentData> subBooklist = wolConnection.getSubBookData(bookItemData.getUrl());

                            Debug.print(subBooklist);
                            if (subBooklist.size() > 0) {
                                Debug.print("found valid book " + aBook);
                                //only proceed when there is at least one entry
                                for (int subPos = 0; subPos < subBooklist.size(); subPos++) {
                                    WolContentLoaderBaseThread.WebContentData subBookData = subBooklist.get(subPos);
                                    String subInternalName = subBookData.getInternalNameString();
                                    // Looks up the sub-book by the listing entry's internal name
                                    // and copies the listed title into its metadata before the
                                    // sub-book index is built.
                                    CacheWriterSubBook oneSub = aBook.getSubBook(subInternalName);
                                    oneSub.getMetaData().setPrintableName(subBookData.getPrintableName());
                                    Debug.print("found subBook " + oneSub);
                                }
                            }
                            if (aBook != null) {
                                aBook.buildSubBookIndexFile();
                            }
                        }
                    } catch (ParseException ex) {
                        //do not throw, just forward the exception on gui-Thread, but go on importing next book!
                        MainActivity.showUiMessage("Error on html parsing " + lTitel);
                        Debug.printException(ex);
                    } catch (LibraryCache.LibraryException e) {
                        Debug.printError("Book could not be handled, skiped! " + lTitel);
                    }
                }
	            // The top-level index is written only after every book was handled, and the main
	            // chapter cache is cleared so later reads do not show old data.
	            aCache.buildBookIndexFile();
				MainActivity.clearMainChapterCache();
				
				// Set only when the whole loop finishes; an exception thrown before this leaves
				// -1, so the chooser is not refilled.
				ActionOnPostExec = ACTION_FILL_BOOKCHOOSER;

			} catch (IOException e) {
				// Compares the exact class, so only a plain FileNotFoundException is logged as the
				// end of issues; its subclasses go to the full exception log.
				if (e.getClass() == FileNotFoundException.class) {
                    Debug.print("last available issue reached " + e.getClass());
				} else {
					Debug.printException(e);
				}
			} catch (XmlPullParserException ex) {
				Debug.printException(ex);				
            } finally {
	            // Both streams are closed here whichever step failed; a failing close is only
	            // logged.
	            try {
	                if (in != null) {
	                    in.close();
	                }
	                if (out != null) {
	                    out.close();
	                }
	            } catch (IOException e) {
					Debug.printException(e);
	            }
	        }
		}
		else if (params[0] == ACTION_GET_WOL_CONTENT) {
			// Finds the page of one issue and starts its download; the path goes book listing,
			// then either the direct issue list or year list, optional sub-list, issue list.
			if (mSubBook2Load != null) {
				Resources myRes = getResources(getLocale());
                String subBookName = mSubBook2Load.getSubBookName();
				publishProgress(myRes.getString(R.string.status_message_loading) + " " + subBookName);

				// The sub-book's book must be a CacheBook, otherwise this cast throws
				// ClassCastException.
				CacheBook book = (CacheBook)mSubBook2Load.getBook();
				Locale mLocale = book.getLocale();

	            try {
	                ChapterWriter aCache = new ChapterWriter(getContext(), mLocale);
					WolContentLoaderBaseThread wolConnection = new WolContentLoaderBaseThread();

                    // search book/publication by its printable name
                    String bookWolPrintName = null;
                    String followUrl = null;
                    ArrayList<WolContentLoaderBaseThread.WebContentData> BookList = wolConnection.getBookData(mLocale);
                    Debug.print("found booklist " + BookList);
                    if (BookList.size() == 0) {
                        throw new IOException("Found booklist is empty");
                    }
                    for (int pos = 0; pos < BookList.size(); pos++) {
                        WolContentLoaderBaseThread.WebContentData bookItemData = BookList.get(pos);
                        // The cached print name is compared by substring, so the site's entry name
                        // only has to contain it; the first such entry is followed.
                        String printName = ChapterWriter.CacheWriterBook.getWolPrintName(book, book.getCache());
                        Debug.print("search " + printName + " " + bookItemData.getPrintableName());
                        if (bookItemData.getPrintableName().contains(printName)) {
                            Debug.print("BookList " + bookItemData.getUrl() + " " + bookItemData.getInternalNameString());
							followUrl = bookItemData.getUrl();
                            break;
                        }
                    }
                    if (followUrl == null) {
                        throw new ParseException("Warning: book " + bookWolPrintName + " not found on jw.org", 0);
                    }

                    Debug.print("hasSub " + ChapterWriter.CacheWriterBook.hasSubCategory(book));
                    // Without sub categories the issue is the entry whose internal name equals the
                    // sub-book name exactly.
                    if(!ChapterWriter.CacheWriterBook.hasSubCategory(book)) { // normal direct url, to html chapter file
						publishProgress(getContext().getResources().getString(R.string.status_message_loading_avail_chapters) + " " + subBookName + "...");

						ArrayList<WolContentLoaderBaseThread.WebContentData> subBookList = wolConnection.getSubBookData(followUrl);
						// Cleared before the search so that no match leaves null and triggers the
						// ParseException after the branch.
						followUrl = null;
						for (WolContentLoaderBaseThread.WebContentData subEntry : subBookList) {
							if (subEntry.getInternalNameString().equals(subBookName)) {
								followUrl = subEntry.getUrl();
								break;
							}
						}
                        Debug.print("subbook " + followUrl);

                    }
                    else { // sub categories, to next level

                        Debug.print("search for sublist");
						//in this case we need to download a sublist
						SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
						// The last eight characters are read as yyyyMMdd, e.g. "w20160115" gives
						// "20160115", that is 15 January 2016; a shorter name makes substring
						// throw and a non-date suffix throws ParseException.
						String yearStr = subBookName.substring(subBookName.length() - 8);
						Date issueDate = sdf.parse(yearStr);
                        Debug.print("search issue " + issueDate);

						// The year is formatted in the book's locale so it can be matched against
						// year entries whose printable names end with the year, e.g. "2016".
						SimpleDateFormat sdfYearOnly = new SimpleDateFormat("yyyy", mLocale);
                        ArrayList<WolContentLoaderBaseThread.WebContentData> subBookList = getWolYearList(followUrl, wolConnection, book);
                        followUrl = null;
						for (int pos = 0; pos < subBookList.size(); pos++) {
							WolContentLoaderBaseThread.WebContentData subBookData = subBookList.get(pos);
                            Debug.print("check sublistitem " + subBookData.getPrintableName() + " format:" + sdfYearOnly.format(issueDate) + "booktype:" + book.getBookType());
                            // Each year entry ending with the issue year is tried in order; if its
                            // issue list has no match, the scan continues with the next one.
                            if (subBookData.getPrintableName().endsWith(sdfYearOnly.format(issueDate))) {

								followUrl = subBookData.getUrl();
								if (book.getBookType() == 1) {
                                    Debug.print("handle Watchtower");

                                    WolContentLoaderBaseThread.WebContentData wtData;
                                    // The sub-list follows the naming used by handleYear: names
                                    // starting "ws" are simplified, names ending "01" are public
                                    // (day 1) and the rest study (day 15); e.g. "w20160101" picks
                                    // public and "w20160115" picks study.
                                    if (subBookName.startsWith("ws")) { //simplyfied
                                        wtData = wolConnection.getSubList(followUrl, getStringResource(R.string.wol_sublist_importstring_watchtower_simplyfied));
                                    } else if (subBookName.endsWith("01")){
                                        wtData = wolConnection.getSubList(followUrl, getStringResource(R.string.wol_sublist_importstring_watchtower_public));
                                    } else {
                                        wtData = wolConnection.getSubList(followUrl, getStringResource(R.string.wol_sublist_importstring_watchtower_study));
                                    }
                                    // When no matching sub-list is found, the year page URL is
                                    // kept and searched directly.
                                    if (wtData != null) {
                                        followUrl = wtData.getUrl();
                                    }
                                    Debug.print("is wtData: " + wtData);
								}

								SimpleDateFormat sdf_wtDay;
								// Date.getYear counts from 1900, so 116 is 2016; both parts must
								// hold, e.g. 20160101 uses the number-to-day pattern while
								// 20160115 uses month and day.
								if (issueDate.getYear() >= 116 && issueDate.getDate() < 15) {
									// from 2016 on, use the number/day pattern
									sdf_wtDay = new SimpleDateFormat(getStringResource(R.string.wol_issue_importstring_simpledateformat_number2day), book.getLocale());
								} else {
									sdf_wtDay = new SimpleDateFormat(getStringResource(R.string.wol_issue_importstring_simpledateformat_month_day), book.getLocale());
								}
								// The month-only format covers issues listed just by month name;
								// both formats are tried against each entry below.
								SimpleDateFormat sdf_wtLightMonth = new SimpleDateFormat(getStringResource(R.string.wol_issue_importstring_simpledateformat_month), book.getLocale());

								if (followUrl != null) {
									publishProgress(getContext().getResources().getString(R.string.status_message_loading_avail_chapters) + " " + subBookName + "...");

									ArrayList<WolContentLoaderBaseThread.WebContentData> subExtraList = wolConnection.getSubBookData(followUrl);
									followUrl = null;
									// look for date string
									for (int extraPos = 0; extraPos < subExtraList.size(); extraPos++) {
										WolContentLoaderBaseThread.WebContentData subExtraEntry = subExtraList.get(extraPos);
                                        Debug.print(subExtraEntry.getPrintableName() + " = " + sdf_wtLightMonth.format(issueDate));
										// An entry matches if its name equals either the
										// month-only form or the day form of the issue date.
										if (subExtraEntry.getPrintableName().equals(sdf_wtLightMonth.format(issueDate))) {
											followUrl = subExtraEntry.getUrl();
											break;
										} else if (subExtraEntry.getPrintableName().equals(sdf_wtDay.format(issueDate))) {
											followUrl = subExtraEntry.getUrl();
											break;
										}
									}
                                    Debug.print("subbook wt_g_ " + followUrl);
								}
								// Stops scanning year entries as soon as an issue page was found.
								if (followUrl != null) {
									break;
								}
							}
						}
					}
					// Any search that ended without a page, at any level, is reported here as one
					// ParseException.
					if (followUrl == null) {
						throw new ParseException("Warning: subbook " + subBookName + " not found on jw.org", 0);
					}
					try {
						// The loader fetches the content on its own thread, so this background job
						// returns before the issue is in the cache; the listener reloads the
						// chooser once the last loader finishes.
						CacheWriterSubBook aSubBook = aCache.getSubBook(book.getBookName(), subBookName);
						WolContentLoader loader = new WolContentLoader(followUrl, aSubBook, getContext());
						loader.setOnLastLoaderFinishedListener(new BaseTreadedLoader.OnLoaderFinishedListener() {
							@Override
							public void onLoaderFinished() {
								MainActivity.reloadBookChooser(true);
							}
						});
						loader.start();
					} catch (LibraryCache.LibraryException e) {
						Debug.printException(e);
					}
				} catch (IOException e) {
					// IOException is the only failure here that sets ACTION_SHOW_ERROR and stores
					// the message, so the UI step shows it again; the other failures only show a
					// message now.
					Debug.printException(e);
					ActionOnPostExec = ACTION_SHOW_ERROR;
					resultData = new ArrayList<Object>();
					MainActivity.showUiMessage(getStringResource(R.string.error_content_could_not_be_loaded));
					resultData.add(getStringResource(R.string.error_content_could_not_be_loaded));
				} catch (ParseException ex) {
					//do not throw, just forward the exception on gui-Thread
					MainActivity.showUiMessage(getStringResource(R.string.error_content_could_not_be_loaded));
					Debug.printException(ex);
				} catch (XmlPullParserException ex) {
					//do not throw, just forward the exception on gui-Thread
					MainActivity.showUiMessage(getStringResource(R.string.error_content_could_not_be_loaded));
					Debug.printException(ex);
				} catch (LibraryCache.LibraryException e) {
					//this exception cant be handled, just forward the exception on gui-Thread
					MainActivity.showUiMessage("Error on wol publication search");
					Debug.printException(e);
				}
			}
		}
        else if (params[0] == ACTION_CHECK_FOR_IMPORTS) {
            // Checks each configured import location; only locations with the authority "dropbox"
            // are handled, others are passed over.
            Debug.print("import epub files");
            String statusString = getContext().getResources().getString(R.string.progress_import_epub) + "...";
            publishProgress(statusString + "...");
            ArrayList<Uri> importEntries = AppSettingsRoutines.getImports(getContext());
            for (int pos=0; pos< importEntries.size(); pos++) {
                Uri importEntry = importEntries.get(pos);
                String source = importEntry.getAuthority();
				if (source.equals("dropbox")) {
                    publishProgress(statusString + getContext().getResources().getString(R.string.source_string_from_dropbox));
                    DropBoxConnection dbxConnection = null;
                    try {
                        // The connection must be switched to the folder from the "path" query
                        // parameter before importFromDropbox lists its entries.
                        dbxConnection = new DropBoxConnection(getContext());
                        dbxConnection.changeDir(importEntry.getQueryParameter("path"));
                        // Only a run that imported something new asks the UI to reload the book
                        // chooser.
                        if(importFromDropbox(importEntry, dbxConnection)) {
                            //some new imports are available
                            ActionOnPostExec = TRIGGER_REFRESH_BOOKCHOOSER;
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
        else if (params[0] == ACTION_CHECK_UPDATES) {
        	// Queues the localized info file download before the update XML is read.
        	loadAppInfoFile();

            int serverAppVersion = 0;
            String serverAppVersionString = "unknown";
            String messageString = "";
            String upgradeFilePath = null;
        	
            AndroidHttpClient aHttpClient = null;
            BufferedInputStream veriCheck = null;
            try {

            	aHttpClient = ReaderWriterRoutines.getHttpClient(null);
                // Defaults keep the list at four slots: version code, version string, message and
                // upgrade file path, in that order.
                resultData = new ArrayList<Object>();
                resultData.add(0); //appversion
                resultData.add("unknown");//appversionString name
                resultData.add("...");//message
                resultData.add("");//target file

            	String veriFile = "https://updates.example/app_data/update_check.xml";

            	veriCheck = ReaderWriterRoutines.getHttpContent(veriFile, null);

                ReadXML aXMLfile = new ReadXML(veriCheck);
                
                aXMLfile.startXmlParse("updateData");
                // Walks the children of updateData; each upgradeFrom or notification block counts
                // only if versionCheck accepts the app version, and a rejected block was already
                // skipped there.
                while (aXMLfile.nextTag() != XmlPullParser.END_TAG) {
                    String sActName = aXMLfile.getTagName();
                    if (sActName.equals("upgradeFrom")) {
                    	if (versionCheck(aXMLfile)) {
                            // Inside an accepted upgradeFrom only upgradeTo children are read; if
                            // several blocks match, the later values overwrite the earlier ones.
                            while (aXMLfile.nextTag() != XmlPullParser.END_TAG) {
                                sActName = aXMLfile.getTagName();
                                if (sActName.equals("upgradeTo")) {
                                	while (aXMLfile.nextTag() != XmlPullParser.END_TAG) {
                                		sActName = aXMLfile.getTagName();
                                		if (sActName.equals("versionCode")) {
                                			serverAppVersion = Integer.parseInt(aXMLfile.nextText());
                                		} else if (sActName.equals("versionString")) {
                                			serverAppVersionString = aXMLfile.nextText();
                                		} else if (sActName.equals("message")) {
                                			messageString = aXMLfile.nextText();
                                		} else if (sActName.equals("upgradeFile")) {
                                			upgradeFilePath = aXMLfile.nextText();
                                		}
                                		else {
                                			aXMLfile.skip();
                                		}
                                	}
                                }
                                else {
                                    aXMLfile.skip();
                                }
                            }
                            // After an accepted block the parser must stand on its end tag,
                            // otherwise the parse fails with an exception.
                            aXMLfile.requireEndTag("upgradeFrom");                    		
                    	}
                    }
                    else if (sActName.equals("notification")) {
                    	if (versionCheck(aXMLfile)) {
                            while (aXMLfile.nextTag() != XmlPullParser.END_TAG) {
                                sActName = aXMLfile.getTagName();
                                if (sActName.equals("message")) {
                                	String aNotofocationString = aXMLfile.nextText();
                                	// Each message of an accepted notification block becomes a
                                	// notification of kind 2.
                                	MainActivity.addNotification(new NotificationMsg(2, aNotofocationString));
                                }
                                else {
                                    aXMLfile.skip();
                                }
                            }
                    	}
                    }                            
                    else {
                        aXMLfile.skip();
                    }
                }
                aXMLfile.finishXmlParse("updateData");

                // Only a found upgrade file fills the result and selects the update display; a
                // version number without a file leaves the defaults.
                if (upgradeFilePath != null) {
                	// a file found to upgrade from current version, update is available
                	resultData.set(0, serverAppVersion);
                	resultData.set(1, serverAppVersionString);
                	resultData.set(2, messageString);
                	resultData.set(3, upgradeFilePath);
                	ActionOnPostExec = ACTION_CHECK_UPDATES;
                }
                // Checked on its own: a newer server version adds a notification of kind 1 even
                // when no upgrade file path was given, in which case the path is null.
                if (serverAppVersion > MainActivity.getAppVersionCode(getContext())) {
                	// server app version is newer than the installed one
    	    		MainActivity.addNotification(new NotificationMsg(1, "" + serverAppVersionString, upgradeFilePath, messageString));
                }
    		}
            catch (IOException ex) {
    			MainActivity.showUiMessage("connection error");
    			Debug.printException(ex);
    		} catch (XmlPullParserException ex) {
    			MainActivity.showUiMessage("connection error");
    			Debug.printException(ex);
            } finally {
            	// Closes the stream and shuts down the HTTP client whatever happened, ignoring a
            	// failed close.
            	if (veriCheck != null) {
                	try {
						veriCheck.close();
					} catch (IOException e) {}
            	}
            	if (aHttpClient != null) {
            		HttpConnection.shutdownHttpClient(aHttpClient);
            	}
            }
        } else {
			// Any other code does no background work and is only stored, e.g.
			// execute(TRIGGER_REFRESH_BOOKCHOOSER) just reloads the book chooser on the UI thread.
			ActionOnPostExec = params[0];
		}
		return resultData;
	}

    /**
     * Reads the year list of a book; for book type 12 a list with no entry containing "2016" is
     * replaced by one made-up "2016" entry that points back to the same URL.
     */
    protected ArrayList<WolContentLoaderBaseThread.WebContentData> getWolYearList(String url, WolContentLoaderBaseThread wolConnection, LibraryCache.BaseCacheBook book) throws IOException, XmlPullParserException {
        ArrayList<WolContentLoaderBaseThread.WebContentData> yearData = wolConnection.getSubBookData(url);
        if(book.getBookType() == 12) {

            Debug.print("mwb yearData " + yearData);
            boolean found2016 = false;
            if (yearData.size() != 0) {
                for (WolContentLoaderBaseThread.WebContentData data : yearData) {
                    if (data.getPrintableName().contains("2016")) {
                        found2016 = true;
                        break;
                    }
                }
                // The replacement drops every listed year, so after this the list holds exactly
                // one entry.
                if (!found2016) { //no 2016 included yet
                    WolContentLoaderBaseThread.WebContentData n = new WolContentLoaderBaseThread.WebContentData("2016", url, "2016");
                    yearData.clear();
                    yearData.add(n);
                }
                Debug.print("mwb NEWyearData " + yearData);
            } else {
                // An empty list is only logged and returned empty, so the caller builds an empty
                // year index.
                Debug.printError("No subitems found for " + url);
            }

        }
        return yearData;
    }

	/**
	 * Builds the sub-book index for each year of one book, then the year index from the years that
	 * produced sub-books.
	 */
	protected void handleSubCategoryItem(String url, ChapterWriter.CacheWriterBook aBook, WolContentLoaderBaseThread wolConnection) throws IOException, XmlPullParserException, LibraryCache.LibraryException, ParseException {
        // sub level, go on
        ArrayList<WolContentLoaderBaseThread.WebContentData> yearData = getWolYearList(url, wolConnection, aBook);
        Debug.print("yearData " + yearData.size());

        //prepare name template every list item has (like g, km, mwb)
        String templateName = null;
        // Picks the name prefix per book type; type 1 gets its prefix per year below, and any
        // other type throws LibraryException so the caller skips this book.
        if (aBook.getBookType() == 3)
            templateName = "g";//is only sign of awake magazine
        else if (aBook.getBookType() == 4)
            templateName = KM_STRING;
        else if (aBook.getBookType() == 12)
            templateName = "mwb";
        else if (aBook.getBookType() != 1) {
            Debug.printError("Booktype not handled, skip!" + aBook.getBookType());
            throw new LibraryCache.LibraryException("Booktype not handled, skip!" + aBook.getBookType());
        }

        ArrayList<CacheWriterSubBook> ExtraSubBookList = null;
        // Runs from the last entry to the first so that removing a year entry below does not shift
        // entries still to be visited.
        for (int pos = yearData.size() - 1; pos >= 0; pos--) {
            WolContentLoaderBaseThread.WebContentData thisYearData = yearData.get(pos);
            Debug.print("yearEntry " + thisYearData);
            String sPrintableName = thisYearData.getPrintableName();
            // The year is the last four characters of the printable name, e.g. "2016".
            String yearStr = sPrintableName.substring(sPrintableName.length() - 4);
            // The parsed value is not kept; the call only makes a non-numeric suffix throw
            // NumberFormatException.
            Integer.parseInt(yearStr);
            int subCategoryName = -1;
            if (aBook.getBookType() == 1) {
                ArrayList<WolContentLoaderBaseThread.WebContentData> thisSubCat;
                try {
                    thisSubCat = wolConnection.getSubBookData(thisYearData.getUrl());
                    // A new list is started for each year so issues from one year are not indexed
                    // under another.
                    ExtraSubBookList = new ArrayList<CacheWriterSubBook>();
                    for (WolContentLoaderBaseThread.WebContentData catItem : thisSubCat) {
                        //suprise, a sub category
                        String sPrintableCatName = catItem.getPrintableName();
                        // The prefix decides template and subcategory: simplified gets "ws" plus
                        // year, public and study both get "w" plus year and differ only in the day
                        // handleYear sets.
                        if (sPrintableCatName.startsWith(getStringResource(R.string.wol_sublist_importstring_watchtower_simplyfied))) {
                            templateName = "ws" + yearStr;
                            subCategoryName = R.string.wol_sublist_importstring_watchtower_simplyfied;
                        } else if (sPrintableCatName.startsWith(getStringResource(R.string.wol_sublist_importstring_watchtower_public))) {
                            templateName = "w" + yearStr;
                            subCategoryName = R.string.wol_sublist_importstring_watchtower_public;
                        } else if (sPrintableCatName.startsWith(getStringResource(R.string.wol_sublist_importstring_watchtower_study))) {
                            templateName = "w" + yearStr;
                            subCategoryName = R.string.wol_sublist_importstring_watchtower_study;
                        } else {
                            // The first entry that matches no prefix ends the sub-category
                            // attempt.
                            throw new ParseException("wt page is not subCat", 0);
                        }
                        Debug.print("isWatchtower and has subcat");
                        ExtraSubBookList.addAll(handleYear(catItem, templateName, aBook, wolConnection, subCategoryName));
                    }
                } catch (ParseException ex) {
                    // subCategoryName still -1 means no entry matched before the failure, so the
                    // year page is read as a plain issue list; after a match, a later
                    // ParseException is rethrown and aborts the whole book.
                    if (subCategoryName == -1) { //is no sub category page
                        // there are no sub categories
                        Debug.print("isWatchtower but no subcat");
                        templateName = "w" + yearStr;
                        ExtraSubBookList = handleYear(thisYearData, templateName, aBook, wolConnection, -1);
                    } else {
                        throw ex;
                    }
                }
            } else {
                // Other types append the year to the prefix, e.g. type 3 gives "g" plus "2016", so
                // issues are named "g2016" plus MMdd.
                ExtraSubBookList = handleYear(thisYearData, templateName + yearStr, aBook, wolConnection, -1);
            }

            if (ExtraSubBookList != null && ExtraSubBookList.size() > 0) {
                // sort it
                Collections.sort(ExtraSubBookList);
                // When handleYear got the year entry itself, the internal name read here already
                // carries the "sublist-" prefix it added.
                aBook.buildSubBookIndexFile(thisYearData.getInternalNameString(), ExtraSubBookList);
            } else {
                // A year without sub-books is dropped, so the year index only lists years with
                // content.
                yearData.remove(thisYearData);
            }
        }
        aBook.buildSubListIndexFile(yearData);
    }

    /**
     * Turns each issue entry of a listing page into a cache sub-book named template plus MMdd, and
     * returns them in reverse page order.
     */
    protected ArrayList<CacheWriterSubBook> handleYear(WolContentLoaderBaseThread.WebContentData thisYearData, String templateName, ChapterWriter.CacheWriterBook aBook, WolContentLoaderBaseThread wolConnection, int iSubCatType) throws ParseException, IOException, XmlPullParserException, LibraryCache.LibraryException {
        ArrayList<CacheWriterSubBook> subBookListResult = new ArrayList<CacheWriterSubBook>();
        ArrayList<WolContentLoaderBaseThread.WebContentData> thisSubBookList = wolConnection.getSubBookData(thisYearData.getUrl());
        Debug.print("yearlist " + thisSubBookList.size());
        Debug.print("printname " + thisYearData.getPrintableName());
        // Renames the entry passed in; the caller reads this new name when it writes the index
        // files.
        thisYearData.setInternalNameString("sublist-" + thisYearData.getInternalNameString()); //creates name of subbook sublist for loading

        // iterate from last to first entry
        for (int subPos = thisSubBookList.size() - 1; subPos >= 0; subPos--) {
            WolContentLoaderBaseThread.WebContentData subBookData = thisSubBookList.get(subPos);
            Debug.print("loading subBookEntry " + subBookData);

            Debug.print("check book " + aBook.getBookName() + " " + subBookData.getPrintableName());
            Date thisPublicationDate;

			// Tries three date patterns in turn: month and day, month alone, then number to day;
			// if the third also fails, ParseException goes to the caller.
			try {
                SimpleDateFormat sdf_2weekPublicationIssue = new SimpleDateFormat(getStringResource(R.string.wol_issue_importstring_simpledateformat_month_day), getLocale());
                Debug.print("parse date " + sdf_2weekPublicationIssue);
                thisPublicationDate = sdf_2weekPublicationIssue.parse(subBookData.getPrintableName()); //first normal pattern, month and day
            } catch (ParseException ex) {
                try {
                    SimpleDateFormat sdf_2weekPublicationIssue = new SimpleDateFormat(getStringResource(R.string.wol_issue_importstring_simpledateformat_month), getLocale());
                    Debug.print("parse date alternate '" + getStringResource(R.string.wol_issue_importstring_simpledateformat_month) + "'");
                    thisPublicationDate = sdf_2weekPublicationIssue.parse(subBookData.getPrintableName()); //month alone
                    // For a month-only name the day comes from the subcategory: public sets day 1,
                    // any other known type sets 15, and an unknown type keeps the day the parse
                    // gave.
                    if (iSubCatType < 0) {
                        Debug.printError("Subtype is unknown!");
                    } else if (iSubCatType == R.string.wol_sublist_importstring_watchtower_public) {
                        thisPublicationDate.setDate(01);
                    } else { //watchtower study
                        thisPublicationDate.setDate(15);
                    }
                } catch (ParseException ex2) {
                    // last try with the number/day pattern
                    SimpleDateFormat sdf_2weekPublicationIssue = new SimpleDateFormat(getStringResource(R.string.wol_issue_importstring_simpledateformat_number2day), getLocale());
                    Debug.print("parse date alternate2 '" + subBookData.getPrintableName() + "' mask:'" +  getStringResource(R.string.wol_issue_importstring_simpledateformat_number2day) + "'");
                    thisPublicationDate = sdf_2weekPublicationIssue.parse(subBookData.getPrintableName());
                    // The number-to-day pattern always gets day 1.
                    thisPublicationDate.setDate(01);
                }
            }

            Debug.print("dateparse success " + thisPublicationDate);
            // create subbook name
            SimpleDateFormat sdf_subBookDate = new SimpleDateFormat("MMdd", Locale.ENGLISH);
            String subBookName = templateName + sdf_subBookDate.format(thisPublicationDate);
            Debug.print("subBookLabel " + subBookName);
            // The entry's internal name is set to the same name, so the listing and the cache use
            // one key.
            subBookData.setInternalNameString(subBookName);

            CacheWriterSubBook newSubBook = aBook.getSubBook(subBookName);

            subBookListResult.add(newSubBook);
        }
        return subBookListResult;
    }

    /**
     * Parses the version code and compares it to current version code, used to parse the version file
     */
    protected boolean versionCheck(ReadXML aXMLfile) throws XmlPullParserException, IOException {
    	// Both attributes are required and the range is inclusive, e.g. minVers 10 and maxVers 20
    	// accept app version 15 but not 21; a rejected block is skipped so the caller's loop goes
    	// on.
    	boolean lVersioncheck = false;
    	Integer minVers = aXMLfile.getAttributeAsInteger("minVers");
    	Integer maxVers = aXMLfile.getAttributeAsInteger("maxVers");
    	if ((minVers != null) && (maxVers != null)
    			&& minVers <= MainActivity.getAppVersionCode(getContext())
    			&& maxVers >= MainActivity.getAppVersionCode(getContext())) {
    		lVersioncheck = true;
    	} else {
    		aXMLfile.skip(); //sub items not be parsed, because wrong version
    	}
    	return lVersioncheck;
    }

    /**
     * Downloads new epub files from the open Dropbox folder into a temporary import folder and
     * tries to import them; returns true only when at least one import went through.
     */
    protected boolean importFromDropbox(Uri importEntry, DropBoxConnection DBconnect) {
        Debug.print("open dropbox import dir");
        boolean newEntries = false;
        DateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy kk:mm:ss ZZZZZ", Locale.US);
        ArrayList<String> lastImportRev;
        try {
            // A missing or unreadable index, including one written for another source, gives an
            // empty list, so every epub in the folder counts as new.
            lastImportRev = loadFileRevisionsIndexFile(importEntry.getScheme(), "dropbox");
        } catch (IOException ex) {
            Debug.print("No lastImports file found, seems to be first import");
            lastImportRev = new ArrayList<String>();
        }
        ArrayList<String> revForIndexFile = new ArrayList<String>();

        // The temporary folder is made here and removed at the end whatever was imported.
        String targetPathname = ReaderWriterRoutines.getFilePath_TempDir() + "import/";

        File targetDir = new File(targetPathname);

        targetDir.mkdirs(); // ensure target directory exists

        for (int pos = 0; pos < DBconnect.getCurrentDirCount(); pos++) {
            DropboxAPI.Entry entry = DBconnect.getEntry(pos);
            // Only files ending in ".epub" are handled; subfolders and other files are passed
            // over.
            if (!entry.isDir && entry.fileName().endsWith(".epub")) {
                try {
                    // The change date is parsed only for the log; a parse failure does not stop
                    // the import.
                    Date lastChange = dateFormat.parse(entry.modified);
                    Debug.print("lastModified " + lastChange);
                } catch (ParseException e) {
                    e.printStackTrace();
                    Date lastChange = new Date(1); //1970
                }

                Debug.print("revision " + entry.rev);
                Debug.print("found epub " + entry.path + " download it");

                try {
                    // Only a location whose URI scheme equals KM_STRING is imported; for any other
                    // scheme nothing is downloaded and false is returned.
                    if (importEntry.getScheme().equals(KM_STRING)) {
                        //download only if not imported before
						if (!lastImportRev.contains(entry.rev)) {
                            DBconnect.downloadFile(entry.path, targetPathname + entry.fileName());

                            String statusString = getContext().getResources().getString(R.string.progress_import_epub) + " " + entry.fileName() + " " + getContext().getResources().getString(R.string.source_string_from_dropbox);
                            publishProgress(statusString);
						    ArrayList<Locale> localeList = MainActivity.getAllAvailablePublicationLocales();
                            // Tries each publication locale until one import returns without an
                            // exception; the first success marks new entries and stops the loop.
                            for(Locale lLocale : localeList) {
                                try {
                                    importKm(targetPathname + entry.fileName(), lLocale);
                                    newEntries = true;
                                    break;
                                } catch (FileNotFoundException e) {
                                    //currently locale can not be handled
                                    Debug.print("kingdom ministry could not be imported, maybe different locale");
                                    e.printStackTrace();
                                } catch (IOException ex) {
                                    Debug.print("kingdom ministry could not be imported, maybe different locale");
                                    ex.printStackTrace();
                                }
                            }
                        } else {
                            Debug.print("file " + entry.fileName() + " already imported, skip...");
                        }
                        // The revision is recorded whether the file was imported now or before, so
                        // the new index lists exactly the epub files still in the folder.
                        revForIndexFile.add(entry.rev);

                    }
                } catch (DropboxException e) {
                    MainActivity.showUiMessage("Error on kingdom ministry import!");
                    e.printStackTrace();
                } catch (FileNotFoundException e) {
                    // nothing to do here
                    e.printStackTrace();
                }
            }
        }
        // The index is rewritten and the chapter cache cleared only when something new was
        // imported; otherwise the old index stays as it is.
        if (newEntries) {
            try {
                String timeString = dateFormat.format(new Date(System.currentTimeMillis()));
                buildFileRevisionsIndexFile(importEntry.getScheme(), "dropbox", timeString, revForIndexFile);
                MainActivity.clearMainChapterCache();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        try {
            // Removes the temporary download folder; a failure is only logged.
            ReaderWriterRoutines.removeDir(targetDir.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
        }

        Debug.print("dropbox import finished");
        return newEntries;
    }


    /**
     * Writes the import index: root fileRevisions, an element named after indexName holding
     * source, lastChange and one item per revision; moveTempFile2Main is called last, after the
     * footer.
     */
    protected void buildFileRevisionsIndexFile(String indexName, String source, String lastCheck, ArrayList<String> revisions) throws IOException {
        Debug.print("build index file " + revisions);
        // Locale.GERMAN is fixed here and in the loader, so both resolve the same index file
        // whatever the app language.
        WriteXML aXMLfile = new WriteXML(ReaderWriterRoutines.getFilePath_ImportIndexFile(indexName, Locale.GERMAN), true);

        aXMLfile.generateXMLHead("fileRevisions", "1.0");
        aXMLfile.append(WriteXML.makeStartTag(indexName));
        aXMLfile.append(WriteXML.makeXML("source", source));
        aXMLfile.append(WriteXML.makeXML("lastChange", lastCheck));
        for(int pos=0; pos < revisions.size(); pos++) {
            aXMLfile.append(WriteXML.makeXML("item", revisions.get(pos)));
        }
        aXMLfile.append(WriteXML.makeEndTag(indexName));
        aXMLfile.generateXMLFoot();
        aXMLfile.moveTempFile2Main();
    }

    /**
     * Reads the revision list written by buildFileRevisionsIndexFile for the given index name.
     */
    protected ArrayList<String> loadFileRevisionsIndexFile(String indexName, String source) throws IOException {

        ArrayList<String> result = new ArrayList<String>();
        try {
            ReadXML readXml = new ReadXML(ReaderWriterRoutines.getFilePath_ImportIndexFile(indexName, Locale.GERMAN));

            readXml.startXmlParse("fileRevisions");

            while (readXml.nextTag() != XmlPullParser.END_TAG) {
                String sActName = readXml.getName();
                // Only the element named after indexName is read for items and source.
                if (sActName.equals(indexName)) {
                    while (readXml.nextTag() != XmlPullParser.END_TAG) {
                        sActName = readXml.getName();
                        if (sActName.equals("item")) {
                            result.add(readXml.nextText());
                        } else if (sActName.equals("source")) {
                            // A stored source that differs from the requested one throws
                            // IOException, which the caller treats like a missing index.
                            if (!source.equals(readXml.nextText()))
                                throw new IOException("current import source not same as last time, maybe someone changed source");
                        } else {
                            readXml.skip();
                        }
                    }
                    readXml.requireEndTag(indexName);
                }
            }
            readXml.finishXmlParse("fileRevisions");
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            // Parse errors are turned into IOException so callers have one failure type to handle.
            throw new IOException("import files index file parse error");
        }
        return result;
    }

    protected void importKm(String targetPathname, Locale locale) throws IOException {
        Debug.printError("Epub function removed!!");
    }

	
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
	}

	@Override
	protected void actionOnPostExecute(Object taskResult) {
        @SuppressWarnings("unchecked")
		ArrayList<Object> result = (ArrayList<Object>)taskResult;
        
		// The context given to the constructor must be an Activity, or this cast throws.
		Activity aActivity = (Activity)getContext();
    	// Reacts to the code stored by doInBackground; the codes -1 and ACTION_CHECK_FOR_IMPORTS
    	// have no branch and do nothing here.
    	if (ActionOnPostExec == ACTION_FILL_BOOKCHOOSER) {
			HelperRoutines.checkEnvironment(aActivity, mlocale);

            MainActivity.reloadBookChooser(true);
            Debug.print("BookChooser update");
    	}
    	else if (ActionOnPostExec == ACTION_CHECK_UPDATES) {
    		if (result.size() >= 3) {
        		// The version views are updated only when the settings screen that holds them is
        		// shown.
        		if (aActivity.findViewById(R.id.SettingsVerViewAvailableVersion) != null) {
        			Debug.print("found Version " + result.get(0));
            		Integer VersionCode = (Integer)result.get(0);
            		// Only a newer version enables the label, colours it blue and stores the
            		// upgrade file path on the view as its tag.
            		if (VersionCode > MainActivity.getAppVersionCode(getContext())) {
            			TextView resultView = (TextView)aActivity.findViewById(R.id.SettingsVerViewAvailableVersion);
        	        	resultView.setEnabled(true);
        	        	resultView.setTag(result.get(3));
        	        	resultView.setTextColor(Color.BLUE);
        	        }
            		TextView apkView = (TextView)aActivity.findViewById(R.id.SettingsVerViewAvailableVersion);
            		// The label text is set for every result, newer or not.
            		apkView.setText(aActivity.getResources().getString(R.string.label_available_version) + " " + result.get(1));

            		// The version history page is shown with JavaScript enabled.
            		WebView myWebView = (WebView) aActivity.findViewById(R.id.VersionHistoryView);
                	myWebView.setVisibility(WebView.VISIBLE);
            		myWebView.getSettings().setJavaScriptEnabled(true);
            		myWebView.loadUrl("http://updates.example/inapp_version_history_stable.php");
        		}
    		}

    	}
        else if (ActionOnPostExec == TRIGGER_REFRESH_BOOKCHOOSER) {
			MainActivity.reloadBookChooser(true);
        }
        else if (ActionOnPostExec == ACTION_SHOW_ERROR) {
			// Shows the message stored by the content-load IOException path.
			if (result.size() > 0) {
				MainActivity.showUiMessage(result.get(0).toString());
			}
        }
    }

	
	/**
	 * Queues a download of the info file for the device language, falling back to English when the
	 * server does not answer the localized file with status 200.
	 */
	protected void loadAppInfoFile() {

		HttpURLConnection urlConnection = null;
		try {
			WorkerWebDownload download = new WorkerWebDownload();
			boolean checkServerIsAvailable = true;
			
			// The language code of the device locale picks the folder of the info file.
			final String aLocale = Locale.getDefault().getLanguage();
			// first check server
            String serverIp = "http://updates.example/";
            // Developer mode points the check at a different server.
            if (Debug.isDeveloperMode()) {
                serverIp = "http://203.0.113.12:8100/";
            }
			String baseJwOrgURL = serverIp + "app_data/" + aLocale + "/info.php";
		    URL urlTest;
		    urlTest = new URL(baseJwOrgURL);
		    urlConnection = (HttpURLConnection) urlTest.openConnection();
		    // Redirects are not followed, so a redirect status also counts as not available and
		    // leads to the English file.
		    urlConnection.setInstanceFollowRedirects(false);
		    urlConnection.setRequestMethod("HEAD");
		    Debug.print("Infodatacheck " + urlConnection.getResponseCode());
		    if (urlConnection.getResponseCode() != 200) {
		    	checkServerIsAvailable = false;
		    }
		    
		    // fallback to english if the localized file is not available
			final String localeNotCheckedVersion = "en";
			String serverURL = "http://updates.example/app_data/" + localeNotCheckedVersion + "/info.php";
			if (checkServerIsAvailable) {
				serverURL = baseJwOrgURL;
			}
			
			String localTarget = MainActivity.getAppCacheDir() + "/info.php";
			
			// The app version code is added as a query parameter, and the file is queued into the
			// app cache directory rather than fetched here.
			download.addJob(serverURL + "?app_vers=" + MainActivity.getAppVersionCode(getContext()), localTarget);
		} catch (ProtocolException e) {
	    	e.printStackTrace();
		} catch (MalformedURLException ex) {
			Debug.printException(ex);
		} catch (IOException ex) {
			Debug.printException(ex);
		} finally {
			// The HEAD connection is closed in every case, also after an exception.
			if(urlConnection != null)
				urlConnection.disconnect();
	    }

	}
}
