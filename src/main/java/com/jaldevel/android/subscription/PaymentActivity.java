/*
 * Collects a card payment for the current plan and submits it to the subscription API, with a
 * second button that hands off to in-app billing instead. onCreate binds the views, then
 * initialize shows the total, the start and end dates and the instalment spinner, and attaches
 * watchers that reformat the card number and expiry while they are typed. Submitting runs
 * validate, builds a CreditCardInfo from the fields, maps it to the request object with the web
 * flow name and CPF, and calls performPayment. Approval and the two non-fatal server errors go
 * through goToNext, which refreshes the profile before opening the home and feedback screens.
 * Other failures become a code from getPaymentErrorCode and a dialog from showErrorMessage, while
 * a connectivity receiver keeps the static wifi and mobile flags that validate reads.
 */
package com.jaldevel.android.subscription;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jaldevel.android.DSApplication;
import com.jaldevel.android.Injector;
import com.jaldevel.android.R;
import com.jaldevel.android.base.GenericWebViewActivity;
import com.jaldevel.android.data.Profile;
import com.jaldevel.android.data.payment.CreditCardInfo;
import com.jaldevel.android.data.payment.CreditCardInfoMapper;
import com.jaldevel.android.data.payment.Plan;
import com.jaldevel.android.data.payment.Renewal;
import com.jaldevel.android.helper.DialogHelper;
import com.jaldevel.android.helper.FirebaseAnalyticsHelper;
import com.jaldevel.android.helper.RemoteConfigHelper;
import com.jaldevel.android.network.APIResponseGson;
import com.jaldevel.android.network.ErrorResponseGson;
import com.jaldevel.android.network.V2SubscriptionApi;
import com.jaldevel.android.network.payment.CreditCardInfoGson;
import com.jaldevel.android.network.payment.ReceiptGson;
import com.jaldevel.android.util.ActivityUtils;
import com.jaldevel.android.util.CreditCardUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import de.greenrobot.event.EventBus;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * mPlan, mUser, mFlowNameOnWeb, mEcommerceTracker, mAnalyticsListName and the A/B fields are not
 * declared here, so they are inherited from BasePaymentActivity; initialize and the analytics
 * calls need mPlan and mUser to be non-null when they run.
 */
public class PaymentActivity extends BasePaymentActivity {
    /**
     * Returned by getScreenName as this screen's name.
     */
    public static final String TAG = "Contratacao";

    /**
     * Opened in GenericWebViewActivity when the accept-terms label is tapped.
     */
    private static final String URL_TERMS_USE = "https://www.app-site.example/termodeadesao";
    //permission
    private static final int REQUEST_CAMERA_PERMISSION = 1221;

    //scan bar
    private static final int MY_SCAN_REQUEST_CODE = 1222; // arbitrary int
    public FloatingActionButton mBtnSubmit;
    public EditText mEditCreditCardNumber;
    public ImageView mImgFlag;
    public EditText mEditMonthYear;
    public ImageView mImgCVV;
    public EditText mEditCVV;
    public Spinner mSpinnerInstalments;
    public TextView mTxtTotal;
    public TextView mTxtDurationStart;
    public TextView mTxtDurationEnd;
    public TextView mTxtRenewal;
    public EditText mCPFText;
    /**
     * A new receiver is created on each onResume and unregistered in onPause, so it only listens
     * while the screen is in the foreground.
     */
    public BroadcastReceiver mConnectivityReceiver;
    /**
     * Set by selectFlag and read by the card-number watcher when it validates a complete number.
     */
    private CreditCardUtils.FLAGS mCurrentFlag;
    /**
     * Re-entrancy guard: set just before the card watcher rewrites the field, because that setText
     * fires onTextChanged again; afterTextChanged clears it.
     */
    private boolean mIsUpdatingCreditCard = false;
    /**
     * Same guard for the expiry watcher, so its own "/" insertion does not trigger another
     * reformat.
     */
    private boolean mIsUpdatingMonthYear = false;
    /**
     * Static, so the flags are shared by every instance; both stay false when there is no
     * connected active network.
     */
    private static boolean wifiConnected = false;
    private static boolean mobileConnected = false;
    private String mCPF;
    /**
     * True while performPayment is outstanding; both callbacks set it back to false first.
     */
    private boolean mPaymentIsHappening = false;
    /**
     * Brazilian Portuguese locale used for every currency string on this screen; onCreate assigns
     * it before initialize, which formats prices with it.
     */
    private Locale mLocale;
    private RemoteConfigHelper remoteConfigHelper;

