/*
 * Each handler is registered once on the Router against the shared Store; each measurement route
 * passes through record(), which looks up the member, parses every named field as a number, grades
 * the values with grade() (weight is graded by BMI instead when the member has a height), and
 * inserts the record into "healthRecords", while store() reduces that to a type and description
 * reply. The home and history routes read back through records(), which filters by kind and vipId
 * and sorts by recordDate newest first, and bean() strips the internal ids before a record is
 * sent. The history routes group those records by their first ten date characters, keeping that
 * newest-first order, and page the groups PAGE days at a time.
 */
package backend.routes;

import backend.Reply;
import backend.Request;
import backend.Router;
import backend.Store;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Backend stand-in, health-check hub: a member's latest values (DeviceHomeActivity), manual and device
 * measurements (WeightWriteActivity, BloodPressInputActivity, BloodPressDeviceActivity, EcgDeviceActivity), the
 * per-type histories (BaseHistoryRecordsActivity), the sleep-belt days (CalendarDialog).
 * Records: collection "healthRecords", one per measurement: {kind, userId, vipId, recordDate, values..., description,
 * type, sourceName}; ECG files in "ecgFiles". Seed: seed/hub.json.
 */
public final class HubRoutes {
    /** History days per page. */
    static final int PAGE = 10;
    private static final String[] KINDS = {"temperature", "weight", "bloodPress", "bloodSugar", "bloodLipid", "bloodOxygen",
            "uricAcid", "waistline", "hbA1c", "ecg", "sleepReport"};

    private HubRoutes() {
    }

