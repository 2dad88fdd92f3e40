/*
 * Robolectric tests for GraphSearch, which turns stored refuels into an intent for BarGraph or
 * LineGraph. Each test seeds rows through AggregateTest.refuel, sets a spinner and an optional
 * date, clicks search and reads the started intent's extras. drawGraph then opens the graph
 * activity with that intent and paints its view at three screen sizes. When there is no data or
 * the date is invalid, no activity starts and the message view explains why.
 */
package kandy.android.gasmileage;

import static kandy.android.gasmileage.Screens.idle;
import static kandy.android.gasmileage.Screens.select;
import static kandy.android.gasmileage.Screens.set;
import static kandy.android.gasmileage.Screens.write;
import static kandy.android.gasmileage.AggregateTest.refuel;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import kandy.android.gasmileage.graph.BarGraph;
import kandy.android.gasmileage.graph.BarGraphView;
import kandy.android.gasmileage.graph.LineGraph;
import kandy.android.gasmileage.graph.LineGraphView;

@RunWith(RobolectricTestRunner.class)
public class GraphSearchTest {

    /**
     * Returns null when the search started nothing, which is how the failure tests detect a
     * refused search; a null date leaves the field as it was.
     */
    private static Intent search(GraphSearch g, int spinner, int position, String date) {
        select(g, spinner, position);
        if (date != null) set(g, R.id.date, date);
        g.findViewById(R.id.searchButton).performClick();
        return shadowOf(g).getNextStartedActivity();
    }

    /** Starts the graph activity with the intent and draws its view on small, medium and large canvases. */
    private static View drawGraph(Class<? extends Activity> graph, Intent intent) {
        Activity a = Robolectric.buildActivity(graph, intent).setup().get();
        // The first child of the content frame is the view the activity set, BarGraphView or
        // LineGraphView here.
        View view = ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        // Three bitmap sizes run the drawing code at different widths and heights; the pixels are
        // not checked, only that drawing completes.
        for (int[] size : new int[][] {{320, 480}, {480, 800}, {720, 1280}}) {
            view.draw(new Canvas(Bitmap.createBitmap(size[0], size[1], Bitmap.Config.ARGB_8888)));
        }
        return view;
    }

    @Test
    public void economyGraphsOpenBarGraph() {
        // The partial fill on 02/01 is merged into the next full fill, so three refuels give two
        // values.
        refuel("20240110", 500, 40, 4000, 92.4, "0", "1");
        refuel("20240201", 100, 10, 1000, 23.1, "0", "0");
        refuel("20240210", 300, 20, 2000, 46.2, "0", "1");
        GraphSearch g = Robolectric.setupActivity(GraphSearch.class);
        idle();

        Intent bar = search(g, R.id.criteria, 0, null);
        assertEquals(BarGraph.class.getName(), bar.getComponent().getClassName());
        String[] values = bar.getStringArrayExtra("BAR_DATA1");
        assertEquals(10, values.length);
        // 500/40 = 12.50, then (100+300)/(10+20) = 13.33; the remaining eight of the ten slots are
        // 0.00.
        assertEquals("12.50 13.33 0.00", values[0] + " " + values[1] + " " + values[2]);
        assertEquals("01/10/2024", bar.getStringArrayExtra("BAR_DATA2")[0]);
        assertEquals("NEW10", bar.getStringExtra("TYPE"));
        assertEquals("Economy Latest 10", bar.getStringExtra("TITLE"));
        assertEquals("No.", bar.getStringExtra("UNIT"));
        assertEquals("", bar.getStringExtra("VEHICLENAME"));
        assertTrue(drawGraph(BarGraph.class, bar) instanceof BarGraphView);

        // after "Latest 10" made it unfocusable, "30 from a month" gives the date field back to touch
        bar = search(g, R.id.criteria, 3, "02/2024");
        assertTrue(g.findViewById(R.id.date).isFocusableInTouchMode());
        values = bar.getStringArrayExtra("BAR_DATA1");
        assertEquals(30, values.length);
        // From February on only the 02/10 fill counts, again 400 km over 30 L = 13.33, and its
        // date labels the first bar.
        assertEquals("13.33 0.00", values[0] + " " + values[1]);
        assertEquals("02/10/2024", bar.getStringArrayExtra("BAR_DATA2")[0]);
        assertEquals("DAY30", bar.getStringExtra("TYPE"));
        assertEquals("Economy 02/2024 onward, 30 refuels", bar.getStringExtra("TITLE"));
        drawGraph(BarGraph.class, bar);
    }

    @Test
    public void co2OfAYearOpensLineGraphForTheVehicle() throws Exception {
        write("vehicle.txt", "A,GASOLINE\nB,DIESEL\n");
        refuel("20240110", 400, 35, 4000, 80.9, "1", "1");
        // Vehicle 0's row with CO2 500 must not reach the graph once the second vehicle is chosen.
        refuel("20240201", 999, 99, 9999, 500, "0", "1");
        refuel("20240315", 300, 20, 2000, 46.2, "1", "1");
        GraphSearch g = Robolectric.setupActivity(GraphSearch.class);
        idle();
        ((Spinner) g.findViewById(R.id.vehicleSpinner)).setSelection(1);

        Intent line = search(g, R.id.graph, 1, "2024");
        assertTrue(g.findViewById(R.id.date).isFocusableInTouchMode());
        assertEquals(LineGraph.class.getName(), line.getComponent().getClassName());
        // Twelve monthly whole numbers: January holds 80 from 80.9, and from March on every month
        // holds 127, the truncated total of 80.9 + 46.2 = 127.1.
        assertArrayEquals(new int[] {80, 103, 127, 127, 127, 127, 127, 127, 127, 127, 127, 127},
                line.getIntArrayExtra("LINE_DATA"));
        assertEquals("2024", line.getStringExtra("DATE"));
        assertEquals("CO2EMISSIONS", line.getStringExtra("TYPE"));
        assertEquals("M", line.getStringExtra("UNIT"));
        assertEquals("Trees needed to absorb it: 9 trees", line.getStringExtra("MESSAGE"));
        assertEquals("B", line.getStringExtra("VEHICLENAME"));
        assertTrue(drawGraph(LineGraph.class, line) instanceof LineGraphView);

        // a year whose emissions sum to under one unit still opens a flat graph
        refuel("20230510", 5, 0.2, 30, 0.5, "1", "1");
        line = search(g, R.id.graph, 1, "2023");
        // A total of 0.5 truncates to zero in every month, and the tree count is 0 as well.
        assertArrayEquals(new int[12], line.getIntArrayExtra("LINE_DATA"));
        assertEquals("Trees needed to absorb it: 0 trees", line.getStringExtra("MESSAGE"));
    }

    @Test
    public void noDataAndBadDateOpenNoGraph() {
        GraphSearch g = Robolectric.setupActivity(GraphSearch.class);
        idle();
        TextView msg = (TextView) g.findViewById(R.id.msg);

        assertNull(search(g, R.id.criteria, 0, null));
        assertEquals(" No data found.", msg.getText().toString());
        assertEquals(Color.YELLOW, msg.getCurrentTextColor());

        assertNull(search(g, R.id.criteria, 1, "13/2024"));
        assertEquals("The date is not valid.", msg.getText().toString());
        assertEquals(Color.RED, msg.getCurrentTextColor());

        // A year written with two digits is refused on the graph spinner path too.
        assertNull(search(g, R.id.graph, 1, "24"));
        assertEquals("The date is not valid.", msg.getText().toString());
    }
}
