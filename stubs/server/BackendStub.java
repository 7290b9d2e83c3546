// Stand-in for the app's backend (which can't be had here): a JDK-only HttpServer that answers every servlet the
// app posts to /api/<ServletName> (urlencoded body, often chunked) with flat UTF-8 XML computed from in-memory state
// (users, devices, kids, friendships, messages, purchases, coupons) and from the read-only seed file (seed.txt:
// version, catalogue, ads, notices). It also serves /files/<name>: the placeholder files in files/ and
// the kid photos uploaded through KidUpdateServlet. It binds to loopback only and contacts nothing.
// The app's code (XMLParser, HttpRequestThread, activities) is the authority on the protocol.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

public final class BackendStub {

    // ---------------------------------------------------------------- state (plain, for tests to inspect)

    public enum FriendStatus { PENDING, APPROVED, REJECTED, CANCELLED, BLOCKED }

    public static final class User {
        public final String userId;
        public String loginId, password, name, phoneNumber;
        /** Registered devices in registration order: device id -> last push token sent (androidPush), "" if none. */
        public final Map<String, String> devices = new LinkedHashMap<>();
        User(String userId) { this.userId = userId; }
    }

    public static final class Kid {
        public final String kidId, userId;
        public String loginId, name, birthday = "", password = "", statusMsg = "", gender = "";
        /** Name of the uploaded photo under /files/ ("" = none); bytes in {@link #photos}. */
        public String imageFile = "";
        Kid(String kidId, String userId) { this.kidId = kidId; this.userId = userId; }
    }

    /** A friend request and, once approved, the friendship. friendId is what the app sends back. */
    public static final class Friendship {
        public final String friendId, requesterKidId, targetKidId;
        public final LocalDateTime requestedAt;
        public FriendStatus status = FriendStatus.PENDING;
        public String blockedByKidId = "";
        Friendship(String id, String from, String to, LocalDateTime at) {
            friendId = id; requesterKidId = from; targetKidId = to; requestedAt = at;
        }
        boolean involves(String kidId) { return requesterKidId.equals(kidId) || targetKidId.equals(kidId); }
        String other(String kidId) { return requesterKidId.equals(kidId) ? targetKidId : requesterKidId; }
    }

    public static final class Message {
        public final String messageId, friendId, senderKidId, recipientKidId, text;
        public final LocalDateTime sentAt;
        Message(String id, String friendId, String from, String to, String text, LocalDateTime at) {
            messageId = id; this.friendId = friendId; senderKidId = from; recipientKidId = to; this.text = text; sentAt = at;
        }
    }

    public static final class Purchase {
        public final String purchaseHistoryId, userId, appId, price, channel, couponNo;
        public final LocalDateTime purchasedAt;
        /** Last day of the learning period; couponEndDate = days from today to it (negative = ended). */
        public LocalDate endDate;
        Purchase(String id, String userId, String appId, String price, String channel, String couponNo, LocalDateTime at) {
            purchaseHistoryId = id; this.userId = userId; this.appId = appId; this.price = price; this.channel = channel;
            this.couponNo = couponNo; purchasedAt = at;
        }
    }

    /** A valid, unused coupon for a learning period of periodDays (negative = already ended); only tests put one in. */
    public static final class Coupon {
        public final String couponNo;
        public final int periodDays;
        public String usedByUserId = "";
        public Coupon(String couponNo, int periodDays) { this.couponNo = couponNo; this.periodDays = periodDays; }
    }

    /** Keyed by userId / kidId / friendId / couponNo, in creation order. Guard with synchronized (stub) while requests run. */
    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, Kid> kids = new LinkedHashMap<>();
    public final Map<String, Friendship> friendships = new LinkedHashMap<>();
    public final List<Message> messages = new ArrayList<>();
    public final List<Purchase> purchases = new ArrayList<>();
    public final Map<String, Coupon> coupons = new LinkedHashMap<>();
    /** Uploaded kid photos: file name under /files/ -> bytes. */
    public final Map<String, byte[]> photos = new HashMap<>();

    /** From the seed's config lines; tests may change them. */
    public volatile String version = "1.0";
    public volatile int deviceLimit = 3;
    public static final int MAX_KIDS = 3, PAGE = 50;

    // ---------------------------------------------------------------- seed (read-only content)

    record App(String appId, String name, String production, String content, String packageName, String version,
               String priceYn, String price, String newYn, String icon, String apk, String event) {}
    record Post(String id, String title, String content, String writeName, String writeDate, List<String> images,
                String link1, String link2) {}
    record Ad(String id, String image, String link) {}