    public static void register(Router r, Store s) {
        s.seed("seed/hub.json");

        // DeviceHomeActivity: /api/everyDay/<userId>/<vipId> ("-1" for a missing id) -> MBaseEntity<DeviceHomeEntity>
        r.prefix("/api/everyDay/", req -> {
            String[] ids = req.tail("/api/everyDay/").split("/");
            if (ids.length != 2) return Reply.mbase("404", "参数错误", null);
            JsonObject vip = "-1".equals(ids[1]) ? s.find("vips", "userId", ids[0]) : s.byId("vips", ids[1]);
            if (vip == null) return Reply.mbase("404", "会员不存在", null);
            if (Store.str(vip, "sex").isEmpty() || (Store.str(vip, "age").isEmpty() && Store.str(vip, "birthday").isEmpty())) {
                return Reply.mbase("500", "请先完善会员的性别和年龄信息", null);
            }
            JsonObject home = new JsonObject();
            for (String kind : KINDS) {
                JsonObject last = latest(s, Store.str(vip, "id"), kind);
                if (last != null) home.add(kind, bean(last));
            }
            // the glucose tile shows the latest fasting and the latest after-meal value, each from its own record
            JsonObject sugar = home.getAsJsonObject("bloodSugar");
            for (JsonObject o : records(s, Store.str(vip, "id"), "bloodSugar")) {
                for (String f : new String[]{"bloodSugar", "emptyBloodSugar"}) if (!sugar.has(f) && o.has(f)) sugar.add(f, o.get(f));
            }
            if (home.has("uricAcid") && "2".equals(Store.str(vip, "sex"))) home.getAsJsonObject("uricAcid").addProperty("normalRange", "89-357umol/L");
            return Reply.mbase("200", "成功", home);
        });

        // CalendarDialog: yearMonth (yyyy-M or yyyy-MM), userId, vipId -> MBaseEntity<SimpleEntity{days}>
        r.on("/api/everyDay/getAvailableSleepBeltReportDays", req -> {
            String[] ym = req.param("yearMonth").split("-");
            if (ym.length != 2) return Reply.mbase("404", "参数错误", null);
            String prefix = String.format(Locale.US, "%s-%02d-", ym[0], Integer.parseInt(ym[1]));
            JsonArray days = new JsonArray();
            for (JsonObject o : records(s, req.param("vipId"), "sleepReport")) {
                String date = Store.str(o, "recordDate");
                if (date.startsWith(prefix)) days.add(Integer.parseInt(date.substring(8, 10)));
            }
            JsonObject detail = new JsonObject();
            detail.add("days", days);
            return Reply.mbase("200", "成功", detail);
        });

        // KYHealthWebViewActivity (sleep-belt report): date (yyyy-MM-dd), vipId -> MBaseEntity<SimpleEntity{url}>; no url: no report
        r.on("/api/everyDay/sleepBeltReportUrl", req -> {
            JsonObject detail = new JsonObject();
            for (JsonObject o : records(s, req.param("vipId"), "sleepReport")) {
                if (Store.str(o, "recordDate").startsWith(req.param("date"))) {
                    detail.addProperty("url", "https://www.health.example/sleepBeltReport.html?id=" + Store.str(o, "id"));
                }
            }
            return Reply.mbase("200", "成功", detail);
        });

        // WeightWriteActivity (source 20) and the device screens (source 30)
        r.on("/api/temperature/manual", req -> store(s, req, "temperature", "temperature"));
        r.on("/api/weight/manual", req -> store(s, req, "weight", "weight"));
        r.on("/api/uricAcid/manual", req -> store(s, req, "uricAcid", "uricAcid"));
        r.on("/api/waistline/manual", req -> store(s, req, "waistline", "waistline"));
        r.on("/api/hbA1c", req -> store(s, req, "hbA1c", "hbA1c"));
        r.on("/api/bloodPressure/manual", req -> store(s, req, "bloodPress", "highPress", "lowPress", "pulse"));
        r.on("/api/bloodPressure/device", req -> store(s, req, "bloodPress", "highPress", "lowPress", "pulse"));
        // glucose: emptyBloodSugar (fasting) or bloodSugar (2 h after a meal); the history shows the one given
        for (String path : new String[]{"/api/bloodSugar/manual", "/api/bloodSugar/device"}) {
            r.on(path, req -> req.param("emptyBloodSugar").isEmpty() ? store(s, req, "bloodSugar", "bloodSugar")
                    : store(s, req, "bloodSugar", "emptyBloodSugar"));
        }
        // lipids: tc required, tg/ldl/hdl optional; answers the BloodLipidBean with each value's grading
        for (String path : new String[]{"/api/bloodLipid/manual", "/api/bloodLipid/device"}) {
            r.on(path, req -> {
                List<String> given = new ArrayList<>();
                for (String f : new String[]{"tc", "tg", "ldl", "hdl"}) if (!req.param(f).trim().isEmpty()) given.add(f);
                if (!given.contains("tc")) return Reply.mbase("500", "TC不能为空", null);
                Object rec = record(s, req, "bloodLipid", given.toArray(new String[0]));
                if (!(rec instanceof JsonObject)) return rec;
                for (String f : given) ((JsonObject) rec).addProperty(f + "Type", "tc".equals(f) && "1".equals(Store.str((JsonObject) rec, "type")) ? "2" : "1");
                return Reply.mbase("200", "提交成功", bean((JsonObject) rec));
            });
        }
        // oximeter and its manual entry (both post here)
        r.on("/api/bloodOxygen/device", req -> store(s, req, "bloodOxygen", "spo2", "pr", "pi"));
        // body-fat scale: the weighing with its composition; answers the WeightBean with the server's grading
        r.on("/api/weight/device", req -> {
            Object rec = record(s, req, "weight", "weight", "bf", "water", "muscle", "bone", "bmr", "bodyAge");
            if (!(rec instanceof JsonObject)) return rec;
            for (String f : new String[]{"infat", "grade", "protein", "muscleMass", "fatMass", "skeletalMuscle", "fatControl",
                    "muscularControl", "ffm", "bodily"}) ((JsonObject) rec).addProperty(f, req.param(f));
            return Reply.mbase("200", "上传成功", bean((JsonObject) rec));
        });

        // EcgDeviceActivity: multipart ecgFile, heartRate, result, userId, vipId
        r.on("/api/ecg/device", req -> {
            byte[] file = req.file("ecgFile");
            if (file == null || file.length == 0) return Reply.mbase("500", "心电文件为空", null);
            JsonObject f = new JsonObject();
            f.addProperty("name", req.fileName("ecgFile"));
            f.addProperty("size", file.length);
            f.addProperty("base64", java.util.Base64.getEncoder().encodeToString(file));
            JsonObject stored = s.insert("ecgFiles", f);
            JsonObject rec = base(req, "ecg");
            rec.addProperty("heartRate", req.param("heartRate"));
            rec.addProperty("result", req.param("result"));
            rec.addProperty("fileUrl", "https://www.clinic.example/rest/ecgFile/" + Store.str(stored, "id"));
            rec.addProperty("description", req.param("result"));
            rec.addProperty("type", "0");
            s.insert("healthRecords", rec);
            return Reply.mbase("200", "上传成功", result(rec));
        });
        // EcgHistoryAdapter downloads a recording by its fileUrl (the bytes as uploaded)
        r.prefix("/rest/ecgFile/", req -> {
            JsonObject f = s.byId("ecgFiles", req.tail("/rest/ecgFile/"));
            return f == null ? Reply.fail("文件不存在") : java.util.Base64.getDecoder().decode(Store.str(f, "base64"));
        });

        // BaseHistoryRecordsActivity: userId, vipId, pageNo -> BasicEntity<List<BaseHistoryEntity<E>>>, newest day first
        String[][] histories = {{"weight", "weight"}, {"temperature", "temperature"}, {"bloodPressure", "bloodPress"},
                {"uricAcid", "uricAcid"}, {"waistline", "waistline"}, {"hbA1c", "hbA1c"}, {"ecg", "ecg"},
                {"bloodSugar", "bloodSugar"}, {"bloodLipid", "bloodLipid"}, {"bloodOxygen", "bloodOxygen"},
                {"heartRate", "heartRate"}, {"pillow", "pillow"}, {"sleep", "sleep"}, {"sport", "sport"}};
        for (String[] h : histories) {
            r.on("/rest/historyRecord/" + h[0], req -> {
                Map<String, JsonArray> byDay = new LinkedHashMap<>();
                for (JsonObject o : records(s, req.param("vipId"), h[1])) {
                    String date = Store.str(o, "recordDate");
                    JsonObject b = bean(o);
                    if (!b.has("bloodSugar") && b.has("emptyBloodSugar")) b.add("bloodSugar", b.get("emptyBloodSugar"));
                    byDay.computeIfAbsent(date.length() >= 10 ? date.substring(0, 10) : date, k -> new JsonArray()).add(b);
                }
                List<JsonObject> groups = new ArrayList<>();
                for (Map.Entry<String, JsonArray> e : byDay.entrySet()) {
                    JsonObject g = new JsonObject();
                    g.addProperty("date", e.getKey());
                    g.add("data", e.getValue());
                    groups.add(g);
                }
                return Reply.ok(Store.array(Store.page(groups, req.intParam("pageNo", 1), PAGE)));
            });
        }
    }

