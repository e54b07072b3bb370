package com.brivimex.scanner2.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateUtils {

    fun dateToString(date: Date): String {
        // A new formatter is created per call, because SimpleDateFormat instances are not
        // thread-safe to share.
        val stringDateFormat = SimpleDateFormat("dd/MM/yy HH:mm", Locale.getDefault())
        return stringDateFormat.format(date)
    }

    fun releaseDate(date: Date): String {
        val stringDateFormat = SimpleDateFormat("yyyyMMdd.HHmm", Locale.getDefault())
        return stringDateFormat.format(date)
    }

    fun stringToDate(string: String): Date {
        val dateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
        // Input must follow dd/MM/yyyy. Unparseable text throws ParseException.
        return dateFormat.parse(string)
    }

    /**
     * The result uses the default time zone, at 23:59:59.999 of the current day.
     */
    fun getEndOfDay() : Date {
        val today = Calendar.getInstance()
        today[Calendar.HOUR_OF_DAY] = 23
        today[Calendar.MINUTE] = 59
        today[Calendar.SECOND] = 59
        today[Calendar.MILLISECOND] = 999
        return today.time
    }

    fun getStartOfDay() : Date {
        val today = Calendar.getInstance()
        today[Calendar.HOUR_OF_DAY] = 0
        today[Calendar.MINUTE] = 0
        today[Calendar.SECOND] = 0
        today[Calendar.MILLISECOND] = 0
        return today.time
    }

    fun getStartOfYesterdayWorkingDay() : Date {
        val yesterday = Calendar.getInstance()
        // On a Monday this steps back three days to Friday. On any other day it steps back one, so
        // a Sunday gives Saturday.
        if (yesterday[Calendar.DAY_OF_WEEK] == Calendar.MONDAY) {
            yesterday.add(Calendar.DAY_OF_MONTH, -3)
        } else {
            yesterday.add(Calendar.DAY_OF_MONTH, -1)
        }
        yesterday[Calendar.HOUR_OF_DAY] = 0
        yesterday[Calendar.MINUTE] = 0
        yesterday[Calendar.SECOND] = 0
        yesterday[Calendar.MILLISECOND] = 0
        return yesterday.time
    }

    /**
     * Adds the given number of business days to a date given, skipping weekends and not using public holidays
     * @param dateToAddTo starting date
     * @param numBusinessDays number of business days to add
     */
    fun addBusinessDate(dateToAddTo: Date, numBusinessDays: Int): Date {

        val cal = Calendar.getInstance()
        cal.time = dateToAddTo

        // A zero or negative count adds nothing. Landing on Saturday jumps to Monday, so adding
        // one day from a Friday gives Monday; landing on Sunday jumps to Monday as well.
        for (i in 0..numBusinessDays-1) {
            cal.add(Calendar.DATE, 1) // Increment calender by 1 day

            if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
                // Check if the new calendar day is a Saturday
                cal.add(Calendar.DATE, 2) // Increment calender by another 2 days if true
            } else if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                cal.add(Calendar.DATE, 1)
            }
        }
        return cal.time
    }
}
