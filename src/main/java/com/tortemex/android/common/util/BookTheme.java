package com.tortemex.android.common.util;

import com.tortemex.android.R;

/**
 * Rows in the per-colour tables follow one order: white, yellow, pink, blue, green, gray, black,
 * giving 7 rows indexed 0 to 6. A new colour needs a row at the same position in every such table,
 * or lookups throw ArrayIndexOutOfBoundsException. themeColor has only 6 rows and its own indices.
 */
public class BookTheme {

	/**
	 * Selects row 4 of themeColor. Unlike rows 0 to 3, its first entry is an ARGB colour, not a
	 * drawable id, so callers must check the index before using that column.
	 */
	public final static int DEFINEINDEX = 4;
	/**
	 * The last row of themeColor, index 5. Its first entry is also an ARGB colour rather than a
	 * drawable.
	 */
	public final static int NIGHTINDEX = 5;
	
	/*
	 * 菜单主题色
	 */
	public final static int[][] themeColor = {
			{R.drawable.menubar_font_theme_bg_1,0xff555555,0xfffafafa},
			{R.drawable.menubar_font_theme_bg_2,0xff262526,0xffe1dbd0},
			{R.drawable.menubar_font_theme_bg_3,0xff191919,0xfffed6d6},
			{R.drawable.menubar_font_theme_bg_4,0xff344646,0xffc6e4ef},
			{0xef282828,0xff6b6b6b,0xff181818},//(自定)
			{0xff191919,0xff595959,0xff191919},// (夜间)
			};
	/*
	 * 菜单背景
	 */
	public final static int[] menuDialogbg = {
            R.drawable.book_menu_dialog_bg_w,//白
            R.drawable.book_menu_dialog_bg_y,//黄
            R.drawable.book_menu_dialog_bg_p,//粉
            R.drawable.book_menu_dialog_bg_b,//蓝
            R.drawable.book_menu_dialog_bg_g,//绿
            R.drawable.book_menu_dialog_bg_z,//灰
            R.drawable.book_menu_dialog_bg_n,//黑
           
	};
	/**
	 * 菜单按钮背景图片和切换背景图片Id 切换背景图片
	 */
	public final static int[][] menuButton_bg = {
			{R.drawable.button_read_w,R.drawable.button_read_h_w},//白
			{R.drawable.button_read_y,R.drawable.button_read_h_y},//黄
			{R.drawable.button_read_p,R.drawable.button_read_h_p},//粉
			{R.drawable.button_read_b,R.drawable.button_read_h_b},//蓝
			{R.drawable.button_read_g,R.drawable.button_read_h_g},//绿
			{R.drawable.button_read_z,R.drawable.button_read_h_z},//灰
			{R.drawable.button_read_n,R.drawable.button_read_h_n},//黑
			};
	/**
	 * 菜单按钮字体颜色
	 */
	public final static int[] menuButton_textColor = {
			0xff444444,//白
			0xff444444,//黄
			0xff444444,//粉
			0xff444444,//蓝
			0xff444444,//绿
			0xff666666,//灰
			0xff444444,//黑
	};
	/*
	 * 菜单字体颜色
	 */
	public final static int[][] menuFontColor = {
			{0xff948b86,0xff948b86},//白
			{0xff746761,0xff746761},//黄
			{0xff8d6868,0xff8d6868},//粉
			{0xff5a6970,0xff5a6970},//蓝
			{0xff6f796f,0xff6f796f},//绿
			{0xff737373,0xff737373},//灰
			{0xff737373,0xff737373},//黑
			};
	/**
	 * 菜单字体颜色(半透明)
	 */
	public final static int[][] menuFontColorAlpha = {
			{0x66948b86,0x66948b86},//白
			{0x66746761,0x66746761},//黄
			{0x668d6868,0x668d6868},//粉
			{0x665a6970,0x665a6970},//蓝
			{0x666f796f,0x666f796f},//绿
			{0x66737373,0x66737373},//灰
			{0x66737373,0x66737373},//黑
			};
	
	/*
	 * 菜单背景颜色
	 */
	public final static int[] listThemeColorBg = {
            0xfff3f2f2,//白
            0xffddd1bb,//黄
            0xfff5e3e3,//粉
            0xffe2ecf1,//蓝
            0xffe1ece4,//绿
            0xff2a2a2a,//灰
            0xff181818,//黑色背景
	};

	
	
