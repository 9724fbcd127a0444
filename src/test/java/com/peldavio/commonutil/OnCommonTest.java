/*
 * Runs one set of checks against both OnCommon classes through the field oc and the call helper,
 * which forwards to Calls. The tests cover string and array helpers, HTTP fetches against a local
 * HttpServer and a raw stalling socket server, length-prefixed stream framing, file helpers in a
 * temporary folder, hex and UTF-8 checks, dates relative to the current time and a CPU gauge read
 * from a live shell process.
 */
package com.peldavio.commonutil;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameter;
import org.junit.runners.Parameterized.Parameters;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.FutureTask;

/** The static helpers of OnCommon, in com.peldavio.commonutil and com.peldavio.adver alike. */
@RunWith(Parameterized.class)
public class OnCommonTest {
	@Parameters(name = "{0}")
	public static Object[] classes() {
		return new Object[] { com.peldavio.commonutil.OnCommon.class, com.peldavio.adver.OnCommon.class };
	}

	/**
	 * The Parameterized runner injects this field once for each entry of classes().
	 */
	@Parameter
	public Class<?> oc;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The generic return lets each assertion choose its expected type, so a wrong type shows up as
	 * a ClassCastException at the use site.
	 */
	private <T> T call(String name, Object... args) throws Exception {
		return Calls.call(oc, name, args);
	}

	@Test
	public void textHelpers() throws Exception {
		assertEquals("a-b-c", call("replace", "a.b.c", ".", "-"));
		// Replacing "a" with "aa" in "aa" gives "aaaa", so replacement does not rescan the text it
		// has just inserted.
		assertEquals("aaaa", call("replace", "aa", "a", "aa"));
		// Digits are grouped in threes from the right, the sign stays in front of the first group,
		// and a three-digit string gets no comma.
		assertEquals("1,234,567", call("strToNumberFomatStr", 1234567L));
		assertEquals("123", call("strToNumberFomatStr", "123"));
		assertEquals("-123,456", call("strToNumberFomatStr", -123456L));
		// Tags and HTML comments are removed, and the leading space is trimmed.
		assertEquals("hi there", call("getTextWithOutHTMLTag", " <p>hi <b>there</b><!-- x --></p>"));
		// Only anchor tags are stripped: <b> stays, <abbr> is not taken for an anchor although it
		// begins the same way, and a closing tag written "</a >" still counts.
		assertEquals("go <b>x</b>", call("getTextWithOutHTMLATag", "<a href='u'>go</a> <b>x</b>"));
		assertEquals("<abbr>go</abbr>", call("getTextWithOutHTMLATag", "<abbr><a href='u'>go</a ></abbr>"));
		// With false getKeyBase encodes and with true it decodes; the test asserts only that the
		// coded form differs from the input and that it round-trips.
		String coded = call("getKeyBase", "Hello 123", false);
		assertNotEquals("Hello 123", coded);
		assertEquals("Hello 123", call("getKeyBase", coded, true));
		// enableURL swaps +, / and = for *, @ and -, and swaps them back when the flag is true.
		assertEquals("a*b@c-", call("enableURL", "a+b/c=", false));
		assertEquals("a+b/c=", call("enableURL", "a*b@c-", true));
		assertEquals("hi", call("getWantWord", "x<b>hi</b>y", "<b>", "</b>"));
		// With 1 and true the start marker is kept in the result; a null end marker takes
		// everything after the start, and a missing end marker gives null.
		assertEquals("<b>hi", call("getWantWord", "x<b>hi</b>y", "<b>", "</b>", 1, true));
		assertEquals("hi</b>y", call("getWantWord", "x<b>hi</b>y", "<b>", null));
		assertNull(call("getWantWord", "x<b>hi", "<b>", "</b>"));
		// Every start-end pair is removed, and an unclosed start marker leaves the text unchanged.
		assertEquals("xyz", call("getWantRemove", "x<!--a-->y<!--b-->z", "<!--", "-->"));
		assertEquals("x<!--y", call("getWantRemove", "x<!--y", "<!--", "-->"));
		// Splits the text into pieces of 3, the last one shorter; getSizeString keeps only the
		// first 3 characters.
		assertArrayEquals(new String[] { "abc", "def", "g" }, call("getStringArray", "abcdefg", 3));
		assertEquals("abc", call("getSizeString", "abcdefg", 3));
		// Only the text before the space is used: from each of its first five positions the method
		// takes up to five characters, giving abcde, bcdef, cdef, def and ef.
		assertArrayEquals(new String[] { "abcde", "bcdef", "cdef", "def", "ef" }, call("getArrayString", "abcdef g"));
		// Backslash-u escapes, and \t and \n written out as text, become real characters.
		assertEquals("A\tB\n", call("decodeUTF8", "\\u0041\\tB\\n"));
		// The cast to Object passes the array as a single argument rather than spreading it into
		// the varargs; the elements are joined with a space.
		assertEquals("a b", call("toString", (Object) new String[] { "a", "b" }));
		// strnvl maps null to an empty string.
		assertEquals("", call("strnvl", (Object) null));
	}

