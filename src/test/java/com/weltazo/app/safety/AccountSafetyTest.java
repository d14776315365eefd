/*
 * Covers the account-and-safety page: real-name verification, email binding and adding an
 * emergency contact. The first test takes the successful path, and the second covers the checks
 * each form makes before sending and the server refusals it shows. Forms are opened from the
 * safety page with next(), awaited until they finish, and left with back(), which pauses and
 * resumes the safety page so it reloads the profile. SMS codes come from code(), which waits until
 * the server has one for the mobile.
 */
package com.weltazo.app.safety;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.weltazo.app.R;
import com.weltazo.app.activity.AccountSafeFragment;
import com.weltazo.app.activity.BindEmailFormFragment;
import com.weltazo.app.activity.EmergencyContactFormFragment;
import com.weltazo.app.activity.RealNameVerifyFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountSafetyTest extends Steps {
    /**
     * Mobile of the user both tests sign in.
     */
    private static final String MOBILE = "13900001201";

    @Test
    public void verifiesTheRealNameAndBindsEmailAndEmergencyContact() {
        signInNewUser(MOBILE, "0");
        Activity safe = safePage();

        click(safe, R.id.realnameVerify);
        Activity verify = next(safe);
        type(verify, R.id.inputNickName, "xiaoming");
        type(verify, R.id.inputRealName, "张三");
        // Seventeen characters, one short of an 18-character id number, are refused on the page by
        // toast before sending.
        type(verify, R.id.inputIdcardNo, "11010519491231002");
        click(verify, R.id.btnSubmit);
        assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
        // All 18 characters with the X check character; success finishes the form.
        type(verify, R.id.inputIdcardNo, "11010519491231002X");
        click(verify, R.id.btnSubmit);
        waitFor("verified", verify::isFinishing);

        click(safe, R.id.email);
        Activity tip = next(safe);
        // The email row opens a tip page first, and its button leads to the form.
        click(tip, R.id.ding_btn);
        Activity email = next(tip);
        // Sending asks the server for a code to the account's mobile, which code(MOBILE) then
        // reads.
        click(email, R.id.sendBtn);
        type(email, R.id.inputEmail, "xiaoming@example.com");
        type(email, R.id.captcha, code(MOBILE));
        click(email, R.id.submitBtn);
        waitFor("email bound", email::isFinishing);

        click(safe, R.id.emergencyContact);
        Activity contact = next(safe);
        click(contact, R.id.contactsRelationship);
        ListView relations = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.list_data);
        // Picks the second relation in the popup's list, which the saved contact shows later.
        shadowOf(relations).performItemClick(1);
        type(contact, R.id.contactName, "李四");
        type(contact, R.id.mobile, "13700001202");
        click(contact, R.id.sendBtn);
        // Picks whichever of two codes differs from the one sent, so this attempt is sure to be
        // wrong.
        type(contact, R.id.captcha, code(MOBILE).equals("000000") ? "111111" : "000000");
        click(contact, R.id.okButton);
        waitFor("refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the button stays clickable, so the user can retry with the right code.
        assertTrue(contact.findViewById(R.id.okButton).isClickable());
        type(contact, R.id.captcha, code(MOBILE));
        click(contact, R.id.okButton);
        waitFor("contact saved", contact::isFinishing);

        // Resuming the safety page reloads the profile with all three changes.
        back(safe);
        waitFor("new status", () -> screenText(safe).contains("已认证"));
        // Cuts the profile rows out of the page text, between the title line and the marker text
        // after them, so the comparison ignores the rest of the page.
        assertEquals("xiaoming\n手机号\n" + MOBILE + "\n邮箱\n已绑定\n银行卡\n未绑定\n密码管理\n实名认证\n已认证\n紧急联系人\n已添加",
                screenText(safe).split("账户与安全\n")[1].split("\n样例")[0]);
        click(safe, R.id.emergencyContact);
        Activity saved = next(safe);
        waitFor("contact", () -> screenText(saved).contains("李四\n13700001202\n配偶"));
        click(safe, R.id.email);
        assertTrue(screenText(next(safe)).contains("@example.com"));
        click(safe, R.id.mobile);
        assertTrue(screenText(next(safe)).contains("绑定手机号：" + MOBILE));
    }

    @Test
    public void checksBeforeSendingAndShowsTheServersRefusals() {
        // A second user already verified with this id number, which the verify form below reuses.
        server.addUser("13900001203", PASSWORD, null, "0");
        server.verifyUser("13900001203", "王五", "110101199003071233", null);
        signInNewUser(MOBILE, "0");

        Activity contact = openPage(EmergencyContactFormFragment.class, null);
        type(contact, R.id.contactName, "李四");
        type(contact, R.id.mobile, "13700001202");
        type(contact, R.id.captcha, "123456");
        // No relation has been chosen, so the form refuses before sending.
        click(contact, R.id.okButton);
        assertEquals("请选择你与紧急联系人的关系", ShadowToast.getTextOfLatestToast());

        Activity email = openPage(BindEmailFormFragment.class, null);
        // The address has no domain ending and is refused on the page.
        type(email, R.id.inputEmail, "xiaoming@example");
        type(email, R.id.captcha, "123456");
        click(email, R.id.submitBtn);
        assertEquals("邮箱地址格式不正确", ShadowToast.getTextOfLatestToast());
        click(email, R.id.sendBtn);
        type(email, R.id.inputEmail, "xiaoming@example.com");
        // Same wrong-code choice as in the first test; this refusal comes from the server, so it
        // is awaited.
        type(email, R.id.captcha, code(MOBILE).equals("000000") ? "111111" : "000000");
        click(email, R.id.submitBtn);
        waitFor("refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(email.isFinishing());

        Activity verify = openPage(RealNameVerifyFragment.class, null);
        type(verify, R.id.inputNickName, "xiaoming");
        type(verify, R.id.inputRealName, "张三");
        // The second user's id number, refused by the server as already used.
        type(verify, R.id.inputIdcardNo, "110101199003071233");
        click(verify, R.id.btnSubmit);
        waitFor("refusal", () -> "该身份证号已被使用".equals(ShadowToast.getTextOfLatestToast()));
        Activity safe = openPage(AccountSafeFragment.class, null);
        // No form succeeded, so the profile still shows unverified, no email and no card, with no
        // dialog left open.
        waitFor("profile", () -> screenText(safe).contains("未认证"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(screenText(safe).contains("\n邮箱\n未绑定\n银行卡\n未绑定\n"));
    }
}
