package com.weltazo.app.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a paged list. limit is the page size the lists ask for; a shorter page is the last.
 * countdownStatus, sysTime and type come with the product lists.
 */
public class Page<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final int limit = 10;

    private List<T> list;
    private int countdownStatus;
    private long sysTime;
    private int type;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public int getCountdownStatus() {
        return countdownStatus;
    }

    public void setCountdownStatus(int countdownStatus) {
        this.countdownStatus = countdownStatus;
    }

    public long getSysTime() {
        return sysTime;
    }

    public void setSysTime(long sysTime) {
        this.sysTime = sysTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
