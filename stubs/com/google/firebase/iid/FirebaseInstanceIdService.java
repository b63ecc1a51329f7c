// Stand-in for Firebase's instance-id service (a push/sign-in service that is not rebuilt here):
// a plain Service whose token-refresh callback subclasses override.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
