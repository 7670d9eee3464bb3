/*
 * Runs water intake work off the main thread. The static start methods wrap a date, plus a cup
 * count when saving, in an intent tagged with a fetch or save action, and enqueue it under one job
 * id. onHandleWork then reads the action and extras back and passes them to the water service that
 * Injector supplies for the application context.
 */
package com.jaldevel.android.diary;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.jaldevel.android.Injector;

import java.util.Date;

/**
 * A {@link JobIntentService} subclass that fetches and saves water intake.
 */
public class WaterIntentService extends JobIntentService {

    /**
     * JobIntentService expects the same job id for every piece of work enqueued for this service
     * class.
     */
    public static final int JOB_ID = 1;

    private static final String ACTION_FETCH_WATER = "com.jaldevel.android.model.water.action.ACTION_FETCH_WATER";
    private static final String ACTION_SAVE_WATER = "com.jaldevel.android.model.water.action.ACTION_SAVE_WATER";

    private static final String EXTRA_CUPS = "com.jaldevel.android.model.water.extra.EXTRA_CUPS";
    private static final String EXTRA_DATE = "com.jaldevel.android.model.water.extra.EXTRA_DATE";


    /**
     * Convenience method to enqueue work in to this service.
     */
    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, WaterIntentService.class, JOB_ID, work);
    }

    /**
     * Enqueues a request to fetch the water intake of the given date.
     */
    public static void startFetchWater(Context context, Date date) {
        Intent intent = new Intent(context, WaterIntentService.class);
        intent.setAction(ACTION_FETCH_WATER);
        intent.putExtra(EXTRA_DATE, date);
        enqueueWork(context, intent);
    }

    /**
     * Enqueues a request to store the given cup count for the given date.
     */
    public static void startSaveWater(Context context, Date dateWater, int cups) {
        Intent intent = new Intent(context, WaterIntentService.class);
        intent.setAction(ACTION_SAVE_WATER);
        intent.putExtra(EXTRA_CUPS, cups);
        intent.putExtra(EXTRA_DATE, dateWater);
        enqueueWork(context, intent);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        final String action = intent.getAction();
        // Intents with any other action are ignored.
        if (ACTION_FETCH_WATER.equals(action)) {
            // The Date was stored as a Serializable extra, so it is read back that way and cast.
            final Date date = (Date)intent.getSerializableExtra(EXTRA_DATE);
            handleFetchWater(date);
        } else if (ACTION_SAVE_WATER.equals(action)) {
            final Date date = (Date)intent.getSerializableExtra(EXTRA_DATE);
            // A missing cups extra is treated as 0 cups.
            final int cups = intent.getIntExtra(EXTRA_CUPS, 0);
            handleSaveWater(date, cups);
        }

    }

    /**
     * Fetches the water intake of the given date.
     */
    private void handleFetchWater(Date date) {
        Injector.provideWaterService(getApplicationContext()).fetchWater(date);
    }

    /**
     * Saves the number of cups for the given date.
     */
    private void handleSaveWater(Date date, int cups) {
        Injector.provideWaterService(getApplicationContext()).saveWater(date, cups);
    }
}
