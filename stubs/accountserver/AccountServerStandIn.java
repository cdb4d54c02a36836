/*
 * A plain stand-in for the account server, which is a sign-in service and is not rebuilt here.
 * It serves HTTPS on loopback behind a CONNECT tunnel, so the hosts written in HttpRequestor stay
 * as they are: pointJvmHere() sets the proxy and the trusted certificate for this JVM.
 * Each request is opened with the auth id, key and iv it is given, and answered from what it
 * decoded.
 */
package accountserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class AccountServerStandIn {
    private static final String CAPTCHA_PATH = "/captcha/fetch_code.zte";
    private static final File KEY_STORE = new File("target/account-server-stand-in.p12");
    private static final char[] PASSWORD = "stand-in".toCharArray();

    private final String mAuthId;
    private final String mKey;
    private final String mIv;
    private final HttpsServer mServer;
    private final ServerSocket mTunnel;
    private final SSLContext mSslContext;
    private final AtomicInteger mRequestCount = new AtomicInteger();
    private volatile Headers mLastHeaders;

    public AccountServerStandIn(String authId, String key, String iv) throws Exception {
        mAuthId = authId;
        mKey = pad(key);
        mIv = pad(iv);
        KeyStore keyStore = loadKeyStore();
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keyStore);
        mSslContext = SSLContext.getInstance("TLS");
        mSslContext.init(keys.getKeyManagers(), trust.getTrustManagers(), null);

        InetAddress loopback = InetAddress.getLoopbackAddress();
        mServer = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
        mServer.setHttpsConfigurator(new HttpsConfigurator(mSslContext));
        mServer.createContext("/", this::handle);
        mServer.start();
        mTunnel = new ServerSocket(0, 50, loopback);
        daemon(this::acceptTunnels);
    }

    /** Sends this JVM's HTTPS through the tunnel and trusts the stand-in's certificate. */
    public void pointJvmHere() {
        System.setProperty("https.proxyHost", mTunnel.getInetAddress().getHostAddress());
        System.setProperty("https.proxyPort", String.valueOf(mTunnel.getLocalPort()));
        HttpsURLConnection.setDefaultSSLSocketFactory(mSslContext.getSocketFactory());
    }

    public int requestCount() {
        return mRequestCount.get();
    }

    public Headers lastHeaders() {
        return mLastHeaders;
    }

    public void stop() throws IOException {
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        mTunnel.close();
        mServer.stop(0);
    }

    private static KeyStore loadKeyStore() throws Exception {
        if (!KEY_STORE.exists()) {
            KEY_STORE.getParentFile().mkdirs();
            String keytool = System.getProperty("java.home") + "/bin/keytool";
            Process process = new ProcessBuilder(keytool, "-genkeypair", "-keyalg", "RSA",
                    "-keysize", "2048", "-validity", "30", "-alias", "server", "-dname",
                    "CN=asdk.accounts.example", "-ext", "SAN=dns:asdk.accounts.example,"
                    + "dns:passport-dev.accounts.example,dns:passport-test.accounts.example",
                    "-storetype", "PKCS12", "-keystore", KEY_STORE.getPath(),
                    "-storepass", new String(PASSWORD), "-keypass", new String(PASSWORD))
                    .inheritIO().start();
            if (process.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEY_STORE)) {
            keyStore.load(in, PASSWORD);
        }
        return keyStore;
    }

    private void acceptTunnels() {
        while (!mTunnel.isClosed()) {
            try {
                Socket client = mTunnel.accept();
                daemon(() -> tunnel(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    /** The CONNECT request names a host; every tunnel goes to the stand-in. */
    private void tunnel(Socket client) {
        try (client) {
            InputStream in = client.getInputStream();
            int matched = 0;
            while (matched < 4) {
                int current = in.read();
                if (current == -1) {
                    throw new IOException("tunnel closed");
                }
                matched = current == "\r\n\r\n".charAt(matched) ? matched + 1 : (current == '\r' ? 1 : 0);
            }
            client.getOutputStream().write(
                    "HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            Socket server = new Socket(InetAddress.getLoopbackAddress(), mServer.getAddress().getPort());
            daemon(() -> pump(server, client));
            pump(client, server);
        } catch (IOException ignored) {
            // the client went away
        }
    }

    /** Copies one way until either side closes, then closes both. */
    private static void pump(Socket from, Socket to) {
        try (from; to) {
            from.getInputStream().transferTo(to.getOutputStream());
        } catch (IOException ignored) {
            // the other side closed
        }
    }

    private static void daemon(Runnable runnable) {
        Thread thread = new Thread(runnable);
        thread.setDaemon(true);
        thread.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        mRequestCount.incrementAndGet();
        mLastHeaders = exchange.getRequestHeaders();
        byte[] body = exchange.getRequestBody().readAllBytes();
        Map<String, String> fields = new HashMap<>();
        Map<String, Integer> files = new HashMap<>();
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            readMultipart(body, contentType.substring(contentType.indexOf("boundary=") + 9), fields, files);
        } else {
            readForm(new String(body, StandardCharsets.UTF_8), fields);
        }
        readForm(exchange.getRequestURI().getRawQuery(), fields);

        byte[] answer = new byte[0];
        Map<String, String> params = new HashMap<>();
        if (mAuthId.equals(fields.get("auth_token_id")) && readForm(open(fields.get("format_data_result")), params)) {
            if (exchange.getRequestURI().getPath().endsWith(CAPTCHA_PATH)) {
                answer = png(Integer.parseInt(params.get("width")), Integer.parseInt(params.get("height")));
            } else {
                String prefix = String.format("%08d", System.currentTimeMillis() / 1000 % 100000000);
                answer = seal(prefix + reply(params, files)).getBytes(StandardCharsets.US_ASCII);
            }
        }
        exchange.sendResponseHeaders(200, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    /** {"code":0,"message":"","response":{the decoded parameters, and each file part's size}} */
    private static String reply(Map<String, String> params, Map<String, Integer> files) throws IOException {
        try {
            JSONObject response = new JSONObject(params);
            for (Map.Entry<String, Integer> file : files.entrySet()) {
                response.put(file.getKey(), file.getValue());
            }
            return new JSONObject().put("code", 0).put("message", "").put("response", response).toString();
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static boolean readForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return false;
        }
        for (String pair : form.split("&")) {
            int equals = pair.indexOf('=');
            into.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
        }
        return true;
    }

    /** Each part ends where CRLF "--boundary" starts the next delimiter. */
    private static void readMultipart(byte[] body, String boundary, Map<String, String> fields,
                                      Map<String, Integer> files) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "\r\n--" + boundary;
        int start = text.indexOf(delimiter);
        while (start >= 0 && !text.startsWith("--", start + delimiter.length())) {
            int headersEnd = text.indexOf("\r\n\r\n", start + delimiter.length());
            int end = text.indexOf(delimiter, headersEnd);
            String headers = text.substring(start + delimiter.length(), headersEnd);
            String content = text.substring(headersEnd + 4, end);
            String name = headers.replaceAll("(?s).*? name=\"([^\"]*)\".*", "$1");
            if (headers.contains("filename=")) {
                files.put(name, content.length());
            } else {
                fields.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
            start = end;
        }
    }

    private String open(String sealed) {
        try {
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(sealed)),
                    StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private String seal(String plain) {
        try {
            return Base64.getEncoder().encodeToString(
                    cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(mKey.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(mIv.getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }

    /** The same 16 characters as the client: cut, or padded with '0'. */
    private static String pad(String value) {
        StringBuilder padded = new StringBuilder(value.length() > 16 ? value.substring(0, 16) : value);
        while (padded.length() < 16) {
            padded.append('0');
        }
        return padded.toString();
    }

    private static byte[] png(int width, int height) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }
}
