/*
 * Holds the date an app opening was created, read and written through a plain getter and setter.
 */
package com.jaldevel.android.model.tracking;

import java.util.Date;

public class AppOpening {

    private Date creationDate;

    public void setCreationDate(Date date) {
        this.creationDate = date;
    }

    public Date getCreationDate() {
        return creationDate;
    }

}
