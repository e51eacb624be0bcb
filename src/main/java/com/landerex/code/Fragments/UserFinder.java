/*
 * Looks up a public profile by id. If the request library has a User cached under the
 * public-profile key with that id parameter, that user is returned. Otherwise a hard-cached GET is
 * started. The first overload returns null on a cache miss; the second also delivers the result to
 * a listener.
 */
package com.landerex.code.Fragments;

import android.util.Log;

import com.telnenor.request.ClassListener;
import com.telnenor.request.Request;
import com.landerex.code.helper.AppUrl;
import com.landerex.code.models.User;

public class UserFinder {


    private String TAG = "UserFinder";

    /**
     * Returns null for id 0 and on a cache miss. The GET started on a miss has a listener that
     * ignores the data it receives.
     */
    public User getUser(int id) {
        if (id == 0) {
            return null;
        }

        final Request request = new Request();
        request.addParams("id", id);

        request.setCacheKey(AppUrl.GET_PUBLIC_PROFILE);
        final User finalUser = (User) request.getCache(User.class);
        if (finalUser != null) {
            return finalUser;
        }

        Log.d(TAG, "getUser: cache yok  ");

        request.addListener(User.class, new ClassListener<User>() {
            @Override
            public boolean onData(User data) {
                return false;
            }
        });


        request.hardCache();
        request.get(AppUrl.GET_PUBLIC_PROFILE);

        return null;
    }

    /**
     * Also returns null for id 0, without calling the listener.
     */
    public User getUser(final int id, final ClassListener<User> classListener) {
        if (id == 0) {
            return null;
        }
        final Request request = new Request();
        request.addParams("id", id);
        request.setCacheKey(AppUrl.GET_PUBLIC_PROFILE);

        // On a cache hit the listener is called synchronously before the user is returned. On a
        // miss the listener is registered on the GET and the method returns null.
        final User finalUser = (User) request.getCache(User.class);
        if (finalUser != null) {
            classListener.onData(finalUser);
            return finalUser;
        }

        Log.d(TAG, "getUser: cache yok  ");
        request.addListener(User.class, classListener);
        request.hardCache();
        request.get(AppUrl.GET_PUBLIC_PROFILE);
        return null;
    }
}
