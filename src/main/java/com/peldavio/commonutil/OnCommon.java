/*
 * Provides static helpers for timestamped debug output, string substitution and slicing,
 * raw-socket HTTP/1.0 GET, POST and file downloads, length-prefixed big-endian binary I/O, file
 * reading, writing and copying, hex conversion, and a few system probes. The HTTP methods parse
 * the URL by hand, connect through getSocket, collect the reply with addArray, and strip headers
 * either inline or through removeHeader. On socket errors they sleep one second and call
 * themselves with recursive raised by one, until it passes MAX_GET_HTML_RECURSIVE_COUNT. ReadInt,
 * ReadLong and ReadString mirror the Write methods and read exact byte counts through
 * getNetworkData. Shared static state is the STOP_REQUEST flag, which long loops poll so they can
 * quit early, plus a Random and several SimpleDateFormat objects created on first use.
 */
package com.peldavio.commonutil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.StringTokenizer;

public class OnCommon
{
	/**
	 * The two alphabets used by getKeyBase: a character's index in one of them picks the character
	 * at the same index in the other.
	 */
	public static final String ORG_KEY = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
	public static final String ENC_KEY = "sozmfnctkurqgviypexdawhjlbEBRALMUHTPCWVZXINFYQGJKODS8491357620";

	public static final String TARGET_CHAR = "-_=\u24d2\u00ae\uff10\uff11\uff12\uff13\uff14\uff15\uff16\uff17\uff18\uff19\uff0b\uff0d\uff1c\uff1d\uff1e\uff01\u3000\uff07\uff0c\uff0e\uff0f\uff1a\uff1b\uff1f\uff3e\uff40\u2015\uff3c\u223c\u00b4\uff5e\u02dd\u00a1\u3260\u3261\u3262\u3263\u3264\u3265\u3266\u3267\u3268\u3269\u326a\u326b\u326c\u326d\u326e\u326f\u3270\u3271\u3272\u3273\u3274\u3275\u3276\u3277\u3278\u3279\u327a\u327b\u2460\u2461\u2462\u2463\u2464\u2465\u2466\u2467\u2468\u24d0\u24d1\u24d2\u24d3\u24d4\u24d5\u24d6\u24d7\u24d8\u24d9\u24da\u24db\u24dc\u24dd\u24de\u24df\u24e0\u24e1\u24e2\u24e3\u24e4\u24e5\u24e6\u24e7\u24e8\u24e9";
	public static final String WANT_CHAR = "   CR0123456789+-<=>! ',./:;?^`-\\~'~\"i\u3131\u3134\u3137\u3139\u3141\u3142\u3145\u3147\u3148\u314a\u314b\u314c\u314d\u314e\uac00\ub098\ub2e4\ub77c\ub9c8\ubc14\uc0ac\uc544\uc790\ucc28\uce74\ud0c0\ud30c\ud558123456789abcdefghijklmnopqrstuvwxyz";

	public static final String DELI = "\b";

	/**
	 * Polled by getNetworkData, getWantRemove and both checksum loops. Setting it true makes them
	 * stop and return what they have so far; getNetworkData then returns an array of the full
	 * requested size that is only partly filled.
	 */
	public static boolean STOP_REQUEST = false;
	/**
	 * Highest recursive value that still triggers a retry in getHtml, getHtmlPost, getWebFile and
	 * getWebFileAndSize. Because the public overloads start at 1, a request is tried at most four
	 * times.
	 */
	public static final int MAX_GET_HTML_RECURSIVE_COUNT = 3;
	public static final int SOCKET_TIME = 1800000;
	/**
	 * Upper bound on the chunk buffer that getNetworkData(is, size) allocates; larger reads loop
	 * over it.
	 */
	public static final int BUFFER_SIZE = 2048;
	/**
	 * Byte counts of the big-endian int and long encodings produced by IntToMem and LongToMem and
	 * consumed by their readers.
	 */
	public static final int INT_SIZE = 4;
	public static final int LONG_SIZE = 8;

	public static void Debug(String msg)
	{
		// The formatter is created on first use and kept in the static sdf field, so every later
		// line shares it and starts with a bracketed date and time followed by a space.
		if (sdf == null) sdf = new SimpleDateFormat("[yyyy/MM/dd HH:mm:ss] ");
		System.out.println(getDate(sdf) + msg);
	}

	public static void Debug(Throwable msg)
	{
		// Prints the message between dashes through Debug(String), then the full stack trace,
		// which Throwable.printStackTrace writes to standard error rather than standard output.
		OnCommon.Debug("----------- " + msg.getMessage() + " -----------");
		msg.printStackTrace();
	}

	public static void Sleep(long s)
	{
		// Pauses s milliseconds; an interrupt just ends the pause early, and no exception reaches
		// the caller.
		try
		{
			Thread.sleep(s);
		}
		catch(Exception e)
		{
		}
	}

	public static int rand(int seed)
	{
		// Takes the absolute value of the next random int and reduces it modulo seed: nextInt -17
		// with seed 5 gives 17 % 5 = 2. A seed of 0 throws ArithmeticException.
		if (random == null) random = new Random();
		return Math.abs(random.nextInt()) % seed;
	}

	public static String enableURL(String str, boolean reverse)
	{
		// With reverse false, '+', '/' and '=' become '*', '@' and '-', so "a+b/c=" becomes
		// "a*b@c-"; reverse true maps them back. Input that already holds '*', '@' or '-' does not
		// round-trip, because reverse turns those characters into '+', '/' and '=' as well.
		return reverse == false ? str.replace('+', '*').replace('/', '@').replace('=', '-') : str.replace('*', '+').replace('@', '/').replace('-', '=');
	}

	public static String getKeyBase(String str, boolean reverse)
	{
		// Substitutes each character by position: its index in the source alphabet selects the
		// character at the same index in the target, and reverse swaps which constant plays which
		// role. Characters missing from the source alphabet, such as punctuation or non-ASCII
		// letters, are copied unchanged.
		String source = reverse == true ? ENC_KEY : ORG_KEY;
		String target = reverse == true ? ORG_KEY : ENC_KEY;
		StringBuffer enc_str = new StringBuffer();
		for(int i = 0; i < str.length(); i++)
		{
			String ch = "" + str.charAt(i);
			int idx = source.indexOf(ch);
			if (idx < 0)
			{
				enc_str.append(ch);
			}
			else
			{
				enc_str.append(target.charAt(idx));
			}
		}
		return enc_str.toString();
	}

	public static String ToKSC5601(String str)
	{
		String s = null;
		try
		{
			// Turns each char back into one ISO-8859-1 byte and decodes those bytes as KSC5601,
			// which recovers Korean text that was read as Latin-1. Null or empty input gives "",
			// while a charset failure leaves the result null.
			s = (str == null || str.equals("")) ? "" : new String(str.getBytes("8859_1"), "KSC5601");
		}
		catch(Exception e)
		{
		}
		return s;
	}

	public static String ToUTF_8(String str)
	{
		String s = null;
		try
		{
			// Re-decodes the string's US-ASCII bytes as UTF-8. String.getBytes replaces every
			// non-ASCII char with '?', so only pure ASCII input comes through intact. Null or
			// empty input gives "", a charset failure null.
			s = (str == null || str.equals("")) ? "" : new String(str.getBytes("US-ASCII"), "UTF8");
		}
		catch(Exception e)
		{
		}
		return s;
	}

	public static String ToUS8859(String str)
	{
		String s = null;
		try
		{
			// Inverse of ToKSC5601: encodes the text as KSC5601 and reads the bytes back as
			// ISO-8859-1, one char per byte.
			s = (str == null || str.equals("")) ? "" : new String(str.getBytes("KSC5601"), "8859_1");
		}
		catch(Exception e)
		{
		}
		return s;
	}

	/***************************************************************************
	 * Function : replace Description : target 을 wantWord 로 변경한다.
	 * 
	 * @param source
	 * @param target
	 * @param wantWord
	 * @return String New string
	 **************************************************************************/
	public static String replace(String source, String target, String wantWord)
	{
		// The search is literal, not a regex; when target is absent, the same source object is
		// returned.
		if ((source.indexOf(target)) < 0) return source;
		try
		{
			StringBuffer result = new StringBuffer(source.length());
			int idx1 = 0;
			while(true)
			{
				// Scans left to right and resumes after each match, so matches never overlap:
				// replace("aaa", "aa", "b") gives "ba".
				int idx2 = source.indexOf(target, idx1);
				if (idx2 < 0)
				{
					result.append(source.substring(idx1));
					break;
				}
				result.append(source.substring(idx1, idx2));
				result.append(wantWord);
				idx1 = idx2 + target.length();
			}
			return result.toString();
		}
		catch(Exception e)
		{
		}
		return source;
	}

