// Stand-in for com.appsee.Appsee (Appsee session-recording analytics SDK), which Maven Central does not serve. Only
// the member the app calls. There is no Appsee service here: start keeps the key of the first call and nothing is
// recorded or sent.
package com.appsee;

public class Appsee {
    private static String apiKey;

    private Appsee() {
    }

    public static synchronized void start(String apiKey) {
        if (Appsee.apiKey == null) {
            Appsee.apiKey = apiKey;
        }
    }
}
