package com.jaldevel.android.base;

import com.jaldevel.android.data.EvolutionDescription;

/**
 * This interface have general callback to methods that calls some EvolutionDescription task
 *
 */
public interface EvolutionCallbackAsync<T> {

	/**
	 * This method will be called with the result of one operation
	 * @param summary The resulting EvolutionDescription.
	 */
	void onSuccessWithoutFeedback(EvolutionDescription summary);

	/**
	 * Gets the typed result of the operation. Its argument is of type T, while
	 * onSuccessWithoutFeedback gets an EvolutionDescription.
	 */
	void onSuccess(T t);
	
	/**
	 * This method will be called in the case of any Exception that will avoid the success operation.
	 * @param t The error that made the operation fail.
	 */
	void onFailure(Throwable t);

}
