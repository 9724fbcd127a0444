/*
 * Backs the protocol socket with a java.net.Socket, passing its streams and remote host address to
 * the base class. close shuts the streams first and then the socket itself. isConnected only
 * reports whether close has been called, not whether the peer is still reachable.
 */
package com.peldavio.commonutil;

import java.io.IOException;
import java.net.Socket;

public class OnTCPSocket extends OnBaseSocket {
    private Socket sock = null;

    public OnTCPSocket(Socket socket) throws IOException  {
        super(socket.getInputStream(), socket.getOutputStream(), socket.getInetAddress().getHostAddress());
        this.sock=socket;
    }

    public void close() {
        super.close();
    	try{if(sock!=null)sock.close();}catch(Exception ef){}
        sock=null;
    }

    public boolean isConnected() {
        return sock==null?false:true;
    }

    public String toString() {
        return sock==null?null:sock.toString();
    }

    
    /**
     * After close the socket field is null, so this throws NullPointerException.
     */
    public void setSoTimeout(int timeout) throws IOException{
    	sock.setSoTimeout(timeout);
    }

}
