// Stand-in for the feedback service (the real one can't be had): keeps each form the app sends
// (plain JSON) and refuses one without content.
package gameserver;

import com.google.gson.JsonObject;

import gameserver.GameServer.Reply;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FeedbackRoutes {
    /** The forms received, oldest first. */
    public static final List<JsonObject> received = new CopyOnWriteArrayList<>();

    static void install(GameServer s) {
        s.plainBases.add("feedback");
        s.route("POST", "feedback", "submit", r -> {
            if (r.str("content", "").trim().isEmpty()) return Reply.error(40001, "反馈内容不能为空");
            received.add(r.body);
            return null;
        });
    }
}
