/*
 * Static helpers for a networked program, grouped around a few shared pieces. Debug logging and
 * string utilities handle character substitution, charset re-decoding, tag stripping and substring
 * extraction. A small HTTP/1.0 client over raw sockets (getHtml, getHtmlPost, getWebFile,
 * getWebFileAndSize) parses the URL itself, opens the connection through getSocket and gathers
 * response bytes with addArray. Binary framing on streams writes big-endian ints, longs and
 * length-prefixed strings, and reads them back through getNetworkData. The STOP_REQUEST flag ends
 * several read and rewrite loops early, while the lazily created Random, date formatters and
 * cached local address are state shared by every caller.
 */
package com.peldavio.adver;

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

public class OnCommon {
	public static final String ORG_KEY = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
	/**
	 * Parallel alphabet to ORG_KEY for getKeyBase; both must keep the same length and no repeated
	 * characters so the mapping stays one-to-one and reversible.
	 */
	public static final String ENC_KEY = "sozmfnctkurqgviypexdawhjlbEBRALMUHTPCWVZXINFYQGJKODS8491357620";

	public static final String TARGET_CHAR="-_=\u24d2\u00ae\uff10\uff11\uff12\uff13\uff14\uff15\uff16\uff17\uff18\uff19\uff0b\uff0d\uff1c\uff1d\uff1e\uff01\u3000\uff07\uff0c\uff0e\uff0f\uff1a\uff1b\uff1f\uff3e\uff40\u2015\uff3c\u223c\u00b4\uff5e\u02dd\u00a1\u3260\u3261\u3262\u3263\u3264\u3265\u3266\u3267\u3268\u3269\u326a\u326b\u326c\u326d\u326e\u326f\u3270\u3271\u3272\u3273\u3274\u3275\u3276\u3277\u3278\u3279\u327a\u327b\u2460\u2461\u2462\u2463\u2464\u2465\u2466\u2467\u2468\u24d0\u24d1\u24d2\u24d3\u24d4\u24d5\u24d6\u24d7\u24d8\u24d9\u24da\u24db\u24dc\u24dd\u24de\u24df\u24e0\u24e1\u24e2\u24e3\u24e4\u24e5\u24e6\u24e7\u24e8\u24e9";
	public static final String WANT_CHAR="   CR0123456789+-<=>! ',./:;?^`-\\~'~\"i\u3131\u3134\u3137\u3139\u3141\u3142\u3145\u3147\u3148\u314a\u314b\u314c\u314d\u314e\uac00\ub098\ub2e4\ub77c\ub9c8\ubc14\uc0ac\uc544\uc790\ucc28\uce74\ud0c0\ud30c\ud558123456789abcdefghijklmnopqrstuvwxyz";
	
	public static final String DELI = "\b";

	public static final int RESULT_SUCCESS = 0;
	public static final int RESULT_FAIL = 1;

	/**
	 * Thirty minutes in milliseconds (1000 * 60 * 30 = 1,800,000).
	 */
	public final static int SOCKET_TIME = 1000 * 60 * 30;
	public final static int LONG_SIZE = 8;
	/**
	 * Integer.SIZE is 32 bits, so this is 4 bytes; IntToMem, MemToInt and the int framing helpers
	 * all depend on it.
	 */
	public final static int INT_SIZE = Integer.SIZE/8;
	public final static int PT_ADVER = 2000;
	public static final int BUFFER_SIZE = 2048;

	public static final int MAX_GET_HTML_RECURSIVE_COUNT = 3;

	/**
	 * Polled by getNetworkData, getWantRemove and both checksum loops; setting it makes those
	 * loops stop at their next check and return what they have so far.
	 */
	public static boolean STOP_REQUEST = false;

	public static Random random = null;
	public static SimpleDateFormat sdf = null;
	public static SimpleDateFormat yyyyMMddHHmmss = null;
	private static SimpleDateFormat yyyy_MM_dd = null;

	/**
	 * Cached by getHostAddress after the first successful probe; only a successful probe fills it,
	 * so failures are retried on the next call.
	 */
	private static String real_local_ip = null;

	/**
	 * Prefixes each line with a timestamp from the shared sdf formatter, which is created on first
	 * use.
	 */
	public static void Debug(String msg) {
		if (sdf == null) {
			sdf = new SimpleDateFormat("[yyyy/MM/dd HH:mm:ss] ");
		}

		System.out.println(getDate(sdf) + msg);
	}

	/**
	 * Logs the throwable's message in a banner line, then its stack trace, which goes to standard
	 * error.
	 */
	public static void Debug(Throwable msg) {
		Debug("----------- " + msg.getMessage() + " -----------");
		msg.printStackTrace();
	}

	/**
	 * Interruption and any other exception are swallowed, so a caller cannot tell an interrupted
	 * sleep from a full one.
	 */
	public static void Sleep(long s) {
		try { Thread.sleep(s);
		} catch (Exception e) {}
	}

	/**
	 * Returns a value from 0 to seed - 1, using one shared Random created on first call; seed must
	 * not be zero or the modulo throws.
	 */
	public static int rand(int seed) {
		if (random == null) {
			random = new Random();
		}

		return Math.abs(random.nextInt()) % seed;
	}

	// URL 에 쓰기 위해 base64 문자 일부 바꾸는 함수
	public static String enableURL(String str, boolean reverse) {
		if (reverse == false) {
			// Input must not already contain '*', '@' or '-', or the reverse call would turn those
			// into base64 characters and the round trip would not return the original.
			return str.replace('+', '*').replace('/', '@').replace('=', '-');
		} else {
			return str.replace('*', '+').replace('@', '/').replace('-', '=');
		}
	}

	// ORG_KEY 와 ENC_KEY 사이에서 문자를 치환하는 함수
	public static String getKeyBase(String str, boolean reverse) {
		String source, target;
		if (reverse == true) {
			source = ENC_KEY;
			target = ORG_KEY;
		} else {
			source = ORG_KEY;
			target = ENC_KEY;
		}

		StringBuffer enc_str = new StringBuffer();
		for (int i = 0; i < str.length(); i++) {
			String ch = "" + str.charAt(i);
			int idx = source.indexOf(ch);
			if (idx < 0) {
				enc_str.append(ch);
			} else {
				enc_str.append(target.charAt(idx));
			}
		}

		return enc_str.toString();
	}
	
	// 8859_1 에서 한글을 KSC5601 으로 변환 리턴
	public static String ToKSC5601(String str) {
		String s = null;
		try {
			s = ((str != null && !str.equals(""))
	        ? new String(str.getBytes("8859_1"), "KSC5601")
	        : "");
		} catch (Exception ignore) { }
		return s;
	}
	
	// US-ASCII 에서 UTF_8 으로 변환 리턴
	public static String ToUTF_8(String str) {
		String s = null;
		try {
			s = ((str != null && !str.equals(""))
			? new String(str.getBytes("US-ASCII"), "UTF8")
			: "");
		} catch (Exception ignore) { }
		return s;
	}
	
	// KSC5601 에서 한글을 8859_1 으로 변환 리턴
	public static String ToUS8859(String str) {
		String s = null;
		try {
			s = ((str != null && !str.equals(""))
			? new String(str.getBytes("KSC5601"), "8859_1")
			: "");
		} catch (Exception ignore) { }
		return s;
	}
	
