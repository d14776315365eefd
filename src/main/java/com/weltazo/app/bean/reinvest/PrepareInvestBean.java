/*
 * Holds a list of ReinvestOption entries, which is null until setList is called.
 */
package com.weltazo.app.bean.reinvest;

import java.util.List;

public class PrepareInvestBean {

    private List<ReinvestOption> list;

    public List<ReinvestOption> getList() {
        return list;
    }

    public void setList(List<ReinvestOption> list) {
        this.list = list;
    }
}
