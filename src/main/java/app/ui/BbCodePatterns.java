package app.ui;

import java.util.regex.Pattern;

/**
 * Group 1 is the tag name, group 2 the attribute, group 3 the content. Doubled brackets [[ and ]]
 * are escapes and never start or end a tag.
 */
public final class BbCodePatterns {

    public static final Pattern getPairedTagPattern() {
        return pairedTagPattern;
    }

    public static final Pattern getOpenTagPattern() {
        return openTagPattern;
    }

    /**
     * The closing tag must repeat the name exactly, case included. Without DOTALL the content
     * cannot span lines. For example, "[b]x[/b]" gives b, an empty attribute and x.
     */
    private static final Pattern pairedTagPattern =
        Pattern.compile("" +
            "(?<!\\[)\\[([a-zA-Z]+)=?" + // no opening brackets before
            "((?:[^\\s\\[\\]]|\\[\\[|\\]\\])*)" + // tag attribute for group 2
            "\\](?!\\])" + // tag close
            "(.*?)" + // tag content for group 3, read lazily up to the closing tag
            "(?<!\\[)\\[/\\1\\](?!\\])"), // closing tag with the name of group 1
        /**
         * Matches only opening tag.
         */
        openTagPattern = Pattern.compile("" +
              "(?<!\\[)\\[([a-zA-Z]+)=?" + // no opening brackets before
              "((?:[^\\s\\[\\]]|\\[\\[|\\]\\])*)" + // tag attribute for group 2
              "\\](?!\\])");
}
