package api;

import android.widget.TextView;

import com.obletia.doctor.entity.MeetingEntity;

import fj.dropdownmenu.lib.pojo.DropdownItemObject;

import java.util.ArrayList;
import java.util.List;

/**
 * App-wide state shared between screens for the running process: what the home page reported (whether QR scanning is
 * on, the doctor's consultations) and the floating call window's views.
 */
public class AppConfig {
    /** The home page's qrCode flag: 1 when this doctor may scan members' QR codes. */
    public static int qrScanPermission;
    /** The consultations the home page fetched last; the meeting list shows them before its own request. */
    public static ArrayList<MeetingEntity> meetingCache;
    /** The call duration text of the call screen, also shown in the floating window. */
    public static TextView floatTimeView;
    /**
     * Set and cleared by the screens. Nothing here keeps it in step with floatTimeView or
     * floatVideoView.
     */
    public static boolean floatWindowShowing;
    /** The repair screen's buildings and their floors, as loaded last; the edit-repair screen's filter reuses them. */
    public static List<DropdownItemObject> buildingItems;
    /**
     * Kept next to buildingItems by whoever loads them. This class does not pair the two lists.
     */
    public static List<DropdownItemObject> floorItems;
    /** The meeting's own video tile while the meeting is minimised to the floating window */
    public static com.obletia.doctor.trtc.meeting.widget.RoomVideoView floatVideoView;
}
