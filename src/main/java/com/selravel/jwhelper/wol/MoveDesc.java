/*
 * Turns a stored error into a status message; classId 0 describes a failed media folder move, and
 * any other value a failed Bible media gallery load.
 */
package com.selravel.jwhelper.wol;

import android.content.Context;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.core.worker.TaskDesc;

public final class MoveDesc implements TaskDesc {
    public final Throwable error;
    public final int classId;

    public MoveDesc(Throwable th, int i) {
        this.classId = i;
        this.error = th;
    }

    @Override // com.selravel.jwhelper.core.worker.TaskDesc
    public final String describeStatus(Context context) {
        switch (this.classId) {
            case 0:
                StringBuilder sb = new StringBuilder("Error on media folder movement ");
                Throwable th = this.error;
                // A null error leaves just the fixed prefix.
                sb.append(th != null ? th.getMessage() : "");
                return sb.toString();
            default:
                Throwable th2 = this.error;
                // Only a WolException with mType 1 gets the localized not-found text; other
                // errors, null included, are concatenated into English text, giving "(null)" for a
                // null error.
                if (!(th2 instanceof WolException) || ((WolException) th2).mType != 1) {
                    return "Bible media gallery could not be loaded (" + th2 + ")";
                }
                return context.getResources().getString(R.string.error_bible_gallery_not_found);
        }
    }

}
