package com.telnevio.community.event;

import android.net.Uri;

/**
 * The user changed the nickname or picked a new avatar; either may be null for unchanged
 * (sticky).
 */
public class UserInfoUpdateEvent {
    private final String nickname;
    private final Uri avatarUri;

    public UserInfoUpdateEvent(String nickname, Uri avatarUri) {
        this.nickname = nickname;
        this.avatarUri = avatarUri;
    }

    public String getNickname() {
        return nickname;
    }

    public Uri getAvatarUri() {
        return avatarUri;
    }
}
