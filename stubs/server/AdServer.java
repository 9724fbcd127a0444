/*
 * Stand-in ad server (the ad service itself is not rebuilt here). It answers the PT_ADVER exchange
 * of com.peldavio.adver.Network and com.peldavio.commonutil.Network on loopback, framed as
 * OnBaseSocket frames it: 4-byte big-endian ints, strings as a 4-byte length and MS949 bytes.
 * The answers come from a data file of lines "appid region type etc1 etc2"; an unknown pair gets
 * RESULT_FAIL (1).
 * Run: java -cp target/classes server.AdServer [port, default 52050] [data file, default stubs/adver.txt]
 */
package server;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class AdServer {
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 52050;
		File data = new File(args.length > 1 ? args[1] : "stubs/adver.txt");
		serve(new ServerSocket(port, 50, InetAddress.getLoopbackAddress()), data);
	}

	/** Answers one connection after another until the server socket is closed. */
	public static void serve(ServerSocket server, File data) throws IOException {
		Map<String, String[]> ads = new HashMap<>();
		for (String line : Files.readAllLines(data.toPath(), StandardCharsets.UTF_8)) {
			String[] f = line.trim().split("\\s+");
			if (f.length == 5) ads.put(f[0] + " " + f[1], f);
		}
		while (!server.isClosed()) {
			try (Socket s = server.accept()) {
				DataInputStream in = new DataInputStream(s.getInputStream());
				DataOutputStream out = new DataOutputStream(s.getOutputStream());
				int pt = in.readInt();
				String[] ad = ads.get(read(in) + " " + read(in));
				out.writeInt(pt);
				out.writeInt(ad == null ? 1 : 0);
				if (ad != null) {
					out.writeInt(Integer.parseInt(ad[2]));
					write(out, ad[3]);
					write(out, ad[4]);
				}
				out.flush();
			} catch (IOException e) {
				if (!server.isClosed()) e.printStackTrace();
			}
		}
	}

	private static String read(DataInputStream in) throws IOException {
		byte[] b = new byte[in.readInt()];
		in.readFully(b);
		return new String(b, "MS949");
	}

	private static void write(DataOutputStream out, String s) throws IOException {
		byte[] b = s.getBytes("MS949");
		out.writeInt(b.length);
		out.write(b);
	}
}
