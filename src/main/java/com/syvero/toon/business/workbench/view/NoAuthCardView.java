/*
 * Page for the unauthenticated state: it inflates the no-auth layout and wires the layout's button
 * to open the authentication introduction screen. initView runs from the constructor after the
 * parent's own initView, so the view and button exist as soon as the object is built.
 */
package com.syvero.toon.business.workbench.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvero.toon.R;
import com.syvero.toonauth.authentication.view.AuthenticationIntroduceActivity;

/**
 * 未认证卡片
 */
public class NoAuthCardView extends BasePageView {
    View mView;
    Button btnGoAuth;

    public NoAuthCardView(Context context, TextView leftTv, View titleView, ImageView imageView, GridView gridView) {
        super(context, leftTv, titleView, imageView, gridView);
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        mView = LayoutInflater.from(mContext).inflate(R.layout.item_view_workbench_no_auth_view, null);
        btnGoAuth = (Button) mView.findViewById(R.id.btn_go_auth);
        btnGoAuth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the screen with the clicked button's context and passes 0, as the
                // fragment does for an "L0" user.
                AuthenticationIntroduceActivity.startActivity(v.getContext(), 0);
            }
        });
    }

    @Override
    public void setPresenter(Object o) {

    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public View getView() {
        return mView;
    }


}
