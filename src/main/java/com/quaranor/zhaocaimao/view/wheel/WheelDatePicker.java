/*
 * Bottom-sheet dialog with three wheels that picks a year, a month and a day, and reports the
 * result as a Date when confirmed. The year, month and day label lists are built on a background
 * thread and then appended, on the main thread, to the lists the adapters already hold. Only after
 * that is the selection applied and isDateDataInit set. Change listeners keep the chosen labels
 * and positions in step with the wheels, and a change of year or month trims the day wheel to that
 * month's length. On confirm, the three labels are joined and parsed back with dateFormat.
 */
package com.quaranor.zhaocaimao.view.wheel;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.quaranor.zhaocaimao.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WheelDatePicker extends Dialog {
    /**
     * days always holds all 31 labels; showDaysList is a prefix view of it that the day adapter
     * shows.
     */
    private List<String> years, months, days, showDaysList;
    private String currentYear;
    private String currentMonth;
    private String currentDay;

    private DateWheelAdapter mYearListWheelAdapter;
    private DateWheelAdapter mMonthListWheelAdapter;
    private DateWheelAdapter mDayListWheelAdapter;

    /**
     * Matches the labels built in asyncInitData, so "2024年2月29日" parses back to a Date;
     * single-digit months and days still parse with this pattern.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
    private WheelView mYearWheelView, mMonthWheelView, mDayWheelView;
    private OnDateSelectedListener mOnDateSelectedListener;
    private String initDateTime;
    /**
     * The default range gives 200 year rows, from 1900年 to 2099年.
     */
    private static final int DEFAULT_YEAR_START = 1900;
    private static final int DEFAULT_YEAR_END = 2099;
    /**
     * Wheel indices: the year index is the offset from startYear, and the month and day indices
     * are the month or day number minus one.
     */
    private int currentYearPosition;
    private int currentMonthPosition;
    private int currentDayPosition;

    /**
     * 开始年
     */
    private int startYear;
    /**
     * 结束年
     */
    private int endYear;
    /**
     * Set only once the label lists are filled, so setCurrentSelectedDate knows whether it can
     * move the wheels yet.
     */
    private boolean isDateDataInit = false;

    public WheelDatePicker(Context context, int startYear, int endYear) {
        super(context, R.style.user_info_dialog);
        this.startYear = startYear;
        this.endYear = endYear;
        init(context);
    }

    public WheelDatePicker(Context context) {
        this(context, DEFAULT_YEAR_START, DEFAULT_YEAR_END);
    }

    /**
     * Binds the wheels to adapters over lists that are still empty, so the years, months and days
     * lists must not be replaced later, or the adapters would stop seeing them.
     */
    private void init(final Context context) {
        setContentView(R.layout.dialog_wheel_date_picker);
        mYearWheelView = findViewById(R.id.wheel_year);
        mMonthWheelView = findViewById(R.id.wheel_month);
        mDayWheelView = findViewById(R.id.wheel_day);
        years = new ArrayList<>();
        months = new ArrayList<>();
        days = new ArrayList<>();
        showDaysList = new ArrayList<>();
        mYearListWheelAdapter = new DateWheelAdapter(context, years, mYearWheelView);
        mMonthListWheelAdapter = new DateWheelAdapter(context, months, mMonthWheelView);
        mDayListWheelAdapter = new DateWheelAdapter(context, days, mDayWheelView);
        mYearWheelView.setViewAdapter(mYearListWheelAdapter);
        mYearWheelView.addChangingListener(yearChangedListener);
        // Years do not wrap around, while months and days do.
        mYearWheelView.setCyclic(false);
        mYearWheelView.setVisibleItems(5);

        mMonthWheelView.setViewAdapter(mMonthListWheelAdapter);
        mMonthWheelView.addChangingListener(monthChangedListener);
        mMonthWheelView.setCyclic(true);
        mMonthWheelView.setVisibleItems(5);

        mDayWheelView.setViewAdapter(mDayListWheelAdapter);
        mDayWheelView.addChangingListener(dayChangedListener);
        mDayWheelView.setCyclic(true);
        mDayWheelView.setVisibleItems(5);
        // The items are built off the main thread and added to the lists on it. The adapters
        // already hold these same list objects, so they see the items once notified.
        asyncInitData();

        // Docks the dialog at the bottom of the screen, full width and only as tall as its
        // content.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }

        findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The listener receives null if the labels could not be parsed into a date.
        findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnDateSelectedListener != null) {
                    mOnDateSelectedListener.onDateSelected(generateSelectedDate());
                }
                dismiss();
            }
        });
    }

    /**
     * The date is stored as a formatted string. Before the data has loaded, it is only remembered
     * and applied by asyncInitData; after that, it is applied to the wheels right away.
     */
    public void setCurrentSelectedDate(Date currentSelectedDate) {
        initDateTime = dateFormat.format(currentSelectedDate);
        if (isDateDataInit) {
            initSelectedDateTime(initDateTime);
            // Copied before any wheel moves, because the change listeners also write
            // currentDayPosition.
            int dayPosition = currentDayPosition;
            mYearWheelView.setCurrentItem(currentYearPosition);
            mMonthWheelView.setCurrentItem(currentMonthPosition);
            mDayWheelView.setCurrentItem(dayPosition);
        }
    }

    private OnWheelChangedListener yearChangedListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            currentYear = years.get(newValue);
            currentYearPosition = newValue;
            // Only February's length depends on the year, so the days are recomputed only when
            // February is selected.
            if (TextUtils.equals(currentMonth, "2月")) {
                changMothDataOnSelectedYearMonth();
            }
        }
    };
    private OnWheelChangedListener monthChangedListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            currentMonth = months.get(newValue);
            currentMonthPosition = newValue;
            // Each month change recomputes how many day rows are shown.
            changMothDataOnSelectedYearMonth();
        }
    };
    private OnWheelChangedListener dayChangedListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            // Indexing the full days list is valid because showDaysList always starts at index 0
            // of it.
            currentDay = days.get(newValue);
            currentDayPosition = newValue;
        }
    };

    /**
     * 当年和月变化时,需要更新天数
     */
    private void changMothDataOnSelectedYearMonth() {
        int selectedYear = 0;
        int selectedMonth = 0;
        try {
            // Drops the trailing unit character, so "2024年" becomes 2024 and "2月" becomes 2; a
            // null or unparsable label leaves the value at 0.
            selectedYear = Integer.valueOf(currentYear.substring(0, currentYear.length() - 1));
            selectedMonth = Integer.valueOf(currentMonth.substring(0, currentMonth.length() - 1));
        } catch (Exception e) {
        }
        // With either value missing, the day list is left as it is.
        if (selectedYear > 0 && selectedMonth > 0) {
            int showDayCount = getMonthDayCount(selectedYear, selectedMonth);
            // A view over days, not a copy; for example, April shows 30 rows and February 2023
            // shows 28.
            showDaysList = days.subList(0, showDayCount);
            // Pulls the day selection back into range. For example, 31日 (index 30) selected and
            // then a switch to April moves the wheel to index 29, which is 30日.
            if (mDayWheelView.getCurrentItem() >= showDaysList.size()) {
                mDayWheelView.setCurrentItem(showDaysList.size() - 1);
                currentDayPosition = mDayWheelView.getCurrentItem();
                currentDay = showDaysList.get(currentDayPosition);
            }
            mDayListWheelAdapter.setData(showDaysList);
            mDayListWheelAdapter.notifyDataInvalidatedEvent();
        }
    }

    /**
     * Gregorian rule: 2024 and 2000 are leap years, 1900 is not.
     */
    private static boolean isLeapYear(int years) {
        return (years % 4 == 0 && years % 100 != 0) || (years % 400 == 0);
    }

    /**
     * Months outside 1 to 12 fall back to 31 days.
     */
    private int getMonthDayCount(int year, int month) {
        int dayCount = 31;
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                dayCount = 31;
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                dayCount = 30;
                break;
            case 2:
                dayCount = isLeapYear(year) ? 29 : 28;
                break;
        }
        return dayCount;
    }

    /**
     * 设置指定时间并且设置当前选中
     */
    private void initSelectedDateTime(String initDateTime) {
        // An empty or unparsable string falls back to today's date.
        if (!TextUtils.isEmpty(initDateTime)) {
            try {
                Calendar current = Calendar.getInstance();
                current.setTime(dateFormat.parse(initDateTime));
                int currentYear = current.get(Calendar.YEAR);
                // Calendar.MONTH counts from zero, so it is already the month wheel index; for
                // example, March gives 2.
                int currentMonth = current.get(Calendar.MONTH);
                int currentDay = current.get(Calendar.DAY_OF_MONTH);
                // For example, with startYear 1900 the year 2024 maps to index 124; years before
                // startYear are clamped to 0.
                currentYearPosition = currentYear - startYear;
                if (currentYearPosition < 0) {
                    currentYearPosition = 0;
                }
                currentMonthPosition = currentMonth - 0;
                currentDayPosition = currentDay - 1;
            } catch (Exception e) {
                initDefaultDateTime();
            }
        } else {
            initDefaultDateTime();
        }
        // keep the year inside the shown range
        if (years.size() > 0 && currentYearPosition >= years.size()) {
            currentYearPosition = years.size() - 1;
        }
        // Needs the lists filled, which is why asyncInitData calls this only after adding the
        // labels.
        this.currentYear = years.get(currentYearPosition);
        this.currentMonth = months.get(currentMonthPosition);
        this.currentDay = days.get(currentDayPosition);
    }

    /**
     * 初始化默认时间
     */
    private void initDefaultDateTime() {
        // Uses the same index mapping as initSelectedDateTime, but with the current date.
        try {
            Calendar current = Calendar.getInstance();
            int currentYear = current.get(Calendar.YEAR);
            int currentMonth = current.get(Calendar.MONTH);
            int currentDay = current.get(Calendar.DAY_OF_MONTH);
            currentYearPosition = currentYear - startYear;
            if (currentYearPosition < 0) {
                currentYearPosition = 0;
            }
            currentMonthPosition = currentMonth - 0;
            currentDayPosition = currentDay - 1;
        } catch (Exception e) {
            currentYearPosition = 0;
            currentMonthPosition = 0;
            currentDayPosition = 0;
        }
    }

    /**
     * 生成选取之后返回的日期
     */
    private Date generateSelectedDate() {
        StringBuilder sb = new StringBuilder();
        // With any label missing, an empty string is parsed, which throws ParseException, so null
        // is returned.
        if (TextUtils.isEmpty(currentYear) || TextUtils.isEmpty(currentMonth) || TextUtils.isEmpty(currentDay)) {

        } else {
            sb.append(currentYear).append(currentMonth).append(currentDay);
        }
        Date selectedDate = null;
        try {
            selectedDate = dateFormat.parse(sb.toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return selectedDate;
    }

    /**
     * 异步加载数据
     */
    private void asyncInitData() {
        final List<String> newMonths = new ArrayList<>();
        final List<String> newDays = new ArrayList<>();
        final List<String> newYears = new ArrayList<>();
        // The labels are built into local lists on an io thread and handed over only in onNext on
        // the main thread, so the adapters' lists change only on the main thread.
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                for (int i = 0; i < 12; i++) {
                    newMonths.add((i + 1) + "月");
                }
                for (int i = 0; i < 31; i++) {
                    newDays.add((i + 1) + "日");
                }
                // Both ends of the year range are included.
                for (int i = startYear; i <= endYear; i++) {
                    newYears.add(i + "年");
                }
                subscriber.onNext("success");
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(String s) {
                        months.addAll(newMonths);
                        days.addAll(newDays);
                        years.addAll(newYears);
                        // The selection is resolved first so that currentYear and currentMonth are
                        // set before the day list is trimmed below.
                        initSelectedDateTime(initDateTime);
                        mYearListWheelAdapter.notifyDataChangedEvent();
                        mMonthListWheelAdapter.notifyDataChangedEvent();
                        mYearWheelView.setCurrentItem(currentYearPosition);
                        mMonthWheelView.setCurrentItem(currentMonthPosition);
                        // Trims the day list to the selected month before the day wheel is
                        // positioned, so currentDayPosition falls within the shown rows.
                        changMothDataOnSelectedYearMonth();
                        mDayWheelView.setCurrentItem(currentDayPosition);
                        // From here on, setCurrentSelectedDate moves the wheels directly.
                        isDateDataInit = true;
                        mYearWheelView.postInvalidate();
                        mMonthWheelView.postInvalidate();
                        mDayWheelView.postInvalidate();
                    }
                });
    }

    /**
     * Replaces any previous listener; a null listener means confirming only closes the dialog.
     */
    public void setOnDateSelectedListener(OnDateSelectedListener mOnDateSelectedListener) {
        this.mOnDateSelectedListener = mOnDateSelectedListener;
    }

    public interface OnDateSelectedListener {
        void onDateSelected(Date selectedDate);
    }
}
