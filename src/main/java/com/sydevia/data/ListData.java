package com.sydevia.data;

import java.util.List;

/**
 * A page of a server list: the items and the total count.
 */
public class ListData<T> {
    private List<T> list;
    private int total;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
