/*
 * Immutable role record. toJson copies its nine fields into a JSONObject under the keys the
 * request body uses.
 */
package com.lorlalia;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Role data as submitted to the platform server.
 */
public class SubmitData {
    public final String uid;
    public final String serverId;
    public final String serverName;
    public final String roleId;
    public final String roleName;
    public final String roleLevel;
    public final String payLevel;
    public final String extension;
    public final String remark;

    public SubmitData(String uid, String serverId, String serverName, String roleId, String roleName, String roleLevel, String payLevel, String extension, String remark) {
        this.uid = uid;
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.payLevel = payLevel;
        this.extension = extension;
        this.remark = remark;
    }

    public JSONObject toJson() {
        // HashMap order doesn't matter here, because JSONObject keys are unordered.
        Map<String, Object> fields = new HashMap<>();
        fields.put("uid", uid);
        fields.put("serverId", serverId);
        fields.put("serverName", serverName);
        // This key is spelled roleID, unlike the camel-case roleId field and the other keys.
        fields.put("roleID", roleId);
        fields.put("roleName", roleName);
        fields.put("roleLevel", roleLevel);
        fields.put("payLevel", payLevel);
        fields.put("extension", extension);
        fields.put("remark", remark);
        // Building a JSONObject from the map leaves out entries whose value is null, so a null
        // field drops its key instead of sending null.
        return new JSONObject(fields);
    }
}
