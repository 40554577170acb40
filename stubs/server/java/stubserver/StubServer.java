package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

/**
 * Stand-in for the app's backend, which can't be had. It runs in-process in the tests and alone by
 * {@link #main}; the app reaches it only through the JVM's proxy settings (http.proxyHost=127.0.0.1,
 * http.proxyPort=the port), so requests arrive with absolute URLs such as
 * "http://backend.example/mobservice.ashx" and only the path is matched.
 *
 * <p>Protocol:
 * <ul>
 * <li>{@code POST /mobservice.ashx}, an application/x-www-form-urlencoded (UTF-8) form: {@code method} = the
 * entity's operation name ("userlogin"), {@code p} = RSAEncryptManager.getBodyStr(json), i.e. Base64 of the
 * concatenated "RSA/ECB/PKCS1Padding" blocks of the UTF-8 JSON (117-byte chunks, 1024-bit key). The server
 * decrypts it in 128-byte blocks with {@link #PRIVATE_KEY} (the pair of RSAEncryptManager's public key),
 * runs the operation {@link Operations#TABLE} holds for {@code method}, and answers JSON (UTF-8) shaped as
 * the entity reads it: ret_code "0" = success, ret_string = message; an unknown operation answers
 * ret_code "1". A body that cannot be decrypted gets HTTP 400.</li>
 * <li>{@code POST /mobile/appupload.aspx}, multipart/form-data: text parts user_id, group_value, kind,
 * file_name and the file part "file". The bytes are stored in a temp folder and the answer is
 * {"ret_code":"0","ret_string":"http://&lt;Host header&gt;/files/&lt;stored name&gt;"}.</li>
 * <li>{@code GET /files/<name>}: a stored upload, else a file of that name in the "files" folder beside
 * the seed file (for URLs named in the seed data).</li>
 * </ul>
 *
 * <p>Records: one seed file, stubs/server/data.json (or the system property {@code stubserver.data}),
 * relative to the working directory, holding collections ("users", "orders", ...) whose rows are shaped as
 * the entities read them, plus a few join keys (users: phone, password, company_id, certified; orders:
 * project_id, supplier_id). It is loaded at start; changes stay in memory for the run, so each started
 * server begins from the seed again. Operations and their rules are in {@link Operations}.
 *
 * <p>Order status values (read from the order screens: the row buttons by status, the colours in
 * DepartmentNameUtils, the tabs 全部/待分配/待发货/待验收/已完成 sent as getorderlist type "0".."4"):
 * <pre>
 * "0" 待审批  "1" 审批中  "2" 待下达 (the project's jicai_user_id issues it: 订单下达)
 * "3" 已驳回 (the supplier's salesman rejected it)  "4" 已撤销
 * "5" 待分配 (supplier dispatcher, permission "1", assigns a salesman)    -> type "1"
 * "6" 待发货 (the salesman, permission "2", ships or rejects)           -> type "2"
 * "7" 发货中, "8" 待验收 (delivery bills out; the project checks them)   -> type "3"
 * "9" 已完成                                                            -> type "4"
 * </pre>
 * Visibility: a project user (group "0") sees the orders whose project_id is his company_id; a supplier user
 * (group "1") sees his company's (supplier_id) orders once issued (status 3, 5-9), all of them with permission
 * "0" or "1", otherwise only those whose sm_user_id is his. orderstat counts the same orders: allcount, and
 * allwaitchange / allwaitsend / allwaitcheck / allfinish by the type "1".."4" statuses above; monthdata holds
 * one entry per month of create_time, consecutive from the first to the last month (at most 12).
 *
 * <p>Seed users (password "123456" each): 13800000001 project user 张工 (group "0", permission "0");
 * 13900000001 supplier admin 李经理 (group "1", permission "012"); 13900000003 driver 王师傅 (group "1",
 * permission "3"); 13900000004 supplier not yet certified (login answers ret_code "2" with its user_id).
 *
 * <p>Adding an operation: one line in the static block of {@link Operations}, keyed by the entity's
 * {@code super("...")} name, built from the helpers there (list, detail, add, change, delete, with
 * {@code Where} filters) or a small method of its own; its records go into data.json.
 *
 * <p>Alone: {@code java -cp <test classes and Gson> stubserver.StubServer [port]} (default 8089), then run the
 * app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=&lt;port&gt;.
 */