	// 모든 target을 want로 변환하는 함수 (replace)
	public static String replace(String source, String target, String wantWord) {
		// When the target is absent, the original string object is returned with no copy.
		if (source.indexOf(target) < 0) {
			return source;
		}

		try {
			StringBuffer result = new StringBuffer(source.length());
			for (int idx1 = 0;;) {
				int idx2 = source.indexOf(target, idx1);
				if (idx2 < 0) {
					result.append(source.substring(idx1));
					break;
				}

				result.append(source.substring(idx1, idx2));
				result.append(wantWord);
				// Skips past the matched text so a replacement containing the target is not
				// matched again.
				idx1 = idx2 + target.length();
			}
			return result.toString();
		} catch (Exception ex) {}
		return source;
	}
	
	public static String strToNumberFomatStr(long no) {
		return strToNumberFomatStr("" + no);
	}
	
	/**
	 * Inserts a comma every three digits from the right; a leading minus sign is not counted as a
	 * digit. The "- i" accounts for the commas already inserted. For "1234567": count = 2. First
	 * pass: cut 4 gives "1234,567". Second pass: length 8, cut 8 - 6 - 1 = 1, giving "1,234,567".
	 */
	public static String strToNumberFomatStr(String str) {
		String temp = str;
		// With a leading minus the sign is left out of the digit count: "-1234" gives (5 - 2) / 3
		// = 1 and a cut at 5 - 3 - 0 = 2, producing "-1,234".
		int count = (temp.length() - (temp.startsWith("-") ? 2 : 1)) / 3;
		for (int i = 0; i < count; i++) {
			int cut_length = temp.length() - ((i + 1) * 3) - i;
			temp = temp.substring(0, cut_length) + "," + temp.substring(cut_length);
		}		
		return temp;
	}
	
	/**
	 * Returns null for null input; otherwise the result is trimmed and entities such as &amp; are
	 * left as they are.
	 */
	public static String getTextWithOutHTMLTag(String html) {
		if (html == null) {
			return html;
		}

        // remove all html tag
        // comment tag can have '>' in comment string. so...
        String textWithoutTag = html.replaceAll("(?:<!.*?(?:--.*?--s*)*.*?>)|(?:<(?:[^>'\"]*|\".*?\"|'.*?')+>)", "");

        return textWithoutTag.trim();
    }

    /**
     * Removes only opening and closing anchor tags, keeping the link text, so <a href="x">go</a>
     * becomes "go".
     */
    public static String getTextWithOutHTMLATag(String html) {
        if (html == null) {
            return html;
        }

        // remove all a tag
        String textWithoutTag = html.replaceAll("(?:<\\s*[a|A]\\b(?:[^>'\"]*|\".*?\"|'.*?')+>)|(?:<\\s*/[a|A]\\s*>)", "");

        return textWithoutTag.trim();
    }

    public static String ltrim(String source) {
        return source.replaceAll("^\\s+", "");
    }

    public static String rtrim(String source) {
        return source.replaceAll("\\s+$", "");
    }

    public static String getHtml(String url) {
        // Simplest form: default charset, response headers kept, no cookie, no referer.
        return getHtml(url, null, true, null);
    }

    public static String getHtml(String url, String encode, boolean ableHeader, String cookie) {
		return getHtml(url, encode, ableHeader, cookie, null);
	}
	
	public static String getHtml(String url, String encode, boolean ableHeader, String cookie, String referer) {
		return getHtml(url, encode, ableHeader, cookie, referer, 1);
	}

	/**
	 * recursive counts attempts from 1; a socket error or timeout retries while it is at most
	 * MAX_GET_HTML_RECURSIVE_COUNT, so one call makes up to four attempts with a one-second pause
	 * between them.
	 */
	public static String getHtml(String url, String encode, boolean ableHeader, String cookie, String referer, int recursive) {
		Socket sock = null;
		OutputStream os = null;
		InputStream is = null;

		String target = url.trim();
		String host = target;
		String action;
		int idx, port=80;
		if (target.toLowerCase().indexOf("http://") != -1) {
			host = host.substring(7);
		}

		if ((idx = host.indexOf('/')) != -1) {
			action = host.substring(idx);
			host = host.substring(0, idx);
			if ((idx = host.indexOf(':')) != -1) {
				try { port = Integer.parseInt(host.substring(idx + 1)); } catch (Exception ignore) {}
				host = host.substring(0, idx);
			}
		} else {
			action = "/";
			if ((idx = host.indexOf(':')) != -1) {
				try { port = Integer.parseInt(host.substring(idx + 1)); } catch (Exception ignore) {}
				host = host.substring(0, idx);
			}					
		}

		byte[] buf = new byte[5 * 1024];
		byte[] tmp;
		byte[] both = new byte[0];
		String temp = "";
		
		Debug("host / port / action : " + host + "/" + port +"/" + action);
		try {
			// getSocket applies the 10-second value both as connect timeout and as read timeout,
			// so each read below blocks for at most that long.
			sock = getSocket(host, port, 10000);
			os = sock.getOutputStream();
			is = sock.getInputStream();

			long check_time = System.currentTimeMillis();

			StringBuffer sb = new StringBuffer();

			// HTTP/1.0 with Connection: close makes the server end the response by closing the
			// socket, which is how the read loop detects the end of the response.
			sb.append("GET ").append(action).append(" HTTP/1.0\r\n");
			if (referer != null) {
				sb.append("Referer: ").append(referer).append("\r\n");
			}
			sb.append("Accept: */*\r\n");
			sb.append("Connection: close\r\n");
			sb.append("Accept-Encoding: deflate\r\n");
			sb.append("User-Agent: Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; .NET CLR 1.1.4322)\r\n");
			sb.append("Host: ").append(host).append((port==80?"":(":"+port))).append("\r\n");
			if (cookie != null && cookie.length() > 0) {
				sb.append("Cookie: ").append(cookie).append("\r\n");
			}
			sb.append("\r\n");
			// cookie value is masked in the log
			Debug("---> " + ((cookie != null && cookie.length() > 0) ? sb.toString().replace(cookie, "****") : sb.toString()));

			os.write(sb.toString().getBytes());
			os.flush();
			sb.setLength(0);

			for (int i;;) {
				i = is.read(buf, 0, buf.length);
				// Reading ends at end of stream, at a zero-length read, or once ten seconds have
				// passed since the request; the elapsed time is only checked after a read returns.
				if (i == -1 || i == 0 || (System.currentTimeMillis() - check_time) > 10000) {
					tmp = null;
					break;
				}
				both = addArray(both, buf, 0, i);
			}
			// A null encode decodes with the platform default charset.
			if (encode != null) {
				temp = new String(both, encode);
			} else {
				temp = new String(both);
			}
		} catch (SocketException se) {
			// temp is still "" on every error path, because it is assigned only after the whole
			// response has been read.
			if (recursive <= MAX_GET_HTML_RECURSIVE_COUNT) {
				Sleep(1000);
				// The retry runs inside this catch, before the finally block below closes the
				// failed attempt's socket.
				return getHtml(url, encode, ableHeader, cookie, referer, recursive + 1);
			} else {
				return temp.trim();
			}
		} catch (SocketTimeoutException se) {
			if (recursive <= MAX_GET_HTML_RECURSIVE_COUNT) {
				Sleep(1000);
				return getHtml(url, encode, ableHeader, cookie, referer, recursive + 1);
			} else {
				return temp.trim();
			}
		} catch (Exception ex) { 
			Debug(ex);
			return temp.trim();
		} finally {
			if (is != null) {
				try { is.close(); } catch (Exception ignore) {}
			}
			if (os != null) {
				try { os.close(); } catch (Exception ignore) {}
			}
			if (sock != null) {
				try { sock.close(); } catch (Exception ignore) {}
			}
		}
		// With ableHeader false the text after the first blank line is returned: for "HTTP/1.0 200
		// OK\r\nA: b\r\n\r\nbody", substring(idx + 2) starts with "\r\nbody" and trim leaves
		// "body". Without a blank line the whole response is returned.
		if (ableHeader == false) {
			idx = temp.indexOf("\r\n\r\n");
			if (idx != -1) {
				return temp.substring(idx + 2).trim();
			} else {
				return temp.trim();
			}
		} else {
			return temp.trim();
		}
    }

