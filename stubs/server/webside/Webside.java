// Stand-in for the club's web server ("Webside") that SXP talks to, which can't be had: a JDK HTTP server over a real
// MariaDB (schema and a few drinks in ../sxp.sql, set up by ../mariadb.sh). A POST body is a command; with the header
// "Verschluesselung: true" it is AES-encrypted SQL in Base64, followed by its parameters (for its ?), each encrypted on
// a line of its own, run with them (a query answers its rows, one a line, columns joined by '#'; another statement
// answers the number of rows changed); else it is a keyword: NR, Crash, GetComp, GetAll.
package webside;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.StringJoiner;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Webside {
    public static final String DATENBANK = "jdbc:mariadb://127.0.0.1:3306/sxp?user=sxp&password=sxp";

    private final SecretKeySpec key;
    private final Connection db;

    private Webside(String key) throws Exception {
        this.key = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
        db = new org.mariadb.jdbc.Driver().connect(DATENBANK, new Properties());
    }

    /** Serves the app's server address (its host and port) with the app's key. */
    public static HttpServer start(String address, String key) throws Exception {
        URL url = new URL(address);
        HttpServer server = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
        Webside webside = new Webside(key);
        server.createContext("/", webside::handle);
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws java.io.IOException {
        String command = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int status = 200;
        String answer;
        try {
            if ("true".equals(exchange.getRequestHeaders().getFirst("Verschluesselung"))) {
                Cipher cipher = Cipher.getInstance("AES");
                cipher.init(Cipher.DECRYPT_MODE, key);
                List<String> lines = new ArrayList<>();
                for (String line : command.split("\n")) {
                    lines.add(new String(cipher.doFinal(Base64.getDecoder().decode(line)), StandardCharsets.UTF_8));
                }
                answer = sql(lines.get(0), lines.subList(1, lines.size()));
            } else {
                answer = keyword(command);
            }
        } catch (Exception e) {
            status = 500;
            answer = String.valueOf(e);
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String sql(String sql, List<String> parameters) throws Exception {
        try (PreparedStatement statement = db.prepareStatement(sql)) {
            for (int i = 0; i < parameters.size(); i++) {
                statement.setString(i + 1, parameters.get(i));
            }
            if (!statement.execute()) {
                return String.valueOf(statement.getUpdateCount());
            }
            ResultSet rows = statement.getResultSet();
            int columns = rows.getMetaData().getColumnCount();
            StringJoiner answer = new StringJoiner("\n");
            while (rows.next()) {
                StringJoiner row = new StringJoiner("#");
                for (int i = 1; i <= columns; i++) {
                    row.add(rows.getString(i));
                }
                answer.add(row.toString());
            }
            return answer.toString();
        }
    }

    private String keyword(String keyword) throws Exception {
        switch (keyword) {
            case "NR":
                return sql("SELECT NR FROM Boerse", List.of());
            case "Crash":
                return sql("SELECT Crash FROM Boerse", List.of());
            case "GetComp":
            case "GetAll":
                return drinks(keyword.equals("GetAll"));
            default:
                throw new IllegalArgumentException("unknown command: " + keyword);
        }
    }

    /** {"Preis":[..],"Prozent":[..]} and with all also "Getrank" and "Getrank_ID", in the order of the drinks' ids. */
    private String drinks(boolean all) throws Exception {
        List<String> names = new ArrayList<>(), ids = new ArrayList<>(), prices = new ArrayList<>(), percents = new ArrayList<>();
        try (Statement statement = db.createStatement();
             ResultSet rows = statement.executeQuery("SELECT id, Name, Preis, Prozent FROM Getraenke ORDER BY id")) {
            while (rows.next()) {
                ids.add(rows.getString(1));
                names.add(rows.getString(2));
                prices.add(String.format(Locale.GERMANY, "%.2f", rows.getBigDecimal(3)));
                percents.add(String.format("%+d", rows.getInt(4)));
            }
        }
        String json = "\"Preis\":" + array(prices) + ",\"Prozent\":" + array(percents);
        if (all) {
            json += ",\"Getrank\":" + array(names) + ",\"Getrank_ID\":" + array(ids);
        }
        return "{" + json + "}";
    }

    private static String array(List<String> values) {
        StringJoiner array = new StringJoiner(",", "[", "]");
        for (String value : values) {
            array.add('"' + value.replace("\\", "\\\\").replace("\"", "\\\"") + '"');
        }
        return array.toString();
    }
}
