package com.syvero.toon.message.chat.ipanel;

/** One button of the chat input panel: title, icon names (normal, pressed) and the message type it sends. */
public class ExtensibleMessageInputBean {
    private String title;
    private String normal;
    private String highlight;
    private String typeName;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setNormal(String normal) {
        this.normal = normal;
    }

    public void setHighlight(String highlight) {
        this.highlight = highlight;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
