/*
 * A mutable holder of the socket's current user: the id can be read back, while name and photoUrl
 * are only written, and all three start null.
 */
package com.landerex.code.socket;

/**
 * The current user as the socket knows it.
 */
public class RoomUser {
    private String userId;
    private String name;
    private String photoUrl;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }
}
