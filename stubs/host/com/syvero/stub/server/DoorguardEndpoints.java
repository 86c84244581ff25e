/*
 * Stand-in for the door guard (beacon) server: an admin's card applications, dispatch history, card retake,
 * tactics and locks of a community, and feeds by id. Answers from stubs/host/data/doorguard.json; a retake
 * removes the customers' cards from this server's history.
 */
package com.syvero.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class DoorguardEndpoints {

    static void register(StubServer s) {
        JsonObject data = StubServer.data("doorguard").getAsJsonObject();
        s.get("/beacon/admin/application/search", r -> {
            List<String> states = Arrays.asList(required(r, "stateList").split(","));
            List<JsonObject> found = inCommunity(data.getAsJsonArray("applications"), required(r, "communityId"));
            found.removeIf(a -> !states.contains(a.get("state").getAsString()));
            int offset = Math.min(Integer.parseInt(required(r, "offset")), found.size());
            return found.subList(offset, Math.min(found.size(), offset + Integer.parseInt(required(r, "limit"))));
        });
        s.get("/beacon/admin/dispatchCard/history", r -> {
            List<JsonObject> found;
            synchronized (data) {
                found = inCommunity(data.getAsJsonArray("history"), required(r, "communityId"));
            }
            String datum = r.param("datum");
            if (datum != null) {
                found.removeIf(h -> h.get("updated").getAsLong() >= Long.parseLong(datum));
            }
            found.sort((a, b) -> Long.compare(b.get("updated").getAsLong(), a.get("updated").getAsLong()));
            return found.subList(0, Math.min(found.size(), Integer.parseInt(required(r, "step"))));
        });
        s.post("/beacon/admin/retakeCard", r -> {
            String community = required(r, "communityId");
            required(r, "administratorFeedId");
            List<String> customers = Arrays.asList(required(r, "customerIdList").split(","));
            int removed = 0;
            synchronized (data) {
                for (Iterator<JsonElement> it = data.getAsJsonArray("history").iterator(); it.hasNext(); ) {
                    JsonObject h = it.next().getAsJsonObject();
                    if (community.equals(h.get("communityId").getAsString()) && customers.contains(h.get("customerId").getAsString())) {
                        it.remove();
                        removed++;
                    }
                }
            }
            if (removed == 0) {
                throw new StubServer.Fail(3001, "no card of these customers");
            }
            return null;
        });
        s.get("/beacon/admin/tactics/list", r -> inCommunity(data.getAsJsonArray("tactics"), required(r, "communityId")));
        s.get("/beacon/admin/lock/list", r ->
                Collections.singletonMap("lockList", inCommunity(data.getAsJsonArray("locks"), required(r, "communityId"))));
        s.get("/beacon/feed/list", r -> {
            List<String> ids = Arrays.asList(required(r, "feedIds").split(","));
            List<JsonObject> feeds = new ArrayList<>();
            for (JsonElement f : data.getAsJsonArray("feeds")) {
                if (ids.contains(f.getAsJsonObject().get("feedId").getAsString())) {
                    feeds.add(f.getAsJsonObject());
                }
            }
            return feeds;
        });
    }

    private static String required(StubServer.Req r, String name) throws StubServer.Fail {
        String value = r.param(name);
        if (value == null || value.isEmpty()) {
            throw new StubServer.Fail(400, name + " missing");
        }
        return value;
    }

    private static List<JsonObject> inCommunity(JsonArray records, String communityId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : records) {
            if (communityId.equals(e.getAsJsonObject().get("communityId").getAsString())) {
                found.add(e.getAsJsonObject());
            }
        }
        return found;
    }
}
