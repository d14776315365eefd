/*
 * Builds full-screen promotional and result dialogs from inflated layouts. PromotionDialogBuilder
 * stores the context and an OK listener. Each build method takes its display text as arguments,
 * fills a layout, and returns a non-cancelable PromotionDialog. Close views dismiss the dialog
 * directly, while the main button or image calls okListener with BUTTON_POSITIVE without
 * dismissing, so okListener must be set before building and the listener decides when to close.
 * Each build inflates a new view into the shared contentView field.
 */
package com.renbera.ui.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltazo.app.R;
import com.weltazo.app.base.ImageLoader;

import java.math.BigDecimal;

public class PromotionDialog extends Dialog {

    public PromotionDialog(Context context) {
        super(context);
    }

    /**
     * Every build method passes R.style.dialog here.
     */
    public PromotionDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Of this builder's stored fields, the build methods below read only context and okListener;
     * text shown in the dialogs comes from each method's arguments.
     */
    @SuppressLint("InflateParams")
    public static class PromotionDialogBuilder {
        private Context context;
        private String message;
        private String title;
        private String okText, cancelText;
        private View contentView;

        private DialogInterface.OnClickListener okListener;
        private DialogInterface.OnClickListener cancelListener;

        private ResultListener callback;

        public PromotionDialogBuilder(Context context) {
            this.context = context;
        }

        public PromotionDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public PromotionDialogBuilder setMessage(int message) {
            this.message = (String) context.getText(message);
            return this;
        }

        public PromotionDialogBuilder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        public PromotionDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public View getContentView() {
            return contentView;
        }

        public void setContentView(View contentView) {
            this.contentView = contentView;
        }

        /**
         * okListener is the field every build method's main action calls. The stored okText is not
         * what buildAdDialog shows, because that method's parameter of the same name is used
         * instead.
         */
        public PromotionDialogBuilder setOkButton(int okTextId, DialogInterface.OnClickListener listener) {
            this.okText = (String) context.getText(okTextId);
            this.okListener = listener;
            return this;
        }

        public PromotionDialogBuilder setOkButton(String ok, DialogInterface.OnClickListener listener) {
            this.okText = ok;
            this.okListener = listener;
            return this;
        }

        public PromotionDialogBuilder setCancelButton(int cancelTextId, DialogInterface.OnClickListener listener) {
            this.cancelText = (String) context.getText(cancelTextId);
            this.cancelListener = listener;
            return this;
        }

        public PromotionDialogBuilder setCancelButton(String cancel, DialogInterface.OnClickListener listener) {
            this.cancelText = cancel;
            this.cancelListener = listener;
            return this;
        }

        public PromotionDialogBuilder setCallback(ResultListener callback) {
            this.callback = callback;
            return this;
        }

