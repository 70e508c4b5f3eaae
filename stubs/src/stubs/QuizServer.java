/*
 * Stand-in for the app's quiz server (the real one cannot be had). One program: it answers the
 * app's POSTs to /api/<file>.api.php by file and act, decodes DATA with the key the app used
 * (AES with the key's MD5, Base64, as MDUtils encodes it), keeps devices, members, logins,
 * codes and papers in memory, grades papers from the question bank stubs/questions.json, and
 * serves the images and member pages whose paths it hands out. Codes "sent" by SMS are printed
 * on its console. Run it alone: see README.md; the app reaches it through http.proxyHost/Port.
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Answers POSTs by their last path segment, decrypting each form's DATA (Base64, then AES/ECB
 * keyed by a key's MD5) and replying JSON with status 1 on success, 0 on failure. Keys chain:
 * auth.api.php, under the fixed auth key, issues an SID and device key; user.api.php, under that
 * device key, registers or logs in and binds the SID to a uid and fresh user key; other files need
 * that user key. Papers hold every question of one skill and keep answers until committed, then
 * are graded, update per-question counts and may raise the skill level. GETs serve uploaded head
 * images, generated PNGs and member pages. All state lives in memory behind one lock.
 */
public class QuizServer {
    static final String AUTH_KEY = md5Hex("CRYPT_STRING_PLACEHOLDER");
    static final int PAGE_SIZE = 10;
    static final long PAPER_SECONDS = 30 * 60;
    static final int PASS_PERCENT = 60;
    static final int MAX_LEVEL = 10;

    static class Member {
        String uid, phone, password, nick_name, email = "", educational_background = "",
                graduate_institutions = "", introduce = "", company = "", headimage = "/img/head.png";
        int sex = 3, age = 0;
        Map<Integer, Integer> level = new HashMap<>(), tests = new HashMap<>();
        List<JsonObject> messages = new ArrayList<>();
    }

    static class Paper {
        String paper_id, uid;
        int skill, is_raising, correct;
        long last_time;
        boolean closed;
        List<String> qids = new ArrayList<>();
        Map<String, String> answers = new LinkedHashMap<>();
    }

    final HttpServer http;
    final JsonObject bank;
    final Map<String, JsonObject> questions = new LinkedHashMap<>();
    final Map<String, String> deviceKeys = new HashMap<>();
    final Map<String, String[]> logins = new HashMap<>(); // SID -> {uid, userKEY}
    final Map<String, String> codes = new HashMap<>();    // "reg:"/"pwd:" + phone -> code
    final Map<String, Member> members = new LinkedHashMap<>();
    final Map<String, Paper> papers = new LinkedHashMap<>();
    final Map<String, int[]> stats = new HashMap<>();      // qid -> {answered, right, wrong, hard, easy}
    final Set<String> errorReports = new HashSet<>();      // uid + ":" + qid
    final Map<String, byte[]> uploads = new HashMap<>();
    final SecureRandom random = new SecureRandom();
    int nextUid = 1000, nextPaper = 1;

