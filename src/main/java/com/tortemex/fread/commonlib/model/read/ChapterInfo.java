package com.tortemex.fread.commonlib.model.read;

/**
 * A chapter position in the reader: book, chapter number/id/name, the chapter's size and the
 * offset inside it. The legacy reader's model, with the type constants also under
 * {@link ChapterType}.
 */
public class ChapterInfo extends com.tortemex.android.model.ChapterInfo {

	/** Kinds of page a chapter key stands for: the ad before, the text, the ad after. */
	public interface ChapterType {
		int PRE_AD = CHAPTERAD_PRE;
		int CONTENT = CHAPTER_BODY;
		int END_AD = CHAPTERAD_END;
	}

	public ChapterInfo() {
	}

	public ChapterInfo(ChapterInfo chapterInfo) {
		super(chapterInfo);
	}

	@Override
	public ChapterInfo cloneChapterinfo() {
		return (ChapterInfo) super.cloneChapterinfo();
	}

	public String getChapterID() {
		return getChapterId();
	}

	public void setChapterID(String chapterId) {
		setChapterId(chapterId);
	}
}
