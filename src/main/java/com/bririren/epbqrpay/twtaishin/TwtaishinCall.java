package com.bririren.epbqrpay.twtaishin;

import com.bririren.epbqrpay.utility.CLog;
import com.bririren.epbqrpay.utility.EpbqrpayUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Collects one reply from the terminal on a single worker thread and waits at most 90 seconds for
 * it.
 */
public class TwtaishinCall {
	private static final Log LOG = LogFactory.getLog(TwtaishinCall.class);
	
	public static String call(Socket socket, BufferedInputStream in,
			InputStream socketInputStream) {
		final ExecutorService exec = Executors.newFixedThreadPool(1);
		final Callable<String> call = new Callable<String>() {  
		   public String call() throws Exception {
			   String responseMsg = "";
			   boolean execLoop = true;
			   
			   // The loop ends only after some data has arrived and a later read returns null,
			   // or when the caller gives up and interrupts it. null reads before the first data
			   // keep it polling.
			   while (execLoop && !Thread.currentThread().isInterrupted()) {
				   if (socket != null) {
					   try {
						   String line = EpbqrpayUtils.readInputStream(in);
						   if (line != null) {
							   CLog.fLogToFile("twtaishin", line);
							   System.out.println("line:" + line);
						   }
						   if(line != null) {
							   responseMsg += line;
						   }else {
							   //if data is null but responseMsg already has data
							   if(responseMsg != null && responseMsg.length() != 0) execLoop = false;
						   }
					   } catch (IOException ioEx) {
						   // The connection is gone: the error is logged and ends the call, so the caller
						   // gets null.
						   LOG.error("Connection lost", ioEx);
						   throw ioEx;
					   }
				   }
			   }
			   
			   return responseMsg;
		   }  
		};
		
		String result = "";
	   
		try {
			final Future<String> future = exec.submit(call);
			// 90000 ms is 90 seconds. On timeout or any other failure the caller gets null.
			result = future.get(90000L, TimeUnit.MILLISECONDS);
		} catch (TimeoutException toEx) {
			CLog.fLogToFile("twtaishin", "Time out");
			CLog.fLogToFile("twtaishin", toEx.getMessage());
			result = null;
		} catch (Exception ex) {
			CLog.fLogToFile("twtaishin", "Unhandle exception");
			CLog.fLogToFile("twtaishin", ex.getMessage());
			result = null;
		}
	
		// shutdownNow also interrupts a reader that is still running after a timeout.
		exec.shutdownNow();
		return result;

	
	}
}
