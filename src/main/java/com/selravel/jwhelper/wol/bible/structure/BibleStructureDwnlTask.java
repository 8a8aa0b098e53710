/*
 * A DownloadTask that passes its temporary file and remote URI unchanged to the parent and adds no
 * behaviour.
 */
package com.selravel.jwhelper.wol.bible.structure;

import com.selravel.jwhelper.core.data.loader.DownloadTask;

import java.io.File;

public final class BibleStructureDwnlTask extends DownloadTask {
    
    public BibleStructureDwnlTask(File temporaryFile, String remoteUri) {
        super(temporaryFile, remoteUri);
    }
}