    public QuizServer(int port, String bankFile) throws IOException {
        bank = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(bankFile)), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement s : bank.getAsJsonArray("skills")) {
            for (JsonElement q : s.getAsJsonObject().getAsJsonArray("questions")) {
                JsonObject question = q.getAsJsonObject();
                question.addProperty("skill_id", s.getAsJsonObject().get("skill_id").getAsInt());
                questions.put(question.get("id").getAsString(), question);
                stats.put(question.get("id").getAsString(), new int[5]);
            }
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The phone's inbox: the last code sent to that phone. */
    public synchronized String codeFor(String phone) {
        String code = codes.get("reg:" + phone);
        return code != null ? code : codes.get("pwd:" + phone);
    }

    public static void main(String[] args) throws IOException {
        QuizServer server = new QuizServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 1 ? args[1] : "stubs/questions.json");
        System.out.println("quiz stand-in listening on 127.0.0.1:" + server.port());
    }

    synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = ex.getRequestBody().readAllBytes();
        try {
            if ("GET".equals(ex.getRequestMethod())) {
                serveFile(ex, path);
                return;
            }
            String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            JsonObject reply;
            if (contentType.startsWith("multipart/form-data")) {
                reply = upload(contentType.substring(contentType.indexOf("boundary=") + 9), body);
            } else {
                Map<String, String> form = parseForm(new String(body, StandardCharsets.UTF_8));
                reply = api(path.substring(path.lastIndexOf('/') + 1), form);
            }
            send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    JsonObject api(String file, Map<String, String> form) {
        String sid = form.get("SID");
        if (file.equals("auth.api.php")) {
            JsonObject data = decode(AUTH_KEY, form.get("DATA"));
            if (data == null || !data.has("deviceSN")) {
                return fail("设备校验失败");
            }
            String newSid = randomHex(8), key = randomHex(16);
            deviceKeys.put(newSid, key);
            JsonObject r = ok();
            r.addProperty("SID", newSid);
            r.addProperty("deviceKEY", key);
            return r;
        }
        if (file.equals("user.api.php")) {
            if (!deviceKeys.containsKey(sid)) {
                return fail("设备未注册");
            }
            JsonObject data = decode(deviceKeys.get(sid), form.get("DATA"));
            return data == null ? fail("数据校验失败") : user(sid, data);
        }
        String[] login = logins.get(sid);
        if (login == null) {
            return fail("请重新登录");
        }
        JsonObject data = decode(login[1], form.get("DATA"));
        if (data == null) {
            return fail("数据校验失败");
        }
        Member m = members.get(login[0]);
        if (file.equals("login_user.api.php")) {
            return loginUser(m, data);
        }
        if (file.equals("answer_questions.api.php")) {
            return answer(m, data);
        }
        return fail("未知接口");
    }

    JsonObject user(String sid, JsonObject d) {
        String act = str(d, "act"), phone = str(d, "phone");
        switch (act) {
            case "sendRegCode":
            case "sendPwdCode": {
                boolean reg = act.equals("sendRegCode");
                if (!phone.matches("1\\d{10}")) {
                    return fail("手机号输入有误");
                }
                if (!reg && findByPhone(phone) == null) {
                    return fail("该手机号未注册");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put((reg ? "reg:" : "pwd:") + phone, code);
                System.out.println("[sms to " + phone + "] code " + code);
                return ok("验证码已发送");
            }
            case "doReg": {
                if (!str(d, "code").equals(codes.get("reg:" + phone))) {
                    return fail("验证码错误");
                }
                if (findByPhone(phone) != null) {
                    return fail("该手机号已注册");
                }
                codes.remove("reg:" + phone);
                Member m = new Member();
                m.uid = String.valueOf(nextUid++);
                m.phone = phone;
                m.nick_name = str(d, "nick_name");
                m.password = str(d, "password");
                JsonObject msg = new JsonObject();
                msg.addProperty("title", "欢迎");
                msg.addProperty("content", "欢迎加入，" + m.nick_name + "！");
                m.messages.add(msg);
                members.put(m.uid, m);
                return loggedIn(sid, m);
            }
            case "doLogin": {
                Member m = findByPhone(str(d, "user_name"));
                if (m == null) {
                    return fail("用户不存在");
                }
                if (!m.password.equals(str(d, "password"))) {
                    return fail("密码错误");
                }
                return loggedIn(sid, m);
            }
            case "resetPwd": {
                Member m = findByPhone(phone);
                if (m == null || !str(d, "code").equals(codes.get("pwd:" + phone))) {
                    return fail("验证码错误");
                }
                if (!str(d, "password1").equals(str(d, "password2"))) {
                    return fail("两次密码输入不一致");
                }
                codes.remove("pwd:" + phone);
                m.password = str(d, "password1");
                return ok("密码已重置");
            }
            default:
                return fail("未知操作");
        }
    }

    JsonObject loggedIn(String sid, Member m) {
        String key = randomHex(16);
        logins.put(sid, new String[] {m.uid, key});
        JsonObject r = ok();
        r.addProperty("uid", m.uid);
        r.addProperty("userKEY", key);
        return r;
    }

    JsonObject loginUser(Member m, JsonObject d) {
        switch (str(d, "act")) {
            case "getMemberSkillInfo": {
                JsonArray list = new JsonArray();
                for (JsonElement e : bank.getAsJsonArray("skills")) {
                    JsonObject s = e.getAsJsonObject();
                    int skill = s.get("skill_id").getAsInt(), level = level(m, skill);
                    JsonObject o = new JsonObject();
                    o.addProperty("total_num", m.tests.getOrDefault(skill, 0));
                    o.addProperty("grade_level", level);
                    o.addProperty("grade_id", String.valueOf(skill * 100 + level));
                    o.addProperty("skill_name", s.get("skill_name").getAsString());
                    o.addProperty("skill_ico", "/img/skill" + skill + ".png");
                    o.addProperty("skill_id", String.valueOf(skill));
                    o.addProperty("area_id", s.get("area_id").getAsString());
                    list.add(o);
                }
                return ok(list);
            }
            case "getSelfData": {
                JsonObject o = new JsonObject();
                o.addProperty("nick_name", m.nick_name);
                o.addProperty("sex", m.sex);
                o.addProperty("age", m.age);
                o.addProperty("user_name", m.phone);
                o.addProperty("email", m.email);
                o.addProperty("educational_background", m.educational_background);
                o.addProperty("graduate_institutions", m.graduate_institutions);
                o.addProperty("introduce", m.introduce);
                o.addProperty("company", m.company);
                o.addProperty("headimage", m.headimage);
                return ok(o);
            }
            case "saveSelfData":
                m.nick_name = str(d, "nick_name");
                m.sex = toInt(str(d, "sex"));
                m.age = toInt(str(d, "age"));
                m.email = str(d, "email");
                m.educational_background = str(d, "educational_background");
                m.graduate_institutions = str(d, "graduate_institutions");
                m.introduce = str(d, "introduce");
                m.company = str(d, "company");
                return ok("保存成功");
            case "updatePassword":
                if (!m.password.equals(str(d, "password1"))) {
                    return fail("原密码错误");
                }
                if (!str(d, "password2").equals(str(d, "password3"))) {
                    return fail("两次输入的新密码不一致");
                }
                m.password = str(d, "password2");
                return ok("密码修改成功");
            case "getMsgInfo": {
                int page = toInt(str(d, "page"));
                JsonArray list = new JsonArray();
                for (int i = page * PAGE_SIZE; i < Math.min(m.messages.size(), (page + 1) * PAGE_SIZE); i++) {
                    list.add(m.messages.get(i));
                }
                JsonObject o = new JsonObject();
                o.add("list", list);
                o.addProperty("page", page);
                o.addProperty("page_count", pageCount(m.messages.size()));
                return ok(o);
            }
            case "rankList":
                return rankList(str(d, "rank"), toInt(str(d, "page")));
            default:
                return fail("未知操作");
        }
    }

    JsonObject rankList(String rank, int page) {
        List<Object[]> rows = new ArrayList<>(); // {member, skill, level}
        for (Member m : members.values()) {
            int best = 0, bestLevel = -1;
            for (JsonElement e : bank.getAsJsonArray("skills")) {
                int skill = e.getAsJsonObject().get("skill_id").getAsInt();
                if (rank.equals(String.valueOf(skill)) || (rank.equals("null") && level(m, skill) > bestLevel)) {
                    best = skill;
                    bestLevel = level(m, skill);
                }
            }
            if (best != 0) {
                rows.add(new Object[] {m, best, bestLevel});
            }
        }
        rows.sort((a, b) -> (Integer) b[2] - (Integer) a[2]);
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < Math.min(rows.size(), page * PAGE_SIZE); i++) {
            Member m = (Member) rows.get(i)[0];
            JsonObject o = new JsonObject();
            o.addProperty("grade_level", (Integer) rows.get(i)[2]);
            o.addProperty("headimage", m.headimage);
            o.addProperty("link", "http://www.quizhub.example/member/" + m.uid + ".html");
            o.addProperty("nick_name", m.nick_name);
            o.addProperty("skill_name", skill((Integer) rows.get(i)[1]).get("skill_name").getAsString());
            o.addProperty("sort", i + 1);
            list.add(o);
        }
        JsonArray skills = new JsonArray();
        for (JsonElement e : bank.getAsJsonArray("skills")) {
            JsonObject s = e.getAsJsonObject(), o = new JsonObject();
            o.addProperty("area_id", s.get("area_id").getAsString());
            o.addProperty("skill_ico", "/img/skill" + s.get("skill_id").getAsInt() + ".png");
            o.addProperty("skill_id", s.get("skill_id").getAsString());
            o.addProperty("skill_name", s.get("skill_name").getAsString());
            skills.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("list", list);
        o.add("skill_list", skills);
        o.addProperty("page_count", pageCount(rows.size()));
        return ok(o);
    }

    JsonObject upload(String boundary, byte[] body) {
        Map<String, String> fields = new HashMap<>();
        byte[] file = null;
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0 || !part.contains("name=\"")) {
                continue;
            }
            String head = part.substring(0, split);
            String name = head.substring(head.indexOf("name=\"") + 6);
            name = name.substring(0, name.indexOf('"'));
            String value = part.substring(split + 4, part.length() - 2);
            if (head.contains("filename=")) {
                file = value.getBytes(StandardCharsets.ISO_8859_1);
            } else {
                fields.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        String[] login = logins.get(fields.get("SID"));
        if (login == null || !login[0].equals(fields.get("uid"))) {
            return fail("请重新登录");
        }
        if (!"saveSelfHeadimage".equals(fields.get("act")) || file == null || file.length == 0) {
            return fail("上传失败");
        }
        Member m = members.get(login[0]);
        m.headimage = "/upload/" + m.uid + "_" + (uploads.size() + 1) + ".png";
        uploads.put(m.headimage, file);
        JsonObject r = ok();
        r.addProperty("data", m.headimage);
        return r;
    }

    JsonObject answer(Member m, JsonObject d) {
        String act = str(d, "act"), qid = str(d, "question_id");
        switch (act) {
            case "create_paper_and_answer_questions": {
                int skill = toInt(str(d, "belong_what_skill"));
                if (skill(skill) == null) {
                    return fail("没有该技能");
                }
                Paper open = null;
                for (Paper p : papers.values()) {
                    if (!p.closed && p.uid.equals(m.uid) && p.skill == skill) {
                        open = p;
                    }
                }
                if (open != null && !d.has("is_carry_on")) {
                    JsonObject r = new JsonObject();
                    r.addProperty("status", 2);
                    r.addProperty("msg", "您有未完成的试卷");
                    return r;
                }
                if (open == null) {
                    open = new Paper();
                    open.paper_id = String.valueOf(nextPaper++);
                    open.uid = m.uid;
                    open.skill = skill;
                    open.is_raising = toInt(str(d, "is_raising"));
                    open.last_time = System.currentTimeMillis() / 1000 + PAPER_SECONDS;
                    for (JsonElement q : skill(skill).getAsJsonArray("questions")) {
                        open.qids.add(q.getAsJsonObject().get("id").getAsString());
                    }
                    papers.put(open.paper_id, open);
                }
                JsonObject info = new JsonObject();
                info.addProperty("paper_id", open.paper_id);
                info.addProperty("last_time", open.last_time);
                info.add("question_ids", new Gson().toJsonTree(open.qids));
                info.addProperty("is_raising", open.is_raising);
                JsonObject r = ok(question(m, open, open.qids.get(0)));
                r.add("paper_info", info);
                r.add("done_qid_arr", new Gson().toJsonTree(open.answers.keySet()));
                return r;
            }
            case "save_every_answer": {
                Paper p = openPaper(m, qid);
                if (p == null || !p.qids.contains(str(d, "next_qid"))) {
                    return fail("试卷不存在");
                }
                keep(p, qid, d);
                return ok(question(m, p, str(d, "next_qid")));
            }
            case "commit_all_paper_answer":
            case "commit_paper_final": {
                Paper p = openPaper(m, qid);
                if (p == null) {
                    return fail("试卷不存在");
                }
                keep(p, qid, d);
                if (act.equals("commit_all_paper_answer") && p.answers.size() < p.qids.size()) {
                    JsonObject r = new JsonObject();
                    r.addProperty("status", 3);
                    r.addProperty("msg", "还有题目未作答");
                    return r;
                }
                return ok(close(m, p));
            }
            case "question_error":
                if (!errorReports.add(m.uid + ":" + qid)) {
                    return fail("该题已纠错");
                }
                return ok("纠错已提交");
            case "question_is_difficult":
                if (!stats.containsKey(qid)) {
                    return fail("题目不存在");
                }
                stats.get(qid)[toInt(str(d, "type")) == 1 ? 3 : 4]++;
                return ok("评价已提交");
            case "find_answer_record": {
                Paper p = papers.get(str(d, "paper_id"));
                if (p == null || !p.closed || !p.uid.equals(m.uid)) {
                    return fail("没有答题记录");
                }
                JsonObject skill = skill(p.skill), o = new JsonObject(), infos = new JsonObject();
                infos.addProperty("skill_name", skill.get("skill_name").getAsString());
                infos.addProperty("area_name", skill.get("area_name").getAsString());
                o.add("one_infos", infos);
                o.addProperty("total_num", p.qids.size());
                o.addProperty("correct_num", p.correct);
                o.addProperty("wrong_num", p.qids.size() - p.correct);
                o.addProperty("knowledge_string", knowledge(skill));
                JsonArray list = new JsonArray();
                for (String id : p.qids) {
                    JsonObject q = questions.get(id), row = new JsonObject();
                    row.addProperty("question_describe", q.get("describe").getAsString());
                    row.addProperty("question_title", q.get("title").getAsString());
                    row.addProperty("question_type", q.get("type").getAsInt());
                    String given = p.answers.getOrDefault(id, "");
                    if (q.has("options")) {
                        row.add("answer", options(q, given, "member_choice", true));
                    } else {
                        row.addProperty("answer", q.get("answer").getAsString());
                        row.addProperty("member_answer", given);
                    }
                    list.add(row);
                }
                o.add("answer_statistic", list);
                return ok(o);
            }
            default:
                return fail("未知操作");
        }
    }

    Paper openPaper(Member m, String qid) {
        for (Paper p : papers.values()) {
            if (!p.closed && p.uid.equals(m.uid) && p.qids.contains(qid)) {
                return p;
            }
        }
        return null;
    }

    /** Keeps the answer sent for qid; a missing one, or Java's "null" for none, keeps nothing. */
    void keep(Paper p, String qid, JsonObject d) {
        String a = str(d, "question_answer");
        if (!a.isEmpty() && !a.equals("null")) {
            p.answers.put(qid, a);
        }
    }

    JsonObject close(Member m, Paper p) {
        for (String id : p.qids) {
            boolean right = isRight(questions.get(id), p.answers.get(id));
            int[] s = stats.get(id);
            s[0]++;
            s[right ? 1 : 2]++;
            p.correct += right ? 1 : 0;
        }
        p.closed = true;
        m.tests.merge(p.skill, 1, Integer::sum);
        boolean passed = p.correct * 100 >= PASS_PERCENT * p.qids.size();
        if (p.is_raising == 1 && passed) {
            m.level.put(p.skill, Math.min(MAX_LEVEL, level(m, p.skill) + 1));
        }
        JsonObject results = new JsonObject(), someone = new JsonObject(), one = new JsonObject(), o = new JsonObject();
        results.addProperty("total_num", p.qids.size());
        results.addProperty("correct_num", p.correct);
        results.addProperty("wrong_num", p.qids.size() - p.correct);
        results.addProperty("raising_results", passed ? 1 : 2);
        someone.addProperty("real_name", m.nick_name);
        someone.addProperty("headimage", m.headimage);
        one.add("someone", someone);
        one.addProperty("skill_name", skill(p.skill).get("skill_name").getAsString());
        one.addProperty("knowledge_string", knowledge(skill(p.skill)));
        one.addProperty("area_name", skill(p.skill).get("area_name").getAsString());
        o.add("paper_results", results);
        o.addProperty("is_raising", p.is_raising);
        o.add("one_info", one);
        return o;
    }

    /** Single: the option id; multiple: the values sent against the right values; fill-in: the text, trimmed. */
    static boolean isRight(JsonObject q, String given) {
        if (given == null) {
            return false;
        }
        if (!q.has("options")) {
            return given.trim().equals(q.get("answer").getAsString());
        }
        Set<String> right = new HashSet<>();
        for (JsonElement e : q.getAsJsonArray("options")) {
            if (e.getAsJsonObject().has("right")) {
                right.add(e.getAsJsonObject().get(key(q)).getAsString());
            }
        }
        return right.equals(picks(given));
    }

    JsonObject question(Member m, Paper p, String qid) {
        JsonObject q = questions.get(qid), o = new JsonObject();
        int[] s = stats.get(qid);
        o.addProperty("question_id", qid);
        o.addProperty("question_title", q.get("title").getAsString());
        o.addProperty("question_describe", q.get("describe").getAsString());
        o.addProperty("question_type", q.get("type").getAsInt());
        o.addProperty("member_name", q.get("member_name").getAsString());
        o.addProperty("total_answer_num", s[0]);
        o.addProperty("accuracy_true", s[1]);
        o.addProperty("accuracy_false", s[2]);
        o.addProperty("is_submit_error", errorReports.contains(m.uid + ":" + qid) ? 1 : 0);
        if (q.has("options")) {
            o.add("answer", options(q, p.answers.get(qid), "which_member_choose", false));
        }
        return o;
    }

    /** A question's options, each flagged 1 under choiceKey when the given answer names it. */
    static JsonArray options(JsonObject q, String given, String choiceKey, boolean withResult) {
        Set<String> chosen = picks(given);
        JsonArray options = new JsonArray();
        for (JsonElement e : q.getAsJsonArray("options")) {
            JsonObject opt = e.getAsJsonObject(), a = new JsonObject();
            a.addProperty("id", opt.get("id").getAsString());
            a.addProperty("option_value", opt.get("value").getAsString());
            if (withResult) {
                a.addProperty("is_result", opt.has("right") ? 1 : 0);
            }
            a.addProperty(choiceKey, chosen.contains(opt.get(key(q)).getAsString()) ? 1 : 0);
            options.add(a);
        }
        return options;
    }

    void serveFile(HttpExchange ex, String path) throws IOException {
        if (uploads.containsKey(path)) {
            send(ex, 200, "image/png", uploads.get(path));
        } else if (path.startsWith("/img/")) {
            BufferedImage img = new BufferedImage(24, 24, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = img.getGraphics();
            g.setColor(new Color(Math.abs(path.hashCode()) & 0xFFFFFF));
            g.fillRect(0, 0, 24, 24);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            send(ex, 200, "image/png", out.toByteArray());
        } else if (path.matches("/member/\\d+\\.html") && members.containsKey(path.replaceAll("\\D", ""))) {
            Member m = members.get(path.replaceAll("\\D", ""));
            String html = "<html><body><h1>" + m.nick_name + "</h1><p>" + m.introduce + "</p></body></html>";
            send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    Member findByPhone(String phone) {
        for (Member m : members.values()) {
            if (m.phone.equals(phone)) {
                return m;
            }
        }
        return null;
    }

    JsonObject skill(int id) {
        for (JsonElement e : bank.getAsJsonArray("skills")) {
            if (e.getAsJsonObject().get("skill_id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static int level(Member m, int skill) {
        return m.level.getOrDefault(skill, 1);
    }

    static String knowledge(JsonObject skill) {
        List<String> names = new ArrayList<>();
        skill.getAsJsonArray("knowledge").forEach(e -> names.add(e.getAsString()));
        return String.join("、", names);
    }

    /** What an answer names an option by: a multiple-choice answer by its values, a single-choice one by its id. */
    static String key(JsonObject q) {
        return q.get("type").getAsInt() == 2 ? "value" : "id";
    }

    static Set<String> picks(String answer) {
        Set<String> set = new HashSet<>();
        if (answer != null) {
            for (String pick : answer.split(",")) {
                set.add(pick.trim());
            }
        }
        return set;
    }

    static int pageCount(int rows) {
        return Math.max(1, (rows + PAGE_SIZE - 1) / PAGE_SIZE);
    }

    static JsonObject ok() {
        JsonObject r = new JsonObject();
        r.addProperty("status", 1);
        return r;
    }

    static JsonObject ok(String msg) {
        JsonObject r = ok();
        r.addProperty("msg", msg);
        return r;
    }

    static JsonObject ok(JsonElement data) {
        JsonObject r = ok();
        r.add("data", data);
        return r;
    }

    static JsonObject fail(String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("status", 0);
        r.addProperty("msg", msg);
        return r;
    }

    static String str(JsonObject d, String name) {
        return d.has(name) && !d.get(name).isJsonNull() ? d.get(name).getAsString() : "";
    }

    static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return hex(b);
    }

    static String md5Hex(String s) {
        return hex(md5(s));
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    static byte[] md5(String s) {
        try {
            return MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reverses MDUtils.MDEncode; null when DATA was not encoded with this key. */
    static JsonObject decode(String key, String data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(md5(key), "AES"));
            byte[] plain = cipher.doFinal(Base64.getDecoder().decode(data));
            return JsonParser.parseString(new String(plain, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            return null;
        }
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
