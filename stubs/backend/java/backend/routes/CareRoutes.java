package backend.routes;

import backend.Reply;
import backend.Router;
import backend.Store;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Backend stand-in: care plan items by person and by date with their execution
 * and remarks, medical advice lists and execution, nursing (risk) assessments with their
 * questionnaires, answers and details, the buildings filter, care-team quality assessments (list,
 * delete), follow-up plans, and rehabilitation work orders with their execution and cancelling.
 * Seed: seed/care.json (careElderly, nursingOrders, doctorAdvices, assessmentTypes, questionnaires,
 * assessments, workGroups, intraEvaluations, followupPlans, recoveryOrders, qrMenus). careElderly are
 * institution members of the shared "vips" (same ids, in PatrolRoutes' buildings); the follow-ups
 * name members of "vips"; qrMenus adds the care entries to the member menu a scanned code opens.
 * Dates in the seed are given as "day" offsets from today and turned into dates when the store is seeded.
 */
public final class CareRoutes {
    private CareRoutes() {
    }

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    public static void register(Router r, Store s) {
        s.seed("seed/care.json");
        for (String c : new String[]{"nursingOrders", "recoveryOrders", "followupPlans"}) {
            for (JsonObject o : s.all(c)) if (o.has("day")) o.addProperty("date", LocalDate.now().plusDays(o.get("day").getAsInt()).format(DAY));
        }

        // ---- care plan (CareActivity: Care1Fragment / Care2Fragment, CareExecuteActivity, CareRemarkActivity)
        // userId, [elderlyId], [dateString], [queryText] -> List<CareUserEntity>
        r.on("/rest/yyjh/nursingExecute/getNursingExecuteByElderlyForApp", req -> {
            String date = day(req.param("dateString"));
            JsonArray out = new JsonArray();
            for (JsonObject e : s.all("careElderly")) {
                if (!req.param("elderlyId").isEmpty() && !req.param("elderlyId").equals(Store.str(e, "id"))) continue;
                if (!Store.matches(e, req.param("queryText"), "elderlyName", "elderlyNum")) continue;
                JsonArray duties = duties(s, "nursingOrders", e, date);
                if (duties.size() == 0 && req.param("elderlyId").isEmpty()) continue;
                JsonObject u = person(e, date);
                u.add("nursingExecuteDtoList", duties);
                out.add(u);
            }
            return Reply.ok(out);
        });
        // userId, dateString, [queryText] -> List<CareUserEntity.DutyEntity> of every person, by time
        r.on("/rest/yyjh/nursingExecute/getNursingExecuteByTimeForApp", req -> {
            String date = day(req.param("dateString"));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject e : s.all("careElderly")) {
                for (com.google.gson.JsonElement d : duties(s, "nursingOrders", e, date)) {
                    JsonObject o = d.getAsJsonObject();
                    if (Store.matches(o, req.param("queryText"), "elderlyName", "nursingProject")) list.add(o);
                }
            }
            list.sort(Comparator.comparing(o -> Store.str(o, "nursingTime")));
            return Reply.ok(Store.array(list));
        });
        // nursingOrderIds (comma separated), userId, state, [remarks]
        r.on("/rest/yyjh/nursingExecute/changeNursingOrderState", req -> {
            String[] ids = req.param("nursingOrderIds").split(",");
            for (String id : ids) if (s.byId("nursingOrders", id) == null) return Reply.fail("护理项目不存在");
            for (String id : ids) {
                JsonObject change = new JsonObject();
                change.addProperty("state", Integer.parseInt(req.param("state", "20")));
                change.addProperty("executorId", req.param("userId"));
                change.addProperty("executeTime", LocalDateTime.now().format(TIME));
                if (req.has("remarks")) change.addProperty("remarks", req.param("remarks"));
                s.update("nursingOrders", id, change);
            }
            return Reply.ok("执行成功");
        });

        // buildings filter (MedicalAdviceActivity, RiskAssessmentActivity): /rest/visit/buildingData is served by
        // PatrolRoutes from the shared "buildings" collection (the elderly carry its buildId).

        // ---- medical advice (MedicalAdviceActivity + MedicalAdviceAdapter, MedicalAdviceExecuteActivity)
        // orgId, docId, flag (20 executing / 10 new), [buildingId], [floorId], [searchContent], [elderlyId]
        r.on("/rest/doctorOrder/getDoctorAdviceList", req -> {
            JsonArray older = new JsonArray();
            int executing = 0, fresh = 0;
            for (JsonObject e : s.all("careElderly")) {
                executing += advices(s, e, "20").size();
                fresh += advices(s, e, "10").size();
                if (!req.param("buildingId").isEmpty() && !req.param("buildingId").equals(Store.str(e, "buildId"))) continue;
                if (!req.param("floorId").isEmpty() && !req.param("floorId").equals(Store.str(e, "floorNum"))) continue;
                if (!req.param("elderlyId").isEmpty() && !req.param("elderlyId").equals(Store.str(e, "id"))) continue;
                if (!Store.matches(e, req.param("searchContent"), "elderlyName", "bedInfo")) continue;
                JsonArray list = advices(s, e, req.param("flag", "20"));
                if (list.size() == 0) continue;
                JsonObject o = older(e, list);
                // 1: has advice to execute now; 20: new advice waiting to be taken on
                o.addProperty("executeStatus", "10".equals(req.param("flag")) ? "20" : "1");
                older.add(o);
            }
            JsonObject data = new JsonObject();
            data.addProperty("executeDoctorAdviceCount", String.valueOf(executing));
            data.addProperty("newDoctorAdviceCount", String.valueOf(fresh));
            data.add("elderlyAdviceRecordRestDto", older);
            return Reply.ok(data);
        });
        // elderlyId -> OlderEntity with the advice being executed
        r.on("/rest/doctorOrder/getExecuteDoctorAdviceByElderlyId", req -> {
            JsonObject e = s.byId("careElderly", req.param("elderlyId"));
            if (e == null) return Reply.fail("老人不存在");
            return Reply.ok(older(e, advices(s, e, "20")));
        });
        // adviceTaskIds (comma separated), [remark], docId: one execution of each advice
        r.on("/rest/doctorOrder/batchOperatorDoctorAdvice", req -> {
            String[] ids = req.param("adviceTaskIds").split(",");
            for (String id : ids) if (s.byId("doctorAdvices", id) == null) return Reply.fail("医嘱不存在");
            for (String id : ids) {
                JsonObject a = s.byId("doctorAdvices", id);
                JsonObject change = new JsonObject();
                int done = a.has("executedTimes") ? a.get("executedTimes").getAsInt() + 1 : 1;
                change.addProperty("executedTimes", done);
                change.addProperty("progressRate", done + "/" + Store.str(a, "totalTimes"));
                change.addProperty("updateTime", LocalDateTime.now().format(TIME));
                change.addProperty("lastRemark", req.param("remark"));
                change.addProperty("lastExecutor", req.param("docId"));
                s.update("doctorAdvices", id, change);
            }
            return Reply.ok("执行成功");
        });
        // id (the advice), type (30 take on the new advice / 40 return it), docId, [returnCause]
        r.on("/rest/doctorOrder/updateDoctorAdvice", req -> {
            if (s.byId("doctorAdvices", req.param("id")) == null) return Reply.fail("医嘱不存在");
            JsonObject change = new JsonObject();
            change.addProperty("flag", "30".equals(req.param("type")) ? "20" : "50");
            change.addProperty("returnCause", req.param("returnCause"));
            s.update("doctorAdvices", req.param("id"), change);
            return Reply.ok("操作成功");
        });

        // ---- nursing (risk) assessments (AssessActivity, RiskAssessmentActivity, RiskAssessDetailActivity)
        // elderlyArchivesId -> RiskAssessTypeEntity (the member, reasons and questionnaire types)
        r.on("/rest/nursingAssessment/getNursingAssessmentTypeList", req -> {
            JsonObject e = s.byId("careElderly", req.param("elderlyArchivesId"));
            if (e == null) return Reply.fail("老人不存在");
            JsonObject data = new JsonObject();
            data.addProperty("realName", Store.str(e, "elderlyName"));
            data.addProperty("sex", "0".equals(Store.str(e, "sex")) ? "女" : "男");
            data.addProperty("age", Store.str(e, "age"));
            data.addProperty("bedNum", Store.str(e, "bedInfo"));
            data.addProperty("elderlyIcon", Store.str(e, "icon"));
            for (String f : new String[]{"height", "weight", "bmi"}) data.addProperty(f, Store.str(e, f));
            JsonObject types = s.byId("assessmentTypes", "1");
            data.add("reasons", types.get("reasons"));
            data.add("types", types.get("types"));
            return Reply.ok(data);
        });
        // assessmentType, elderlyId -> RiskAssQuestionEntity
        r.on("/rest/nursingAssessment/getNursingAssessmentQuestionnaireInfo", req -> {
            JsonObject q = s.find("questionnaires", "assessmentType", req.param("assessmentType"));
            if (q == null) return Reply.ok(null);
            JsonObject copy = q.deepCopy();
            JsonObject e = s.byId("careElderly", req.param("elderlyId"));
            if (e != null) copy.add("extendInfo", extend(e));
            return Reply.ok(copy);
        });
        // QRScanActivity (type 4, from RiskAssessmentActivity): elderlyArchivesId, doctorId, nursingGroupTypeStr ->
        // SimpleEntity {inNurssingGroup: "1" when the doctor is one of the member's nurses, else "0"}
        r.on("/rest/yyjh/mobileIndex/checkElderlyInDoctorNursingGroup", req -> {
            JsonObject e = s.byId("careElderly", req.param("elderlyArchivesId"));
            if (e == null) return Reply.fail("老人不存在");
            JsonObject d = new JsonObject();
            d.addProperty("inNurssingGroup", e.getAsJsonArray("nurseIds").contains(new com.google.gson.JsonPrimitive(req.param("doctorId"))) ? "1" : "0");
            return Reply.ok(d);
        });
        // orgId, docId, elderlyArchivesId, assessmentType, assessmentReason, assessmentResult, assessmentScore,
        // questionnaireJsonStr ([{questionId, answerId}]), [height, weight, bmi, calfGirth, bicepsCircumference, gripPower]
        r.on("/rest/nursingAssessment/addNursingAssessment", req -> {
            JsonObject e = s.byId("careElderly", req.param("elderlyArchivesId"));
            JsonObject q = s.find("questionnaires", "assessmentType", req.param("assessmentType"));
            if (e == null || q == null) return Reply.fail("老人或问卷不存在");
            JsonObject a = new JsonObject();
            for (String f : new String[]{"elderlyArchivesId", "assessmentType", "assessmentReason", "assessmentResult", "assessmentScore", "docId", "orgId",
                    "height", "weight", "bmi", "calfGirth", "bicepsCircumference", "gripPower"}) a.addProperty(f, req.param(f));
            a.add("answers", JsonParser.parseString(req.param("questionnaireJsonStr", "[]")));
            a.addProperty("createTime", LocalDateTime.now().format(TIME));
            a.addProperty("isReminded", "10");
            s.insert("assessments", a);
            return Reply.ok("提交成功");
        });
        // docId, orgId, page, [buildingId], [floorId], [searchContent], [elderlyArchivesId] -> List<RiskAssEntity>
        r.on("/rest/nursingAssessment/elderlyNursingAssessmentList", req -> {
            List<JsonObject> people = new ArrayList<>();
            for (JsonObject e : s.all("careElderly")) {
                if (!req.param("buildingId").isEmpty() && !req.param("buildingId").equals(Store.str(e, "buildId"))) continue;
                if (!req.param("floorId").isEmpty() && !req.param("floorId").equals(Store.str(e, "floorNum"))) continue;
                if (!req.param("elderlyArchivesId").isEmpty() && !req.param("elderlyArchivesId").equals(Store.str(e, "id"))) continue;
                if (!Store.matches(e, req.param("searchContent"), "elderlyName", "bedInfo")) continue;
                JsonArray list = new JsonArray();
                List<JsonObject> own = s.filter("assessments", a -> Store.str(a, "elderlyArchivesId").equals(Store.str(e, "id")));
                own.sort(Comparator.comparing((JsonObject a) -> Store.str(a, "createTime")).reversed());
                for (JsonObject a : own) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", Store.str(a, "id"));
                    o.addProperty("assessmentResult", Store.str(a, "assessmentResult"));
                    o.addProperty("createTime", Store.str(a, "createTime"));
                    o.addProperty("isReminded", Store.str(a, "isReminded"));
                    JsonObject q = s.find("questionnaires", "assessmentType", Store.str(a, "assessmentType"));
                    o.addProperty("questionnaireName", q == null ? "" : Store.str(q, "name"));
                    list.add(o);
                }
                JsonObject p = new JsonObject();
                p.addProperty("elderlyId", Store.str(e, "id"));
                p.addProperty("realName", Store.str(e, "elderlyName"));
                p.addProperty("sex", "0".equals(Store.str(e, "sex")) ? "女" : "男");
                p.addProperty("age", Store.str(e, "age"));
                p.addProperty("bedNum", Store.str(e, "bedInfo"));
                p.addProperty("elderlyIcon", Store.str(e, "icon"));
                p.addProperty("totalCount", String.valueOf(list.size()));
                p.add("assessments", list);
                people.add(p);
            }
            return Reply.ok(Store.array(Store.page(people, req.intParam("page", 1), 10)));
        });
        // id -> RiskAssDetailEntity (the questionnaire with the saved answers checked)
        r.on("/rest/nursingAssessment/getNursingAssessmentDetail", req -> {
            JsonObject a = s.byId("assessments", req.param("id"));
            if (a == null) return Reply.fail("评估记录不存在");
            JsonObject q = s.find("questionnaires", "assessmentType", Store.str(a, "assessmentType")).deepCopy();
            List<String> chosen = new ArrayList<>();
            for (com.google.gson.JsonElement ans : a.getAsJsonArray("answers")) chosen.add(Store.str(ans.getAsJsonObject(), "answerId"));
            for (com.google.gson.JsonElement g : q.getAsJsonArray("questionGroupDtos")) {
                for (com.google.gson.JsonElement qu : g.getAsJsonObject().getAsJsonArray("questionDtos")) {
                    for (com.google.gson.JsonElement op : qu.getAsJsonObject().getAsJsonArray("answerDtos")) {
                        JsonObject o = op.getAsJsonObject();
                        o.addProperty("checked", chosen.contains(Store.str(o, "id")) ? "1" : "0");
                    }
                }
            }
            JsonObject ext = new JsonObject();
            for (String f : new String[]{"height", "weight", "bmi", "calfGirth", "bicepsCircumference", "gripPower"}) ext.addProperty(f, Store.str(a, f));
            q.add("extendInfo", ext);
            JsonObject d = new JsonObject();
            d.addProperty("assessmentName", Store.str(q, "name"));
            d.addProperty("assessmentType", Store.str(a, "assessmentType"));
            d.addProperty("assessmentReason", Store.str(a, "assessmentReason"));
            d.addProperty("assessmentReasonName", reasonName(s, Store.str(a, "assessmentReason")));
            d.addProperty("assessmentResult", Store.str(a, "assessmentResult"));
            d.addProperty("assessmentScore", Store.str(a, "assessmentScore"));
            d.addProperty("assessmentTime", Store.str(a, "createTime"));
            JsonObject doc = s.byId("doctors", Store.str(a, "docId"));
            d.addProperty("assessmentUserName", doc == null ? Store.str(a, "docId") : Store.str(doc, "name"));
            d.add("questionnaireInfo", q);
            return Reply.ok(d);
        });

        // ---- care-team quality assessments (NursingAssessmentActivity)
        r.on("/rest/intraEvaluation/getGroupIdList", req -> Reply.ok(Store.array(s.all("workGroups"))));
        // groupId, orgId, qualityType, [name] -> NursingAssessmentEntity {rows, total}
        r.on("/rest/intraEvaluation/data", req -> {
            List<JsonObject> rows = s.filter("intraEvaluations", o -> Store.str(o, "groupId").equals(req.param("groupId"))
                    && Store.str(o, "qualityType").equals(req.param("qualityType", "10")) && Store.matches(o, req.param("name"), "name"));
            JsonObject d = new JsonObject();
            d.add("rows", Store.array(rows));
            d.addProperty("total", String.valueOf(rows.size()));
            return Reply.ok(d);
        });
        // id: the member's evaluation is cleared (the member stays in the group, to be evaluated again)
        r.on("/rest/intraEvaluation/evaluationDelete", req -> {
            JsonObject o = s.byId("intraEvaluations", req.param("id"));
            if (o == null || Store.str(o, "createTime").isEmpty()) return Reply.fail("记录不存在");
            JsonObject change = new JsonObject();
            for (String f : new String[]{"createTime", "individualQualityDeductMarks", "nursingQualityDeductMarks", "comprehensiveQualityDeductMarks"}) change.addProperty(f, "");
            s.update("intraEvaluations", req.param("id"), change);
            return Reply.ok("删除成功");
        });

        // ---- follow-up plans (FollowUpPlanActivity): orgId, doctorId, searchType (0 today 1 week 2 month 3 all), page, [searchContent]
        r.on("/rest/followup/followupListForApp", req -> {
            LocalDate today = LocalDate.now();
            int[] counts = new int[4];
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject f : s.all("followupPlans")) {
                LocalDate d = LocalDate.parse(Store.str(f, "date"), DAY);
                boolean[] in = {d.equals(today), !d.isBefore(today.minusDays(today.getDayOfWeek().getValue() - 1)) && !d.isAfter(today.plusDays(7 - today.getDayOfWeek().getValue())),
                        d.getYear() == today.getYear() && d.getMonth() == today.getMonth(), true};
                for (int i = 0; i < 4; i++) if (in[i]) counts[i]++;
                if (!in[Math.max(0, Math.min(3, req.intParam("searchType", 0)))]) continue;
                if (!Store.matches(f, req.param("searchContent"), "eldelryName", "mobilePhone")) continue;
                JsonObject o = f.deepCopy();
                o.addProperty("planTime", Store.str(f, "date"));
                list.add(o);
            }
            JsonObject data = new JsonObject();
            data.addProperty("todayPlanNum", String.valueOf(counts[0]));
            data.addProperty("weekPlanNum", String.valueOf(counts[1]));
            data.addProperty("monthPlanNum", String.valueOf(counts[2]));
            data.addProperty("totalPlanNum", String.valueOf(counts[3]));
            data.add("followups", Store.array(Store.page(list, req.intParam("page", 1), 10)));
            return Reply.ok(data);
        });

        // ---- rehabilitation work orders (RehabilitationExecutionActivity, RehabilitationExecuteActivity)
        // userId, dateString, [queryText] -> List<RehabilitationEntity> of every person with orders that day
        r.on("/rest/yyjh/recoveryExecute/getRecoveryExecuteByTimeForApp", req -> recovery(s, day(req.param("dateString")), "", req.param("queryText")));
        // userId, elderlyId, dateString -> List<RehabilitationEntity> of the one person
        r.on("/rest/yyjh/recoveryExecute/getRecoveryExecuteByElderlyForApp", req -> recovery(s, day(req.param("dateString")), req.param("elderlyId"), ""));
        // recoveryOrderIds, userId, state 20
        r.on("/rest/yyjh/recoveryExecute/changeRecoveryOrderState", req -> recoveryChange(s, req.param("recoveryOrderIds"), 20, "executeDate", null));
        // recoveryOrderIds, userId, cancelReason
        r.on("/rest/yyjh/recoveryExecute/cancelRecoveryOrder", req -> {
            if (req.param("cancelReason").trim().isEmpty()) return Reply.fail("请输入作废理由");
            return recoveryChange(s, req.param("recoveryOrderIds"), 50, "cancelDate", req.param("cancelReason"));
        });
    }

    private static String day(String d) {
        return d == null || d.isEmpty() ? LocalDate.now().format(DAY) : LocalDate.parse(d.trim(), DateTimeFormatter.ofPattern("yyyy-M-d")).format(DAY);
    }

    /** 0 past day, 1 today, 2 future day. */
    private static int dateStatus(String date) {
        LocalDate d = LocalDate.parse(date, DAY);
        return d.isBefore(LocalDate.now()) ? 0 : d.isAfter(LocalDate.now()) ? 2 : 1;
    }

    private static JsonObject person(JsonObject e, String date) {
        JsonObject u = new JsonObject();
        for (String f : new String[]{"elderlyName", "elderlyNum", "icon", "sex", "buildingName", "floorNum", "roomName", "bedNum", "age", "remarks"}) u.addProperty(f, Store.str(e, f));
        u.addProperty("elderlyId", Store.str(e, "id"));
        u.addProperty("dateStatus", dateStatus(date));
        u.addProperty("allowedExecuteHistory", Store.str(e, "allowedExecuteHistory"));
        return u;
    }

    private static JsonArray duties(Store s, String collection, JsonObject e, String date) {
        List<JsonObject> own = s.filter(collection, o -> Store.str(o, "elderlyId").equals(Store.str(e, "id")) && Store.str(o, "date").equals(date));
        own.sort(Comparator.comparing(o -> Store.str(o, collection.equals("nursingOrders") ? "nursingTime" : "taskTime")));
        JsonArray out = new JsonArray();
        for (JsonObject o : own) {
            JsonObject d = o.deepCopy();
            d.addProperty(collection.equals("nursingOrders") ? "nursingOrderId" : "recoveryOrderId", Store.str(o, "id"));
            d.addProperty("elderlyName", Store.str(e, "elderlyName"));
            d.addProperty("elderlyNum", Store.str(e, "elderlyNum"));
            d.addProperty("dateStatus", dateStatus(date));
            d.addProperty("allowedExecuteHistory", Store.str(e, "allowedExecuteHistory"));
            out.add(d);
        }
        return out;
    }

    private static JsonArray advices(Store s, JsonObject e, String flag) {
        return Store.array(s.filter("doctorAdvices", a -> Store.str(a, "elderlyId").equals(Store.str(e, "id")) && Store.str(a, "flag").equals(flag)));
    }

    private static JsonObject older(JsonObject e, JsonArray advices) {
        JsonObject o = new JsonObject();
        o.addProperty("elderlyId", Store.str(e, "id"));
        o.addProperty("elderlyName", Store.str(e, "elderlyName"));
        o.addProperty("sex", "0".equals(Store.str(e, "sex")) ? "女" : "男");
        o.addProperty("age", Store.str(e, "age"));
        o.addProperty("icon", Store.str(e, "icon"));
        o.addProperty("bedInfo", Store.str(e, "bedInfo"));
        o.addProperty("state", Store.str(e, "state"));
        o.addProperty("executeStatus", "1");
        o.add("adviceRecordRestDtos", advices);
        return o;
    }

    private static JsonObject extend(JsonObject e) {
        JsonObject x = new JsonObject();
        for (String f : new String[]{"height", "weight", "bmi", "calfGirth", "bicepsCircumference", "gripPower"}) x.addProperty(f, Store.str(e, f));
        return x;
    }

    private static String reasonName(Store s, String reason) {
        for (com.google.gson.JsonElement el : s.byId("assessmentTypes", "1").getAsJsonArray("reasons")) {
            if (Store.str(el.getAsJsonObject(), "assessmentReason").equals(reason)) return Store.str(el.getAsJsonObject(), "assessmentReasonName");
        }
        return "";
    }

    private static JsonObject recovery(Store s, String date, String elderlyId, String query) {
        JsonArray out = new JsonArray();
        for (JsonObject e : s.all("careElderly")) {
            if (!elderlyId.isEmpty() && !elderlyId.equals(Store.str(e, "id"))) continue;
            if (!Store.matches(e, query, "elderlyName", "elderlyNum")) continue;
            JsonArray list = duties(s, "recoveryOrders", e, date);
            if (list.size() == 0 && elderlyId.isEmpty()) continue;
            JsonObject p = person(e, date);
            p.add("recoveryExecuteDtoList", list);
            out.add(p);
        }
        return Reply.ok(out);
    }

    private static JsonObject recoveryChange(Store s, String ids, int state, String dateField, String reason) {
        String[] list = ids.split(",");
        for (String id : list) {
            JsonObject o = s.byId("recoveryOrders", id);
            if (o == null) return Reply.fail("康复工单不存在");
            if (dateStatus(Store.str(o, "date")) != 1) return Reply.fail("只能操作当天的康复工单");
        }
        for (String id : list) {
            JsonObject change = new JsonObject();
            change.addProperty("state", state);
            change.addProperty(dateField, LocalDateTime.now().format(TIME));
            if (reason != null) change.addProperty("remarks", reason);
            s.update("recoveryOrders", id, change);
        }
        return Reply.ok(state == 20 ? "执行成功" : "作废成功");
    }
}
