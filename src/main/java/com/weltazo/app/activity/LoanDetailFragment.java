/*
 * Loads the borrower details for the loan id passed in the intent and shows them in one hidden
 * content block. The block stays invisible until the request succeeds; renderDetail fills every
 * field, and then the block is shown. On error nothing is rendered and the block stays invisible.
 */
package com.weltazo.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbera.api.error.ApiError;
import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewInject;
import com.weltazo.app.R;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.BorrowerDetail;
import com.weltazo.app.service.LoanDataLoader;
import com.weltazo.app.service.ResponseCallback;

@ActivityLayout(R.layout.loan_detail)
public class LoanDetailFragment extends BaseFragment {
    @ViewInject(R.id.llContent)
    View contentLayout;
    @ViewInject(R.id.description)
    private TextView description;//借款描述
    @ViewInject(R.id.creditPoint)
    private TextView creditPoint;//信用积分
    @ViewInject(R.id.borrowerId)
    private TextView borrowerId;//用户编号
    @ViewInject(R.id.gender)
    private TextView gender;//性别
    @ViewInject(R.id.age)
    private TextView age;//年龄
    @ViewInject(R.id.topEducation)
    private TextView topEducation;//教育程度
    @ViewInject(R.id.hasMarried)
    private TextView hasMarried;//是否结婚
    @ViewInject(R.id.hasChild)
    private TextView hasChild;//子女状况
    @ViewInject(R.id.homeTown)
    private TextView homeTown;//哪儿人
    @ViewInject(R.id.ficoIcon)
    private ImageView ficoIcon;//信用等级
    /**
     * Read from the intent "id" extra; Bundle.getInt gives 0 when the key is absent.
     */
    private int loanId;//哪个借款

    @Override
    public String getPageTag() {
        return "LoanDetailFragment";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setBarTitle("借款明细");
        showBackButton();
        loanId = this.getActivity().getIntent().getExtras().getInt("id");
        // INVISIBLE rather than GONE keeps the layout's space while the request runs.
        contentLayout.setVisibility(View.INVISIBLE);
        loadDetail();
    }

    @Override
    protected BaseFragment getFragment() {
        return this;
    }


    private void loadDetail(){
        LoanDataLoader.loadBorrowerDetail(this,loanId, new ResponseCallback<BorrowerDetail>() {
            @Override
            public void onSuccess(BorrowerDetail response) {
                renderDetail(response);
                // Fields are filled before the block is shown, so partly filled values never
                // appear.
                contentLayout.setVisibility(View.VISIBLE);
            }
            @Override
            public boolean handleError(ApiError error) {
                // No rendering happens on error, so the content stays invisible.
                return false;
            }
        });
    }

    private void renderDetail(BorrowerDetail response) {
        // Concatenating with "" turns numbers into text and shows a null value as the text "null".
        description.setText(""+response.getDescription());//借款描述
        creditPoint.setText(""+response.getCreditPoint());//信用积分
        borrowerId.setText(""+response.getBorrowerId());//用户编号
        gender.setText(""+response.getGender());//性别
        age.setText(""+response.getAge());//年龄
        topEducation.setText(""+response.getTopEducation());//教育程度
        hasMarried.setText(""+response.getHasMarried());//是否结婚
        hasChild.setText(""+response.getHasChild());//子女状况
        homeTown.setText("" + response.getHomeTown());//哪儿人
        String creditName = response.getCreditName();
        // The literal is compared first, so a null credit name never throws and ends in the final
        // else branch; matches ignore case, so "aa" equals "AA".
        if ("AA".equalsIgnoreCase(creditName)) {
            ficoIcon.setImageResource(R.drawable.icon_a);
        } else if ("A".equalsIgnoreCase(creditName)) {
            ficoIcon.setImageResource(R.drawable.icon_a);
        } else if ("B".equalsIgnoreCase(creditName)) {
            ficoIcon.setImageResource(R.drawable.icon_a);
        } else if ("C".equalsIgnoreCase(creditName)) {
            ficoIcon.setImageResource(R.drawable.icon_a);
        } else if ("D".equalsIgnoreCase(creditName)) {
            ficoIcon.setImageResource(R.drawable.icon_a);
        } else if ("E".equalsIgnoreCase(creditName)) {
            ficoIcon.setImageResource(R.drawable.icon_a);
        } else if ("HR".equalsIgnoreCase(creditName)) {
            ficoIcon.setImageResource(R.drawable.icon_a);
        } else {
            ficoIcon.setImageResource(R.drawable.icon_a);
        }
    }
}
