/*
 * Loads an ad through CmsService and shows it as a promotion dialog at most once for each pair of
 * display code and ad id. showAdPopup starts the asynchronous load. On success, showAdOnce reads a
 * boolean flag from SharedPrefsHelper, calls showAdDialog if the flag is unset, and then sets the
 * flag. showAdDialog chooses the dialog layout from the display code, and every OK button opens
 * the ad link in a web page. Load errors are reported as handled, and nothing is shown for them.
 */
package com.weltazo.app.activity.control;

import android.content.DialogInterface;

import com.renbera.api.error.ApiError;
import com.renbera.util.SharedPrefsHelper;
import com.renbera.ui.util.ActivityNavigator;
import com.renbera.ui.view.PromotionDialog.PromotionDialogBuilder;
import com.weltazo.app.base.AppNavigator;
import com.weltazo.app.bean.cms.AppAd;
import com.weltazo.app.service.CmsService;
import com.weltazo.app.service.ResponseCallback;

/**
 * 单次弹窗工具类
 */
public class AdPopupHelper {

    public static void showAdPopup(final AppNavigator navigator) {
        CmsService.loadAd(navigator, new ResponseCallback<AppAd>() {

            @Override
            public void onSuccess(AppAd result) {
                showAdOnce(result, navigator);
            }

            @Override
            public boolean handleError(ApiError error) {
                // Returning true reports the error as handled, so a failed ad load leaves the
                // screen unchanged.
                return true;
            }
        });
    }

    private static void showAdOnce(AppAd ad, final AppNavigator navigator) {
        if (ad != null) {
            final int display = ad.getDisplay();
            final String id = ad.getId();
            // The key joins the int display, the id and "AD": display 301 and id "17" give
            // "30117AD". A missing key reads as false, so an ad that has not been seen yet is
            // shown.
            boolean flag = SharedPrefsHelper.getBoolean(
                    navigator.getCurrentActivity(), display + id + "AD", false);
            if (!flag) {

                final String img = ad.getImg();
                final String content = ad.getContent();
                final String button = ad.getButtonText();
                final String title = ad.getTitle();
                final String link = ad.getLink();

                showAdDialog(display, id, img, content, title, button, link,
                        navigator);
                // The flag is written even when display matches no case below and no dialog
                // appears, so that ad is skipped on every later call.
                SharedPrefsHelper.putBoolean(navigator.getCurrentActivity(),
                        display + id + "AD", true);
            }
        }
    }

    private static void showAdDialog(int display, String id, final String img,
                                     final String content, final String title, String button,
                                     final String link, final AppNavigator navigator) {

        PromotionDialogBuilder builder = new PromotionDialogBuilder(
                navigator.getCurrentActivity());

        // Display 2 builds an image-only dialog, 301 an image with title, content and button text,
        // and 302 the newcomer dialog with image and button text. Any other value shows nothing.
        switch (display) {
            case 2:
                builder.setOkButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The current activity is read when the button is clicked, not when the
                        // dialog is built.
                        ActivityNavigator.openWebPage(
                                navigator.getCurrentActivity(), link);
                    }
                });
                builder.buildAdImageDialog(img).show();

                break;
            case 301:
                builder.setOkButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ActivityNavigator.openWebPage(
                                navigator.getCurrentActivity(), link);
                    }
                });
                builder.buildAdDialog(img, title, content, button).show();

                break;
            case 302:
                builder.setOkButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ActivityNavigator.openWebPage(
                                navigator.getCurrentActivity(), link);
                    }
                });
                builder.buildNewcomerDialog(img, button).show();
                break;
            default:
                break;
        }
    }

}
