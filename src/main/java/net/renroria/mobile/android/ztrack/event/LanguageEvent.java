/*
 * Reports a language either for the game or for the device. The private constructor forces use of
 * the two factories, which set kingdom to game_locale or os_locale.
 */
package net.renroria.mobile.android.ztrack.event;

import net.renroria.mobile.android.ztrack.event.model.Taxonomy;

import org.json.JSONObject;

public class LanguageEvent extends BaseEvent {

    private boolean changed;
    private String language;

    private LanguageEvent(String kingdom) {
        this.zTrackEvent = "language";
        this.taxonomy = new Taxonomy().kingdom(kingdom);
    }

    public static LanguageEvent gameLocale(String language, boolean changed) {
        LanguageEvent ret = new LanguageEvent("game_locale");
        ret.language = language;
        // Only gameLocale lets the caller mark the language as changed.
        ret.changed = changed;
        return ret;
    }

    public static LanguageEvent deviceLocale(String language) {
        LanguageEvent ret = new LanguageEvent("os_locale");
        ret.language = language;
        // Device locale reports always send isChanged as false.
        ret.changed = false;
        return ret;
    }

    @Override
    public JSONObject toJson() throws Exception {
        JSONObject jsonObject = super.toJson();
        jsonObject.put("language", language);
        jsonObject.put("isChanged", changed);
        return jsonObject;
    }
}
