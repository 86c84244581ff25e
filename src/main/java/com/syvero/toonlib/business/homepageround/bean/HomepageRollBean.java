package com.syvero.toonlib.business.homepageround.bean;

/** A headline of the home page marquee, shown after its tag. */
public class HomepageRollBean extends ToplineBean {
    private String tag;

    public String getTag() { return tag; }
}
