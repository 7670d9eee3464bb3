package com.jaldevel.android.model.payment;

/**
Template Types
1 - landing
2 - resultado
3 - intermediária
4 - contratação
5 - obrigado
21 - meio pagamento
 */

public class TemplateType {
    /**
     * Not contiguous: 21 follows 5, so these values are not an index range.
     */
    public static final int LANDING = 1;
    public static final int RESULTADO = 2;
    public static final int INTERMEDIARIA = 3;
    public static final int CONTRATACAO = 4;
    public static final int OBRIGADO = 5;
    public static final int MEIO_PAGAMENTO = 21;
}
