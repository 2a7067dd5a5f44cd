/*
 * Filled by ApiClient.send; code stays 0 when no status was read.
 */
package com.lorlalia;

import org.json.JSONObject;

/**
 * A platform server answer: the HTTP status and the JSON body, null when none could be read.
 */
public class ApiResponse {
    public int code;
    public JSONObject body;
}
