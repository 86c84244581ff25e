/*
 * Presenter that handles sharing by first saving a screenshot of the given view and then opening a
 * share panel filled with one prepared content map per channel. dealShare builds six maps keyed by
 * shareChannel, each with some mix of title, description, link and deal-type entries, wraps the
 * list in a ShareBean with share source 7 and hands it to ScanRouter along with the activity taken
 * from the view. The view is kept in mView in addition to being passed to the parent constructor.
 */
package com.syvero.toon.business.qrcode.presenter;

import android.app.Activity;
import android.view.View;

import com.syvero.toon.business.qrcode.bean.ShareBean;
import com.syvero.toon.business.qrcode.router.ScanRouter;
import com.syvero.toon.business.qrcode.utils.QRCodeShowUtils;
import com.syvero.toon.common.base.IBaseView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BJAppQRCodePresenter extends AppQRCodePresenter{
    private IBaseView mView;
    public BJAppQRCodePresenter(IBaseView view) {
        super(view);
        this.mView = view;
    }

    @Override
    public void dealShare(View view) {
        // With no view, nothing is saved or opened; the cast further down also requires mView's
        // context to be an Activity.
        if (mView != null) {
            // The screenshot is saved under the name screenshotapp before any share map is built.
            new QRCodeShowUtils().saveScreenShotBitmap(view, "screenshotapp");
            List<Map<String, Object>> list = new ArrayList<>();
            //微信好友
            Map<String, Object> map = new HashMap<>();
            map.put("shareChannel", "shareWeChat");
            map.put("shareContentTitle", "网上国网-掌上享服务 政府在手边");
            // markStr is reused as the description of the shareWeChat, shareWeiBo, shareQQ and
            // shareQQSpace maps, while shareWeChatCircle uses weChatStr for both its title and
            // description.
            final String markStr = "推荐你一个超实用的App，五险一金随时查，还有更多政务、便民服务，快来体验！下载地址：http://app.vendor.example/bjt/";
            map.put("shareContentDescribe", markStr);
            map.put("shareContentDealType", 0);
            map.put("shareContentUrl", "http://a.app.qq.com/o/simple.jsp?pkgname=com.syvero.beijingtoon");
            list.add(map);

            //微信朋友圈
            final String weChatStr = "下载网上国网，社保，公积金，水煤电一个app畅享所有服务～";
            HashMap<String, Object> wechatMap = new HashMap<>();
            wechatMap.put("shareChannel", "shareWeChatCircle");
            wechatMap.put("shareContentTitle", weChatStr);
            wechatMap.put("shareContentDescribe", weChatStr);
            wechatMap.put("shareContentUrl", "http://a.app.qq.com/o/simple.jsp?pkgname=com.syvero.beijingtoon");
            list.add(wechatMap);
            //微博
            HashMap<String, Object> weiboMap = new HashMap<>();
            weiboMap.put("shareChannel", "shareWeiBo");
            weiboMap.put("shareContentDescribe", markStr);
            weiboMap.put("shareContentDealType", 0);
            list.add(weiboMap);
            //qq
            HashMap<String, Object> qqMap = new HashMap<>();
            qqMap.put("shareContentTitle", "网上国网-掌上享服务 政府在手边");
            qqMap.put("shareContentDescribe", markStr);
            qqMap.put("shareContentUrl", "http://a.app.qq.com/o/simple.jsp?pkgname=com.syvero.beijingtoon");
            qqMap.put("shareChannel", "shareQQ");
            list.add(qqMap);
            //QQ Space
            HashMap<String, Object> qqspaceMap = new HashMap<>();
            qqspaceMap.put("shareContentTitle", "网上国网-掌上享服务 政府在手边");
            qqspaceMap.put("shareContentDescribe", markStr);
            qqspaceMap.put("shareContentUrl", "http://a.app.qq.com/o/simple.jsp?pkgname=com.syvero.beijingtoon");
            qqspaceMap.put("shareChannel", "shareQQSpace");
            list.add(qqspaceMap);
            //短信
            HashMap<String, Object> smsMap = new HashMap<>();
            smsMap.put("shareContentDescribe", "政民互动，快捷办事；卡证合一，畅享服务；便民惠民，享你所想。快来加入网上国网，我在等你～下载地址：http://app.vendor.example/bjt/");
            smsMap.put("shareChannel", "shareMessage");
            list.add(smsMap);

            ShareBean bean = new ShareBean();
            //设置分享源
            bean.setShareSource(7);
            //设置分享列表
            bean.setList(list);
            new ScanRouter().openSharaPanel((Activity) mView.getContext(), bean);
        }
    }
    /**
     * The presenter holds nothing that needs releasing, so destroying it does nothing.
     */
    @Override
    public void onDestroyPresenter() {
    }
}
