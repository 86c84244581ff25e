/*
 * Carries out the main screen's start-up work for its view: version check, routing of the launch
 * uri or push extras, contact numbers, location, desktop resources and unread counts. Network
 * calls go through request, which parses the app server's reply on the io scheduler. Every Rx
 * subscription is kept in one composite so onDestroyPresenter can cancel them together. Small
 * flags and counters live in the private "toon_main" preferences. The view must give out a live
 * context, since nearly every method reads it at call time.
 */
package com.syvero.toon.business.main.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.syvero.network.common.ToonServiceRxWrapper;
import com.syvero.toon.R;
import com.syvero.toon.business.main.contract.MainFunctionContract;
import com.syvero.toon.citycore.db.CityToonDbService;
import com.syvero.toon.citycore.util.AppDisplayHelper;
import com.syvero.toon.common.base.RxBus;
import com.syvero.toon.common.exception.RxError;
import com.syvero.toon.common.rxevent.RefreshIndicatorEvent;
import com.syvero.toon.common.toontnp.common.MetaBean;
import com.syvero.toon.common.utils.ToastUtil;
import com.syvero.toon.mwap.TNBMwapManager;
import com.syvero.toonlib.hybrid.presenter.UriOpenerNew;
import com.syvero.user.common.dao.DesktopResService;
import com.syvero.user.common.tnp.DesktopResBean;
import com.tangxiaolv.router.AndroidRouter;
import com.tangxiaolv.router.Resolve;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class MainFunctionPresenter implements MainFunctionContract.Presenter {
    private static final String TAG = "MainFunctionPresenter";
    /** The app server: versions and desktop resources. */
    static final String APP_DOMAIN = "api.app.example";

    private final MainFunctionContract.View view;
    /**
     * Holds every running request. Once it is unsubscribed in onDestroyPresenter, any later add is
     * unsubscribed at once, so calls made after destruction leave nothing running.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Filled by Gson from the /app/version reply. A reply without hasNew leaves it false, so no
     * update is offered.
     */
    static class VersionBean {
        boolean hasNew;
        String versionName;
        String description;
        String downloadUrl;
    }

    public MainFunctionPresenter(MainFunctionContract.View view) {
        this.view = view;
        // The presenter registers itself with its view at construction, so making a presenter is
        // enough to wire the pair.
        view.setPresenter(this);
    }

    @Override
    public void checkVersion(final boolean showLatest) {
        final Context context = view.getContext();
        Map<String, Object> input = new HashMap<>();
        input.put("platform", "android");
        // versionCode falls back to 0 when the package can't be looked up, so the request is still
        // sent.
        input.put("versionCode", versionCode(context));
        // The reply is handled on the main thread because both the toast and the update dialog
        // touch the UI.
        subscriptions.add(this.<VersionBean>request("/app/version", input, VersionBean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<VersionBean>() {
                    @Override
                    public void call(VersionBean version) {
                        // A null version, or hasNew false, shows the up-to-date toast only when
                        // showLatest is set. Failures are only logged, with no toast even when
                        // showLatest is true.
                        if (version != null && version.hasNew) {
                            offerUpdate(context, version);
                        } else if (showLatest) {
                            ToastUtil.showTextViewPrompt(context.getString(R.string.main_version_latest));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        Log.w(TAG, "version check failed: " + e);
                    }
                }));
    }

    private static void offerUpdate(final Context context, final VersionBean version) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("context", context);
        map.put("title", context.getString(R.string.main_version_title, version.versionName));
        map.put("message", version.description);
        map.put("btnLeftContent", context.getString(R.string.cancel));
        map.put("btnRightContent", context.getString(R.string.main_version_update));
        // The dialog route answers through Resolve. Only a result of 1 opens the download url, in
        // whatever app handles ACTION_VIEW.
        AndroidRouter.open("toon", "viewProvider", "/dialogUtils", map).call(new Resolve<Integer>() {
            @Override
            public void call(Integer result) {
                if (result == 1) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.downloadUrl)));
                }
            }
        });
    }

    private static int versionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** A toon:// uri goes to its route, an http(s) one opens in the app's web view. */
    @Override
    public void parseIntentUrl(Intent intent) {
        Uri uri = intent == null ? null : intent.getData();
        // Only an Activity context is used to open the routes and the web view, so any other
        // context, or an intent without data, is ignored.
        if (uri == null || !(view.getContext() instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) view.getContext();
        // Schemes other than the router's, http and https fall through both checks and are
        // dropped.
        if (UriOpenerNew.SCHEME.equals(uri.getScheme())) {
            UriOpenerNew.open(activity, uri.toString());
        } else if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            AppDisplayHelper.openWebView(activity, uri.toString());
        }
    }

    /** A push names the tab to show ("indexPage") and may name a chat ("sessionId"), which opens on the notification tab. */
    @Override
    public void parseIntentFromChatPush(Intent intent) {
        if (intent == null) {
            return;
        }
        // A missing extra reads as -1, and an index past the last tab is skipped, so a bad push
        // leaves the tab as it is.
        int index = intent.getIntExtra("indexPage", -1);
        if (index >= 0 && index < view.getTabSize()) {
            view.showViewPagerIndex(index);
        }
        String sessionId = intent.getStringExtra("sessionId");
        // This runs after the indexPage switch, so a push with a session always ends on tab 1,
        // whatever index it named.
        if (!TextUtils.isEmpty(sessionId)) {
            view.showViewPagerIndex(1);
            HashMap<String, Object> map = new HashMap<>();
            map.put("activity", view.getContext());
            map.put("sessionId", sessionId);
            AndroidRouter.open("toon", "messageProvider", "/openChatActivity", map).call();
        }
    }

    /** Keeps the phone's contact numbers (JSON list "address_book") for matching them with users. */
    @Override
    public void updateAddressBook() {
        // The application context is used because the query runs on an io thread and may outlive
        // the screen.
        final Context context = view.getContext().getApplicationContext();
        subscriptions.add(Observable.fromCallable(new Callable<List<String>>() {
            @Override
            public List<String> call() throws Exception {
                List<String> numbers = new ArrayList<>();
                // try-with-resources skips close for a null cursor, and the loop guard treats a
                // null cursor as having no contacts.
                try (Cursor c = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null)) {
                    while (c != null && c.moveToNext()) {
                        // Keeps only digits and plus signs, so "+86 138-0000-0000" is stored as
                        // "+8613800000000".
                        numbers.add(c.getString(0).replaceAll("[^0-9+]", ""));
                    }
                }
                return numbers;
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Action1<List<String>>() {
            @Override
            public void call(List<String> numbers) {
                // The whole list replaces the previous value as one JSON array. A failed query
                // only logs and leaves the old list in place.
                prefs(context).edit().putString("address_book", new Gson().toJson(numbers)).apply();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                Log.w(TAG, "contacts: " + e);
            }
        }));
    }

    /** The user reached the main screen: the next login starts past the phone-number step. */
    @Override
    public void setIsEnterInputPhonenumber() {
        prefs(view.getContext()).edit().putBoolean("isEnterInputPhonenumber", false).apply();
    }

    @Override
    public void initMwap() {
        TNBMwapManager.init(view.getContext());
    }

    @Override
    public void location() {
        LocationManager manager = (LocationManager) view.getContext().getSystemService(Context.LOCATION_SERVICE);
        try {
            // The first enabled provider that has a cached fix wins and the loop stops there. With
            // no fix anywhere, setLocation is never called. Latitude 39.9 and longitude 116.4
            // become "39.9,116.4".
            for (String provider : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null) {
                    view.setLocation(last.getLatitude() + "," + last.getLongitude());
                    return;
                }
            }
        } catch (SecurityException e) {
            // Without location permission the lookup throws, and the view simply gets no location.
            Log.w(TAG, "no location permission");
        }
    }

    /** Opening the app database creates or upgrades its tables to this version's schema. */
    @Override
    public void upgradeData() {
        CityToonDbService.INSTANCE.getDb();
    }

    /** Fetches the bottom tab resources (type "2") and stores them for BottomTabResHelper. */
    @Override
    public void updateData() {
        Map<String, Object> input = new HashMap<>();
        input.put("resType", "2");
        Type type = new TypeToken<List<DesktopResBean>>() {
        }.getType();
        // There is no observeOn here, so storing the resources stays on the io thread, away from
        // the UI.
        subscriptions.add(this.<List<DesktopResBean>>request("/desktop/resources", input, type)
                .filter(new Func1<List<DesktopResBean>, Boolean>() {
                    @Override
                    public Boolean call(List<DesktopResBean> list) {
                        // A null body, which Gson gives for a JSON null, is dropped instead of
                        // being passed to the store.
                        return list != null;
                    }
                })
                .subscribe(new Action1<List<DesktopResBean>>() {
                    @Override
                    public void call(List<DesktopResBean> list) {
                        DesktopResService.getDesktopResService().addOrUpdateReses(list);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        Log.w(TAG, "desktop resources: " + e);
                    }
                }));
    }

    /** Counts how often each tab is opened, to guess the user's favourite one. */
    @Override
    public void guess(int index) {
        SharedPreferences prefs = prefs(view.getContext());
        // Reads and then writes one counter per tab index: opening tab 2 for the fifth time turns
        // tab_opened_2 from 4 to 5.
        prefs.edit().putInt("tab_opened_" + index, prefs.getInt("tab_opened_" + index, 0) + 1).apply();
    }

    /** Asks the relationship module for unread new-friend requests and posts them for the contact tab. */
    @Override
    public void getContactUnReadCount() {
        // getValue asks the route synchronously. Any reply that is not a Number, null included,
        // counts as 0.
        Object count = AndroidRouter.open("toon", "relationshipProvider", "/getNewFriendUnReadCount").getValue();
        RxBus.getInstance().send(new RefreshIndicatorEvent(1, "1", false, count instanceof Number ? ((Number) count).longValue() : 0));
    }

    @Override
    public void onDestroyPresenter() {
        // Cancels pending requests so that no reply reaches the view after it is gone.
        subscriptions.unsubscribe();
    }

    private static SharedPreferences prefs(Context context) {
        // One private preferences file holds every flag and counter this presenter writes.
        return context.getSharedPreferences("toon_main", Context.MODE_PRIVATE);
    }

    /** A GET to the app server on the io scheduler; a non-zero code is an RxError. */
    private <T> Observable<T> request(String path, Object input, Type type) {
        return ToonServiceRxWrapper.getInstance().addGetStringRequest(APP_DOMAIN, path, input)
                .flatMap(new Func1<Pair<MetaBean, Object>, Observable<T>>() {
                    @Override
                    public Observable<T> call(Pair<MetaBean, Object> pair) {
                        // A non-zero server code becomes an RxError carrying that code and
                        // message. On code 0, Gson parses the data part into the requested type,
                        // such as VersionBean or a list of DesktopResBean.
                        return pair.first.getCode() != 0
                                ? Observable.<T>error(RxError.create(1, pair.first.getCode(), pair.first.getMessage()))
                                : Observable.just(new Gson().<T>fromJson((JsonElement) pair.second, type));
                    }
                })
                .subscribeOn(Schedulers.io());
    }
}
