// Stand-in for com.google.firebase.appdistribution.FirebaseAppDistribution (not served): an empty singleton.
package com.google.firebase.appdistribution;

public class FirebaseAppDistribution {

    private static final FirebaseAppDistribution instance = new FirebaseAppDistribution();

    private FirebaseAppDistribution() {
    }

    public static FirebaseAppDistribution getInstance() {
        return instance;
    }
}
