/*
 * Holds what a sign-in returns: account details as strings, the sign-in method as a TYPE_ACCOUNT
 * value, an optional RoleInfo and three boolean flags. Nothing is set at creation, so the strings,
 * accountType and roleInfo are null and the booleans false until a setter or a direct assignment
 * fills them.
 */
package com.lorlalia.opensdk.entity;

public class SignInResult {

    /**
     * accountType is public and has no getter or setter, so it is read and written only by direct
     * field access. It stays null until assigned.
     */
    public TYPE_ACCOUNT accountType;
    private String email;
    private String nickname;
    /**
     * roleInfo, oldUserForPlatform and newRegisterForGame are public and also have accessors, so a
     * value can be changed either way, and both paths see the same field.
     */
    public RoleInfo roleInfo;
    private String uid;
    private String profile;
    private String sid;
    private String extension;
    private String bindingEmail;
    private String loginId;
    private boolean hasBoundEmail;
    public boolean oldUserForPlatform;
    public boolean newRegisterForGame;
    /**
     * Lists five sign-in methods. Nothing in this class sets accountType from them, so its value
     * depends entirely on whatever code fills the result.
     */
    public enum TYPE_ACCOUNT {
        VISITOR,
        EMAIL,
        GOOGLE,
        FACEBOOK,
        TWITTER
    }

    public String getBindingEmail() {
        return bindingEmail;
    }

    public String getEmail() {
        return email;
    }

    public String getExtension() {
        return extension;
    }

    public String getLoginId() {
        return loginId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getProfile() {
        return profile;
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public String getSid() {
        return sid;
    }

    public String getUid() {
        return uid;
    }

    public boolean isHasBoundEmail() {
        return hasBoundEmail;
    }

    public boolean isNewRegisterForGame() {
        return newRegisterForGame;
    }

    public boolean isOldUserForPlatform() {
        return oldUserForPlatform;
    }

    public void setBindingEmail(String bindingEmail) {
        this.bindingEmail = bindingEmail;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setHasBoundEmail(boolean hasBoundEmail) {
        this.hasBoundEmail = hasBoundEmail;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public void setNewRegisterForGame(boolean newRegisterForGame) {
        this.newRegisterForGame = newRegisterForGame;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOldUserForPlatform(boolean oldUserForPlatform) {
        this.oldUserForPlatform = oldUserForPlatform;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public void setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Includes only six string fields and leaves out accountType, roleInfo, loginId, bindingEmail
     * and the boolean flags. Values are written verbatim inside quotes, and an unset field prints
     * as null, for example "email":"null".
     */
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("{")
                .append("\"nickname\"").append(":\"").append(this.nickname).append("\",")
                .append("\"email\"").append(":\"").append(this.email).append("\",")
                .append("\"uid\"").append(":\"").append(this.uid).append("\",")
                .append("\"profile\"").append(":\"").append(this.profile).append("\",")
                .append("\"sid\"").append(":\"").append(this.sid).append("\",")
                .append("\"extension\"").append(":\"").append(this.extension).append("\"")
                .append("}");
        return stringBuilder.toString();
    }
}
