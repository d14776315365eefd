/*
 * Plain holder for a payment channel's name, numeric code, description and type; setType stores
 * any int without checking it against the TYPE_ constants.
 */
package com.weltazo.app.activity.control;

public class ChannelInfo {

    /**
     * type defaults to 0, which equals TYPE_BANK_CARD, until setType is called.
     */
    public static final int TYPE_BANK_CARD = 0;
    public static final int TYPE_WALLET = 1;
    public static final int TYPE_QUICK = 2;
    public static final int TYPE_OTHER = 3;

    private String name;
    private int type;
    private int code;
    private String description;

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getCode() {
        return code;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }


}
