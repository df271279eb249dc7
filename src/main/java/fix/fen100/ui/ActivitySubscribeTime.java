package fix.fen100.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import fix.fen100.R;
import fix.fen100.spinnerwheel.AbstractWheel;
import fix.fen100.spinnerwheel.OnWheelChangedListener;
import fix.fen100.spinnerwheel.adapters.HourAdapter;
import fix.fen100.spinnerwheel.adapters.MonthDayAdapter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Bottom-anchored picker with a four-day wheel and an hour wheel. The choice is returned under KEY
 * with result code 2.
 */
public class ActivitySubscribeTime extends Activity implements OnWheelChangedListener {
    public static String KEY = "ActivitySubscribeTime_adress";
    private AbstractWheel hour;
    private AbstractWheel monthday;
    private Calendar calendar = Calendar.getInstance(Locale.CHINA);
    private static int screenHeight = 0;// 屏幕的高度
    private MonthDayAdapter monthdayAdapter;
    private HourAdapter hourAdapter;
    private DateFormat format = new SimpleDateFormat("H");
    // Same pattern as MonthDayAdapter's item text for today
    private DateFormat formatMD = new SimpleDateFormat("今天yyyy年MM月dd日");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.time_picker_custom);

        screenHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight(); //获取屏幕高度
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 设置宽度充满屏幕
        lp.gravity = Gravity.BOTTOM;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;//设置高度自适应
        getWindow().setAttributes(lp);

        monthday = (AbstractWheel) findViewById(R.id.monthday);
        monthdayAdapter = new MonthDayAdapter(this, calendar);
        monthday.setViewAdapter(monthdayAdapter);
        monthday.addChangingListener(this);
        monthday.setCurrentItem(0);

        hour = (AbstractWheel) findViewById(R.id.hour);
        // Today's hours left after the current one, at most all 13 (before 09:00). At 15:xx that
        // gives 6 slots, 16 to 21. From 21:00 it is 0 or less, which HourAdapter turns into 24
        // blank rows.
        hourAdapter = new HourAdapter(this, calendar, todayCount());
        hour.setViewAdapter(hourAdapter);
        hour.setCurrentItem(0);
        hour.addChangingListener(this);
    }

    /**
     * Only a change on the day wheel rebuilds the hour wheel; events from the hour wheel are
     * ignored.
     */
    public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
        if (wheel == monthday) {
            updateMonthDay();
        }
    }

    /**
     * Updates hour wheel: remaining hours for today, all hours for later days
     */
    private void updateMonthDay() {
        int pCurrent = monthday.getCurrentItem();

        if (pCurrent != 0) {
            // 13 equals the length of the hour list, so later days show every hour from 9 to 21.
            hour.setViewAdapter(new HourAdapter(this, calendar, 13));
            hour.setCurrentItem(0);
        } else {
            // Only the today branch updates hourAdapter. That is enough, because getItemText reads
            // the same 13-entry list in every HourAdapter.
            hourAdapter = new HourAdapter(this, calendar, todayCount());
            hour.setViewAdapter(hourAdapter);
            hour.setCurrentItem(0);
        }

    }

    private int todayCount() {
        return Math.min(13, 21 - Integer.valueOf(format.format(calendar.getTime())));
    }

    public void showChoose(View view) {
        Intent intent = new Intent();
        // Matches only when the today row is selected and has already been rendered, since
        // MonthDayAdapter fills its item text during rendering.
        if (formatMD.format(calendar.getTime()).equals(monthdayAdapter.getItemText(monthday.getCurrentItem()))) {
            // The today wheel holds the last todayCount() hours of the list, so its item 0 is at
            // 13 minus that count. At 15:xx, item 0 maps to index 7, which is 16点. With no hour
            // left today no time is returned.
            int num = 13 - todayCount();
            if (num < 13) {
                intent.putExtra(KEY, "" + monthdayAdapter.getItemText(monthday.getCurrentItem()) + hourAdapter.getItemText(hour.getCurrentItem() + num));
            }
        } else {
            intent.putExtra(KEY, "" + monthdayAdapter.getItemText(monthday.getCurrentItem()) + hourAdapter.getItemText(hour.getCurrentItem()));
        }
        setResult(2, intent);
        finish();

        // Called after finish so that it applies to the closing transition.
        overridePendingTransition(R.anim.dialog_enter, 0);
    }
}
