// Stand-in for the app's backend (for tests and runs on this machine): the SOAP operations the app
// sends (ApiService and the older IMetroCcApi), each answered from the state and the request.
package com.lanvelia.mymarket.server;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Function;

import com.lanvelia.mymarket.server.BackendState.ListElement;
import com.lanvelia.mymarket.server.BackendState.Reminder;
import com.lanvelia.mymarket.server.BackendState.SentEmail;
import com.lanvelia.mymarket.server.BackendState.ShoppingList;
import com.lanvelia.mymarket.server.BackendState.User;
import com.lanvelia.mymarket.server.Text.Xml;

/**
 * One handler per operation, by the local name of the SOAP Body's first element. A handler gets
 * the request's parameters (the operation element's children, by local name) and returns the
 * content of {@code <OpResult>}; the response element names are the ones the app's response
 * classes map (their @Path is "Body/<op>Response/<op>Result").
 *
 * returnCode: 1 = done; 0 = no or unknown session; -1 = not found or not allowed; -2 = wrong
 * input; -9 = e-mail already registered.
 */
final class SoapOperations {

    static final int OK = 1;
    static final int NO_SESSION = 0;
    static final int NOT_FOUND = -1;
    static final int BAD_INPUT = -2;
    static final int EMAIL_EXISTS = -9;

    /** A request as the handlers see it. */
    static final class Req {
        final String op;
        final Map<String, String> params;
        final BackendState st;

        Req(String op, Map<String, String> params, BackendState st) {
            this.op = op;
            this.params = params;
            this.st = st;
        }

        /** The parameter's text, or "" when absent. */
        String s(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }

        /** The parameter's text, or null when absent or empty. */
        String opt(String name) {
            String v = s(name);
            return v.isEmpty() ? null : v;
        }

        int i(String name) {
            String v = s(name);
            if (v.isEmpty()) {
                return 0;
            }
            try {
                return (int) Double.parseDouble(v);
            } catch (NumberFormatException e) {
                return Integer.MIN_VALUE;
            }
        }

        boolean b(String name) {
            String v = s(name);
            return v.equalsIgnoreCase("true") || v.equals("1");
        }

        /** The account of the Session parameter, or null. */
        User user() {
            return st.userOf(params.get("Session"));
        }
    }

    private final Map<String, Function<Req, String>> handlers = new HashMap<>();

    SoapOperations() {
        // ---- ApiService: accounts and sessions ----
        on("checkMinVersion", this::checkMinVersion);
        on("login", this::login);
        on("userRegistrationDeviceID", this::userRegistrationDeviceId);
        on("Register", this::register);
        on("ContinueWithFacebook", this::continueWithFacebook);
        onUser("GetUser", this::getUser);
        onUser("UpdateUser", this::updateUser);
        onUser("userUpdateConsent", this::userUpdateConsent);
        onUser("deleteAccount", this::deleteAccount);
        on("getUserId", this::getUserId);
        onUser("updateMyContestsPoints", this::updateMyContestsPoints);
        onUser("GetDigitalBrochureItems", this::getDigitalBrochureItems);
        // ---- lists and their elements ----
        onUser("getShoppingLists", this::getShoppingLists);
        onUser("addList", this::addList);
        onUser("editList", this::editList);
        onUser("removeList", this::removeList);
        onUser("copyList", this::copyList);
        onUser("markAsFavouriteList", this::markAsFavouriteList);
        onUser("sendList", this::sendList);
        onUser("getListElements", this::getListElements);
        onUser("setListElementToList", this::setListElementToList);
        onUser("markAsCheckedListElement", (r, u) -> markElement(r, u, true));
        onUser("markAsUncheckedListElement", (r, u) -> markElement(r, u, false));
        onUser("removeListElementFromList", this::removeListElementFromList);
        onUser("sendListToEshop", this::sendListToEshop);
        // ---- catalogue ----
        onUser("getEshopCategories", this::getEshopCategories);
        onUser("getEshopChildCategories", this::getEshopChildCategories);
        onUser("getEshopProducts", this::getEshopProducts);
        onUser("getEshopMeasurementUnits", this::getEshopMeasurementUnits);
        onUser("barcodeGetProductDetails", this::barcodeGetProductDetails);
        onUser("getHomePromos", this::getHomePromos);
        onUser("getActiveBrochure", this::getActiveBrochure);
        onUser("markAsFavouriteStore", this::markAsFavouriteStore);
        // ---- reminders ----
        onUser("getDefaultCategoriesTimestamp", this::getDefaultCategoriesTimestamp);
        onUser("getDefaultAddItems", this::getDefaultAddItems);
        onUser("getReminders", this::getReminders);
        onUser("addReminder", this::addReminder);
        onUser("updateReminder", this::updateReminder);
        onUser("deleteReminder", this::deleteReminder);
        // ---- notifications, tips ----
        onUser("getNotifications", this::getNotifications);
        onUser("markNotificationAsRead", this::markNotificationAsRead);
        onUser("deleteNotification", this::deleteNotification);
        onUser("getTipakia", (r, u) -> videos(r.st.tips));
        onUser("getTsakmam", (r, u) -> videos(r.st.tsakmam));
        onUser("sendTipaki", (r, u) -> sendVideo(r, u, r.st.tips, "tipaki"));
        onUser("sendTipakiTsakmam", (r, u) -> sendVideo(r, u, r.st.tsakmam, "tsakmam"));
        // ---- IMetroCcApi (the older screens), same state ----
        on("userConnect", this::login);
        on("userRegistrationFacebookID", this::userRegistrationFacebookId);
        on("userReminderPassword", this::userReminderPassword);
        onUser("getShopsList", this::getShopsList);
        on("addListElementToList", this::addListElementToList);
        onUser("getBrochureCategories", this::getBrochureCategories);
        onUser("getBrochureCategoryItems", this::getBrochureCategoryItems);
        onUser("smartLivingShowCategories", this::smartLivingShowCategories);
        onUser("smartLivingShowProducts", this::smartLivingShowProducts);
        onUser("sendSmartLiving", this::sendSmartLiving);
    }

