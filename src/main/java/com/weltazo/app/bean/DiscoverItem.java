/*
 * Holds the texts, two image fields, type name, importance flag and request of one entry as plain
 * fields, each null or 0 until set.
 */
package com.weltazo.app.bean;

import java.io.Serializable;

/**
 * One entry of the discover tab. important 1 puts it in the top group; req is the request it opens.
 */
public class DiscoverItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;
    private String desc;
    /**
     * img and pic are separate Strings, stored independently; neither is read or checked in this
     * class.
     */
    private String img;
    private String pic;
    private String typeName;
    /**
     * Being an int, important keeps any value it is given, not only 1; it reads 0 when never set,
     * which leaves the entry outside the top group.
     */
    private int important;
    /**
     * The request is stored as an opaque String; nothing here parses it.
     */
    private String req;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public int getImportant() {
        return important;
    }

    public void setImportant(int important) {
        this.important = important;
    }

    public String getReq() {
        return req;
    }

    public void setReq(String req) {
        this.req = req;
    }
}
