/*
 * Screen that celebrates a coupon and lets the user redeem the link held in the repository. On
 * start it fires confetti and fills in the greeting and description. If a link is stored, the
 * button checks the coupon status and, when the status is "available", applies it. Every server
 * answer opens a success or error screen under one request code. onActivityResult then clears the
 * link and either goes to the main screen or closes this one. A failed network call only hides the
 * loading dialog and shows an alert.
 */
package com.jaldevel.android.fitness;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jaldevel.android.Injector;
import com.jaldevel.android.MainActivity;
import com.jaldevel.android.R;
import com.jaldevel.android.coupon.CouponErrorActivity;
import com.jaldevel.android.coupon.CouponSuccessActivity;
import com.jaldevel.android.coupon.data.Coupon;
import com.jaldevel.android.coupon.data.CouponPaymentRequest;
import com.jaldevel.android.coupon.data.CouponPaymentResponse;
import com.jaldevel.android.data.Repository;
import com.jaldevel.android.helper.DialogHelper;
import com.jaldevel.android.util.AlertUtils;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CouponActivity extends AppCompatActivity {

    @BindView(R.id.viewKonfetti)
    KonfettiView mKonfettiView;

    @BindView(R.id.couponTitle)
    TextView mCouponTitle;

    @BindView(R.id.couponDescription)
    TextView mCouponDescription;

    @BindView(R.id.nameDescription)
    TextView mNameDescription;

    @BindView(R.id.validateCouponBtn)
    TextView mValidatecoupon;

    @BindView(R.id.rootLayout)
    RelativeLayout mRootLayout;

    /**
     * Created lazily on the first button tap and reused on later taps; hidden in both onFailure
     * handlers and in onActivityResult.
     */
    private MaterialDialog mLoadingDialog;
    /**
     * Request code shared by the success and error screens, so onActivityResult handles both the
     * same way.
     */
    private static int CODE_RESULT_COUPON = 65;
    private Repository repository;

    public static Intent createIntent(Context context) {
        return new Intent(context, CouponActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        ButterKnife.bind(this);

        repository = Injector.provideRepository(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Fired before layout, when getWidth() is still 0, so this first burst spans x from -50 to
        // 50.
        showKonfetti();

        // Without a stored link there is nothing to redeem, so the coupon title and button are
        // hidden.
        if (repository == null || TextUtils.isEmpty(repository.getDynamicLink())) {
            mCouponTitle.setVisibility(View.GONE);
            mValidatecoupon.setVisibility(View.GONE);
        } else {
            mCouponTitle.setText(repository.getDynamicLink());

            mValidatecoupon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mLoadingDialog == null) {
                        mLoadingDialog = DialogHelper.newInstanceLoadingDialog(CouponActivity.this);
                    }
                    // The dialog is only a progress indicator, so its positive button is hidden
                    // every time it is shown.
                    mLoadingDialog.getActionButton(DialogAction.POSITIVE).setVisibility(View.GONE);
                    mLoadingDialog.show();

                    Injector.provideCouponsApi().getCouponStatus(repository.getDynamicLink()).enqueue(new Callback<Coupon>() {
                        @Override
                        public void onResponse(Call<Coupon> call, Response<Coupon> response) {
                            // Both checks are needed: body() is null on an error response. Any
                            // status other than exactly "available" goes to the error screen.
                            if (response.isSuccessful() && response.body() != null && "available".equals(response.body().getStatus())) {
                                applyCoupon(response.body());
                            } else {
                                startActivityForResult(new Intent(CouponActivity.this, CouponErrorActivity.class), CODE_RESULT_COUPON);
                            }
                        }

                        @Override
                        public void onFailure(Call<Coupon> call, Throwable t) {
                            mLoadingDialog.hide();
                            AlertUtils.networkErrorAlert(CouponActivity.this);
                        }
                    });
                }
            });
        }

        // Inserts the user's name into the congratulations string; the repository must hold a
        // profile with a user.
        mNameDescription.setText(String.format((String) CouponActivity.this.getText(R.string.unimed_congratulations),
                repository.getProfile().getUser().getName()));


        // Subscription type 1 selects the second description string; every other value selects the
        // coupon text.
        if (repository.getProfile().getUser().getSubscriptionType() != 1) {
            mCouponDescription.setText(getText((R.string.unimed_coupon)));
        } else mCouponDescription.setText(getText(R.string.unimed_user_premium));

        // Tapping anywhere fires more confetti, limited by the check in showKonfetti.
        mRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKonfetti();
            }
        });
    }

    /**
     * Called only from the status callback, after the click handler has created and shown the
     * loading dialog.
     */
    private void applyCoupon(Coupon coupon) {

        // The plan and coupon ids come from the status response, and the source label is fixed.
        CouponPaymentRequest couponPaymentRequest = new CouponPaymentRequest(coupon.getPlanoId(), coupon.getCupomId(), "android_settings");

        Injector.provideCouponsApi().applyCoupon(couponPaymentRequest).enqueue(new Callback<CouponPaymentResponse>() {
            @Override
            public void onResponse(Call<CouponPaymentResponse> call, Response<CouponPaymentResponse> response) {
                // Any 2xx answer counts as success; the response body is not read.
                if (response.isSuccessful()) {
                    startActivityForResult(new Intent(CouponActivity.this, CouponSuccessActivity.class), CODE_RESULT_COUPON);

                } else {
                    startActivityForResult(new Intent(CouponActivity.this, CouponErrorActivity.class), CODE_RESULT_COUPON);
                }
            }

            @Override
            public void onFailure(Call<CouponPaymentResponse> call, Throwable t) {
                mLoadingDialog.hide();
                AlertUtils.networkErrorAlert(CouponActivity.this);
            }
        });

    }

    /**
     * The loading dialog stays visible until the user returns from the success or error screen, so
     * it is hidden here first.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mLoadingDialog != null) {
            mLoadingDialog.hide();
        }
        if (requestCode == CODE_RESULT_COUPON) {
            // Clears the link after either outcome, so the same coupon is not offered again.
            repository.setDynamicLink("");

            if (resultCode == RESULT_OK) {
                // CLEAR_TOP with NEW_TASK brings up the main screen and clears the activities
                // above it.
                startActivity(new Intent(this, MainActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
            }

            if (resultCode == RESULT_CANCELED) {
                finish();
            }
        }
    }

    private void showKonfetti() {
        // Skips new bursts while three systems are running, so repeated taps cannot keep adding
        // confetti.
        if (mKonfettiView.getActiveSystems().size() >= 3) {
            return;
        }

        mKonfettiView.build()
                .addColors(ContextCompat.getColor(this, R.color.konfetti_color_1),
                        ContextCompat.getColor(this, R.color.konfetti_color_2),
                        ContextCompat.getColor(this, R.color.konfetti_color_3))
                .setDirection(0.0, 359.0)
                .setSpeed(5f, 9f)
                .setFadeOutEnabled(true)
                .setTimeToLive(1500L)
                .addShapes(Shape.RECT, Shape.CIRCLE)
                .addSizes(new Size(12, 5))
                .setPosition(-50f, mKonfettiView.getWidth() + 50f, -50f, -50f)
                .streamFor(150, 1000L);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        onBackPressed();
        return true;
    }
}
