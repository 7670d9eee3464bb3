/*
 * Declares an internal class with no body, constructor parameters or members.
 */
package com.jaldevel.android.fitness.network.service

internal class FitnessApiProxyImpl
