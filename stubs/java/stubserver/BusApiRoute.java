/*
 * Part of the server stand-in (StubServer): the bus API, https://transit.example:2888/dybus/, every
 * endpoint of cn.galretia.dybus.common.BusApi the app calls. Answers are
 * {"code":200,"msg":...,"data":...}; member endpoints take the token from the X-Auth-Token request
 * header and answer 603 (unknown token) or 604 (expired token); logins send the new token back in
 * the X-Auth-Token response header. State is in memory, seeded from stubs/data/busapi/*.json:
 * members (password and SMS-code login, registration, password reset, profile, portrait), the
 * picture captcha, SMS codes (logged as the SMS gateway would send them), feedback with replies,
 * notices, banners, the day's weather and lunar date, the bus network (BusLines) and the newest
 * app version.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.Headers;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;

final class BusApiRoute {

    private static final TimeZone CHINA = TimeZone.getTimeZone("Asia/Shanghai");
    private static final long CAPTCHA_LIFE = 5 * 60 * 1000L;
    private static final long SMS_LIFE = 5 * 60 * 1000L;
    /** How long after an SMS-code login the phone may set a new password without a token. */
    private static final long VERIFIED_LIFE = 10 * 60 * 1000L;
    private static final String CAPTCHA_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();

    // ------------------------------------------------------------------ data shapes

    static final class Member {
        int memberId;
        String memberPhone;
        String memberPassword;
        String memberName;
        String memberSex;
        String headPortrait;
        String regType;
        /** Salted SHA-256 of the password; the plain one is dropped after loading. */
        transient String passwordHash;
        transient String salt;
    }

    static final class FeedbackReply {
        String feedbackansContent;
        String answerPer;
        String answerPerId;
    }

    static final class Feedback {
        int feedbackId;
        int memberId;
        String feedbackContent;
        String feedbackTime;
        FeedbackReply reply;
    }

    private static final class MemberData {
        List<Member> members;
        List<Feedback> feedback;
    }

    static final class Notice {
        int noticeId;
        String noticeTitle;
        String noticeType;
        String createTime;
        String noticeContent;
    }

    static final class Banner {
        int id;
        String color;
    }

    private static final class HomeData {
        List<Notice> notices;
        List<Banner> banners;
        String bottomMsg;
    }

    static final class Version {
        String versionCode;
        String description;
    }

    private static final class VersionData {
        List<Version> versions;
    }

    static final class Climate {
        int low;
        int high;
        double rain;
    }

    static final class WeatherKind {
        String name;
        String icon;
        boolean dry;
    }

    private static final class WeatherData {
        List<Climate> months;
        List<WeatherKind> kinds;
    }

    private static final class Session {
        final int memberId;
        final long expires;

        Session(int memberId, long expires) {
            this.memberId = memberId;
            this.expires = expires;
        }
    }

    private static final class Code {
        final String code;
        final long expires;

        Code(String code, long expires) {
            this.code = code;
            this.expires = expires;
        }
    }

    /** A refused request: answered with this code and message. */
    private static final class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    // ------------------------------------------------------------------ state

    private static final Object LOCK = new Object();
    private static boolean loaded;
    private static final Map<Integer, Member> MEMBERS = new LinkedHashMap<>();
    private static final List<Feedback> FEEDBACK = new ArrayList<>();
    private static final Map<String, Session> SESSIONS = new LinkedHashMap<>();
    private static final Map<String, Code> CAPTCHAS = new LinkedHashMap<>();
    private static final Map<String, Code> SMS = new LinkedHashMap<>();
    private static final Map<String, Long> VERIFIED = new LinkedHashMap<>();
    private static HomeData home;
    private static VersionData versions;
    private static WeatherData weather;
    private static BusLines busLines;
    private static int nextMemberId;
    private static int nextFeedbackId;
    private static int nextPortrait;

    private BusApiRoute() {
    }

    private static void load() {
        if (loaded) {
            return;
        }
        MemberData members = GSON.fromJson(StubServer.resourceText("busapi/members.json"), MemberData.class);
        for (Member m : members.members) {
            if (m.headPortrait == null) {
                m.headPortrait = "";
            }
            setPassword(m, m.memberPassword);
            MEMBERS.put(m.memberId, m);
            nextMemberId = Math.max(nextMemberId, m.memberId);
        }
        for (Feedback f : members.feedback) {
            FEEDBACK.add(f);
            nextFeedbackId = Math.max(nextFeedbackId, f.feedbackId);
        }
        home = GSON.fromJson(StubServer.resourceText("busapi/home.json"), HomeData.class);
        versions = GSON.fromJson(StubServer.resourceText("busapi/versions.json"), VersionData.class);
        weather = GSON.fromJson(StubServer.resourceText("busapi/weather.json"), WeatherData.class);
        busLines = new BusLines(GSON);
        loaded = true;
    }

    /** The colour of banner picture id, or null if there is no such banner. */
    static Integer bannerColor(String id) {
        synchronized (LOCK) {
            load();
            for (Banner b : home.banners) {
                if (String.valueOf(b.id).equals(id)) {
                    return Integer.parseInt(b.color.substring(1), 16);
                }
            }
            return null;
        }
    }

    // ------------------------------------------------------------------ dispatch

    /** Answers a bus API request (endpoint = the path after /dybus/), or null for an unknown one. */
    static StubServer.Reply answer(String endpoint, Map<String, String> params, Headers headers) {
        synchronized (LOCK) {
            load();
            String token = headers.getFirst("X-Auth-Token");
            Map<String, String> responseHeaders = new LinkedHashMap<>();
            Object data;
            String msg = "操作成功";
            try {
                switch (endpoint) {
                    case "login/captchaImage":
                        data = captchaImage();
                        break;
                    case "login/getVerificationCode":
                        sendSms(params.get("cellPhone"));
                        data = null;
                        msg = "验证码已发送";
                        break;
                    case "login/getVerificationCodeNew":
                        checkPhone(params.get("cellPhone"));
                        checkCaptcha(params.get("uuid"), params.get("code"));
                        sendSms(params.get("cellPhone"));
                        data = null;
                        msg = "验证码已发送";
                        break;
                    case "login/smsLogin":
                        data = smsLogin(params.get("cellPhone"), params.get("verificationCode"), params.get("regType"), responseHeaders);
                        msg = "登录成功";
                        break;
                    case "login/accountLogin":
                        data = accountLogin(params.get("cellPhone"), params.get("password"), responseHeaders);
                        msg = "登录成功";
                        break;
                    case "login/resetPasswordNew":
                        data = resetPassword(params.get("cellPhone"), params.get("password"), params.get("confirmPassword"), token, responseHeaders);
                        msg = "密码设置成功";
                        break;
                    case "member/getMemberInfo":
                        data = memberBean(member(token, params.get("memberId")), token);
                        break;
                    case "member/editMemberInfo":
                        editMemberInfo(member(token, params.get("memberId")), params);
                        data = null;
                        msg = "修改成功";
                        break;
                    case "member/editHeadPortrait":
                        data = editHeadPortrait(member(token, params.get("memberId")), params.get("file"));
                        msg = "修改成功";
                        break;
                    case "feedback/opinionFeedBack":
                        data = opinionFeedBack(member(token, params.get("memberId")), params.get("feedBackContent"));
                        msg = "提交成功";
                        break;
                    case "feedback/getOpinionFeedBackList":
                        data = feedbackList(member(token, params.get("memberId")));
                        break;
                    case "index/noticeContent":
                        data = notice(intParam(params, "noticeId"));
                        break;
                    case "index/slideshow":
                        data = slideshow();
                        break;
                    case "lineSite/getAllBusList":
                        data = busLines.allLines();
                        break;
                    case "lineSite/getLineSite":
                        data = busLines.search(params.get("lineSite"));
                        break;
                    case "route/getLineListBySite":
                        data = busLines.linesBySite(intParam(params, "siteId"), upDown(params.get("upDown"), -1), System.currentTimeMillis());
                        break;
                    case "route/getLineList":
                        data = lineDetail(intParam(params, "lineId"), params.get("siteId"), upDown(params.get("upDown"), 1));
                        break;
                    case "busLocation/getBuslocation":
                        data = busLines.buses(line(intParam(params, "busLineId")), upDown(params.get("upDown"), 1), System.currentTimeMillis());
                        break;
                    case "version/getNewVersion":
                        data = newVersion(params.get("type"));
                        break;
                    default:
                        return null;
                }
            } catch (Refusal refusal) {
                return envelope(refusal.code, refusal.getMessage(), null, responseHeaders);
            }
            return envelope(200, msg, data, responseHeaders);
        }
    }

    private static StubServer.Reply envelope(int code, String msg, Object data, Map<String, String> headers) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("msg", msg);
        body.put("data", data);
        StubServer.Reply reply = StubServer.Reply.json(GSON.toJson(body));
        reply.headers.putAll(headers);
        return reply;
    }

    // ------------------------------------------------------------------ login

    private static Map<String, Object> captchaImage() {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            code.append(CAPTCHA_CHARS.charAt(RANDOM.nextInt(CAPTCHA_CHARS.length())));
        }
        String uuid = UUID.randomUUID().toString().replace("-", "");
        CAPTCHAS.put(uuid, new Code(code.toString(), System.currentTimeMillis() + CAPTCHA_LIFE));
        System.setProperty("stub.captcha.last", code.toString());
        Map<String, Object> image = new LinkedHashMap<>();
        image.put("imageData", Base64.getEncoder().encodeToString(captchaPicture(code.toString())));
        image.put("uuid", uuid);
        return image;
    }

    /** The captcha picture: the code's characters turned a little, over noise lines and dots. */
    private static byte[] captchaPicture(String code) {
        int width = 120;
        int height = 40;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(0xF3F6FA));
        g.fillRect(0, 0, width, height);
        for (int i = 0; i < 6; i++) {
            g.setColor(new Color(150 + RANDOM.nextInt(80), 150 + RANDOM.nextInt(80), 150 + RANDOM.nextInt(80)));
            g.setStroke(new BasicStroke(1.2f));
            g.drawLine(RANDOM.nextInt(width), RANDOM.nextInt(height), RANDOM.nextInt(width), RANDOM.nextInt(height));
        }
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 26));
        for (int i = 0; i < code.length(); i++) {
            AffineTransform saved = g.getTransform();
            int x = 12 + i * 26;
            int y = 30;
            g.rotate(Math.toRadians(RANDOM.nextInt(31) - 15), x + 8, y - 10);
            g.setColor(new Color(RANDOM.nextInt(110), RANDOM.nextInt(110), 60 + RANDOM.nextInt(120)));
            g.drawString(String.valueOf(code.charAt(i)), x, y);
            g.setTransform(saved);
        }
        for (int i = 0; i < 60; i++) {
            image.setRGB(RANDOM.nextInt(width), RANDOM.nextInt(height), RANDOM.nextInt(0xFFFFFF));
        }
        g.dispose();
        return StubServer.png(image);
    }

    private static void checkCaptcha(String uuid, String answer) {
        Code captcha = uuid == null ? null : CAPTCHAS.remove(uuid);
        if (captcha == null || captcha.expires < System.currentTimeMillis()) {
            throw new Refusal(500, "图形验证码已失效，请刷新");
        }
        if (answer == null || !captcha.code.equalsIgnoreCase(answer.trim())) {
            throw new Refusal(500, "图形验证码错误");
        }
    }

    private static void checkPhone(String phone) {
        if (phone == null || !phone.matches("1[3-9]\\d{9}")) {
            throw new Refusal(500, "手机号格式不正确");
        }
    }

    private static void sendSms(String phone) {
        checkPhone(phone);
        String code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000));
        SMS.put(phone, new Code(code, System.currentTimeMillis() + SMS_LIFE));
        System.setProperty("stub.sms." + phone, code);
        System.out.println("[SMS gateway] to " + phone + ": code " + code + " (丹阳公交登录验证码，5分钟内有效)");
    }

    private static Map<String, Object> smsLogin(String phone, String smsCode, String regType, Map<String, String> headers) {
        checkPhone(phone);
        Code sent = SMS.get(phone);
        if (sent == null || sent.expires < System.currentTimeMillis()) {
            throw new Refusal(500, "短信验证码已失效，请重新获取");
        }
        if (smsCode == null || !sent.code.equals(smsCode.trim())) {
            throw new Refusal(500, "短信验证码错误");
        }
        SMS.remove(phone);
        VERIFIED.put(phone, System.currentTimeMillis() + VERIFIED_LIFE);
        Member member = byPhone(phone);
        if (member == null) {
            member = new Member();
            member.memberId = ++nextMemberId;
            member.memberPhone = phone;
            member.memberName = "用户" + phone.substring(7);
            member.memberSex = "1";
            member.headPortrait = "";
            member.regType = regType == null || regType.isEmpty() ? "2" : regType;
            MEMBERS.put(member.memberId, member);
        }
        return login(member, headers);
    }

    private static Map<String, Object> accountLogin(String phone, String password, Map<String, String> headers) {
        checkPhone(phone);
        Member member = byPhone(phone);
        if (member == null) {
            throw new Refusal(500, "该手机号尚未注册");
        }
        if (member.passwordHash == null) {
            throw new Refusal(500, "尚未设置密码，请使用验证码登录");
        }
        if (password == null || !member.passwordHash.equals(hash(member.salt, password))) {
            throw new Refusal(500, "密码错误");
        }
        return login(member, headers);
    }

    private static Map<String, Object> resetPassword(String phone, String password, String confirm, String token, Map<String, String> headers) {
        checkPhone(phone);
        Member member = byPhone(phone);
        if (member == null) {
            throw new Refusal(500, "该手机号尚未注册");
        }
        Long verifiedUntil = VERIFIED.get(phone);
        boolean verified = verifiedUntil != null && verifiedUntil >= System.currentTimeMillis();
        Session session = token == null ? null : SESSIONS.get(token);
        boolean loggedIn = session != null && session.memberId == member.memberId && session.expires >= System.currentTimeMillis();
        if (!verified && !loggedIn) {
            throw new Refusal(500, "请先通过短信验证码验证手机号");
        }
        if (password == null || password.isEmpty()) {
            throw new Refusal(500, "请输入密码");
        }
        if (!password.equals(confirm)) {
            throw new Refusal(500, "两次输入的密码不一致");
        }
        setPassword(member, password);
        VERIFIED.remove(phone);
        return login(member, headers);
    }

    private static Map<String, Object> login(Member member, Map<String, String> headers) {
        String token = UUID.randomUUID().toString().replace("-", "");
        long ttl = Long.getLong("stub.token.ttl", 7 * 24 * 3600L) * 1000L;
        SESSIONS.put(token, new Session(member.memberId, System.currentTimeMillis() + ttl));
        headers.put("X-Auth-Token", token);
        return memberBean(member, token);
    }

    // ------------------------------------------------------------------ members

    /** The member a token belongs to; memberId, when sent, must be that member. */
    private static Member member(String token, String memberId) {
        Session session = token == null || token.isEmpty() ? null : SESSIONS.get(token);
        if (session == null) {
            throw new Refusal(603, "登录信息无效，请重新登录");
        }
        if (session.expires < System.currentTimeMillis()) {
            throw new Refusal(604, "登录已过期，请重新登录");
        }
        Member member = MEMBERS.get(session.memberId);
        if (memberId != null && !memberId.isEmpty() && !memberId.equals(String.valueOf(member.memberId))) {
            throw new Refusal(500, "无权操作其他用户");
        }
        return member;
    }

    private static Map<String, Object> memberBean(Member m, String token) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("memberId", m.memberId);
        bean.put("memberName", m.memberName);
        bean.put("memberPhone", m.memberPhone);
        bean.put("memberSex", m.memberSex);
        bean.put("headPortrait", m.headPortrait);
        bean.put("regType", m.regType);
        bean.put("token", token);
        return bean;
    }

    private static void editMemberInfo(Member member, Map<String, String> params) {
        String name = params.get("memberName");
        String sex = params.get("memberSex");
        String phone = params.get("memberPhone");
        if (sex != null && !sex.isEmpty() && !sex.equals("1") && !sex.equals("2")) {
            throw new Refusal(500, "性别不正确");
        }
        if (phone != null && !phone.isEmpty()) {
            checkPhone(phone);
            Member other = byPhone(phone);
            if (other != null && other != member) {
                throw new Refusal(500, "该手机号已被其他账号使用");
            }
        }
        if (name != null && !name.isEmpty()) {
            member.memberName = name;
        }
        if (sex != null && !sex.isEmpty()) {
            member.memberSex = sex;
        }
        if (phone != null && !phone.isEmpty()) {
            member.memberPhone = phone;
        }
    }

    private static String editHeadPortrait(Member member, String file) {
        if (file == null || file.trim().isEmpty()) {
            throw new Refusal(500, "请选择头像图片");
        }
        String data = file.trim();
        int comma = data.indexOf(',');
        if (data.startsWith("data:") && comma > 0) {
            data = data.substring(comma + 1);
        }
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(data.replace('-', '+').replace('_', '/'));
        } catch (IllegalArgumentException e) {
            throw new Refusal(500, "头像图片格式不正确");
        }
        String type;
        String extension;
        if (bytes.length > 8 && (bytes[0] & 0xFF) == 0x89 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G') {
            type = "image/png";
            extension = "png";
        } else if (bytes.length > 3 && (bytes[0] & 0xFF) == 0xFF && (bytes[1] & 0xFF) == 0xD8) {
            type = "image/jpeg";
            extension = "jpg";
        } else if (bytes.length > 12 && bytes[0] == 'R' && bytes[1] == 'I' && bytes[8] == 'W' && bytes[9] == 'E') {
            type = "image/webp";
            extension = "webp";
        } else {
            throw new Refusal(500, "头像图片格式不正确");
        }
        String name = "portrait/" + member.memberId + "-" + (++nextPortrait) + "." + extension;
        member.headPortrait = StubServer.putFile(name, type, bytes);
        return member.headPortrait;
    }

    // ------------------------------------------------------------------ feedback

    private static String opinionFeedBack(Member member, String content) {
        if (content == null || content.trim().isEmpty()) {
            throw new Refusal(500, "请输入意见内容");
        }
        Feedback f = new Feedback();
        f.feedbackId = ++nextFeedbackId;
        f.memberId = member.memberId;
        f.feedbackContent = content.trim();
        f.feedbackTime = format("yyyy-MM-dd HH:mm:ss", new Date());
        FEEDBACK.add(f);
        return String.valueOf(f.feedbackId);
    }

    private static List<Map<String, Object>> feedbackList(Member member) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = FEEDBACK.size() - 1; i >= 0; i--) {
            Feedback f = FEEDBACK.get(i);
            if (f.memberId != member.memberId) {
                continue;
            }
            boolean answered = f.reply != null && f.reply.feedbackansContent != null && !f.reply.feedbackansContent.isEmpty();
            Map<String, Object> feedBack = new LinkedHashMap<>();
            feedBack.put("feedbackId", f.feedbackId);
            feedBack.put("memberId", f.memberId);
            feedBack.put("feedbackContent", f.feedbackContent);
            feedBack.put("feedbackTime", f.feedbackTime);
            feedBack.put("feedbackStatus", answered ? "1" : "0");
            feedBack.put("answerStatus", answered ? "1" : "0");
            Map<String, Object> ans = new LinkedHashMap<>();
            ans.put("feedbackansContent", answered ? f.reply.feedbackansContent : "");
            ans.put("answerPer", answered && f.reply.answerPer != null ? f.reply.answerPer : "");
            ans.put("answerPerId", answered && f.reply.answerPerId != null ? f.reply.answerPerId : "");
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("feedBack", feedBack);
            item.put("feedBackAns", ans);
            list.add(item);
        }
        return list;
    }

    // ------------------------------------------------------------------ home page

    private static Map<String, Object> notice(int noticeId) {
        for (Notice n : home.notices) {
            if (n.noticeId == noticeId) {
                // the keys NoticeBean reads (spelt as its @SerializedName keys noticeTilte / cteateTime)
                Map<String, Object> bean = new LinkedHashMap<>();
                bean.put("noticeId", n.noticeId);
                bean.put("noticeTilte", n.noticeTitle);
                bean.put("cteateTime", n.createTime);
                bean.put("noticeContent", n.noticeContent);
                bean.put("noticeType", n.noticeType);
                return bean;
            }
        }
        throw new Refusal(500, "公告不存在");
    }

    private static Map<String, Object> slideshow() {
        List<String> linkUrl = new ArrayList<>();
        for (Banner b : home.banners) {
            linkUrl.add(StubServer.FILES_BASE + "banner/" + b.id + ".png");
        }
        List<Map<String, Object>> noticeList = new ArrayList<>();
        for (Notice n : home.notices) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("noticeId", n.noticeId);
            item.put("noticeTitle", n.noticeTitle);
            noticeList.add(item);
        }
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("weatherInfo", weatherInfo(new Date()));
        bean.put("linkUrl", linkUrl);
        bean.put("noticeList", noticeList);
        bean.put("bottomMsg", home.bottomMsg);
        return bean;
    }

    /**
     * The day's weather in 丹阳市: drawn from the month's climate with the date as the seed, so it
     * stays the same all day; the morning's kind of weather and the afternoon's ("多云转小雨").
     */
    static Map<String, Object> weatherInfo(Date now) {
        Calendar cal = Calendar.getInstance(CHINA, Locale.CHINA);
        cal.setTime(now);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        Random dayRandom = new Random(year * 10000L + (month + 1) * 100L + day);
        Climate climate = weather.months.get(month);
        WeatherKind first = pickWeather(dayRandom, climate);
        WeatherKind second = dayRandom.nextInt(3) == 0 ? pickWeather(dayRandom, climate) : first;
        int low = climate.low + dayRandom.nextInt(5) - 2;
        int high = climate.high + dayRandom.nextInt(5) - 2;
        if (!first.dry || !second.dry) {
            high -= 2;
        }
        if (high <= low) {
            high = low + 1;
        }
        String[] weeks = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        long epochDay = java.time.LocalDate.of(year, month + 1, day).toEpochDay();
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("dateTime", format("yyyy年M月d日", now));
        info.put("week", weeks[cal.get(Calendar.DAY_OF_WEEK) - 1]);
        info.put("lunarDate", LunarCalendar.text(epochDay));
        info.put("weather", first == second ? first.name : first.name + "转" + second.name);
        info.put("temperature", low + "℃~" + high + "℃");
        info.put("weatherIcon1", first.icon);
        info.put("weatherIcon2", second.icon);
        info.put("createTime", format("yyyy-MM-dd", now) + " 07:00:00");
        return info;
    }

    private static WeatherKind pickWeather(Random random, Climate climate) {
        List<WeatherKind> dry = new ArrayList<>();
        List<WeatherKind> wet = new ArrayList<>();
        for (WeatherKind k : weather.kinds) {
            (k.dry ? dry : wet).add(k);
        }
        if (!wet.isEmpty() && random.nextDouble() < climate.rain) {
            return wet.get(random.nextInt(wet.size()));
        }
        return dry.get(random.nextInt(dry.size()));
    }

    // ------------------------------------------------------------------ lines

    private static BusLines.Line line(int lineId) {
        BusLines.Line line = busLines.line(lineId);
        if (line == null) {
            throw new Refusal(500, "线路不存在");
        }
        return line;
    }

    private static Map<String, Object> lineDetail(int lineId, String siteId, int upDown) {
        BusLines.Line line = line(lineId);
        Integer site = null;
        if (siteId != null && !siteId.isEmpty()) {
            try {
                site = Integer.valueOf(siteId.trim());
            } catch (NumberFormatException e) {
                throw new Refusal(500, "站点不存在");
            }
        }
        Map<String, Object> detail = busLines.detail(line, site, upDown, System.currentTimeMillis());
        if (detail == null) {
            throw new Refusal(500, "该站点不在此线路上");
        }
        return detail;
    }

    /** The direction asked: 1 or 2, otherwise the fallback. */
    private static int upDown(String value, int fallback) {
        if ("1".equals(value) || "2".equals(value)) {
            return Integer.parseInt(value);
        }
        return fallback;
    }

    // ------------------------------------------------------------------ version

    private static Map<String, Object> newVersion(String type) {
        if (type != null && !type.isEmpty() && !"1".equals(type)) {
            throw new Refusal(500, "不支持的客户端类型");
        }
        String newest = System.getProperty("stub.app.version", "1.0.0");
        int force = Integer.getInteger("stub.app.force", 0);
        String description = "版本 " + newest + " 更新";
        for (Version v : versions.versions) {
            if (v.versionCode.equals(newest)) {
                description = v.description;
            }
        }
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("versionCode", newest);
        bean.put("forceUpdateFlg", force == 1 ? 1 : 0);
        bean.put("title", "发现新版本 V" + newest);
        bean.put("description", description);
        bean.put("downloadPath", StubServer.FILES_BASE + "apk/dybus-" + newest + ".apk");
        return bean;
    }

    // ------------------------------------------------------------------ helpers

    private static Member byPhone(String phone) {
        for (Member m : MEMBERS.values()) {
            if (phone.equals(m.memberPhone)) {
                return m;
            }
        }
        return null;
    }

    private static void setPassword(Member m, String password) {
        m.memberPassword = null;
        if (password == null || password.isEmpty()) {
            m.passwordHash = null;
            return;
        }
        byte[] salt = new byte[8];
        RANDOM.nextBytes(salt);
        m.salt = Base64.getEncoder().encodeToString(salt);
        m.passwordHash = hash(m.salt, password);
    }

    private static String hash(String salt, String password) {
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            byte[] digest = sha.digest((salt + ":" + password).getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int intParam(Map<String, String> params, String name) {
        String value = params.get(name);
        try {
            return Integer.parseInt(value == null ? "" : value.trim());
        } catch (NumberFormatException e) {
            throw new Refusal(500, "参数错误：" + name);
        }
    }

    private static String format(String pattern, Date date) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.CHINA);
        f.setTimeZone(CHINA);
        return f.format(date);
    }
}
