/*
 * Declares no fields or methods, so no JSON values are kept.
 */
package com.teldedor.hxapp.entity;

public class SalesmanSelectInfo {
}
