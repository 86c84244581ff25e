/*
 * Stand-in for the auth card server of the 我的 tab: the user's real-name auth cards, by user id.
 */
package com.syvero.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

class WorkbenchEndpoints {

    static void register(StubServer s) {
        s.get("/user/getAuthCard", req -> {
            String userId = req.param("userId");
            if (userId == null || userId.isEmpty()) {
                throw new StubServer.Fail(110, "userId is required");
            }
            JsonArray cards = new JsonArray();
            for (JsonElement card : StubServer.data("workbench").getAsJsonObject().getAsJsonArray("authCards")) {
                if (userId.equals(card.getAsJsonObject().get("userId").getAsString())) {
                    cards.add(card);
                }
            }
            return cards;
        });
    }
}
