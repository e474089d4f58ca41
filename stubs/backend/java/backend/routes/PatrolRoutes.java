package backend.routes;

import backend.Reply;
import backend.Request;
import backend.Router;
import backend.Store;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in: patrols (the patients of a doctor's round, buildings and floors, the doctor's
 * and the vital-signs records, templates, the health alarms a check-in raises and their sending), repairs (filing with
 * photos, the lists by applicant and by state with counters, the handling states), hazard reports (filing with photos
 * at a place of AccountRoutes' safety plans,
 * the reporter's list, the detail) and the nursing work orders with their spot-check ratings.
 * Seed: seed/patrol.json (patrolArchives, buildings, doctorRecords, visitRecords, patrolTemplates, repairs,
 * dangerItems (the places' check items, which AccountRoutes' clock-in answers), dangers, executed nursingOrders (the
 * CareRoutes' collection). Uploaded photos are kept in "files" and served at /upload/.
 */
public final class PatrolRoutes {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private PatrolRoutes() {
    }

    public static void register(Router r, Store s) {
        s.seed("seed/patrol.json");
        // the executed nursing orders seeded here run on a day relative to today (as the care seed's), at "executedAt"
        for (JsonObject o : s.all("nursingOrders")) {
            if (!o.has("executedAt")) continue;
            String day = LocalDate.now().plusDays(o.get("day").getAsInt()).format(DAY);
            o.addProperty("date", day);
            o.addProperty("executeTime", day + " " + Store.str(o, "executedAt") + ":00");
        }

        r.prefix("/upload/", req -> { // an uploaded photo: /upload/<file id>/<name>
            JsonObject f = s.byId("files", req.tail("/upload/").split("/")[0]);
            return f == null ? Reply.fail("文件不存在") : Base64.getDecoder().decode(Store.str(f, "base64"));
        });

        // PatrolActivity (GET) and RepairActivity (POST): orgId, vipId -> List<BuildingListEntity>
        r.on("/rest/visit/buildingData", req -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject b : s.filter("buildings", b -> Store.str(b, "orgId").equals(req.param("orgId")))) {
                out.add(Store.without(b, "id", "orgId"));
            }
            return Reply.ok(Store.array(out));
        });

        // PatrolActivity, patrol list (type 1): doctorId, page, rows, isVisit (10 visited this week, 20 not),
        // buildingId, floorId, nameAndBedNum -> List<PatrolEntity> with this week's visit count
        r.on("/rest/doctor/list", req -> {
            String weekStart = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)).format(DAY);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject a : patients(s, req)) {
                String archive = Store.str(a, "archivesId");
                long count = s.filter("doctorRecords", d -> Store.str(d, "archivesId").equals(archive)
                        && Store.str(d, "visitTime").compareTo(weekStart) >= 0).size();
                String isVisit = req.param("isVisit");
                if (isVisit.equals("10") && count == 0 || isVisit.equals("20") && count > 0) continue;
                JsonObject row = Store.without(a, "id", "orgId", "buildingId", "floorId");
                row.addProperty("visitCount", String.valueOf(count));
                out.add(row);
            }
            return Reply.ok(Store.array(Store.page(out, req.intParam("page", 1), req.intParam("rows", 20))));
        });

        // PatrolActivity, health records (type 2): the same filters -> List<PatrolEntity> with the last visit time
        r.on("/rest/visit/list", req -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject a : patients(s, req)) {
                String archive = Store.str(a, "archivesId");
                String last = "";
                for (JsonObject v : s.filter("visitRecords", v -> Store.str(v, "archivesId").equals(archive))) {
                    if (Store.str(v, "visitTime").compareTo(last) > 0) last = Store.str(v, "visitTime");
                }
                JsonObject row = Store.without(a, "id", "orgId", "buildingId", "floorId");
                row.addProperty("visitTime", last);
                out.add(row);
            }
            return Reply.ok(Store.array(Store.page(out, req.intParam("page", 1), req.intParam("rows", 20))));
        });

        // PatrolHistoryActivity: archivesId, orgId, page, rows, visitTime_ (a day) -> newest first
        r.on("/rest/doctor/patrolRecord", req -> Reply.ok(Store.array(history(s, "doctorRecords", req))));
        r.on("/rest/visit/detailedData", req -> Reply.ok(Store.array(history(s, "visitRecords", req))));

        // PatrolCheckInActivity: orgId, id -> the record to edit
        r.on("/rest/doctor/patrolRecordById", req -> recordById(s, "doctorRecords", req));
        r.on("/rest/visit/patrolRecordDetail", req -> recordById(s, "visitRecords", req));

        // PatrolHistoryActivity / PatrolCheckInActivity: orgId, doctorId -> List<PatrolTemplateEntity>
        r.on("/rest/doctor/template", req -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject t : s.filter("patrolTemplates", t -> Store.str(t, "orgId").equals(req.param("orgId")))) {
                out.add(Store.without(t, "id", "orgId"));
            }
            return Reply.ok(Store.array(out));
        });

        // doctor's patrol record, new (no id) or edited (id): archivesId, orgId, doctorId, leave_ (10 on leave,
        // 20 not), diseaseTreatment, templateName, notice (1: tell the family)
        r.on("/rest/doctor/saveAndUpdate", req -> {
            JsonObject rec = save(s, "doctorRecords", req, "diseaseTreatment", "templateName", "notice");
            return rec == null ? Reply.fail(lastError) : Reply.ok();
        });

        // vital signs record, new or edited: the doctor's fields plus temperature, breathing, pulse, systolicPressure,
        // diastolicPressure, interval_ (10 fasting, 20 after a meal), bloodSugar, piping, source -> the alarms raised
        r.on("/rest/visit/save", req -> {
            JsonObject rec = save(s, "visitRecords", req, "diseaseTreatment", "temperature", "breathing", "pulse",
                    "systolicPressure", "diastolicPressure", "interval_", "bloodSugar", "piping", "source");
            if (rec == null) return Reply.fail(lastError);
            JsonObject patient = s.find("patrolArchives", "archivesId", req.param("archivesId"));
            return Reply.ok(alarms(rec, patient));
        });

        // PatrolHistoryActivity: the alarms chosen to be sent, as the JSON list of HealthAlarmEntity
        r.on("/rest/visit/batchSendAlarm", req -> {
            JsonElement list;
            try {
                list = JsonParser.parseString(req.param("alarmList"));
            } catch (RuntimeException e) {
                return Reply.fail("告警数据格式错误");
            }
            if (!list.isJsonArray() || list.getAsJsonArray().size() == 0) return Reply.fail("请至少选择一项");
            for (JsonElement e : list.getAsJsonArray()) {
                JsonObject sent = e.getAsJsonObject().deepCopy();
                sent.remove("checked");
                sent.addProperty("sendTime", LocalDateTime.now().format(TIME));
                s.insert("sentAlarms", sent);
            }
            return Reply.ok();
        });

        // PatrolHistoryActivity: orgId, doctorId, id
        r.on("/rest/doctor/deleteById", req -> s.delete("doctorRecords", req.param("id")) ? Reply.ok() : Reply.fail("记录不存在"));
        r.on("/rest/visit/deletePatrolRecord", req -> s.delete("visitRecords", req.param("id")) ? Reply.ok() : Reply.fail("记录不存在"));

        // RepairActivity (repairApplicant, rows 3) / RepairRecordActivity (orgId, page, rows, repairApplicant or
        // state) -> RepairRecordEntity: the page newest first and the counters of the whole organisation per state
        r.on("/rest/repair/repairData", req -> {
            String org = req.param("orgId");
            List<JsonObject> all = s.filter("repairs", x -> Store.str(x, "orgId").equals(org));
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject x : all) {
                if (req.has("repairApplicant") && !Store.str(x, "repairApplicant").equals(req.param("repairApplicant"))) continue;
                if (req.has("state") && !Store.str(x, "state").equals(req.param("state"))) continue;
                mine.add(Store.without(x, "orgId", "repairApplicant", "operator", "receiverId"));
            }
            mine.sort(Comparator.comparing((JsonObject x) -> Store.str(x, "createTime")).reversed());
            JsonObject out = new JsonObject();
            for (String st : new String[]{"10", "20", "40", "60"}) {
                out.addProperty("state" + st, String.valueOf(all.stream().filter(x -> Store.str(x, "state").equals(st)).count()));
            }
            out.addProperty("stateAll", String.valueOf(all.size()));
            out.add("repairDtos", Store.array(Store.page(mine, req.intParam("page", 1), req.intParam("rows", 10))));
            return Reply.ok(out);
        });

        // RepairActivity (new) / EditRepairActivity (id, deleteImageIds): orgId, buildingId, floorNum, place, content,
        // repairApplicant, operator, photos image_0.. -> the record's images
        r.on("/rest/repair/saveRepair", req -> {
            if (req.param("content").trim().isEmpty()) return Reply.fail("请填写报修内容");
            JsonObject building = s.find("buildings", "buildId", req.param("buildingId"));
            if (building == null) return Reply.fail("请选择楼栋楼层");
            JsonObject rec = null;
            if (req.has("id")) {
                rec = s.byId("repairs", req.param("id"));
                if (rec == null) return Reply.fail("报修记录不存在");
                if (!Store.str(rec, "state").equals("10")) return Reply.fail("已接单的报修不能修改");
            }
            List<String> gone = Arrays.asList(req.param("deleteImageIds").split(","));
            int kept = 0;
            if (rec != null) {
                for (JsonElement img : rec.getAsJsonArray("images")) if (!gone.contains(Store.str(img.getAsJsonObject(), "id"))) kept++;
            }
            int added = (int) req.files().keySet().stream().filter(k -> k.startsWith("image_")).count();
            if (kept + added > 3) return Reply.fail("最多上传3张图片");
            if (rec == null) {
                JsonObject n = new JsonObject();
                n.addProperty("orgId", req.param("orgId"));
                n.addProperty("state", "10");
                n.addProperty("createTime", LocalDateTime.now().format(TIME));
                n.addProperty("repairApplicant", req.param("repairApplicant"));
                n.add("images", new JsonArray());
                rec = s.insert("repairs", n);
            }
            for (String f : new String[]{"buildingId", "floorNum", "place", "content", "operator"}) rec.addProperty(f, req.param(f));
            rec.addProperty("buildingName", Store.str(building, "buildingName"));
            JsonArray images = rec.getAsJsonArray("images");
            for (int i = images.size() - 1; i >= 0; i--) {
                if (gone.contains(Store.str(images.get(i).getAsJsonObject(), "id"))) images.remove(i);
            }
            images.addAll(upload(s, req, "repair", Store.str(rec, "id")));
            return Reply.ok(images);
        });

        // RepairRecordActions: id, state (20 taken, 30 dispatched with repairman and phone, 40 repaired, 50 accepted,
        // 60 not accepted with remarks, 70 revoked), receiverId
        r.on("/rest/repair/updateState", req -> {
            JsonObject rec = s.byId("repairs", req.param("id"));
            if (rec == null) return Reply.fail("报修记录不存在");
            String from = Store.str(rec, "state");
            String to = req.param("state");
            List<String> allowed = NEXT.getOrDefault(from, new ArrayList<>());
            if (!allowed.contains(to)) return Reply.fail("当前状态不能进行此操作");
            if (to.equals("30") && (req.param("repairman").trim().isEmpty() || req.param("phone").trim().isEmpty())) {
                return Reply.fail("请填写维修人员和电话");
            }
            if (to.equals("60") && req.param("remarks").trim().isEmpty()) return Reply.fail("请填写不合格原因");
            rec.addProperty("state", to);
            rec.addProperty("receiverId", req.param("receiverId"));
            if (to.equals("30")) {
                rec.addProperty("repairman", req.param("repairman"));
                rec.addProperty("phone", req.param("phone"));
            }
            if (req.has("remarks")) rec.addProperty("remarks", req.param("remarks"));
            return Reply.ok();
        });

        // AddPerilActivity: reportPerson, planId, placeId, items (ids of the checked hazard items), remark, photos
        r.on("/rest/yyjh/visitationPlan/addVisitationDanger", req -> {
            List<String> names = new ArrayList<>();
            JsonArray itemNames = new JsonArray();
            String placeName = "";
            for (String id : req.param("items").split(",")) {
                if (id.trim().isEmpty()) continue;
                JsonObject item = s.byId("dangerItems", id.trim());
                if (item == null) return Reply.fail("隐患项不存在");
                if (item.get("state").getAsInt() != 10) return Reply.fail("隐患项" + Store.str(item, "itemName") + "正在处理中");
                names.add(Store.str(item, "itemName"));
                itemNames.add(Store.str(item, "itemName"));
                placeName = Store.str(item, "placeName");
            }
            if (names.isEmpty() && req.param("remark").trim().isEmpty()) return Reply.fail("请选择隐患项或填写隐患描述");
            JsonObject n = new JsonObject();
            for (String f : new String[]{"reportPerson", "planId", "placeId", "remark"}) n.addProperty(f, req.param(f));
            n.addProperty("itemName", String.join("、", names));
            n.add("visitationItems", itemNames);
            for (JsonObject plan : s.all("safetyPlans")) {
                for (JsonElement e : plan.getAsJsonArray("places")) {
                    if (Store.str(e.getAsJsonObject(), "placeId").equals(req.param("placeId"))) placeName = Store.str(e.getAsJsonObject(), "placeName");
                }
            }
            n.addProperty("placeName", placeName);
            n.addProperty("reportTime", LocalDateTime.now().format(TIME));
            n.addProperty("state", 10);
            n.addProperty("processMethod", "");
            n.addProperty("processResult", "");
            JsonObject rec = s.insert("dangers", n);
            for (String id : req.param("items").split(",")) if (!id.trim().isEmpty()) s.byId("dangerItems", id.trim()).addProperty("state", 20);
            JsonArray urls = new JsonArray();
            for (JsonElement img : upload(s, req, "danger", Store.str(rec, "id"))) urls.add(Store.str(img.getAsJsonObject(), "fileName"));
            rec.add("imageResultsUrls", urls);
            return Reply.ok();
        });

        // PerilRecordActivity: reportPerson, page (10 a page) -> List<PerilEntity>, newest first
        r.on("/rest/yyjh/visitationPlan/listVisitationDanger", req -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject d : s.filter("dangers", d -> Store.str(d, "reportPerson").equals(req.param("reportPerson")))) {
                JsonObject row = new JsonObject();
                row.addProperty("id", Integer.parseInt(Store.str(d, "id")));
                for (String f : new String[]{"itemName", "placeName", "reportTime"}) row.addProperty(f, Store.str(d, f));
                row.add("state", d.get("state"));
                out.add(row);
            }
            out.sort(Comparator.comparing((JsonObject x) -> Store.str(x, "reportTime")).reversed());
            return Reply.ok(Store.array(Store.page(out, req.intParam("page", 1), 10)));
        });

        // PerilDetailActivity: reportId -> PerilDetailEntity
        r.on("/rest/yyjh/visitationPlan/getVisitationDanger", req -> {
            JsonObject d = s.byId("dangers", req.param("reportId"));
            if (d == null) return Reply.fail("上报记录不存在");
            return Reply.ok(Store.without(d, "id", "reportPerson", "planId", "placeId", "itemName", "reportTime"));
        });

        // WorkOrder1Fragment (queryText), WorkOrder2Fragment (nursingDate), both with buildingId/floorNum,
        // WorkOrderCheckActivity (elderlyId, nursingDate) -> List<WorkOrderEntity>: one group per elderly person of the
        // organisation with that day's nursing orders (today when no day is given). The people and orders are the
        // CareRoutes' (careElderly, nursingOrders: state 20 once a carer executed it); spot checks are kept on them.
        r.on("/rest/nursingOrderSpotCheck/getNursingOrderListWithSpotCheckForApp", req -> {
            String day = req.param("nursingDate").isEmpty() ? LocalDate.now().format(DAY) : req.param("nursingDate");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject e : s.all("careElderly")) {
                JsonObject member = s.byId("vips", Store.str(e, "id"));
                if (member == null || !Store.str(member, "orgId").equals(req.param("orgId"))) continue;
                if (req.has("elderlyId") && !Store.str(e, "id").equals(req.param("elderlyId"))) continue;
                if (!req.param("buildingId").isEmpty() && !Store.str(e, "buildId").equals(req.param("buildingId"))) continue;
                if (!req.param("floorNum").isEmpty() && !Store.str(e, "floorNum").equals(req.param("floorNum"))) continue;
                if (!Store.matches(e, req.param("queryText").trim(), "elderlyName", "bedInfo")) continue;
                JsonArray orders = new JsonArray();
                List<JsonObject> own = s.filter("nursingOrders", o -> Store.str(o, "elderlyId").equals(Store.str(e, "id"))
                        && Store.str(o, "date").equals(day));
                own.sort(Comparator.comparing(o -> Store.str(o, "nursingTime")));
                for (JsonObject o : own) {
                    JsonObject w = new JsonObject();
                    JsonObject executor = s.byId("doctors", Store.str(o, "executorId"));
                    w.addProperty("id", Store.str(o, "id"));
                    w.addProperty("nursingDate", day);
                    w.addProperty("nursingTime", Store.str(o, "nursingTime"));
                    w.addProperty("projectName", Store.str(o, "nursingProject"));
                    w.addProperty("orderState", Store.str(o, "state"));
                    w.addProperty("executeDate", Store.str(o, "executeTime"));
                    w.addProperty("executorName", executor == null ? "" : Store.str(executor, "name"));
                    w.addProperty("checkStatus", o.has("checkStatus") ? Store.str(o, "checkStatus") : "20");
                    w.addProperty("checkResult", Store.str(o, "checkResult"));
                    w.addProperty("remarks", Store.str(o, "remarks"));
                    orders.add(w);
                }
                if (orders.size() == 0) continue;
                JsonObject g = new JsonObject();
                g.addProperty("elderlyId", Store.str(e, "id"));
                g.addProperty("name", Store.str(e, "elderlyName"));
                g.addProperty("gender", Store.str(e, "sex"));
                g.addProperty("bedNum", Store.str(e, "bedInfo"));
                g.addProperty("elderlyIcon", Store.str(e, "icon"));
                g.add("nursingOrderSpotCheckDtos", orders);
                out.add(g);
            }
            return Reply.ok(Store.array(out));
        });

        // WorkOrderCheckDialog: nursingOrderId, checkResult (10 excellent, 20 pass, 30 fail), checkerId
        r.on("/rest/nursingOrderSpotCheck/nursingOrderSpotCheck", req -> {
            JsonObject o = s.byId("nursingOrders", req.param("nursingOrderId"));
            if (o == null) return Reply.fail("工单不存在");
            if (!Store.str(o, "state").equals("20")) return Reply.fail("工单未执行,不能抽查");
            String result = req.param("checkResult");
            if (!Arrays.asList("10", "20", "30").contains(result)) return Reply.fail("请选择评分");
            o.addProperty("checkStatus", "10");
            o.addProperty("checkResult", result);
            o.addProperty("checkerId", req.param("checkerId"));
            o.addProperty("checkTime", LocalDateTime.now().format(TIME));
            return Reply.ok();
        });
    }

    /** The handling steps of a repair: from a state to the states it may go to. */
    private static final Map<String, List<String>> NEXT = new LinkedHashMap<>();

    static {
        NEXT.put("10", Arrays.asList("20", "70"));
        NEXT.put("20", Arrays.asList("30"));
        NEXT.put("30", Arrays.asList("40"));
        NEXT.put("40", Arrays.asList("50", "60"));
        NEXT.put("60", Arrays.asList("30"));
    }

    private static String lastError = "";

    /** The organisation's patients on a doctor's round, filtered by building, floor and name or bed. */
    private static List<JsonObject> patients(Store s, Request req) {
        String org = req.param("orgId");
        String text = req.param("nameAndBedNum").trim();
        return s.filter("patrolArchives", a -> Store.str(a, "orgId").equals(org)
                && (req.param("buildingId").isEmpty() || Store.str(a, "buildingId").equals(req.param("buildingId")))
                && (req.param("floorId").isEmpty() || Store.str(a, "floorId").equals(req.param("floorId")))
                && (text.isEmpty() || Store.matches(a, text, "realName", "bed")));
    }

    private static List<JsonObject> history(Store s, String collection, Request req) {
        String day = req.param("visitTime_");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject v : s.filter(collection, v -> Store.str(v, "archivesId").equals(req.param("archivesId"))
                && (day.isEmpty() || Store.str(v, "visitTime").startsWith(day)))) {
            out.add(Store.without(v, "archivesId", "orgId", "doctorId", "notice", "source"));
        }
        out.sort(Comparator.comparing((JsonObject x) -> Store.str(x, "visitTime")).reversed());
        return Store.page(out, req.intParam("page", 1), req.intParam("rows", 20));
    }

    private static JsonObject recordById(Store s, String collection, Request req) {
        JsonObject v = s.byId(collection, req.param("id"));
        return v == null ? Reply.fail("记录不存在") : Reply.ok(Store.without(v, "archivesId", "orgId", "doctorId", "notice", "source"));
    }

    /** Stores a new record or the changes of an existing one (id); null with lastError when the patient is unknown. */
    private static JsonObject save(Store s, String collection, Request req, String... fields) {
        JsonObject patient = s.find("patrolArchives", "archivesId", req.param("archivesId"));
        if (patient == null) {
            lastError = "患者档案不存在";
            return null;
        }
        String leave = req.param("leave_");
        if (!leave.equals("10") && !leave.equals("20")) {
            lastError = "请选择是否请假/就医";
            return null;
        }
        JsonObject rec = req.has("id") && !req.param("id").isEmpty() ? s.byId(collection, req.param("id")) : null;
        if (rec == null) {
            JsonObject n = new JsonObject();
            n.addProperty("archivesId", req.param("archivesId"));
            n.addProperty("orgId", req.param("orgId"));
            n.addProperty("doctorId", req.param("doctorId"));
            JsonObject doctor = s.byId("doctors", req.param("doctorId"));
            n.addProperty("doctor", doctor == null ? "" : Store.str(doctor, "name"));
            n.addProperty("visitTime", LocalDateTime.now().format(TIME));
            rec = s.insert(collection, n);
        }
        rec.addProperty("leave_", leave);
        for (String f : fields) rec.addProperty(f, leave.equals("10") ? "" : req.param(f));
        return rec;
    }

    /** The alarms of a vital-signs record, graded as the app's alarm list shows them. */
    private static JsonArray alarms(JsonObject rec, JsonObject patient) {
        JsonArray out = new JsonArray();
        String time = Store.str(rec, "visitTime");
        int user = Integer.parseInt(Store.str(patient, "vipId"));
        double sys = num(rec, "systolicPressure");
        double dia = num(rec, "diastolicPressure");
        if (sys > 0) {
            String grade = sys >= 180 || dia >= 110 ? "重度高危" : sys >= 160 || dia >= 100 ? "中度高危"
                    : sys >= 140 || dia >= 90 ? "轻度高危" : sys < 90 || dia < 60 ? "偏低" : "";
            if (!grade.isEmpty()) out.add(alarm(1, "血压" + Store.str(rec, "systolicPressure") + "/" + Store.str(rec, "diastolicPressure") + "mmHg", grade, time, user));
        }
        double sugar = num(rec, "bloodSugar");
        if (sugar > 0) {
            boolean fasting = Store.str(rec, "interval_").equals("10");
            String grade = sugar >= 16.7 || sugar < 2.8 ? "危急" : sugar > (fasting ? 7.0 : 11.1) ? "偏高" : sugar < 3.9 ? "偏低" : "";
            if (!grade.isEmpty()) out.add(alarm(2, (fasting ? "空腹" : "餐后") + "血糖" + Store.str(rec, "bloodSugar") + "mmol/L", grade, time, user));
        }
        double temp = num(rec, "temperature");
        if (temp > 0 && (temp > 37.3 || temp < 36.0)) {
            out.add(alarm(3, "体温" + Store.str(rec, "temperature") + "℃", temp > 37.3 ? "偏高" : "偏低", time, user));
        }
        return out;
    }

    private static JsonObject alarm(int item, String result, String grade, String time, int user) {
        JsonObject a = new JsonObject();
        a.addProperty("alarm", grade);
        a.addProperty("alarmType", 1);
        a.addProperty("imei", "");
        a.addProperty("measureItem", item);
        a.addProperty("measureResult", result);
        a.addProperty("measureTime", time);
        a.addProperty("userId", user);
        return a;
    }

    private static double num(JsonObject o, String field) {
        try {
            return Double.parseDouble(Store.str(o, field));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Keeps the uploaded photos (image_0, image_1, ...) in "files"; returns them as {id, fileName (their address)}. */
    private static JsonArray upload(Store s, Request req, String kind, String owner) {
        JsonArray out = new JsonArray();
        for (Map.Entry<String, byte[]> f : req.files().entrySet()) {
            if (f.getKey().startsWith("image_")) out.add(keep(s, kind, owner, req.fileName(f.getKey()), f.getValue()));
        }
        return out;
    }

    /** Keeps an uploaded photo in "files" (AccountRoutes' head photos and ChatRoutes' pictures too); returns it as {id, fileName (its address)}. */
    static JsonObject keep(Store s, String kind, String owner, String name, byte[] bytes) {
        JsonObject file = new JsonObject();
        file.addProperty("kind", kind);
        file.addProperty("owner", owner);
        file.addProperty("name", name);
        file.addProperty("base64", Base64.getEncoder().encodeToString(bytes));
        JsonObject stored = s.insert("files", file);
        JsonObject img = new JsonObject();
        img.addProperty("id", Store.str(stored, "id"));
        // served above (/upload/), at this server's address (the backend setting), so the app's image loader reaches it
        img.addProperty("fileName", System.getProperty("backend.url") + "/upload/" + Store.str(stored, "id") + "/" + name);
        return img;
    }
}
