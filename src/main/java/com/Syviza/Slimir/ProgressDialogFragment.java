/*
 * Declares an empty public class with no fields or methods.
 */
package com.Syviza.Slimir;

public class ProgressDialogFragment {
}
