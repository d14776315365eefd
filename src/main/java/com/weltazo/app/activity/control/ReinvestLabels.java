/*
 * Sets the text and visibility of a re-invest label from a plan's reinvestable flag and
 * reinvestStatus. In the first two methods any nonzero status shows "已申请续投" whether or not the
 * plan is reinvestable, and status 0 shows "可续投" only when it is reinvestable. The ReinvestPlan
 * method also requires the reminder flag for "可续投", and the repay method additionally recolours a
 * rate view.
 */
package com.weltazo.app.activity.control;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.weltazo.app.bean.FinancePlanShare;
import com.weltazo.app.bean.ShareRepay;

public class ReinvestLabels {
    /**
     * For FinancePlanShare there is no reminder check: reinvestable with status 0 always shows
     * "可续投".
     */
    public static void updateReinvestView(FinancePlanShare share, TextView view) {
        if (share.isReinvestable()) {
            switch (share.getReinvestStatus()) {
                case 0:
                    view.setText("可续投");
                    view.setVisibility(View.VISIBLE);
                    break;
                default:
                    view.setText("已申请续投");
                    view.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            switch (share.getReinvestStatus()) {
                case 0:
                    view.setVisibility(View.GONE);
                    break;
                default:
                    view.setText("已申请续投");
                    view.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    public static void updateReinvestView(ReinvestPlan plan, TextView view) {
        if (plan.isReinvestable()) {
            switch (plan.getReinvestStatus()) {
                case 0:
                    // With a reinvestable plan, status 0 and the reminder off, the view is left
                    // untouched and keeps its previous text and visibility.
                    if (plan.isReinvestReminder()) {
                        view.setText("可续投");
                        view.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    view.setText("已申请续投");
                    view.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            switch (plan.getReinvestStatus()) {
                case 0:
                    view.setVisibility(View.GONE);
                    break;
                default:
                    view.setText("已申请续投");
                    view.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * All three share conditions must hold for the label to show. The rate view gets 0xffed674c
     * when the label shows and Color.DKGRAY otherwise; getShare() must not return null.
     */
    public static void updateRepayReinvestView(ShareRepay.Repay item, TextView view, TextView rate) {
        if (item.getShare().isReinvestable()
                && item.getShare().getReinvestStatus() == 0
                && item.getShare().isReinvestReminder()) {
            view.setText("可续投");
            view.setVisibility(View.VISIBLE);
            rate.setTextColor(0xffed674c);
        } else {
            view.setVisibility(View.GONE);
            rate.setTextColor(Color.DKGRAY);
        }
    }
}
