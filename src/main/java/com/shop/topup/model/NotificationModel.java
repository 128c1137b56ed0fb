/*
 * A notification with a title, a description and a text date stamp, sortable by the moment that
 * stamp stands for.
 */
package com.shop.topup.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class NotificationModel implements Comparable<NotificationModel> {

    private String title;
    private String discription;
    // Written as the adapters' getDateStamp() gives it, for example "03:05:09 PM 07/14/2023".
    private String datestemp;

    public NotificationModel() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDiscription() {
        return discription;
    }

    public void setDiscription(String discription) {
        this.discription = discription;
    }

    public String getDatestemp() {
        return datestemp;
    }

    public void setDatestemp(String datestemp) {
        this.datestemp = datestemp;
    }

    /** Orders notifications by the time of their date stamp, the oldest first. */
    @Override
    public int compareTo(NotificationModel other) {
        return Long.compare(time(datestemp), time(other.datestemp));
    }

    /**
     * Parses with a fresh US-locale formatter, so AM/PM is read the same on any device; an
     * unparseable stamp yields 0 and sorts first. Compared as times, "11:00:00 PM 01/01/2023"
     * comes before "01:00:00 AM 01/02/2023", although as text it would come after.
     */
    private static long time(String datestemp) {
        try {
            return new SimpleDateFormat("hh:mm:ss a MM/dd/yyyy", Locale.US).parse(datestemp.trim()).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
