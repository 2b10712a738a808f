// Stand-in for the Umeng feedback SDK's user profile attached to feedback.
package com.umeng.fb.model;

import java.util.Map;

public class UserInfo {
    private Map<String, String> contact;

    public Map<String, String> getContact() {
        return contact;
    }

    public void setContact(Map<String, String> contact) {
        this.contact = contact;
    }

    public void setAgeGroup(int ageGroup) {
    }

    public void setGender(String gender) {
    }
}
