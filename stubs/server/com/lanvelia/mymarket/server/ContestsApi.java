// Stand-in for the app's backend (for tests and runs on this machine): the contests REST calls
// (JSON) at the apiUrl of the contests config: coupon, consent and user.
package com.lanvelia.mymarket.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.lanvelia.mymarket.server.BackendState.Participant;

/**
 * The contests API as the app reads it (MyContestsCodeActivity, MyContestsResultActivity,
 * MyContestsConsentBottomSheetDialog, BaseActivity.getPoints). Every call must carry the config's
 * apiKey in X-Authorization (else HTTP 401). Participants are known by phone (ui, uit=msisdn).
 *
 * Coupon result codes: 200 accepted, 201 accepted with an instant gift, 400 malformed request,
 * 404 unknown code, 409 code already used (the config's successCodes, instantCodes, wrongCodes).
 * Consent result codes: 801 consent given, 802 consent declined, 404 unknown participant.
 */
final class ContestsApi {

    /** An HTTP status and a JSON body. */
    static final class Answer {
        final int status;
        final String json;

        Answer(int status, String json) {
            this.status = status;
            this.json = json;
        }
    }

    private ContestsApi() {
    }

    static Answer handle(BackendState st, String method, String call, Map<String, String> query,
                         String apiKey, String body) {
        if (apiKey == null || !apiKey.equals(st.contestsApiKey)) {
            return new Answer(401, "{\"error\":" + Text.q("unauthorized") + "}");
        }
        try {
            if (method.equals("POST") && call.equals("coupon")) {
                return coupon(st, Text.flatJson(body));
            }
            if (method.equals("POST") && call.equals("consent")) {
                return consent(st, Text.flatJson(body));
            }
            if (method.equals("GET") && call.equals("user")) {
                return user(st, query);
            }
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            return new Answer(400, "{\"error\":" + Text.q("bad JSON: " + e.getMessage()) + "}");
        }
        return new Answer(404, "{\"error\":" + Text.q("no such call: " + method + " " + call) + "}");
    }

    private static boolean validPhone(String phone) {
        return phone != null && phone.matches("69\\d{8}");
    }

    private static boolean validCaller(Map<String, String> p) {
        return "app".equals(p.get("src")) && "msisdn".equals(p.get("uit")) && validPhone(p.get("ui"));
    }

    private static Answer coupon(BackendState st, Map<String, String> p) {
        String code = p.get("cc") == null ? "" : p.get("cc").trim().toUpperCase();
        if (!validCaller(p) || code.length() != 15 || !code.startsWith("SM")) {
            return couponAnswer(400, List.of("Τα στοιχεία συμμετοχής δεν είναι σωστά."), st.participants.get(p.get("ui")), 0);
        }
        String phone = p.get("ui");
        Participant known = st.participants.get(phone);
        if (!st.contestCodes.containsKey(code)) {
            return couponAnswer(404, List.of("Ο κωδικός <b>" + code + "</b> δεν είναι έγκυρος.",
                    "Έλεγξε τον κωδικό στην απόδειξή σου και δοκίμασε ξανά."), known, 0);
        }
        if (st.usedContestCodes.containsKey(code)) {
            return couponAnswer(409, List.of("Ο κωδικός <b>" + code + "</b> έχει ήδη χρησιμοποιηθεί."), known, 0);
        }
        Participant part = st.participants.computeIfAbsent(phone, Participant::new);
        int credit = st.contestCodes.get(code);
        part.points += credit;
        st.usedContestCodes.put(code, phone);
        boolean instant = st.instantCodes.contains(code);
        List<String> texts = new ArrayList<>();
        texts.add("Συγχαρητήρια!");
        texts.add(instant ? "Κέρδισες άμεσα ένα δώρο και <b>" + credit + "</b> πόντους!"
                : "Ο κωδικός σου καταχωρήθηκε και κέρδισες <b>" + credit + "</b> πόντους.");
        texts.add("Σύνολο πόντων: <b>" + part.points + "</b>");
        return couponAnswer(instant ? 201 : 200, texts, part, credit);
    }

    private static Answer couponAnswer(int resultCode, List<String> texts, Participant part, int credit) {
        StringBuilder sb = new StringBuilder("{\"data\":{\"resultcode\":[").append(resultCode).append("],\"responsetext\":[");
        for (int i = 0; i < texts.size(); i++) {
            sb.append(i == 0 ? "" : ",").append(Text.q(texts.get(i)));
        }
        sb.append(']');
        if (part != null) {
            sb.append(",\"participantdata\":").append(participant(part, credit));
        }
        return new Answer(200, sb.append("}}").toString());
    }

    private static String participant(Participant part, int credit) {
        return "{\"msisdn\":" + Text.q(part.phone)
                + ",\"hasGDPRconsent\":" + part.gdprConsent
                + ",\"dnaGDPRconsent\":" + part.dnaConsent
                + ",\"pointsdata\":{\"totalpoints\":" + part.points
                + ",\"creditpoints\":" + credit
                + ",\"phasepoints\":" + part.points + "}}";
    }

    /** ro=true only reads the participant's consent; otherwise cf and dna are stored. */
    private static Answer consent(BackendState st, Map<String, String> p) {
        if (!validCaller(p)) {
            return new Answer(200, "{\"data\":{\"resultcode\":400,\"responsetext\":"
                    + Text.q("Τα στοιχεία συμμετοχής δεν είναι σωστά.") + "}}");
        }
        Participant part = st.participants.get(p.get("ui"));
        if (part == null) {
            return new Answer(200, "{\"data\":{\"resultcode\":404,\"responsetext\":"
                    + Text.q("Δεν βρέθηκε συμμετοχή για αυτό το κινητό.") + "}}");
        }
        if ("true".equalsIgnoreCase(p.get("ro"))) {
            return new Answer(200, "{\"data\":{\"participantdata\":" + participant(part, 0) + "}}");
        }
        part.consentAnswered = true;
        part.gdprConsent = "true".equalsIgnoreCase(p.get("cf"));
        part.dnaConsent = "true".equalsIgnoreCase(p.get("dna"));
        int code = part.gdprConsent ? 801 : 802;
        String text = part.gdprConsent
                ? "Ευχαριστούμε! Η συγκατάθεσή σου καταχωρήθηκε."
                : "Η επιλογή σου καταχωρήθηκε. Δεν θα λαμβάνεις ενημερώσεις για διαγωνισμούς.";
        return new Answer(200, "{\"data\":{\"resultcode\":" + code + ",\"responsetext\":" + Text.q(text)
                + ",\"participantdata\":" + participant(part, 0) + "}}");
    }

    private static Answer user(BackendState st, Map<String, String> query) {
        if (!validCaller(query)) {
            return new Answer(200, "{\"data\":{\"resultcode\":400,\"responsetext\":"
                    + Text.q("Τα στοιχεία συμμετοχής δεν είναι σωστά.") + "}}");
        }
        Participant part = st.participants.get(query.get("ui"));
        if (part == null) {
            return new Answer(200, "{\"data\":{\"resultcode\":404,\"responsetext\":"
                    + Text.q("Δεν βρέθηκε συμμετοχή για αυτό το κινητό.") + "}}");
        }
        return new Answer(200, "{\"data\":{\"resultcode\":200,\"participantdata\":" + participant(part, 0) + "}}");
    }
}
