/*
 * Turns XML reply strings into model objects. Each public parse method wraps the string in a pull
 * parser via loadInfo, reads the shared status header with parseStatus, and then uses the status
 * number to decide which sections to walk, in a fixed order. The one parser is the state passed
 * through these steps. Every method therefore relies on the cursor sitting on a section's end tag
 * before it calls nextTag to enter the next section. Exceptions that escape a parse method's body
 * reach the caller wrapped in ParseException, and field elements whose names are not matched are
 * skipped.
 */
package com.tortemex.android.common.communication;

import android.text.TextUtils;
import android.util.Log;

import com.tortemex.android.common.exception.APIException;
import com.tortemex.android.common.exception.ParseException;
import com.tortemex.android.common.util.Base64;
import com.tortemex.android.common.util.Tools;
import com.tortemex.android.model.LoadingLogoInfo;
import com.tortemex.android.model.BookCommentChildInfo;
import com.tortemex.android.model.BookCommentChildList;
import com.tortemex.android.model.BookCommentInfo;
import com.tortemex.android.model.BookCommentList;
import com.tortemex.android.model.BookDirectoryInfo;
import com.tortemex.android.model.BookDirectoryList;
import com.tortemex.android.model.BookEndInfo;
import com.tortemex.android.model.BookInfo;
import com.tortemex.android.model.BookInfoList;
import com.tortemex.android.model.ChapterInfo;
import com.tortemex.android.model.RegisterLoginInfo;
import com.tortemex.android.model.ResponseInfo;
import com.tortemex.android.model.SubscribeInfo;
import com.tortemex.android.model.TabInfo;
import com.tortemex.android.model.TextResponseInfo;
import com.tortemex.android.model.UpdateInfo;
import com.tortemex.android.model.UserInfo;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 请求结果解析类，负责解析返回的XML文件数据，并根据不同的业务生成相应的对象
 */
public class RequestDataParse {