    private void on(String op, Function<Req, String> handler) {
        handlers.put(op.toLowerCase(Locale.ROOT), handler);
    }

    /** A handler that needs a session: without one the answer is returnCode 0. */
    private void onUser(String op, BiFunction<Req, User, String> handler) {
        on(op, r -> {
            User u = r.user();
            return u == null ? rc(NO_SESSION) : handler.apply(r, u);
        });
    }

    boolean knows(String op) {
        return handlers.containsKey(op.toLowerCase(Locale.ROOT));
    }

    /** The content of the operation's Result element. */
    String handle(Req r) {
        return handlers.get(r.op.toLowerCase(Locale.ROOT)).apply(r);
    }

    private static String rc(int code) {
        return new Xml().el("returnCode", code).toString();
    }

    // ============================================================================================
    // Accounts and sessions

    private String checkMinVersion(Req r) {
        return new Xml().el("returnCode", OK).el("androidVersion", r.st.minAndroidVersion).toString();
    }

    /** login and the older userConnect: e-mail and password → a new session. */
    private String login(Req r) {
        User u = r.st.userByEmail(r.s("email"));
        if (u == null || u.password.isEmpty() || !u.password.equals(r.params.getOrDefault("password", ""))) {
            return rc(NOT_FOUND);
        }
        return new Xml().el("returnCode", OK).el("session", r.st.newSession(u)).toString();
    }

    /** A guest session; the same device id gets the same guest account back. */
    private String userRegistrationDeviceId(Req r) {
        String deviceId = r.s("deviceId");
        User guest = null;
        if (!deviceId.isEmpty()) {
            for (User u : r.st.users.values()) {
                if (u.isGuest() && deviceId.equals(u.deviceId)) {
                    guest = u;
                }
            }
        }
        if (guest == null) {
            guest = r.st.newUser();
            guest.deviceId = deviceId;
        }
        return new Xml().el("returnCode", OK).el("session", r.st.newSession(guest)).toString();
    }

    private String register(Req r) {
        String email = r.s("email");
        if (!looksLikeEmail(email) || r.s("password").isEmpty() || r.s("firstName").isEmpty() || r.s("lastName").isEmpty()) {
            return rc(BAD_INPUT);
        }
        if (r.st.userByEmail(email) != null) {
            return rc(EMAIL_EXISTS);
        }
        User u = r.st.newUser();
        u.email = email;
        u.password = r.params.get("password");
        u.firstName = r.s("firstName");
        u.lastName = r.s("lastName");
        u.phone = r.s("mobile");
        u.subscribe = r.b("subscribe");
        return rc(OK);
    }

