/*
 * Binds trial-fund orders (TyjOrder) into cards. Each card shows a description of the investment
 * days and whole-number rate, the amount, the formatted profit, and a draw window of end time to
 * last settle date. The order status picks the status text, the card background, the colours and
 * the state of the draw button. Only status 0 makes the button active: a tap reloads the order by
 * id and, when an order comes back, finishes the current activity and opens TyjDrawSuccessFragment
 * with it. The host context has to be an AppNavigator for the tap path to work.
 */
package com.weltazo.app.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renbera.ui.annotation.ViewInject;
import com.renbera.ui.util.ActivityNavigator;
import com.renbera.util.MoneyFormat;
import com.weltazo.app.R;
import com.weltazo.app.activity.TyjDrawSuccessFragment;
import com.weltazo.app.base.AppNavigator;
import com.weltazo.app.base.BaseActivity;
import com.weltazo.app.bean.TyjOrder;
import com.weltazo.app.service.AppServiceFacade;
import com.weltazo.app.service.ResultCallbackAdapter;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TyjOrderAdapter extends BaseListAdapter<TyjOrder> {

    /**
     * This formatter is shared by all instances. The pattern MM.d gives a zero-padded month and an
     * unpadded day, so the fifth of March formats as 03.5.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("MM.d", Locale.CHINA);

    public TyjOrderAdapter(BaseActivity context, List<TyjOrder> list) {
        // The context and list go to the base class, which supplies the inflater and context used
        // in bindView.
        super(context, list);
    }

    @Override
    public View bindView(final TyjOrder order, int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        int availWidth;
        // The holder fields are injected from their @ViewInject ids, and the right panel width is
        // fixed, only when a view is first inflated. Recycled views keep that width.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.my_tyj_item, null);
            ActivityNavigator.injectViews(holder, convertView);
            // 动态计算右侧布局的显示宽度，宽度为总宽度的255/700
            availWidth = ActivityNavigator.getScreenWidth() - ActivityNavigator.dip2px(context, 24.0F);
            // The width is the screen width minus 24dp, times 255/700. Multiplying before dividing
            // keeps precision, and integer division drops the rest. For a 1080 px screen where
            // 24dp is 72 px: (1080 - 72) * 255 / 700 = 367.
            holder.rightLayout.getLayoutParams().width = availWidth * 255 / 700;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        int status = order.getStatus();
        // Calling intValue on the rate drops any fractional part, so a rate of 8.5 shows as 8%.
        String desc = "模拟投资周期:" + order.getInvestDays() + "天 " + "投资年化利率:" + order.getRate().intValue() + "%";
        String amount = order.getAmount().intValue() + "";
        String profit = MoneyFormat.formatMoney(order.getProfitAmount());
        // One variable holds both dates in turn: the end time becomes the window's start, and the
        // last settle date becomes its end. A null date leaves its side of the window empty.
        Date drawDate = order.getEndTime();
        String start = drawDate != null ? dateFormat.format(drawDate) : "";
        drawDate = order.getLastSettleDate();
        String end = drawDate != null ? dateFormat.format(drawDate) : "";
        String drawTime = "领取时间:" + start + "~" + end;
        holder.descView.setText(desc);
        holder.drawTimeView.setText(drawTime);
        holder.profitView.setText(profit);
        holder.amountView.setText(amount);

        // Only case 0 sets the button to VISIBLE and installs a click listener. The other branches
        // leave the button's visibility and any earlier listener as they were, and make it not
        // clickable.
        switch (status) {
        // Status 1 and every unlisted status share this branch: the green card with a gray, not
        // clickable draw button.
        case 1:
        default:
            holder.statusView.setText("投资中");
            holder.cardLayout.setBackgroundResource(R.drawable.bg_tiyanjin_2);
            holder.drawButton.setText("领取收益");
            holder.drawButton.setClickable(false);
            holder.drawButton.setBackgroundResource(R.drawable.button_gray);
            holder.statusView.setTextColor(Color.parseColor("#86c27c"));
            holder.rmbView.setTextColor(Color.parseColor("#86c27e"));
            holder.profitTitleView.setTextColor(Color.parseColor("#86c27e"));
            holder.profitView.setTextColor(Color.parseColor("#86c27e"));
            break;
        case 0:
            holder.statusView.setText("投资中");
            holder.cardLayout.setBackgroundResource(R.drawable.bg_tiyanjin_2);
            holder.drawButton.setText("领取收益");
            holder.drawButton.setVisibility(View.VISIBLE);
            holder.drawButton.setClickable(true);
            holder.drawButton.setBackgroundResource(R.drawable.button_green);
            holder.statusView.setTextColor(Color.parseColor("#86c27c"));
            holder.rmbView.setTextColor(Color.parseColor("#86c27e"));
            holder.profitTitleView.setTextColor(Color.parseColor("#86c27e"));
            holder.profitView.setTextColor(Color.parseColor("#86c27e"));
            holder.drawButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The order is loaded again by id before moving on, so the success screen gets
                    // the server's current order and not the one bound in the row. The cast needs
                    // the context to implement AppNavigator. Otherwise the tap throws
                    // ClassCastException.
                    AppServiceFacade.loadTyjOrder(((AppNavigator) context), order.getOrderId().longValue(),
                            new ResultCallbackAdapter<TyjOrder>() {
                                @Override
                                public void onSuccess(TyjOrder result) {
                                    // A null result leaves the screen as it is, with no message
                                    // shown.
                                    if (result != null) {
                                        Map<String, Serializable> extras = new HashMap<String, Serializable>();
                                        extras.put("tyjOrder", result);
                                        ((AppNavigator) context).getCurrentActivity().finish();
                                        // The current activity is looked up again after finish and
                                        // used to start the success screen, with the order under
                                        // the key tyjOrder.
                                        ActivityNavigator.startActivity(((AppNavigator) context).getCurrentActivity(),
                                                TyjDrawSuccessFragment.class, extras);
                                    }
                                }
                            });
                }
            });
            break;
        // Status 2 keeps the green card and the gray button but blanks the draw window text.
        case 2:
            holder.statusView.setText("领取中");
            holder.cardLayout.setBackgroundResource(R.drawable.bg_tiyanjin_2);
            holder.drawButton.setText("领取收益");
            holder.drawButton.setClickable(false);
            holder.drawButton.setBackgroundResource(R.drawable.button_gray);
            holder.statusView.setTextColor(Color.parseColor("#86c27c"));
            holder.rmbView.setTextColor(Color.parseColor("#86c27e"));
            holder.profitTitleView.setTextColor(Color.parseColor("#86c27e"));
            holder.profitView.setTextColor(Color.parseColor("#86c27e"));
            holder.drawTimeView.setText("");
            break;

        case 3:// 投资结束
            // Status 3 switches to the gray card, gray text and the drawn-profit label, and blanks
            // the draw window.
            holder.statusView.setText("投资完成");
            holder.drawButton.setClickable(false);
            holder.drawButton.setText("收益已领取");
            holder.drawTimeView.setText("");
            holder.drawButton.setBackgroundResource(R.drawable.button_gray);
            holder.cardLayout.setBackgroundResource(R.drawable.bg_tiyanjin_3);
            holder.statusView.setTextColor(Color.parseColor("#CCCCCC"));
            holder.rmbView.setTextColor(Color.parseColor("#CCCCCC"));
            holder.profitTitleView.setTextColor(Color.parseColor("#CCCCCC"));
            holder.profitView.setTextColor(Color.parseColor("#cccccc"));
            break;

        case 4:
            // Status 4 looks the same as status 3. Only the button text differs, marking an
            // expired, unclaimed profit.
            holder.statusView.setText("投资完成");
            holder.drawButton.setClickable(false);
            holder.drawButton.setText("过期未领取");
            holder.drawTimeView.setText("");
            holder.statusView.setTextColor(Color.parseColor("#CCCCCC"));
            holder.drawButton.setBackgroundResource(R.drawable.button_gray);
            holder.rmbView.setTextColor(Color.parseColor("#CCCCCC"));
            holder.cardLayout.setBackgroundResource(R.drawable.bg_tiyanjin_3);
            holder.profitTitleView.setTextColor(Color.parseColor("#CCCCCC"));
            holder.profitView.setTextColor(Color.parseColor("#cccccc"));
            break;
        }

        return convertView;
    }

    static class ViewHolder {
        @ViewInject(value = R.id.card)
        RelativeLayout cardLayout;
        @ViewInject(value = R.id.status)
        TextView statusView;
        @ViewInject(value = R.id.amount)
        TextView amountView;
        @ViewInject(value = R.id.desc)
        TextView descView;
        @ViewInject(value = R.id.right_rl)
        RelativeLayout rightLayout;
        @ViewInject(value = R.id.profitTitle)
        TextView profitTitleView;
        @ViewInject(value = R.id.rmb)
        TextView rmbView;
        @ViewInject(value = R.id.profit)
        TextView profitView;
        @ViewInject(value = R.id.drawTime)
        TextView drawTimeView;
        @ViewInject(value = R.id.darwButton)
        Button drawButton;
    }

}
