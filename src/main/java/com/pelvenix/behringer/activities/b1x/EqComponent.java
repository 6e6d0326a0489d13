/*
 * Declares an empty public class that has no fields or methods.
 */
package com.pelvenix.behringer.activities.b1x;

public class EqComponent{
}
