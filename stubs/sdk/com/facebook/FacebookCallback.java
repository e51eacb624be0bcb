// Stand-in for the Facebook SDK login (com.facebook, com.facebook.login), a sign-in service no registry here serves.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
