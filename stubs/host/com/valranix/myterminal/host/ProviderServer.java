package com.valranix.myterminal.host;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the provider web service (embed-api*.payment-provider.example/tpe/, WsUtils), a route
 * of Servers. Every call names the merchant and the session in its path: an empty session (or
 * "null") is refused with Code 401. sessionjs/{merchant}/{timestamp}/{signature} gives a new session
 * when the signature is a 128-digit hexadecimal HMAC-SHA512; transactions/envoi takes a
 * {"Transactions":[...]} list and tells how many it received; logging takes any report.
 */
class ProviderServer implements Servers.Route {

    @Override
    public String answer(Servers.Call c) throws Exception {
        String[] p = c.path.replaceFirst("^/tpe/", "").split("/", -1);
        JSONObject body = c.body.isEmpty() ? new JSONObject() : new JSONObject(c.body);
        if (p[0].equals("sessionjs") && p.length == 4) {
            if (!p[2].matches("\\d+") || !p[3].matches("[0-9A-Fa-f]{128}")) return ko(0, "Signature invalide");
            return new JSONObject().put("OK", 1).put("Session", p[1] + "-" + p[2]).toString();
        }
        String session = p[p.length - 1];
        if (session.isEmpty() || session.equals("null")) return ko(401, "Session expirée");
        if (p[0].equals("transactions") && p[1].equals("envoi")) {
            JSONArray list = body.optJSONArray("Transactions");
            if (list == null) return ko(0, "Aucune transaction");
            return new JSONObject().put("OK", 1).put("Nb", list.length()).toString();
        }
        if (p[0].equals("logging")) return new JSONObject().put("OK", 1).toString();
        c.status = 404;
        return ko(404, "Route inconnue");
    }

    private static String ko(int code, String msg) throws Exception {
        return new JSONObject().put("OK", 0).put("Code", code).put("Msg", msg).toString();
    }
}
