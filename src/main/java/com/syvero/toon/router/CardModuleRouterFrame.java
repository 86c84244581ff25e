package com.syvero.toon.router;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syvero.toon.router.provider.feed.TNPFeed;
import com.tangxiaolv.router.AndroidRouter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Asks the card module for the user's cards. */
public class CardModuleRouterFrame {

    /** The user's cards; empty when the card module gives none. */
    public List<TNPFeed> getAllMyCards(boolean withSubCards) {
        Map<String, Object> params = new HashMap<>();
        params.put("withSubCards", withSubCards);
        Object value = AndroidRouter.open("toon", "cardProvider", "/getListCard", params).getValue();
        if (value == null) {
            return new ArrayList<>();
        }
        // The module's own card objects are read through their JSON form.
        Gson gson = new Gson();
        List<TNPFeed> cards = gson.fromJson(gson.toJsonTree(value), new TypeToken<List<TNPFeed>>() {
        }.getType());
        return cards == null ? new ArrayList<TNPFeed>() : cards;
    }
}
