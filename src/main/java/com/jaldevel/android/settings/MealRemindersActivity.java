/*
 * Settings screen for the six meal reminders, each shown as a row with a title, its saved time and
 * an on/off switch. setupAlarms fills the rows from the repository and maps each row's view id to
 * its MealType, so one shared click listener can open a time picker for the tapped row. A picked
 * time is saved, rescheduled through the settings interactor and redrawn; flipping a switch saves
 * the active flag and reschedules the same way.
 */
package com.jaldevel.android.settings;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.jaldevel.android.Injector;
import com.jaldevel.android.R;
import com.jaldevel.android.base.BaseActivity;
import com.jaldevel.android.data.MealType;
import com.jaldevel.android.data.MealTypeEnum;
import com.jaldevel.android.data.Repository;
import com.jaldevel.android.widget.TimePickerFragment;

import java.util.HashMap;

public class MealRemindersActivity extends BaseActivity {

  public View mConfigurationAlarmBreakfast;
  public View mConfigurationAlarmMorningSnack;
  public View mConfigurationAlarmLunch;
  public View mConfigurationAlarmAfternoonSnack;
  public View mConfigurationAlarmDinner;
  public View mConfigurationAlarmEveningLunch;
  /**
   * Row view id to MealType; it is rebuilt by each setupAlarms call and read by
   * AlarmsClickListener, so rows must not be clickable before setupAlarms has run.
   */
  private HashMap<Integer, MealType> mAlarmsMap;
  private Repository repository;
  private SettingsInteractorImpl settingsInteractor;

  public static Intent createIntent(Context context) {
    return new Intent(context, MealRemindersActivity.class);
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_meal_reminders);

    setTitle(getString(R.string.diet_reminders));

    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    repository = Injector.provideRepository(getApplicationContext());
    settingsInteractor = Injector.provideSettingsInteractor(getApplicationContext());

    mConfigurationAlarmBreakfast = findViewById(R.id.configuration_alarms_breakfast);
    mConfigurationAlarmMorningSnack = findViewById(R.id.configuration_alarms_morning_snack);
    mConfigurationAlarmLunch = findViewById(R.id.configuration_alarms_lunch);
    mConfigurationAlarmAfternoonSnack = findViewById(R.id.configuration_alarms_afternoom_snack);
    mConfigurationAlarmDinner = findViewById(R.id.configuration_alarms_dinner);
    // The evening row is bound to the NightSnack meal type throughout this class.
    mConfigurationAlarmEveningLunch = findViewById(R.id.configuration_alarms_evening_snack);
    // Must run before the switches are wired, since it assigns the repository-backed texts and
    // builds the map the click listener needs.
    setupAlarms();

    // Switches are set from the stored state before their listeners exist, so this initial
    // setChecked does not save or reschedule anything.
    SwitchCompat mAlarmViewSwitchBreakfast = mConfigurationAlarmBreakfast.findViewById(R.id.alarm_view_switch);
    mAlarmViewSwitchBreakfast.setChecked(repository.isAlarmActive(MealTypeEnum.getMealTypeById(MealTypeEnum.Breakfast.getId())));

    SwitchCompat mAlarmViewSwitchMorningSnack = mConfigurationAlarmMorningSnack.findViewById(R.id.alarm_view_switch);
    mAlarmViewSwitchMorningSnack.setChecked(repository.isAlarmActive(MealTypeEnum.getMealTypeById(MealTypeEnum.MorningSnack.getId())));

    SwitchCompat mAlarmViewSwitchLunch = mConfigurationAlarmLunch.findViewById(R.id.alarm_view_switch);
    mAlarmViewSwitchLunch.setChecked(repository.isAlarmActive(MealTypeEnum.getMealTypeById(MealTypeEnum.Lunch.getId())));

    SwitchCompat mAlarmViewSwitchAfternoonSnack = mConfigurationAlarmAfternoonSnack.findViewById(R.id.alarm_view_switch);
    mAlarmViewSwitchAfternoonSnack.setChecked(repository.isAlarmActive(MealTypeEnum.getMealTypeById(MealTypeEnum.AfternoonSnack.getId())));

    SwitchCompat mAlarmViewSwitchDinner = mConfigurationAlarmDinner.findViewById(R.id.alarm_view_switch);
    mAlarmViewSwitchDinner.setChecked(repository.isAlarmActive(MealTypeEnum.getMealTypeById(MealTypeEnum.Dinner.getId())));

    SwitchCompat mAlarmViewSwitchEveningLunch = mConfigurationAlarmEveningLunch.findViewById(R.id.alarm_view_switch);
    mAlarmViewSwitchEveningLunch.setChecked(repository.isAlarmActive(MealTypeEnum.getMealTypeById(MealTypeEnum.NightSnack.getId())));


