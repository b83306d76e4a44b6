// Stand-in for the Sina Weibo SDK's access token (com.sina.weibo.sdk.auth.Oauth2AccessToken).
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {

    public Oauth2AccessToken(String token, String expiresIn) {
    }
}
