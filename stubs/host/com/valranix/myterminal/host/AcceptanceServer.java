package com.valranix.myterminal.host;

class AcceptanceServer implements Servers.Route {
    public String answer(Servers.Call c) { return "{\"ok\":\"" + c.path + "\"}"; }
}
