/*
 * Holds one user's customer link, id, password, contact number, email and role id, each as a
 * String with a plain getter and setter. Serializable is what lets the whole object travel in an
 * Intent, and String fields serialize with no extra work.
 */
package com.galvivel.recyclepoint;

import java.io.Serializable;

/**
 * One user of a customer, handed from UserListActivity to UserEditActivity as an intent extra.
 */
public class UserInfo implements Serializable {

    /**
     * Every field stays null until its setter runs, and nothing here checks or converts the
     * values.
     */
    private String customerUserId;
    private String userId;
    private String userPassword;
    private String userContactNo;
    private String userEmail;
    private String userRoleId;

    public String getCustomerUserId() {
        return customerUserId;
    }

    public void setCustomerUserId(String customerUserId) {
        this.customerUserId = customerUserId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public String getUserContactNo() {
        return userContactNo;
    }

    public void setUserContactNo(String userContactNo) {
        this.userContactNo = userContactNo;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserRoleId() {
        return userRoleId;
    }

    public void setUserRoleId(String userRoleId) {
        this.userRoleId = userRoleId;
    }
}
