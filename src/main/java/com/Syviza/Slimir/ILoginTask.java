/*
 * Single-method callback interface; implementers define what nextActivity does.
 */
package com.Syviza.Slimir;

public interface ILoginTask {

	public void nextActivity();
}
