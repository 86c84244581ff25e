package com.syvero.toon.common.rxevent;

/**
 * Asks the main screen to mark a tab: functionType 0 is the notification tab, 4 the my tab. Type "0" shows or
 * hides a dot (showIndicator); any other type shows cornerCount as a number.
 */
public class RefreshIndicatorEvent {
    private final int functionType;
    private final String type;
    private final boolean showIndicator;
    private final long cornerCount;

    public RefreshIndicatorEvent(int functionType, String type, boolean showIndicator, long cornerCount) {
        this.functionType = functionType;
        this.type = type;
        this.showIndicator = showIndicator;
        this.cornerCount = cornerCount;
    }

    public int getFunctionType() {
        return functionType;
    }

    public String getType() {
        return type;
    }

    public boolean isShowIndicator() {
        return showIndicator;
    }

    public long getCornerCount() {
        return cornerCount;
    }
}
