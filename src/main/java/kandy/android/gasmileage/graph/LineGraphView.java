/*
 * Draws a twelve-month line graph of per-month values on a white view, scaled against a maximum
 * and stopped at the current month. The constructor only stores the data and label strings, and
 * onDraw does all the work on each redraw. onDraw gets the maximum and scale labels from Common,
 * turns values into percentages with LineGraphRate, and picks one of three fixed pixel layouts
 * from the canvas size. It then draws the labels, placed by orientation and locale, followed by
 * the axes, two grid lines and the green month segments. All coordinates are absolute pixels
 * inside each layout; they are not scaled to the canvas.
 */
package kandy.android.gasmileage.graph;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.view.View;

import java.util.Calendar;
import java.util.Locale;

import kandy.android.common.Common;

public class LineGraphView extends View {
    /**
     * Per-month values: index 0 is month 1, and the segments read indexes 0 to 11.
     */
    private int[] graphData = null;
    /**
     * onDraw appends a two-digit month to this and parses the result as an integer, so it must
     * consist of digits.
     */
    private String graphDate = "";
    private String graphType = "";
    private String graphTitle = "";
    private String graphUnit = "";
    /**
     * Free text drawn in dark gray, under the graph in portrait or to its right in landscape.
     */
    private String graphMessage = "";
    /**
     * Drawn only when it is not the empty string.
     */
    private String graphVehicleName = "";

