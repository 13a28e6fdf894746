/*
 * Settings screen for the study reminder, the cache toggle, feedback, rating, cache clearing and
 * the about page. initView binds the rows and the two RemindButton toggles, shows the saved
 * reminder time, and sends row clicks to onClick and toggle changes to OnChanged. Confirming a
 * time in TimeDialog saves it through PrefHelper and, when the reminder is on, calls
 * registrationReminders, which reads the saved time back and schedules a daily broadcast to
 * AlarmReceiver. Turning the reminder off cancels that broadcast; this matches because both paths
 * build the PendingIntent from the same receiver intent and request code 0.
 */
package cn.dalsalia.com.home.personalcenter;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dalsalia.com.home.login.PersonalCenterIdeabackActivity;
import cn.dalsalia.com.home.login.PersonalCenteraboutActivity;
import cn.dalsalia.com.receiver.AlarmReceiver;
import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.adapter.NumericWheelAdapter;
import cn.dalsalia.com.toefl.application.ToeflEduApplication;
import cn.dalsalia.com.toefl.utils.CommonUtils;
import cn.dalsalia.com.toefl.utils.PrefHelper;
import cn.dalsalia.com.toefl.widget.OnChangedListener;
import cn.dalsalia.com.toefl.widget.OnWheelChangedListener;
import cn.dalsalia.com.toefl.widget.RemindButton;
import cn.dalsalia.com.toefl.widget.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class PersonalCenterSettingActivity extends Activity implements
		View.OnClickListener,OnChangedListener {
	
	/**学习提醒*/
	private RemindButton mRemindButton;
	/**关于*/
	private RelativeLayout mAbout;
	/**缓存*/
	private RemindButton mCacheButton;
	
	/**意见反馈*/
	private RelativeLayout mFeedBack;
	/**评分*/
	private RelativeLayout mEvaluate;
	/**消除缓存*/
	private RelativeLayout mEliminateCache;
	/**
	 * Hour and minute parsed from the saved reminder time by registrationReminders, or 9 and 0
	 * when nothing is saved.
	 */
	private int mHourTime,mMinutetime;
	/**
	 * The TimeDialog last opened; its OK and cancel buttons dismiss it through this field, so it
	 * must be set before show.
	 */
	private Dialog timeDialog;
	/**
	 * The reminder time; registrationReminders reads it from the saved preference.
	 */
	private static String mSelectedDate;
	/**
	 * Copies of mHourTime and mMinutetime that the alarm calendar is set from; -1 until
	 * registrationReminders first runs.
	 */
	private int mHour = -1;
	private int mMinute = -1;
	
	/**
	 * Row text showing the reminder time, filled from the remind format string.
	 */
	private TextView mRemindTime;
	
	/**
	 * Tapping this row opens the time picker.
	 */
	private LinearLayout mNoticeTimeLl;
	
	private TextView mVersion;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_center_setting);
		this.initView();
		initActionBar();
	}
	
	private void initActionBar() {
		this.setTitle(getString(R.string.setting));
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			break;
		default:
			handled = false;
		}
		return handled;
	}
	
	/**
	 * 绑定界面上的控件
	 */
	private void initView() {
		mFeedBack = (RelativeLayout) this
				.findViewById(R.id.center_user_setting_feedback_rl);
		mEvaluate = (RelativeLayout) this
				.findViewById(R.id.center_user_setting_evaluate_rl);
		mVersion = (TextView) this.findViewById(R.id.center_user_about_setting_version);
		// The version name is prefixed with "V " for display.
		mVersion.setText("V " + CommonUtils.getVersion(this));
		mAbout = (RelativeLayout) this
				.findViewById(R.id.center_user_setting_about_rl);
		
		mRemindTime = (TextView) this.findViewById(R.id.time_select_tv);
		mNoticeTimeLl = (LinearLayout) this.findViewById(R.id.notice_time_ll);
		
		//清除缓存
		mEliminateCache = (RelativeLayout)this.findViewById(R.id.eliminate_cache_rl);
		
		//缓存
		mCacheButton = (RemindButton)this.findViewById(R.id.cachebutton);
		// With no saved time the screen shows 9:00, the same default registrationReminders
		// schedules.
		String learningTime = PrefHelper.getRemindLearningTime(this);
		if(learningTime == null || learningTime.equals("")){
			learningTime = "9:00";
		}
		String onLine = String.format(getString(R.string.remind), learningTime);
		mRemindTime.setText(onLine);
		
		//学习提醒
		mRemindButton = (RemindButton) this.findViewById(R.id.remindbutton);
		// Both toggles report to OnChanged, which tells them apart by view id.
		mRemindButton.SetOnChangedListener(this);
		mCacheButton.SetOnChangedListener(this);
		mEliminateCache.setOnClickListener(this);
		mNoticeTimeLl.setOnClickListener(this);
		mFeedBack.setOnClickListener(this);
		mEvaluate.setOnClickListener(this);
		mAbout.setOnClickListener(this);
		
	}

	/**
	 * Click Listener
	 */
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		
		case R.id.notice_time_ll:
			// A new dialog is built on each tap, so the wheels start again from the current time
			// every time.
			timeDialog = new TimeDialog(this,R.style.MyDialog);
			timeDialog.show();
			break;
		case R.id.center_user_setting_feedback_rl:
			intent = new Intent(this, PersonalCenterIdeabackActivity.class);
			startActivity(intent);
			break;
		case R.id.center_user_setting_evaluate_rl:
			try {
                // The market URI opens the store page for this package; where no app can handle
                // it, startActivity throws and the catch shows the not-found toast.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent it = new Intent(
                        Intent.ACTION_VIEW, uri);
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(it);
            } catch (Exception e) {
                Toast.makeText(this, R.string.makert_no_found, Toast.LENGTH_SHORT).show();
            }
			break;
		case R.id.center_user_setting_about_rl:
			Intent intentabout = new Intent(this,
					PersonalCenteraboutActivity.class);
			startActivity(intentabout);
			break;
			
		case R.id.eliminate_cache_rl:
			this.deletePromptDialog();
			break;
		default:
			break;
		}
	}
	
	/**
     * 删除提示对话框
     */
	private void deletePromptDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.prompt));
		builder.setMessage(getString(R.string.catalog_delete_cache));
		// Only the positive button clears cached data through the application singleton; the
		// negative one just closes the dialog.
		builder.setPositiveButton(getString(R.string.sure),new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				ToeflEduApplication.getInstance().deleteCacheData();
			}
		});
		builder.setNegativeButton(getString(R.string.cancle),new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}
	
	class TimeDialog extends Dialog{
		private Button btn_ok;
		private Button btn_no;
		public TimeDialog(Context context, int theme) {
			super(context,theme);
		}
		@Override
		public void onCreate(Bundle savedInstanceState){
			super.onCreate(savedInstanceState);
			this.setContentView(R.layout.time_layout);
			final WheelView hours = (WheelView) findViewById(R.id.hour);
			// Hour wheel runs 0 to 23 and wraps around.
			hours.setAdapter(new NumericWheelAdapter(0, 23));
			hours.setLabel("时");
			hours.setCyclic(true);
			
			final WheelView mins = (WheelView) findViewById(R.id.mins);
			// Minute wheel runs 0 to 59, shown two digits wide, and wraps around.
			mins.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
			mins.setLabel("分");
			mins.setCyclic(true);

			// Both wheels start at the device's current hour and minute.
			Calendar calendar = Calendar.getInstance();
			int curHours = calendar.get(Calendar.HOUR_OF_DAY);
			int curMinutes = calendar.get(Calendar.MINUTE);
			hours.setCurrentItem(curHours);
			mins.setCurrentItem(curMinutes);
			
			// On each change the wheel's unit label is set again.
			addChangingListener(mins, "分",2);
			addChangingListener(hours, "时",1);

			btn_ok = (Button)findViewById(R.id.btn_ok);
			btn_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each wheel value is zero-padded, so hour 7 and minute 5 give "07:05".
					mSelectedDate = convert(hours.getCurrentItem()) + ":"+ convert(mins.getCurrentItem());
					// Only a time that parses as HH:mm is saved and shown.
					if(isValidDate(mSelectedDate)){
						PrefHelper.setRemindLearningTime(PersonalCenterSettingActivity.this, mSelectedDate);
						String onLine = String.format(getString(R.string.remind), mSelectedDate);
						mRemindTime.setText(onLine);
						
						// A reminder already switched on is rescheduled, and registrationReminders
						// reads the time just saved.
						boolean isLearn = PrefHelper.isLearningRemind(PersonalCenterSettingActivity.this);
						if(isLearn){ // 已经打开了提醒功能,需要重新设置提醒功能
							registrationReminders();
						}
					}else{
						// A time that fails the check is not saved; the row shows 9:00 instead.
						String onLine = String.format(getString(R.string.remind), "9:00");
						mRemindTime.setText(onLine);
					}
					timeDialog.dismiss();
				}
			});
			
			btn_no = (Button)findViewById(R.id.btn_cancel);
			btn_no.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					timeDialog.dismiss();
				}
			});
			
		}
		
		private void addChangingListener(final WheelView wheel, final String label,final int type) {
			wheel.addChangingListener(new OnWheelChangedListener() {
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
							wheel.setLabel(label);
						}
			});
		}

		/**
		 * Converts current item to string. If it has only one digit, '0'
		 * character is added at the beginning
		 * 
		 * @param time
		 *            the item
		 * @return '09' if item is 9, '10' if item is 10
		 */
		private String convert(int time) {
			// One-digit values get a leading zero: 9 gives "09", 10 stays "10".
			String paddedTime = time > 9 ? time + "" : "0"+time;
			return paddedTime;
		}
	}
	
	/**
	 * 检查时间格式是否正确
	 */
	private boolean isValidDate(String stime) { 
        // Non-lenient parsing rejects out-of-range fields such as hour 25 instead of rolling them
        // into the next day.
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        dateFormat.setLenient(false);
        try {
            dateFormat.parse(stime);
          } catch (ParseException e) {  
        	  return false;
          }  
          return true;
	}

	@Override
	public void OnChanged(boolean CheckState, View v) {
		switch (v.getId()) {
		case R.id.remindbutton:
			// Turning the reminder on schedules it at the saved time, 9:00 when none was saved.
			if(CheckState){
				// The preference is written before scheduling so the on state is stored even if
				// scheduling fails.
				PrefHelper.setLearningRemind(this, true);
				registrationReminders();
				Toast.makeText(this, R.string.remind_start, Toast.LENGTH_SHORT).show();
			}else{
				PrefHelper.setLearningRemind(this, false);
				Toast.makeText(this, R.string.remind_stop, Toast.LENGTH_SHORT).show();
				
				// This intent and request code 0 match registrationReminders, so cancel removes
				// the alarm it set.
				Intent intent = new Intent(this, cn.dalsalia.com.receiver.AlarmReceiver.class);
		        PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, 0);
		        AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);  
		        am.cancel(sender);
			}
			break;
		case R.id.cachebutton:
			if(CheckState){
				// Stores the cache toggle state in preferences.
				PrefHelper.setCacheFlag(this, true);
			}else{
				PrefHelper.setCacheFlag(this, false);
			}
			break;
		}
	}

	/**
	 * 注册提醒
	 */
	private void registrationReminders(){
		// The calendar works in GMT+8 so the chosen hour and minute are read as GMT+8 wall-clock
		// time.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));

		mSelectedDate = PrefHelper.getRemindLearningTime(this);
		if(mSelectedDate != null && !mSelectedDate.equals("")){
			// A stored "07:05" splits into "07" and "05", which parse to 7 and 5.
			String[] times = mSelectedDate.split(":");
			mHourTime = Integer.parseInt(times[0]);
			mMinutetime = Integer.parseInt(times[1]);
		}else{
			// Fallback when nothing is saved: 9:00.
			mSelectedDate = "9:00";
			mHourTime = 9;
			mMinutetime = 0;
		}
		mHour = mHourTime;
		mMinute = mMinutetime;
		
        Intent intent = new Intent(this, AlarmReceiver.class);
        // Registering again with an equal PendingIntent replaces the earlier alarm instead of
        // adding one.
        PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, 0);
        // The alarm runs on the elapsed-realtime clock, so the wall-clock delay until the target
        // is worked out below and added to this base.
        long firstTime = SystemClock.elapsedRealtime();
        long systemTime = System.currentTimeMillis();
        // 选择的定时时间
        calendar.setTimeInMillis(System.currentTimeMillis());
        //setTimeInMillis() 没有设置时区,只能根据默认的时区计算时间
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        // Keeps today's date and sets the chosen hour and minute with zero seconds and
        // milliseconds.
        calendar.set(Calendar.MINUTE, mMinute);
        calendar.set(Calendar.HOUR_OF_DAY, mHour);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long selectTime = calendar.getTimeInMillis();
        // 如果当前时间大于设置的时间，那么就从第二天的设定时间开始
        if(systemTime > selectTime) {
            calendar.add(Calendar.DATE, 1);
            selectTime = calendar.getTimeInMillis();
        }
        // The wall-clock gap to the target is added to the elapsed-realtime base to get the first
        // trigger.
        long time = selectTime - systemTime;
        firstTime += time;
        // 进行闹铃注册
        AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);  
        // Repeats every 24 hours and wakes the device when it fires.
        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime,  
                AlarmManager.INTERVAL_HOUR*24,  sender);
	}
}
