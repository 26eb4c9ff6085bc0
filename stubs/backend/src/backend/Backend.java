/*
 * Keeps accounts and pick-up and airport orders in memory, loaded from a seed JSON file whose
 * order sections supply default fields for orders that lack them. The synchronized call method
 * routes each request to its endpoint. Login takes two calls: sendCode stores a random 4- to
 * 6-digit code and appends "phone code" to the outbox file, and login accepts that code once,
 * replacing it with a 32-hex-digit token tied to the device udid. Most order endpoints then check
 * uid and token through session. New orders go only to the pick-up list, orders can be edited or
 * deleted only at process step 1, and order lists come in pages of ten, newest first.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/** The backend's state (accounts, pick-up and airport orders) and its endpoints. */
final class Backend {

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String[] STEP_NAMES = {"", "已下单", "待服务", "服务中", "已完成"};
    private static final String MESSAGE_PAGE = "https://www.app-server.example/app.php/message_page?id=";
    private static final int PAGE_SIZE = 10;

    /** An HTML reply; every other reply is JSON. */
    static final class Html {
        final String text;

        Html(String text) {
            this.text = text;
        }
    }

    static final class Message {
        String id, title, time, content, judgment;
    }

    static final class Evaluation {
        String k_uid, k_tel, star, aword;
    }

    static final class Account {
        String phone, uid, name, user_priv, dept_id, origin, entry_time, factory;
        List<String> tags = new ArrayList<String>();
        List<Evaluation> evaluations = new ArrayList<Evaluation>();
        List<Message> messages = new ArrayList<Message>();
        transient String lastCode, token, udid;
    }

    /** Stored fields of an order; the rest of a reply row is derived from them. */
    static final class Order {
        String id, uid, yid, order_number, tel, y_user_name, siji_tel, y_car_brand, y_car_type,
                y_accident_type, insurance_company, y_service_items, y_oil_fill_change, car_condition,
                service_place, create_time, service_type, remarks, operator, operator_id, service_time,
                updata_time, del_type, order_status, gongdanleixing, client_source, priv_name;
        int order_process_step, insurance_company_type;
        List<String[]> steps = new ArrayList<String[]>();
    }

    private final List<Account> accounts = new ArrayList<Account>();
    private final List<Order> pickups = new ArrayList<Order>();
    private final List<Order> airports = new ArrayList<Order>();
    private final Path outbox;
    private final SecureRandom random = new SecureRandom();

    Backend(Path seed, Path outbox) throws IOException {
        this.outbox = outbox;
        JsonObject root = GSON.fromJson(Files.readString(seed, StandardCharsets.UTF_8), JsonObject.class);
        for (JsonElement a : root.getAsJsonArray("accounts")) {
            accounts.add(GSON.fromJson(a, Account.class));
        }
        loadOrders(root.getAsJsonObject("pickup"), pickups);
        loadOrders(root.getAsJsonObject("airport"), airports);
    }

    private static void loadOrders(JsonObject section, List<Order> into) {
        JsonObject defaults = section.getAsJsonObject("defaults");
        for (JsonElement e : section.getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            for (Map.Entry<String, JsonElement> d : defaults.entrySet()) {
                if (!o.has(d.getKey())) {
                    o.add(d.getKey(), d.getValue());
                }
            }
            into.add(GSON.fromJson(o, Order.class));
        }
    }

    /** Answers one call; returns a JsonElement, an Html page, or null for an unknown path. */
    synchronized Object call(String route, Map<String, String> p) throws IOException {
        switch (route) {
            case "In_app_login/msg": return sendCode(p.get("mobile"));
            case "In_app_login/login1_2": return login(p);
            case "In_app_only_login": return onlyLogin(p);
            case "In_order_list": return orderList(p, pickups, "1", "2");
            case "In_airport_car_order_list": return orderList(p, airports, "2", "1");
            case "In_order_list_search": return search(p);
            case "In_order_view_content": return viewContent(p);
            case "In_order_view_process": return viewProcess(p);
            case "In_order_del": return delete(p);
            case "In_order_save": return save(p);
            case "In_app_reservation": return reserve(p);
            case "In_message_list": return messageList(p.get("uid"));
            case "In_judgment_add": return markRead(p.get("uid"), p.get("mid"));
            case "message_page": return messagePage(p.get("id"));
            case "In_home_page_people": return people(p.get("uid"));
            case "In_home_page_impression": return impression(p.get("uid"));
            case "In_home_page_evaluate": return evaluate(p.get("uid"));
            default: return null;
        }
    }

