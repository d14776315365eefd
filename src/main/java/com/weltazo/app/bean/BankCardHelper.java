/*
 * Maps numeric card-type and bank codes to display text and Android drawable resource ids through
 * static switch lookups that share no state. getCardTypeDesc covers types 0 to 3. getBankIcon and
 * getBankIconBg cover the same fifteen bank codes and return the "_s" and "_l" drawable for each.
 * getBackgroundColor picks one of five list-item backgrounds. Unknown codes are not treated as
 * errors: they yield an empty string, resource id 0, or the red background.
 */
package com.weltazo.app.bean;

import com.weltazo.app.R;

/**
 * 银行卡相关
 */
public class BankCardHelper {

    /**
     * Matches the exact int value and returns the fixed label unchanged.
     */
    public static String getCardTypeDesc(int cardType) {
        // Starts empty, so a type outside 0 to 3, such as 7, returns "" rather than null.
        String desc = "";
        switch (cardType) {
            case  0:
                desc = "储蓄卡(借记卡)";
                break;
            case  1:
                desc = "信用卡(贷记卡)";
                break;
            case  2:
                desc = "信用卡(准贷记卡)";
                break;
            case  3:
                desc = "预付费卡";
                break;
        }
        return desc;
    }

    public static int getBankIcon(int bankCode) {
        // Any code not listed returns 0, which Android never assigns as a resource id, so callers
        // should test for it before setting an image.
        int icon = 0;
        switch (bankCode) {
            case 301:
                icon = R.drawable.logo_jt_s;
                break;
            case 302:
                icon = R.drawable.logo_zx_s;
                break;
            case 303:
                icon = R.drawable.logo_gd_s;
                break;
            case 304:
                icon = R.drawable.logo_hx_s;
                break;
            case 305:
                icon = R.drawable.logo_ms_s;
                break;
            case 102:
                icon = R.drawable.logo_gs_s;
                break;
            case 403:
                icon = R.drawable.logo_yz_s;
                break;
            case 306:
                icon = R.drawable.logo_gf_s;
                break;
            case 307:
                icon = R.drawable.logo_pa_s;
                break;
            case 309:
                icon = R.drawable.logo_xy_s;
                break;
            case 105:
                icon = R.drawable.logo_js_s;
                break;
            case 308:
                icon = R.drawable.logo_zs_s;
                break;
            case 104:
                icon = R.drawable.logo_zg_s;
                break;
            case 310:
                icon = R.drawable.logo_pf_s;
                break;
            case 103:
                icon = R.drawable.logo_ny_s;
                break;
        }
        return icon;
    }

    public static int getBankIconBg(int bankCode) {
        // Lists the same codes as getBankIcon, so a new bank code needs a case in both methods, or
        // one icon resolves while the other returns 0.
        int icon = 0;
        switch (bankCode) {
            case 301:
                icon = R.drawable.logo_jt_l;
                break;
            case 302:
                icon = R.drawable.logo_zx_l;
                break;
            case 303:
                icon = R.drawable.logo_gd_l;
                break;
            case 304:
                icon = R.drawable.logo_hx_l;
                break;
            case 305:
                icon = R.drawable.logo_ms_l;
                break;
            case 102:
                icon = R.drawable.logo_gs_l;
                break;
            case 403:
                icon = R.drawable.logo_yz_l;
                break;
            case 306:
                icon = R.drawable.logo_gf_l;
                break;
            case 307:
                icon = R.drawable.logo_pa_l;
                break;
            case 309:
                icon = R.drawable.logo_xy_l;
                break;
            case 105:
                icon = R.drawable.logo_js_l;
                break;
            case 308:
                icon = R.drawable.logo_zs_l;
                break;
            case 104:
                icon = R.drawable.logo_zg_l;
                break;
            case 310:
                icon = R.drawable.logo_pf_l;
                break;
            case 103:
                icon = R.drawable.logo_ny_l;
                break;
        }
        return icon;
    }

    public static int getBackgroundColor(int bankCode) {
        // Red is the default, so codes listed in the icon methods but not here, such as 302, 304,
        // 102, 308 and 104, get the red background.
        int background = R.drawable.list_bank_item_red;
        switch (bankCode) {
            case 301:
                background = R.drawable.list_bank_item_blue;
                break;
            case 303:
                background = R.drawable.list_bank_item_purple;
                break;
            case 305:
                background = R.drawable.list_bank_item_green;
                break;
            case 306:
                background = R.drawable.list_bank_item_blue;
                break;
            case 307:
                background = R.drawable.list_bank_item_orange;
                break;
            case 309:
                background = R.drawable.list_bank_item_blue;
                break;
            case 105:
                background = R.drawable.list_bank_item_blue;
                break;
            case 310:
                background = R.drawable.list_bank_item_blue;
                break;
            case 103:
                background = R.drawable.list_bank_item_green;
                break;
            case 403:
                background = R.drawable.list_bank_item_green;
                break;
            // The empty default keeps the red value set before the switch.
            default:
                break;
        }
        return background;
    }

}
