/*
 * The 我的 tab inflates its layout, fills the function grid from getUserFunction and shows the
 * presenter's cards as pager pages. The layout is built in a fixed order: the presenter is
 * created, the cards are read with refreshChoiceData, and then setViewPagerInit builds a new
 * adapter over them. That adapter also gets the header views. The header shows the bean's first
 * feed, or a plain title when there is none. currentIndex follows the selected page. The pager's
 * adapter is destroyed when it is replaced and when the fragment is destroyed.
 */
package com.syvero.toon.business.workbench.view;

import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvero.toon.R;
import com.syvero.toon.business.workbench.adapter.BJWorkBenchViewPageAdapter;
import com.syvero.toon.business.workbench.adapter.WorkBenchViewPageAdapter;
import com.syvero.toon.business.workbench.bean.WorkBenchUserFunctionItem;
import com.syvero.toon.business.workbench.presenter.BJWorkBenchHomePresenter;
import com.syvero.toon.business.workbench.presenter.WorkBenchHomePresenter;
import com.syvero.toon.common.base.BaseFragment;
import com.syvero.toon.common.base.IBaseView;
import com.syvero.toon.common.ui.view.Header;
import com.syvero.toon.core.utils.toonimageloader.ToonImageLoader;
import com.syvero.toon.router.provider.feed.TNPFeed;

import java.util.ArrayList;
import java.util.List;

/** The 我的 tab: a header, the pager of card pages and the function grid. */
public abstract class WorkBenchHomeFragment extends BaseFragment implements IBaseView<WorkBenchHomePresenter>,
        AdapterView.OnItemClickListener {
    protected TextView mHeadLeftTv;
    protected View mHeadView;
    protected ImageView mSmallImage;
    protected ViewPager mViewPager;
    protected GridView gvMoreAppList;
    protected UserFunctionAdapter userFunctionAdapter;
    protected WorkBenchHomePresenter mPresenter;
    /**
     * Index of the selected page, updated by the page listener and after each setViewPagerInit.
     */
    protected int currentIndex;

    @Override
    public Header onCreateHeader(RelativeLayout container) {
        // A null header makes BaseFragment hide its header container, so this tab draws its own
        // header from the layout.
        return null;
    }

    @Override
    public View onCreateContentView() {
        // Created before anything reads it; setPresenter can replace it later.
        mPresenter = new BJWorkBenchHomePresenter(this);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_workbench_home, null);
        mHeadView = view.findViewById(R.id.workbench_head);
        mHeadLeftTv = (TextView) view.findViewById(R.id.workbench_head_left);
        mSmallImage = (ImageView) view.findViewById(R.id.workbench_head_image);
        mViewPager = (ViewPager) view.findViewById(R.id.workbench_pager);
        gvMoreAppList = (GridView) view.findViewById(R.id.gv_more_app_list);
        GridView gvFunction = (GridView) view.findViewById(R.id.gv_user_function);
        userFunctionAdapter = new UserFunctionAdapter();
        // Runs inside onCreateView, so a subclass must be able to answer getUserFunction before
        // its view exists.
        userFunctionAdapter.updateData(getUserFunction());
        gvFunction.setAdapter(userFunctionAdapter);
        gvFunction.setOnItemClickListener(this);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
            }
        });
        // Must come before setViewPagerInit, which builds pages from getAllCardsView and reads the
        // bean that this call has just cleared.
        mPresenter.refreshChoiceData();
        setViewPagerInit(0);
        return view;
    }

    /** Shows the presenter's cards as new pages, at index (kept within the pages), and the first card in the header. */
    protected void setViewPagerInit(int index) {
        // Releases the old adapter's pages before a new adapter replaces it.
        if (mViewPager.getAdapter() != null) {
            ((WorkBenchViewPageAdapter) mViewPager.getAdapter()).onDestroy();
        }
        WorkBenchViewPageAdapter adapter = new BJWorkBenchViewPageAdapter();
        // The adapter gets the header views as well as the cards.
        adapter.setData(this, mPresenter.getAllCardsView(), mHeadLeftTv, mHeadView, mSmallImage);
        mViewPager.setAdapter(adapter);
        // A negative index is raised to 0 here, and ViewPager itself lowers an index past the last
        // page. For example, index -1 shows page 0, and index 5 with 3 cards shows page 2.
        mViewPager.setCurrentItem(Math.max(0, index), false);
        // Read back from the pager so that currentIndex matches the clamped page rather than the
        // requested one.
        currentIndex = mViewPager.getCurrentItem();
        // refreshChoiceData cleared this, so it is non-null only if something set it after that
        // call.
        TNPFeed first = mPresenter.getWorkBenchBean().getFirstFeed();
        mSmallImage.setVisibility(first == null ? View.GONE : View.VISIBLE);
        if (first == null) {
            // With no first card, the header falls back to the fixed title and the avatar stays
            // hidden.
            mHeadLeftTv.setText(R.string.main_app_my);
        } else {
            mHeadLeftTv.setText(first.getTitle());
            ToonImageLoader.getInstance().displayImage(first.getAvatarId(), mSmallImage, null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mViewPager is null if the content view was never created, for example when the fragment
        // is destroyed before onCreateView runs.
        if (mViewPager != null && mViewPager.getAdapter() != null) {
            ((WorkBenchViewPageAdapter) mViewPager.getAdapter()).onDestroy();
        }
    }

    protected abstract List<WorkBenchUserFunctionItem> getUserFunction();

    @Override
    public void setPresenter(WorkBenchHomePresenter presenter) {
        mPresenter = presenter;
    }

    protected class UserFunctionAdapter extends BaseAdapter {
        private List<WorkBenchUserFunctionItem> items = new ArrayList<>();

        public void updateData(List<WorkBenchUserFunctionItem> list) {
            // Keeps the caller's list itself rather than a copy, so later changes to that list
            // show on the next redraw.
            items = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public WorkBenchUserFunctionItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflates only when there is no recycled row; a reused row just gets its icon and
                // title set again.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_workbench_function, parent, false);
            }
            WorkBenchUserFunctionItem item = items.get(position);
            ((ImageView) convertView.findViewById(R.id.iv_workbench_function_icon)).setImageResource(item.getLocalIcon());
            ((TextView) convertView.findViewById(R.id.tv_workbench_function_title)).setText(item.getTitle());
            return convertView;
        }
    }
}