public class StubServer {
	/** The private key (PKCS#8, Base64) that pairs the public key in RSAEncryptManager. */
	static final String PRIVATE_KEY =
			  "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgEAAoGBAMZtUcRdJyzbYUnDCb7I9+Y88AqhL7EiKGRIx/pH9DipheopkvNT"
			+ "zvtc9UKiGX/O49RxHH1nDMukI9UhsQH27LwgeLGOF/GvTtiaKFHDBncEp2FS5DmXQGMe40sdAHp5mz3zP9Z60PCReYGw0u9bB/3G"
			+ "VlG1lgDj5zL0uV6MMj2HAgMBAAECgYAI3E/W62v46lD1WMLCJLpBKz5y0xDMoaBZHhDkAbuLnjJPKw0XVYo8GkIPeCqYVPZCgcyK"
			+ "YwQkwc8h0M/VLSAUEGByoVoCPHX3OkKa8w9dNhcGHBh3omuuPYZ74t7wt64yhaIU2AJXK1wQEGmx280WipxF7TQr+1/3AjiOwvSi"
			+ "aQJBANj/QHYau/D4YcbkcIuSfrxVCXXhzIikZhapN1yn1AgYmGZpSCovTG1oI/vir3+oYuETrrNtYoVUXiC1SGd1S/8CQQDqF5lD"
			+ "UlEgVmdo3VbFRMvZNLcG/dA4s6MANAFZqf7fIDfILo8uiw5+rFZcY70JQnIG0uHcwPyIp4edKZJb5q55AkEAnc4i5sDSZI99K9L9"
			+ "NcM3f2aoFp46zDQiOeCdbjhureSVEAUIggUbo4TUhl14G3ItVlml9r5Zo3STb13mZbabqQJAbnx85f1wNOcTH7d4QNtbq0TqLe6V"
			+ "3G1MvcfN61gE56L5MQ5onfsb+EW27RxWGIy37OiTmfGsP4NyyobYgW+7YQJAOQ48BmYv927GcNQeJYCRsqDMZXv80wl63XQ48l65"
			+ "TrCy8TKX3Z31Ktpi5zuTbcIWesDH0FonZZUAmD2WutWpgg==";
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final Pattern PART_NAME = Pattern.compile("\\bname=\"([^\"]*)\"");

	private final HttpServer http;
	private final Records records;
	private final PrivateKey privateKey;
	private final Path seedFiles;
	private final Path uploads;
	private int uploadCount;

