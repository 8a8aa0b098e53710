/*
 * Picks and holds the folder that contains the app's "JW_Helper" root, and offers file helpers
 * around it. addIfPossible rates candidate parent folders into a PathList, and commitAsBasePath
 * then fixes one of them. commitAsBasePath may run only once and sets mRootPath, which
 * getBasePath, and through it every storage class built on this location, depends on. Static
 * helpers move files and folders, the latter reporting progress, and build cache-file paths.
 */
package com.selravel.jwhelper.storage;

import com.selravel.jwhelper.JWHelperApplication;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.core.storage.PathInfo;
import com.selravel.jwhelper.core.storage.StorageException;
import com.selravel.jwhelper.wol.BlDecodeTarget;
import com.selravel.jwhelper.core.data.loader.StringResProgressInfo;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public final class StorageLocation {
    /**
     * Ratings stored in PathInfo.prio. PathList treats ACTIVE and EXISTS_DIFFERENT_PATH as a
     * suggested folder.
     */
    public static final int PRIO_ACTIVE = 1;
    public static final int PRIO_EXISTS = 2;
    public static final int PRIO_EXISTS_DIFFERENT_PATH = 3;
    public static final int PRIO_NOT_WRITEABLE = 8;
    public String mAppRootSegment = "JW_Helper";
    // Folder that contains the app root segment folder
    public String mRootPath = null;
    public final File appInternalStorageRoot;

    public StorageLocation(File appInternalStorage) {
        appInternalStorageRoot = appInternalStorage;
    }

    public static void copyFileOrFolder(File src, File dest, BlDecodeTarget target) throws IOException {
        // Files and folders ending in ".bak" or ".temp" are skipped, including whole folders with
        // those names.
        if (src.getName().endsWith(".bak") || src.getName().endsWith(".temp")) {
            return;
        }
        if (src.isDirectory()) {
            if (!dest.exists()) {
                dest.mkdir();
            }
            String[] files = src.list();
            for (int i = 0; i < files.length; i++) {
                // Progress is published for each child before it is handled, naming the child and
                // the target folder.
                target.publishStatus(new StringResProgressInfo(R.string.status_message_copy_from_to, new String[]{files[i], dest.getAbsolutePath()}));
                File srcFile = new File(src, files[i]);
                File destFile = new File(dest, files[i]);
                copyFileOrFolder(srcFile, destFile, target);
            }
            return;
        }
        // An existing target file is removed first, and renameTo then moves the source, so it is
        // gone from its old place afterwards.
        if (dest.exists() && !dest.delete()) {
            throw new IOException("FileCopy: File " + dest.getPath() + " exists at target location and could not be deleted!");
        }
        if (!src.renameTo(dest)) {
            throw new IOException("FileCopy: could not move " + src.getPath() + " to " + dest.getPath());
        }
    }

    public static String getLocaleSegment(Locale locale) {
        return locale.getLanguage() + "/";
    }

    public static String getOnlineUserInfoFilePath() {
        String cacheDir = JWHelperApplication.getContext().getCacheDir().getAbsolutePath() + "/";
        return cacheDir + "online_info_messages.xml";
    }

    public static String getUpdateInfoFilePath() {
        String cacheDir = JWHelperApplication.getContext().getCacheDir().getAbsolutePath() + "/";
        return cacheDir + "update_info.php";
    }

    public static void moveFolderContent(String sourceFolder, String targetFolder) {
        File directory;
        // A missing trailing slash is added because target files are built by plain string
        // concatenation.
        if (targetFolder.endsWith("/")) {
            directory = new File(sourceFolder);
        } else {
            targetFolder = targetFolder + "/";
            directory = new File(sourceFolder);
        }
        if (!directory.exists()) {
            // sneakyThrow lets this checked IOException escape without a throws clause.
            throw sneakyThrow(new IOException("sourceFolder not valid " + sourceFolder));
        }
        File[] files = directory.listFiles();
        File targetDirectory = new File(targetFolder);
        if (!targetDirectory.exists()) {
            targetDirectory.mkdirs();
        }
        if (files != null) {
            for (File file : files) {
                File targetFile = new File(targetFolder + file.getName());
                // Failed renames are ignored, and subfolders are moved whole.
                file.renameTo(targetFile);
            }
        }
        // Removing the source only succeeds if it is empty, so a folder with unmoved entries
        // stays.
        directory.delete();
    }

    // Adds the app root folder below path to list, rated by existing content and write access;
    // for an already listed folder only its message gets extended
    public final void addIfPossible(File path, PathList list) {
        File expectedProjectRoot = new File(path, mAppRootSegment);
        PathInfo pathInfo = null;
        for (PathInfo info : list) {
            try {
                // Canonical paths let links or different spellings of the same folder match one
                // existing entry.
                if (info.path.getCanonicalPath().equals(expectedProjectRoot.getCanonicalPath())) {
                    pathInfo = info;
                    break;
                }
            } catch (IOException e) {
                // path not resolvable, stop searching
                break;
            }
        }
        if (pathInfo == null) {
            // get info object for this path
            pathInfo = new PathInfo(expectedProjectRoot);
            // 1. check common files that will always be created
            if (expectedProjectRoot.exists() && expectedProjectRoot.isDirectory()) {
                // A settings file inside an existing app folder marks it ACTIVE. PathList may
                // still lower that to EXISTS if a suggested entry is already listed.
                if (new File(expectedProjectRoot, "global_settings.xml.gz").exists()) {
                    pathInfo.prio = PRIO_ACTIVE;
                    list.add(pathInfo);
                    return;
                }
            }
            // 2. test if target folder writable
            if (path.canRead() && path.canWrite()) {
                pathInfo.prio = PRIO_EXISTS;
            } else {
                // really test write access by creating a file
                boolean writeable = false;
                // A real write test is used because canRead and canWrite returned false for this
                // folder; the probe file is deleted again in every case.
                File test = new File(path.getAbsolutePath() + "/delete.me");
                try {
                    if (test.exists()) {
                        test.delete();
                    }
                    if (test.createNewFile()) {
                        writeable = true;
                    }
                } catch (IOException e) {
                } finally {
                    try {
                        test.delete();
                    } catch (Exception ignored) {
                    }
                }
                if (writeable) {
                    pathInfo.prio = PRIO_EXISTS;
                } else {
                    pathInfo.prio = PRIO_NOT_WRITEABLE;
                }
            }

            list.add(pathInfo);
        } else {
            File pathParent = pathInfo.path.getParentFile();
            boolean isSamePath = false;
            try {
                // Only when the stored entry sits under the same canonical parent is this spelling
                // of the path recorded, appended to msg unless already present.
                isSamePath = pathParent.getCanonicalFile().equals(path.getCanonicalFile());
            } catch (IOException ignored) {
            }
            if (isSamePath) {
                if (pathInfo.msg == null || !pathInfo.msg.contains(expectedProjectRoot.getAbsolutePath())) {
                    pathInfo.msg = (pathInfo.msg == null) ? expectedProjectRoot.getAbsolutePath()
                            : pathInfo.msg + ", " + expectedProjectRoot.getAbsolutePath();
                }
            }
        }
    }

    public final File commitAsBasePath(PathInfo pathInfo) {
        if (mRootPath != null) {
            // The root can only be committed once per instance.
            throw sneakyThrow(new StorageException("Rootpath already set!"));
        }
        // pathInfo.path is the app folder, so its parent becomes the root. For "/sdcard/JW_Helper"
        // the root is "/sdcard" and the base path "/sdcard/JW_Helper/", created below if missing.
        File rootPath = pathInfo.path.getParentFile();
        mRootPath = rootPath.getAbsolutePath();

        // If the parent is itself an existing "JW_Helper" folder, e.g. "/a/JW_Helper/JW_Helper",
        // that folder is used and mRootPath becomes "/a", with no folders created.
        if (rootPath.exists() && rootPath.getAbsolutePath().endsWith("/" + mAppRootSegment)) {
            mRootPath = rootPath.getAbsoluteFile().getParent();
            return rootPath;
        }
        File baseFolder = new File(getBasePath());
        if (!baseFolder.exists() || !baseFolder.isDirectory()) {
            if (!baseFolder.mkdirs()) {
                throw sneakyThrow(new StorageException("Error creating base-rootPath " + baseFolder.getAbsolutePath()));
            }
        }
        return baseFolder;
    }

    public final String getBasePath() {
        // Call only after commitAsBasePath; before it mRootPath is null and the path starts with
        // "null".
        return mRootPath + "/" + mAppRootSegment + "/";
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at each call, so the cast is unchecked and the
        // original exception is thrown unchanged. The RuntimeException return type lets callers
        // write "throw sneakyThrow(...)".
        throw (T) thrown;
    }
}
