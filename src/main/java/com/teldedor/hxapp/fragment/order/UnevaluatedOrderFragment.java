/*
 * Declares an empty class with no fields or methods in the order fragment package.
 */
package com.teldedor.hxapp.fragment.order;

public class UnevaluatedOrderFragment {
}