    // These are the same switch views read above; adding listeners only now keeps the initial
    // state from being written back.
    SwitchCompat switchCompatBreakfast = mConfigurationAlarmBreakfast.findViewById(R.id.alarm_view_switch);
    switchCompatBreakfast.setOnCheckedChangeListener(new SwitchCompatOnCheckListener(MealTypeEnum.Breakfast));

    SwitchCompat switchCompatMorningSnack = mConfigurationAlarmMorningSnack.findViewById(R.id.alarm_view_switch);
    switchCompatMorningSnack.setOnCheckedChangeListener(new SwitchCompatOnCheckListener(MealTypeEnum.MorningSnack));

    SwitchCompat switchCompatLunch = mConfigurationAlarmLunch.findViewById(R.id.alarm_view_switch);
    switchCompatLunch.setOnCheckedChangeListener(new SwitchCompatOnCheckListener(MealTypeEnum.Lunch));

    SwitchCompat switchCompatAfternoonSnack = mConfigurationAlarmAfternoonSnack.findViewById(R.id.alarm_view_switch);
    switchCompatAfternoonSnack.setOnCheckedChangeListener(new SwitchCompatOnCheckListener(MealTypeEnum.AfternoonSnack));

    SwitchCompat switchCompatDinner = mConfigurationAlarmDinner.findViewById(R.id.alarm_view_switch);
    switchCompatDinner.setOnCheckedChangeListener(new SwitchCompatOnCheckListener(MealTypeEnum.Dinner));

