package com.syvero.toonauth.authentication.utils;

import android.content.Context;
import android.text.TextUtils;

import com.syvero.toon.common.utils.ToastUtil;
import com.syvero.toonauth.authentication.bean.AuditStatusBean;
import com.syvero.toonauth.authentication.bean.TNPUserNewAuditInfo;
import com.syvero.toonauth.authentication.bean.TNPUserNewAuditStatus;
import com.syvero.toonlib.R;

public class AuthCheckUtil {

    /** Audit status "2": the audit is under way. */
    private static final String AUDITING = "2";

    /**
     * True, with the under-audit hint, while the user's basic audit (advance: the advanced audit) is under way.
     */
    public static boolean checkAuthing(Context context, TNPUserNewAuditStatus status, boolean advance) {
        if (status == null || status.getData() == null) {
            return false;
        }
        AuditStatusBean audit = advance ? status.getData().getAdvanceAuditStatus() : status.getData().getBasicAuditStatus();
        if (audit == null || !AUDITING.equals(audit.getStatus())) {
            return false;
        }
        ToastUtil.showTextViewPrompt(context.getString(R.string.authentication_hint_unauthorized_audit));
        return true;
    }

    /** True when the cached audit info says the user is real-name authed (L1 or above). */
    public static boolean checkAuthed() {
        TNPUserNewAuditInfo info = RealNameAuthUtil.getInstance().readRealNameInfo();
        if (info == null || info.getData() == null) {
            return false;
        }
        String code = info.getData().getStatusCode();
        return !TextUtils.isEmpty(code) && !"L0".equals(code);
    }
}