    /**
     * POST counterpart of getHtml with no referer; postdata must already be form-encoded because
     * it is sent as application/x-www-form-urlencoded.
     */
    public static String getHtmlPost(String url, String encode, boolean ableHeader, String cookie, String postdata) {
        return getHtmlPost(url, encode, ableHeader, cookie, postdata, null);
    }

    public static String getHtmlPost(String url, String encode, boolean ableHeader, String cookie, String postdata, String referer) {
        return getHtmlPost(url, encode, ableHeader, cookie, postdata, referer, 1);
	}

	/**
	 * Parses the URL, retries and strips headers the same way as getHtml, but writes each header
	 * line straight to the socket instead of building a logged request string.
	 */
	public static String getHtmlPost(String url, String encode, boolean ableHeader, String cookie, String postdata, String referer, int recursive) {
		Socket sock = null;
		OutputStream os = null;
		InputStream is = null;

		String target = url.trim();
		String host = target;
		String action;
		int idx, port=80;
		if (target.toLowerCase().indexOf("http://") != -1) {
			host = host.substring(7);
		}

		if ((idx = host.indexOf('/')) != -1) {
			action = host.substring(idx);
			host = host.substring(0, idx);
			if ((idx = host.indexOf(':')) != -1) {
				try { port = Integer.parseInt(host.substring(idx + 1)); } catch (Exception ignore) {}
				host = host.substring(0, idx);
			}
		} else {
			action = "/";
			if ((idx = host.indexOf(':')) != -1) {
				try { port = Integer.parseInt(host.substring(idx + 1)); } catch (Exception ignore) {}
				host = host.substring(0, idx);
			}					
		}

		byte[] buf = new byte[5 * 1024];
		byte[] tmp;
		byte[] both = new byte[0];
		String temp = "";
		try {
			sock = getSocket(host, port, 10000);
			os = sock.getOutputStream();
			is = sock.getInputStream();

			long check_time = System.currentTimeMillis();

			// The body is encoded once with the platform charset, and Content-Length is taken from
			// these same bytes so the two always agree.
			byte[] data_buf = postdata.getBytes();

			os.write(("POST " + action + " HTTP/1.0\r\n").getBytes());
			if (referer != null) {
				os.write(("Referer: " + referer + "\r\n").getBytes());
			}
			os.write("Accept: */*\r\n".getBytes());
			os.write("Connection: close\r\n".getBytes());
			os.write("Accept-Language: ko\r\n".getBytes());
			os.write("Content-Type: application/x-www-form-urlencoded\r\n".getBytes());
			os.write("Accept-Encoding: deflate\r\n".getBytes());
			os.write("User-Agent: Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; .NET CLR 1.1.4322)\r\n".getBytes());
			os.write(("Host: " + host + (port==80?"":(":"+port)) + "\r\n").getBytes());
			os.write(("Content-Length: " + data_buf.length + "\r\n").getBytes());
			if (cookie != null && cookie.length() > 0) {
				os.write(("Cookie: " + cookie + "\r\n").getBytes());
			}
			os.write("\r\n".getBytes());
			os.write(data_buf);
			os.write("\r\n\r\n".getBytes());
			os.flush();
			for (int i;;) {
				// Uses the same end conditions as getHtml's loop: end of stream, an empty read, or
				// ten seconds since the request.
				i = is.read(buf);
				if (i == -1 || i == 0 || (System.currentTimeMillis() - check_time) > 10000) {
					tmp = null;
					break;
				}
				both = addArray(both, buf, 0, i);
			}
			if (encode != null) {
				temp = new String(both, encode);
			} else {
				temp = new String(both);
			}
		} catch (SocketException se) {
			if (recursive <= MAX_GET_HTML_RECURSIVE_COUNT) {
				Sleep(1000);
				return getHtmlPost(url, encode, ableHeader, cookie, postdata, referer, recursive + 1);
			} else {
				return temp.trim();
			}
		} catch (SocketTimeoutException se) {
			if (recursive <= MAX_GET_HTML_RECURSIVE_COUNT) {
				Sleep(1000);
				return getHtmlPost(url, encode, ableHeader, cookie, postdata, referer, recursive + 1);
			} else {
				return temp.trim();
			}
		} catch (Exception ex) { 
			Debug(ex);
			return temp.trim();
		} finally {
			if (is != null) {
				try { is.close(); } catch (Exception ignore) {}
			}
			if (os != null) {
				try { os.close(); } catch (Exception ignore) {}
			}
			if (sock != null) {
				try { sock.close(); } catch (Exception ignore) {}
			}
		}
		if (ableHeader == false) {
			idx = temp.indexOf("\r\n\r\n");
			if (idx != -1) {
				return temp.substring(idx + 2).trim();
			} else {
				return temp.trim();
			}
		} else {
			return temp.trim();
		}
	}

	/**
	 * Starts the attempt counter at 1, so up to three timeout retries follow the first attempt.
	 */
	public static boolean getWebFile(String url, String cookie, OutputStream fos) {
		return getWebFile(url, cookie, fos, 1);
	}

	/**
	 * Streams the body of a 200 response into fos. fos may be null to fetch and discard, and the
	 * caller keeps ownership of it. Returns false for another status, for errors, or after timeout
	 * retries run out. Only timeouts are retried, and only until the body has begun.
	 */
	public static boolean getWebFile(String url, String cookie, OutputStream fos, int recursive) {
		Socket sock = null;
		OutputStream os = null;
		InputStream is = null;
		boolean checkHeader = false;

		try {
			String target = url.trim();
			String host = target;
			String action;
			int idx, port=80;
			if (target.toLowerCase().indexOf("http://") != -1) {
				host = host.substring(7);
			}

			if ((idx = host.indexOf('/')) != -1) {
				action = host.substring(idx);
				host = host.substring(0, idx);
				if ((idx = host.indexOf(':')) != -1) {
					try { port = Integer.parseInt(host.substring(idx + 1)); } catch (Exception ignore) {}
					host = host.substring(0, idx);
				}
			} else {
				action = "/";
				if ((idx = host.indexOf(':')) != -1) {
					try { port = Integer.parseInt(host.substring(idx + 1)); } catch (Exception ignore) {}
					host = host.substring(0, idx);
				}					
			}

			byte[] buf = new byte[8 * 1024];

			sock = getSocket(host, port, 10000);
			os = sock.getOutputStream();
			is = sock.getInputStream();
			sock.setSoTimeout(10000);

			os.write(("GET " + action + " HTTP/1.0\r\n").getBytes());
			os.write(("Accept: */*\r\n").getBytes());
			os.write(("Connection: close\r\n").getBytes());
			os.write(("Accept-Encoding: deflate\r\n").getBytes());
			os.write(("User-Agent: Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; .NET CLR 1.1.4322)\r\n").getBytes());
			// Unlike getHtml, a non-null but empty cookie still sends an empty Cookie header.
			if (cookie != null) {
				os.write(("Cookie: " + cookie + "\r\n").getBytes());
			}
			// Host is the last header, and its trailing blank line ends the request.
			os.write(("Host: " + host + (port==80?"":(":"+port)) + "\r\n\r\n").getBytes());
			os.flush();

			int count = 0;
			for (int i;;) {
				if ((i = is.read(buf)) == -1) {
					break;
				}

				// The status line and headers are assumed to arrive in the first read; if that
				// chunk has no blank line, removeHeader returns it whole and it is written as
				// body.
				if (checkHeader == false) {
					byte[] tmp = addArray((byte[])null, buf, 0, i);
					tmp = removeHeader(tmp);
					// A non-200 status returns false before any byte reaches fos.
					if (tmp == null) {
						return false;
					}
					if (fos != null) {
						fos.write(tmp);
					}
					checkHeader = true;
				} else if (i == 0) {
					break;
				} else if (fos != null) {
					fos.write(buf, 0, i);
				}
				// After every 51 reads the loop pauses 100 ms, which caps throughput on fast
				// links.
				if (++count > 50) {
					try { Thread.sleep(100); } catch (Exception ignore) {}
					count = 0;
				}
			}
		} catch (SocketTimeoutException se) {
			// A retry starts the body again, so it is only made before anything went to fos.
			if (!checkHeader && recursive <= MAX_GET_HTML_RECURSIVE_COUNT) {
				Sleep(1000);
				return getWebFile(url, cookie, fos, recursive + 1);
			} else {
				return false;
			}
		} catch (Exception ex) { 
			Debug(ex);
			return false;
		} finally {
			if (is != null) {
				try { is.close(); } catch (Exception ignore) {}
			}
			if (os != null) {
				try { os.close(); } catch (Exception ignore) {}
			}
			if (sock != null) {
				try { sock.close(); } catch (Exception ignore) {}
			}
		}
		// Reached after end of stream; true means a 200 header was seen, or the first chunk had no
		// header boundary.
		return true;
	}

