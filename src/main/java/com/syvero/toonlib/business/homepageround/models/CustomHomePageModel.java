/*
 * Builds the home page's server requests and turns their replies into beans. Every call goes
 * through request, which sends a GET to the home domain, turns a missing or non-zero meta code
 * into an RxError, reads the reply's data with Gson and subscribes on the io scheduler. Several
 * calls add a map step that stores the reply in HomePreferencesUtil before passing it on, so that
 * store happens on the io thread, ahead of the subscriber. The region sent is the district of the
 * region selected in preferences, read anew on each call.
 */
package com.syvero.toonlib.business.homepageround.models;

import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.syvero.network.common.ToonServiceRxWrapper;
import com.syvero.toon.common.exception.RxError;
import com.syvero.toon.common.toontnp.common.MetaBean;
import com.syvero.toonlib.business.homepageround.bean.BackgroundBean;
import com.syvero.toonlib.business.homepageround.bean.ContrastCustomRequest;
import com.syvero.toonlib.business.homepageround.bean.ContrastCustomResponse;
import com.syvero.toonlib.business.homepageround.bean.HomePageResponse;
import com.syvero.toonlib.business.homepageround.bean.LifeBean;
import com.syvero.toonlib.business.homepageround.bean.MoreServiceResponse;
import com.syvero.toonlib.business.homepageround.bean.NoticeItem;
import com.syvero.toonlib.business.homepageround.bean.RegionBean;
import com.syvero.toonlib.business.homepageround.bean.RegionResponse;
import com.syvero.toonlib.business.homepageround.bean.RoleAndRegionRequest;
import com.syvero.toonlib.business.homepageround.configs.HomepageIPGroupMgr;
import com.syvero.toonlib.business.homepageround.contract.CustomHomePageContract;
import com.syvero.toonlib.business.homepageround.util.HomeDataUtil;
import com.syvero.toonlib.business.homepageround.util.HomePreferencesUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/** The home page's requests to the home server; replies that the page shows again are cached. */
public class CustomHomePageModel implements CustomHomePageContract.Model {

    @Override
    public Observable<ContrastCustomResponse> getContrastCustomServices(ContrastCustomRequest request) {
        // Only the region goes in the query; the ids are formatted into the path itself.
        Map<String, Object> input = new HashMap<>();
        input.put("region", request.getRegion());
        return request(String.format(HomepageIPGroupMgr.SELF_MENU, request.getIds()), input, ContrastCustomResponse.class);
    }

    @Override
    public Observable<MoreServiceResponse> getMoreServiceData(int appType) {
        Map<String, Object> input = new HashMap<>();
        input.put("appType", appType);
        // District may be null when no region is selected.
        input.put("region", district());
        return request(HomepageIPGroupMgr.URL_MORESERVICE, input, MoreServiceResponse.class);
    }

    @Override
    public Observable<String> getStateHomePage() {
        // No map step here, so the state reply is not stored.
        return request(HomepageIPGroupMgr.MENU_STATE, HomeDataUtil.getRoleAndRegionRequest(), String.class);
    }

    @Override
    public Observable<HomePageResponse> getHomePageData(String businessType) {
        Map<String, Object> input = new HashMap<>();
        input.put("businessType", businessType);
        input.put("version", HomepageIPGroupMgr.HOME_PAGE_VERSION);
        input.put("region", district());
        return CustomHomePageModel.<HomePageResponse>request(HomepageIPGroupMgr.URL_HOMEPAGE, input, HomePageResponse.class).map(new Func1<HomePageResponse, HomePageResponse>() {
            @Override
            public HomePageResponse call(HomePageResponse data) {
                // Runs before the district check, so a reply is processed even when it is not
                // stored.
                HomeDataUtil.contrastHomepageAppsData(data);
                // A reply for a district the user has left is not cached under the current one.
                if (data != null && TextUtils.equals(orEmpty(data.getDistrict()), orEmpty(district()))) {
                    // Example: a reply for district A arriving after the user picked B is returned
                    // to the caller but not stored; a null on both sides counts as equal through
                    // orEmpty.
                    HomePreferencesUtil.getInstance().setHomeApps(data);
                }
                return data;
            }
        });
    }

