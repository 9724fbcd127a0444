/*
 * Sends an ad request over TCP on a background AsyncTask and reports the outcome to the caller's
 * Handler. The request is written as the PT_ADVER code, then appid, then region. The reply is a
 * protocol code and a result code, followed on success by a type and two strings that fill an
 * AdverBean. The socket comes from getSocket2 and is closed by disconnect on both the success and
 * failure paths.
 */
package com.peldavio.commonutil;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.net.Socket;

public class Network {

	/**
	 * The host can be overridden with the system property "adver.host" and otherwise uses the
	 * built-in default.
	 */
	public final static String HOST2 = System.getProperty("adver.host", "203.0.113.10");
	public final static int PORT2 = 52050;
	
	public static void ADVER(final Handler h, final String appid, final String region) {
        new AsyncTask<Void, Void, Void>() {

        	@Override
            protected Void doInBackground(Void... params) {
        		OnTCPSocket sock = null;
        		Message obj;
        		try {
        			sock = getSocket2();
        			sock.WriteInt(Common.PT_ADVER);
        			sock.WriteString(appid);
					sock.WriteString(region);
					
        			// The protocol code from the reply, not PT_ADVER, becomes the Message's what
        			// field on the success path.
        			int pt = sock.ReadInt();
        			int result = sock.ReadInt();
        			AdverBean ad = null;
        			// On any other result code, ad stays null but arg1 is still 1, so the handler
        			// must check obj as well as arg1.
        			if(result == Common.RESULT_SUCCESS){
        				int type = sock.ReadInt();
        				String etc1 = sock.ReadString();
		    			String etc2 = sock.ReadString();
        				ad = new AdverBean();
        				ad.setEtc1(etc1);
						ad.setEtc2(etc2);
						ad.setAdverType(type);
						Common.Debug(ad.toString());
        			}
        			obj = h.obtainMessage(pt, 1, 0, ad);	
        			h.sendMessage(obj);	
        		}
        		catch(Exception e) {
        			Common.Debug(e);
	        		// arg1 of 0 and a null obj mark a failure such as a connect error or a short
	        		// reply.
	        		obj = h.obtainMessage(Common.PT_ADVER, 0, 0);
        			h.sendMessage(obj);	
        		}
        		finally {
                	disconnect(sock);
        		}
                return null;
            }
         }.execute();
	}

	
	public static OnTCPSocket getSocket2() throws Exception {
    	// The third argument, 7000, is handed to OnCommon.getSocket together with the host and
    	// port.
    	Socket socket = OnCommon.getSocket(Network.HOST2, Network.PORT2, 7000);
    	return new OnTCPSocket(socket);
    }
    
    public static void disconnect(OnTCPSocket sock) {
    	if(sock != null){
	    	sock.close();
	    	System.gc();
    	}
    }

	
}
