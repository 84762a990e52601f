/*
 * Shows a list built from a HomeWorkResponse passed in the launching Intent, with the "date" extra
 * as a heading, plus a footer of navigation buttons. onCreate sets the action bar, then builds the
 * list from the extras, then wires the footer. Each footer button broadcasts "CLOSE_ALL" before
 * starting its target screen. This screen registers its own receiver for that action, so it
 * finishes itself along with any other listening screen, and only the new one is left. The
 * receiver registered in initFooter is unregistered in onDestroy.
 */
package com.dornerex.bloomfield;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

public class HomeWorkScreen extends AppCompatActivity {
    private RecyclerView recyclerView;
    private HomeWorkAdapter homeWorkAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_work_screen);
        // The subtitle comes from shared static state in StaticInfo rather than from this screen's
        // extras.
        getSupportActionBar().setSubtitle(StaticInfo.getHeader());
        getSupportActionBar().setTitle("Circulars");
        // initWidgets reads the Intent extras; initFooter registers the receiver that onDestroy
        // later unregisters, so every created instance has one to remove.
        initWidgets();
        initListeners();
        initFooter();
    }

    /**
     * Kept as a field so onDestroy can unregister the same instance that initFooter registered.
     */
    private BroadcastReceiver broadcastReceiver;

    private void initFooter() {
        findViewById(R.id.btn_calender).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_calender).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The broadcast reaches this screen's own receiver too, so it finishes while
                // HomeScreen starts.
                Intent i = new Intent("CLOSE_ALL");
                sendBroadcast(i);
                startActivity(new Intent(HomeWorkScreen.this, HomeScreen.class));
            }
        });
        findViewById(R.id.btn_back).setVisibility(View.GONE);

        findViewById(R.id.btn_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent("CLOSE_ALL");
                sendBroadcast(i);
                startActivity(new Intent(HomeWorkScreen.this, StudentListScreen.class));
            }
        });


        findViewById(R.id.btn_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent("CLOSE_ALL");
                sendBroadcast(i);
                startActivity(new Intent(HomeWorkScreen.this, LoginScreen.class));
            }
        });
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("CLOSE_ALL");
        // Any "CLOSE_ALL" broadcast, from this screen or another, finishes this activity.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
        registerReceiver(broadcastReceiver, intentFilter);
    }

    private void initWidgets() {
        recyclerView = (RecyclerView) findViewById(R.id.recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        TextView tv_home_work = (TextView) findViewById(R.id.tv_home_work);
        tv_home_work.setText("Date: " + getIntent().getStringExtra("date"));
        // The extras must carry a Serializable HomeWorkResponse under "homework"; the cast depends
        // on that.
        HomeWorkResponse homeWorkResponse = (HomeWorkResponse) getIntent().getExtras().getSerializable("homework");
        TextView tv_no_home_work=(TextView)findViewById(R.id.tv_no_home_work);
        // With zero entries the message shows and the list hides; the adapter is attached in both
        // cases.
        if(homeWorkResponse.getData().size()==0){
            tv_no_home_work.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }else{
            tv_no_home_work.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        homeWorkAdapter = new HomeWorkAdapter(homeWorkResponse.getData());
        recyclerView.setAdapter(homeWorkAdapter);
    }

    private void initListeners() {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the receiver from initFooter; onCreate always registers it, so the field is set
        // here.
        unregisterReceiver(broadcastReceiver);
    }
}
