/*
 * Takes a payment amount from the launching intent, shows it, and waits for a contactless badge on
 * the PAX reader. When paxHandler gets a successful read, it beeps, stops NFC, locks the cancel
 * button and asks WsUtils to process the badge UID with the amount. WsUtils reports back through
 * onSuccess or onError. Every outcome ends in the static setResultOK or setResultKO, which act on
 * the static mActivity, so that field must be set before any failure path can run.
 */
package com.valranix.myterminal;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valranix.myterminal.api.WsUtils;
import com.valranix.myterminal.api.cless.PaxCless;
import com.valranix.myterminal.api.cless.PaxClessReader;
import com.pax.base.mis.Convert;
import com.pax.dal.ISys;
import com.pax.dal.entity.EBeepMode;
import com.pax.neptunelite.api.NeptuneLiteUser;

import fr.valranix.cashless.tools.Utils;

public class CashlessActivity extends AppCompatActivity implements WsUtils.WsUtilsInterface {

    /**
     * Static so the cancel listener and the handler stop the same reader; each onCreate replaces
     * it.
     */
    private static PaxCless _paxContactless;
    private ISys _sys;
    private String _amount;
    private static Activity mActivity;
    private WsUtils.WsUtilsInterface _icontext;
    private Button _cancel;
    private ProgressBar _progressBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashless);
        // Set before the checks below because setResultKO finishes through this field.
        mActivity = this;
        _icontext = this;
        Bundle params = getIntent().getExtras();
        // The amount is a string holding an integer; it is parsed for display and passed unchanged
        // to badgeInfo.
        _amount = params.getString("amount", null);
        if (_amount == null) {
            setResultKO("Paramètres manquants");
            return;
        }

        TextView amount = (TextView) findViewById(R.id.amount);
        amount.setText(Utils.formatAmount(Integer.parseInt(_amount)) + " €");

        _cancel = (Button) findViewById(R.id.exit);
        // Stops NFC before finishing so the reader does not keep polling after the user cancels.
        _cancel.setOnClickListener(v -> {
            if (_paxContactless != null) {
                _paxContactless.stopNfc();
            }
            setResultKO("Paiement annulé");
        });

        _progressBar = (ProgressBar) findViewById(R.id.progress);

        try {
            _sys = NeptuneLiteUser.getInstance().getDal(this).getSys();
            // The reader reports through paxHandler; if construction or startNfc throws, the
            // activity ends with the exception message.
            _paxContactless = new PaxCless(NeptuneLiteUser.getInstance().getDal(this), paxHandler);
            _paxContactless.startNfc();
        } catch (Exception e) {
            setResultKO("Erreur NFC - " + e.getMessage());
        }
    }


    // ----------------------------------------------------------------------
    // Result functions
    // ----------------------------------------------------------------------

    public static void setResultOK() {
        Log.d("CASHLESS_ACTIVITY", "setResultOK");
        mActivity.setResult(RESULT_OK);
        mActivity.finish();
    }
    /**
     * The error text is returned as the result intent's data URI, so the caller reads it with
     * getData(); for example, cancelling returns "Paiement annulé" with RESULT_CANCELED.
     */
    public static void setResultKO(String error) {
        Log.d("CASHLESS_ACTIVITY", "setResultKO - " + error);
        Intent result = new Intent();
        result.setData(Uri.parse(error));
        mActivity.setResult(RESULT_CANCELED, result);
        mActivity.finish();
    }


    // ----------------------------------------------------------------------
    // Implements WsUtilsInterface Functions
    // ----------------------------------------------------------------------

    @Override
    public void onSuccess() {
        setResultOK();
    }

    @Override
    public void onError(String error) {
        setResultKO(error);
    }


    /**
     * A what of 0 carries a PaxClessReader in obj; any other value is treated as a failure, and
     * obj's text becomes the error.
     */
    Handler paxHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                try {
                    PaxClessReader ret = (PaxClessReader) msg.obj;
                    byte[] serialInfo = ret.getCardInfo().getSerialInfo();
                    // Substitutes an empty array so bcd2Str is never given null.
                    if (serialInfo == null) {
                        serialInfo = "".getBytes();
                    }
                    String uid = Convert.bcd2Str(serialInfo);
                    Log.d("CASHLESS_ACTIVITY", "UID: " + uid);

                    _sys.beep(EBeepMode.FREQUENCE_LEVEL_5, 150);
                    // Stops reading once a UID is obtained, so a second badge cannot start another
                    // request.
                    _paxContactless.stopNfc();

                    // Cancel is disabled while the request is pending, which leaves onSuccess or
                    // onError as the only way out.
                    _cancel.setEnabled(false);
                    _cancel.setBackgroundColor(0x34321321);
                    _progressBar.setVisibility(View.VISIBLE);

                    // This activity is passed as the interface, so the result of the web call
                    // arrives in onSuccess or onError.
                    WsUtils wsUtils = new WsUtils(mActivity, null, _icontext);
                    wsUtils.badgeInfo(uid, _amount);
                } catch (Exception e) {
                    _paxContactless.stopNfc();
                    setResultKO(e.getMessage());
                }
            } else {
                _paxContactless.stopNfc();
                setResultKO(msg.obj.toString());
            }
        }
    };

}