	public static int getWebFileAndSize(String url, String cookie, OutputStream fos) {
		return getWebFileAndSize(url, cookie, fos, 1);
	}

	/**
	 * Returns the number of body bytes passed to fos, or counted when fos is null. The retry rules
	 * match getWebFile, using len == 0 as the test that no body has gone out yet.
	 */
	public static int getWebFileAndSize(String url, String cookie, OutputStream fos, int recursive) {
		Socket sock = null;
		OutputStream os = null;
		InputStream is = null;
		int len = 0;

		try {
			String target = url.trim();
			String host = target;
			String action;
			int idx, port=80;
			if (target.toLowerCase().indexOf("http://") != -1) {
				host = host.substring(7);
			}

			if ((idx = host.indexOf('/')) != -1) {
				action = host.substring(idx);
				host = host.substring(0, idx);
				if ((idx = host.indexOf(':')) != -1) {
					try { port = Integer.parseInt(host.substring(idx + 1)); } catch (Exception ignore) {}
					host = host.substring(0, idx);
				}
			} else {
				action = "/";
				if ((idx = host.indexOf(':')) != -1) {
					try { port = Integer.parseInt(host.substring(idx + 1)); } catch (Exception ignore) {}
					host = host.substring(0, idx);
				}					
			}

			boolean checkHeader = false;
			byte[] buf = new byte[8 * 1024];

			sock = getSocket(host, port, 10000);
			os = sock.getOutputStream();
			is = sock.getInputStream();
			sock.setSoTimeout(10000);

			os.write(("GET " + action + " HTTP/1.0\r\n").getBytes());
			os.write(("Accept: */*\r\n").getBytes());
			os.write(("Connection: close\r\n").getBytes());
			os.write(("Accept-Encoding: deflate\r\n").getBytes());
			os.write(("User-Agent: Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; .NET CLR 1.1.4322)\r\n").getBytes());
			if (cookie != null) {
				os.write(("Cookie: " + cookie + "\r\n").getBytes());
			}
			os.write(("Host: " + host + (port==80?"":(":"+port)) + "\r\n\r\n").getBytes());
			os.flush();

			int count = 0;
			for (int i;;) {
				if ((i = is.read(buf)) == -1) {
					break;
				}

				if (checkHeader == false) {
					byte[] tmp = addArray((byte[])null, buf, 0, i);
					// A non-200 status makes removeHeader return null, so tmp.length throws and
					// the general handler below returns 0.
					tmp = removeHeader(tmp);
					// Counts only body bytes, since removeHeader has already cut off the headers.
					len += tmp.length;
					if (fos != null) {
						fos.write(tmp);
					}
					checkHeader = true;
				} else if (i == 0) {
					break;
				} else {
					if (fos != null) {
						fos.write(buf, 0, i);
					}
					len += i;
				}
				if (++count > 50) {
					try { Thread.sleep(100); } catch (Exception ignore) {}
					count = 0;
				}
			}
			return len;
		} catch (SocketTimeoutException se) {
			// A retry starts the body again, so it is only made before anything went to fos.
			if (len == 0 && recursive <= MAX_GET_HTML_RECURSIVE_COUNT) {
				Sleep(1000);
				return getWebFileAndSize(url, cookie, fos, recursive + 1);
			} else {
				return len;
			}
		} catch (Exception ex) { 
			Debug(ex);
			return len;
		} finally {
			if (is != null) {
				try { is.close(); } catch (Exception ignore) {}
			}
			if (os != null) {
				try { os.close(); } catch (Exception ignore) {}
			}
			if (sock != null) {
				try { sock.close(); } catch (Exception ignore) {}
			}
		}
	}

	/**
	 * Looks for the first CR LF CR LF. If the header before it contains "200 " or "Server - 200",
	 * a new array holding the bytes after the blank line is returned; any other header gives null.
	 */
	public static byte[] removeHeader(byte[] buf) {
		for (int i = 0; i < buf.length - 3; i++) {
			if (buf[i] == (byte)13 && buf[i + 1] == (byte)10 && buf[i + 2] == (byte)13 && buf[i + 3] == (byte)10) {
				String header = new String(buf, 0, i + 4);
				if (header.indexOf("200 ") >= 0 || header.indexOf("Server - 200") >= 0) {
					byte[] tmp = new byte[buf.length - (i + 4)];
					System.arraycopy(buf, i + 4, tmp, 0, tmp.length);

					return tmp;
				} else {
					return null;
				}
			}
		}
		// With no blank line found, the same array is returned unchanged, as if it were all body.
		return buf;
	}

	/**
	 * Cuts str into pieces of at most byte_size bytes in the platform charset, never splitting a
	 * char. For "abcde" with byte_size 2, the third char pushes the count to 3, so "ab" is closed
	 * and counting restarts at 1, giving "ab", "cd", "e".
	 */
	public static String[] getStringArray(String str, int byte_size) {
		String[] array = new String[0];

		StringBuffer sb = new StringBuffer(byte_size);
		int curr_length = 0;
		for (int i = 0; i < str.length(); i++) {
			String ch = "" + str.charAt(i);
			int tmp = ch.getBytes().length;
			curr_length += tmp;
			if (curr_length > byte_size) {
				curr_length = tmp;

				array = addArray(array, sb.toString());
				sb.setLength(0);
			}

			sb.append(ch);				
		}
		if (sb.length() != 0) {
			array = addArray(array, sb.toString());
		}
		return array;
	}

	/**
	 * Returns the longest prefix whose platform-charset byte length fits byte_size, stopping at
	 * the first char that would overflow.
	 */
	public static String getSizeString(String str, int byte_size) {
		StringBuffer sb = new StringBuffer(byte_size);
		int curr_length = 0;
		for (int i = 0; i < str.length(); i++) {
			String ch = "" + str.charAt(i);
			int tmp = ch.getBytes().length;
			curr_length += tmp;
			if (curr_length > byte_size) {
				break;
			}

			sb.append(ch);				
		}
		return sb.toString();
	}

