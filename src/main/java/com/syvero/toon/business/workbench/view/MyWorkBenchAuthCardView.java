/*
 * Page that shows the user's first stored auth card: name, background image, sex, birth date and
 * number. The values are read from the auth card database each time loadData runs. Labels and
 * values are drawn in two colors through small HTML strings. An RxBus listener, created in
 * initView and ended in onDestroy, reacts to Intents with action "refresh_auto_success" by passing
 * the stored head picture to showAvatar.
 */
package com.syvero.toon.business.workbench.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvero.toon.R;
import com.syvero.toon.business.basicmodule.card.view.CustomScrollView;
import com.syvero.toon.business.workbench.bean.WorkBenchIntentBean;
import com.syvero.toon.business.workbench.interfaces.WorkbenchDismissCallBack;
import com.syvero.toon.common.base.RxBus;
import com.syvero.toon.common.utils.ConvertImageUrlUtil;
import com.syvero.toon.core.utils.toonimageloader.ToonDisplayImageConfig;
import com.syvero.toon.core.utils.toonimageloader.ToonImageLoader;
import com.syvero.toon.core.utils.toonimageloader.ToonImageScaleType;
import com.syvero.toonauth.authentication.bean.TNPUserNewAuditInfo;
import com.syvero.toonauth.authentication.db.AuthCardInfo;
import com.syvero.toonauth.authentication.db.AuthCardInfoDBMgr;
import com.syvero.toonauth.authentication.utils.RealNameAuthUtil;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class MyWorkBenchAuthCardView extends BasePageView {
    private View mView;
    private CustomScrollView rootView;
    private RelativeLayout rlPanel;
    private ImageView ivBackgroundView, ivLoading;
    private TextView tvCardNo, tvCardName, tvCardSex, tvCardBirth;
    private View rlPaneAnim;
    private CompositeSubscription mSubscriptions;
    /**
     * Background image options: the default workbench background is shown while loading, for an
     * empty URI and on failure. Images are cached in memory and on disk and decoded as RGB_565.
     */
    private ToonDisplayImageConfig options = new ToonDisplayImageConfig.Builder()
            .showImageOnLoading(R.drawable.bg_workbench_default_background)
            .showImageForEmptyUri(R.drawable.bg_workbench_default_background)
            .imageScaleType(ToonImageScaleType.EXACTLY)
            .showImageOnFail(R.drawable.bg_workbench_default_background)
            .cacheInMemory(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .imageScaleType(ToonImageScaleType.EXACTLY)
            .build();

    public MyWorkBenchAuthCardView(Context context, TextView leftTv, View titleView, ImageView imageView, GridView gridView) {
        super(context, leftTv, titleView, imageView, gridView);
        // initView runs inside the constructor, so every view field is set before loadData can be
        // called on the object.
        initView();
    }

    @Override
    public void initView() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.item_view_workbench_auth_view, null);
        rootView = (CustomScrollView) mView.findViewById(R.id.sv_root);
        rlPanel = (RelativeLayout) mView.findViewById(R.id.rl_panel);
        ivBackgroundView = (ImageView) mView.findViewById(R.id.iv_card_bg);
        ivLoading = (ImageView) mView.findViewById(R.id.iv_workbench_loading);
        rlPaneAnim=mView.findViewById(R.id.rl_panel_anim);
        tvCardNo = (TextView) mView.findViewById(R.id.workbench_card_no);
        tvCardBirth = (TextView) mView.findViewById(R.id.workbench_card_birth);
        tvCardSex = (TextView) mView.findViewById(R.id.workbench_card_sex);
        tvCardName = (TextView) mView.findViewById(R.id.workbench_card_name);
        getScreenInit(ivBackgroundView);
        // Must exist before setRefreshFrameReceiver, which adds its subscription to it.
        mSubscriptions = new CompositeSubscription();
        setRefreshFrameReceiver();
    }

    @Override
    public void loadData(String feedId, WorkbenchDismissCallBack callBack, boolean isRefresh) {
        super.loadData(feedId, callBack, isRefresh);
        // The parent's loadData runs first. The card content then comes from the database, not
        // from feedId.
        updateAuthCard(feedId);
    }

    @Override
    public void onDestroy() {
        // Ends the refresh listener; later refresh Intents no longer reach this view.
        mSubscriptions.unsubscribe();
    }

    @Override
    public void clickCancelView() {

    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public void refresh(WorkBenchIntentBean bean) {

    }

    @Override
    public void setPresenter(Object o) {

    }

    @Override
    public Context getContext() {
        return null;
    }

    public void showAvatar(String feedId, String avatarId) {
    }

    public void showTitle(String title) {
        // A null name shows as an empty string rather than "null".
        tvCardName.setText(title == null ? "" : title);
    }

    public void showBackground(String bg) {
        // The URL is rewritten with a fixed size expression before loading.
        ToonImageLoader.getInstance().displayImage(ConvertImageUrlUtil.convertUrlByExpress(bg, "_700_700_90_0"),
                ivBackgroundView, options);
    }

    public void showCardSex(String sex) {
        // &nbsp; keeps the spacing inside the label, which plain spaces would collapse to one in
        // HTML. The label and the value use two different colors.
        tvCardSex.setText(Html.fromHtml("<font color=#3395FF>性&nbsp;&nbsp;&nbsp;&nbsp;别&nbsp;&nbsp;</font><font color=#8e8e93>"
                + sex + "</font>"));
    }

    public void showAuthBrith(String year, String month, String day) {
        // Labels and units are blue and the values gray. For example, 1990, 05 and 12 render as 出生
        // 1990 年 05 月 12 日.
        tvCardBirth.setText(Html.fromHtml("<font color=#3395FF>出&nbsp;&nbsp;&nbsp;&nbsp;生&nbsp;&nbsp;</font><font color=#8e8e93>"
                + year + "</font><font color=#3395FF> 年 </font><font color=#8e8e93>" +
                month + "</font><font color=#3395FF> 月 </font><font color=#8e8e93>" + day + "</font><font color=#3395FF> 日</font>"));
    }

    public void showAuthNo(String no) {
        tvCardNo.setText(Html.fromHtml("<font color=#3395FF>网上国网号&nbsp;&nbsp;</font><font color=#8e8e93>" + no + "</font>"));
    }

    public void showAuthIntegral(String integral) {

    }

    private void setRefreshFrameReceiver() {
        Subscription subscribe = RxBus.getInstance()
                .toObservable(Intent.class)
                .filter(new Func1<Intent, Boolean>() {
                    @Override
                    public Boolean call(Intent intent) {
                        if (intent == null) {
                            return false;
                        } else if (TextUtils.equals(intent.getAction(), "refresh_auto_success")) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Intent>() {
                    @Override
                    public void call(Intent intent) {
                        // Skips the event if the layout was never inflated.
                        if (mView == null) {
                            return;
                        }
                        TNPUserNewAuditInfo auditInfo = RealNameAuthUtil.getInstance().readRealNameInfo();
                        if (auditInfo != null && auditInfo.getData() != null) {
                            // Passes an empty feed id together with the head picture from the
                            // stored audit info.
                            showAvatar("", auditInfo.getData().getHeadPic());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });

        // Added to the composite so that onDestroy ends this listener.
        mSubscriptions.add(subscribe);
    }

    /**
     * 加载显示认证卡片信息
     */
    private void updateAuthCard(String feedId) {
        // With a null or empty list nothing is changed, and the views keep whatever they showed
        // before.
        List<AuthCardInfo> auth = AuthCardInfoDBMgr.getInstance().getMyAllAuthCardInfos();
        if (auth != null) {
            if (auth.size() > 0) {
                // Only the first stored auth card is shown.
                AuthCardInfo authInfo = auth.get(0);
                showTitle(authInfo.getCardName());
                TNPUserNewAuditInfo auditInfo = RealNameAuthUtil.getInstance().readRealNameInfo();
                if (auditInfo != null && auditInfo.getData() != null) {
                    showAvatar(null, auditInfo.getData().getHeadPic());
                }
                showBackground(authInfo.getBkgImg());
                // Sex "1" shows 女, any other non-null value shows 男, and null shows nothing.
                if (authInfo.getSex() == null) {
                    showCardSex("");
                } else if (TextUtils.equals("1", authInfo.getSex().toString())) {
                    showCardSex("女");
                } else {
                    showCardSex("男");
                }
                try {
                    // The birthday is split on "-", so "1990-05-12" gives year 1990, month 05 and
                    // day 12. With fewer than three parts the birth line is left unchanged. An
                    // exception, such as one from a null birthday, is printed, and the rest of the
                    // card still fills in.
                    String[] strBith = authInfo.getBirthday().split("-");
                    if (strBith.length > 2) {
                        String year = strBith[0];
                        String month = strBith[1];
                        String day = strBith[2];
                        showAuthBrith(year, month, day);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                showAuthIntegral(authInfo.getIntegral() + "");

                // A null number shows as empty; otherwise its string form is shown.
                showAuthNo(authInfo.getToonNo() == null ? "" : authInfo.getToonNo() + "");


            }
        }
    }
}
