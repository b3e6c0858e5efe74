/*
 * Plain holder of the signed-in user's profile, one String per column, with no logic beyond its
 * accessors.
 */
package com.telnevio.aihomelib.db.entry;

/**
 * The signed-in user, keyed by the login name. The callers set only nickName, loginName and
 * avatar; the other four columns are written null.
 */
public class DBUserInfo {
    private String nickName;
    private String loginName;
    private String avatar;
    /**
     * Written null by the callers. When the row is saved through saveToDB, a null here keeps
     * whatever the stored row already holds.
     */
    private String mobilePhone;
    private String mail;
    private String name;
    private String accountCode;

    /**
     * All seven parameters are Strings taken by position, so swapping two arguments still compiles
     * and puts the values in the wrong columns. Callers that have only three values pass null for
     * the rest.
     */
    public DBUserInfo(String nickName, String loginName, String avatar, String mobilePhone, String mail,
                      String name, String accountCode) {
        this.nickName = nickName;
        this.loginName = loginName;
        this.avatar = avatar;
        this.mobilePhone = mobilePhone;
        this.mail = mail;
        this.name = name;
        this.accountCode = accountCode;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getLoginName() {
        return loginName;
    }

    /**
     * The login name is the row's key, so setting it makes the entity address another row.
     */
    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAccountCode() {
        return accountCode;
    }

    public void setAccountCode(String accountCode) {
        this.accountCode = accountCode;
    }
}