	public static String strToNumberFomatStr(long no)
	{
		// Formats the decimal text of no, so -1234567 becomes -1,234,567.
		return strToNumberFomatStr("" + no);
	}

	/**
	 * *************************************************************************
	 * * Function : strToNumberFomatStr * Description : 스트링값을 3자리 콤마(,)찍힌
	 * 숫자포맷으로 변경 * @param str 문자열 * @return String
	 * 1111234 => 1,111,234 **************************************************************************
	 */
	public static String strToNumberFomatStr(String str)
	{
		String temp = str;
		// count is the number of commas, a leading minus sign not counted as a digit. Each pass
		// subtracts i for the commas already inserted: "1234567" gives cut 4, then "1234,567",
		// then cut 8 - 6 - 1 = 1, then "1,234,567".
		int count = ((temp.length() - (temp.startsWith("-") ? 2 : 1)) / 3);
		for(int i = 0; i < count; i++)
		{
			int cut_length = ((temp.length() - ((i + 1) * 3)) - i);
			temp = temp.substring(0, cut_length) + "," + temp.substring(cut_length);
		}
		return temp;
	}

	/**
	 * *************************************************************************
	 * * Function : getTextWithOutHTMLTag * Description : HTML 태그를 제거한다. * @ param
	 * html : html string **************************************************************************
	 */
	public static String getTextWithOutHTMLTag(String html)
	{
		if (html == null) return html;
		// The first alternative removes markup that opens with "<!", such as comments and doctype
		// declarations. The second removes any other tag and lets quoted attribute values contain
		// '>' without ending the tag early. Text between tags is kept and the result is trimmed.
		String textWithoutTag = html.replaceAll("(?:<!.*?(?:--.*?--s*)*.*?>)|(?:<(?:[^>'\"]*|\".*?\"|'.*?')+>)", "");
		return textWithoutTag.trim();
	}

	public static String getTextWithOutHTMLATag(String html)
	{
		if (html == null) return html;
		// Removes only opening a tags, with or without attributes, and their closing tags,
		// matching the letter in either case; the link text between them stays.
		String textWithoutTag = html.replaceAll("(?:<\\s*[a|A]\\b(?:[^>'\"]*|\".*?\"|'.*?')+>)|(?:<\\s*/[a|A]\\s*>)", "");
		return textWithoutTag.trim();
	}

	public static String ltrim(String source)
	{
		// Java's regex whitespace class covers ASCII whitespace only, so a leading non-breaking or
		// full-width space survives.
		return source.replaceAll("^\\s+", "");
	}

	public static String rtrim(String source)
	{
		return source.replaceAll("\\s+$", "");
	}

	public static String getHtml(String url)
	{
		// Defaults: platform charset, headers kept, no cookie or referer, first attempt.
		return OnCommon.getHtml(url, null, true, null);
	}

	public static String getHtml(String url, String encode, boolean ableHeader, String cookie)
	{
		return OnCommon.getHtml(url, encode, ableHeader, cookie, null);
	}

	public static String getHtml(String url, String encode, boolean ableHeader, String cookie, String referer)
	{
		return OnCommon.getHtml(url, encode, ableHeader, cookie, referer, 1);
	}

	public static String getHtml(String url, String encode, boolean ableHeader, String cookie, String referer, int recursive)
	{
		// Fetches url with a hand-built HTTP/1.0 GET over a raw socket and returns the reply text,
		// headers included unless ableHeader is false. Once recursive passes
		// MAX_GET_HTML_RECURSIVE_COUNT, or on any non-socket exception, the result is the empty
		// string.
		String target = url.trim();
		Socket sock = null;
		OutputStream os = null;
		InputStream is = null;
		String host = target;
		int port = 80;
		if (target.toLowerCase().indexOf("http://") != -1) host = host.substring(7);
		String action;
		int idx = host.indexOf('/');
		if (idx != -1)
		{
			action = host.substring(idx);
			host = host.substring(0, idx);
			idx = host.indexOf(':');
			if (idx != -1)
			{
				try
				{
					port = Integer.parseInt(host.substring(idx + 1));
				}
				catch(Exception e)
				{
				}
				host = host.substring(0, idx);
			}
		}
		else
		{
			action = "/";
			idx = host.indexOf(':');
			if (idx != -1)
			{
				try
				{
					port = Integer.parseInt(host.substring(idx + 1));
				}
				catch(Exception e)
				{
				}
				host = host.substring(0, idx);
			}
		}
		int bufSize = 1024 * 5;
		byte[] buf = new byte[bufSize];
		byte[] buf2 = new byte[0];
		String temp1;
		String temp = "";
		Debug("host / port / action : " + host + "/" + port + "/" + action);
		try
		{
			// getSocket applies a 10 s connect timeout and a 10 s read timeout, so a stalled
			// connect or read raises SocketTimeoutException and lands in the retry branch below.
			sock = getSocket(host, port, 10000);
			os = sock.getOutputStream();
			is = sock.getInputStream();
			long check_time = System.currentTimeMillis();
			StringBuffer sb = new StringBuffer();
			sb.append("GET ").append(action).append(" HTTP/1.0\r\n");
			if (referer != null) sb.append("Referer: ").append(referer).append("\r\n");
			sb.append("Accept: */*\r\n");
			// Connection: close makes the server end the stream after its response, which is what
			// lets the read loop finish on -1.
			sb.append("Connection: close\r\n");
			sb.append("Accept-Encoding: deflate\r\n");
			sb.append("User-Agent: Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; .NET CLR 1.1.4322)\r\n");
			// The port is added to the Host header only when it differs from 80.
			sb.append("Host: ").append(host).append(port == 80 ? "" : ":" + port).append("\r\n");
			if (cookie != null && cookie.length() > 0) sb.append("Cookie: ").append(cookie).append("\r\n");
			sb.append("\r\n");
			Debug("---> " + sb);
			// Encoded with the platform default charset.
			os.write(sb.toString().getBytes()); // 서버에 요청하기
			os.flush();
			sb.setLength(0);
			// Reads until end of stream or a zero-length read. The 10 s budget counts from just
			// before the request and is checked only after a read returns, so a reply still
			// arriving after that point is cut off there.
			while(true)
			{
				int i = is.read(buf, 0, buf.length);
				if (i == -1 || i == 0) break;
				if ((System.currentTimeMillis() - check_time) > 10000) break;
				// addArray builds a new array each time, copying everything gathered so far plus
				// the bytes just read.
				buf2 = addArray(buf2, buf, 0, i);
			}
			buf = null;
			// A null encode decodes with the platform default charset.
			if (encode != null)
			{
				temp1 = new String(buf2, encode);
			}
			else
			{
				temp1 = new String(buf2);
			}
		}
		catch(SocketException e)
		{
			// Nothing has been read into temp yet, so giving up here returns "".
			if (recursive > MAX_GET_HTML_RECURSIVE_COUNT)
			{
				temp = temp.trim();
				return temp;
			}
			else
			{
				try
				{
					Sleep(1000);
					// The retry opens its own socket. This attempt's streams are closed in the
					// finally below only after the retry returns; the outer finally then closes
					// them again, and the empty catches absorb that.
					temp = OnCommon.getHtml(url, encode, ableHeader, cookie, referer, recursive + 1);
				}
				finally
				{
					try
					{
						is.close();
					}
					catch(Exception e2)
					{
					}
					try
					{
						os.close();
					}
					catch(Exception e2)
					{
					}
					try
					{
						sock.close();
					}
					catch(Exception e2)
					{
					}
				}
				return temp;
			}
		}
		catch(SocketTimeoutException e)
		{
			// Same retry rule for connect or read timeouts raised through the timeouts set in
			// getSocket.
			if (recursive > MAX_GET_HTML_RECURSIVE_COUNT)
			{
				temp = temp.trim();
				return temp;
			}
			else
			{
				try
				{
					Sleep(1000);
					temp = OnCommon.getHtml(url, encode, ableHeader, cookie, referer, recursive + 1);
				}
				finally
				{
					try
					{
						is.close();
					}
					catch(Exception e2)
					{
					}
					try
					{
						os.close();
					}
					catch(Exception e2)
					{
					}
					try
					{
						sock.close();
					}
					catch(Exception e2)
					{
					}
				}
				return temp;
			}
		}
		catch(Exception e)
		{
			// Any other failure, such as an unknown host or an unsupported encode name, is logged
			// and yields "".
			Debug(e);
			temp = temp.trim();
			return temp;
		}
		finally
		{
			try
			{
				is.close();
			}
			catch(Exception e)
			{
			}
			try
			{
				os.close();
			}
			catch(Exception e)
			{
			}
			try
			{
				sock.close();
			}
			catch(Exception e)
			{
			}
		}
		// Without headers, the text after the first blank line is kept; starting at idx + 2 leaves
		// one CR LF, which trim removes. A reply with no blank line is returned whole.
		if (ableHeader == false)
		{
			idx = temp1.indexOf("\r\n\r\n");
			if (idx != -1)
			{
				temp = temp1.substring(idx + 2).trim();
			}
			else
			{
				temp = temp1.trim();
			}
		}
		else
		{
			temp = temp1.trim();
		}
		return temp;
	}

