/*
 * Stand-in for the e-card server: the master e-card query. A toonCode is the cypher text of (e-card appId, toonNo)
 * (HybridEndpoints.code); the reply is the virtual card number of the record it was made from.
 */
package com.syvero.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collections;

public class VcardEndpoints {

    static void register(StubServer s) {
        s.get("/ecard/external/queryMasterEcard", r -> {
            String toonCode = r.param("toonCode");
            if (toonCode == null || toonCode.isEmpty()) {
                throw new StubServer.Fail(400, "toonCode missing");
            }
            for (JsonElement e : StubServer.data("vcard").getAsJsonArray()) {
                JsonObject card = e.getAsJsonObject();
                if (toonCode.equals(HybridEndpoints.code(card.get("appId").getAsString(), card.get("toonNo").getAsString()))) {
                    return Collections.singletonMap("virtualNumber", card.get("virtualNumber").getAsString());
                }
            }
            throw new StubServer.Fail(404, "no master e-card for this toonCode");
        });
    }
}
