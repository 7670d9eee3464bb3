/*
 * Binds CouponActivity's view fields to views in a layout tree and releases them again. Each
 * lookup needs a view with the given id and type. unbind nulls the same six fields and may run
 * only once.
 */
package com.jaldevel.android.fitness;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldevel.android.R;

import nl.dionsegijn.konfetti.KonfettiView;

public class CouponActivity_ViewBinding implements Unbinder {
  private CouponActivity target;

  @UiThread
  public CouponActivity_ViewBinding(CouponActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CouponActivity_ViewBinding(CouponActivity target, View source) {
    this.target = target;

    target.mKonfettiView = Utils.findRequiredViewAsType(source, R.id.viewKonfetti, "field 'mKonfettiView'", KonfettiView.class);
    target.mCouponTitle = Utils.findRequiredViewAsType(source, R.id.couponTitle, "field 'mCouponTitle'", TextView.class);
    target.mCouponDescription = Utils.findRequiredViewAsType(source, R.id.couponDescription, "field 'mCouponDescription'", TextView.class);
    target.mNameDescription = Utils.findRequiredViewAsType(source, R.id.nameDescription, "field 'mNameDescription'", TextView.class);
    target.mValidatecoupon = Utils.findRequiredViewAsType(source, R.id.validateCouponBtn, "field 'mValidatecoupon'", TextView.class);
    target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.rootLayout, "field 'mRootLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CouponActivity target = this.target;
    // A second unbind call throws, because the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mKonfettiView = null;
    target.mCouponTitle = null;
    target.mCouponDescription = null;
    target.mNameDescription = null;
    target.mValidatecoupon = null;
    target.mRootLayout = null;
  }
}
