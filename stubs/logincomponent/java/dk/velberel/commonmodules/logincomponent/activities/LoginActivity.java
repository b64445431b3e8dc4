package dk.velberel.commonmodules.logincomponent.activities;

/*
 * Stand-in for the sign-in screen of the maker's login component library, which can't be had
 * here: a plain user-name and password sign-in. National e-ID sign-in is a sign-in service and is
 * not rebuilt, so has_nem_id and LOGIN_TYPE (only LOGIN exists) change nothing.
 */

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.forgotpassword.ForgotPasswordDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Posts the user name and password to base_api_url + "/login" with the app_meta JSON as the
 * Assemble-Metadata header. On success returns RESULT_OK with login_token, user_id and
 * institution_id; on failure shows the server's message and stays.
 */
public class LoginActivity extends AppCompatActivity {

    private EditText userName;
    private EditText password;
    private TextView error;
    private Button signIn;
    private RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        queue = Volley.newRequestQueue(this);

        ((TextView) findViewById(R.id.login_customer_name)).setText(getIntent().getStringExtra("customer_name"));
        userName = findViewById(R.id.login_user_name);
        password = findViewById(R.id.login_password);
        error = findViewById(R.id.login_error);
        signIn = findViewById(R.id.login_sign_in);

        signIn.setOnClickListener(v -> signIn());
        findViewById(R.id.login_forgot_password).setOnClickListener(v ->
                new ForgotPasswordDialog().showForgottenPasswordDialog(this, userName.getText().toString().trim()));
    }

    @Override
    protected void onDestroy() {
        queue.stop();
        super.onDestroy();
    }

    private void signIn() {
        String name = userName.getText().toString().trim();
        String pass = password.getText().toString();
        if (name.isEmpty() || pass.isEmpty()) {
            showError(getString(R.string.login_error_missing));
            return;
        }

        Map<String, String> credentials = new HashMap<>();
        credentials.put("UserName", name);
        credentials.put("Password", pass);
        final String appMeta = getIntent().getStringExtra("app_meta");
        String url = getIntent().getStringExtra("base_api_url") + "/login";

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(credentials),
                this::onSignedIn, this::onSignInFailed) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                if (appMeta != null) {
                    headers.put("Assemble-Metadata", appMeta);
                }
                return headers;
            }
        };
        error.setVisibility(View.GONE);
        signIn.setEnabled(false);
        queue.add(request);
    }

    private void onSignedIn(JSONObject answer) {
        Intent data = new Intent();
        data.putExtra("login_token", answer.optString("Token"));
        data.putExtra("user_id", answer.optInt("UserId"));
        data.putExtra("institution_id", answer.optInt("InstitutionId"));
        setResult(RESULT_OK, data);
        finish();
    }

    private void onSignInFailed(VolleyError volleyError) {
        signIn.setEnabled(true);
        String message = null;
        if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
            try {
                JSONObject body = new JSONObject(new String(volleyError.networkResponse.data, StandardCharsets.UTF_8));
                message = body.optString("Message", null);
            } catch (JSONException e) {
                // No error JSON: fall back to the generic text.
            }
        }
        showError(message != null ? message : getString(R.string.login_error_network));
    }

    private void showError(String message) {
        error.setText(message);
        error.setVisibility(View.VISIBLE);
    }
}
