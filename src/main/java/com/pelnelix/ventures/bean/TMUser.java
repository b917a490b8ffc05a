/*
 * A plain holder for the logged-in user's id, nickname and token; TMSharedPUtil turns it into JSON
 * with Gson to store it, and back into this object when reading.
 */
package com.pelnelix.ventures.bean;

import java.io.Serializable;

/**
 * The logged-in user, stored as JSON by TMSharedPUtil.
 */
public class TMUser implements Serializable {

    private String userId;
    private String nickname;
    private String token;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
