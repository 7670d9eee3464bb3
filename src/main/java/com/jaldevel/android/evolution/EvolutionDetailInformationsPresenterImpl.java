/*
 * Decides how to present one weighing's change and pushes the result to an
 * EvolutionDetailInformationsView. setWeightMessage compares the difference with zero. Zero gives
 * the neutral face and color, a gain gives the negative ones and a loss gives the positive ones,
 * each with a templated message holding the change and the final-interval date as dd/MM.
 * setWeighing must run before setWeightMessage or onModifyWeightClicked. After dropView the view
 * is a no-op object, so calls that arrive later have no effect.
 */
package com.jaldevel.android.evolution;

import com.jaldevel.android.DSApplication;
import com.jaldevel.android.R;
import com.jaldevel.android.data.Weighing;
import com.jaldevel.android.util.CommonsUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class EvolutionDetailInformationsPresenterImpl implements EvolutionDetailInformationsPresenter {

    /**
     * Brazilian Portuguese locale, which gives a comma decimal separator in the formatted
     * differences.
     */
    private static final Locale BR_LOCALE = new Locale("pt", "BR");

    private EvolutionDetailInformationsView view;

    private Weighing weighing;

    /************************* View reference *************************/

    @Override
    public void takeView(EvolutionDetailInformationsView view) {
        // The view is stored before initialize is called, because initialize calls back into
        // setWeighing and setWeightMessage, which use it.
        this.view = view;
        this.view.initialize();
    }

    @Override
    public void dropView() {
        view = new EmptyEvolutionDetailInformationsView();
    }

    /************************* Methods used from view *************************/

    @Override
    public void setWeighing(Weighing weighing) {
        this.weighing = weighing;
    }

    @Override
    public void setWeightMessage() {
        // With no difference, nothing is shown at all.
        if (weighing.getDifference() == null) {
            return;
        }
        // This also catches -0.0, which isNegative would otherwise count as a loss.
        if (Math.abs(weighing.getDifference()) == 0) {
            view.showNeutralFace();
            view.showNeutralWeight(getWeightFormmated(weighing.getWeight()));
            view.showWeightMessage(String.format(DSApplication.dsApplication().getString(R.string.same_weight), CommonsUtils.formatDate("dd/MM", weighing.getFinalInterval())));
        } else if (!isNegative(weighing.getDifference())) { //gain weight
            view.showNegativeFace();
            view.showNegativeWeight(getWeightFormmated(weighing.getWeight()));
            view.showWeightMessage(String.format(DSApplication.dsApplication().getString(R.string.gain_weight),(getDefaultWeightFormatter().format(weighing.getDifference())).replace(" ",""), CommonsUtils.formatDate("dd/MM", weighing.getFinalInterval())));
        } else {
            view.showPositiveFace();
            view.showPositiveWeight(getWeightFormmated(weighing.getWeight()));
            // Example: -2.5 formats as "-2,5 kg", and removing spaces and the minus sign gives
            // "2,5kg" for the template; a gain of 2.5 reaches "2,5kg" without the sign step.
            view.showWeightMessage(String.format(DSApplication.dsApplication().getString(R.string.loose_weight), (getDefaultWeightFormatter().format(weighing.getDifference())).replace(" ","").replace("-",""), CommonsUtils.formatDate("dd/MM", weighing.getFinalInterval())));
        }
    }

    @Override
    public void onModifyWeightClicked() {
        view.showWeightFace();
        view.showEvolutionWeightUpdateView(weighing);
    }

    /************************* Private methods *************************/

    private String getWeightFormmated(float weight) {
        return CommonsUtils.getWeightFormatter().format(weight);
    }

    private boolean isNegative(float number) {
        return (number + "").charAt(0) == '-';
    }

    private DecimalFormat getDefaultWeightFormatter() {
        // The pattern's " kg" suffix stays in the output and exactly one fraction digit is forced,
        // so 3 formats as "3,0 kg".
        DecimalFormat decimalFormatter = getNumberFormatter("0.0 kg");
        decimalFormatter.setMinimumFractionDigits(1);
        decimalFormatter.setMaximumFractionDigits(1);
        return decimalFormatter;
    }

    private DecimalFormat getNumberFormatter(String pattern) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(BR_LOCALE);
        // NaN is formatted as an empty string instead of a symbol.
        symbols.setNaN("");
        return new DecimalFormat(pattern, symbols);
    }

    /**
     * Returns null when the text does not match the pattern, after printing the stack trace.
     */
    private Date formatDate(String pattern, String dateToFormat) {
        Date date = null;
        try {
            SimpleDateFormat dateFormatter = new SimpleDateFormat(pattern, BR_LOCALE);
            date = dateFormatter.parse(dateToFormat);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Null-object view installed by dropView; every method does nothing.
     */
    private class EmptyEvolutionDetailInformationsView implements EvolutionDetailInformationsView {

        @Override
        public void initialize() {

        }

        @Override
        public void showPositiveWeight(String weightFormmated) {

        }

        @Override
        public void showNeutralWeight(String weightFormmated) {

        }

        @Override
        public void showNegativeWeight(String weightFormmated) {

        }

        @Override
        public void showPositiveFace() {

        }

        @Override
        public void showNeutralFace() {

        }

        @Override
        public void showNegativeFace() {

        }

        @Override
        public void showWeightFace() {

        }

        @Override
        public void showWeightMessage(String message) {

        }

        @Override
        public void showEvolutionWeightUpdateView(Weighing weighing) {

        }
    }

}
