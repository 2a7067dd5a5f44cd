/*
 * Describes a game role and the event being reported for it, as string fields that cannot change
 * once the object is made. A RoleInfo is made either directly through the constructor, which keeps
 * every argument as given, or through the nested Builder. Builder.build() replaces missing values
 * with empty strings and keeps the type only when isTypeLegal finds it equal to one of the five
 * TYPE_ constants. Unlike OrderInfo's Builder, this one keeps its fields private, so values enter
 * only through the with-methods.
 */
package com.lorlalia.opensdk.entity;

public final class RoleInfo {
    /**
     * These are the allowed values for type, compared as exact strings; build() turns any other
     * value into "".
     */
    public static final String TYPE_SIGN_IN = "1";
    public static final String TYPE_CREATE_ROLE = "2";
    public static final String TYPE_ENTER_GAME = "3";
    public static final String TYPE_LEVEL_UP = "4";
    public static final String TYPE_EXIT_GAME = "5";
    private final String type;
    private final String serverId;
    private final String serverName;
    private final String roleId;
    private final String roleName;
    private final String roleLevel;
    private final String payLevel;
    private final String extension;


    /**
     * Performs no checks, so a RoleInfo made here can carry null fields or a type outside the
     * TYPE_ constants. Only Builder.build() normalizes values.
     */
    public RoleInfo(String type, String serverId, String serverName, String roleId, String roleName, String roleLevel, String payLevel, String extension) {
        this.type = type;
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.payLevel = payLevel;
        this.extension = extension;
    }

    public String getExtension() {
        return extension;
    }

    public String getPayLevel() {
        return payLevel;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getType() {
        return type;
    }

    public static final class Builder {
        private String nestedType;
        private String nestedServerId;
        private String nestedServerName;
        private String nestedRoleId;
        private String nestedRoleName;
        private String nestedRoleLevel;
        private String nestedPayLevel;
        private String nestedExtension;

        public Builder() {
        }

        /**
         * @param extension 需透传的数据
         * @return this
         */
        public Builder withExtension(String extension) {
            this.nestedExtension = extension;
            return this;
        }

        /**
         * @param payLevel 付费等级
         * @return this
         */
        public Builder withPayLevel(String payLevel) {
            this.nestedPayLevel = payLevel;
            return this;
        }

        /**
         * @param roleId 角色ID
         * @return this
         */
        public Builder withRoleId(String roleId) {
            this.nestedRoleId = roleId;
            return this;
        }

        /**
         * @param roleLevel 角色等级
         * @return this
         */
        public Builder withRoleLevel(String roleLevel) {
            this.nestedRoleLevel = roleLevel;
            return this;
        }

        /**
         * @param roleName 角色名称
         * @return this
         */
        public Builder withRoleName(String roleName) {
            this.nestedRoleName = roleName;
            return this;
        }

        /**
         * @param serverId 服务器ID
         * @return this
         */
        public Builder withServerId(String serverId) {
            this.nestedServerId = serverId;
            return this;
        }

        /**
         * @param serverName 服务器名称
         * @return this
         */
        public Builder withServerName(String serverName) {
            this.nestedServerName = serverName;
            return this;
        }

        /**
         * @param type 角色事件相关类型
         * @return this
         */
        public Builder withType(String type) {
            this.nestedType = type;
            return this;
        }

        /**
         * @return 角色信息实体
         */
        public RoleInfo build() {
            // Null is tested first because isTypeLegal calls type.equals, which would throw a
            // NullPointerException on null. For example, "3" (TYPE_ENTER_GAME) is kept, while
            // "03", " 3" or "6" fail the exact match and become "".
            if (this.nestedType == null || !isTypeLegal(this.nestedType)) {
                this.nestedType = "";
            }
            // For the remaining fields, null becomes "" and any other value is kept. The defaults
            // are written back into the Builder, so reusing it after build() starts from "" rather
            // than null.
            if (this.nestedServerId == null || this.nestedServerId.isEmpty()) {
                this.nestedServerId = "";
            }
            if (this.nestedServerName == null || this.nestedServerName.isEmpty()) {
                this.nestedServerName = "";
            }
            if (this.nestedRoleId == null || this.nestedRoleId.isEmpty()) {
                this.nestedRoleId = "";
            }
            if (this.nestedRoleName == null || this.nestedRoleName.isEmpty()) {
                this.nestedRoleName = "";
            }
            if (this.nestedRoleLevel == null || this.nestedRoleLevel.isEmpty()) {
                this.nestedRoleLevel = "";
            }
            if (this.nestedPayLevel == null || this.nestedPayLevel.isEmpty()) {
                this.nestedPayLevel = "";
            }
            if (this.nestedExtension == null) {
                this.nestedExtension = "";
            }
            return new RoleInfo(this.nestedType, this.nestedServerId, this.nestedServerName, this.nestedRoleId, this.nestedRoleName, this.nestedRoleLevel, this.nestedPayLevel, this.nestedExtension);
        }
    }


    /**
     * Returns true only for an exact, case-sensitive match with one of the five TYPE_ constants;
     * the caller must pass a non-null value.
     */
    private static boolean isTypeLegal(String type) {
        return type.equals(TYPE_SIGN_IN) || type.equals(TYPE_CREATE_ROLE) || type.equals(TYPE_ENTER_GAME) || type.equals(TYPE_LEVEL_UP) || type.equals(TYPE_EXIT_GAME);
    }
}
