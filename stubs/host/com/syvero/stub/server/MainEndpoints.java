/* Stand-in for the app server's version check and desktop resources (skins, bottom tab texts), from data/main.json. */
package com.syvero.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class MainEndpoints {

    static void register(StubServer s) {
        // The newest release for the platform, and whether it is newer than the caller's versionCode.
        s.get("/app/version", r -> {
            JsonObject latest = null;
            for (JsonElement e : data("versions")) {
                JsonObject v = e.getAsJsonObject();
                if (v.get("platform").getAsString().equals(r.param("platform"))
                        && (latest == null || v.get("versionCode").getAsInt() > latest.get("versionCode").getAsInt())) {
                    latest = v;
                }
            }
            if (latest == null) {
                throw new StubServer.Fail(404, "no release for " + r.param("platform"));
            }
            JsonObject reply = latest.deepCopy();
            String mine = r.param("versionCode");
            reply.addProperty("hasNew", mine == null || latest.get("versionCode").getAsInt() > Integer.parseInt(mine));
            return reply;
        });
        // The desktop resources of the asked type.
        s.get("/desktop/resources", r -> {
            JsonArray found = new JsonArray();
            for (JsonElement e : data("desktopRes")) {
                if (e.getAsJsonObject().get("resType").getAsString().equals(r.param("resType"))) {
                    found.add(e);
                }
            }
            return found;
        });
    }

    private static JsonArray data(String name) {
        return StubServer.data("main").getAsJsonObject().getAsJsonArray(name);
    }
}
