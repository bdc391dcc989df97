/*
 * Holds every setting that shapes a live notification: texts, expiry time, deeplink, colors, icon
 * names with their sizes and colors, text styles, a progress bar and a string map of starting
 * data. fromJson parses a JSON string into one instance, building nested IconStyle, TextStyle and
 * ProgressBarStyle objects from optional sub-objects. The constructor then swaps any null style,
 * color or payload for a built-in default. After construction every style getter and
 * getBackgroundColor return non-null values, while the other plain string fields may stay null.
 * All fields are final, so changing a setting needs a new instance.
 */
package net.renroria.OkeyPlus.livenotification.models;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Live update konfigi icin Android modeli.
 *
 * Bu sinif:
 * - renk
 * - ikon boyutu
 * - font
 * - ilerleme cubugu
 * - ikon adi
 * - ilk veri (initial payload)
 * gibi live update davranisini belirleyen tum alanlari bir arada tutar.
 */
public class LiveNotificationConfig {
    /**
     * This is the only key fromJson requires: getString throws JSONException when activityType is
     * absent.
     */
    private final String activityType;
    private final String title;
    private final String subtitle;
    private final String contentText;
    private final String expiredContentText;
    private final String deeplink;
    /**
     * Zero when fromJson finds no expiresAt key. Nothing in this class compares it to a clock.
     */
    private final long expiresAt;
    private final String backgroundColor;
    private final String iconName;
    private final IconStyle icon;
    private final String secondaryIconName;
    private final IconStyle secondaryIcon;
    private final String compactIconName;
    private final IconStyle compactIcon;
    private final String expiredIconName;
    private final IconStyle expiredIcon;
    private final String expandedExpiredIconName;
    private final IconStyle expandedExpiredIcon;
    private final TextStyle titleStyle;
    private final TextStyle subtitleStyle;
    private final TextStyle countdownStyle;
    private final TextStyle expiredTextStyle;
    private final TextStyle compactCountdownStyle;
    private final ProgressBarStyle progressBar;
    /**
     * Stored as given, not copied, so getInitialPayload returns this same map and any change made
     * through it shows in this config.
     */
    private final Map<String, String> initialPayload;

    /**
     * The null defaults here matter mostly for direct callers. fromJson always passes non-null
     * styles and a non-null payload, so for parsed configs its own JSON-side defaults are the ones
     * that take effect.
     */
    public LiveNotificationConfig(
            String activityType,
            String title,
            String subtitle,
            String contentText,
            String expiredContentText,
            String deeplink,
            long expiresAt,
            String backgroundColor,
            String iconName,
            IconStyle icon,
            String secondaryIconName,
            IconStyle secondaryIcon,
            String compactIconName,
            IconStyle compactIcon,
            String expiredIconName,
            IconStyle expiredIcon,
            String expandedExpiredIconName,
            IconStyle expandedExpiredIcon,
            TextStyle titleStyle,
            TextStyle subtitleStyle,
            TextStyle countdownStyle,
            TextStyle expiredTextStyle,
            TextStyle compactCountdownStyle,
            ProgressBarStyle progressBar,
            Map<String, String> initialPayload
    ) {
        this.activityType = activityType;
        this.title = title;
        this.subtitle = subtitle;
        this.contentText = contentText;
        this.expiredContentText = expiredContentText;
        this.deeplink = deeplink;
        this.expiresAt = expiresAt;
        // A null color becomes "#14264F", the same fallback fromJson uses when the key is missing.
        this.backgroundColor = backgroundColor == null ? "#14264F" : backgroundColor;
        this.iconName = iconName;
        // A null style becomes size 70, and IconStyle turns the null color into "#FFFFFF".
        this.icon = icon == null ? new IconStyle(null, 70f) : icon;
        this.secondaryIconName = secondaryIconName;
        this.secondaryIcon = secondaryIcon == null ? new IconStyle(null, 70f) : secondaryIcon;
        this.compactIconName = compactIconName;
        this.compactIcon = compactIcon == null ? new IconStyle(null, 70f) : compactIcon;
        this.expiredIconName = expiredIconName;
        // The expired icon is the only icon whose default is smaller, 32 instead of 70, matching
        // fromJson's default for expiredIcon.
        this.expiredIcon = expiredIcon == null ? new IconStyle(null, 32f) : expiredIcon;
        this.expandedExpiredIconName = expandedExpiredIconName;
        this.expandedExpiredIcon = expandedExpiredIcon == null ? new IconStyle(null, 70f) : expandedExpiredIcon;
        this.titleStyle = titleStyle == null ? new TextStyle(null, 16f) : titleStyle;
        this.subtitleStyle = subtitleStyle == null ? new TextStyle(null, 12f) : subtitleStyle;
        // The countdown is the one text style whose default color is not white, matching its
        // fromJson default.
        this.countdownStyle = countdownStyle == null ? new TextStyle("#32C5FF", 20f) : countdownStyle;
        this.expiredTextStyle = expiredTextStyle == null ? new TextStyle(null, 20f) : expiredTextStyle;
        this.compactCountdownStyle = compactCountdownStyle == null ? new TextStyle(null, 18f) : compactCountdownStyle;
        // By default the bar starts full at progress 1, and ProgressBarStyle fills in its
        // "#32C5FF" color.
        this.progressBar = progressBar == null ? new ProgressBarStyle(null, 1f) : progressBar;
        this.initialPayload = initialPayload == null ? new HashMap<String, String>() : initialPayload;
    }

