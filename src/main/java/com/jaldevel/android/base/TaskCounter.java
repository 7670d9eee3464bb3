/*
 * Pairs a count with a date behind getters; both fields stay package-visible, so classes in this
 * package can change them.
 */
package com.jaldevel.android.base;

import java.util.Date;

public class TaskCounter {
    int counter;
    Date lastExecDate;

    public TaskCounter(int counter, Date lastExecDate) {
        this.counter = counter;
        this.lastExecDate = lastExecDate;
    }

    public Date getLastExecDate() {
        return lastExecDate;
    }

    public int getCounter() {
        return counter;
    }
}
