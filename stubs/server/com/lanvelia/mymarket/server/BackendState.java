// Stand-in for the app's backend (for tests and runs on this machine): the state it keeps in
// memory, seeded from backend-data.xml and changed by the requests.
package com.lanvelia.mymarket.server;

import java.io.InputStream;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Everything the stand-in knows: the seed catalogue (read-only {@link Rec}s) and the accounts,
 * sessions, lists, reminders, e-mails, notification flags and contest entries that the requests
 * change. Callers hold the BackendStub lock while they use it.
 */
public final class BackendState {

    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    /** The stamp of an account that was never asked for GDPR consent (the app tests "0001"). */
    static final String NOT_ASKED = "0001-01-01T00:00:00";

    // ---- seed, read-only --------------------------------------------------------------------

    final Rec root;
    /** The server's own base URL (ending in '/'), put where the data file says "{base}". */
    final String base;
    final List<Rec> stores;
    final Map<Integer, Rec> units = new LinkedHashMap<>();
    /** Every e-shop category by id, and its parent id (0 for the first level) and level. */
    final Map<Integer, Rec> categories = new LinkedHashMap<>();
    final Map<Integer, Integer> categoryParent = new HashMap<>();
    final Map<Integer, Integer> categoryLevel = new HashMap<>();
    /** Every product by its code, and the id of the category it sits in. */
    final Map<String, Rec> products = new LinkedHashMap<>();
    final Map<String, Integer> productCategory = new HashMap<>();
    final List<Rec> defaultCategories;
    final List<Rec> tips;
    final List<Rec> tsakmam;
    final List<Rec> homePromos;
    final Rec brochure;
    final List<Rec> smartLiving;
    final List<Rec> notifications;
    final Rec digitalBrochure;
    final String defaultCategoriesTimestamp;
    final String eshopUrl;
    final String contestsApiKey;
    final String contestsConfig;

    // ---- changed by requests or by the run ---------------------------------------------------

    int minAndroidVersion;
    final Map<String, String> remoteConfig = new LinkedHashMap<>();
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Integer> sessions = new HashMap<>();
    final Map<Integer, ShoppingList> lists = new LinkedHashMap<>();
    final Map<Integer, Reminder> reminders = new LinkedHashMap<>();
    final List<SentEmail> emails = new ArrayList<>();
    /** Notification ids each account has read or deleted (per user id). */
    final Map<Integer, Set<Integer>> readNotifications = new HashMap<>();
    final Map<Integer, Set<Integer>> deletedNotifications = new HashMap<>();
    final Set<Integer> seedReadNotifications = new HashSet<>();
    /** Issued contest codes: code → points; instant codes; used codes → the phone that used it. */
    final Map<String, Integer> contestCodes = new LinkedHashMap<>();
    final Set<String> instantCodes = new HashSet<>();
    final Map<String, String> usedContestCodes = new LinkedHashMap<>();
    final Map<String, Participant> participants = new LinkedHashMap<>();
    /** Points the app reported through updateMyContestsPoints, per user id. */
    final Map<Integer, Integer> reportedContestPoints = new LinkedHashMap<>();
    /** SOAP operations received, in order (op name as sent), so a run can see what was called. */
    final List<String> calls = new ArrayList<>();

    private int nextUserId = 1;
    private int nextListId = 1;
    private int nextElementId = 1;
    private int nextReminderId = 1;

    BackendState(InputStream data, String base) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        f.setCoalescing(true);
        this.base = base;
        root = Rec.of(f.newDocumentBuilder().parse(data).getDocumentElement(), base);

        Rec settings = root.one("settings");
        minAndroidVersion = settings.i("minAndroidVersion");
        defaultCategoriesTimestamp = settings.s("defaultCategoriesTimestamp");
        eshopUrl = settings.s("eshopUrl");

