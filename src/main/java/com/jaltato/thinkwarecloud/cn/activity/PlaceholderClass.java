/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.jaltato.thinkwarecloud.cn.activity;

class PlaceholderClass {
}
