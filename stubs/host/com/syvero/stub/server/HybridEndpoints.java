/* Stand-in for the app server's cypher-text endpoint: the code an H5 app gets, made from appId and toonNo. */
package com.syvero.stub.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class HybridEndpoints {

    static void register(StubServer s) {
        s.get("/user/generateCypherTextForBJToon", r -> {
            String appId = r.param("appId");
            if (appId == null || appId.isEmpty()) {
                throw new StubServer.Fail(400, "appId missing");
            }
            return code(appId, r.param("toonNo"));
        });
    }

    /** First 16 hex digits of SHA-256 over "appId:toonNo" (toonNo empty when absent). */
    public static String code(String appId, String toonNo) throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256")
                .digest((appId + ":" + (toonNo == null ? "" : toonNo)).getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            hex.append(String.format("%02x", hash[i]));
        }
        return hex.toString();
    }
}
