/*
 * Shows the attendance list passed in through its starting Intent, one RecyclerView row per entry,
 * and shows a no-data image when the list is empty. The footer's back, home and logout buttons
 * first broadcast CLOSE_ALL and then open their target screen. Every screen that registered the
 * matching receiver, this one included, finishes itself on that broadcast. The receiver is
 * registered in onCreate through initFooter and unregistered in onDestroy, so the two calls must
 * stay paired.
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

public class AttendanceReportScreen extends AppCompatActivity {
    private RecyclerView recyclerView;
    private AttendanceAdapter attendanceAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attendance_report_screen);
        getSupportActionBar().setSubtitle(StaticInfo.getHeader());
        getSupportActionBar().setTitle("ATTENDANCE");
        initWidgets();
        initFooter();
    }

    /**
     * Assigned in initFooter, which onCreate always calls, so onDestroy has a receiver to
     * unregister.
     */
    private BroadcastReceiver broadcastReceiver;

    private void initFooter() {
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("CLOSE_ALL");
                sendBroadcast(intent);
                startActivity(new Intent(AttendanceReportScreen.this, MonthScreen.class));
            }
        });

        findViewById(R.id.btn_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("CLOSE_ALL");
                sendBroadcast(intent);
                startActivity(new Intent(AttendanceReportScreen.this, StudentListScreen.class));
            }
        });

        findViewById(R.id.btn_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("CLOSE_ALL");
                sendBroadcast(intent);
                startActivity(new Intent(AttendanceReportScreen.this, LoginScreen.class));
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
        registerReceiver(broadcastReceiver, intentFilter);
    }

    private void initWidgets() {
        recyclerView = (RecyclerView) findViewById(R.id.recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Requires an "attendance" Serializable extra holding an AttendanceResponse; an Intent
        // with no extras makes getExtras() return null, and creation fails here.
        AttendanceResponse attendanceResponse = (AttendanceResponse) getIntent().getExtras().getSerializable("attendance");
        // An empty list still gets an adapter, so the RecyclerView shows zero rows next to the
        // no-data image.
        if (attendanceResponse.getData().size() == 0) {
            findViewById(R.id.image_data_not).setVisibility(View.VISIBLE);
        }
        attendanceAdapter = new AttendanceAdapter(attendanceResponse.getData());
        recyclerView.setAdapter(attendanceAdapter);
    }

    /**
     * Left empty, so the system back key does nothing; leaving goes through the footer buttons,
     * which also close the screens behind.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
    }
}
