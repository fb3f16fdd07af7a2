/*
 * Stand-in for the Facebook SDK's GraphRequest (Facebook's Graph API is an outside service): the
 * "me" request answered from the account named by "mymarket.facebook.account" when the token
 * belongs to it, with the requested "fields" among id, name, email, first_name, last_name (default
 * "id,name"); otherwise an error answer with a null object. executeAsync calls back on the main
 * looper, as the SDK does.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, String graphPath, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", callback);
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public String getGraphPath() {
        return graphPath;
    }

    public Bundle getParameters() {
        return parameters;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters != null ? parameters : new Bundle();
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            // The whole request runs on the main looper here, while the SDK makes its network call
            // on a background thread and only calls back on the main thread.
            GraphResponse response = executeAndWait();
            if (callback != null) {
                callback.onCompleted(response.getJSONObject(), response);
            }
        });
    }

    public GraphResponse executeAndWait() {
        if (accessToken == null) {
            return error("An active access token must be used to query information about the current user.");
        }
        FacebookAccount account;
        try {
            account = FacebookAccount.fromSettings();
        } catch (FacebookException e) {
            account = null;
        }
        if (account == null || !account.id.equals(accessToken.getUserId())) {
            return error("Error validating access token: The session has been invalidated.");
        }
        try {
            JSONObject me = new JSONObject();
            String fields = parameters.getString("fields", "id,name");
            for (String field : fields.split(",")) {
                switch (field.trim()) {
                    case "id":
                        me.put("id", account.id);
                        break;
                    case "name":
                        me.put("name", account.getName());
                        break;
                    case "email":
                        // The email is given whenever the account has one, without checking that
                        // the token holds the email permission, which the Graph API requires.
                        if (!account.email.isEmpty()) {
                            me.put("email", account.email);
                        }
                        break;
                    case "first_name":
                        me.put("first_name", account.firstName);
                        break;
                    case "last_name":
                        me.put("last_name", account.lastName);
                        break;
                    default:
                        break; // a field this account does not share
                }
            }
            return new GraphResponse(this, me, me.toString());
        } catch (JSONException e) {
            return error(e.getMessage());
        }
    }

    private GraphResponse error(String message) {
        String raw;
        try {
            raw = new JSONObject().put("error", new JSONObject().put("message", message).put("type", "OAuthException")
                    .put("code", 190)).toString();
        } catch (JSONException e) {
            raw = message;
        }
        return new GraphResponse(this, null, raw);
    }
}
