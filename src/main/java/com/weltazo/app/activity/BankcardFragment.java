/*
 * Shows the user's bound bank card from the BankCardListInfo passed in the launching intent, and
 * starts the card change flow. On each resume it reads the extra again and fills the card box from
 * the first card and the charge limit text. The change button shows a loading dialog and queries
 * AppServiceFacade.loadUnreadCount. It then opens the change notice on 0 or the under-review
 * notice on 1.
 */
package com.weltazo.app.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.renbera.ui.annotation.ViewInject;
import com.renbera.api.error.ApiError;
import com.weltazo.app.R;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.BankCard;
import com.weltazo.app.bean.BankCardHelper;
import com.weltazo.app.bean.BankCardListInfo;
import com.weltazo.app.service.AppServiceFacade;
import com.weltazo.app.service.ResponseCallback;

import java.util.List;

/**
 * 银行卡界面
 */
@ActivityLayout(R.layout.bankcard)
public class BankcardFragment extends BaseFragment {

    @ViewInject(R.id.bankcardBox)
    private RelativeLayout bankcardBox;

    @ViewInject(R.id.bankName)
    private TextView bankNameText;

    @ViewInject(R.id.cardType)
    private TextView cardTypeText;

    @ViewInject(R.id.bankCardNo)
    private TextView bankCardNoText;

    @ViewInject(R.id.bank_icon)
    private ImageView bankIconImage;

    @ViewInject(R.id.bank_bg)
    private ImageView bankBgImage;

    @ViewInject(R.id.chargeLimit)
    private TextView chargeLimitText;

    /**
     * Filled from the intent extra "bankCardListInfo" on every resume. showBankCard calls
     * getCardList on it directly.
     */
    private BankCardListInfo bankCardListInfo;

    @Override
    public String getPageTag() {
        return "BankcardFragment";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setBarTitle("银行卡管理");
        showBackButton();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading runs before display so showBankCard sees the intent's data. Because this is in
        // onResume, both steps run again each time the screen returns to the foreground.
        loadBankCardInfo();
        showBankCard();
    }

    private void loadBankCardInfo() {
        // getExtras() and the cast are not checked, so the launching intent must carry a
        // BankCardListInfo under this key.
        bankCardListInfo = (BankCardListInfo) getActivity().getIntent().getExtras().get("bankCardListInfo");
    }

    private void showBankCard() {
        List<BankCard> bankCardList = bankCardListInfo.getCardList();
        // A null or empty list leaves the card box as the layout defines it.
        if (bankCardList != null && bankCardList.size() > 0) {
            // One card is expected. More than one is logged as a warning, and only the first is
            // shown.
            if (bankCardList.size() > 1) {
                Log.w("warn", "bankcard is size is went wrong:" + bankCardList.size());
            }
            BankCard bankcard = bankCardList.get(0);
            String cardNo = bankcard.getFourCardNo();
            String bankName = bankcard.getHeadBankName();
            String cardType = BankCardHelper.getCardTypeDesc(bankcard.getCardType());
            // The bank code is parsed as a decimal int for each of the three lookups, so a
            // non-numeric code throws NumberFormatException.
            int bankIcon = BankCardHelper.getBankIcon(Integer.parseInt(bankcard.getBankCode()));
            int bankBg = BankCardHelper.getBankIconBg(Integer.parseInt(bankcard.getBankCode()));
            int bankBoxBg = BankCardHelper.getBackgroundColor(Integer.parseInt(bankcard.getBankCode()));
            bankCardNoText.setText(cardNo);
            bankNameText.setText(bankName);
            cardTypeText.setText(cardType);
            chargeLimitText.setText("充值限额：" + bankCardListInfo.getChargeLimitInfo());
            bankIconImage.setImageResource(bankIcon);
            bankBgImage.setImageResource(bankBg);
            bankcardBox.setBackgroundResource(bankBoxBg);
        }

    }

    /** 点击更换银行卡 */
    @ViewClick(R.id.applyBtn)
    private void applyButtonOnClick(View v) {
        showLoadingDialog(getActivity(), "正在为你进行安全检测...");
        AppServiceFacade.loadUnreadCount(this,
                new ResponseCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer ret) {
                        // The loading dialog is dismissed in both the success and the error
                        // callbacks, so it does not stay up after the request ends.
                        dismissLoadingDialog();
                        // 0 opens the change notice and 1 opens the under-review notice. Other
                        // values only close the dialog. Unlike the screens it opens, this one is
                        // not finished, so Back returns here.
                        switch (ret) {
                            case 0:
                                startActivity2(BankcardChangeInfoFragment.class);
                                break;
                            case 1:
                                startActivity2(BankcardChangeAuditInfoFragment.class);
                                break;

                            default:
                                break;
                        }
                    }

                    @Override
                    public boolean handleError(ApiError e) {
                        dismissLoadingDialog();
                        return false;
                    }
                });
    }

    @Override
    protected BaseFragment getFragment() {
        return this;
    }

}
