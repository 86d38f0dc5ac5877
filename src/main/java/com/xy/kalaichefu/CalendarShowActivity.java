/*
 * Shows a calendar and, once the user picks a day, returns that day to the caller as text under
 * the "data" extra, then closes.
 */
package com.xy.kalaichefu;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CalendarView;

import androidx.appcompat.app.AppCompatActivity;

public class CalendarShowActivity extends AppCompatActivity {

    private CalendarView calendarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caledar_show);
        calendarView = findViewById(R.id.calenderView);
        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                // CalendarView months run 0–11, so the text shows month + 1.
                String data =year+"年"+(month+1)+"月"+dayOfMonth+"日";
                Intent intent = new Intent();
                intent.putExtra("data",data);
                // Result code 1 equals RESULT_FIRST_USER rather than RESULT_OK, so the caller must
                // test for 1.
                setResult(1,intent);
                finish();

            }
        });

    }
}