    SwitchCompat switchCompatEveningLunch = mConfigurationAlarmEveningLunch.findViewById(R.id.alarm_view_switch);
    switchCompatEveningLunch.setOnCheckedChangeListener(new SwitchCompatOnCheckListener(MealTypeEnum.NightSnack));


  }

  /**
   * Safe to call again after a time change: it re-sets the same listeners and texts and replaces
   * the map, which is how the new time shows up on screen.
   */
  private void setupAlarms() {
    AlarmsClickListener alarmsClickListener = new AlarmsClickListener();

    // Diet Alarms
    mConfigurationAlarmBreakfast.setOnClickListener(alarmsClickListener);
    TextView mAlarmTitleBreakfast = mConfigurationAlarmBreakfast.findViewById(R.id.alarm_view_title);
    // The title comes from the enum's toString, so changing that method changes the row label.
    mAlarmTitleBreakfast.setText(MealTypeEnum.Breakfast.toString());
    String breakfastAlarmTime = repository.getFormattedTimeByMealType(MealTypeEnum.getMealTypeById(MealTypeEnum.Breakfast.getId()));
    TextView mAlarmTimestampBreakfast = mConfigurationAlarmBreakfast.findViewById(R.id.alarm_view_timestamp);
    mAlarmTimestampBreakfast.setText(breakfastAlarmTime);

    mConfigurationAlarmMorningSnack.setOnClickListener(alarmsClickListener);
    TextView mAlarmTitleMorningSnack = mConfigurationAlarmMorningSnack.findViewById(R.id.alarm_view_title);
    mAlarmTitleMorningSnack.setText(MealTypeEnum.MorningSnack.toString());
    TextView mAlarmTimestampMorningSnack = mConfigurationAlarmMorningSnack.findViewById(R.id.alarm_view_timestamp);
    mAlarmTimestampMorningSnack.setText(repository.getFormattedTimeByMealType(MealTypeEnum.getMealTypeById(MealTypeEnum.MorningSnack.getId())));

    mConfigurationAlarmLunch.setOnClickListener(alarmsClickListener);
    TextView mAlarmTitleLunch = mConfigurationAlarmLunch.findViewById(R.id.alarm_view_title);
    mAlarmTitleLunch.setText(MealTypeEnum.Lunch.toString());
    String lunchAlarmTime = repository.getFormattedTimeByMealType(MealTypeEnum.getMealTypeById(MealTypeEnum.Lunch.getId()));
    TextView mAlarmTimestampLunch = mConfigurationAlarmLunch.findViewById(R.id.alarm_view_timestamp);
    mAlarmTimestampLunch.setText(lunchAlarmTime);

    mConfigurationAlarmAfternoonSnack.setOnClickListener(alarmsClickListener);
    TextView mAlarmTitleAfternoonSnack = mConfigurationAlarmAfternoonSnack.findViewById(R.id.alarm_view_title);
    mAlarmTitleAfternoonSnack.setText(MealTypeEnum.AfternoonSnack.toString());
    String afternoonSnackAlarmTime = repository.getFormattedTimeByMealType(MealTypeEnum.getMealTypeById(MealTypeEnum.AfternoonSnack.getId()));
    TextView mAlarmTimestampAfternoonSnack = mConfigurationAlarmAfternoonSnack.findViewById(R.id.alarm_view_timestamp);
    mAlarmTimestampAfternoonSnack.setText(afternoonSnackAlarmTime);

    mConfigurationAlarmDinner.setOnClickListener(alarmsClickListener);
    TextView mAlarmTitleDinner = mConfigurationAlarmDinner.findViewById(R.id.alarm_view_title);
    mAlarmTitleDinner.setText(MealTypeEnum.Dinner.toString());
    String dinnerAlarmTime = repository.getFormattedTimeByMealType(MealTypeEnum.getMealTypeById(MealTypeEnum.Dinner.getId()));
    TextView mAlarmTimestampDinner = mConfigurationAlarmDinner.findViewById(R.id.alarm_view_timestamp);
    mAlarmTimestampDinner.setText(dinnerAlarmTime);

    mConfigurationAlarmEveningLunch.setOnClickListener(alarmsClickListener);
    TextView mAlarmTitleNightSnack = mConfigurationAlarmEveningLunch.findViewById(R.id.alarm_view_title);
    mAlarmTitleNightSnack.setText(MealTypeEnum.NightSnack.toString());
    String nightSnackAlarmTime = repository.getFormattedTimeByMealType(MealTypeEnum.getMealTypeById(MealTypeEnum.NightSnack.getId()));
    TextView mAlarmTimestampNightSnack = mConfigurationAlarmEveningLunch.findViewById(R.id.alarm_view_timestamp);
    mAlarmTimestampNightSnack.setText(nightSnackAlarmTime);

    // Each value is the MealType looked up from the enum id, matching the type that saves and
    // alarms are stored under.
    mAlarmsMap = new HashMap<>();
    mAlarmsMap.put(R.id.configuration_alarms_breakfast, MealTypeEnum.getMealTypeById(MealTypeEnum.Breakfast.getId()));
    mAlarmsMap.put(R.id.configuration_alarms_morning_snack, MealTypeEnum.getMealTypeById(MealTypeEnum.MorningSnack.getId()));
    mAlarmsMap.put(R.id.configuration_alarms_lunch, MealTypeEnum.getMealTypeById(MealTypeEnum.Lunch.getId()));
    mAlarmsMap.put(R.id.configuration_alarms_afternoom_snack, MealTypeEnum.getMealTypeById(MealTypeEnum.AfternoonSnack.getId()));
    mAlarmsMap.put(R.id.configuration_alarms_dinner, MealTypeEnum.getMealTypeById(MealTypeEnum.Dinner.getId()));
    mAlarmsMap.put(R.id.configuration_alarms_evening_snack, MealTypeEnum.getMealTypeById(MealTypeEnum.NightSnack.getId()));
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    // The toolbar's up arrow behaves exactly like the Back button.
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  private class AlarmsClickListener implements View.OnClickListener {

    @Override public void onClick(View v) {
      // Returns null for any view not registered in setupAlarms; only the six rows get this
      // listener.
      MealType mealType = mAlarmsMap.get(v.getId());

      TimePickerFragment timePickerFragment = new TimePickerFragment();

      Bundle bundle = new Bundle();
      // The picker receives the meal's currently saved time as a string under
      // "bundle_key_current_time".
      bundle.putString("bundle_key_current_time", repository.getNotificationTimeStringByMealType(mealType));
      timePickerFragment.setArguments(bundle);
      timePickerFragment.setTimeSetListener(new AlarmsTimeSetListener(mealType));
      timePickerFragment.show(getSupportFragmentManager(), "timer_picker_fragment");
    }
  }

  private class AlarmsTimeSetListener implements TimePickerDialog.OnTimeSetListener {

    private final MealType mealType;

    public AlarmsTimeSetListener(MealType mealType) {
      this.mealType = mealType;
    }

    @Override public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
      // Saves first so setAlarm reschedules from the new time, then redraws the rows to show it.
      repository.saveAlarmTimeByMealType(hourOfDay, minute, mealType);
      settingsInteractor.setAlarm(mealType);
      setupAlarms();
    }
  }

  /**
   * Holds the enum and turns it into a MealType on each toggle, so the repository and interactor
   * always get the same type the rest of the screen uses.
   */
  private class SwitchCompatOnCheckListener implements CompoundButton.OnCheckedChangeListener {
    private final MealTypeEnum mealType;

    public SwitchCompatOnCheckListener(MealTypeEnum mealType) {
      this.mealType = mealType;
    }

    @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      MealType mealType = MealTypeEnum.getMealTypeById(this.mealType.getId());
      // The active flag is saved and the alarm rescheduled on every toggle, whether it was turned
      // on or off.
      repository.saveAlarmActiveByMealType(isChecked, mealType);
      settingsInteractor.setAlarm(mealType);
    }
  }
}
