/*
 * Keeps a ring of up to SIZE BaseBlock items read from a book's chapter files and a map of which
 * ring range each chapter part occupies. openBook resets the ring and starts a loader thread;
 * update starts another when more blocks are needed. The loader runs under lock: each isNeed*
 * check sets fillVernier, fillLength and the chapter position, and the matching read method then
 * uses them. readBack fills backward before bufferStart, and readForward fills after bufferEnd.
 * Readers move vernier with next/pre and get copies of blocks through readCur, readNext and
 * readPre.
 */
package com.tortemex.android.view.reader.parser.buffer;

import com.tortemex.android.common.application.IfengApplication;
import com.tortemex.android.common.database.BookDirectoryTable;
import com.tortemex.android.common.util.AppConstant;
import com.tortemex.android.common.util.ToolsDataBase;
import com.tortemex.android.common.util.ToolsFile;
import com.tortemex.android.model.CallBackInterface;
import com.tortemex.android.model.ChapterInfo;
import com.tortemex.android.view.reader.model.BaseBlock;
import com.tortemex.android.view.reader.model.ChapterInfo_Buffer;
import com.tortemex.android.view.reader.parser.exception.BufferException;
import com.tortemex.android.view.reader.parser.exception.ComposeException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Buffer {

	/**
	 * Ring capacity in blocks (15360); every index is kept inside 0..SIZE-1 by getPose.
	 */
	private final int SIZE=15*1024;
	/**
	 * Load step (5120 blocks): the amount kept ready before loadVernier, and the unit for the
	 * forward-load thresholds.
	 */
	private final int LOADSIZE=5*1024;
	private BaseBlock[] buffer=null;
	/**
	 * Keyed by ChapterInfo_Buffer.getKey(), which is built from chapter number and type. Each
	 * entry records that part's ring range (bufferStart..bufferEnd, bufferLen) and the chapter
	 * offset of the block at its bufferStart.
	 */
	private HashMap<String, ChapterInfo_Buffer> chapterInfo=null; 
	
	
	private int curBufferSize=0;
	private int bufferStart=0;//缓存区的头指针
	private int bufferEnd=0;//缓存区的尾指针
	private int vernier=0;//游标
	/**
	 * Reference point for loading: the isNeed* checks measure its ring distance from bufferStart
	 * to decide what to load.
	 */
	private int loadVernier=0;//加载游标
	
	
	/**
	 * Blocks still to be written by the current readBack/readForward run, set by the isNeed*
	 * checks.
	 */
	private int fillLength=0;
	/**
	 * Next ring slot to write. readBack moves it down and readForward moves it up.
	 */
	private int fillVernier=0;
	
	private String bookID="";
	private int chapterNum=0;//章节号
	private int chapterOffset=0;//章节内的偏移量
	private int chapterType=0;//章节类型 0正文 -1章节前附加 1章节后附加
	
	private CallBackInterface callBack=null;
	
	public Buffer(){
		buffer=new BaseBlock[SIZE];
		chapterInfo=new HashMap<String, ChapterInfo_Buffer>();
		initRunnable();
	}
	
	
	private volatile boolean runFlag=false;
	final private byte[] lock = new byte[0];  
	private Runnable runnable=null;
	/**
	 * Runs under lock so a reset cannot interleave with a running loader. The callback passed here
	 * receives null on success or a BufferException on failure.
	 */
	public void openBook(String bookID,String chapterID,int chapterNum,int offset,boolean isFromChapterEnd,CallBackInterface callback){
		synchronized (lock) {  
			this.bookID=bookID;
			this.chapterNum=chapterNum;
			this.chapterOffset=offset;
			this.chapterType=0;
			this.callBack=callback;
			chapterInfo.clear();
			for(int i=0;i<SIZE;i++){
				buffer[i]=null;
			}
			this.curBufferSize=0;
			// -1 marks an empty ring. With start and end both -1, the range tests in
			// readCur/readNext/readPre never match a real index, so they return null.
			this.bufferStart=-1;
			this.bufferEnd=-1;
			// With loadVernier at 5120, the first back read fills slots 5119 down to 0. The
			// forward read then continues from the slot after bufferEnd.
			this.loadVernier=LOADSIZE;
			this.fillVernier=LOADSIZE-1;
			
			// Starting at the end uses type 1 with offset 0. readBack then reads the whole body of
			// chapterNum backward, so the view ends at the chapter's last block.
			if(isFromChapterEnd){
				this.chapterType=1;
				this.chapterOffset=0;
			}
			new Thread(runnable).start(); 
		}  
	}
	
	/**
	 * runFlag is read without the lock so that a call made while a load runs returns at once. It
	 * is checked again before starting a thread because the isNeed* checks may take time on the
	 * lock.
	 */
	public void update(){
		if(!this.runFlag){
			boolean flag;
			synchronized (lock) {
				flag=this.isNeedReadBack();
				if(!flag){
					flag=this.isNeedReadForward();
				}
			}
			
			if(flag&&!this.runFlag){
				new Thread(runnable).start();
			}
		}
	}
	
	private void initRunnable(){
		// Every thread runs this same runnable. The synchronized block lets only one load run at a
		// time.
		runnable=new Runnable(){
			public void run(){
				synchronized (lock) {  
					runFlag=true;
					try{
						if(isNeedReadBack()){
							try{
								readBack();
							}catch(Exception e){
								if(e instanceof BufferException){
									throw (BufferException)e;
								}else{
									// Non-BufferException failures are wrapped: code 0 for the
									// backward read and code 2 for the forward read.
									throw new BufferException("readBace exception",0);
								}
							}
						}
						
						if(isNeedReadForward()){
							try{
								readForward();
							}catch(Exception e){
								if(e instanceof BufferException){
									throw (BufferException)e;
								}else{
									throw new BufferException("readForward exception",2);
								}
							}
						}
						if(callBack!=null){
							callBack.callBack(null);
						}
					}catch(Exception e){
						e.printStackTrace();
						if(!(e instanceof BufferException)){
							e=new BufferException("buffer exception");
						}
						((BufferException) e).setChapterInfo(cn, co, ct);
						if(callBack!=null){
							callBack.callBack(e);
						}
					} finally{
						// Clearing the callback makes openBook's callback fire at most once. Later
						// loads started by update report to no one.
						callBack=null;
						runFlag=false;
					}
				}
			}
		};
	}
	
	/**
	 * Needs a backward load when the ring is empty or when fewer than LOADSIZE blocks lie between
	 * bufferStart and loadVernier. Example: bufferStart 100 and loadVernier 3000 give size 2900,
	 * so fillLength is 2220, starting at slot 99.
	 */
	private boolean isNeedReadBack(){
		boolean re=false;
		if(this.curBufferSize==0){
			this.fillVernier=LOADSIZE-1;
			this.fillLength=LOADSIZE;
			re=true;
		}else{
			int size=getPose(loadVernier-bufferStart);
			if(size<LOADSIZE){
				this.fillVernier=getPose(this.bufferStart-1);
				this.fillLength=LOADSIZE-size;
				// The start point is the chapter part owning the block at bufferStart. Its
				// chapterOffset is that block's offset, so readBack continues just before it.
				ChapterInfo chapterInfo=this.getChapterInfoFromPosition(bufferStart);
				chapterNum=chapterInfo.getChapterNum();
				chapterOffset=chapterInfo.getChapterOffset();
				chapterType=chapterInfo.getChapterType();
				re=true;
			}
		}
		return re;
	}

	/**
	 * Working position (chapter number, offset, type) for the running read loop; kept as fields so
	 * the error handler can report them.
	 */
	private int cn=0;
	private int co=0;
	private int ct=0;
	private void readBack() throws Exception{//向前读
		this.cn=this.chapterNum;
		this.co=this.chapterOffset;
		this.ct=this.chapterType;
			// At a zero offset, each pass steps to the preceding part: the same chapter's
			// before-part, else the previous chapter's after-part, else its body. A non-zero
			// offset re-reads the current part from that offset.
			while(this.fillLength>0){//当填充未完毕
			String readPath=null;
			if(this.ct==0){//当前为正文
				if(this.co==0){//在章节首部
					String str_ad=this.getChapterPath(this.cn, -1);
					if((str_ad)!=null){
						this.ct=-1;
						readPath=str_ad;
					}else{
						this.cn--;
						String str_body=this.getChapterPath(this.cn,0);
						if(str_body!=null){
							String str_ad1=this.getChapterPath(this.cn,1);
							if((str_ad1)!=null){
								this.ct=1;
								readPath=str_ad1;
							}else{
								this.ct=0;
								readPath=str_body;
							}
						}
					}
				}else{//在章节内
					String str_body=this.getChapterPath(this.cn,0);
					this.ct=0;
					readPath=str_body;
				}
			}else if(this.ct==1){
				if(this.co==0){
					String str_body=this.getChapterPath(this.cn,0);
					if(str_body!=null){
						this.ct=0;
						readPath=str_body;
					}
				}else{
					String str_ad1=this.getChapterPath(this.cn,1);
					this.ct=1;
					readPath=str_ad1;
				}
			}else if(this.ct==-1){
				if(this.co==0){
					this.cn--;
					String str_body=this.getChapterPath(this.cn,0);
					if(str_body!=null){
						String str_ad1=this.getChapterPath(this.cn,1);
						if((str_ad1)!=null){
							this.ct=1;
							readPath=str_ad1;
						}else{
							this.ct=0;
							readPath=str_body;
						}
					}
				}else{
					String str_ad=this.getChapterPath(this.cn,-1);
					this.ct=-1;
					readPath=str_ad;
				}
			}
			
			// No path for the next part means nothing earlier exists, so the back fill stops
			// short.
			if(readPath==null||readPath.length()<=0)break;
			try{
				PluginRead temp=this.getReadPlugin(this.cn, readPath);
				if(temp==null)throw new BufferException("get readPlugin error :"+readPath, 0);
				temp.setInfo(readPath, this.fillLength, this.co,1);
				BaseBlock[] readRe=temp.read();
				if(readRe==null){
					// A missing body ends the load quietly. A missing extra part is deleted and
					// skipped, but only when reading from offset 0.
					if(this.ct==0){//如果是正文 
						return ;
					}else{
						ToolsFile.deleteFile(readPath);
						if(this.co!=0)return ;
					}
				}else{
					ChapterInfo_Buffer delChapter=null;
					ChapterInfo_Buffer addChapter=this.getChapterInfoFromChapterNum(this.cn,this.ct);
					if(addChapter==null){
						BookDirectoryTable bt = new BookDirectoryTable();
						ChapterInfo ci=bt.find(this.bookID,this.cn);
						
						// Without a directory record for this chapter, the load stops and the
						// blocks already placed are kept.
						if(ci==null)return ;
						addChapter =new ChapterInfo_Buffer(ci);
						addChapter.setChapterType(this.ct);
						addChapter.setSize(temp.getSize());
						addChapter.setBufferLen(0);
						addChapter.setBufferStart(-1);
						addChapter.setBufferEnd(-1);
						addChapter.setChapterOffset(-1);
					}
					// Blocks are written last-to-first while moving down, so they keep reading
					// order and end just before the previous bufferStart.
					for(int i=readRe.length-1;i>=0;i--){
						if(this.buffer[this.fillVernier]!=null){//被覆盖
							// Writing into an occupied slot drops that slot from its owner's
							// range. A backward fill reaches the ring's tail, so the owner's
							// bufferEnd moves back by one.
							if(this.isInChapter(this.fillVernier, addChapter)){//覆盖自己
								addChapter.setBufferLen(addChapter.getBufferLen()-1);
								addChapter.setBufferEnd(getPose(addChapter.getBufferEnd() - 1));
							}else{//覆盖别人
								if(delChapter==null){
									delChapter=this.getChapterInfoFromPosition(this.fillVernier);
								}
								delChapter.setBufferLen(delChapter.getBufferLen()-1);
								delChapter.setBufferEnd(getPose(delChapter.getBufferEnd() - 1));
								if(delChapter.getBufferLen()==0){
									this.chapterInfo.remove(delChapter.getKey());
									delChapter=null;
								}
							}
						}
						addChapter.setBufferLen(addChapter.getBufferLen()+1);
						addChapter.setBufferStart(this.fillVernier);
						int temp_int=addChapter.getChapterOffset();
						// The first block written (the last one read) gets offset co-1, or size-1
						// when reading to the chapter end. Each later block steps down by one, so
						// chapterOffset always matches the block at bufferStart.
						if(-1==temp_int){
							if(this.co==0){
								addChapter.setChapterOffset(addChapter.getSize()-1);
							}else{
								addChapter.setChapterOffset(this.co-1);
							}
						}else{
							addChapter.setChapterOffset(temp_int-1);
						}
						
						temp_int=addChapter.getBufferEnd();
						if(-1==temp_int){
							addChapter.setBufferEnd(this.fillVernier);
						}
						
						this.bufferStart=this.fillVernier;
						if(-1==this.bufferEnd){
							this.bufferEnd=this.fillVernier;
						}else if(this.bufferEnd==this.bufferStart){
							this.bufferEnd=getPose(this.bufferEnd - 1);
							
						}
						
						
						this.buffer[this.fillVernier]=readRe[i];
						this.fillVernier=getPose(this.fillVernier-1);
					}
					this.fillLength-=readRe.length;
					if(this.curBufferSize<SIZE){
						this.curBufferSize+=readRe.length;
					}
					if(this.curBufferSize>SIZE){
						this.curBufferSize=SIZE;
					}
					// The ChapterInfo_Buffer objects obtained through the lookup methods are
					// copies, so changed ranges must be put back into the map to take effect.
					this.chapterInfo.put(addChapter.getKey(), addChapter);
					if(delChapter!=null){
						this.chapterInfo.put(delChapter.getKey(), delChapter);
					}
				}
			}catch(Exception e){
				if(this.ct==0){
					throw e;
				}else{
					ToolsFile.deleteFile(readPath);
					if(this.co!=0)throw e;
				}
			}
			// Only the first file read continues from the stored offset. Every later part is read
			// from its end.
			this.co=0;
		}
	}
	
	
	/**
	 * Only type 0 can yield a path here. It needs a directory record for the current user and
	 * prefers the .ifz file, falling back to .txt when getFilePath gives null.
	 */
	private String getChapterPath(int chapterNum,int chapterType){
		String re=null;
		switch(chapterType){
		case 0:
			BookDirectoryTable textContentService =new BookDirectoryTable();
			boolean isHave=textContentService.checkDirectoryRecord(this.bookID,chapterNum,IfengApplication.globalContext.getUserManager().getUserInfo().getUsername());
			if(isHave==true){
				re=ToolsDataBase.getFilePath(AppConstant.bookPath+this.bookID+"/"+this.bookID+"_"+chapterNum+".ifz");
				if(re==null){//没有ifz文件时找txt文件
					re=ToolsDataBase.getFilePath(AppConstant.bookPath+this.bookID+"/"+this.bookID+"_"+chapterNum+".txt");
				}
			}
			break;
		default:
			break;
		}
 		return re;
	}
	
	/**
	 * The reader is chosen by file extension. Any other extension gives null, which both read
	 * loops turn into a BufferException.
	 */
	private PluginRead getReadPlugin(int chapterNum,String path){
		PluginRead re=null;
		if(path!=null&&path.length()>0){
			if(path.endsWith(".ifz")){
				re=new IFZPluginRead();
			}else if (path.endsWith(".txt")) {
				re=new TXTPluginRead();
			}
		}
		return re;
	}

	
	/**
	 * Decides the forward fill. An empty ring asks for 10240 blocks from slot 5120. A ring holding
	 * at most 2*LOADSIZE blocks is topped up to SIZE after bufferEnd.
	 */
	private boolean isNeedReadForward(){
		boolean re=false;
		if(this.curBufferSize==0){
			this.fillVernier=LOADSIZE;
			this.fillLength=2*LOADSIZE;
			re=true;
		}else if(this.curBufferSize<=2*LOADSIZE){
			this.fillVernier=getPose(this.bufferEnd+1);
			this.fillLength=SIZE-this.curBufferSize;
			ChapterInfo_Buffer chapterInfo=this.getChapterInfoFromPosition(bufferEnd);
			this.chapterNum=chapterInfo.getChapterNum();
			// The next block's offset is the offset of the tail chapter's first buffered block
			// plus its buffered length.
			this.chapterOffset=chapterInfo.getChapterOffset()+chapterInfo.getBufferLen();
			this.chapterType=chapterInfo.getChapterType();
			re=true;
		}else{
			// If loadVernier is at least 10240 blocks past bufferStart, old blocks at the head are
			// overwritten. Example with a full ring and distance 10240: fillLength is
			// 10240+7680-15360+1 = 2561, which leaves 7679 blocks behind loadVernier.
			int size=getPose(this.loadVernier-this.bufferStart);
			if(size>=2*LOADSIZE){
				this.fillVernier=getPose(this.bufferEnd+1);
				this.fillLength=size+LOADSIZE*3/2-this.curBufferSize+1;
				ChapterInfo_Buffer chapterInfo=this.getChapterInfoFromPosition(bufferEnd);
				this.chapterNum=chapterInfo.getChapterNum();
				this.chapterOffset=chapterInfo.getChapterOffset()+chapterInfo.getBufferLen();
				this.chapterType=chapterInfo.getChapterType();
				re=true;
			}else {
				// Otherwise only empty slots are filled, and nothing is loaded once the ring is
				// full.
				if(this.curBufferSize!=SIZE){
					this.fillVernier=getPose(this.bufferEnd+1);
					this.fillLength=SIZE-this.curBufferSize;
					 ChapterInfo_Buffer chapterInfo=this.getChapterInfoFromPosition(bufferEnd);
					this.chapterNum=chapterInfo.getChapterNum();
					this.chapterOffset=chapterInfo.getChapterOffset()+chapterInfo.getBufferLen();
					this.chapterType=chapterInfo.getChapterType();
					re=true;
				}
			}
		}
		return re;
	}
	
	private void readForward() throws Exception{//向后读
		this.cn=this.chapterNum;
		this.co=this.chapterOffset;
		this.ct=this.chapterType;
		while(this.fillLength>0){//当填充未完毕
			String readPath=this.getChapterPath(this.cn,this.ct);
			if(readPath==null||readPath.length()<=0)break;
			try{
				PluginRead temp=this.getReadPlugin(this.cn, readPath);
				if(temp==null)throw new BufferException("get readPlugin exception : "+readPath, 2);
				temp.setInfo(readPath, this.fillLength, this.co,0);
				int size=temp.getSize();
				if(size==0){
					throw new BufferException("size is zero :"+ readPath, 2);
				}
				// An offset at or past the file's size means this part is fully buffered, so
				// nothing is read and the loop moves on.
				if(this.co<size){
					BaseBlock[] readRe=temp.read();
					if(readRe==null){
						if(this.ct==0){//如果是正文 
							return ;
						}else{
							ToolsFile.deleteFile(readPath);
							if(this.co!=0)return ;
						}
					}else{
						ChapterInfo_Buffer delChapter=null;
						ChapterInfo_Buffer addChapter=this.getChapterInfoFromChapterNum(this.cn,this.ct);
						if(addChapter==null){
							BookDirectoryTable bt = new BookDirectoryTable();
							ChapterInfo ci=bt.find(this.bookID,this.cn);
							if(ci==null)return ;
							addChapter =new ChapterInfo_Buffer(ci);
							addChapter.setChapterType(this.ct);
							addChapter.setSize(temp.getSize());
							addChapter.setBufferLen(0);
							addChapter.setBufferStart(-1);
							addChapter.setBufferEnd(-1);
							addChapter.setChapterOffset(-1);
						}
						for(int i=0;i<readRe.length;i++){
							if(this.buffer[this.fillVernier]!=null){//被覆盖
								// Forward writes overwrite the ring's head. The owner loses its
								// first block, so its bufferStart and chapterOffset both advance
								// by one.
								if(this.isInChapter(this.fillVernier, addChapter)){//覆盖自己
									addChapter.setBufferLen(addChapter.getBufferLen()-1);
									addChapter.setBufferStart(getPose(addChapter.getBufferStart() + 1));
									addChapter.setChapterOffset(addChapter.getChapterOffset()+1);
								}else{//覆盖别人
									if(delChapter==null){
										delChapter=this.getChapterInfoFromPosition(this.fillVernier);
									}
									delChapter.setBufferLen(delChapter.getBufferLen()-1);
									delChapter.setBufferStart(getPose(delChapter.getBufferStart() + 1));
									delChapter.setChapterOffset(delChapter.getChapterOffset()+1);
									if(delChapter.getBufferLen()==0){
										this.chapterInfo.remove(delChapter.getKey());
										delChapter=null;
									}
								}
							}
							addChapter.setBufferLen(addChapter.getBufferLen()+1);
							addChapter.setBufferEnd(this.fillVernier);
							
							int temp_int=addChapter.getChapterOffset();
							if(-1==temp_int){
								addChapter.setChapterOffset(this.co);
							}
							
							temp_int=addChapter.getBufferStart();
							if(-1==temp_int){
								addChapter.setBufferStart(this.fillVernier);
							}
							
							this.bufferEnd=this.fillVernier;
							if(-1==this.bufferStart){
								this.bufferStart=this.fillVernier;
							}else if(this.bufferEnd==this.bufferStart){
								this.bufferStart=getPose(this.bufferStart+1);
								
								
							}
							
							
							this.buffer[this.fillVernier]=readRe[i];
							this.fillVernier=getPose(this.fillVernier+1);
						}
						this.fillLength-=readRe.length;
						if(this.curBufferSize<SIZE){
							this.curBufferSize+=readRe.length;
						}
						if(this.curBufferSize>SIZE){
							this.curBufferSize=SIZE;
						}
						this.chapterInfo.put(addChapter.getKey(), addChapter);
						if(delChapter!=null){
							this.chapterInfo.put(delChapter.getKey(), delChapter);
						}
					}
				}
			}catch(Exception e){
				if(this.ct==0){
					throw e;
				}else{
					ToolsFile.deleteFile(readPath);
					if(this.co!=0)throw e;
				}
			}
			this.co=0;
			
			boolean breakFlag=false;
			if(this.fillLength<=0)continue;
			// Steps to the following part: the body moves to its after-part, else to the next
			// chapter's before-part or body. The after-part moves to the next chapter, and the
			// before-part moves to its own body. No next body ends the load.
			if(this.ct==0){
				String str_ad=this.getChapterPath(this.cn, 1);
				if((str_ad)!=null){
					this.ct=1;
				}else{
					this.cn++;
					String str_body=this.getChapterPath(this.cn, 0);
					if(str_body!=null){
						str_ad=this.getChapterPath(this.cn, -1);
						if(str_ad!=null){
							this.ct=-1;
						}else{
							this.ct=0;
						}
					}else{
						breakFlag=true;
					}
				}
			}else if(this.ct==1){
				this.cn++;
				String str_body=this.getChapterPath(this.cn, 0);
				if(str_body!=null){
					String str_ad=this.getChapterPath(this.cn, -1);
					if(str_ad!=null){
						this.ct=-1;
					}else{
						this.ct=0;
					}
				}else{
					breakFlag=true;
				}
			}else if(this.ct==-1){
				this.ct=0;
			}
			if(breakFlag)break;
		}
	}


	public BaseBlock readCur(){
		// The first form tests an unwrapped range start..end. The second tests a wrapped range,
		// where valid slots run from start to SIZE-1 and from 0 to end. The block is returned as a
		// clone so callers cannot change the ring.
		if((this.bufferStart<=this.bufferEnd&&this.vernier>=this.bufferStart&&this.vernier<=this.bufferEnd)
		||(this.bufferStart>this.bufferEnd&&(this.vernier>=this.bufferStart||this.vernier<=this.bufferEnd))){
			return buffer[this.vernier].cloneBlock();
		}else{
			return null;
		}
	}
	
	public BaseBlock readNext(){
		int vernier_temp=getPose(this.vernier+1);
		if((this.bufferStart<=this.bufferEnd&&vernier_temp>=this.bufferStart&&vernier_temp<=this.bufferEnd)
				||(this.bufferStart>this.bufferEnd&&(vernier_temp>=this.bufferStart||vernier_temp<=this.bufferEnd))){
			return buffer[vernier_temp].cloneBlock();
		}else{
			return null;
		}
	}
	
	public BaseBlock readPre(){
		int vernier_temp=getPose(this.vernier-1);
		
		if((this.bufferStart<=this.bufferEnd&&vernier_temp>=this.bufferStart&&vernier_temp<=this.bufferEnd)
				||(this.bufferStart>this.bufferEnd&&(vernier_temp>=this.bufferStart||vernier_temp<=this.bufferEnd))){
			return buffer[vernier_temp].cloneBlock();
		}else{
			return null;
		}
	}
	
	/**
	 * No range check here. Callers should test readNext or readPre first, since the position may
	 * move outside the loaded range.
	 */
	public void next(){
		vernier=getPose(vernier+1);
	}
	
	
	public void pre(){
		vernier=getPose(vernier-1);
	}
	public int getVernier(){
		return vernier;
	}
	public void setVernier(int pos){
		vernier=pos;
	}
	/**
	 * The offset must lie in [chapterOffset, chapterOffset+bufferLen), otherwise ComposeException.
	 * Example: bufferStart 15000, chapterOffset 200 and offset 600 give 15400, which wraps to 40.
	 */
	public void setVernier(ChapterInfo ci)throws Exception{
		ChapterInfo_Buffer chapter=this.chapterInfo.get(ci.getKey());
		int offset=ci.getChapterOffset();
		if(chapter==null||(chapter.getChapterOffset()>offset)||
			((chapter.getChapterOffset()+chapter.getBufferLen())<=offset)){
			throw new ComposeException();
		}
		vernier=getPose(chapter.getBufferStart()+(offset-chapter.getChapterOffset()));
	}
	public void setLoadVernier(ChapterInfo ci)throws Exception{
		ChapterInfo_Buffer chapter=this.chapterInfo.get(ci.getKey());
		int offset=ci.getChapterOffset();
		if(chapter==null||(chapter.getChapterOffset()>offset)||
			((chapter.getChapterOffset()+chapter.getBufferLen())<=offset)){
			throw new ComposeException();
		}
		loadVernier=getPose(chapter.getBufferStart()+(offset-chapter.getChapterOffset()));
	}
	
	/**
	 * Linear scan over the map; returns a copy of the owning part. Returns null for an index out
	 * of range, an empty slot, or no owner.
	 */
	public ChapterInfo_Buffer getChapterInfoFromPosition(int pos){
		ChapterInfo_Buffer re=null;
		if(pos>=0&&pos<SIZE&&buffer[pos]!=null){
			boolean flag=true;
			Iterator<Map.Entry<String, ChapterInfo_Buffer>> iter = chapterInfo.entrySet().iterator();
			while(iter.hasNext()&&flag){
				Map.Entry<String, ChapterInfo_Buffer> entry = iter.next();
				ChapterInfo_Buffer temp=entry.getValue();
				if(this.isInChapter(pos, temp)){
					if(temp!=null)re=new ChapterInfo_Buffer(temp);
					flag=false;
				}
			}
		}
		return re;
	}
	
	public int getChapterOffset(int pos,ChapterInfo_Buffer ci){
		ChapterInfo_Buffer temp=ci;
		if(ci==null){
			temp=this.getChapterInfoFromPosition(pos);
		}
		// Chapter offset of slot pos: the part's first offset plus the ring distance from its
		// bufferStart. Example: start 15350, offset 0, pos 10 gives 20.
		return temp.getChapterOffset()+getPose(pos-temp.getBufferStart());
	}
	
	public int getBufferposFromChapterOffset(int pos,ChapterInfo ci){
		int re=-1;
		if(ci!=null){
			ChapterInfo_Buffer temp;
			if(ci instanceof ChapterInfo_Buffer){
				temp=(ChapterInfo_Buffer)ci;
			}else{
				temp=this.getChapterInfoFromChapterNum(ci.getChapterNum(), ci.getChapterType());
			}
			// Inverse of getChapterOffset: it turns a chapter offset back into a ring slot.
			re=getPose(temp.getBufferStart()+pos-temp.getChapterOffset());
		}
		return re;
	}
	
	private boolean isInChapter(int pos,ChapterInfo_Buffer ci){
		boolean re=false;
		if(ci!=null){
			int start=ci.getBufferStart();
			int end=ci.getBufferEnd();
			// When end is less than start, the part wraps past slot SIZE-1, so membership becomes
			// the union of both ends.
			if(end>=start){
				if(pos>=start&&pos<=end)re=true;
			}else{
				if(pos>=start||pos<=end)re=true;
			}
		}
		return re;
	}
	
	public ChapterInfo_Buffer getChapterInfoFromChapterNum(int num,int type){
		// A probe object is built only to produce the map key for this number and type.
		ChapterInfo_Buffer temp=new ChapterInfo_Buffer();
		temp.setChapterNum(num);
		temp.setChapterType(type);
		ChapterInfo_Buffer temp1=this.chapterInfo.get(temp.getKey());
		if(temp1!=null)temp1=new ChapterInfo_Buffer(temp1);
		return temp1;
	}
	
	private int getPose(int pos){
		// Adding SIZE first maps arguments from -SIZE upward into range, e.g. -1 becomes 15359 and
		// 15360 becomes 0.
		return (pos+SIZE)%SIZE;
	}

}
