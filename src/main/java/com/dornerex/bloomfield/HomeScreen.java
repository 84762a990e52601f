/*
 * Acts as the hub for the selected child: buttons open the attendance year, fee and progress
 * screens, and picking a date on the calendar fetches that day's homework. A date change shows a
 * non-cancelable loading view and runs PostDataHomeWork off the main thread to post the student id
 * and date. When it completes, the returned JSON array becomes a HomeWorkResponse that is passed
 * to HomeWorkScreen. The footer broadcasts CLOSE_ALL before opening the student list or login
 * screen, and onDestroy removes the receiver and cancels a running homework task.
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
import android.widget.DatePicker;
import android.widget.Toast;

import com.roger.catloadinglibrary.CatLoadingView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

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

public class HomeScreen extends AppCompatActivity {

    /**
     * Taken from StaticInfo.selectedStudent once in onCreate; the background task reads its id
     * when it builds the request.
     */
    private Student student;
    /**
     * One loading view is reused for every date pick: it is shown before each task starts and
     * dismissed in that task's onPostExecute.
     */
    private CatLoadingView mView;
    /**
     * Holds only the latest task, so onDestroy can cancel it.
     */
    private PostDataHomeWork postDataHomeWork;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_screen);
        student = StaticInfo.selectedStudent;
        getSupportActionBar().setTitle(StaticInfo.getHeader());

        mView = new CatLoadingView();
        // Non-cancelable, so the user cannot dismiss the loader while the request runs; only
        // onPostExecute removes it.
        mView.setCancelable(false);

        initWidgets();
        initFooter();
    }

    private BroadcastReceiver broadcastReceiver;

    private void initFooter() {
        // Back and home share one listener, so both lead to the student list.
        View.OnClickListener toStudentList = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("CLOSE_ALL");
                sendBroadcast(intent);
                startActivity(new Intent(HomeScreen.this, StudentListScreen.class));
            }
        };
        findViewById(R.id.btn_back).setOnClickListener(toStudentList);
        findViewById(R.id.btn_home).setOnClickListener(toStudentList);

        findViewById(R.id.btn_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("CLOSE_ALL");
                sendBroadcast(intent);
                startActivity(new Intent(HomeScreen.this, LoginScreen.class));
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
        // Once this receiver is registered, every later CLOSE_ALL finishes this screen, including
        // the one its own footer sends.
        registerReceiver(broadcastReceiver, intentFilter);
    }

    private void initWidgets() {
        findViewById(R.id.btn_attendance).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeScreen.this, YearScreen.class));
            }
        });
        findViewById(R.id.btn_fee).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeScreen.this, FeeDetailScreen.class));
            }
        });
        findViewById(R.id.btn_progress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeScreen.this, ProgressReportScreen.class));
            }
        });

        Calendar today = Calendar.getInstance();
        DatePicker calendar = (DatePicker) findViewById(R.id.calendar);
        // Because the picker starts at today's date, the listener fires only when the user moves
        // to a different day, not during setup.
        calendar.init(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH),
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int month, int day) {
                        mView.show(getSupportFragmentManager(), "");
                        postDataHomeWork = new PostDataHomeWork();
                        // DatePicker months are zero-based, hence month + 1: picking 14 March 2016
                        // gives year 2016, month 2 and day 14, which formats as 2016-03-14.
                        // Locale.US keeps the digits ASCII whatever the device locale.
                        postDataHomeWork.execute(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day));
                    }
                });
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
        // cancel(true) interrupts the request thread, and a cancelled AsyncTask skips
        // onPostExecute, so no HomeWorkScreen opens after this screen is gone.
        if (postDataHomeWork != null)
            postDataHomeWork.cancel(true);
    }

    public class PostDataHomeWork extends AsyncTask<String, Void, JSONArray> {
        /**
         * Set in doInBackground and read later in onPostExecute on the main thread, where it is
         * passed on as the date extra.
         */
        private String date;

        @Override
        protected JSONArray doInBackground(String... params) {
            date = params[0];
            // The outer catch covers a failure while building the form entity, and the inner
            // catches cover the network call and JSON parsing; any caught failure falls through to
            // return null.
            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost("http://result.school.example/studentInfoService.asmx/studentHomeWork");
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("studentid", student.getStudentid()));
                nameValuePairs.add(new BasicNameValuePair("date", date));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                try {
                    HttpResponse response = httpclient.execute(httppost);
                    String op = EntityUtils.toString(response.getEntity(), "UTF-8");
                    httpclient.getConnectionManager().shutdown();
                    // The body must be a JSON array at the top level; an object or other text
                    // throws JSONException and yields null.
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
            // A null result from a failed request makes jsonArray.length() throw, and the catch
            // turns that into the failure toast, so one handler covers network, parse and field
            // errors.
            try {
                HomeWorkResponse homeWorkResponse = new HomeWorkResponse();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    HomeWork homeWork = new HomeWork();
                    // Each object's sname value becomes the homework text and its sclass value the
                    // date; a missing key throws and drops the whole list.
                    homeWork.setHomework(jsonObject.getString("sname"));
                    homeWork.setDate(jsonObject.getString("sclass"));
                    homeWorkResponse.getData().add(homeWork);
                }

                Intent intent = new Intent(HomeScreen.this, HomeWorkScreen.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("homework", homeWorkResponse);
                intent.putExtras(bundle);
                intent.putExtra("date", date);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(HomeScreen.this, "Try later, Failed to load homework", Toast.LENGTH_LONG).show();
            } finally {
                mView.dismiss();
            }
        }
    }
}
