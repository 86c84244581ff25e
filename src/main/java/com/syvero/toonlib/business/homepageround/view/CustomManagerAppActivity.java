/*
 * Screen that lists the service groups and lets the user add apps to or remove them from their
 * custom services. On create it requests the groups for the app type in the intent, marks them
 * against the stored custom services on the io thread, stores the marked reply as the manager apps
 * and draws it. Each tap goes through toggle, which edits the stored custom list, the selection
 * flags in data and the custom group's apps, saves them, and redraws the whole list through
 * showGroups.
 */
package com.syvero.toonlib.business.homepageround.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syvero.network.utils.errorcode.ErrorCodeUtil;
import com.syvero.toon.common.base.BaseTitleActivity;
import com.syvero.toon.common.exception.RxError;
import com.syvero.toon.common.ui.view.Header;
import com.syvero.toon.common.utils.ToastUtil;
import com.syvero.toon.core.utils.toonimageloader.ToonDisplayImageConfig;
import com.syvero.toon.core.utils.toonimageloader.ToonImageLoader;
import com.syvero.toonlib.R;
import com.syvero.toonlib.business.homepageround.bean.AppGroupsBean;
import com.syvero.toonlib.business.homepageround.bean.FirstPageInfo;
import com.syvero.toonlib.business.homepageround.bean.MoreServiceResponse;
import com.syvero.toonlib.business.homepageround.configs.CustomHomepageConfigs;
import com.syvero.toonlib.business.homepageround.models.CustomHomePageModel;
import com.syvero.toonlib.business.homepageround.util.HomeDataUtil;
import com.syvero.toonlib.business.homepageround.util.HomePreferencesUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * All services by group (extra GroupType narrows them to one app type). A tap adds the app to the
 * user's custom services or removes it; the home page's 1001 row reads the changed list on return.
 */
public class CustomManagerAppActivity extends BaseTitleActivity {

    private LinearLayout groupsView;
    /**
     * The marked reply; null until the request succeeds, and toggle edits it in place.
     */
    private MoreServiceResponse data;
    /**
     * Kept so onDestroy can stop the request and its main-thread callback once the screen closes.
     */
    private Subscription subscription;
    private final ToonDisplayImageConfig options = new ToonDisplayImageConfig.Builder()
            .showImageForEmptyUri(R.drawable.default_gray).showImageOnLoading(R.drawable.default_gray)
            .showImageOnFail(R.drawable.default_gray).cacheInMemory(true).cacheOnDisk(true).build();

    @Override
    public Header onCreateHeader(RelativeLayout rl_titlebar) {
        Header.Builder builder = new Header.Builder(this, rl_titlebar);
        builder.setTitle(getString(R.string.homeb_manager_title));
        builder.setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return builder.build();
    }

