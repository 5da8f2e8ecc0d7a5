/*
 * Dialog that asks for an email address and sends the ticket text to it through WsUtils. Views are
 * bound in onCreate, which Dialog runs on the first show, and each show resets the field and the
 * controls. validEmail checks the address and builds the JSON request with one line object per
 * ticket line. It then swaps the buttons for a progress bar while WsUtils works, and either
 * outcome closes the dialog.
 */
package com.valranix.myterminal;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.valranix.myterminal.api.WsUtils;

import fr.valranix.cissandroid.tools.CissUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmailDialog extends Dialog implements WsUtils.WsUtilsInterface {

    private final Context context;
    private final String ticket;
    private EditText email;
    private Button sendBtn;
    private Button closeBtn;
    private ProgressBar progressBar;
    private InputMethodManager imm;

    // ----------------------------------------------------------------------
    // Dialog Lifecycle Functions
    // ----------------------------------------------------------------------

    public EmailDialog(Context context, String ticket) {
        super(context);
        this.context = context;
        this.ticket = ticket;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_email);
        Log.d("EMAIL_DIALOG", "onCreate");

        email = (EditText) findViewById(R.id.email);
        // validEmail's return value tells the editor whether the action was consumed: true for an
        // invalid address, false once a send starts.
        email.setOnEditorActionListener((v, actionId, event) -> validEmail());
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        sendBtn = (Button) findViewById(R.id.send);
        sendBtn.setOnClickListener(v -> validEmail());
        closeBtn = (Button) findViewById(R.id.close);
        closeBtn.setOnClickListener(v -> cancel());
        progressBar = (ProgressBar) findViewById(R.id.progress);
    }


    // ----------------------------------------------------------------------
    // Implements Dialog Functions
    // ----------------------------------------------------------------------

    @Override
    public void show() {
        // Called before touching the views, because the first show triggers onCreate, which
        // assigns email and the buttons.
        super.show();

        Handler handler = new Handler(Looper.getMainLooper());
        // Waits 100 ms so the window is displayed before the soft keyboard is requested.
        handler.postDelayed(() -> {
            imm.showSoftInput(email, InputMethodManager.SHOW_IMPLICIT);
        }, 100);

        // Clears the previous address and restores the controls a previous send may have hidden.
        email.setText("");
        sendBtn.setVisibility(View.VISIBLE);
        closeBtn.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
    }

    private boolean validEmail() {
        String val = email.getText().toString();

        boolean valid = CissUtils.emailIsValid(val);
        if (!valid) {
            Toast.makeText(context, "L'adresse email n'est pas valide", Toast.LENGTH_LONG).show();
        } else {
            try {
                JSONObject user = new JSONObject();
                // The recipient is identified only by Mail; the other contact fields are sent as 0
                // and empty strings.
                user.put("IDContact", 0);
                user.put("Nom", "");
                user.put("Prenom", "");
                user.put("Mail", val);

                JSONArray lines = new JSONArray();
                // Each ticket line becomes one {"Msg": line} entry, so "A\nB" gives
                // [{"Msg":"A"},{"Msg":"B"}]; split drops trailing empty lines.
                String[] tlines = ticket.split("\n");
                for (String item : tlines) {
                    lines.put(new JSONObject().put("Msg", item));
                }

                JSONObject parameters = new JSONObject();
                parameters.put("Objet", "Votre e-ticket");
                parameters.put("Lignes", lines);
                parameters.put("Porteur", user);

                sendBtn.setVisibility(View.INVISIBLE);
                closeBtn.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);

                WsUtils wsUtils = new WsUtils(context, null, this);
                wsUtils.sendTicket(parameters);
            } catch (Exception e) {
                // Restores the controls only when building the request or starting the send
                // throws.
                sendBtn.setVisibility(View.VISIBLE);
                closeBtn.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
            }
        }

        return !valid;
    }

    @Override
    public void onSuccess() {
        cancel();
    }
    /**
     * The error text is not shown; the dialog closes just as it does on success.
     */
    @Override
    public void onError(String error) {
        cancel();
    }
}
