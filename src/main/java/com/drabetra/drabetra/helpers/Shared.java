package com.drabetra.drabetra.helpers;

import android.content.Context;

import com.telnenor.request.MShared;

/**
 * The offer wall's own preferences file ("manra_offers") over the request library's store.
 */
public class Shared extends MShared {

    public Shared(Context context) {
        super(context, "manra_offers", null, false);
    }
}
