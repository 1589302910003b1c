/*
 * Stand-in for the platform's object-recognition service, not the service itself: it runs for the tests and the
 * example on a loopback port. Object recognition is not rebuilt: each patch of plain colour that differs from the
 * picture's background (its corner colour) is one object, named after the nearest of a few colours.
 */
package cn.torsalio.object.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public class PlatformService {
    private static final String[] NAMES = {"red", "orange", "yellow", "green", "cyan", "blue", "purple", "magenta",
            "black", "gray", "white"};
    private static final int[] COLOURS = {0xff0000, 0xff8c00, 0xffff00, 0x00ff00, 0x00ffff, 0x0000ff, 0x800080, 0xff00ff,
            0x000000, 0x808080, 0xffffff};
    /** how far a pixel must be from the background colour to belong to a patch */
    private static final int TOLERANCE = 60;
    /** a patch needs this many pixels inside it (all four neighbours of its colour): JPEG noise at edges has none */
    private static final int MIN_INNER = 50;

    private final HttpServer server;
    private final String token;
    /** msgId of each totalTime report received */
    public final List<String> timeReports = new CopyOnWriteArrayList<>();
    /** t_msg_id of each detection request received */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    public PlatformService(int port, String token) throws IOException {
        this.token = token;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/platform-api/service";
    }

    public void stop() {
        server.stop(0);
    }

    /** args: port token */
    public static void main(String[] args) throws IOException {
        System.out.println("stand-in listening at " + new PlatformService(Integer.parseInt(args[0]), args[1]).url());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String answer;
        int status = 200;
        try {
            if (exchange.getRequestURI().getPath().endsWith("/totalTime") && exchange.getRequestMethod().equals("GET")) {
                String query = exchange.getRequestURI().getQuery();
                System.out.println("totalTime " + query);
                timeReports.add(query.replaceAll(".*msgId=([^&]*).*", "$1"));
                answer = "{}";
            } else {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                answer = answer(new JSONObject(body), exchange.getRequestHeaders().getFirst("access_token")).toString();
            }
        } catch (Exception e) {
            status = 500;
            answer = e.toString();
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject answer(JSONObject request, String accessToken) throws Exception {
        requests.add(request.getString("t_msg_id"));
        JSONObject response = new JSONObject();
        if (!token.equals(accessToken)) {
            return response.put("t_result_code", "100").put("t_result_msg", "session expired");
        }
        JSONObject parameter = request.getJSONObject("t_service_parameter");
        byte[] jpeg = Base64.getDecoder().decode(parameter.getJSONArray("file").getJSONObject(0).getString("imageStr"));
        List<JSONObject> objects = detect(ImageIO.read(new ByteArrayInputStream(jpeg)));
        JSONObject result = new JSONObject();
        if (objects.isEmpty()) {
            result.put("resCode", "2001").put("resMsg", "no object found");
        } else {
            result.put("resCode", "0").put("resMsg", "success").put("data", new JSONArray(narrow(objects, parameter.optJSONObject("check"))));
        }
        return response.put("t_result_code", "0").put("t_data", new JSONArray().put(result))
                .put("t_service_parameter", new JSONObject().put("t_msg_id", request.getString("t_msg_id")));
    }

    private static List<JSONObject> narrow(List<JSONObject> objects, JSONObject check) {
        List<JSONObject> kept = new ArrayList<>();
        JSONArray classes = check == null ? null : check.optJSONArray("classes");
        double threshold = check == null ? -1 : check.optDouble("threshold", -1);
        for (JSONObject object : objects) {
            if ((classes == null || classes.toString().contains("\"" + object.optString("cate") + "\""))
                    && object.optDouble("pro") >= threshold) {
                kept.add(object);
            }
        }
        kept.sort((a, b) -> Double.compare(b.optDouble("pro"), a.optDouble("pro")));
        int top = check == null ? 0 : check.optInt("top_num", 0);
        return top > 0 && top < kept.size() ? kept.subList(0, top) : kept;
    }

    private static List<JSONObject> detect(BufferedImage image) throws Exception {
        int w = image.getWidth(), h = image.getHeight();
        int background = image.getRGB(0, 0) & 0xffffff;
        int[] label = new int[w * h];
        for (int i = 0; i < w * h; i++) {
            int rgb = image.getRGB(i % w, i / w) & 0xffffff;
            if (distance(rgb, background) <= TOLERANCE) {
                continue;
            }
            int nearest = 0;
            for (int c = 1; c < COLOURS.length; c++) {
                if (distance(rgb, COLOURS[c]) < distance(rgb, COLOURS[nearest])) {
                    nearest = c;
                }
            }
            label[i] = nearest + 1;
        }
        List<JSONObject> objects = new ArrayList<>();
        int[] stack = new int[w * h];
        for (int start = 0; start < w * h; start++) {
            int colour = label[start];
            if (colour <= 0) {
                continue;
            }
            int top = 0, count = 0, inner = 0, minX = w, minY = h, maxX = -1, maxY = -1;
            stack[top++] = start;
            label[start] = -colour;
            while (top > 0) {
                int p = stack[--top], x = p % w, y = p / w;
                count++;
                minX = Math.min(minX, x);
                maxX = Math.max(maxX, x);
                minY = Math.min(minY, y);
                maxY = Math.max(maxY, y);
                int[] next = {x > 0 ? p - 1 : -1, x < w - 1 ? p + 1 : -1, y > 0 ? p - w : -1, y < h - 1 ? p + w : -1};
                int same = 0;
                for (int n : next) {
                    if (n >= 0 && Math.abs(label[n]) == colour) {
                        same++;
                        if (label[n] == colour) {
                            label[n] = -colour;
                            stack[top++] = n;
                        }
                    }
                }
                inner += same == 4 ? 1 : 0;
            }
            if (inner >= MIN_INNER) {
                int bw = maxX - minX + 1, bh = maxY - minY + 1;
                String name = NAMES[colour - 1];
                objects.add(new JSONObject().put("cate", name).put("alias", name).put("x", minX).put("y", minY)
                        .put("width", bw).put("height", bh)
                        .put("pro", String.format(Locale.ROOT, "%.2f", (double) count / (bw * bh))));
            }
        }
        return objects;
    }

    private static int distance(int a, int b) {
        int dr = (a >> 16 & 0xff) - (b >> 16 & 0xff), dg = (a >> 8 & 0xff) - (b >> 8 & 0xff), db = (a & 0xff) - (b & 0xff);
        return (int) Math.sqrt(dr * dr + dg * dg + db * db);
    }
}