        /**
         * The title, message and okText parameters shadow the builder fields of the same names, so
         * the arguments are what appear. Close dismisses, and the button forwards to okListener.
         */
        public PromotionDialog buildAdDialog(String imgUrl, String title, String message, String okText) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final PromotionDialog dialog = new PromotionDialog(context, R.style.dialog);
            contentView = inflater.inflate(R.layout.dialog_mainpage_ad_style1, null);
            contentView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            ImageView statusPic = (ImageView) contentView.findViewById(R.id.status_pic);
            // ImageLoader fills statusPic from imgUrl; the dialog is built and returned without
            // regard to when the image arrives.
            ImageLoader.loadImage(context, imgUrl, statusPic);
            ((TextView) contentView.findViewById(R.id.msg)).setText(title);
            ((TextView) contentView.findViewById(R.id.sub_msg)).setText(message);
            Button btn = (Button) contentView.findViewById(R.id.btn);
            btn.setText(okText);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    okListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });

            dialog.addContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setContentView(contentView);
            dialog.setCancelable(false);
            return dialog;
        }

        /**
         * Fills only the image, with a fixed drawable, and the button, with a fixed label. The
         * button forwards to okListener, and close dismisses.
         */
        public PromotionDialog buildNewcomerDialog(String title, String message) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final PromotionDialog dialog = new PromotionDialog(context, R.style.dialog);
            contentView = inflater.inflate(R.layout.dialog_mainpage_ad_style2, null);
            contentView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            ImageView statusPic = (ImageView) contentView.findViewById(R.id.status_pic);
            statusPic.setImageResource(R.drawable.ic_newcomer_success_top_bg);
            Button btn = (Button) contentView.findViewById(R.id.btn);
            btn.setText("立即查看");
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    okListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });

            dialog.addContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setContentView(contentView);
            dialog.setCancelable(false);
            return dialog;
        }

        /**
         * The whole ad image is the tap target forwarding to okListener, and there is no separate
         * button; only the close view dismisses.
         */
        public PromotionDialog buildAdImageDialog(String imgUrl) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final PromotionDialog dialog = new PromotionDialog(context, R.style.dialog);
            contentView = inflater.inflate(R.layout.dialog_mainpage_ad_style3, null);
            contentView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            ImageView statusPic = (ImageView) contentView.findViewById(R.id.status_pic);
            ImageLoader.loadImage(context, imgUrl, statusPic);
            statusPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 广告图片
                    okListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });

            dialog.addContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setContentView(contentView);
            dialog.setCancelable(false);
            return dialog;
        }

        /**
         * Reuses the layout of buildAdDialog with fixed texts. The amount is shown via intValue,
         * which drops the fraction, so 88.90 shows as 88; a null couponAmount would throw before
         * the dialog is returned.
         */
        public PromotionDialog buildNewcomerGiftDialog(BigDecimal couponAmount) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final PromotionDialog dialog = new PromotionDialog(context, R.style.dialog);
            contentView = inflater.inflate(R.layout.dialog_mainpage_ad_style1, null);
            contentView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            ImageView statusPic = (ImageView) contentView.findViewById(R.id.status_pic);
            statusPic.setImageResource(R.drawable.ic_newcomer_success_top_bg);
            ((TextView) contentView.findViewById(R.id.msg)).setText("恭喜你");
            ((TextView) contentView.findViewById(R.id.sub_msg)).setText(String.format("已获得%s元新手礼包！", "" + couponAmount.intValue()));
            Button btn = (Button) contentView.findViewById(R.id.btn);
            btn.setText("立即查看");
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    okListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });

            dialog.addContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setContentView(contentView);
            dialog.setCancelable(false);
            return dialog;
        }

        /**
         * On success, tyjPageType 0 or 1 picks one of two message pairs, and any other value
         * leaves the text views as the layout defines them. On failure, failMsg is shown as given
         * under a fixed heading.
         */
        public PromotionDialog buildExchangeResultDialog(int tyjPageType, boolean isExchangeSuccess,
                                                         String failMsg) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final PromotionDialog dialog = new PromotionDialog(context, R.style.dialog);
            contentView = inflater.inflate(R.layout.dialog_tyj_style4, null);
            final ImageView statusPic = (ImageView) contentView.findViewById(R.id.status_pic);
            final TextView msgView = (TextView) contentView.findViewById(R.id.msg);
            final TextView subMsgView = (TextView) contentView.findViewById(R.id.sub_msg);
            final Button btn = (Button) contentView.findViewById(R.id.btn);
            if (isExchangeSuccess) {
                statusPic.setImageResource(R.drawable.pic_success);
                btn.setText("去看看");
                if (tyjPageType == 0) {
                    msgView.setText("本金券兑换成功");
                    subMsgView.setText("点击我的福利－我的本金券查看");
                } else if (tyjPageType == 1) {
                    msgView.setText("体验金兑换成功");
                    subMsgView.setText("点击我的福利－我的体验金查看");
                }
            } else {
                statusPic.setImageResource(R.drawable.pic_fail);
                btn.setText("知道了");
                msgView.setText("兑换失败");
                subMsgView.setText(failMsg);
            }
            // Both outcomes share this handler, so okListener cannot tell success from failure
            // from the click alone and must rely on the state it already knows.
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    okListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });

            dialog.addContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setContentView(contentView);
            dialog.setCancelable(false);
            return dialog;
        }
    }

    /**
     * Callback type accepted by setCallback; it receives an int type and an error message.
     */
    public interface ResultListener {
        void onResult(int type, String errorMsg);
    }
}
