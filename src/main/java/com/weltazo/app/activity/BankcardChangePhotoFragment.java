/*
 * Collects four photos for a bank card change: ID card front, ID card back, the bound card, and
 * the user holding the card. It then uploads them in one call. The first three come from
 * CaptureActivity, started with request codes 1 to 3 and read back from CapturedPhotoStore in
 * onActivityResult. The hand-held photo comes from the image source dialog with code 4 and arrives
 * in onImagePicked. upload requires all four File fields to be set and, on a 0 result, replaces
 * this screen with the audit waiting screen.
 */
package com.weltazo.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.renbera.ui.annotation.ViewInject;
import com.renbera.ui.util.ActivityNavigator;
import com.renbera.ui.util.BitmapUtil;
import com.renbera.ui.view.OverScrollView;
import com.renbera.api.error.ApiError;
import com.weltazo.app.R;
import com.weltazo.app.dao.PageContentDao;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.base.ImagePickFragment;
import com.weltazo.app.capture.CaptureActivity;
import com.weltazo.app.capture.util.CapturedPhotoStore;
import com.weltazo.app.service.AppServiceFacade;
import com.weltazo.app.service.ResponseCallback;

import java.io.File;

/**
 * 更换银行卡提交资料(手机拍照)
 */
@ActivityLayout(R.layout.bankcard_change_photos)
public class BankcardChangePhotoFragment extends ImagePickFragment {

    @ViewInject(R.id.scrollView)
    private OverScrollView scrollView;

    @ViewInject(R.id.inner)
    private LinearLayout innerLayout;

    @ViewInject(R.id.idCradBack)
    private Button idCardBackButton;

    @ViewInject(R.id.bankCard)
    private Button bankCardButton;

    @ViewInject(R.id.bankCardHold)
    private Button bankCardHoldButton;

    @ViewInject(R.id.idCradFrontImg)
    private ImageView idCardFrontImage;

    @ViewInject(R.id.idCradBackImg)
    private ImageView idCardBackImage;

    @ViewInject(R.id.bankCardImg)
    private ImageView bankCardImage;

    @ViewInject(R.id.bankCardHoldImg)
    private ImageView bankCardHoldImage;

    /**
     * Each photo field stays null until its image is obtained, and upload treats null as missing.
     * Codes 1, 2 and 3 fill front, back and card; code 4 fills handHeldPhoto.
     */
    private File frontPhoto;
    private File backPhoto;
    private File bankCardPhoto;
    private File handHeldPhoto;

    private Handler handler = new Handler();

    @Override
    public String getPageTag() {
        return "BankcardChangePhotoFragment";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setBarTitle("拍摄身份证");
        showBackButton();
        setNetworkSession(new PageContentDao(getActivity()));

        // At first only the ID front controls can be tapped. The back, card and hand-held buttons
        // and their images are grayed and made unclickable until a front capture is confirmed.
        disableButtons();
    }

    private void disableButtons() {
        idCardBackButton.setClickable(false);
        idCardBackButton.setBackgroundResource(R.drawable.button_gray);
        idCardBackImage.setClickable(false);

        bankCardButton.setClickable(false);
        bankCardButton.setBackgroundResource(R.drawable.button_gray);
        bankCardImage.setClickable(false);

        bankCardHoldButton.setClickable(false);
        bankCardHoldButton.setBackgroundResource(R.drawable.button_gray);
        bankCardHoldImage.setClickable(false);
    }

    /**
     * Undoes disableButtons for the same three button and image pairs and restores the normal
     * button background. It is called only after a confirmed front capture.
     */
    private void enableButtons() {
        idCardBackButton.setClickable(true);
        idCardBackButton.setBackgroundResource(R.drawable.button);
        idCardBackImage.setClickable(true);

        bankCardButton.setClickable(true);
        bankCardButton.setBackgroundResource(R.drawable.button);
        bankCardImage.setClickable(true);

        bankCardHoldButton.setClickable(true);
        bankCardHoldButton.setBackgroundResource(R.drawable.button);
        bankCardHoldImage.setClickable(true);
    }

    @Override
    public boolean interceptBackPressed() {
        // Finishes the activity with the close transition and returns true to report the back
        // press as handled.
        getActivity().finish();
        ActivityNavigator.applyCloseTransition(getActivity());
        return true;
    }

    @ViewClick(R.id.idCradFront)
    public void idCradFrontOnClick(View v) {
        startCapture(1);
    }

    @ViewClick(R.id.idCradFrontImg)
    public void idCradFrontImgOnClick(View v) {
        startCapture(1);
    }

    @ViewClick(R.id.idCradBack)
    public void idCradBackOnClick(View v) {
        startCapture(2);
    }

    @ViewClick(R.id.idCradBackImg)
    public void idCradBackImgOnClick(View v) {
        startCapture(2);
    }

    @ViewClick(R.id.bankCard)
    public void bankCardOnClick(View v) {
        startCapture(3);
    }

    @ViewClick(R.id.bankCardImg)
    public void bankCardImgOnClick(View v) {
        startCapture(3);
    }

    @ViewClick(R.id.bankCardHold)
    public void bankCardHoldOnClick(View v) {
        // The hand-held photo uses the image source dialog rather than CaptureActivity, so its
        // result comes through onImagePicked, not onActivityResult.
        showImageSourceDialog(4);
    }

    @ViewClick(R.id.bankCardHoldImg)
    public void bankCardHoldImgOnClick(View v) {
        showImageSourceDialog(4);
    }

