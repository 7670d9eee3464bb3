/*
 * An empty class with no fields or methods.
 */
package com.jaldevel.android.model;

public class TweetFail {}