    /** Finds the account by Facebook id, else by e-mail (and links it), else opens one. */
    private String continueWithFacebook(Req r) {
        String facebookId = r.s("facebookId");
        if (facebookId.isEmpty() || r.s("accessToken").isEmpty()) {
            return rc(BAD_INPUT);
        }
        User found = null;
        for (User u : r.st.users.values()) {
            if (facebookId.equals(u.facebookId)) {
                found = u;
            }
        }
        if (found == null) {
            found = r.st.userByEmail(r.s("email"));
        }
        if (found == null) {
            found = r.st.newUser();
            found.email = r.s("email");
            found.firstName = r.s("firstName");
            found.lastName = r.s("lastName");
        }
        found.facebookId = facebookId;
        return new Xml().el("returnCode", OK).el("session", r.st.newSession(found)).toString();
    }

    /** The older app: a session for the account of that Facebook id. */
    private String userRegistrationFacebookId(Req r) {
        String facebookId = r.s("facebookId");
        for (User u : r.st.users.values()) {
            if (!facebookId.isEmpty() && facebookId.equals(u.facebookId)) {
                return new Xml().el("returnCode", OK).el("session", r.st.newSession(u)).toString();
            }
        }
        return rc(NOT_FOUND);
    }

    private String getUser(Req r, User u) {
        return new Xml().el("returnCode", OK)
                .el("userId", u.id)
                .el("Session", r.s("Session"))
                .el("email", u.email)
                .el("shopid", u.shopId)
                .el("firstname", u.firstName)
                .el("lastname", u.lastName)
                .el("phone", u.phone)
                .el("facebookID", u.facebookId)
                .el("FavouriteListId", u.favouriteListId)
                .el("GdprSubmittedAt", u.gdprSubmittedAt)
                .el("firebaseId", u.firebaseId)
                .toString();
    }

    /** Profile edit and the push token (firebaseId). An e-mail of another account gets -9. */
    private String updateUser(Req r, User u) {
        String email = r.s("email");
        if (!email.isEmpty()) {
            if (!looksLikeEmail(email)) {
                return rc(BAD_INPUT);
            }
            User other = r.st.userByEmail(email);
            if (other != null && other != u) {
                return rc(EMAIL_EXISTS);
            }
            u.email = email;
        }
        if (r.params.containsKey("firstname")) {
            u.firstName = r.s("firstname");
        }
        if (r.params.containsKey("lastname")) {
            u.lastName = r.s("lastname");
        }
        if (r.params.containsKey("mobile")) {
            u.phone = r.s("mobile");
        }
        if (r.params.containsKey("facebookID")) {
            u.facebookId = r.s("facebookID");
        }
        if (r.params.containsKey("firebaseId")) {
            u.firebaseId = r.s("firebaseId");
        }
        return rc(OK);
    }

    private String userUpdateConsent(Req r, User u) {
        u.gdprConsent = r.b("consent");
        u.gdprSubmittedAt = BackendState.now();
        return rc(OK);
    }

    private String deleteAccount(Req r, User u) {
        r.st.deleteUser(u);
        return rc(OK);
    }

    private String getUserId(Req r) {
        User u = r.user();
        return new Xml().el("userId", u == null ? 0 : u.id).toString();
    }

    private String updateMyContestsPoints(Req r, User u) {
        r.st.reportedContestPoints.put(u.id, r.i("points"));
        return rc(OK);
    }

    private String getDigitalBrochureItems(Req r, User u) {
        Rec db = r.st.digitalBrochure;
        Xml x = new Xml().el("returnCode", OK).el("PeriodStart", db.s("periodStart")).el("PeriodEnd", db.s("periodEnd"));
        x.open("Items");
        for (Rec item : db.all("item")) {
            x.open("digitalBrochureItem").el("Name", item.s("name")).el("PhotoUrl", item.s("photo"))
                    .num("UnitPrice", item.d("price")).el("UnitTypeText", item.s("unitText")).close("digitalBrochureItem");
        }
        return x.close("Items").toString();
    }

    /** The older app: e-mails the reset-password link to a registered account. */
    private String userReminderPassword(Req r) {
        User u = r.st.userByEmail(r.s("email"));
        if (u == null || u.password.isEmpty()) {
            return rc(NOT_FOUND);
        }
        String url = r.st.remoteConfig.getOrDefault("resetPasswordUrl", "");
        r.st.emails.add(new SentEmail("password", u.id, "My Market", u.email, "Υπενθύμιση κωδικού",
                "Για να ορίσετε νέο κωδικό πατήστε εδώ: " + url + "?email=" + u.email));
        return rc(OK);
    }

    // ============================================================================================
    // Lists

