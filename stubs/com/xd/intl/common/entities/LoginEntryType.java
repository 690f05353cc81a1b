// Stand-in for the XD SDK's LoginEntryType: the login entries the project names, each with a type number.
package com.xd.intl.common.entities;

public enum LoginEntryType {
    DEFAULT(-1), GUEST(0), GOOGLE(1), APPLE(2), TAP_TAP(3);

    private final int type;

    LoginEntryType(int type) { this.type = type; }

    public int getType() { return type; }
}
