package com.selravel.jwhelper.dropbox;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.selravel.jwhelper.Debug;
import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Wraps one linked Dropbox session and the current directory listing used by the file browser.
 * Construction can block on web authentication, so it must not run on the main thread.
 */
public class DropBoxConnection
{
	private static final String DROPBOX_APP_KEY = "YOUR_DROPBOX_APP_KEY";
    private static final String DROPBOX_APP_SECRET = "YOUR_DROPBOX_APP_SECRET";
    private static final Session.AccessType DROPBOX_ACCESS_TYPE = Session.AccessType.DROPBOX;

    /**
     * Preference keys for the saved token pair; removeLogInToken must clear the same keys.
     */
    static final String SHAREDPREF_DROPBOX_TOKEN_KEY = "dbx_a";
    static final String SHAREDPREF_DROPBOX_TOKEN_SECRET = "dbx_b";
    
	protected String connectedUser = null;
	protected Context context;
    private DropboxAPI<AndroidAuthSession> mDBApi;
    DropboxAPI.Entry dropboxDir;
    
	public Context getContext ()
	{
		return context;
	}
	
	public boolean isConnected ()
	{
		if (mDBApi != null)
			return mDBApi.getSession().isLinked();
		return false;
	}
	
	public DropBoxConnection(Context context) throws InterruptedException
	{
		this.context = context;
		initDropBox ();
	}

	/**
	 * initializes the dropbox connection. will get the access token or startup an web authentication.
	 * Blocks till a token is received from webauth. Needs to be called in a background thread!
	 * @throws InterruptedException webauth not finished in time
	 */
	protected void initDropBox() throws InterruptedException
	{
		AndroidAuthSession session;
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences (context);	
        AppKeyPair appKeys = new AppKeyPair(DROPBOX_APP_KEY, DROPBOX_APP_SECRET);
		String key = sharedPrefs.getString(SHAREDPREF_DROPBOX_TOKEN_KEY, null);
        String secret = sharedPrefs.getString(SHAREDPREF_DROPBOX_TOKEN_SECRET, null);

        // A saved pair is reused only when both halves are present; otherwise a new web
        // authentication starts.
        if (key != null && secret != null) {
        	AccessTokenPair access = new AccessTokenPair(key, secret);
            session = new AndroidAuthSession(appKeys, DROPBOX_ACCESS_TYPE, access);
            Debug.print ("init session with token");
        } else {
    		session = new AndroidAuthSession(appKeys, DROPBOX_ACCESS_TYPE);	
            if (!session.authenticationSuccessful())
            {
            	Debug.print ("dropbox startAuthentication");
            	session.startAuthentication(context);
                AccessTokenPair tokenPair;
                // Counts polls, not seconds: each failed poll sleeps 2 s, so the timeout is thrown
                // after 91 failed polls, about 182 s.
                int waitSeconds = 90;
                boolean tokenReceived = false;
                while (!tokenReceived)
                {
	                tokenPair = session.getAccessTokenPair(); // returns null, if not yet authenticated
	                Debug.print ("token" + (tokenPair != null) + " " + session.isLinked() + " ");
	                if (session.authenticationSuccessful())
	                	tokenReceived = true;
	                else
	                	Thread.sleep (2000);
	                waitSeconds--;
	                if (waitSeconds < 0)
	                	throw new InterruptedException ("Dropbox authentication timeout"); 
                }
            }

            Debug.print ("dbx save tokens " + session);
            // Completes the link so getAccessTokenPair below returns the new pair.
            session.finishAuthentication();

            AccessTokenPair tokens = session.getAccessTokenPair();
            Debug.print ("tokens received");
            SharedPreferences.Editor edit = sharedPrefs.edit();
            edit.putString(SHAREDPREF_DROPBOX_TOKEN_KEY, tokens.key);
            edit.putString(SHAREDPREF_DROPBOX_TOKEN_SECRET, tokens.secret);
            // apply writes in the background; the saved pair is reused on the next construction.
            edit.apply();
            Debug.print ("tokens saved");
        }

        mDBApi = new DropboxAPI<AndroidAuthSession>(session);
        try {
			// Any Dropbox error here leaves connectedUser null without failing construction.
			connectedUser = mDBApi.accountInfo().displayName;
		} catch (DropboxException e) {
			connectedUser = null;
		}
		Debug.print ("connectedUser " + connectedUser);
		Debug.print ("finish autentication " + mDBApi.getSession().authenticationSuccessful());
		Debug.print ("finish isLinked " + mDBApi.getSession().isLinked());
	}
	