    private String appUrl = "";
    final Map<String, App> apps = new LinkedHashMap<>();
    final List<Post> notices = new ArrayList<>();
    final List<Ad> ads = new ArrayList<>();
    private final Path filesDir;

    private int seq = 1000;
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;
    private ExecutorService executor;
    private final Map<String, Function<Req, Reply>> servlets = new HashMap<>();

    public BackendStub() { this(Path.of("stubs/server/seed.txt")); }

    public BackendStub(Path seedFile) {
        filesDir = seedFile.toAbsolutePath().getParent().resolve("files");
        try {
            List<String> lines = Files.readAllLines(seedFile, StandardCharsets.UTF_8);
            for (int i = 0; i < lines.size(); i++) {
                String line = lines.get(i).strip();
                if (line.isEmpty() || line.startsWith("#")) continue;
                String[] f = line.split("\\|", -1);
                for (int j = 0; j < f.length; j++) f[j] = f[j].strip().replace("\\n", "\n");
                int want = switch (f[0]) { case "config" -> 3; case "app" -> 13; case "ad" -> 4; case "notice" -> 9; default -> -1; };
                if (f.length != want) throw new IllegalArgumentException(seedFile + ":" + (i + 1) + ": bad line: " + line);
                switch (f[0]) {
                    case "config" -> {
                        switch (f[1]) {
                            case "version" -> version = f[2];
                            case "appUrl" -> appUrl = f[2];
                            case "deviceLimit" -> deviceLimit = Integer.parseInt(f[2]);
                            default -> throw new IllegalArgumentException(seedFile + ":" + (i + 1) + ": unknown config " + f[1]);
                        }
                    }
                    case "app" -> apps.put(f[1], new App(f[1], f[2], f[3], f[4], f[5], f[6], f[7], f[8], f[9], f[10], f[11], f[12]));
                    case "ad" -> ads.add(new Ad(f[1], f[2], f[3]));
                    default -> notices.add(new Post(f[1], f[2], f[3], f[4], f[5],
                            f[6].isEmpty() ? List.of() : List.of(f[6].split(",")), f[7], f[8]));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        notices.sort(Comparator.comparing(Post::writeDate).reversed()); // newest first (stable for equal dates)

        servlets.put("SystemSearchListServlet", this::systemSearchList);
        servlets.put("UserInsert2019Servlet", this::userInsert);
        servlets.put("UserLogin2019Servlet", this::userLogin);
        servlets.put("UserLogin201907Servlet", this::userLogin);
        servlets.put("UserPasswordSearchServlet", this::passwordSearch);
        servlets.put("UserPasswordUpdateServlet", this::passwordUpdate);
        servlets.put("KidInsertServlet", this::kidInsert);
        servlets.put("KidUpdateServlet", this::kidUpdate);
        servlets.put("KidDeleteServlet", this::kidDelete);
        servlets.put("MyAppSearchList2019Servlet", this::myAppSearchList);
        servlets.put("NewAppSearchListServlet", this::newAppSearchList);
        servlets.put("AppSearchList2020Servlet", this::appSearchList);
        servlets.put("PurchaseHistoryInsertServlet", this::purchaseInsert);
        servlets.put("FriendSearchListServlet", this::friendSearchList);
        servlets.put("KidFriendSearchListServlet", this::kidFriendSearchList);
        servlets.put("FriendRequestServlet", this::friendRequest);
        servlets.put("FriendReceiveRequestSearchListServlet", q -> requestList(q, true));
        servlets.put("FriendSendRequestSearchListServlet", q -> requestList(q, false));
        servlets.put("FriendApproveServlet", q -> answerRequest(q, FriendStatus.APPROVED));
        servlets.put("FriendRejectServlet", q -> answerRequest(q, FriendStatus.REJECTED));
        servlets.put("FriendRequestCancelServlet", q -> answerRequest(q, FriendStatus.CANCELLED));
        servlets.put("FriendBlockServlet", this::friendBlock);
        servlets.put("MessageInsertServlet", this::messageInsert);
        servlets.put("MessageReceiveSearchListServlet", q -> messageList(q, true));
        servlets.put("MessageSendSearchListServlet", q -> messageList(q, false));
        servlets.put("AdSearchListServlet", this::adSearchList);
        servlets.put("NoticeSearchListServlet", q -> postList(q, notices, "notice", "noticeId", "noticeFile"));
    }

    // ---------------------------------------------------------------- public API

    /** Starts on 127.0.0.1:port (0 = any free port); returns the port. */
    public synchronized int start(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        executor = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend-stub"); t.setDaemon(true); return t; });
        server.setExecutor(executor);
        server.createContext("/api/", this::serveApi);
        server.createContext("/files/", this::serveFile);
        server.start();
        return server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) { server.stop(0); server = null; }
        if (executor != null) { executor.shutdownNow(); executor = null; }
    }

    public synchronized User userByLoginId(String loginId) {
        return users.values().stream().filter(u -> u.loginId.equalsIgnoreCase(loginId)).findFirst().orElse(null);
    }

    public synchronized Kid kidByLoginId(String loginId) {
        return kids.values().stream().filter(k -> k.loginId.equalsIgnoreCase(loginId)).findFirst().orElse(null);
    }

    /** The couponEndDate the app is sent for (userId, appId): days left, negative = ended, "" = not purchased. */
    public synchronized String couponEndDate(String userId, String appId) {
        LocalDate end = endDate(userId, appId);
        return end == null ? "" : String.valueOf(ChronoUnit.DAYS.between(LocalDate.now(), end));
    }

    public synchronized byte[] kidPhoto(String kidId) {
        Kid k = kids.get(kidId);
        return k == null ? null : photos.get(k.imageFile);
    }

    /** Usage: BackendStub PORT [SEED_FILE] (default stubs/server/seed.txt, relative to the working directory). */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path seed = Path.of(args.length > 1 ? args[1] : "stubs/server/seed.txt");
        BackendStub stub = new BackendStub(seed);
        int p = stub.start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(stub::stop));
        System.out.println("BackendStub listening on http://127.0.0.1:" + p + "/api/ (seed " + seed + ")");
    }

