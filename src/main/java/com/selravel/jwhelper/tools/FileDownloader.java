/*
 * Empty interface with no methods; WorkerWebDownload implements it.
 */
package com.selravel.jwhelper.tools;

public interface FileDownloader {
}
