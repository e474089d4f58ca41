package backend.routes;

import backend.Reply;
import backend.Router;
import backend.Store;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.xiaomi.mimc.MIMCMessage;
import com.xiaomi.mimc.MIMCUser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Backend stand-in: the doctor's notices (paged, newest first; a listed page counts as read, and
 * the latest notice carries the unread count), long consultations (list is StartRoutes'; detail, booking with a new
 * room number, lookup by room number, patients and hospitals to invite), and the chat backend: sending stores the
 * message (a picture or voice file gets a URL), the history and the session list are read from the chat service
 * (the MIMC stand-in's history), and the send-error and voice-played flags are kept.
 * Seed: seed/chat.json (notices, meetingHospitals); consultations are start's, members the shared "vips".
 */
public final class ChatRoutes {
    private ChatRoutes() {
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    public static void register(Router r, Store s) {
        s.seed("seed/chat.json");
        // the chat service's login token of each doctor (LoginActivity/SplashActivity log into MIMC with it)
        for (JsonObject d : s.all("doctors")) {
            if (Store.str(d, "mimcToken").isEmpty()) d.addProperty("mimcToken", "mimc-" + Store.str(d, "id"));
        }

        // NoticeListFragment: userId, page (from 1), rows -> BasicEntity<EaseNotificationEntity>
        r.on("/rest/userNotice/list", req -> {
            String user = req.param("userId");
            List<JsonObject> mine = new ArrayList<>(s.filter("notices", n -> Store.str(n, "userId").equals(user)));
            mine.sort((a, b) -> Store.str(b, "createTime").compareTo(Store.str(a, "createTime")));
            List<JsonObject> page = Store.page(mine, req.intParam("page", 1), req.intParam("rows", 20));
            JsonObject data = new JsonObject();
            data.addProperty("total", mine.size());
            data.add("rows", Store.array(page).deepCopy());
            for (JsonObject n : page) n.addProperty("status", 1);
            return Reply.ok(data);
        });

        // DemoHelper.getNewKyNotifications: userId -> BasicEntity<EaseNotification> (latest, with notReadCount)
        r.on("/rest/userNotice/getLastNotice", req -> {
            String user = req.param("userId");
            List<JsonObject> mine = s.filter("notices", n -> Store.str(n, "userId").equals(user));
            JsonObject last = null;
            int unread = 0;
            for (JsonObject n : mine) {
                if (last == null || Store.str(n, "createTime").compareTo(Store.str(last, "createTime")) > 0) last = n;
                if ("0".equals(Store.str(n, "status"))) unread++;
            }
            JsonObject data = last == null ? new JsonObject() : last.deepCopy();
            data.addProperty("notReadCount", unread);
            return Reply.ok(data);
        });

        // MeetingDetailActivity: id -> BasicEntity<MeetingEntity>
        r.on("/rest/consultation/longConsultation/consultationDetail", req -> {
            JsonObject c = s.byId("consultations", req.param("id"));
            return c == null ? Reply.fail("会诊不存在") : Reply.ok(c);
        });

        // EnterMeetingActivity: roomId -> BasicEntity<MeetingEntity>, data null when there is no such room
        r.on("/rest/consultation/longConsultation/getConsultationByRoomId", req -> {
            JsonObject c = s.find("consultations", "roomNum", req.param("roomId").trim());
            return Reply.ok(c);
        });

        // BookMeetingActivity: initiatorId, title, consultationDate, consultationStartTime, consultationDuration,
        // patientId, patientUserId, doctorIds -> BasicEntity<MeetingEntity> with its room number
        r.on("/rest/consultation/longConsultation/consultationAdd", req -> {
            String initiator = req.param("initiatorId", req.param("userId"));
            if (initiator.isEmpty() || s.byId("doctors", initiator) == null) return Reply.fail("用户不存在");
            if (req.param("title").trim().isEmpty()) return Reply.fail("请填写会诊主题");
            int minutes;
            try {
                minutes = Integer.parseInt(req.param("consultationDuration").trim());
            } catch (NumberFormatException e) {
                return Reply.fail("会诊时长不正确");
            }
            String start = req.param("consultationStartTime");
            if (!start.matches("\\d{1,2}:\\d{2}") || minutes <= 0) return Reply.fail("会诊时间不正确");
            int end = Integer.parseInt(start.split(":")[0]) * 60 + Integer.parseInt(start.split(":")[1]) + minutes;
            String room;
            Random random = new Random();
            do {
                room = String.valueOf(880000 + random.nextInt(100000));
            } while (s.find("consultations", "roomNum", room) != null);
            JsonObject c = new JsonObject();
            c.addProperty("initiatorId", initiator);
            c.addProperty("title", req.param("title").trim());
            c.addProperty("consultationDate", req.param("consultationDate"));
            c.addProperty("consultationStartTime", start);
            c.addProperty("consultationEndTime", String.format(Locale.CHINA, "%02d:%02d", (end / 60) % 24, end % 60));
            c.addProperty("consultationDuration", String.valueOf(minutes));
            c.addProperty("patientId", req.param("patientId"));
            c.addProperty("patientUserId", req.param("patientUserId"));
            JsonArray doctors = new JsonArray();
            for (String d : req.param("doctorIds").split(",")) if (!d.trim().isEmpty()) doctors.add(d.trim());
            c.add("doctorIds", doctors);
            c.addProperty("status", "10");
            c.addProperty("roomNum", room);
            return Reply.ok(s.insert("consultations", c));
        });

        // InviteToMeetingActivity: orgId, searchContent -> BasicEntity<List<InviteToMeetingEntity>>
        r.on("/rest/consultation/longConsultation/patientList", req -> {
            String org = req.param("orgId");
            String q = req.param("searchContent").trim();
            List<JsonObject> found = s.filter("vips", v -> Store.str(v, "orgId").equals(org)
                    && (q.isEmpty() || Store.matches(v, q, "realName", "nickName", "userName", "idnum")));
            return Reply.ok(Store.array(found));
        });

        // InviteDoctorToMeetingActivity: orgId, searchContent -> BasicEntity<List<AllAttendeesEntity>>: each hospital
        // (orgName) with its doctors whose name, department or phone holds the search text
        r.on("/rest/consultation/longConsultation/hospitalList", req -> {
            JsonArray found = new JsonArray();
            for (JsonObject stored : s.all("meetingHospitals")) {
                JsonObject hospital = stored.deepCopy();
                JsonArray doctors = new JsonArray();
                for (JsonElement d : hospital.getAsJsonArray("doctors")) {
                    if (Store.matches(d.getAsJsonObject(), req.param("searchContent"), "name", "departname", "telephone")) doctors.add(d);
                }
                hospital.add("doctors", doctors);
                if (doctors.size() > 0) found.add(hospital);
            }
            return Reply.ok(found);
        });

        // MimcUserManager.uploadAndSend: appUserId, oppositeAppUserId, msgId, msg or one file -> status "200",
        // data {id, data}: the text, or the URL of the stored file
        r.on("/rest/sendMessage/send", req -> {
            String from = req.param("appUserId");
            String to = req.param("oppositeAppUserId");
            if (from.isEmpty() || to.isEmpty()) return Reply.fail("参数错误");
            JsonObject m = new JsonObject();
            m.addProperty("fromAccount", from);
            m.addProperty("toAccount", to);
            String content = req.param("msg");
            if (!req.files().isEmpty()) {
                String name = req.files().keySet().iterator().next();
                // kept and served as PatrolRoutes keeps photos, at this server's address, so the app's image loader reaches it
                content = Store.str(PatrolRoutes.keep(s, "chat", from, req.fileName(name), req.file(name)), "fileName");
            } else if (content.trim().isEmpty()) {
                return Reply.fail("不能发送空消息");
            }
            m.addProperty("data", content);
            m.addProperty("duration", req.param("duration"));
            m.addProperty("sendTime", now());
            m.addProperty("error", "");
            JsonObject stored = s.insert("chatMessages", m);
            JsonObject data = new JsonObject();
            data.addProperty("id", Store.str(stored, "id"));
            data.addProperty("data", content);
            JsonObject reply = Reply.ok(data);
            reply.addProperty("status", "200");
            return reply;
        });

        // MimcUserManager.reportSendResult: msgId, isSuccess -> the message's delivery flag
        r.on("/rest/sendMessage/checkError", req -> {
            JsonObject change = new JsonObject();
            change.addProperty("error", req.param("isSuccess").isEmpty() ? "1" : req.param("isSuccess"));
            return s.update("chatMessages", req.param("msgId"), change) == null ? Reply.fail("消息不存在") : Reply.ok();
        });

        // ChatRowAudio: msgId, status "1" -> the voice message was played
        r.on("/rest/sendMessage/updateStatus", req -> {
            JsonObject change = new JsonObject();
            change.addProperty("status", req.param("status"));
            return s.update("chatMessages", req.param("msgId"), change) == null ? Reply.fail("消息不存在") : Reply.ok();
        });

        // ChatActivity: fromAccount (the doctor), toAccount, utcToTime (before this time; "" the newest), count
        // -> BasicEntity<HistoryMsg>, oldest first, payload Base64 as the chat service keeps it
        r.on("/rest/sendMessage/chatHistory", req -> {
            List<MIMCMessage> all = MIMCUser.history(req.param("fromAccount"), req.param("toAccount"));
            long before = req.param("utcToTime").isEmpty() ? Long.MAX_VALUE : Long.parseLong(req.param("utcToTime"));
            List<MIMCMessage> older = new ArrayList<>();
            for (MIMCMessage m : all) if (m.getTimestamp() < before) older.add(m);
            int count = req.intParam("count", 20);
            List<MIMCMessage> page = older.subList(Math.max(0, older.size() - count), older.size());
            JsonArray messages = new JsonArray();
            for (MIMCMessage m : page) {
                JsonObject o = new JsonObject();
                o.addProperty("bizType", m.getBizType());
                o.addProperty("fromAccount", m.getFromAccount());
                o.addProperty("toAccount", m.getToAccount());
                o.addProperty("payload", Base64.getEncoder().encodeToString(m.getPayload()));
                o.addProperty("sequence", String.valueOf(m.getSequence()));
                o.addProperty("ts", String.valueOf(m.getTimestamp()));
                o.addProperty("isAck", "1");
                o.addProperty("status", "1");
                o.addProperty("duration", "0");
                messages.add(o);
            }
            JsonObject data = new JsonObject();
            data.add("messages", messages);
            data.addProperty("row", String.valueOf(page.size()));
            data.addProperty("timestamp", page.isEmpty() ? req.param("utcToTime") : String.valueOf(page.get(0).getTimestamp()));
            return Reply.ok(data);
        });

        // ConversationListFragment (through MimcUserManager): appUserId -> Conversation {code, data {contacts}}
        r.on("/rest/sendMessage/sessionList", req -> {
            String me = req.param("appUserId");
            JsonArray contacts = new JsonArray();
            for (MIMCMessage m : MIMCUser.lastMessages(me)) {
                String peer = m.getFromAccount().equals(me) ? m.getToAccount() : m.getFromAccount();
                JsonObject vip = s.find("vips", "userId", peer);
                JsonObject c = new JsonObject();
                c.addProperty("appUserId", peer);
                c.addProperty("nickName", vip == null ? peer : (Store.str(vip, "realName").isEmpty() ? Store.str(vip, "nickName") : Store.str(vip, "realName")));
                c.addProperty("headPicture", vip == null ? "" : Store.str(vip, "userPhotoUrl"));
                String text = new String(m.getPayload());
                try {
                    JsonObject body = com.google.gson.JsonParser.parseString(text).getAsJsonObject();
                    text = new String(Base64.getDecoder().decode(Store.str(body, "payload")));
                } catch (RuntimeException notJson) {
                    // a plain payload is the text itself
                }
                c.addProperty("lastMsg", "TEXT".equals(m.getBizType()) ? text : "PIC_FILE".equals(m.getBizType()) ? "[图片]" : "[语音]");
                c.addProperty("sendTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(m.getTimestamp())));
                contacts.add(c);
            }
            JsonObject data = new JsonObject();
            data.addProperty("appAccount", me);
            data.add("contacts", contacts);
            JsonObject conv = new JsonObject();
            conv.addProperty("code", 200);
            conv.addProperty("message", "success");
            conv.add("data", data);
            return conv;
        });
    }
}
