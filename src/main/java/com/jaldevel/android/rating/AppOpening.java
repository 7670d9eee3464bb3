/*
 * Holds the date of one app opening; it stays null until setCreationDate is called.
 */
package com.jaldevel.android.rating;

import java.util.Date;

public class AppOpening {

    private Date creationDate;

    public void setCreationDate(Date newDate) {
        this.creationDate = newDate;
    }

    public Date getCreationDate() {
        return this.creationDate;
    }
}
