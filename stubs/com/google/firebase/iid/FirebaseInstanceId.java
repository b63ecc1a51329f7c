// Stand-in for Firebase's instance id (a push/sign-in service that is not rebuilt here): there is
// no Firebase backend, so no token is ever issued.
package com.google.firebase.iid;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return null;
    }
}
