/*
 * Stand-in for the Facebook SDK's GraphResponse: the answer of a GraphRequest to the stand-in
 * service, a JSON object or (getJSONObject() null) an error described by getRawResponse().
 */
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

    private final GraphRequest request;
    private final JSONObject json;
    private final String rawResponse;

    GraphResponse(GraphRequest request, JSONObject json, String rawResponse) {
        this.request = request;
        this.json = json;
        this.rawResponse = rawResponse;
    }

    public GraphRequest getRequest() {
        return request;
    }

    public JSONObject getJSONObject() {
        return json;
    }

    public String getRawResponse() {
        return rawResponse;
    }

    @Override
    public String toString() {
        return "{Response: " + rawResponse + "}";
    }
}
