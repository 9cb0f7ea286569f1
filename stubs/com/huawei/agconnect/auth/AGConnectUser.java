// Stand-in for Huawei AGConnect sign-in (not served): a signed-in user.
package com.huawei.agconnect.auth;

public interface AGConnectUser {
    String getUid();
}
