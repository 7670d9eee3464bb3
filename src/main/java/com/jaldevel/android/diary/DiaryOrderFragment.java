/*
 * Contract for diary fragments that reload their content for a date.
 */
package com.jaldevel.android.diary;

import java.util.Date;

public interface DiaryOrderFragment {

    void refresh(Date date);
}
