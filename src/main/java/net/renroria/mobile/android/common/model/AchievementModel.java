/*
 * Mutable record filled through setters. It has no getters, so only toString reads its values
 * back.
 */
package net.renroria.mobile.android.common.model;

/**
 * One achievement of the player, as read from Facebook.
 */
public class AchievementModel {
    private String id;
    private String title;
    private String url;

    public void setID(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // An unset field prints as 'null' in quotes.
        return "AchievementModel{id='" + id + "', title='" + title + "', url='" + url + "'}";
    }
}