	/**
	 * returns the ACCES key. needs to be saved for later logins. dropbox api uses this as login token.
	 * @return ACCES key
	 */
	public String getAccessKey()
	{
        AccessTokenPair access = mDBApi.getSession().getAccessTokenPair();
        return access.key;
	}
	
	/**
	 * removes the dropboxapi cached login token from preferences.<br>
	 * Token will only be removed when given key matches cached key, otherwise does nothing<br>
	 * in order to logout, use dropbox.unlink method afterwards 
	 * @param context context to access preferences
	 * @param accesTokenKey dropbox internal key 
	 * @return true if key matched and was removed, false otherwise
	 */
	public static boolean removeLogInToken (final Context context, final String accesTokenKey)
	{
		// A null key never matches, so nothing is removed.
		if (accesTokenKey != null)
		{
		    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			if (accesTokenKey.equals (prefs.getString(SHAREDPREF_DROPBOX_TOKEN_KEY, null)))
			{
				Debug.print ("remove saved key");
				SharedPreferences.Editor edit = prefs.edit();
				edit.remove(SHAREDPREF_DROPBOX_TOKEN_KEY);
				edit.remove(SHAREDPREF_DROPBOX_TOKEN_SECRET);
				edit.apply();
				return true;
			}
		}
		return false;
	}

	public void changeDir (String newDir)
	{
		Debug.print ("changeDir " + newDir);
		try {
			// Only a directory replaces the current listing; a file path or a Dropbox error keeps
			// the previous one. This is a network call, so keep it off the main thread.
			final DropboxAPI.Entry tempDir = mDBApi.metadata(newDir, 0, null, true, null);
			if (tempDir.isDir)
				dropboxDir = tempDir;
		} catch (DropboxException e1) {
			e1.printStackTrace();
		}		
	}
	public int getCurrentDirCount ()
	{
		// Zero until the first successful changeDir.
		int size = 0;
		if (dropboxDir != null)
		{
			List<DropboxAPI.Entry> dirContent = dropboxDir.contents;
			size = dirContent.size(); 
		}
		return size;
	}
	
	/**
	 * This and the two following accessors need a successful changeDir first.
	 */
	public String getCurrentDirPath ()
	{
		return dropboxDir.path;
	}
	public String getCurrentDirParentPath ()
	{
		return dropboxDir.parentPath();
	}
	
	public DropboxAPI.Entry getEntry (int index)
	{
		List<DropboxAPI.Entry> dirContent = dropboxDir.contents;
		DropboxAPI.Entry entry = dirContent.get(index);
		return entry;
	}
	
	public DropboxAPI.DropboxInputStream getFileStream (String path) throws DropboxException
	{
		return mDBApi.getFileStream(path, null); 
	}
	

	/**
	 * download a given file from dropbox
	 * @param dropBoxSourcePath file path on dropbox
	 * @param localTargetPath full file path to local target file
	 * @throws DropboxException
	 * @throws FileNotFoundException if local target file is not accessible
	 */
	public void downloadFile (String dropBoxSourcePath, String localTargetPath) throws DropboxException, FileNotFoundException
	{
		FileOutputStream out = null;
        try {
            // Failures are logged and rethrown; the stream is closed in every case, and a partial
            // target file can remain.
            out = new FileOutputStream(localTargetPath);
        	mDBApi.getFile(dropBoxSourcePath, null, out, null);
        } catch(DropboxException e) {
        	Debug.print("File download failed: " + e);
        	throw e;
        } catch(FileNotFoundException e) {
        	Debug.print("File download failed: " + e);
        	throw e;
        } finally {
        	if (out != null)
        		try {
					out.close();
				} catch (IOException e) {
				}
        }
	}
	
}