    private String getShoppingLists(Req r, User u) {
        Xml x = new Xml().el("returnCode", OK).open("shoppingLists");
        for (ShoppingList l : r.st.listsOf(u)) {
            x.open("shoppingList").el("shoppingListId", l.id).el("listName", l.name)
                    .el("ItemCount", l.elements.size()).close("shoppingList");
        }
        return x.close("shoppingLists").toString();
    }

    private String addList(Req r, User u) {
        if (r.s("name").isEmpty()) {
            return rc(BAD_INPUT);
        }
        ShoppingList l = r.st.newList(u, r.s("name"));
        return new Xml().el("returnCode", OK).el("shoppingListId", l.id).toString();
    }

    private String editList(Req r, User u) {
        ShoppingList l = r.st.listOf(u, r.i("shoppingListId"));
        if (l == null) {
            return rc(NOT_FOUND);
        }
        if (r.s("name").isEmpty()) {
            return rc(BAD_INPUT);
        }
        l.name = r.s("name");
        return rc(OK);
    }

    private String removeList(Req r, User u) {
        ShoppingList l = r.st.listOf(u, r.i("shoppingListId"));
        if (l == null) {
            return rc(NOT_FOUND);
        }
        r.st.lists.remove(l.id);
        if (u.favouriteListId == l.id) {
            u.favouriteListId = 0;
        }
        return rc(OK);
    }

    private String copyList(Req r, User u) {
        ShoppingList from = r.st.listOf(u, r.i("shoppingListId"));
        if (from == null) {
            return rc(NOT_FOUND);
        }
        ShoppingList copy = r.st.newList(u, from.name + " (αντίγραφο)");
        for (ListElement e : from.elements) {
            ListElement c = r.st.newFreeElement(copy, e.name, e.productCode, e.unitId, e.quantity);
            c.unitName = e.unitName;
        }
        return rc(OK);
    }

    /** The favourite list of the account; 0 unsets it. */
    private String markAsFavouriteList(Req r, User u) {
        int id = r.i("shoppingListId");
        if (id != 0 && r.st.listOf(u, id) == null) {
            return rc(NOT_FOUND);
        }
        u.favouriteListId = id;
        return rc(OK);
    }

    private String sendList(Req r, User u) {
        ShoppingList l = r.st.listOf(u, r.i("shoppingListId"));
        if (l == null) {
            return rc(NOT_FOUND);
        }
        if (!looksLikeEmail(r.s("recepientEmail"))) {
            return rc(BAD_INPUT);
        }
        StringBuilder body = new StringBuilder(r.s("messageBody")).append("\n\n").append(l.name).append(":\n");
        for (ListElement e : l.elements) {
            body.append(e.checked ? "[x] " : "[ ] ").append(e.name).append(" - ").append(e.quantity)
                    .append(' ').append(e.unitName).append('\n');
        }
        r.st.emails.add(new SentEmail("list", u.id, r.s("fullname"), r.s("recepientEmail"),
                r.s("fullname") + " σας έστειλε τη λίστα «" + l.name + "»", body.toString()));
        return rc(OK);
    }

    private String getListElements(Req r, User u) {
        ShoppingList l = r.st.listOf(u, r.i("shoppingListId"));
        if (l == null) {
            return rc(NOT_FOUND);
        }
        Xml x = new Xml().el("returnCode", OK).open("shoppingListElements");
        for (ListElement e : l.elements) {
            x.open("shoppingListElement")
                    .el("shoppingListElementId", e.id)
                    .el("shoppingListId", l.id)
                    .el("shoppingListElementName", e.name)
                    .el("shoppingListElementStatus", e.checked ? 1 : 0)
                    .el("quantity", e.quantity)
                    .el("productMeasurementUnit", e.unitName)
                    .el("ProductCode", e.productCode)
                    .el("productSelectedAllowedFormId", e.unitId)
                    .close("shoppingListElement");
        }
        return x.close("shoppingListElements").toString();
    }

