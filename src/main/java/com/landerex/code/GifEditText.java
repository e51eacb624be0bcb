/*
 * An EditText that tells the keyboard it accepts PNG, GIF, JPEG and WebP content, so a keyboard
 * can commit images instead of text. When content arrives, read permission is requested if the
 * keyboard granted it. The content's link URI is then handed to the registered UriCallback, but
 * only when that link is a valid URL.
 */
package com.landerex.code;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.URLUtil;
import android.widget.EditText;

import androidx.core.os.BuildCompat;
import androidx.core.view.inputmethod.EditorInfoCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

public class GifEditText extends EditText  {
    String TAG = "GifEditText";
    public GifEditText(Context context) {
        super(context);
    }

    public GifEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo editorInfo) {
        InputConnection ic = super.onCreateInputConnection(editorInfo);
        // Declaring these MIME types in the EditorInfo is what lets a keyboard offer image
        // insertion for this field.
        String[] mimeTypes = {"image/png", "image/gif", "image/jpeg", "image/webp"};
        EditorInfoCompat.setContentMimeTypes(editorInfo, mimeTypes);

        return InputConnectionCompat.createWrapper(ic, editorInfo, new InputConnectionCompat.OnCommitContentListener() {
            @Override
            public boolean onCommitContent(InputContentInfoCompat inputContentInfo, int flags, Bundle opts) {
                // Permission is requested only on API 25 and above when the grant flag is set; if
                // the request throws, the content is rejected by returning false.
                if (BuildCompat.isAtLeastNMR1() && (flags & InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
                    try {
                        inputContentInfo.requestPermission();
                    } catch (Exception e) {
                        return false;
                    }
                }
                // Only the link URI is forwarded, never the content URI itself. Nothing is
                // delivered when no callback is set, the link is null, or the link is not a valid
                // URL.
                try {
                    if(uriCallback != null)
                        if(inputContentInfo.getLinkUri() != null)
                            if(URLUtil.isValidUrl(inputContentInfo.getLinkUri().toString()))
                                uriCallback.onUri(inputContentInfo.getLinkUri());
                } catch (Exception e){
                    e.printStackTrace();
                }







                // Returning true reports the content as consumed even when no callback received
                // anything.
                return true;
            }
        });
    }

    private UriCallback uriCallback;
    /**
     * The listener reads this field each time content arrives, so a later call replaces the target
     * and passing null stops delivery.
     */
    public void setUriCallback(UriCallback uriCallback){
        this.uriCallback = uriCallback;
    }

    public interface UriCallback{
        void onUri(Uri uri);
    }

}
