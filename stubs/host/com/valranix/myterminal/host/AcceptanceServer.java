package com.valranix.myterminal.host;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Stand-in for the acceptance server of the fivopay wallet library (ServerUrls, RequestUrls), a
 * route of Servers. It registers POS from a 13-character code, validates them, and keeps wallets:
 * a payment request stays pending for one poll and is validated (debited) at the next when the
 * consumer's wallet holds the amount, refused when the consumer is unknown or short of money;
 * a regularization refuses a pending payment (or refunds it); a goodwill gesture credits a wallet.
 * Consumers are the id part of the QR code ("C-1001;12.50;EUR" is consumer C-1001).
 */
class AcceptanceServer implements Servers.Route {

    /** Consumer wallets, in minor units (EUR). */
    private final Map<String, Long> wallets = new HashMap<>();
    private final Map<String, JSONObject> pos = new HashMap<>();
    /** Payments by uuid of their payment state, with their poll count. */
    private final Map<String, JSONObject> payments = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    AcceptanceServer() {
        wallets.put("C-1001", 10000L);
        wallets.put("C-1002", 500L);
    }

    @Override
    public synchronized String answer(Servers.Call c) throws Exception {
        String path = c.path.replaceFirst("^/(acceptance/api|api/v3)", "");
        JSONObject body = c.body.isEmpty() ? new JSONObject() : new JSONObject(c.body);
        String query = c.query == null ? "" : c.query;
        if (path.equals("/oauth2/token")) {
            if (!query.matches("(.*&)?code=[A-Za-z0-9]{13}(&.*)?")) return error(c, 401, 7307, "Code inconnu");
            return new JSONObject().put("access_token", hex(16)).put("token_type", "bearer").put("expires_in", 3600)
                    .put("refresh_token", hex(16)).put("refresh_expires_in", 86400).toString();
        }
        if (path.equals("/pos/templates/default")) {
            JSONObject p = new JSONObject().put("uuid", UUID.randomUUID().toString()).put("sharedKey", hex(32))
                    .put("externalId", "POS-" + (pos.size() + 1)).put("status", "PENDING").put("currencies", new org.json.JSONArray().put("EUR"))
                    .put("terminalReference", query.replaceFirst(".*terminalReference=([^&]*).*", "$1"));
            pos.put(p.getString("uuid"), p);
            return ok().put("pos", p).toString();
        }
        if (path.equals("/shop")) {
            return ok().put("shop", new JSONObject().put("publicName", "Boutique Loopback").put("externalId", "SHOP-1")
                    .put("brand", new JSONObject().put("name", "Loopback")).put("geoZone", "EU").put("country", "FR")).toString();
        }
        if (path.matches("/pos/[^/]+(/paymentDiagnostic)?")) {
            JSONObject p = pos.get(path.split("/")[2]);
            if (p == null) return error(c, 404, 7001, "POS inconnu");
            if (path.endsWith("/paymentDiagnostic")) return ok().toString();
            return ok().put("pos", p.put("status", body.optString("status", p.getString("status")))).toString();
        }
        if (path.equals("/offlineParameters")) {
            return ok().put("offlineParameters", new org.json.JSONArray().put(new JSONObject().put("currency", "EUR")
                    .put("maxAmount", 3000).put("transactionQuantity", 3).put("aggregateAmount", 3000))).toString();
        }
        if (path.equals("/paymentRequests")) {
            String consumer = consumer(body.getJSONObject("debtor"));
            JSONObject bill = new JSONObject().put("externalId", "TX-" + hex(4)).put("currency", body.getString("currency"))
                    .put("initialAmount", body.getLong("amount")).put("amount", body.getLong("amount"))
                    .put("shopReference", body.optString("shopReference")).put("debtor", new JSONObject().put("externalId", consumer));
            if (!wallets.containsKey(consumer)) {
                return ok().put("creditorBill", bill.put("status", "REFUSED").put("refusalReason", "UNKNOWN_CONSUMER")).toString();
            }
            String uuid = UUID.randomUUID().toString();
            payments.put(uuid, bill.put("status", "PENDING").put("polls", 0));
            c.replyHeaders.set("Content-Location", "/acceptance/api/creditorPaymentStates/" + uuid);
            return ok().put("creditorPaymentState", new JSONObject().put("uuid", uuid)).toString();
        }
        if (path.matches("/(creditorPaymentStates/[^/]+)?") && (path.length() > 1 || query.startsWith("creditorPaymentStates="))) {
            JSONObject bill = payments.get(path.length() > 1 ? path.split("/")[2] : query.split("=")[1]);
            if (bill == null) return error(c, 404, 7001, "Paiement inconnu");
            bill.put("polls", bill.getInt("polls") + 1);
            if (bill.getString("status").equals("PENDING") && bill.getInt("polls") >= 2) {
                String consumer = bill.getJSONObject("debtor").getString("externalId");
                long left = wallets.get(consumer) - bill.getLong("amount");
                if (left < 0) {
                    bill.put("status", "REFUSED").put("refusalReason", "INSUFFICIENT_FUNDS");
                } else {
                    wallets.put(consumer, left);
                    bill.put("status", "VALIDATED");
                }
            }
            if (bill.getString("status").equals("PENDING")) {
                return ok().put("creditorPaymentState", new JSONObject().put("uuid", path.length() > 1 ? path.split("/")[2] : query.split("=")[1])).toString();
            }
            c.replyHeaders.set("Content-Location", "/acceptance/api/creditorBills/" + bill.getString("externalId"));
            return ok().put("creditorBill", bill).toString();
        }
        if (path.equals("/regularizationRequests")) {
            for (JSONObject bill : payments.values()) {
                if (bill.optString("shopReference").equals(body.optString("transactionValue"))) {
                    if (bill.getString("status").equals("VALIDATED")) {
                        String consumer = bill.getJSONObject("debtor").getString("externalId");
                        wallets.put(consumer, wallets.get(consumer) + bill.getLong("amount"));
                    }
                    bill.put("status", "REFUSED").put("refusalReason", "REGULARIZATION");
                    return ok().put("creditorBill", bill).toString();
                }
            }
            return error(c, 404, 7001, "Transaction inconnue");
        }
        if (path.equals("/goodwillGestureRequests") || path.equals("/offlineGoodwillGestureRequests")) {
            String consumer = consumer(body.getJSONObject("creditor"));
            JSONObject bill = new JSONObject().put("externalId", "GG-" + hex(4)).put("currency", body.getString("currency"))
                    .put("amount", body.getLong("amount")).put("creditor", new JSONObject().put("externalId", consumer));
            if (!wallets.containsKey(consumer)) return ok().put("debtorBill", bill.put("status", "REFUSED")).toString();
            wallets.put(consumer, wallets.get(consumer) + body.getLong("amount"));
            return ok().put("debtorBill", bill.put("status", "VALIDATED")).toString();
        }
        return error(c, 404, 7001, "Ressource inconnue " + path);
    }

    /** The consumer of a QR code party: its id part. */
    private static String consumer(JSONObject party) {
        return party.optString("identificationValue").split(";")[0];
    }

    private static JSONObject ok() throws Exception {
        return new JSONObject().put("returnCode", 0);
    }

    private static String error(Servers.Call c, int status, int code, String message) throws Exception {
        c.status = status;
        return new JSONObject().put("returnCode", code).put("errorCode", code).put("message", message).toString();
    }

    private String hex(int bytes) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < bytes; i++) s.append(String.format("%02x", random.nextInt(256)));
        return s.toString();
    }
}