    /**
     * Only keeps the references and sets a white background; nothing is measured or computed until
     * onDraw runs.
     */
    public LineGraphView(Context context, int[] graphdata, String date, String type, String title, String unit, String message, String vehicleName) {
        super(context);
        this.setBackgroundColor(Color.WHITE);
        graphData = graphdata;
        graphDate = date;
        graphType = type;
        graphTitle = title;
        graphUnit = unit;
        graphMessage = message;
        graphVehicleName = vehicleName;
    }
    /**
     * Converts each value to a whole percentage of max, in a 12-slot result that onDraw multiplies
     * by the layout's space to get a pixel height above the baseline.
     */
    private int[] LineGraphRate(int[] data, int max, String type) {
        int[]      rate = new int[12];
        int i;
        for(i=0; i < data.length; i++) {
            if(data[i] > max) {
                // Values above the maximum are pinned at 105, so they plot just above the 100%
                // grid line instead of leaving the scale.
                rate[i] = 105;
            }
            else if (data[i] != 0) {
                // Integer division truncates: a value of 37 with max 50 gives 3700 / 50 = 74.
                rate[i] = data[i] * 100 / max;
            }
            else {
                rate[i] = 0;
            }
        }
        return rate;
    }
    protected void onDraw(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        int height, width;

        height = canvas.getHeight();
        width = canvas.getWidth();
        int startx, starty, endx, endy, centery, gwidth, strokeWidth, space;

        // Both the maximum used for scaling and the scale label strings come from Common; only
        // s[1] to s[4] are drawn.
        int max = Common.maxCo2Emissions(graphData);
        String[] s = Common.MaxScaleCo2(max);
        int []gvalue = LineGraphRate(graphData, max, graphType);

        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        int linew = 1;


        // The smallest layout is used when either side is under 480 px, the middle one when either
        // side is under 640 px, and the largest otherwise.
        if(height < 480 || width < 480) {
            startx = 40;
            endx = 300;
            starty = 20;
            endy = 240;
            gwidth = 10;
            strokeWidth = 3;
            space = 2;
            paint.setTextSize(12);
            // Scale labels run down the left edge: s[1] at the top, s[2] just below it, s[3] near
            // the middle and s[4] at the baseline.
            canvas.drawText(s[1], 6, starty, paint);
            canvas.drawText(s[2], 6, starty+24, paint);
            canvas.drawText(s[3], 6, starty+endy/2+4, paint);
            canvas.drawText(s[4], starty, endy, paint);

            paint.setTextSize(14);
            paint.setColor(Color.BLACK);
            // Month n's label sits near x = startx + gwidth * (2n - 1), the same column that the
            // month's data point uses.
            canvas.drawText(" 1", startx+gwidth*1-4, endy+20, paint);
            canvas.drawText(" 2", startx+gwidth*3-4, endy+20, paint);
            canvas.drawText(" 3", startx+gwidth*5-4, endy+20, paint);
            canvas.drawText(" 4", startx+gwidth*7-4, endy+20, paint);
            canvas.drawText(" 5", startx+gwidth*9-4, endy+20, paint);
            canvas.drawText(" 6", startx+gwidth*11-4, endy+20, paint);
            canvas.drawText(" 7", startx+gwidth*13-4, endy+20, paint);
            canvas.drawText(" 8", startx+gwidth*15-4, endy+20, paint);
            canvas.drawText(" 9", startx+gwidth*17-4, endy+20, paint);
            // Two-digit labels are shifted left by one pixel less than the padded single digits.
            canvas.drawText("10", startx+gwidth*19-3, endy+20, paint);
            canvas.drawText("11", startx+gwidth*21-3, endy+20, paint);
            canvas.drawText("12", startx+gwidth*23-3, endy+20, paint);
            // The unit, in parentheses, follows the month 12 label at column 25.
            canvas.drawText("("+graphUnit+")", startx+gwidth*25, endy+20, paint);

            paint.setTextSize(16);
            canvas.drawText(graphTitle, 80, 20, paint);
            // In portrait, the message and vehicle name go below the plot. In non-CJK locales the
            // message is drawn at 14 instead of the title's 16, and the name is then drawn at 14.
            if (config.orientation == Configuration.ORIENTATION_PORTRAIT){
                // CJK locales keep the title text size
                if (!Locale.JAPAN.equals(Locale.getDefault()) && !Locale.TAIWAN.equals(Locale.getDefault()) &&
                    !Locale.CHINA.equals(Locale.getDefault())) {
                    paint.setTextSize(14);
                }
                paint.setColor(Color.DKGRAY);
                canvas.drawText(graphMessage, 20, endy+60, paint);
                paint.setTextSize(14);
                if(!graphVehicleName.equals("")) {
                    canvas.drawText(graphVehicleName, 20, endy+35, paint);
                }
            }
            else {
                // In landscape, endy plus an offset is used as an x coordinate, which puts the
                // text to the right of the plot. CJK locales get a slightly larger message size.
                if (Locale.JAPAN.equals(Locale.getDefault()) || Locale.TAIWAN.equals(Locale.getDefault()) ||
                    Locale.CHINA.equals(Locale.getDefault())) {
                    paint.setTextSize(10);
                }
                else {
                    paint.setTextSize(9);
                }
                paint.setColor(Color.DKGRAY);
                canvas.drawText(graphMessage, endy+60, starty+40, paint);
                paint.setTextSize(14);
                if(!graphVehicleName.equals("")) {
                    canvas.drawText(graphVehicleName, endy+60, starty+10, paint);
                }
            }
        }
        else if (height < 640 || width < 640) {
            // The middle layout scales the geometry by 1.5 compared with the small one (gwidth 15,
            // space 3), so the 100% level again falls at y = startx.
            starty = 30;
            endx = 450;
            startx = 60;
            endy = 360;
            gwidth = 15;
            strokeWidth = 4;
            space = 3;
            paint.setTextSize(20);
            canvas.drawText(s[1], 4, starty, paint);
            canvas.drawText(s[2], 8, starty+36, paint);
            canvas.drawText(s[3], 8, starty+endy/2+6, paint);
            canvas.drawText(s[4], starty, endy, paint);

            paint.setTextSize(24);
            paint.setColor(Color.BLACK);
            canvas.drawText(" 1", startx+gwidth*1-4, endy+30, paint);
            canvas.drawText(" 2", startx+gwidth*3-4, endy+30, paint);
            canvas.drawText(" 3", startx+gwidth*5-4, endy+30, paint);
            canvas.drawText(" 4", startx+gwidth*7-4, endy+30, paint);
            canvas.drawText(" 5", startx+gwidth*9-4, endy+30, paint);
            canvas.drawText(" 6", startx+gwidth*11-4, endy+30, paint);
            canvas.drawText(" 7", startx+gwidth*13-4, endy+30, paint);
            canvas.drawText(" 8", startx+gwidth*15-4, endy+30, paint);
            canvas.drawText(" 9", startx+gwidth*17-4, endy+30, paint);
            canvas.drawText("10", startx+gwidth*19-5, endy+30, paint);
            canvas.drawText("11", startx+gwidth*21-5, endy+30, paint);
            canvas.drawText("12", startx+gwidth*23-5, endy+30, paint);
            canvas.drawText("("+graphUnit+")", startx+gwidth*25, endy+30, paint);

            paint.setTextSize(26);
            canvas.drawText(graphTitle, 105, 30, paint);
            if (config.orientation == Configuration.ORIENTATION_PORTRAIT){
                if (!Locale.JAPAN.equals(Locale.getDefault()) && !Locale.TAIWAN.equals(Locale.getDefault()) &&
                    !Locale.CHINA.equals(Locale.getDefault())) {
                    paint.setTextSize(23);
                }
                paint.setColor(Color.DKGRAY);
                canvas.drawText(graphMessage, 10, endy+120, paint);
                paint.setTextSize(24);
                if(!graphVehicleName.equals("")) {
                    canvas.drawText(graphVehicleName, 10, endy+70, paint);
                }
            }
            else {
                if(Locale.JAPAN.equals(Locale.getDefault()) || Locale.TAIWAN.equals(Locale.getDefault()) ||
                    Locale.CHINA.equals(Locale.getDefault())) {
                    paint.setTextSize(19);
                }
                else {
                    paint.setTextSize(17);
                }
                paint.setColor(Color.DKGRAY);
                canvas.drawText(graphMessage, endy+100, starty+50, paint);
                paint.setTextSize(22);
                if(!graphVehicleName.equals("")) {
                    canvas.drawText(graphVehicleName, endy+100, starty+10, paint);
                }
            }
        }
        else {
            // The largest layout doubles the small geometry (gwidth 20, space 4); here 100% maps
            // to 480 - 400 = 80, which is startx.
            starty = 40;
            endx = 600;
            startx = 80;
            endy = 480;
            gwidth = 20;
            strokeWidth = 5;
            space = 4;
            paint.setTextSize(28);
            canvas.drawText(s[1], 4, starty, paint);
            canvas.drawText(s[2], 8, starty+46, paint);
            canvas.drawText(s[3], 8, starty+endy/2+6, paint);
            canvas.drawText(s[4], starty, endy, paint);

            paint.setTextSize(32);
            paint.setColor(Color.BLACK);
            canvas.drawText(" 1", startx+gwidth*1-4, endy+40, paint);
            canvas.drawText(" 2", startx+gwidth*3-4, endy+40, paint);
            canvas.drawText(" 3", startx+gwidth*5-4, endy+40, paint);
            canvas.drawText(" 4", startx+gwidth*7-4, endy+40, paint);
            canvas.drawText(" 5", startx+gwidth*9-4, endy+40, paint);
            canvas.drawText(" 6", startx+gwidth*11-4, endy+40, paint);
            canvas.drawText(" 7", startx+gwidth*13-4, endy+40, paint);
            canvas.drawText(" 8", startx+gwidth*15-4, endy+40, paint);
            canvas.drawText(" 9", startx+gwidth*17-4, endy+40, paint);
            canvas.drawText("10", startx+gwidth*19-5, endy+40, paint);
            canvas.drawText("11", startx+gwidth*21-5, endy+40, paint);
            canvas.drawText("12", startx+gwidth*23-5, endy+40, paint);
            canvas.drawText("("+graphUnit+")", startx+gwidth*25, endy+40, paint);

            paint.setTextSize(36);
            canvas.drawText(graphTitle, 140, 30, paint);
            if (config.orientation == Configuration.ORIENTATION_PORTRAIT){
                if (!Locale.JAPAN.equals(Locale.getDefault()) && !Locale.TAIWAN.equals(Locale.getDefault()) &&
                    !Locale.CHINA.equals(Locale.getDefault())) {
                    paint.setTextSize(30);
                }
                paint.setColor(Color.DKGRAY);
                canvas.drawText(graphMessage, 10, endy+150, paint);
                paint.setTextSize(32);
                if(!graphVehicleName.equals("")) {
                    canvas.drawText(graphVehicleName, 10, endy+90, paint);
                }
            }
            else {
                if(Locale.JAPAN.equals(Locale.getDefault()) || Locale.TAIWAN.equals(Locale.getDefault()) ||
                    Locale.CHINA.equals(Locale.getDefault())) {
                    paint.setTextSize(28);
                }
                else {
                    paint.setTextSize(26);
                }
                paint.setColor(Color.DKGRAY);
                canvas.drawText(graphMessage, endy+180, starty+80, paint);
                paint.setTextSize(30);
                if(!graphVehicleName.equals("")) {
                    canvas.drawText(graphVehicleName, endy+180, starty+20, paint);
                }
            }
        }
        // All three branches have set the layout variables by this point; everything below is
        // shared drawing.
        paint.setStyle(Style.FILL);
        paint.setColor(Color.BLACK);
        // The x-axis is drawn linew pixels below endy, so a zero value, plotted at endy, sits just
        // above the axis line instead of on it.
        canvas.drawLine(startx,  starty, startx, endy+linew, paint);

        canvas.drawLine(startx,  endy+linew, endx, endy+linew, paint);

        paint.setStyle(Style.FILL);

        // grid lines: top of the scale sits at startx from the top edge
        paint.setColor(Color.GRAY);
        // The top grid line is at y = startx because endy - 100 * space equals startx in every
        // layout. centery is therefore the 50% level: in the small layout (240 - 40) / 2 + 40 =
        // 140 = 240 - 50 * 2.
        centery = (endy-startx)/2 + startx;
        canvas.drawLine(startx,  centery, endx, centery, paint);
        canvas.drawLine(startx,  startx, endx, startx, paint);

        Calendar  cal  =  Calendar.getInstance();
        // Builds the current year followed by a zero-padded month, so month 3 becomes the year
        // digits followed by "03". Calendar months start at 0, hence the + 1.
        String ym = String.valueOf(cal.get(Calendar.YEAR)) + String.format("%1$02d", cal.get(Calendar.MONTH)+1);

        // draw each month's segment only up to the current year/month
        paint.setColor(Color.GREEN);
        // The stroke width is set only after the axes and grid lines, so those keep the paint's
        // default thin stroke while the data segments are thicker.
        paint.setStrokeWidth(strokeWidth);
        // Month k's segment is drawn only when graphDate followed by k is not later than the
        // current year-month. With graphDate equal to the current year and month 3, months 1 to 3
        // are drawn; an earlier year draws all twelve. Integer.valueOf throws
        // NumberFormatException if the joined string is not a decimal integer.
        if(Integer.valueOf(graphDate+"01") <= Integer.valueOf(ym))
            canvas.drawLine(startx, endy, startx+gwidth*1+gwidth/2, endy-gvalue[0]*space, paint);
        // Each later segment runs from the previous month's point to this month's point. Month k's
        // x is startx + gwidth * (2k - 1) + gwidth / 2, so in the small layout month 1 is at 55
        // and month 12 at 275, inside endx. Month 1's segment starts at the origin (startx, endy).
        if(Integer.valueOf(graphDate+"02") <= Integer.valueOf(ym))
            canvas.drawLine(startx+gwidth*1+gwidth/2, endy-gvalue[0]*space, startx+gwidth*3+gwidth/2, endy-gvalue[1]*space, paint);
        if(Integer.valueOf(graphDate+"03") <= Integer.valueOf(ym))
            canvas.drawLine(startx+gwidth*3+gwidth/2, endy-gvalue[1]*space, startx+gwidth*5+gwidth/2, endy-gvalue[2]*space, paint);
        if(Integer.valueOf(graphDate+"04") <= Integer.valueOf(ym))
            canvas.drawLine(startx+gwidth*5+gwidth/2, endy-gvalue[2]*space, startx+gwidth*7+gwidth/2, endy-gvalue[3]*space, paint);
        if(Integer.valueOf(graphDate+"05") <= Integer.valueOf(ym))
            canvas.drawLine(startx+gwidth*7+gwidth/2, endy-gvalue[3]*space, startx+gwidth*9+gwidth/2, endy-gvalue[4]*space, paint);
        if(Integer.valueOf(graphDate+"06") <= Integer.valueOf(ym))
            canvas.drawLine(startx+gwidth*9+gwidth/2, endy-gvalue[4]*space, startx+gwidth*11+gwidth/2, endy-gvalue[5]*space, paint);
        if(Integer.valueOf(graphDate+"07") <= Integer.valueOf(ym))
            canvas.drawLine(startx+gwidth*11+gwidth/2, endy-gvalue[5]*space, startx+gwidth*13+gwidth/2, endy-gvalue[6]*space, paint);
        if(Integer.valueOf(graphDate+"08") <= Integer.valueOf(ym))
            canvas.drawLine(startx+gwidth*13+gwidth/2, endy-gvalue[6]*space, startx+gwidth*15+gwidth/2, endy-gvalue[7]*space, paint);
        if(Integer.valueOf(graphDate+"09") <= Integer.valueOf(ym))
            canvas.drawLine(startx+gwidth*15+gwidth/2, endy-gvalue[7]*space, startx+gwidth*17+gwidth/2, endy-gvalue[8]*space, paint);
        if(Integer.valueOf(graphDate+"10") <= Integer.valueOf(ym))
            canvas.drawLine(startx+gwidth*17+gwidth/2, endy-gvalue[8]*space, startx+gwidth*19+gwidth/2, endy-gvalue[9]*space, paint);
        if(Integer.valueOf(graphDate+"11") <= Integer.valueOf(ym))
            canvas.drawLine(startx+gwidth*19+gwidth/2, endy-gvalue[9]*space, startx+gwidth*21+gwidth/2, endy-gvalue[10]*space, paint);
        if(Integer.valueOf(graphDate+"12") <= Integer.valueOf(ym))
            canvas.drawLine(startx+gwidth*21+gwidth/2, endy-gvalue[10]*space, startx+gwidth*23+gwidth/2, endy-gvalue[11]*space, paint);
    }
}
