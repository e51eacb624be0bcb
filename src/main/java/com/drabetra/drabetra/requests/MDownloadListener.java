package com.drabetra.drabetra.requests;

import com.telnenor.request.DownloadListener;

/**
 * Progress and result of MMRequest.download.
 */
public interface MDownloadListener extends DownloadListener {
}
