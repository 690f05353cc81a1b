// Stand-in for the XD SDK's XDGUser: id, name, login type and the access token (kid, macKey).
package com.xd.intl.common.bean;

public class XDGUser {
    private final String id;
    private final String name;
    private final int loginType;
    private final AccessToken accessToken;

    public XDGUser(String id, String name, int loginType, AccessToken accessToken) {
        this.id = id;
        this.name = name;
        this.loginType = loginType;
        this.accessToken = accessToken;
    }

    public String getId() { return id; }
    public String getName() { return name; }
    public int getLoginType() { return loginType; }
    public AccessToken getAccessToken() { return accessToken; }

    public static class AccessToken {
        private final String kid;
        private final String macKey;

        public AccessToken(String kid, String macKey) {
            this.kid = kid;
            this.macKey = macKey;
        }

        public String getKid() { return kid; }
        public String getMacKey() { return macKey; }
    }
}
