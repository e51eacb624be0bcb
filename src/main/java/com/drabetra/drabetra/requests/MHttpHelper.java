package com.drabetra.drabetra.requests;

import com.telnenor.request.HttpHelper;

import java.util.Map;

/**
 * The request library's loopj client with the given headers.
 */
public class MHttpHelper extends HttpHelper {

    public MHttpHelper(Map<String, String> headers) {
        super(headers);
    }
}
