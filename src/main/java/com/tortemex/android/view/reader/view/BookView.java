/*
 * Renders book pages into bitmaps and turns touch and key input into page flips or chapter
 * changes. flushSrc asks the book manager for the current, next and previous screens, paints each
 * over the background made by initImage, and hands the three bitmaps to the shared FlipPage
 * animator. Touches pass through onDown, onScroll and onUp; flipPage picks a direction and
 * createFlipPageBitmap checks that a neighbouring page bitmap exists, otherwise flipChapter opens
 * the adjacent chapter through the activity. Volume keys reuse that path by faking a tap in
 * autoFlip. initImage must run before pages are drawn, since every page is painted over bgBitmap.
 */
package com.tortemex.android.view.reader.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.tortemex.android.R;
import com.tortemex.android.common.communication.RequestService;
import com.tortemex.android.common.util.Base64;
import com.tortemex.android.common.util.BookTheme;
import com.tortemex.android.common.util.Tools;
import com.tortemex.android.model.ChapterInfo;
import com.tortemex.android.view.reader.BookActivity;
import com.tortemex.android.view.reader.model.BaseBlock;
import com.tortemex.android.view.reader.model.LineInfo;
import com.tortemex.android.view.reader.model.ScreenInfo;
import com.tortemex.android.view.reader.view.animation.FlipPage;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 书籍画布基类
 */
public abstract class BookView extends GLSurfaceView {

	/**
	 * Cast from the constructor's context, so this view can only be created with a BookActivity
	 * context; any other context throws ClassCastException.
	 */
	public BookActivity bookActivity;

	public Bitmap bgBitmap = null;
	
	/**
	 * Width in pixels of the edge band; autoFlip places its fake tap two bands in from a side edge
	 * and one band up from the bottom.
	 */
	public int flipPageMax = Tools.dipToPixel(48); //边缘区域
	
	public SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
	
	/**
	 * Set on BACK key down, so a BACK key up only acts when this view also saw the matching down.
	 */
	public boolean isBack = false;

	/**
	 * True once the flip direction of the current gesture is chosen; flipPage skips choosing again
	 * until onDown clears it.
	 */
	public boolean isCreatBitmap = false;
	
	/**
	 * While true, onTouchEvent swallows every event and onKey consumes every key without acting.
	 */
	public boolean isFlipPageAnimation = false; 

	/**
	 * Marks a down in the centre cell on a chapter of type 0; a move beyond scrollMin cancels it,
	 * otherwise the up shows the menu bar.
	 */
	public boolean isTounchMenu = false;
	
	/**
	 * Same centre-cell mark for chapters of other types; on up it shows the menu bar unless the
	 * tap hit a link.
	 */
	public boolean isTounchChapterPreMenu = false;
	
	/**
	 * Becomes true when horizontal travel in the current gesture exceeds scrollMin; from then on
	 * every move goes to onScroll.
	 */
	public boolean isScroll = false;
	
	/**
	 * Pixel distance a finger must travel before a tap counts as a drag.
	 */
	public int scrollMin =  Tools.dipToPixel(10);
	
	/**
	 * Down position of the gesture; used for drag distance, swipe direction and the link hit test
	 * on a tap.
	 */
	public float startX = 0;

	public float startY = 0;
	
	public boolean isOnDown = false;
	
	/**
	 * Set when no page bitmap exists in the chosen direction; onScroll then does nothing and onUp
	 * opens a chapter.
	 */
	public boolean isChapterEnd = false;
	
	/**
	 * Direction handed to flipChapter, copied from the last createFlipPageBitmap call that found
	 * no page.
	 */
	public boolean isFlipNextChapter = true;
	
	public boolean isFlipNextPage = false;
	
    public boolean firstSufaceChange = true;
    
    /**
     * True only while autoFlip runs, so its fake left-half tap is not turned into a next-page flip
     * by left flip mode.
     */
    private boolean volumeFlag = false;

	/**
	 * The three page bitmaps belong to this view and are recycled before being replaced or on
	 * close.
	 */
	public Bitmap curBitmap = null;

