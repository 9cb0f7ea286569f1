// Stand-in for Huawei AGConnect sign-in (not served, a sign-in service): nobody is signed in.
package com.huawei.agconnect.auth;

public class AGConnectAuth {

    private static final AGConnectAuth INSTANCE = new AGConnectAuth();

    public static AGConnectAuth getInstance() {
        return INSTANCE;
    }

    /**
     * Always null; the real one returns a signed-in user.
     */
    public AGConnectUser getCurrentUser() {
        return null;
    }
}
