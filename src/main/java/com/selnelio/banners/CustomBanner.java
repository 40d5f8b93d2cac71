/*
 * Declares an empty public class with no fields or methods.
 */
package com.selnelio.banners;

public class CustomBanner {
}
