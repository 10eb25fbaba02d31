// Stand-in for the Trident event collector (the real one can't be had): keeps each submitted batch
// and answers with the meta code the SDK checks before it deletes what it sent.
package gameserver;

import gameserver.GameServer.Reply;

import static gameserver.GameRoutes.obj;

final class TridentRoutes {
    static void install(GameServer s) {
        s.plainBases.add("trident");
        s.route("POST", "trident", "api/v1/submit", r -> {
            s.tridentReports.add(r.body);
            return Reply.raw(obj("meta", obj("code", 200)));
        });
    }
}
