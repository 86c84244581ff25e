/*
 * Lets the user pick up to five tactic items for a community and returns them to the caller as
 * JSON. On create, the presenter requests the tactic list and the lock list. The tactic list fills
 * mData, and items passed in through the beanS extra are marked selected by tacticId. The rows
 * shown come from subData, which the search box narrows. Taps toggle selection and the submit
 * button's state, and submit collects the selected items from mData and finishes with RESULT_OK;
 * the header icon opens the add screen and a successful add reloads the list while keeping the
 * current selection.
 */
package com.syvero.doorguard.manager.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.syvero.doorguard.R;
import com.syvero.doorguard.common.CustomEmptyViewHolder;
import com.syvero.doorguard.common.CustomSearchView;
import com.syvero.doorguard.common.MyLog;
import com.syvero.doorguard.manager.adapter.DoorGuardTacticsMultiChooseListAdapter;
import com.syvero.doorguard.manager.bean.TNPBeaconAdminLockListResult;
import com.syvero.doorguard.manager.bean.TNPBeaconAdminTacticsListItemResult;
import com.syvero.doorguard.manager.contract.DoorGuardTactictListContract;
import com.syvero.doorguard.manager.presenter.DoorGuardTacticsListPresenter;
import com.syvero.toon.common.base.BaseTitleActivity;
import com.syvero.toon.common.ui.view.Header;
import com.syvero.toon.common.utils.JsonConversionUtil;
import com.syvero.toon.common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class DoorGuardTacticsMultiChooseActivity extends BaseTitleActivity implements DoorGuardTactictListContract.View {
    /**
     * Full list from the last successful load. Selection counting, submit state and the result all
     * read from here, not from the rows shown.
     */
    private List<TNPBeaconAdminTacticsListItemResult> mData ;

    private String communityId;


    private DoorGuardTacticsMultiChooseListAdapter adapter;
    private DoorGuardTactictListContract.Presenter mPresenter ;
    private ListView multiTacticsListView;
    private CustomEmptyViewHolder emptyView;

    private View contentView;
    /**
     * Rows currently shown. The adapter was built on this list, so setListViewData refills it in
     * place rather than assigning a new list.
     */
    private List<TNPBeaconAdminTacticsListItemResult> subData;

    private View btn_card_apply_submit;

    /**
     * Set when the lock list request succeeds and forwarded to the add screen. Until then it is
     * null, so an add opened earlier sends null under bean.
     */
    private TNPBeaconAdminLockListResult lockListResult;
    private CustomSearchView<TNPBeaconAdminTacticsListItemResult> customSearchView = null;

    /**
     * Selection to reapply on the next load. It is parsed from the beanS extra, replaced by a
     * snapshot before reloading after an add, and reused as the result list by backData.
     */
    List<TNPBeaconAdminTacticsListItemResult> chooseData = null;


    @Override
    public Header onCreateHeader(RelativeLayout relativeLayout) {
        Header.Builder builder = new Header.Builder(getApplicationContext(),
                relativeLayout);
        builder.setTitle(R.string.dg_card_select_title);
        builder.setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling sets no beanS extra, so the caller gets no selection back.
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
        builder.setIcon(R.drawable.dg_tactics_add, false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addCardTactict();
            }
        });
        return builder.build();
    }

    private void addCardTactict() {

        Intent intent = new Intent(getApplicationContext(), DoorGuardTacticsAddActivity.class);
        intent.putExtra("community_id", communityId);
        intent.putExtra("is_create",true);
        intent.putExtra("bean",lockListResult);
        // Request code 1. onActivityResult does not check it, and this is the only request started
        // here.
        startActivityForResult(intent,1);
    }

    @Override
    public View onCreateContentView() {
        contentView = getLayoutInflater().inflate(R.layout.activity_door_guard_tactict_multi_choose, null);
        initUI(contentView);
        return contentView;
    }


    private void initUI(View contentView) {
        customSearchView = new CustomSearchView<>(this, contentView);
        customSearchView.addEvenListener();
        customSearchView.setCallBackListener(new CustomSearchView.OnSearchListener<TNPBeaconAdminTacticsListItemResult>() {
            @Override
            public void onFocus(boolean hasFocus) {

            }

            @Override
            public void onEditTextChange(String text) {
                // Filtering always starts from mData, so each change applies to the full list and
                // not to the previous result. Clearing the text shows all of mData again.
                if (!TextUtils.isEmpty(text)) {
                    List<TNPBeaconAdminTacticsListItemResult> searchList = customSearchView.getSearchList(mData, text);
                    setListViewData(searchList);
                } else {
                    setListViewData(mData);
                }
            }

            @Override
            public String getSearchSource(TNPBeaconAdminTacticsListItemResult data) {
                return data.getName();
            }
        });
        emptyView = new CustomEmptyViewHolder(contentView);
        emptyView.setEmptyInfo("未找到门禁卡");
        multiTacticsListView = (ListView) contentView.findViewById(R.id.lv_tactics_multi_choose_list);
        multiTacticsListView.setEmptyView(emptyView.getEmptyView());
        btn_card_apply_submit = contentView.findViewById(R.id.btn_card_apply_submit);
        subData = new ArrayList<>();
        mData =new ArrayList<>();
        adapter = new DoorGuardTacticsMultiChooseListAdapter(this,subData);
        multiTacticsListView.setAdapter(adapter);
        multiTacticsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MyLog.e("on item click");
                // A selected row can always be deselected; an unselected one is selected only
                // while fewer than five are selected. With four selected, the tap selects a fifth;
                // with five, it shows the limit toast and nothing changes.
                if(subData.get(position).isSelect() || checkChooseCount()){
                    subData.get(position).setSelect(!subData.get(position).isSelect());
                    adapter.notifyDataSetChanged();
                    // Passes the new state, so a select enables the button at once while a
                    // deselect rechecks mData.
                    updateSubmitState(subData.get(position).isSelect());
                }else{
                    ToastUtil.showTextViewPrompt(R.string.dg_card_apply_limit);
                }
            }
        });

        btn_card_apply_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backData();
            }
        });


    }

    /**
     * Counts the selected items in mData, hidden ones included when a search filters the list.
     * Returns true for zero to four selected and false from five upward.
     */
    private boolean checkChooseCount() {
        // Runs before the tap's toggle, so the count never includes the row about to be selected.
        int count =0;

        for (TNPBeaconAdminTacticsListItemResult tactic : mData){
            if (tactic.isSelect()){
                count++;
            }
        }

        if(count < 5){
            return true;
        }

        return false;


    }

    /**
     * After a deselect the submit button stays active if any other item in mData, shown or not, is
     * still selected. It is disabled only when none remain.
     */
    private void updateSubmitState(boolean isSelect) {

        // Any selection is enough to enable submit, so this branch needs no scan.
        if(isSelect){
            btn_card_apply_submit.setSelected(isSelect);
            btn_card_apply_submit.setClickable(isSelect);
        }else{

            for (TNPBeaconAdminTacticsListItemResult tactic : mData){
                if (tactic.isSelect()){
                    btn_card_apply_submit.setSelected(true);
                    btn_card_apply_submit.setClickable(true);


                    return;
                }
            }
            btn_card_apply_submit.setSelected(isSelect);
            btn_card_apply_submit.setClickable(false);

        }

    }

    /**
     * Rebuilds chooseData from the selected items in mData, hidden ones included. If nothing is
     * selected it returns without setting a result, so the screen stays open.
     */
    private void backData() {

        // The list object is reused when present, but its old contents, from the intent or an
        // earlier snapshot, are dropped in favour of the current selection.
        if(chooseData == null){
            chooseData = new ArrayList<>();
        }else{
            chooseData.clear();
        }

        for (TNPBeaconAdminTacticsListItemResult tactic : mData){
            if (tactic.isSelect()){
                chooseData.add(tactic);
            }
        }

        if(chooseData  == null || chooseData.size()<=0){
            return;
        }

        // The selected objects are serialized under beanS, the same key and JSON form
        // initDataFromFront reads, so a result can be passed back in as a starting selection.
        Intent intent = new Intent();
        String json = JsonConversionUtil.toJson(chooseData);
        intent.putExtra("beanS", json);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both requests go through the presenter and use communityId, which initDataFromFront
        // reads from the intent.
        mPresenter = new DoorGuardTacticsListPresenter();
        mPresenter.setView(this);
        getNetData();
        getNetDataLockList();

    }


    @Override
    public void initDataFromFront() {
        Intent intent = getIntent();
        communityId = intent.getStringExtra("community_id");
        // beanS is optional. When it is absent or empty, chooseData stays null and checkData
        // selects nothing.
        if(intent.hasExtra("beanS") && !TextUtils.isEmpty(intent.getStringExtra("beanS"))){

            chooseData = JsonConversionUtil.fromJsonList(intent.getStringExtra("beanS"), TNPBeaconAdminTacticsListItemResult.class);

        }


    }

    private void setListViewData(List<TNPBeaconAdminTacticsListItemResult> result) {
        subData.clear();
        subData.addAll(result);
        adapter.notifyDataSetChanged();
    }
    private void getNetDataLockList(){
        mPresenter.getNetDataLockList(communityId);
    }

    private void getNetData(){
        mPresenter.getNetData(communityId);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful add triggers a reload. The reload reapplies the current selection
        // through checkData.
        if(resultCode == Activity.RESULT_OK){
            // A new list rather than the old chooseData: if the caller passed A and the user then
            // deselected A and selected B, the snapshot is [B], so the reload reselects only B and
            // keeps B's card count.
            chooseData = new ArrayList<>();
            for (TNPBeaconAdminTacticsListItemResult tactic : mData){
                if (tactic.isSelect()){
                    chooseData.add(tactic);
                }
            }
            getNetData();
        }


    }

    @Override
    public void setPresenter(DoorGuardTactictListContract.Presenter presenter) {

    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onGetNetDataSuccessWithData(List<TNPBeaconAdminTacticsListItemResult> result) {

        // mData is refilled in place and checkData runs before the rows are set, so restored
        // selections appear on the first draw. Any search text is not reapplied; the full result
        // is shown.
        mData.clear();
        mData.addAll(result);
        checkData();
        setListViewData(result);
    }

    // Marks tactics passed in from the caller as selected in the freshly loaded list
    private void checkData() {

        if(chooseData != null && chooseData.size() > 0 ){

            if(mData != null && mData.size() > 0){

                for(TNPBeaconAdminTacticsListItemResult bean : chooseData){
                    for(TNPBeaconAdminTacticsListItemResult tactict : mData){
                        // Matching uses equals on tacticId, so each chooseData entry needs a
                        // non-null id. Entries whose id is not in the new list are not selected,
                        // and because backData reads mData they never reach the result.
                        if(bean.getTacticId().equals(tactict.getTacticId())){
                            // The card count comes from the passed-in entry and overrides the
                            // value just loaded.
                            tactict.setCardCount(bean.getCardCount());
                            tactict.setSelect(true);
                        }
                    }
                }


                updateSubmitState(true);
            }


        }



    }

    @Override
    public void onGetNetDataSuccessWithoutData() {
    }

    @Override
    public void onGetNetDataFail(int errorCode) {

        showErrorOrNetError(getContext(), errorCode, R.string.dg_toast_tactics_list_failed);

    }

    @Override
    public void ongetNetDataLockListSuccess(TNPBeaconAdminLockListResult result){


        lockListResult = result;
    }
    @Override
    public void ongetNetDataLockListFail(int errorCode){

        // A lock list failure only shows a toast. The add screen can still be opened, and it then
        // receives null lock data.
        showErrorOrNetError(getContext(), errorCode, R.string.dg_toast_tactics_key_list_failed);
    }
    @Override
    protected void onPause() {
        super.onPause();
        if (customSearchView != null) {
            customSearchView.resetView();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mPresenter != null){
            // Guarded because mPresenter is only assigned in onCreate.
            mPresenter.onDestroyPresenter();
        }
    }


    protected void showErrorOrNetError(Context mContext, int errorCode, int textId){
        // Code -1 gets the dg_toast_check_net text appended after a comma. Every other code shows
        // only the textId text.
        if (errorCode == -1){
            String text = mContext.getResources().getString(textId) + "," + mContext.getResources().getString(R.string.dg_toast_check_net);
            ToastUtil.showTextViewPrompt(text);
        }else{
            ToastUtil.showTextViewPrompt(textId);
        }
    }
}
