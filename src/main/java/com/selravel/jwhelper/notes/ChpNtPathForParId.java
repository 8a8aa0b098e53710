/*
 * Holds a paragraph id and a class id; toString gives the paragraph form only for class id 0 and
 * Object's default otherwise.
 */
package com.selravel.jwhelper.notes;

public final class ChpNtPathForParId{
	public final int parId;

	public final byte classId;

	public ChpNtPathForParId(int aParId, byte classId) {
		this.classId = classId;
		parId = aParId;
	}

	@Override
	public String toString() {
		switch (classId) {
		case 0: return "ChpNtPath(forParId:" + parId + ")";
		default: return super.toString();
		}
	}
}
