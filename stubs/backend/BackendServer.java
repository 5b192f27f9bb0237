/*
 * Backend replacement: the app's server can't be had here, so this small HTTP server on
 * 127.0.0.1 does its work from the data files beside it (products.csv, data.json, img/): it
 * filters, sorts, pages and aggregates the search, computes the addon subtotal from the cart,
 * adds to the cart, and serves product details, recommendations and the share-cashback status.
 * Start: mvn -q compile exec:java -Dexec.mainClass=backend.BackendServer (port 8089, or args[0]).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class BackendServer {
    static final int LIMIT = 20;
    private static final Path DIR = Paths.get("stubs/backend");
    private static final Gson GSON = new Gson();
    private static HttpServer server;
    private static JsonObject data;
    private static List<Product> products;
    /** Each request's path and query, oldest first. */
    public static final List<String> requests = new CopyOnWriteArrayList<>();

    record Product(int id, String name, int brand_id, int cid, double price, double weight, int stock, boolean in_sales,
                   int store_id, String attr, List<String> rules, boolean blocked, String image, String currency) {
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
    }

    /** (Re)starts the server with the data files as shipped. */
    public static synchronized void start(int port) throws IOException {
        stop();
        data = JsonParser.parseString(Files.readString(DIR.resolve("data.json"))).getAsJsonObject();
        products = Files.readAllLines(DIR.resolve("products.csv")).stream().skip(1).map(line -> line.split(",", -1))
                .map(c -> new Product(Integer.parseInt(c[0]), c[1], Integer.parseInt(c[2]), Integer.parseInt(c[3]), Double.parseDouble(c[4]),
                        Double.parseDouble(c[5]), Integer.parseInt(c[6]), c[7].equals("1"), Integer.parseInt(c[8]), c[9],
                        Arrays.asList(c[10].split("\\|")), c[11].equals("1"), "/img/product" + (Integer.parseInt(c[0]) % 2 == 0 ? "_side" : "") + ".png", data.get("currency").getAsString()))
                .collect(Collectors.toList());
        requests.clear();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", BackendServer::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The share-cashback programme: 1 running, 0 not. */
    public static void setShareCashBack(int status) {
        data.addProperty("share_cash_back", status);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(path + (query == null ? "" : "?" + query));
        Map<String, String> q = new HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        byte[] body;
        try {
            body = path.startsWith("/img/") ? Files.readAllBytes(DIR.resolve(path.substring(1))) : json(exchange, Map.of("result", switch (path) {
                case "/search" -> search(q);
                case "/addon/subtotal" -> subtotal(q.get("rule_id"));
                case "/cart/add" -> addToCart(product(q.get("product_id")), Integer.parseInt(q.getOrDefault("qty", "1")));
                case "/product/detail" -> detail(product(q.get("id")));
                case "/product/recommend" -> recommend(product(q.get("id")), q.getOrDefault("tags", ""));
                case "/share/cashback" -> Map.of("status", data.get("share_cash_back"));
                default -> throw new IllegalArgumentException("no such call: " + path);
            }));
        } catch (IllegalArgumentException e) {
            body = json(exchange, Map.of("code", 1, "msg", e.getMessage()));
        } catch (IOException e) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The reply with image paths made absolute on the host asked. */
    private static byte[] json(HttpExchange exchange, Map<String, Object> reply) {
        String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
        return GSON.toJson(reply).replace("\"/img/", "\"" + host + "/img/").getBytes(StandardCharsets.UTF_8);
    }

    private static Product product(String id) {
        return products.stream().filter(p -> String.valueOf(p.id()).equals(id)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("no such product: " + id));
    }

    private static JsonObject find(String array, String key, Object value) {
        for (JsonElement e : data.getAsJsonArray(array)) {
            if (e.getAsJsonObject().get(key).getAsString().equals(String.valueOf(value))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean set(String value) {
        return value != null && !value.isEmpty() && !value.equals("0");
    }

    /** "min-max", either end open. */
    private static boolean inRange(String range, double value) {
        String[] ends = (range + "-").split("-", -1);
        return (ends[0].isBlank() || value >= Double.parseDouble(ends[0])) && (ends[1].isBlank() || value <= Double.parseDouble(ends[1]));
    }

    private static List<Product> filter(Map<String, String> q, String keyword) {
        List<Predicate<Product>> rules = new ArrayList<>();
        rules.add(p -> !set(keyword) || p.name().toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT)));
        rules.add(p -> !set(q.get("rule_id")) || p.rules().contains(q.get("rule_id")));
        rules.add(p -> !set(q.get("cid")) || q.get("cid").equals(p.cid() + "") || q.get("cid").equals(find("categories", "key", p.cid()).get("parent").getAsString()));
        rules.add(p -> !set(q.get("brand_ids")) || Arrays.asList(q.get("brand_ids").split(",")).contains(p.brand_id() + ""));
        rules.add(p -> !set(q.get("store_ids")) || Arrays.asList(q.get("store_ids").split(",")).contains(p.store_id() + ""));
        rules.add(p -> !set(q.get("price_range")) || inRange(q.get("price_range"), p.price()));
        rules.add(p -> !set(q.get("weight_range")) || inRange(q.get("weight_range"), p.weight()));
        rules.add(p -> !set(q.get("is_in_stock")) || p.stock() > 0);
        rules.add(p -> !set(q.get("is_in_sales")) || p.in_sales());
        rules.add(p -> !set(q.get("attr")) || p.attr().equals(q.get("attr")));
        return products.stream().filter(p -> rules.stream().allMatch(r -> r.test(p))).collect(Collectors.toList());
    }

    /** A keyword that finds nothing is searched again as a name's word within two edits of it. */
    private static Map<String, Object> search(Map<String, String> q) {
        String keyword = q.get("keyword");
        List<Product> found = filter(q, keyword);
        Map<String, Object> warning = new HashMap<>();
        if (found.isEmpty() && set(keyword)) {
            products.stream().flatMap(p -> Arrays.stream(p.name().toLowerCase(Locale.ROOT).split(" ")))
                    .filter(word -> distance(keyword.toLowerCase(Locale.ROOT), word) <= 2).findFirst().ifPresent(word -> {
                        warning.put("originKeyword", keyword);
                        warning.put("newKeyword", word);
                    });
        }
        warning.put("showRecommend", warning.containsKey("newKeyword"));
        if (warning.containsKey("newKeyword")) {
            found = filter(q, (String) warning.get("newKeyword"));
        }
        String sort = q.getOrDefault("sort", "");
        if (set(sort)) {
            Comparator<Product> order = Comparator.comparingDouble(p -> sort.equals("new") ? p.id() : p.price());
            found.sort(sort.equals("price_asc") ? order : order.reversed());
        }
        int page = Integer.parseInt(q.getOrDefault("page", "1"));
        Map<String, Object> result = new HashMap<>();
        result.put("products", found.stream().skip((page - 1L) * LIMIT).limit(LIMIT).collect(Collectors.toList()));
        result.put("pagination", Map.of("current", Map.of("page", page, "limit", LIMIT), "total", found.size()));
        result.put("wordWarning", warning);
        result.put("aggregations", "1".equals(q.get("aggs")) ? aggregations(found) : Map.of());
        result.put("promotion", set(q.get("rule_id")) ? data.getAsJsonObject("rules").get(q.get("rule_id")) : null);
        return result;
    }

    static int distance(String a, String b) {
        int[] row = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++) {
            row[j] = j;
        }
        for (int i = 1; i <= a.length(); i++) {
            int diagonal = row[0];
            row[0] = i;
            for (int j = 1; j <= b.length(); j++) {
                int above = row[j];
                row[j] = Math.min(Math.min(row[j], row[j - 1]) + 1, diagonal + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1));
                diagonal = above;
            }
        }
        return row[b.length()];
    }

    /** The matches' brands grouped by initial, their categories, and those under their parents. */
    private static Map<String, Object> aggregations(List<Product> found) {
        Map<String, List<JsonElement>> byInitial = new TreeMap<>();
        found.stream().map(Product::brand_id).distinct().sorted().map(id -> find("brands", "id", id)).filter(Objects::nonNull)
                .forEach(brand -> byInitial.computeIfAbsent(brand.get("name").getAsString().substring(0, 1), k -> new ArrayList<>()).add(brand));
        List<JsonObject> categories = new ArrayList<>();
        Map<String, JsonObject> tree = new TreeMap<>();
        found.stream().map(Product::cid).distinct().sorted().forEach(cid -> {
            JsonObject leaf = find("categories", "key", cid).deepCopy();
            categories.add(leaf);
            tree.computeIfAbsent(leaf.remove("parent").getAsString(), key -> {
                JsonObject top = find("categories", "key", key).deepCopy();
                top.add("children", new JsonArray());
                return top;
            }).getAsJsonArray("children").add(leaf);
        });
        return Map.of("brandIndexes", byInitial.entrySet().stream().map(e -> Map.of("index", e.getKey(), "brands", e.getValue())).collect(Collectors.toList()),
                "categories", categories, "categoriesTree", new ArrayList<>(tree.values()));
    }

    /** The rule's cart total without its blocked products, which are listed, and what is missing. */
    private static Map<String, Object> subtotal(String ruleId) {
        JsonObject rule = data.getAsJsonObject("rules").getAsJsonObject(ruleId);
        if (rule == null) {
            throw new IllegalArgumentException("no such rule: " + ruleId);
        }
        double subtotal = 0;
        double weight = 0;
        List<Product> blocked = new ArrayList<>();
        for (JsonElement item : data.getAsJsonArray("cart")) {
            Product p = product(item.getAsJsonObject().get("product_id").getAsString());
            int qty = item.getAsJsonObject().get("qty").getAsInt();
            if (p.rules().contains(ruleId) && p.blocked()) {
                blocked.add(p);
            } else if (p.rules().contains(ruleId)) {
                subtotal += p.price() * qty;
                weight += p.weight() * qty;
            }
        }
        String currency = data.get("currency").getAsString();
        String title = rule.get("title").getAsString();
        double missing = rule.get("threshold").getAsDouble() - subtotal;
        return Map.of("subtotal", Math.round(subtotal * 100) / 100.0, "currency_symbol", currency, "weight", Math.round(weight * 1000) / 1000.0,
                "meet_tip", missing <= 0 ? "Reached: " + title : String.format(Locale.US, "Add %s%.2f more: %s", currency, missing, title),
                "coupon_tip", rule.get("coupon_tip"), "black_items", blocked, "black_tips", rule.get("black_tips"));
    }

    private static Map<String, Object> addToCart(Product p, int qty) {
        JsonObject item = find("cart", "product_id", p.id());
        if (item == null) {
            item = new JsonObject();
            item.addProperty("product_id", p.id());
            item.addProperty("qty", 0);
            data.getAsJsonArray("cart").add(item);
        }
        item.addProperty("qty", item.get("qty").getAsInt() + qty);
        return Map.of();
    }

    /** The product's details joined with its row, store and brand. */
    private static JsonObject detail(Product p) {
        JsonObject details = data.getAsJsonObject("details").getAsJsonObject(p.id() + "");
        JsonObject result = details == null ? JsonParser.parseString("{\"product\":{}}").getAsJsonObject() : details.deepCopy();
        JsonObject product = result.getAsJsonObject("product");
        product.addProperty("id", p.id());
        product.addProperty("name", p.name());
        product.addProperty("finalPrice", p.price());
        product.addProperty("currencySymbol", p.currency());
        if (!product.has("images")) {
            product.add("images", GSON.toJsonTree(List.of(p.image())));
        }
        result.add("store", find("stores", "store_id", p.store_id()));
        result.add("brand", find("brands", "id", p.brand_id()));
        return result;
    }

    /** Up to six other products whose names hold one of the "$"-joined tags. */
    private static List<Product> recommend(Product product, String tags) {
        return products.stream().filter(p -> p != product && Arrays.stream(tags.split("\\$")).anyMatch(tag -> !tag.isEmpty() && p.name().contains(tag)))
                .limit(6).collect(Collectors.toList());
    }
}
