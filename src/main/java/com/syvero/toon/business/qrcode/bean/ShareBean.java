package com.syvero.toon.business.qrcode.bean;

import java.util.List;
import java.util.Map;

/** What the share panel offers: one map per channel (shareChannel, shareContentTitle, -Describe, -Url). */
public class ShareBean {
    private int shareSource;
    private List<Map<String, Object>> list;

    public int getShareSource() {
        return shareSource;
    }

    public void setShareSource(int shareSource) {
        this.shareSource = shareSource;
    }

    public List<Map<String, Object>> getList() {
        return list;
    }

    public void setList(List<Map<String, Object>> list) {
        this.list = list;
    }
}
