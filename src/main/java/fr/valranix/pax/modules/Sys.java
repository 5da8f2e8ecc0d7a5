/*
 * Wraps the DAL's ISys to beep, enable or hide the system navigation and status bars, and dump
 * terminal information as JSON.
 */
package fr.valranix.pax.modules;

import android.util.Log;

import com.pax.dal.IDAL;
import com.pax.dal.ISys;
import com.pax.dal.entity.EBeepMode;
import com.pax.dal.entity.ETermInfoKey;

import java.util.Map;

import org.json.JSONObject;

public class Sys {

    IDAL idal;
    private final ISys iSys;

    public Sys(IDAL idal){
        this.idal = idal;
        iSys = this.idal.getSys();
    }

    /* Beep setting */
    public void beep(int duration){
        // Frequency is fixed at level 5; only the duration comes from the caller.
        iSys.beep(EBeepMode.FREQUENCE_LEVEL_5, duration);
    }

    /* Enable or disable screen navigation bar (back button, android, etc.) */
    public void setNavigationBar(boolean enabled){
        // Both enable and show take the same flag, so the bar is either usable and visible or
        // neither.
        this.iSys.enableNavigationBar(enabled);
        this.iSys.showNavigationBar(enabled);
    }

    /* Enable or disable screen status bar (hour, ... ) */
    public void setStatusBar(boolean enabled){
        this.iSys.enableStatusBar(enabled);
        this.iSys.showStatusBar(enabled);
    }

    public JSONObject getTermInfo(){
        JSONObject obj = new JSONObject();
        try {
            Map<ETermInfoKey, String> infos = this.iSys.getTermInfo();
            // Every ETermInfoKey is queried; with org.json, a key the map lacks gets a null value,
            // and put removes that key, so it is left out.
            for (ETermInfoKey info: ETermInfoKey.values()){
                Log.d("PAX", info.name() + " - " + infos.get(info));
                obj.put(info.name(), infos.get(info));
            }
        }catch(Exception err){
            err.printStackTrace();
            Log.e("PAX", err.getMessage());
        }
        return obj;
    }
}
