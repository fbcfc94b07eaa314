// Stand-in for the app's data service (WebService.asmx methods, the policy article page and the update
// file): a small loopback HTTP server with an in-memory store seeded from seed.txt, written from the app's calls.
package dataservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Pattern;

public class DataService {
    private static final String[] USER_KEYS = {"id", "uname", "sex", "age", "tel", "job"};
    private static final String[] USER_ROW_KEYS = {"id", "uname", "tel", "job", "sex", "age", "status"};
    private static final String[] VOL_KEYS = {"vid", "vname", "sex", "tel", "content", "status", "column_id"};

    private final List<Map<String, Object>> categories = new ArrayList<>();
    private final List<Map<String, Object>> policies = new ArrayList<>();
    private final List<Map<String, Object>> users = new ArrayList<>();
    private final List<Map<String, Object>> volunteers = new ArrayList<>();
    private final List<Map<String, Object>> questions = new ArrayList<>();
    private final List<Map<String, Object>> answers = new ArrayList<>();
    private final List<String[]> admins = new ArrayList<>();
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private HttpServer server;
    private int newVersion;
    private String log = "";

    // args[0] = port (0 = any free port), args[1] = seed file (default: the class path resource)
    public static void main(String[] args) throws IOException {
        InputStream seed = args.length > 1 ? new FileInputStream(args[1]) : DataService.class.getResourceAsStream("/dataservice/seed.txt");
        DataService service = start(Integer.parseInt(args[0]), seed);
        System.out.println("DataService listening on " + service.getBaseUrl());
    }

    public static DataService start(int port) throws IOException {
        return start(port, DataService.class.getResourceAsStream("/dataservice/seed.txt"));
    }

