/*
 * Lets the signed-in user change their password. The button handler checks the three fields
 * locally in a fixed order, and only input that passes every check reaches changePassword. That
 * method confirms the network is up, shows the loading dialog and posts the passwords with the
 * session's DbCon, UserId and UserType through Retrofit. The callbacks always dismiss the dialog
 * and show a toast, and they finish the screen only when the server reports success.
 */
package com.elrivo.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrivo.R;
import com.elrivo.api.ApiClient;
import com.elrivo.utils.AppUtils;
import com.elrivo.utils.LoadingDialog;
import com.elrivo.utils.SessionPrefs;
import com.google.gson.JsonObject;

import common.network.NetworkUtils;
import core.ui.base.BaseActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Changes the signed-in user's password: old, new and confirm fields. The button checks the
 * fields, sends the old and new password with the session's ids, shows the server's Message and
 * closes the screen on Success.
 */
public class ChangePasswordActivity extends BaseActivity {

    @BindView(R.id.edtOldPwd)
    EditText mEdtOldPwd;

    @BindView(R.id.edtNewPwd)
    EditText mEdtNewPwd;

    @BindView(R.id.edtConfirmPwd)
    EditText mEdtConfirmPwd;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    private LoadingDialog loadingDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_password;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @BindView fields; until this runs they are null, so
        // setSupportActionBar(toolbar) must come after it.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(AppUtils.getDrawable(this, R.drawable.ic_up));
        getSupportActionBar().setTitle("Change Password");

        // One dialog instance is made per screen and reused by every request.
        loadingDialog = new LoadingDialog(this, "Please wait...");
    }

    @OnClick(R.id.btnChangePwd)
    void onClick(View view) {
        String oldPassword = mEdtOldPwd.getText().toString();
        String newPassword = mEdtNewPwd.getText().toString();
        String confirmPassword = mEdtConfirmPwd.getText().toString();
        // The first failing check wins and no request is sent. For example, old "a", new "abc",
        // confirm "abd" passes the empty checks and stops at the mismatch. TextUtils.isEmpty does
        // not trim, so spaces alone count as a value.
        if (TextUtils.isEmpty(oldPassword)) {
            Toast.makeText(this, "Please enter the old password.", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(newPassword)) {
            Toast.makeText(this, "Please enter the new password.", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(confirmPassword)) {
            Toast.makeText(this, "Please confirm the new password.", Toast.LENGTH_SHORT).show();
        } else if (!newPassword.equals(confirmPassword)) {
            Toast.makeText(this, "New password and confirm password do not match.", Toast.LENGTH_SHORT).show();
        } else {
            changePassword(oldPassword, newPassword);
        }
    }

    private void changePassword(String oldPassword, String newPassword) {
        // The network is checked before the loading dialog appears, so an offline tap shows only a
        // toast.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }

        loadingDialog.show();
        JsonObject jsonObject = new JsonObject();
        // The server learns whose password to change from these session values, not from anything
        // typed on this screen.
        jsonObject.addProperty("DbCon", SessionPrefs.getDbCon(this));
        jsonObject.addProperty("UserId", SessionPrefs.getUserId(this));
        jsonObject.addProperty("UserType", SessionPrefs.getUserType(this));
        jsonObject.addProperty("OldPassword", oldPassword);
        jsonObject.addProperty("NewPassword", newPassword);
        // The request is asynchronous; Retrofit calls onResponse or onFailure later on the main
        // thread, while the loading dialog blocks repeated taps meanwhile.
        ApiClient.getInstance(this)
                .getService()
                .changePassword(AppUtils.getToken(this), jsonObject)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // The dialog is dismissed first so it closes on every response path,
                        // successful or not.
                        if (loadingDialog != null)
                            loadingDialog.dismissDialog(ChangePasswordActivity.this);
                        if (response.isSuccessful() && response.body() != null) {
                            String status = response.body().get("Status").getAsString();
                            String message = response.body().get("Message").getAsString();
                            Toast.makeText(ChangePasswordActivity.this, message, Toast.LENGTH_SHORT).show();
                            // Any casing of "Success" closes the screen; any other status keeps it
                            // open with the server's message shown.
                            if (status.equalsIgnoreCase("Success")) {
                                finish();
                            }
                        } else {
                            // For a non-2xx status or an empty body, the HTTP reason phrase is
                            // shown instead of a server message.
                            Toast.makeText(ChangePasswordActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // Runs when no HTTP response arrived at all, for example on a timeout or a
                        // dropped connection.
                        Toast.makeText(ChangePasswordActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                        if (loadingDialog != null)
                            loadingDialog.dismissDialog(ChangePasswordActivity.this);
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