    /** A member's records of one kind, newest first. */
    private static List<JsonObject> records(Store s, String vipId, String kind) {
        List<JsonObject> list = s.filter("healthRecords", o -> Store.str(o, "kind").equals(kind) && Store.str(o, "vipId").equals(vipId));
        list.sort(Comparator.comparing((JsonObject o) -> Store.str(o, "recordDate")).reversed());
        return list;
    }

    private static JsonObject latest(Store s, String vipId, String kind) {
        List<JsonObject> list = records(s, vipId, kind);
        return list.isEmpty() ? null : list.get(0);
    }

    /** The record as the app's bean: the values, range, grading, date. */
    private static JsonObject bean(JsonObject rec) {
        JsonObject b = Store.without(rec, "kind", "userId", "vipId", "doctorId", "source", "serverAddress");
        String range = range(Store.str(rec, "kind"));
        if (range != null) b.addProperty("normalRange", range);
        return b;
    }

    private static String range(String kind) {
        switch (kind) {
            case "temperature":
                return "36.0-37.2℃";
            case "uricAcid":
                return "150-420umol/L";
            case "waistline":
                return "<90cm";
            default:
                return null;
        }
    }

    private static JsonObject base(Request req, String kind) {
        JsonObject rec = new JsonObject();
        rec.addProperty("kind", kind);
        rec.addProperty("userId", req.param("userId"));
        rec.addProperty("vipId", req.param("vipId"));
        rec.addProperty("doctorId", req.param("doctorId"));
        rec.addProperty("source", req.param("source"));
        rec.addProperty("sourceName", "30".equals(req.param("source")) ? "设备测量" : "手动录入");
        rec.addProperty("recordDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        return rec;
    }

    /** Checks the member and the values, grades them, stores the record; answers MBaseEntity<PostResultEntity>. */
    private static Object store(Store s, Request req, String kind, String... fields) {
        Object rec = record(s, req, kind, fields);
        return rec instanceof JsonObject ? Reply.mbase("200", "提交成功", result((JsonObject) rec)) : rec;
    }

    /** The stored record (live), or the error answer when the member or a value is wrong. */
    private static Object record(Store s, Request req, String kind, String... fields) {
        if (s.byId("vips", req.param("vipId")) == null) return Reply.mbase("404", "会员不存在", null);
        double[] v = new double[fields.length];
        JsonObject rec = base(req, kind);
        for (int i = 0; i < fields.length; i++) {
            try {
                v[i] = Double.parseDouble(req.param(fields[i]).trim());
            } catch (NumberFormatException e) {
                return Reply.mbase("500", "数据格式错误: " + fields[i], null);
            }
            rec.addProperty(fields[i], req.param(fields[i]).trim());
        }
        if ("emptyBloodSugar".equals(fields[0]) || "bloodSugar".equals(fields[0]) && "bloodSugar".equals(kind)) {
            rec.addProperty("timeType", "emptyBloodSugar".equals(fields[0]) ? "空腹血糖" : "餐后2小时血糖");
        }
        String[] grade = grade(kind, "emptyBloodSugar".equals(fields[0]), "2".equals(Store.str(s.byId("vips", req.param("vipId")), "sex")), v);
        String height = Store.str(s.byId("vips", req.param("vipId")), "height");
        if ("weight".equals(kind) && !height.isEmpty()) { // BMI from the member's height (cm)
            double bmi = Math.round(v[0] / Math.pow(Double.parseDouble(height) / 100, 2) * 10) / 10.0;
            rec.addProperty("bmi", String.valueOf(bmi));
            grade = bmi < 18.5 ? new String[]{"2", "偏瘦"} : bmi >= 28 ? new String[]{"3", "肥胖"} : bmi >= 24 ? new String[]{"1", "偏胖"} : new String[]{"0", "正常"};
        }
        rec.addProperty("type", grade[0]);
        rec.addProperty("description", grade[1]);
        return s.insert("healthRecords", rec);
    }

    private static JsonObject result(JsonObject rec) {
        JsonObject out = new JsonObject();
        out.addProperty("type", Store.str(rec, "type"));
        out.addProperty("description", Store.str(rec, "description"));
        return out;
    }

    /** type 0 normal, 1 high, 2 low (for HbA1c: diabetes risk), 3 danger; with the description the screens show. */
    static String[] grade(String kind, boolean fasting, boolean female, double[] v) {
        switch (kind) {
            case "temperature":
                return v[0] < 36.0 ? new String[]{"2", "偏低"} : v[0] > 37.2 ? new String[]{"1", "偏高"} : new String[]{"0", "正常"};
            case "uricAcid": // 男 150-420, 女 89-357 umol/L, as the entry screen states
                return v[0] < (female ? 89 : 150) ? new String[]{"2", "偏低"} : v[0] > (female ? 357 : 420) ? new String[]{"1", "偏高"} : new String[]{"0", "正常"};
            case "waistline":
                return v[0] >= 90 ? new String[]{"1", "偏高"} : new String[]{"0", "正常"};
            case "hbA1c":
                return v[0] >= 6.5 ? new String[]{"2", "糖尿病高危"} : v[0] > 6.0 ? new String[]{"1", "偏高"} : new String[]{"0", "正常"};
            case "bloodSugar": // fasting 3.9-6.1, after a meal below 7.8 (mmol/L)
                return v[0] < 3.9 ? new String[]{"2", "偏低"} : v[0] > (fasting ? 6.1 : 7.8) ? new String[]{"1", "偏高"} : new String[]{"0", "正常"};
            case "bloodLipid": // TC below 5.2 mmol/L
                return v[0] >= 5.2 ? new String[]{"1", "高胆固醇血症"} : new String[]{"0", "正常"};
            case "bloodOxygen": // SpO2 from 95 %
                return v[0] < 90 ? new String[]{"3", "严重偏低"} : v[0] < 95 ? new String[]{"2", "偏低"} : new String[]{"0", "正常"};
            case "weight": // graded by BMI where the member's height is known (record)
                return new String[]{"0", "已记录"};
            case "bloodPress":
                if (v[0] >= 180 || v[1] >= 110) return new String[]{"3", "危险"};
                if (v[0] >= 140 || v[1] >= 90) return new String[]{"1", "偏高"};
                if (v[0] < 90 || v[1] < 60) return new String[]{"2", "偏低"};
                return new String[]{"0", "正常"};
            default:
                return new String[]{"0", "已记录"};
        }
    }
}
