/*
 * Static logger that writes tagged messages to logcat and, while file logging is on, appends each
 * one as a styled HTML div to a log file on external storage. The level methods d, i, w, e and v
 * all go through printLog, which takes the caller from the thread's stack and builds the text in
 * createMsg. createMsg also calls writelogToFile, which calls prepareFile and then checkFolder,
 * before printLog sends the text to logcat at the matching level. The flags, FOLDER_NAME and
 * initFolder are shared static state, and file work is synchronized on the class.
 */
package com.weldetec.log;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DoLog {

	private static boolean g_IsDebug = true;
	private static final String LOG_TAG = "WeldeTec";
	
	/**
	 * setDebugMode sets this to its flag, or true when the switch file lies at the root of mounted
	 * external storage. While it is true, isDebugMode returns true and messages go to the file.
	 */
	private static boolean fileLogSwitch = false;

	public static final int KLogE = 0;
	private static final int KLogW = 1;
	public static final int KLogI = 2;
	public static final int KLogD = 3;
	private static final int KLogV = 4;
	
	/**
	 * printLog reads stackTrace[4] as the caller, so it counts on a fixed number of frames between
	 * the log call site and printLog. The level methods, detailException and catchException all
	 * sit one frame above printLog; calling printLog directly from outside reports the caller's
	 * caller.
	 */
	private static final int KLogMinElements = 5;	// 调用栈最少层数, 用于取得调用者
	
	private static final String DEBUG_LOG_SWITCH = "weldetec.debug";
	/**
	 * Relative to external storage; setDebugMode sets it again when storage is mounted, and
	 * checkFolder, prepareFile and getLogPath each prefix it with the external storage directory.
	 */
	private static String FOLDER_NAME = "/weldetec/log/";
	private static final String LOG_FILE_NAME = "defualt.html";
	private static final String LOG_FILE_BAK_NAME = "defualt_bak.html";
	private static final String LOG_E_STACK_ST = "\nLogTrace:\n";
	
	/**
	 * Byte limit: once the file is longer than this, prepareFile copies it to the backup name and
	 * deletes it. Only one older file is kept, and each rotation overwrites the previous backup.
	 */
	private static final long fileSize = 548576L;
	private static boolean initFolder = false;

	static{
		setDebugMode(false);
	}
	
	/**
	 * 复制文件到目标目录下
	 * 
	 * @param  sourceLocation 源文件
	 * @param  target         目标目录
	 * @param  copyName       复制后的文件名
	 * @return long           复制的文件大小, 参数无效时为-1, 出错时为0
	 */
	private static long copyFile(File sourceLocation, File target, String copyName) {
		// 判断源是否存在, 如果目标目录不存在则退出
		if ((false == sourceLocation.exists()) || (false == target.exists())
				|| (null == copyName)) {
			// -1 flags bad arguments; the 0 set on an I/O error is also what an empty source
			// returns.
			return -1;
		}
		long size = 0;

		try {
			// 创建输入输出通道
			FileChannel inChan = new FileInputStream(sourceLocation)
					.getChannel();
			FileChannel outChan = new FileOutputStream(new File(target,
					copyName)).getChannel();

			// 计算文件大小
			size = inChan.size();
			// 复制内容
			inChan.transferTo(0, inChan.size(), outChan);
			// 关闭通道
			inChan.close();
			outChan.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			size = 0;
		} catch (IOException e) {
			e.printStackTrace();
			size = 0;
		}

		// 返回文件大小
		return size;
	}
	
	/**
	 * Returns null when logging is off, otherwise text like
	 * [ThreadID=1][class=a.B][method=run][msg=hi], leaving out the msg part for a null or empty
	 * message. The same text is written to the file here, before printLog sends it to logcat.
	 */
	private static String createMsg(int iType,boolean bShowMethod,String className,String method,String msg){
		
		if (DoLog.isDebugMode()) {
			StringBuffer msgBuffer = new StringBuffer(100);
			msgBuffer.append("[ThreadID=");
			msgBuffer.append(Thread.currentThread().getId());
			msgBuffer.append("][class=");
			msgBuffer.append(className);
			msgBuffer.append("][method=");
			msgBuffer.append(method);
			if (false == TextUtils.isEmpty(msg)) {
				msgBuffer.append("][msg=");
				msgBuffer.append(msg);
			}
			msgBuffer.append("]");
			writelogToFile(iType ,msgBuffer.toString());
			
			return msgBuffer.toString();
		}
		
		return null;
	}

    public static int  d(String msg) {
        return printLog(KLogD,msg);
    }

    /**
     * Logs the throwable with its stack to logcat only in debug mode, then always calls printLog,
     * which itself returns -1 when logging is off.
     */
    public static int detailException(String exceptiontag, Throwable tr) {
		
		if (DoLog.isDebugMode()) {		
			if (tr != null) {
				// 如果异常不为空则用Error模式输出异常日志到控制台
				Log.e(LOG_TAG, exceptiontag, tr);
			}
		}
		
		return printLog(KLogE,exceptiontag);

	}
	/**
	 * Returns -1 when tr is null or logging is off; otherwise the message of tr is the text for
	 * both logcat and the file.
	 */
	public static int detailException(Throwable tr) {
		if (DoLog.isDebugMode()) {
			if (tr != null) {
				// 如果异常不为空则用Error模式输出异常日志到控制台
				Log.e(LOG_TAG, tr.getMessage(), tr);
				return printLog(KLogE,tr.getMessage());
			}
		}
		
		return -1;
	}

    /**
     * ex must be non-null, since its toString is called.
     */
    public static int e(Object ex){
        return printLog(KLogE,ex.toString());
    }

    public static int e(String msg){
        return printLog(KLogE,msg);
    }

    public static int e(Throwable tr){
        return printLog(KLogE,tr.getMessage());
    }
    
    public static int i(String msg) {
        return printLog(KLogI,msg);
    }
    
    public static boolean isDebugMode() {
		return g_IsDebug || fileLogSwitch;
	}

    /**
     * Returns the log file path after creating the folder, rotating an oversize file and creating
     * a missing one. The path is returned even if creation failed, in which case the writer opened
     * afterwards may throw, and that exception is caught there.
     */
    private static String prepareFile(){
    	synchronized (DoLog.class) {
			checkFolder();
			
			String fileName =Environment.getExternalStorageDirectory() 
							  +FOLDER_NAME + LOG_FILE_NAME;
			File logFile = new File(fileName);
			
			//超过大小时备份并删除日志文件
			if(logFile.exists() && logFile.length()>fileSize){			
				copyFile(logFile, logFile.getParentFile(), LOG_FILE_BAK_NAME);
				logFile.delete();
			}
			
			// Only a newly created file gets the head and style block, whose info, debug, warning
			// and error classes match the div classes writelogToFile emits.
			if (!logFile.exists()) {
				try {
					logFile.createNewFile();
					try {
						FileWriter fileWritter = new FileWriter(fileName, true);
						StringBuffer buffer = new StringBuffer(100);
						buffer.append("<head>");
						buffer.append("<meta charset='UTF-8'>");
						buffer.append("<style type='text/css'>");
						buffer.append(".info {"
								+ "	background-color: #CAFFB0;  word-wrap:break-word;"
								+ "	border: 1px dotted #CCC;"
								+ "	font-family: Verdana, Geneva, sans-serif;"
								+ "	font-size: 15px;"
								+ "	text-decoration: none;"
								+ "	padding: 5px;"
								+ "	margin: 5px;}");
						buffer.append(".debug {"
								+ "	background-color: #D4E5FF;"
								+ "	word-wrap:break-word; border: 1px dotted #CCC;"
								+ "	font-family: Verdana, Geneva, sans-serif;"
								+ "	font-size: 15px;"
								+ "	text-decoration: none;"
								+ "	padding: 5px;" + "	margin: 5px;}");
						buffer.append(".warning {"
								+ "	background-color: #FFF9C5; word-wrap:break-word;"
								+ "	border: 1px dotted #CCC;"
								+ "	font-family: Verdana, Geneva, sans-serif;"
								+ "	font-size: 15px;"
								+ "	text-decoration: none;"
								+ "	padding: 5px;" + "	margin: 5px;}");
						buffer.append(".error {"
								+ "	background-color: #FFa297;"
								+ "	word-wrap:break-word; border: 1px dotted #CCC;"
								+ "	font-family: Verdana, Geneva, sans-serif;"
								+ "	font-size: 15px;"
								+ "	text-decoration: none;"
								+ "	padding: 5px;" + "	margin: 5px;}");
						buffer.append("</style></head>");
						fileWritter.write(buffer.toString());
						fileWritter.close();
					} catch (IOException e) {
						System.err.println("IOException: " + e.getMessage());
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			return fileName;
		}
	}
	
	/**
	 * Returns 0 after a logcat write, and -1 when logging is off, the stack is too short or
	 * createMsg returns null.
	 */
	public static int printLog(int iType,String msg){
		
		if(isDebugMode()){
			StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
			if (stackTrace.length < KLogMinElements) {
				return -1;
			}
			StackTraceElement caller = stackTrace[KLogMinElements - 1];

			String method = caller.getMethodName();
			
			String finalMsg = createMsg(iType, false, caller.getClassName(),method, msg);
			
			if (finalMsg == null) {
				return -1;
			}
			
			if (iType == KLogE) {
				Log.e(LOG_TAG, finalMsg);
			}else if(iType == KLogW){
				Log.w(LOG_TAG, finalMsg);
			}else if (iType == KLogI) {
				Log.i(LOG_TAG, finalMsg);
			}else if (iType == KLogD) {
				Log.d(LOG_TAG, finalMsg);
			}else {
				Log.v(LOG_TAG, finalMsg);
			}
			
			return 0;
		}

		return -1;
	}


	 public static void setDebugMode(boolean isDebug) {
        g_IsDebug = isDebug;

        fileLogSwitch = isDebug;

        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            FOLDER_NAME = File.separator + "weldetec" + File.separator + "log" + File.separator;

            File switchFile = new File(Environment.getExternalStorageDirectory() + File.separator + DEBUG_LOG_SWITCH);

            if (switchFile.exists()) {
                fileLogSwitch = true;
            }
        }
    }

    
    public static int w(String msg){
    	return printLog(KLogW,msg);
    }
    
    /**
     * Opens the file in append mode on each call and wraps the message in a div whose class
     * follows the level; verbose and unknown levels fall back to info. prepareFile takes the same
     * class lock again, which the reentrant monitor allows.
     */
    private static void writelogToFile(int level, String msg) {
		synchronized (DoLog.class) {
			if (fileLogSwitch) {
				String fileName = prepareFile();
				try {
					FileWriter fileWritter = new FileWriter(fileName, true);
					
					// Month, day, hour, minute and second with Chinese unit characters, and no
					// year.
					SimpleDateFormat formatter = new SimpleDateFormat(
							"MM月dd日HH时mm分ss秒", new Locale(
									Locale.getDefault().getLanguage()));
					Date curDate = new Date(System.currentTimeMillis());
					String str = formatter.format(curDate);
					StringBuffer buffer = new StringBuffer(100);
					
					final String LOG_DECORD_INFO = "info";
					final String LOG_DECORD_DEBUG = "debug";
					final String LOG_DECORD_WARNING = "warning";
					final String LOG_DECORD_ERROR = "error";
					
					String logDecoroedStr = LOG_DECORD_INFO;
					
					if (level == KLogE) {
						logDecoroedStr = LOG_DECORD_ERROR;
					} else if (level == KLogW) {
						logDecoroedStr = LOG_DECORD_WARNING;
					} else if (level == KLogI) {
						logDecoroedStr = LOG_DECORD_INFO;
					} else if (level == KLogD) {
						logDecoroedStr = LOG_DECORD_DEBUG;
					}
					
					buffer.append("<div class='" + logDecoroedStr + "'>");
					buffer.append(str+" "+logDecoroedStr+": "+msg);
					buffer.append("</div>");
					fileWritter.write(buffer.toString());
					fileWritter.close();
				} catch (IOException e) {
					System.err.println("IOException: " + e.getMessage());
				}
			}
		}
		
	}
    
    /**
     * Logs e.toString, then the LogTrace marker, then one stack frame per line, all at error
     * level.
     */
    public static int catchException(Exception e)
    {
    	StackTraceElement xe[] = e.getStackTrace();
		String res = "";
		for (int i = 0; i < xe.length; i++) {
			res = res + xe[i].toString() + '\n';
		}
		return printLog(KLogE, e.toString() + LOG_E_STACK_ST + res);
    }
    
    public static int v(String msg) {
        return printLog(KLogV,msg);
    }
    
    /**
     * initFolder is set once storage is mounted, so the folder is made once per process, and
     * tried again on a later call while storage is not mounted. Callers reach this through
     * prepareFile and hold the class lock.
     */
    private static void checkFolder(){
		if (initFolder == false) {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				initFolder = true;
				String path = Environment.getExternalStorageDirectory()
						+ FOLDER_NAME;
				File folder = new File(path);
				if (!folder.exists()) {
					folder.mkdirs();
				}
			}
		}
	}
    
    /**
     * The same path prepareFile builds, returned without creating anything.
     */
    public static String getLogPath() {
		return Environment.getExternalStorageDirectory() + FOLDER_NAME + LOG_FILE_NAME;
	}

}
