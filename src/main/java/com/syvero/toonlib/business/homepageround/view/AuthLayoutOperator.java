/*
 * Drives the authentication card in the home page header. The constructor finds the views, builds
 * the light bar sweep and wires the click handlers. setUserApproveStatus then switches between the
 * unverified panel and the verified card and stores the audit info that later clicks read, while
 * setUserApproveUpgrade toggles the upgrade badge. Clicks are forwarded to the presenter, the
 * view, the router or the authentication provider. The context is cast to Activity for the dialog
 * and the authentication screen, so it must be one.
 */
package com.syvero.toonlib.business.homepageround.view;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cloudwalk.libproject.callback.NoDoubleClickListener;

import com.syvero.toonauth.authentication.bean.AuditStatusBean;
import com.syvero.toonauth.authentication.bean.TNPUserNewAuditInfo;
import com.syvero.toonauth.authentication.bean.TNPUserNewAuditStatus;
import com.syvero.toonauth.authentication.bean.TNPUserNewAuditStatusData;
import com.syvero.toonauth.authentication.presenter.AuthenticationProvider;
import com.syvero.toonauth.authentication.view.SafetyPwdDialog;
import com.syvero.toonlib.R;
import com.syvero.toonlib.business.homepageround.contract.CustomHomePageContract;
import com.syvero.toonlib.business.homepageround.util.DensityUtil;
import com.syvero.toonlib.business.homepageround.util.ViewUtil;
import com.tangxiaolv.router.AndroidRouter;

import java.util.HashMap;
import java.util.Map;

public class AuthLayoutOperator implements View.OnClickListener{

   private WifiManager wifimanager;
   private TextView nameText,citypointsText;
   private RelativeLayout myCardView,authAlreadyRl;
   private LinearLayout llCityPoints;

   private TextView numberAuthTV;
   private RelativeLayout no_attestation;
   private View already_attestation;
   private ImageView authAlready,authUpgrade,ivLightBar,click_auth;
   private TranslateAnimation animationLightBar;
   private View btnQrCode;
   /**
    * setUserApproveStatus sets this field, and it stays null until then. The card, name and city
    * points clicks read it.
    */
   private TNPUserNewAuditInfo userinfo;

   private Context context;
   private CustomHomePageContract.View view;
   private CustomHomePageContract.Presenter presenter ;

    public AuthLayoutOperator(Context context, CustomHomePageContract.Presenter presenter,
                              CustomHomePageContract.View view,View headView,ImageView ivLightBar){
        this.context = context;
        this.view = view;
        this.presenter = presenter;
        wifimanager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        animationLightBar = ViewUtil.getAuthTransAnimLeft(context);

        // initView must run before initOnClick, because initOnClick attaches listeners to the
        // views that initView looks up.
        initView(headView,ivLightBar);
        initOnClick();
    }

