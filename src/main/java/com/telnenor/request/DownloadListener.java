package com.telnenor.request;

import java.io.File;

public interface DownloadListener {
    void progress(int percent, long totalSize, long bytesWritten);

    /**
     * file is null when the download failed; fromExistingFile is true when the file was already
     * on disk and nothing was fetched.
     */
    void finishDownload(File file, boolean fromExistingFile);
}
