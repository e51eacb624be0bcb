// Stand-in for the Facebook SDK login (com.facebook, com.facebook.login), a sign-in service no registry here serves.
// The stand-in login opens no activity, so onActivityResult has nothing to handle.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