	/**
	 * idx must be between 0 and length - 1 or arraycopy throws; null or empty input gives a new
	 * empty array.
	 */
	public static String[] removeArray(String[] data, int idx) {
		String[] tmp;
		if (data == null) {
			tmp = new String[0];
		} else if (data.length < 1) {
			tmp = new String[0];
		} else {
			tmp = new String[data.length - 1];

			System.arraycopy(data, 0, tmp, 0, idx);
			System.arraycopy(data, idx + 1, tmp, idx, tmp.length - idx);
		}
		return tmp;
	}

	/**
	 * Each call allocates a new array one longer and copies the old one, so repeated appends cost
	 * time proportional to the square of the count.
	 */
	public static String[] addArray(String[] data, String s) {
		String[] tmp;
		if (data == null) {
			tmp = new String[1];
			tmp[0] = s;
		} else {
			tmp = new String[data.length + 1];
			System.arraycopy(data, 0, tmp, 0, data.length);
			tmp[data.length] = s;
		}
		return tmp;
	}

	public static String[] addArray(String[] data, String[] s) {
		String[] tmp;
		if (data == null) {
			tmp = new String[s.length];
			System.arraycopy(s, 0, tmp, 0, s.length);
		} else {
			tmp = new String[data.length + s.length];
			System.arraycopy(data, 0, tmp, 0, data.length);
			System.arraycopy(s, 0, tmp, data.length, s.length);
		}
		return tmp;
	}

	/**
	 * With null data, s itself is returned and not a copy, so the caller then shares that array.
	 */
	public static byte[] addArray(byte[] data, byte[] s) {
		byte[] tmp;
		if (data == null) {
			tmp = s;
		} else {
			tmp = new byte[data.length + s.length];
			System.arraycopy(data, 0, tmp, 0, data.length);
			System.arraycopy(s, 0, tmp, data.length, s.length);
		}
		return tmp;
	}

	/**
	 * Appends bytes from s starting at start; callers here always pass start 0 with length as the
	 * number of valid bytes, such as a read count.
	 */
	public static byte[] addArray(byte[] data, byte[] s, int start, int length) {
		byte[] tmp;
		if (data == null) {
			tmp = new byte[length - start];
			System.arraycopy(s, start, tmp, 0, length);
		} else {
			tmp = new byte[data.length + (length - start)];
			System.arraycopy(data, 0, tmp, 0, data.length);
			System.arraycopy(s, start, tmp, data.length, length);
		}
		return tmp;
	}

	/**
	 * Same growth pattern as the String version: a null array becomes a one-element array.
	 */
	public static int[] addArray(int[] data, int s) {
		int[] tmp;
		if (data == null) {
			tmp = new int[1];
			tmp[0] = s;
		} else {
			tmp = new int[data.length + 1];
			System.arraycopy(data, 0, tmp, 0, data.length);
			tmp[data.length] = s;
		}
		return tmp;
	}

	public static int[] addArray(int[] data, int[] s) {
		int[] tmp;
		if (data == null) {
			tmp = new int[s.length];
			System.arraycopy(s, 0, tmp, 0, s.length);
		} else {
			tmp = new int[data.length + s.length];
			System.arraycopy(data, 0, tmp, 0, data.length);
			System.arraycopy(s, 0, tmp, data.length, s.length);
		}
		return tmp;
	}

	/**
	 * Same contract as the String version: idx must lie inside the array.
	 */
	public static int[] removeArray(int[] data, int idx) {
		int[] tmp;
		if (data == null) {
			tmp = new int[0];
		} else if (data.length < 1) {
			tmp = new int[0];
		} else {
			tmp = new int[data.length - 1];

			System.arraycopy(data, 0, tmp, 0, idx);
			System.arraycopy(data, idx + 1, tmp, idx, tmp.length - idx);
		}
		return tmp;
	}

	/**
	 * Returns the current time as fourteen digits, year through seconds, using one formatter
	 * created on first use.
	 */
	public static String getDate() {
		if (yyyyMMddHHmmss == null) {
			yyyyMMddHHmmss = new SimpleDateFormat("yyyyMMddHHmmss");
		}
		return getDate(yyyyMMddHHmmss);
	}

	public static String getDate(SimpleDateFormat sdf) {
		return sdf.format(new Date());
	}

	/**
	 * Big-endian: the most significant byte comes first, so 258 becomes {0, 0, 1, 2}.
	 */
	public static byte[] IntToMem(int l) {
		byte[] returnBytes = new byte[INT_SIZE];
		for (int i = 0; i < INT_SIZE; i++) {
			returnBytes[i] = (byte)((l >>> ((INT_SIZE - i - 1) * 8)) & 0xff);
		}
		return returnBytes;
	}

	public static int MemToInt(byte[] bytes) {
		int returnInt = 0;
		for (int i = 0; i < INT_SIZE; i++) {
			// unsign keeps bytes of 0x80 and above from sign-extending; {0, 0, 1, 2} gives 1 << 8
			// plus 2 = 258.
			returnInt += ((int)unsign(bytes[i]) << ((INT_SIZE - i - 1) * 8));
		}
		return returnInt;
	}

	public static void WriteInt(OutputStream os, int d) throws IOException {
		byte[] buf = IntToMem(d);
		os.write(buf);
	}

	public static int ReadInt(InputStream is) throws IOException {
		byte[] buf = getNetworkData(is, INT_SIZE);
		return MemToInt(buf);
	}

	public static byte[] LongToMem(long l) {
		byte[] returnBytes = new byte[LONG_SIZE];
		for (int i = 0; i < LONG_SIZE; i++) {
			returnBytes[i] = (byte)((l >>> ((LONG_SIZE - i - 1) * 8)) & 0xff);
		}
		return returnBytes;
	}

	public static long MemToLong(byte[] bytes) {
		long returnInt = 0;
		for (int i = 0; i < LONG_SIZE; i++) {
			// unsign returns a long, so the shift of up to 56 bits is done in 64-bit arithmetic.
			returnInt += (unsign(bytes[i]) << ((LONG_SIZE - i - 1) * 8));
		}
		return returnInt;
	}

	public static void WriteLong(OutputStream os, long d) throws IOException {
		byte[] buf = LongToMem(d);
		os.write(buf);
	}

	public static long ReadLong(InputStream is) throws IOException {
		byte[] buf = getNetworkData(is, LONG_SIZE);
		return MemToLong(buf);
	}

	/**
	 * Frame layout: a 4-byte big-endian length, then the string's platform-charset bytes; null is
	 * written as length 0, so ReadString gives it back as "".
	 */
	public static void WriteString(OutputStream os, String d) throws IOException {
		if (d == null) {
			os.write(IntToMem(0));
		} else {
			byte[] buf = d.getBytes();
			os.write(IntToMem(buf.length));
			os.write(buf);
		}
	}

	public static String ReadString(InputStream is) throws IOException {
		String s;
		byte[] buf;
		int size;
		buf = getNetworkData(is, INT_SIZE);
		size = MemToInt(buf);
		if (size == 0) {
			s = "";
		} else {
			// Lengths above 102,400 bytes (100 * 1024) are refused before any buffer is allocated.
			if (size > 100 * 1024) throw new IOException("ReadString over Size");
			buf = getNetworkData(is, size);
			s = new String(buf);
		}
		return s;
	}

	/**
	 * Maps a signed byte to 0 through 255, so -1 becomes 255.
	 */
	public static long unsign(byte arg) {
		long value = arg;
		return value < 0 ? 256 + value : value;
	}

	/**
	 * The scratch buffer is capped at BUFFER_SIZE (2048), so a large frame is read in several
	 * chunks of at most that size.
	 */
	public static byte[] getNetworkData(InputStream is, int size) throws IOException {
		byte[] buf = new byte[(size<=OnCommon.BUFFER_SIZE)?size:OnCommon.BUFFER_SIZE];
		return getNetworkData(is, size, buf);
	}

