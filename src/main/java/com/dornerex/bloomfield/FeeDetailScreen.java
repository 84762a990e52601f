/*
 * Fetches one student's fee records from a web service and shows them in a list, with paid and
 * payable totals above it. onCreate takes the student from StaticInfo; initWidgets then attaches
 * an empty FeeDetailAdapter, starts PostDataFeeDetail and shows a loading view that cannot be
 * cancelled. The task's onPostExecute fills the adapter and dismisses that view. The footer
 * buttons broadcast CLOSE_ALL, which this activity's own receiver answers by finishing, before
 * they start the next screen.
 */
package com.dornerex.bloomfield;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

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

public class FeeDetailScreen extends AppCompatActivity {

    private Student student;
    private CatLoadingView mView;
    private RecyclerView recyclerView;
    private FeeDetailAdapter feeDetailAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fee_detail_screen);
        // Read once here, and the background task sends this student's id, so
        // StaticInfo.selectedStudent must be set before this activity starts.
        student= StaticInfo.selectedStudent;

        getSupportActionBar().setSubtitle(StaticInfo.getHeader());
        getSupportActionBar().setTitle("FEE STATUS");

        mView=new CatLoadingView();
        // Not cancelable, so the user cannot dismiss the loading view before the request ends;
        // only the finally block in onPostExecute closes it.
        mView.setCancelable(false);

        initWidgets();
        initListeners();
        initFooter();
    }

    private BroadcastReceiver broadcastReceiver;

    private void initFooter() {
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CLOSE_ALL goes out before the next screen starts, so this activity finishes
                // through its own receiver, as does any other receiver registered for that action.
                Intent intent = new Intent("CLOSE_ALL");
                sendBroadcast(intent);
                startActivity(new Intent(FeeDetailScreen.this,HomeScreen.class));
            }
        });

        findViewById(R.id.btn_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("CLOSE_ALL");
                sendBroadcast(intent);
                startActivity(new Intent(FeeDetailScreen.this,StudentListScreen.class));
            }
        });

        findViewById(R.id.btn_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("CLOSE_ALL");
                sendBroadcast(intent);
                startActivity(new Intent(FeeDetailScreen.this, LoginScreen.class));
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
        // Registered in onCreate and unregistered in onDestroy; the two must stay paired, or
        // unregisterReceiver throws IllegalArgumentException.
        registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onBackPressed() {
    }

    private void initWidgets() {

        recyclerView = (RecyclerView) findViewById(R.id.recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        feeDetailAdapter = new FeeDetailAdapter(new ArrayList<FeeDetail>());
        recyclerView.setAdapter(feeDetailAdapter);
        // The result reaches the main thread after onCreate returns, so the dismiss in
        // onPostExecute comes after this show.
        new PostDataFeeDetail().execute();
        mView.show(getSupportFragmentManager(),"");
    }

    private void initListeners() {
    }

    public class PostDataFeeDetail extends AsyncTask<String, Void, JSONArray> {


        @Override
        protected JSONArray doInBackground(String... params) {
            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost("http://results.example/studentInfoService.asmx/studentFeeInfo");
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("studentid",student.getStudentid()));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response;
                try {
                    response = httpclient.execute(httppost);
                    String op = EntityUtils.toString(response.getEntity(), "UTF-8");
                    httpclient.getConnectionManager().shutdown();
                    return new JSONArray(op);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            } catch (IOException e ) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONArray jsonArray) {
            super.onPostExecute(jsonArray);

            // A null array from doInBackground throws at jsonArray.length() and lands in the
            // catch, which shows the no-data image.
            try {
                FeeDetailResponse feeDetailResponse = new FeeDetailResponse();
                FeeDetail feeDetail;

                // the last entry holds the totals, not an installment
                for (int i = 0; i < jsonArray.length()-1; i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    feeDetail = new FeeDetail();
                    // Values are read by these keys into these setters as the service returns
                    // them; getString throws if a key is missing, which aborts the whole list.
                    feeDetail.setInstallment(jsonObject.getString("studentid"));
                    feeDetail.setAmount(jsonObject.getString("sname"));
                    feeDetail.setDate(jsonObject.getString("sclass"));
                    feeDetail.setFine(jsonObject.getString("picUrl"));
                    feeDetail.setReceived(jsonObject.getString("section"));

                    feeDetailResponse.getData().add(feeDetail);
                }

                // With a one-entry array the loop adds nothing, so the no-data image shows, though
                // the totals below are still parsed and set.
                if(feeDetailResponse.getData().size()==0) {
                    findViewById(R.id.image_data_not).setVisibility(View.VISIBLE);
                }else {
                    findViewById(R.id.image_data_not).setVisibility(View.GONE);
                    findViewById(R.id.tv_paid_fee).setVisibility(View.VISIBLE);
                    findViewById(R.id.tv_payable).setVisibility(View.VISIBLE);
                }

                TextView tv_paid_fee=(TextView)findViewById(R.id.tv_paid_fee);
                TextView tv_payable=(TextView)findViewById(R.id.tv_payable);

                // For an empty array the index is -1, so getJSONObject throws and the catch shows
                // the no-data image.
                JSONObject jsonObject = jsonArray.getJSONObject(jsonArray.length()-1);
                feeDetail = new FeeDetail();
                feeDetail.setInstallment(jsonObject.getString("studentid"));
                feeDetail.setAmount(jsonObject.getString("sname"));
                feeDetail.setDate(jsonObject.getString("sclass"));
                feeDetail.setFine(jsonObject.getString("picUrl"));
                feeDetail.setReceived(jsonObject.getString("section"));

                // In the totals entry, installment holds the paid figure and amount the payable
                // one.
                tv_paid_fee.setText("Fee Paid: "+feeDetail.getInstallment());
                tv_payable.setText("Payable: "+feeDetail.getAmount());

                // The adapter is updated only after the totals parse, so a failure there leaves
                // the list empty.
                feeDetailAdapter.updateData(feeDetailResponse.getData());
            } catch (Exception e) {
                e.printStackTrace();
                findViewById(R.id.image_data_not).setVisibility(View.VISIBLE);
            } finally {
                // The finally block closes the loading view on every outcome, including a null
                // response.
                mView.dismiss();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
    }
}
