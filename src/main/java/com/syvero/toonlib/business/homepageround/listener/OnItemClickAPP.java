package com.syvero.toonlib.business.homepageround.listener;

import com.syvero.toonlib.business.homepageround.bean.FirstPageInfo;
import com.syvero.toonlib.business.homepageround.bean.NoticeItem;
import com.syvero.toonlib.business.homepageround.bean.ScrollContentBean;
import com.syvero.toonlib.business.homepageround.bean.ToplineBean;

/** What the home page rows report back to their screen. */
public interface OnItemClickAPP {

    /** The 全部 cell of the custom services. */
    void onItemClickAll();

    void onitemClick(FirstPageInfo fpi);

    void onitemLongClick();

    /** The my-card row. */
    void OnClickMyCard();

    void scrollContentClick(ScrollContentBean item);

    /** The more button of a group's header. */
    void onItemMore(int groupId);

    void onToplineClick(ToplineBean bean);

    void onNoticeClick(NoticeItem bean);
}
