package com.ixvetec.model.beans;

/**
 * Result of register_addmember: the status code the server answered with ("registration_complete",
 * "moderateuser" or "registeremail").
 */
public class RegisterAddMemberResponse {
    private String response;

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}
