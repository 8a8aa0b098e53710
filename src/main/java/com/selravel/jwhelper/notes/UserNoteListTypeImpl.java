/*
 * Note list type tagged by a byte; toString names id 0 the default type and every other id the
 * permanent one.
 */
package com.selravel.jwhelper.notes;

public final class UserNoteListTypeImpl implements UserNoteListType{
	public final byte classId;
	
	public UserNoteListTypeImpl(byte classId) {
		this.classId = classId;
	}

	@Override
	public String toString() {
		switch (classId) {
		case 0: return "NOTE_TYPE_DEFAULT";
		default: return "NOTE_TYPE_PERMANENT_DEFAULT";
		}
	}
}
