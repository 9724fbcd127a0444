/*
 * Sends the ad request over a TCP socket inside an AsyncTask and reports the result to the
 * caller's Handler. The host can be overridden through the adver.host system property, while the
 * port is fixed. Each request opens its own socket and closes it in a finally block.
 */
package com.peldavio.adver;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.peldavio.commonutil.AdverBean;
import com.peldavio.commonutil.OnTCPSocket;

import java.net.Socket;

public class Network {
	public static final String HOST2 = System.getProperty("adver.host", "203.0.113.10");
	public static final int PORT2 = 52050;
	
	// 광고 정보 요청
	public static void ADVER(Handler handler, 
							final String appid, 
							final String region ) {
		
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				OnTCPSocket sock = null;
				Message obj = null;
				try {
					sock = getSocket2();
					// 전송
					sock.WriteInt(Common.PT_ADVER);
					sock.WriteString(appid);
					sock.WriteString(region);
					
					int pt = sock.ReadInt();
					int result = sock.ReadInt();
					AdverBean ad = null;
					if(result == Common.RESULT_SUCCESS) {
						int type = sock.ReadInt();
						String etc1 = sock.ReadString();
						String etc2 = sock.ReadString();
						
						ad = new AdverBean();
						ad.setEtc1(etc1);
						ad.setEtc2(etc2);
						ad.setAdverType(type);
						
						Common.Debug(ad.toString());
					}
					// The reply's own packet type becomes msg.what and arg1 is 1. ad stays null
					// when the result code was not success.
					obj = handler.obtainMessage(pt, 1, 0, ad);
					handler.sendMessage(obj);
					
				} catch(Exception e) {
					Common.Debug(e);
					// Any failure, including a failed connect, still posts PT_ADVER with arg1 set
					// to 0, so the handler can tell it apart from a completed exchange.
					obj = handler.obtainMessage(Common.PT_ADVER, 0, 0);
					handler.sendMessage(obj);
				} finally {
					// Runs on both paths. disconnect ignores the null left behind when getSocket2
					// threw.
					disconnect(sock);
				}
				return null;
			}
			
		}.execute();
	}
	
	public static OnTCPSocket getSocket2() throws Exception {
		Socket socket = OnCommon.getSocket(HOST2, PORT2, 7000);
		return new OnTCPSocket(socket);
	}
	
	public static void disconnect(OnTCPSocket sock) {		
		if(sock != null){
			sock.close();
			System.gc();
		}
	}
}
