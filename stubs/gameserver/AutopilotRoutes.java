// Stand-in for the A/B-test (autopilot) servers, which can't be had: the topic-config service that
// answers the app's config fetch, and the collector of the events the A/B-test layer sends.
package gameserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import gameserver.GameServer.Reply;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static gameserver.GameRoutes.obj;

public final class AutopilotRoutes {
    /** The topic config the server gives out: the one bundled with the app until it is changed; null for none. */
    public static volatile JsonObject config = bundled();
    /** Events the A/B-test layer sent, oldest first. */
    public static final List<JsonObject> events = new CopyOnWriteArrayList<>();

    /** Routes POST autopilot/config and POST autopilot/events (plain JSON); once per server. */
    public static void install(GameServer s) {
        if (!s.plainBases.add("autopilot")) {
            return;
        }
        s.route("POST", "autopilot", "config", r -> Reply.raw(config == null
                ? obj("meta", obj("code", 404, "error_message", "no topic config"))
                : obj("meta", obj("code", 200), "data", config)));
        s.route("POST", "autopilot", "events", r -> {
            events.add(r.body);
            return null;
        });
    }

    private static JsonObject bundled() {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(Paths.get("src/main/assets/autopilot/topics.json")),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            return null;
        }
    }
}
