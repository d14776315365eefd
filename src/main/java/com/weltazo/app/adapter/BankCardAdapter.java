/*
 * Renders each BankCard row of a list. An existing row view is reused together with the holder
 * stored in its tag; otherwise bankcard_list_item is inflated and the holder's fields are injected
 * from their annotations. The card's bank code selects the icon, the icon background and the card
 * background through BankCardHelper. The bank name, the card-type description and the card number
 * text are set directly.
 */
package com.weltazo.app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renbera.ui.annotation.ViewInject;
import com.renbera.ui.util.ActivityNavigator;
import com.weltazo.app.R;
import com.weltazo.app.base.BaseActivity;
import com.weltazo.app.bean.BankCard;
import com.weltazo.app.bean.BankCardHelper;

import java.util.List;

public class BankCardAdapter extends BaseListAdapter<BankCard> {

    public BankCardAdapter(BaseActivity activity, List<BankCard> list) {
        super(activity, list);
    }

    @Override
    public View bindView(BankCard data, int position, View view, ViewGroup parent) {
        BankCardViewHolder holder = null;
        // A recycled row already carries its holder in its tag, so inflation and view injection
        // happen only once for each row view.
        if (view == null) {
            holder = new BankCardViewHolder();
            view = inflater.inflate(R.layout.bankcard_list_item, null);
            ActivityNavigator.injectViews(holder, view);
            view.setTag(holder);
        } else
            holder = (BankCardViewHolder) view.getTag();

        String bankCardNo = data.getFourCardNo();
        String bankName = data.getHeadBankName();
        String cardType = BankCardHelper.getCardTypeDesc(data.getCardType());
        // The bank code is parsed as a decimal int for each of the three lookups; a code that is
        // not a number throws NumberFormatException and the row fails to bind.
        int bankIcon = BankCardHelper.getBankIcon(Integer.parseInt(data.getBankCode()));
        int bankIconBg = BankCardHelper.getBankIconBg(Integer.parseInt(data.getBankCode()));
        int bankBackgroundResId = BankCardHelper.getBackgroundColor(Integer.parseInt(data.getBankCode()));
        holder.bankBg.setImageResource(bankIconBg);
        holder.bankIcon.setImageResource(bankIcon);
        holder.bankCardBox.setBackgroundResource(bankBackgroundResId);
        holder.bankName.setText(bankName);
        holder.cardType.setText(cardType);
        holder.cardNumber.setText(bankCardNo);

        return view;
    }

    /**
     * ActivityNavigator.injectViews fills these fields from the ids in their ViewInject
     * annotations.
     */
    static class BankCardViewHolder {

        @ViewInject(value = R.id.bank_bg)
        ImageView bankBg;

        @ViewInject(value = R.id.bank_icon)
        ImageView bankIcon;

        @ViewInject(value = R.id.bankName)
        TextView bankName;

        @ViewInject(value = R.id.cardType)
        TextView cardType;

        @ViewInject(value = R.id.bankCardNo)
        TextView cardNumber;

        @ViewInject(value = R.id.bankcardBox)
        RelativeLayout bankCardBox;
    }

}