	/**
	 * Keeps reading until exactly size bytes are filled, since one read may return fewer. End of
	 * stream throws, and a set STOP_REQUEST returns the array with unread positions still zero.
	 */
	public static byte[] getNetworkData(InputStream is, int size, byte[] buf) throws IOException {
		byte[] data;

		int total = 0;
		data = new byte[size];
		while (!STOP_REQUEST) {
			int real_size = size - total;
			// Never asks for more than remains, so bytes of the next frame are not consumed.
			if (real_size > buf.length) real_size = buf.length;
			int len = is.read(buf, 0, real_size);

			if (len < 0) throw new IOException("Read Zero!!!");

			System.arraycopy(buf, 0, data, total, len);
			total += len;

			if (total >= size) break;
		}
		return data;
	}

	/**
	 * Days left are rounded up: 1.5 days remaining gives 2, and any past or present date gives 0.
	 */
	public static final int getDayLeft(java.util.Date expire_date) {
		if (expire_date == null) {
			return 0;
		}

		try {
			long expired = expire_date.getTime();
			long now = System.currentTimeMillis();
			long left = expired - now;
			if (left < 0) left = 0;
			return (int)(left / 86400000) + ((left % 86400000) > 0 ? 1 : 0);
		} catch (Exception ignore) {}
		return 0;
	}

