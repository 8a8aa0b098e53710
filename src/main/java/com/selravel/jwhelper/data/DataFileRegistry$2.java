/*
 * One listener class serves three kinds of target, chosen by classId. Id 0 switches file change
 * observation of the handle's file on or off, but only while the owning DataFileRegistry has
 * observation enabled. Id 1 links a content handle to its file: on first activation it registers a
 * new FileConsumerImpl at the repo's DataFileRegistry, and on discard it unregisters it. Any other
 * id passes activation changes to the owning MetadataRepo. The owner must match the id, a
 * DataFileRegistry for 0 and a MetadataRepo otherwise, or the casts throw ClassCastException.
 */
package com.selravel.jwhelper.data;

import com.selravel.jwhelper.merged.MetadataRepo;

public final class DataFileRegistry$2 implements ConsumerRegistration$HandleActivationListener {
        public final int classId;
        public final Object owner;

        public static final int FILETARGET_DATAFILEREGISTRY  =  0;
        public static final int FILETARGET_FILECONTENT       =  1;

        public DataFileRegistry$2(Object instance, int id) {
            classId = id;
            owner = instance;
        }

        @Override
        public final void onHandleActivationChange(Object key, Object handleTarget, boolean active) {
            switch (classId) {
                case FILETARGET_DATAFILEREGISTRY:
                    final DataContentXmlBase data = ((FileHandle)handleTarget).mFile;
                    // With observation disabled, activation changes leave the file's observation
                    // state as it is.
                    if (((DataFileRegistry)owner).mFileChgObservationEnabled) {
                        data.setFileChangeObservation(active);
                        data.toString();
                    }
                break;
                case FILETARGET_FILECONTENT:
                    FileContentRegistry$FileContentHandle target = (FileContentRegistry$FileContentHandle)handleTarget;
                    // A handle that already has a consumer keeps it, so a handle is registered at
                    // most once. Deactivation does not unregister; only onHandleDiscarded does.
                    if (active && target.registeredFileConsumer == null) {
                        final MetadataRepo fcDao = (MetadataRepo) owner;
                        final FileContentRegistry$FileConsumerImpl fc = new FileContentRegistry$FileConsumerImpl(fcDao, key);
                        final FileHandle handle = (FileHandle) ((DataFileRegistry)fcDao.mMetadataList).registerConsumer(key, fc);  // register as consumer of the file
                        target.setFileHandle(handle);
                        target.registeredFileConsumer = fc;
                    }
                    break;
                default:
                    final FileHandle fileHandle = (FileHandle) handleTarget;
                    ((MetadataRepo) owner).onFileHandleActivationChange(key, fileHandle, active);
                    break;

            }
        }

        @Override
        public final void onHandleDiscarded(Object key, Object target) {
            // Only the FILETARGET_FILECONTENT case acts on discard; the other cases just cast the
            // target.
            switch (classId) {
                case FILETARGET_DATAFILEREGISTRY:
                    final FileHandle handle = (FileHandle) target;
                    break;

                case FILETARGET_FILECONTENT:
                    FileContentRegistry$FileContentHandle fileContent  = (FileContentRegistry$FileContentHandle) target;
                    // Clearing the FileHandle first makes later getFile or save calls on this
                    // handle throw IllegalStateException.
                    fileContent.setFileHandle(null);
                    // unregister as consumer of the file
                    ((DataFileRegistry) ((MetadataRepo) owner).mMetadataList).unregisterConsumer(key, fileContent.registeredFileConsumer);
                    fileContent.registeredFileConsumer = null;
                    break;

                default:
                    final FileHandle discardedHandle = (FileHandle) target;
                    break;
            }
        }
    }