	public static String getHtmlPost(String url, String encode, boolean ableHeader, String cookie, String postdata)
	{
		return OnCommon.getHtmlPost(url, encode, ableHeader, cookie, postdata, null);
	}

	public static String getHtmlPost(String url, String encode, boolean ableHeader, String cookie, String postdata, String referer)
	{
		return OnCommon.getHtmlPost(url, encode, ableHeader, cookie, postdata, referer, 1);
	}

	public static String getHtmlPost(String url, String encode, boolean ableHeader, String cookie, String postdata, String referer, int recursive)
	{
		// Same URL parsing, 10 s read budget, retry rule and header handling as getHtml, but the
		// request is a form-urlencoded POST whose body is postdata.
		String target = url.trim();
		Socket sock = null;
		OutputStream os = null;
		InputStream is = null;
		String host = target;
		int port = 80;
		if (target.toLowerCase().indexOf("http://") != -1) host = host.substring(7);
		String action;
		int idx = host.indexOf('/');
		if (idx != -1)
		{
			action = host.substring(idx);
			host = host.substring(0, idx);
			idx = host.indexOf(':');
			if (idx != -1)
			{
				try
				{
					port = Integer.parseInt(host.substring(idx + 1));
				}
				catch(Exception e)
				{
				}
				host = host.substring(0, idx);
			}
		}
		else
		{
			action = "/";
			idx = host.indexOf(':');
			if (idx != -1)
			{
				try
				{
					port = Integer.parseInt(host.substring(idx + 1));
				}
				catch(Exception e)
				{
				}
				host = host.substring(0, idx);
			}
		}
		int bufSize = 1024 * 5;
		byte[] buf = new byte[bufSize];
		byte[] buf2 = new byte[0];
		String temp1;
		String temp = "";
		try
		{
			sock = getSocket(host, port, 10000);
			os = sock.getOutputStream();
			is = sock.getInputStream();
			long check_time = System.currentTimeMillis();
			// Encoded once in the platform charset, so the Content-Length header and the body
			// written below agree; a character that encodes to several bytes counts for each of
			// them.
			byte[] data_buf = postdata.getBytes();
			os.write(("POST " + action + " HTTP/1.0\r\n").getBytes());
			if (referer != null) os.write(("Referer: " + referer + "\r\n").getBytes());
			os.write("Accept: */*\r\n".getBytes());
			os.write("Connection: close\r\n".getBytes());
			os.write("Accept-Language: ko\r\n".getBytes());
			os.write("Content-Type: application/x-www-form-urlencoded\r\n".getBytes());
			os.write("Accept-Encoding: deflate\r\n".getBytes());
			os.write("User-Agent: Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; .NET CLR 1.1.4322)\r\n".getBytes());
			os.write(("Host: " + host + (port == 80 ? "" : ":" + port) + "\r\n").getBytes());
			os.write(("Content-Length: " + data_buf.length + "\r\n").getBytes());
			if (cookie != null && cookie.length() > 0) os.write(("Cookie: " + cookie + "\r\n").getBytes());
			os.write("\r\n".getBytes());
			os.write(data_buf);
			os.write("\r\n\r\n".getBytes());
			os.flush();
			while(true)
			{
				int i = is.read(buf);
				if (i == -1) break;
				if (i == 0) break;
				if ((System.currentTimeMillis() - check_time) > 10000) break;
				buf2 = addArray(buf2, buf, 0, i);
			}
			buf = null;
			if (encode != null)
			{
				temp1 = new String(buf2, encode);
			}
			else
			{
				temp1 = new String(buf2);
			}
		}
		catch(SocketException e)
		{
			if (recursive > MAX_GET_HTML_RECURSIVE_COUNT)
			{
				temp = temp.trim();
				return temp;
			}
			else
			{
				try
				{
					Sleep(1000);
					// Each retry sends the same postdata again on a fresh connection.
					temp = OnCommon.getHtmlPost(url, encode, ableHeader, cookie, postdata, referer, recursive + 1);
				}
				finally
				{
					try
					{
						is.close();
					}
					catch(Exception e2)
					{
					}
					try
					{
						os.close();
					}
					catch(Exception e2)
					{
					}
					try
					{
						sock.close();
					}
					catch(Exception e2)
					{
					}
				}
				return temp;
			}
		}
		catch(SocketTimeoutException e)
		{
			if (recursive > MAX_GET_HTML_RECURSIVE_COUNT)
			{
				temp = temp.trim();
				return temp;
			}
			else
			{
				try
				{
					Sleep(1000);
					temp = OnCommon.getHtmlPost(url, encode, ableHeader, cookie, postdata, referer, recursive + 1);
				}
				finally
				{
					try
					{
						is.close();
					}
					catch(Exception e2)
					{
					}
					try
					{
						os.close();
					}
					catch(Exception e2)
					{
					}
					try
					{
						sock.close();
					}
					catch(Exception e2)
					{
					}
				}
				return temp;
			}
		}
		catch(Exception e)
		{
			Debug(e);
			temp = temp.trim();
			return temp;
		}
		finally
		{
			try
			{
				is.close();
			}
			catch(Exception e)
			{
			}
			try
			{
				os.close();
			}
			catch(Exception e)
			{
			}
			try
			{
				sock.close();
			}
			catch(Exception e)
			{
			}
		}
		if (ableHeader == false)
		{
			idx = temp1.indexOf("\r\n\r\n");
			if (idx != -1)
			{
				temp = temp1.substring(idx + 2).trim();
			}
			else
			{
				temp = temp1.trim();
			}
		}
		else
		{
			temp = temp1.trim();
		}
		return temp;
	}

	public static boolean getWebFile(String url, String cookie, OutputStream fos)
	{
		// First attempt.
		return OnCommon.getWebFile(url, cookie, fos, 1);
	}

	/**
	 * Streams the body of a GET into fos, which may be null. Returns false for a non-200 reply, an
	 * error, or a timeout on the last attempt or after the body has begun, and true once the
	 * stream ends. fos is not closed here.
	 */
	public static boolean getWebFile(String url, String cookie, OutputStream fos, int recursive)
	{
		boolean checkHeader = false;
		byte[] buf;
		InputStream is = null;
		OutputStream os = null;
		Socket sock = null;
		try
		{
			String target = url.trim();
			String host = target;
			int port = 80;
			if (target.toLowerCase().indexOf("http://") != -1) host = host.substring(7);
			String action;
			int idx = host.indexOf('/');
			if (idx != -1)
			{
				action = host.substring(idx);
				host = host.substring(0, idx);
				idx = host.indexOf(':');
				if (idx != -1)
				{
					try
					{
						port = Integer.parseInt(host.substring(idx + 1));
					}
					catch(Exception e)
					{
					}
					host = host.substring(0, idx);
				}
			}
			else
			{
				action = "/";
				idx = host.indexOf(':');
				if (idx != -1)
				{
					try
					{
						port = Integer.parseInt(host.substring(idx + 1));
					}
					catch(Exception e)
					{
					}
					host = host.substring(0, idx);
				}
			}
			checkHeader = false;
			int bufSize = 8192;
			buf = new byte[bufSize];
			sock = getSocket(host, port, 10000);
			os = sock.getOutputStream();
			is = sock.getInputStream();
			// Repeats the 10 s read timeout that getSocket already set.
			sock.setSoTimeout(10000);
			os.write(("GET " + action + " HTTP/1.0\r\n").getBytes());
			os.write("Accept: */*\r\n".getBytes());
			os.write("Connection: close\r\n".getBytes());
			os.write("Accept-Encoding: deflate\r\n".getBytes());
			os.write("User-Agent: Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; .NET CLR 1.1.4322)\r\n".getBytes());
			// Unlike getHtml, a Cookie header is sent for any non-null cookie, even an empty one.
			if (cookie != null) os.write(("Cookie: " + cookie + "\r\n").getBytes());
			os.write(("Host: " + host + (port == 80 ? "" : ":" + port) + "\r\n\r\n").getBytes());
			os.flush();
			int count = 0;
			while(true)
			{
				int i = is.read(buf);
				if (i == -1) break;
				// Only the first read is checked for a status line and blank line. If the headers
				// end beyond that first chunk, removeHeader finds no blank line and the whole
				// chunk goes to fos as body.
				if (checkHeader == false)
				{
					// A copy of just the bytes read, so removeHeader sees only this chunk.
					byte[] tmp = addArray(null, buf, 0, i);
					tmp = removeHeader(tmp);
					// response other than 200
					if (tmp == null) return false;
					if (fos != null) fos.write(tmp);
					checkHeader = true;
				}
				else
				{
					if (i == 0) break;
					if (fos != null) fos.write(buf, 0, i);
				}
				// After every 51 reads the loop pauses 100 ms, which is 417,792 bytes between
				// pauses when each read fills the 8192-byte buffer.
				if (++count > 50)
				{
					count = 0;
					try
					{
						Thread.sleep(100);
					}
					catch(Exception e)
					{
					}
				}
			}
		}
		catch(SocketTimeoutException e)
		{
			// A retry starts the body again, so it is only made before anything went to fos.
			if (checkHeader || recursive > MAX_GET_HTML_RECURSIVE_COUNT)
			{
				return false;
			}
			else
			{
				try
				{
					Sleep(1000);
					return OnCommon.getWebFile(url, cookie, fos, recursive + 1);
				}
				finally
				{
					try
					{
						is.close();
					}
					catch(Exception e2)
					{
					}
					try
					{
						os.close();
					}
					catch(Exception e2)
					{
					}
					try
					{
						sock.close();
					}
					catch(Exception e2)
					{
					}
				}
			}
		}
		catch(Exception e)
		{
			Debug(e);
			return false;
		}
		finally
		{
			try
			{
				is.close();
			}
			catch(Exception e)
			{
			}
			try
			{
				os.close();
			}
			catch(Exception e)
			{
			}
			try
			{
				sock.close();
			}
			catch(Exception e)
			{
			}
		}
		// Reached when the stream ends; fos is left open for the caller.
		return true;
	}

