package androidx.appcompat.widget;

import android.window.OnBackInvokedCallback;

import androidx.appcompat.app.AppCompatDelegateImpl;

import kotlin.jvm.functions.Function0;

/**
 * Back callback picked by classId: 0 runs a Runnable, 1 invokes a Function0, and any other id
 * calls onBackPressed. f$0 must match that type.
 */
public final class Toolbar$Api33Impl$$ExternalSyntheticLambda0 implements OnBackInvokedCallback {
    public final int classId;
    public final Object f$0;

    public Toolbar$Api33Impl$$ExternalSyntheticLambda0(Object obj, int i) {
        this.classId = i;
        this.f$0 = obj;
    }

    public final void onBackInvoked() {
        int i = this.classId;
        Object obj = this.f$0;
        switch (i) {
            case 0:
                ((Runnable) obj).run();
                return;
            case 1:
                ((Function0) obj).invoke();
                return;
            default:
                ((AppCompatDelegateImpl) obj).onBackPressed();
                return;
        }
    }
}
