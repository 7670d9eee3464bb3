package com.jaldevel.android.model;

/**
 * Utilizado para informar que o onboard já foi mostrado.
 *
 */
public class OnboardSeen {
}
