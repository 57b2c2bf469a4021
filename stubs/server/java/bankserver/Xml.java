// Stand-in for the bank's web-service server (test and local runs only): XML answer writer.
package bankserver;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Builds the XML answers the app's SAX parsers read: nested elements holding text, no
 * attributes, no namespaces.
 */
final class Xml {

    private final StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
    private final Deque<String> open = new ArrayDeque<>();

    Xml(String root) {
        open(root);
    }

    /** The usual head of an answer: a root element with code_retour and msg_retour. */
    static Xml answer(int code, String message) {
        return new Xml("root").text("code_retour", code).text("msg_retour", message);
    }

    Xml open(String name) {
        out.append('<').append(name).append('>');
        open.push(name);
        return this;
    }

    Xml close() {
        out.append("</").append(open.pop()).append('>');
        return this;
    }

    /** An element holding the value's text; a null value gives an empty element. */
    Xml text(String name, Object value) {
        out.append('<').append(name).append('>');
        if (value != null) {
            out.append(escape(String.valueOf(value)));
        }
        out.append("</").append(name).append('>');
        return this;
    }

    static String escape(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(out);
        for (String name : open) {
            sb.append("</").append(name).append('>');
        }
        return sb.toString();
    }
}