    @ViewClick(R.id.cancelBtn)
    public void cancel(View view) {
        // Cancel reuses the back handling, so it closes with the same transition.
        interceptBackPressed();
    }

    @ViewClick(R.id.uploadBtn)
    public void upload(View view) {
        // The checks run in a fixed order and stop at the first missing photo, so each tap shows
        // at most one message.
        if (frontPhoto == null) {
            showMessageDialog("请拍摄身份证正面照片，确保四角完整、文字清晰可读");
            return;
        }

        if (backPhoto == null) {
            showMessageDialog("请拍摄身份证反面照片，确保四角完整、文字清晰可读");
            return;
        }

        if (bankCardPhoto == null) {
            showMessageDialog("请拍摄原绑定银行卡照片");
            return;
        }

        if (handHeldPhoto == null) {
            showMessageDialog("请拍摄本人手持银行卡照片");
            return;
        }

        // The paths are passed as bank card, hand-held, back, front, which is not the order
        // checked above. Keep this order matched to uploadIdCardImages's parameters.
        AppServiceFacade.uploadIdCardImages(this,
                bankCardPhoto.getAbsolutePath(),
                handHeldPhoto.getAbsolutePath(), backPhoto.getAbsolutePath(),
                frontPhoto.getAbsolutePath(), new ResponseCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer ret) {
                        // Only 0 moves on: this screen is finished and the audit waiting screen is
                        // opened. Other values leave the user here with the photos kept.
                        switch (ret) {
                            case 0:
                                getActivity().finish();
                                startActivity2(BankcardAuditWaitingFragment.class);
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public boolean handleError(ApiError e) {
                        return false;
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_CONFIRMED, such as a cancelled capture, changes no field or
        // preview.
        if (resultCode == CaptureActivity.RESULT_CONFIRMED) {
            // A confirmed front capture reads store slots 1, 2 and 3, sets all three fields and
            // previews, then enables the other controls. Code 2 reads slots 2 and 3, and code 3
            // reads only slot 3. So retaking the back photo also refreshes the card photo but
            // never the front.
            if (requestCode == 1) {
                String filename1 = CapturedPhotoStore.getPhotoFile(1).getAbsolutePath();
                String filename2 = CapturedPhotoStore.getPhotoFile(2).getAbsolutePath();
                String filename3 = CapturedPhotoStore.getPhotoFile(3).getAbsolutePath();

                frontPhoto = new File(filename1);
                // BitmapFactory.decodeFile returns null for a file it cannot decode, which leaves
                // the ImageView with no image.
                idCardFrontImage.setImageBitmap(BitmapFactory
                        .decodeFile(frontPhoto.getAbsolutePath()));

                backPhoto = new File(filename2);
                idCardBackImage.setImageBitmap(BitmapFactory
                        .decodeFile(backPhoto.getAbsolutePath()));

                bankCardPhoto = new File(filename3);
                bankCardImage.setImageBitmap(BitmapFactory
                        .decodeFile(bankCardPhoto.getAbsolutePath()));

                enableButtons();
            }
            if (requestCode == 2) {
                String filename2 = CapturedPhotoStore.getPhotoFile(2).getAbsolutePath();
                String filename3 = CapturedPhotoStore.getPhotoFile(3).getAbsolutePath();

                backPhoto = new File(filename2);
                idCardBackImage.setImageBitmap(BitmapFactory
                        .decodeFile(backPhoto.getAbsolutePath()));

                bankCardPhoto = new File(filename3);
                bankCardImage.setImageBitmap(BitmapFactory
                        .decodeFile(bankCardPhoto.getAbsolutePath()));
            }
            if (requestCode == 3) {
                String filename = CapturedPhotoStore.getPhotoFile(3).getAbsolutePath();

                bankCardPhoto = new File(filename);
                bankCardImage.setImageBitmap(BitmapFactory
                        .decodeFile(bankCardPhoto.getAbsolutePath()));
            }
        }
    }

    @Override
    public void onImagePicked(int requestCode, String imagePath) {
        // The picked image is decoded and saved again into a new file from
        // BitmapUtil.createImageFile. The preview is loaded from that saved copy, not from the
        // picked path, and handHeldPhoto points at the copy.
        if (requestCode == 4) {
            Bitmap bm = BitmapFactory.decodeFile(imagePath);
            this.handHeldPhoto = BitmapUtil.createImageFile(getActivity(), requestCode);
            BitmapUtil.saveBitmap(bm, this.handHeldPhoto, requestCode);

            bankCardHoldImage.setImageBitmap(BitmapFactory
                    .decodeFile(this.handHeldPhoto.getAbsolutePath()));
        }
    }

    private void startCapture(int requestCode) {
        // For codes 1 to 3, isRetake is true when that slot's field is already set. For example, a
        // second tap on the front button after a confirmed capture sends isRetake=true.
        boolean isRetake = false;
        if (requestCode == 1) {
            isRetake = frontPhoto != null;
        }
        if (requestCode == 2) {
            isRetake = backPhoto != null;
        }
        if (requestCode == 3) {
            isRetake = bankCardPhoto != null;
        }

        Intent intent = new Intent();
        // The request code serves as the "type" extra and as the code that onActivityResult
        // checks.
        intent.putExtra("type", requestCode);
        intent.putExtra("isRetake", isRetake);
        intent.setClass(getActivity(), CaptureActivity.class);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected BaseFragment getFragment() {
        return this;
    }
}
