/*
 * Backend replacement: the app's server can't be had here, so this small HTTP server on
 * 127.0.0.1 serves the app's calls from the data files beside it (products.csv, data.json,
 * img/). It filters, sorts, pages and aggregates the search, computes the addon subtotal from the
 * cart, adds to the cart, and serves product details, recommendations and share-cashback status.
 * Start: mvn -q compile exec:java -Dexec.mainClass=backend.BackendServer (port 8089, or args[0]).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class BackendServer {
    static final int LIMIT = 20;
    private static final Path DIR = Paths.get("stubs/backend");
    private static HttpServer server;
    private static JsonObject data;
    private static List<JsonObject> products;
    /** Every request's path and query, newest last. */
    public static final List<String> requests = new CopyOnWriteArrayList<>();

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Backend replacement on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** Starts the server, or restarts it, with the data files as shipped (a full cart, no requests). */
    public static synchronized void start(int port) throws IOException {
        stop();
        data = JsonParser.parseString(new String(Files.readAllBytes(DIR.resolve("data.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        products = new ArrayList<>();
        List<String> lines = Files.readAllLines(DIR.resolve("products.csv"));
        String[] head = lines.get(0).split(",");
        for (String line : lines.subList(1, lines.size())) {
            String[] cells = line.split(",", -1);
            JsonObject p = new JsonObject();
            for (int i = 0; i < head.length; i++) {
                p.addProperty(head[i], cells[i]);
            }
            p.addProperty("currency", data.get("currency").getAsString());
            products.add(p);
        }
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

    /** The share-cashback programme's status: 1 running, 0 not. */
    public static void setShareCashBack(int status) {
        data.addProperty("share_cash_back", status);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(path + (query == null ? "" : "?" + query));
        Map<String, String> q = params(query);
        byte[] body;
        String type = "application/json";
        try {
            if (path.startsWith("/img/")) {
                body = Files.readAllBytes(DIR.resolve(path.substring(1)));
                type = "image/png";
            } else {
                JsonElement result;
                switch (path) {
                    case "/search": result = search(q); break;
                    case "/addon/subtotal": result = subtotal(q.get("rule_id")); break;
                    case "/cart/add": result = addToCart(q); break;
                    case "/product/detail": result = detail(q.get("id")); break;
                    case "/product/recommend": result = recommend(q.get("id"), q.get("tags")); break;
                    case "/share/cashback": result = cashBack(); break;
                    default: throw new IllegalArgumentException("no such call: " + path);
                }
                JsonObject envelope = new JsonObject();
                envelope.addProperty("code", 0);
                envelope.add("result", result);
                String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
                body = new Gson().toJson(envelope).replace("\"/img/", "\"" + host + "/img/").getBytes(StandardCharsets.UTF_8);
            }
        } catch (IllegalArgumentException e) {
            body = ("{\"code\":1,\"msg\":\"" + e.getMessage() + "\"}").getBytes(StandardCharsets.UTF_8);
        } catch (IOException e) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> params(String query) {
        Map<String, String> map = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return map;
    }

    private static String s(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static double d(JsonObject o, String key) {
        return s(o, key).isEmpty() ? 0 : Double.parseDouble(s(o, key));
    }

    private static JsonObject product(String id) {
        return products.stream().filter(p -> s(p, "id").equals(id)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("no such product: " + id));
    }

    private static JsonObject category(int key) {
        for (JsonElement c : data.getAsJsonArray("categories")) {
            if (c.getAsJsonObject().get("key").getAsInt() == key) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean nonEmpty(String value) {
        return value != null && !value.isEmpty();
    }

    /** "min-max" with either side left open. */
    private static Predicate<JsonObject> inRange(String range, String field) {
        String[] ends = (range + " ").split("-", 2);
        double min = ends[0].isBlank() ? Double.NEGATIVE_INFINITY : Double.parseDouble(ends[0].trim());
        double max = ends.length < 2 || ends[1].isBlank() ? Double.POSITIVE_INFINITY : Double.parseDouble(ends[1].trim());
        return p -> d(p, field) >= min && d(p, field) <= max;
    }

    private static List<JsonObject> filter(Map<String, String> q, String keyword) {
        List<Predicate<JsonObject>> rules = new ArrayList<>();
        if (nonEmpty(keyword)) {
            rules.add(p -> s(p, "name").toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT)));
        }
        if (nonEmpty(q.get("rule_id"))) {
            rules.add(p -> Arrays.asList(s(p, "rules").split("\\|")).contains(q.get("rule_id")));
        }
        if (nonEmpty(q.get("cid")) && !"0".equals(q.get("cid"))) {
            rules.add(p -> s(p, "cid").equals(q.get("cid")) || s(category(Integer.parseInt(s(p, "cid"))), "parent").equals(q.get("cid")));
        }
        for (String[] set : new String[][]{{"brand_ids", "brand_id"}, {"store_ids", "store_id"}}) {
            if (nonEmpty(q.get(set[0]))) {
                rules.add(p -> Arrays.asList(q.get(set[0]).split(",")).contains(s(p, set[1])));
            }
        }
        if (nonEmpty(q.get("price_range"))) {
            rules.add(inRange(q.get("price_range"), "price"));
        }
        if (nonEmpty(q.get("weight_range"))) {
            rules.add(inRange(q.get("weight_range"), "weight"));
        }
        if ("1".equals(q.get("is_in_stock"))) {
            rules.add(p -> d(p, "stock") > 0);
        }
        if ("1".equals(q.get("is_in_sales"))) {
            rules.add(p -> "1".equals(s(p, "in_sales")));
        }
        if (nonEmpty(q.get("attr"))) {
            rules.add(p -> s(p, "attr").equals(q.get("attr")));
        }
        return products.stream().filter(p -> rules.stream().allMatch(r -> r.test(p))).collect(Collectors.toList());
    }

    private static JsonObject search(Map<String, String> q) {
        String keyword = q.get("keyword");
        List<JsonObject> found = filter(q, keyword);
        JsonObject warning = new JsonObject();
        String suggestion = found.isEmpty() && nonEmpty(keyword) ? suggest(keyword) : null;
        warning.addProperty("showRecommend", suggestion != null);
        if (suggestion != null) {
            warning.addProperty("originKeyword", keyword);
            warning.addProperty("newKeyword", suggestion);
            found = filter(q, suggestion);
        }
        Comparator<JsonObject> byPrice = Comparator.comparingDouble(p -> d(p, "price"));
        switch (q.getOrDefault("sort", "")) {
            case "price_asc": found.sort(byPrice); break;
            case "price_desc": found.sort(byPrice.reversed()); break;
            case "new": found.sort(Comparator.comparingDouble((JsonObject p) -> d(p, "id")).reversed()); break;
            default: break;
        }
        int page = Math.max(1, Integer.parseInt(q.getOrDefault("page", "1")));
        JsonArray rows = new JsonArray();
        found.stream().skip((long) (page - 1) * LIMIT).limit(LIMIT).forEach(rows::add);
        JsonObject current = new JsonObject();
        current.addProperty("page", page);
        current.addProperty("limit", LIMIT);
        JsonObject pagination = new JsonObject();
        pagination.add("current", current);
        pagination.addProperty("total", found.size());
        JsonObject result = new JsonObject();
        result.add("products", rows);
        result.add("pagination", pagination);
        result.add("wordWarning", warning);
        result.add("aggregations", "1".equals(q.get("aggs")) ? aggregations(found) : new JsonObject());
        JsonObject rule = nonEmpty(q.get("rule_id")) && data.getAsJsonObject("rules").has(q.get("rule_id"))
                ? data.getAsJsonObject("rules").getAsJsonObject(q.get("rule_id")) : null;
        result.add("promotion", rule == null ? JsonNull.INSTANCE : rule);
        return result;
    }

    /** The word of a product name within two edits of the keyword, if any. */
    private static String suggest(String keyword) {
        String word = keyword.toLowerCase(Locale.ROOT);
        for (JsonObject p : products) {
            for (String candidate : s(p, "name").toLowerCase(Locale.ROOT).split(" ")) {
                if (distance(word, candidate) <= 2) {
                    return candidate;
                }
            }
        }
        return null;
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
                row[j] = Math.min(Math.min(row[j] + 1, row[j - 1] + 1), diagonal + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1));
                diagonal = above;
            }
        }
        return row[b.length()];
    }

    /** Brands grouped by initial, leaf categories, and the tree of categories, of the matches. */
    private static JsonObject aggregations(List<JsonObject> found) {
        Map<String, JsonArray> byInitial = new TreeMap<>();
        Map<Integer, JsonObject> tree = new TreeMap<>();
        JsonArray categories = new JsonArray();
        for (JsonElement b : data.getAsJsonArray("brands")) {
            JsonObject brand = b.getAsJsonObject();
            if (found.stream().anyMatch(p -> s(p, "brand_id").equals(s(brand, "id")))) {
                byInitial.computeIfAbsent(s(brand, "name").substring(0, 1), k -> new JsonArray()).add(brand);
            }
        }
        for (int cid : found.stream().map(p -> Integer.parseInt(s(p, "cid"))).distinct().sorted().collect(Collectors.toList())) {
            JsonObject leaf = category(cid).deepCopy();
            int parentKey = leaf.remove("parent").getAsInt();
            categories.add(leaf);
            JsonObject parent = tree.computeIfAbsent(parentKey, k -> {
                JsonObject top = category(k).deepCopy();
                top.remove("parent");
                top.add("children", new JsonArray());
                return top;
            });
            parent.getAsJsonArray("children").add(leaf);
        }
        JsonArray indexes = new JsonArray();
        byInitial.forEach((initial, brands) -> {
            JsonObject index = new JsonObject();
            index.addProperty("index", initial);
            index.add("brands", brands);
            indexes.add(index);
        });
        JsonArray treeArray = new JsonArray();
        tree.values().forEach(treeArray::add);
        JsonObject aggregations = new JsonObject();
        aggregations.add("brandIndexes", indexes);
        aggregations.add("categories", categories);
        aggregations.add("categoriesTree", treeArray);
        return aggregations;
    }

    /**
     * Totals the cart's products that the rule covers. Blocked products don't count and are
     * listed instead; the meet tip tells how much more reaches the rule's threshold.
     */
    private static JsonObject subtotal(String ruleId) {
        JsonObject rule = data.getAsJsonObject("rules").getAsJsonObject(ruleId);
        if (rule == null) {
            throw new IllegalArgumentException("no such rule: " + ruleId);
        }
        double subtotal = 0;
        double weight = 0;
        JsonArray blocked = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("cart")) {
            JsonObject p = product(s(e.getAsJsonObject(), "product_id"));
            int qty = e.getAsJsonObject().get("qty").getAsInt();
            if (!Arrays.asList(s(p, "rules").split("\\|")).contains(ruleId)) {
                continue;
            }
            if ("1".equals(s(p, "blocked"))) {
                blocked.add(p);
            } else {
                subtotal += d(p, "price") * qty;
                weight += d(p, "weight") * qty;
            }
        }
        double threshold = d(rule, "threshold");
        String currency = data.get("currency").getAsString();
        JsonObject model = new JsonObject();
        model.addProperty("subtotal", Math.round(subtotal * 100) / 100.0);
        model.addProperty("currency_symbol", currency);
        model.addProperty("weight", Math.round(weight * 1000) / 1000.0);
        model.addProperty("meet_tip", subtotal >= threshold ? "Promotion reached: " + s(rule, "title")
                : String.format(Locale.US, "Add %s%.2f more: %s", currency, threshold - subtotal, s(rule, "title")));
        model.addProperty("coupon_tip", s(rule, "coupon_tip"));
        model.add("black_items", blocked);
        model.addProperty("black_tips", s(rule, "black_tips"));
        return model;
    }

    private static JsonElement addToCart(Map<String, String> q) {
        product(q.get("product_id"));
        int qty = Integer.parseInt(q.getOrDefault("qty", "1"));
        for (JsonElement e : data.getAsJsonArray("cart")) {
            if (s(e.getAsJsonObject(), "product_id").equals(q.get("product_id"))) {
                e.getAsJsonObject().addProperty("qty", e.getAsJsonObject().get("qty").getAsInt() + qty);
                return JsonNull.INSTANCE;
            }
        }
        JsonObject item = new JsonObject();
        item.addProperty("product_id", q.get("product_id"));
        item.addProperty("qty", qty);
        data.getAsJsonArray("cart").add(item);
        return JsonNull.INSTANCE;
    }

    /** The product's row and its details; a product without details shows its row's image. */
    private static JsonObject detail(String id) {
        JsonObject row = product(id);
        JsonObject extra = data.getAsJsonObject("details").has(id) ? data.getAsJsonObject("details").getAsJsonObject(id) : new JsonObject();
        JsonObject product = extra.deepCopy();
        product.addProperty("id", Integer.parseInt(id));
        product.addProperty("name", s(row, "name"));
        product.addProperty("finalPrice", d(row, "price"));
        product.addProperty("currencySymbol", s(row, "currency"));
        if (!product.has("images")) {
            JsonArray images = new JsonArray();
            images.add(s(row, "image"));
            product.add("images", images);
        }
        JsonObject result = new JsonObject();
        for (String key : new String[]{"activities", "bundleSelection", "shareCommissionModel", "commentCountEntity", "comments"}) {
            if (product.has(key)) {
                result.add(key, product.remove(key));
            }
        }
        JsonObject favourite = new JsonObject();
        favourite.addProperty("favourite", product.has("favourite") && product.remove("favourite").getAsBoolean());
        result.add("favourite", favourite);
        JsonArray operationCategories = new JsonArray();
        if (product.has("tags")) {
            for (JsonElement tag : product.remove("tags").getAsJsonArray()) {
                JsonObject category = new JsonObject();
                category.add("name", tag);
                operationCategories.add(category);
            }
        }
        result.add("operationCategories", operationCategories);
        for (JsonElement store : data.getAsJsonArray("stores")) {
            if (s(store.getAsJsonObject(), "store_id").equals(s(row, "store_id"))) {
                result.add("store", store);
            }
        }
        for (JsonElement brand : data.getAsJsonArray("brands")) {
            if (s(brand.getAsJsonObject(), "id").equals(s(row, "brand_id"))) {
                result.add("brand", brand);
            }
        }
        result.add("product", product);
        return result;
    }

    /** Products sharing a tag with the given ones, else the same category, at most six. */
    private static JsonArray recommend(String id, String tags) {
        List<String> wanted = Arrays.asList(tags == null ? new String[0] : tags.split("\\$"));
        String cid = s(product(id), "cid");
        Map<String, JsonObject> picked = new LinkedHashMap<>();
        for (JsonObject p : products) {
            JsonObject details = data.getAsJsonObject("details").getAsJsonObject(s(p, "id"));
            boolean sharesTag = details != null && details.has("tags")
                    && details.getAsJsonArray("tags").asList().stream().anyMatch(t -> wanted.contains(t.getAsString()));
            if (!s(p, "id").equals(id) && (sharesTag || s(p, "cid").equals(cid))) {
                picked.put(s(p, "id"), p);
            }
        }
        JsonArray result = new JsonArray();
        picked.values().stream().limit(6).forEach(result::add);
        return result;
    }

    private static JsonObject cashBack() {
        JsonObject status = new JsonObject();
        status.add("status", data.get("share_cash_back"));
        return status;
    }
}
