/*
 * Implements a length-prefixed binary protocol over an input/output stream pair. Ints and longs go
 * through OnCommon. Strings and byte blocks are sent as a 4-byte length followed by the payload.
 * The file-transfer methods come in pairs that exchange a reply int mid-transfer: the Step pair
 * skips identical files and the SkipStep pair resumes partial ones. Both peers must call matching
 * Read and Write methods in the same order, since nothing on the wire marks field types.
 */
package com.peldavio.commonutil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class OnBaseSocket {

    /**
     * Scratch buffer used only by Read(int); it is allocated on first use and then reused.
     */
    private byte buf[] = null;  
    private OutputStream os = null; 
    private InputStream is = null; 
    private String ip = null;
    /**
     * Only stored and returned here; no transfer method reads it.
     */
    private boolean other_session_save = false;

    public OnBaseSocket(InputStream is, OutputStream os, String ip) {
        this.os = os;
        this.is = is;
        this.ip = ip;
        other_session_save = false;
    }

    /**
     * Each stream is closed in its own try, so a failure on one still closes the other. The fields
     * are nulled afterwards, so any later read or write throws NullPointerException.
     */
    public void close() {
    	try { if(is != null) is.close(); } catch (Exception e) { }
    	try { if(os != null) os.close(); } catch (Exception e) { }
        os = null;
        is = null;
    }
    
    public void setIP(String ip) {
        this.ip = ip;
    }

    public String getIP() {
        return ip;
    }

    public long Skip(long size) throws IOException {
        return is.skip (size);
    }

    public void Flush() throws IOException {
        os.flush();
    }

    public byte[] Read(int size) throws IOException {
        if (buf == null) buf = new byte[2048];
    	return OnCommon.getNetworkData(is, size, buf);
    }

    public int Read(byte[] b, int off, int len) throws IOException {
    	return is.read(b, off, len);
    }

    public int ReadInt() throws IOException {
    	return OnCommon.ReadInt(is);
    }

    public long ReadLong() throws IOException {
    	return OnCommon.ReadLong(is);
    }

    /**
     * The 4-byte prefix is decoded by OnCommon.MemToInt. A length of 0 gives "", and lengths above
     * 102400 are rejected before allocating. For example, a prefix of 5 followed by 5 bytes yields
     * a string decoded as MS949.
     */
    public String ReadString() throws IOException {
    	String strtemp;
    	byte byteFirst[] = OnCommon.getNetworkData(is, 4);
    	int len = OnCommon.MemToInt(byteFirst);

        if(len == 0)strtemp = "";
        else if( len > 102400 ) throw new IOException("ReadString over Size");
        else {
	    	byte buf[] = OnCommon.getNetworkData(is, len);
	        strtemp = new String(buf, 0, len, "MS949");
        }
        return strtemp;
    }

    /**
     * read may return fewer bytes than asked, so the loop accumulates chunks of at most 10240
     * bytes. For example, size 25000 needs at least three reads (10240, 10240, 4520). The initial
     * capacity is capped so a large announced size does not preallocate it all.
     */
    public byte[] ReadBytes() throws IOException {
        int size = ReadInt();
        if (size < 0) throw new IOException("ReadBytes invalid Size");
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(size, 10240));
        byte buf[] = new byte[10240];
        int temp = 0;
        while (temp < size) {
            int len = size - temp;
            if (len > buf.length) len = buf.length;
            len = is.read(buf, 0, len);
            if (len < 0) throw new IOException("Read Zero!!!");
            out.write(buf, 0, len);
            temp += len;
        }
        return out.toByteArray();
    }


    public void ReadBytes4File(String savefilename) throws IOException {
        ReadBytes4FileWithChmod(savefilename, null);
    }
    
    /**
     * Errors while creating the parent directory are ignored and surface later when the
     * FileOutputStream is opened. Because the loop is do-while, size 0 still performs one
     * zero-length read. If STOP_REQUEST is set, the loop stops early and keeps the partial file.
     * An IOException deletes the file and rethrows it. chmod is applied only when no exception
     * escaped.
     */
    public void ReadBytes4FileWithChmod(String savefilename, String chmod) throws IOException {
    	FileOutputStream fileOut = null;
    	File file = new File(savefilename);

    	try {
    		if(chmod == null) 
    			file.getParentFile().mkdirs();
    		else 
    			OnCommon.mkdirsWithChmod(file.getParent(), chmod);
    	}
    	catch(Exception e) { }
        
        int size = ReadInt();
        byte buf[] = new byte[10240];
        int temp = 0;
        try {
        	fileOut = new FileOutputStream(file);
	        do {
	        	if(OnCommon.STOP_REQUEST) break;

	            int len = size-temp;
	            if(len > buf.length) len = buf.length;
	            len = is.read(buf, 0, len);
	            if(len < 0) throw new IOException("Read Zero!!!");
	            fileOut.write(buf, 0, len);
	            temp += len;
	        } while(temp < size); 
	    }
        catch(IOException ie) {
        	try { file.delete(); } catch(Exception e) { }
	        throw ie;
        }
        finally {
	        try { fileOut.flush(); } catch (Exception ef) { }
	        try { fileOut.close(); } catch (Exception ef) { }
        }
        
        if(chmod != null) OnCommon.chmod(file, chmod);
    }

    /**
     * Same transfer as ReadBytes4FileWithChmod, but returns the size announced by the peer, which
     * is not the number of bytes written if STOP_REQUEST cut the loop short.
     */
    public int ReadBytes4FileForSize(String savefilename, String chmod) throws IOException {
    	int size=0;
    	FileOutputStream fileOut = null;
    	File file = new File(savefilename);
    	
    	try {
    		if(chmod == null) 
    			file.getParentFile().mkdirs();
    		else 
    			OnCommon.mkdirsWithChmod(file.getParent(), chmod);
    	}
    	catch(Exception e) { }
            
        size = ReadInt();
        byte buf[] = new byte[10240];
        int temp = 0;
        try {
        	fileOut = new FileOutputStream(file);
	        do {
	        	if(OnCommon.STOP_REQUEST) break;

	            int len = size-temp;
	            if(len > buf.length) len = buf.length;
	            len = is.read(buf, 0, len);
	            if(len < 0) throw new IOException("Read Zero!!!");
	            fileOut.write(buf, 0, len);
	            temp += len;
	        } while(temp < size); 
	    }
        catch(IOException ie) {
        	try { file.delete(); } catch(Exception e) { }
	        throw ie;
        }
        finally {
	        try { fileOut.flush(); } catch (Exception ef) { }
	        try { fileOut.close(); } catch (Exception ef) { }
        }
            
        if(chmod != null) OnCommon.chmod(file, chmod);
	    return size;
    }

    /**
     * Receiving half of WriteBytes4FileStep. If the local file already has exactly the announced
     * length, it replies 0, reads no data and returns 0. Otherwise it replies 1 and overwrites the
     * file with the full payload.
     */
    public int ReadBytes4FileForStep(String savefilename) throws IOException {
    	int size = 0;
    	FileOutputStream fileOut = null;
    	File file = new File(savefilename);
    	
    	size = ReadInt(); 

    	if(file != null && file.length() == size) {
    		WriteInt(0);
    		size = 0;
    	}
    	else {
    		WriteInt(1);
    		
	    	try {
	    		file.getParentFile().mkdirs();
	    		file.createNewFile();
	    	}
	    	catch(Exception e) { }
	            
	        byte buf[] = new byte[10240];
	        int temp = 0;
	        try {
	        	fileOut = new FileOutputStream(file);
		        do {
		        	if(OnCommon.STOP_REQUEST) break;

		            int len = size-temp;
		            if(len > buf.length) len = buf.length;
		            len = is.read(buf, 0, len);
		            if(len < 0) throw new IOException("Read Zero!!!");
		            fileOut.write(buf, 0, len);
		            temp += len;
		        } while(temp < size); 
		    }
	        catch(IOException ie) {
	        	try { file.delete(); } catch(Exception e) { }
		        throw ie;
	        }
	        finally {
		        try { fileOut.flush(); } catch (Exception ef) { }
		        try { fileOut.close(); } catch (Exception ef) { }
	        }
    	}
	    return size;
    }



    public void Write(byte[] data) throws IOException {
        os.write(data);
    }

    public void Write(byte[] data, int off, int len) throws IOException {
    	os.write(data, off, len);
    }

    public void WriteProtocol(int data) throws IOException {
        WriteInt(data);
    }

    public void WriteInt(int data) throws IOException {
    	OnCommon.WriteInt(os, data);
    }

    public void WriteLong(long data) throws IOException {
    	OnCommon.WriteLong(os, data);
    }

    /**
     * A null string is sent as length 0, so the peer's ReadString cannot tell null from "". The
     * length counts MS949-encoded bytes, not characters.
     */
    public void WriteString(String buf) throws IOException {
        if (buf == null) {
        	os.write(OnCommon.IntToMem(0));
        	
        } else {
        	byte[] data = buf.getBytes("MS949");
            os.write(OnCommon.IntToMem(data.length));
            os.write(data);
        }
    }

    public void WriteBytes(byte[] buf) throws IOException {
        if (buf == null) {
        	os.write(OnCommon.IntToMem(0));
        } else {
        	os.write(OnCommon.IntToMem(buf.length));
            os.write(buf);
        }
    }

    /**
     * A missing file is sent as length 0 with no payload. The length is cast to int, so this
     * assumes files under 2 GB.
     */
    public void WriteBytes4File(String sourcefilename) throws IOException {
    	File file = new File(sourcefilename);
    	if(!file.exists()) {
        	os.write(OnCommon.IntToMem(0));
    	}
    	else {
    		os.write(OnCommon.IntToMem((int)file.length()));
	        FileInputStream fis = null;
	        byte buf[] = new byte[10240];
	        try {
	            fis = new FileInputStream(file);
	            while(true) {
	                int len = fis.read(buf, 0, buf.length);
	                if(len == -1) break;
	                os.write(buf, 0, len);
	            }
	        } finally {
	        	try{os.flush();} catch(Exception e){}
	            try{fis.close();} catch (Exception e) { }
	        }
    	}
    }
    
    
    
    /**
     * Sending half of a resumable transfer. It announces the file length, then reads the byte
     * offset the peer already holds. A negative offset, or one equal to the length, ends the call
     * with no payload. Otherwise the file is skipped to that offset and the remainder is streamed.
     */
    public void WriteBytes4FileSkipStep(String sourcefilename) throws IOException {
        File file = new File(sourcefilename);
        if(!file.exists()) {
            os.write(OnCommon.IntToMem(0));
        }
        else {
            int filelength = (int)file.length();
            os.write(OnCommon.IntToMem(filelength));
             
            int skip = ReadInt(); 
            if(skip < 0 || skip == filelength) return;

        	FileInputStream fis = null;
            byte buf[] = new byte[10240];
            
            try {
                fis = new FileInputStream(file);
                if(skip >0) fis.skip(skip);
                
                while(true) {
                    int len = fis.read(buf, 0, buf.length);
                    if(len == -1) break;
                    os.write(buf, 0, len);
                }
            } 
            finally {
            	try{os.flush();} catch(Exception e){}
                try{fis.close();} catch (Exception e) { }
            }
        }        
    }

    /**
     * Receiving half of WriteBytes4FileSkipStep. It replies with the current local length, which
     * is 0 when the file had to be created, and appends only the missing tail. For example, size
     * 30000 with 12000 bytes already local means it replies 12000, appends 18000 and returns
     * 18000.
     */
    public int ReadBytes4FileSkipStep(String savefilename) throws IOException {
    	FileOutputStream fileOut = null;
    	File file = new File(savefilename);

    	int size = ReadInt(); 
    	
    	int skipSize=0;
    	if(file != null && file.exists()) skipSize = (int)file.length();
    	else {
	    	try {
	    		file.getParentFile().mkdirs();
	    		file.createNewFile();
	    	}
	    	catch(Exception e) { }
    	}
    	
    	WriteInt(skipSize);
    	
    	// If the local file is already at least the announced size, it reads nothing and returns
    	// 0.
    	if(skipSize < 0 || skipSize >= size) size = 0; 
    	else {
	            
	        byte buf[] = new byte[10240];
	        int temp = 0;
	        try {
	        	size = size-skipSize;
	        	// Append mode keeps the previously received prefix, so the bytes read here
	        	// continue from skipSize.
	        	fileOut = new FileOutputStream(file, true);
		        do {
		        	if(OnCommon.STOP_REQUEST) break;

		            int len = size-temp;
		            if(len > buf.length) len = buf.length;
		            len = is.read(buf, 0, len);
		            if(len < 0) throw new IOException("Read Zero!!!");
		            fileOut.write(buf, 0, len);
		            temp += len;
		        } while(temp < size); 
		    }
	        catch(IOException ie) {
	        	try { file.delete(); } catch(Exception e) { }
		        throw ie;
	        }
	        finally {
		        try { fileOut.flush(); } catch (Exception ef) { }
		        try { fileOut.close(); } catch (Exception ef) { }
	        }
	        
    	}
    	
    	return size;
    }

    /**
     * Pairs with ReadBytes4FileForStep: the payload is sent only when the peer replies 1, and any
     * other reply means the peer already has the file.
     */
    public void WriteBytes4FileStep(String sourcefilename) throws IOException {
    	File file = new File(sourcefilename);
    	if(!file.exists()) {
        	os.write(OnCommon.IntToMem(0));
    	}
    	else {
    		os.write(OnCommon.IntToMem((int)file.length()));
    		
    		int flag = ReadInt(); 
	    	if(flag == 1) {
		        FileInputStream fis = null;
		        byte buf[] = new byte[10240];
		        try {
		            fis = new FileInputStream(file);
		            while(true) {
		                int len = fis.read(buf, 0, buf.length);
		                if(len == -1) break;
		                os.write(buf, 0, len);
		            }
		        } finally {
		        	try{os.flush();} catch(Exception e){}
		            try{fis.close();} catch (Exception e) { }
		        }
	    	}
    	}
    }

    public InputStream getInputStream() {
        return is;
    }
    
    public OutputStream getOutputStream() {
        return os;
    }

    abstract public boolean isConnected();
    
    
    
    public boolean isOtherSessionSave(){
    	return other_session_save;	
    }
    
    public void setOtherSessionSave(boolean session_save){
    	other_session_save = session_save;
    }

}
