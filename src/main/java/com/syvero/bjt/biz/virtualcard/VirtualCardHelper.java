/*
 * Drives a virtual-card SDK through setup and use: SDK init, real-name check, user registration
 * and init, loading a card by its virtual number, signing and loading certificates, and producing
 * QR payment codes. Each public operation builds an RxJava chain that runs on the io scheduler and
 * delivers on the Android main thread. Filter steps drop failed SDK results, so in that case the
 * chain just completes. The one shared instance caches the SDKUser, User and VirtualCard those
 * chains produce, and shared preferences record which steps succeeded, so later calls such as
 * qrCodePayInit and getInitedValidUser can skip repeated setup. queryMasterECard fetches the card
 * number over HTTP, stores it, and then loads the card, whose success is broadcast on RxBus.
 */
package com.syvero.bjt.biz.virtualcard;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syvero.bjt.biz.virtualcard.bean.QueryMasterECardBean;
import com.syvero.bjt.biz.virtualcard.bean.QueryMasterEcardInput;
import com.syvero.network.common.ToonServiceRxWrapper;
import com.syvero.toon.citycore.util.AppDisplayHelper;
import com.syvero.toon.citycore.util.DLog;
import com.syvero.toon.common.base.RxBus;
import com.syvero.toon.common.base.ToonApplication;
import com.syvero.toon.common.exception.RxError;
import com.syvero.toon.common.toontnp.common.MetaBean;
import com.syvero.toon.common.utils.BJSharedPreferencesUtil;
import com.syvero.toon.common.utils.ToastUtil;
import com.syvero.toon.common.utils.ToonMetaData;
import com.syvero.toonauth.authentication.bean.TNPUserNewAuditInfo;
import com.syvero.toonauth.authentication.utils.RealNameAuthUtil;
import com.zcsmart.virtualcard.QrCodeResult;
import com.zcsmart.virtualcard.Result;
import com.zcsmart.virtualcard.SDKFactory;
import com.zcsmart.virtualcard.SDKUser;
import com.zcsmart.virtualcard.SignResult;
import com.zcsmart.virtualcard.User;
import com.zcsmart.virtualcard.UserInfo;
import com.zcsmart.virtualcard.VirtualCard;
import com.zcsmart.virtualcard.VirtualCert;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 说明:虚拟卡相关辅助类
 */
public class VirtualCardHelper {
    public static final String TAG = "VirtualCardHelper";
    //查询母卡的接口
    private static final String V_CARD_URL = "/ecard/external/queryMasterEcard";
    /**
     * Base address for the card-number query, picked once at class load from
     * ToonMetaData.TOON_DOMAIN and fixed for the life of the process; loadMasterECard appends
     * V_CARD_URL to it.
     */
    private static final String V_CARD_DOMAIN = "".equals(ToonMetaData.TOON_DOMAIN) ? "https://service.example" : "http://test-service.example";
    /**
     * Lazily created by getInstance; every cached SDK object below lives on this one instance.
     */
    private static VirtualCardHelper instance = null;
    /**
     * Created along with the instance, so it posts to the looper of the thread that first calls
     * getInstance; openMessageDetail uses it to delay opening a page.
     */
    private Handler handler = new Handler();
    /**
     * Set together with url by openMessageDetail and read later by runnable; only the most recent
     * pair is kept.
     */
    private Activity activity;
    private String url;
    /**
     * Opens the pending url only if the activity is still set and not finishing, so a screen
     * closed during the delay does not start a web view.
     */
    private Runnable runnable = new Runnable() {
        public void run() {
            if (activity != null && !activity.isFinishing()) {
                AppDisplayHelper.openWebView(activity, url);
            }
        }
    };
    public static final String TYPE_VIRTUAL_CARD = "virtualcard";
    public static final String TYPE_VIRTUAL_CERT = "virtualcert";
    /**
     * Cached after a valid user init; getInitedValidUser reuses it only while the preferences flag
     * also says user init succeeded.
     */
    private User user;
    /**
     * Set only after a card load reports success; qrCodePayInit falls back to a full reload while
     * it is null.
     */
    private VirtualCard virtualCard;
    /**
     * Replaced by each SDKUser returned from sdk init, registration or device change;
     * registerInitUser stops quietly while it is null.
     */
    private SDKUser sdk;
    /**
     * Must be set through setToonCode before queryMasterECard, which URL-encodes it into the
     * query.
     */
    private String toonCode;
    /**
     * Filled from the real-name record by reloadVirtualQrCodeResult and isCurrentUserAuthed and
     * then read by the register and init steps, so those reads rely on the check running first.
     */
    private String bjtNum;