    // ---- login ----

    private JsonElement sendCode(String phone) throws IOException {
        Account a = byPhone(phone);
        if (a == null) {
            return reply("0", "该手机号不是员工");
        }
        int digits = 4 + random.nextInt(3);
        int low = (int) Math.pow(10, digits - 1);
        a.lastCode = String.valueOf(low + random.nextInt(9 * low));
        String line = a.phone + " " + a.lastCode;
        try (Writer w = Files.newBufferedWriter(outbox, StandardCharsets.UTF_8,
                StandardOpenOption.CREATE, StandardOpenOption.APPEND)) {
            w.write(line + "\n");
            w.flush();
        }
        System.out.println(line);
        System.out.flush();
        return reply("1", "发送成功");
    }

    private JsonElement login(Map<String, String> p) {
        Account a = byPhone(p.get("telname"));
        if (a == null || a.lastCode == null || !a.lastCode.equals(p.get("password"))) {
            return reply("0", "验证码错误");
        }
        a.lastCode = null;
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        a.token = token.toString();
        a.udid = p.get("udid");
        JsonObject r = reply("1", "登录成功");
        r.addProperty("uid", a.uid);
        r.addProperty("token", a.token);
        r.addProperty("user_priv", a.user_priv);
        r.addProperty("dept_id", a.dept_id);
        return r;
    }

    private JsonElement onlyLogin(Map<String, String> p) {
        Account a = byUid(p.get("uid"));
        if (a == null || a.token == null || !a.token.equals(p.get("token"))
                || !Objects.equals(a.udid, p.get("udid"))) {
            return reply("10001", "您的账号已在另一台设备登陆");
        }
        return reply("1", "登录有效");
    }

    // ---- orders ----

