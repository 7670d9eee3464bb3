/*
 * A payment-method step that hands each choice off to another flow: the card button copies the
 * incoming intent into one for PaymentActivity, and the Google Play button calls the inherited
 * startInappPayment. Both buttons first log the chosen option through the inherited
 * mEcommerceTracker, under mAnalyticsListName. The overridden hooks at the end give this screen
 * its name and template type and leave plan updates and in-app cancellation as no-ops.
 */
package com.jaldevel.android.subscription;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.jaldevel.android.R;
import com.jaldevel.android.data.payment.Plan;
import com.jaldevel.android.data.payment.TemplateType;

/**
 * Checkout step "meio-pagamento": the user picks how to pay. The credit card goes on to
 * PaymentActivity with the same extras; Google Play starts the in-app purchase.
 */
public class PaymentMethodActivity extends BasePaymentActivity {
    public static final String TAG = "MeioPagamento";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_method);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // The support action bar exists here only because the toolbar was set on the line before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getString(R.string.payment));

        findViewById(R.id.payment_method_creditcard_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEcommerceTracker.logCheckoutOptions(mAnalyticsListName, "option", "cartao");
                // Only the card path logs the step-two checkout action; the Google Play path logs
                // the option alone.
                mEcommerceTracker.logStepTwoCheckoutAction(mAnalyticsListName);
                // Copying the launching intent keeps every extra this step received, and setClass
                // then retargets the copy to the card form.
                Intent creditCardPaymentIntent = new Intent(getIntent());
                creditCardPaymentIntent.setClass(PaymentMethodActivity.this, PaymentActivity.class);
                startActivity(creditCardPaymentIntent);
            }
        });
        findViewById(R.id.pay_with_googleplay_payment_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEcommerceTracker.logCheckoutOptions(mAnalyticsListName, "option", "in-app");
                startInappPayment(view);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, the up arrow included, acts as back and closes this step.
        onBackPressed();
        return true;
    }

    @Override
    void updatePlan(Plan plan) {
        // Nothing on this screen shows the plan.
    }

    @Override
    public void onInappCanceled() {
        // The user stays here and may choose the credit card instead.
    }

    @Override
    public String getScreenName() {
        return TAG;
    }

    @Override
    public int getTemplateType() {
        return TemplateType.MEIO_PAGAMENTO;
    }
}
