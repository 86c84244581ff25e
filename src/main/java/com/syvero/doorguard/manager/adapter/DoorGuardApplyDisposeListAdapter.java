/*
 * Binds a caller-owned list of applications to rows, inflating only when no convertView is given.
 * Avatars come from DGCommonProvider's cache of feeds looked up earlier, so a row bound before
 * that lookup shows the default avatar until it is redrawn. The state string indexes the
 * dg_apply_states array.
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
import com.syvero.doorguard.common.DGCommonProvider;
import com.syvero.doorguard.manager.bean.TNPBeaconAdminApplicationSearchItemResult;

import java.util.List;

/** Rows of card applications: avatar (from the looked-up feed), name, room and state; pending rows show an arrow. */
public class DoorGuardApplyDisposeListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Kept by reference, so the caller's later edits show after notifyDataSetChanged.
     */
    private final List<TNPBeaconAdminApplicationSearchItemResult> list;
    /**
     * True hides every row's arrow; it takes effect on the next bind, since setDone redraws
     * nothing.
     */
    private boolean done;

    public DoorGuardApplyDisposeListAdapter(Context context, List<TNPBeaconAdminApplicationSearchItemResult> list) {
        this.context = context;
        this.list = list;
    }

    public void setDone(boolean done) {
        this.done = done;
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
        View v = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_door_guard_apply_dispose, parent, false);
        TNPBeaconAdminApplicationSearchItemResult item = list.get(position);
        DGCommonProvider.showAvatar((ImageView) v.findViewById(R.id.dg_item_avatar), DGCommonProvider.getAvatarId(item.getFeedId()));
        ((TextView) v.findViewById(R.id.dg_item_name)).setText(item.getName());
        ((TextView) v.findViewById(R.id.dg_item_room)).setText(item.getRoom());
        TextView state = (TextView) v.findViewById(R.id.dg_item_state);
        String[] states = context.getResources().getStringArray(R.array.dg_apply_states);
        int s = parse(item.getState());
        // For example, "2" shows states[2] when the array has at least three entries, while "x"
        // parses to -1 and shows an empty label.
        state.setText(s >= 0 && s < states.length ? states[s] : "");
        v.findViewById(R.id.dg_item_arrow).setVisibility(done ? View.GONE : View.VISIBLE);
        return v;
    }

    /**
     * Integer.parseInt(null) also throws NumberFormatException, so a null state gives -1 too.
     */
    private static int parse(String state) {
        try {
            return Integer.parseInt(state);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
