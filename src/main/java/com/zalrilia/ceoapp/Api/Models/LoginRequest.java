/*
 * Write-only login body that Gson serialises by field name, as userName and password.
 */
package com.zalrilia.ceoapp.Api.Models;

public class LoginRequest {
    private String userName;
    private String password;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
