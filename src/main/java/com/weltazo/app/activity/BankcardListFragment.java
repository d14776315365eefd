/*
 * Lists the user's bank cards from the BankCardListInfo intent extra. onActivityCreated reads the
 * extra, then builds the ListView with an 8dp spacer header, a 12dp spacer footer and a
 * BankCardAdapter. Last, it hands the card list to the adapter through setItems.
 */
package com.weltazo.app.activity;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewInject;
import com.renbera.ui.util.ActivityNavigator;
import com.renbera.ui.view.OverScrollView;
import com.weltazo.app.R;
import com.weltazo.app.adapter.BankCardAdapter;
import com.weltazo.app.base.BaseActivity;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.BankCard;
import com.weltazo.app.bean.BankCardListInfo;

import java.util.List;

/**
 * 银行卡列表
 */
@ActivityLayout(R.layout.bankcard_list)
public class BankcardListFragment extends BaseFragment {

    @ViewInject(R.id.list_data)
    ListView listView;

    @ViewInject(R.id.listView)
    OverScrollView overScrollView;

    @ViewInject(R.id.emptyView)
    LinearLayout emptyView;

    BankCardAdapter adapter;

    /**
     * Stays null until refreshCards finds a non-empty list.
     */
    List<BankCard> cardList;

    BankCardListInfo bankCardListInfo;

    @Override
    public String getPageTag() {
        return "BankcardListFragment";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setBarTitle("银行卡管理");
        showBackButton();

        // Order matters here. setupPage() creates the adapter that refreshCards() then fills with
        // setItems.
        loadCardListInfo();
        setupPage();
        refreshCards();
    }

    public void loadCardListInfo() {
        bankCardListInfo = (BankCardListInfo) getActivity().getIntent().getExtras().get("bankCardListInfo");
    }

    @Override
    public void setupPage() {
        // cardList is still null here, so the adapter starts with no items until refreshCards
        // calls setItems.
        adapter = new BankCardAdapter((BaseActivity) getActivity(), cardList);
        // 添加头部
        TextView textView = new TextView(getActivity());
        // Setting both min and max height to the same dip2px value fixes the spacer at 8dp. The
        // footer below does the same at 12dp.
        textView.setMinHeight(ActivityNavigator.dip2px(getActivity(), 8.0F));
        textView.setMaxHeight(ActivityNavigator.dip2px(getActivity(), 8.0F));
        // Header and footer are added before setAdapter, the order that older ListView versions
        // require.
        listView.addHeaderView(textView);
        // 添加尾部
        TextView textView2 = new TextView(getActivity());
        textView2.setMinHeight(ActivityNavigator.dip2px(getActivity(), 12.0F));
        textView2.setMaxHeight(ActivityNavigator.dip2px(getActivity(), 12.0F));
        listView.addFooterView(textView2);
        listView.setAdapter(adapter);
    }

    public void refreshCards() {
        // A missing info object, a null list or an empty list leaves the adapter as it was built,
        // with no items.
        if (bankCardListInfo != null && bankCardListInfo.getCardList() != null && bankCardListInfo.getCardList().size() > 0) {

            cardList = bankCardListInfo.getCardList();
            adapter.setItems(cardList);
        }
    }

    @Override
    protected BaseFragment getFragment() {
        return this;
    }

}
