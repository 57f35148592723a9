/*
 * Type with no fields or methods; its instances carry no data.
 */
package com.dordevel.ffadsdk.Common.Model;

public class EmptyModel {
}