    /** order_status is unfinishedCode for orders not yet at status "4", finishedCode for those at "4". */
    private JsonElement orderList(Map<String, String> p, List<Order> from, String unfinishedCode,
                                  String finishedCode) {
        String status = p.get("order_status");
        if (session(p) == null || !(unfinishedCode.equals(status) || finishedCode.equals(status))) {
            return JsonNull.INSTANCE;
        }
        boolean finished = finishedCode.equals(status);
        List<Order> rows = new ArrayList<Order>();
        for (Order o : from) {
            if ("4".equals(o.order_status) == finished) {
                rows.add(o);
            }
        }
        rows.sort(NEWEST_FIRST);
        int pages = (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        int page = toInt(p.get("p"), 1);
        if (page < 1 || page > pages) {
            return JsonNull.INSTANCE;
        }
        JsonArray out = new JsonArray();
        for (Order o : rows.subList((page - 1) * PAGE_SIZE, Math.min(rows.size(), page * PAGE_SIZE))) {
            out.add(row(o));
        }
        return out;
    }

    private JsonElement search(Map<String, String> p) {
        String key = p.get("tel_brand");
        if (session(p) == null || key == null || key.trim().isEmpty()) {
            return JsonNull.INSTANCE;
        }
        key = key.trim();
        List<Order> rows = new ArrayList<Order>();
        for (Order o : pickups) {
            if ((o.y_car_brand != null && o.y_car_brand.contains(key)) || (o.tel != null && o.tel.contains(key))) {
                rows.add(o);
            }
        }
        if (rows.isEmpty()) {
            return JsonNull.INSTANCE;
        }
        rows.sort(NEWEST_FIRST);
        JsonArray out = new JsonArray();
        for (Order o : rows) {
            out.add(row(o));
        }
        return out;
    }

    private JsonElement viewContent(Map<String, String> p) {
        Order o = findOrder(p.get("oid"));
        if (session(p) == null || o == null) {
            return JsonNull.INSTANCE;
        }
        Account salesman = byUid(o.uid);
        JsonObject r = stored(o);
        r.addProperty("order_process_name", stepName(o));
        r.addProperty("user_name", salesman == null ? null : salesman.name);
        r.addProperty("y_tel", salesman == null ? null : salesman.phone);
        r.addProperty("personnel_tel", o.siji_tel);
        return r;
    }

    /** This call carries no uid, so any account's current token will do. */
    private JsonElement viewProcess(Map<String, String> p) {
        Order o = findOrder(p.get("oid"));
        boolean known = false;
        for (Account a : accounts) {
            known |= a.token != null && a.token.equals(p.get("token"));
        }
        if (!known || o == null) {
            return JsonNull.INSTANCE;
        }
        JsonArray out = new JsonArray();
        for (String[] step : o.steps) {
            JsonObject s = new JsonObject();
            s.addProperty("order_content", step[0]);
            s.addProperty("create_time", step[1]);
            out.add(s);
        }
        return out;
    }

    private JsonElement delete(Map<String, String> p) {
        Order o = findOrder(p.get("id"));
        String refusal = checkEditable(session(p), o);
        if (refusal != null) {
            return reply(0, refusal);
        }
        pickups.remove(o);
        airports.remove(o);
        return reply(1, "删除成功");
    }

    private JsonElement save(Map<String, String> p) {
        Account a = session(p);
        Order o = findOrder(p.get("id"));
        String refusal = checkEditable(a, o);
        if (refusal != null) {
            return reply(0, refusal);
        }
        o.y_car_brand = p.getOrDefault("y_car_brand", o.y_car_brand);
        o.y_user_name = p.getOrDefault("y_user_name", o.y_user_name);
        o.tel = p.getOrDefault("tel", o.tel);
        o.y_accident_type = p.getOrDefault("y_accident_type", o.y_accident_type);
        o.service_place = p.getOrDefault("service_place", o.service_place);
        o.service_time = p.getOrDefault("service_time", o.service_time);
        o.remarks = p.getOrDefault("remarks", o.remarks);
        o.client_source = p.getOrDefault("client_source", o.client_source);
        o.operator = a.name;
        o.operator_id = a.uid;
        o.updata_time = now();
        o.steps.add(new String[]{"业务员" + a.name + "修改了订单", o.updata_time});
        return reply(1, "修改成功");
    }

    private JsonElement reserve(Map<String, String> p) {
        Account a = session(p);
        if (a == null) {
            return reply(0, "登录已失效，请重新登录");
        }
        Order o = new Order();
        o.id = String.valueOf(maxId() + 1);
        o.uid = a.uid;
        o.create_time = now();
        o.order_number = "JC" + o.create_time.substring(0, 10).replace("-", "") + o.id;
        o.yid = customerId(p.get("tel"));
        o.y_car_brand = p.get("y_car_brand");
        o.y_car_type = p.get("y_car_type");
        o.y_user_name = p.get("y_user_name");
        o.tel = p.get("tel");
        o.insurance_company = p.get("insurance_company");
        o.insurance_company_type = toInt(p.get("insurance_company_type"), 0);
        o.service_time = p.get("service_time");
        o.service_place = p.get("service_place");
        o.gongdanleixing = p.get("gongdanleixing");
        o.y_accident_type = p.get("y_accident_type");
        o.y_oil_fill_change = p.get("y_oil_fill_change");
        o.y_service_items = p.get("y_service_items");
        o.remarks = p.get("remarks");
        // The order form posts service_type 0, the pick-up service.
        o.service_type = "0".equals(p.get("service_type")) ? "管家接车" : p.get("service_type");
        o.client_source = p.get("client_source");
        o.priv_name = a.factory;
        o.del_type = "0";
        o.order_status = "1";
        o.order_process_step = 1;
        o.steps.add(new String[]{"业务员" + a.name + "已下单", o.create_time});
        pickups.add(o);
        return reply(1, "下单成功");
    }

    /** Null when the caller may change the order, else the reason it may not. */
    private static String checkEditable(Account a, Order o) {
        if (a == null) {
            return "登录已失效，请重新登录";
        } else if (o == null) {
            return "订单不存在";
        } else if (o.order_process_step != 1) {
            return "订单已在处理中，不能修改或删除";
        }
        return null;
    }

    /** A list row (OrderBean): the stored fields plus the derived ones. */
    private JsonObject row(Order o) {
        Account salesman = byUid(o.uid);
        JsonObject r = stored(o);
        String step = String.valueOf(o.order_process_step);
        r.addProperty("order_process_step", step);
        r.addProperty("process_name", stepName(o));
        r.addProperty("jibenqk", o.car_condition == null || o.car_condition.isEmpty()
                ? o.y_accident_type : o.y_accident_type + "，" + o.car_condition);
        r.addProperty("user_tel", salesman == null ? null : salesman.phone);
        return r;
    }

    private static JsonObject stored(Order o) {
        JsonObject r = GSON.toJsonTree(o).getAsJsonObject();
        r.remove("steps");
        return r;
    }

    private static String stepName(Order o) {
        int s = o.order_process_step;
        return s >= 1 && s < STEP_NAMES.length ? STEP_NAMES[s] : "";
    }

    private static final Comparator<Order> NEWEST_FIRST = new Comparator<Order>() {
        @Override
        public int compare(Order a, Order b) {
            int c = String.valueOf(b.create_time).compareTo(String.valueOf(a.create_time));
            return c != 0 ? c : Long.compare(toInt(b.id, 0), toInt(a.id, 0));
        }
    };

    private List<Order> allOrders() {
        List<Order> all = new ArrayList<Order>(pickups);
        all.addAll(airports);
        return all;
    }

    private Order findOrder(String id) {
        for (Order o : allOrders()) {
            if (o.id.equals(id)) {
                return o;
            }
        }
        return null;
    }

    private int maxId() {
        int max = 0;
        for (Order o : allOrders()) {
            max = Math.max(max, toInt(o.id, 0));
        }
        return max;
    }

    /** A returning customer (same phone) keeps its id; a new one gets the next free id. */
    private String customerId(String tel) {
        int max = 0;
        for (Order o : allOrders()) {
            if (o.tel != null && o.tel.equals(tel)) {
                return o.yid;
            }
            max = Math.max(max, toInt(o.yid, 0));
        }
        return String.valueOf(max + 1);
    }

    // ---- messages and home page ----

    private JsonElement messageList(String uid) {
        Account a = byUid(uid);
        if (a == null || a.messages.isEmpty()) {
            return JsonNull.INSTANCE;
        }
        JsonArray out = new JsonArray();
        for (Message m : a.messages) {
            JsonObject r = GSON.toJsonTree(m).getAsJsonObject();
            r.addProperty("url", MESSAGE_PAGE + m.id);
            out.add(r);
        }
        return out;
    }

    private JsonElement markRead(String uid, String mid) {
        Account a = byUid(uid);
        if (a != null) {
            for (Message m : a.messages) {
                if (m.id.equals(mid)) {
                    m.judgment = "2";
                    return reply("1", "已读");
                }
            }
        }
        return reply("0", "消息不存在");
    }

    private Html messagePage(String id) {
        for (Account a : accounts) {
            for (Message m : a.messages) {
                if (m.id.equals(id)) {
                    return new Html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                            + escape(m.title) + "</title></head><body><h3>" + escape(m.title)
                            + "</h3><p>" + escape(m.time) + "</p><p>" + escape(m.content)
                            + "</p></body></html>");
                }
            }
        }
        return null;
    }

