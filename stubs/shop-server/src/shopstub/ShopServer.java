// Stand-in for the shop's api2.php HTTP API: one form-encoded POST per call to <base>/api2.php,
// the field "action" picking the operation, answered with the JSON the app's models read; plus
// GET <base>/images/<name>, answered with one placeholder PNG. State lives in memory, seeded
// from /seed.json (data/ beside this source); every answer is computed from state and request.
package shopstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

public class ShopServer {
    private static final String[] LANG = {"", "_ar", "_tr", "_ger"};
    private static final String[] TITLES = {"title", "ar_title", "tr_title", "ger_title"};
    private static final String[] TEXTS = {"title", "ar_title", "tr_title", "ger_title", "description",
            "ar_description", "tr_description", "ger_description"};

    private final HttpServer http;
    private final byte[] png;
    private JsonObject seed;
    private List<JsonObject> users, products;
    private Map<String, List<JsonObject>> carts, orders;      // session id -> lines; user id -> bought lines
    private Map<String, Map<String, Integer>> ratings;         // product id -> user id -> stars
    private List<JsonObject> contactMessages;
    private int status;

    private ShopServer(int port) throws IOException {
        png = read(ShopServer.class.getResourceAsStream("/placeholder.png"));
        reset();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static ShopServer start(int port) {
        try {
            return new ShopServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).baseUrl());
    }

