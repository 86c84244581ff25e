/*
 * Dialog that lets the user pick a region from a three-column grid or go back to the whole-city
 * default. Each choice is stored through HomePreferencesUtil, reported to the OnDialogListener and
 * followed by dismiss. On construction it reads the stored region to set the header title and the
 * highlighted district. Callers then supply the regions with setData and register a listener.
 */
package com.syvero.toonlib.business.homepageround.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvero.toonlib.R;
import com.syvero.toonlib.business.homepageround.adapter.SelectorItemAdapter;
import com.syvero.toonlib.business.homepageround.bean.RegionBean;
import com.syvero.toonlib.business.homepageround.util.CommonUtils;
import com.syvero.toonlib.business.homepageround.util.HomePreferencesUtil;

import java.util.List;

public class SelectorDialog extends Dialog implements View.OnClickListener {
    private TextView headerName;
    private ImageView close;
    public final static int GL_TYPE = 1;
    /**
     * Passed to the listener both when a grid item is picked and when the whole-city label is
     * chosen.
     */
    public final static int NORMAL_TYPE = 2;
    private TextView cityName;
    private RecyclerView selectorRV;
    private SelectorItemAdapter adapter;
    private OnDialogListener mlistener;
    private RegionBean mRegion;
    private boolean netisOK;

    public SelectorDialog(Context context) {
        // The content view must be set before initView, because every findViewById call there
        // depends on it.
        super(context, R.style.dialog_normal);
        setContentView(R.layout.view_selector_dialog);
        initView();
        initClick();
    }

    private void initClick() {
        close.setOnClickListener(this);
        cityName.setOnClickListener(this);
    }

    private void initView() {
        headerName = (TextView) findViewById(R.id.selector_header_name);
        close = (ImageView) findViewById(R.id.dialog_close);
        cityName = (TextView) findViewById(R.id.selector_city_name);
        selectorRV = (RecyclerView) findViewById(R.id.selector_list);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        selectorRV.setLayoutManager(layoutManager);
        // On a pick, the region is persisted before the listener hears of it, so a listener that
        // reads the preference sees the new value. The city label is deselected so that only one
        // choice looks active.
        adapter = new SelectorItemAdapter(getContext(), new SelectorItemAdapter.OnSpecialChooseClickListener() {
            @Override
            public void onClick(RegionBean bean) {
                HomePreferencesUtil.getInstance().setSelectorRegion(bean);
                headerName.setText(bean.getTitle());
                cityName.setSelected(false);
                if (mlistener != null) {
                    mlistener.onDialogClick(bean, NORMAL_TYPE);
                }
                dismiss();
            }
        });
        selectorRV.setAdapter(adapter);
        // A stored region restores its title and district highlight. With none stored, the
        // whole-city label starts selected.
        mRegion = HomePreferencesUtil.getInstance().getSelectorRegion();
        if (mRegion != null) {
            cityName.setSelected(false);
            headerName.setText(mRegion.getTitle());
            adapter.setDistrict(mRegion.getDistrict());
        } else {
            cityName.setSelected(true);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_close) {
            dismiss();
        } else if (id == R.id.selector_city_name) {
            // The reset only happens while the network is available. Offline, the click does
            // nothing and the dialog stays open.
            if (CommonUtils.getNetStatus(getContext())) {
                // A null region, both in the stored preference and in the listener callback,
                // stands for the whole city.
                HomePreferencesUtil.getInstance().setSelectorRegion(null);
                setNormalState();
                if (mlistener != null) {
                    mlistener.onDialogClick(null, NORMAL_TYPE);
                }
                dismiss();
            }
        }
    }

    public void setData(List<RegionBean> regionList) {
        // A null or empty list only hides the grid. The adapter keeps its previous list.
        if (regionList == null || regionList.size() == 0) {
            selectorRV.setVisibility(View.GONE);
        } else {
            selectorRV.setVisibility(View.VISIBLE);
            adapter.setList(regionList);
        }
    }

    /**
     * Restores the whole-city title, clears the district highlight and selects the city label,
     * without touching the stored preference.
     */
    public void setNormalState() {
        headerName.setText(getContext().getResources().getString(R.string.city_name));
        adapter.setDistrict(null);
        cityName.setSelected(true);
    }

    public void setOnDialogListener(OnDialogListener listener) {
        mlistener = listener;
    }

    public interface OnDialogListener {
        void onDialogClick(RegionBean region, int type);
    }
}