    private VirtualCardHelper() {
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards, so state set
     * through it is shared by all callers.
     */
    public static VirtualCardHelper getInstance() {
        if (instance == null) {
            instance = new VirtualCardHelper();
        }
        return instance;
    }

    public void setToonCode(String toonCode) {
        this.toonCode = toonCode;
    }

    public void setSDK(SDKUser sdk) {
        this.sdk = sdk;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setVirtualCard(VirtualCard virtualCard) {
        this.virtualCard = virtualCard;
    }

    /**
     * Called only on success; failures are shown as a toast and logged instead, so the caller may
     * never hear back.
     */
    public interface QrCodePayInitCallback {
        void onQrCodePayInitSuccess(QrCodeResult qrCodeResult);
    }

    /**
     * Invoked by getCertificateSign on success only; errors are reported by toast and log.
     */
    public interface LoadCertificateSignCallback {
        void onLoadCertificateSignSuccess(SignResult signResult);
    }

    /**
     * Invoked by loadCert on success only; a failed load or a rejected user never reaches it.
     */
    public interface LoadCertCallback {
        void onLoadCertSuccess(VirtualCert virtualCert);
    }


    /**
     * 冷启动时 初始化 并 打开虚拟卡二维码
     */
    public void reloadVirtualQrCodeResult(Context context, final QrCodePayInitCallback callback) {
        // Rebuilds the whole chain from scratch: SDK init, user init with the real-name number,
        // card load with the virtual number stored by queryMasterECard, then QR code init. It
        // returns early, without notifying the callback, when there is no real-name number or no
        // stored virtual number.
        DLog.d(TAG, "=====reloadVirtualQrCodeResult====");
        TNPUserNewAuditInfo auditInfo = RealNameAuthUtil.getInstance().readRealNameInfo();
        if (auditInfo == null || auditInfo.getData().getToonNo() == null) {
            DLog.w(TAG, "====reloadVirtualQrCodeResult 当前用户未实名");
            return;
        }

        bjtNum = auditInfo.getData().getToonNo();
        final String virtualNumber = BJSharedPreferencesUtil.getInstance().getVirtualNumber();
        if (TextUtils.isEmpty(virtualNumber)) {
            DLog.e(TAG, "===reloadVirtualQrCodeResult failed , virtualNumber is null");
            return;
        }

        // Each step stores its result on the instance, so a later qrCodePayInit can use the cached
        // card directly instead of coming back here.
        getInitSDKObservable(context)
                .flatMap(new Func1<SDKUser, Observable<User>>() {
                    @Override
                    public Observable<User> call(SDKUser sdk) {
                        setSDK(sdk);
                        return sdk.userInit(bjtNum);
                    }
                })
                .flatMap(new Func1<User, Observable<VirtualCard>>() {
                    @Override
                    public Observable<VirtualCard> call(User user) {
                        setUser(user);
                        return user.loadCard(virtualNumber);
                    }
                })
                .filter(new Func1<VirtualCard, Boolean>() {
                    @Override
                    public Boolean call(VirtualCard virtualCard) {
                        // A failed card load is dropped here, which ends the chain with
                        // onCompleted and no onNext, so neither the callback nor the toast fires
                        // in that case.
                        boolean success = virtualCard.isSuccess();
                        if (success) {
                            setVirtualCard(virtualCard);
                            DLog.d(TAG, "===load virtualCard success");
                        } else {
                            DLog.e(TAG, "===load virtualCard failed");
                        }
                        return success;
                    }
                })
                .flatMap(new Func1<VirtualCard, Observable<QrCodeResult>>() {
                    @Override
                    public Observable<QrCodeResult> call(VirtualCard virtualCard) {
                        // Uses the stored virtual number as the card id, whereas qrCodePayInit
                        // takes the id from its caller.
                        return virtualCard.qrCodePayInit(virtualNumber);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<QrCodeResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        DLog.e(TAG, "===onError.reloadVirtualQrCodeResult.获取失败");
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(QrCodeResult qrCodeResult) {
                        if (qrCodeResult.isSuccess()) {
                            DLog.v(TAG, "===获取二维码信息成功：" + qrCodeResult.getQrCodeStr());
                            // The null check lets qrCodePayInit hand its callback over unchanged;
                            // a null callback is tolerated on this path.
                            if (callback != null) {
                                callback.onQrCodePayInitSuccess(qrCodeResult);
                            }
                        } else {
                            ToastUtil.showErrorToast("获取二维码失败");
                            DLog.e(TAG, "===onNext.reloadVirtualQrCodeResult.获取失败:" + qrCodeResult.getRetCode());
                        }
                    }
                });
    }


    /**
     * Wraps sdkInit in a flatMap over Observable.just(context) so the SDK call happens only on
     * subscription, on the scheduler chosen by the caller's subscribeOn. The outcome is saved to
     * preferences either way, and a failed SDKUser is filtered out, so callers see either a
     * successful SDKUser or plain completion.
     */
    @NonNull
    private Observable<SDKUser> getInitSDKObservable(Context context) {
        return Observable.just(context).flatMap(new Func1<Context, Observable<SDKUser>>() {
            @Override
            public Observable<SDKUser> call(Context context) {
                return SDKFactory.getSingleton().sdkInit(context, "2001", "1.0");
            }
        }).filter(new Func1<SDKUser, Boolean>() {
            @Override
            public Boolean call(SDKUser sdkUser) {
                boolean success = sdkUser.isSuccess();
                if (success) {
                    DLog.d(TAG, "===SDK 初始化 成功");
                    BJSharedPreferencesUtil.getInstance().setVirtualCardSDKInitSuccess(true);
                } else {
                    DLog.e(TAG, "===SDK 初始化 失败");
                    BJSharedPreferencesUtil.getInstance().setVirtualCardSDKInitSuccess(false);
                }
                return success;
            }
        });
    }

    /**
     * Runs setup in order: SDK init, real-name check, registration, a one-second delay, then user
     * init, whose result goes to validateUserResult. The auth check must come before registration
     * because it writes bjtNum, which registration and init read.
     */
    public void init(final Context context) {
        DLog.d(TAG, "===start init...");
        getInitSDKObservable(context)
                .flatMap(new Func1<SDKUser, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(SDKUser sdkUser) {
                        setSDK(sdkUser);
                        return isCurrentUserAuthed();
                    }
                }).filter(new Func1<Boolean, Boolean>() {
            @Override
            public Boolean call(Boolean isAuthed) {
                if (!isAuthed) {
                    DLog.w(TAG, "===用户未实名");
                }
                return isAuthed;
            }
        })
                .flatMap(new Func1<Boolean, Observable<SDKUser>>() {
                    @Override
                    public Observable<SDKUser> call(Boolean isAuthed) {
                        // Reached only when the user has a real-name number, so bjtNum was just
                        // set by isCurrentUserAuthed.
                        UserInfo userInfo = buildRegisterInfo(bjtNum);
                        return sdk.userRegister(bjtNum, userInfo);
                    }
                })
                .delay(1000, TimeUnit.MILLISECONDS)
                .flatMap(new Func1<SDKUser, Observable<User>>() {
                    @Override
                    public Observable<User> call(SDKUser sdk) {
                        // Stores the SDKUser returned by registration, replacing the one from sdk
                        // init. The preceding one-second delay in RxJava 1 also moves the emission
                        // onto the computation scheduler, so this userInit call runs there.
                        setSDK(sdk);
                        return sdk.userInit(bjtNum);
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<User>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error whose message contains S008 is logged apart from other
                        // failures; both cases end here without retry.
                        if (e.getMessage() != null && e.getMessage().contains("S008")) {
                            DLog.e(TAG, "===user register loading");
                        } else {
                            DLog.e(TAG, "===初始化失败");
                        }
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(User user) {
                        validateUserResult(user);
                    }
                });
    }

    /**
     * Accepts a user when the SDK reports success or return code C013; only then is the user
     * cached and the init flag set true. C012 starts a device change in the background and returns
     * false, and any other code returns false. This method only ever sets the flag to true, never
     * back to false.
     */
    private boolean validateUserResult(User user) {
        boolean valid = true;
        if (user.isSuccess() || user.getRetCode().equals("C013")) {//已初始化也算成功
            DLog.d(TAG, "===validateUserResult OK");
            setUser(user);
            BJSharedPreferencesUtil.getInstance().setVirtualUserInitSuccess(true);
        } else if (user.getRetCode().equals("C012")) {
            valid = false;
            DLog.w(TAG, "===validateUserResult 用户已更换设备");
            // Fires and forgets; the device-change chain ends by calling validateUserResult again,
            // so a second C012 would start another change.
            userChangeDevice();
        } else {
            valid = false;
        }
        return valid;
    }

    /**
     * Reads the real-name record at call time, not at subscription, and wraps the answer in
     * Observable.just. As a side effect it sets bjtNum when a number is present; otherwise bjtNum
     * keeps its previous value.
     */
    private Observable<Boolean> isCurrentUserAuthed() {
        boolean hasValue = true;
        TNPUserNewAuditInfo auditInfo = RealNameAuthUtil.getInstance().readRealNameInfo();
        if (auditInfo == null || auditInfo.getData().getToonNo() == null) {
            hasValue = false;
        } else {
            bjtNum = auditInfo.getData().getToonNo();
        }

        return Observable.just(hasValue);
    }

    /**
     * Builds the registration payload; the real-name number fills both the id field and the
     * external user id, e.g. number N gives pidCd = N and extUserId = N.
     */
    @NonNull
    private UserInfo buildRegisterInfo(String toonNo) {
        UserInfo userInfo = new UserInfo();
        userInfo.setPidType("1");
        userInfo.setCell("11111111111");
        userInfo.setPidCd(toonNo);
        userInfo.setExtUserId(toonNo);
        return userInfo;
    }


    /**
     * Asks the SDK to move the user to this device, then registers and inits the user again and
     * validates the result. It dereferences sdk directly, so the SDK must have been initialized
     * first. No schedulers are set, so the chain runs on whatever thread the SDK emits on.
     */
    private void userChangeDevice() {
        String oldDeviceId = "";//TODO  获取OldDeviceId
        sdk.changeDevice(oldDeviceId).filter(new Func1<SDKUser, Boolean>() {
            @Override
            public Boolean call(SDKUser sdkUser) {
                // Return code C013 is accepted here as well as success, as in validateUserResult;
                // a rejected change ends the chain with no further step.
                if (!sdkUser.isSuccess() && !sdkUser.getRetCode().equals("C013")) {
                    DLog.e(TAG, "===用户更换设备.更换失败:getRetCode=" + sdkUser.getRetCode());
                    return false;
                } else {
                    DLog.v(TAG, "===用户更换设备.更换成功");
                    setSDK(sdkUser);
                    return true;
                }
            }
        })
                .flatMap(new Func1<SDKUser, Observable<User>>() {
                    @Override
                    public Observable<User> call(SDKUser sdkUser) {
                        return registerInitUser();
                    }
                }).subscribe(new Action1<User>() {
            @Override
            public void call(User user) {
                validateUserResult(user);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                e.printStackTrace();
            }
        });
    }


    /**
     * 签约证书
     */
    public void signCert() {
        // Gets a valid user, cached or freshly registered, then asks it to sign the certificate.
        // The preferences flag becomes true on a successful result and false on an error; an
        // unsuccessful result without an error leaves it unchanged.
        DLog.d(TAG, "===signCert");
        getInitedValidUser()
                .flatMap(new Func1<User, Observable<Result>>() {
                    @Override
                    public Observable<Result> call(User user) {
                        return user.signCert();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Result>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        DLog.v(TAG, "===签约失败");
                        BJSharedPreferencesUtil.getInstance().setIsVirtualCardSignCertSuccess(false);
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Result result) {
                        if (result.isSuccess()) {
                            DLog.v(TAG, "===签约成功");
                            BJSharedPreferencesUtil.getInstance().setIsVirtualCardSignCertSuccess(true);
                        }
                    }
                });
    }

    /**
     * Registers and inits the user with the real-name number and the cached sdk, producing a User
     * that callers still have to validate. The filter stops the chain quietly when sdk is null or
     * the user has no real-name number. isCurrentUserAuthed runs when this method is called, so
     * the auth check reflects that moment, while the sdk null check runs at subscription.
     */
    private Observable<User> registerInitUser() {
        return isCurrentUserAuthed()
                .filter(new Func1<Boolean, Boolean>() {
                    @Override
                    public Boolean call(Boolean isAuthed) {
                        if (sdk == null) {
                            DLog.e(TAG, "===SDK 未初始化");
                            isAuthed = false;
                        } else if (!isAuthed) {
                            DLog.w(TAG, "===用户未实名");
                        }
                        return isAuthed;
                    }
                })
                .flatMap(new Func1<Boolean, Observable<SDKUser>>() {
                    @Override
                    public Observable<SDKUser> call(Boolean isAuthed) {
                        UserInfo userInfo = buildRegisterInfo(bjtNum);
                        return sdk.userRegister(bjtNum, userInfo);
                    }
                })
                .flatMap(new Func1<SDKUser, Observable<User>>() {
                    @Override
                    public Observable<User> call(SDKUser sdkUser) {
                        // Keeps the SDKUser returned by registration so later device changes and
                        // checks use it.
                        setSDK(sdkUser);
                        return sdkUser.userInit(bjtNum);
                    }
                });
    }

    /**
     * Asks the given certificate for a signature over cardId and certType, with no user setup of
     * its own. callback must be non-null, since it is called without a check on success.
     */
    public void getCertificateSign(VirtualCert virtualCert, String cardId, String certType, final LoadCertificateSignCallback callback) {

        Observable<SignResult> observable = virtualCert.getCertificateSign(cardId, certType);
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SignResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showErrorToast("获取二维码失败");
                        DLog.e(TAG, "===getCertificateSign.获取失败");
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(SignResult signResult) {
                        if (signResult.isSuccess()) {
                            DLog.v(TAG, "===获取成功" + signResult.getCertificateSign());
                            callback.onLoadCertificateSignSuccess(signResult);
                        } else {
                            ToastUtil.showErrorToast("获取二维码失败");
                            DLog.e(TAG, "===getCertificateSign.获取失败");
                        }
                    }
                });
    }

    public void loadCert(final String cardId, final LoadCertCallback loadCertCallback) {
        // Loads the certificate for cardId through a valid user; loadCertCallback is called
        // without a null check, so it must be non-null. A rejected user yields no emission, so
        // neither the callback nor a toast fires.
        DLog.d(TAG, "===loadCert");
        getInitedValidUser()
                .flatMap(new Func1<User, Observable<VirtualCert>>() {
                    @Override
                    public Observable<VirtualCert> call(User user) {
                        return user.loadCert(cardId);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VirtualCert>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showErrorToast("获取二维码失败");
                        DLog.e(TAG, "===loadCert.加载失败");
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(VirtualCert virtualCert) {
                        if (virtualCert.isSuccess()) {
                            loadCertCallback.onLoadCertSuccess(virtualCert);
                        } else {
                            ToastUtil.showErrorToast("获取二维码失败");
                            DLog.e(TAG, "===loadCert.加载失败");
                        }
                    }
                });

    }

    /**
     * Picks the source of the user: the cached user when both the preferences flag and the
     * in-memory user are present, otherwise a fresh registration and init. Either way each user
     * passes through validateUserResult, so a cached user is revalidated and a rejected one ends
     * the chain without emission. For example, when the process starts anew the stored flag may
     * still be true while user is null, which takes the registration branch.
     */
    @NonNull
    private Observable<User> getInitedValidUser() {
        boolean virtualUserInitSuccess = BJSharedPreferencesUtil.getInstance().isVirtualUserInitSuccess();//TODO 是否可以直接使用user内存值
        DLog.d(TAG, "===initializedUserObservable :" + virtualUserInitSuccess);
        Observable<User> initedUserObservable;
        if (!virtualUserInitSuccess || user == null) {
            initedUserObservable = registerInitUser();
        } else {
            initedUserObservable = Observable.just(user);
        }
        return initedUserObservable
                .filter(new Func1<User, Boolean>() {
                    @Override
                    public Boolean call(User user) {
                        return validateUserResult(user);
                    }
                });
    }


    /**
     * 获取虚拟卡卡号
     */
    public void queryMasterECard() {
        // Looks up the virtual card number for toonCode over HTTP, stores it in preferences for
        // later cold starts, then loads that card. toonCode is URL-encoded first, e.g. a value a/b
        // is sent as a%2Fb.
        try {
            DLog.d(TAG, "queryMasterECard , valid toonCode:" + !TextUtils.isEmpty(toonCode));
            QueryMasterEcardInput query = new QueryMasterEcardInput();
            query.setToonCode(URLEncoder.encode(toonCode, "UTF-8"));
            getQueryMasterECard(query)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<QueryMasterECardBean>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            DLog.e(TAG, "===queryMasterECard failed");
                            e.printStackTrace();
                        }

                        @Override
                        public void onNext(QueryMasterECardBean ecard) {
                            String virtualCardNumber = ecard.getVirtuaNumber();
                            DLog.v(TAG, "===queryMasterECard ，virtualNumber = " + virtualCardNumber);
                            // Saved before loading so reloadVirtualQrCodeResult can find the
                            // number even if this load fails.
                            BJSharedPreferencesUtil.getInstance().putVirtualNumber(virtualCardNumber);
                            loadCard(virtualCardNumber);
                        }
                    });
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run.
            e.printStackTrace();
        }
    }

    /**
     * Loads the card through a valid user and caches it; on success the load flag is set and the
     * VirtualCard is posted on RxBus for any subscribers. An error clears the flag, while an
     * unsuccessful result only logs and leaves the flag as it was.
     */
    private void loadCard(final String virtualCardNumber) {
        DLog.d(TAG, "===ZCSDK.loadCard , virtualCardNumber:" + virtualCardNumber);
        getInitedValidUser()
                .flatMap(new Func1<User, Observable<VirtualCard>>() {
                    @Override
                    public Observable<VirtualCard> call(User user) {
                        return user.loadCard(virtualCardNumber);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<VirtualCard>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        BJSharedPreferencesUtil.getInstance().setVirtualCardLoadSuccess(false);
                        DLog.e(TAG, "===母卡加载虚拟卡.加载失败");
                        e.printStackTrace();

                    }

                    @Override
                    public void onNext(VirtualCard virtualCard) {
                        if (virtualCard.isSuccess()) {
                            setVirtualCard(virtualCard);
                            BJSharedPreferencesUtil.getInstance().setVirtualCardLoadSuccess(true);
                            DLog.v(TAG, "===母卡加载虚拟卡.加载成功:" + virtualCard);
                            RxBus.getInstance().send(virtualCard);
                        } else {
                            DLog.e(TAG, "===onNext 母卡加载虚拟卡.加载失败");
                        }

                    }
                });
    }

    /**
     * Turns the meta and body pair from the request into either the body or an error, using
     * toObservable.
     */
    private Observable<QueryMasterECardBean> getQueryMasterECard(QueryMasterEcardInput query) {
        return loadMasterECard(query).flatMap(new Func1<Pair<MetaBean, QueryMasterECardBean>, Observable<QueryMasterECardBean>>() {
            @Override
            public Observable<QueryMasterECardBean> call(Pair<MetaBean, QueryMasterECardBean> pair) {
                return toObservable(pair);
            }
        });
    }

    /**
     * Sends a GET request with input to V_CARD_DOMAIN plus V_CARD_URL and parses the body, through
     * its toString, as JSON into QueryMasterECardBean, keeping the meta part alongside it.
     */
    private Observable<Pair<MetaBean, QueryMasterECardBean>> loadMasterECard(QueryMasterEcardInput input) {
        return ToonServiceRxWrapper.getInstance().addGetStringRequest(V_CARD_DOMAIN, V_CARD_URL, input).map(new Func1<Pair<MetaBean, Object>, Pair<MetaBean, QueryMasterECardBean>>() {
            @Override
            public Pair<MetaBean, QueryMasterECardBean> call(Pair<MetaBean, Object> metaBeanObjectPair) {
                Gson gson = new Gson();
                QueryMasterECardBean result = gson.fromJson(metaBeanObjectPair.second.toString(), new TypeToken<QueryMasterECardBean>() {
                }.getType());
                return new Pair<>(metaBeanObjectPair.first, result);
            }
        });
    }


    /**
     * Maps a response pair to a stream: a null meta gives an error built from -1 and -1, code 0
     * emits the body, and any other code becomes an error carrying that code and message. For
     * example, meta code 0 with body B emits B, while code 3 with message m fails with an RxError
     * built from 1, 3 and m.
     */
    private <T> Observable<T> toObservable(Pair<MetaBean, T> pair) {
        Observable<T> result;
        if (pair.first == null) {
            result = Observable.error(RxError.create(-1, -1));
        } else if (pair.first.getCode() == 0) {
            result = Observable.just(pair.second);
        } else {
            result = Observable.error(RxError.create(1, pair.first.getCode(), pair.first.getMessage()));
        }
        return result;
    }


    /**
     * Creates a QR payment code from the cached card. When no card is cached yet, it hands off to
     * reloadVirtualQrCodeResult with the application context; that path ignores cardId and uses
     * the stored virtual number instead.
     */
    public void qrCodePayInit(String cardId, final QrCodePayInitCallback callback) {
        DLog.d(TAG, "===qrCodePayInit 获取二维码");
        if (virtualCard == null) {
            DLog.w(TAG, "===qrCodePayInit failed virtualCard is null ，try reloadVirtualQrCodeResult");
            reloadVirtualQrCodeResult(ToonApplication.getInstance().getApplicationContext(), callback);
            return;
        }


        Observable<QrCodeResult> observable = virtualCard.qrCodePayInit(cardId);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<QrCodeResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showErrorToast("获取二维码失败");
                        DLog.e(TAG, "===onError.qrCodePayInit.加载失败");
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(QrCodeResult qrCodeResult) {
                        if (qrCodeResult.isSuccess()) {
                            DLog.v(TAG, "获取二维码信息成功：" + qrCodeResult.getQrCodeStr());
                            // callback is called without a null check on this path, so it must be
                            // non-null whenever a card is cached.
                            callback.onQrCodePayInitSuccess(qrCodeResult);
                        } else {
                            ToastUtil.showErrorToast("获取二维码失败");
                            DLog.e(TAG, "===onNext.qrCodePayInit.加载失败:" + qrCodeResult.getRetCode());
                        }
                    }
                });
    }

    /**
     * Debounces page opening: any pending open is cancelled and a new one is scheduled 300 ms
     * later with the latest activity and url. For example, calls at 0 ms and 200 ms open only the
     * second url, at about 500 ms.
     */
    public void openMessageDetail(Activity activity, String url) {
        handler.removeCallbacks(runnable);
        this.activity = activity;
        this.url = url;
        handler.postDelayed(runnable, 300);
    }
}
