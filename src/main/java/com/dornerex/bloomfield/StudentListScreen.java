/*
 * Shows the students held in StaticInfo.studentResponse as a list; tapping one stores it in
 * StaticInfo.selectedStudent and opens HomeScreen. A shared "CLOSE_ALL" broadcast lets the
 * footer's home and logout buttons finish every listening screen before opening a new one. The
 * receiver is registered in initFooter and unregistered in onDestroy. A change-password dialog
 * checks that both fields are filled, posts them through the PostDataChangePassword background
 * task, and reports the server's answer as a toast.
 */
package com.dornerex.bloomfield;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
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
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentListScreen extends AppCompatActivity {

    private ListView listView;
    private StudentListAdapter studentListAdapter;

    private CatLoadingView mView;
    /**
     * Held in a field so onDestroy can cancel a request that is still running.
     */
    PostDataChangePassword postDataChangePassword;

    EditText ed_new_pass_change, ed_old_pass_change;

    /**
     * Kept in a field because the task's onPostExecute dismisses it after the server replies.
     */
    AlertDialog changePasswordDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student_list_screen);

        mView = new CatLoadingView();
        // Non-cancelable, so the overlay stays up until onPostExecute dismisses it.
        mView.setCancelable(false);

        // The title comes from the "motto" extra of the launching intent; getStringExtra returns
        // null if that extra is absent.
        getSupportActionBar().setTitle(getIntent().getStringExtra("motto"));
        getSupportActionBar().setSubtitle("Home");

        initWidgets();
        initFooter();
    }

    private BroadcastReceiver broadcastReceiver;

    private void initFooter() {
        // Home and back are hidden on this screen, so the listeners attached to them below only
        // take effect if their visibility changes.
        findViewById(R.id.btn_home).setVisibility(View.GONE);
        findViewById(R.id.btn_back).setVisibility(View.GONE);

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("CLOSE_ALL");
                sendBroadcast(intent);
            }
        });

        findViewById(R.id.btn_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("CLOSE_ALL");
                sendBroadcast(intent);
                // The broadcast first finishes every listening screen, including this one, and
                // then a fresh StudentListScreen is started.
                startActivity(new Intent(StudentListScreen.this, StudentListScreen.class));

            }
        });

        findViewById(R.id.btn_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("CLOSE_ALL");
                sendBroadcast(intent);
                // The same close-all step runs, and then only the login screen is started.
                startActivity(new Intent(StudentListScreen.this, LoginScreen.class));
            }
        });

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("CLOSE_ALL");
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
        // Each onCreate registers exactly one receiver here, and onDestroy's unregisterReceiver
        // call pairs with it.
        this.registerReceiver(broadcastReceiver, intentFilter);
    }

    private void initWidgets() {

        listView = (ListView) findViewById(R.id.list);
        // Requires StaticInfo.studentResponse to be non-null; the adapter shows the list instance
        // that getData returns.
        studentListAdapter = new StudentListAdapter(this,
                R.layout.student_list_row,
                StaticInfo.studentResponse.getData());

        listView.setAdapter(studentListAdapter);

        // When the list is empty, the placeholder image is made visible instead of leaving a blank
        // screen.
        if (StaticInfo.studentResponse.getData().size() == 0) {
            findViewById(R.id.image_data_not).setVisibility(View.VISIBLE);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                final Student student = (Student) listView.getItemAtPosition(position);
                Intent intent = new Intent(StudentListScreen.this, HomeScreen.class);
                // StaticInfo.getHeader reads this field, so it is set before startActivity.
                StaticInfo.selectedStudent = student;
                startActivity(intent);
            }
        });

        findViewById(R.id.btn_change_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptChangePassword();
            }
        });
    }

    private void attemptChangePassword() {
        View v =  getLayoutInflater().inflate(R.layout.dialog_change_password, null);

        ed_new_pass_change = (EditText)v.findViewById(R.id.ed_new_pass);
        ed_old_pass_change = (EditText)v.findViewById(R.id.ed_old_pass);



        // Both buttons get null listeners here. The Reset handler is attached in onShow so that a
        // failed field check does not close the dialog, which AlertDialog's own button handling
        // would otherwise do.
        changePasswordDialog = new AlertDialog.Builder(StudentListScreen.this)
                .setView(v)
                .setTitle("Reset Password")
                .setCancelable(false)
                .setMessage("")
                .setPositiveButton("Reset", null)
                .setNegativeButton("Cancel", null)
                .create();

        // The username saved in the "BLOOMFIELD" preferences, or an empty string if none was
        // stored.
        final String userName = getSharedPreferences("BLOOMFIELD", Context.MODE_PRIVATE)
                .getString("username", "");

        changePasswordDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // getButton returns the button only once the dialog is shown, which is why this
                // runs in onShow.
                Button b = changePasswordDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(ed_old_pass_change.getText().toString().isEmpty()){
                            ed_old_pass_change.setError("Old password required");
                        }else if(ed_new_pass_change.getText().toString().isEmpty()){
                            ed_new_pass_change.setError("New password required");
                        }else {

                            // The overlay is shown before the task starts, and onPostExecute
                            // dismisses it whatever the outcome.
                            mView.show(getSupportFragmentManager(), "");
                            postDataChangePassword = new PostDataChangePassword();
                            // Argument order is username, new password, old password;
                            // doInBackground reads the values by these indexes.
                            postDataChangePassword.execute(userName,ed_new_pass_change.getText().toString() ,
                                    ed_old_pass_change.getText().toString());
                        }
                    }
                });
            }
        });

        changePasswordDialog.show();


    }

    /**
     * Sends the change request off the UI thread and returns the parsed reply. A null result
     * signals a network or parse failure.
     */
    public class PostDataChangePassword extends AsyncTask<String, Void, JSONArray> {

        @Override
        protected JSONArray doInBackground(String... params) {
            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost("http://result.school.example/studentInfoService.asmx/changePasswordRequest");

                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("userName", params[0]));
                // params[2] holds the old password and params[1] the new one, matching the order
                // passed to execute.
                nameValuePairs.add(new BasicNameValuePair("oldPass", params[2]));
                nameValuePairs.add(new BasicNameValuePair("newPass", params[1]));


                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                try {
                    HttpResponse response = httpclient.execute(httppost);
                    String op = EntityUtils.toString(response.getEntity(), "UTF-8");
                    // The connection manager is shut down only after a successful read; on an
                    // exception the method falls through to return null.
                    httpclient.getConnectionManager().shutdown();
                    // The reply must be a JSON array; any other text, such as a bare object,
                    // raises JSONException and yields null.
                    return new JSONArray(op);
                } catch (IOException e) {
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
            mView.dismiss();
            try {
                // A null result from doInBackground makes this call throw. The outer catch turns
                // that into the failure toast, and the dialog stays open.
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                try {
                    changePasswordDialog.dismiss();
                    // A "studentid" value of "Yes", in any letter case, means success; any other
                    // value is shown as the server's message. A missing key throws, and the inner
                    // catch handles it.
                    if(jsonObject.getString("studentid").equalsIgnoreCase("Yes")){
                        SharedPreferences.Editor editor = getSharedPreferences("BLOOMFIELD", Context.MODE_PRIVATE).edit();
                        // After a successful change, the stored password is overwritten with an
                        // empty string.
                        editor.putString("password", "");
                        editor.commit();
                        Toast.makeText(StudentListScreen.this, "Password changed successfully", Toast.LENGTH_LONG).show();
                    }else {
                        Toast.makeText(StudentListScreen.this, jsonObject.getString("studentid"), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(StudentListScreen.this,
                            "Try later, Failed to change password", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(StudentListScreen.this, "Try later, Failed to change password", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);

        if(postDataChangePassword != null){
            // cancel(true) interrupts the worker thread if it is running, and a cancelled
            // AsyncTask calls onCancelled instead of onPostExecute on the destroyed screen.
            postDataChangePassword.cancel(true);
        }
    }
}