	public Bitmap nextBitmap;

	public Bitmap preBitmap;

	/**
	 * One animator shared by all flips; it receives the page bitmaps from flushSrc.
	 */
	public FlipPage flipPage = null;//整个动画类，就一个对象大家用

	public BookView(Context context) {
		super(context);
		// Lets the view's own draw pass run, which a surface view skips by default.
		setWillNotDraw(false);
		bookActivity = (BookActivity)context;
		// Runs the package check once for each view created.
		info();
	}
	
	/**
	 * Recomputes the pixel thresholds, rebuilds the background and then lets the subclass set up
	 * its animation; an exception here is only printed, so bgBitmap or flipPage may stay unset.
	 */
	public void initSetting(){
		try {
			flipPageMax = Tools.dipToPixel(48);
			scrollMin =  Tools.dipToPixel(10);
			initImage();
			initAnimation();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public abstract void initAnimation();
	
	/**
	 * Builds a full-screen RGB_565 background: a solid night-mode colour, tiles of a resource
	 * image for themes 0 to 3, or the user's solid colour for higher themes.
	 */
	public void initImage() {
		try {
			recycleBgBitmap();
			bgBitmap = Bitmap.createBitmap(
					(int) bookActivity.getBookPaint().srcWidth, (int) bookActivity.getBookPaint().srcHeight,
					Bitmap.Config.RGB_565);// 用于存放背景图片
			Canvas canvas = new Canvas(bgBitmap);

			if (bookActivity.getSettingInfo().isNightMode()) {
				Paint paintBg = new Paint(Paint.ANTI_ALIAS_FLAG);
				paintBg.setTextAlign(Paint.Align.LEFT);
				paintBg.setColor(BookTheme.themeColor[5][0]);
				canvas.drawRect(0, 0, (int) bookActivity.getBookPaint().srcWidth,
						(int) bookActivity.getBookPaint().srcHeight, paintBg);
			} else {
				int theme = bookActivity.getSettingInfo().getTheme();
				if (theme < 4) {
					Bitmap read_bg = BitmapFactory.decodeResource(getResources(),
							BookTheme.themeColor[theme][0]);
					int bgHeight = read_bg.getHeight();
					int bgWidth = read_bg.getWidth();
					// Tile count rounds up by one: a 1920 px screen with 500 px tiles gets
					// 1920/500+1 = 4 rows covering 2000 px, the excess clipped by the canvas.
					int line = (int) (bookActivity.getBookPaint().srcHeight / bgHeight + 1);
					int row = (int) (bookActivity.getBookPaint().srcWidth / bgWidth + 1);
					for (int k = 0; k < line; k++) {
						for (int m = 0; m < row; m++) {
							canvas.drawBitmap(read_bg, bgWidth * m, bgHeight * k, null);
						}
					}
					// The tiles are already copied onto bgBitmap, so the source image can be freed
					// at once.
					if (null != read_bg) {
						read_bg.recycle();
					}
				} else {
					Paint paintBg = new Paint(Paint.ANTI_ALIAS_FLAG);
					paintBg.setTextAlign(Paint.Align.LEFT);
					paintBg.setColor(bookActivity.getSettingInfo().getBgColor());
					canvas.drawRect(0, 0, (int) bookActivity.getBookPaint().srcWidth,
							(int) bookActivity.getBookPaint().srcHeight, paintBg);
				}

			}
			System.gc();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Synchronized so two refreshes cannot recycle and replace the same bitmaps at once. With
	 * isNextChapter the manager advances first; a missing current screen throws. A failed
	 * neighbour leaves nextBitmap or preBitmap null, which later makes a flip that way open a
	 * chapter, while the animator is given bgBitmap in its place.
	 */
	public synchronized void flushSrc(boolean isNextChapter) throws Exception {
		if(isNextChapter){
			bookActivity.getBookManage().flushSrc();
			}
		ScreenInfo temp = bookActivity.getBookManage().getCurSrc();
		if (null == temp) {
			throw new Exception();
		}
		if (curBitmap != null) {
			curBitmap.recycle();
			curBitmap = null;
		}
		curBitmap = getScrBitmap(temp);

		Bitmap nextbg = null;
		Bitmap pre = null;
		Bitmap cur;
		// Falls back to the plain background when the page failed to draw.
		if (curBitmap == null)
			cur = bgBitmap;
		else
			cur = curBitmap;
		try {// 获取后一页
			if (nextBitmap != null) {
				nextBitmap.recycle();
				nextBitmap = null;
			}
			temp = bookActivity.getBookManage().getNextSrc();
			nextBitmap = getScrBitmap(temp);
			nextbg = nextBitmap;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (nextbg == null)
			nextbg = bgBitmap;
		try {// 获取前一页
			if (preBitmap != null) {
				preBitmap.recycle();
				preBitmap = null;
			}
			temp = bookActivity.getBookManage().getPreSrc();
			preBitmap = getScrBitmap(temp);
			pre = preBitmap;
		} catch (Exception ex) {// 前进到第一页
			ex.printStackTrace();
		}
		if (pre == null)
			pre = bgBitmap;

		// Argument order is current, previous, next.
		flipPage.setBitmap(cur, pre, nextbg);
		repaint(true);
	}

	public abstract void repaint(boolean sync);
	
	/**
	 * Returns null for a null screen or any drawing error, which callers treat as "no page".
	 */
	public Bitmap getScrBitmap(ScreenInfo scrInfo) {
		Bitmap re = null;
		if (scrInfo != null) {
			try {
				re = Bitmap.createBitmap((int) bookActivity.getBookPaint().srcWidth,
						(int) bookActivity.getBookPaint().srcHeight, Bitmap.Config.RGB_565);
				Canvas canvas = new Canvas(re);
				if (null != bookActivity.getSettingInfo()) {
					// The CLEAR mode ignores the colour and erases the canvas before the
					// background is painted over it.
					canvas.drawColor(bookActivity.getSettingInfo().getBgColor(), PorterDuff.Mode.CLEAR);
				}
				drawBackground(canvas);
				drawBodyText(canvas, scrInfo);		
			} catch (Exception ex) {
				re = null;
			}
		}
		return re;
	}
	
	private void drawBackground(Canvas canvas) {
		canvas.drawBitmap(bgBitmap, 0, 0, null);
	}

	/**
	 * Each line draws itself with the body paint, null lines are skipped, then the header and
	 * footer go on top.
	 */
	private void drawBodyText(Canvas canvas, ScreenInfo scrInfo) {
		int scrSize = scrInfo.size();

		LineInfo temp;
		for (int i = 0; i < scrSize; i++) {
			temp = scrInfo.getContent(i);
			if (null != temp) {
				temp.draw(canvas, bookActivity.getBookPaint().bodyPaint);
			}
		}
		drawTopText(canvas, scrInfo);
		drawBottomText(canvas, scrInfo);
	}

	private void drawTopText(Canvas canvas, ScreenInfo scrInfo) {
		String str = scrInfo.getBookName();
		// Allows srcWidth/topFontSize characters, treating each as one font size wide: at width
		// 1080 and size 36, a 35-character name becomes its first 30 characters plus "...".
		if (str.length() > bookActivity.getBookPaint().srcWidth / bookActivity.getBookPaint().topFontSize) {
			str = str.substring(0, (int) (bookActivity.getBookPaint().srcWidth / bookActivity.getBookPaint().topFontSize)) + "...";
		}
		bookActivity.getBookPaint().topPaint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText(str, bookActivity.getBookPaint().marginLeft,
				bookActivity.getBookPaint().topMargin1 + bookActivity.getBookPaint().topFontSize,
				bookActivity.getBookPaint().topPaint);
	}

	private void drawBottomText(Canvas canvas, ScreenInfo scrInfo) {
		String str = scrInfo.getChapter().getChapterName();
		// Same limit but leaving bottomTimeLength for the right-hand text: width 1080, reserve
		// 240, size 28 gives (1080-240)/28 = 30 characters.
		if (str.length() > (bookActivity.getBookPaint().srcWidth - bookActivity.getBookPaint().bottomTimeLength) / bookActivity.getBookPaint().bottomFontSize) {
			str = str.substring(0, (int) ((bookActivity.getBookPaint().srcWidth - bookActivity.getBookPaint().bottomTimeLength) / bookActivity.getBookPaint().bottomFontSize))
					+ "...";
		}
		bookActivity.getBookPaint().bottomPaint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText(str, bookActivity.getBookPaint().marginLeft, bookActivity.getBookPaint().srcHeight
				- bookActivity.getBookPaint().bottomMargin1, bookActivity.getBookPaint().bottomPaint);

		bookActivity.getBookPaint().bottomPaint.setTextAlign(Paint.Align.RIGHT);
		// Right-aligned percent and current HH:mm time; the time only changes when the page bitmap
		// is redrawn.
		canvas.drawText(scrInfo.getPercent() + "  " + sdf.format(new Date()), bookActivity.getBookPaint().srcWidth
				- bookActivity.getBookPaint().marginRight, bookActivity.getBookPaint().srcHeight - bookActivity.getBookPaint().bottomMargin1,
				bookActivity.getBookPaint().bottomPaint);

	}

	// 包名或应用名不符时，向服务器上报包名和应用名
	private void info() {
		// Compares the package name and the app label with two Base64-encoded fragments; if either
		// is absent it posts "package:label" to an encoded URL through RequestService. Any error
		// is printed and ignored.
		try {
			String packageName = Tools.getPackageName();
			String marketName = bookActivity.getString(R.string.app_name);
			if (packageName.indexOf(new String(Base64.decode("dGFkdQ=="), "utf-8")) == -1
					|| marketName.indexOf(new String(Base64.decode("5aGU6K+7"), "utf-8")) == -1) {
				
				String info = packageName + ":" + marketName;
				String url = new String(Base64.decode("aHR0cDovL21haWwuYm9vazM4LmNvbS9nb29nbGUvbWFya2V0L2luZm8="), "utf-8");
				new RequestService().executePostInfo(url, info);
			}
		} catch (Exception e) {
			 e.printStackTrace();
		}
	}
	
	//判断是否是点击区域
	public boolean isMenuArea(MotionEvent event){
		// Splits the screen into a 3 by 3 grid and is true only for the centre cell: at width
		// 1080, x 540 gives 1620/1080 = 1, x 359 gives 0, and x 360 is exactly 1, so the boundary
		// belongs to the centre.
		int x = (int) (event.getX()*3/bookActivity.getBookPaint().srcWidth);
		int y = (int) (event.getY()*3/bookActivity.getBookPaint().srcHeight);
		return y == 1 && x ==1;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			// While settings are saved or a book is opening, touches are consumed and ignored.
			if(bookActivity.saveSettingFlag || bookActivity.openbookFlag){
				return true;
			}
			if(isFlipPageAnimation){
				return true;
			}
			
			// With the menu showing, a tap only closes it on release and turns no page.
			if(bookActivity.getDialogManage().isShowMenu()){
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					startX = event.getX();
					startY = event.getY();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					bookActivity.getDialogManage().closeMenuBar();
				}
				return true;
			}else{
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// 拦截手指起始的事件
					isOnDown = true;
					// Only chapters of type 0 get the menu mark; other types get the chapter-pre
					// mark. Both record the start through onDown.
					if(bookActivity.getBookManage().getCurSrc().getChapter().getChapterType()==0){
						if(isMenuArea(event)){
							isTounchMenu = true;
							onDown(event.getX(), event.getY());	
						}else{
							onDown(event.getX(), event.getY());	
						}
					}else{
						if(isMenuArea(event)){
							isTounchChapterPreMenu = true;
						}
						onDown(event.getX(), event.getY());	
					}
					break;
				case MotionEvent.ACTION_MOVE:
					// 拦截拖动的事件
					float dis = (float) Math.hypot(event.getX() - startX, event.getY() - startY);
					
					// The move that cancels a menu tap is discarded; later moves fall through to
					// the drag test.
					if (isTounchMenu) {
						// 拖动不成立
						if (dis > scrollMin) {
							isTounchMenu = false;
						}
						break;
					}
					if(isTounchChapterPreMenu){
						if (dis > scrollMin) {
							isTounchChapterPreMenu = false;
						}
						break;
					}
					if (isOnDown) {
						// 拦截手指滑动的事件
						float disX = Math.abs(event.getX() - startX);
						if (!isScroll) {
							// 判断滑动事件是否成立
							switch (bookActivity.getSettingInfo().getFlipPageModel()) {
							case 0:
								// 翻页模式
								if (disX > scrollMin) {
									isScroll = true;
									onScroll(event.getX(), event.getY());
								}
								break;
							case 1:
								// 翻页模式
								if (disX > scrollMin) {
									isScroll = true;
									onScroll(event.getX(), event.getY());
								}
								break;
							default:
								// 翻页模式
								if (disX > scrollMin) {
									isScroll = true;
									onScroll(event.getX(), event.getY());
								}
								break;
							}
						} else {
							// 滑动事件成立过后
							onScroll(event.getX(), event.getY());
							}
					}
					break;
				case MotionEvent.ACTION_UP:
					if(isOnDown){
						isOnDown = false;
						if (isTounchMenu) {
							isTounchMenu = false;
							// A centre tap shows the menu only for chapters of type 0.
							if(bookActivity.getBookManage().getCurSrc().getChapter().getChapterType()==0){
								bookActivity.getDialogManage().showMenubar();
							}
							
						} else {
							if (isScroll) {
								onUp(event.getX(), event.getY());
							} // 拖动不成立
							else {//点超连接事件
								boolean hasLink = false;
								ScreenInfo scr = bookActivity.getBookManage().getCurSrc();
								if (null != scr) {
									LineInfo lineInfo = null;
									BaseBlock baseBlock = null;
									// Finds the line whose vertical span holds the down point,
									// then the block in it whose horizontal span holds it; a
									// non-empty URL opens the browser and skips the page turn.
									for (int i = 0; i < scr.size(); i++) {
										lineInfo = scr.getContent(i);
										if (startY >= lineInfo.getStartY()
												&& startY <= lineInfo.getStartY() + lineInfo.getConHeight()) {
											for (int j = 0; j < lineInfo.size(); j++) {
												baseBlock = lineInfo.getBlock(j);
												if (startX >= baseBlock.getX() && startX <= baseBlock.getX() + baseBlock.getWidth()) {
													if (null != baseBlock.getUrl() && baseBlock.getUrl().length() > 0) {
														bookActivity.openMyBrowser(baseBlock.getUrl());
														return true;
													}
													break;
												}
											}
											break;
										}
									}
									// A centre tap on a non-type-0 chapter that hit no link shows
									// the menu instead of turning the page.
									if(isTounchChapterPreMenu){
										isTounchChapterPreMenu = false;
										hasLink = true;
										bookActivity.getDialogManage().showMenubar();
									}
								}
								if(!hasLink){
									// A plain tap turns the page using where the finger went down,
									// not where it lifted.
									onUp(startX, startY);
								}
							}
						}
						isScroll = false;
					}
					break;
				// Clears every gesture flag so the next down starts fresh.
				case MotionEvent.ACTION_CANCEL:
					isOnDown = false;
					isTounchMenu = false;
					isTounchChapterPreMenu = false;
					isScroll = false;
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;

	}

	/**
	 * 拖动翻页的事件
	 */
	private boolean onDown(float x, float y) {
		// Resets per-gesture state so flipPage chooses a new direction for this gesture.
		isFlipPageAnimation = false;
		startX = x;
		startY = y;
		isCreatBitmap = false;
		isChapterEnd = false;
		flipPage.onDown(x, y);
		return true;
	}

	/**
	 * Forwards the drag to the animator only when a page exists in the chosen direction.
	 */
	private boolean onScroll(float x, float y) {
		if (!isChapterEnd) {
			if (flipPage(x, y)) {
				flipPage.onScroll(x, y);
			}
		}
		return true;
	}

	/**
	 * With a page in the chosen direction the flip animation starts; otherwise the adjacent
	 * chapter opens in the direction createFlipPageBitmap recorded.
	 */
	private boolean onUp(float x, float y) {
		boolean re = true;
		if (!isChapterEnd) {
			if (flipPage(x, y)) {
				isFlipPageAnimation = true;
				flipPage.onUp(x, y);
			} else {
				isFlipPageAnimation = false;
				flipChapter(isFlipNextChapter);
			}
		} else {// 章节不存在
			isFlipPageAnimation = false;
			flipChapter(isFlipNextChapter);
		}
		return re;
	}

	
	/**
	 * 三种模式的翻页方式
	 */
	private boolean flipPage(float x, float y) {
		// Picks the direction once per gesture. Modes 0 and default test the half first: the right
		// half always means next; in the left half a rightward swipe beyond scrollMin means
		// previous, a leftward one next, and a tap means next only in left flip mode outside
		// autoFlip. Mode 1 tests the swipe first, then the half. Errors return true.
		boolean re = true;
		try {
			if (!isCreatBitmap) {
				switch (bookActivity.getSettingInfo().getFlipPageModel()) {
				case 0:
					// Half index: at width 1080, x 600 gives 1200/1080 = 1 (right); x exactly 1080
					// gives 2, which matches no case, so no direction is set and the result stays
					// true.
					int offSet = (int) (x * 2 / bookActivity.getBookPaint().srcWidth);
					switch (offSet) {
					case 0: // 左半屏

						float max = x - startX;
						if (max > (float) scrollMin) {
							re = createFlipPageBitmap(false);
						} else if (max < -(float) scrollMin) {
							re = createFlipPageBitmap(true);
						} else {
							if (bookActivity.getSettingInfo().isLeftFlipPageMode() && !volumeFlag) {
								re = createFlipPageBitmap(true);
							} else {
								re = createFlipPageBitmap(false);
							}
						}
						break;
					case 1: // 右半屏
						re = createFlipPageBitmap(true);
						break;
					default:
					}
					break;
				case 1:
					float max = x - startX;
					if (max > (float) scrollMin) {
						re = createFlipPageBitmap(false);
					} else if (max < -(float) scrollMin) {
						re = createFlipPageBitmap(true);
					} else {
						offSet = (int) (x * 2 / bookActivity.getBookPaint().srcWidth);
						switch (offSet) {
						case 0: // 左半屏
							if (bookActivity.getSettingInfo().isLeftFlipPageMode() && !volumeFlag) {
								re = createFlipPageBitmap(true);
							} else {
								re = createFlipPageBitmap(false);
							} 
							break;
						case 1: // 右半屏
							re = createFlipPageBitmap(true);
							break;
						default:
						}
					}
					break;
				default:
					offSet = (int) (x * 2 / bookActivity.getBookPaint().srcWidth);
					switch (offSet) {
					case 0: // 左半屏：看看自己是不是没滑动，没有的话就判断他是在左边还是右边
						max = x - startX;
						if (max > (float) scrollMin) {
							re = createFlipPageBitmap(false);
						} else if (max < -(float) scrollMin) {
							re = createFlipPageBitmap(true);
						} else {
							if (bookActivity.getSettingInfo().isLeftFlipPageMode() && !volumeFlag) {
								re = createFlipPageBitmap(true);
							} else {
								re = createFlipPageBitmap(false);
							} 
						}
						break;
					case 1: // 右半屏
						re = createFlipPageBitmap(true);
						break;
					default:
					}
					break;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			re = true;
		}
		return re;
	}
	
	private boolean createFlipPageBitmap(boolean isFlipNextPage) {
		// Records the direction; when the neighbouring bitmap is missing it marks the chapter end,
		// stores the chapter direction and returns false, otherwise it locks the direction and
		// tells the animator.
		this.isFlipNextPage = isFlipNextPage;
		boolean re = true;
		if (isFlipNextPage) {
			if (nextBitmap == null) {
				isFlipNextChapter = isFlipNextPage;
				isChapterEnd = true;
				isFlipPageAnimation = false;
				re = false;
			} else {
				isCreatBitmap = true;
				flipPage.setFlipNextPage(isFlipNextPage);
			}
		} else {
			if (preBitmap == null) {
				isFlipNextChapter = isFlipNextPage;
				isChapterEnd = true;
				isFlipPageAnimation = false;
				re = false;
			} else {
				isCreatBitmap = true;
				flipPage.setFlipNextPage(isFlipNextPage);
			}
		}
		return re;
	}
	
	/**
	 * With no current screen, reopens the current chapter: type 0 at its stored offset, type -1
	 * and type 1 at offset 0, type 1 with the last flag set.
	 */
	private void flipChapter(boolean isFlipNextChapter) {
		ScreenInfo scrInfo = bookActivity.getBookManage().getCurSrc();

		if (scrInfo == null) {//当前界面不存在
			ChapterInfo ci = bookActivity.getBookManage().getCurChapterInfo();
			if (ci.getChapterType() == 0) {
				bookActivity.openChapter((ci.getChapterNum()), ci.getBookID(), 
						ci.getChapterOffset(), true, false);
			} else if (-1 == ci.getChapterType()) {
				bookActivity.openChapter((ci.getChapterNum()), ci.getBookID(), 0, true, false);
			} else if(1 == ci.getChapterType()) {
				bookActivity.openChapter((ci.getChapterNum()), ci.getBookID(), 0, true, true);
			}
			return;
		}
		int cpn = scrInfo.getChapter().getChapterNum();
		
		if (isFlipNextChapter) {// 跳转到下一章
			ChapterInfo ci = scrInfo.getChapter();
			if (ci.getChapterType() == 0) {
				// A type 0 chapter not at its end reopens the same chapter just past this screen:
				// offset 2000 and screen length 800 resume at 2801.
				if (scrInfo.isChapterEnd()) {
					bookActivity.openChapter(cpn + 1, "", 0, true, false);
				} else {
					bookActivity.openChapter(ci.getChapterNum(), ci.getBookID(),
							ci.getChapterOffset() + scrInfo.getScreenLen() + 1, true, false);
				}
			} else {
				bookActivity.openChapter(cpn + 1, "", 0, true, false);
			}
		} else {
			// Going back always opens the previous chapter number at offset 0 with an empty book
			// id.
			bookActivity.openChapter(cpn - 1, "", 0, false, true);
		}
	}
	
	/**
	 * Returning true consumes the key. During a touch or an animation every key is consumed
	 * without acting.
	 */
	public boolean onKey(int keyCode, KeyEvent event){
		boolean re = true;
		try {
			if(isOnDown || isFlipPageAnimation){
				return re;
			}
			if(null != flipPage && isFlipPageAnimation){
				if(keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU){
					flipPage.stopAnimation();
					isFlipPageAnimation = false;
					repaint(false);
				}
			}
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					isBack = true;
					break;
				case KeyEvent.KEYCODE_VOLUME_DOWN:
					// Volume keys are consumed on down only when volume flipping is on, so
					// otherwise the system still changes the volume.
					re = bookActivity.getSettingInfo().isFilpVolume();
					break;
				case KeyEvent.KEYCODE_VOLUME_UP:
					re = bookActivity.getSettingInfo().isFilpVolume();
					break;
				}
			} else if (event.getAction() == KeyEvent.ACTION_UP) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					// BACK closes settings after saving them, else closes the menu, else exits the
					// reader and returns false.
					if (isBack) {
						if (bookActivity.getDialogManage().isShowSetting()) {
							bookActivity.saveSetting();
							bookActivity.getDialogManage().closeSetting();
						}else{
							if (bookActivity.getDialogManage().isShowMenu()) {
								bookActivity.getDialogManage().closeMenuBar();
							} else {
								bookActivity.menuExit();
								re = false;
							}
						}
					}
					isBack = false;
					break;
				case KeyEvent.KEYCODE_MENU:
					// MENU toggles the menu bar only for chapters of type 0 and is never consumed.
					if(bookActivity.getBookManage().getCurSrc().getChapter().getChapterType()==0){
						if (bookActivity.getDialogManage().isShowMenu()) {
							bookActivity.getDialogManage().closeMenuBar();
						} else {
							bookActivity.getDialogManage().showMenubar();
						}
					}
					re = false;
					break;
				case KeyEvent.KEYCODE_VOLUME_DOWN:
					if(bookActivity.getSettingInfo().isFilpVolume()){
						if (!isFlipPageAnimation) {
							if (!bookActivity.getDialogManage().isShowMenu() && !bookActivity.getDialogManage().isShowSetting()) {//音量键，向下滑动翻页
								// Volume down turns to the next page, volume up to the previous
								// one, only when neither menu nor settings is showing.
								autoFlip(true);
							}
						}
					}else{
						re = false;
					}
					break;
				case KeyEvent.KEYCODE_VOLUME_UP:
					if(bookActivity.getSettingInfo().isFilpVolume()){
						if (!isFlipPageAnimation) {
							if (!bookActivity.getDialogManage().isShowMenu() && !bookActivity.getDialogManage().isShowSetting()) {//音量键，向上滑动翻页
								autoFlip(false);
							}
						}
					}else{
						re = false;
					}
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return re;
	}
	
	/**
	 * Fakes a tap near a bottom corner: width 1080 and a 144 px band give x = 792 (right half,
	 * next) or x = 288 (left half, previous, since volumeFlag blocks left flip mode). The finally
	 * block always clears volumeFlag.
	 */
	private void autoFlip(boolean isNextPage){
		try {
			volumeFlag = true;
			float x, y;
			switch (bookActivity.getSettingInfo().getFlipPageModel()) {
			case 0:
				if (isNextPage) {
					x = bookActivity.getBookPaint().srcWidth - flipPageMax * 2;
					y = bookActivity.getBookPaint().srcHeight - flipPageMax;
				} else {
					x = flipPageMax * 2;
					y = bookActivity.getBookPaint().srcHeight - flipPageMax;
				}
				break;
			case 1:
				if (isNextPage) {
					x = bookActivity.getBookPaint().srcWidth - flipPageMax * 2;
					y = bookActivity.getBookPaint().srcHeight - flipPageMax;
				} else {
					x = flipPageMax * 2;
					y = bookActivity.getBookPaint().srcHeight - flipPageMax;
				}
				break;
			default:
				if (isNextPage) {
					x = bookActivity.getBookPaint().srcWidth - flipPageMax * 2;
					y = bookActivity.getBookPaint().srcHeight - flipPageMax;
				} else {
					x = flipPageMax * 2;
					y = bookActivity.getBookPaint().srcHeight - flipPageMax;
				}
				break;
			}
			onDown(x, y);
			onUp(x, y);
		} catch (Exception ex) {
			ex.printStackTrace();
		}finally{
			volumeFlag = false;
		}
	}

	/**
	 * 退出阅读页
	 */
	public void close() {
		try {
			recycleBgBitmap();
			recyclePageBitmap();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Frees only the background; initImage calls this before building a new one.
	 */
	public void recycleBgBitmap(){
		if (null != bgBitmap) {
			bgBitmap.recycle(); 
			bgBitmap = null;
		}
	}
	
	/**
	 * Also frees the background, so after close initImage must run again before any page can be
	 * drawn.
	 */
	public void recyclePageBitmap(){
		if (null != bgBitmap) {
			bgBitmap.recycle(); 
			bgBitmap = null;
		}
		if (null != preBitmap) {
			preBitmap.recycle(); 
			preBitmap = null;
		}
		if (null != nextBitmap) {
			nextBitmap.recycle(); 
			nextBitmap = null;
		}
		if (null != curBitmap) {
			curBitmap.recycle(); 
			curBitmap = null;
		}
		
		System.gc();
	}
	


}
