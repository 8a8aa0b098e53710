package androidx.core.view;

import android.util.Log;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.lifecycle.Observer;

import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.core.data.xml.XmlToListContent$KeyDecoder;
import com.selravel.jwhelper.core.data.xml.XmlToListContent$KeyEncoder;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.library.ident.LibraryRootItemIdent;
import com.selravel.jwhelper.ui.main.ContMainAdapter;
import com.selravel.jwhelper.xml.BaseReadXml;
import com.selravel.jwhelper.xml.ReadXml;

import org.xmlpull.v1.XmlPullParser;

/**
 * Small callbacks picked by classId, plus shared throw and log helpers (the static methods:
 * illegalArgument, illegalState, illegalStateConcat, nullPointer, logException).
 * <ul>
 * <li>17: shows the app's messages (Observer of the message events) as UI message.</li>
 * <li>20: key decoder of the settings file: the item's tag name is its key.</li>
 * <li>22: key encoder of the meta info lists: writes the ident's key as key attribute.</li>
 * <li>23: window insets listener: keeps the content clear of system bars and cutouts.</li>
 * <li>24: the content pages (f$0, a ContMainAdapter) are bound anew when the notification setting
 * changes.</li>
 * </ul>
 */
public final class DifferentialMotionFlingController$$ExternalSyntheticLambda0 implements Observer,
        OnApplyWindowInsetsListener, XmlToListContent$KeyDecoder, XmlToListContent$KeyEncoder {
    public final int classId;
    public final Object f$0;

    public DifferentialMotionFlingController$$ExternalSyntheticLambda0(int classId) {
        this.classId = classId;
        this.f$0 = null;
    }

    public DifferentialMotionFlingController$$ExternalSyntheticLambda0(Object obj, int classId) {
        this.classId = classId;
        this.f$0 = obj;
    }

    // ------------------------------------------------------------ shared helpers

    /** Throws for an argument out of its range. */
    public static void illegalArgument() {
        throw new IllegalArgumentException();
    }

    /** Throws for an object in a state it must not have. */
    public static void illegalState() {
        throw new IllegalStateException();
    }

    /** Throws for a required argument that is missing. */
    public static void nullPointer(String message) {
        throw new NullPointerException(message);
    }

    /** Logs the exception; the caller goes on with its fallback. */
    public static void logException(Throwable e) {
        Log.e("JWHelper", "Exception: " + e, e);
    }

    /** Throws with message prefix + value. */
    public static void illegalState(Object value, String prefix) {
        throw new IllegalStateException(prefix + value);
    }

    /** Throws with message prefix + value + suffix. */
    public static void illegalState(Object value, String suffix, String prefix) {
        throw new IllegalStateException(prefix + value + suffix);
    }

    /** Throws with message s1 + o1 + s2 + o2 + s3. */
    public static void illegalState(String s1, Object o1, String s2, Object o2, String s3) {
        throw new IllegalStateException(s1 + o1 + s2 + o2 + s3);
    }

    /** Throws with message a + b. */
    public static void illegalStateConcat(Object a, Object b) {
        throw new IllegalStateException(String.valueOf(a) + b);
    }

    // ------------------------------------------------------------ roles

    @Override
    public final void onChanged(Object value) {
        switch (classId) {
            case 17:
                if (value != null) {
                    MainActivity.showUiMessage(String.valueOf(value));
                }
                return;
            case 24: {
                ContMainAdapter adapter = (ContMainAdapter) f$0;
                adapter.notifyItemRangeChanged(0, adapter.getItemCount());
                return;
            }
            default:
                throw new IllegalStateException("Not an observer: " + classId);
        }
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
        Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
        view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
        return WindowInsetsCompat.CONSUMED;
    }

    @Override
    public final Object decodeKeyClass(ReadXml xml) {
        return ((XmlPullParser) xml.mParser).getName();
    }

    @Override
    public final void encodeKey(BaseReadXml xml, Object key) {
        String keyStr = key instanceof ChpKeyIdent ? ((ChpKeyIdent) key).getChapterKey() : ((LibraryRootItemIdent) key).getIntName();
        xml.mParser = "key='" + keyStr + "'";
    }
}
