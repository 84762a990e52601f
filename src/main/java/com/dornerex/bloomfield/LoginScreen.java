/*
 * Signs a parent in and opens the student list, with a two-step password reset in a dialog.
 * onCreate loads StaticInfo, restores saved credentials from the "BLOOMFIELD" preferences, and
 * fetches school details with PostDataSchool under a loading view. That task reveals the form,
 * fills the help text, keeps the motto and starts DownloadTask for the logo. Signing in runs
 * PostDataLogin, whose result chains into PostDataChildDetail with the returned parent id; that
 * task puts the students into StaticInfo and opens StudentListScreen. The reset dialog first runs
 * PostDataVerifyUser, then PostDataChangeRequest. Each task is kept in a field so attemptLogin can
 * check it and onDestroy can cancel it.
 */
package com.dornerex.bloomfield;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.roger.catloadinglibrary.CatLoadingView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A login screen that offers login via username/password.
 */
public class LoginScreen extends AppCompatActivity {

    private TextView tv_guideline, tv_school_name;
    private ImageView img_image;
    /**
     * Loading overlay shown during the school fetch and sign-in; the tasks' onPostExecute methods
     * dismiss it.
     */
    private CatLoadingView mView;

    private EditText ed_username, ed_password;

    private CheckBox checkBox, checkBox_show;