    /**
     * Keeps for the list, product and unit the quantity sent ("plus" when it went up, "minus"
     * when down); a quantity of 0 or less takes the product off the list. Without a unit the
     * product's first allowed form is meant.
     */
    private String setListElementToList(Req r, User u) {
        ShoppingList l = r.st.listOf(u, r.i("shoppingListId"));
        if (l == null) {
            return rc(NOT_FOUND);
        }
        String code = r.s("productCode");
        Rec product = r.st.products.get(code);
        String action = r.s("action");
        if (product == null || !(action.equals("plus") || action.equals("minus"))) {
            return rc(BAD_INPUT);
        }
        String unit = r.opt("productMeasurementUnit");
        if (unit == null && product.has("forms")) {
            unit = product.s("forms").split(",")[0].trim();
        }
        if (unit != null && product.has("forms") && !List.of(product.s("forms").split(",")).contains(unit)) {
            return rc(BAD_INPUT);
        }
        int quantity = r.i("quantity");
        ListElement existing = null;
        for (ListElement e : l.elements) {
            if (code.equals(e.productCode) && Objects.equals(unit, e.unitId)) {
                existing = e;
            }
        }
        if (quantity <= 0) {
            if (existing != null) {
                l.elements.remove(existing);
            }
        } else if (existing != null) {
            existing.quantity = quantity;
        } else {
            r.st.newElement(l, code, unit, quantity);
        }
        return rc(OK);
    }

    private String markElement(Req r, User u, boolean checked) {
        ListElement e = element(r, u);
        if (e == null) {
            return rc(NOT_FOUND);
        }
        e.checked = checked;
        return rc(OK);
    }

    private String removeListElementFromList(Req r, User u) {
        ListElement e = element(r, u);
        if (e == null) {
            return rc(NOT_FOUND);
        }
        r.st.lists.get(e.listId).elements.remove(e);
        return rc(OK);
    }

    private static ListElement element(Req r, User u) {
        ShoppingList l = r.st.listOf(u, r.i("shoppingListId"));
        if (l != null) {
            for (ListElement e : l.elements) {
                if (e.id == r.i("shoppingListElementId")) {
                    return e;
                }
            }
        }
        return null;
    }

    /** The e-shop gets the list; the app opens its page for this user and list. */
    private String sendListToEshop(Req r, User u) {
        ShoppingList l = r.st.listOf(u, r.i("shoppingListId"));
        if (l == null) {
            return rc(NOT_FOUND);
        }
        return new Xml().el("returnCode", OK).el("userId", u.id).el("listId", l.id).toString();
    }

    /** The older app: adds an element by name (a brochure item, a scanned product) to a list. */
    private String addListElementToList(Req r) {
        User u = r.user();
        ShoppingList l = u == null ? null : r.st.listOf(u, r.i("shoppingListId"));
        String name = r.s("shoppingListElementName");
        if (l == null || name.isEmpty()) {
            return String.valueOf(u == null ? NO_SESSION : NOT_FOUND);
        }
        int quantity = Math.max(1, r.i("quantity"));
        String unit = r.i("listUnitId") > 0 ? String.valueOf(r.i("listUnitId")) : null;
        ListElement e = r.st.newFreeElement(l, name, r.opt("productCode"), unit, quantity);
        return String.valueOf(e.id);
    }

    // ============================================================================================
    // Catalogue

    private String getEshopCategories(Req r, User u) {
        return categories(r, 0);
    }

    private String getEshopChildCategories(Req r, User u) {
        if (!r.st.categories.containsKey(r.i("categoryId"))) {
            return rc(NOT_FOUND);
        }
        return categories(r, r.i("categoryId"));
    }

    private static String categories(Req r, int parent) {
        Xml x = new Xml().el("returnCode", OK).open("eshopCategories");
        for (Map.Entry<Integer, Rec> e : r.st.categories.entrySet()) {
            if (r.st.categoryParent.get(e.getKey()) == parent) {
                Rec c = e.getValue();
                x.open("eshopCategory").el("categoryid", c.i("id")).el("categoryImage", c.s("image"))
                        .el("categoryName", c.s("name")).el("categoryLevel", r.st.categoryLevel.get(e.getKey()))
                        .el("returnCode", OK).close("eshopCategory");
            }
        }
        return x.close("eshopCategories").toString();
    }

