/*
 * A product held for a user, read from Client_Accounts/<uid>/Your_Products through its bean
 * properties. Besides its own fields (title, description, login details, amount, download link,
 * image URL and a creation date), it carries every field of PaymentModel plus a categoryid. The
 * product list builds its text from title, username, password and downloadlink only.
 */
package com.shop.topup.model;

import java.util.Date;

public class ProductModel {

    /**
     * Shown as the first line of each product row.
     */
    private String title;
    private String discription;
    /**
     * username and password are shown as stored, each on its own labelled line of the row.
     */
    private String username;
    private String password;
    /**
     * Fifth in the constructor here, not fourth as in PaymentModel, so arguments copied across
     * need reordering.
     */
    private double amount;
    /**
     * Shown after "Download: " in the row; a null link appears as the text "null" through string
     * concatenation.
     */
    private String downloadlink;
    private String optionalfiled;
    private String productimageurl;
    /**
     * A text date, kept apart from the Date in date below; neither is derived from the other in
     * this class.
     */
    private String createddate;
    private String userid;
    private String useremail;
    private String transectionid;
    private String paymenttype;
    private String status;
    private String pushid;
    /**
     * The order or payment date, as in PaymentModel; this class has no compareTo, so the date
     * plays no part in sorting here.
     */
    private Date date;
    private String operatorname;
    private String requesttype;
    private String transecnumber;
    private String acid;
    /**
     * The one field here that PaymentModel lacks.
     */
    private String categoryid;
    private String branchname;
    private String fullname;

    /**
     * Firebase builds each stored product through this public no-argument constructor and then the
     * setters.
     */
    public ProductModel() {
    }

    /**
     * Takes all 23 fields in declaration order: categoryid sits between acid and branchname and
     * amount comes fifth, unlike PaymentModel's order, so an argument list copied from a
     * PaymentModel call will not line up.
     */
    public ProductModel(String title, String discription, String username, String password, double amount, String downloadlink, String optionalfiled, String productimageurl, String createddate, String userid, String useremail, String transectionid, String paymenttype, String status, String pushid, Date date, String operatorname, String requesttype, String transecnumber, String acid, String categoryid, String branchname, String fullname) {
        this.title = title;
        this.discription = discription;
        this.username = username;
        this.password = password;
        this.amount = amount;
        this.downloadlink = downloadlink;
        this.optionalfiled = optionalfiled;
        this.productimageurl = productimageurl;
        this.createddate = createddate;
        this.userid = userid;
        this.useremail = useremail;
        this.transectionid = transectionid;
        this.paymenttype = paymenttype;
        this.status = status;
        this.pushid = pushid;
        this.date = date;
        this.operatorname = operatorname;
        this.requesttype = requesttype;
        this.transecnumber = transecnumber;
        this.acid = acid;
        this.categoryid = categoryid;
        this.branchname = branchname;
        this.fullname = fullname;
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

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getDownloadlink() {
        return downloadlink;
    }

    public void setDownloadlink(String downloadlink) {
        this.downloadlink = downloadlink;
    }

    public String getOptionalfiled() {
        return optionalfiled;
    }

    public void setOptionalfiled(String optionalfiled) {
        this.optionalfiled = optionalfiled;
    }

    public String getProductimageurl() {
        return productimageurl;
    }

    public void setProductimageurl(String productimageurl) {
        this.productimageurl = productimageurl;
    }

    public String getCreateddate() {
        return createddate;
    }

    public void setCreateddate(String createddate) {
        this.createddate = createddate;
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

    public String getTransectionid() {
        return transectionid;
    }

    public void setTransectionid(String transectionid) {
        this.transectionid = transectionid;
    }

    public String getPaymenttype() {
        return paymenttype;
    }

    public void setPaymenttype(String paymenttype) {
        this.paymenttype = paymenttype;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPushid() {
        return pushid;
    }

    public void setPushid(String pushid) {
        this.pushid = pushid;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getOperatorname() {
        return operatorname;
    }

    public void setOperatorname(String operatorname) {
        this.operatorname = operatorname;
    }

    public String getRequesttype() {
        return requesttype;
    }

    public void setRequesttype(String requesttype) {
        this.requesttype = requesttype;
    }

    public String getTransecnumber() {
        return transecnumber;
    }

    public void setTransecnumber(String transecnumber) {
        this.transecnumber = transecnumber;
    }

    public String getAcid() {
        return acid;
    }

    public void setAcid(String acid) {
        this.acid = acid;
    }

    public String getCategoryid() {
        return categoryid;
    }

    public void setCategoryid(String categoryid) {
        this.categoryid = categoryid;
    }

    public String getBranchname() {
        return branchname;
    }

    public void setBranchname(String branchname) {
        this.branchname = branchname;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }
}