    private JsonElement people(String uid) {
        Account a = byUid(uid);
        if (a == null) {
            return JsonNull.INSTANCE;
        }
        JsonObject r = new JsonObject();
        r.addProperty("USER_NAME", a.name);
        r.addProperty("entry_time", a.entry_time);
        r.addProperty("count_ev", String.valueOf(a.evaluations.size()));
        r.addProperty("origin", a.origin);
        return r;
    }

    private JsonElement impression(String uid) {
        Account a = byUid(uid);
        return a == null || a.tags.isEmpty() ? JsonNull.INSTANCE : GSON.toJsonTree(a.tags);
    }

    private JsonElement evaluate(String uid) {
        Account a = byUid(uid);
        return a == null || a.evaluations.isEmpty() ? JsonNull.INSTANCE : GSON.toJsonTree(a.evaluations);
    }

    // ---- helpers ----

    private Account byPhone(String phone) {
        for (Account a : accounts) {
            if (a.phone.equals(phone)) {
                return a;
            }
        }
        return null;
    }

    private Account byUid(String uid) {
        for (Account a : accounts) {
            if (a.uid.equals(uid)) {
                return a;
            }
        }
        return null;
    }

    /** The account named by uid when token is its current token, else null. */
    private Account session(Map<String, String> p) {
        Account a = byUid(p.get("uid"));
        return a != null && a.token != null && a.token.equals(p.get("token")) ? a : null;
    }

    /** code is a String or, for the replies the app reads as int, an Integer. */
    private static JsonObject reply(Object code, String success) {
        JsonObject r = new JsonObject();
        r.add("code", GSON.toJsonTree(code));
        r.addProperty("success", success);
        return r;
    }

    private static int toInt(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