    @Override
    public Observable<LifeBean> getLifeInfo() {
        return CustomHomePageModel.<LifeBean>request(HomepageIPGroupMgr.URL_LIFE, HomeDataUtil.getRoleAndRegionRequest(), LifeBean.class).map(new Func1<LifeBean, LifeBean>() {
            @Override
            public LifeBean call(LifeBean data) {
                if (data != null) {
                    // A null reply is passed on but not stored, so the previously stored life info
                    // stays.
                    HomePreferencesUtil.getInstance().putLifeInfo(data);
                }
                return data;
            }
        });
    }

    @Override
    public Observable<RegionResponse> getRegionList() {
        // Null input: the region list takes no query.
        return CustomHomePageModel.<RegionResponse>request(HomepageIPGroupMgr.region_list, null, RegionResponse.class).map(new Func1<RegionResponse, RegionResponse>() {
            @Override
            public RegionResponse call(RegionResponse response) {
                // Subscribers get what getRegionResponse returns, not the raw reply.
                return HomeDataUtil.getRegionResponse(response);
            }
        });
    }

    @Override
    public Observable<BackgroundBean> getBackgroudImg() {
        RoleAndRegionRequest input = HomeDataUtil.getRoleAndRegionRequest();
        return CustomHomePageModel.<BackgroundBean>request(HomepageIPGroupMgr.BACKGROUND, input, BackgroundBean.class).map(new Func1<BackgroundBean, BackgroundBean>() {
            @Override
            public BackgroundBean call(BackgroundBean data) {
                if (data != null) {
                    // As with life info, a null reply leaves the stored background as it was.
                    HomePreferencesUtil.getInstance().putBackgroundInfo(data);
                }
                return data;
            }
        });
    }

    /**
     * A GET to a path of the home server, its reply's data read as type; runs on the io scheduler.
     * A non-zero code or an unreadable reply is an RxError.
     */
    public static <T> Observable<T> request(String path, Object input, Type type) {
        // flatMap rather than map, so a failed meta can become an error Observable instead of a
        // value.
        return ToonServiceRxWrapper.getInstance()
                .addGetStringRequest(HomepageIPGroupMgr.BEIJING_HOME_DOMAIN, path, input)
                .flatMap(new Func1<Pair<MetaBean, Object>, Observable<T>>() {
                    @Override
                    public Observable<T> call(Pair<MetaBean, Object> pair) {
                        MetaBean meta = pair.first;
                        // Example: code 0 goes on to parsing; code 500 becomes RxError.create(1,
                        // 500, message); a missing meta becomes RxError.create(-1, -1).
                        if (meta == null || meta.getCode() != 0) {
                            return Observable.<T>error(meta == null ? RxError.create(-1, -1)
                                    : RxError.create(1, meta.getCode(), meta.getMessage()));
                        }
                        // Gson yields null for a JSON null, which RxJava 1 passes on as a value;
                        // hence the null checks in the map steps. A cast or parse failure here is
                        // turned into an RxError below.
                        T data = new Gson().fromJson((JsonElement) pair.second, type);
                        return Observable.just(data);
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<T>>() {
                    @Override
                    public Observable<T> call(Throwable e) {
                        // Errors that are already RxError pass unchanged, so the codes set above
                        // survive; anything else, including failures from the wrapper itself,
                        // becomes code -2 with the exception's text.
                        return Observable.error(e instanceof RxError ? e : RxError.create(1, -2, e.toString()));
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /** The notices asked for by input (a column id or none), each marked where its year begins; never null. */
    public static Observable<List<NoticeItem>> loadNotices(Object input) {
        return CustomHomePageModel.<List<NoticeItem>>request(HomepageIPGroupMgr.URL_LOAD_NOTICE_ITEMS, input,
                new TypeToken<List<NoticeItem>>() {
                }.getType())
                .map(new Func1<List<NoticeItem>, List<NoticeItem>>() {
                    @Override
                    public List<NoticeItem> call(List<NoticeItem> notices) {
                        // A null list becomes an empty one, so subscribers can add it without a
                        // check.
                        List<NoticeItem> result = notices == null ? new ArrayList<NoticeItem>() : notices;
                        HomeDataUtil.handleItemYear(result);
                        return result;
                    }
                });
    }

    /**
     * Lets a null district compare equal to an empty one in getHomePageData.
     */
    private static String orEmpty(String text) {
        return text == null ? "" : text;
    }

    private static String district() {
        // No selected region gives a null district, which the home page cache check and the region
        // query then carry.
        RegionBean region = HomePreferencesUtil.getInstance().getSelectorRegion();
        return region == null ? null : region.getDistrict();
    }
}
