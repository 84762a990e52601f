/*
 * Shows twelve month tiles for the student chosen earlier. A tap fetches that month's attendance
 * and opens the report screen with it. onCreate reads the selected student and creates the loading
 * dialog, then wires the tiles and the footer. Each tile starts a PostDataMonth task with its
 * month number: the background step posts a form request and parses a JSON array, and the UI step
 * turns the result into an AttendanceResponse passed on by Intent. The footer buttons and a
 * CLOSE_ALL receiver together let any screen close the whole stack before navigating.
 */
package com.dornerex.bloomfield;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.gc.materialdesign.views.LayoutRipple;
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

public class MonthScreen extends AppCompatActivity {
    /**
     * Captured from StaticInfo in onCreate; the background task reads its id, so it must be set
     * before any tile is tapped.
     */
    Student student;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.month_screen);
        // Read once here, so later changes to StaticInfo.selectedStudent do not reach this screen
        // until it is recreated.
        student = StaticInfo.selectedStudent;
        getSupportActionBar().setTitle(StaticInfo.getHeader());
        // Every tile's task shows this dialog in onPreExecute, so it must exist before any tap;
        // setCancelable(false) keeps the user from closing it mid-request, leaving onPostExecute
        // as the only place it is dismissed.
        mView = new CatLoadingView();
        mView.setCancelable(false);

        // Order matters: initWidgets fills the layoutRipple fields that initListeners
        // dereferences.
        initWidgets();
        initListeners();
        initFooter();
    }

    /**
     * Registered in initFooter and unregistered in onDestroy; the two calls must stay paired.
     */
    private BroadcastReceiver broadcastReceiver;

    /**
     * Each button broadcasts CLOSE_ALL before starting its target, so every screen registered for
     * CLOSE_ALL, this one included, finishes.
     */
    private void initFooter() {
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("CLOSE_ALL");
                sendBroadcast(intent);
                // Back goes explicitly to YearScreen rather than popping the stack, since the
                // stack is being closed by the broadcast.
                startActivity(new Intent(MonthScreen.this, YearScreen.class));
            }
        });
        findViewById(R.id.btn_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("CLOSE_ALL");
                sendBroadcast(intent);

                startActivity(new Intent(MonthScreen.this, StudentListScreen.class));
            }
        });

        findViewById(R.id.btn_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("CLOSE_ALL");
                sendBroadcast(intent);

                startActivity(new Intent(MonthScreen.this, LoginScreen.class));
            }
        });
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("CLOSE_ALL");
        // Finishing on CLOSE_ALL lets the footer buttons of any screen clear this one as well.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
        registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * One tile per month, from layoutRipple1 for month 1 to layoutRipple12 for month 12; the
     * number is sent as monthid.
     */
    LayoutRipple layoutRipple1;
    LayoutRipple layoutRipple2;
    LayoutRipple layoutRipple3;
    LayoutRipple layoutRipple4;
    LayoutRipple layoutRipple5;
    LayoutRipple layoutRipple6;
    LayoutRipple layoutRipple7;
    LayoutRipple layoutRipple8;
    LayoutRipple layoutRipple9;
    LayoutRipple layoutRipple10;
    LayoutRipple layoutRipple11;
    LayoutRipple layoutRipple12;

    /**
     * findViewById returns null for an id missing from month_screen, which would surface as a
     * NullPointerException in initListeners.
     */
    private void initWidgets() {
        layoutRipple1 = (LayoutRipple) findViewById(R.id.layout_one);
        layoutRipple2 = (LayoutRipple) findViewById(R.id.layout_two);
        layoutRipple3 = (LayoutRipple) findViewById(R.id.layout_three);
        layoutRipple4 = (LayoutRipple) findViewById(R.id.layout_four);
        layoutRipple5 = (LayoutRipple) findViewById(R.id.layout_five);
        layoutRipple6 = (LayoutRipple) findViewById(R.id.layout_six);
        layoutRipple7 = (LayoutRipple) findViewById(R.id.layout_seven);
        layoutRipple8 = (LayoutRipple) findViewById(R.id.layout_eight);
        layoutRipple9 = (LayoutRipple) findViewById(R.id.layout_nine);
        layoutRipple10 = (LayoutRipple) findViewById(R.id.layout_ten);
        layoutRipple11 = (LayoutRipple) findViewById(R.id.layout_eleven);
        layoutRipple12 = (LayoutRipple) findViewById(R.id.layout_tweleve);
    }

    /**
     * Each tap starts a fresh PostDataMonth because an AsyncTask instance can run only once.
     * Example: tapping layoutRipple3 posts monthid=3.
     */
    private void initListeners() {
        layoutRipple1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PostDataMonth().execute("1");
            }
        });
        layoutRipple2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PostDataMonth().execute("2");
            }
        });
        layoutRipple3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PostDataMonth().execute("3");
            }
        });
        layoutRipple4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PostDataMonth().execute("4");
            }
        });
        layoutRipple5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PostDataMonth().execute("5");
            }
        });
        layoutRipple6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PostDataMonth().execute("6");
            }
        });
        layoutRipple7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PostDataMonth().execute("7");
            }
        });
        layoutRipple8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PostDataMonth().execute("8");
            }
        });
        layoutRipple9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PostDataMonth().execute("9");
            }
        });
        layoutRipple10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PostDataMonth().execute("10");
            }
        });
        layoutRipple11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PostDataMonth().execute("11");
            }
        });
        layoutRipple12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PostDataMonth().execute("12");
            }
        });
    }

    /**
     * Left empty, so the system back key does nothing; leaving this screen goes through the footer
     * buttons.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Runs one attendance request. onPreExecute and onPostExecute run on the UI thread and bracket
     * the dialog, while doInBackground does the network call; the single String parameter is the
     * month number.
     */
    public class PostDataMonth extends AsyncTask<String, Void, JSONArray> {

        @Override
        protected void onPreExecute() {
            mView.show(getSupportFragmentManager(), "");
        }

        @Override
        protected JSONArray doInBackground(String... params) {
            // The outer try covers the form-entity constructor, whose encoding exception is an
            // IOException; the inner one covers the request and the JSON parse.
            try {
// Create a new HttpClient and Post Header
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost("http://result.school.example/studentInfoService.asmx/studentAttendance");
//Add data
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("studentid", student.getStudentid()));
                nameValuePairs.add(new BasicNameValuePair("monthid", params[0]));
                // The year field is a constant, so only the student and the month vary between
                // requests.
                nameValuePairs.add(new BasicNameValuePair("yearid", "2016"));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));


                try {
                    // Execute HTTP Post Request
                    HttpResponse response = httpclient.execute(httppost);
                    String op = EntityUtils.toString(response.getEntity(), "UTF-8");
                    httpclient.getConnectionManager().shutdown();
                    // Any failure in either try falls through to return null, which onPostExecute
                    // treats as an error unless offline mode is on.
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
            try {
                AttendanceResponse attendanceResponse = new AttendanceResponse();
                // Offline mode ignores jsonArray entirely, so even a null result from a failed
                // request yields a report of seven sample entries.
                if (StaticInfo.loadOffline) {
                    Attendance attendance = new Attendance();
                    attendance.setStatus("Present");
                    attendance.setDate("BIT 10");
                    attendanceResponse.getData().add(attendance);
                    attendance = new Attendance();
                    attendance.setStatus("Present");
                    attendance.setDate("BIT 10");
                    attendanceResponse.getData().add(attendance);
                    attendance = new Attendance();
                    attendance.setStatus("Absent");
                    attendance.setDate("BIT 10");
                    attendanceResponse.getData().add(attendance);
                    attendance = new Attendance();
                    attendance.setStatus("Late");
                    attendance.setDate("BIT 10");
                    attendanceResponse.getData().add(attendance);
                    attendance = new Attendance();
                    attendance.setStatus("Holiday");
                    attendance.setDate("BIT 10");
                    attendanceResponse.getData().add(attendance);
                    attendance = new Attendance();
                    attendance.setStatus("Weekend");
                    attendance.setDate("BIT 10");
                    attendanceResponse.getData().add(attendance);
                    attendance = new Attendance();
                    attendance.setStatus("Kill");
                    attendance.setDate("BIT 10");
                    attendanceResponse.getData().add(attendance);
                } else
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        Attendance attendance = new Attendance();
                        attendance.setStatus(jsonObject.getString("sname"));
                        attendance.setDate(jsonObject.getString("sclass"));
                        attendanceResponse.getData().add(attendance);
                    }

                Intent intent = new Intent(MonthScreen.this, AttendanceReportScreen.class);
                Bundle bundle = new Bundle();
                // The whole AttendanceResponse travels as a Serializable extra under the key
                // attendance, which AttendanceReportScreen must read with that same key.
                bundle.putSerializable("attendance", attendanceResponse);
                intent.putExtras(bundle);
                startActivity(intent);
                // Dismissed on both the success and the failure path, since the user cannot cancel
                // the dialog.
                mView.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
                mView.dismiss();
                Toast.makeText(MonthScreen.this, "Try later, Failed to load attendance", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Declared after its first use, but assigned in onCreate before any task can run.
     */
    private CatLoadingView mView;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registerReceiver from initFooter; without it the receiver would stay
        // registered to a destroyed activity.
        unregisterReceiver(broadcastReceiver);
    }
}
