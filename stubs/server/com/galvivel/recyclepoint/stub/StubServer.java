/*
 * Stand-in for the app's web service, written for this project: a JDK HttpServer on 127.0.0.1
 * that answers the app's endpoints under /api/ from the records in Shop, checks the UserID and
 * Token headers that login hands out, and serves plain solid-colour product images made in code.
 * It keeps the last JSON body each endpoint received, for the tests to read.
 */
package com.galvivel.recyclepoint.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class StubServer {

    /** The seed records, read relative to the project root (the working directory of Maven runs). */
    static final String SEED = "stubs/server/seed.json";
    private static final String API = "/api/";
    private static final String IMAGES = "/images/";

    /** A reply other than 200, with its message. */
    static class HttpError extends RuntimeException {
        final int code;

        HttpError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private interface Endpoint {
        JSONObject answer(Shop.Call call) throws Exception;
    }

    private record Route(String method, boolean signedIn, Endpoint endpoint) {}

    private final HttpServer http;
    private final Shop shop;
    private final Map<String, Route> routes = new HashMap<>();
    /** The JSON body that each endpoint received last, by its path under /api/. */
    private final Map<String, JSONObject> lastBodies = new HashMap<>();

    private StubServer(HttpServer http, Shop shop) {
        this.http = http;
        this.shop = shop;
        route("GET", "Login/ValidateUser", false, shop::login);
        route("GET", "Login/ForgotPassword", false, shop::forgotPassword);
        route("GET", "Customer/GetCustomers", true, shop::customers);
        route("GET", "Location/GetLocations", true, shop::locations);
        route("GET", "Product/GetCategories", true, shop::categories);
        route("GET", "Product/GetProducts", true, shop::products);
        route("GET", "Cart/GetCartCount", true, shop::cartCount);
        route("GET", "Cart/GetCartInfo", true, shop::cartInfo);
        route("POST", "Cart/UpdateProduct", true, shop::updateCart);
        route("DELETE", "Cart/RemoveProduct", true, shop::removeFromCart);
        route("POST", "SalesOrder/CreateSalesOrder", true, shop::createSalesOrder);
        route("GET", "SalesOrder/GetSalesOrderHistory", true, shop::salesOrderHistory);
        route("GET", "SalesOrder/GetSalesOrder", true, shop::salesOrder);
        route("GET", "Customer/GetStatementAccount", true, shop::statement);
        route("GET", "Customer/GetOutstanding", true, shop::outstanding);
        route("GET", "Dashboard/GetYears", true, shop::years);
        route("GET", "Dashboard/GetTopProducts", true, shop::topProducts);
        route("GET", "Dashboard/GetMonthlySales", true, shop::monthlySales);
        route("GET", "Customer/GetCustomerInfo", true, shop::customerInfo);
        route("GET", "CustomerUser/GetUsers", true, shop::customerUsers);
        route("GET", "CustomerUser/GetRoles", true, shop::userRoles);
        route("POST", "CustomerUser/SaveUser", true, shop::saveCustomerUser);
        route("PUT", "CustomerUser/UpdateUser", true, shop::updateCustomerUser);
        route("GET", "Promotion/GetPromotions", true, shop::promotions);
        route("GET", "Commission/GetSalesCommission", true, shop::salesCommission);
        route("GET", "Commission/GetSalesCommissionDetail", true, shop::salesCommissionDetail);
    }

    private void route(String method, String path, boolean signedIn, Endpoint endpoint) {
        routes.put(API + path, new Route(method, signedIn, endpoint));
    }

    /** Loads a fresh copy of the seed records and serves them on 127.0.0.1:port. */
    public static StubServer start(int port) throws IOException {
        Shop shop;
        try {
            shop = new Shop(new JSONObject(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8)));
        } catch (JSONException e) {
            throw new IOException("Unreadable seed " + SEED, e);
        }
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        StubServer server = new StubServer(http, shop);
        http.createContext("/", server::handle);
        http.start();
        return server;
    }

    /** The JSON body that the endpoint (such as "Cart/UpdateProduct") received last, or null. */
    public JSONObject lastBody(String endpoint) {
        synchronized (shop) {
            return lastBodies.get(endpoint);
        }
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8086;
        StubServer server = start(port);
        System.out.println("Stand-in web service at http://localhost:" + port + API + " (images under " + IMAGES + ")");
        System.out.println("Logins (user name / password):");
        for (String login : server.shop.logins()) {
            System.out.println("  " + login);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] reply;
        try {
            String path = exchange.getRequestURI().getPath();
            synchronized (shop) {
                if (path.startsWith(IMAGES) && path.endsWith(".png")) {
                    int colour = shop.colourOf(path.substring(IMAGES.length(), path.length() - 4));
                    if (colour < 0) {
                        throw new HttpError(404, "No image " + path);
                    }
                    reply = png(colour, 96);
                    type = "image/png";
                } else {
                    reply = answer(exchange, path).toString().getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (HttpError e) {
            code = e.code;
            reply = error(e.getMessage());
        } catch (JSONException e) {
            code = 400;
            reply = error("Bad request: " + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            reply = error(String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private JSONObject answer(HttpExchange exchange, String path) throws Exception {
        Route route = routes.get(path);
        if (route == null) {
            throw new HttpError(404, "No endpoint " + path);
        }
        if (!route.method().equals(exchange.getRequestMethod())) {
            throw new HttpError(405, path + " takes " + route.method());
        }
        Shop.Call call = new Shop.Call();
        call.query = query(exchange.getRequestURI().getRawQuery());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        call.body = body.isEmpty() ? new JSONObject() : new JSONObject(body);
        lastBodies.put(path.substring(API.length()), call.body);
        String host = exchange.getRequestHeaders().getFirst("Host");
        call.host = host != null ? host : "localhost:" + http.getAddress().getPort();
        if (route.signedIn()) {
            call.user = shop.signedIn(exchange.getRequestHeaders().getFirst("UserID"),
                    exchange.getRequestHeaders().getFirst("Token"));
            if (call.user == null) {
                throw new HttpError(401, "Sign in first: the UserID and Token headers do not match a login");
            }
        }
        return route.endpoint().answer(call);
    }

    /** Query parameters by name, ignoring the name's case. */
    private static Map<String, String> query(String raw) {
        Map<String, String> query = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int equals = pair.indexOf('=');
                if (!pair.isEmpty()) {
                    query.put(URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), StandardCharsets.UTF_8),
                            equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private static byte[] error(String message) {
        try {
            return Shop.failed(message).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A square PNG of one colour (0xRRGGBB): 8-bit RGB, each row filter 0, deflated. */
    static byte[] png(int rgb, int size) throws IOException {
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(pixels)) {
            byte[] row = new byte[1 + 3 * size];
            for (int x = 0; x < size; x++) {
                row[1 + 3 * x] = (byte) (rgb >> 16);
                row[2 + 3 * x] = (byte) (rgb >> 8);
                row[3 + 3 * x] = (byte) rgb;
            }
            for (int y = 0; y < size; y++) {
                deflater.write(row);
            }
        }
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream fields = new DataOutputStream(header);
        fields.writeInt(size);
        fields.writeInt(size);
        fields.write(new byte[] {8, 2, 0, 0, 0});
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", header.toByteArray());
        chunk(png, "IDAT", pixels.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        DataOutputStream out = new DataOutputStream(png);
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeInt(data.length);
        out.write(name);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}