	@Test
	public void arraysGrowAndShrink() throws Exception {
		// removeArray drops the element at index 1; addArray appends either one element or a whole
		// array.
		assertArrayEquals(new String[] { "a", "c" }, call("removeArray", new String[] { "a", "b", "c" }, 1));
		assertArrayEquals(new String[] { "a", "b" }, call("addArray", new String[] { "a" }, "b"));
		assertArrayEquals(new String[] { "a", "b", "c" }, call("addArray", new String[] { "a" }, new String[] { "b", "c" }));
		assertArrayEquals(new int[] { 1, 3 }, call("removeArray", new int[] { 1, 2, 3 }, 1));
		assertArrayEquals(new int[] { 1, 2, 3 }, call("addArray", new int[] { 1 }, new int[] { 2, 3 }));
		// A null array is treated as empty, so adding 2 gives {2}.
		assertArrayEquals(new int[] { 2 }, call("addArray", null, 2));
		assertArrayEquals(new byte[] { 1, 2, 3 }, call("addArray", new byte[] { 1 }, new byte[] { 2, 3 }));
		// With offset 0 and length 2, only the first two source bytes are appended.
		assertArrayEquals(new byte[] { 5, 6 }, call("addArray", null, new byte[] { 5, 6, 7 }, 0, 2));
		// a.tar.gz splits at its last dot, but notes.backup keeps its whole name with an empty
		// extension, so not every part after a dot counts as an extension.
		assertArrayEquals(new String[] { "a.tar", "gz" }, call("getFileNameAndFileExt", "a.tar.gz"));
		assertArrayEquals(new String[] { "notes.backup", "" }, call("getFileNameAndFileExt", "notes.backup"));
		// extractFileExt keeps the dot and lowers the case.
		assertEquals(".jpg", call("extractFileExt", "A.JPG"));
	}

	/**
	 * Sends the status with the exact body length, so the client gets a body of known size;
	 * closing the body stream ends the exchange.
	 */
	private static void reply(HttpExchange ex, int code, String body) throws IOException {
		byte[] b = body.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(code, b.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(b);
		}
	}