	public static int getWebFileAndSize(String url, String cookie, OutputStream fos)
	{
		return OnCommon.getWebFileAndSize(url, cookie, fos, 1);
	}

	public static int getWebFileAndSize(String url, String cookie, OutputStream fos, int recursive)
	{
		// Same download as getWebFile, but returns the number of body bytes rather than a success
		// flag, so 0 can mean an empty body, an error or exhausted retries.
		int size = 0, count;
		boolean checkHeader;
		byte[] buf;
		InputStream is = null;
		OutputStream os = null;
		Socket sock = null;
		try
		{
			String target = url.trim();
			String host = target;
			int port = 80;
			if (target.toLowerCase().indexOf("http://") != -1) host = host.substring(7);
			String action;
			int idx = host.indexOf('/');
			if (idx != -1)
			{
				action = host.substring(idx);
				host = host.substring(0, idx);
				idx = host.indexOf(':');
				if (idx != -1)
				{
					try
					{
						port = Integer.parseInt(host.substring(idx + 1));
					}
					catch(Exception e)
					{
					}
					host = host.substring(0, idx);
				}
			}
			else
			{
				action = "/";
				idx = host.indexOf(':');
				if (idx != -1)
				{
					try
					{
						port = Integer.parseInt(host.substring(idx + 1));
					}
					catch(Exception e)
					{
					}
					host = host.substring(0, idx);
				}
			}
			checkHeader = false;
			int bufSize = 8192;
			buf = new byte[bufSize];
			sock = getSocket(host, port, 10000);
			os = sock.getOutputStream();
			is = sock.getInputStream();
			sock.setSoTimeout(10000);
			os.write(("GET " + action + " HTTP/1.0\r\n").getBytes());
			os.write("Accept: */*\r\n".getBytes());
			os.write("Connection: close\r\n".getBytes());
			os.write("Accept-Encoding: deflate\r\n".getBytes());
			os.write("User-Agent: Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; .NET CLR 1.1.4322)\r\n".getBytes());
			if (cookie != null) os.write(("Cookie: " + cookie + "\r\n").getBytes());
			os.write(("Host: " + host + (port == 80 ? "" : ":" + port) + "\r\n\r\n").getBytes());
			os.flush();
			count = 0;
			while(true)
			{
				int i = is.read(buf);
				if (i == -1) break;
				if (checkHeader == false)
				{
					byte[] tmp = addArray(null, buf, 0, i);
					tmp = removeHeader(tmp);
					// size counts the body bytes whether or not fos is null, so a null fos
					// measures the body without storing it.
					size += tmp.length;
					if (fos != null) fos.write(tmp);
					checkHeader = true;
				}
				else
				{
					if (i == 0) break;
					if (fos != null) fos.write(buf, 0, i);
					size += i;
				}
				if (++count > 50)
				{
					count = 0;
					try
					{
						Thread.sleep(100);
					}
					catch(Exception e)
					{
					}
				}
			}
		}
		catch(SocketTimeoutException e)
		{
			// Running out of retries is not a separate result here: the method falls through and
			// returns size. A retry starts the body again, so it is only made before anything went
			// to fos.
			if (size == 0 && recursive <= MAX_GET_HTML_RECURSIVE_COUNT)
			{
				try
				{
					Sleep(1000);
					return OnCommon.getWebFileAndSize(url, cookie, fos, recursive + 1);
				}
				finally
				{
					try
					{
						is.close();
					}
					catch(Exception e2)
					{
					}
					try
					{
						os.close();
					}
					catch(Exception e2)
					{
					}
					try
					{
						sock.close();
					}
					catch(Exception e2)
					{
					}
				}
			}
		}
		catch(Exception e)
		{
			// Errors other than timeouts are logged, and the bytes counted so far are returned.
			Debug(e);
		}
		finally
		{
			try
			{
				is.close();
			}
			catch(Exception e)
			{
			}
			try
			{
				os.close();
			}
			catch(Exception e)
			{
			}
			try
			{
				sock.close();
			}
			catch(Exception e)
			{
			}
		}
		return size;
	}

	public static byte[] removeHeader(byte[] buf)
	{
		// Looks for the first CR LF CR LF. When the text up to it contains "200 " or "Server -
		// 200", returns a copy of the bytes after it, so "HTTP/1.0 200 OK", CR LF CR LF, "abc"
		// gives abc. A header without either marker gives null, and input without a blank line is
		// returned as the same array.
		byte[] tmp = null;
		// Stops three short of the end so the four-byte window stays inside buf; an array under
		// four bytes is returned unchanged.
		for(int i = 0; i < (buf.length - 3); i++)
		{
			if (buf[i] == 13 && buf[i + 1] == 10 && buf[i + 2] == 13 && buf[i + 3] == 10)
			{
				String header = new String(buf, 0, i + 4);
				// Decoded with the platform charset, and the markers are searched anywhere in the
				// header text, not only in the status line.
				if ((header.indexOf("200 ") >= 0) || (header.indexOf("Server - 200") >= 0))
				{
					tmp = new byte[buf.length - (i + 4)];
					System.arraycopy(buf, i + 4, tmp, 0, tmp.length);
				}
				// null when the status is not 200
				return tmp;
			}
		}
		return buf;
	}

	public static String[] getStringArray(String str, int byte_size)
	{
		// Splits str into pieces whose platform-charset byte length stays within byte_size and
		// cuts only between chars: "abcdefg" with 3 gives abc, def, g. A multi-byte char that
		// would cross the limit starts the next piece.
		String[] array = new String[0];
		StringBuffer sb = new StringBuffer(byte_size);
		int curr_length = 0;
		for(int i = 0; i < str.length(); i++)
		{
			String ch = "" + str.charAt(i);
			int tmp = ch.getBytes().length;
			curr_length += tmp;
			if (curr_length > byte_size)
			{
				// The finished piece is stored, and the count restarts with the size of the char
				// that overflowed.
				curr_length = tmp;
				array = addArray(array, sb.toString());
				sb.setLength(0);
			}
			sb.append(ch);
		}
		if (sb.length() != 0) array = addArray(array, sb.toString());
		sb = null;
		return array;
	}

	public static String getSizeString(String str, int byte_size)
	{
		// Returns the longest prefix whose encoded length fits in byte_size, so "abcdefg" with 3
		// gives "abc"; the first char that would overflow ends the scan.
		StringBuffer sb = new StringBuffer(byte_size);
		int curr_length = 0;
		for(int i = 0; i < str.length(); i++)
		{
			String ch = "" + str.charAt(i);
			int tmp = ch.getBytes().length;
			curr_length += tmp;
			if (curr_length > byte_size)
			{
				break;
			}
			sb.append(ch);
		}
		return sb.toString();
	}

