package g.a.e.config;

import com.google.gson.JsonObject;

import app.remoteconfig.RemoteConfig;

/**
 * Asks the config server (Application/AutopilotConfigUrl of the remote config) for the topic
 * config of an account, sending the stored config version and the user's properties.
 */
public class ConfigConnection extends HttpConnection {

    public ConfigConnection(String accountId, ConfigFetcher.FetchParams params, JsonObject gaidJsonObject) {
        super(RemoteConfig.getString("Application", "AutopilotConfigUrl"), body(accountId, params, gaidJsonObject));
    }

    private static String body(String accountId, ConfigFetcher.FetchParams params, JsonObject gaid) {
        JsonObject body = new JsonObject();
        body.addProperty("account_id", accountId);
        body.addProperty("version", params.version);
        body.add("properties", params.properties);
        body.add("gaid", gaid);
        return body.toString();
    }
}
