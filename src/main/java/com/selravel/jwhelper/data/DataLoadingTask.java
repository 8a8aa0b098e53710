/*
 * Loads one source's XML data and forwards queued item results to a LruContainerCache. loadSrc
 * parses the file named by the source's ObservableProperty and stores the result in mSrc.this$0.
 * If the file is absent, it only records a FileNotFoundException in mLoadException. publishNow
 * drains mItemsToPublish and reports each entry to loaderCb. toString shows mState as PENDING,
 * LOADING or DONE.
 */
package com.selravel.jwhelper.data;

import android.util.Log;

import com.selravel.jwhelper.merged.CardView$1;
import com.selravel.jwhelper.merged.MenuHostHelper;

import com.selravel.jwhelper.dataloader.AsyncTaskHandler$AsyncTask;
import com.selravel.xml.ReadXML;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import com.selravel.jwhelper.merged.ObservableProperty;

import org.xmlpull.v1.XmlPullParserException;

public final class DataLoadingTask implements AsyncTaskHandler$AsyncTask {
    public final CardView$1 mSrc;
    public final ArrayList mItemsToPublish = new ArrayList<>();
    public int mState = PENDING;
    public Exception mLoadException;
    public final LruContainerCache loaderCb;
    public LruContainerCache mPublishCb;
    public MenuHostHelper jobInfo;

    public static final int PENDING = 1;
    public static final int LOADING = 2;
    public static final int DONE = 3;

    public DataLoadingTask(CardView$1 src, LruContainerCache cb) {
        mSrc = src;
        loaderCb = cb;
    }

    public final void loadSrc(CardView$1 readTarget) throws ReaderTarget$ReaderException, IOException {
        final ObservableProperty fileInfo = (ObservableProperty) mSrc.mCardBackground;
        // A missing file does not throw; only parse and I/O errors reach the caller.
        if (new File(fileInfo.getFilePath()).exists()) {
            String target = String.valueOf(mSrc);
            String filePath = fileInfo.getFilePath();
            Log.i("XmlFileSrc",  "Load data from " + filePath);
            ReadXML parser = null;
            try {
                parser = new ReadXML(CardView$1.assertValidPath(filePath).getAbsolutePath());
                mSrc.this$0 = XmlDataParser.read(parser, readTarget, fileInfo);
            } catch (XmlPullParserException e) {
                throw new IOException(e);
            } finally {
                // The null check covers a ReadXML constructor that threw before the parser was
                // assigned.
                if (parser != null) {
                    parser.closeParser();
                }
            }
        } else {
            // a missing file is not logged, only kept as load exception
            mLoadException = new FileNotFoundException("No data found for "+mSrc);
        }
    }

    public final void publishNow() {
        // Other code that locks the same list cannot change it between the loop and the clear.
        synchronized (mItemsToPublish) {
            for (DataLoadingTask$ItemInfo info: (ArrayList<DataLoadingTask$ItemInfo>) mItemsToPublish) {
                // An entry with withError set goes to onItemError instead of onItemComplete. Each
                // entry is reported once, because the list is cleared afterwards.
                if (info.withError != null) {
                    loaderCb.onItemError(info.itemTag, info.item, info.withError);
                } else {
                    loaderCb.onItemComplete(info.item, info.itemTag);
                }
            }
            mItemsToPublish.clear();
        }
    }

    @Override
    public final String toString() {
        // A state outside the three constants prints as "null".
        String stateStr = "null";
        switch (mState) {
            case PENDING:
                stateStr = "PENDING";
                break;
            case LOADING:
                stateStr = "LOADING";
                break;
            case DONE:
                stateStr = "DONE";
                break;
        }
        return "LdTask{" +
                "" + stateStr +
                ", " + mSrc +
                '}';
    }
}
