package com.jaldevel.android.mvp.presentation.common.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Chat dates arrive as UTC text in this mask (the mask of R.string.date_mask_param_utc). They are
 * shown in the device's time zone.
 */
private const val UTC_DATE_MASK = "yyyy-MM-dd'T'HH:mm:ss'Z'"

private fun parseUtcDate(date: String): Date {
    val sdf = SimpleDateFormat(UTC_DATE_MASK, Locale.getDefault())
    sdf.timeZone = TimeZone.getTimeZone("UTC")
    return sdf.parse(date)
}

/**
 * The time of day, e.g. "14:05".
 */
fun dateStringToTime(date: String): String {
    return SimpleDateFormat("HH:mm", Locale.getDefault()).format(parseUtcDate(date))
}

/**
 * The day, e.g. "31/12/2019".
 */
fun dateStringToDate(date: String): String {
    return SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(parseUtcDate(date))
}