    /** The products of a category and of the categories under it. */
    private String getEshopProducts(Req r, User u) {
        int categoryId = r.i("categoryId");
        if (!r.st.categories.containsKey(categoryId)) {
            return rc(NOT_FOUND);
        }
        Set<Integer> under = r.st.subtree(categoryId);
        Xml x = new Xml().el("returnCode", OK).open("items");
        for (Rec p : r.st.products.values()) {
            int cat = r.st.productCategory.get(p.s("code"));
            if (under.contains(cat)) {
                x.open("eshopProduct")
                        .el("id", p.s("id"))
                        .el("productBarcode", p.s("barcode"))
                        .el("productName", p.s("name"))
                        .el("productCategoryId", cat)
                        .el("productMeasurementUnit", p.s("unit"))
                        .num("productQuantityPerPiece", p.d("perPiece"))
                        .num("productInitialPricePerUnit", p.d("initialUnitPrice"))
                        .num("productFinalPricePerUnit", p.d("unitPrice"))
                        .num("productInitialPrice", p.d("initialPrice"))
                        .el("productCode", p.s("code"))
                        .el("productImageURL", r.st.base + "images/product-" + p.s("code") + ".png")
                        .num("productPriceWithVAT", p.d("price"))
                        .el("productLinkUrl", r.st.eshopUrl + "product/" + p.s("code"))
                        .el("returnCode", OK)
                        .el("productDiscountPriceLabel", p.opt("discount"))
                        .el("productAllowedForm", p.opt("forms"))
                        .el("productOfferNote", p.opt("note"))
                        .close("eshopProduct");
            }
        }
        return x.close("items").toString();
    }

    private String getEshopMeasurementUnits(Req r, User user) {
        Xml x = new Xml().el("returnCode", OK).open("items");
        for (Rec u : r.st.units.values()) {
            x.open("eshopUnit").el("unitId", u.i("id")).el("unitName", u.s("name")).close("eshopUnit");
        }
        return x.close("items").toString();
    }

    /** A product by barcode; productAllowedForm is "" when it has no allowed forms. */
    private String barcodeGetProductDetails(Req r, User u) {
        Rec p = r.st.productByBarcode(r.s("barcode"));
        if (p == null) {
            return rc(NOT_FOUND);
        }
        return new Xml().el("returnCode", OK).el("productName", p.s("name")).el("productCode", p.s("code"))
                .el("productBarCode", p.s("barcode")).el("productAllowedForm", p.s("forms")).toString();
    }

    private String getHomePromos(Req r, User u) {
        Xml x = new Xml().el("returnCode", OK).open("homeProducts");
        for (Rec p : r.st.homePromos) {
            boolean special = p.b("special");
            Rec product = special ? null : r.st.products.get(p.s("product"));
            x.open("homeProduct").el("homePromoID", p.i("id")).el("returnCode", OK)
                    .el("specialIsActive", special)
                    .el("carouselIdentifier", p.s("carousel"));
            if (special) {
                // A page that links (specialURL, else its carousel identifier).
                x.el("specialTitle", p.s("specialTitle"))
                        .el("specialImageURL", p.s("specialImage"))
                        .el("specialButtonText", p.s("specialButton"))
                        .el("specialURL", p.s("specialUrl"));
            } else {
                // The app trims the prices and the product code without a null check: all sent.
                x.el("homePromoTitle", p.s("title"))
                        .el("homePromoName", product != null ? product.s("name") : p.s("name"))
                        .el("homePromoImageURL", p.s("image"))
                        .el("homePromoPriceNew", p.s("price"))
                        .el("homePromoPriceOriginal", p.s("initialPrice"))
                        .el("homePromoPriceMain", p.s("unitPrice"))
                        .el("homePromoPriceMainOriginal", p.s("initialUnitPrice"))
                        .el("homePromoUnitText", p.s("unitText"))
                        .el("homePromoUnitTextOriginal", p.s("initialUnitText"))
                        .el("homePromoPercent", p.opt("percent"))
                        .el("productCode", p.s("product"))
                        .el("productAllowedForm", product != null ? product.opt("forms") : null);
            }
            x.close("homeProduct");
        }
        return x.close("homeProducts").toString();
    }

    private String getActiveBrochure(Req r, User u) {
        Rec b = r.st.brochure;
        return new Xml().el("periodID", b.i("periodId")).el("issue", b.i("issue"))
                .el("periodStart", b.s("periodStart")).el("mobilePeriodEnd", b.s("mobilePeriodEnd"))
                .el("returnCode", OK).toString();
    }

    private String getBrochureCategories(Req r, User u) {
        Xml x = new Xml().el("returnCode", OK).open("brochureCategories");
        if (r.i("periodId") == r.st.brochure.i("periodId")) {
            for (Rec c : r.st.brochure.all("category")) {
                x.open("brochureCategory").el("categoryID", c.i("id")).el("categoryName", c.s("name"))
                        .el("categoryFullName", c.s("fullName")).el("categoryColor", c.s("color"))
                        .el("categoryIcon", c.s("icon")).close("brochureCategory");
            }
        }
        return x.close("brochureCategories").toString();
    }

