/*
 * Shows the year choice for attendance: tapping the year layout opens MonthScreen and leaves this
 * screen on the back stack. The footer sends CLOSE_ALL and then opens the home, student list or
 * login screen. Every screen registered for that action, this one too, finishes, so only the newly
 * opened screen remains. The receiver is registered in onCreate through initFooter and removed in
 * onDestroy.
 */
package com.dornerex.bloomfield;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class YearScreen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.year_screen);
        getSupportActionBar().setTitle(StaticInfo.getHeader());

        findViewById(R.id.layout_year).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No CLOSE_ALL is sent here, so YearScreen stays open beneath the month screen
                // until a footer button closes the chain.
                startActivity(new Intent(YearScreen.this, MonthScreen.class));
            }
        });
        initFooter();
    }

    private BroadcastReceiver broadcastReceiver;

    private void initFooter() {
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("CLOSE_ALL");
                sendBroadcast(intent);
                // Back opens a fresh HomeScreen instead of returning to one, because the broadcast
                // also finishes the HomeScreen below.
                startActivity(new Intent(YearScreen.this, HomeScreen.class));
            }
        });

        findViewById(R.id.btn_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("CLOSE_ALL");
                sendBroadcast(intent);
                startActivity(new Intent(YearScreen.this, StudentListScreen.class));
            }
        });

        findViewById(R.id.btn_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("CLOSE_ALL");
                sendBroadcast(intent);
                startActivity(new Intent(YearScreen.this, LoginScreen.class));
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

    /**
     * Empty, so the back key is ignored and navigation stays on the footer.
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
