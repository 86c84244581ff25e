/*
 * The home server's and the auth server's endpoints for the home page, answered from data/home.json:
 * pages, backgrounds and life info by district ("region", none for the city), apps by ids or group,
 * audit status and info by mobile.
 */
package com.syvero.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashSet;
import java.util.Set;

class HomeEndpoints {
    private static final JsonObject DATA = StubServer.data("home").getAsJsonObject();
    private static final Set<String> clicked = new LinkedHashSet<>();

    static void register(StubServer s) {
        s.get("/homepage/info", r -> homePage(r.param("region")));
        s.get("/user/queryJuheDataInfo", r -> page(r.param("region")).get("life"));
        s.get("/background", r -> page(r.param("region")).get("background"));
        s.get("/menuState", r -> page(r.param("region")).get("version").getAsString());
        s.get("/region/list", r -> obj("regions", DATA.get("regions")));
        s.get("/user/apps", r -> appsOf(customGroup(page(r.param("region"))).getAsJsonArray("apps")));
        s.get("/user/getToonApps", r -> {
            int type = r.param("appType") == null ? 0 : Integer.parseInt(r.param("appType"));
            JsonArray groups = new JsonArray();
            if (type == 0) {
                // The user's own group: the app fills it from its saved custom services.
                JsonObject mine = obj("appInfoList", new JsonArray());
                mine.addProperty("style", "B9999");
                mine.addProperty("title", "我的常用");
                groups.add(mine);
            }
            for (JsonElement g : expand(page(r.param("region")).getAsJsonArray("appGroups"))) {
                // The home page's banner group (1010) is no service group.
                if (!"1010".equals(g.getAsJsonObject().get("style").getAsString())
                        && (type == 0 || g.getAsJsonObject().get("id").getAsInt() == type)) {
                    groups.add(g);
                }
            }
            return obj("appGroups", groups);
        });
        s.get("/server/selfMenu", r -> {
            // The saved ids that some group of the district still offers, in the saved order.
            Set<Long> offered = new LinkedHashSet<>();
            for (JsonElement g : page(r.param("region")).getAsJsonArray("appGroups")) {
                for (JsonElement id : g.getAsJsonObject().has("apps") ? g.getAsJsonObject().getAsJsonArray("apps") : new JsonArray()) {
                    offered.add(id.getAsLong());
                }
            }
            JsonArray ids = new JsonArray();
            for (String id : (r.param("ids") == null ? "" : r.param("ids")).split(",")) {
                if (!id.trim().isEmpty() && offered.contains(Long.parseLong(id.trim()))) {
                    ids.add(Long.parseLong(id.trim()));
                }
            }
            return obj("customApps", appsOf(ids));
        });
        s.get("/server/clickApp", r -> {
            if (r.param("id") == null || app(Long.parseLong(r.param("id"))) == null) {
                throw new StubServer.Fail(404, "no app " + r.param("id"));
            }
            clicked.add(r.param("id"));
            return clicked;
        });
        s.get("/user/newQueryUserAuditStatus", r -> user(r.param("mobile")).get("status"));
        s.get("/user/newQueryUserAuditInfo", r -> user(r.param("mobile")).get("info"));
        s.get("/user/queryUserAuditInfo", r -> user(r.param("mobile")).get("info"));
    }

    private static JsonObject homePage(String region) throws StubServer.Fail {
        JsonObject page = page(region);
        JsonObject reply = new JsonObject();
        if (region != null && !region.isEmpty()) {
            reply.addProperty("district", region);
        }
        reply.add("version", page.get("version"));
        reply.add("appGroups", expand(page.getAsJsonArray("appGroups")));
        reply.add("specialGroups", page.get("specialGroups"));
        reply.add("rollDatas", page.get("rollDatas"));
        return reply;
    }

    /** The district's page; an unknown district is an error, none is the city's page. */
    private static JsonObject page(String region) throws StubServer.Fail {
        JsonElement page = DATA.getAsJsonObject("pages").get(region == null ? "" : region);
        if (page == null) {
            throw new StubServer.Fail(404, "no district " + region);
        }
        return page.getAsJsonObject();
    }

    private static JsonObject customGroup(JsonObject page) {
        for (JsonElement g : page.getAsJsonArray("appGroups")) {
            if ("1001".equals(g.getAsJsonObject().get("style").getAsString())) {
                return g.getAsJsonObject();
            }
        }
        return obj("apps", new JsonArray());
    }

    /** Groups with their app ids replaced by the apps. */
    private static JsonArray expand(JsonArray groups) {
        JsonArray out = new JsonArray();
        for (JsonElement g : groups) {
            JsonObject group = g.getAsJsonObject().deepCopy();
            JsonElement ids = group.remove("apps");
            if (ids != null) {
                group.add("appInfoList", appsOf(ids.getAsJsonArray()));
            }
            out.add(group);
        }
        return out;
    }

    private static JsonArray appsOf(JsonArray ids) {
        JsonArray apps = new JsonArray();
        for (JsonElement id : ids) {
            apps.add(app(id.getAsLong()));
        }
        return apps;
    }

    private static JsonObject app(long id) {
        for (JsonElement a : DATA.getAsJsonArray("apps")) {
            if (a.getAsJsonObject().get("id").getAsLong() == id) {
                return a.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject user(String mobile) throws StubServer.Fail {
        JsonElement user = mobile == null ? null : DATA.getAsJsonObject("users").get(mobile);
        if (user == null) {
            throw new StubServer.Fail(404, "no user with mobile " + mobile);
        }
        return user.getAsJsonObject();
    }

    private static JsonObject obj(String name, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(name, value);
        return o;
    }
}
