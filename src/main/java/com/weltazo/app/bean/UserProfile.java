/*
 * Gathers the names and contacts, the pay password field, the identity card as User.IdCard, the
 * number of bank cards, a contact flag and the cash amount of one user. It only stores what it is
 * given and derives nothing from it.
 */
package com.weltazo.app.bean;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * The user's profile as the safety and password pages read it.
 */
public class UserProfile implements Serializable {
    private static final long serialVersionUID = 1L;

    private String nickName;
    private String mobile;
    private String email;
    private String payPassword;
    /**
     * The same nested IdCard type that User uses; null when not set.
     */
    private User.IdCard idcard;
    /**
     * bankcardCount and hasContact are primitives, so an unset profile reads as 0 cards and false
     * rather than unknown.
     */
    private int bankcardCount;
    private boolean hasContact;
    /**
     * Compare with compareTo, since BigDecimal equals also compares scale.
     */
    private BigDecimal cash;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPayPassword() {
        return payPassword;
    }

    public void setPayPassword(String payPassword) {
        this.payPassword = payPassword;
    }

    public User.IdCard getIdcard() {
        return idcard;
    }

    public void setIdcard(User.IdCard idcard) {
        this.idcard = idcard;
    }

    public int getBankcardCount() {
        return bankcardCount;
    }

    public void setBankcardCount(int bankcardCount) {
        this.bankcardCount = bankcardCount;
    }

    public boolean isHasContact() {
        return hasContact;
    }

    public void setHasContact(boolean hasContact) {
        this.hasContact = hasContact;
    }

    public BigDecimal getCash() {
        return cash;
    }

    public void setCash(BigDecimal cash) {
        this.cash = cash;
    }
}
