package com.lanvelia.mymarket;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.lanvelia.mymarket.activities.FlavorMainActivity;
import com.lanvelia.mymarket.activities.MyContestsCodeActivity;
import org.junit.Test;
import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

public class ContestsTest extends AppTest {

    private void settleUntil(BooleanSupplier done) {
        for (int i = 0; i < 40 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            settle();
        }
    }

    private void tapDrawer(String label) {
        RecyclerView list = activity.findViewById(R.id.drawer_listview);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView t = row.findViewById(R.id.TxtVw_Title_MainListItemView);
            if (t != null && label.contentEquals(t.getText())) { row.performClick(); settle(); return; }
        }
        throw new AssertionError("no drawer row " + label);
    }

    @Test
    public void explore() throws Exception {
        backend.setRemoteConfig("showsMyContests", "true");
        launchSignedIn("maria@mymarket.gr", "Maria2024!");
        settleUntil(() -> activity instanceof FlavorMainActivity);
        RecyclerView list = activity.findViewById(R.id.drawer_listview);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) { TextView t = list.getChildAt(i).findViewById(R.id.TxtVw_Title_MainListItemView); sb.append(t == null ? "?" : t.getText()).append('|'); }
        System.out.println("A drawer " + sb + " menu " + ((TextView) activity.findViewById(R.id.Tv_MyContests_ContentContainerItemView)).getText() + " vis " + activity.findViewById(R.id.RltLt_MyContestsWrapper_HomeActivity).getVisibility());
        tapDrawer("Διαγωνισμοί");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        settle();
        System.out.println("B " + activity.getClass() + " " + texts());
        click(R.id.Btn_Enter_MyContestsInitFragment);
        System.out.println("C " + activity.getClass() + " " + texts());
        type(R.id.Edt_Code_MyContestsCodeActivity, "SM4K7Q2X9B1N8C3");
        click(R.id.Btn_Send_MyContestsCodeActivity);
        settleUntil(() -> !(activity instanceof MyContestsCodeActivity));
        System.out.println("D " + activity.getClass() + " " + texts());
        screenshot(new File("/tmp/nt/d.png"));
        System.out.println("calls " + backend.calls() + backend.contestParticipants() + backend.reportedContestPoints());
    }
}
