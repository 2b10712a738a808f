/*
 * Declares an empty public class with no fields or methods.
 */
package com.renritor.yuzu.util;

public class Test {

}
