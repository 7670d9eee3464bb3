/*
 * Contract for objects with a readable and writable name and integer id.
 */
package com.jaldevel.android.model;

public interface Identifiable {
	public String getName();
	public int getId();
	public void setName(String name);
	public void setId(int id);
}