	/**
	 * Builds a pull parser over the stream. InputStreamReader decodes with the platform default
	 * charset, which is the same charset the callers use when they turn their strings into bytes
	 * with getBytes(), so the text round-trips. If creating the parser or setting its input fails,
	 * the trace is printed and null is returned; the first nextTag in parseStatus then fails and
	 * is wrapped into ParseException.
	 */
	public static XmlPullParser loadInfo(InputStream in) {
		XmlPullParser parser = null;
		try {
			parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(new InputStreamReader(in));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return parser;

	}

	/**
	 * Reads the common header: it steps onto the root element, which must carry the expected root
	 * name, then onto the header wrapper, and collects that wrapper's text-only children until its
	 * end tag. On return the cursor sits on that end tag, which is why every caller's next move is
	 * a single nextTag into the following section.
	 */
	private static ResponseInfo parseStatus(XmlPullParser parser) throws ParseException {
		try {
			parser.nextTag();
			// require throws XmlPullParserException when the first element has any other name, so
			// such a response fails here before any field is read.
			parser.require(XmlPullParser.START_TAG, null, "ifeng");
			// Moves onto the header wrapper's start tag; its name is not checked.
			parser.nextTag();
			ResponseInfo resp = new ResponseInfo();
			// nextTag skips whitespace-only text and returns END_TAG when the wrapper closes,
			// which ends the loop; non-whitespace text between children makes it throw.
			while (parser.nextTag() != XmlPullParser.END_TAG) {
				parser.require(XmlPullParser.START_TAG, null, null);
				String name = parser.getName().trim();
				// nextText returns the element's text and leaves the cursor on its end tag, so the
				// loop's next nextTag reaches the following sibling; a child that itself contains
				// elements makes nextText throw.
				String value = new String(parser.nextText().getBytes("utf-8"));
				// Either element name sets the status, and if both appear the later one wins. A
				// non-numeric value such as "ok" makes Integer.valueOf throw, so the whole parse
				// fails as ParseException.
				if (name.equals("code") || name.equals("state")) {
					resp.setStatus(Integer.valueOf(value));
				} else if (name.equals("message")) {
					resp.setMessage(value);
				}
			}
			return resp;
		} catch (Exception e) {
			throw new ParseException(e);
		}
	}

	/**
	 * Reads only the header; anything after it in the string is left unread.
	 */
	public static ResponseInfo parseResponseInfo(String src) throws ParseException {
		ResponseInfo resp = null;
		try {
			ByteArrayInputStream in = new ByteArrayInputStream(src.getBytes());
			XmlPullParser parser = RequestDataParse.loadInfo(in);

			resp = parseStatus(parser);

		} catch (Exception e) {
			throw new ParseException(e);
		}
		return resp;
	}

	/**
	 * Parses a registration reply. For status 100 it reads, in order, a user section, a tab list
	 * whose items each hold title and icon fields, and then the remaining single elements up to
	 * the root's end tag. Any other status returns just the response info, without calling the
	 * user or tab setters.
	 */
	public static RegisterLoginInfo parseRegisterInfo(String src) throws ParseException {

		try {
			RegisterLoginInfo register = new RegisterLoginInfo();
			ByteArrayInputStream in = new ByteArrayInputStream(src.getBytes());
			XmlPullParser parser = RequestDataParse.loadInfo(in);
			ResponseInfo resp = parseStatus(parser);
			register.setResponseInfo(resp);
			if (resp.getStatus() == 100) {

				// Steps from the header's end tag onto the user section's start tag.
				parser.nextTag();
				UserInfo userInfo = new UserInfo();
				while (parser.nextTag() != XmlPullParser.END_TAG) {
					parser.require(XmlPullParser.START_TAG, null, null);
					String name = parser.getName();
					String value = new String(parser.nextText().getBytes("utf-8"));
					if (name.equals("username")) {
						userInfo.setUsername(value.trim());
					} else if (name.equals("password")) {
						try {
							// The password arrives Base64 encoded. The last five characters of the
							// decoded UTF-8 text are dropped, so decoded "secret12345" is stored
							// as "secret". If decoding fails or the text is shorter than five
							// characters, the exception is printed, the password is left unset and
							// parsing goes on.
							String pass = new String(Base64.decode(value.trim()), "utf-8");

							pass = pass.substring(0, pass.length() - 5);
							userInfo.setPassword(pass);

						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (name.equals("sid")) {
						// An empty sid element leaves usid unset rather than storing an empty
						// string.
						if (!TextUtils.isEmpty(value)) {
							userInfo.setUsid(value.trim());
						}
					}
				}
				register.setUserInfo(userInfo);

				// Moves onto the tab list's start tag. The outer loop visits each tab item, and
				// the inner loop reads that item's fields until the item closes.
				parser.nextTag();
				List<TabInfo> tabInfoList = new ArrayList<TabInfo>();
				while (parser.nextTag() != XmlPullParser.END_TAG) {
					TabInfo tabInfo = new TabInfo();
					parser.require(XmlPullParser.START_TAG, null, null);
					while (parser.nextTag() != XmlPullParser.END_TAG) {
						parser.require(XmlPullParser.START_TAG, null, null);
						String name = parser.getName();
						String value = new String(parser.nextText().getBytes("utf-8"));
						if (name.equals("title")) {
							tabInfo.setTitle(value.trim());
						} else if (name.equals("itemUrl")) {
							tabInfo.setTabUrl(value.trim());
						} else if (name.equals("itemIcon")) {
							tabInfo.setIconUrl(value.trim());
						} else if (name.equals("itemIconH")) {
							tabInfo.setSelectedIconUrl(value.trim());
						}
					}
					// Each item adds one tab, even if none of its field names matched.
					tabInfoList.add(tabInfo);
				}
				// No nextTag comes first, so this loop reads the elements that directly follow the
				// tab list, up to the root's end tag. Every such element appends one tab, but only
				// a myCenterUrl element gets a URL and the fixed title. A reply holding only
				// myCenterUrl there therefore adds exactly one tab at the end of the list.
				while (parser.nextTag() != XmlPullParser.END_TAG) {
					TabInfo tabInfo = new TabInfo();
					parser.require(XmlPullParser.START_TAG, null, null);
					String name = parser.getName();
					String value = new String(parser.nextText().getBytes("utf-8"));
					if (name.equals("myCenterUrl")) {
						tabInfo.setTabUrl(value.trim());
						tabInfo.setTitle("我的");
					}
					tabInfoList.add(tabInfo);
				}
				register.setTabInfoList(tabInfoList);
			}
			return register;
		} catch (Exception e) {
			throw new ParseException(e);
		}
	}

	/**
	 * Reads the same layout as parseRegisterInfo: header, user section, tab list, then the
	 * trailing elements up to the root's end tag. It differs only in how the password is checked.
	 */
	public static RegisterLoginInfo parseLoginInfo(String src) throws ParseException {
		try {
			RegisterLoginInfo login = new RegisterLoginInfo();
			ByteArrayInputStream in = new ByteArrayInputStream(src.getBytes());
			XmlPullParser parser = RequestDataParse.loadInfo(in);
			ResponseInfo resp = parseStatus(parser);

			login.setResponseInfo(resp);
			if (resp.getStatus() == 100) {
				parser.nextTag();
				UserInfo userInfo = new UserInfo();
				while (parser.nextTag() != XmlPullParser.END_TAG) {
					parser.require(XmlPullParser.START_TAG, null, null);
					String name = parser.getName();
					String value = new String(parser.nextText().getBytes("utf-8"));
					if (name.equals("username")) {
						userInfo.setUsername(value.trim());
					} else if (name.equals("password")) {
						try {
							// An empty password, or decoded text of five characters or fewer,
							// leaves the password unset without throwing. Decoded "abc12" stores
							// nothing; "abc123" stores "a".
							if (!TextUtils.isEmpty(value)) {
								String pass = new String(Base64.decode(value.trim()), "utf-8");
								if (pass.length() > 5) {
									pass = pass.substring(0, pass.length() - 5);
									userInfo.setPassword(pass);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (name.equals("sid")) {
						if (!TextUtils.isEmpty(value)) {
							userInfo.setUsid(value.trim());
						}
					}
				}
				login.setUserInfo(userInfo);

				parser.nextTag();
				List<TabInfo> tabInfoList = new ArrayList<TabInfo>();
				while (parser.nextTag() != XmlPullParser.END_TAG) {
					TabInfo tabInfo = new TabInfo();
					parser.require(XmlPullParser.START_TAG, null, null);
					while (parser.nextTag() != XmlPullParser.END_TAG) {
						parser.require(XmlPullParser.START_TAG, null, null);
						String name = parser.getName();
						String value = new String(parser.nextText().getBytes("utf-8"));
						if (name.equals("title")) {
							tabInfo.setTitle(value.trim());
						} else if (name.equals("itemUrl")) {
							tabInfo.setTabUrl(value.trim());
						} else if (name.equals("itemIcon")) {
							tabInfo.setIconUrl(value.trim());
						} else if (name.equals("itemIconH")) {
							tabInfo.setSelectedIconUrl(value.trim());
						}
					}
					tabInfoList.add(tabInfo);
				}

				// Reads the elements after the tab list up to the root's end tag, each adding one
				// tab; only myCenterUrl gets a URL and title.
				while (parser.nextTag() != XmlPullParser.END_TAG) {
					TabInfo tabInfo = new TabInfo();
					parser.require(XmlPullParser.START_TAG, null, null);
					String name = parser.getName();
					String value = new String(parser.nextText().getBytes("utf-8"));
					if (name.equals("myCenterUrl")) {
						tabInfo.setTabUrl(value.trim());
						tabInfo.setTitle("我的");
					}
					tabInfoList.add(tabInfo);
				}
				login.setTabInfoList(tabInfoList);

			}
			return login;
		} catch (Exception e) {
			throw new ParseException(e);
		}
	}

	/**
	 * Parses an update check. The nextTag that enters the body runs for every status, but the
	 * fields are read only for status 100. For any other status the returned object carries just
	 * the response info.
	 */
	public static UpdateInfo parseUpdateInfo(String src) throws ParseException {

		try {
			UpdateInfo responseInfo = new UpdateInfo();
			ByteArrayInputStream in = new ByteArrayInputStream(src.getBytes());
			XmlPullParser parser = RequestDataParse.loadInfo(in);
			ResponseInfo resp = parseStatus(parser);

			responseInfo.setResponseInfo(resp);

			parser.nextTag();
			if (resp.getStatus() == 100) {
				while (parser.nextTag() != XmlPullParser.END_TAG) {
					parser.require(XmlPullParser.START_TAG, null, null);
					String name = parser.getName();
					String value = new String(parser.nextText().getBytes("utf-8"));
					if (name.equals("updateMesssage")) {
						responseInfo.setUpdateInfo(value.trim());
					} else if (name.equals("downloadUrl")) {
						responseInfo.setSrc(value.trim());
					} else if (name.equals("isForceUpdate")) {
						try {
							// Boolean.valueOf gives true only for "true" in any letter case, so
							// "1" or "yes" sets false; it does not throw on such input.
							responseInfo.setForceUpdate(Boolean.valueOf(value.trim()));

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

			}
			return responseInfo;
		} catch (Exception e) {
			throw new ParseException(e);
		}
	}

	/**
	 * Parses the loading-logo reply in the same shape as parseUpdateInfo. The body is entered
	 * whatever the status but read only for status 100, and the start time, image URL and stop
	 * time are kept as trimmed strings.
	 */
	public static LoadingLogoInfo parseLogo(String src) throws ParseException {

		try {
			LoadingLogoInfo responseInfo = new LoadingLogoInfo();
			ByteArrayInputStream in = new ByteArrayInputStream(src.getBytes());
			XmlPullParser parser = RequestDataParse.loadInfo(in);
			ResponseInfo resp = parseStatus(parser);
			responseInfo.setResponseInfo(resp);
			parser.nextTag();
			if (resp.getStatus() == 100) {
				while (parser.nextTag() != XmlPullParser.END_TAG) {
					parser.require(XmlPullParser.START_TAG, null, null);
					String name = parser.getName();
					String value = new String(parser.nextText().getBytes("utf-8"));
					if (name.equals("logoStartTime")) {
						responseInfo.setStartTime(value.trim());
					} else if (name.equals("logoUrl")) {
						responseInfo.setSrc(value.trim());
					} else if (name.equals("logoStopTime")) {
						try {
							responseInfo.setEndTime(value.trim());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

			}
			return responseInfo;
		} catch (Exception e) {
			// Logs the exception message before wrapping the exception.
			Log.e("tag", e.getMessage());
			throw new ParseException(e);
		}
	}

	/**
	 * Reads a single element after the header. A status other than 100 throws APIException
	 * carrying the response, and the catch below wraps it into ParseException like any other
	 * failure.
	 */
	public static BookInfo parseBookDetailURL(String src) throws Exception {
		try {
			BookInfo resp = new BookInfo();
			ByteArrayInputStream in = new ByteArrayInputStream(src.getBytes());
			XmlPullParser parser = RequestDataParse.loadInfo(in);
			ResponseInfo response = parseStatus(parser);
			resp.setResponseInfo(response);
			if (response.getStatus() != 100) {
				throw new APIException(response);
			}
			parser.nextTag();
			// The first body element must be a start tag. Only if it is named bookDetailURL is its
			// raw text stored as the detail page URL: untrimmed, and not passed through
			// getAbsoluteUrl.
			parser.require(XmlPullParser.START_TAG, null, null);
			String name = parser.getName();
			String value = new String(parser.nextText().getBytes("utf-8"));
			if ("bookDetailURL".equals(name)) {
				resp.setBookCoverPageUrl(value);
			}

			return resp;
		} catch (Exception e) {
			throw new ParseException(e);
		}
	}

	/**
	 * Reads one book section after the header; a status other than 100 throws APIException, which
	 * is wrapped below. Numeric fields use Integer.parseInt on the trimmed text, so an empty or
	 * non-numeric size such as "" or "12k" fails the whole parse. parseChapterInfo, by contrast,
	 * skips empty numbers.
	 */
	public static BookInfo parseBookInfo(String src) throws ParseException {

		BookInfo resp = null;
		try {
			resp = new BookInfo();
			ByteArrayInputStream in = new ByteArrayInputStream(src.getBytes());
			XmlPullParser parser = RequestDataParse.loadInfo(in);
			ResponseInfo response = parseStatus(parser);
			resp.setResponseInfo(response);
			if (response.getStatus() != 100) {
				throw new APIException(response);
			}
			parser.nextTag();
			// Asserts the book section's start tag before the loop walks its fields.
			parser.require(XmlPullParser.START_TAG, null, null);
			while (parser.nextTag() != XmlPullParser.END_TAG) {
				parser.require(XmlPullParser.START_TAG, null, null);
				String name = parser.getName();
				String value = new String(parser.nextText().getBytes("utf-8"));

				if (name.equals("bookId")) {
					resp.setBookId(value.trim());
				} else if (name.equals("bookName")) {
					resp.setBookName(value.trim());
				} else if (name.equals("bookAuthor")) {
					resp.setBookAuthor(value.trim());
				} else if (name.equals("bookTotalSize")) {
					resp.setBookTotalSize(Integer.parseInt(value.trim()));
				} else if (name.equals("bookChapterTotalNum")) {
					resp.setChapterTotalSize(Integer.parseInt(value.trim()));
				} else if (name.equals("bookDetailUrl")) {
					// The value goes through Tools.getAbsoluteUrl untrimmed before it is stored.
					resp.setBookCoverPageUrl(Tools.getAbsoluteUrl(value));
				} else if (name.equals("bookCoverUrl")) {
					resp.setBookCoverPicUrl(Tools.getAbsoluteUrl(value));

				} else if (name.equals("serial")) {
					try {
						resp.setSerial(Boolean.valueOf(value.trim()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		} catch (Exception e) {
			throw new ParseException(e);
		}
		return resp;
	}

	/**
	 * Parses a page of books. A list is built only for status 100, and only when the element after
	 * the header is named booklist; otherwise setList is never called. Each book item is read
	 * field by field, with the same names parseBookInfo uses plus bookStatus.
	 */
	public static BookInfoList parseBookInfoList(String src) throws ParseException {

		BookInfoList resp = null;
		try {
			resp = new BookInfoList();
			ByteArrayInputStream in = new ByteArrayInputStream(src.getBytes());
			XmlPullParser parser = RequestDataParse.loadInfo(in);
			ResponseInfo response = parseStatus(parser);
			resp.setRespInfo(response);
			if (response.getStatus() == 100) {
				parser.nextTag();

				// If the body starts with any other element, the method returns with only the
				// response info set.
				if ("booklist".equals(parser.getName())) {
					List<BookInfo> bookList = new ArrayList<BookInfo>();
					while (parser.nextTag() != XmlPullParser.END_TAG) {
						BookInfo bookInfo = new BookInfo();
						parser.require(XmlPullParser.START_TAG, null, null);
						while (parser.nextTag() != XmlPullParser.END_TAG) {
							parser.require(XmlPullParser.START_TAG, null, null);
							String name = parser.getName();
							String value = new String(parser.nextText().getBytes("utf-8"));
							if (name.equals("bookId")) {
								bookInfo.setBookId(value.trim());
							} else if (name.equals("bookName")) {
								bookInfo.setBookName(value.trim());
							} else if (name.equals("bookAuthor")) {
								bookInfo.setBookAuthor(value.trim());
							} else if (name.equals("bookTotalSize")) {
								bookInfo.setBookTotalSize(Integer.parseInt(value.trim()));
							} else if (name.equals("bookChapterTotalNum")) {
								bookInfo.setChapterTotalSize(Integer.parseInt(value.trim()));
							} else if (name.equals("bookDetailUrl")) {
								bookInfo.setBookCoverPageUrl(Tools.getAbsoluteUrl(value));
							} else if (name.equals("bookCoverUrl")) {
								bookInfo.setBookCoverPicUrl(Tools.getAbsoluteUrl(value));
							} else if (name.equals("bookStatus")) {
								try {
									bookInfo.setBookStatus(Boolean.valueOf(value.trim()));
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else if (name.equals("serial")) {
								// Boolean.valueOf does not throw, so this field needs no try block
								// of its own.
								bookInfo.setSerial(Boolean.valueOf(value.trim()));
							}
						}
						bookList.add(bookInfo);
					}
					resp.setList(bookList);
					// Moves past the list's end tag; the parser is not used after this.
					parser.nextTag();
				}
			}

		} catch (Exception e) {
			throw new ParseException(e);
		}
		return resp;
	}

	/**
	 * Parses a chapter directory page. For status 100 it reads a summary section (book id, name,
	 * chapter total, and the start and end index, all as strings), then a list section of chapter
	 * items. Any other status returns just the response info.
	 */
	public static BookDirectoryList parseDirectoryDatas(String src) throws ParseException {

		BookDirectoryList directoryInfo = null;
		try {
			directoryInfo = new BookDirectoryList();
			ByteArrayInputStream in = new ByteArrayInputStream(src.getBytes());
			XmlPullParser parser = RequestDataParse.loadInfo(in);
			ResponseInfo response = parseStatus(parser);
			directoryInfo.setRespInfo(response);
			if (response.getStatus() == 100) {
				parser.nextTag();

				while (parser.nextTag() != XmlPullParser.END_TAG) {
					parser.require(XmlPullParser.START_TAG, null, null);
					String name = parser.getName();
					// The value is trimmed once here, so every summary field is stored trimmed.
					String value = new String(parser.nextText().getBytes("utf-8")).trim();
					if (name.equals("bookId")) {
						directoryInfo.setBookId(value);
					} else if (name.equals("bookName")) {
						directoryInfo.setBookName(value);
					} else if (name.equals("bookChapterTotalNum")) {
						directoryInfo.setTotal(value.trim());
					} else if (name.equals("startIndex")) {
						directoryInfo.setStartIndex(value);
					} else if (name.equals("endIndex")) {
						directoryInfo.setEndIndex(value);
					}
				}
				// Moves from the summary's end tag onto the chapter list's start tag.
				parser.nextTag();
				List<BookDirectoryInfo> list = new ArrayList<BookDirectoryInfo>();
				while (parser.nextTag() != XmlPullParser.END_TAG) {
					BookDirectoryInfo chapterInfo = new BookDirectoryInfo();
					parser.require(XmlPullParser.START_TAG, null, null);
					while (parser.nextTag() != XmlPullParser.END_TAG) {
						parser.require(XmlPullParser.START_TAG, null, null);
						String name = parser.getName();
						String value = new String(parser.nextText().getBytes("utf-8"));
						if (name.equals("chapterNum")) {
							// Integer.valueOf throws on an empty or non-numeric chapter number,
							// which aborts the whole directory parse as ParseException.
							chapterInfo.setChapterNum(Integer.valueOf(value.trim()));
						} else if (name.equals("chapterID")) {
							chapterInfo.setChapterID(value.trim());
						} else if (name.equals("chapterName")) {
							chapterInfo.setChapterName(value.trim());
						} else if (name.equals("isVipChapter")) {
							try {
								chapterInfo.setIsVipChapter(Boolean.valueOf(value.trim()));
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if (name.equals("isPay")) {
							try {
								chapterInfo.setIsPay(Boolean.valueOf(value.trim()));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					list.add(chapterInfo);
				}
				directoryInfo.setList(list);
			}
		} catch (Exception e) {
			throw new ParseException(e);
		}
		return directoryInfo;
	}

	/**
	 * Parses a comment page in the same two-section shape as the directory: a summary of book id,
	 * name, comment total and index range, then a list of comments. Both are read only for status
	 * 100.
	 */
	public static BookCommentList parseCommentDatas(String src) throws ParseException {
		BookCommentList commentList = null;
		try {
			commentList = new BookCommentList();
			ByteArrayInputStream in = new ByteArrayInputStream(src.getBytes());
			XmlPullParser parser = RequestDataParse.loadInfo(in);
			ResponseInfo response = parseStatus(parser);
			commentList.setRespInfo(response);
			if (response.getStatus() == 100) {
				parser.nextTag();

				while (parser.nextTag() != XmlPullParser.END_TAG) {
					parser.require(XmlPullParser.START_TAG, null, null);
					String name = parser.getName();
					String value = new String(parser.nextText().getBytes("utf-8"));
					if (name.equals("bookId")) {
						commentList.setBookId(value.trim());
					} else if (name.equals("bookName")) {
						commentList.setBookName(value.trim());
					} else if (name.equals("bookCommentTotalNum")) {
						commentList.setTotal(value.trim());
					} else if (name.equals("startIndex")) {
						commentList.setStartIndex(value.trim());
					} else if (name.equals("endIndex")) {
						commentList.setEndIndex(value.trim());
					}
				}

				parser.nextTag();
				List<BookCommentInfo> list = new ArrayList<BookCommentInfo>();
				while (parser.nextTag() != XmlPullParser.END_TAG) {
					BookCommentInfo chapterInfo = new BookCommentInfo();
					parser.require(XmlPullParser.START_TAG, null, null);
					while (parser.nextTag() != XmlPullParser.END_TAG) {
						parser.require(XmlPullParser.START_TAG, null, null);
						String name = parser.getName();
						String value = new String(parser.nextText().getBytes("utf-8"));
						if (name.equals("name")) {
							chapterInfo.setName(value.trim());
						} else if (name.equals("time")) {
							chapterInfo.setTime(value.trim());
						} else if (name.equalsIgnoreCase("commentText")) {
							chapterInfo.setContent(value.trim());
						} else if (name.equals("commentId")) {
							chapterInfo.setCommentId(value.trim());
						} else if (name.equals("isShowTopIcon")) {
							try {
								chapterInfo.setShowTopIcon(Boolean.valueOf(value.trim()));
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if (name.equals("isShowRewardIcon")) {
							try {
								chapterInfo.setShowRewardIcon(Boolean.valueOf(value.trim()));
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if (name.equals("childCommentTotal")) {
							// The reply total stays a string; no number parsing happens here.
							chapterInfo.setChildCommentTotal(value.trim());
						}
					}
					list.add(chapterInfo);
				}
				commentList.setList(list);
			}
		} catch (Exception e) {
			throw new ParseException(e);
		}

		return commentList;
	}

	/**
	 * Parses the reply to posting a comment. Only status 142 reads a body, and it must be a single
	 * element named comment; any other name makes require throw and the parse fails. Other
	 * statuses return the response info with no content.
	 */
	public static BookCommentInfo parseAddComment(String src) throws ParseException {
		BookCommentInfo bookCommentInfo = null;
		try {

			bookCommentInfo = new BookCommentInfo();

			ByteArrayInputStream in = new ByteArrayInputStream(src.getBytes());
			XmlPullParser parser = RequestDataParse.loadInfo(in);
			ResponseInfo responseInfo = parseStatus(parser);
			bookCommentInfo.setResponseInfo(responseInfo);
			if (responseInfo.getStatus() == 142) {
				parser.nextTag();
				parser.require(XmlPullParser.START_TAG, null, "comment");
				String content = new String(parser.nextText().getBytes("utf-8"));
				bookCommentInfo.setContent(content.trim());
			}

		} catch (Exception e) {
			throw new ParseException(e);
		}
		return bookCommentInfo;
	}

	/**
	 * Parses a comment together with its replies. For status 100 it reads a summary of the parent
	 * comment (id, text, author name, time, reply total, index range), then a list of reply items,
	 * each with text, name and time.
	 */
	public static BookCommentChildList parseChildCommentDatas(String src) throws ParseException {
		BookCommentChildList childCommentList = null;
		try {
			childCommentList = new BookCommentChildList();
			ByteArrayInputStream in = new ByteArrayInputStream(src.getBytes());
			XmlPullParser parser = RequestDataParse.loadInfo(in);
			ResponseInfo response = parseStatus(parser);
			childCommentList.setRespInfo(response);
			if (response.getStatus() == 100) {
				parser.nextTag();

				while (parser.nextTag() != XmlPullParser.END_TAG) {
					parser.require(XmlPullParser.START_TAG, null, null);
					String name = parser.getName();
					String value = new String(parser.nextText().getBytes("utf-8"));
					if (name.equals("commentId")) {
						childCommentList.setCommentId(value.trim());
					} else if (name.equals("commentText")) {
						childCommentList.setCommentText(value.trim());
					} else if (name.equals("name")) {
						childCommentList.setName(value.trim());
					} else if (name.equals("time")) {
						childCommentList.setTime(value.trim());
					} else if (name.equals("childCommentTotal")) {
						childCommentList.setChildCommentTotal(value.trim());
					} else if (name.equals("startIndex")) {
						childCommentList.setStartIndex(value.trim());
					} else if (name.equals("endIndex")) {
						childCommentList.setEndIndex(value.trim());
					}
				}

				parser.nextTag();
				List<BookCommentChildInfo> list = new ArrayList<BookCommentChildInfo>();
				while (parser.nextTag() != XmlPullParser.END_TAG) {
					BookCommentChildInfo chapterInfo = new BookCommentChildInfo();
					parser.require(XmlPullParser.START_TAG, null, null);
					while (parser.nextTag() != XmlPullParser.END_TAG) {
						parser.require(XmlPullParser.START_TAG, null, null);
						String name = parser.getName();
						String value = new String(parser.nextText().getBytes("utf-8"));
						if (name.equals("childCommentText")) {
							chapterInfo.setChildCommentText(value.trim());
						} else if (name.equals("childCommentName")) {
							chapterInfo.setChildCommentName(value.trim());
						} else if (name.equalsIgnoreCase("childCommentTime")) {
							chapterInfo.setChildCommentTime(value.trim());
						}
					}
					list.add(chapterInfo);
				}
				childCommentList.setBookCommentChildInfoList(list);
			}
		} catch (Exception e) {
			throw new ParseException(e);
		}

		return childCommentList;
	}

	/**
	 * Works like parseAddComment for a reply: status 142 requires a single element named
	 * childComment, whose trimmed text becomes the reply text.
	 */
	public static BookCommentChildInfo parseAddChildComment(String src) throws ParseException {
		BookCommentChildInfo bookCommentInfo = null;
		try {

			bookCommentInfo = new BookCommentChildInfo();

			ByteArrayInputStream in = new ByteArrayInputStream(src.getBytes());
			XmlPullParser parser = RequestDataParse.loadInfo(in);
			ResponseInfo responseInfo = parseStatus(parser);
			bookCommentInfo.setResponseInfo(responseInfo);
			if (responseInfo.getStatus() == 142) {
				parser.nextTag();
				parser.require(XmlPullParser.START_TAG, null, "childComment");
				String content = new String(parser.nextText().getBytes("utf-8"));
				bookCommentInfo.setChildCommentText(content.trim());
			}

		} catch (Exception e) {
			throw new ParseException(e);
		}
		return bookCommentInfo;
	}

	/**
	 * Parses a chapter fetch and picks which sections to read by status. Status 100 reads a book
	 * section and then a chapter section; 120 reads only the book section; 121 reads a book-end
	 * section; 149 reads a section holding an order URL. Any other status returns just the
	 * response info.
	 */
	public static TextResponseInfo parseChapterInfo(String src) throws ParseException {
		TextResponseInfo resp = null;
		try {
			resp = new TextResponseInfo();
			ByteArrayInputStream in = new ByteArrayInputStream(src.getBytes());
			XmlPullParser parser = RequestDataParse.loadInfo(in);
			ResponseInfo response = parseStatus(parser);
			resp.setResponseInfo(response);
			if (response.getStatus() == 100 || response.getStatus() == 120) {
				BookInfo bookInfo = new BookInfo();
				parser.nextTag();
				while (parser.nextTag() != XmlPullParser.END_TAG) {
					parser.require(XmlPullParser.START_TAG, null, null);
					String name = parser.getName();
					// Values are trimmed once here. The empty-string checks below then skip blank
					// numeric and boolean fields, leaving those setters uncalled instead of
					// failing the parse.
					String value = new String(parser.nextText().getBytes("utf-8")).trim();
					if (name.equals("bookId")) {
						bookInfo.setBookId(value);
					} else if (name.equals("bookName")) {
						bookInfo.setBookName(value);
					} else if (name.equals("bookAuthor")) {
						bookInfo.setBookAuthor(value);
					} else if (name.equals("bookTotalSize")) {
						if (value != null && !"".equals(value)) {
							bookInfo.setBookTotalSize(Integer.parseInt(value));
						}
					} else if (name.equals("bookChapterTotalNum")) {
						if (value != null && !"".equals(value)) {
							bookInfo.setChapterTotalSize(Integer.parseInt(value));
						}
					} else if (name.equals("bookDetailUrl")) {
						bookInfo.setBookCoverPageUrl(Tools.getAbsoluteUrl(value));
					} else if (name.equals("bookCoverUrl")) {
						bookInfo.setBookCoverPicUrl(Tools.getAbsoluteUrl(value));
					} else if (name.equals("serial")) {
						try {
							if (value != null && !"".equals(value)) {
								bookInfo.setSerial(Boolean.valueOf(value));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				resp.setBookInfo(bookInfo);

				// Status 120 stops after the book section; only status 100 goes on to the chapter
				// section.
				if (response.getStatus() != 120) {
					ChapterInfo chapterInfo = new ChapterInfo();
					// The chapter takes its book id from the book section parsed just above.
					chapterInfo.setBookID(bookInfo.getBookId());
					parser.nextTag();
					while (parser.nextTag() != XmlPullParser.END_TAG) {
						parser.require(XmlPullParser.START_TAG, null, null);
						String name = parser.getName();
						String value = new String(parser.nextText().getBytes("utf-8")).trim();
						if (name.equals("chapterId")) {
							chapterInfo.setChapterId(value);
						} else if (name.equals("chapterNum")) {
							// A blank chapter number defaults to 1, but a non-numeric one such as
							// "x" still throws and fails the parse.
							if (value != null && value.length() != 0) {
								chapterInfo.setChapterNum(Integer.valueOf(value));
							} else {
								chapterInfo.setChapterNum(1);
							}
						} else if (name.equals("chapterName")) {
							chapterInfo.setChapterName(value);
						} else if (name.equals("chapterSize")) {
							if (value != null && !"".equals(value)) {
								chapterInfo.setSize(Integer.valueOf(value));
							}
						} else if (name.equals("chapterAbsoluteOffset")) {
							if (value != null && !"".equals(value)) {
								chapterInfo.setBookOffset(Integer.valueOf(value.trim()));
							}
						} else if (name.equals("chapterOffset")) {
							if (value != null && !"".equals(value)) {
								chapterInfo.setChapterOffset(Integer.valueOf(value.trim()));
							}
						} else if (name.equals("chapterUrl")) {
							chapterInfo.setChapterUrl(Tools.getAbsoluteUrl(value));
						} else if (name.equals("preChapterNum")) {
							if (value != null && !"".equals(value)) {
								resp.setPreChapterNum(Integer.valueOf(value.trim()));
							}
						} else if (name.equals("preChapterId")) {
							resp.setPreChapterID(value);
						} else if (name.equals("nextChapterNum")) {
							if (value != null && !"".equals(value)) {
								resp.setNextChapterNum(Integer.valueOf(value.trim()));
							}
						} else if (name.equals("nextChapterId")) {
							resp.setNextChapterID(value);
						}
					}
					resp.setChapterInfo(chapterInfo);
				}
			} else if (response.getStatus() == 121) {
				BookEndInfo bookEndInfo = new BookEndInfo();
				parser.nextTag();
				while (parser.nextTag() != XmlPullParser.END_TAG) {
					parser.require(XmlPullParser.START_TAG, null, null);
					String name = parser.getName();
					String value = new String(parser.nextText().getBytes("utf-8")).trim();
					if (name.equals("title")) {
						bookEndInfo.setBookEndAdTitle(value);
					} else if (name.equals("content")) {
						bookEndInfo.setBookEndAdContent(value);
					} else if (name.equals("isCopyRight")) {
						try {
							bookEndInfo.setCopyRight(Boolean.valueOf(value));
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (name.equals("rewardUrl")) {
						bookEndInfo.setRewardUrl(value);
					} else if (name.equals("bookEndAdInfo")) {
						bookEndInfo.setBookEndAdInfo(value);
					}
				}
				resp.setBookEndInfo(bookEndInfo);
			} else if (response.getStatus() == 149) {
				parser.nextTag();
				while (parser.nextTag() != XmlPullParser.END_TAG) {
					parser.require(XmlPullParser.START_TAG, null, null);
					String name = parser.getName();
					String value = new String(parser.nextText().getBytes("utf-8")).trim();
					if (name.equals("orderUrl")) {
						resp.setOrderURL(value);
					}
				}
			}
		} catch (Exception e) {
			throw new ParseException(e);
		}

		return resp;
	}

	/**
	 * Parses a chapter purchase reply. Status 152 reads nothing past the header, 100 and 141 each
	 * read one section of recharge URL and tip, and any other status also reads nothing more.
	 */
	public static SubscribeInfo parseChapterSubscribeInfo(String src) throws ParseException {
		SubscribeInfo subscribeInfo = null;
		try {
			subscribeInfo = new SubscribeInfo();
			ByteArrayInputStream in = new ByteArrayInputStream(src.getBytes());
			XmlPullParser parser = RequestDataParse.loadInfo(in);
			ResponseInfo resp = parseStatus(parser);

			subscribeInfo.setResponseInfo(resp);

			// This branch is empty, so a 152 reply keeps only its response info.
			if (152 == resp.getStatus()) {

			} else if (resp.getStatus() == 100) {
				parser.nextTag();
				while (parser.nextTag() != XmlPullParser.END_TAG) {
					parser.require(XmlPullParser.START_TAG, null, null);

					String name = parser.getName();
					String value = new String(parser.nextText().getBytes("utf-8")).trim();

					if ("rechargeUrl".equals(name)) {
						// The recharge URL is resolved through getAbsoluteUrl, while the tip is
						// kept as trimmed text.
						subscribeInfo.setRechargeUrl(Tools.getAbsoluteUrl(value));
					} else if ("tip".equals(name)) {
						subscribeInfo.setTip(value);
					}
				}
			} else if (152 != resp.getStatus() && resp.getStatus() == 141) {
				parser.nextTag();
				while (parser.nextTag() != XmlPullParser.END_TAG) {
					parser.require(XmlPullParser.START_TAG, null, null);

					String name = parser.getName();
					String value = new String(parser.nextText().getBytes("utf-8")).trim();

					if ("rechargeUrl".equals(name)) {
						subscribeInfo.setRechargeUrl(Tools.getAbsoluteUrl(value));
					} else if ("tip".equals(name)) {
						subscribeInfo.setTip(value);
					}
				}
			}

		} catch (Exception e) {
			throw new ParseException(e);
		}
		return subscribeInfo;
	}

	/**
	 * Parses a monthly subscription reply. Every status except 152 reads one section of recharge
	 * URL and tip, and 152 keeps only the response info. A non-152 reply without that section
	 * reaches the end of the document inside nextTag, which throws and surfaces as ParseException.
	 */
	public static SubscribeInfo parseMonthSubscribeInfo(String src) throws ParseException {
		SubscribeInfo subscribeInfo = null;
		try {
			subscribeInfo = new SubscribeInfo();
			ByteArrayInputStream in = new ByteArrayInputStream(src.getBytes());
			XmlPullParser parser = RequestDataParse.loadInfo(in);
			ResponseInfo resp = parseStatus(parser);

			subscribeInfo.setResponseInfo(resp);

			if (152 == resp.getStatus()) {

			} else {
				parser.nextTag();
				while (parser.nextTag() != XmlPullParser.END_TAG) {
					parser.require(XmlPullParser.START_TAG, null, null);

					String name = parser.getName();
					String value = new String(parser.nextText().getBytes("utf-8")).trim();

					if ("rechargeUrl".equals(name)) {
						subscribeInfo.setRechargeUrl(Tools.getAbsoluteUrl(value));
					} else if ("tip".equals(name)) {
						subscribeInfo.setTip(value);
					}
				}
			}

		} catch (Exception e) {
			throw new ParseException(e);
		}
		return subscribeInfo;
	}

	/**
	 * Parses a whole-book purchase. Every status except 152 reads a recharge and tip section.
	 * Status 100 then also reads a book section carrying the download URL and size, and those two
	 * are stored on the subscribe info rather than on the book.
	 */
	public static SubscribeInfo parseWholeBookInfo(String src) throws ParseException {
		SubscribeInfo subscribeInfo = null;
		try {
			subscribeInfo = new SubscribeInfo();
			ByteArrayInputStream in = new ByteArrayInputStream(src.getBytes());
			XmlPullParser parser = RequestDataParse.loadInfo(in);
			ResponseInfo resp = parseStatus(parser);

			subscribeInfo.setResponseInfo(resp);

			if (152 == resp.getStatus()) {

			} else {

				// Moves from the header's end tag onto the recharge section; this runs for every
				// status except 152.
				parser.nextTag();
				while (parser.nextTag() != XmlPullParser.END_TAG) {
					parser.require(XmlPullParser.START_TAG, null, null);

					String name = parser.getName();
					String value = new String(parser.nextText().getBytes("utf-8")).trim();

					if ("rechargeUrl".equals(name)) {
						subscribeInfo.setRechargeUrl(Tools.getAbsoluteUrl(value));
					} else if ("tip".equals(name)) {
						subscribeInfo.setTip(value);
					}
				}

				if (100 == resp.getStatus()) {

					BookInfo bookInfo = new BookInfo();
					// Moves from the recharge section's end tag onto the book section, so the book
					// section must come second.
					parser.nextTag();
					while (parser.nextTag() != XmlPullParser.END_TAG) {
						parser.require(XmlPullParser.START_TAG, null, null);
						String name = parser.getName();
						String value = new String(parser.nextText().getBytes("utf-8")).trim();
						if (name.equals("bookId")) {
							bookInfo.setBookId(value);
						} else if (name.equals("bookName")) {
							bookInfo.setBookName(value);
						} else if (name.equals("bookAuthor")) {
							bookInfo.setBookAuthor(value);
						} else if (name.equals("bookTotalSize")) {
							if (value != null && !"".equals(value)) {
								bookInfo.setBookTotalSize(Integer.parseInt(value));
							}
						} else if (name.equals("bookChapterTotalNum")) {
							if (value != null && !"".equals(value)) {
								bookInfo.setChapterTotalSize(Integer.parseInt(value));
							}
						} else if (name.equals("bookDetailUrl")) {
							bookInfo.setBookCoverPageUrl(Tools.getAbsoluteUrl(value));
						} else if (name.equals("bookCoverUrl")) {
							bookInfo.setBookCoverPicUrl(Tools.getAbsoluteUrl(value));
						} else if (name.equals("serial")) {
							try {
								if (value != null && !"".equals(value)) {
									bookInfo.setSerial(Boolean.valueOf(value));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if ("downloadURL".equals(name)) {
							subscribeInfo.setBookDownloadUrl(Tools.getAbsoluteUrl(value));
						} else if ("downloadSize".equals(name)) {
							if (value != null && !"".equals(value)) {
								// Long.valueOf accepts sizes beyond the int range, such as
								// 3000000000. A blank size is skipped, while a non-numeric one
								// fails the parse.
								subscribeInfo.setBookDownloadSize(Long.valueOf(value));
							}
						}
					}
					// The book is attached only once its section has been read completely.
					subscribeInfo.setBookInfo(bookInfo);
				}
			}

		} catch (Exception e) {
			throw new ParseException(e);
		}
		return subscribeInfo;
	}

}
