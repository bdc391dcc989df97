package net.renroria.mobile.android.facebook.model;

import java.util.List;

import net.renroria.mobile.android.common.model.AchievementModel;
import net.renroria.mobile.android.util.JsonUtil;

import org.json.JSONObject;

/**
 * A Facebook user: the session user or one of the friends. The JSON constructor reads the Graph
 * fields "id,name,first_name,middle_name,last_name,email" that the profile and friend requests
 * ask for; a field the response lacks stays null.
 */
public class FacebookUser {

    private String userId;
    private String name;
    private String firstName;
    private String middleName;
    private String lastName;
    private String email;
    private boolean installed;
    private int score;
    private List<AchievementModel> achievements;

    public FacebookUser() {
    }

    public FacebookUser(JSONObject json) {
        this.userId = JsonUtil.getString(json, "id", null);
        this.name = JsonUtil.getString(json, "name", null);
        this.firstName = JsonUtil.getString(json, "first_name", null);
        this.middleName = JsonUtil.getString(json, "middle_name", null);
        this.lastName = JsonUtil.getString(json, "last_name", null);
        this.email = JsonUtil.getString(json, "email", null);
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * True for a friend who has the app installed. The friend provider sets it for every friend it
     * returns; a user built otherwise starts as false.
     */
    public boolean isInstalled() {
        return installed;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setAchievements(List<AchievementModel> achievements) {
        this.achievements = achievements;
    }

    @Override
    public String toString() {
        return "FacebookUser{" +
                "userId='" + userId + '\'' +
                ", name='" + name + '\'' +
                ", installed=" + installed +
                '}';
    }
}
