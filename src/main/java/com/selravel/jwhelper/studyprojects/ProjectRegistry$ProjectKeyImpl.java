/*
 * Key that names a project by internal name and locale. ProjectListLoadTask builds one for each
 * project directory, and the content forwarder uses it to look up consumers. Both parts are
 * required and both take part in equality. hashCode uses only the name, so keys with the same name
 * in different locales share a hash bucket but stay unequal.
 */
package com.selravel.jwhelper.studyprojects;

import com.selravel.jwhelper.content.notes.UserNoteListType;

import java.util.Locale;
import java.util.Objects;

public final class ProjectRegistry$ProjectKeyImpl implements UserNoteListType {
    public final String intName;
    public final Locale locale;

    public ProjectRegistry$ProjectKeyImpl(String intName, Locale locale) {
        // Rejecting null here means toString can call locale.getLanguage without a check.
        if (intName == null || locale == null) {
            throw new IllegalStateException("Key and locale must not be null! (" + intName + ", " + locale + ")");
        }
        this.intName = intName;
        this.locale = locale;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ProjectRegistry$ProjectKeyImpl)) {
            return false;
        }
        ProjectRegistry$ProjectKeyImpl other = (ProjectRegistry$ProjectKeyImpl) obj;
        return Objects.equals(this.intName, other.intName) && Objects.equals(this.locale, other.locale);
    }

    @Override
    public int hashCode() {
        // Hashing only the name stays consistent with equals, because equal keys always have equal
        // names.
        return Objects.hashCode(this.intName);
    }

    @Override
    public String toString() {
        // For example, intName "daily" with an English locale gives "ProjectKey{daily,en}".
        return "ProjectKey{" + this.intName + "," + this.locale.getLanguage() + "}";
    }
}