    @Override
    public View onCreateContentView() {
        ScrollView scroll = new ScrollView(this);
        groupsView = new LinearLayout(this);
        groupsView.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(groupsView);
        // 0 when the extra is missing, and that 0 is then sent as the appType.
        int groupType = getIntent().getIntExtra(CustomHomepageConfigs.MANAGERAPPS_GROUP_TYPE, 0);
        subscription = new CustomHomePageModel().getMoreServiceData(groupType)
                .map(new Func1<MoreServiceResponse, MoreServiceResponse>() {
                    @Override
                    public MoreServiceResponse call(MoreServiceResponse result) {
                        // The marked result, not the raw reply, is what is stored and drawn.
                        MoreServiceResponse marked = HomeDataUtil.contrastToonAppsData(result,
                                HomePreferencesUtil.getInstance().getMyCustomServices(), false);
                        HomePreferencesUtil.getInstance().setManagerApps(marked);
                        return marked;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MoreServiceResponse>() {
                    @Override
                    public void call(MoreServiceResponse result) {
                        data = result;
                        showGroups();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        ToastUtil.showTextViewPrompt(ErrorCodeUtil.getMessage(((RxError) e).errorCode).userMessage);
                    }
                });
        return scroll;
    }

    private void showGroups() {
        // Cleared first, because both the first load and every toggle redraw the list from
        // scratch.
        groupsView.removeAllViews();
        if (data == null || data.getAppGroups() == null) {
            return;
        }
        // Ids of the stored custom services, collected once per redraw so each row's mark is a
        // list lookup.
        List<Long> mine = new ArrayList<>();
        for (FirstPageInfo app : HomePreferencesUtil.getInstance().getMyCustomServices()) {
            mine.add(app.getId());
        }
        for (AppGroupsBean group : data.getAppGroups()) {
            if (group == null || group.getAppInfoList() == null) {
                continue;
            }
            TextView title = new TextView(this);
            title.setText(group.getTitle());
            title.setPadding(32, 32, 32, 16);
            groupsView.addView(title);
            // The custom services group holds the user's own list, so each of its apps can only be removed.
            boolean custom = HomeDataUtil.APP_STYLE.equals(group.getStyle());
            for (final FirstPageInfo app : group.getAppInfoList()) {
                View row = getLayoutInflater().inflate(R.layout.item_homeb_app, groupsView, false);
                ((TextView) row.findViewById(R.id.homeb_app_name)).setText(app.getAppTitle());
                ToonImageLoader.getInstance().displayImage(TextUtils.isEmpty(app.getAppIcon()) ? "" : app.getAppIcon(),
                        (ImageView) row.findViewById(R.id.homeb_app_icon), options);
                TextView mark = row.findViewById(R.id.homeb_app_mark);
                mark.setVisibility(View.VISIBLE);
                // Example: an app whose id is in mine, or any app of the custom group, shows
                // remove; every other app shows add.
                mark.setText(custom || mine.contains(app.getId()) ? R.string.homeb_app_remove : R.string.homeb_app_add);
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // toggle redraws the whole list, so this row is replaced after each tap.
                        toggle(app);
                    }
                });
                groupsView.addView(row);
            }
        }
    }

    /** Adds the app to the custom services, or removes it when it is there already. */
    private void toggle(FirstPageInfo app) {
        HomePreferencesUtil prefs = HomePreferencesUtil.getInstance();
        // Works on a copy, so the stored list changes only when setMyCustomServices saves it
        // below.
        List<FirstPageInfo> mine = new ArrayList<>(prefs.getMyCustomServices());
        boolean removed = false;
        // Removes every entry with the app's id, so duplicates go together; removed then decides
        // whether this tap removes or adds.
        for (Iterator<FirstPageInfo> it = mine.iterator(); it.hasNext(); ) {
            if (it.next().getId() == app.getId()) {
                it.remove();
                removed = true;
            }
        }
        // The same app can appear in several groups; each copy's flag is set, true on add and
        // false on remove.
        for (AppGroupsBean group : data.getAppGroups()) {
            if (group == null || group.getAppInfoList() == null) {
                continue;
            }
            for (FirstPageInfo other : group.getAppInfoList()) {
                if (other.getId() == app.getId()) {
                    other.setIsSelect(!removed);
                }
            }
        }
        // Added at the end, after the removal pass, so one tap never adds an app twice.
        if (!removed) {
            mine.add(app);
        }
        prefs.setMyCustomServices(mine);
        // Marks the custom list as changed for whoever reads it next.
        prefs.setMyCustomServicesChangeState(true);
        // As contrastToonAppsData fills it: the custom services group shows the first seven.
        for (AppGroupsBean group : data.getAppGroups()) {
            if (group != null && HomeDataUtil.APP_STYLE.equals(group.getStyle())) {
                // Example: with nine custom services the group shows the first seven; a new list
                // is stored rather than a view of mine.
                group.setAppInfoList(new ArrayList<>(mine.size() > 7 ? mine.subList(0, 7) : mine));
            }
        }
        // Saved after the group update, so the stored manager apps match what showGroups draws
        // next.
        prefs.setManagerApps(data);
        showGroups();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null if onCreateContentView never ran.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
}
