/*
 * Requires implementers to supply two strings: a key string and an item string.
 */
package com.sydevia.data;

public interface PopItem {
    String getPopKeyStr();
    String getPopItemStr();
}
