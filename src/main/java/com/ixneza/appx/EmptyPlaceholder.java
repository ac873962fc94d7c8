/*
 * A public class with no fields or methods of its own.
 */
package com.ixneza.appx;

public class EmptyPlaceholder {}
