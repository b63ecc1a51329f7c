package com.tallania.photocollage.service;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstaceIdService extends FirebaseInstanceIdService {


    @Override
    public void onTokenRefresh() {
        // Called when the token is first issued or rotated; getToken can still return null here.
        String refreshedToken1 = FirebaseInstanceId.getInstance().getToken();
        // The token itself is a credential and is kept out of the log.
        Log.v("checkvo", "refreshedToken1 available: " + (refreshedToken1 != null));
    }
}
