package com.renritor.yuzu.club;

import static com.renritor.yuzu.club.ClubAJobsTest.*;

import android.widget.ListView;

import com.renritor.yuzu.JobTest;
import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.*;
import com.renritor.yuzu.activity.event.*;

import org.bson.BasicBSONObject;
import org.junit.Test;

public class ClubAProbeTest extends JobTest {
    @Test
    public void members() {
        EventDetailActivity d = openSaturdayDoubles("13800000001", "123456");
        click(d, R.id.event_detail_number_people_click);
        SignUpMemberActivity s = next(SignUpMemberActivity.class);
        idle(); try { Thread.sleep(1500); } catch (Exception e) {} idle();
        System.out.println("PROBE members: " + screen(s));
    }

    @Test
    public void clubPage() {
        EventDetailActivity d = openSaturdayDoubles("13800000002", "abcdef");
        click(d, R.id.event_detail_club_logo);
        ClubMainPageActivity c = next(ClubMainPageActivity.class);
        idle(); try { Thread.sleep(1500); } catch (Exception e) {} idle();
        System.out.println("PROBE club: " + screen(c));
        for (int id : new int[]{R.id.menuId1, R.id.menuId2, R.id.menuId4}) {
            try {
                click(c, id);
                idle(); try { Thread.sleep(1500); } catch (Exception e) {} idle();
                System.out.println("PROBE club tab " + c.getResources().getResourceEntryName(id) + ": " + screen(c));
            } catch (Throwable t) { System.out.println("PROBE tab fail " + t); t.printStackTrace(System.out); }
        }
    }

    @Test
    public void myClubs() {
        login("13800000001", "123456");
        MainActivity main = startMain();
        click(main, R.id.main_tab_person);
        idle(); try { Thread.sleep(1000); } catch (Exception e) {} idle();
        ListView list = main.findViewById(R.id.listView);
        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof BasicBSONObject && "club".equals(((BasicBSONObject) item).getString("key"))) row = i;
        }
        list.performItemClick(null, row, row);
        idle();
        ClubAccountsActivity a = next(ClubAccountsActivity.class);
        idle(); try { Thread.sleep(1500); } catch (Exception e) {} idle();
        System.out.println("PROBE accounts: " + screen(a));
    }

    @Test
    public void nearby() {
        login("13800000001", "123456");
        MainActivity main = startMain();
        click(main, R.id.main_tab_movement);
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof com.renritor.yuzu.fragment.home.HomeClubMoveMentListFragment) f.getView().findViewById(R.id.ivTitleBtnRigh).performClick();
        idle();
        NearbyActivity n = next(NearbyActivity.class);
        idle(); try { Thread.sleep(1500); } catch (Exception e) {} idle();
        System.out.println("PROBE nearby: " + screen(n));
    }
}