    // ---------------------------------------------------------------- HTTP

    static final class Req {
        final Map<String, String> p = new HashMap<>();
        String base; // http://host:port as the client reached us
        String get(String k) { return p.getOrDefault(k, ""); }
        boolean has(String k) { return p.containsKey(k); }
        int row() { try { return Integer.parseInt(get("rowNumber").strip()); } catch (NumberFormatException e) { return -1; } }
        String url(String v) { return v.isEmpty() || v.contains("://") ? v : base + "/files/" + v; }
    }

    /** A refusal: becomes msgCode/msgDesc. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        Fail(int code, String desc) { super(desc, null, false, false); this.code = code; }
    }

    static void need(boolean ok, String desc) { if (!ok) throw new Fail(-1, desc); }

    static final class Reply {
        final StringBuilder body = new StringBuilder();
        int code;
        String desc = "정상 처리되었습니다.";
        Reply tag(String name, Object value) {
            body.append('<').append(name).append('>').append(esc(String.valueOf(value))).append("</").append(name).append('>');
            return this;
        }
        Reply open(String name) { body.append('<').append(name).append('>'); return this; }
        Reply close(String name) { body.append("</").append(name).append('>'); return this; }
        String xml() {
            return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<response><msgCode>" + code + "</msgCode><msgDesc>"
                    + esc(desc) + "</msgDesc>" + body + "</response>\n";
        }
        static String esc(String s) {
            StringBuilder b = new StringBuilder(s.length());
            for (char c : s.toCharArray()) {
                switch (c) {
                    case '&' -> b.append("&amp;");
                    case '<' -> b.append("&lt;");
                    case '>' -> b.append("&gt;");
                    default -> { if (c >= 0x20 || c == '\n' || c == '\r' || c == '\t') b.append(c); }
                }
            }
            return b.toString();
        }
    }

    private void serveApi(HttpExchange ex) throws IOException {
        // The app asks for each socket to be closed after the answer. Say so in the answer: otherwise the client keeps
        // the socket, and its next POST fails when the close arrives late.
        ex.getResponseHeaders().set("Connection", "close");
        try {
            String name = ex.getRequestURI().getPath().substring("/api/".length());
            Req q = new Req();
            parseForm(ex.getRequestURI().getRawQuery(), q.p);
            parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), q.p);
            q.base = baseUrl(ex);
            Function<Req, Reply> servlet = servlets.get(name);
            Reply r;
            try {
                if (servlet == null) throw new Fail(-1, "알 수 없는 요청입니다: " + name);
                synchronized (this) { r = servlet.apply(q); }
            } catch (Fail f) {
                r = new Reply();
                r.code = f.code;
                r.desc = f.getMessage();
            } catch (RuntimeException e) {
                e.printStackTrace();
                r = new Reply();
                r.code = -1;
                r.desc = "서버에서 에러가 발생하였습니다.";
            }
            byte[] out = r.xml().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
            ex.sendResponseHeaders(servlet == null ? 404 : 200, out.length);
            ex.getResponseBody().write(out);
            System.out.println("[stub] " + ex.getRequestMethod() + " /api/" + name + " " + q.p.keySet() + " -> " + r.code
                    + (r.code == 0 ? "" : " " + r.desc));
        } finally {
            ex.close();
        }
    }

    private void serveFile(HttpExchange ex) throws IOException {
        ex.getResponseHeaders().set("Connection", "close");
        try {
            String name = ex.getRequestURI().getPath().substring("/files/".length());
            byte[] data = null;
            if (name.matches("[A-Za-z0-9_-][A-Za-z0-9._-]*")) {
                synchronized (this) { data = photos.get(name); }
                Path f = filesDir.resolve(name);
                if (data == null && Files.isRegularFile(f)) data = Files.readAllBytes(f);
            }
            if (data == null) {
                ex.sendResponseHeaders(404, -1);
                System.out.println("[stub] GET /files/" + name + " -> 404");
                return;
            }
            String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
            ex.getResponseHeaders().set("Content-Type", switch (ext) {
                case "png" -> "image/png";
                case "jpg", "jpeg" -> "image/jpeg";
                case "gif" -> "image/gif";
                case "apk" -> "application/vnd.android.package-archive";
                case "html" -> "text/html; charset=UTF-8";
                default -> "application/octet-stream";
            });
            boolean head = "HEAD".equals(ex.getRequestMethod());
            ex.sendResponseHeaders(200, head ? -1 : data.length);
            if (!head) ex.getResponseBody().write(data);
            System.out.println("[stub] " + ex.getRequestMethod() + " /files/" + name + " -> 200");
        } finally {
            ex.close();
        }
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) { // stray '%': keep the raw text
                into.put(k, v);
            }
        }
    }

    private static String baseUrl(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null || !host.matches("[A-Za-z0-9.:\\[\\]-]+"))
            host = "127.0.0.1:" + ex.getLocalAddress().getPort();
        return "http://" + host;
    }

    // ---------------------------------------------------------------- helpers

    private String nextId(String prefix) { return prefix + (++seq); }

    private static Reply ok() { return new Reply(); }

    private User user(Req q, int code) {
        User u = users.get(q.get("userId"));
        if (u == null) throw new Fail(code, "사용자 로그인이 필요합니다.");
        return u;
    }

    /** userId known and, if a device is sent, registered to that user; else -3 (callers re-login). */
    private User loggedIn(Req q) {
        User u = user(q, -3);
        String device = q.get("device");
        if (!device.isEmpty() && !u.devices.containsKey(device)) throw new Fail(-3, "등록되지 않은 단말기입니다. 다시 로그인해주세요.");
        return u;
    }

