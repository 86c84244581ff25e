/*
 * Binds a caller-owned list of tactics to rows, reusing convertView when given. The check image
 * mirrors each item's own select flag, so toggling a choice means flipping that flag and
 * redrawing; the adapter keeps no selection of its own.
 */
package com.syvero.doorguard.manager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvero.doorguard.R;
import com.syvero.doorguard.manager.bean.TNPBeaconAdminTacticsListItemResult;

import java.util.List;

/** Rows of tactics: name, card count and a check mark for the chosen ones. */
public class DoorGuardTacticsMultiChooseListAdapter extends BaseAdapter {
    private final Context context;
    private final List<TNPBeaconAdminTacticsListItemResult> list;

    public DoorGuardTacticsMultiChooseListAdapter(Context context, List<TNPBeaconAdminTacticsListItemResult> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position serves as id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflating against parent without attaching keeps the row's layout params and leaves the
        // adding to the ListView.
        View v = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_door_guard_tactics_multi_choose, parent, false);
        // The card count fills the single format argument of dg_tactics_card_count.
        TNPBeaconAdminTacticsListItemResult item = list.get(position);
        ((TextView) v.findViewById(R.id.dg_item_name)).setText(item.getName());
        ((TextView) v.findViewById(R.id.dg_item_count)).setText(context.getString(R.string.dg_tactics_card_count, item.getCardCount()));
        ((ImageView) v.findViewById(R.id.dg_item_check)).setImageResource(item.isSelect() ? R.drawable.dg_check_on : R.drawable.dg_check_off);
        return v;
    }
}
