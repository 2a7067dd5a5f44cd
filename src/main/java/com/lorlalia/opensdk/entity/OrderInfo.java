/*
 * Carries the fields of one purchase order as strings that cannot change once the object is made.
 * Values arrive either through the eleven-argument constructor, which stores each argument as
 * given, or through the nested Builder. Each Builder with-method records one field and returns the
 * same Builder so calls can be chained, and build() turns every null field into an empty string
 * before calling that constructor. Fields are public and final, so callers may read them directly
 * or through the matching getters.
 */
package com.lorlalia.opensdk.entity;

public class OrderInfo {
    public final String price;
    public final String productId;
    public final String productName;
    public final String serverId;
    public final String serverName;
    public final String roleId;
    public final String roleName;
    public final String roleLevel;
    public final String currencyType;
    public final String notifyURL;
    public final String extension;

    /**
     * Stores the arguments in order with no checks, so an order made here rather than through
     * Builder can hold null fields. Every parameter is a String, so a swapped argument still
     * compiles; the call order must match this signature's field order exactly.
     */
    public OrderInfo(String price, String productId, String productName, String serverId, String serverName, String roleId, String roleName, String roleLevel, String currencyType, String notifyURL, String extension) {
        this.price = price;
        this.productId = productId;
        this.productName = productName;
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.currencyType = currencyType;
        this.notifyURL = notifyURL;
        this.extension = extension;
    }

    public String getCurrencyType() {
        return currencyType;
    }

    public String getExtension() {
        return extension;
    }

    public String getNotifyURL() {
        return notifyURL;
    }

    public String getPrice() {
        return price;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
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

    /**
     * Collects order fields one at a time. The with-methods can be called in any order and any
     * number of times, and the last value wins. Its fields are public as well, so a caller can
     * also assign them directly before build().
     */
    public static final class Builder {
        public String nestedPrice;
        public String nestedProductId;
        public String nestedProductName;
        public String nestedServerId;
        public String nestedServerName;
        public String nestedRoleId;
        public String nestedRoleName;
        public String nestedRoleLevel;
        public String nestedExtension;
        public String nestedCurrencyType;
        public String nestedNotifyURL;

        public Builder() {
        }

        public Builder withCurrencyType(String currencyType) {
            this.nestedCurrencyType = currencyType;
            return this;
        }

        public Builder withExtension(String extension) {
            this.nestedExtension = extension;
            return this;
        }

        public Builder withNotifyURL(String notifyURL) {
            this.nestedNotifyURL = notifyURL;
            return this;
        }

        public Builder withPrice(String price) {
            this.nestedPrice = price;
            return this;
        }

        public Builder withProductId(String productId) {
            this.nestedProductId = productId;
            return this;
        }

        public Builder withProductName(String productName) {
            this.nestedProductName = productName;
            return this;
        }

        public Builder withRoleId(String roleId) {
            this.nestedRoleId = roleId;
            return this;
        }


        public Builder withRoleLevel(String roleLevel) {
            this.nestedRoleLevel = roleLevel;
            return this;
        }

        public Builder withRoleName(String roleName) {
            this.nestedRoleName = roleName;
            return this;
        }

        public Builder withServerId(String serverId) {
            this.nestedServerId = serverId;
            return this;
        }

        public Builder withServerName(String serverName) {
            this.nestedServerName = serverName;
            return this;
        }

        /**
         * Fills in defaults and creates the order. For each field, null becomes "" and any other
         * value, including "", is passed on unchanged. For example, new
         * Builder().withPrice("0.99").withProductId("gem_1").build() yields price "0.99",
         * productId "gem_1" and every other field "". The defaults are written back into this
         * Builder's own fields, so a later build() on the same Builder starts from "" rather than
         * null.
         */
        public OrderInfo build() {
            if (this.nestedPrice == null || this.nestedPrice.isEmpty()) {
                this.nestedPrice = "";
            }
            if (this.nestedProductId == null || this.nestedProductId.isEmpty()) {
                this.nestedProductId = "";
            }
            if (this.nestedProductName == null || this.nestedProductName.isEmpty()) {
                this.nestedProductName = "";
            }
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
            if (this.nestedCurrencyType == null || this.nestedCurrencyType.isEmpty()) {
                this.nestedCurrencyType = "";
            }
            // Unlike the fields above, notifyURL and extension are checked for null only. Because
            // the earlier checks also map "" to "", all eleven fields end up treated the same way.
            if (this.nestedNotifyURL == null) {
                this.nestedNotifyURL = "";
            }
            if (this.nestedExtension == null) {
                this.nestedExtension = "";
            }
            return new OrderInfo(this.nestedPrice, this.nestedProductId, this.nestedProductName, this.nestedServerId, this.nestedServerName, this.nestedRoleId, this.nestedRoleName, this.nestedRoleLevel, this.nestedCurrencyType, this.nestedNotifyURL, this.nestedExtension);
        }
    }
}
