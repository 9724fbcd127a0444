/*
 * Connects two OnTCPSocket ends over loopback before each test and closes both after it, then
 * checks how ints, longs, strings and byte arrays are framed and three forms of file transfer. The
 * step and skip-step forms run the sender on the other executor, because the receiver answers the
 * sender during the transfer, and each test ends by showing the stream is still aligned.
 */
package com.peldavio.commonutil;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/** OnBaseSocket's framing and file transfers between two ends of a loopback connection. */
public class OnTCPSocketTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private OnTCPSocket a, b;
	private final ExecutorService other = Executors.newSingleThreadExecutor();

	@Before
	public void connect() throws IOException {
		// The listening socket is closed once the pair is accepted; the accepted connection keeps
		// working.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			a = new OnTCPSocket(new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort()));
			b = new OnTCPSocket(server.accept());
		}
	}

	@After
	public void close() {
		a.close();
		b.close();
		assertFalse(a.isConnected());
		other.shutdownNow();
	}

	private File file(String name, int size) throws IOException {
		byte[] data = new byte[size];
		// Bytes follow i * 31, so any shift or truncation shows up as a mismatch.
		for (int i = 0; i < size; i++)
			data[i] = (byte) (i * 31);
		File f = new File(tmp.getRoot(), name);
		Files.write(f.toPath(), data);
		return f;
	}

	private static byte[] bytes(File f) throws IOException {
		return Files.readAllBytes(f.toPath());
	}

	@Test
	public void framedValues() throws IOException {
		a.WriteInt(-7);
		a.WriteLong(1L << 40);
		a.WriteString("후토스 ok");
		a.WriteString(null);
		a.WriteBytes(new byte[] { 1, 2, 3 });
		a.WriteBytes(null);
		// 102401 is written as a bare int, so the reader takes it as a string length and rejects
		// it.
		a.WriteInt(102401);
		// Flush pushes the buffered values to b before it starts reading.
		a.Flush();
		assertEquals(-7, b.ReadInt());
		assertEquals(1L << 40, b.ReadLong());
		assertEquals("후토스 ok", b.ReadString());
		// A null string and a null byte array both come back empty, not null.
		assertEquals("", b.ReadString());
		assertArrayEquals(new byte[] { 1, 2, 3 }, b.ReadBytes());
		assertArrayEquals(new byte[0], b.ReadBytes());
		try {
			b.ReadString();
			fail();
		} catch (IOException e) {
			assertEquals("ReadString over Size", e.getMessage());
		}
		// A negative length makes ReadBytes fail with its own message.
		a.WriteInt(-1);
		try {
			b.ReadBytes();
			fail();
		} catch (IOException e) {
			assertEquals("ReadBytes invalid Size", e.getMessage());
		}
		// Length 4 with a single byte sent, followed by close, makes the reader reach end of
		// stream mid-body.
		a.WriteInt(4);
		a.Write(new byte[] { 9 });
		a.close();
		try {
			b.ReadBytes();
			fail();
		} catch (IOException e) {
			assertEquals("Read Zero!!!", e.getMessage());
		}
	}

	@Test
	public void plainAndSizedFileTransfers() throws Exception {
		File src = file("src.bin", 25000);
		File dst = new File(tmp.getRoot(), "in/dst.bin");
		// The receiver creates the missing folder named in.
		a.WriteBytes4File(src.getPath());
		b.ReadBytes4File(dst.getPath());
		assertArrayEquals(bytes(src), bytes(dst));

		a.WriteBytes4File(src.getPath());
		// ReadBytes4FileForSize returns the number of bytes it wrote, 25000.
		assertEquals(25000, b.ReadBytes4FileForSize(tmp.getRoot() + "/in/sized.bin", null));
		assertArrayEquals(bytes(src), bytes(new File(tmp.getRoot(), "in/sized.bin")));

		// A missing source still sends a frame, and the reader turns it into an empty file.
		a.WriteBytes4File(tmp.getRoot() + "/missing.bin");
		b.ReadBytes4File(dst.getPath());
		assertEquals(0, dst.length());
	}

	@Test
	public void stepTransferSkipsAFileOfTheSameLength() throws Exception {
		File src = file("src.bin", 12000);
		File dst = new File(tmp.getRoot(), "dst.bin");
		Future<?> sent = other.submit(() -> { a.WriteBytes4FileStep(src.getPath()); return null; });
		// The first run copies all 12000 bytes; in the second the receiver already has a file of
		// that length, so it returns 0.
		assertEquals(12000, b.ReadBytes4FileForStep(dst.getPath()));
		sent.get();
		assertArrayEquals(bytes(src), bytes(dst));

		sent = other.submit(() -> { a.WriteBytes4FileStep(src.getPath()); return null; });
		assertEquals(0, b.ReadBytes4FileForStep(dst.getPath()));
		sent.get();
		// A following int reads back correctly, so the skipped transfer left no stray bytes on the
		// stream.
		a.WriteInt(5);
		assertEquals(5, b.ReadInt());
	}

	@Test
	public void skipStepTransferResumes() throws Exception {
		File src = file("src.bin", 10000);
		File dst = new File(tmp.getRoot(), "dst.bin");
		// The destination starts with the first 4000 bytes, so the resumed transfer sends only the
		// other 6000 and the result matches the source.
		Files.write(dst.toPath(), Arrays.copyOf(bytes(src), 4000));
		Future<?> sent = other.submit(() -> { a.WriteBytes4FileSkipStep(src.getPath()); return null; });
		assertEquals(6000, b.ReadBytes4FileSkipStep(dst.getPath()));
		sent.get();
		assertArrayEquals(bytes(src), bytes(dst));

		sent = other.submit(() -> { a.WriteBytes4FileSkipStep(src.getPath()); return null; });
		// A file that is already complete gets 0 and leaves the stream aligned.
		assertEquals(0, b.ReadBytes4FileSkipStep(dst.getPath()));
		sent.get();
		a.WriteInt(5);
		assertEquals(5, b.ReadInt());
	}
}