    /**
     * Each field holds the most recent instance of its task, so attemptLogin can test its status
     * and onDestroy can cancel it.
     */
    PostDataLogin postDataLogin;
    PostDataChildDetail postDataChildDetail;
    PostDataChangeRequest postDataChangeRequest;
    PostDataVerifyUser postDataVerifyUser;
    PostDataSchool postDataSchool;
    /**
     * Motto from PostDataSchool, passed to StudentListScreen as the "motto" extra; it stays empty
     * if that response cannot be read.
     */
    String name = "";
    /**
     * Views of the reset dialog, assigned each time attemptForgetPassword inflates it and read by
     * the verify and change tasks.
     */
    EditText ed_cnic_verify, ed_email_verify, ed_confirm_verify;
    AlertDialog verifyDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_screen);
        StaticInfo.load();
        // When loadOffline is true, PostDataLogin and PostDataChildDetail replace server results
        // with fixed sample data; clearing it here after load makes sign-in use the server.
        StaticInfo.loadOffline = false;
        tv_guideline = (TextView) findViewById(R.id.tv_guideline);
        tv_school_name = (TextView) findViewById(R.id.tv_school_name);
        img_image = (ImageView) findViewById(R.id.img_image);
        mView = new CatLoadingView();
        mView.setCancelable(false);
        ed_username = (EditText) findViewById(R.id.ed_username);
        ed_password = (EditText) findViewById(R.id.ed_password);
        ed_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Submitting from the keyboard, either with the custom action id or with IME_NULL
                // from Enter, signs in the same way the button does; returning true consumes the
                // event.
                if (id == R.id.login || id == EditorInfo.IME_NULL) {
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });
        checkBox = (CheckBox) findViewById(R.id.checkbox);
        checkBox_show = (CheckBox) findViewById(R.id.checkbox_show);
        checkBox_show.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecked masks the password; checked shows it as plain text.
                if (!isChecked)
                    ed_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                else
                    ed_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
        });
        SharedPreferences prefs = getSharedPreferences("BLOOMFIELD", Context.MODE_PRIVATE);
        // Missing keys give empty strings, so a first launch starts with blank fields.
        String userName = prefs.getString("username", "");
        String password = prefs.getString("password", "");
        ed_username.setText(userName);
        ed_password.setText(password);

        // A stored password means "remember" was on last time; re-checking it makes attemptLogin
        // keep saving.
        if (!ed_password.getText().toString().isEmpty()) {
            checkBox.setChecked(true);
        }
        findViewById(R.id.btn_sign_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptLogin();
            }
        });
        findViewById(R.id.btn_forget_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptForgetPassword();
            }
        });

        // PostDataSchool dismisses this overlay in onPostExecute whether or not its response
        // parses.
        mView.show(getSupportFragmentManager(), "");
        postDataSchool = new PostDataSchool();
        postDataSchool.execute();
    }

    /**
     * len and len2 record that a dash was already inserted at the first and second positions.
     * Because setText re-enters afterTextChanged, without them the watcher could insert again.
     * Falling below the length resets each one.
     */
    private int len = 0;
    private int len2 = 0;

    private void attemptForgetPassword() {
        View v = getLayoutInflater().inflate(R.layout.dialog_forget_password, null);
        ed_cnic_verify = (EditText) v.findViewById(R.id.ed_cnic);
        ed_cnic_verify.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Insert dashes into the CNIC number as it is typed
                int l = ed_cnic_verify.getText().toString().length();
                String ss = "";
                if (l < 6) {
                    len = 0;
                }
                // Trace: typing the sixth digit gives "123456" (l=6, len=0), which becomes
                // "12345-6"; the re-entered call sees l=7 and does nothing.
                if (l == 6 && len < 7) {
                    len = 7;
                    ss = s.toString();
                    String allButLast = ss.substring(0, ss.length() - 1);
                    String lastLetter = ss.substring(ss.length() - 1);
                    ed_cnic_verify.setText(allButLast + "-" + lastLetter);
                    // setText puts the cursor back at the start, so it is moved to the end so the
                    // user can keep typing.
                    ed_cnic_verify.setSelection(ed_cnic_verify.getText().length());
                }
                if (l < 14) {
                    len2 = 0;
                }
                // Trace: "12345-12345671" (l=14) becomes "12345-1234567-1", fifteen characters,
                // and len2 blocks a repeat.
                if (l == 14 && len2 < 14) {
                    len2 = 14;
                    ss = s.toString();
                    String allButLast = ss.substring(0, ss.length() - 1);
                    String lastLetter = ss.substring(ss.length() - 1);
                    ed_cnic_verify.setText(allButLast + "-" + lastLetter);
                    ed_cnic_verify.setSelection(ed_cnic_verify.getText().length());
                }
            }
        });
        ed_email_verify = (EditText) v.findViewById(R.id.ed_email);
        ed_confirm_verify = (EditText) v.findViewById(R.id.ed_confirm);
        // Both buttons get null listeners here. The positive button's real listener is set in
        // onShow so that a failed check does not close the dialog.
        verifyDialog = new AlertDialog.Builder(this)
                .setView(v)
                .setTitle("Forget Password")
                .setCancelable(false)
                .setPositiveButton("Request", null)
                .setNegativeButton("Cancel", null)
                .create();
        verifyDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // getButton returns the button only once the dialog is showing, which is why the
                // listener is attached in onShow.
                Button b = verifyDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The visibility of the confirm field marks the step. It is hidden until
                        // PostDataVerifyUser succeeds and shows it, and from then on the button
                        // submits the new password.
                        if (ed_confirm_verify.getVisibility() == View.VISIBLE) {
                            if (ed_confirm_verify.getText().toString().isEmpty()) {
                                ed_confirm_verify.setError("New Password Required");
                            } else {
                                postDataChangeRequest = new PostDataChangeRequest();
                                // The user name typed in the email field is sent with the new
                                // password.
                                postDataChangeRequest.execute(ed_email_verify.getText().toString(), ed_confirm_verify.getText().toString());
                            }
                        } else {
                            // CNIC is checked before user name, so only the first missing field
                            // gets an error.
                            if (ed_cnic_verify.getText().toString().isEmpty()) {
                                ed_cnic_verify.setError("CNIC Number Required");
                            } else if (ed_email_verify.getText().toString().isEmpty()) {
                                ed_email_verify.setError("User Name Required");
                            } else {
                                postDataVerifyUser = new PostDataVerifyUser();
                                postDataVerifyUser.execute(ed_cnic_verify.getText().toString(), ed_email_verify.getText().toString());
                            }
                        }
                    }
                });
            }
        });
        verifyDialog.show();

    }

    private void attemptLogin() {
        // A sign-in under way starts no second one.
        if ((postDataLogin != null && postDataLogin.getStatus() != AsyncTask.Status.FINISHED)
                || (postDataChildDetail != null && postDataChildDetail.getStatus() != AsyncTask.Status.FINISHED))
            return;
        // Reset errors.
        ed_username.setError(null);
        ed_password.setError(null);

        String username = ed_username.getText().toString();
        String password = ed_password.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // If both fields are empty, both get errors, and focus goes to the password field because
        // it is checked last.
        if (TextUtils.isEmpty(username)) {
            ed_username.setError(getString(R.string.error_invalid_username));
            focusView = ed_username;
            cancel = true;
        }
        if (TextUtils.isEmpty(password)) {
            ed_password.setError(getString(R.string.error_invalid_password));
            focusView = ed_password;
            cancel = true;
        }
        if (cancel) {
            // There was an error; don't attempt login and focus a
            // form field with an error.
            focusView.requestFocus();
        } else {
            // With "remember" unchecked, only the password is cleared; the user name stays stored
            // and is refilled next launch.
            if (checkBox.isChecked()) {
                SharedPreferences.Editor editor = getSharedPreferences("BLOOMFIELD", Context.MODE_PRIVATE).edit();
                editor.putString("username", username);
                editor.putString("password", password);
                editor.commit();
            } else {
                getSharedPreferences("BLOOMFIELD", Context.MODE_PRIVATE).edit().putString("password", "").commit();
            }
            mView.show(getSupportFragmentManager(), "");
            postDataLogin = new PostDataLogin();
            // PostDataLogin receives the user name and password in that order, as params[0] and
            // params[1].
            postDataLogin.execute(username, password);
        }
    }

    private boolean isFieldValid(String password) {
        // True only for lengths of five or more.
        return password.length() > 4;
    }

    /**
     * Created by PostDataSchool once the logo value is known; held here so onDestroy can cancel
     * it.
     */
    DownloadTask downloadTask;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel(true) makes AsyncTask skip onPostExecute, so no result handler touches views
        // after the activity is destroyed.
        if (postDataLogin != null)
            postDataLogin.cancel(true);
        if (postDataChildDetail != null)
            postDataChildDetail.cancel(true);
        if (postDataChangeRequest != null)
            postDataChangeRequest.cancel(true);
        if (postDataVerifyUser != null)
            postDataVerifyUser.cancel(true);
        if (postDataSchool != null)
            postDataSchool.cancel(true);
        if (downloadTask != null)
            downloadTask.cancel(true);
    }

    /**
     * Takes the user name and the new password, posts them as "userName" and "newPass", and parses
     * the reply as a JSON array; any IO or JSON failure yields null.
     */
    public class PostDataChangeRequest extends AsyncTask<String, Void, JSONArray> {
        @Override
        protected JSONArray doInBackground(String... params) {
            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost("http://portal.example/studentInfoService.asmx/changePasswordForgot");

                // Add your data
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("userName", params[0]));
                nameValuePairs.add(new BasicNameValuePair("newPass", params[1]));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                try {
                    // Execute HTTP Post Request
                    HttpResponse response = httpclient.execute(httppost);
                    // The whole body is read as UTF-8 before the client's connection manager is
                    // shut down.
                    String op = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
                    httpclient.getConnectionManager().shutdown();
                    return new JSONArray(op);
                } catch (IOException e) {
                    // Log exception
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONArray jsonArray) {
            super.onPostExecute(jsonArray);
            try {
                // A null array or an empty one throws here, and the outer catch shows the failure
                // toast.
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                try {
                    // Success means the first object's "studentid" equals "Yes", ignoring case.
                    // The stored password is then cleared so the old one is not refilled next
                    // launch.
                    if (jsonObject.getString("studentid").equalsIgnoreCase("Yes")) {
                        verifyDialog.dismiss();
                        Toast.makeText(LoginScreen.this, "Password changed successfully", Toast.LENGTH_LONG).show();
                        SharedPreferences.Editor editor = getSharedPreferences("BLOOMFIELD", Context.MODE_PRIVATE).edit();
                        editor.putString("password", "");
                        editor.commit();
                    } else {
                        Toast.makeText(LoginScreen.this, "Try later, Failed to change password", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(LoginScreen.this, "Try later, Failed to change password", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(LoginScreen.this, "Try later, Failed to change password", Toast.LENGTH_LONG).show();
            }
            // The dialog closes after every outcome; an exception from dismissing is only logged.
            try {
                verifyDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Takes the CNIC and the user name, posts them as "parentCnic" and "userName", and parses the
     * reply as a JSON array, or yields null on failure.
     */
    public class PostDataVerifyUser extends AsyncTask<String, Void, JSONArray> {
        @Override
        protected JSONArray doInBackground(String... params) {
            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost("http://portal.example/studentInfoService.asmx/parentCnicVarification");

                // Add your data
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("parentCnic", params[0]));
                nameValuePairs.add(new BasicNameValuePair("userName", params[1]));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                try {
                    // Execute HTTP Post Request
                    HttpResponse response = httpclient.execute(httppost);
                    String op = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
                    httpclient.getConnectionManager().shutdown();
                    return new JSONArray(op);
                } catch (IOException e) {
                    // Log exception
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONArray jsonArray) {
            super.onPostExecute(jsonArray);
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                try {
                    // On "Yes" both inputs are locked and the new-password field appears, which
                    // switches the positive button to the change step.
                    if (jsonObject.getString("studentid").equalsIgnoreCase("Yes")) {
                        ed_email_verify.setEnabled(false);
                        ed_cnic_verify.setEnabled(false);
                        ed_confirm_verify.setVisibility(View.VISIBLE);
                        ed_confirm_verify.setFocusable(true);
                    } else {
                        Toast.makeText(LoginScreen.this, "Failed to authenticate", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(LoginScreen.this, "Try later, Failed to authenticate", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(LoginScreen.this, "Try later, Failed to authenticate", Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Takes a parent id as params[0], posts it as "parentid", and parses the reply as an array of
     * student objects, or yields null on failure.
     */
    public class PostDataChildDetail extends AsyncTask<String, Void, JSONArray> {
        @Override
        protected JSONArray doInBackground(String... params) {
            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost("http://portal.example/studentInfoService.asmx/studentinfo");

                // Add your data
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("parentid", params[0]));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                try {
                    // Execute HTTP Post Request
                    HttpResponse response = httpclient.execute(httppost);
                    String op = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
                    httpclient.getConnectionManager().shutdown();
                    return new JSONArray(op);
                } catch (IOException e) {
                    // Log exception
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONArray jsonArray) {
            super.onPostExecute(jsonArray);
            try {
                StudentResponse studentResponse = new StudentResponse();
                if (StaticInfo.loadOffline) {

                    // The offline branch ignores the server reply and builds four identical sample
                    // students.
                    for (int i = 0; i < 4; i++) {
                        Student student = new Student();
                        student.setStudentid("123");
                        student.setSclass("BIT 10");
                        student.setSection("B");
                        student.setSname("Sample Student");
                        studentResponse.getData().add(student);
                    }
                } else {
                    // Every element must carry all five keys; a missing one throws, the toast
                    // shows, and the screen stays on login.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        Student student = new Student();
                        student.setStudentid(jsonObject.getString("studentid"));
                        student.setSname(jsonObject.getString("sname"));
                        student.setSclass(jsonObject.getString("sclass"));
                        student.setSection(jsonObject.getString("section"));
                        student.setPicUrl(jsonObject.getString("picUrl"));
                        studentResponse.getData().add(student);
                    }
                }

                Intent intent = new Intent(LoginScreen.this, StudentListScreen.class);
                // The student list travels through static StaticInfo.studentResponse; only the
                // motto goes in the Intent.
                StaticInfo.studentResponse = studentResponse;
                intent.putExtra("motto", name);
                startActivity(intent);
                mView.dismiss();
                // Finishing removes login from the back stack, so back from the student list does
                // not return here.
                finish();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(LoginScreen.this, "Try later, Failed to load students", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Takes the user name and password, posts them as "userName" and "pass", and parses the reply
     * as one JSON object, or yields null on failure.
     */
    public class PostDataLogin extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... params) {
            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost("http://portal.example/studentInfoService.asmx/loginProcess");

                // Add your data
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                nameValuePairs.add(new BasicNameValuePair("userName", params[0]));
                nameValuePairs.add(new BasicNameValuePair("pass", params[1]));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                try {
                    // Execute HTTP Post Request
                    HttpResponse response = httpclient.execute(httppost);
                    String op = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
                    httpclient.getConnectionManager().shutdown();
                    return new JSONObject(op);
                } catch (IOException e) {
                    // Log exception
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            try {
                if (StaticInfo.loadOffline) {
                    // Offline mode replaces the reply with a fixed parent id, so the chain
                    // continues without the server.
                    jsonObject = new JSONObject();
                    jsonObject.put("parentid", "7351");
                }
                String parentId = jsonObject.getString("parentid");
                // Trace: {"parentid":"-1"} shows the incorrect-credentials toast;
                // {"parentid":"7351"} starts PostDataChildDetail with "7351".
                if (parentId.equalsIgnoreCase("-1")) {
                    Toast.makeText(LoginScreen.this, "Username or password is incorrect", Toast.LENGTH_LONG).show();
                } else {
                    postDataChildDetail = new PostDataChildDetail();
                    postDataChildDetail.execute(parentId);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A null object, meaning a network or parse failure, gives the "Try later"
                // message; an object without "parentid" is reported as incorrect credentials.
                Toast.makeText(LoginScreen.this, jsonObject == null ? "Try later, Failed to sign in"
                        : "Username or password is incorrect", Toast.LENGTH_LONG).show();
            }
            // Dismissed on every outcome, including while PostDataChildDetail is still running.
            mView.dismiss();
        }
    }

    public class PostDataSchool extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... params) {
            try {
                HttpClient httpclient = new DefaultHttpClient();
                // This request sends no form fields; the reply is parsed as one JSON object, or
                // yields null on failure.
                HttpPost httppost = new HttpPost("http://portal.example/studentInfoService.asmx/firstScreen");

                try {
                    // Execute HTTP Post Request
                    HttpResponse response = httpclient.execute(httppost);
                    String op = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
                    httpclient.getConnectionManager().shutdown();
                    return new JSONObject(op);
                } catch (IOException e) {
                    // Log exception
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            try {
                // The form is revealed before any key is read, so sign-in stays usable even when
                // the object is null and the next line throws.
                findViewById(R.id.email_login_form).setVisibility(View.VISIBLE);
                tv_guideline.setText(jsonObject.getString("helpline"));
                tv_school_name.setVisibility(View.INVISIBLE);
                // Kept for PostDataChildDetail, which forwards it to the student list.
                name = jsonObject.getString("motto");
                // DownloadTask receives the logo view and the "mainlogo" value; it is started only
                // if the reads above succeeded.
                downloadTask = new DownloadTask(img_image, jsonObject.getString("mainlogo"));
                downloadTask.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs after both success and failure, so the overlay from onCreate never stays up.
            mView.dismiss();
        }
    }
}
