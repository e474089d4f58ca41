package backend.routes;

import backend.Reply;
import backend.Request;
import backend.Router;
import backend.Store;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * Part of the backend stand-in (see {@link backend.Routes}): the account area. Image captchas and SMS codes that
 * it issues and later checks (collections captchas, smsCodes: the tests read the codes there), registration,
 * password reset, the doctor's profile (titles, departments, hospitals, fill in / update), schedule, customer-service
 * settings, phone and withdrawal-account binding, the withdrawal password (set, verify, change, reset through the
 * security question), the wallet (balance, details, withdrawals), account cancellation, and what QR scans open
 * (a member's card; the safety-patrol plans and their clock-ins, collection safetyClocks).
 * Seed: seed/account.json (securityQuestions, titles, departments, hospitals, schedules, settings, wallets,
 * walletRows, payAccounts, safetyPlans).
 */
public final class AccountRoutes {
    private static final Random RANDOM = new Random();
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private AccountRoutes() {
    }

    public static void register(Router r, Store s) {
        s.seed("seed/account.json");

        // RegisterActivity, FindPWDActivity, BindPhoneNumActivity, SetPayPwdActivity, ...: a new image captcha
        r.on("/rest/code/getVerifyCode", req -> {
            String code = digits(4);
            JsonObject c = new JsonObject();
            c.addProperty("token", "cap-" + Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE));
            c.addProperty("code", code);
            s.insert("captchas", c);
            JsonObject data = new JsonObject();
            data.addProperty("token", Store.str(c, "token"));
            data.addProperty("veryCode", captchaImage(code));
            return Reply.ok(data);
        });

        // an SMS code for mobilephone, once the image code velidateCode matches the captcha of token (used up)
        // isRegister: 1 register (number must be new), 0 an existing account, 2 binding a phone
        r.on("/rest/code/smsCodeWithVelidateCode", req -> {
            String mobile = req.param("mobilephone").trim();
            JsonObject cap = s.find("captchas", "token", req.param("token"));
            if (cap == null || !Store.str(cap, "code").equalsIgnoreCase(req.param("velidateCode").trim())) {
                return Reply.fail("图形验证码错误");
            }
            s.delete("captchas", Store.str(cap, "id"));
            if (!mobile.matches("1\\d{10}")) return Reply.fail("手机号格式不正确");
            String purpose = req.param("isRegister", "0");
            JsonObject d = doctorByMobile(s, mobile);
            if ("1".equals(purpose) && d != null) return Reply.fail("该手机号已注册");
            if ("0".equals(purpose) && d == null) return Reply.fail("该手机号未注册");
            for (JsonObject old : s.filter("smsCodes", o -> Store.str(o, "mobile").equals(mobile))) {
                s.delete("smsCodes", Store.str(old, "id"));
            }
            JsonObject sms = new JsonObject();
            sms.addProperty("mobile", mobile);
            sms.addProperty("code", digits(6));
            sms.addProperty("purpose", purpose);
            s.insert("smsCodes", sms);
            // Unlike a real SMS backend, this one sends no text message: it only prints the code
            // to standard output and keeps it in smsCodes, yet the reply still says the code was
            // sent.
            System.out.println("[SMS stand-in] " + mobile + ": 验证码 " + Store.str(sms, "code"));
            return Reply.ok("验证码已发送");
        });

        // FindPWDActivity: mobile, code
        r.on("/rest/code/checkCode", req -> smsMatches(s, req.param("mobile"), req.param("code"))
                ? Reply.ok() : Reply.fail("验证码错误"));

        // RegisterActivity: username (the phone), smsCode, password (as the app encrypts it) -> the new id
        r.on("/rest/register", req -> {
            String phone = req.param("username").trim();
            if (doctorByMobile(s, phone) != null) return Reply.fail("该手机号已注册");
            if (!smsMatches(s, phone, req.param("smsCode"))) return Reply.fail("短信验证码错误");
            if (req.param("password").isEmpty()) return Reply.fail("请输入密码");
            useSms(s, phone);
            JsonObject d = new JsonObject();
            d.addProperty("username", phone);
            d.addProperty("password", req.param("password"));
            d.addProperty("telephone", phone);
            d.addProperty("bindingedMobile", "1"); // the app reads it as the phone-bound flag ("1"/"0")
            d.addProperty("orgId", "1");
            d.addProperty("verifyed", "0");
            d.addProperty("hasTxPwd", "0");
            d.addProperty("alipayUsername", "");
            d.addProperty("alipayName", "");
            for (String f : new String[]{"name", "userPhoto", "userTitle", "departmentName", "hospitalName", "workTime"}) {
                d.addProperty(f, "");
            }
            d.addProperty("createTime", LocalDateTime.now().format(TIME));
            return Reply.ok(Store.str(s.insert("doctors", d), "id"));
        });

        // SettingPWDActivity: username, smsCode, password (encrypted)
        r.on("/rest/register/resetPwd", req -> {
            JsonObject d = doctorByMobile(s, req.param("username").trim());
            if (d == null) return Reply.fail("该手机号未注册");
            if (!smsMatches(s, req.param("username").trim(), req.param("smsCode"))) return Reply.fail("短信验证码错误");
            useSms(s, req.param("username").trim());
            return change(s, d, "password", req.param("password"));
        });

        // WriteDetailInfoActivity: orgId (none after registering: every department) -> titles and departments
        r.on("/rest/doctor/listDepartment", req -> {
            JsonObject data = new JsonObject();
            data.add("deparments", options(s.filter("departments", o -> Store.str(o, "orgId").equals(req.param("orgId"))
                    || Store.str(o, "orgId").isEmpty() || req.param("orgId").isEmpty())));
            data.add("userTitles", options(s.all("titles")));
            return Reply.ok(data);
        });

        // WriteDetailInfoActivity: provinceId, cityId -> a bare array of {value,text,group,selected}
        r.on("/rest/area/listHospital", req -> options(s.filter("hospitals",
                o -> Store.str(o, "provinceId").equals(req.param("provinceId"))
                        && Store.str(o, "cityId").equals(req.param("cityId")))));

        // WriteDetailInfoActivity: the whole profile for verification (verifyed becomes "1", in review)
        r.on("/rest/register/fillInfo", req -> {
            JsonObject d = s.byId("doctors", req.param("id"));
            if (d == null) return Reply.fail("用户不存在");
            if (req.param("name").trim().isEmpty()) return Reply.fail("请输入姓名");
            JsonObject c = new JsonObject();
            for (String f : new String[]{"telephone", "name", "sex", "hospitalId", "departmentId", "provinceId",
                    "cityId", "userType", "userTitle", "userGoodAt", "eduBackground", "achievements", "workTime",
                    "certificateNo"}) {
                c.addProperty(f, req.param(f));
            }
            c.addProperty("userTitleId", req.param("userTitle"));
            c.addProperty("userTypeId", req.param("userType"));
            String[] types = {"健康管理师", "医生", "心理咨询师", "营养师"}; // WriteDetailInfoActivity's occupation codes 0-3
            c.addProperty("userType", types[Math.floorMod(req.intParam("userType", 1), types.length)]);
            copyName(s, c, "titles", req.param("userTitle"), "userTitle");
            copyName(s, c, "hospitals", req.param("hospitalId"), "hospitalName");
            copyName(s, c, "departments", req.param("departmentId"), "departmentName");
            if (req.file("userPhotoFile") != null) c.addProperty("userPhoto", kept(s, req, "userPhotoFile"));
            if (req.file("certificateFile") != null) c.addProperty("certificateUrl", kept(s, req, "certificateFile"));
            c.addProperty("verifyed", "1");
            s.update("doctors", req.param("id"), c);
            return Reply.ok();
        });

        // ShowPersonalInfoActivity: id plus only the fields that changed
        r.on("/rest/register/updateInfo", req -> {
            JsonObject d = s.byId("doctors", req.param("id"));
            if (d == null) return Reply.fail("用户不存在");
            JsonObject c = new JsonObject();
            for (String f : new String[]{"telephone", "certificateNo", "userGoodAt", "achievements", "eduBackground",
                    "workTime"}) {
                if (req.has(f)) c.addProperty(f, req.param(f));
            }
            if (req.file("userPhotoFile") != null) c.addProperty("userPhoto", kept(s, req, "userPhotoFile"));
            if (req.file("certificateFile") != null) c.addProperty("certificateUrl", kept(s, req, "certificateFile"));
            s.update("doctors", req.param("id"), c);
            return Reply.ok();
        });

        // MyScheduleActivity: doctorId, view ("prev"/"next"/""), weekFirstDay (yyyy-MM-dd or "")
        r.on("/rest/schedule", req -> {
            LocalDate first;
            try {
                first = LocalDate.parse(req.param("weekFirstDay"), DAY);
            } catch (RuntimeException e) {
                LocalDate today = LocalDate.now();
                first = today.minusDays(today.getDayOfWeek().getValue() - 1);
            }
            if ("prev".equals(req.param("view"))) first = first.minusWeeks(1);
            if ("next".equals(req.param("view"))) first = first.plusWeeks(1);
            JsonObject data = new JsonObject();
            data.addProperty("weekStart", first.format(DAY));
            data.addProperty("weekEnd", first.plusDays(6).format(DAY));
            JsonArray days = new JsonArray();
            for (int i = 0; i < 7; i++) days.add(first.plusDays(i).format(DateTimeFormatter.ofPattern("MM-dd")));
            data.add("days", days);
            JsonArray rows = new JsonArray();
            for (JsonObject slot : s.filter("schedules", o -> Store.str(o, "doctorId").equals(req.param("doctorId")))) {
                JsonObject row = new JsonObject();
                row.addProperty("type", Store.str(slot, "type"));
                row.add("status", slot.get("status").deepCopy());
                rows.add(row);
            }
            data.add("scheduleTimeList", rows);
            return Reply.ok(data);
        });

        // CustomerServiceSetting: doctorId -> careInterval, reportInterval; setting stores them (1-12)
        r.on("/rest/doctor/getSettings", req -> {
            JsonObject st = s.find("settings", "doctorId", req.param("doctorId"));
            JsonObject data = new JsonObject();
            data.addProperty("careInterval", st == null ? "1" : Store.str(st, "careInterval"));
            data.addProperty("reportInterval", st == null ? "1" : Store.str(st, "reportInterval"));
            return Reply.ok(data);
        });
        r.on("/rest/doctor/setting", req -> {
            if (s.byId("doctors", req.param("doctorId")) == null) return Reply.fail("用户不存在");
            int care = req.intParam("careInterval", 0);
            int report = req.intParam("reportInterval", 0);
            if (care < 1 || care > 12 || report < 1 || report > 12) return Reply.fail("提醒间隔须在1到12之间");
            JsonObject st = s.find("settings", "doctorId", req.param("doctorId"));
            JsonObject c = new JsonObject();
            c.addProperty("doctorId", req.param("doctorId"));
            c.addProperty("careInterval", String.valueOf(care));
            c.addProperty("reportInterval", String.valueOf(report));
            if (st == null) s.insert("settings", c);
            else s.update("settings", Store.str(st, "id"), c);
            return Reply.ok("保存成功");
        });

        // BindPhoneNumActivity: userId, mobile, code
        r.on("/rest/userAccount/bindingMobile", req -> {
            JsonObject d = s.byId("doctors", req.param("userId"));
            if (d == null) return Reply.fail("用户不存在");
            if (!smsMatches(s, req.param("mobile"), req.param("code"))) return Reply.fail("短信验证码错误");
            useSms(s, req.param("mobile"));
            JsonObject c = new JsonObject();
            c.addProperty("telephone", req.param("mobile"));
            c.addProperty("bindingedMobile", "1");
            s.update("doctors", req.param("userId"), c);
            return Reply.ok();
        });

        // BindPayNumAcitivity: userId, alipayUsername, alipayName -> the bound account
        r.on("/rest/userAccount/bindingAlipay", req -> {
            JsonObject d = s.byId("doctors", req.param("userId"));
            if (d == null) return Reply.fail("用户不存在");
            if (req.param("alipayUsername").trim().isEmpty() || req.param("alipayName").trim().isEmpty()) {
                return Reply.fail("请输入支付宝账号和真实姓名");
            }
            JsonObject c = new JsonObject();
            c.addProperty("alipayUsername", req.param("alipayUsername").trim());
            c.addProperty("alipayName", req.param("alipayName").trim());
            s.update("doctors", req.param("userId"), c);
            return Reply.ok(c);
        });

        // the withdrawal password: security questions, set, verify, change, reset
        r.on("/rest/userAccount/listSecurityQuestion", req -> {
            JsonObject o = Reply.ok();
            o.add("data", options(s.all("securityQuestions")));
            return o;
        });
        r.on("/rest/userAccount/initPayPwd", req -> {
            JsonObject d = doctorByMobile(s, req.param("mobile"));
            if (d == null) return Reply.fail("该手机号未注册");
            if (!smsMatches(s, req.param("mobile"), req.param("code"))) return Reply.fail("短信验证码错误");
            if (!req.param("pwd").matches("\\d{6}")) return Reply.fail("提现密码须为6位数字");
            if (s.byId("securityQuestions", req.param("question")) == null) return Reply.fail("请选择密保问题");
            if (req.param("answer").trim().isEmpty()) return Reply.fail("请输入密保答案");
            useSms(s, req.param("mobile"));
            JsonObject c = new JsonObject();
            c.addProperty("payPwd", req.param("pwd"));
            c.addProperty("securityQuestion", req.param("question"));
            c.addProperty("securityAnswer", req.param("answer").trim());
            c.addProperty("hasTxPwd", "1");
            s.update("doctors", Store.str(d, "id"), c);
            return Reply.ok();
        });
        r.on("/rest/userAccount/verifyPayPwd", req -> {
            JsonObject d = doctorByMobile(s, req.param("mobile"));
            if (d == null || Store.str(d, "payPwd").isEmpty()) return Reply.fail("未设置提现密码");
            return Store.str(d, "payPwd").equals(req.param("pwd")) ? Reply.ok() : Reply.fail("提现密码错误");
        });
        r.on("/rest/userAccount/updatePayPwd", req -> {
            JsonObject d = doctorByMobile(s, req.param("mobile"));
            if (d == null) return Reply.fail("该手机号未注册");
            if (!smsMatches(s, req.param("mobile"), req.param("code"))) return Reply.fail("短信验证码错误");
            if (!Store.str(d, "payPwd").equals(req.param("pwd"))) return Reply.fail("原提现密码错误");
            if (!req.param("newpwd").matches("\\d{6}")) return Reply.fail("提现密码须为6位数字");
            useSms(s, req.param("mobile"));
            return change(s, d, "payPwd", req.param("newpwd"));
        });
        r.on("/rest/userAccount/getSecurityQuestion", req -> {
            JsonObject d = doctorByMobile(s, req.param("mobile"));
            JsonObject q = d == null ? null : s.byId("securityQuestions", Store.str(d, "securityQuestion"));
            return q == null ? Reply.fail("未设置密保问题") : Reply.ok(Store.str(q, "text"));
        });
        r.on("/rest/userAccount/validateSecurityQuestion", req -> {
            JsonObject d = doctorByMobile(s, req.param("mobile"));
            if (d == null) return Reply.fail("该手机号未注册");
            if (!smsMatches(s, req.param("mobile"), req.param("code"))) return Reply.fail("短信验证码错误");
            return Store.str(d, "securityAnswer").equals(req.param("answer").trim()) ? Reply.ok() : Reply.fail("密保答案错误");
        });
        r.on("/rest/userAccount/resetPayPwd", req -> {
            JsonObject d = doctorByMobile(s, req.param("mobile"));
            if (d == null) return Reply.fail("该手机号未注册");
            if (!smsMatches(s, req.param("mobile"), req.param("code"))) return Reply.fail("短信验证码错误");
            if (!Store.str(d, "securityAnswer").equals(req.param("answer").trim())) return Reply.fail("密保答案错误");
            if (!req.param("pwd").matches("\\d{6}")) return Reply.fail("提现密码须为6位数字");
            useSms(s, req.param("mobile"));
            return change(s, d, "payPwd", req.param("pwd"));
        });

        // ShowFinancialActivity: username, page, rows -> balance and one page of details (newest first)
        r.on("/rest/userAccount/showFinancial", req -> {
            JsonObject d = s.find("doctors", "username", req.param("username"));
            if (d == null) return Reply.fail("用户不存在");
            String id = Store.str(d, "id");
            List<JsonObject> rows = s.filter("walletRows", o -> Store.str(o, "doctorId").equals(id));
            rows.sort((a, b) -> Store.str(b, "createTime").compareTo(Store.str(a, "createTime")));
            List<JsonObject> shown = new ArrayList<>();
            for (JsonObject o : Store.page(rows, req.intParam("page", 1), req.intParam("rows", 20))) {
                shown.add(Store.without(o, "id", "doctorId"));
            }
            JsonObject details = new JsonObject();
            details.addProperty("total", rows.size());
            details.add("row", Store.array(shown));
            JsonObject data = new JsonObject();
            data.addProperty("available", balance(s, id).setScale(2).toPlainString());
            data.addProperty("userId", id);
            data.add("details", details);
            return Reply.ok(data);
        });

        // WithdrawCashActivity: username, amount, pwd -> a withdrawal line, the balance goes down
        r.on("/rest/userAccount/withdraw", req -> {
            JsonObject d = s.find("doctors", "username", req.param("username"));
            if (d == null) return Reply.fail("用户不存在");
            if (Store.str(d, "alipayUsername").isEmpty()) return Reply.fail("请先绑定提现账号");
            if (!Store.str(d, "payPwd").equals(req.param("pwd"))) return Reply.fail("提现密码错误");
            BigDecimal amount;
            try {
                amount = new BigDecimal(req.param("amount"));
            } catch (NumberFormatException e) {
                return Reply.fail("提现金额错误");
            }
            String id = Store.str(d, "id");
            if (amount.signum() <= 0 || amount.compareTo(balance(s, id)) > 0) return Reply.fail("可提现金额不足");
            JsonObject row = new JsonObject();
            row.addProperty("doctorId", id);
            row.addProperty("name", "提现到支付宝 " + Store.str(d, "alipayUsername"));
            row.addProperty("amount", amount.negate().setScale(2).toPlainString());
            row.addProperty("createTime", LocalDateTime.now().format(TIME));
            s.insert("walletRows", row);
            return Reply.ok();
        });

        // QRScanActivity (type 1): elderlyId (the member's id in its QR code), docId -> the member card with the
        // menu of what the doctor may open for them; only members of the doctor's organisation
        r.on("/rest/consultation/longConsultation/getUserInfoById", req -> {
            JsonObject v = s.byId("vips", req.param("elderlyId"));
            JsonObject d = s.byId("doctors", req.param("docId"));
            if (v == null) return Reply.fail("未找到该老人");
            if (d == null || !Store.str(v, "orgId").equals(Store.str(d, "orgId"))) return Reply.fail("该老人不属于您所在机构");
            JsonObject data = new JsonObject();
            data.addProperty("elderlyName", Store.str(v, "realName"));
            data.addProperty("sex", "1".equals(Store.str(v, "sex")) ? "男" : "2".equals(Store.str(v, "sex")) ? "女" : ""); // shown as text
            data.addProperty("age", Store.str(v, "age"));
            data.addProperty("phoneNum", Store.str(v, "mobile"));
            data.addProperty("bedNum", Store.str(v, "bedNum"));
            data.addProperty("icon", Store.str(v, "userPhotoUrl"));
            JsonArray menus = new JsonArray();
            for (JsonObject m : s.all("qrMenus")) menus.add(Store.without(m, "id"));
            data.add("menus", menus);
            data.add("familys", new JsonArray());
            return Reply.ok(data);
        });

        // QRScanActivity (type 6, the home grid's 安全巡视): today's safety-patrol plans of the doctor's organisation
        r.on("/rest/yyjh/visitationPlan/getVisitationPlanListByUserID", req -> {
            JsonObject d = s.byId("doctors", req.param("userId"));
            if (d == null) return Reply.fail("用户不存在");
            JsonArray plans = new JsonArray();
            for (JsonObject p : s.filter("safetyPlans", o -> Store.str(o, "orgId").equals(Store.str(d, "orgId")))) {
                JsonObject o = new JsonObject();
                o.addProperty("planId", Store.str(p, "id"));
                o.addProperty("planName", Store.str(p, "planName"));
                plans.add(o);
            }
            return Reply.ok(plans);
        });
        // userId, planId -> the plan's places, each with its time slots: "1" clocked in today, "2" not yet
        r.on("/rest/yyjh/visitationPlan/getVisitationPlanByUserID", req -> {
            JsonObject p = s.byId("safetyPlans", req.param("planId"));
            if (p == null) return Reply.fail("巡视计划不存在");
            String today = LocalDate.now().format(DAY);
            JsonArray places = new JsonArray();
            for (JsonElement e : p.getAsJsonArray("places")) {
                JsonObject place = e.getAsJsonObject();
                JsonArray slots = new JsonArray();
                for (JsonElement sl : place.getAsJsonArray("slots")) {
                    String[] span = sl.getAsString().split("-");
                    List<String> times = new ArrayList<>();
                    for (JsonObject c : s.filter("safetyClocks", c -> Store.str(c, "placeId").equals(Store.str(place, "placeId"))
                            && Store.str(c, "userId").equals(req.param("userId")) && Store.str(c, "time").startsWith(today))) {
                        String hm = Store.str(c, "time").substring(11, 16);
                        if (hm.compareTo(span[0]) >= 0 && hm.compareTo(span[1]) <= 0) times.add(hm);
                    }
                    JsonObject slot = new JsonObject();
                    slot.addProperty("timeSlot", sl.getAsString());
                    slot.addProperty("timeSlotClock", String.join(",", times));
                    slot.addProperty("timeType", times.isEmpty() ? "2" : "1");
                    slots.add(slot);
                }
                JsonObject o = Store.without(place, "slots");
                o.add("visitationPlaceDtos", slots);
                places.add(o);
            }
            JsonObject data = new JsonObject();
            data.addProperty("planId", Store.str(p, "id"));
            data.addProperty("planName", Store.str(p, "planName"));
            data.add("visitationPlaceDtos", places);
            return Reply.ok(data);
        });
        // a scanned place code (planId, placeId), userId: the clock-in is kept; the answer is the place's hazard check
        // items (PatrolRoutes' dangerItems), which QRScanActivity hands to AddPerilActivity (none: the scan is done)
        r.on("/rest/yyjh/visitationPlan/userVisitationClock", req -> {
            JsonObject p = s.byId("safetyPlans", req.param("planId"));
            JsonObject place = null;
            for (JsonElement e : p == null ? new JsonArray() : p.getAsJsonArray("places")) {
                if (Store.str(e.getAsJsonObject(), "placeId").equals(req.param("placeId"))) place = e.getAsJsonObject();
            }
            if (place == null) return Reply.fail("不是本计划的巡视点");
            JsonObject c = new JsonObject();
            for (String f : new String[]{"planId", "placeId", "userId"}) c.addProperty(f, req.param(f));
            c.addProperty("time", LocalDateTime.now().format(TIME));
            s.insert("safetyClocks", c);
            String placeName = Store.str(place, "placeName");
            JsonArray items = new JsonArray();
            for (JsonObject i : s.filter("dangerItems", i -> Store.str(i, "placeName").equals(placeName))) {
                JsonObject o = new JsonObject();
                o.addProperty("id", Integer.parseInt(Store.str(i, "id")));
                o.addProperty("itemName", Store.str(i, "itemName"));
                o.addProperty("placeName", placeName);
                o.add("state", i.get("state"));
                items.add(o);
            }
            return Reply.ok(items);
        });

        // LogoutActivity: userId, password (encrypted) -> the account is closed
        r.on("/rest/user/cancle", req -> {
            JsonObject d = s.byId("doctors", req.param("userId"));
            if (d == null) return Reply.fail("用户不存在");
            if (!Store.str(d, "password").equals(req.param("password"))) return Reply.fail("密码错误");
            s.delete("doctors", req.param("userId"));
            return Reply.ok();
        });
    }

    /** A doctor's uploaded photo, kept as PatrolRoutes keeps photos: its address. */
    private static String kept(Store s, Request req, String field) {
        return Store.str(PatrolRoutes.keep(s, field, req.param("id"), req.fileName(field), req.file(field)), "fileName");
    }

    private static String digits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(RANDOM.nextInt(10));
        return b.toString();
    }

    private static JsonObject doctorByMobile(Store s, String mobile) {
        String m = mobile == null ? "" : mobile.trim();
        if (m.isEmpty()) return null;
        for (JsonObject d : s.all("doctors")) {
            if (m.equals(Store.str(d, "username")) || m.equals(Store.str(d, "telephone"))) {
                return d;
            }
        }
        return null;
    }

    private static boolean smsMatches(Store s, String mobile, String code) {
        JsonObject sms = smsFor(s, mobile);
        return sms != null && !code.trim().isEmpty() && Store.str(sms, "code").equals(code.trim());
    }

    private static void useSms(Store s, String mobile) {
        JsonObject sms = smsFor(s, mobile);
        if (sms != null) s.delete("smsCodes", Store.str(sms, "id"));
    }

    /** The code sent to this number, or (the wallet screens send the login name) to the phone of that doctor. */
    private static JsonObject smsFor(Store s, String mobile) {
        String m = mobile == null ? "" : mobile.trim();
        JsonObject sms = s.find("smsCodes", "mobile", m);
        JsonObject d = sms == null ? doctorByMobile(s, m) : null;
        if (d != null) sms = s.find("smsCodes", "mobile", Store.str(d, "telephone"));
        return sms;
    }

    private static JsonObject change(Store s, JsonObject d, String field, String value) {
        JsonObject c = new JsonObject();
        c.addProperty(field, value);
        s.update("doctors", Store.str(d, "id"), c);
        return Reply.ok();
    }

    /** Records as the app's picker options {value, text, group, selected}. */
    private static JsonArray options(List<JsonObject> records) {
        JsonArray a = new JsonArray();
        for (JsonObject o : records) {
            JsonObject p = new JsonObject();
            p.addProperty("value", Store.str(o, "id"));
            p.addProperty("text", Store.str(o, "text"));
            p.addProperty("group", Store.str(o, "group"));
            p.addProperty("selected", "false");
            a.add(p);
        }
        return a;
    }

    private static void copyName(Store s, JsonObject c, String collection, String id, String field) {
        JsonObject o = s.byId(collection, id);
        if (o != null) c.addProperty(field, Store.str(o, "text"));
    }

    private static BigDecimal balance(Store s, String doctorId) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject o : s.filter("walletRows", w -> Store.str(w, "doctorId").equals(doctorId))) {
            sum = sum.add(new BigDecimal(Store.str(o, "amount")));
        }
        return sum;
    }

    /** The captcha's digits drawn as seven-segment figures (no fonts needed), as a Base64 PNG. */
    static String captchaImage(String code) {
        int w = 18, h = 30;
        BufferedImage img = new BufferedImage(w * code.length() + 8, h + 8, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < img.getWidth(); x++) for (int y = 0; y < img.getHeight(); y++) img.setRGB(x, y, 0xF4F6F8);
        int[] seg = {0x7E, 0x30, 0x6D, 0x79, 0x33, 0x5B, 0x5F, 0x70, 0x7F, 0x7B};
        for (int i = 0; i < code.length(); i++) {
            int bits = seg[code.charAt(i) - '0'];
            int ox = 4 + i * w, oy = 4;
            int[][] r = {{2, 0, 10, 2}, {12, 2, 2, 12}, {12, 16, 2, 12}, {2, 28, 10, 2}, {0, 16, 2, 12}, {0, 2, 2, 12}, {2, 14, 10, 2}};
            for (int k = 0; k < 7; k++) {
                if ((bits & (0x40 >> k)) == 0) continue;
                for (int x = 0; x < r[k][2]; x++) for (int y = 0; y < r[k][3]; y++) img.setRGB(ox + r[k][0] + x, oy + r[k][1] + y, 0x2E9BF0);
            }
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return Base64.getEncoder().encodeToString(out.toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

}
