/*
 * Serializable data holder for a borrower's credit and personal details, with plain accessors and
 * a toString that prints all eleven fields in declaration order. Nothing is validated or derived.
 * String fields read null until set, and int fields read 0.
 */
package com.weltazo.app.bean;

import java.io.Serializable;

/**
 * <p>
 * 借款人信息详情
 * </p>
 */
public class BorrowerDetail implements Serializable{

    /**
     * A fixed version id lets previously serialized instances still deserialize after compatible
     * changes.
     */
    private static final long serialVersionUID = -1757728198782990532L;
    private String description;
    private String agencyName;
    private String creditName;
    /**
     * The int fields creditPoint, borrowerId and age default to 0, so an unset value looks the
     * same as a real 0.
     */
    private int creditPoint;
    private int borrowerId;// 借款人
    // 个人信息
    private String gender; // 性别
    private int age; // 年龄
    private String topEducation; // 学历
    /**
     * hasMarried and hasChild are Strings, not booleans; their text is whatever the caller
     * supplied, and nothing here maps it to yes or no.
     */
    private String hasMarried;// 婚姻状况
    private String hasChild;// 有无子女
    private String homeTown;// 户籍所在地

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAgencyName() {
        return agencyName;
    }

    public void setAgencyName(String agencyName) {
        this.agencyName = agencyName;
    }

    public String getCreditName() {
        return creditName;
    }

    public void setCreditName(String creditName) {
        this.creditName = creditName;
    }

    public int getCreditPoint() {
        return creditPoint;
    }

    public void setCreditPoint(int creditPoint) {
        this.creditPoint = creditPoint;
    }

    public int getBorrowerId() {
        return borrowerId;
    }

    public void setBorrowerId(int borrowerId) {
        this.borrowerId = borrowerId;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getTopEducation() {
        return topEducation;
    }

    public void setTopEducation(String topEducation) {
        this.topEducation = topEducation;
    }

    public String getHasMarried() {
        return hasMarried;
    }

    public void setHasMarried(String hasMarried) {
        this.hasMarried = hasMarried;
    }

    public String getHasChild() {
        return hasChild;
    }

    public void setHasChild(String hasChild) {
        this.hasChild = hasChild;
    }

    public String getHomeTown() {
        return homeTown;
    }

    public void setHomeTown(String homeTown) {
        this.homeTown = homeTown;
    }

    @Override
    public String toString() {
        // Uses plain concatenation, so null Strings appear as "null"; it includes personal fields
        // such as age and homeTown, which end up in any log that prints this object.
        return "BorrowerDetail [description=" + description + ", agencyName="
                + agencyName + ", creditName=" + creditName
                + ", creditPoint=" + creditPoint + ", borrowerId="
                + borrowerId + ", gender=" + gender + ", age=" + age
                + ", topEducation=" + topEducation + ", hasMarried="
                + hasMarried + ", hasChild=" + hasChild + ", homeTown="
                + homeTown + "]";
    }

}