	/**
	 * HHmm must hold four digits, such as "0930"; the result is today's date at that local hour
	 * and minute with seconds set to 0.
	 */
	public static long getTime(String HHmm) {
		Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), Integer.parseInt(HHmm.substring(0, 2)), Integer.parseInt(HHmm.substring(2, 4)), 0);
		return c.getTimeInMillis();
	} 

	/**
	 * Splits off an extension of at most four characters. In "a.jpeg", name.length() - idx is 5,
	 * so the result is {"a", "jpeg"}; a longer tail keeps the whole name with an empty extension.
	 */
	public static String[] getFileNameAndFileExt(String name) {
		if (name == null) {
			return null;
		}

		int idx = name.lastIndexOf(".");
		if (idx < 0) {
			return new String[] {name, ""};
		} else if ((name.length() - idx) > 5) {
			return new String[] {name, ""};
		} else {
			return new String[] {name.substring(0, idx), name.substring(idx + 1)};
		}
	}

	/**
	 * Runs "ps -aux", reads all of its output, and sums the third column of every line that
	 * contains processName anywhere. Several matching lines can push the total past 100; if the
	 * command fails, the result is 0.
	 */
	public static float getCPUGauge(String processName) {
		final String CMD = "ps -aux";
		Runtime r = Runtime.getRuntime();
		Process p = null;
		InputStream is = null;
		byte[] buf = new byte[1024];
		ByteArrayOutputStream baos = null;
		String tmp;
		try {
			baos = new ByteArrayOutputStream();
			p = r.exec(CMD);
			is = p.getInputStream();
			while (true) {
				int len = is.read(buf, 0, buf.length);
				if (len == -1) {
					break;
				}
				baos.write(buf, 0, len);
			}
			tmp = new String(baos.toByteArray());
		} catch (Exception ex) { 
			return 0;
		} finally {
			// p, is or baos may still be null if exec failed; each close is wrapped so that the
			// resulting exception is ignored.
			try { p.destroy(); } catch (Exception ignore) {}
			try { is.close(); } catch (Exception ignore) {}
			try { baos.close(); } catch (Exception ignore) {}
		}
		float cpu = 0;
		try {
			StringTokenizer st = new StringTokenizer(tmp, "\n");
			while (st.hasMoreTokens()) {
				String tmp1 = st.nextToken();
				if (tmp1.indexOf(processName) < 0) continue;

				// In ps aux output the columns are user, pid and %CPU, so the third token of "user
				// 1234 12.5 ..." adds 12.5; a value that does not parse is skipped.
				StringTokenizer st2 = new StringTokenizer(tmp1, " ");
				st2.nextToken();
				st2.nextToken();
				String tmp2 = st2.nextToken();
				try {
					cpu += Double.parseDouble(tmp2);
				} catch (Throwable ignore) {}
			}
		} catch (Exception ignore) {}
		return cpu;
	}

	/**
	 * Returns the text between the first start_string and the next end_string after it, or null if
	 * either is missing.
	 */
	public static String getWantWord(String source, String start_string, String end_string) {
		if (source == null) {
			return null;
		}

		int idx1 = source.indexOf(start_string);
		return getWantWord(source, start_string, end_string, idx1, false);
	}
    
	public static String getWantWord(String source, String start_string, String end_string, int start_idx) {
		return getWantWord(source, start_string, end_string, start_idx, false);
	}

    /**
     * start_idx is where start_string begins in source. For "a[b]c" with "[" and "]", start_idx is
     * 1 and end_string is searched from 2, giving "b", or "[b" when with_start_string is true. A
     * null end_string takes the rest of the source.
     */
    public static String getWantWord(String source, String start_string, String end_string, int start_idx, boolean with_start_string) {
		if (source == null) {
			return null;
		}

		if (start_idx < 0) {
			return null;
		}

		if (end_string != null) {
			int idx2 = source.indexOf(end_string, start_string.length() + start_idx);
			if (idx2 < 0) {
				return null;
			}
			return ((with_start_string) ? source.substring(start_idx, idx2) : source.substring(start_string.length() + start_idx, idx2));
		} else {
			return ((with_start_string) ? source.substring(start_idx) : source.substring(start_string.length() + start_idx));
		}
	}

	// start_string 부터 end_string 까지를 모두 제거하는 함수
	public static String getWantRemove(String source, String start_string, String end_string) {
		if (source == null) {
			return null;
		}

		StringBuffer buffer = new StringBuffer();
		// Each pass removes the first start_string..end_string span, markers included, so
		// "x<!--a-->y<!--b-->z" becomes "xyz" after two passes. The loop ends when a marker is
		// missing or STOP_REQUEST is set.
		while (!STOP_REQUEST) {
			int idx1 = source.indexOf(start_string);
			if (idx1 < 0) {
				return source;
			}

			int idx2 = source.indexOf(end_string, start_string.length() + idx1);
			if (idx2 < 0) {
				return source;
			}

			buffer.setLength(0);
			buffer.append(source.substring(0, idx1));
			buffer.append(source.substring(end_string.length() + idx2));

			source = buffer.toString();
		}
		return source;
	}


	public static String decodeUTF8(String str) {
		int len = str.length();
		StringBuffer outBuffer = new StringBuffer(len);
		for (int x = 0; x < len; ) {
			char aChar = str.charAt(x++);
			if (aChar == '\\') {
				aChar = str.charAt(x++);
				if (aChar == 'u') {
					// Read the xxxx
					int value=0;
					for (int i=0; i<4; i++) {
						aChar = str.charAt(x++);
						switch (aChar) {
							case '0': case '1': case '2': case '3': case '4':
							case '5': case '6': case '7': case '8': case '9':
								value = (value << 4) + aChar - '0';
								break;
							case 'a': case 'b': case 'c': case 'd': case 'e': case 'f':
								value = (value << 4) + 10 + aChar - 'a';
								break;
							case 'A': case 'B': case 'C': case 'D': case 'E': case 'F':
								value = (value << 4) + 10 + aChar - 'A';
								break;
							default:
								throw new IllegalArgumentException(".............");
						}
					}
					outBuffer.append((char)value);
				} else {
					if (aChar == 't') {
						aChar = '\t';
					} else if (aChar == 'r') {
						aChar = '\r';
					} else if (aChar == 'n') {
						aChar = '\n';
					} else if (aChar == 'f') {
						aChar = '\f';
					}
					outBuffer.append(aChar);
				}
			} else {
				outBuffer.append(aChar);
			}
		}
		return outBuffer.toString();
	}

	/**
	 * Sums the unsigned values of the first 1 MiB (1,048,576 bytes). Errors are logged and give 0,
	 * the same value as an empty file.
	 */
	public static long getFileCheckSumOld(String filename) {
		byte[] buf = new byte[1024];
		FileInputStream fis = null;

		int total = 0;
		int size = 1024 * 1024;
		long result = 0;

		try {
			fis = new FileInputStream(filename);
			while (!STOP_REQUEST) {
				int read_size = size - total;
				if (read_size < 1) break;
				if (read_size > buf.length) read_size = buf.length;

				int len = fis.read(buf, 0, read_size);
				if (len < 1) break;

				total += len;

				for (int i = 0; i < len; i++) {
					result += unsign(buf[i]);
				}
			}
			return result;
		} catch (Exception ex) { 
			Debug(ex); 
		} finally {
			try { fis.close(); } catch (Exception ignore) {}
		}
		return 0;
	}

	/**
	 * Adds each byte's unsigned value plus its index within its read of up to 1024 bytes, over at
	 * most 20 MiB. Because the index restarts with each read, the sum depends on how the stream
	 * splits its reads.
	 */
	public static long getFileCheckSum(String filename) {
		byte[] buf = new byte[1024];
		FileInputStream fis = null;
		long result = 0;

		int total = 0;
		int size = 1024 * 1024 * 20;	// 20mb까지만 검사

		try {
			fis = new FileInputStream(filename);
			while (!STOP_REQUEST) {
				int read_size = size - total;
				if (read_size < 1) break;
				if (read_size > buf.length) read_size = buf.length;

				int len = fis.read(buf, 0, read_size);
				if (len < 1) break;
				
				total += len;
				for (int i = 0; i < len; i++) {
					result += (unsign(buf[i]) + i);
				}
			}
			return result;
		} catch (Exception ex) { 
			Debug(ex); 
		} finally {
			try { fis.close(); } catch (Exception ignore) {}
		}
		return 0;
	}

	/**
	 * -1 means the path does not exist, while 0 can mean an empty file.
	 */
	public static long getFileSize(String filename) {
		File file = new File(filename);
		if (!file.exists()) {
			return -1;
		}

		return file.length();
	}

	/**
	 * Returns an empty array for a missing file, and the bytes read so far if a read fails
	 * partway.
	 */
	public static byte[] getFileData(String filename) {
		byte[] buf = new byte[1024];
		byte[] tmp = new byte[0];

		FileInputStream fis = null;

		try {
			fis = new FileInputStream(filename);
			for (int len;;) {
				if ((len = fis.read(buf, 0, buf.length)) == -1) {
					break;
				}
				tmp = addArray(tmp, buf, 0, len);
			}
		} catch (Exception ex) { 
			Debug(ex);
		} finally {
			try { fis.close(); } catch (Exception ignore) {}
		}
		return tmp;
	}

	public static String strnvl(String s) {
		if (s == null) {
			return "";
		} else {
			return s;
		}
	}

	public static boolean saveFile(String filename, byte[] buf) {
		return saveFileWithChmod(filename, buf, null);
	}

	/**
	 * Parent directories are created first. With a mode, only newly created directories get chmod,
	 * and the file gets it after being written and closed.
	 */
	public static boolean saveFileWithChmod(String filename, byte[] buf, String mode) {
		File file = new File(filename);
		try {
			if (mode == null) {
				// A bare file name has no parent, so getParentFile is null and the exception is
				// swallowed by the catch around it.
				file.getParentFile().mkdirs();
			} else {
				mkdirsWithChmod(file.getParent(), mode);
			}
		} catch (Exception ignore) {}

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			fos.write(buf);
			fos.flush();
		} catch (Exception ex) {
			return false;
		} finally {
			try { fos.close(); } catch (Exception ignore) {}
		}

		if (mode != null) {
			chmod(file, mode);
		}

		return true;
	}

	/**
	 * Unlike getFileData, an empty, missing or unreadable file gives null, because data stays null
	 * until the first read returns bytes.
	 */
	public static byte[] loadFile(String filename) {
		FileInputStream fis = null;
		byte[] data = (byte[])null;
		byte[] buf = new byte[10240];
		try {
			fis = new FileInputStream(filename);
			for (int i;;) {
				i = fis.read(buf, 0, buf.length);
				if (i == -1) break;
				data = addArray(data, buf, 0, i);
			}
		} catch (Exception ignore) {
		} finally {
			if (fis != null) {
				try { fis.close(); } catch (Exception ignore) {}
			}
		}
		return data;
	}

	/**
	 * Reads two hex digits per byte, and a trailing odd digit is ignored; "0aFF" becomes {10, -1}.
	 */
	public static byte[] HexToByte(String s) {
		int a = s.length() / 2;
		byte[] buf = new byte[a];
		for (int i = 0; i < a; i++) {
			buf[i] = (byte)(hexChar2Byte(s.charAt(i * 2)) * 16);
			buf[i] += hexChar2Byte(s.charAt((i * 2) + 1));
		}
		return buf;
	}

	public static String bytes2Hex( byte[] bytes ) {
	    StringBuffer ret = new StringBuffer( bytes.length * 2 );

	    for ( int i=0; i<bytes.length; i++ ) {
		    ret.append( byte2Hex( bytes[i] ) );
		}

	    return ret.toString();
	}

	public static String string2Hex( String orig ){
	    StringBuffer ret = new StringBuffer( orig.length() * 2 );
	    char[] c = orig.toCharArray();

	    for ( int i=0; i<c.length; i++ ) {
			ret.append( char2Hex( c[i] ) );
		}

	    return ret.toString();
	} 

	/**
	 * Lowercase output; masking with 0x0f keeps a negative byte's sign bits out, so -1 becomes
	 * "ff".
	 */
	public static String byte2Hex( byte b ) {
	    char[] hexDigit = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
			'a', 'b', 'c', 'd', 'e', 'f' };
	    char[] array = { hexDigit[(b >> 4) & 0x0f], hexDigit[b & 0x0f] };
	    return  new String(array);
	}

	/**
	 * Four hex digits per char, high byte first, so 'A' becomes "0041".
	 */
	public static String char2Hex( char c ){
	    byte hi = (byte) (c >>> 8);
	    byte lo = (byte) (c & 0xff);

	    return byte2Hex( hi ) + byte2Hex( lo );
	} 

	public static byte hex2Byte(char hex1, char hex2 ){
	    byte a = hexChar2Byte(hex1);
	    byte b = hexChar2Byte(hex2);
	    return (byte)( (a << 4) + b ) ;
	}

	/**
	 * Maps digits by subtracting 0x30, 'A'..'F' by 0x37 ('A' = 0x41 gives 10) and lowercase by
	 * 0x57 ('a' = 0x61 gives 10); other characters are not checked.
	 */
	public static byte hexChar2Byte( char hex ){
		if ( hex <= '9' )
			return (byte) (hex - 0x30);
		else if ( hex <= 'F' )
			return (byte) (hex - 0x37);
		else
			return (byte) (hex - 0x57);
	}

	/**
	 * Checks only the bit structure: each lead byte's count of leading one-bits gives the sequence
	 * length, and that many minus one following bytes must start with bits 10. For example, 0xC3
	 * 0xA9 passes, while a lone 0xA9 fails.
	 */
	public static boolean isUTF8(byte[] sequence) {
		for (int i=0; i<sequence.length; i++)	{
			byte octet = sequence[i];
			if (((octet >> 6) & 3) == 2)
			{
				return false;        // 10xxxxxx never 1st byte
			}
			// count the number of bytes the char is made up of
			byte test = octet;
			int numberBytesInChar = 0;
			while ((test & 0x80) > 0) {
				test <<= 1;
				++numberBytesInChar;
			}
			if (numberBytesInChar > 1) {
				// check continuation bytes start 10xxxxxx
				for (int byteID=1; byteID<numberBytesInChar; ++byteID) {
					if ((i+byteID>=sequence.length)||((sequence[i+byteID] >> 6) & 3) != 2) {
						return false;
					}
				}
				i += (numberBytesInChar-1);	   	// 다음 틀에서 1더해지니까 -1로 처리..
			}
		}
		return true;
    }

	/**
	 * The same timeout value is used to connect and as the read timeout on the returned socket.
	 */
	public static Socket getSocket(String host, int port, int timeout) throws IOException {
		InetSocketAddress socketAddress = new InetSocketAddress(host, port);
		Socket sock = new Socket();
		sock.connect(socketAddress, timeout);
		sock.setSoTimeout(timeout);
		return sock;
	}

	public static String getDatePath() {
		if (yyyy_MM_dd == null) {
			// Builds a path of year, month and day folders with leading and trailing slashes; the
			// formatter is created once and reused.
			yyyy_MM_dd = new SimpleDateFormat("/yyyy/MM/dd/");
		}
		return getDate(yyyy_MM_dd);
	}

	/**
	 * Returns true even when nothing was created, because the boolean result of File.mkdirs is not
	 * checked.
	 */
	public static boolean mkdirs(String path) {
		try{
			File file = new File(path);
			file.mkdirs();
		} catch (Exception ex) {
			return false;
		}
		return true;
	}

	/**
	 * Builds from "/", taking a relative path from the working directory. Backslashes are
	 * treated as separators. Only newly created directories get chmod, and existing ones keep
	 * their mode.
	 */
	public static boolean mkdirsWithChmod(String path, String mode) {
		path = new File(path.replace("\\", "/")).getAbsolutePath();
		StringTokenizer st = new StringTokenizer(path, "/");
		File dir = null;
		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			if (dir != null) {
				dir = new File(dir, token);
			} else {
				// The first path element is anchored at the root, so the walk rebuilds the
				// absolute path one element at a time.
				dir = new File("/", token);
			}
			if (dir.exists() == false) {
				try {
					dir.mkdir();
					chmod(dir, mode);
				} catch (Exception e) {
					return false;
				}
			}
		}
		return true;
	}

	public static boolean moveFile(String filename1, String filename2) {
		try{
			File file1 = new File(filename1);
			File file2 = new File(filename2);
			// File.renameTo reports failure by returning false instead of throwing, so both
			// outcomes map to false here.
			if (!file1.renameTo(file2)) return false;
		} catch (Exception ex) {
			return false;
		}
		return true;
	}

	public static boolean removeFile(String filename) {
		try{
			File file = new File(filename);
			if (!file.delete()) return false;
		} catch (Exception ex) {
			return false;
		}
		return true;
	}

	/**
	 * The target may be a directory, which keeps the source name, or a file path. An existing
	 * target is overwritten. A target that comes to the source's own path returns false.
	 */
	public static boolean copyFile(String source, String dir_or_targetname) {
		try {
			File file1 = new File(source);
			File file2 = new File(dir_or_targetname);
			// The second test refuses a target that is the source's own directory, which would
			// resolve to the same file.
			if (file1.getAbsolutePath().equals(file2.getAbsolutePath()) || file1.getAbsoluteFile().getParentFile().equals(file2.getAbsoluteFile())) {
				return false;
			}
			String target_name;
			File target_dir;
			if (file2.isDirectory()) {
				target_dir = file2;
				target_name = file1.getName();
			} else {
				target_dir = file2.getParentFile();
				target_name = file2.getName();
			}
			try {
				target_dir.mkdirs();
			} catch (Exception ignore) {
			}

			FileInputStream fis = null;
			FileOutputStream fos = null;
			byte[] buf = new byte[10240];
			try {
				fis = new FileInputStream(file1);
				fos = new FileOutputStream(new File(target_dir, target_name));
				for (int len=0;;) {
					if ((len = fis.read(buf, 0, buf.length)) == -1) {
						break;
					}
	
					fos.write(buf, 0, len);
				}
			} finally {
				// fos or fis may be null if opening failed; each step in the finally block is
				// wrapped, and failures there are ignored.
				try { fos.flush(); } catch (Exception ignore) {}
				try { fos.close(); } catch (Exception ignore) {}
				try { fis.close(); } catch (Exception ignore) {}
			}
		} catch (Exception ex) {
			return false;
		}
		return true;
	}

	/**
	 * The dot is included and the text lowercased, so "A.JPG" gives ".jpg" and a name without a
	 * dot gives "".
	 */
	public static String extractFileExt(String filename) {
		int idx = filename.lastIndexOf(".");
		return (idx < 0) ? "" : filename.substring(idx).toLowerCase();
	}

	/**
	 * For every space-separated word, emits each suffix starting before the last character, cut to
	 * five chars; "abcdefg" gives "abcde", "bcdef", "cdefg", "defg", "efg" and "fg", and a
	 * one-letter word gives nothing.
	 */
	public static String[] getArrayString(String str) {
		String[] arr = str.split("[ ]");
		String[] tmp = new String[0];
		for (int i = 0; i < arr.length; i++) {
			if (arr[i].length() < 1) continue;
			int cnt = arr[i].length();
			for (int j = 0; j < cnt -1; j++) {
				String line = arr[i].substring(j);
				if (line.length() > 5) line = line.substring(0, 5);
				tmp = addArray(tmp, line);
			}
		}
		return tmp;
	}

	public static String getHostAddress() {
		if (real_local_ip != null) {
			return real_local_ip;
		}
		try {
			Socket sock = new Socket("www.naver.com", 80);
			real_local_ip = sock.getLocalAddress().getHostAddress();
			try { sock.close(); } catch (Exception ignore) {}
			Debug("LOCALIP: " + real_local_ip);
			return real_local_ip ;
		} catch (Exception ex) {
			Debug(ex);
			real_local_ip = null;
			try {
				return InetAddress.getLocalHost().getHostAddress();
			} catch (Throwable t) { Debug(t); }
			return "127.0.0.1";
		}
	}

	public static String toString(String[] array) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < array.length; i++) {
			if (i != 0) sb.append(" ");
			sb.append(array[i]);
		}
		return sb.toString();
	}

	/**
	 * Day difference from now to the given yyyyMMdd date at the current time of day. Integer
	 * division truncates toward zero, so tomorrow gives 1 and yesterday -1.
	 */
	public static int getDateDayGap(String date_str_yyyymmdd) {
		int year = Integer.parseInt(date_str_yyyymmdd.substring(0, 4));
		int month = Integer.parseInt(date_str_yyyymmdd.substring(4, 6));
		int day = Integer.parseInt(date_str_yyyymmdd.substring(6, 8));

		Calendar fr = Calendar.getInstance();
		fr.setTime(new Date());
		Calendar cal = Calendar.getInstance();
		cal.set(year, month - 1, day);

		int resultDay = (int)((cal.getTime().getTime() - fr.getTime().getTime()) / (1000 * 60 * 60 *24));
		return resultDay;
	}

	public static void chmod(File file, String mode) {
		try {
			// Starts the chmod process and returns without waiting for it, so the mode may not be
			// applied yet when the caller continues.
			Runtime.getRuntime().exec(new String[] { "chmod", mode, file.getAbsolutePath() });
		} catch (Exception ignore) {}
	}

	public static void main(String[] args) throws Exception {
	}
}
