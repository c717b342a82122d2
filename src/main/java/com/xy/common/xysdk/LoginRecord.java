/*
 * Holds one remembered login: account, password, login time, uid, token and type, plus an
 * auto-login token and two flag strings. It can be built empty and filled through setters, or
 * built with the six core values at once. The auto token and reg flag have setters only, so they
 * cannot be read back through this class.
 */
package com.xy.common.xysdk;

/**
 * 本地记住的登录账号
 */
public class LoginRecord {
    private String account;
    private String password;
    private long loginTime;
    private String uid;
    private String token;
    private String type;
    private String autoToken;
    /**
     * Starts as "0" under both constructors, so a record whose share token was never set reads
     * back "0" rather than null.
     */
    private String shareToken = "0";
    /**
     * Also starts as "0" under both constructors, and it only changes through setReg.
     */
    private String reg = "0";

    public LoginRecord() {
    }

    public LoginRecord(String account, String password, long loginTime, String uid, String token, String type) {
        this.account = account;
        this.password = password;
        this.loginTime = loginTime;
        this.uid = uid;
        this.token = token;
        this.type = type;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setAutoToken(String autoToken) {
        this.autoToken = autoToken;
    }

    public String getShareToken() {
        return shareToken;
    }

    public void setShareToken(String shareToken) {
        this.shareToken = shareToken;
    }

    public void setReg(String reg) {
        this.reg = reg;
    }
}