    private String getBrochureCategoryItems(Req r, User u) {
        Xml x = new Xml().el("returnCode", OK).open("brochureCategoryItems");
        if (r.i("periodId") == r.st.brochure.i("periodId")) {
            for (Rec c : r.st.brochure.all("category")) {
                if (c.i("id") == r.i("categoryId")) {
                    items(x, c.all("item"));
                }
            }
        }
        return x.close("brochureCategoryItems").toString();
    }

    private static void items(Xml x, List<Rec> items) {
        for (Rec i : items) {
            x.open("brochureCategoryItem").el("brochureItemId", i.i("id")).el("brochureItemName", i.s("name"))
                    .num("brochureItemPrice", i.d("price")).el("brochureItemUnitType", i.s("unitType"))
                    .el("brochureItemUnitText", i.s("unitText")).el("brochureItemPhotoUrl", i.s("photo"))
                    .close("brochureCategoryItem");
        }
    }

    private String smartLivingShowCategories(Req r, User u) {
        Xml x = new Xml().el("returnCode", OK).open("smartLivingCategories");
        for (Rec c : r.st.smartLiving) {
            x.open("smartLivingCategory").el("smartLivingID", c.i("id")).el("smartLivingTitle", c.s("title"))
                    .el("smartLivingSubtitle", c.s("subtitle")).el("returnCode", OK).close("smartLivingCategory");
        }
        return x.close("smartLivingCategories").toString();
    }

    private String smartLivingShowProducts(Req r, User u) {
        Xml x = new Xml().el("returnCode", OK).open("smartLivingProductsItems");
        for (Rec c : r.st.smartLiving) {
            if (c.i("id") == r.i("smartLivingId")) {
                items(x, c.all("item"));
            }
        }
        return x.close("smartLivingProductsItems").toString();
    }

    private String sendSmartLiving(Req r, User u) {
        return recommend(r, u, "smartliving", r.st.smartLiving, "smartLivingId", found -> {
            StringBuilder body = new StringBuilder(":\n");
            for (Rec i : found.all("item")) {
                body.append(i.s("name")).append(" - ").append(String.format(Locale.ROOT, "%.2f", i.d("price"))).append(" €\n");
            }
            return body.toString();
        });
    }

    /** The older app's XML store list. */
    private String getShopsList(Req r, User u) {
        Xml x = new Xml().el("returnCode", OK).open("shops");
        for (Rec s : r.st.stores) {
            x.open("shop").el("id", s.i("id")).el("title", s.s("title")).el("address", s.s("address"))
                    .el("region", s.s("region")).el("phone", s.s("phone")).el("email", s.s("email"))
                    .el("isgas", s.b("isgas")).el("pickup", s.b("pickup")).el("description", s.text())
                    .close("shop");
        }
        return x.close("shops").toString();
    }

    private String markAsFavouriteStore(Req r, User u) {
        int shopId = r.i("shopId");
        boolean known = shopId == 0;
        for (Rec s : r.st.stores) {
            known |= s.i("id") == shopId;
        }
        if (!known) {
            return rc(NOT_FOUND);
        }
        u.shopId = shopId;
        return rc(OK);
    }

    // ============================================================================================
    // Reminders

    private String getDefaultCategoriesTimestamp(Req r, User u) {
        return new Xml().el("returnCode", OK).el("timestamp", r.st.defaultCategoriesTimestamp).toString();
    }

    private String getDefaultAddItems(Req r, User u) {
        Xml x = new Xml().el("returnCode", OK).open("defaultCategories");
        for (Rec c : r.st.defaultCategories) {
            x.open("defaultCategory").el("elementID", c.i("elementId")).el("description", c.s("description"))
                    .el("parentID", c.i("parent")).el("returnCode", OK).el("mainID", c.i("mainId"))
                    .el("categoryIcon", c.s("icon")).close("defaultCategory");
        }
        return x.close("defaultCategories").toString();
    }

    private String getReminders(Req r, User u) {
        Xml x = new Xml().el("returnCode", OK).open("reminders");
        for (Reminder rem : r.st.reminders.values()) {
            if (rem.userId != u.id) {
                continue;
            }
            Rec c = r.st.defaultCategoryByMainId(rem.mainId);
            x.open("reminder").el("mainID", rem.mainId)
                    .el("description", c != null ? c.s("description") : "")
                    .el("pushPromoText", c != null ? c.s("pushText") : "")
                    .el("expirationDate", rem.expirationDate)
                    .el("pushListId", rem.pushListId)
                    .el("color", rem.color)
                    .el("categoryIcon", c != null ? c.s("icon") : "")
                    .close("reminder");
        }
        return x.close("reminders").toString();
    }