	public static String[] removeArray(String[] data, int idx)
	{
		// Returns a new array without element idx, so {a, b, c} with 1 gives {a, c}. Null or empty
		// input gives an empty array, and an idx outside the array makes arraycopy throw.
		String[] tmp;
		if (data == null)
		{
			tmp = new String[0];
		}
		else
		{
			if (data.length < 1)
			{
				tmp = new String[0];
			}
			else
			{
				tmp = new String[data.length - 1];
				System.arraycopy(data, 0, tmp, 0, idx);
				System.arraycopy(data, idx + 1, tmp, idx, tmp.length - idx);
			}
		}
		return tmp;
	}

	public static String[] addArray(String[] data, String s)
	{
		// Returns a new array one longer, with s at the end; null data counts as empty, and the
		// array passed in is not modified.
		String[] tmp;
		if (data == null)
		{
			tmp = new String[] { s };
		}
		else
		{
			tmp = new String[data.length + 1];
			System.arraycopy(data, 0, tmp, 0, data.length);
			tmp[data.length] = s;
		}
		data = null;
		return tmp;
	}

	public static String[] addArray(String[] data, String[] s)
	{
		// Concatenates into a new array; null data gives a copy of s.
		String[] tmp;
		if (data == null)
		{
			tmp = new String[s.length];
			System.arraycopy(s, 0, tmp, 0, s.length);
		}
		else
		{
			tmp = new String[data.length + s.length];
			System.arraycopy(data, 0, tmp, 0, data.length);
			System.arraycopy(s, 0, tmp, data.length, s.length);
		}
		data = null;
		return tmp;
	}

	public static byte[] addArray(byte[] data, byte[] s)
	{
		// Concatenates into a new array, except that with null data s itself is returned rather
		// than a copy, so later writes to s show through.
		byte[] tmp;
		if (data == null)
		{
			tmp = s;
		}
		else
		{
			tmp = new byte[data.length + s.length];
			System.arraycopy(data, 0, tmp, 0, data.length);
			System.arraycopy(s, 0, tmp, data.length, s.length);
		}
		data = null;
		return tmp;
	}

	public static byte[] addArray(byte[] data, byte[] s, int start, int length)
	{
		// Callers in this class pass start 0 and the count just read as length, so the result
		// appends the first length bytes of s; with null data it holds only those bytes.
		byte[] tmp;
		if (data == null)
		{
			tmp = new byte[length - start];
			System.arraycopy(s, start, tmp, 0, length);
		}
		else
		{
			tmp = new byte[data.length + (length - start)];
			System.arraycopy(data, 0, tmp, 0, data.length);
			System.arraycopy(s, start, tmp, data.length, length);
		}
		data = null;
		return tmp;
	}

	public static int[] addArray(int[] data, int s)
	{
		// int counterpart of addArray(String[], String): a new array one longer, with null data
		// treated as empty.
		int[] tmp;
		if (data == null)
		{
			tmp = new int[] { s };
		}
		else
		{
			tmp = new int[data.length + 1];
			System.arraycopy(data, 0, tmp, 0, data.length);
			tmp[data.length] = s;
		}
		data = null;
		return tmp;
	}

	public static int[] addArray(int[] data, int[] s)
	{
		// Concatenates into a new array; null data gives a copy of s.
		int[] tmp;
		if (data == null)
		{
			tmp = new int[s.length];
			System.arraycopy(s, 0, tmp, 0, s.length);
		}
		else
		{
			tmp = new int[data.length + s.length];
			System.arraycopy(data, 0, tmp, 0, data.length);
			System.arraycopy(s, 0, tmp, data.length, s.length);
		}
		data = null;
		return tmp;
	}

	public static int[] removeArray(int[] data, int idx)
	{
		// int counterpart of removeArray(String[], int), with the same null, empty and index
		// rules.
		int[] tmp;
		if (data == null)
		{
			tmp = new int[0];
		}
		else
		{
			if (data.length < 1)
			{
				tmp = new int[0];
			}
			else
			{
				tmp = new int[data.length - 1];
				System.arraycopy(data, 0, tmp, 0, idx);
				System.arraycopy(data, idx + 1, tmp, idx, tmp.length - idx);
			}
		}
		return tmp;
	}

	public static String getDate()
	{
		// Current time as 14 digits from year to second, through a formatter created on first use.
		if (yyyyMMddHHmmss == null) yyyyMMddHHmmss = new SimpleDateFormat("yyyyMMddHHmmss");
		return getDate(yyyyMMddHHmmss);
	}

	public static String getDate(SimpleDateFormat sdf)
	{
		return sdf.format(new Date());
	}

	public static byte[] IntToMem(int l)
	{
		// Big-endian, most significant byte first: 258 gives 00 00 01 02, and -1 gives FF FF FF
		// FF.
		byte[] returnBytes = new byte[INT_SIZE];
		for(int i = 0; i < returnBytes.length; i++)
		{
			returnBytes[i] = (byte) (l >>> (((INT_SIZE - i) - 1) * 8) & 0xFF);
		}
		return returnBytes;
	}

	public static int MemToInt(byte[] bytes)
	{
		// Reads the first four bytes as big-endian. unsign keeps each byte in 0..255 so sign bits
		// don't spread, and since the shifted values never overlap, adding equals OR-ing; FF FF FF
		// FF gives back -1.
		int returnInt = 0;
		for(int i = 0; i < INT_SIZE; i++)
		{
			returnInt += ((int) unsign(bytes[i])) << (((INT_SIZE - i) - 1) * 8);
		}
		return returnInt;
	}

	public static void WriteInt(OutputStream os, int d) throws IOException
	{
		byte[] buf = IntToMem(d);
		os.write(buf);
	}

	public static int ReadInt(InputStream is) throws IOException
	{
		// Blocks until all four bytes arrive; a stream that ends first raises IOException.
		byte[] buf = getNetworkData(is, INT_SIZE);
		return MemToInt(buf);
	}

	public static byte[] LongToMem(long l)
	{
		byte[] returnBytes = new byte[LONG_SIZE];
		for(int i = 0; i < returnBytes.length; i++)
		{
			returnBytes[i] = (byte) ((l >>> (((LONG_SIZE - i) - 1) * 8)) & 0xFF);
		}
		return returnBytes;
	}

	public static long MemToLong(byte[] bytes)
	{
		// unsign returns a long, so the shift happens in 64 bits and the top byte can reach bit
		// 56.
		long returnInt = 0;
		for(int i = 0; i < LONG_SIZE; i++)
		{
			returnInt += unsign(bytes[i]) << (((LONG_SIZE - i) - 1) * 8);
		}
		return returnInt;
	}

	public static void WriteLong(OutputStream os, long d) throws IOException
	{
		byte[] buf = LongToMem(d);
		os.write(buf);
	}

	public static long ReadLong(InputStream is) throws IOException
	{
		byte[] buf = getNetworkData(is, LONG_SIZE);
		return MemToLong(buf);
	}

	public static void WriteString(java.io.OutputStream os, String d) throws java.io.IOException
	{
		// Writes a 4-byte big-endian byte count, then the platform-charset bytes. Null and "" both
		// write a count of 0, so ReadString returns "" for either.
		if (d == null)
		{
			os.write(IntToMem(0));
		}
		else
		{
			byte[] buf = d.getBytes();
			os.write(IntToMem(buf.length));
			os.write(buf);
		}
	}

	public static String ReadString(java.io.InputStream is) throws java.io.IOException
	{
		byte[] buf = getNetworkData(is, INT_SIZE);
		int size = MemToInt(buf);
		String s;
		if (size == 0)
		{
			s = "";
		}
		else
		{
			// Counts above 102,400 bytes are refused before any body bytes are read, and those
			// bytes stay unread in the stream.
			if (size > (100 * 1024)) throw new java.io.IOException("ReadString over Size");
			buf = getNetworkData(is, size);
			s = new String(buf);
		}
		return s;
	}

	public static long unsign(byte arg)
	{
		long value;
		value = arg;
		// Maps a signed byte to 0..255, so -1 gives 255.
		return (value < 0) ? (256 + value) : (value);
	}

	public static byte[] getNetworkData(InputStream is, int size) throws IOException
	{
		// The chunk buffer is at most BUFFER_SIZE, so a 100 KB string is read in 2048-byte steps,
		// while result is allocated at full size up front.
		byte[] buf = new byte[(size <= BUFFER_SIZE ? size : BUFFER_SIZE)];
		return getNetworkData(is, size, buf);
	}