	/**
	 * 目录，书签，评论Item部分的右箭头背景图片
	 */
	public final static int[][] listMenubarRight = {
		{R.drawable.read_arrow_left_w,R.drawable.read_arrow_left_w_h},//白
		{R.drawable.read_arrow_left_y,R.drawable.read_arrow_left_y_h},//黄
		{R.drawable.read_arrow_left_p,R.drawable.read_arrow_left_p_h},//粉
		{R.drawable.read_arrow_left_b,R.drawable.read_arrow_left_b_h},//蓝
		{R.drawable.read_arrow_left_g,R.drawable.read_arrow_left_g_h},//绿
		{R.drawable.read_arrow_left_z,R.drawable.read_arrow_left_z},//灰
		{R.drawable.read_arrow_left_n,R.drawable.read_arrow_left_n_h},//黑
		};
	/**
	 * 目录，评论，书签Item部分下方的分割线
	 */
	public final static int[] listDividerImage = {
            R.drawable.bg_my_list_line_w,//白
            R.drawable.bg_my_list_line_y,//黄
            R.drawable.bg_my_list_line_p,//粉
            R.drawable.bg_my_list_line_b,//蓝
            R.drawable.bg_my_list_line_g,//绿
            R.drawable.bg_my_list_line_z,//灰
            R.drawable.bg_my_list_line_n, //黑
	};
	
	/**
	 * 单选按钮，添加到书签背景图片
	 */
	public final static int[][] singelButton = {
			{R.drawable.singlebutton_h_w,R.drawable.singlebutton},//白
			{R.drawable.singlebutton_h_y,R.drawable.singlebutton},//黄
			{R.drawable.singlebutton_h_p,R.drawable.singlebutton},//粉
			{R.drawable.singlebutton_h_b,R.drawable.singlebutton},//蓝
			{R.drawable.singlebutton_h_g,R.drawable.singlebutton},//绿
			{R.drawable.singlebutton_h_d,R.drawable.singlebutton_un_d},//灰
			{R.drawable.singlebutton_h_n,R.drawable.singlebutton_un_n},//黑
			};
	
	/**
	 * 目录，书签，评论Item预览页面，书籍名称及页数字体颜色
	 */
	public final static int[][] listTitleColor = {
			{0xff444444,0xff444444},//白
			{0xff444444,0xff444444},//黄
			{0xff444444,0xff444444},//粉
			{0xff444444,0xff444444},//蓝
			{0xff444444,0xff444444},//绿
			{0xff888888,0xff888888},//灰
			{0xff444444,0xff444444},//黑
			};
	
	
	/**
	 * 目录，书签，评论Item部分描述性文字颜色
	 */
	public final static int[][] listDirectColor = {
			{0xff444444,0xfff34548,0xffcccccc},//白
			{0xff444444,0xff7e4f2a,0xffb4a79c},//黄
			{0xff444444,0xffb47070,0xffdbb9b9},//粉
			{0xff444444,0xff6a9db6,0xffb3c7d1},//蓝
			{0xff444444,0xff6b8b6d,0xffb0c2b3},//绿
			{0xff888888,0xffe8e8e8,0xff444444},//灰
			{0xff444444,0xff898989,0xff333333},//黑
			};
	
	/**
	 * 目录选中后mark随之改变的颜色
	 */
	public final static int[][] listMarkColor = {
			{0xff888888,0xff444444},//白
			{0xffa39e96,0xff444444},//黄
			{0xffa79d9d,0xff444444},//粉
			{0xff9aabb3,0xff444444},//蓝
			{0xffa2aba4,0xff444444},//绿
			{0xff555555,0xff888888},//灰
			{0xff383838,0xff444444},//黑
			};
	
	/**
	 * 评论引用部分文字颜色
	 */
	public final static int[][] listCommentColor = {
			{0xff888888,0xff444444},//白
			{0xffa39e96,0xff444444},//黄
			{0xffa79d9d,0xff444444},//粉
			{0xff9aabb3,0xff444444},//蓝
			{0xffa2aba4,0xff444444},//绿
			{0xff555555,0xff888888},//灰
			{0xff383838,0xff444444},//黑
			};

	
}
