/*
 * Carries one message-centre entry: id, type, read status, title, text, image address and creation
 * time, with no logic. Screens read it through the getters.
 */
package com.weltazo.app.bean.msg;

import java.io.Serializable;
import java.util.Date;

/**
 * One message of the message centre. msgStatus 1 is read.
 */
public class Message implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Boxed Integer, so a message without an id reads as null; unboxing that into an int throws
     * NullPointerException.
     */
    private Integer msgId;
    private int msgType;
    /**
     * A primitive, so an entry sent without a status reads as 0, which is not the read value 1.
     */
    private int msgStatus;
    private String title;
    private String content;
    private String imgUrl;
    /**
     * getCreatetime returns the stored Date itself, not a copy.
     */
    private Date createtime;

    public Integer getMsgId() {
        return msgId;
    }

    public void setMsgId(Integer msgId) {
        this.msgId = msgId;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(int msgStatus) {
        this.msgStatus = msgStatus;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public Date getCreatetime() {
        return createtime;
    }

    public void setCreatetime(Date createtime) {
        this.createtime = createtime;
    }
}
