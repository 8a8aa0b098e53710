/*
 * Registry handle for one note list type's highlight style group. getStyles reads the group from
 * the handle's "content" slot, and attaching a file handle also registers an item-load override on
 * that file.
 */
package com.selravel.jwhelper.highlight;

import com.selravel.jwhelper.core.data.registry.FileContentRegistry$FileContentHandle;
import com.selravel.jwhelper.core.data.registry.FileHandle;
import com.selravel.jwhelper.core.settings.FileStore$1;
import com.selravel.jwhelper.notes.UserNoteListType;

public final class HlInfoRegistry$HlGroupHandleImpl extends FileContentRegistry$FileContentHandle{
  public final HlInfoRegistry registry;
  public final UserNoteListType type;

  public HlInfoRegistry$HlGroupHandleImpl(HlInfoRegistry registry, UserNoteListType type) {
      super();
      this.registry = registry;
      this.type = type;
  }

  public final HlStyleGroup getStyles() {
      return (HlStyleGroup) getContent("content", false);
  }

  @Override
  public final void setFileHandle(FileHandle fileHandle) {
      this.mFileHandle = fileHandle;
      // The override is built from this handle with selector 1.
      fileHandle.addItemLoadOverride(new FileStore$1(this, 1));
  }
}
