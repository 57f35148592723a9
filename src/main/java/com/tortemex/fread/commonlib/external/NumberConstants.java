/*
 * Holds two shared integer constants, ten and sixteen, for reuse.
 */
package com.tortemex.fread.commonlib.external;

public class NumberConstants {


 /**
  * 这是常用数字
  */
 public static final int NUMBER_TEN = 10;

 public static final int NUMBER_SIXTEEN = 16;

}