	public static byte[] getNetworkData(InputStream is, int size, byte[] buf) throws IOException
	{
		// Fills result exactly. Each read asks for no more than buf.length and no more than
		// remains, so nothing past size is consumed. A -1 from read before the count is reached
		// throws, and STOP_REQUEST returns the array with its unread tail still zero.
		byte[] result = new byte[size];
		int total = 0;
		while(true)
		{
			if (STOP_REQUEST == true) break;
			int read_size = size - total;
			if (read_size > buf.length) read_size = buf.length;
			int len = is.read(buf, 0, read_size);
			if (len < 0) throw new IOException("Read Zero!!!");
			System.arraycopy(buf, 0, result, total, len);
			total += len;
			if (total >= size) break;
		}
		return result;
	}

	public final static int getDayLeft(Date expire_date)
	{
		int i = 0;
		if (expire_date != null)
		{
			try
			{
				long expired = expire_date.getTime();
				long now = System.currentTimeMillis();
				long left = expired - now;
				if (left < 0) left = 0;
				// Whole days left, with a partial day counting as a full one: 36 hours left gives
				// 1 + 1 = 2. Past dates and a null date give 0.
				i = (int) (left / (1000 * 60 * 60 * 24)) + ((left % (1000 * 60 * 60 * 24)) > 0 ? 1 : 0);
			}
			catch(Exception e)
			{
			}
		}
		return i;
	}

