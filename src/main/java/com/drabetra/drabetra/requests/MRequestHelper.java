package com.drabetra.drabetra.requests;

import android.content.Context;

import com.drabetra.drabetra.helpers.Helper;
import com.telnenor.request.RequestHelper;

/**
 * The request library's method, url and listener holder (FinishListener and ErrorListener are
 * RequestHelper's). MMRequest sets no context, so the offer wall's Helper context stands in.
 */
public class MRequestHelper extends RequestHelper {

    @Override
    public Context getContext() {
        return super.getContext() != null ? super.getContext() : Helper.getContext();
    }
}