	@Test
	public void httpOverSockets() throws Exception {
		// Port 0 binds the loopback address to any free port, which is read back below to build
		// the base URL.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/page", ex -> reply(ex, 200, "<b>hi</b>"));
		// Echoes the method and the body, so the test can see what getHtmlPost puts in the request
		// body.
		server.createContext("/post", ex -> reply(ex, 200, ex.getRequestMethod() + " " + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		server.createContext("/gone", ex -> reply(ex, 404, "nope"));
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		try {
			String whole = call("getHtml", base + "/page");
			// The one-argument getHtml returns the raw response, status line and headers included,
			// with the body after the blank line.
			assertTrue(whole, whole.startsWith("HTTP/1.1 200 OK") && whole.endsWith("\r\n\r\n<b>hi</b>"));
			assertEquals("<b>hi</b>", call("getHtml", base + "/page", "UTF-8", false, null));
			// Only "a=1&b=2" reaches the body; "c=1" does not appear in the echo.
			assertEquals("POST a=1&b=2", call("getHtmlPost", base + "/post", "UTF-8", false, "c=1", "a=1&b=2"));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			assertTrue(call("getWebFile", base + "/page", null, out));
			assertEquals("<b>hi</b>", out.toString("UTF-8"));
			// A 404 gives false here; getWebFileAndSize gives 0 for it below, even with a null
			// output stream.
			assertFalse(call("getWebFile", base + "/gone", null, new ByteArrayOutputStream()));
			out.reset();
			// Returns the number of bytes copied: 9 for "<b>hi</b>".
			assertEquals(9, (int) call("getWebFileAndSize", base + "/page", null, out));
			assertEquals("<b>hi</b>", out.toString("UTF-8"));
			assertEquals(0, (int) call("getWebFileAndSize", base + "/gone", null, null));
		} finally {
			server.stop(0);
		}
		// Once the server has stopped, the connection fails and getWebFile returns false instead
		// of throwing.
		assertFalse(call("getWebFile", base + "/page", null, null));
	}

	@Test
	public void streamFraming() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Values come back only when they are read in the same order they were written.
		call("WriteInt", out, -2);
		call("WriteLong", out, 1L << 40);
		call("WriteString", out, "hé llo");
		// A null string is written so that it reads back as an empty string.
		call("WriteString", out, null);
		InputStream in = new ByteArrayInputStream(out.toByteArray());
		assertEquals(-2, (int) call("ReadInt", in));
		assertEquals(1L << 40, (long) call("ReadLong", in));
		assertEquals("hé llo", call("ReadString", in));
		assertEquals("", call("ReadString", in));
		// IntToMem is big-endian: 258 is 0x0102, giving 0, 0, 1, 2.
		assertArrayEquals(new byte[] { 0, 0, 1, 2 }, call("IntToMem", 258));
		// A length prefix of 102401 with no body fails with "over Size" rather than a read error,
		// so the length limit is checked before any body read.
		byte[] big = call("IntToMem", 102401);
		try {
			call("ReadString", new ByteArrayInputStream(big));
			fail();
		} catch (IOException e) {
			assertEquals("ReadString over Size", e.getMessage());
		}
		// 5000 bytes with a different last byte check that getNetworkData reads the full count and
		// puts the final byte in place.
		byte[] data = new byte[5000];
		Arrays.fill(data, (byte) 7);
		data[4999] = 9;
		assertArrayEquals(data, call("getNetworkData", new ByteArrayInputStream(data), 5000));
		try {
			// Asking for 4 bytes from a 3-byte stream ends in the "Read Zero!!!" IOException
			// rather than a short array.
			call("getNetworkData", new ByteArrayInputStream(new byte[3]), 4);
			fail();
		} catch (IOException e) {
			assertEquals("Read Zero!!!", e.getMessage());
		}
	}

	@Test
	public void fileHelpers() throws Exception {
		String file = tmp.getRoot() + "/a/b/data.bin";
		String missing = tmp.getRoot() + "/none.bin";
		// saveFile creates the missing parent folders a and b.
		assertTrue(call("saveFile", file, new byte[] { 1, 2 }));
		assertArrayEquals(new byte[] { 1, 2 }, call("loadFile", file));
		assertArrayEquals(new byte[] { 1, 2 }, call("getFileData", file));
		// For a missing file loadFile gives null, while getFileData gives an empty array.
		assertNull(call("loadFile", missing));
		assertArrayEquals(new byte[0], call("getFileData", missing));
		assertEquals(2L, (long) call("getFileSize", file));
		// getFileSize returns -1 for a missing file.
		assertEquals(-1L, (long) call("getFileSize", missing));
		// For bytes 1 and 2, getFileCheckSumOld gives their plain sum of 3 while getFileCheckSum
		// gives 4, so the two use different formulas; a missing file gives 0.
		assertEquals(4L, (long) call("getFileCheckSum", file));
		assertEquals(3L, (long) call("getFileCheckSumOld", file));
		assertEquals(0L, (long) call("getFileCheckSum", missing));

		File dir = tmp.newFolder("copies");
		// copyFile takes a destination folder and keeps the file name.
		assertTrue(call("copyFile", file, dir.getPath()));
		assertArrayEquals(new byte[] { 1, 2 }, call("loadFile", dir + "/data.bin"));
		// Copying a file onto itself, or into the folder it already sits in, returns false and
		// leaves the source intact, as the check two lines down shows.
		assertFalse(call("copyFile", file, file));
		assertFalse(call("copyFile", file, tmp.getRoot() + "/a/b"));
		assertArrayEquals(new byte[] { 1, 2 }, call("loadFile", file));
		// moveFile leaves nothing at the old path.
		assertTrue(call("moveFile", dir + "/data.bin", dir + "/moved.bin"));
		assertFalse(new File(dir, "data.bin").exists());
		assertTrue(call("removeFile", dir + "/moved.bin"));
		assertFalse(new File(dir, "moved.bin").exists());

		String made = tmp.getRoot() + "/x/y";
		// mkdirsWithChmod creates the nested folders and takes the mode as text such as "700".
		assertTrue(call("mkdirsWithChmod", made, "700"));
		assertTrue(new File(made).isDirectory());

		// A path relative to the working directory, under target, checks that saveFileWithChmod
		// works without an absolute path; the file is read back through its absolute form.
		File relative = new File("target/" + tmp.getRoot().getName() + "/c/d.bin");
		assertTrue(call("saveFileWithChmod", relative.getPath(), new byte[] { 3 }, "700"));
		assertArrayEquals(new byte[] { 3 }, call("loadFile", relative.getAbsolutePath()));
	}

	/** A server that sends the head of its body and then goes silent the first time a path is asked. */
	private static ServerSocket stallingServer() throws IOException {
		// Each connection gets its own thread, so the stalled one cannot block later requests; the
		// set is concurrent because those threads share it.
		ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Set<String> asked = ConcurrentHashMap.newKeySet();
		new Thread(() -> {
			// Runs until the test closes the socket; accept then throws, and the loop ends on its
			// next check.
			while (!server.isClosed()) {
				try {
					Socket s = server.accept();
					new Thread(() -> {
						try (Socket c = s) {
							// Only the request line is read, and it serves as the key, so a repeat
							// of the same path finds first false.
							String path = new BufferedReader(new InputStreamReader(c.getInputStream())).readLine();
							boolean first = asked.add(path);
							// The first answer sends only "abc" and holds the socket open by
							// reading until the client closes, so the client times out mid-body;
							// later answers send "abcdef" and close.
							c.getOutputStream().write(("HTTP/1.0 200 OK\r\n\r\nabc" + (first ? "" : "def")).getBytes());
							if (first) c.getInputStream().readAllBytes();
						} catch (IOException ignore) {
						}
					}).start();
				} catch (IOException ignore) {
				}
			}
		}).start();
		return server;
	}

	@Test
	public void timeoutAfterTheBodyBeganIsNotRetriedIntoTheSameStream() throws Exception {
		// Closing the server at the end of the try stops the accept loop.
		try (ServerSocket server = stallingServer()) {
			String base = "http://127.0.0.1:" + server.getLocalPort();
			ByteArrayOutputStream file = new ByteArrayOutputStream(), sized = new ByteArrayOutputStream();
			// getWebFileAndSize runs on another thread, so both stalls run at once rather than one
			// after the other.
			FutureTask<Integer> size = new FutureTask<>(() -> call("getWebFileAndSize", base + "/sized", null, sized));
			new Thread(size).start();
			// A retry would receive "abcdef" and append it after "abc", so finding only "abc" with
			// false shows nothing was retried into the same stream.
			assertFalse(call("getWebFile", base + "/file", null, file));
			assertEquals("abc", file.toString("UTF-8"));
			// The sized variant reports the 3 bytes it did write.
			assertEquals(3, (int) size.get());
			assertEquals("abc", sized.toString("UTF-8"));
		}
	}

	@Test
	public void hexAndUtf8() throws Exception {
		// bytes2Hex writes two lower-case digits per byte, with -1 as ff; HexToByte accepts either
		// case.
		assertEquals("00ff10", call("bytes2Hex", (Object) new byte[] { 0, -1, 16 }));
		assertArrayEquals(new byte[] { 10, -1 }, call("HexToByte", "0aFF"));
		// string2Hex writes four digits per char, so A becomes 0041.
		assertEquals("00410042", call("string2Hex", "AB"));
		// hex2Byte takes the high and low digits: f and F give 0xff, which is -1 as a byte.
		assertEquals(-1, (byte) call("hex2Byte", 'f', 'F'));
		assertTrue(call("isUTF8", (Object) "한글 ok".getBytes(StandardCharsets.UTF_8)));
		// A lone continuation byte 0x80 fails, and so does the lead byte 0xED cut short after a
		// single continuation byte.
		assertFalse(call("isUTF8", (Object) new byte[] { (byte) 0x80 }));
		assertFalse(call("isUTF8", (Object) new byte[] { (byte) 0xED, (byte) 0x95 }));
		// unsign maps the byte -1 to 255 as a long.
		assertEquals(255L, (long) call("unsign", (byte) -1));
	}

	@Test
	public void dates() throws Exception {
		long day = 24L * 60 * 60 * 1000;
		// One and a half days ahead counts as 2 days left, so a part day rounds up; a past date
		// and null both give 0.
		assertEquals(2, (int) call("getDayLeft", new Date(System.currentTimeMillis() + day * 3 / 2)));
		assertEquals(0, (int) call("getDayLeft", new Date(System.currentTimeMillis() - day)));
		assertEquals(0, (int) call("getDayLeft", (Object) null));
		String tomorrow = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() + day));
		// getDateDayGap takes yyyyMMdd and counts days from today: 1 for tomorrow.
		assertEquals(1, (int) call("getDateDayGap", tomorrow));
		Calendar c = Calendar.getInstance();
		// getTime reads HHmm and returns milliseconds; only the hour and minute are checked.
		c.setTimeInMillis(call("getTime", "0930"));
		assertEquals(9, c.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, c.get(Calendar.MINUTE));
		// getDate gives fourteen digits, and getDatePath formats today with a slash at each end.
		assertTrue(((String) call("getDate")).matches("\\d{14}"));
		assertEquals(new SimpleDateFormat("/yyyy/MM/dd/").format(new Date()), call("getDatePath"));
	}

	@Test
	public void cpuGaugeSumsTheNamedProcesses() throws Exception {
		// The assignment puts the marker into the shell's command line, and the empty loop keeps
		// one core busy.
		Process busy = new ProcessBuilder("sh", "-c", "hutosgauge=1; while :; do :; done").start();
		try {
			// A second of load lets the gauge climb above 10 before it is read.
			Thread.sleep(1000);
			assertTrue((float) call("getCPUGauge", "hutosgauge") > 10);
			// A name that matches no process gives 0.
			assertEquals(0f, call("getCPUGauge", "no-such-process-name"), 0);
		} finally {
			busy.destroy();
		}
	}
}
