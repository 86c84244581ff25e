/*
 * Shows a virtual card's QR code with the window forced to full brightness, and lets the user
 * refresh the code or pin a launcher shortcut to this page. onCreate continues only when the user
 * is logged in, is authenticated and the main activity is running; otherwise it opens the app,
 * sets a flag so the main activity reopens this page, and finishes. A presenter built once from
 * the launch intent supplies the title and the QR drawable through onShowQRCode, and a delayed
 * task starts its refresh and its event registration. Scan results come in over RxBus, and
 * onDestroy releases the receivers, the pending handler work and the subscriptions.
 */
package com.syvero.bjt.biz.virtualcard.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syvero.bjt.biz.virtualcard.ShortcutHelper;
import com.syvero.bjt.biz.virtualcard.VirtualCardHelper;
import com.syvero.bjt.biz.virtualcard.bean.QrCodeScanSuccessBean;
import com.syvero.bjt.biz.virtualcard.contract.VirtualCardQrCodeContract;
import com.syvero.bjt.biz.virtualcard.presenter.VirtualCardQrCodePresenter;
import com.syvero.toon.R;
import com.syvero.toon.business.main.receiver.ToonBusinessReceiver;
import com.syvero.toon.business.main.view.MainFunctionActivity;
import com.syvero.toon.citycore.util.DLog;
import com.syvero.toon.common.base.BaseTitleActivity;
import com.syvero.toon.common.base.RxBus;
import com.syvero.toon.common.ui.view.Header;
import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.syvero.toon.common.utils.ToastUtil;
import com.syvero.toon.provider.BJToonAppAssist;
import com.syvero.toon.third.sensors.utils.SensorsDataUtils;
import com.syvero.toonauth.authentication.utils.AuthCheckUtil;
import com.syvero.toonauth.authentication.view.AuthErrorDialog;
import com.tangxiaolv.router.AndroidRouter;

import java.util.HashMap;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

/**
 * 描述:虚拟卡的qrcode页面
 */
public class VirtualCardQrCodeActivity extends BaseTitleActivity implements VirtualCardQrCodeContract.View {

    /**
     * Extra keys written by openQrCodeActivity; the whole intent is passed to the presenter in
     * initDataFromFront.
     */
    public static final String TITLE = "title";
    public static final String CARD_ID = "card_id";
    public static final String CARD_TYPE = "card_type";
    public static final String CERT_TYPE = "cert_type";
    private static final String TAG="VirtualCardQrCodeActivity";

    /**
     * Created lazily in initDataFromFront and read by the header, the refresh dialog, the delayed
     * task and onDestroy.
     */
    private VirtualCardQrCodePresenter presenter;
    private ImageView qrCodeView;
    /**
     * Set only by init, so activityBackStack acts only when onCreate found the user ready and the
     * main activity running.
     */
    boolean isInited = false;
    /**
     * Holds the RxBus subscriptions so onDestroy can cancel them together.
     */
    private CompositeSubscription mSubscriptions;

    public static void openQrCodeActivity(Activity activity,String card_id,String name,String card_type,String cert_type){
        Intent intent=new Intent(activity,VirtualCardQrCodeActivity.class);
        intent.putExtra(TITLE, name);
        intent.putExtra(CARD_ID, card_id);
        intent.putExtra(CARD_TYPE, card_type);
        intent.putExtra(CERT_TYPE, cert_type);
        activity.startActivity(intent);
    }

    /**
     * The action string is what marks the launch as a shortcut launch; initDataForActivity treats
     * any non-empty action that way.
     */
    public static void openQrCodeActivityFromShortcut(Activity activity){
        Intent intent=new Intent(activity,VirtualCardQrCodeActivity.class);
        intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        activity.startActivity(intent);
    }

    /**
     * System brightness (0 to 255) read before the window is forced to full, used to restore it
     * when leaving by back.
     */
    private int screenBrightness;


    /**
     * Cached in onCreate and read again in activityBackStack at destroy time.
     */
    boolean isLoginSuccess;
    boolean isAuthed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSubscriptions = new CompositeSubscription();
        registerBusinessReceiver();