    private String addReminder(Req r, User u) {
        Rec c = r.st.defaultCategoryByMainId(r.i("mainId"));
        if (c == null) {
            return rc(NOT_FOUND);
        }
        if (!validDate(r.s("expirationDate"))) {
            return rc(BAD_INPUT);
        }
        String color = r.s("color").replace("#", "");
        r.st.newReminder(u, c.i("mainId"), r.s("expirationDate"), color.isEmpty() ? c.s("color") : color);
        return rc(OK);
    }

    private String updateReminder(Req r, User u) {
        Reminder rem = r.st.reminders.get(r.i("pushListId"));
        if (rem == null || rem.userId != u.id) {
            return rc(NOT_FOUND);
        }
        if (!validDate(r.s("expirationDate"))) {
            return rc(BAD_INPUT);
        }
        rem.expirationDate = r.s("expirationDate");
        return rc(OK);
    }

    private String deleteReminder(Req r, User u) {
        Reminder rem = r.st.reminders.get(r.i("pushListId"));
        if (rem == null || rem.userId != u.id) {
            return rc(NOT_FOUND);
        }
        r.st.reminders.remove(rem.pushListId);
        return rc(OK);
    }

    // ============================================================================================
    // Notifications and tips

    private String getNotifications(Req r, User u) {
        Set<Integer> read = r.st.readBy(u);
        Set<Integer> deleted = r.st.deletedBy(u);
        Xml x = new Xml().el("returnCode", OK).open("notifications");
        for (Rec n : r.st.notifications) {
            int id = n.i("id");
            if (deleted.contains(id)) {
                continue;
            }
            x.open("notification").el("id", id).el("notificationText", n.s("text"))
                    .el("notificationTitle", n.s("title")).el("expirationDatestamp", n.s("expires"))
                    .el("sendDatestamp", n.s("sent")).el("isRead", read.contains(id))
                    .el("carouselIdentifier", n.s("carousel")).close("notification");
        }
        return x.close("notifications").toString();
    }

    private String markNotificationAsRead(Req r, User u) {
        int id = r.i("notificationId");
        if (r.st.notification(id) == null || r.st.deletedBy(u).contains(id)) {
            return rc(NOT_FOUND);
        }
        r.st.readBy(u).add(id);
        return rc(OK);
    }

    private String deleteNotification(Req r, User u) {
        int id = r.i("notificationId");
        if (r.st.notification(id) == null) {
            return rc(NOT_FOUND);
        }
        r.st.deletedBy(u).add(id);
        return rc(OK);
    }

    private static String videos(List<Rec> videos) {
        Xml x = new Xml().el("returnCode", OK).open("tipakiList");
        for (Rec t : videos) {
            x.open("tipaki").el("tipakiID", t.i("id")).el("tipTitle", t.s("title"))
                    .el("tipYouTubeCode", t.s("youtube")).el("tipPhotoURL", t.s("photo"))
                    .el("tipCategoryId", t.i("category")).close("tipaki");
        }
        return x.close("tipakiList").toString();
    }

    private String sendVideo(Req r, User u, List<Rec> videos, String kind) {
        return recommend(r, u, kind, videos, "tipakiID", found -> "\nhttps://www.youtube.com/watch?v=" + found.s("youtube"));
    }

    /**
     * E-mails the item whose id is the idParam (the last such) to recepientEmail: the message, the
     * item's title and then what more tells of the item.
     */
    private String recommend(Req r, User u, String kind, List<Rec> items, String idParam, Function<Rec, String> more) {
        Rec found = null;
        for (Rec t : items) {
            if (t.i("id") == r.i(idParam)) {
                found = t;
            }
        }
        if (found == null) {
            return rc(NOT_FOUND);
        }
        if (!looksLikeEmail(r.s("recepientEmail"))) {
            return rc(BAD_INPUT);
        }
        String body = r.s("messageBody") + "\n\n" + found.s("title") + more.apply(found);
        r.st.emails.add(new SentEmail(kind, u.id, r.s("fullname"), r.s("recepientEmail"),
                r.s("fullname") + " σας προτείνει: " + found.s("title"), body));
        return rc(OK);
    }

    // ============================================================================================

    static boolean looksLikeEmail(String s) {
        return s != null && s.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    private static boolean validDate(String s) {
        try {
            LocalDateTime.parse(s, BackendState.STAMP);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
