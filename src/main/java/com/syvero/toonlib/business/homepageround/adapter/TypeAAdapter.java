/*
 * Shows up to seven FirstPageInfo entries as icon-and-name cells and always appends one last cell
 * labelled 全部 with a fixed icon. getCount caps the list and adds that cell, and getView fills each
 * cell. A per-position click listener sends either the chosen FirstPageInfo or an all-apps event
 * to the OnItemClickAPP set through setOnItemClickApp. The list and context come from
 * ArrayListAdapter through mList, mContext and getList.
 */
package com.syvero.toonlib.business.homepageround.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvero.toon.common.utils.ViewHolder;
import com.syvero.toon.core.utils.toonimageloader.ToonDisplayImageConfig;
import com.syvero.toon.core.utils.toonimageloader.ToonImageLoader;
import com.syvero.toonlib.R;
import com.syvero.toonlib.business.homepageround.bean.FirstPageInfo;
import com.syvero.toonlib.business.homepageround.listener.OnItemClickAPP;

public class TypeAAdapter extends ArrayListAdapter<FirstPageInfo> {

    /**
     * Optional; while it is unset, clicks are ignored.
     */
    private OnItemClickAPP apponclick;

    public void setOnItemClickApp(OnItemClickAPP apponclick){
        this.apponclick=apponclick;
    }

    /**
     * One shared image config: the gray default drawable stands in for empty URLs, during loading
     * and on failure, with memory and disk caching on.
     */
    private ToonDisplayImageConfig mOptions = new ToonDisplayImageConfig.Builder()
            .showImageForEmptyUri(R.drawable.default_gray).showImageOnLoading(R.drawable.default_gray)
            .showImageOnFail(R.drawable.default_gray).cacheInMemory(true).cacheOnDisk(true)
            .considerExifParams(true).build();

    public TypeAAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Cells are reused; only a null convertView inflates a new layout.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_item_type_a, null);
        }
        TextView appName=(TextView)ViewHolder.get(convertView, R.id.appName);
        ImageView appicon=(ImageView)ViewHolder.get(convertView, R.id.appicon);

        // The last position is always the 全部 cell, whatever the list holds; e.g. with 10 items the
        // count is 8 and position 7 is 全部.
        if(position==getCount()-1) {//最后一个是全部的按钮
            appicon.setImageResource(R.drawable.allapp_icon);
            appName.setText("全部");
        }else{
            FirstPageInfo fpi=(FirstPageInfo)getItem(position);
            if(fpi!=null){
                // An empty title clears the text a recycled row may still show.
                if(!TextUtils.isEmpty(fpi.getAppTitle()))
                    appName.setText(fpi.getAppTitle());//设置appname
                else
                    appName.setText("");

                // A missing icon is passed as an empty string rather than null.
                ToonImageLoader.getInstance()
                        .displayImage(!TextUtils.isEmpty(fpi.getAppIcon())?fpi.getAppIcon():"",
                                appicon,mOptions);
            }else{
                appName.setText("");
            }
        }

        // A fresh listener is set on each call so a reused cell reports its current position.
        convertView.setOnClickListener(new itemClick(position));

        return convertView;
    }

    /***
     * 在原有基础上面添加一个全部
     * @return
     */
    @Override
    public int getCount() {
        // Examples: a null list gives 1 (only 全部), 3 items give 4, and 12 items give 8, with items
        // past the seventh not shown.
        int count=0;
        if(mList!=null) {
            if (mList.size()>7) {
                count=7;
            } else {
                count=mList.size();
            }
        }
        return count+1;
    }

    private class itemClick implements View.OnClickListener{
        private int position;

        public itemClick(int position){
            this.position=position;
        }

        @Override
        public void onClick(View v) {
            if(apponclick!=null){
                // Same last-position test as getView, so the 全部 cell fires onItemClickAll; a null
                // entry in the list fires nothing.
                if(position==getCount()-1){
                    apponclick.onItemClickAll();
                }else{
                    FirstPageInfo fip=getList().get(position);
                    if(fip!=null)apponclick.onitemClick(fip);
                }

            }
        }
    }
}
