/*
 * Supplies a fixed pt-BR locale, built anew on each call, for prices.
 */
package com.jaldevel.android.util;

import java.util.Locale;

public class LocaleUtil {
    public static Locale createDefaultPriceLocale() {
       return new Locale("pt","BR");
    }
}