        isLoginSuccess = SharedPreferencesUtil.getInstance().getIsLoginSuccess();
        isAuthed = AuthCheckUtil.checkAuthed();
        DLog.d(TAG, "===登陆：" + isLoginSuccess +",实名：" + isAuthed);
        // Example: logged in and authed but main activity not running takes the else branch, so
        // the page is reopened by the app instead of being shown directly.
        if(isLoginSuccess && isAuthed && MainFunctionActivity.isRunning){
            init();
        }else {
            BJToonAppAssist.openApp(this);
            MainFunctionActivity.FLAG_AUTO_OPEN_QR_ACTIVITY = true;//启动应用时自动打开虚拟卡二维码页面
            finish();
        }
    }

    private void init(){
        isInited = true;
        // The 200 ms delay gives the presenter, created in initDataFromFront, time to exist; the
        // task checks for null anyway.
        handler.postDelayed(task,200);
    }

    @Override
    public void initDataFromFront() {
        super.initDataFromFront();
        // The null check keeps repeated calls from replacing the presenter or handling the intent
        // twice.
        if(presenter==null){
            presenter=new VirtualCardQrCodePresenter(this);
            presenter.handleIntent(getIntent());
        }
    }

    @Override
    public Header onCreateHeader(RelativeLayout rootView) {
        Header.Builder builder = new Header.Builder(this,rootView);
        builder.setBackButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Restores the saved brightness before closing so the window change does
                        // not persist on leaving.
                        changeAppBrightness(screenBrightness);
                        finish();
                    }
                })
                .setIcon(R.drawable.qr_code_head_more, false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //点击右上角刷新二维码
                        refreshQrCodeByUser();
                    }
                });
        // Needs the presenter to exist already; the title is applied only when non-empty,
        // otherwise the header keeps its default.
        if(!TextUtils.isEmpty(presenter.getTitle())){
            builder.setTitle(presenter.getTitle());
        }
        return builder.build();
    }

    /**
     * Because setIntent is not called, getIntent keeps the first launch intent and a second launch
     * does not change the card shown.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        //不做任何处理
    }

    @Override
    public View onCreateContentView() {
        View view= View.inflate(VirtualCardQrCodeActivity.this, R.layout.activity_qr_code,null);
        // Kept for onShowQRCode, which puts each new code image here.
        qrCodeView=(ImageView) view.findViewById(R.id.iv_qr_code);
        View btnAddShortcut=view.findViewById(R.id.btn_add_shortcut);
        btnAddShortcut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doAddShortcut();
            }
        });
        return view;
    }

    @Override
    public void initDataForActivity() {
        super.initDataForActivity();

        String action=getIntent().getAction();
        // Only shortcut launches set an action (see openQrCodeActivityFromShortcut), so only they
        // are tracked.
        if(!TextUtils.isEmpty(action)){// 桌面快捷方式
            SensorsDataUtils.track("QRCodeDesk");
        }

        // After 500 ms, saves the current system brightness and raises this window to 255; if the
        // setting is missing the stack trace is printed and screenBrightness stays at its previous
        // value.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    screenBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
                    changeAppBrightness(255);
                } catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                }
            }
        },500);
    }

    private void refreshQrCodeByUser(){
        // Asks for confirmation first; the presenter refreshes the code only when the user presses
        // OK.
        RefreshQRCodeDialog refreshDialog= new RefreshQRCodeDialog(this);
        refreshDialog.setCallback(new RefreshQRCodeDialog.Callback() {
            @Override
            public void onClickOK() {
                presenter.doRefreshQrCode();
            }
        });
        refreshDialog.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Same restore as the header back button, for the hardware back path.
        changeAppBrightness(screenBrightness);
    }

    /**
     * @param brightness 0-255
     */
    public void changeAppBrightness(float brightness) {
        Window mWindow = getWindow();
        WindowManager.LayoutParams mParams = mWindow.getAttributes();
        // Window brightness takes a 0 to 1 fraction, so 255 maps to 1.0 and 128 to about 0.502;
        // only this window changes, not the system setting.
        brightness = brightness/255f;
        mParams.screenBrightness = brightness;
        mWindow.setAttributes(mParams);
    }

    @Override
    public void onPayScanFailed(QrCodeScanSuccessBean data) {
        // Shows the server's result message in a dialog that cannot be dismissed by back or an
        // outside tap; its OK handler does nothing more.
        AuthErrorDialog dialog = new AuthErrorDialog.Builder()
                .setContext(this)
                .setTitleStr(data.getResultMsg())
                .setBtnStr("确定")
                .setOnClickListener(new AuthErrorDialog.OnDialogClickListener() {
                    @Override
                    public void doOk() {

                    }
                })
                .build();
        dialog.setCancelable(false);
        dialog.show();
    }


    @Override
    public void onPayScanSuccess(QrCodeScanSuccessBean data) {
        //关闭当前页面
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //关闭二维码
        try {
            // All teardown shares one try, so an exception in any step skips the steps after it
            // and is only printed.
            presenter.onDestroy();
            // Removing the task and the brightness change stops a pending delayed start from
            // reaching the presenter or the window after destroy.
            handler.removeCallbacksAndMessages(null);
            activityBackStack();
            // The flag avoids unregistering a receiver that ShortcutReceiver has already removed,
            // which Android rejects with an IllegalArgumentException.
            if(isShortcutReceiverRegistered)
                unregisterReceiver(shortcutReceiver);
            unregisterReceiver(mBusinessReceiver);
            registerScanResultEvent();
            // Cancels every subscription added to mSubscriptions, including the one created just
            // above.
            mSubscriptions.unsubscribe();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    Handler handler=new Handler();
    /**
     * Starts the presenter's periodic QR refresh and its scan-result and card-loaded listeners
     * once init has posted it.
     */
    private Runnable task=new Runnable() {
        @Override
        public void run() {
            if (presenter != null){
                presenter.startRefreshQRCode();
                presenter.registerScanResultEvent();
                presenter.registerVirtualCardLoadSuccessEvent();
            }
        }
    };

    private void activityBackStack() {
        // Fires only if the main activity stopped after this page opened; it reopens the main
        // activity on page index 2 so the user does not leave to an empty back stack.
        if(isInited && isLoginSuccess && !MainFunctionActivity.isRunning){

            HashMap<String, Object> params = new HashMap<>();
            params.put("context", this);
            Bundle bundle = new Bundle();
            bundle.putInt("indexPage",2);
            params.put("bundle", bundle);
            AndroidRouter.open("toon", "mainProvider",
                    "/openMainActivityForAnim", params).call();
        }
    }

    /**
     * Registered only on Android O and later, in doAddShortcut, and unregisters itself after the
     * first result.
     */
    ShortcutReceiver shortcutReceiver=new ShortcutReceiver();
    boolean isShortcutReceiverRegistered=false;
    /**
     * Launcher permission rechecked in onPermissionGranted before the shortcut is added.
     */
    public static final String PERMISSION = "com.android.launcher.permission.INSTALL_SHORTCUT";

    private void tryAddShortcut(){
    }


    private void doAddShortcut(){
        // 适配O之后动态注册广播接收不到的问题
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerShortCutReceiver();
        }
        //获取系统权限
        ShortcutHelper.tryCreateShortcut(VirtualCardQrCodeActivity.this);
    }

    @Override
    public void onPermissionGranted(List<String> permissions) {
        DLog.d(TAG, "权限申请授权回调");
        // The callback can cover several permissions, so the launcher permission is checked again
        // before the shortcut is created.
        if(ActivityCompat.checkSelfPermission(this, PERMISSION) == PackageManager.PERMISSION_GRANTED){
            ShortcutHelper.addQrCodeShortcut(VirtualCardQrCodeActivity.this);
        }else {
            ToastUtil.showErrorToast("没有权限");
        }

    }

    @Override
    public void onPermissionDenied(List<String> permission) {
        super.onPermissionDenied(permission);
        DLog.e(TAG, "====onPermissionDenied:" + permission);
        ToastUtil.showErrorToast("没有权限");
    }

    private class ShortcutReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.syswin.action.install_shortcut".equals(action)) {
                ToastUtil.showTextViewPrompt("桌面快捷方式添加成功");
                DLog.d(TAG, "创建北京通二维码成功");
            }else if("com.syswin.action.install_shortcut_not_enable".equals(action)){
                ToastUtil.showErrorToast("桌面快捷方式添加失败");
                DLog.e(TAG, "创建北京通二维码失败");
            }
            // Any received action ends the wait: the receiver removes itself and clears the flag
            // so onDestroy skips it.
            unregisterReceiver(shortcutReceiver);
            isShortcutReceiverRegistered = false;
        }
    }

    private void registerShortCutReceiver(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.syswin.action.install_shortcut");
        intentFilter.addAction("com.syswin.action.install_shortcut_not_enable");
        registerReceiver(shortcutReceiver, intentFilter);
        // The flag tells onDestroy and the receiver itself that unregistering is still needed.
        isShortcutReceiverRegistered = true;
    }

    ToonBusinessReceiver mBusinessReceiver;
    private void registerBusinessReceiver(){
        IntentFilter businessFilter = new IntentFilter();
        businessFilter.addAction(ToonBusinessReceiver.ACTION_QR_CODE);
        // Stays registered for the whole activity life and is removed in onDestroy.
        mBusinessReceiver = new ToonBusinessReceiver();
        registerReceiver(mBusinessReceiver, businessFilter);
    }
    public void registerScanResultEvent() {
        // Null events are filtered out, handling runs on the main thread, and up to 100 events are
        // buffered when handling falls behind.
        Subscription subscription = RxBus.getInstance()
                .toObservable(QrCodeScanSuccessBean.class).filter(new Func1<QrCodeScanSuccessBean, Boolean>() {
                    @Override
                    public Boolean call(QrCodeScanSuccessBean data) {
                        return data != null;
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .onBackpressureBuffer(100)
                .subscribe(new Action1<QrCodeScanSuccessBean>() {
                    @Override
                    public void call(final QrCodeScanSuccessBean data) {
                        // Result code "0" means the scan payment succeeded and opens its detail
                        // page from the redirect URL; any other code is only logged.
                        if (data.getResultCode().equals("0") ) {
                            DLog.d(TAG, "===扫码消费成功");
                            VirtualCardHelper.getInstance().openMessageDetail(
                                    VirtualCardQrCodeActivity.this, data.getRedirectUrl());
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
        // Added to mSubscriptions so onDestroy cancels it.
        mSubscriptions.add(subscription);
    }

    @Override
    public void onShowQRCode(Drawable d) {
        // Called by the presenter with each generated code; qrCodeView is set in
        // onCreateContentView.
        qrCodeView.setImageDrawable(d);
    }
}
