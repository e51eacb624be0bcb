package com.drabetra.drabetra.requests;

import com.telnenor.request.Api;

/**
 * The request library's Api with a header control of its own, so the offer wall's server answers
 * reach Helper's control and not the app's (HeaderControl is Api.HeaderControl).
 */
public class MRequestApi extends Api {

    private static HeaderControl headerControl;

    public static void setHeaderControl(HeaderControl headerControl) {
        MRequestApi.headerControl = headerControl;
    }

    public static HeaderControl getHeaderControl() {
        return headerControl;
    }
}