	private StubServer(int port, Path dataFile) throws Exception {
		records = new Records(JsonParser.parseString(
				new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject());
		privateKey = KeyFactory.getInstance("RSA").generatePrivate(
				new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
		seedFiles = dataFile.toAbsolutePath().getParent().resolve("files");
		uploads = Files.createTempDirectory("stubserver");
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	/** Starts a server on the port (0 = any free port) with a fresh copy of the seed records. */
	public static StubServer start(int port) {
		try {
			return new StubServer(port, Paths.get(System.getProperty("stubserver.data", "stubs/server/data.json")));
		} catch (Exception e) {
			throw new IllegalStateException("stub server did not start", e);
		}
	}

	public static void main(String[] args) {
		StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		System.out.println("stub server listening on 127.0.0.1:" + server.port());
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** The live rows of a collection, for tests to check what the screens changed. */
	public synchronized JsonArray records(String collection) {
		return records.array(collection);
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if ("POST".equals(ex.getRequestMethod()) && path.endsWith("/mobservice.ashx")) {
				service(ex);
			} else if ("POST".equals(ex.getRequestMethod()) && path.endsWith("/mobile/appupload.aspx")) {
				upload(ex);
			} else if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/files/")) {
				file(ex, path.substring("/files/".length()));
			} else {
				send(ex, 404, "text/plain", ("no such resource: " + path).getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private void service(HttpExchange ex) throws IOException {
		Map<String, String> form = new HashMap<>();
		for (String pair : new String(read(ex.getRequestBody()), StandardCharsets.UTF_8).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		String method = form.get("method");
		JsonObject request;
		try {
			request = JsonParser.parseString(decrypt(form.get("p"))).getAsJsonObject();
		} catch (Exception e) {
			send(ex, 400, "text/plain", ("cannot read p: " + e).getBytes(StandardCharsets.UTF_8));
			return;
		}
		Operations.Op op = Operations.TABLE.get(method);
		JsonObject answer = op != null ? op.run(records, request) : Operations.fail("1", "未知操作: " + method);
		System.out.println("stub server: " + method + " " + request + " -> " + answer.get("ret_code"));
		sendJson(ex, answer);
	}

	/** Base64-decodes p and RSA-decrypts it in 128-byte blocks. */
	private String decrypt(String p) throws Exception {
		byte[] data = Base64.getDecoder().decode(p.replace(' ', '+'));
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, privateKey);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < data.length; i += 128) {
			out.write(cipher.doFinal(data, i, Math.min(128, data.length - i)));
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private void upload(HttpExchange ex) throws IOException {
		Map<String, byte[]> parts = multipart(read(ex.getRequestBody()), ex.getRequestHeaders().getFirst("Content-Type"));
		byte[] file = parts.get("file");
		if (file == null) {
			sendJson(ex, Operations.fail("1", "没有上传文件"));
			return;
		}
		String fileName = parts.containsKey("file_name") ? new String(parts.get("file_name"), StandardCharsets.UTF_8) : "file";
		String stored = (++uploadCount) + "_" + fileName.replaceAll("[^A-Za-z0-9._-]", "_");
		Files.write(uploads.resolve(stored), file);
		JsonObject answer = Operations.ok("http://" + ex.getRequestHeaders().getFirst("Host") + "/files/" + stored);
		// An area may record the upload: the operation "appupload.<kind>" runs with the text parts and url.
		JsonObject request = new JsonObject();
		for (String part : new String[] {"user_id", "group_value", "kind", "file_name"}) {
			request.addProperty(part, parts.containsKey(part) ? new String(parts.get(part), StandardCharsets.UTF_8) : "");
		}
		request.add("url", answer.get("ret_string"));
		Operations.Op onUpload = Operations.TABLE.get("appupload." + request.get("kind").getAsString());
		if (onUpload != null) {
			synchronized (this) {
				onUpload.run(records, request);
			}
		}
		System.out.println("stub server: upload " + stored + " (" + file.length + " bytes) -> " + answer.get("ret_string"));
		sendJson(ex, answer);
	}

	/** Splits a multipart/form-data body into its parts' bytes by part name. */
	private static Map<String, byte[]> multipart(byte[] body, String contentType) {
		Map<String, byte[]> parts = new HashMap<>();
		String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
		String text = new String(body, StandardCharsets.ISO_8859_1);
		int pos = text.indexOf(boundary);
		while (pos >= 0 && !text.startsWith("--", pos + boundary.length())) {
			int start = pos + boundary.length();
			int headEnd = text.indexOf("\r\n\r\n", start);
			int next = text.indexOf("\r\n" + boundary, start);
			if (headEnd < 0 || next < 0) {
				break;
			}
			Matcher m = PART_NAME.matcher(text.substring(start, headEnd));
			if (m.find()) {
				parts.put(m.group(1), Arrays.copyOfRange(body, headEnd + 4, next));
			}
			pos = next + 2;
		}
		return parts;
	}

	private void file(HttpExchange ex, String name) throws IOException {
		Path f = uploads.resolve(name).normalize();
		if (!Files.isRegularFile(f)) {
			f = seedFiles.resolve(name).normalize();
		}
		if ((f.startsWith(uploads) || f.startsWith(seedFiles)) && Files.isRegularFile(f)) {
			String type = URLConnection.guessContentTypeFromName(name);
			send(ex, 200, type != null ? type : "application/octet-stream", Files.readAllBytes(f));
			return;
		}
		send(ex, 404, "text/plain", ("no such file: " + name).getBytes(StandardCharsets.UTF_8));
	}

	private static void sendJson(HttpExchange ex, JsonObject answer) throws IOException {
		send(ex, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
