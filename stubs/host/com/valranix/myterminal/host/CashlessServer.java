/*
 * Every route is answered by the one synchronized answer method, which picks the route by a
 * fragment of the path, reads the body as JSON (an empty body counts as an empty object), and
 * replies with an object whose OK is 1 or 0; any other path gets status 404 and an empty body.
 */
package com.valranix.myterminal.host;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the cashless server (*.cashless-api.example/tpe/: debitonline, annulation,
 * liaisonbilletcarte, transaction) and for the provider web service's badge and mail routes
 * (badge/infos, pme/debit, mail), answering from the request. A ticket (UserData) holds 100,00 EUR
 * online until debitonline moves it (up to MontantMax) onto a badge, which annulation gives back; a
 * ticket is bound to one card; transactions are kept by Reference; a provider badge opens with
 * 50,00 EUR and pme/debit takes from it while it holds enough.
 */
public final class CashlessServer implements Servers.Route {

    static final int TICKET = 10000, BADGE = 5000;
    private final Map<String, Integer> tickets = new HashMap<>();
    private final Map<String, String[]> prepared = new HashMap<>();
    private final Map<String, String> bound = new HashMap<>();
    private final Map<String, JSONObject> transactions = new HashMap<>();
    private final Map<String, Integer> badges = new HashMap<>();
    private int lastId;
    private final Consumer<String> out;

    CashlessServer(Consumer<String> out) {
        this.out = out;
    }

    public synchronized String answer(Servers.Call call) throws Exception {
        JSONObject in = call.body.isEmpty() ? new JSONObject() : new JSONObject(call.body);
        String p = call.path;
        if (p.contains("/pmeoffline/debitonline/")) {
            JSONObject d = in.getJSONObject("DebitOnline");
            String ticket = d.getString("UserData");
            int left = tickets.getOrDefault(ticket, TICKET);
            int max = d.optInt("MontantMax", 0);
            int amount = max > 0 ? Math.min(max, left) : left;
            if (amount == 0) return ko("Aucun montant disponible pour ce billet");
            tickets.put(ticket, left - amount);
            String badge = "B" + (++lastId);
            prepared.put(badge, new String[] {ticket, String.valueOf(amount)});
            return new JSONObject().put("OK", 1).put("IDTransaction", lastId).put("IDBadge", badge).put("Montant", amount).toString();
        } else if (p.contains("/badge/annulation/")) {
            String[] t = prepared.remove(in.getJSONObject("Annulation").getString("IDBadge"));
            if (t == null) return ko("Badge introuvable");
            tickets.merge(t[0], Integer.parseInt(t[1]), Integer::sum);
            return ok("Annulation effectuée");
        } else if (p.contains("/event/liaisonbilletcarte/")) {
            JSONObject l = in.getJSONObject("LiaisonBilletCarte");
            String card = l.optString("NumBadge", "");
            if (card.isEmpty()) return ko("Badge introuvable");
            String other = bound.putIfAbsent(l.getString("UserData"), card);
            if (other != null && !other.equals(card)) return ko("Le billet est déjà lié à un autre badge");
            return ok("Billet lié au badge " + card);
        } else if (p.contains("/pmeoffline/transaction/")) {
            JSONArray list = in.getJSONArray("Transactions");
            for (int i = 0; i < list.length(); i++) {
                JSONObject t = list.getJSONObject(i);
                if (t.optString("Reference", "").isEmpty()) return ko("Transaction sans référence");
                transactions.put(t.getString("Reference"), t);
            }
            return ok(list.length() + " transaction(s) reçue(s), " + transactions.size() + " au total");
        } else if (p.contains("/badge/infos/")) {
            String card = in.getJSONObject("Informations").getString("NumBadge");
            int solde = badges.computeIfAbsent("B" + card, k -> BADGE);
            return new JSONObject().put("OK", 1).put("IDBadge", "B" + card).put("Solde", solde).toString();
        } else if (p.contains("/pme/debit/")) {
            JSONObject d = in.getJSONObject("Debit");
            Integer solde = badges.get(d.getString("IDBadge"));
            int amount = d.getInt("Montant");
            if (solde == null) return ko("Badge introuvable");
            if (amount > solde) return ko("Solde insuffisant");
            badges.put(d.getString("IDBadge"), solde - amount);
            return new JSONObject().put("OK", 1).put("Msg", "Débit effectué").put("Solde", solde - amount).toString();
        } else if (p.startsWith("/tpe/mail/")) {
            String mail = in.getJSONObject("Porteur").optString("Mail", "");
            if (!mail.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return ko("Adresse email invalide");
            JSONArray lines = in.getJSONArray("Lignes");
            out.accept("mail to " + mail + ": " + in.optString("Objet") + " (" + lines.length() + " lignes)");
            return ok("E-ticket envoyé");
        }
        call.status = 404;
        return "";
    }

    private static String ok(String msg) throws Exception {
        return new JSONObject().put("OK", 1).put("Msg", msg).toString();
    }

    private static String ko(String msg) throws Exception {
        return new JSONObject().put("OK", 0).put("Msg", msg).toString();
    }
}
