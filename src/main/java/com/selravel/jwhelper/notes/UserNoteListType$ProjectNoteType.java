package com.selravel.jwhelper.notes;

import com.selravel.jwhelper.projects.registry.ProjectKeyImpl;

import java.util.Objects;

/**
 * A UserNoteListType tied to one project key, where two instances are equal exactly when their
 * keys are equal by Objects.equals.
 */
public final class UserNoteListType$ProjectNoteType implements UserNoteListType {
	public final ProjectKeyImpl projectKey;

	public UserNoteListType$ProjectNoteType(ProjectKeyImpl projectKey) {


		this.projectKey = projectKey;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof UserNoteListType$ProjectNoteType)) {
			return false;

		}
		else {
			return Objects.equals(this.projectKey, ((UserNoteListType$ProjectNoteType) o).projectKey);
		}
	}

	@Override
	public int hashCode() {
		// Hashes only the key's intName field, so a null projectKey or intName throws
		// NullPointerException here.
		return this.projectKey.intName.hashCode();
	}
}
