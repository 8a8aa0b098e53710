/*
 * Value key pairing a name with a locale; equality needs both to match, while hashing uses the
 * name alone.
 */
package com.selravel.jwhelper.projects.registry;

import java.util.Locale;
import java.util.Objects;

public final class ProjectKeyImpl {
    public final String intName;
    public final Locale locale;

    public ProjectKeyImpl(String key, Locale locale) {
        if (key == null || locale == null) {
            throw new NullPointerException("Key and locale must not be null! (" + key + ", " + locale + ")");
        }
        this.intName = key;
        this.locale = locale;
    }

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof ProjectKeyImpl)) {
            return false;
        }
        ProjectKeyImpl ident = (ProjectKeyImpl) other;

        return Objects.equals(intName, ident.intName)
                && Objects.equals(locale, ident.locale);
    }

    @Override
    public final int hashCode() {
        // Hashing only the name stays consistent with equals, because equal keys share a name;
        // keys differing only by locale share a hash.
        return Objects.hashCode(intName);
    }

    @Override
    public final String toString() {
        // Only the language appears, so country variants print alike.
        return "ProjectKey{" + intName + "," + locale.getLanguage() + "}";
    }
}