    private Kid kid(Req q) {
        Kid k = kids.get(q.get("kidId"));
        need(k != null, "학습자 정보가 없습니다. 학습자를 선택해주세요.");
        return k;
    }

    private List<Kid> kidsOf(User u) {
        return kids.values().stream().filter(k -> k.userId.equals(u.userId)).toList();
    }

    private void kidTags(Reply r, Kid k, Req q) {
        r.tag("kidId", k.kidId).tag("kidLoginId", k.loginId).tag("kidName", k.name).tag("kidBirthday", k.birthday)
                .tag("kidPassword", k.password).tag("statusMsg", k.statusMsg).tag("gender", k.gender)
                .tag("imageUrl", q.url(k.imageFile));
    }

    /** Emits rows (1-based positions in the given order) whose rowNumber > the request's, at most one page. */
    private <T> void page(Reply r, Req q, List<T> rows, String item, RowWriter<T> w) {
        int after = q.row();
        int n = 0;
        for (int i = Math.max(after, 0); i < rows.size() && n < PAGE; i++, n++) {
            r.open(item).tag("rowNumber", i + 1);
            w.write(rows.get(i));
            r.close(item);
        }
    }

    interface RowWriter<T> { void write(T row); }

    private static LocalDateTime stamp(String s) { // app's "yyyy-MM-dd HH:mm" device time; "" or junk = none
        try {
            return LocalDateTime.parse(s.strip(), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** New since the stamp: in a later minute than the (minute-precision) stamp. */
    private static boolean after(LocalDateTime t, LocalDateTime stamp) {
        return stamp == null || t.truncatedTo(ChronoUnit.MINUTES).isAfter(stamp);
    }

    private LocalDate endDate(String userId, String appId) {
        return purchases.stream().filter(p -> p.userId.equals(userId) && p.appId.equals(appId))
                .map(p -> p.endDate).max(Comparator.naturalOrder()).orElse(null);
    }

    private static String digits(String s) { return s.replaceAll("[^0-9]", ""); }

    // ---------------------------------------------------------------- 1. system and account

    private Reply systemSearchList(Req q) {
        int messageCount = 0, requestCount = 0;
        Kid k = kids.get(q.get("kidId"));
        if (k != null) {
            LocalDateTime m = stamp(q.get("messageReceiveNowDate")), f = stamp(q.get("friendReceiveNowDate"));
            messageCount = (int) messages.stream().filter(x -> x.recipientKidId.equals(k.kidId) && after(x.sentAt, m)).count();
            requestCount = (int) friendships.values().stream().filter(x -> x.status == FriendStatus.PENDING
                    && x.targetKidId.equals(k.kidId) && after(x.requestedAt, f)).count();
        }
        return ok().tag("version", version).tag("appUrl", q.url(appUrl))
                .tag("friendReceiveRequestCount", requestCount).tag("messageReceiveCount", messageCount);
    }

    private Reply userInsert(Req q) {
        String loginId = q.get("loginId").strip(), password = q.get("password"), name = q.get("name").strip(),
                phone = q.get("phoneNumber").strip(), device = q.get("device").strip();
        need(!loginId.isEmpty() && !password.isEmpty() && !name.isEmpty() && !phone.isEmpty(), "필수 입력 항목을 모두 입력해주세요.");
        need(loginId.matches("[A-Za-z0-9]{4,}"), "아이디는 영문과 숫자 4자 이상으로 입력해주세요.");
        need(userByLoginId(loginId) == null, "이미 사용중인 아이디입니다.");
        User u = new User(nextId("U"));
        u.loginId = loginId; u.password = password; u.name = name; u.phoneNumber = phone;
        if (!device.isEmpty()) u.devices.put(device, "");
        users.put(u.userId, u);
        return ok().tag("userId", u.userId);
    }

    private Reply userLogin(Req q) {
        User u = userByLoginId(q.get("loginId").strip());
        if (u == null || q.get("password").isEmpty() || !u.password.equals(q.get("password")))
            throw new Fail(-3, "아이디 또는 비밀번호가 일치하지 않습니다.");
        String device = q.get("device").strip();
        if (!device.isEmpty()) {
            if (!u.devices.containsKey(device)) {
                if (u.devices.size() >= deviceLimit) throw new Fail(-2, "사용자 등록 가능 단말기 수가 초과되었습니다.");
                u.devices.put(device, "");
            }
            if (q.has("androidPush")) u.devices.put(device, q.get("androidPush"));
        }
        Reply r = ok().tag("userId", u.userId).tag("userLoginId", u.loginId).tag("userName", u.name)
                .tag("userPassword", u.password).tag("userPhoneNumber", u.phoneNumber);
        for (Kid k : kidsOf(u)) { r.open("kid"); kidTags(r, k, q); r.close("kid"); }
        return r;
    }

    private Reply passwordSearch(Req q) {
        User u = userByLoginId(q.get("loginId").strip());
        String phone = digits(q.get("phoneNumber"));
        need(u != null && !phone.isEmpty() && digits(u.phoneNumber).equals(phone)
                && (q.get("userId").isEmpty() || q.get("userId").equals(u.userId)), "일치하는 회원 정보가 없습니다.");
        String chars = "abcdefghjkmnpqrstuvwxyz23456789";
        StringBuilder pw = new StringBuilder();
        for (int i = 0; i < 8; i++) pw.append(chars.charAt(random.nextInt(chars.length())));
        u.password = pw.toString();
        return ok().tag("password", u.password);
    }

    private Reply passwordUpdate(Req q) {
        User u = user(q, -1);
        need(u.password.equals(q.get("oldPassword")), "현재 비밀번호가 일치하지 않습니다.");
        need(!q.get("newPassword").isEmpty(), "새 비밀번호를 입력해주세요.");
        u.password = q.get("newPassword");
        return ok();
    }

    // ---------------------------------------------------------------- 2. kids

    private Reply kidInsert(Req q) {
        User u = user(q, -1);
        String loginId = q.get("loginId").strip(), name = q.get("name").strip();
        need(loginId.matches("[A-Za-z0-9]+"), "아이디를 영문과 숫자만 입력해주세요.");
        need(!name.isEmpty(), "이름을 입력해주세요.");
        need(kidByLoginId(loginId) == null, "이미 사용중인 아이디입니다.");
        need(kidsOf(u).size() < MAX_KIDS, "학습자는 3명이상 추가할수 없습니다.");
        Kid k = new Kid(nextId("K"), u.userId);
        k.loginId = loginId; k.name = name;
        kids.put(k.kidId, k);
        return ok().tag("kidId", k.kidId).tag("kidLoginId", k.loginId).tag("kidName", k.name);
    }

    private Reply kidUpdate(Req q) {
        Kid k = kid(q);
        need(k.userId.equals(q.get("userId")), "학습자 정보를 수정할 권한이 없습니다.");
        // validate everything first, then apply: only the fields sent change
        if (q.has("name")) need(!q.get("name").isBlank(), "이름을 입력해주세요.");
        String birthday = q.get("birthday").strip();
        if (!birthday.isEmpty()) {
            try { LocalDate.parse(birthday); } catch (RuntimeException e) { throw new Fail(-1, "생년월일 형식이 올바르지 않습니다. (yyyy-MM-dd)"); }
        }
        String gender = q.get("gender").strip().toUpperCase(Locale.ROOT);
        need(gender.isEmpty() || gender.equals("M") || gender.equals("F"), "성별이 올바르지 않습니다.");
        byte[] photo = null;
        if (!q.get("fileName").isBlank()) {
            try {
                photo = Base64.getDecoder().decode(q.get("fileName").replace(' ', '+').replaceAll("\\s", ""));
            } catch (IllegalArgumentException e) {
                photo = new byte[0];
            }
            need(photo.length > 0, "사진 파일이 올바르지 않습니다.");
        }
        if (q.has("name")) k.name = q.get("name").strip();
        if (q.has("birthday")) k.birthday = birthday;
        if (q.has("password")) k.password = q.get("password");
        if (q.has("statusMsg")) k.statusMsg = q.get("statusMsg");
        if (q.has("gender")) k.gender = gender;
        if (photo != null) {
            String ext = photo.length > 3 && (photo[0] & 0xff) == 0x89 && photo[1] == 'P' ? "png"
                    : photo.length > 3 && photo[0] == 'G' && photo[1] == 'I' ? "gif" : "jpg";
            photos.remove(k.imageFile);
            k.imageFile = "kid_" + k.kidId + "_" + (++seq) + "." + ext; // new name per upload: no stale caches
            photos.put(k.imageFile, photo);
        }
        Reply r = ok();
        kidTags(r, k, q);
        return r;
    }

    private Reply kidDelete(Req q) {
        Kid k = kid(q);
        kids.remove(k.kidId);
        photos.remove(k.imageFile);
        friendships.values().removeIf(f -> f.involves(k.kidId));
        messages.removeIf(m -> m.senderKidId.equals(k.kidId) || m.recipientKidId.equals(k.kidId));
        return ok();
    }

    // ---------------------------------------------------------------- 3. apps and purchase

    private void appTags(Reply r, App a, User u, Req q, boolean event, boolean coupon) {
        boolean owned = endDate(u.userId, a.appId()) != null;
        r.tag("appId", a.appId()).tag("name", a.name()).tag("packageName", a.packageName()).tag("version", a.version())
                .tag("production", a.production()).tag("priceYn", a.priceYn()).tag("price", a.price()).tag("newYn", a.newYn())
                .tag("appUrl", q.url(a.apk())).tag("content", a.content()).tag("purchaseYn", owned ? "Y" : "N")
                .tag("imageUrl", q.url(a.icon()));
        if (event) r.tag("eventUrl", q.url(a.event()));
        if (coupon) r.tag("couponEndDate", couponEndDate(u.userId, a.appId()));
    }

    private Reply myAppSearchList(Req q) {
        User u = loggedIn(q);
        Reply r = ok();
        page(r, q, apps.values().stream().filter(a -> endDate(u.userId, a.appId()) != null).toList(), "app",
                a -> appTags(r, a, u, q, false, true));
        return r;
    }

    private Reply newAppSearchList(Req q) {
        User u = user(q, -1);
        Reply r = ok();
        page(r, q, apps.values().stream().filter(a -> "Y".equals(a.newYn())).toList(), "app", a -> appTags(r, a, u, q, true, false));
        return r;
    }

    private Reply appSearchList(Req q) {
        User u = loggedIn(q);
        Reply r = ok();
        page(r, q, List.copyOf(apps.values()), "app", a -> appTags(r, a, u, q, true, true));
        return r;
    }

    private Reply purchaseInsert(Req q) {
        User u = user(q, -1);
        App a = apps.get(q.get("appId"));
        need(a != null, "앱 정보가 없습니다.");
        String couponNo = q.get("couponNo").strip();
        need(!couponNo.isEmpty(), "쿠폰을 입력해주세요.");
        Coupon c = coupons.get(couponNo);
        need(c != null, "유효하지 않은 쿠폰번호입니다.");
        need(c.usedByUserId.isEmpty(), "이미 사용된 쿠폰번호입니다.");
        LocalDate today = LocalDate.now(), current = endDate(u.userId, a.appId());
        LocalDate from = current != null && !current.isBefore(today) ? current : today; // a running period is extended
        Purchase p = new Purchase(nextId("P"), u.userId, a.appId(), q.get("price"), q.get("channel"), couponNo, LocalDateTime.now());
        p.endDate = from.plusDays(c.periodDays);
        purchases.add(p);
        c.usedByUserId = u.userId;
        return ok().tag("purchaseHistoryId", p.purchaseHistoryId).tag("appId", a.appId()).tag("name", a.name())
                .tag("version", a.version()).tag("packageName", a.packageName()).tag("production", a.production())
                .tag("content", a.content()).tag("imageUrl", q.url(a.icon())).tag("price", a.price())
                .tag("appUrl", q.url(a.apk())).tag("purchaseYn", "Y").tag("couponEndDate", couponEndDate(u.userId, a.appId()));
    }

    // ---------------------------------------------------------------- 4. friends

    private void otherKidTags(Reply r, Kid other, Req q) {
        r.tag("kidLoginId", other.loginId).tag("kidName", other.name).tag("kidBirthday", other.birthday)
                .tag("statusMsg", other.statusMsg).tag("imageUrl", q.url(other.imageFile));
    }

    private Reply friendSearchList(Req q) {
        Kid me = kid(q);
        Reply r = ok();
        List<Friendship> rows = friendships.values().stream()
                .filter(f -> f.status == FriendStatus.APPROVED && f.involves(me.kidId)).toList();
        page(r, q, rows, "friend", f -> {
            Kid other = kids.get(f.other(me.kidId));
            r.tag("friendId", f.friendId).tag("friendKidId", other.kidId).tag("status", f.status.name());
            otherKidTags(r, other, q);
        });
        return r;
    }

    /** Latest live (pending, approved or blocked) record between two kids, either direction. */
    private Friendship live(String a, String b) {
        Friendship found = null;
        for (Friendship f : friendships.values())
            if (f.involves(a) && f.involves(b) && f.status != FriendStatus.REJECTED && f.status != FriendStatus.CANCELLED) found = f;
        return found;
    }

    private Reply kidFriendSearchList(Req q) {
        Kid me = kid(q);
        String kw = q.get("keyword").strip().toLowerCase(Locale.ROOT);
        List<Kid> rows = kids.values().stream().filter(k -> k != me
                && (k.loginId.toLowerCase(Locale.ROOT).contains(kw) || k.name.toLowerCase(Locale.ROOT).contains(kw))
                && (live(me.kidId, k.kidId) == null || live(me.kidId, k.kidId).status == FriendStatus.PENDING)).toList();
        Reply r = ok();
        page(r, q, rows, "kid", k -> {
            r.tag("kidLoginId", k.loginId).tag("kidName", k.name).tag("gender", k.gender).tag("kidBirthday", k.birthday)
                    .tag("statusMsg", k.statusMsg).tag("imageUrl", q.url(k.imageFile));
        });
        return r;
    }

    private Reply friendRequest(Req q) {
        Kid me = kid(q), other = kidByLoginId(q.get("friendKidLoginId").strip());
        need(other != null, "존재하지 않는 아이디입니다.");
        need(other != me, "자기 자신에게는 친구 요청을 할 수 없습니다.");
        Friendship f = live(me.kidId, other.kidId);
        if (f != null) {
            need(f.status != FriendStatus.APPROVED, "이미 친구입니다.");
            need(f.status != FriendStatus.BLOCKED, "친구 요청을 할 수 없는 상대입니다.");
            need(!f.requesterKidId.equals(me.kidId), "이미 친구 요청을 보냈습니다.");
            throw new Fail(-1, "상대방이 이미 친구 요청을 보냈습니다. 받은 요청에서 수락해주세요.");
        }
        Friendship n = new Friendship(nextId("F"), me.kidId, other.kidId, LocalDateTime.now());
        friendships.put(n.friendId, n);
        return ok().tag("friendId", n.friendId);
    }

    private Reply requestList(Req q, boolean received) {
        Kid me = kid(q);
        List<Friendship> rows = new ArrayList<>(friendships.values().stream().filter(f -> f.status == FriendStatus.PENDING
                && (received ? f.targetKidId : f.requesterKidId).equals(me.kidId)).toList());
        java.util.Collections.reverse(rows); // newest first
        Reply r = ok();
        page(r, q, rows, "friend", f -> {
            r.tag("friendId", f.friendId);
            otherKidTags(r, kids.get(f.other(me.kidId)), q);
        });
        return r;
    }

    /** Approve / reject (by the requested kid) or cancel (by the requester) a pending request. */
    private Reply answerRequest(Req q, FriendStatus to) {
        Kid me = kid(q);
        Friendship f = friendships.get(q.get("friendId"));
        need(f != null && f.status == FriendStatus.PENDING
                && (to == FriendStatus.CANCELLED ? f.requesterKidId : f.targetKidId).equals(me.kidId), "처리할 수 있는 친구 요청이 없습니다.");
        f.status = to;
        return ok();
    }

    private Reply friendBlock(Req q) {
        Kid me = kid(q);
        Friendship f = friendships.get(q.get("friendId"));
        need(f != null && f.status == FriendStatus.APPROVED && f.involves(me.kidId), "친구 정보가 없습니다.");
        f.status = FriendStatus.BLOCKED; // hidden from both kids' friend lists; no messages, no new requests
        f.blockedByKidId = me.kidId;
        return ok();
    }

    // ---------------------------------------------------------------- 5. messages

    private Reply messageInsert(Req q) {
        Kid me = kid(q);
        Friendship f = friendships.get(q.get("friendId"));
        need(f != null && f.status == FriendStatus.APPROVED && f.involves(me.kidId), "친구에게만 쪽지를 보낼 수 있습니다.");
        Kid other = kids.get(f.other(me.kidId));
        String to = q.get("friendKidLoginId").strip();
        need(to.isEmpty() || to.equalsIgnoreCase(other.loginId), "받는 친구 정보가 올바르지 않습니다.");
        need(!q.get("message").isBlank(), "쪽지 내용을 입력해주세요.");
        Message m = new Message(nextId("M"), f.friendId, me.kidId, other.kidId, q.get("message"), LocalDateTime.now());
        messages.add(m);
        return ok().tag("messageId", m.messageId);
    }

    private Reply messageList(Req q, boolean received) {
        Kid me = kid(q);
        List<Message> rows = new ArrayList<>(messages.stream()
                .filter(m -> (received ? m.recipientKidId : m.senderKidId).equals(me.kidId)).toList());
        java.util.Collections.reverse(rows); // newest first
        DateTimeFormatter fmt = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
        Reply r = ok();
        page(r, q, rows, "messageInfo", m -> {
            Kid other = kids.get(received ? m.senderKidId : m.recipientKidId);
            r.tag("messageId", m.messageId).tag("friendId", m.friendId).tag("kidLoginId", other.loginId)
                    .tag("kidName", other.name).tag("kidBirthday", other.birthday).tag("imageUrl", q.url(other.imageFile))
                    .tag("msgDate", m.sentAt.format(fmt)).tag("msg", m.text);
        });
        return r;
    }

    // ---------------------------------------------------------------- 6. read-only content

    private Reply adSearchList(Req q) {
        Reply r = ok();
        for (Ad a : ads) r.open("ad").tag("id", a.id()).tag("imageUrl", q.url(a.image())).tag("linkUrl", q.url(a.link())).close("ad");
        return r;
    }

    private void postTags(Reply r, Post p, Req q, String idTag, String fileTag) {
        r.tag(idTag, p.id()).tag("title", p.title()).tag("content", p.content()).tag("linkUrl1", q.url(p.link1()))
                .tag("linkUrl2", q.url(p.link2())).tag("writeName", p.writeName()).tag("writeDate", p.writeDate());
        for (String img : p.images()) r.open(fileTag).tag("imageUrl", q.url(img)).close(fileTag);
    }

    private Reply postList(Req q, List<Post> posts, String item, String idTag, String fileTag) {
        Reply r = ok();
        page(r, q, posts, item, p -> postTags(r, p, q, idTag, fileTag));
        return r;
    }
}
