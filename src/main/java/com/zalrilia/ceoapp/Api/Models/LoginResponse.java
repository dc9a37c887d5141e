/*
 * Login answer read by Gson: a token and a nested user with id, full name and designation, all
 * strings, each null when its key is absent.
 */
package com.zalrilia.ceoapp.Api.Models;

public class LoginResponse {
    private String token;
    private User user;

    public String getToken() {
        return token;
    }

    public User getUser() {
        return user;
    }

    public static class User {
        private String id;
        private String fullName;
        private String designation;

        public String getId() {
            return id;
        }

        public String getFullName() {
            return fullName;
        }

        public String getDesignation() {
            return designation;
        }
    }
}
