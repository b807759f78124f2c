// Stand-in for the Facebook SDK (a sign-in and social service): the token of a signed-in user.
package com.facebook;

public class AccessToken {
    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "AccessToken{" + token + "}";
    }
}
