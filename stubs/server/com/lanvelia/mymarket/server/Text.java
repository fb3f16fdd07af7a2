// Stand-in for the app's backend (for tests and runs on this machine): writing XML and JSON as
// text, and reading the flat JSON objects the contests calls send.
package com.lanvelia.mymarket.server;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/** Small text helpers: an XML element writer, JSON string quoting and a flat JSON reader. */
final class Text {

    private Text() {
    }

    /** Appends elements to a buffer; null values are left out (every app field is optional). */
    static final class Xml {
        final StringBuilder sb = new StringBuilder();

        Xml open(String name) {
            sb.append('<').append(name).append('>');
            return this;
        }

        Xml close(String name) {
            sb.append("</").append(name).append('>');
            return this;
        }

        Xml el(String name, Object value) {
            if (value != null) {
                sb.append('<').append(name).append('>').append(esc(String.valueOf(value)))
                        .append("</").append(name).append('>');
            }
            return this;
        }

        /** A price or other decimal, with a dot and two decimals (xsd:double). */
        Xml num(String name, double value) {
            return el(name, String.format(Locale.ROOT, "%.2f", value));
        }

        @Override
        public String toString() {
            return sb.toString();
        }
    }

    static String esc(String s) {
        StringBuilder out = new StringBuilder(s.length() + 8);
        for (char c : s.toCharArray()) {
            switch (c) {
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '&': out.append("&amp;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&apos;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    /** A JSON string literal. */
    static String q(String s) {
        if (s == null) {
            return "null";
        }
        StringBuilder out = new StringBuilder(s.length() + 2).append('"');
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"': out.append("\\\""); break;
                case '\\': out.append("\\\\"); break;
                case '\n': out.append("\\n"); break;
                case '\r': out.append("\\r"); break;
                case '\t': out.append("\\t"); break;
                default:
                    if (c < 0x20) {
                        out.append(String.format("\\u%04x", (int) c));
                    } else {
                        out.append(c);
                    }
            }
        }
        return out.append('"').toString();
    }

    /**
     * Reads a flat JSON object ({"key": "value" | number | true | false | null, ...}) into
     * strings. Nested objects or arrays are not expected from the app and are refused.
     */
    static Map<String, String> flatJson(String json) {
        Map<String, String> out = new LinkedHashMap<>();
        int[] pos = {skip(json, 0)};
        expect(json, pos, '{');
        if (peek(json, pos) == '}') {
            return out;
        }
        while (true) {
            String key = string(json, pos);
            expect(json, pos, ':');
            char c = peek(json, pos);
            String value;
            if (c == '"') {
                value = string(json, pos);
            } else {
                int start = pos[0];
                while (pos[0] < json.length() && ",} \t\r\n".indexOf(json.charAt(pos[0])) < 0) {
                    pos[0]++;
                }
                value = json.substring(start, pos[0]);
                if (value.isEmpty() || value.startsWith("{") || value.startsWith("[")) {
                    throw new IllegalArgumentException("not a flat JSON object");
                }
                if (value.equals("null")) {
                    value = null;
                }
            }
            out.put(key, value);
            char next = peek(json, pos);
            pos[0]++;
            if (next == '}') {
                return out;
            }
            if (next != ',') {
                throw new IllegalArgumentException("bad JSON at " + pos[0]);
            }
        }
    }

    private static int skip(String s, int i) {
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
            i++;
        }
        return i;
    }

    private static char peek(String s, int[] pos) {
        pos[0] = skip(s, pos[0]);
        if (pos[0] >= s.length()) {
            throw new IllegalArgumentException("JSON ends early");
        }
        return s.charAt(pos[0]);
    }

    private static void expect(String s, int[] pos, char c) {
        if (peek(s, pos) != c) {
            throw new IllegalArgumentException("expected " + c + " at " + pos[0]);
        }
        pos[0]++;
    }

    private static String string(String s, int[] pos) {
        expect(s, pos, '"');
        StringBuilder out = new StringBuilder();
        while (true) {
            char c = s.charAt(pos[0]++);
            if (c == '"') {
                return out.toString();
            }
            if (c == '\\') {
                char e = s.charAt(pos[0]++);
                switch (e) {
                    case 'n': out.append('\n'); break;
                    case 'r': out.append('\r'); break;
                    case 't': out.append('\t'); break;
                    case 'b': out.append('\b'); break;
                    case 'f': out.append('\f'); break;
                    case 'u':
                        out.append((char) Integer.parseInt(s.substring(pos[0], pos[0] + 4), 16));
                        pos[0] += 4;
                        break;
                    default: out.append(e);
                }
            } else {
                out.append(c);
            }
        }
    }
}
