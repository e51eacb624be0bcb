package com.telnenor.request;

/**
 * Chooses the caches (SOFT in memory, HARD stored, FULL both) or the method of a Request.
 */
public enum RequestConfig {
    FULL_CACHE, SOFT_CACHE, HARD_CACHE, NO_CACHE, POST, GET, DOWNLOAD
}
