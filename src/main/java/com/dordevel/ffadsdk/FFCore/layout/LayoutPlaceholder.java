/*
 * Class with no fields or methods; it holds no data or behaviour.
 */
package com.dordevel.ffadsdk.FFCore.layout;

public class LayoutPlaceholder {
}
