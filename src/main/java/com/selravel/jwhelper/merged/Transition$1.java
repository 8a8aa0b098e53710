package com.selravel.jwhelper.merged;

import android.util.Log;

import com.selravel.jwhelper.content.container.BlOwnerToken;
import com.selravel.jwhelper.core.data.xml.XmlToListContent$KeyDecoder;
import com.selravel.jwhelper.core.http.HttpConnection;
import com.selravel.jwhelper.core.settings.AppSettings;
import com.selravel.jwhelper.core.settings.MeetingInfoXmlSetting;
import com.selravel.jwhelper.ui.main.PositionDetails;
import com.selravel.jwhelper.xml.ReadXml;

import org.apache.hc.client5.http.protocol.RedirectStrategy;
import org.apache.hc.core5.http.HttpRequest;
import org.apache.hc.core5.http.HttpResponse;
import org.apache.hc.core5.http.protocol.HttpContext;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.util.HashSet;

/**
 * One class serving several roles, picked by classId.
 * <ul>
 * <li>21, 22: paragraph details and paragraph notes details, kinds of position details.</li>
 * <li>24: the owner token of an ordered book link list itself (it keeps the pinned items whose
 * owner left); its items count as main level links.</li>
 * <li>25: key decoder of keyed item lists: the item's id attribute as Integer.</li>
 * <li>26: redirect strategy that never follows a redirect, so the caller reads the Location
 * itself.</li>
 * <li>29: value decoder of the settings file (keys are the tag names): each value is read in the
 * type of its setting.</li>
 * </ul>
 */
public final class Transition$1 implements XmlToListContent$KeyDecoder, RedirectStrategy, PositionDetails, BlOwnerToken {
    public final int classId;

    public Transition$1(byte classId) {
        this.classId = classId;
    }

    @Override
    public Object decodeKeyClass(ReadXml xml) {
        // A missing or non-numeric id attribute throws NumberFormatException.
        return Integer.valueOf(xml.getAttribute("id"));
    }

    /**
     * Reads the value of the settings item key from the text of its tag, which stays the current
     * event: Integer, Boolean and Set settings get their type ("[a, b]" is a set of a and b),
     * meetingDays its combined meeting days, all others the text.
     */
    public Object decodeValue(String key, ReadXml xml) throws IOException, XmlPullParserException {
        if ("meetingDays".equals(key)) {
            MeetingInfoXmlSetting meetingInfo = new MeetingInfoXmlSetting();
            meetingInfo.read(xml);
            return meetingInfo;
        }
        String text = xml.nextText();
        Class type = String.class;
        for (AppSettings setting : AppSettings.values()) {
            if (setting.mKey.equals(key)) {
                type = setting.mType;
                break;
            }
        }
        if (type == Integer.class) {
            return Integer.valueOf(text.trim());
        }
        if (type == Boolean.class) {
            return Boolean.valueOf(text.trim());
        }
        if (type == java.util.Set.class) {
            HashSet<String> values = new HashSet<>();
            String list = text.trim();
            if (list.startsWith("[") && list.endsWith("]")) {
                list = list.substring(1, list.length() - 1);
            }
            if (!list.isEmpty()) {
                for (String value : list.split(", ")) {
                    values.add(value);
                }
            }
            return values;
        }
        return text;
    }

    /** 24: type of the kept items, main level links. */
    @Override
    public int getType() {
        return 1;
    }

    /**
     * Where the link leads (the link itself when it is not redirected). Only timeouts are tried
     * again, up to five times, the last time with a longer timeout.
     */
    public static String getRedirectUrl(String url) throws IOException {
        int timeout = 10000;
        for (int retry = 0; retry < 5; retry++) {
            if (retry == 4) {
                timeout = 15000;
            }
            try {
                return HttpConnection.requestRedirectedUrl(timeout, url);
            } catch (SocketTimeoutException e) {
                Log.e("Redirect", "Timeout, trying again " + e.getMessage());
            }
        }
        throw new IOException("Error on redirect, too many retries");
    }

    @Override
    public boolean isRedirected(HttpRequest request, HttpResponse response, HttpContext context) {
        return false;
    }

    @Override
    public URI getLocationURI(HttpRequest request, HttpResponse response, HttpContext context) {
        return null;
    }
}
