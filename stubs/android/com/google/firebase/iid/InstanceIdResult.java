// Stand-in for Firebase Instance ID, whose push token comes from Google's push service, which is not here: only the members this app calls.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
