// Stand-in for the app's backend (for tests and runs on this machine): one record of the seed
// data file backend-data.xml (an element's attributes, text and child records).
package com.lanvelia.mymarket.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/** Read-only view of one element of the seed data, with "{base}" already replaced. */
public final class Rec {

    final String tag;
    final Map<String, String> attrs = new LinkedHashMap<>();
    final String text;
    final List<Rec> children = new ArrayList<>();

    private Rec(String tag, String text) {
        this.tag = tag;
        this.text = text;
    }

    static Rec of(Element element, String base) {
        StringBuilder text = new StringBuilder();
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) {
                text.append(n.getNodeValue());
            }
        }
        Rec rec = new Rec(element.getTagName(), text.toString().trim().replace("{base}", base));
        NamedNodeMap map = element.getAttributes();
        for (int i = 0; i < map.getLength(); i++) {
            Node a = map.item(i);
            rec.attrs.put(a.getNodeName(), a.getNodeValue().replace("{base}", base));
        }
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                rec.children.add(of((Element) n, base));
            }
        }
        return rec;
    }

    /** The attribute, or "" when it is absent. */
    public String s(String name) {
        String v = attrs.get(name);
        return v == null ? "" : v;
    }

    /** The attribute, or null when it is absent. */
    public String opt(String name) {
        return attrs.get(name);
    }

    public boolean has(String name) {
        return attrs.containsKey(name) && !attrs.get(name).isEmpty();
    }

    public int i(String name) {
        return has(name) ? Integer.parseInt(s(name).trim()) : 0;
    }

    public double d(String name) {
        return has(name) ? Double.parseDouble(s(name).trim()) : 0d;
    }

    public boolean b(String name) {
        return Boolean.parseBoolean(s(name).trim());
    }

    public String text() {
        return text;
    }

    public String tag() {
        return tag;
    }

    /** Direct children with that tag. */
    public List<Rec> all(String childTag) {
        List<Rec> out = new ArrayList<>();
        for (Rec c : children) {
            if (c.tag.equals(childTag)) {
                out.add(c);
            }
        }
        return out;
    }

    /** The first direct child with that tag, or an empty record. */
    public Rec one(String childTag) {
        for (Rec c : children) {
            if (c.tag.equals(childTag)) {
                return c;
            }
        }
        return new Rec(childTag, "");
    }

    public Map<String, String> attributes() {
        return Collections.unmodifiableMap(attrs);
    }

    @Override
    public String toString() {
        return tag + attrs;
    }
}
