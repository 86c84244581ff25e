/* Stand-in for the home server's notice list, service search and search hint (home page screens). */
package com.syvero.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class HomeBEndpoints {

    static void register(StubServer s) {
        // The notices of column `id` (of every column when none is named), newest first.
        s.get("/notice/list", r -> {
            String id = r.param("id");
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement n : StubServer.data("homeb").getAsJsonObject().getAsJsonArray("notices")) {
                if (id == null || n.getAsJsonObject().get("column").getAsString().equals(id)) {
                    found.add(n.getAsJsonObject());
                }
            }
            found.sort((a, b) -> Long.compare(b.get("publishTime").getAsLong(), a.get("publishTime").getAsLong()));
            return found;
        });
        // The hint for the user's district, else the general one.
        s.get("/user/getNavSearchContent", r -> {
            JsonObject hints = StubServer.data("homeb").getAsJsonObject().getAsJsonObject("navSearch");
            String region = r.param("region");
            return hints.get(region != null && hints.has(region) ? region : "").getAsString();
        });
        // The apps of the home data whose title holds the keyword.
        s.get("/user/search", r -> {
            String keyword = r.param("keyword");
            if (keyword == null || keyword.trim().isEmpty()) {
                throw new StubServer.Fail(400, "keyword missing");
            }
            JsonArray found = new JsonArray();
            for (JsonElement app : StubServer.data("home").getAsJsonObject().getAsJsonArray("apps")) {
                if (app.getAsJsonObject().get("appTitle").getAsString().contains(keyword.trim())) {
                    found.add(app);
                }
            }
            return found;
        });
    }
}
