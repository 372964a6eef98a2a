/*
 * Declares an empty public class whose only member is the implicit default constructor.
 */
package com.sylarix.engine;

public class TencentWXWrapper {
}
