/*
 * Screen that searches services by keyword and lists the matching apps. On create it inflates the
 * search layout, wires the search button and the keyboard's search action to search, and asks the
 * server for a hint text. Each search drops the previous request from the shared
 * CompositeSubscription, clears the result rows, and for a non-empty keyword starts a new request
 * whose reply showApps draws as rows that open the app on tap. All requests end when the activity
 * is destroyed.
 */
package com.syvero.toonlib.business.homepageround.view;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.syvero.network.utils.errorcode.ErrorCodeUtil;
import com.syvero.toon.common.base.BaseTitleActivity;
import com.syvero.toon.common.exception.RxError;
import com.syvero.toon.common.ui.view.Header;
import com.syvero.toon.common.utils.ToastUtil;
import com.syvero.toon.core.utils.toonimageloader.ToonDisplayImageConfig;
import com.syvero.toon.core.utils.toonimageloader.ToonImageLoader;
import com.syvero.toonlib.R;
import com.syvero.toonlib.business.homepageround.bean.FirstPageInfo;
import com.syvero.toonlib.business.homepageround.configs.HomepageIPGroupMgr;
import com.syvero.toonlib.business.homepageround.models.CustomHomePageModel;
import com.syvero.toonlib.business.homepageround.util.HomeDataUtil;
import com.syvero.toonlib.business.homepageround.util.VersionTransitionUtils;

import java.util.Collections;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * Searches the services by keyword; the hint is the server's suggested search.
 */
public class ServeSearchActivity extends BaseTitleActivity {

    /**
     * Holds the hint request and the current search, so onDestroy can end both at once.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private final ToonDisplayImageConfig options = new ToonDisplayImageConfig.Builder()
            .showImageForEmptyUri(R.drawable.default_gray).showImageOnLoading(R.drawable.default_gray)
            .showImageOnFail(R.drawable.default_gray).cacheInMemory(true).cacheOnDisk(true).build();
    private EditText input;
    private LinearLayout results;
    private View none;
    /**
     * The search in flight, kept so a newer search can drop it before its reply arrives.
     */
    private Subscription search;

    @Override
    public Header onCreateHeader(RelativeLayout rl_titlebar) {
        Header.Builder builder = new Header.Builder(this, rl_titlebar);
        builder.setTitle(getString(R.string.homeb_search_title));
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
        View view = getLayoutInflater().inflate(R.layout.activity_serve_search, null);
        input = view.findViewById(R.id.homeb_search_input);
        results = view.findViewById(R.id.homeb_search_list);
        none = view.findViewById(R.id.homeb_search_none);
        view.findViewById(R.id.homeb_search_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; other editor actions return false and keep
                // their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        // The hint request starts with the screen and does not depend on any search.
        subscriptions.add(CustomHomePageModel.<String>request(HomepageIPGroupMgr.USER_GET_NAV_SEARCH_CONTENT,
                HomeDataUtil.getRoleAndRegionRequest(), String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String hint) {
                        if (!TextUtils.isEmpty(hint)) {
                            input.setHint(hint);
                        }
                    }
                }, new Action1<Throwable>() {
                    // Errors are ignored, so the layout's own hint stays.
                    @Override
                    public void call(Throwable e) {
                    }
                }));
        return view;
    }

    private void search() {
        // Trimmed, so a keyword of only spaces counts as empty.
        String keyword = input.getText().toString().trim();
        if (search != null) {
            // CompositeSubscription.remove also unsubscribes, so a slower earlier reply cannot add
            // rows after this search has cleared them.
            subscriptions.remove(search);
        }
        results.removeAllViews();
        none.setVisibility(View.GONE);
        // An empty keyword sends nothing and leaves the list cleared with the no-results view
        // hidden.
        if (keyword.isEmpty()) {
            return;
        }
        search = CustomHomePageModel.<List<FirstPageInfo>>request(HomepageIPGroupMgr.USER_SEARCH,
                Collections.singletonMap("keyword", keyword), new TypeToken<List<FirstPageInfo>>() {
                }.getType())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<FirstPageInfo>>() {
                    @Override
                    public void call(List<FirstPageInfo> apps) {
                        showApps(apps);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        ToastUtil.showTextViewPrompt(ErrorCodeUtil.getMessage(((RxError) e).errorCode).userMessage);
                    }
                });
        subscriptions.add(search);
    }

    private void showApps(List<FirstPageInfo> apps) {
        // The no-results view shows for a null or empty reply; a null reply then returns before
        // the loop.
        none.setVisibility(apps == null || apps.isEmpty() ? View.VISIBLE : View.GONE);
        if (apps == null) {
            return;
        }
        // Rows are appended; search cleared the list before the request, so they are not mixed
        // with an earlier search's rows.
        for (final FirstPageInfo app : apps) {
            View row = getLayoutInflater().inflate(R.layout.item_homeb_app, results, false);
            ((TextView) row.findViewById(R.id.homeb_app_name)).setText(app.getAppTitle());
            // An empty icon is passed as "" so the loader gets an empty string rather than null.
            ToonImageLoader.getInstance().displayImage(TextUtils.isEmpty(app.getAppIcon()) ? "" : app.getAppIcon(),
                    (ImageView) row.findViewById(R.id.homeb_app_icon), options);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap opens the app through appItemClick, with this activity as the context.
                    VersionTransitionUtils.appItemClick(ServeSearchActivity.this, app);
                }
            });
            results.addView(row);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the hint request and the current search together.
        subscriptions.unsubscribe();
    }
}
