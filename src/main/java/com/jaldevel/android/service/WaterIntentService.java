/*
 * Fetches or saves the number of water cups for a date away from the main thread. Each static
 * starter builds an intent carrying an action plus extras and starts the service. IntentService
 * then runs onHandleIntent on its worker thread, one intent at a time; it picks the handler by
 * action and reads the same extras back. Each handler asks Injector for a new WaterService built
 * on the application context.
 */
package com.jaldevel.android.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.jaldevel.android.model.water.WaterService;
import com.jaldevel.android.suggestions.Injector;

import java.util.Date;

public class WaterIntentService extends IntentService {

    /**
     * The action string alone tells onHandleIntent which handler to run; intents with any other
     * action, and null intents, are ignored.
     */
    private static final String ACTION_FETCH_WATER = "com.jaldevel.android.model.water.action.ACTION_FETCH_WATER";
    private static final String ACTION_SAVE_WATER = "com.jaldevel.android.model.water.action.ACTION_SAVE_WATER";

    private static final String EXTRA_CUPS = "com.jaldevel.android.model.water.extra.EXTRA_CUPS";
    private static final String EXTRA_DATE = "com.jaldevel.android.model.water.extra.EXTRA_DATE";

    public WaterIntentService() {
        super("WaterIntentService");
    }

    /**
     * Starts this service to fetch the water cups of the given date. If
     * the service is already performing a task this action will be queued.
     *
     * @see IntentService
     */
    public static void startFetchWater(Context context, Date date) {
        Intent intent = new Intent(context, WaterIntentService.class);
        intent.setAction(ACTION_FETCH_WATER);
        // Date is Serializable, so it travels as a serializable extra and is cast back to Date on
        // the worker thread.
        intent.putExtra(EXTRA_DATE, date);
        context.startService(intent);
    }

    public static void startSaveWater(Context context, Date date, int cups) {
        Intent intent = new Intent(context, WaterIntentService.class);
        intent.setAction(ACTION_SAVE_WATER);
        intent.putExtra(EXTRA_CUPS, cups);
        intent.putExtra(EXTRA_DATE, date);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_FETCH_WATER.equals(action)) {
                final Date date = (Date) intent.getSerializableExtra(EXTRA_DATE);
                handleFetchWater(date);
            } else if (ACTION_SAVE_WATER.equals(action)) {
                final Date date = (Date) intent.getSerializableExtra(EXTRA_DATE);
                // A missing cups extra reads as 0, so a save intent without it passes 0 to
                // saveWater.
                final int cups = intent.getIntExtra(EXTRA_CUPS, 0);
                handleSaveWater(date, cups);
            }
        }
    }

    private void handleFetchWater(Date date) {
        WaterService waterService = Injector.provideWaterService(getApplicationContext());
        waterService.fetchWater(date);
    }

    private void handleSaveWater(Date date, int cups) {
        WaterService waterService = Injector.provideWaterService(getApplicationContext());
        waterService.saveWater(date, cups);
    }

}
