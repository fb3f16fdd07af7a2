/*
 * Stand-in for the Facebook SDK's CallbackManager: the real one routes the result of the Facebook
 * login activity to the callback registered with LoginManager. The stand-in login opens no
 * activity (LoginManager answers the registered callback itself), so onActivityResult finds no
 * request of its own and returns false.
 */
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