    private void initView(View rootView,ImageView ivLightBar){
        this.ivLightBar = ivLightBar;
        no_attestation =(RelativeLayout) rootView.findViewById(R.id.no_attestation);
        already_attestation = rootView.findViewById(R.id.already_attestation);
        click_auth = (ImageView) rootView.findViewById(R.id.click_auth);

        // The light bar is offset from click_auth's left edge by half of 32 dp minus 20 px. At
        // density 2 that is 64/2-20 = 12 px.
        final int margleft = DensityUtil.dip2px(context,32)/2-20;
        final int margbuttom = DensityUtil.dip2px(context,21);
        // The listener is never removed, so the bar is repositioned after every layout pass to
        // follow click_auth. ivLightBar must sit in a RelativeLayout for the layout params cast to
        // succeed.
        click_auth.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int left = click_auth.getLeft();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivLightBar.getLayoutParams();
                params.setMargins(margleft+left,0,0,margbuttom);
                ivLightBar.setLayoutParams(params);
            }
        });
        nameText = (TextView)  rootView.findViewById(R.id.auth_name);
        citypointsText = (TextView) rootView.findViewById(R.id.auth_city_points);
        llCityPoints = (LinearLayout) rootView.findViewById(R.id.ll_city_points);
        myCardView = (RelativeLayout)  rootView.findViewById(R.id.myCardview);

        numberAuthTV =(TextView)  rootView.findViewById(R.id.auth_toon_number);
        btnQrCode = rootView.findViewById(R.id.btn_auth_qrcode);
        authAlready = (ImageView) rootView.findViewById(R.id.auth_already_iv);
        authUpgrade = (ImageView) rootView.findViewById(R.id.auth_upgrade_iv);
        authAlreadyRl = (RelativeLayout) rootView.findViewById(R.id.auth_already_rl);
    }

    private void initOnClick() {
        // Double clicks are filtered out here, and authentication opens only when a presenter was
        // given.
        no_attestation.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if(presenter != null) {
                    presenter.openAuth();
                }
            }
        });

        llCityPoints.setOnClickListener(this);
        myCardView.setOnClickListener(this);
        nameText.setOnClickListener(this);
        btnQrCode.setOnClickListener(this);
        authAlreadyRl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.myCardview || id == R.id.auth_name) {
            // Card and name clicks do nothing until audit info with non-null data has been stored.
            if(presenter != null && userinfo != null && userinfo.getData() != null){
                view.setFromH5ForAuth(true);
                view.setRefush(false);
                // Unverified users (L0) and users with password flag 1 go straight to the card
                // list. Everyone else first gets the safety password dialog.
                if("L0".equals(userinfo.getData().getStatusCode()) || "1".equals(userinfo.getData().getPasswordFlag())){
                    presenter.openMyECardList(userinfo);
                }else{
                    SafetyPwdDialog dialog = new SafetyPwdDialog((Activity) context);
                    dialog.show();
                }
            }
        } else if (id == R.id.ll_city_points) {
            // Unlike the card branch, this branch has no presenter or userinfo check, so
            // setUserApproveStatus must have run first. Null or empty fields are passed on as
            // empty strings.
            view.setRefush(false);
            presenter.jumpCityPointsUrl(
                    !TextUtils.isEmpty(userinfo.getData().getCityPointsAppId())?userinfo.getData().getCityPointsAppId():"",
                    !TextUtils.isEmpty(userinfo.getData().getCityPointsUrl())?userinfo.getData().getCityPointsUrl():"",
                     !TextUtils.isEmpty(userinfo.getData().getUserName())?userinfo.getData().getUserName():""
            );
        } else if (id == R.id.btn_auth_qrcode) {
            view.setRefush(false);
            // The router target receives the current context under the key activity.
            Map<String, Object> map = new HashMap<>();
            map.put("activity", context);
            AndroidRouter.open("toon", "virtualCardQrCodeProvider", "/tryOpenVirtualCardQrCodeActivity", map).call();
        } else if (id == R.id.auth_already_rl) {
            // The view gets the same flag as in the card branch before the authentication info
            // screen opens.
            view.setFromH5ForAuth(true);
            AuthenticationProvider provider = new AuthenticationProvider();
            provider.openAuthenticationInfo((Activity) context,true);
        }
    }


    public void setUserApproveStatus(TNPUserNewAuditInfo approveinfo){
        if(approveinfo !=null){
            userinfo = approveinfo;
            // The status code alone decides which panel is shown.
            String statusCode = approveinfo.getData().getStatusCode();

            if("L0".equals(statusCode)){
                //未认证 显示未认证UI
                already_attestation.setVisibility(View.GONE);
                no_attestation.setVisibility(View.VISIBLE);
                // The sweep starts only when the bar was hidden, so repeated L0 updates do not
                // restart its 20 s start offset.
                if(ivLightBar.getVisibility() == View.GONE) {
                    ivLightBar.setVisibility(View.VISIBLE);
                    ivLightBar.clearAnimation();
                    ivLightBar.setAnimation(animationLightBar);
                }
            }else{
                //已认证 加载认证信息
                no_attestation.setVisibility(View.GONE);
                already_attestation.setVisibility(View.VISIBLE);
                int type = -1;
                // L1, L2 and L3 map to types 0 to 2 and to icons l2 to l4. Any other code leaves
                // type at -1 and keeps the previous icon.
                switch (statusCode){
                    case "L1":
                        type = 0;
                        break;
                    case "L2":
                        type = 1;
                        break;
                    case "L3":
                        type = 2;
                        break;
                }
                switch (type){
                    case 0:
                        authAlready.setImageResource(R.drawable.icon_auth_already_l2);
                        break;
                    case 1:
                        authAlready.setImageResource(R.drawable.icon_auth_already_l3);
                        break;
                    case 2:
                        authAlready.setImageResource(R.drawable.icon_auth_already_l4);
                        break;
                }
                String greeting ;
                // Gender code 1 picks the 女士 greeting, and every other value picks 先生.
                if(approveinfo.getData().getGenderCode().equals("1")){
                    greeting = "女士，您好！";
                }else{
                    greeting = "先生，您好！";
                }
                nameText.setText(approveinfo.getData().getUserName()+greeting);

                //城市积分
                ViewUtil.setTexts(citypointsText,approveinfo.getData().getCityPoints());

                // The Toon number is shown in blocks of four, and an empty value leaves the old
                // text in place.
                ViewUtil.setFormatTexts(numberAuthTV, approveinfo.getData().getToonNo());

                // Verified users get no light bar, so its animation is cleared before the bar is
                // hidden.
                ivLightBar.clearAnimation();
                ivLightBar.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 显示认证升级按钮
     */
    public void setUserApproveUpgrade(TNPUserNewAuditStatus userstatus){
        // The badge is hidden first, so every early return leaves it hidden.
        authUpgrade.setVisibility(View.GONE);

        TNPUserNewAuditStatusData data = userstatus.getData();
        if(data == null){
            return ;
        }
        String statusCode = data.getStatusCode();
        if(!"L1".equals(statusCode)){
            return ;
        }

        AuditStatusBean advanceAuditStatus = data.getAdvanceAuditStatus();
        // The badge shows when at least one bank check exists, or when both card and face checks
        // exist. For example, card 1, face 0 and bank 0 keeps it hidden.
        if(advanceAuditStatus.getBankCheckNum()>0
                ||(advanceAuditStatus.getCardCheckNum()>0&&advanceAuditStatus.getFaceCheckNum()>0)){
            authUpgrade.setVisibility(View.VISIBLE);
        }

    }

}
