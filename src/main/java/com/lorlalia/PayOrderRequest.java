/*
 * Builds an order with Builder and turns it into the JSON body that PaymentManager posts to the
 * "order" action. All values go to OrderInfo's fields through its constructor, and toJson reads
 * those inherited fields back under snake_case keys.
 */
package com.lorlalia;

import com.lorlalia.opensdk.entity.OrderInfo;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * An order as sent to the platform server.
 */
public class PayOrderRequest extends OrderInfo {

    /**
     * The builder's fields are passed by position to OrderInfo's constructor, so their order must
     * match its parameters; unset fields arrive as null.
     */
    private PayOrderRequest(Builder builder) {
        super(builder.price, builder.productId, builder.productName, builder.serverId, builder.serverName, builder.roleId,
                builder.roleName, builder.roleLevel, builder.currencyType, builder.notifyUrl, builder.extension);
    }

    public JSONObject toJson() {
        // The keys are snake_case names for the server. The notify URL is read from the inherited
        // field notifyURL, not from the builder's notifyUrl.
        Map<String, Object> fields = new HashMap<>();
        fields.put("price", price);
        fields.put("product_id", productId);
        fields.put("product_name", productName);
        fields.put("server_id", serverId);
        fields.put("server_name", serverName);
        fields.put("role_id", roleId);
        fields.put("role_name", roleName);
        fields.put("role_level", roleLevel);
        fields.put("currency_type", currencyType);
        fields.put("notify_url", notifyURL);
        fields.put("extension", extension);
        return new JSONObject(fields);
    }

    /**
     * Every setter returns the builder for chaining. All values are strings, price and role level
     * included, and none is checked.
     */
    public static final class Builder {
        private String price;
        private String productId;
        private String productName;
        private String serverId;
        private String serverName;
        private String roleId;
        private String roleName;
        private String roleLevel;
        private String currencyType;
        private String notifyUrl;
        private String extension;

        public Builder setPrice(String price) {
            this.price = price;
            return this;
        }

        public Builder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public Builder setProductName(String productName) {
            this.productName = productName;
            return this;
        }

        public Builder setServerId(String serverId) {
            this.serverId = serverId;
            return this;
        }

        public Builder setServerName(String serverName) {
            this.serverName = serverName;
            return this;
        }

        public Builder setRoleId(String roleId) {
            this.roleId = roleId;
            return this;
        }

        public Builder setRoleName(String roleName) {
            this.roleName = roleName;
            return this;
        }

        public Builder setRoleLevel(String roleLevel) {
            this.roleLevel = roleLevel;
            return this;
        }

        public Builder setCurrencyType(String currencyType) {
            this.currencyType = currencyType;
            return this;
        }

        public Builder setNotifyUrl(String notifyUrl) {
            this.notifyUrl = notifyUrl;
            return this;
        }

        public Builder setExtension(String extension) {
            this.extension = extension;
            return this;
        }

        /**
         * Can be called with nothing set, and each call builds a new order from the builder's
         * current values.
         */
        public PayOrderRequest build() {
            return new PayOrderRequest(this);
        }
    }
}
