/*
 * Serves as either an item-loading status record or a SharedPreferences-backed settings store, and
 * the untyped fields mean different things in each role. In the loading role mTintList is a
 * key-to-ItemState map, mHasTintMode marks the source as processed and mTintMode holds that step's
 * error. In the store role mTintList is a MenuHostHelper whose fields carry the preferences and a
 * version source, mHasTintList means ready, mHasTintMode means write-protected and mTintMode holds
 * a pending editor. upgrade() must succeed before get() or set() will work. set() buffers its
 * edits into one editor, which commit() or the next get() writes out.
 */
package com.selravel.jwhelper.merged;

import android.content.SharedPreferences;
import android.util.Log;

import com.selravel.jwhelper.merged.CardView$1;
import androidx.core.view.DifferentialMotionFlingController$$ExternalSyntheticLambda0;
import com.selravel.jwhelper.merged.MenuHostHelper;

import com.selravel.jwhelper.core.data.loader.ItemState;
import com.selravel.jwhelper.core.settings.AppSettings;
import com.selravel.jwhelper.core.settings.IncompatibleSettingsException;
import com.selravel.jwhelper.core.settings.SettingsStore;
import com.selravel.jwhelper.library.DataStatus;

import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import org.joda.time.LocalDate$ThrowHelper;

public final class TintInfo implements SettingsStore  {
    /**
     * Role tag: 1 from the no-arg constructor, 2 from the MenuHostHelper constructor, otherwise
     * the byte passed in; only toString() reads it.
     */
    public final byte classId;

    public Object mTintMode;
    public Object mTintList;

    public boolean mHasTintMode;
    public boolean mHasTintList;

    public TintInfo() {
        classId = 1;
        mTintList = new HashMap<String, ItemState>();
        mHasTintMode = false;
        mTintMode = null;
        mHasTintList = false;
    }

    /**
     * Leaves every other field at its default of null or false, so getDataStatusCnt() counts a
     * null mTintList as 0.
     */
    public TintInfo(byte classid) {
        classId = classid;
    }

    /**
     * Counts each set flag plus one for a DataStatus other than null, STATUS_UNSET or AVAILABLE;
     * both flags set and such a status gives 1 + 1 + 1 = 3.
     */
    public final int getCount() {
        int ret = 0;
        if (mHasTintMode) {
            ret++;
        }
        if (mHasTintList) {
            ret++;
        }
        return ret + getDataStatusCnt();
    }

    public final int getDataStatusCnt() {
        DataStatus status = (DataStatus) mTintList;
        if (status == null || status == DataStatus.STATUS_UNSET || status == DataStatus.AVAILABLE) {
            return 0;
        } else {
            return 1;
        }
    }

    public TintInfo(MenuHostHelper upd) {
        classId = 2;
        mTintList = upd;
        // Starts write-protected and not ready, so get() and set() refuse until upgrade() flips
        // both flags.
        mHasTintMode = true;
        mTintMode = null;
        mHasTintList = false;
    }

    /**
     * Keys with an entry count as loaded once they are COMPLETE or COMPLETE_NOT_EXISTING, or
     * LOAD_ERROR when allowErrors is set. Unknown keys stay false until the source is processed.
     * After that they stay false while any key is still FOUND_IN_SRC; otherwise they return
     * allowErrors if any key hit LOAD_ERROR, and true if none did. Example: processed,
     * {a=COMPLETE, b=LOAD_ERROR}, isLoaded("c", false) gives false.
     */
    public final boolean isLoaded(String key, boolean allowErrors) {
        HashMap<String, ItemState> status = (HashMap<String, ItemState>) mTintList;
        ItemState state = status.get(key);
        if (state == null) {
            // unknown key: once the source is processed, judge by the overall state
            if (mHasTintMode) {
                boolean found = false;
                for (String keySrc : status.keySet()) {
                    if (status.get(keySrc) == ItemState.FOUND_IN_SRC) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    for (String keySrc : status.keySet()) {
                        if (status.get(keySrc) == ItemState.LOAD_ERROR) {
                            return allowErrors;
                        }
                    }
                    return true;
                }
            }
        } else if (state == ItemState.COMPLETE ||
                state == ItemState.COMPLETE_NOT_EXISTING ||
                allowErrors && state == ItemState.LOAD_ERROR) {
            return true;
        }
        return false;
    }

    @Override
    public final String toString() {
        switch (classId) {
            case 1:
                StringBuilder builder = new StringBuilder();
                builder.append("ItemLoadingStatus{");
                builder.append("srcProcessed=");
                builder.append(mHasTintMode);
                if (mTintMode != null) {
                    builder.append(", ");
                    builder.append("srcProcessedError=");
                    builder.append((Exception) mTintMode);
                }
                builder.append(", ");
                builder.append("status=");
                builder.append((HashMap<String, ItemState>) mTintList);
                builder.append('}');
                return builder.toString();
            default:
                return super.toString();
        }
    }


