// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfigInfo of firebase-config, which Maven Central
// does not serve. Only the member the app calls.
package com.google.firebase.remoteconfig;

public interface FirebaseRemoteConfigInfo {
    FirebaseRemoteConfigSettings getConfigSettings();
}