	public static long getTime(String HHmm)
	{
		java.util.Calendar c = java.util.Calendar.getInstance();
		c.setTime(new Date());
		// Today's date at the hour and minute of a four-digit HHmm string, so "0930" gives
		// 09:30:00 in the default time zone, returned as epoch milliseconds. Fewer than four
		// characters or non-digits make it throw.
		c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), Integer.parseInt(HHmm.substring(0, 2)), Integer.parseInt(HHmm.substring(2, 4)), 0);
		return c.getTimeInMillis();
	}

	public static String[] getFileNameAndFileExt(String name)
	{
		String[] ss;
		if (name == null)
		{
			ss = null;
		}
		else
		{
			// Splits at the last dot: "photo.jpeg" gives {photo, jpeg} and "a.b.c" gives {a.b, c}.
			// A name without a dot, or with a longer tail such as "notes.markdown", gives {name,
			// ""}.
			int idx = name.lastIndexOf(".");
			if (idx < 0)
			{
				ss = new String[] { name, "" };
			}
			else
			{
				// an extension is at most 4 characters long
				if ((name.length() - idx) <= 5)
				{
					ss = new String[] { name.substring(0, idx), name.substring(idx + 1) };
				}
				else
				{
					ss = new String[] { name, "" };
				}
			}
		}
		return ss;
	}

	public static float getCPUGauge(String processName)
	{
		// Runs ps -aux, keeps output lines that contain processName anywhere, and adds up their
		// third column, which in ps aux output is %CPU. A command that fails to run or read
		// returns 0.
		String CMD = "ps -aux";
		Runtime r = Runtime.getRuntime();
		float cpu = 0;
		Process p = null;
		InputStream is = null;
		byte[] buf = new byte[1024];
		int len;
		ByteArrayOutputStream baos = null;
		String tmp = null;
		try
		{
			baos = new ByteArrayOutputStream();
			p = r.exec(CMD);
			is = p.getInputStream();
			while(true)
			{
				len = is.read(buf, 0, buf.length);
				if (len == -1) break;
				baos.write(buf, 0, len);
			}
			tmp = new String(baos.toByteArray());
		}
		catch(Exception e)
		{
			return 0;
		}
		finally
		{
			try
			{
				p.destroy();
			}
			catch(Exception e)
			{
			}
			try
			{
				is.close();
			}
			catch(Exception e)
			{
			}
			try
			{
				baos.close();
			}
			catch(Exception e)
			{
			}
		}
		try
		{
			StringTokenizer st = new StringTokenizer(tmp, "\n");
			while(st.hasMoreTokens())
			{
				String tmp1 = st.nextToken();
				if (tmp1.indexOf(processName) < 0) continue;
				StringTokenizer st2 = new StringTokenizer(tmp1, " ");
				// Skips the USER and PID columns.
				st2.nextToken();
				st2.nextToken();
				String tmp2 = st2.nextToken();
				try
				{
					cpu += Double.parseDouble(tmp2);
				}
				catch(Throwable e)
				{
					// lines without a numeric value are skipped
				}
			}
		}
		catch(Exception e)
		{
		}
		return cpu;
	}

	public static String getWantWord(String source, String start_string, String end_string)
	{
		String s;
		if (source == null)
		{
			s = null;
		}
		else
		{
			// Starts at the first occurrence of start_string; if it is absent, the index is -1 and
			// the five-argument form returns null.
			int idx1 = source.indexOf(start_string);
			s = getWantWord(source, start_string, end_string, idx1, false);
		}
		return s;
	}

	public static String getWantWord(String source, String start_string, String end_string, int start_idx)
	{
		return getWantWord(source, start_string, end_string, start_idx, false);
	}

	public static String getWantWord(String source, String start_string, String end_string, int start_idx, boolean with_start_string)
	{
		String s;
		if (source == null)
		{
			s = null;
		}
		else if (start_idx < 0)
		{
			s = null;
		}
		else
		{
			// Returns the text after start_string at start_idx up to the next end_string: "a[b]c"
			// with "[", "]" and start_idx 1 gives "b", or "[b" when with_start_string is true.
			// end_string itself is never included. A missing end_string gives null, a null
			// end_string takes the rest of source, and only the length of start_string is used, so
			// start_idx must point at it.
			if (end_string != null)
			{
				int idx2 = source.indexOf(end_string, start_string.length() + start_idx);
				if (idx2 < 0)
				{
					s = null;
				}
				else
				{
					s = (with_start_string == true ? source.substring(start_idx, idx2) : source.substring(start_string.length() + start_idx, idx2));
				}
			}
			else
			{
				s = (with_start_string == true ? source.substring(start_idx) : source.substring(start_string.length() + start_idx));
			}
		}
		return s;
	}

	public static String getWantRemove(String source, String start_string, String end_string)
	{
		String s;
		if (source == null)
		{
			s = null;
		}
		else
		{
			StringBuffer buffer = new StringBuffer();
			// Repeatedly cuts out the first start_string, the nearest end_string after it and
			// everything between, so "x<a>y<b>z" with "<" and ">" gives "xyz". It stops when
			// either marker is missing, leaving an unclosed start in place, or when STOP_REQUEST
			// is set.
			do
			{
				if (STOP_REQUEST == true)
				{
					s = source;
					break;
				}
				int idx1 = source.indexOf(start_string);
				if (idx1 < 0)
				{
					s = source;
					break;
				}
				int idx2 = source.indexOf(end_string, start_string.length() + idx1);
				if (idx2 < 0)
				{
					s = source;
					break;
				}
				buffer.setLength(0);
				buffer.append(source.substring(0, idx1));
				buffer.append(source.substring(end_string.length() + idx2));
				source = buffer.toString();
			} while(true);
		}
		return s;
	}

	public static String decodeUTF8(String str)
	{
		int len = str.length();
		StringBuffer outBuffer = new StringBuffer(len);
		// Decodes Java-style escapes. A backslash-u followed by four hex digits in either case
		// becomes that char; backslash-t, -r, -n and -f become the control chars; any other
		// escaped char is kept without its backslash, so a doubled backslash gives one. A non-hex
		// digit after backslash-u throws IllegalArgumentException.
		for(int x = 0; x < len;)
		{
			char aChar = str.charAt(x++);
			if (aChar == '\\')
			{
				aChar = str.charAt(x++);
				if (aChar == 'u')
				{
					int value = 0;
					for(int i = 0; i < 4; i++)
					{
						aChar = str.charAt(x++);
						switch(aChar)
						{
							case '0':
							case '1':
							case '2':
							case '3':
							case '4':
							case '5':
							case '6':
							case '7':
							case '8':
							case '9':
								// Shifts in one hex digit at a time, so 0 0 4 1 builds 0x41, which
								// is 'A'.
								value = (value << 4) + aChar - '0';
								break;
							case 'a':
							case 'b':
							case 'c':
							case 'd':
							case 'e':
							case 'f':
								value = (value << 4) + 10 + aChar - 'a';
								break;
							case 'A':
							case 'B':
							case 'C':
							case 'D':
							case 'E':
							case 'F':
								value = (value << 4) + 10 + aChar - 'A';
								break;
							default:
								throw new IllegalArgumentException(".............");
						}
					}
					outBuffer.append((char) value);
				}
				else
				{
					if (aChar == 't')
					{
						aChar = '\t';
					}
					else
					{
						if (aChar == 'r')
						{
							aChar = '\r';
						}
						else
						{
							if (aChar == 'n')
							{
								aChar = '\n';
							}
							else if (aChar == 'f')
							{
								aChar = '\f';
							}
						}
					}
					outBuffer.append(aChar);
				}
			}
			else
			{
				outBuffer.append(aChar);
			}
		}
		return outBuffer.toString();
	}

	public static long getFileCheckSumOld(String filename)
	{
		int size = 1024 * 1024;
		byte[] buf = new byte[1024];
		FileInputStream fis = null;
		int total = 0;
		long result = 0;
		try
		{
			fis = new FileInputStream(filename);
			// Adds up the unsigned byte values of at most the first 1 MiB, so bytes 01 FF give
			// 256. A missing or unreadable file gives 0, as does an empty one.
			while(true)
			{
				if (STOP_REQUEST == true) break;
				int read_size = size - total;
				if (read_size < 1) break;
				if (read_size > buf.length) read_size = buf.length;
				int len = fis.read(buf, 0, read_size);
				if (len < 1) break;
				total += len;
				for(int i = 0; i < len; i++)
					result += unsign(buf[i]);
			}
		}
		catch(Exception e)
		{
			Debug(e);
			result = 0;
		}
		finally
		{
			try
			{
				fis.close();
			}
			catch(Exception e)
			{
			}
		}
		return result;
	}

	public static long getFileCheckSum(String filename)
	{
		int size = 1024 * 1024 * 20;
		byte[] buf = new byte[1024];
		FileInputStream fis = null;
		int total = 0;
		long result = 0;
		try
		{
			fis = new FileInputStream(filename);
			// Reads up to the first 20 MiB and adds each byte's unsigned value plus its position
			// within the current read, not within the file: a read returning 10, 20, 30 adds 10 +
			// 21 + 32 = 63. Errors give 0.
			while(true)
			{
				if (STOP_REQUEST == true) break;
				int read_size = size - total;
				if (read_size < 1) break;
				if (read_size > buf.length) read_size = buf.length;
				int len = fis.read(buf, 0, read_size);
				if (len < 1) break;
				total += len;
				for(int i = 0; i < len; i++)
				{
					result += (unsign(buf[i]) + i);
				}
			}
		}
		catch(Exception e)
		{
			Debug(e);
			result = 0;
		}
		finally
		{
			try
			{
				fis.close();
			}
			catch(Exception e)
			{
			}
		}
		return result;
	}

	public static long getFileSize(String filename)
	{
		File file = new File(filename);
		// -1 marks a missing file; otherwise File.length gives the byte count.
		return file.exists() ? file.length() : -1;
	}

	public static byte[] getFileData(String filename)
	{
		byte[] buf = new byte[1024];
		byte[] tmp = new byte[0];
		FileInputStream fis = null;
		try
		{
			// Reads the whole file into memory. If opening fails, the empty array is returned; a
			// later read error returns the bytes gathered so far. Both cases are logged first.
			fis = new FileInputStream(filename);
			while(true)
			{
				int len = fis.read(buf, 0, buf.length);
				if (len == -1) break;
				tmp = addArray(tmp, buf, 0, len);
			}
		}
		catch(Exception e)
		{
			Debug(e);
		}
		finally
		{
			try
			{
				fis.close();
			}
			catch(Exception e)
			{
			}
		}
		return tmp;
	}

	public static String strnvl(String s)
	{
		return s == null ? "" : s;
	}

	public static boolean saveFile(String filename, byte[] buf)
	{
		// Writes buf to filename, creating parent directories, with no chmod.
		return saveFileWithChmod(filename, buf, null);
	}

	public static boolean saveFileWithChmod(String filename, byte[] buf, String mode)
	{
		File file = new File(filename);
		try
		{
			// Directory creation failures, including a filename with no parent, are ignored here;
			// the write below decides the result.
			if (mode == null)
				file.getParentFile().mkdirs();
			else
				OnCommon.mkdirsWithChmod(file.getParent(), mode);
		}
		catch(Exception e)
		{
		}
		FileOutputStream fos = null;
		try
		{
			fos = new FileOutputStream(file);
			fos.write(buf);
			fos.flush();
		}
		catch(Exception e)
		{
			// A failed open or write returns false; the finally still closes the stream when it
			// was opened.
			return false;
		}
		finally
		{
			try
			{
				fos.close();
			}
			catch(Exception e)
			{
			}
		}
		// chmod runs only after a successful write.
		if (mode != null) chmod(file, mode);
		return true;
	}

	public static byte[] loadFile(String filename)
	{
		FileInputStream fis = null;
		// Unlike getFileData, this returns null for a missing or empty file, because data stays
		// null until the first read that returns bytes.
		byte[] data = null;
		byte[] buf = new byte[10 * 1024];
		try
		{
			fis = new FileInputStream(filename);
			while(true)
			{
				int i = fis.read(buf, 0, buf.length);
				if (i == -1) break;
				data = addArray(data, buf, 0, i);
			}
		}
		catch(Exception e)
		{
		}
		if (fis != null)
		{
			try
			{
				fis.close();
			}
			catch(Exception e)
			{
			}
		}
		fis = null;
		return data;
	}

	public static byte[] HexToByte(String s)
	{
		// Two hex digits per byte, high digit first, so "0aFF" gives 0x0a, 0xff; a trailing odd
		// digit is ignored.
		int a = s.length() / 2;
		byte[] buf = new byte[a];
		for(int i = 0; i < a; i++)
		{
			buf[i] = (byte) (hexChar2Byte(s.charAt(i * 2)) * 16);
			buf[i] += hexChar2Byte(s.charAt(i * 2 + 1));
		}
		return buf;
	}

	public static String bytes2Hex(byte[] bytes)
	{
		// Lowercase, two digits per byte, so the text is twice as long as the input.
		StringBuffer ret = new StringBuffer(bytes.length * 2);
		for(int i = 0; i < bytes.length; i++)
		{
			ret.append(byte2Hex(bytes[i]));
		}
		return ret.toString();
	}

	public static String string2Hex(String orig)
	{
		// Four hex digits per char, high byte first, so "A" gives 0041.
		StringBuffer ret = new StringBuffer(orig.length() * 2);
		char[] c = orig.toCharArray();
		for(int i = 0; i < c.length; i++)
		{
			ret.append(char2Hex(c[i]));
		}
		return ret.toString();
	}

	public static String byte2Hex(byte b)
	{
		char[] hexDigit = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
		// The 0x0f masks undo sign extension, so -1 gives ff.
		char[] array = { hexDigit[(b >> 4) & 0x0f], hexDigit[b & 0x0f] };
		return new String(array);
	}

	public static String char2Hex(char c)
	{
		byte hi = (byte) (c >>> 8);
		byte lo = (byte) (c & 0xff);
		return byte2Hex(hi) + byte2Hex(lo);
	}

	public static byte hex2Byte(char hex1, char hex2)
	{
		byte a = 0;
		a = hexChar2Byte(hex1);
		byte b = hexChar2Byte(hex2);
		return (byte) ((a << 4) + b);
	}

	public static byte hexChar2Byte(char hex)
	{
		// Subtracts by range: '0'-'9' minus 48, 'A'-'F' minus 55, anything higher minus 87, which
		// maps 'a'-'f' to 10-15.
		if (hex <= '9')
		{
			return (byte) (hex - 48);
		}
		if (hex <= 'F')
		{
			return (byte) (hex - 55);
		}
		return (byte) (hex - 87);
	}

	public static boolean isUTF8(final byte[] sequence)
	{
		// Checks UTF-8 structure only. A 10xxxxxx byte where a character should start fails, and a
		// lead byte with n leading one bits needs n - 1 following 10xxxxxx bytes, so C3 A9 passes
		// and C3 41 fails. Empty input gives true.
		int i = 0;
		boolean r = true;
		for(i = 0; i < sequence.length; i++)
		{
			byte b = sequence[i];
			if (((b >> 6) & 3) == 2)
			{
				r = false;
				break;
			}
			byte test = b;
			int numberBytesInChar = 0;
			// Counts leading one bits: 0xxxxxxx gives 0, 110xxxxx gives 2, 1110xxxx gives 3.
			while((test & 128) > 0)
			{
				test <<= 1;
				numberBytesInChar++;
			}
			if (numberBytesInChar > 1)
			{
				for(int j = 1; j < numberBytesInChar; j++)
				{
					if (i + j >= sequence.length)
					{
						r = false;
						break;
					}
					if (((sequence[i + j] >> 6) & 3) != 2)
					{
						r = false;
						break;
					}
				}
				// Skips the continuation bytes just checked.
				i += (numberBytesInChar - 1);
			}
		}
		return r;
	}

	public static Socket getSocket(String host, int port, int timeout) throws IOException
	{
		// timeout, in milliseconds, bounds both the connect and every later read on the socket.
		InetSocketAddress socketAddress = new InetSocketAddress(host, port);
		Socket sock = new Socket();
		sock.connect(socketAddress, timeout);
		sock.setSoTimeout(timeout);
		return sock;
	}

	public static String getDatePath()
	{
		// Current date as a path of the form /yyyy/MM/dd/, with both the leading and the trailing
		// slash.
		if (yyyy_MM_dd == null) yyyy_MM_dd = new SimpleDateFormat("/yyyy/MM/dd/");
		return getDate(yyyy_MM_dd);
	}

	public static boolean mkdirs(String path)
	{
		boolean success = false;
		// true means only that no exception was thrown, so an existing directory also yields true.
		try
		{
			File file = new File(path);
			file.mkdirs();
			success = true;
		}
		catch(Exception e)
		{
		}
		return success;
	}

	/**
	 * Creates the path one element at a time starting from '/', a relative path taken from the
	 * working directory; backslashes count as separators. Only directories created here get chmod.
	 */
	public static boolean mkdirsWithChmod(String path, String mode)
	{
		String str = new File(path.replace("\\", "/")).getAbsolutePath();
		StringTokenizer st = new StringTokenizer(str, "/");
		boolean success = true;
		File dir = null;
		while(st.hasMoreTokens())
		{
			String token = st.nextToken();
			if (dir != null)
			{
				dir = new File(dir, token);
			}
			else
			{
				// Splitting the absolute path drops the leading '/', so the first element is
				// rebuilt under the root.
				dir = new File("/", token);
			}
			// success ends false only when mkdir or chmod throws and breaks the loop; otherwise
			// each pass sets it back to true.
			if (dir.exists() == false)
			{
				success = false;
				try
				{
					dir.mkdir();
					chmod(dir, mode);
				}
				catch(Exception e)
				{
					break;
				}
			}
			success = true;
		}
		return success;
	}

	/**
	 * true only when the file was renamed.
	 */
	public static boolean moveFile(String filename1, String filename2)
	{
		boolean success = false;
		try
		{
			File file1 = new File(filename1);
			File file2 = new File(filename2);
			success = file1.renameTo(file2);
		}
		catch(Exception e)
		{
		}
		return success;
	}

	/**
	 * true only when the file was deleted.
	 */
	public static boolean removeFile(String filename)
	{
		boolean success = false;
		try
		{
			File file = new File(filename);
			success = file.delete();
		}
		catch(Exception e)
		{
		}
		return success;
	}

	/**
	 * If dir_or_targetname is an existing directory, the copy keeps the source name inside it;
	 * otherwise it names the target file. Copying onto the source's own path, by name or by its
	 * directory, returns false without touching the file.
	 */
	public static boolean copyFile(String source, String dir_or_targetname)
	{
		boolean success = false;
		try
		{
			File file1 = new File(source);
			File file2 = new File(dir_or_targetname);
			// The second test catches a copy into the directory that already holds the source,
			// which would write the file onto itself.
			if (file1.getAbsolutePath().equals(file2.getAbsolutePath()) || file1.getAbsoluteFile().getParentFile().equals(file2.getAbsoluteFile()))
			{
				success = false;
			}
			else
			{
				File target_dir;
				String target_name;
				if (file2.isDirectory())
				{
					target_dir = file2;
					target_name = file1.getName();
				}
				else
				{
					target_dir = file2.getParentFile();
					target_name = file2.getName();
				}
				try
				{
					target_dir.mkdirs();
				}
				catch(Exception e)
				{
				}
				FileInputStream fis = null;
				FileOutputStream fos = null;
				byte[] buf = new byte[10 * 1024];
				try
				{
					fis = new FileInputStream(file1);
					fos = new FileOutputStream(new File(target_dir, target_name));
					while(true)
					{
						int len = fis.read(buf, 0, buf.length);
						if (len == -1) break;
						fos.write(buf, 0, len);
					}
				}
				finally
				{
					try
					{
						fos.flush();
					}
					catch(Exception e)
					{
					}
					try
					{
						fos.close();
					}
					catch(Exception e)
					{
					}
					try
					{
						fis.close();
					}
					catch(Exception e)
					{
					}
				}
				// Reached only when the copy loop finished; an exception there skips this line,
				// and the outer catch leaves false.
				success = true;
			}
		}
		catch(Exception e)
		{
		}
		return success;
	}

	// 확장자 추출
	public static String extractFileExt(String filename)
	{
		// Keeps the dot and lowercases, so "A.JPG" gives ".jpg"; unlike getFileNameAndFileExt,
		// there is no length limit.
		int idx = filename.lastIndexOf(".");
		return idx < 0 ? "" : filename.substring(idx).toLowerCase();
	}

	public static String[] getArrayString(String str)
	{
		// Splits on single spaces. For each word of n chars it takes the n - 1 suffixes starting
		// at positions 0 to n - 2, each cut to 5 chars, so "abcdef" gives abcde, bcdef, cdef, def,
		// ef. One-char words add nothing, and empty pieces from repeated spaces are skipped.
		String[] arr = str.split("[ ]");
		String[] tmp = new String[0];
		for(int i = 0; i < arr.length; i++)
		{
			if (arr[i].length() < 1) continue;
			int cnt = arr[i].length();
			for(int j = 0; j < (cnt - 1); j++)
			{
				String line = arr[i].substring(j);
				if (line.length() > 5) line = line.substring(0, 5);
				tmp = addArray(tmp, line);
			}
		}
		return tmp;
	}

	/**
	 * Set by getHostAddress after its first successful probe and returned directly from then on.
	 */
	private static String real_local_ip = null;

	public static String getHostAddress()
	{
		if (real_local_ip != null)
		{
			return real_local_ip;
		}
		try
		{
			// Connecting out to a fixed public host on port 80 makes the system pick the interface
			// it routes through, and that address is then read from the socket.
			Socket sock = new Socket("www.naver.com", 80);
			real_local_ip = sock.getLocalAddress().getHostAddress();
			try
			{
				sock.close();
			}
			catch(Exception e)
			{
			}
			Debug("LOCALIP: " + real_local_ip);
		}
		catch(Exception e)
		{
			Debug(e);
			// On failure, falls back to the local host name's address and then to loopback.
			// Neither value is cached, so the next call probes again.
			real_local_ip = null;
			try
			{
				return InetAddress.getLocalHost().getHostAddress();
			}
			catch(Throwable t)
			{
				Debug(t);
			}
			return "127.0.0.1";
		}
		return real_local_ip;
	}

	public static String toString(String[] array)
	{
		// Joins with single spaces, with no leading or trailing space.
		StringBuffer sb = new StringBuffer();
		for(int i = 0; i < array.length; i++)
		{
			if (i != 0) sb.append(" ");
			sb.append(array[i]);
		}
		return sb.toString();
	}

	/***************************************************************************
	 * 날자차구하기
	 * 
	 * @param date_str_yyyymmdd
	 * @return
	 **************************************************************************/
	public static int getDateDayGap(String date_str_yyyymmdd)
	{
		// Parses yyyyMMdd and converts the 1-based month to Calendar's 0-based one, keeping the
		// current time of day. The result is the span to that date in whole 24-hour units, with
		// the division truncating toward zero.
		int year = Integer.parseInt(date_str_yyyymmdd.substring(0, 4));
		int month = Integer.parseInt(date_str_yyyymmdd.substring(4, 6));
		int day = Integer.parseInt(date_str_yyyymmdd.substring(6, 8));
		Calendar fr = Calendar.getInstance();
		fr.setTime(new Date());
		Calendar cal = Calendar.getInstance();
		cal.set(year, month - 1, day);
		int resultDay = (int) ((cal.getTime().getTime() - fr.getTime().getTime()) / (24 * 60 * 60 * 1000));
		return resultDay;
	}
	
	public static void chmod(File file, String mode)
	{
		try
		{
			// Starts the system chmod with mode and the absolute path without waiting for it to
			// finish; failures to start are ignored.
			Runtime.getRuntime().exec(new String[]{ "chmod", mode, file.getAbsolutePath() });
		}
		catch(Exception e)
		{
		}
	}

	public static void main(String[] args) throws Exception
	{
	}

	/**
	 * Created on first use by rand.
	 */
	public static Random random = null;
	/**
	 * Timestamp formatter created on first use by Debug(String).
	 */
	public static SimpleDateFormat sdf = null;
	/**
	 * Formatter created on first use by getDate().
	 */
	public static SimpleDateFormat yyyyMMddHHmmss = null;
	/**
	 * Formatter created on first use by getDatePath.
	 */
	private static SimpleDateFormat yyyy_MM_dd = null;


}