    public String getActivityType() {
        return activityType;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getContentText() {
        return contentText;
    }

    public String getExpiredContentText() {
        return expiredContentText;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public long getExpiresAt() {
        return expiresAt;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getIconName() {
        return iconName;
    }

    public IconStyle getIcon() {
        return icon;
    }

    public String getSecondaryIconName() {
        return secondaryIconName;
    }

    public IconStyle getSecondaryIcon() {
        return secondaryIcon;
    }

    public String getCompactIconName() {
        // Falls back to the main iconName when no compact name was set, so this returns null only
        // if both names are null.
        return compactIconName != null ? compactIconName : iconName;
    }

    public IconStyle getCompactIcon() {
        return compactIcon;
    }

    public String getExpiredIconName() {
        return expiredIconName;
    }

    public IconStyle getExpiredIcon() {
        return expiredIcon;
    }

    public String getExpandedExpiredIconName() {
        return expandedExpiredIconName;
    }

    public IconStyle getExpandedExpiredIcon() {
        return expandedExpiredIcon;
    }

    public TextStyle getTitleStyle() {
        return titleStyle;
    }

    public TextStyle getSubtitleStyle() {
        return subtitleStyle;
    }

    public TextStyle getCountdownStyle() {
        return countdownStyle;
    }

    public TextStyle getExpiredTextStyle() {
        return expiredTextStyle;
    }

    public TextStyle getCompactCountdownStyle() {
        return compactCountdownStyle;
    }

    public ProgressBarStyle getProgressBar() {
        return progressBar;
    }

    public Map<String, String> getInitialPayload() {
        return initialPayload;
    }

    /**
     * Parses a full config and throws JSONException for malformed JSON or a missing activityType.
     * Every other key is optional. An absent string becomes null, except title, which becomes
     * empty.
     */
    public static LiveNotificationConfig fromJson(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        HashMap<String, String> initialPayload = new HashMap<>();
        // optJSONObject yields null when initialPayload is missing or is not an object, which
        // leaves the map empty.
        JSONObject payloadJson = root.optJSONObject("initialPayload");
        if (payloadJson != null) {
            Iterator<String> keys = payloadJson.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Each value is read with optString, so non-string values are stored as text. For
                // example, {"score": 3} gives score -> "3".
                initialPayload.put(key, payloadJson.optString(key, ""));
            }
        }

        return new LiveNotificationConfig(
                root.getString("activityType"),
                root.optString("title", ""),
                root.optString("subtitle", null),
                root.optString("contentText", null),
                root.optString("expiredContentText", null),
                root.optString("deeplink", null),
                root.optLong("expiresAt", 0),
                root.optString("backgroundColor", "#14264F"),
                root.optString("iconName", null),
                IconStyle.fromJson(root.optJSONObject("icon"), "#FFFFFF", 70f),
                root.optString("secondaryIconName", null),
                IconStyle.fromJson(root.optJSONObject("secondaryIcon"), "#FFFFFF", 70f),
                root.optString("compactIconName", null),
                IconStyle.fromJson(root.optJSONObject("compactIcon"), "#FFFFFF", 70f),
                root.optString("expiredIconName", null),
                IconStyle.fromJson(root.optJSONObject("expiredIcon"), "#FFFFFF", 32f),
                root.optString("expandedExpiredIconName", null),
                IconStyle.fromJson(root.optJSONObject("expandedExpiredIcon"), "#FFFFFF", 70f),
                TextStyle.fromJson(root.optJSONObject("titleStyle"), "#FFFFFF", 16f),
                TextStyle.fromJson(root.optJSONObject("subtitleStyle"), "#FFFFFF", 12f),
                TextStyle.fromJson(root.optJSONObject("countdownStyle"), "#32C5FF", 20f),
                TextStyle.fromJson(root.optJSONObject("expiredTextStyle"), "#FFFFFF", 20f),
                TextStyle.fromJson(root.optJSONObject("compactCountdownStyle"), "#FFFFFF", 18f),
                ProgressBarStyle.fromJson(root.optJSONObject("progressBar")),
                initialPayload
        );
    }

    /**
     * Color and size for one icon slot. The constructor replaces a null color with white and any
     * size that is not above zero with 70.
     */
    public static class IconStyle {
        public final String color;
        public final float size;

        public IconStyle(String color, float size) {
            this.color = color == null ? "#FFFFFF" : color;
            // The fallback is a fixed 70 for every slot. An expiredIcon with size 0 becomes 70,
            // not its usual 32.
            this.size = size > 0f ? size : 70f;
        }

        /**
         * A missing sub-object takes both of the caller's defaults. Inside a present object each
         * absent key falls back separately, so {"size": 40} keeps defaultColor.
         */
        public static IconStyle fromJson(JSONObject json, String defaultColor, float defaultSize) {
            if (json == null) {
                return new IconStyle(defaultColor, defaultSize);
            }

            return new IconStyle(
                    json.optString("color", defaultColor),
                    (float) json.optDouble("size", defaultSize)
            );
        }
    }

    /**
     * Color and font size for one text element, with the same null-color and non-positive-size
     * guards as IconStyle.
     */
    public static class TextStyle {
        public final String color;
        public final float fontSize;

        public TextStyle(String color, float fontSize) {
            this.color = color == null ? "#FFFFFF" : color;
            // The fallback is a fixed 14, not the default the caller passed. A titleStyle with
            // fontSize 0 becomes 14 rather than 16.
            this.fontSize = fontSize > 0f ? fontSize : 14f;
        }

        /**
         * Reads "fontSize", not "size", from the sub-object. Missing keys take the caller's
         * per-slot defaults.
         */
        public static TextStyle fromJson(JSONObject json, String defaultColor, float defaultFontSize) {
            if (json == null) {
                return new TextStyle(defaultColor, defaultFontSize);
            }

            return new TextStyle(
                    json.optString("color", defaultColor),
                    (float) json.optDouble("fontSize", defaultFontSize)
            );
        }
    }

    public static class ProgressBarStyle {
        public final String color;
        public final float initialProgress;

        /**
         * The color defaults to "#32C5FF" and progress is clamped to the range 0 to 1, so 1.5
         * becomes 1 and -0.2 becomes 0.
         */
        public ProgressBarStyle(String color, float initialProgress) {
            this.color = color == null ? "#32C5FF" : color;
            // 0 ile 1 arasina sinirlanir
            this.initialProgress = Math.max(0f, Math.min(initialProgress, 1f));
        }

        /**
         * An absent progressBar object gives a full bar. Inside a present object, a missing
         * initialProgress also means 1.0 and a missing color means "#32C5FF".
         */
        public static ProgressBarStyle fromJson(JSONObject json) {
            if (json == null) {
                return new ProgressBarStyle(null, 1f);
            }

            return new ProgressBarStyle(
                    json.optString("color", "#32C5FF"),
                    (float) json.optDouble("initialProgress", 1.0)
            );
        }
    }
}