        Rec contests = root.one("contests");
        contestsApiKey = contests.s("apiKey");
        contestsConfig = contests.one("config").text();
        for (Rec c : contests.all("code")) {
            contestCodes.put(c.s("value"), c.i("points"));
            if (c.b("instant")) {
                instantCodes.add(c.s("value"));
            }
            if (c.has("usedBy")) {
                usedContestCodes.put(c.s("value"), c.s("usedBy"));
            }
        }
        for (Rec p : contests.all("participant")) {
            Participant part = new Participant(p.s("phone"));
            part.points = p.i("points");
            part.gdprConsent = p.b("gdpr");
            part.dnaConsent = p.b("dna");
            part.consentAnswered = p.has("gdpr");
            participants.put(part.phone, part);
        }

        for (Rec v : root.one("remoteConfig").all("value")) {
            remoteConfig.put(v.s("key"), "contests".equals(v.s("from")) ? contestsConfig : v.text());
        }

        stores = root.one("stores").all("store");
        for (Rec u : root.one("units").all("unit")) {
            units.put(u.i("id"), u);
        }
        for (Rec c : root.one("eshop").all("category")) {
            addCategory(c, 0, 1);
        }
        defaultCategories = root.one("defaultCategories").all("category");
        tips = root.one("tips").all("tip");
        tsakmam = root.one("tsakmam").all("tip");
        homePromos = root.one("homePromos").all("promo");
        brochure = root.one("brochure");
        smartLiving = root.one("smartLiving").all("category");
        notifications = root.one("notifications").all("notification");
        for (Rec n : notifications) {
            if (n.b("read")) {
                seedReadNotifications.add(n.i("id"));
            }
        }
        digitalBrochure = root.one("digitalBrochure");

