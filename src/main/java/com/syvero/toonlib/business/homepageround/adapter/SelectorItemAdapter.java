/*
 * Lists regions as single text rows for choosing a city or district, highlighting through
 * setSelected the row whose district equals the stored district. A row click, when
 * CommonUtils.getNetStatus returns true, stores that row's district unless it equals
 * CustomHomepageConfigs.GL_REGION_ID. It then passes the RegionBean to the listener given at
 * construction. setList and setDistrict each refresh all rows.
 */
package com.syvero.toonlib.business.homepageround.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvero.toonlib.R;
import com.syvero.toonlib.business.homepageround.bean.RegionBean;
import com.syvero.toonlib.business.homepageround.configs.CustomHomepageConfigs;
import com.syvero.toonlib.business.homepageround.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Func: 市、城区、区 选择适配器
 */
public class SelectorItemAdapter extends RecyclerView.Adapter {
    private List<RegionBean> list;
    private Context mContext;
    /**
     * District code of the highlighted row; null highlights nothing.
     */
    private String district;
    private OnSpecialChooseClickListener specialChooseClickListener;

    public SelectorItemAdapter(Context context,OnSpecialChooseClickListener specialChooseClickListener) {
        this.mContext=context;
        this.specialChooseClickListener=specialChooseClickListener;
        list = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_selector_view, parent, false);
        return new SHolder(v);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final RegionBean regionBean;
        SHolder sHolder=(SHolder)holder;
        regionBean = list.get(position);
        sHolder.name.setText(regionBean.getTitle());
        // Selection is set in both branches so recycled rows do not keep an old highlight.
        if (district != null && TextUtils.equals(district, regionBean.getDistrict())) {
            sHolder.name.setSelected(true);
        } else {
            sHolder.name.setSelected(false);
        }
        // A new listener is attached on each bind, capturing this row's RegionBean.
        sHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When getNetStatus returns false the click does nothing: no highlight change and
                // no callback.
                if(CommonUtils.getNetStatus(mContext)){
                    // this district is never marked as the selected one
                    if(!TextUtils.equals(CustomHomepageConfigs.GL_REGION_ID,regionBean.getDistrict()))
                        setDistrict(regionBean.getDistrict());
                    if (specialChooseClickListener != null)
                        specialChooseClickListener.onClick(regionBean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public void setList(List<RegionBean> list) {
        // Null is replaced by an empty list so onBindViewHolder and getItemCount never see null; a
        // non-null list is kept by reference.
        this.list = list == null? new ArrayList<RegionBean>() : list;
        notifyDataSetChanged();
    }

    public void setDistrict(String district) {
        this.district = district;
        notifyDataSetChanged();
    }

    private class SHolder extends RecyclerView.ViewHolder {
        private TextView name;

        public SHolder(View itemView) {
            super(itemView);
            this.name = (TextView) itemView.findViewById(R.id.choose_item);
        }
    }

    /**
     * Called with the clicked RegionBean after setDistrict has already updated the highlight.
     */
    public interface OnSpecialChooseClickListener {
        void onClick(RegionBean selector);
    }

}
