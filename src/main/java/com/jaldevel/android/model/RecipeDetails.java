/*
 * Declares an empty model type with no fields or behavior.
 */
package com.jaldevel.android.model;

public class RecipeDetails{

}
