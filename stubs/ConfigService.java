/*
 * Stand-in for the config service (POST .../ConfigService/Config and .../ConfigService/Error)
 * and for the SMS gateway (POST /messagecenter/MessageServerV2/SMS).
 * Config answers DIR/SysName/UserKey.json, read at each request, DES-encrypted as DesUtils does it.
 * Usage: java stubs/ConfigService.java PORT DIR   (listens on 127.0.0.1 only)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ConfigService {
    private static final String KEY = "CHANGEME";
    private static Path dir;

    public static void main(String[] args) throws IOException {
        dir = Paths.get(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    answer(exchange);
                } catch (Exception e) {
                    System.out.println("request failed: " + e);
                    reply(exchange, 500, "");
                }
            }
        });
        server.start();
        System.out.println("ConfigService stand-in listening on 127.0.0.1:" + args[0]);
    }

    private static void answer(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        String body = read(exchange.getRequestBody());
        if (path.endsWith("/MessageServerV2/SMS")) {
            System.out.println("SMS: " + body.replace('\n', ' '));
            reply(exchange, 200, "");
        } else if (path.endsWith("/Error")) {
            System.out.println("Error: " + field(body, "Content").replace('\n', ' '));
            reply(exchange, 200, "{\"IsSuccess\":true,\"Msg\":\"OK\",\"Content\":null}");
        } else if (path.endsWith("/Config")) {
            String request = des(Cipher.DECRYPT_MODE, field(body, "Content"));
            String sysName = field(request, "SysName");
            String userKey = field(request, "UserKey");
            Path file = dir.resolve(sysName).resolve(userKey + ".json");
            if (Files.isRegularFile(file)) {
                String content = des(Cipher.ENCRYPT_MODE, new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
                reply(exchange, 200, "{\"IsSuccess\":true,\"Msg\":\"OK\",\"Content\":\"" + content + "\"}");
            } else {
                reply(exchange, 200, "{\"IsSuccess\":false,\"Msg\":\"no config for " + quote(sysName + "/" + userKey)
                        + "\",\"Content\":null}");
            }
        } else {
            reply(exchange, 404, "");
        }
    }

    // DES/CBC/PKCS5Padding, the key's 8 bytes also the IV, Base64 cipher text
    private static String des(int mode, String text) throws Exception {
        byte[] key = KEY.getBytes(StandardCharsets.US_ASCII);
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)), new IvParameterSpec(key));
        if (mode == Cipher.ENCRYPT_MODE) {
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }
        return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    // the string value of "name" in a JSON object, unescaped; null when absent
    private static String field(String json, String name) {
        int start = json.indexOf("\"" + name + "\"");
        if (start < 0) {
            return null;
        }
        start = json.indexOf('"', json.indexOf(':', start) + 1) + 1;
        StringBuilder sb = new StringBuilder();
        for (int i = start; json.charAt(i) != '"'; i++) {
            char c = json.charAt(i);
            if (c == '\\') {
                c = json.charAt(++i);
                if (c == 'u') {
                    c = (char) Integer.parseInt(json.substring(i + 1, i + 5), 16);
                    i += 4;
                } else if (c == 'n' || c == 'r' || c == 't' || c == 'b' || c == 'f') {
                    c = "\n\r\t\b\f".charAt("nrtbf".indexOf(c));
                }
            }
            sb.append(c);
        }
        return sb.toString();
    }

    private static String quote(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
