/*
 * Integer template type ids: 1 to 5, then 21 for MEIO_PAGAMENTO, so the values do not form a
 * contiguous range.
 */
package com.jaldevel.android.data.payment;

public class TemplateType {
    public static final int LANDING = 1;
    public static final int RESULTADO = 2;
    public static final int INTERMEDIARIA = 3;
    public static final int CONTRATACAO = 4;
    public static final int OBRIGADO = 5;
    public static final int MEIO_PAGAMENTO = 21;
}