        for (Rec u : root.one("users").all("user")) {
            User user = new User(u.i("id"));
            user.email = u.s("email");
            user.password = u.s("password");
            user.firstName = u.s("firstName");
            user.lastName = u.s("lastName");
            user.phone = u.s("phone");
            user.facebookId = u.s("facebookId");
            user.shopId = u.i("shopId");
            user.favouriteListId = u.i("favouriteListId");
            user.gdprSubmittedAt = u.has("gdprSubmittedAt") ? u.s("gdprSubmittedAt") : NOT_ASKED;
            user.gdprConsent = u.b("gdprConsent");
            user.subscribe = u.b("subscribe");
            users.put(user.id, user);
            nextUserId = Math.max(nextUserId, user.id + 1);
        }
        for (Rec l : root.one("lists").all("list")) {
            ShoppingList list = new ShoppingList(l.i("id"), l.i("user"), l.s("name"));
            lists.put(list.id, list);
            nextListId = Math.max(nextListId, list.id + 1);
            for (Rec e : l.all("element")) {
                ListElement el = newElement(list, e.s("product"), e.has("unit") ? e.s("unit") : null, e.i("quantity"));
                el.checked = e.b("checked");
            }
        }
        for (Rec r : root.one("reminders").all("reminder")) {
            Reminder rem = new Reminder(r.i("id"), r.i("user"), r.i("mainId"), r.s("expires"), r.s("color"));
            reminders.put(rem.pushListId, rem);
            nextReminderId = Math.max(nextReminderId, rem.pushListId + 1);
        }
    }

    private void addCategory(Rec c, int parent, int level) {
        int id = c.i("id");
        categories.put(id, c);
        categoryParent.put(id, parent);
        categoryLevel.put(id, level);
        for (Rec child : c.all("category")) {
            addCategory(child, id, level + 1);
        }
        for (Rec p : c.all("product")) {
            products.put(p.s("code"), p);
            productCategory.put(p.s("code"), id);
        }
    }

    // ---- helpers used by the operations ------------------------------------------------------

    static String now() {
        return LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS).format(STAMP);
    }

    /** The account of a session, or null when the session is unknown or its account is gone. */
    User userOf(String session) {
        if (session == null) {
            return null;
        }
        Integer id = sessions.get(session.trim());
        return id == null ? null : users.get(id);
    }

    String newSession(User user) {
        String session = UUID.randomUUID().toString().replace("-", "");
        sessions.put(session, user.id);
        return session;
    }

    User newUser() {
        User u = new User(nextUserId++);
        u.gdprSubmittedAt = NOT_ASKED;
        users.put(u.id, u);
        return u;
    }

    User userByEmail(String email) {
        if (email == null || email.trim().isEmpty()) {
            return null;
        }
        for (User u : users.values()) {
            if (u.email.equalsIgnoreCase(email.trim())) {
                return u;
            }
        }
        return null;
    }

    void deleteUser(User u) {
        users.remove(u.id);
        sessions.values().removeIf(id -> id == u.id);
        lists.values().removeIf(l -> l.userId == u.id);
        reminders.values().removeIf(r -> r.userId == u.id);
        readNotifications.remove(u.id);
        deletedNotifications.remove(u.id);
    }

    ShoppingList newList(User owner, String name) {
        ShoppingList l = new ShoppingList(nextListId++, owner.id, name);
        lists.put(l.id, l);
        return l;
    }

    /** A list of that account, or null. */
    ShoppingList listOf(User u, int listId) {
        ShoppingList l = lists.get(listId);
        return l != null && l.userId == u.id ? l : null;
    }

    List<ShoppingList> listsOf(User u) {
        List<ShoppingList> out = new ArrayList<>();
        for (ShoppingList l : lists.values()) {
            if (l.userId == u.id) {
                out.add(l);
            }
        }
        return out;
    }

    /** A new element for a product of the catalogue (its name and unit name come from there). */
    ListElement newElement(ShoppingList list, String productCode, String unitId, int quantity) {
        Rec p = products.get(productCode);
        String name = p != null ? p.s("name") : productCode;
        return newFreeElement(list, name, productCode, unitId, quantity);
    }

    /** A new element named freely (the older app adds brochure items and typed names). */
    ListElement newFreeElement(ShoppingList list, String name, String productCode, String unitId, int quantity) {
        ListElement e = new ListElement(nextElementId++, list.id);
        e.name = name;
        e.productCode = productCode;
        e.unitId = unitId;
        e.unitName = unitName(productCode, unitId);
        e.quantity = quantity;
        list.elements.add(e);
        return e;
    }

    /** The unit's name by id, else the product's own measurement unit, else "". */
    String unitName(String productCode, String unitId) {
        if (unitId != null && !unitId.trim().isEmpty()) {
            try {
                Rec u = units.get(Integer.parseInt(unitId.trim()));
                if (u != null) {
                    return u.s("name");
                }
            } catch (NumberFormatException ignored) {
                // a unit id that is not a number names no unit
            }
        }
        Rec p = productCode == null ? null : products.get(productCode);
        return p != null ? p.s("unit") : "";
    }

    Reminder newReminder(User u, int mainId, String expires, String color) {
        Reminder r = new Reminder(nextReminderId++, u.id, mainId, expires, color);
        reminders.put(r.pushListId, r);
        return r;
    }

    Rec defaultCategoryByMainId(int mainId) {
        for (Rec c : defaultCategories) {
            if (c.i("mainId") == mainId) {
                return c;
            }
        }
        return null;
    }

    Set<Integer> readBy(User u) {
        return readNotifications.computeIfAbsent(u.id, k -> new HashSet<>(seedReadNotifications));
    }

    Set<Integer> deletedBy(User u) {
        return deletedNotifications.computeIfAbsent(u.id, k -> new HashSet<>());
    }

    Rec notification(int id) {
        for (Rec n : notifications) {
            if (n.i("id") == id) {
                return n;
            }
        }
        return null;
    }

    /** Ids of all categories in the subtree of that category (itself included). */
    Set<Integer> subtree(int categoryId) {
        Set<Integer> out = new HashSet<>();
        out.add(categoryId);
        boolean grew = true;
        while (grew) {
            grew = false;
            for (Map.Entry<Integer, Integer> e : categoryParent.entrySet()) {
                if (out.contains(e.getValue()) && out.add(e.getKey())) {
                    grew = true;
                }
            }
        }
        return out;
    }

    Rec productByBarcode(String barcode) {
        if (barcode == null) {
            return null;
        }
        for (Rec p : products.values()) {
            if (p.s("barcode").equals(barcode.trim())) {
                return p;
            }
        }
        return null;
    }

    // ---- the records a test or a run can look at ---------------------------------------------

    /** An account: registered (with e-mail), Facebook, or a guest of a device (no e-mail). */
    public static final class User {
        public final int id;
        public String email = "";
        public String password = "";
        public String firstName = "";
        public String lastName = "";
        public String phone = "";
        public String facebookId = "";
        public String deviceId = "";
        /** The push token the app last sent (UpdateUser firebaseId). */
        public String firebaseId = "";
        public int shopId;
        public int favouriteListId;
        public String gdprSubmittedAt = NOT_ASKED;
        public boolean gdprConsent;
        public boolean subscribe;

        User(int id) {
            this.id = id;
        }

        public boolean isGuest() {
            return email.isEmpty();
        }

        @Override
        public String toString() {
            return "User{" + id + ", " + email + ", " + firstName + " " + lastName + ", phone=" + phone
                    + ", shop=" + shopId + ", favList=" + favouriteListId + ", gdpr=" + gdprSubmittedAt
                    + "/" + gdprConsent + ", push=" + firebaseId + "}";
        }
    }

    public static final class ShoppingList {
        public final int id;
        public final int userId;
        public String name;
        public final List<ListElement> elements = new ArrayList<>();

        ShoppingList(int id, int userId, String name) {
            this.id = id;
            this.userId = userId;
            this.name = name;
        }

        @Override
        public String toString() {
            return "List{" + id + ", user=" + userId + ", " + name + ", " + elements + "}";
        }
    }

    public static final class ListElement {
        public final int id;
        public final int listId;
        public String name;
        public String productCode;
        /** The unit id the app sent (productMeasurementUnit), or null. */
        public String unitId;
        public String unitName;
        public int quantity;
        public boolean checked;

        ListElement(int id, int listId) {
            this.id = id;
            this.listId = listId;
        }

        @Override
        public String toString() {
            return "Element{" + id + ", " + name + " x" + quantity + " " + unitName + (checked ? ", checked" : "") + "}";
        }
    }

    public static final class Reminder {
        public final int pushListId;
        public final int userId;
        public final int mainId;
        public String expirationDate;
        public String color;

        Reminder(int pushListId, int userId, int mainId, String expirationDate, String color) {
            this.pushListId = pushListId;
            this.userId = userId;
            this.mainId = mainId;
            this.expirationDate = expirationDate;
            this.color = color;
        }

        @Override
        public String toString() {
            return "Reminder{" + pushListId + ", user=" + userId + ", main=" + mainId + ", " + expirationDate + ", #" + color + "}";
        }
    }

    /** An e-mail the backend would have sent (a list, a tip, a Smart Living offer, a password). */
    public static final class SentEmail {
        public final String kind;
        public final int fromUserId;
        public final String senderName;
        public final String to;
        public final String subject;
        public final String body;
        public final String sentAt = now();

        SentEmail(String kind, int fromUserId, String senderName, String to, String subject, String body) {
            this.kind = kind;
            this.fromUserId = fromUserId;
            this.senderName = senderName;
            this.to = to;
            this.subject = subject;
            this.body = body;
        }

        @Override
        public String toString() {
            return "Email{" + kind + " to " + to + ": " + subject + "}";
        }
    }

    /** A contest participant, known by phone (msisdn). */
    public static final class Participant {
        public final String phone;
        public int points;
        public boolean consentAnswered;
        public boolean gdprConsent;
        public boolean dnaConsent;

        Participant(String phone) {
            this.phone = phone;
        }

        @Override
        public String toString() {
            return "Participant{" + phone + ", points=" + points + ", gdpr=" + gdprConsent + ", dna=" + dnaConsent + "}";
        }
    }
}
