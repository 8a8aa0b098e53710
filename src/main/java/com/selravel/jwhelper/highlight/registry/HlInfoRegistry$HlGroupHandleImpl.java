/*
 * A file-content handle for the highlight-style group of one UserNoteListType, created for an
 * HlInfoRegistry. getStyles reads the content stored under the "content" tag and casts it to
 * HlStyleGroup. When a file handle is attached, setFileHandle stores it and registers a load
 * override bound to this handle. The override is therefore in place before any item is loaded
 * through the file.
 */
package com.selravel.jwhelper.highlight.registry;

import com.selravel.jwhelper.core.data.registry.FileContentRegistry$FileContentHandle;
import com.selravel.jwhelper.core.data.registry.FileHandle;
import com.selravel.jwhelper.core.settings.FileStore$1;
import com.selravel.jwhelper.highlight.HlStyleGroup;
import com.selravel.jwhelper.notes.UserNoteListType;

/**
 * Impl for a HlStyle list, which are assigned to a {@code UserNoteListType}
 * @see UserNoteListType
 * @see HlInfoRegistry
 */
public final class HlInfoRegistry$HlGroupHandleImpl extends FileContentRegistry$FileContentHandle {

    public final HlInfoRegistry registry;
    public final UserNoteListType type;

    public HlInfoRegistry$HlGroupHandleImpl(HlInfoRegistry registry, UserNoteListType type) {
        this.registry = registry;
        this.type = type;
    }

    public HlStyleGroup getStyles() {
        return (HlStyleGroup) getContent("content", false);
    }

    @Override
    public void setFileHandle(FileHandle fileHandle) {
        this.mFileHandle = fileHandle;
        // The field is set first, so the override, which receives this handle, can already reach
        // the file handle.
        fileHandle.addItemLoadOverride(new FileStore$1(this, (byte) 1));
    }
}