    /** Drops every change and reloads users, products, stock and ratings from the seed. */
    public synchronized void reset() {
        try (Reader r = new InputStreamReader(ShopServer.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(r).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        users = list("users");
        products = list("products");
        carts = new LinkedHashMap<>();
        orders = new LinkedHashMap<>();
        ratings = new HashMap<>();
        contactMessages = new ArrayList<>();
        for (JsonObject r : list("ratings"))
            rate(s(r, "product_id"), s(r, "user_id"), r.get("rating").getAsInt());
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        status = 200;
        String path = ex.getRequestURI().getPath(), type = "application/json; charset=utf-8";
        byte[] out;
        if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/images/")) {
            out = png;
            type = "image/png";
        } else if ("POST".equals(ex.getRequestMethod()) && path.equals("/api2.php")) {
            JsonElement answer;
            try {
                answer = answer(form(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8)));
            } catch (RuntimeException e) {
                status = 400;
                answer = error("bad_request");
            }
            out = answer.toString().getBytes(StandardCharsets.UTF_8);
        } else {
            status = 404;
            out = error("not_found").toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonElement answer(Map<String, String> f) {
        switch (f.getOrDefault("action", "")) {
            case "countries": return map(list("countries"), c -> pick(c, "id", "title", "ar_title", "tr_title", "ger_title"));
            case "get_categories": {
                int parent = num(f, "category", 0);
                return map(filter(list("categories"), c -> c.get("parent").getAsInt() == parent), this::category);
            }
            case "index_categories": {
                List<JsonObject> home = filter(list("categories"), c -> c.has("home"));
                home.sort(Comparator.comparingInt(c -> c.get("home").getAsInt()));
                return map(home, this::category);
            }
            case "get_slider": return seed.get("slides").deepCopy();
            case "products": {
                int cat = num(f, "category_id", 0);
                return page(filter(products, p -> p.get("category_id").getAsInt() == cat), f, this::product);
            }
            case "search": {
                String q = f.getOrDefault("search", "").toLowerCase(Locale.ROOT);
                return page(filter(products, p -> {
                    for (String k : TEXTS) if (s(p, k).toLowerCase(Locale.ROOT).contains(q)) return true;
                    return false;
                }), f, p -> details(p, ""));
            }
            case "product": {
                JsonObject p = findProduct(f.get("id"));
                if (p == null) { status = 404; return error("product_unknown"); }
                return details(p, f.getOrDefault("session_id", ""));
            }
            case "login": return login(f);
            case "signup": return signup(f);
            case "get_profile": {
                JsonObject u = findUser(f);
                if (u == null) { status = 401; return error("login_bad"); }
                return pick(u, "id", "first_name", "last_name", "email", "phone", "address");
            }
            case "edit_profile": return editProfile(f);
            case "reset_password": {
                String email = f.getOrDefault("email", "");
                if (first(users, u -> s(u, "email").equalsIgnoreCase(email) && !email.isEmpty()) == null)
                    return error("email_unknown");
                return result("reset_sent", email);
            }
            case "Contact": {
                JsonObject m = new JsonObject();
                for (String k : new String[]{"name", "email", "phone", "subject", "message"}) {
                    if (f.getOrDefault(k, "").trim().isEmpty()) return error("fields_empty");
                    m.addProperty(k, f.get(k));
                }
                contactMessages.add(m);
                return result("contact_ok");
            }
            case "add_to_cart": return addToCart(f);
            case "get_cart": return getCart(f);
            case "update_cart": return updateCart(f);
            case "delete_from_cart": {
                String id = f.getOrDefault("item_id", "");
                if (!cart(f).removeIf(l -> s(l, "id").equals(id))) return error("not_in_cart");
                return result("cart_deleted");
            }
            case "clear_cart":
                carts.remove(f.getOrDefault("session_id", ""));
                return result("cart_cleared");
            case "buy": return buy(f);
            case "requested_products":
                return map(orders.getOrDefault(f.getOrDefault("id", ""), Collections.<JsonObject>emptyList()), this::line);
            case "add_rating": {
                JsonObject p = findProduct(f.get("product_id"));
                int stars = num(f, "rating", 0);
                String user = f.getOrDefault("user_id", "");
                if (p == null) return error("product_unknown");
                if (user.isEmpty()) return error("login_needed");
                if (stars < 1 || stars > 5) return error("rating_bad");
                rate(s(p, "id"), user, stars);
                return result("rating_ok");
            }
            default: return error("unknown_action");
        }
    }

    // ---- accounts ----

    private static boolean social(Map<String, String> f) {
        String s = f.getOrDefault("social_media_id", "");
        return !s.isEmpty() && !s.equals("0");
    }

    /** social_media_id "0" or absent: the email (username) and password must match; else the social id. */
    private JsonObject findUser(Map<String, String> f) {
        String name = f.getOrDefault("username", ""), pass = f.getOrDefault("password", "");
        String sid = f.getOrDefault("social_media_id", "");
        return first(users, u -> social(f) ? s(u, "social_media_id").equals(sid)
                : s(u, "social_media_id").equals("0") && s(u, "email").equalsIgnoreCase(name)
                && !pass.isEmpty() && s(u, "password").equals(pass));
    }

    private JsonObject login(Map<String, String> f) {
        JsonObject u = findUser(f);
        if (u == null) return error(social(f) ? "social_unknown" : "login_bad");
        JsonObject o = result("login_ok");
        o.addProperty("id", s(u, "id"));
        o.addProperty("email", s(u, "email"));
        return o;
    }

    private JsonObject signup(Map<String, String> f) {
        boolean social = social(f);
        String email = f.getOrDefault("email", "");
        // A social account may come without email and has no password.
        for (String k : social ? new String[]{"first_name", "last_name", "phone_number", "address"}
                : new String[]{"first_name", "last_name", "phone_number", "address", "email", "password"})
            if (f.getOrDefault(k, "").trim().isEmpty()) return error("fields_empty");
        if (!email.isEmpty() && first(users, u -> s(u, "email").equalsIgnoreCase(email)) != null)
            return error("email_used");
        int id = 0;
        for (JsonObject u : users) id = Math.max(id, Integer.parseInt(s(u, "id")));
        JsonObject u = new JsonObject();
        u.addProperty("id", String.valueOf(id + 1));
        u.addProperty("password", f.getOrDefault("password", ""));
        u.addProperty("social_media_id", social ? f.get("social_media_id") : "0");
        saveProfile(u, f);
        users.add(u);
        JsonObject o = result("signup_ok");
        o.addProperty("id", s(u, "id"));
        o.addProperty("email", email);
        return o;
    }

    private JsonObject editProfile(Map<String, String> f) {
        String id = f.getOrDefault("id", ""), email = f.getOrDefault("email", "");
        JsonObject u = first(users, x -> s(x, "id").equals(id));
        if (u == null) return error("user_unknown");
        boolean passwordAccount = s(u, "social_media_id").equals("0");
        if (passwordAccount && !s(u, "password").equals(f.getOrDefault("old_password", "")))
            return error("old_password_wrong");
        for (String k : new String[]{"first_name", "last_name", "phone_number", "address"})
            if (f.getOrDefault(k, "").trim().isEmpty()) return error("fields_empty");
        if (passwordAccount && (email.isEmpty() || f.getOrDefault("password", "").isEmpty())) return error("fields_empty");
        if (!email.isEmpty() && first(users, x -> x != u && s(x, "email").equalsIgnoreCase(email)) != null)
            return error("email_used");
        saveProfile(u, f);
        if (passwordAccount) u.addProperty("password", f.get("password"));
        return result("profile_saved");
    }

    private static void saveProfile(JsonObject u, Map<String, String> f) {
        for (String k : new String[]{"first_name", "last_name", "email", "address"})
            u.addProperty(k, f.getOrDefault(k, ""));
        u.addProperty("phone", f.getOrDefault("phone_number", ""));
        u.addProperty("country_id", num(f, "country_id", 0));
    }

    // ---- cart and orders; a cart line is {id, size, style_id, quantity} ----

    private List<JsonObject> cart(Map<String, String> f) {
        String session = f.getOrDefault("session_id", "");
        if (!carts.containsKey(session)) carts.put(session, new ArrayList<JsonObject>());
        return carts.get(session);
    }

    private JsonObject addToCart(Map<String, String> f) {
        JsonObject p = findProduct(f.get("id"));
        if (p == null) return error("product_unknown");
        int q = num(f, "quantity", 1), styleId = num(f, "style_id", 0), inCart = 0;
        if (q < 1) return error("quantity_bad");
        String size = f.getOrDefault("size", "");
        List<JsonObject> cart = cart(f);
        JsonObject line = null;
        for (JsonObject l : cart) {
            if (!s(l, "id").equals(s(p, "id"))) continue;
            inCart += l.get("quantity").getAsInt();
            if (s(l, "size").equals(size) && l.get("style_id").getAsInt() == styleId) line = l;
        }
        if (inCart + q > stock(p)) return error("over_stock");
        if (line == null) {
            line = new JsonObject();
            line.addProperty("id", s(p, "id"));
            line.addProperty("size", size);
            line.addProperty("style_id", styleId);
            line.addProperty("quantity", 0);
            cart.add(line);
        }
        line.addProperty("quantity", line.get("quantity").getAsInt() + q);
        return result("cart_added");
    }

    private JsonObject getCart(Map<String, String> f) {
        String code = f.getOrDefault("coupon_code", "");
        JsonElement discount = seed.getAsJsonObject("coupons").get(code);
        JsonObject o = code.isEmpty() ? result("cart_ok") : discount != null ? result("coupon_ok") : error("coupon_bad");
        o.add("products", map(cart(f), this::line));
        o.addProperty("discount", code.isEmpty() || discount == null ? 0 : discount.getAsInt());
        return o;
    }

    /** items: JSON array [{"id":"12","quantity":3}]; every line of that product takes the quantity. */
    private JsonObject updateCart(Map<String, String> f) {
        JsonArray items = JsonParser.parseString(f.get("items")).getAsJsonArray();
        List<JsonObject> cart = cart(f);
        for (JsonElement e : items) {
            String id = s(e.getAsJsonObject(), "id");
            int q = e.getAsJsonObject().get("quantity").getAsInt();
            List<JsonObject> lines = filter(cart, l -> s(l, "id").equals(id));
            if (lines.isEmpty()) return error("not_in_cart");
            if (q < 1) return error("quantity_bad");
            if (q * lines.size() > stock(findProduct(id))) return error("over_stock");
        }
        for (JsonElement e : items)
            for (JsonObject l : cart)
                if (s(l, "id").equals(s(e.getAsJsonObject(), "id"))) l.add("quantity", e.getAsJsonObject().get("quantity"));
        return result("cart_updated");
    }

    /** Takes the stock and records the lines as bought by the user whose id begins the session id. */
    private JsonObject buy(Map<String, String> f) {
        List<JsonObject> cart = cart(f);
        Map<String, Integer> wanted = new LinkedHashMap<>();
        for (JsonObject l : cart) wanted.merge(s(l, "id"), l.get("quantity").getAsInt(), Integer::sum);
        JsonArray low = new JsonArray();
        for (Map.Entry<String, Integer> w : wanted.entrySet()) {
            JsonObject p = findProduct(w.getKey());
            if (w.getValue() <= stock(p)) continue;
            JsonObject o = pick(p, TITLES);
            o.addProperty("product_id", s(p, "id"));
            o.addProperty("available_quantity", String.valueOf(stock(p)));
            low.add(o);
        }
        JsonObject o;
        if (cart.isEmpty()) o = error("cart_empty");
        else if (low.size() > 0) o = error("low_stock");
        else {
            for (Map.Entry<String, Integer> w : wanted.entrySet()) {
                JsonObject p = findProduct(w.getKey());
                p.addProperty("quantity", stock(p) - w.getValue());
            }
            String session = f.getOrDefault("session_id", "");
            String user = session.split("_")[0];
            if (!orders.containsKey(user)) orders.put(user, new ArrayList<JsonObject>());
            orders.get(user).addAll(cart);
            carts.remove(session);
            o = result("buy_ok");
        }
        o.add("products_low_quantity", low);
        return o;
    }

    // ---- catalogue shapes ----

    private JsonObject category(JsonObject c) {
        return pick(c, "id", "pic", "name", "name_ar", "name_tr", "name_ger");
    }

    /** The Product shape: a catalogue entry whose quantity is the stock. */
    private JsonObject product(JsonObject p) {
        JsonObject o = pick(p, "id", "pic", "category_id", "currency", "ar_currency", "shipping_price", "quantity",
                "price", "value_of_discount");
        for (String k : TEXTS) o.add(k, p.get(k));
        o.addProperty("price_after_discount", priceAfterDiscount(p));
        o.addProperty("size", "");
        o.addProperty("has_style", false);
        return o;
    }

    /** A cart or order line in the Product shape: quantity, size and style are the line's. */
    private JsonObject line(JsonObject l) {
        JsonObject p = findProduct(s(l, "id")), o = product(p);
        o.add("quantity", l.get("quantity"));
        o.add("size", l.get("size"));
        JsonObject style = first(styles(p), st -> st.get("id").getAsInt() == l.get("style_id").getAsInt());
        o.addProperty("has_style", style != null);
        if (style != null) {
            JsonObject st = pick(style, "id", "title", "ar_title", "tr_title", "ger_title", "pic");
            st.addProperty("product_id", s(p, "id"));
            o.add("style", st);
        }
        return o;
    }

    /** The DetailsProduct shape. */
    private JsonObject details(JsonObject p, String session) {
        JsonObject o = product(p);
        o.add("images", p.has("images") ? p.get("images").deepCopy() : new JsonArray());
        o.add("sizes", p.has("sizes") ? p.get("sizes").deepCopy() : new JsonArray());
        JsonArray buttons = new JsonArray();
        for (JsonObject st : styles(p)) {
            JsonObject b = pick(st, "id");
            for (String k : TITLES) b.add("btn_" + k, st.get(k));
            b.add("url", st.get("pic"));
            buttons.add(b);
        }
        o.add("btns_style", buttons);
        int catId = p.get("category_id").getAsInt();
        JsonObject sub = first(list("categories"), c -> c.get("id").getAsInt() == catId), cat = pick(sub, "id");
        for (int i = 0; i < 4; i++) cat.add(TITLES[i], sub.get("name" + LANG[i]));
        cat.add("category_id", sub.get("parent"));
        o.add("category_name", cat);
        Map<String, Integer> stars = ratings.getOrDefault(s(p, "id"), Collections.<String, Integer>emptyMap());
        int sum = 0;
        for (int r : stars.values()) sum += r;
        o.addProperty("rating", stars.isEmpty() ? 0 : Math.round((float) sum / stars.size()));
        o.addProperty("in_cart", first(carts.getOrDefault(session, Collections.<JsonObject>emptyList()),
                l -> s(l, "id").equals(s(p, "id"))) != null);
        return o;
    }

    private void rate(String productId, String userId, int stars) {
        if (!ratings.containsKey(productId)) ratings.put(productId, new LinkedHashMap<String, Integer>());
        ratings.get(productId).put(userId, stars);
    }

    private JsonObject findProduct(String id) {
        return first(products, p -> s(p, "id").equals(id));
    }

    private static int stock(JsonObject p) {
        return p.get("quantity").getAsInt();
    }

    private static int priceAfterDiscount(JsonObject p) {
        int price = p.get("price").getAsInt();
        return price - price * p.get("value_of_discount").getAsInt() / 100;
    }

    private static List<JsonObject> styles(JsonObject p) {
        List<JsonObject> out = new ArrayList<>();
        if (p.has("styles")) for (JsonElement e : p.getAsJsonArray("styles")) out.add(e.getAsJsonObject());
        return out;
    }

    // ---- answers: every MasterModel answer carries result in four languages, errors on failure ----

    private JsonObject result(String key, Object... args) {
        JsonArray m = seed.getAsJsonObject("messages").getAsJsonArray(key);
        JsonObject o = new JsonObject();
        for (int i = 0; i < 4; i++) o.addProperty("result" + LANG[i], String.format(m.get(i).getAsString(), args));
        return o;
    }

    private JsonObject error(String key) {
        JsonArray m = seed.getAsJsonObject("messages").getAsJsonArray(key);
        JsonObject o = new JsonObject();
        for (int i = 0; i < 4; i++) {
            JsonArray errors = new JsonArray();
            errors.add(m.get(i));
            o.addProperty("result" + LANG[i], "error");
            o.add("errors" + LANG[i], errors);
        }
        return o;
    }

    /** page counts from 1, per_page defaults to 6; a page past the end is empty. */
    private static JsonArray page(List<JsonObject> all, Map<String, String> f, Function<JsonObject, JsonObject> shape) {
        int per = num(f, "per_page", 6), from = Math.max(0, (num(f, "page", 1) - 1) * per);
        return map(all.subList(Math.min(from, all.size()), Math.min(from + per, all.size())), shape);
    }

    // ---- small helpers ----

    private List<JsonObject> list(String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(key)) out.add(e.getAsJsonObject());
        return out;
    }

    private static JsonArray map(List<JsonObject> items, Function<JsonObject, JsonObject> shape) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) a.add(shape.apply(o));
        return a;
    }

    private static List<JsonObject> filter(List<JsonObject> items, Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : items) if (keep.test(o)) out.add(o);
        return out;
    }

    private static JsonObject first(List<JsonObject> items, Predicate<JsonObject> keep) {
        for (JsonObject o : items) if (keep.test(o)) return o;
        return null;
    }

    private static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) if (src.has(k)) o.add(k, src.get(k).deepCopy());
        return o;
    }

    private static String s(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : "";
    }

    private static int num(Map<String, String> f, String key, int absent) {
        String v = f.getOrDefault(key, "");
        return v.isEmpty() ? absent : Integer.parseInt(v.trim());
    }

    private static Map<String, String> form(String body) {
        Map<String, String> f = new LinkedHashMap<>();
        try {
            for (String kv : body.split("&")) {
                if (kv.isEmpty()) continue;
                int i = kv.indexOf('=');
                f.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"),
                        i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return f;
    }

    private static byte[] read(InputStream in) throws IOException {
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = is.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }
}
