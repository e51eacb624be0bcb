package com.drabetra.drabetra;

/**
 * Receives the advertising id from Helper.initGaid, or a one-character failure code "0".."4".
 */
public interface GaidListener {
    void onGaid(String gaid);
}
