/*
 * Robolectric test of the GasMileage start menu: its expandable list has three groups holding 3, 4
 * and 2 entries, and clicking an entry starts the matching activity.
 */
package kandy.android.gasmileage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GasMileageTest {

    @Test
    public void menuShowsThreeGroupsAndChildStartsItsActivity() {
        GasMileage activity = Robolectric.setupActivity(GasMileage.class);
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.ExpandableListView);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(3, adapter.getGroupCount());
        assertEquals(3, adapter.getChildrenCount(0));
        assertEquals(4, adapter.getChildrenCount(1));
        assertEquals(2, adapter.getChildrenCount(2));

        // The group must be expanded first, because only visible children have a flat list
        // position to click; child 2 of group 1 is the graph search entry.
        list.expandGroup(1);
        int graphEntry = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 2));
        list.performItemClick(null, graphEntry, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("kandy.android.gasmileage.GraphSearch", started.getComponent().getClassName());
    }
}
