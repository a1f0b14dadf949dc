/*
 * Uncaught-exception handler that writes the full stack trace to the log as an error, then passes
 * the crash to whichever handler was the default when it was constructed, so it must be created
 * before being installed.
 */
package com.cn21.xuanping;

import com.cn21.xuanping.data.LogUtil;

import java.io.PrintWriter;
import java.io.StringWriter;

class CrashHandler implements Thread.UncaughtExceptionHandler {
	private Thread.UncaughtExceptionHandler defaultHandler;
	
	final AppApplication application;
	
	public CrashHandler(AppApplication app) {
		application = app;
		//获取系统默认的UncaughtException处理器
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}
	
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		String sErrorInfo;
		StringWriter stringWriter = new StringWriter();
		PrintWriter writer = new PrintWriter(stringWriter);
		ex.printStackTrace(writer);
		sErrorInfo = stringWriter.toString();
		writer.close();
		LogUtil.e("error", sErrorInfo);
		//让系统默认的异常处理器来处理
		defaultHandler.uncaughtException(thread, ex);
	}
}
