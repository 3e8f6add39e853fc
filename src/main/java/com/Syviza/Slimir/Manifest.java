/*
 * Declares an empty final class with no fields or methods.
 */
package com.Syviza.Slimir;

public final class Manifest {
}
