package com.selravel.jwhelper.merged;

import com.selravel.jwhelper.core.data.xml.XmlToListContent$KeyDecoder;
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
import java.net.URI;
import java.util.HashSet;

/**
 * One class serving several roles, picked by classId.
 * <ul>
 * <li>21, 22: paragraph details and paragraph notes details, kinds of position details.</li>
 * <li>24: an owner token, compared by identity.</li>
 * <li>25: key decoder of keyed item lists: the item's id attribute as Integer.</li>
 * <li>26: redirect strategy that never follows a redirect, so the caller reads the Location
 * itself.</li>
 * <li>29: value decoder of the settings file (keys are the tag names): each value is read in the
 * type of its setting.</li>
 * </ul>
 */
public final class Transition$1 implements XmlToListContent$KeyDecoder, RedirectStrategy, PositionDetails {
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

    @Override
    public boolean isRedirected(HttpRequest request, HttpResponse response, HttpContext context) {
        return false;
    }

    @Override
    public URI getLocationURI(HttpRequest request, HttpResponse response, HttpContext context) {
        return null;
    }
}