    private static DataService start(int port, InputStream seed) throws IOException {
        final DataService service = new DataService();
        service.load(seed);
        service.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        service.server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                service.serve(exchange);
            }
        });
        service.server.setExecutor(Executors.newFixedThreadPool(4, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "DataService");
                t.setDaemon(true);
                return t;
            }
        }));
        service.server.start();
        return service;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public synchronized void setVersion(int newVersion) {
        this.newVersion = newVersion;
    }

    // seed lines (tab-separated, # comments): category id title | policy count column_id title zhaiyao body
    // (count > 1 makes that many, %d in the title becomes 1..count) | admin user password | version N log
    private void load(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        for (String line; (line = reader.readLine()) != null; ) {
            String[] f = line.split("\t", -1);
            if (line.startsWith("#") || f.length < 3) continue;
            switch (f[0]) {
                case "category":
                    categories.add(map("id", num(f[1], 0), "title", f[2], "img_url", ""));
                    break;
                case "policy":
                    for (int i = 1; i <= num(f[1], 1); i++)
                        policies.add(map("id", policies.size() + 1, "column_id", num(f[2], 0),
                                "title", f[3].replace("%d", "" + i), "zhaiyao", f[4], "body", f[5]));
                    break;
                case "admin":
                    admins.add(new String[]{f[1], f[2]});
                    break;
                case "version":
                    newVersion = num(f[1], 0);
                    log = f[2];
                    break;
            }
        }
        reader.close();
    }

    private synchronized void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = params(ex);
        if (path.startsWith("/WebService.asmx/")) {
            StringBuilder sb = new StringBuilder();
            json(call(path.substring("/WebService.asmx/".length()), p), sb);
            send(ex, 200, "application/json; charset=utf-8", sb.toString());
        } else if (path.equals("/article_details.aspx")) {
            Map<String, Object> policy = find(policies, "id", num(p.get("articleID"), -1));
            if (policy == null) send(ex, 404, "text/plain; charset=utf-8", "文章不存在");
            else send(ex, 200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                    + html(policy.get("title")) + "</title></head><body><h1>" + html(policy.get("title"))
                    + "</h1><p>" + html(policy.get("body")) + "</p></body></html>");
        } else if (path.equals("/upload_file.aspx")) {
            ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"update.apk\"");
            send(ex, 200, "application/octet-stream", "Not an APK: the update file of the data service stand-in.\n");
        } else {
            send(ex, 404, "text/plain; charset=utf-8", "Not found");
        }
    }

    private Map<String, Object> call(String m, Map<String, String> p) {
        boolean v = m.startsWith("volunteer");
        List<Map<String, Object>> people = v ? volunteers : users;
        String idKey = v ? "vid" : "id";
        switch (m) {
            case "_version_detail":
                return ok(map("new_version", newVersion, "log", log, "url", getBaseUrl() + "upload_file.aspx"));
            case "sylm": {
                List<Object> list = new ArrayList<Object>(categories.subList(0, Math.min(3, categories.size())));
                list.add(map("id", -1, "title", "更多", "img_url", ""));
                return ok(map("ttable", list));
            }
            case "fllb":
                return ok(map("ttable", categories));
            case "syzcfg":
            case "zcfg_lby":
            case "znss": {
                Set<Integer> cols = cols(get(p, "column_id"));
                List<Object> rows = new ArrayList<>();
                for (Map<String, Object> policy : reversed(policies))
                    if (in(cols, policy.get("column_id")) && ((String) policy.get("title")).contains(get(p, "title")))
                        rows.add(pick(policy, "id", "title", "zhaiyao"));
                if (m.equals("syzcfg")) return ok(map("ttable", rows.subList(0, Math.min(5, rows.size()))));
                if (m.equals("znss") && rows.isEmpty()) return map("code", 0);
                return ok(page(rows, p));
            }
            case "sywd":
            case "wdss":
            case "zxjd":
            case "yjd":
            case "user_wdwt":
            case "qtwt": {
                Set<Integer> cols = cols(get(p, "column_id"));
                Integer by = m.equals("yjd") ? num(p.get("volunteer_id"), -1) : null;
                List<Object> rows = new ArrayList<>();
                for (Map<String, Object> q : reversed(questions)) {
                    String answer = latestAnswer(q, by);
                    Object col = q.get("column_id");
                    boolean keep = m.equals("sywd") || m.equals("yjd") ? answer != null
                            : m.equals("wdss") ? answer != null && in(cols, col) && ((String) q.get("title")).contains(get(p, "title"))
                            : m.equals("zxjd") ? answer == null && in(cols, col)
                            : m.equals("user_wdwt") ? q.get("user_id").equals(num(p.get("user_id"), -1))
                                    && (answer != null) == get(p, "jieda").equals("1")
                            : in(cols, col);
                    if (keep)
                        rows.add(map("id", q.get("id"), "column_id", col, "title", q.get("title"),
                                "add_time", q.get("add_time"), "answer", answer == null ? "" : answer));
                }
                if (m.equals("sywd")) return ok(map("ttable", rows.subList(0, Math.min(5, rows.size()))));
                if (m.equals("qtwt")) return ok(map("ttable", rows.subList(0, Math.min(10, rows.size()))));
                if (m.equals("wdss") && rows.isEmpty()) return map("code", 0);
                return ok(page(rows, p));
            }
            case "zxzx": {
                int userId = num(p.get("user_id"), -1);
                if (find(users, "id", userId) == null) return refuse("用户不存在");
                Map<String, Object> q = map("id", questions.size() + 1, "user_id", userId, "column_id", num(p.get("column_id"), 0),
                        "title", get(p, "title"), "describe", get(p, "describe"), "add_time", now());
                questions.add(q);
                return ok(q);
            }
            case "user_login":
            case "volunteer_login": {
                Map<String, Object> r = findBy(people, "user", get(p, "user_name"));
                if (r == null || !r.get("pass").equals(get(p, "pass_word"))) return refuse("用户名或密码错误");
                if ("2".equals("" + r.get("status"))) return refuse("该账号已被禁用");
                return ok(pick(r, v ? VOL_KEYS : USER_KEYS));
            }
            case "admin_login":
                for (int i = 0; i < admins.size(); i++)
                    if (admins.get(i)[0].equals(get(p, "user_name")) && admins.get(i)[1].equals(get(p, "pass_word")))
                        return ok(map("ttable", map("id", i + 1)));
                return refuse("用户名或密码错误");
            case "user_register":
            case "volunteer_register": {
                if (findBy(people, "user", get(p, "user")) != null) return refuse("用户名已存在");
                if (!get(p, "pass1").equals(get(p, "pass2"))) return refuse("两次输入的密码不一致");
                people.add(v ? map("vid", people.size() + 1, "vname", get(p, "name"), "sex", get(p, "sex"), "tel", get(p, "tel"),
                        "content", get(p, "content"), "status", "0", "column_id", get(p, "column_id"), "user", get(p, "user"), "pass", get(p, "pass1"))
                        : map("id", people.size() + 1, "uname", get(p, "name"), "sex", get(p, "sex"), "age", num(p.get("age"), 0),
                        "tel", get(p, "tel"), "job", get(p, "job"), "status", 0, "user", get(p, "user"), "pass", get(p, "pass1")));
                return map("code", 20, "message", "注册成功");
            }
            case "user_update":
            case "volunteer_update": {
                Map<String, Object> r = find(people, idKey, num(p.get(idKey), -1));
                if (r == null) return refuse(v ? "志愿者不存在" : "用户不存在");
                String user = get(p, "user_name"), pass = get(p, "pass1");
                Map<String, Object> other = findBy(people, "user", user);
                if (!user.isEmpty() && other != null && other != r) return refuse("用户名已存在");
                if (!pass.equals(get(p, "pass2"))) return refuse("两次输入的密码不一致");
                if (!user.isEmpty()) r.put("user", user);
                if (!pass.isEmpty()) r.put("pass", pass);
                for (String k : v ? new String[]{"vname", "sex", "tel", "content", "column_id"} : new String[]{"uname", "sex", "age", "tel", "job"})
                    if (p.containsKey(k) && !(k.equals("column_id") && p.get(k).isEmpty()))
                        r.put(k, k.equals("age") ? (Object) num(p.get(k), 0) : p.get(k));
                return map("code", 20, "message", "修改成功");
            }
            case "volunteer_shxqy": {
                Map<String, Object> r = find(volunteers, "vid", num(p.get("volunteer_id"), -1));
                return r == null ? refuse("志愿者不存在") : ok(map("ttable", Collections.singletonList(pick(r, VOL_KEYS))));
            }
            case "user_shlby":
            case "volunteer_shlby": {
                List<Object> rows = new ArrayList<>();
                for (Map<String, Object> r : reversed(people))
                    if (get(p, "status").isEmpty() || get(p, "status").equals("" + r.get("status")))
                        rows.add(pick(r, v ? VOL_KEYS : USER_ROW_KEYS));
                return ok(page(rows, p));
            }
            case "user_sh":
            case "volunteer_sh": {
                Map<String, Object> r = find(people, idKey, num(p.get(v ? "volunteer_id" : "user_id"), -1));
                if (r == null) return refuse(v ? "志愿者不存在" : "用户不存在");
                int status = num(p.get("status"), 0);
                r.put("status", v ? (Object) ("" + status) : status);
                return ok(pick(r, v ? VOL_KEYS : USER_ROW_KEYS));
            }
            case "wdxq": {
                Map<String, Object> q = find(questions, "id", num(p.get("id"), -1));
                if (q == null) return refuse("问题不存在");
                Map<String, Object> asker = find(users, "id", (Integer) q.get("user_id"));
                Map<String, Object> head = pick(q, "id", "title", "describe", "add_time", "user_id", "column_id");
                head.put("uname", asker == null ? "" : asker.get("uname"));
                List<Object> rows = new ArrayList<>();
                for (Map<String, Object> a : answers)
                    if (a.get("program_id").equals(q.get("id"))) rows.add(answerRow(a));
                return ok(map("ttable_p", head, "ttable_a", slice(rows, p)));
            }
            case "jdtj": {
                Map<String, Object> q = find(questions, "id", num(p.get("program_id"), -1));
                boolean byVolunteer = !get(p, "biaoshi").equals("2");
                int by = num(p.get("vid"), -1);
                if (q == null) return refuse("问题不存在");
                if (find(byVolunteer ? volunteers : users, byVolunteer ? "vid" : "id", by) == null)
                    return refuse(byVolunteer ? "志愿者不存在" : "用户不存在");
                Map<String, Object> a = map("id", answers.size() + 1, "program_id", q.get("id"), "biaoshi", byVolunteer ? 1 : 2,
                        "vid", by, "answer", get(p, "answer"), "add_time", now());
                answers.add(a);
                return ok(answerRow(a));
            }
            default:
                return refuse("未知方法");
        }
    }

    // text of the latest volunteer answer to q (of volunteer `by` when given), null if none
    private String latestAnswer(Map<String, Object> q, Integer by) {
        for (Map<String, Object> a : reversed(answers))
            if (a.get("program_id").equals(q.get("id")) && a.get("biaoshi").equals(1) && (by == null || by.equals(a.get("vid"))))
                return (String) a.get("answer");
        return null;
    }

    // an answer as wdxq lists it; vname is the volunteer's name, or the asker's for a follow-up
    private Map<String, Object> answerRow(Map<String, Object> a) {
        boolean byVolunteer = a.get("biaoshi").equals(1);
        Map<String, Object> who = find(byVolunteer ? volunteers : users, byVolunteer ? "vid" : "id", (Integer) a.get("vid"));
        return map("id", a.get("id"), "vname", who == null ? "" : who.get(byVolunteer ? "vname" : "uname"),
                "add_time", a.get("add_time"), "answer", a.get("answer"));
    }

    private String now() {
        return timeFormat.format(new Date());
    }

    private static Map<String, Object> ok(Object data) {
        return map("code", 0, "data", data);
    }

    private static Map<String, Object> refuse(String message) {
        return map("code", 17, "message", message);
    }

    private static Map<String, Object> page(List<Object> rows, Map<String, String> p) {
        return map("tcount", rows.size(), "ttable", slice(rows, p));
    }

    private static List<Object> slice(List<Object> rows, Map<String, String> p) {
        int size = Math.max(1, num(p.get("pagesize"), 20));
        long from = Math.min(rows.size(), (long) (Math.max(1, num(p.get("page"), 1)) - 1) * size);
        return new ArrayList<>(rows.subList((int) from, (int) Math.min(rows.size(), from + size)));
    }

    // "3 ,7 " -> {3, 7}; null (all) when empty
    private static Set<Integer> cols(String s) {
        Set<Integer> set = new HashSet<>();
        for (String c : s.split(","))
            if (!c.trim().isEmpty()) set.add(num(c, -1));
        return set.isEmpty() ? null : set;
    }

    private static boolean in(Set<Integer> cols, Object col) {
        return cols == null || cols.contains(col);
    }

    private static List<Map<String, Object>> reversed(List<Map<String, Object>> list) {
        List<Map<String, Object>> copy = new ArrayList<>(list);
        Collections.reverse(copy);
        return copy;
    }

    private static Map<String, Object> find(List<Map<String, Object>> list, String key, Integer id) {
        for (Map<String, Object> r : list) if (id.equals(r.get(key))) return r;
        return null;
    }

    private static Map<String, Object> findBy(List<Map<String, Object>> list, String key, String value) {
        for (Map<String, Object> r : list) if (value.equals(r.get(key))) return r;
        return null;
    }

    private static Map<String, Object> pick(Map<String, Object> r, String... keys) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : keys) m.put(k, r.get(k));
        return m;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static String get(Map<String, String> p, String key) {
        return p.containsKey(key) ? p.get(key) : "";
    }

    private static int num(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    // query string plus an urlencoded or multipart/form-data body
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        decode(ex.getRequestURI().getRawQuery(), p);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
            for (String part : out.toString("ISO-8859-1").split(Pattern.quote("--" + boundary))) {
                int head = part.indexOf("\r\n\r\n"), name = part.indexOf("name=\"");
                if (head < 0 || name < 0 || name > head) continue;
                String value = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
                p.put(part.substring(name + 6, part.indexOf('"', name + 6)),
                        new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        } else {
            decode(out.toString("UTF-8"), p);
        }
        return p;
    }

    private static void decode(String s, Map<String, String> p) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (pair.isEmpty()) continue;
            p.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String html(Object s) {
        return ("" + s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void json(Object o, StringBuilder sb) {
        if (o instanceof Map) {
            sb.append('{');
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                if (sb.charAt(sb.length() - 1) != '{') sb.append(',');
                json("" + e.getKey(), sb);
                sb.append(':');
                json(e.getValue(), sb);
            }
            sb.append('}');
        } else if (o instanceof List) {
            sb.append('[');
            for (Object item : (List<?>) o) {
                if (sb.charAt(sb.length() - 1) != '[') sb.append(',');
                json(item, sb);
            }
            sb.append(']');
        } else if (o instanceof Number || o instanceof Boolean || o == null) {
            sb.append(o);
        } else {
            sb.append('"');
            for (char c : o.toString().toCharArray()) {
                if (c == '"' || c == '\\') sb.append('\\').append(c);
                else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                else sb.append(c);
            }
            sb.append('"');
        }
    }
}
