/*
 * Bundles backend services created from one styled attribute set and hands async work to one of
 * them. The context constructor resolves the theme's materialCalendarStyle, reads resource ids at
 * fixed attribute indexes and passes each to AdapterHelper.create to fill an Object field.
 * indexManager instead gets a Paint tinted with the default color from index 7. The no-argument
 * constructor leaves every field null.
 */
package com.selravel.jwhelper.other;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;

import com.selravel.jwhelper.merged.CardView$1;
import androidx.recyclerview.widget.AdapterHelper;
import com.selravel.jwhelper.merged.Trace;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.core.Env;
import com.selravel.jwhelper.core.settings.AppSettingsCtrl;
import com.selravel.jwhelper.core.worker.AsyncTask;
import com.selravel.jwhelper.core.worker.AsyncTaskHandler;
import com.google.android.material.R$styleable;
import com.google.android.material.datepicker.MaterialCalendar;

public final class PrimeToolsImpl implements AsyncTaskHandler{
    public Object settings;
    public Object lib;
    public Object storageInfoFactory;
    public Object mAsyncTaskHandler;
    public Object mWolFactory;
    public Object ntsManager;
    public Object blKeyFactory;
    public Object indexManager;

    public PrimeToolsImpl(Context context) {
        TypedArray attributes = context.obtainStyledAttributes(
                Env.resolveTypedValueOrThrow(context, R.attr.materialCalendarStyle, MaterialCalendar.class.getCanonicalName()).data,
                R$styleable.MaterialCalendar);
        // An absent attribute yields resource id 0, the default passed to each getResourceId call.
        settings = AdapterHelper.create(context, attributes.getResourceId(4, 0));
        ntsManager = AdapterHelper.create(context, attributes.getResourceId(2, 0));
        mWolFactory = AdapterHelper.create(context, attributes.getResourceId(3, 0));
        mAsyncTaskHandler = AdapterHelper.create(context, attributes.getResourceId(5, 0));
        int verseCountColor = Trace.getColorStateList(context, attributes, 7).getDefaultColor();
        storageInfoFactory = AdapterHelper.create(context, attributes.getResourceId(9, 0));
        lib = AdapterHelper.create(context, attributes.getResourceId(8, 0));
        blKeyFactory = AdapterHelper.create(context, attributes.getResourceId(10, 0));
        Paint paint = new Paint();
        indexManager = paint;
        paint.setColor(verseCountColor);
        // Recycled only after the last read, since a recycled TypedArray must not be used again.
        attributes.recycle();
    }

    public PrimeToolsImpl() {
    }

    @Override
    public CardView$1 addTask(AsyncTask task) {
        // The handler must already be set; with the no-argument constructor this call throws
        // NullPointerException.
        return ((AsyncTaskHandler) mAsyncTaskHandler).addTask(task);
    }

    public AppSettingsCtrl getSettings() {
        AppSettingsCtrl settings = (AppSettingsCtrl) this.settings;
        // Unlike addTask, a missing settings object fails with a descriptive
        // IllegalStateException, as after the no-argument constructor.
        if (settings==null) {
            throw new IllegalStateException("Incomplete backend setup!");
        }
        return settings;
    }
}