    /**
     * Remote config key whose string becomes the renewal text for plans without a free trial.
     */
    private static final String PAYMENT_RENEWAL_TERMS = "payment_renewal_terms";
    public TextView mTextAcceptInTermsBuy;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be assigned before initialize, and updatePlan uses a non-null value as a sign that
        // onCreate has already run.
        mLocale = new Locale("pt", "BR");
        setContentView(R.layout.activity_payment);
        remoteConfigHelper = Injector.provideRemoteConfigHelper();
        // assignViews has to come before initialize, which writes to the views it looks up.
        assignViews();
        initialize();
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // setSupportActionBar on the previous line is what makes getSupportActionBar non-null
        // here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getString(R.string.payment));
    }

    private void assignViews() {
        mSpinnerInstalments = (Spinner) findViewById(R.id.spinner_payment_instalments);
        mEditCreditCardNumber = (EditText) findViewById(R.id.txt_payment_creditcard_number);
        mImgFlag = (ImageView) findViewById(R.id.img_payment_creditcard_flag);
        mEditMonthYear = (EditText) findViewById(R.id.txt_payment_month_year);
        mImgCVV = (ImageView) findViewById(R.id.img_payment_cvv);
        mEditCVV = (EditText) findViewById(R.id.txt_payment_cvv);
        mCPFText = (EditText) findViewById(R.id.txt_payment_cpf);
        mBtnSubmit = (FloatingActionButton) findViewById(R.id.btn_payment_submit);
        mTxtDurationStart = (TextView) findViewById(R.id.activity_payment_lbl_duration_start);
        mTxtDurationEnd = (TextView) findViewById(R.id.activity_payment_lbl_duration_end);
        mTxtTotal = (TextView) findViewById(R.id.activity_payment_lbl_total_value);
        mTxtRenewal = (TextView) findViewById(R.id.activity_payment_txt_renewal);
        mTextAcceptInTermsBuy = (TextView) findViewById(R.id.accept_in_terms_buy_click);
        // The web view shows the terms page with the localized "use terms" title.
        mTextAcceptInTermsBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = GenericWebViewActivity.createIntent(getBaseContext(), URL_TERMS_USE, getString(R.string.use_terms_label));
                startActivity(intent);
            }
        });
        findViewById(R.id.image_button_payment_cardio).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without the camera permission the scan is deferred: the request is made and
                // onRequestPermissionsResult starts the scanner once the user grants it.
                if (ActivityCompat.checkSelfPermission(PaymentActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(PaymentActivity.this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
                } else {
                    startCameraCard();
                }
            }
        });
        findViewById(R.id.btn_payment_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitPayment();
            }
        });
        findViewById(R.id.pay_with_googleplay_payment_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logs the in-app choice as a checkout option, then the click event, and under the
                // in-app A/B test also a content view for the current variant before billing
                // starts.
                mEcommerceTracker.logCheckoutOptions(mAnalyticsListName, "option", "in-app");
                FirebaseAnalyticsHelper.logPayWithInappClicked(
                        PaymentActivity.this, mPlan, mFlowNameOnWeb, mUser.isPremium());
                if (underInappAB) {
                    firebaseAnalytisHelper.logABContentView(abName, getInappABVersion(),
                            "/mobile/DS/inapp/");
                }
                startInappPayment(view);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refreshes the flags at start so validate sees the current state even before the receiver
        // gets its first broadcast.
        updateConnectedFlags();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every connectivity broadcast simply recomputes both flags from the active network.
        mConnectivityReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updateConnectedFlags();
            }
        };
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);

        registerReceiver(mConnectivityReceiver, intentFilter);
        // Under the in-app A/B test the page-view events are skipped here; onInappCanceled logs
        // the A/B content view instead.
        if (!underInappAB) {
            logResumeAnalytics();
        }
    }

    private void logResumeAnalytics() {
        Injector.provideGoogleAnalyticsHelper(this).logPageView("/mobile/DS/contratacao_nativa/");
        FirebaseAnalyticsHelper.logContentView(this,
                "/mobile/DS/contratacao_nativa/");
        FirebaseAnalyticsHelper.logPayWithCreditCardScreenSeen(this, mPlan, mFlowNameOnWeb,
                mUser.isPremium());
    }

    @Override
    protected void onPause() {
        // Unregisters the receiver registered in onResume; the null check covers a receiver that
        // was never created.
        if (mConnectivityReceiver != null)
            unregisterReceiver(mConnectivityReceiver);
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only card.io scan results are handled; a cancelled scan arrives without the extra and
        // leaves the field unchanged.
        if (requestCode == MY_SCAN_REQUEST_CODE) {
            if (data != null && data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {
                CreditCard scanResult = data.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);
                String cardFormatNumber = scanResult.getFormattedCardNumber();
                // The formatted number fills the field, while the number with spaces removed is
                // what the flag is detected from.
                setCreditCardData(cardFormatNumber, cardFormatNumber.replace(" ", ""));
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the Up arrow, is treated as Back.
        onBackPressed();
        return true;
    }

    /**
     * Reads the active network only: on Wi-Fi wifiConnected is true and mobileConnected false, and
     * with no connected network both are false.
     */
    public void updateConnectedFlags() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
        if (activeInfo != null && activeInfo.isConnected()) {
            wifiConnected = (activeInfo.getType() == ConnectivityManager.TYPE_WIFI);
            mobileConnected = (activeInfo.getType() == ConnectivityManager.TYPE_MOBILE);
        } else {
            wifiConnected = false;
            mobileConnected = false;
        }
    }

    @Override
    void updatePlan(Plan plan) {
        if (mLocale != null)
            initialize();
    }

    /**
     * Fills the summary from mPlan and wires the input fields. Each call attaches another pair of
     * TextWatchers and rebuilds the spinner, whose selection listener later replaces the total
     * text with the chosen instalment label.
     */
    public void initialize() {
        Plan plan = mPlan;
        NumberFormat numberFormat = NumberFormat.getCurrencyInstance(mLocale);
        // The shown total is full price minus discount, for example 119.90 - 20.00 shown as R$
        // 99,90 in the pt-BR format.
        String totalPrice = numberFormat.format(plan.getFullPrice() - plan.getDiscount());
        mTxtTotal.setText(totalPrice);

        Date date = Calendar.getInstance().getTime();
        // A fixed pattern with Locale.US keeps the day/month/year digits ASCII whatever the device
        // language.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

        String dateString = simpleDateFormat.format(date);
        mTxtDurationStart.setText(dateString);

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // The end date is today plus the plan duration in days, so a 30-day plan ends 30 calendar
        // days after today.
        cal.add(Calendar.DATE, plan.getDuration());

        Date dateEnd = (Date) cal.getTime();
        String dateStringEnd = simpleDateFormat.format(dateEnd);
        mTxtDurationEnd.setText(dateStringEnd);

        // Reformats the card number as it is typed and validates it once it looks complete; only
        // numbers starting with 4, 5, 34 or 37 are reformatted.
        mEditCreditCardNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Skips the nested call caused by this watcher's own setText below.
                if (mIsUpdatingCreditCard)
                    return;
                int digits = s.length();
                // Spaces are removed first so that the grouping is always rebuilt from the bare
                // digits.
                String creditCardText = s.toString().replace(" ", "");
                String form = "";
                // Numbers starting with 4 or 5 are grouped in fours.
                if (creditCardText.startsWith("4") || creditCardText.startsWith("5")) {

                    char[] letters = creditCardText.toCharArray();
                    for (int i = 0; i < letters.length; i++) {
                        int index = i + 1;
                        // A space follows every fourth digit except the last, so
                        // "4111111111111111" becomes "4111 1111 1111 1111" (19 characters) with no
                        // trailing space.
                        if (index > 3 && index % 4 == 0 && index < letters.length)
                            form += letters[i] + " ";
                        else
                            form += letters[i];
                    }

                    selectFlag(CreditCardUtils.getCardFlag(creditCardText));
                    // The flag must be set before setText because setText calls back into this
                    // watcher synchronously.
                    mIsUpdatingCreditCard = true;
                    mEditCreditCardNumber.setText(form);
                    digits = mEditCreditCardNumber.getText().length();
                    // Puts the cursor at the end, since replacing the text would otherwise move
                    // it.
                    mEditCreditCardNumber.setSelection(digits);

                    // 19 characters is a 16-digit number with its three spaces, so validation runs
                    // only once the number is complete.
                    if (digits >= 19) {
                        validateCreditCard(mCurrentFlag);
                    }
                } else if (creditCardText.startsWith("34") || creditCardText.startsWith("37")) {

                    char[] letters = creditCardText.toCharArray();
                    for (int i = 0; i < letters.length; i++) {
                        // Spaces go after the 4th and 10th digits only while inserting (before is
                        // 0), so "378282246310005" becomes "3782 822463 10005"; while deleting no
                        // spaces are added back.
                        if ((i == 3 && before == 0) || (i == 9 && before == 0))
                            form += letters[i] + " ";
                        else
                            form += letters[i];
                    }

                    selectFlag(CreditCardUtils.getCardFlag(creditCardText));
                    mIsUpdatingCreditCard = true;
                    mEditCreditCardNumber.setText(form);
                    digits = mEditCreditCardNumber.getText().length();
                    mEditCreditCardNumber.setSelection(digits);

                    // Validation starts at 14 characters, before all 15 digits of a 4-6-5 number
                    // are typed.
                    if (digits >= 14) {
                        validateCreditCard(mCurrentFlag);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clears the guard after every change, so the next real keystroke is formatted
                // again.
                mIsUpdatingCreditCard = false;
            }
        });

        // Inserts "/" after the first two digits once a third is typed and validates at four
        // digits, for example "1228" becomes "12/28".
        mEditMonthYear.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mIsUpdatingMonthYear)
                    return;
                // Digits are counted with the slash removed, so "12/2" counts as 3 and is rebuilt
                // the same way.
                String monthYearText = s.toString().replace("/", "");
                int digits = monthYearText.length();
                if (digits > 2) {
                    String form = "";
                    char[] letters = monthYearText.toCharArray();
                    for (int i = 0; i < digits; i++) {
                        // The slash is added after the second character, so the month is always
                        // the first two digits.
                        if (i == 1) {
                            form += letters[i] + "/";
                        } else {
                            form += letters[i];
                        }
                    }

                    mIsUpdatingMonthYear = true;
                    mEditMonthYear.setText(form);
                    int cursorPosition = mEditMonthYear.getText().length();
                    mEditMonthYear.setSelection(cursorPosition);
                }

                // Four digits mean MMYY, so the expiry is checked as soon as it is complete.
                if (digits == 4) {
                    validateMonthYear();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                mIsUpdatingMonthYear = false;
                // Clears the card-number guard as well as its own.
                mIsUpdatingCreditCard = false;
            }
        });

        // Rebuilt on every initialize so the options follow the current plan price and instalment
        // limit.
        initSpinnerPayments();
    }

    /**
     * Checks the MM/YY field, setting an error on the field and returning false at the first
     * failing step: empty, not two parts, non-numeric, month outside 1..12, or expired.
     */
    private boolean validateMonthYear() {
        String monthYearText = mEditMonthYear.getText().toString();
        if (monthYearText == null || monthYearText.isEmpty()) {
            mEditMonthYear.setError(getString(R.string.payment_activity_monthYear_error));
            return false;
        }

        // "12/28" splits into ["12", "28"]; text with no slash or with two slashes gives a length
        // other than 2.
        String[] monthYear = monthYearText.split("/");
        if (monthYear.length != 2) {
            mEditMonthYear.setError(getString(R.string.payment_activity_invalid_date_error));
            return false;
        }

        String month = monthYear[0];
        String year = monthYear[1];

        int monthInteger = 0;
        int yearInteger = 0;

        try {
            monthInteger = Integer.parseInt(month);
        } catch (NumberFormatException e) {
            mEditMonthYear.setError(getString(R.string.payment_activity_invalid_date_error));
            return false;
        }

        try {
            yearInteger = Integer.parseInt(year);
        } catch (NumberFormatException e) {
            mEditMonthYear.setError(getString(R.string.payment_activity_invalid_date_error));
            return false;
        }

        // Months outside 1..12 are rejected here, before Calendar's lenient set could roll them
        // into another year.
        if (monthInteger < 1 || monthInteger > 12){
            mEditMonthYear.setError(getString(R.string.payment_activity_invalid_date_error));
            return false;
        }

        // The two-digit year is read as 20YY, so "28" means 2028.
        yearInteger = yearInteger + 2000;

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, yearInteger);
        calendar.set(Calendar.MONTH, monthInteger - 1);
        // Pins the day field to getActualMaximum of DAY_OF_MONTH and the time to midnight, so the
        // card is checked against the end of the chosen month rather than today's day.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        Date date = calendar.getTime();
        // The date rule itself is in CreditCardUtils.isExpirationDataValid; this method only
        // builds the date.
        if (!CreditCardUtils.isExpirationDataValid(date)) {
            mEditMonthYear.setError(getString(R.string.payment_activity_invalid_date_error));
            return false;
        }

        return true;
    }

    /**
     * Parses the expiry the same way as validateMonthYear but without the month range or expiry
     * checks, returning null on empty or malformed text; callers must run validateMonthYear first.
     */
    private Calendar getExpirationDate() {
        String monthYearText = mEditMonthYear.getText().toString();
        if (monthYearText == null || monthYearText.isEmpty()) {
            return null;
        }

        String[] monthYear = monthYearText.split("/");
        if (monthYear.length != 2) {
            return null;
        }

        String month = monthYear[0];
        String year = monthYear[1];

        int monthInteger = 0;
        int yearInteger = 0;

        try {
            monthInteger = Integer.parseInt(month);
        } catch (NumberFormatException e) {
            return null;
        }

        try {
            yearInteger = Integer.parseInt(year);
        } catch (NumberFormatException e) {
            return null;
        }

        yearInteger = yearInteger + 2000;

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, yearInteger);
        calendar.set(Calendar.MONTH, monthInteger - 1);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar;
    }

    private boolean validateCreditCard(CreditCardUtils.FLAGS flag) {
        // Spaces added by the formatter are removed before checking.
        String creditCardNumberText = mEditCreditCardNumber.getText().toString().replace(" ", "");

        if (creditCardNumberText == null || creditCardNumberText.isEmpty()) {
            mEditCreditCardNumber.setError(getString(R.string.payment_activity_creditcard_empty_error));
            return false;
        }

        // Checking the number against the detected flag is done in
        // CreditCardUtils.isCreditCardValid.
        if (!CreditCardUtils.isCreditCardValid(creditCardNumberText, flag)) {
            mEditCreditCardNumber.setError(getString(R.string.payment_activity_creditcard_invalid_error));
            return false;
        }

        return true;
    }

    /**
     * All three checks run before their results are combined, so every invalid field shows its
     * error at once instead of only the first.
     */
    public boolean validate() {
        String creditCardNumberText = mEditCreditCardNumber.getText().toString().replace(" ", "");
        // The flag is recomputed from the current text rather than taken from mCurrentFlag, so CVV
        // and number are checked against what is in the field now.
        CreditCardUtils.FLAGS flag = CreditCardUtils.getCardFlag(creditCardNumberText);

        boolean isCVVValid = validateCVV(flag);
        boolean isCreditCardNumberValid = validateCreditCard(flag);
        boolean isMonthYearValid = validateMonthYear();

        // Lack of a connection only shows a toast; it does not affect the returned result, so
        // submission still goes ahead if the fields are valid.
        if (!wifiConnected && !mobileConnected) {
            Toast.makeText(this, getString(R.string.no_connection), Toast.LENGTH_LONG).show();
        }

        return isCreditCardNumberValid && isCVVValid && isMonthYearValid;
    }

    private boolean validateCVV(CreditCardUtils.FLAGS flag) {
        String CVVText = mEditCVV.getText().toString();

        if (CVVText == null || CVVText.isEmpty()) {
            mEditCVV.setError(getString(R.string.payment_activity_cvv_empty_error));
            return false;
        }

        // The security-code rule per flag is in CreditCardUtils.isSecurityCodeValid.
        if (!CreditCardUtils.isSecurityCodeValid(CVVText, flag)) {
            mEditCVV.setError(getString(R.string.payment_activity_cvv_invalid_error));
            return false;
        }

        return true;
    }

    /**
     * Shows the renewal text only when the plan has a Renewal; otherwise the renewal view keeps
     * its current text.
     */
    public void setBillingInfo() {
        Renewal renewal = mPlan.getRenewal();

        if (renewal != null) {
            setRenewalText(mPlan.getDuration(), renewal.getPrice(), mPlan.getTrialDuration());
        }
    }

    /**
     * Records the flag for the watcher and swaps the brand and CVV images; only American Express
     * uses the amex CVV image, and unknown flags show the placeholder.
     */
    private void selectFlag(CreditCardUtils.FLAGS flag) {
        mCurrentFlag = flag;
        switch (flag) {
            case Visa:
                mImgFlag.setImageResource(R.drawable.cartao_thumb_visa);
                mImgCVV.setImageResource(R.drawable.cvv_thumb_normal);
                break;
            case MasterCard:
                mImgFlag.setImageResource(R.drawable.cartao_thumb_master);
                mImgCVV.setImageResource(R.drawable.cvv_thumb_normal);
                break;
            case AmericanExpress:
                mImgFlag.setImageResource(R.drawable.cartao_thumb_amex);
                mImgCVV.setImageResource(R.drawable.cvv_thumb_amex);
                break;
            case Dinners:
                mImgFlag.setImageResource(R.drawable.cartao_thumb_diners);
                mImgCVV.setImageResource(R.drawable.cvv_thumb_normal);
                break;
            case Hipercard:
                mImgFlag.setImageResource(R.drawable.cartao_thumb_hipercard);
                mImgCVV.setImageResource(R.drawable.cvv_thumb_normal);
                break;
            case Elo:
                mImgFlag.setImageResource(R.drawable.cartao_thumb_elo);
                mImgCVV.setImageResource(R.drawable.cvv_thumb_normal);
                break;
            default:
                mImgFlag.setImageResource(R.drawable.cartao_thumb_placeholder);
                mImgCVV.setImageResource(R.drawable.cvv_thumb_normal);
                break;
        }
    }

    /**
     * Fills the spinner with one label per instalment count, then preselects the last option, the
     * highest count.
     */
    private void initSpinnerPayments() {
        List<String> instalmentStrings = getInstalmentValues();

        setInstalmentsOptions(instalmentStrings);
        mSpinnerInstalments.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The total label is replaced by the selected option's text, for example "3x de R$
                // 39,97 sem juros".
                String instalment = mSpinnerInstalments.getSelectedItem().toString();
                mTxtTotal.setText(instalment);
                setBillingInfo();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // setSelection fires onItemSelected, which updates the total and the renewal text; the
        // spinner position plus one is the instalment count sent.
        mSpinnerInstalments.setSelection(instalmentStrings.size() - 1);
    }

    private void setInstalmentsOptions(List<String> instalmentValues) {
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item, instalmentValues);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerInstalments.setAdapter(dataAdapter);
    }

    /**
     * Returns the per-instalment amount for 1 up to the plan's instalment limit, each rounded to
     * cents; a price of 119.90 with 3 instalments gives 119.90, 59.95 and 39.97 (39.9666 rounded).
     * A limit of 0 or less gives an empty list.
     */
    private List<Double> calculateInstalments() {
        List<Double> values = new ArrayList<>();
        if (mPlan.getInstalments() > 0) {
            float planValue = mPlan.getFullPrice() - mPlan.getDiscount();
            int maxInstalment = mPlan.getInstalments();
            for (int i = 1; i <= maxInstalment; i++) {
                values.add(round2DecimalPlaces(planValue / i));
            }
        }
        return values;
    }

    /**
     * Scales to cents, rounds half up with Math.round, and scales back, so 39.9666 becomes 3997
     * and then 39.97.
     */
    private double round2DecimalPlaces(float Rval) {
        return Math.round(Rval * 100.0) / 100.0;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Starts the scanner only for this request code and when the first result is a grant; a
        // denial does nothing.
        if (requestCode == REQUEST_CAMERA_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCameraCard();
        }
    }

    private void startCameraCard() {
        Intent scanIntent;
        scanIntent = new Intent(this, CardIOActivity.class);
        // Expiry, CVV and postal code are not asked for, so the scan returns only the card number.
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, false);
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, false);
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_POSTAL_CODE, false);
        startActivityForResult(scanIntent, MY_SCAN_REQUEST_CODE);
    }

    /**
     * Builds the text under the total from the renewal price; with a trial it fills a string
     * resource with the trial length, formatted price and periodicity, otherwise the text comes
     * entirely from remote config.
     */
    private void setRenewalText(int planDuration, float price, int trialDuration) {
        NumberFormat numberFormat = NumberFormat.getCurrencyInstance(mLocale);
        String durationDescription = numberFormat.format(price);

        String renewDescription;
        if (trialDuration > 0) {
            // The format arguments are, in order, the trial duration, the formatted renewal price
            // and the periodicity label.
            renewDescription = getString(R.string.activity_payment_freetrial_renewal_terms, trialDuration, durationDescription, getPeriodicityText(planDuration));
        } else {
            String monthPeriod = getMonthPeriodText(planDuration);
            // The remote config string is used as is, so the price and period are not inserted
            // into it.
            renewDescription = remoteConfigHelper.getStringByKey(PAYMENT_RENEWAL_TERMS);
        }

        mTxtRenewal.setText(renewDescription);
    }

    // duration is in days
    private String getMonthPeriodText(int duration) {
        // Durations other than 30, 60, 90, 180 and 365 days fall back to the one-month label.
        switch (duration) {
            case 30:
                return getString(R.string.plan_duration_1month);
            case 60:
                return getString(R.string.plan_duration_2months);
            case 90:
                return getString(R.string.plan_duration_3months);
            case 180:
                return getString(R.string.plan_duration_6months);
            case 365:
                return getString(R.string.plan_duration_12months);
            default:
                return getString(R.string.plan_duration_1month);
        }
    }

    // duration is in days
    private String getPeriodicityText(int duration) {
        // No 60-day case exists here, so 60, like any other unlisted value, gets the one-month
        // periodicity label.
        switch (duration) {
            case 30:
                return getString(R.string.plan_renew_every_1month);
            case 90:
                return getString(R.string.plan_renew_every_3months);
            case 180:
                return getString(R.string.plan_renew_every_6months);
            case 365:
                return getString(R.string.plan_renew_every_12months);
            default:
                return getString(R.string.plan_renew_every_1month);
        }
    }

    /**
     * Does nothing when validate fails; otherwise it shows the loading dialog, logs the card brand
     * and instalment count as checkout options, and sends the payment.
     */
    public void submitPayment() {
        if (!validate()) {
            return;
        }

        // Safe to build only after validate, because getCreditCardInfo dereferences the expiry
        // calendar that getExpirationDate returns.
        CreditCardInfo creditCardInfo = getCreditCardInfo();
        CreditCardInfoGson creditCardGson = CreditCardInfoMapper.map(creditCardInfo);
        creditCardGson.setFlowOnWeb(mFlowNameOnWeb);
        // The CPF text is sent as typed; validate does not check it.
        mCPF = mCPFText.getText().toString();
        creditCardGson.setCpf(mCPF);

        V2SubscriptionApi api = Injector.provideDSSubscriptionApi();
        showLoadingDialog();
        setPaymentHappening(true);
        mEcommerceTracker.logCheckoutOptions(mAnalyticsListName, "bandeira",
                creditCardInfo.getFlag());
        mEcommerceTracker.logCheckoutOptions(mAnalyticsListName, "parcelas",
                String.valueOf(creditCardInfo.getInstalments()));
        // The loading dialog stays visible on success and on codes 8 and 9 until goToNext's
        // profile call returns.
        api.performPayment(creditCardGson, new Callback<ReceiptGson>() {
            @Override
            public void success(ReceiptGson receiptGson, Response response) {
                setPaymentHappening(false);
                // -1: payment approved
                goToNext(-1);
                // The receipt id becomes the transaction id in ecommerce and Facebook purchase
                // logging.
                String transactionId = String.valueOf(receiptGson.getId());
                mEcommerceTracker.logPurchase(mAnalyticsListName, transactionId);
                if (underInappAB) {
                    // Under the A/B test the purchase is logged against the card variant name;
                    // otherwise the standard ecommerce purchase event is sent.
                    firebaseAnalytisHelper.logPurchase(abName, getCreditCardABVersion(),
                            "cartao", mPlan, mFlowNameOnWeb, mUser.isPremium());
                } else {
                    FirebaseAnalyticsHelper.logEcommercePurchase(
                            PaymentActivity.this, mPlan, mFlowNameOnWeb, mUser.isPremium());
                }
                logFacebookPurchase(transactionId);
            }

            @Override
            public void failure(RetrofitError error) {
                setPaymentHappening(false);
                // A body that does not parse as APIResponseGson, or one without an error object,
                // gives status 0 and the generic dialog.
                APIResponseGson errorGson = (APIResponseGson) error.getBodyAs(APIResponseGson.class);
                if (errorGson != null && errorGson.getError() != null) {
                    // Codes 8 and 9 do not show an error: they lead to the same navigation as an
                    // approved payment, with the code passed to the feedback screen.
                    int errorCode = getPaymentErrorCode(error.getResponse(), errorGson);
                    // 8: subscription already active, 9: payment pending
                    if (errorCode == 8 || errorCode == 9) {
                        goToNext(errorCode);
                    } else {
                        hideLoadingDialog();
                        showErrorMessage(errorCode);
                    }
                } else {
                    hideLoadingDialog();
                    showErrorMessage(0);
                }
            }
        });
    }

    /**
     * Reports which card variant the user reached: "inapp_cancelado" after cancelling in-app
     * billing, otherwise "cartao_direto".
     */
    private String getCreditCardABVersion() {
        if (inappCanceled) {
            return "inapp_cancelado";
        } else {
            return "cartao_direto";
        }
    }

    /**
     * Reloads the profile before leaving so that the home screen and other subscribers see the new
     * subscription state. paymentStatus is -1 for approval or the server code 8 or 9, and is
     * forwarded to the feedback screen.
     */
    public void goToNext(final int paymentStatus) {
        Injector.provideMobileApi().getProfile(new Callback<Profile>() {
            @Override
            public void success(Profile profile, Response response) {
                // The refreshed profile is stored in memory and in storage, together with its ads
                // keywords, before it is posted on the EventBus.
                DSApplication.setProfile(profile);
                DSApplication.getStorageManager().putProfile(profile);
                DSApplication.getStorageManager().putAdsKeywords(
                        profile.getAdsProfile());
                EventBus.getDefault().post(profile);
                hideLoadingDialog();
                ActivityUtils.startHomeActivityWithReloadUser(PaymentActivity.this, true);
                ActivityUtils.startSignupFeedbackActivity(
                        PaymentActivity.this, paymentStatus, true, mFlowNameOnWeb, mPlan);
            }

            @Override
            public void failure(RetrofitError error) {
                // If the profile cannot be loaded the stored profile is left as it was, but
                // navigation still goes ahead so the user is not stuck after paying.
                hideLoadingDialog();
                ActivityUtils.startHomeActivityWithReloadUser(PaymentActivity.this, true);
                ActivityUtils.startSignupFeedbackActivity(
                        PaymentActivity.this, paymentStatus, true, mFlowNameOnWeb, mPlan);
            }
        });
    }

    // Maps the server error to a payment status code; 0 means an unhandled error
    private static int getPaymentErrorCode(Response response, APIResponseGson apiResponse) {
        // Only status 400 and 500 are mapped; any other status returns 0.
        int statusCode = response.getStatus();

        // A 400 is always code 1 (bad request), whatever the body says.
        if (statusCode == 400) {
            return 1;
        }

        if (statusCode == 500) {
            ErrorResponseGson errorResponse = apiResponse.getError();
            if (errorResponse == null) return 0;
            // Matching is case-insensitive: the server name is lower-cased and compared with each
            // known name lower-cased, so "pagamentoreprovadoexception" also gives 15.
            String errorName = errorResponse.getName().toLowerCase();

            String inputError = "inputError";
            if (errorName.equals(inputError.toLowerCase()))
                return 1;

            String braspagError = "BraspagPagamentoInvalido";
            if (errorName.equals(braspagError.toLowerCase()))
                return 2;

            String errorSubscriberCode = "CodigoDeAssinanteInvalidoException";
            if (errorName.equals(errorSubscriberCode.toLowerCase()))
                return 3;

            String errorCPF = "CPFInvalidoException";
            if (errorName.equals(errorCPF.toLowerCase()))
                return 4;

            String errorEmail = "EmailInvalidoException";
            if (errorName.equals(errorEmail.toLowerCase()))
                return 5;

            String errorPassword = "SenhaInvalidaException";
            if (errorName.equals(errorPassword.toLowerCase()))
                return 6;

            String errorDateBirth = "DataNascimentoInvalidaException";
            if (errorName.equals(errorDateBirth.toLowerCase()))
                return 7;

            String errorPaidSubscriber = "AssinanteJaAtivoException";
            if (errorName.equals(errorPaidSubscriber.toLowerCase()))
                return 8;

            String errorAccountWithPendingPayment = "AssinanteComPagamentoPendenteException";
            if (errorName.equals(errorAccountWithPendingPayment.toLowerCase()))
                return 9;

            String errorSignatureAlreadyExist = "AssinaturaJaExistenteParaEsseEmailException";
            if (errorName.equals(errorSignatureAlreadyExist.toLowerCase()))
                return 10;

            String errorInvalidCreditCard = "CartaoCreditoInvalidoException";
            if (errorName.equals(errorInvalidCreditCard.toLowerCase()))
                return 11;

            String errorSecurityCodeCreditCard = "CodigoSegurancaCartaoCreditoInvalidoException";
            if (errorName.equals(errorSecurityCodeCreditCard.toLowerCase()))
                return 12;

            String errorExpirationDate = "DataExpiracaoCartaoCreditoInvalidaException";
            if (errorName.equals(errorExpirationDate.toLowerCase()))
                return 13;

            String errorCreditCardName = "NomeNoCartaoInvalidoException";
            if (errorName.equals(errorCreditCardName.toLowerCase()))
                return 14;

            String errorPaymentRefused = "PagamentoReprovadoException";
            if (errorName.equals(errorPaymentRefused.toLowerCase()))
                return 15;
        }

        // Reached for unknown 500 names and for any status other than 400 or 500.
        return 0;
    }

    /**
     * Builds the card details for the request from the current fields. It needs a parseable
     * expiry, so it must only run after validate has passed.
     */
    public CreditCardInfo getCreditCardInfo() {
        // Spinner position 0 is the single-payment option, so adding one gives the instalment
        // count, for example position 2 means 3 instalments.
        int instalments = mSpinnerInstalments.getSelectedItemPosition() + 1;
        Calendar calendar = getExpirationDate();
        int month = calendar.get(Calendar.MONTH) + 1;
        int year = calendar.get(Calendar.YEAR);
        // The four-digit year is cut to its last two digits, so 2028 is sent as "28"; the month is
        // sent without padding, so March is "3".
        String shortYear = String.valueOf(year).substring(2, 4);

        String creditCardNumberText = mEditCreditCardNumber.getText().toString().replace(" ", "");
        CreditCardUtils.FLAGS flag = CreditCardUtils.getCardFlag(creditCardNumberText);

        CreditCardInfo creditCardInfo = new CreditCardInfo();
        creditCardInfo.setNumber(creditCardNumberText);
        creditCardInfo.setCvv(mEditCVV.getText().toString());
        creditCardInfo.setExpiryMounth(String.valueOf(month));
        creditCardInfo.setExpiryYear(shortYear);
        creditCardInfo.setInstalments(instalments);
        // The flag goes out as the enum name in lower case.
        creditCardInfo.setFlag(flag.toString().toLowerCase());
        creditCardInfo.setPlanId(mPlan.getPlanId());

        return creditCardInfo;
    }

    /**
     * Turns calculateInstalments into spinner labels: the first is the full amount followed by " à
     * vista", the rest read "Nx de <amount> sem juros" with N counting from 2.
     */
    private List<String> getInstalmentValues() {
        List<Double> values = calculateInstalments();
        List<String> valuesStr = new ArrayList<>();

        NumberFormat df = NumberFormat.getCurrencyInstance(mLocale);

        if (values != null && values.size() > 0) {
            for (int i = 0; i < values.size(); i++) {
                if (i == 0) {
                    // Index 0 holds the whole price divided by 1, so it is labelled as a single
                    // payment.
                    String instalment = df.format(values.get(i)) + " à vista";
                    valuesStr.add(instalment);
                } else {
                    String instalment = df.format(values.get(i));
                    String instalments = String.valueOf(i + 1);
                    valuesStr.add(instalments + "x de " + instalment + " sem juros");
                }
            }
        }
        return valuesStr;
    }

    /**
     * Only assigns mPaymentIsHappening; nothing else is triggered.
     */
    public void setPaymentHappening(boolean service) {
        mPaymentIsHappening = service;
    }

    /**
     * Dialog per status: 1 bad request, 8 already active, 9 payment pending, 15 refused, and 11,
     * 12 and 13 share the invalid-card-data text; every other code, including 0, falls to the
     * generic branch.
     */
    public void showErrorMessage(int paymentStatus) {
        MaterialDialog.Callback callback = new MaterialDialog.Callback() {
            @Override
            public void onPositive(MaterialDialog materialDialog) {
                materialDialog.dismiss();
            }

            @Override
            public void onNegative(MaterialDialog materialDialog) {
            }
        };

        if (paymentStatus == 1) {
            DialogHelper.buildErrorDialog(this, getString(R.string.payment_dialog_title_error), getString(R.string.payment_activity_badrequest_error), callback);
        } else if (paymentStatus == 8) {
            DialogHelper.buildErrorDialog(this, getString(R.string.payment_dialog_title_error), getString(R.string.payment_activity_current_payment_active_error), callback);
        } else if (paymentStatus == 9) {
            DialogHelper.buildErrorDialog(this, getString(R.string.payment_dialog_title_error), getString(R.string.payment_activity_existing_payment_pending_processing_error), callback);
        } else if (paymentStatus == 15) {
            DialogHelper.buildErrorDialog(this, getString(R.string.payment_dialog_title_error), getString(R.string.payment_activity_reproved_payment_error), callback);
        } else if (paymentStatus == 11
                || paymentStatus == 13
                || paymentStatus == 12) {
            DialogHelper.buildErrorDialog(this, getString(R.string.payment_dialog_title_error), getString(R.string.payment_activity_invalid_checkout_data_error), callback);
        } else {
            // Unhandled codes are recorded as a non-fatal Throwable in Crashlytics before the
            // generic dialog is shown.
            String description = "Erro no fluxo de venda";
            Throwable throwable = new Throwable(description);
            FirebaseCrashlytics.getInstance().recordException(throwable);
            DialogHelper.buildErrorDialog(this, getString(R.string.payment_dialog_title_error), getString(R.string.payment_activity_non_treatable_error), callback);
        }
    }

    /**
     * Setting the text runs the card watcher, which rebuilds the spacing from the digits; the flag
     * is then set from the bare number.
     */
    public void setCreditCardData(String cardFormatNumber, String creditCardNumberText) {
        mEditCreditCardNumber.setText(cardFormatNumber);
        selectFlag(CreditCardUtils.getCardFlag(creditCardNumberText));
    }

    /**
     * After in-app billing is cancelled, logs an A/B content view on the card page with the
     * variant from getCreditCardABVersion, which then reads "inapp_cancelado".
     */
    @Override
    public void onInappCanceled() {
        firebaseAnalytisHelper.logABContentView(abName, getCreditCardABVersion(),
                "/mobile/DS/contratacao_nativa/");
    }

    @Override
    public String getScreenName() {
        return TAG;
    }

    @Override
    public int getTemplateType() {
        return 4;
    }


}
