/*
 * Nickname and avatar as public fields, filled by UserManager.getUser.
 */
package com.zalrimex.app.entity;

public class UserIndexEntity {
    public String nickname;
    public String avatar;

    public String getAvatar() {
        return avatar;
    }
}
