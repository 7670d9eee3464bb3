/*
 * Empty class with no fields or methods, so it carries no data.
 */
package com.jaldevel.android.data;

public class RecipeDetails {
}
