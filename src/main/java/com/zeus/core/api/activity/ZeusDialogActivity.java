/*
 * Shows one SDK dialog inside a bare activity, chosen by the DIALOG_TYPE extra, and closes the
 * activity when that dialog reports its end. Each case reads its own extras, hands the dialog this
 * activity and a callback whose only job is finish(). Any other type, including a missing intent,
 * finishes at once.
 */
package com.zeus.core.api.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zeus.core.api.entity.CashOutItemInfo;
import com.zeus.core.certification.RealNameCertification;
import com.zeus.core.indulgence.IndulgenceInfo;
import com.zeus.core.indulgence.IndulgenceManager;
import com.zeus.core.internal.cashout.CashOutManager;
import com.zeus.core.privacy.PrivacyPolicyManager;
import com.zeus.core.utils.LogUtils;

import java.util.ArrayList;

/**
 * Transparent host for the SDK dialogs that are started without an activity of the caller. The
 * int extra DIALOG_TYPE picks the dialog; the activity finishes when that dialog ends.
 */
public class ZeusDialogActivity extends Activity {

    /**
     * Used only as the log tag for the dialog type below.
     */
    private static final String TAG = ZeusDialogActivity.class.getName();

    /**
     * 隐私政策
     */
    private static final int TYPE_PRIVACY_POLICY = 102;
    /**
     * 防沉迷
     */
    private static final int TYPE_INDULGENCE = 103;
    /**
     * 实名认证
     */
    private static final int TYPE_REAL_NAME = 104;
    /**
     * 提现
     */
    private static final int TYPE_CASH_OUT = 106;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing intent gives type 0, which matches no case and goes to default, so the intent
        // is never dereferenced in the cases below while null.
        int type = intent != null ? intent.getIntExtra("DIALOG_TYPE", 0) : 0;
        LogUtils.d(TAG, "[dialog type] " + type);
        switch (type) {
            case TYPE_PRIVACY_POLICY:
                // An absent PRIVACY_POLICY_SHOW_CANCEL extra reads as false.
                PrivacyPolicyManager.showPolicyDialog(this, intent.getBooleanExtra("PRIVACY_POLICY_SHOW_CANCEL", false), new PrivacyPolicyManager.PolicyEndCallback() {
                    @Override
                    public void OnPrivacyPolicyEnd() {
                        finish();
                    }
                });
                break;
            case TYPE_INDULGENCE:
                // getParcelableExtra gives null when the extra is absent, and that null goes to
                // showIndulgenceDialog unchecked.
                IndulgenceInfo indulgenceInfo = intent.getParcelableExtra("INDULGENCE_INFO");
                IndulgenceManager.showIndulgenceDialog(this, indulgenceInfo, new IndulgenceManager.IndulgenceEndListener() {
                    @Override
                    public void OnIndulgenceEnd() {
                        finish();
                    }
                });
                break;
            case TYPE_REAL_NAME:
                RealNameCertification.showCertificationDialog(this, new RealNameCertification.CertificationEndListener() {
                    @Override
                    public void onCertificationEnd() {
                        finish();
                    }
                });
                break;
            case TYPE_CASH_OUT:
                // The list is null when the extra is absent; an absent CASH_OUT_AMOUNT reads as 0.
                ArrayList<CashOutItemInfo> itemList = intent.getParcelableArrayListExtra("CASH_OUT_ITEM_LIST");
                CashOutManager.showCashOutDialog(this, intent.getIntExtra("CASH_OUT_AMOUNT", 0), itemList, new CashOutManager.CashOutFinishListener() {
                    @Override
                    public void onFinish() {
                        finish();
                    }
                });
                break;
            // Unknown types close straight away so no empty transparent activity stays on top of
            // the game.
            default:
                finish();
                break;
        }
    }
}
