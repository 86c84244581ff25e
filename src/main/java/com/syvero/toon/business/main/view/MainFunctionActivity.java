/*
 * Runs the app's main tabbed screen: it builds the bottom tabs, starts background setup, listens
 * for app events and keeps tab badges, indicators and styling up to date. onCreate creates the
 * subscription container and the presenter, starts initAppConfigs on a short timer and then calls
 * initMain. initMain registers every listener at once and posts initRunnable 1500 ms later, which
 * checks the version, parses the launch intent, handles card creation, sets up the router listener
 * and checks the login token. The presenter, the static latLong and isRunning fields, and
 * tabResHelper are shared between these paths. onDestroy undoes the registrations, but only when
 * receiverRegistered shows they were made.
 */
package com.syvero.toon.business.main.view;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.syvero.bjt.biz.virtualcard.VirtualCardHelper;
import com.syvero.bjt.biz.virtualcard.bean.QrCodeScanSuccessBean;
import com.syvero.bjt.biz.virtualcard.view.VirtualCardQrCodeActivity;
import com.syvero.face.configs.FaceConfig;
import com.syvero.network.common.IPGroupMgr;
import com.syvero.network.common.RouterManager;
import com.syvero.network.utils.AppInfoUtil;
import com.syvero.toon.R;
import com.syvero.toon.bean.rxevent.ResetContactsMonitorEvent;
import com.syvero.toon.business.main.contract.MainFunctionContract;
import com.syvero.toon.business.main.presenter.BottomTabResHelper;
import com.syvero.toon.business.main.presenter.MainFunctionPresenter;
import com.syvero.toon.business.main.receiver.ToonBusinessReceiver;
import com.syvero.toon.business.workbench.view.BJWorkBenchHomeFragment;
import com.syvero.toon.business.xmlparse.FontConvertUtil;
import com.syvero.toon.citycore.db.CityToonDbService;
import com.syvero.toon.citycore.util.DLog;
import com.syvero.toon.common.base.BaseFragment;
import com.syvero.toon.common.base.BaseSwitchActivity;
import com.syvero.toon.common.base.RxBus;
import com.syvero.toon.common.base.ToonNetChangeReceiver;
import com.syvero.toon.common.interfaces.OnRefreshCornerListener;
import com.syvero.toon.common.rxevent.RefreshIndicatorEvent;
import com.syvero.toon.common.rxevent.RefreshMSGEvent;
import com.syvero.toon.common.ui.view.DragBubbleView;
import com.syvero.toon.common.utils.AppContextUtils;
import com.syvero.toon.common.utils.BJSharedPreferencesUtil;
import com.syvero.toon.common.utils.FileUtils;
import com.syvero.toon.common.utils.ScreenUtil;
import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.syvero.toon.common.utils.ThemeUtil;
import com.syvero.toon.common.utils.ThreadPool;
import com.syvero.toon.common.utils.ToonMetaData;
import com.syvero.toon.common.utils.skin.SkinResourcesManager;
import com.syvero.toon.common.utils.skin.SkinResouresLoad;
import com.syvero.toon.configs.CommonConfig;
import com.syvero.toon.configs.datalogger.bean.DiscoverDataLoggerBean;
import com.syvero.toon.log.TNLLogger;
import com.syvero.toon.message.chat.ipanel.ExtensibleMessageInputBean;
import com.syvero.toon.message.chat.utils.MessageInputExtensibleUtils;
import com.syvero.toon.mwap.TNBMwapManager;
import com.syvero.toon.third.sensors.utils.SensorsDataUtils;
import com.syvero.toon.user.login.service.ScheduledTask;
import com.syvero.toonauth.authentication.model.AuthCardModel;
import com.syvero.toonlib.business.homepageround.view.CustomHomePageFragment;
import com.syvero.topline.view.ToplineFragment;
import com.syvero.trends.util.TrendsRegisterIMLoginBroadcastReceiver;
import com.syvero.user.common.dao.DesktopResService;
import com.syvero.user.common.tnp.DesktopResBean;
import com.syvero.user.skin.model.SkinModel;
import com.tangxiaolv.router.AndroidRouter;
import com.tangxiaolv.router.Reject;
import com.tangxiaolv.router.Resolve;
import com.toon.logger.log.ToonLog;
import com.zcsmart.virtualcard.VirtualCard;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class MainFunctionActivity extends BaseSwitchActivity implements MainFunctionContract.View, OnRefreshCornerListener {

    /**
     * Log tag; it is the simple class name, so renaming the class changes the tag.
     */
    private static final String TAG = MainFunctionActivity.class.getSimpleName();
    private MainFunctionContract.Presenter mPresenter;
    /**
     * Last location handed in by setLocation. switchFragmentChanged reads it as "lat,lng", so the
     * default "0.0" fails that split and the fixed fallback coordinates are sent instead.
     */
    public static String latLong = "0.0";
    /**
     * Upper bound in milliseconds for a second tap on tab position 2 to count as a double tap. It
     * is also the delay before resetDoubleClick clears the tap state.
     */
    private static final long DOUBLE_TAP_TIMEOUT = 300;
    /**
     * Lower bound in milliseconds; a second tap this soon or sooner is ignored rather than treated
     * as a double tap.
     */
    private static final long DOUBLE_TAP_MIN_TIME = 40;
    /**
     * When true, the next VirtualCard event on the bus opens the QR code screen.
     * registerLoadCardSuccessEvent clears it after any such event, whether or not the screen
     * opened.
     */
    public static boolean FLAG_AUTO_OPEN_QR_ACTIVITY = false;
    /**
     * True from the start of onCreate until the end of onDestroy, after super.onDestroy has
     * returned.
     */
    public static boolean isRunning = false;

    /**
     * Length of the per-tab text and icon arrays. Slots are 0 notification, 1 contact, 2 main, 3
     * interact, 4 my; slot 1 is filled but no tab uses it.
     */
    public static final int TAB_COUNT = 5;

    public BaseSwitchActivity.TabSwitch tabContact;
    public BaseSwitchActivity.TabSwitch tabDiscovery;
    public BaseSwitchActivity.TabSwitch tabMain;
    public BaseSwitchActivity.TabSwitch tabMy;
    public BaseSwitchActivity.TabSwitch tabNotification;

    private FriendReceiver mReceiver;
    private ToonBusinessReceiver mBusinessReceiver;
    private ToonNetChangeReceiver toonNetChangeReceiver;
    private ScheduleTaskReceiver scheduleTaskReceiver;
    private RelationShipReceiver relationShipReceiver;
    private CompositeSubscription mSubscriptions;
    private TrendsRegisterIMLoginBroadcastReceiver trendsRegisterIMLoginBroadcastReceiver;
    private BottomTabResHelper tabResHelper;

    /**
     * Makes the permission dialog in onPermissionDenied appear at most once for this activity
     * instance.
     */
    private boolean hasDialog = false;
    /**
     * Gates whether showTabRes replaces the main tab's icon and text.
     */
    private boolean hasTrends = false;
    /**
     * Set at the end of registerReceiver; onDestroy only unregisters the receivers when it is
     * true.
     */
    private boolean receiverRegistered = false;
    /**
     * Created when the activity is constructed, so posted runnables run on the main thread. It is
     * used for the delayed initRunnable and for the double-tap reset.
     */
    Handler handler = new Handler();
    /**
     * Deferred start-up work posted by initMain. The mPresenter check skips all of it once
     * onDestroy has nulled the presenter, and onDestroy also removes the pending callback.
     */
    Runnable initRunnable = new Runnable() {
        @Override
        public void run() {
            if (mPresenter != null) {
                // A negative count makes refreshNotifyCorner use the unread count from the message
                // provider route instead.
                refreshNotifyCorner(-1L);//尝试获取未读数据
                mPresenter.checkVersion(false);
                mPresenter.parseIntentUrl(getIntent());
                mPresenter.parseIntentFromChatPush(getIntent());
                //判断一下有没有卡，如果有卡不做操作，没有卡 要创卡了
                boolean hasCard = (boolean) AndroidRouter.open("toon", "feedCardProvider", "/isCardExistByTypes").getValue();
                // The route's value is cast to boolean. When no card exists, the card-creation
                // screen opens with enterType "0".
                if (!hasCard) {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("activity", getContext());
                    params.put("enterType", "0");
                    AndroidRouter.open("toon", "cardProvider", "/openCreateCard",params).call();
                }
                // Shows the recommend-card dialog only when the launch intent says this is the
                // first card creation.
                showRecommendCard();
                new AuthCardModel().getAuthCard();
                setupRouterListener();
                // Runs last, so an empty token sends the user to login after the other start-up
                // steps have already been started.
                checkPersonToken();
            }
        }
    };

    /**
     * Handles an empty or null person token by calling the quit route and then opening the login
     * screen with an empty prompt and phone and themeType 1.
     */
    private void checkPersonToken() {
        // 没有PersonToken时退出并跳转登录页
        String personToken = BJSharedPreferencesUtil.getInstance().getPersonToken();
        if (TextUtils.isEmpty(personToken)){
            DLog.d(TAG, "===没有检测到PersonToken，请重新登录");
            AndroidRouter.open("toon", "userProvider", "/userQuit").call();
            HashMap<String, Object> map = new HashMap<>();
            map.put("activity", this);
            map.put("prompt", "");
            map.put("phone", "");
            map.put("themeType", 1);
            AndroidRouter.open("toon", "userProvider", "/openLoginActivity", map).call();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: mSubscriptions must exist before initMain registers subscriptions, and
        // mPresenter must exist before initAppConfigs and initRunnable use it.
        super.onCreate(savedInstanceState);
        isRunning = true;
        mSubscriptions = new CompositeSubscription();
        mPresenter = new MainFunctionPresenter(this);
        initAsync();
        initMain();
    }

    /**
     * 将所有的初始化内容全部移到此处，把对主线程的阻塞转移
     */
    private void initAsync() {
        // Observable.timer emits on RxJava's computation scheduler by default, so initAppConfigs
        // runs off the main thread.
        Observable.timer(100, TimeUnit.MICROSECONDS)
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long eventCount) {
                        initAppConfigs();
                    }
                });
    }

    @Override
    public void initMain() {
        // Listener registration happens right away; only the work inside initRunnable is delayed
        // by 1500 ms.
        AndroidRouter.open("toon", "messageProvider", "/registerActivityListener").call();
        requestNecessaryPermissions();
        registerReceiver();
        // The 1500 ms delay lets the first frame show before the version check, intent parsing and
        // card checks run.
        handler.postDelayed(initRunnable, 1500);
    }

    /**
     * Does not call super, so nothing is written into outState for this activity.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public int setInitIndex() {
        // The tab at index 0 is selected when the screen first opens.
        return 0;
    }

    @Override
    protected void initTabView() {
        super.initTabView();
        // Puts a fixed colour behind the bottom tab bar after the base class has built it.
        mSwitchLayout.setBackgroundColor(getResources().getColor(R.color.c20));
    }


    @Override
    public void setCustomViewPagerMarginBottom() {
        //不需要设置padding
    }

    /**
     * Lazy creation; initFragment calls it, and refreshStyle and setupRouterListener then use
     * tabResHelper without a null check.
     */
    private void ensureTabResHelper() {
        if (tabResHelper == null) {
            tabResHelper = new BottomTabResHelper();
        }
    }


    /**
     * Fills mTabSwitch with four tabs: main at position 0, notification at 1, interact at 2 and my
     * at 3. Custom texts and icons come from tabResHelper only when the default theme is active
     * and isInValidTime() returns 0.
     */
    @Override
    public void initFragment(List<TabSwitch> mTabSwitch) {
        //toon黑白替换图片/文字/换肤
        String[] texts = new String[TAB_COUNT];
        // Stays null unless the helper reports valid icons, so the themed selectors below are used
        // as the fallback.
        Drawable[] icons = null;
        ensureTabResHelper();
        // isUsing and isUsed are set together here. refreshStyle later reads them to decide
        // whether the custom resources are already showing.
        if (BottomTabResHelper.isDefaultTheme() && tabResHelper.isInValidTime() == 0) {
            tabResHelper.getTabTexts(texts);
            if (tabResHelper.isIconsValid()) {
                icons = new Drawable[TAB_COUNT];
                tabResHelper.getTabIcons(icons);
            }

            tabResHelper.isUsing = true;
            tabResHelper.isUsed = true;
        } else {
            tabResHelper.isUsing = false;
            tabResHelper.isUsed = false;
        }

        if (icons == null) {
            // The fallback icon array uses the same slot order as texts, so icons[2] is the main
            // tab's icon and icons[1] is unused.
            icons = new Drawable[]{ThemeUtil.getDrawableSelector("main_app_notification_blue", "main_app_notification_gray"), ThemeUtil.getDrawableSelector("main_app_contact_blue", "main_app_contact_gray"), ThemeUtil.getDrawableSelector("main_app_serve_blue", "main_app_serve_gray"), ThemeUtil.getDrawableSelector("main_app_social_blue", "main_app_social_gray"), ThemeUtil.getDrawableSelector("main_app_my_blue", "main_app_my_gray")};
        }
        // With a non-default theme, every entry of texts is null, so each tab gets a null text
        // next to its string resource id.
        tabMain = new TabSwitch(R.string.main_app_serve, texts[2], icons[2], 0, CustomHomePageFragment.class);
        mTabSwitch.add(tabMain);
        /*通知*/
        tabNotification = new TabSwitch(R.string.main_app_notification, texts[0], icons[0], 1, BJNoticeTabFragment.class);
        // Dragging away the notification badge clears all unread messages and records a tracking
        // event.
        tabNotification.setDragBubbleViewListener(new DragBubbleView.DragBubbleViewListener() {
            @Override
            public void dragBubble() {
                AndroidRouter.open("toon", "messageProvider", "/clearAllUnRead").call();
                SensorsDataUtils.track("MmessageTabbarBubble");
            }
        });
        mTabSwitch.add(tabNotification);

        //话题
        tabDiscovery = new TabSwitch(R.string.main_app_interact, texts[3], icons[3], 2, ToplineFragment.class);
        mTabSwitch.add(tabDiscovery);

        /*我*/
        tabMy = new TabSwitch(R.string.main_app_my, texts[4], icons[4], 3, BJWorkBenchHomeFragment.class);
        mTabSwitch.add(tabMy);
    }

    /**
     * Re-applies tab icons, texts and text colour, building the arrays on a pool thread and
     * handing them to showTabRes. It is called from onResume and after a skin loads.
     */
    protected void refreshStyle() {
        // The runnable builds resources off the main thread; showTabRes moves the view changes
        // back onto the UI thread.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                //toon黑白替换图片/文字/换肤
                Drawable[] icons = null;
                String[] texts = null;
                // Custom resources stay in use only if they were used at creation, the default
                // theme is still active, and either the helper's time check returns 0 or they are
                // already applied.
                if (tabResHelper.isUsed && BottomTabResHelper.isDefaultTheme() && (tabResHelper.isInValidTime() == 0 || tabResHelper.isUsing)) {
                    // An early return leaves the runnable, so showTabRes is skipped and the tabs
                    // keep what they already show.
                    if (tabResHelper.isUsing) {
                        //已经更换了部分文字和图片
                        return;
                    }
                    // Each custom text is looked up by key. When the key returns null, the
                    // matching string resource fills that slot.
                    texts = new String[TAB_COUNT];
                    String temp = tabResHelper.getTabText("m49");
                    if (temp == null) {
                        temp = getString(R.string.main_app_notification);
                    }
                    texts[0] = temp;
                    temp = tabResHelper.getTabText("m50");
                    if (temp == null) {
                        temp = getString(R.string.main_app_address);
                    }
                    texts[1] = temp;
                    temp = tabResHelper.getTabText("m10001");
                    if (temp == null) {
                        temp = getString(R.string.main_app_trends);
                    }
                    texts[2] = temp;
                    temp = tabResHelper.getTabText("m52");
                    if (temp == null) {
                        temp = getString(R.string.main_app_interact);
                    }
                    texts[3] = temp;
                    temp = tabResHelper.getTabText("m53");
                    if (temp == null) {
                        temp = getString(R.string.main_app_my);
                    }
                    texts[4] = temp;

                    // Icons are only taken from the helper when it reports them valid; otherwise
                    // the themed selectors below are used.
                    if (tabResHelper.isIconsValid()) {
                        icons = new Drawable[TAB_COUNT];
                        tabResHelper.getTabIcons(icons);
                    }
                    tabResHelper.isUsing = true;
                } else {
                    tabResHelper.isUsing = false;
                }

                // Either branch ends with complete five-slot arrays, so showTabRes can index 0, 2,
                // 3 and 4 without null checks.
                if (texts == null) {
                    texts = new String[]{getString(R.string.main_app_notification), getString(R.string.main_app_address)
                            , getString(R.string.main_app_trends), getString(R.string.main_app_interact), getString(R.string.main_app_my)};
                }

                if (icons == null) {
                    icons = new Drawable[]{ThemeUtil.getDrawableSelector("main_app_notification_blue", "main_app_notification_gray"), ThemeUtil.getDrawableSelector("main_app_contact_blue", "main_app_contact_gray"), ThemeUtil.getDrawableSelector("main_app_serve_blue", "main_app_serve_gray"), ThemeUtil.getDrawableSelector("main_app_social_blue", "main_app_social_gray"), ThemeUtil.getDrawableSelector("main_app_my_blue", "main_app_my_gray")};
                }

                // The text colour selector is built in the same pass, so colour is re-applied
                // whether or not custom texts are used.
                final ColorStateList colorStateList = ThemeUtil.getTabTextSelector();
                showTabRes(icons, texts, colorStateList);
            }
        });

        // Runs right away on the calling thread, usually before the pool runnable finishes.
        reFreshTabSize();
    }

    /**
     * Sizes the tab bar, its shadow line, and every tab's icon and label through the same scaling
     * call. Bases are 50 dp for the bar, 28 dp for icons and 10 dip for text.
     */
    private void reFreshTabSize() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSwitchLayout.getLayoutParams();
        // The bar height is the scaled 50 dp rounded to whole pixels.
        params.height = Math.round(FontConvertUtil.getRealFloatValue("DX5", ScreenUtil.dp2px(50)));
        mSwitchLayout.setLayoutParams(params);
        // Pins the shadow view above the tab bar with no bottom margin, so it follows the bar's
        // new height.
        View lineView = mRelativeLayout.findViewById(R.id.ll_activity_fragment_switch_shadow);
        RelativeLayout.LayoutParams lineParams = (RelativeLayout.LayoutParams) lineView.getLayoutParams();
        lineParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.fl_activity_fragment_switch);
        lineParams.addRule(RelativeLayout.ABOVE, R.id.ll_activity_fragment_switch);
        lineParams.bottomMargin = 0;
        lineView.setLayoutParams(lineParams);

        // tabNotification, tabMain, tabDiscovery and tabMy must already exist, which initFragment
        // ensures.
        changeTabImageSize(tabNotification.getIconImageView());
        changeTabImageSize(tabMain.getIconImageView());
        changeTabImageSize(tabDiscovery.getIconImageView());
        changeTabImageSize(tabMy.getIconImageView());

        changeTabTextSize(tabNotification.getIconTextView());
        changeTabTextSize(tabMain.getIconTextView());
        changeTabTextSize(tabDiscovery.getIconTextView());
        changeTabTextSize(tabMy.getIconTextView());
    }

    private void changeTabImageSize(ImageView tabImage) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tabImage.getLayoutParams();
        // Width and height both take the same value, so tab icons stay square.
        int heightDimen = Math.round(FontConvertUtil.getRealFloatValue("DX5", ScreenUtil.dp2px(28)));
        params.height = heightDimen;
        params.width = heightDimen;
        tabImage.setLayoutParams(params);
    }

    private void changeTabTextSize(TextView tabText) {
        // The scaled value is rounded before use, so the label size is a whole dip value.
        tabText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Math.round(FontConvertUtil.getRealFloatValue("DX5", 10)));
    }

    /**
     * Posts the icon, text and colour updates to the UI thread. Slot 1 is skipped because no tab
     * uses it.
     */
    private void showTabRes(final Drawable[] icons, final String[] texts, final ColorStateList colorStateList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                tabNotification.getIconImageView().setImageDrawable(icons[0]);
                // Without hasTrends the main tab keeps its icon and text but still gets the new
                // text colour.
                if (hasTrends) {
                    tabMain.getIconImageView().setImageDrawable(icons[2]);
                }
                tabDiscovery.getIconImageView().setImageDrawable(icons[3]);
                tabMy.getIconImageView().setImageDrawable(icons[4]);

                tabNotification.getIconTextView().setTextColor(colorStateList);
                tabMain.getIconTextView().setTextColor(colorStateList);
                tabDiscovery.getIconTextView().setTextColor(colorStateList);
                tabMy.getIconTextView().setTextColor(colorStateList);

                tabNotification.getIconTextView().setText(texts[0]);
                if (hasTrends) {
                    tabMain.getIconTextView().setText(texts[2]);
                }
                tabDiscovery.getIconTextView().setText(texts[3]);
                tabMy.getIconTextView().setText(texts[4]);
            }
        });

    }

    /**
     * Starts the "autoLogin" scheduled task and prepares tab resources once the router is ready,
     * either at once or through a listener. A failed router only logs.
     */
    private void setupRouterListener() {
        // If the status is already Ok no listener is added, so the success path runs exactly once
        // in either branch.
        if (RouterManager.Status.Ok == RouterManager.getStatus()) {
            ToonLog.log_i(TAG, "router is success!");
            ScheduledTask.startScheduled(getContext(), "autoLogin");
            tabResHelper.prepareTabRes();
        } else {
            RouterManager.addRouterListener(new RouterManager.RouterPrepareListener() {
                @Override
                public void onSuccess() {
                    ToonLog.log_i(TAG, "router is success!");
                    ScheduledTask.startScheduled(MainFunctionActivity.this.getContext(), "autoLogin");
                    tabResHelper.prepareTabRes();
                }

                @Override
                public void onFailed() {
                    ToonLog.log_i(TAG, "router is failed!");
                }
            });
        }
    }

    /**
     * Stores the list in the inherited permissions field before asking for storage, phone state
     * and contacts access. The results arrive in onPermissionGranted and onPermissionDenied.
     */
    private void requestNecessaryPermissions() {
        permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE
                , Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE
                , Manifest.permission.READ_CONTACTS};
        requestPermissions(permissions);
    }

    private void showRecommendCard(){
        // The extra defaults to false, so intents without it never show the dialog.
        boolean isFirstCreateCard =  getIntent().getBooleanExtra("isFirstCreateCard",false);
        if (isFirstCreateCard){
            HashMap<String, Object> map = new HashMap<>();
            map.put("activity", this);
            AndroidRouter.open("toon", "relationshipProvider", "/showRecommendCardDialog", map).call();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.v(TAG, "====MAIN.onResume====");
        // Any selected index other than 4 brings the tab bar back, undoing an earlier
        // hideView(true).
        if (DEFAULT_INDEX != 4) {
            hideView(false);
        }
        refreshStyle();
    }

    /**
     * Runs on the timer's background thread. It sets up the input panel, skin, default desktop,
     * emoji folder, logger and presenter, in that order.
     */
    private void initAppConfigs() {
        initMessageInputPanelControlBar();
        initSkinResources();

        createDefaultDesktop();
        // The emoji folder is treated as valid only if its .nomedia marker exists; otherwise
        // everything under it is deleted.
        File noFile = new File(FaceConfig.EMOJI_ZIP_PATH + File.separator + ".nomedia");
        if (!noFile.exists()) {
            FileUtils.deleteAllFiles(FaceConfig.EMOJI_ZIP_PATH);
        }

        initLogger();
        // The presenter calls run after local setup, so the logger is initialised before the
        // location, upgrade and update work starts.
        mPresenter.setIsEnterInputPhonenumber();
        mPresenter.initMwap();
        mPresenter.location();
        mPresenter.upgradeData();
        mPresenter.updateData();
    }

    private void initLogger() {
        // The log server address is looked up through IPGroupMgr by domain, and the app type is
        // passed as a string.
        TNLLogger.init(AppContextUtils.getAppContext(), SharedPreferencesUtil.getInstance().getUserId(), IPGroupMgr.getInstance().getIPByDomain("logs.example"), "" + ToonMetaData.TOON_APP_TYPE);
        TNLLogger.singleEquipLogger(AppContextUtils.getAppContext(), "5", AppInfoUtil.getChannel(), AppInfoUtil.getMacByWifi(AppContextUtils.getAppContext()), "6");
    }

    /**
     * Builds six input-panel entries from four parallel arrays, matched by index, so all four
     * arrays must keep the same length and order. The JSON is stored twice: true for the group
     * panel and false for the single-chat panel.
     */
    private void initMessageInputPanelControlBar() {
        List<ExtensibleMessageInputBean> list = new ArrayList<>();
        String[] titles = {"推荐", "位置", "文件", "收藏", "常用信息", "常用地址"};
        String[] normols = {"panel_normol_card", "panel_normol_location", "panel_normol_file", "panel_normol_collect", "panel_normal_info", "panel_normal_address"};
        String[] presss = {"panel_press_card", "panel_press_location", "panel_press_file", "panel_press_collect", "panel_press_info", "panel_press_address"};
        String[] typeNames = {"名片", "位置", "文件", "收藏", "常用信息", "常用地址"};
        // Loops over titles.length, so a shorter companion array would throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < titles.length; i++) {
            ExtensibleMessageInputBean bean = new ExtensibleMessageInputBean();
            bean.setTitle(titles[i]);
            bean.setNormal(normols[i]);
            bean.setHighlight(presss[i]);
            bean.setTypeName(typeNames[i]);
            list.add(bean);
        }
        // Both JSON strings come from the same list, so group and single chat get identical panel
        // entries.
        Gson gson = new Gson();
        String jsonSingle = gson.toJson(list);
        String jsonGroup = gson.toJson(list);

        MessageInputExtensibleUtils.putExtensibleMessageInputDataListFromSp(true, jsonGroup);
        MessageInputExtensibleUtils.putExtensibleMessageInputDataListFromSp(false, jsonSingle);
    }

    /**
     * Maps the newly selected index to a function id and a tracking event, then submits an
     * operation log with any location JSON. Index 3 sends location; other indexes send an empty
     * bizData.
     */
    @Override
    protected void switchFragmentChanged() {
        super.switchFragmentChanged();
        String functionId;
        String bizData = "";
        // Index 3 sends location data. For example, latLong "39.9,116.4" gives lat "39.9" and lng
        // "116.4"; any value without exactly one comma uses the fixed pair.
        switch (DEFAULT_INDEX) {
            case 0:
                functionId = "TZ0001";
                SensorsDataUtils.track("HomeMessage");
                break;
            case 1:
                functionId = "DT0001";
                SensorsDataUtils.track("HomeAddressList");
                break;
            case 2:
                functionId = "ZY0001";
                SensorsDataUtils.track("HomePage");
                break;
            case 3:
                functionId = "SJ0000";
                DiscoverDataLoggerBean bean = new DiscoverDataLoggerBean();
                if (!TextUtils.isEmpty(latLong) && latLong.split(",").length == 2) {
                    bean.setLat(latLong.split(",")[0]);
                    bean.setLng(latLong.split(",")[1]);
                } else {
                    bean.setLat("39.995226800475386");
                    bean.setLng("116.45208648915535");
                }
                // Only this case fills bizData. The default case resets it to "" and uses the same
                // id as index 0.
                bizData = new Gson().toJson(bean);
                SensorsDataUtils.track("Headlines");
                break;
            case 4:
                functionId = "FW0000";
                SensorsDataUtils.track("HomeMy");
                break;
            default:
                functionId = "TZ0001";
                bizData = "";
                break;
        }
        TNLLogger.OptInfoSubmit(AppContextUtils.getAppContext(),null, "1", functionId,null, bizData, "4");
        // guess is skipped once onDestroy has nulled the presenter.
        if (mPresenter != null) {
            mPresenter.guess(DEFAULT_INDEX);
        }
        // Assumes mCurrentFragment is set after the base class switch; tracks the fragment's class
        // name as the screen name.
        SensorsDataUtils.trackViewScreen(mCurrentFragment.getClass().getName());
    }

    /**
     * Sets up the contacts observer, five RxBus subscriptions and five Android receivers. It runs
     * once from initMain, and the flag set at the end lets onDestroy undo it.
     */
    private void registerReceiver() {
        // Registers the contacts observer here only if READ_CONTACTS is already granted.
        // onPermissionGranted calls it again after a later grant.
        OperationAddressbook();
        subscribeContactEvent();
        subscribeNoticeEvent();
        subscribeRefreshIndicatorEvent();
        subscribeBubbleRefreshEvent();

        // The two-argument registerReceiver calls in these helpers go to the Context method, not
        // this no-argument method.
        registerNetworkReceiver();
        registerBusinessReceiver();
        registerMainTaskReceiver();
        registerRelationReceiver();
        registerNewFriendReceiver();
        registerScanResultEvent();
        registerLoadCardSuccessEvent();
        receiverRegistered = true;
    }

    /**
     * Both notice actions pass the filter, but only the sycenter action refreshes the notification
     * tab's fragment.
     */
    private void subscribeNoticeEvent() {
        Subscription msubscription = RxBus.getInstance().toObservable(Intent.class)
                .filter(new Func1<Intent, Boolean>() {
                    @Override
                    public Boolean call(Intent intent) {
                        // A null intent is dropped here, so the later null check in call never
                        // fails.
                        return intent != null && (TextUtils.equals(intent.getAction(), "broadcast_sycenternotice_refresh") || TextUtils.equals(intent.getAction(), "broadcast_notice_refresh"));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .onBackpressureBuffer(1000)
                .subscribe(new Action1<Intent>() {
                    @Override
                    public void call(Intent intent) {
                        String action = "";
                        if (intent != null)
                            action = intent.getAction();
                        if (TextUtils.equals(action, "broadcast_sycenternotice_refresh")) {
                            RefreshFrameReceivers(intent);
                        }
                    }
                });
        // Every subscription goes into mSubscriptions, so one unsubscribe in onDestroy cancels all
        // of them.
        mSubscriptions.add(msubscription);
    }

    /**
     * Each ResetContactsMonitorEvent registers mObserver again for contacts changes, including
     * changes to child URIs. There is no observeOn, so it runs on the thread that posted the
     * event.
     */
    private void subscribeContactEvent() {
        Subscription resetMoniter = RxBus.getInstance().toObservable(ResetContactsMonitorEvent.class)
                .subscribe(new Action1<ResetContactsMonitorEvent>() {
                    @Override
                    public void call(ResetContactsMonitorEvent event) {
                        getContentResolver().registerContentObserver(
                                ContactsContract.Contacts.CONTENT_URI,
                                true, mObserver);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToonLog.log_e(TAG, Arrays.toString(throwable.getStackTrace()));
                    }
                });
        mSubscriptions.add(resetMoniter);
    }

    /**
     * Delivers indicator events on the main thread; up to 1000 events are buffered if the main
     * thread falls behind.
     */
    private void subscribeRefreshIndicatorEvent() {
        Subscription indicatorRefresh = RxBus.getInstance().toObservable(RefreshIndicatorEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .onBackpressureBuffer(1000)
                .subscribe(new Action1<RefreshIndicatorEvent>() {
                    @Override
                    public void call(RefreshIndicatorEvent event) {
                        refreshIndicator(event);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToonLog.log_e(TAG, Arrays.toString(throwable.getStackTrace()));
                    }
                });
        mSubscriptions.add(indicatorRefresh);
    }

    /**
     * Only events whose action is broadcast_bubble_refresh reach the badge update.
     */
    private void subscribeBubbleRefreshEvent() {
        Subscription bubbleRefreshSub = RxBus.getInstance().toObservable(RefreshMSGEvent.class)
                .filter(new Func1<RefreshMSGEvent, Boolean>() {
                    @Override
                    public Boolean call(RefreshMSGEvent event) {
                        return event != null && TextUtils.equals(event.getAction(), "broadcast_bubble_refresh");
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .onBackpressureBuffer(1000)
                .subscribe(new Action1<RefreshMSGEvent>() {
                    @Override
                    public void call(RefreshMSGEvent event) {
                        // Stays 0 for a null event, which refreshNotifyCorner shows as zero rather
                        // than fetching the count.
                        long unReadCount = 0;
                        if (event != null)
                            unReadCount = event.getTotalUnReadCount();
                        refreshNotifyCorner(unReadCount);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToonLog.log_e(TAG, Arrays.toString(throwable.getStackTrace()));
                    }
                });
        mSubscriptions.add(bubbleRefreshSub);
    }

    /**
     * The action triggers a contact unread count request from the presenter.
     */
    private void registerNewFriendReceiver() {
        mReceiver = new FriendReceiver();
        registerReceiver(mReceiver, new IntentFilter("syvero.intent.action.newFriend.read"));
    }

    private void registerRelationReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("broadcast_relationship_refresh");
        relationShipReceiver = new RelationShipReceiver();
        registerReceiver(relationShipReceiver, intentFilter);
    }

    /**
     * The task-finished broadcast stops the scheduled task that setupRouterListener started.
     */
    private void registerMainTaskReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("broadcast_all_task_finish");
        scheduleTaskReceiver = new ScheduleTaskReceiver();
        registerReceiver(scheduleTaskReceiver, intentFilter);
    }

    private void registerBusinessReceiver() {
        IntentFilter businessFilter = new IntentFilter();
        businessFilter.addAction("syvero.intent.action.newFriend");
        // The QR code action constant is defined on the receiver class itself.
        businessFilter.addAction(ToonBusinessReceiver.ACTION_QR_CODE);
        mBusinessReceiver = new ToonBusinessReceiver();
        registerReceiver(mBusinessReceiver, businessFilter);
    }

    /**
     * Handles scan events on the main thread. A result code of "0" opens the message detail for
     * the redirect URL; any other code is only logged.
     */
    public void registerScanResultEvent() {
        Subscription subscribe = RxBus.getInstance().toObservable(QrCodeScanSuccessBean.class)
                .filter(new Func1<QrCodeScanSuccessBean, Boolean>() {
                    @Override
                    public Boolean call(QrCodeScanSuccessBean data) {
                        return data != null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .onBackpressureBuffer(100)
                .subscribe(new Action1<QrCodeScanSuccessBean>() {
                    @Override
                    public void call(QrCodeScanSuccessBean data) {
                        // Compares exactly with "0"; every other code takes the failure branch.
                        if (data.getResultCode().equals("0")) {
                            DLog.d(TAG, "===扫码消费成功");
                            VirtualCardHelper.getInstance().openMessageDetail(MainFunctionActivity.this, data.getRedirectUrl());
                        } else {
                            DLog.d(TAG, "===扫码消费失败");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        e.printStackTrace();
                    }
                });
        mSubscriptions.add(subscribe);
    }

    /**
     * Sends a fixed JSON list to the message provider's notice-processing route under the key
     * "data"; a rejection only prints the stack trace.
     */
    private void registerMessageConfig() {
        String data = "[{\"catalogId\":82,\"subCatalogId\":[3,4],\"broadcast\":\"systoon.intent.action.newFriend\"},{\"catalogId\":113,\"subCatalogId\":[3,4],\"broadcast\":\"systoon.intent.action.newFriend\"},{\"catalogId\":114,\"subCatalogId\":[3,4],\"broadcast\":\"systoon.intent.action.newFriend\"},{\"catalogId\":160,\"subCatalogId\":[0,3,4],\"broadcast\":\"systoon.intent.action.qrCodeAction\"}]";
        ToonLog.log_i(TAG, "====registerMessageConfig.data:" + data);
        HashMap<String, Object> map = new HashMap<>();
        map.put("data", data);
        AndroidRouter.open("toon", "messageProvider", "/putNoticeProcessData", map).call(new Reject() {
            @Override
            public void call(Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void registerNetworkReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // Listens for the connectivity-change broadcast action, given as a raw string.
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        toonNetChangeReceiver = new ToonNetChangeReceiver();
        registerReceiver(toonNetChangeReceiver, intentFilter);
    }

    /**
     * Replaces the presenter made in onCreate; later calls go to whichever presenter was set last.
     */
    @Override
    public void setPresenter(MainFunctionContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Exceptions from the base switch are printed and swallowed, so the double-tap check below
     * still runs.
     */
    @Override
    public void switchFragment(int index) {
        try {
            super.switchFragment(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Double-tap detection on position 2 (话题). The first tap stores the time and sets clickCount to
        // 1, and resetDoubleClick clears both after 300 ms. A second tap 150 ms later fires the
        // handler. One 20 ms later is ignored as too fast, and the state then waits for the reset.
        if (index == 2) {
            if (firstClickTime == 0) {// 第一次点击
                firstClickTime = System.currentTimeMillis();
                clickCount++;
                resetDoubleClick();
            } else {
                // A tap that is not a valid second tap leaves the state as it is until
                // resetDoubleClick clears it.
                long deltaTime = System.currentTimeMillis() - firstClickTime;
                // 判断两次点击的间隔，如果在设定的间隔时间之内则算双击
                if (clickCount == 1 && deltaTime > DOUBLE_TAP_MIN_TIME && deltaTime < DOUBLE_TAP_TIMEOUT) {
                    //此处处理双击事件
                    onDoubleClickDiscoveryTab();

                    // Clearing after a double tap means the next tap starts a new pair.
                    clickCount = 0;
                    firstClickTime = 0;
                }
            }
        }
    }

    /**
     * Clears the tap state DOUBLE_TAP_TIMEOUT ms after a first tap, so a second tap after 300 ms
     * counts as a new first tap.
     */
    private void resetDoubleClick() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                clickCount = 0;
                firstClickTime = 0;
            }
        }, DOUBLE_TAP_TIMEOUT);
    }

    private void onDoubleClickDiscoveryTab() {
        try {
            // Scrolls to the top only when the interact tab's fragment is a ToplineFragment; any
            // exception is printed and ignored.
            if (tabDiscovery.getTabSwitchFragment() instanceof ToplineFragment) {
                ((ToplineFragment) tabDiscovery.getTabSwitchFragment()).scrollTop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Goes through switchFragment, so selecting index 2 this way also counts as a tap for
     * double-tap detection.
     */
    @Override
    public void showViewPagerIndex(int index) {
        try {
            switchFragment(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Double-tap state for tab position 2, shared by switchFragment and resetDoubleClick on the
     * main thread.
     */
    int clickCount = 0;
    long firstClickTime = 0;

    /**
     * Expected as "lat,lng", as parsed in switchFragmentChanged.
     */
    @Override
    public void setLocation(String location) {
        latLong = location;
    }

    /**
     * Holds the four tabs added in initFragment, unless the base class adds more.
     */
    @Override
    public int getTabSize() {
        return mTabSwitch.size();
    }

    /**
     * The action is checked again, so this method can be called with other intents without effect.
     * A null notification fragment is skipped.
     */
    private void RefreshFrameReceivers(Intent intent) {
        if (intent.getAction().equals("broadcast_sycenternotice_refresh")) {
            BaseFragment baseFragment = tabNotification.getTabSwitchFragment();
            if (baseFragment != null) {
                baseFragment.onReFresh();
            }
        }
    }

    /**
     * Uses the router's unread count directly instead of passing -1, then reads chat push data
     * from the new intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The router value is cast to Long, and auto-unboxing into refreshNotifyCorner's long
        // parameter requires it to be non-null.
        refreshNotifyCorner((Long)AndroidRouter.open("toon", "messageProvider", "/getSessionUnReadCount").getValue());//尝试获取未读数据
        mPresenter.parseIntentFromChatPush(intent);
    }

    /**
     * 返回键未被当前页面处理时，将应用退到后台
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only ACTION_DOWN of the back key is handled. The tab bar is shown again before the
        // fragment gets a chance to consume the press.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            hideView(false);
            if (mCurrentFragment.onBackPress()) {
                return true;
            }
            // The task is moved to the back, and the event is still passed to super below.
            moveTaskToBack(false);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only acts while the per-user flag says a default desktop is still needed. If no type "3"
     * resources exist, it stores the default skin bean and clears the flag.
     */
    private void createDefaultDesktop() {
        if (SharedPreferencesUtil.getInstance().isCreateDefaultDesktop(SharedPreferencesUtil.getInstance().getUserId())) {
            List<DesktopResBean> resByResType = DesktopResService.getDesktopResService().getResByResType("3");
            // The flag is cleared only when the default was inserted here; an existing resource
            // list leaves it set.
            if (resByResType == null) {
                DesktopResBean defaultSkin = new SkinModel().getDefaultResBean("3");
                List<DesktopResBean> list = new ArrayList<>();
                list.add(defaultSkin);
                DesktopResService.getDesktopResService().addOrUpdateReses(list);
                SharedPreferencesUtil.getInstance().putCreateDefaultDesktop(SharedPreferencesUtil.getInstance().getUserId(), false);
            }
        }
    }

    /**
     * Clears both skin caches, then loads the current type "3" skin from its local file if the
     * path is non-empty and the file exists.
     */
    private void initSkinResources() {
        SkinResourcesManager.clean();
        SkinResouresLoad.clean();
        DesktopResBean currentSkin = DesktopResService.getDesktopResService().getCurrentRes("3");
        if (currentSkin != null) {
            String localPath = "";
            // A null local path becomes "", which the check below treats as no skin.
            if (currentSkin.getLocalPath() != null) {
                localPath = currentSkin.getLocalPath();
            }
            File skinfile = new File(localPath);
            // Equivalent to: the path is non-empty and the file exists.
            if (!(TextUtils.isEmpty(localPath) || !skinfile.exists())) {
                // The path is stored before loading starts, whether or not the load succeeds.
                SharedPreferencesUtil.getInstance().setObject("current_skin_local_path", localPath);
                SkinResouresLoad.getInstance(this).loadSkinAsync(localPath, new SkinResouresLoad.LoadSkinCallBack() {
                    @Override
                    public void startLoadSkin() {

                    }

                    @Override
                    public void loadSkinSuccess(Resources skinResources) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The status becomes the current time in milliseconds as a string,
                                // so each load gives a new value.
                                CommonConfig.THEME_STATUS = "" + System.currentTimeMillis();
                                if (null != mCurrentFragment) {
                                    mCurrentFragment.onResume();
                                }
                                refreshStyle();
                            }
                        });

                    }

                    @Override
                    public void loadSkinFail() {

                    }
                });
            }
        }
    }

    /**
     * A grant may include READ_CONTACTS, so the contacts sync and observer are set up again. The
     * result is then passed to the current fragment.
     */
    @Override
    public void onPermissionGranted(List<String> permissions) {
        OperationAddressbook();
        ToonLog.log_d(TAG, " onPermissionGranted ");
        if (mCurrentFragment != null) {
            mCurrentFragment.onPermissionGranted(permissions);
        }
        // 获得存储权限后初始化虚拟卡
        if (permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // The virtual card is initialised only in a result that includes
            // WRITE_EXTERNAL_STORAGE.
            VirtualCardHelper.getInstance().init(this);
        }
    }

    /**
     * Events are delayed 300 ms and handled on the main thread. The QR screen opens only if the
     * flag is set, and the flag is cleared either way.
     */
    private void registerLoadCardSuccessEvent() {
        Subscription subscription = RxBus.getInstance().toObservable(VirtualCard.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .delay(300, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<VirtualCard>() {
                    @Override
                    public void call(VirtualCard card) {
                        if (FLAG_AUTO_OPEN_QR_ACTIVITY) {
                            VirtualCardQrCodeActivity.openQrCodeActivityFromShortcut(MainFunctionActivity.this);
                        }
                        FLAG_AUTO_OPEN_QR_ACTIVITY = false;
                    }
                });
        mSubscriptions.add(subscription);
    }

    private void OperationAddressbook() {
        // Without READ_CONTACTS nothing happens: no sync and no observer.
        if (hasPermission(Manifest.permission.READ_CONTACTS)) {
            if (mPresenter != null) {
                mPresenter.updateAddressBook();
            }
            //注册观察者来检测通讯录联系人变化
            getContentResolver().registerContentObserver(
                    ContactsContract.Contacts.CONTENT_URI,
                    true, mObserver);
        }
    }

    /**
     * Shows the settings dialog once, and only while one of storage read/write or phone state is
     * missing. Contacts is left out of this check.
     */
    @Override
    public void onPermissionDenied(List<String> permissions) {
        String[] importantPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE
                , Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
        if (!hasDialog && !hasPermission(importantPermissions)) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("context", this);
            map.put("title", getResources().getString(R.string.permission_title));
            map.put("message", getResources().getString(R.string.permission_prompt));
            map.put("btnLeftContent", getResources().getString(R.string.cancel));
            map.put("btnRightContent", getResources().getString(R.string.permission_setting));
            map.put("isNotCancel", true);
            // Dialog result 1 opens system settings, 2 exits the process, and any other value does
            // nothing.
            AndroidRouter.open("toon", "viewProvider", "/dialogUtils", map).call(new Resolve<Integer>() {
                @Override
                public void call(Integer result) {
                    if (result == 1) {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("activity", MainFunctionActivity.this);
                        AndroidRouter.open("toon", "commonProvider", "/openSystemSetting", map).call();
                    } else if (result == 2) {
                        System.exit(0);
                    }
                }
            });
            hasDialog = true;
            // Resets the inherited request flag once the dialog has been shown.
            hasRequest = false;
        }
        ToonLog.log_d(TAG, " onPermissionDenied ");
        if (mCurrentFragment != null) {
            mCurrentFragment.onPermissionDenied(permissions);
        }
    }

    /**
     * Its Handler is created with the activity, so onChange runs on the main thread. Each change
     * starts an address book sync only if READ_CONTACTS is granted.
     */
    private ContentObserver mObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            if (hasPermission(Manifest.permission.READ_CONTACTS)) {
                mPresenter.updateAddressBook();
            }
        }
    };

    /**
     * Sets the notification tab's badge on the UI thread. For example, -1 shows the count from the
     * message provider, while 5 shows 5.
     */
    private void refreshNotifyCorner(long unReadCount) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The router count is fetched on every call, even when a non-negative count is
                // passed in.
                Long value = (Long) AndroidRouter.open("toon", "messageProvider", "/getSessionUnReadCount").getValue();
                tabNotification.setCornerNum((unReadCount < 0 ? value : unReadCount));
            }
        });
    }

    /**
     * Listener entry point; it goes straight to refreshNotifyCorner.
     */
    @Override
    public void onRefreshCorner(long unReadCount) {
        refreshNotifyCorner(unReadCount);
    }

    /**
     * @param index         选项页索引
     * @param cornerCount   选项页角标数量
     */
    @Override
    protected void onRefreshCorner(int index, long cornerCount) {
        // Only index 0 updates a badge; every other index is ignored.
        if (index == 0) {
            onRefreshCorner(cornerCount);
        }
    }

    /**
     * Chooses a tab by function type, where only 0 (notification) and 4 (my) map to a tab. Type
     * "0" toggles the dot indicator; any other type hides the dot and shows a count.
     */
    @Override
    public void refreshIndicator(RefreshIndicatorEvent indicatorEvent) {
        if (indicatorEvent != null) {
            int functionType = indicatorEvent.getFunctionType();
            boolean isShowIndicator = indicatorEvent.isShowIndicator();
            String type = indicatorEvent.getType();
            TabSwitch tabSwitch = null;
            if (functionType == 0) {
                tabSwitch = tabNotification;
            } else if (functionType == 1) {
                tabSwitch = null;
            } else if (functionType == 2) {
                tabSwitch = null;
            } else if (functionType == 3) {
                tabSwitch = null;
            } else if (functionType == 4) {
                tabSwitch = tabMy;
            }
            if (tabSwitch != null) {
                if (TextUtils.equals(type, "0")) {
                    tabSwitch.setIndicator(isShowIndicator);
                } else {
                    tabSwitch.setIndicator(false);
                    // Negative counts are shown as 0; for example, -3 shows 0 and 7 shows 7.
                    tabSwitch.setCornerNum(indicatorEvent.getCornerCount() < 0 ? 0 : indicatorEvent.getCornerCount());
                }
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the current fragment, so mCurrentFragment must be set at this
        // point.
        mCurrentFragment.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Cleanup happens before super.onDestroy; isRunning is cleared only after super returns.
     */
    @Override
    protected void onDestroy() {
        // Stops the scheduled task started by setupRouterListener.
        ScheduledTask.stopScheduled(getContext());
        if (mCurrentFragment != null) {
            mCurrentFragment.onDestroy();
            mCurrentFragment = null;
        }
        // One unsubscribe cancels all RxBus subscriptions; the field is then nulled.
        if (mSubscriptions != null) {
            mSubscriptions.unsubscribe();
        }
        mSubscriptions = null;
        getContentResolver().unregisterContentObserver(mObserver);
        cancelLoadingDialog();
        handler.removeCallbacks(initRunnable);
        // Receivers are unregistered only if registerReceiver finished, so an early destroy does
        // not touch receivers that were never registered.
        if (receiverRegistered) {
            getContentResolver().unregisterContentObserver(mObserver);

            if (toonNetChangeReceiver != null) {
                unregisterReceiver(toonNetChangeReceiver);
            }
            if (scheduleTaskReceiver != null) {
                unregisterReceiver(scheduleTaskReceiver);
            }
            if (relationShipReceiver != null) {
                unregisterReceiver(relationShipReceiver);
            }
            if (mBusinessReceiver != null) {
                unregisterReceiver(mBusinessReceiver);
            }
            if (mReceiver != null) {
                unregisterReceiver(mReceiver);
            }
            if (trendsRegisterIMLoginBroadcastReceiver != null) {
                trendsRegisterIMLoginBroadcastReceiver.unRegisterBroadcast();
                trendsRegisterIMLoginBroadcastReceiver = null;
            }
        }

        // Shared preferences and loggers are updated after the receivers are gone, then the
        // presenter is torn down and the city database is closed.
        SharedPreferencesUtil.getInstance().clearSocialAgencyClassify();
        TNLLogger.singleEquipLogger(AppContextUtils.getAppContext(), "2", AppInfoUtil.getChannel(), AppInfoUtil.getMacByWifi(AppContextUtils.getAppContext()), "6");
        SharedPreferencesUtil.getInstance().putIsShowMobileContact(true);
        TNBMwapManager.destoryMwap();
        mPresenter.onDestroyPresenter();
        mPresenter = null;
        CityToonDbService.INSTANCE.close();
        super.onDestroy();
        // Set after super.onDestroy, so code running during super still sees true.
        isRunning = false;
    }

    /**
     * Handles two child requests: "hideView" takes a String parsed as a boolean, and "refresh"
     * takes a Long badge count. A wrong parameter type throws ClassCastException, which is caught
     * here.
     */
    @Override
    public void childViewCanDo(String childType, Object params) {
        super.childViewCanDo(childType, params);
        try {
            if (TextUtils.equals(childType, "hideView")) {
                hideView(Boolean.parseBoolean((String) params));
            } else if (TextUtils.equals(childType, "refresh")) {
                // A null Long would fail on unboxing, and that exception is not caught here.
                refreshNotifyCorner((Long) params);
            }
        } catch (ClassCastException e) {
            e.getStackTrace();
        }
    }

    /**
     * Hides or shows the tab bar and resets the content frame to full size with a matching bottom
     * margin.
     */
    private void hideView(boolean hide) {
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        if (hide) {
            mSwitchLayout.setVisibility(View.GONE);
            p.bottomMargin = ScreenUtil.getViewHeight(0);
        } else {
            mSwitchLayout.setVisibility(View.VISIBLE);
            // The visible margin uses an unscaled 50 dp, while reFreshTabSize sizes the bar with
            // the scaled 50 dp value.
            p.bottomMargin = ScreenUtil.dp2px(50);
        }
        mFrameLayout.setLayoutParams(p);
    }

    public void reFreshTrendsTab(boolean hasTrends){

    }

    /**
     * New-friend-read broadcasts ask the presenter for the contact unread count.
     */
    private class FriendReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            mPresenter.getContactUnReadCount();
        }
    }

    /**
     * Stops the scheduled task using the broadcast's context.
     */
    private class ScheduleTaskReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ScheduledTask.stopScheduled(context);
        }
    }

    /**
     * Relationship refresh broadcasts request the contact unread count while a presenter exists.
     */
    private class RelationShipReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mPresenter != null) {
                mPresenter.getContactUnReadCount();
            }
        }
    }
}
