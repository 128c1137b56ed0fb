/*
 * An account as stored under Client_Accounts, mapped through its bean properties, with two
 * separate amounts, balance and falaxiload, and a device token. Accounts sort by date through
 * compareTo, with dateless ones first.
 */
package com.shop.topup.model;

import java.util.Date;

public class UsersData implements Comparable<UsersData> {

    private String userid;
    private String useremail;
    private String fullname;
    private String acountname;
    private String userType;
    private String devicetoken;
    /**
     * balance and falaxiload change independently: taking 100 from a falaxiload of 300 leaves 200
     * and does not touch balance.
     */
    private double balance;
    private double falaxiload;
    private Date date;

    /**
     * Public no-argument constructor, which Firebase needs to map a stored account.
     */
    public UsersData() {
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUseremail() {
        return useremail;
    }

    public void setUseremail(String useremail) {
        this.useremail = useremail;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getAcountname() {
        return acountname;
    }

    public void setAcountname(String acountname) {
        this.acountname = acountname;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getDevicetoken() {
        return devicetoken;
    }

    public void setDevicetoken(String devicetoken) {
        this.devicetoken = devicetoken;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public double getFalaxiload() {
        return falaxiload;
    }

    public void setFalaxiload(double falaxiload) {
        this.falaxiload = falaxiload;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    /** Orders accounts by their date, the oldest first; an account without a date comes before all. */
    @Override
    public int compareTo(UsersData other) {
        if (date == null || other.date == null) {
            // Reached when at least one date is null: false sorts before true, so a null date
            // gives -1 against a dated account, and two null dates give 0.
            return Boolean.compare(date != null, other.date != null);
        }
        return date.compareTo(other.date);
    }
}
