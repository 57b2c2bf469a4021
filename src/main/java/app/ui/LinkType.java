package app.ui;

import java.util.Locale;

/**
 * Native link actions handled inside the app; a link is of a type when its URL starts with the
 * type's scheme (compared in lower case).
 */
public enum LinkType {
    DIAL_PHONE("tel:"),
    BROWSER("browser://"),
    MAIL_TO("mailto:"),
    LOGOUT("logout://"),
    DISCONNECT("disconnect://"),
    SELECT("select://"),
    CALENDAR("calendar://"),
    VIEW_CALENDAR("view_calendar://"),
    COPY("copy://"),
    REDIRECT_TO_ID("redirect_to_id://"),
    MAIN_ACTION_SHOW_AS_MENU("main_action_show_as_menu://");

    private final String scheme;

    LinkType(String scheme) {
        this.scheme = scheme;
    }

    public String getScheme() {
        return scheme;
    }

    public static LinkType fromUrl(String url) {
        if (url == null) return null;
        String lower = url.toLowerCase(Locale.ENGLISH);
        for (LinkType type : values()) {
            if (lower.startsWith(type.scheme)) return type;
        }
        return null;
    }

    public static boolean isNativeUrl(String url) {
        return fromUrl(url) != null;
    }
}
