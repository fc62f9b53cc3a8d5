/*
 * Stand-in for Firebase Instance ID's InstanceIdResult (com.google.firebase.iid), a service that
 * is not rebuilt here: the token the app stores.
 */
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