    @Override
    public final void commit() {
        // The editor's commit() writes synchronously, and clearing the field makes the next set()
        // start a fresh editor.
        SharedPreferences.Editor editor = (SharedPreferences.Editor) mTintMode;
        if (editor != null) {
            editor.commit();
            mTintMode = null;
        }
    }

    public final void upgrade() throws IncompatibleSettingsException {
        MenuHostHelper settings = (MenuHostHelper) mTintList;
        SharedPreferences sharedPreferences = (SharedPreferences) settings.mOnInvalidateMenuCallback;
        CardView$1 settingsBuilder = (CardView$1) settings.mMenuProviders;
        int currentVersion = settingsBuilder.getAppVersion();
        int lastSavedVersion = sharedPreferences.getInt("byAppVersion", -1);
        // A missing key reads as -1 and never trips this check; saved 1005 with running 999
        // throws, while saved 999 with running 1005 passes.
        if (lastSavedVersion >= 1000 && currentVersion < 1000) {
            //refuse settings saved by a 1000+ version when running below 1000
            throw new IncompatibleSettingsException(lastSavedVersion, currentVersion);
        }
        Log.i("SharedPrefStore", "Upgrading preferences settings form " + lastSavedVersion + " to " + currentVersion);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("byAppVersion", settingsBuilder.getAppVersion());
        // apply() updates the in-memory preferences at once, so the read-back below already sees
        // the new version.
        editor.apply();

        int currentSavedVersion = sharedPreferences.getInt("byAppVersion",  -1);
        // On a matching read-back the store drops write protection and becomes ready for get() and
        // set().
        if (currentSavedVersion == -1 || settingsBuilder.getAppVersion() == currentSavedVersion) {
            mHasTintMode = false;
            mHasTintList = true;
        }
        CompletableFuture.completedFuture(null);
    }

    @Override
    public final Object get(AppSettings appSetting) {
        if (!mHasTintList) {
            LocalDate$ThrowHelper.illegalState("Not ready, did you forgot to call triggerLoading() or upgrade()?");
            return null;
        }
        // Flushes edits buffered by set() so the reads below see them.
        commit();
        String key = appSetting.mKey;
        SharedPreferences sharedPreferences = (SharedPreferences) ((MenuHostHelper) mTintList).mOnInvalidateMenuCallback;
        // Absent keys return null, so the fallback defaults passed to the getters below are never
        // handed back for a key that was never stored.
        if (!sharedPreferences.contains(key)) {
            return null;
        }
        Class<?> type = appSetting.mType;
        Object value;
        if (type == Boolean.class) {
            value = sharedPreferences.getBoolean(key, false);
        } else if (type == Integer.class) {
            value = sharedPreferences.getInt(key, -1);
        } else if (type == String.class) {
            value = sharedPreferences.getString(key, null);
        } else if (type == Long.class) {
            value = sharedPreferences.getLong(key, -1L);
        } else if (type == Set.class) {
            value = sharedPreferences.getStringSet(key, null);
        } else {
            DifferentialMotionFlingController$$ExternalSyntheticLambda0.illegalState(type, "Not implemented for ");
            return null;
        }
        return type.cast(value);
    }

    @Override
    public final void set(AppSettings appSetting, Object newValue) {
        if (!mHasTintList) {
            LocalDate$ThrowHelper.illegalState("Not ready, did you forgot to call triggerLoading() or upgrade()?");
            return;
        }
        // Logs and drops the write while the store is write-protected.
        if (mHasTintMode) {
            Log.e("SharedPrefStore", "Setting update ignored, sharedPrefSettings is write-protected. Did you forget to commit app upgrade?");
            return;
        }
        SharedPreferences sharedPreferences = (SharedPreferences) ((MenuHostHelper) mTintList).mOnInvalidateMenuCallback;
        SharedPreferences.Editor editor = (SharedPreferences.Editor) mTintMode;
        // One editor is reused across calls until commit() clears it, so several set() calls land
        // in a single write.
        if (editor == null) {
            editor = sharedPreferences.edit();
            mTintMode = editor;
        }
        String key = appSetting.mKey;
        Class<?> type = appSetting.mType;
        // A null value removes the key, so a later get() returns null for it.
        if (newValue == null) {
            editor.remove(key);
            return;
        }
        if (type == Integer.class) {
            editor.putInt(key, (Integer) newValue);
        } else if (type == Boolean.class) {
            editor.putBoolean(key, (Boolean) newValue);
        } else if (type == String.class) {
            editor.putString(key, (String) newValue);
        } else if (type == Long.class) {
            editor.putLong(key, (Long) newValue);
        } else if (type == Set.class) {
            editor.putStringSet(key, (Set<String>) newValue);
        } else {
            DifferentialMotionFlingController$$ExternalSyntheticLambda0.illegalState(newValue, "Not implemented for ");
        }
    }

}
