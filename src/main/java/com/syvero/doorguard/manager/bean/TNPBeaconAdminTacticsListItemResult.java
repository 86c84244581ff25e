package com.syvero.doorguard.manager.bean;

/** One card tactic of a community; select is the screen's choice and travels with it as JSON. */
public class TNPBeaconAdminTacticsListItemResult {
    private String tacticId;
    private String name;
    private int cardCount;
    private boolean select;

    public String getTacticId() {
        return tacticId;
    }

    public String getName() {
        return name;
    }

    public int getCardCount() {
        return cardCount;
    }

    public void setCardCount(int cardCount) {
        this.cardCount = cardCount;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
