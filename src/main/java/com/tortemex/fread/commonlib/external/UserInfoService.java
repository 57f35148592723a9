package com.tortemex.fread.commonlib.external;

import com.tortemex.fread.commonlib.model.UserInfo;

/**
 * Reads the signed-in user's data kept by UserInfoStore.
 */
public class UserInfoService {

    /** The stored user, or null when nothing can be read. */
    public UserInfo getUserInfo() {
        return new UserInfoStore().getUserInfo();
    }
}
