/*
 * Horizontal ruler-style weight picker. The constructor inflates the layout and fills a scrolling
 * ruler with 50 tick segments plus a closing mark. The first time the window gains focus, once
 * sizes are known, it pads the ruler, derives the kg-per-pixel scale, places the 0–250 labels,
 * scrolls to the current weight and sizes the out-of-range bars. After that, each scroll change
 * turns the horizontal offset into a weight, clamps it and optionally rounds it, then shows it
 * formatted. When both bounds were set before that first focus, scrolling and touch release pull
 * the ruler back inside them with a smooth scroll.
 */
package com.jaldevel.android.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldevel.android.R;
import com.jaldevel.android.util.CommonsUtils;

import java.text.DecimalFormat;

public class BalancePicker extends LinearLayout implements
		OnHorizontalScrollViewListener, View.OnTouchListener {

    // ~ Static members
    // ==================================================================================================
    private static float MAX_WEIGHT = 250f;

    // ~ Members
    // ==============================================================================================================
    private Context context;
    private View balancaView;
    int lastScroll;
    double variacao;
    /**
     * Kilograms represented by one pixel of horizontal scroll; stays 0 until the first window
     * focus sets it, so weights computed before then are 0.
     */
    private float kgPerPx;
    /**
     * Pixels per kilogram, the reciprocal of kgPerPx, used to turn a weight into a scroll offset
     * or bar width.
     */
    private float kgPerPxInverse;
    private DecimalFormat df;
    private LinearLayout reguaLinearLayout;

    private HorizontalScrollView scrollView;

    private float peso;
    private TextView pesoTextView;
    /**
     * True from construction until the one-time setup in onWindowFocusChanged has run.
     */
    private boolean iniciando;
    private Float lowerWeightBound;
    private Float upperWeightBound;
    /**
     * Assigned only during that one-time setup, so both bounds must be set before the first window
     * focus to enable clamping and the red bars.
     */
    private boolean hasWeightBounds;
    /**
     * When set, each scroll-driven weight is rounded to a whole number; weights set by the
     * snap-back smooth scroll are not rounded.
     */
    private boolean roundWeight;
    private ImageView leftRedBar;
    private ImageView rightRedBar;
    /**
     * Shown only if set before the first window focus.
     */
    private String subtitle;

    // ~ Constructor's
    // ==========================================================================================================

    public BalancePicker(Context context) {
        super(context);
        this.context = context;
        inicializaBalanca();
    }

    public BalancePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inicializaBalanca();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Runs once, because view widths are 0 before layout and everything below depends on them.
        if (hasWindowFocus && iniciando) {

            this.iniciando = false;
            // The left half-width comes from the whole picker and the right from the scroll view;
            // the left value is reused below as the left red bar's margin.
            int paddingLeft = this.balancaView.getWidth() / 2;
            int paddingRight = this.scrollView.getWidth() / 2;

            // correção dos paddings para a régua alinhar com o ponteiro
            this.reguaLinearLayout.setPadding(paddingLeft,
                    this.reguaLinearLayout.getPaddingTop(), paddingRight,
                    this.reguaLinearLayout.getPaddingBottom());

            // valor de Kg por px, ou seja, quantos Kg cada px do scrollview representa
            this.kgPerPx = MAX_WEIGHT / this.reguaLinearLayout.getWidth();
            // Example: a ruler 1000 px wide gives 0.25 kg per px and 4 px per kg, so 75 kg scrolls
            // to 300 px.
            this.kgPerPxInverse = 1 / kgPerPx;

            addWeightLabelsOnRuler();

            addSubtitleIfNeeded();

            // Scrolls to the stored weight, which is 75 kg unless setPeso was called earlier.
            this.calcularScrollPeso();

            hasWeightBounds = lowerWeightBound != null
                    && upperWeightBound != null;



            if (hasWeightBounds) {
                leftRedBar.setVisibility(View.VISIBLE);
                // bringToFront keeps the bar drawn above the ruler.
                leftRedBar.bringToFront();
                RelativeLayout.LayoutParams leftRedBarLayoutParams = (RelativeLayout.LayoutParams) leftRedBar
                        .getLayoutParams();
                // The left bar spans weight 0 up to the lower bound: 40 kg at 4 px/kg is 160 px,
                // starting after the left padding.
                int leftRedBarWidth = (int) (kgPerPxInverse * lowerWeightBound);
                leftRedBarLayoutParams.width = leftRedBarWidth;
                leftRedBarLayoutParams.height = reguaLinearLayout.getHeight();
                leftRedBarLayoutParams.leftMargin = paddingLeft;
                leftRedBar.setLayoutParams(leftRedBarLayoutParams);
                leftRedBar.setScaleType(ImageView.ScaleType.FIT_XY);

                rightRedBar.setVisibility(View.VISIBLE);
                rightRedBar.bringToFront();
                RelativeLayout.LayoutParams rightRedBarLayoutParams = (RelativeLayout.LayoutParams) rightRedBar
                        .getLayoutParams();
                // The right bar runs from the upper bound to the ruler's end plus the right
                // padding: 1000 px ruler, 4 px/kg, upper 150 kg, 300 px padding gives 1000 − 600 +
                // 300 = 700 px, right-aligned to the ruler.
                int rightRedBarWidth = (int) (reguaLinearLayout.getWidth() - kgPerPxInverse
                        * upperWeightBound + paddingRight);
                rightRedBarLayoutParams.width = rightRedBarWidth;
                rightRedBarLayoutParams.height = reguaLinearLayout.getHeight();
                rightRedBarLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT,
                        reguaLinearLayout.getId());
                rightRedBar.setLayoutParams(rightRedBarLayoutParams);
                rightRedBar.setScaleType(ImageView.ScaleType.FIT_XY);
            }

        }
    }

    /**
     * Reveals the subtitle view only when a subtitle was set; otherwise it keeps its layout
     * visibility.
     */
    private void addSubtitleIfNeeded() {
        if (subtitle != null) {
            TextView subtitleTextView = (TextView) findViewById(R.id.text_picker_balance_subtitle);
            subtitleTextView.setText(subtitle);
            subtitleTextView.setVisibility(VISIBLE);
        }
    }

    private void addWeightLabelsOnRuler() {
        RelativeLayout escalaRelativeLayout = (RelativeLayout) this
                .findViewById(R.id.balanca_reguaRelativeLayout);

        // Width of one of the 50 tick segments; label i is centered on tick i.
        int drawableWidth = reguaLinearLayout.getWidth() / 50;
        int densityDPI = context.getResources().getDisplayMetrics().densityDpi;
        // 51 labels, 0 to 250 in steps of 5, one per segment boundary including both ends.
        for (int i = 0; i <= 50; i++) {
            TextView textView = new TextView(context);

            escalaRelativeLayout.addView(textView);
            textView.setText(Integer.toString(i * 5));
            textView.setTextSize(24);
            textView.setTextColor(context.getResources().getColor(
                    android.R.color.white));
            textView.setTypeface(null, Typeface.BOLD);
            // At 120 dpi the bottom padding is 5 px instead of 10.
            if (densityDPI == 120) {
                textView.setPadding(0, 0, 0, 5);
            } else {
                textView.setPadding(0, 0, 0, 10);
            }

            // Measured with the view's own paint so the label can be shifted left by half its
            // width.
            int textWidth = (int) textView.getPaint().measureText(
                    textView.getText().toString());
            // These params exist because the view was already added above; addView supplies
            // default params, so adding must come before this lookup.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) textView
                    .getLayoutParams();
            textView.setHeight(escalaRelativeLayout.getHeight());
            textView.setGravity(Gravity.BOTTOM);
            // Offset = half the scroll view width + i segments − half the text width; e.g. 300 +
            // 3·20 − 5 = 355 px for label 15.
            layoutParams.setMargins(
                    scrollView.getWidth() / 2 + drawableWidth * i - textWidth
                            / 2, 0, 0, 0);
        }
    }

    /**
     * Adiciona assets na tela para montar a balança.
     */
    private void inicializaBalanca() {
        // Marks the size-dependent setup as pending until the first window focus.
        this.iniciando = true;

        df = CommonsUtils.getWeightFormatter();

        this.setGravity(Gravity.CENTER);
        lastScroll = 0;
        // peso is still 0 during construction, so the picker starts at 75 kg unless setPeso
        // changes it before first focus.
        peso = (peso == 0) ? 75f : peso;
        configureViews();

        // The 50 segments and then the closing mark make up the ruler whose width later defines
        // the scale.
        drawRulerMarkings();
        drawLastRulerMark();
    }

    private void configureViews() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and added afterwards, so the layout root's own layout params
        // are not applied.
        balancaView = inflater.inflate(R.layout.view_picker_balance, null);
        this.addView(balancaView);

        // Found through this view, which works because balancaView has just been added.
        pesoTextView = (TextView) this.findViewById(R.id.text_balance_weight);

        scrollView = (HorizontalScrollView) balancaView
                .findViewById(R.id.balanca_horizontalScrollView);
        // The picker handles both scroll changes and touches so it can read the weight and enforce
        // bounds.
        scrollView.setOnHorizontalScrollViewListener(this);
        scrollView.setOnTouchListener(this);

        reguaLinearLayout = (LinearLayout) balancaView
                .findViewById(R.id.balanca_reguaLinearLayout);

        leftRedBar = (ImageView) balancaView.findViewById(R.id.leftRedBar);
        rightRedBar = (ImageView) balancaView.findViewById(R.id.rightRedBar);
    }

    /**
     * Adds one more segment with the pointer background after the 50 ticks, closing the ruler.
     */
    private void drawLastRulerMark() {
        RelativeLayout relativeLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        relativeLayout.setLayoutParams(relativeParams);
        relativeLayout.setGravity(Gravity.BOTTOM);
        relativeLayout.setBackgroundResource(R.drawable.balance_scale_pointer);
        reguaLinearLayout.addView(relativeLayout);
    }

    /**
     * Each segment wraps its content and fills the height; together they set the ruler width the
     * scale is based on.
     */
    private void drawRulerMarkings() {
        for (int i = 0; i < 50; i++) {
            RelativeLayout relativeLayout = new RelativeLayout(context);

            RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);

            relativeLayout.setLayoutParams(relativeParams);
            relativeLayout.setGravity(Gravity.BOTTOM);
            relativeLayout.setBackgroundResource(R.drawable.balance_scale);
            reguaLinearLayout.addView(relativeLayout);
        }
    }

    public float getPeso() {
        return peso;
    }

    /**
     * Scrolls the picker only if called before the first window focus; afterwards it replaces the
     * stored value without scrolling or updating the text.
     */
    public void setPeso(float peso) {
        this.peso = peso;
    }

    /**
     * Atualiza texto do peso de acordo com o valor retornado de {@link BalancePicker#calculaProximoPeso(int)}.
     *
     * @param s Valor do <b>scroll</b> do {@link BalancePicker}
     */
    private void atualizaPeso(int s) {
        // Scroll offset to kg, clamp into the bounds when active, optional rounding, then display;
        // e.g. 300 px × 0.25 = 75.0.
        float proximoPeso = calculaProximoPeso(s);
        if (hasWeightBounds) {
            if (proximoPeso < lowerWeightBound) {
                proximoPeso = lowerWeightBound;
            }
            if (proximoPeso > upperWeightBound) {
                proximoPeso = upperWeightBound;
            }
        }

        if (roundWeight) {
            // Math.round on a float returns an int, which is widened back to float.
            proximoPeso = Math.round(proximoPeso);
        }
        peso = proximoPeso;

        pesoTextView.setText(df.format(peso));
    }

    /**
     * Calcula e retorna o próximo valor para ser setado no peso do usuário com base no valor do scroll do {@link BalancePicker}.
     *
     * @param s Valor do <b>scroll</b> do {@link BalancePicker}
     * @return Próximo valor do peso.
     */
    private float calculaProximoPeso(int s) {
        // Linear mapping from pixel offset to kg; gives 0 before the scale is set.
        return s * kgPerPx;
    }

    /**
     * Rola a balança até a posição do peso atual.
     */
    private void calcularScrollPeso() {
        scrollToWeight(peso);
    }

    private void scrollToWeight(float weight) {
        // Truncates to whole pixels, so reading back can come out slightly lower: 70.3 kg at 4
        // px/kg gives 281 px, read back as 70.25 kg.
        int scroll = (int) (kgPerPxInverse * weight);
        lastScroll = scroll;
        scrollView.scrollTo(scroll, scrollView.getScrollY());
    }

    // ~ Getter's and Setter's
    // ====================================================================================

    public void setLowerWeightBound(Float lowerBound) {
        // Both bounds must be non-null before the first window focus for clamping to apply.
        this.lowerWeightBound = lowerBound;
    }

    public void setUpperWeightBound(Float upperBound) {
        this.upperWeightBound = upperBound;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setRoundWeight(boolean round) {
        roundWeight = round;
    }

    public boolean getRoundWeight() {
        return roundWeight;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only acts when bounds were active at setup; otherwise every touch passes through to the
        // scroll view.
        if (hasWeightBounds) {
            // On release or cancel, an offset outside the bounds is smoothly scrolled back and the
            // event is consumed, so the scroll view's own handling of that event is skipped.
            if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL) {
                float proximoPeso = calculaProximoPeso(v.getScrollX());
                if (proximoPeso < lowerWeightBound) {
                    smoothScrollToWeight(lowerWeightBound);
                    return true;
                } else if (proximoPeso > upperWeightBound) {
                    smoothScrollToWeight(upperWeightBound);
                    return true;
                }
            }
        }

        return false;
    }

    private void smoothScrollToWeight(Float weigth) {
        // Sets peso to the bound directly and shows it, without the rounding atualizaPeso applies.
        int scroll = (int) (kgPerPxInverse * weigth);
        scrollView.smoothScrollTo(scroll, scrollView.getScrollY());
        peso = weigth;
        pesoTextView.setText(df.format(peso));
    }

    @Override
    public void onScrollChanged(HorizontalScrollView v, int l, int t, int oldl,
                                int oldt) {
        if (hasWeightBounds) {
            float proximoPeso = calculaProximoPeso(l);
            // Snaps back only while moving further outside a bound, so a scroll already heading
            // back inside is left alone.
            if (proximoPeso < lowerWeightBound && l < oldl) {
                smoothScrollToWeight(lowerWeightBound);
            } else if (proximoPeso > upperWeightBound && l > oldl) {
                smoothScrollToWeight(upperWeightBound);
            }
        }

        // Runs on every scroll, snap-backs included; with bounds active, atualizaPeso clamps the
        // shown value.
        lastScroll = l;
        atualizaPeso(l);
    }

}
