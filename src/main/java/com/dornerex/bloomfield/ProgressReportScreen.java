/*
 * Lets the user pick an exam from a spinner and shows the selected student's progress report for
 * it as a table. onCreate shows the loading dialog and starts PostDataExamList, which fetches the
 * exam list into progressList and attaches it to the spinner. Each selection then starts
 * PostDataProgressReport with the student id and the exam id, and that task rebuilds the table
 * rows. The dialog, progressList and the table are shared by both tasks and are touched only on
 * the UI thread. Footer buttons broadcast CLOSE_ALL, which finishes every registered screen before
 * navigating.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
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
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProgressReportScreen extends AppCompatActivity {

    private CatLoadingView mView;
    /**
     * Held so onDestroy can cancel the exam-list request; report tasks are not stored anywhere.
     */
    private PostDataExamList postDataExamList;
    private Student student;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.progress_report_screen);
        // Read once; the spinner listener later sends this student's id with each report request.
        student = StaticInfo.selectedStudent;
        getSupportActionBar().setTitle("PROGRESS REPORT");
        getSupportActionBar().setSubtitle(StaticInfo.getHeader());
        mView = new CatLoadingView();
        mView.setCancelable(false);
        // initWidgets starts the exam-list task before initListeners assigns spinner. This still
        // works because the task's onPostExecute, which uses spinner, runs on the UI thread only
        // after onCreate returns.
        initWidgets();
        initListeners();
        initFooter();
    }

    private BroadcastReceiver broadcastReceiver;

    /**
     * Back here leads to HomeScreen. Every button first broadcasts CLOSE_ALL, so registered
     * screens, this one included, finish.
     */
    private void initFooter() {
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("CLOSE_ALL");
                sendBroadcast(intent);
                startActivity(new Intent(ProgressReportScreen.this, HomeScreen.class));
            }
        });
        findViewById(R.id.btn_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("CLOSE_ALL");
                sendBroadcast(intent);

                startActivity(new Intent(ProgressReportScreen.this, StudentListScreen.class));
            }
        });

        findViewById(R.id.btn_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("CLOSE_ALL");
                sendBroadcast(intent);

                startActivity(new Intent(ProgressReportScreen.this, LoginScreen.class));
            }
        });
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("CLOSE_ALL");
        // Finishing on CLOSE_ALL lets any screen's footer close this one.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
        registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * Shows the dialog before the request starts; PostDataExamList dismisses it when done, whether
     * or not it succeeds.
     */
    private void initWidgets() {
        tableLayout = (TableLayout) findViewById(R.id.tableLayout);
        mView.show(ProgressReportScreen.this.getSupportFragmentManager(), "");
        postDataExamList = new PostDataExamList();
        postDataExamList.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
        // A cancelled AsyncTask skips onPostExecute, so the exam list is not applied to a
        // destroyed activity.
        if (postDataExamList != null)
            postDataExamList.cancel(true);
    }

    /**
     * ArrayAdapter would otherwise show each item's toString(); both the closed view and the
     * drop-down view overwrite text1 with the exam name stored in subject.
     */
    private void setSpinnerAdapter(final List<Progress> progressList) {
        ArrayAdapter<Progress> spinnerArrayAdapter = new ArrayAdapter<Progress>(this, android.R.layout.simple_spinner_item, progressList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                TextView textView = (TextView) v.findViewById(android.R.id.text1);
                textView.setText(progressList.get(position).getSubject());
                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                TextView textView = (TextView) v.findViewById(android.R.id.text1);
                textView.setText(progressList.get(position).getSubject());
                return v;
            }
        };
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(spinnerArrayAdapter);
    }

    private TableLayout tableLayout;
    private Spinner spinner;
    /**
     * Backs the spinner. Each entry holds an exam name in subject and its exam id in quater, not
     * subject marks.
     */
    List<Progress> progressList = new ArrayList<>();

    private void initListeners() {
        spinner = (Spinner) findViewById(R.id.spinner);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Appending an empty string turns the exam id into text, so a null id would be
                // sent as the word null.
                new PostDataProgressReport().execute(student.getStudentid(), progressList.get(position).getQuater() + "");
                // Shown after execute; onPostExecute is queued on the UI thread behind this call,
                // so its dismiss always follows this show.
                mView.show(ProgressReportScreen.this.getSupportFragmentManager(), "");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Left empty, so the back key does nothing; navigation goes through the footer.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Loads one exam's results; params are the student id, then the exam id.
     */
    public class PostDataProgressReport extends AsyncTask<String, Void, JSONArray> {

        @Override
        protected JSONArray doInBackground(String... params) {
            try {
// Create a new HttpClient and Post Header
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost("http://result.school.example/studentInfoService.asmx/progressReport");
//Add data
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("studentid", params[0]));
                nameValuePairs.add(new BasicNameValuePair("examid", params[1]));
                // The outer try covers the form entity's encoding exception and the inner one
                // covers the request and the parse; every failure returns null.
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));


                try {
                    // Execute HTTP Post Request
                    HttpResponse response = httpclient.execute(httppost);
                    String op = EntityUtils.toString(response.getEntity(), "UTF-8");
                    httpclient.getConnectionManager().shutdown();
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
                ProgressResponse progressResponse = new ProgressResponse();
                // Cleared before parsing, so a failed load leaves an empty table rather than the
                // previous exam's rows.
                tableLayout.removeAllViews();
                // Offline mode ignores jsonArray and builds four sample rows with quater 0 to 3.
                if (StaticInfo.loadOffline) {
                    for (int i = 0; i < 4; i++) {
                        Progress progress = new Progress();
                        progress.setQuater(i + "");
                        progress.setSubject("BIT 10");
                        progress.setGrade("A");
                        progress.setPercentage("Sample Pupil");
                        progressResponse.getData().add(progress);
                    }
                } else
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        Progress progress = new Progress();
                        progress.setSubject(jsonObject.getString("sname"));
                        progress.setPercentage(jsonObject.getString("sclass"));
                        progress.setGrade(jsonObject.getString("section"));
                        progressResponse.getData().add(progress);
                    }
                // Rows are added only after every item has parsed, so a malformed element leaves
                // no partial table.
                for (Progress progress : progressResponse.getData()) {
                        TableRow tr = new TableRow(ProgressReportScreen.this);
                        tr.setLayoutParams(new TableRow.LayoutParams(
                                TableRow.LayoutParams.FILL_PARENT,
                                TableRow.LayoutParams.WRAP_CONTENT));
                        TextView tv_one = new TextView(ProgressReportScreen.this);
                        tv_one.setText(progress.getSubject());
                        // Width 0 with weights 2, 1 and 1 splits the row by weight: subject gets 2
                        // of 4 parts, half the width, while percentage and grade get a quarter
                        // each.
                        tv_one.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 2));
                        tr.addView(tv_one);
                        TextView tv_two = new TextView(ProgressReportScreen.this);
                        tv_two.setText(progress.getPercentage());
                        tv_two.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1));
                        tr.addView(tv_two);
                        TextView tv_three = new TextView(ProgressReportScreen.this);
                        tv_three.setText(progress.getGrade());
                        tv_three.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1));
                        tr.addView(tv_three);
                        tableLayout.addView(tr, new TableLayout.LayoutParams(
                                TableLayout.LayoutParams.FILL_PARENT,
                                TableLayout.LayoutParams.WRAP_CONTENT));
                }

                // An empty result shows the no-data image. The catch path leaves the image's
                // visibility as it was.
                if (progressResponse.getData().size() == 0)
                    findViewById(R.id.image_data_not).setVisibility(View.VISIBLE);
                else
                    findViewById(R.id.image_data_not).setVisibility(View.GONE);
                mView.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
                mView.dismiss();
                Toast.makeText(ProgressReportScreen.this, "Try later, Failed to load progress report", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Fetches the exam list with an empty form body; it runs once per onCreate.
     */
    public class PostDataExamList extends AsyncTask<String, Void, JSONArray> {

        @Override
        protected JSONArray doInBackground(String... params) {
            try {
// Create a new HttpClient and Post Header
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost("http://result.school.example/studentInfoService.asmx/examlist");
//Add data
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));


                try {
                    // Execute HTTP Post Request
                    HttpResponse response = httpclient.execute(httppost);
                    String op = EntityUtils.toString(response.getEntity(), "UTF-8");
                    httpclient.getConnectionManager().shutdown();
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
            // Dismissed before parsing, so the dialog closes even when parsing throws.
            mView.dismiss();
            try {
                // A null jsonArray throws here and shows the exams toast. The spinner then gets no
                // adapter, so no report can be requested.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    Progress progress = new Progress();
                    progress.setSubject(jsonObject.getString("sname"));
                    // The exam id is read from the studentid key and kept in quater, which the
                    // spinner listener sends as examid.
                    progress.setQuater(jsonObject.getString("studentid"));
                    // Appends without clearing, which works only because this task runs once per
                    // activity.
                    progressList.add(progress);

                }

                setSpinnerAdapter(progressList);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(ProgressReportScreen.this, "Try later, Failed to load exams", Toast.LENGTH_LONG).show();
            }
        }
    }
}
