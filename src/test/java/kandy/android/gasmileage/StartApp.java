package kandy.android.gasmileage;

import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches GasMileage under Robolectric and prints what its screen shows. Run it with
 * mvn -q test -Dtest=StartApp (it is not part of the plain test run).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void start() {
        GasMileage activity = Robolectric.setupActivity(GasMileage.class);
        System.out.println(activity.getTitle());
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.ExpandableListView);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            System.out.println(((Map<String, String>) adapter.getGroup(g)).get("MENU"));
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                Map<String, String> child = (Map<String, String>) adapter.getChild(g, c);
                System.out.println("  " + child.get("LIST") + " - " + child.get("LISTDETAIL"));
            }
        }
    }
}
