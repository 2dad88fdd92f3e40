/*
 * Draws a bar chart of up to 30 numeric string values on a white canvas, with scale labels, a
 * title, an optional vehicle name and a numbered label list. The constructor only stores its
 * arguments; all work happens in onDraw. onDraw reads a settings file for a scale pattern and asks
 * Common for the maximum and the scale labels. It turns each value into a percentage of that
 * maximum with BarGraphRate, then picks one of three fixed pixel layouts by canvas size and a
 * sub-layout by orientation. Each layout sets start, end, height, the margins, the bar spacing and
 * a pixel factor, and the shared axis and bar code at the end draws with them, so every branch
 * must assign them first.
 */
package kandy.android.gasmileage.graph;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import java.util.Locale;

import kandy.android.common.Common;

/**
 * Only the seven-argument constructor exists, so instances are created in code; inflating from XML
 * needs a Context-and-AttributeSet constructor.
 */
public class BarGraphView extends View {
	
	/**
	 * Name of the settings file passed to Common.fileFound on every draw; its rows are parsed as
	 * two-column CSV, looking for the "#0" key.
	 */
	private final String SET_FILE = "set.txt";
	
	/**
	 * Values to plot, as strings that may use a comma as the decimal separator. BarGraphRate
	 * writes one rate per element into a 10- or 30-slot array, so the length must not exceed that
	 * size. The 10-slot value lists read the first 10 entries.
	 */
	private String[] graphData = null;
	/**
	 * Labels listed beside or below the graph as "n : label". Entries 0 to 9 are always read, and
	 * entries 10 to 29 are also read for NEW30 and DAY30, so the array needs at least that many.
	 */
	private String[] graphDate = null;
	/**
	 * Selects the slot layout. NEW10 and DAY10 give 10 bars, wide spacing and a red value list;
	 * NEW30 and DAY30 add bars and labels 11 to 30; DAY10 and DAY30 also move the title.
	 */
	private String graphType = "";
	private String graphTitle = "";
	private String graphUnit = "";
	private String graphVehicleName = "";
	/**
	 * Scale pattern passed to Common.MaxScale. It starts as "0" and is only overwritten when the
	 * settings file has a "#0" row, so a value read in one draw stays for later draws even if that
	 * row disappears. The value "3" shrinks the font of the top scale label.
	 */
	private String pattern = "0";

	/**
	 * Stores the references only; nothing is parsed or checked until onDraw. The white background
	 * is what the black, gray, green and red drawing assumes.
	 */
	public BarGraphView(Context context, String[] graphdata, String[] graphlabel, String type, 
						String title, String unit, String vehicleName) {
		super(context);
		setBackgroundColor(Color.WHITE);
		graphData = graphdata;
		graphDate = graphlabel;
		graphType = type;
		graphTitle = title;
		graphUnit = unit;
		graphVehicleName = vehicleName;
	}

	/***********************************************************
	 * 레이트 구해오는 함수
	 ***********************************************************/
	private int[] BarGraphRate(String[] data, int max, String type) {
        // Converts each value to a whole percentage of max. The parsed double is multiplied by
        // 100, truncated to int, then integer-divided by max; for example "12,5" with max 20 gives
        // 1250 / 20 = 62. max must be non-zero, since integer division by zero throws
        // ArithmeticException.
        int[] rate;
        
        // The size follows the type, not data.length: 10 for NEW10 and DAY10, and 30 for any other
        // type. Slots with no data stay 0, so their bars have no height.
        if ( type.equals("NEW10") || type.equals("DAY10") )
        	rate = new int[10];
        else
        	rate = new int[30];
        
        for (int i=0; i< data.length; i++)
        {
           // The comma is swapped for a dot because Double.valueOf only accepts '.' as the decimal
           // point. A string that still isn't a number throws NumberFormatException.
           rate[i] = (int)(Double.valueOf(data[i].replace(',', '.'))*100) / max;

           // Anything above 100 is pinned to 105, so an over-maximum bar rises a fixed step past
           // the top gridline; for example 25 against max 20 gives 125, drawn as 105. Exactly 100
           // is kept.
           if (rate[i] > 100)
        	   rate[i] = 105;
        }
        return rate;
    }
    
	
	/**********************************************************
	 * OnDraw
	 **********************************************************/
	@Override
	protected void onDraw(Canvas canvas) {
		// Runs in a fixed order. It reads the settings, computes the scale labels and rates, then
		// picks a size tier and orientation layout that draws all text and sets the geometry
		// variables. Last, it draws the axes, gridlines and bars with that geometry. Each pass
		// builds a new Paint and rereads the settings file.
		String[] data;
      	int[] graphValue;
		int width ;
		int space ;
		int start ;
		int height;
		int end;
		int xmargin;
		int ymargin;
		int factor;
		
		Paint paint = new Paint();
		paint.setAntiAlias(true); // 안티도 설정
		
		// The names are swapped relative to the canvas: width holds the canvas height and height
		// holds the canvas width. Both tier tests check the two against the same bound, so the
		// swap never changes the tier chosen. height is later reassigned to the plot's baseline y.
		width = canvas.getHeight();
		height = canvas.getWidth();
		
		// This one maximum is both the divisor in BarGraphRate and the input to Common.MaxScale,
		// so bar heights and scale labels agree.
		int maxMileage = Common.maxMileage(graphData);
		
		// An empty string from Common.fileFound skips parsing and leaves pattern at its previous
		// value.
		String setting_info = Common.fileFound(getContext(), SET_FILE);
		if(!setting_info.equals("")) {
			String[][] setting_data = Common.csvRead(setting_info, 2);
			for(int i=0; i<setting_data.length; i++) {
				// Every row keyed "#0" is applied in turn, so with duplicates the last one wins.
				if(setting_data[i][0].equals("#0"))
					pattern = setting_data[i][1];
			}
		}
		
		// Only entries 1 to 4 of the returned array are used. Entry 1 is drawn at the top left and
		// also supplies the unit suffix of the red value list. Entries 2 and 3 sit beside the top
		// and middle gridlines, and entry 4 sits at the baseline.
		data = Common.MaxScale(maxMileage, pattern);		
		// Rates run from 0 to 100, or are 105 for over-maximum values. Each is multiplied by the
		// tier's factor to give a bar height in pixels.
		graphValue = BarGraphRate(graphData, maxMileage, graphType);
		
		Resources resource = getResources();
		Configuration configuration = resource.getConfiguration();
		// Orientation comes from the resource configuration, not the canvas shape. Portrait puts
		// the vehicle name and label list under the plot, landscape puts them to its right.
		int orientation = configuration.orientation;
		
		/* Both sides at least 480 *************************************************************************************/
		if ( width >= 480 && height >= 480 )
		{
			/* Both sides at least 640 **************************************************************************/
			if ( width >= 640 && height >= 640 )
			{
				// Largest tier, both sides at least 640. The numbers are linked: factor 4 times
				// rate 100 is 400, and 480 − 400 = 80 = xmargin, so a full-scale bar ends exactly
				// on the top gridline. Rate 50 ends at 280, the middle gridline (480 − 80)/2 + 80.
				start = 90;
				height = 480;
				ymargin = 40;
				xmargin = 80;
				end = 600;
				factor = 4;
					
				// The "3" pattern gets a smaller font for the top label only; the size is reset to
				// 28 right after.
				if ( !pattern.equals("3") )
					paint.setTextSize(28);
				else
					paint.setTextSize(22);
					
				// data[1] goes at (4, ymargin), level with the top end of the Y axis, which also
				// starts at ymargin.
				canvas.drawText(data[1],4, ymargin, paint); 
					
				paint.setTextSize(28);
				// The y positions 86, 286 and 480 put these labels just under the gridlines at 80
				// and 280 and on the baseline.
				canvas.drawText(data[2],8, 66+20, paint);  	
				canvas.drawText(data[3],8,216+70, paint); 
				canvas.drawText(data[4],50,height, paint);
	           	
				/* x-axis labels  ***************************************************************************************/
		        if ( !graphType.equals("NEW10") && !graphType.equals("DAY10") )
		        {
		        	// Every type other than NEW10 and DAY10 uses the 30-slot spacing. Bar n starts
		        	// at start + space*(2n−1), so bar 30 runs from 90 + 8*59 = 562 to 570. Ticks
		        	// are drawn only for 1, 10, 20 and 30.
		        	space = 8;
		        	paint.setTextSize(32);
					paint.setColor(Color.BLACK);
		          	canvas.drawText(" 1",88,390+130, paint);
		          	canvas.drawText("10",232,390+130, paint);
		          	canvas.drawText("20",392,390+130, paint);
		          	canvas.drawText("30",552,390+130, paint); 
		          	// A unit longer than one character is drawn in a smaller font so it fits
		          	// beside the last tick.
		          	if(graphUnit.length() > 1)
		          		paint.setTextSize(16);  
		          	canvas.drawText("("+graphUnit+")",586,390+130, paint); 
		       }
		        else
		        {
		        	// With space 24, ten bars end at 90 + 24*20 = 570, the same right edge as 30
		        	// bars with space 8. The ticks step by 48, two spaces, so there is one under
		        	// each bar.
		        	space = 24;
		        	paint.setTextSize(32);
					paint.setColor(Color.BLACK);
		          	canvas.drawText(" 1",110,390+130, paint);
		          	canvas.drawText(" 2",158,390+130, paint);
		          	canvas.drawText(" 3",206,390+130, paint);
		          	canvas.drawText(" 4",254,390+130, paint);
		          	canvas.drawText(" 5",302,390+130, paint);
		          	canvas.drawText(" 6",350,390+130, paint);
		          	canvas.drawText(" 7",398,390+130, paint);
		          	canvas.drawText(" 8",446,390+130, paint);
		          	canvas.drawText(" 9",494,390+130, paint);
		          	canvas.drawText("10",541,390+130, paint);
		          	if(graphUnit.length() > 1)
		          		paint.setTextSize(16);  
		          	canvas.drawText("("+graphUnit+")",594,390+130, paint); 
		        }
		        
		        /* title *********************************************************************/       
		    	paint.setTextSize(36); 
		    	// Title x depends on type and default locale. DAY types use 150 for Locale.CHINA
		    	// and 100 otherwise. Other types use 100 for the exact US, UK or plain English
		    	// locales and 150 for the rest. Locale.equals needs an exact match, so English
		    	// with another country falls through to 150.
		    	if ( graphType.equals("DAY10") || graphType.equals("DAY30") )
		    	{
		    		
			    	if(Locale.CHINA.equals(Locale.getDefault()))
		    			canvas.drawText(graphTitle,150,40, paint); 
			    	else
			    		canvas.drawText(graphTitle,100,40, paint); 
		    	}
		    	else if( Locale.US.equals(Locale.getDefault())
		    				|| Locale.UK.equals(Locale.getDefault())
		    					|| Locale.ENGLISH.equals(Locale.getDefault()) ) {
					canvas.drawText(graphTitle,100,40, paint);
		    	}
		    	else if(Locale.CHINA.equals(Locale.getDefault()))
		    		canvas.drawText(graphTitle,150,40, paint);
				else
					canvas.drawText(graphTitle,150,40, paint);
				
		    	// Portrait: the labels are listed below the plot in up to three columns of ten, at
		    	// x 40, 240 and 440, with a 32-pixel pitch.
		    	if ( orientation == Configuration.ORIENTATION_PORTRAIT )
		    	{	    	
			        /* 1 : date */
			    	paint.setTextSize(32); 
			    	if (!graphVehicleName.equals(""))
			    		canvas.drawText(graphVehicleName,40,580, paint);
			    	
			    	// This is the row pitch of the value list. (i+1)*32+600 gives 632 for i = 0,
			    	// the same y as the first label row at 480+2+150, so each value lines up with
			    	// its label.
			    	int gap=32;
			       paint.setTextSize(26);
			       canvas.drawText("  1 : "+graphDate[0],40,height+2+150, paint);
			       canvas.drawText("  2 : "+graphDate[1],40,height+34+150, paint);
			       canvas.drawText("  3 : "+graphDate[2],40,height+66+150, paint);
			       canvas.drawText("  4 : "+graphDate[3],40,height+98+150, paint);
			       canvas.drawText("  5 : "+graphDate[4],40,height+130+150, paint);
			           
			       canvas.drawText("  6 : "+graphDate[5],40,height+162+150, paint);
			       canvas.drawText("  7 : "+graphDate[6],40,height+194+150, paint);
			       canvas.drawText("  8 : "+graphDate[7],40,height+226+150, paint);
			       canvas.drawText("  9 : "+graphDate[8],40,height+258+150, paint);
			           
			       canvas.drawText("10 : "+graphDate[9],37,height+290+150, paint);
			             
			       // Labels 11 to 30 are drawn only for NEW30 and DAY30; every other type stops at
			       // 10.
			       if ( graphType.equals("NEW30") || graphType.equals("DAY30") )
			       {
			            canvas.drawText("11 : "+graphDate[10],240,height+2+150, paint);
			            canvas.drawText("12 : "+graphDate[11],240,height+34+150, paint);
			            canvas.drawText("13 : "+graphDate[12],240,height+66+150, paint);
			            canvas.drawText("14 : "+graphDate[13],240,height+98+150, paint);
			            canvas.drawText("15 : "+graphDate[14],240,height+130+150, paint);
			            
			            canvas.drawText("16 : "+graphDate[15],240,height+162+150, paint);
			            canvas.drawText("17 : "+graphDate[16],240,height+194+150, paint);
			            canvas.drawText("18 : "+graphDate[17],240,height+226+150, paint);
			            canvas.drawText("19 : "+graphDate[18],240,height+258+150, paint);
			                
			            canvas.drawText("20 : "+graphDate[19],240,height+290+150, paint);
			            
			            
			            canvas.drawText("21 : "+graphDate[20],440,height+2+150, paint);
			            canvas.drawText("22 : "+graphDate[21],440,height+34+150, paint);
			            canvas.drawText("23 : "+graphDate[22],440,height+66+150, paint);
			            canvas.drawText("24 : "+graphDate[23],440,height+98+150, paint);
			            canvas.drawText("25 : "+graphDate[24],440,height+130+150, paint);
			            canvas.drawText("26 : "+graphDate[25],440,height+162+150, paint);
			            
			            canvas.drawText("27 : "+graphDate[26],440,height+194+150, paint);
			            canvas.drawText("28 : "+graphDate[27],440,height+226+150, paint);
			            canvas.drawText("29 : "+graphDate[28],440,height+258+150, paint);
			                
			            canvas.drawText("30 : "+graphDate[29],440,height+290+150, paint);
			        }
			           
			        /* 2 : value */
			        if ( graphType.equals("NEW10") || graphType.equals("DAY10") )
			        {
			        	// The unit suffix is data[1] passed through Common.removeEdit for '(' and
			        	// then for ')', with a leading space.
			        	String unit = Common.removeEdit(data[1], '(');
			        	unit = " " + Common.removeEdit(unit, ')');
			        	paint.setColor(Color.RED);
			        	for ( int i=0; i<10; i++ ) {
			        		String padding = "";
			        		// A four-character value such as "9,50" gets two leading spaces so it
			        		// lines up under five-character values such as "12,50".
			        		if ( graphData[i].length() == 4 )
			        			padding = "  ";
			        		// Values that read "0.00" after the comma swap are left out, which
			        		// leaves that row blank. Other zero spellings such as "0" are still
			        		// drawn.
			        		if ( !graphData[i].replace(',','.').equals("0.00") )
			            		canvas.drawText(padding+graphData[i].replace(',','.')+unit,260,(i+1)*gap+570+30, paint);
			        	}
			        }
		    	}
		    	else	/* Landscape */
		    	{
		    		// Landscape: x 720 holds labels 1 to 15 and x 970 holds 16 to 30. Rows past
		    		// the tenth in a column continue at the same 30-pixel pitch from y 410.
		    		paint.setTextSize(36); 
			    	if (!graphVehicleName.equals(""))
			    		canvas.drawText(graphVehicleName,720,60, paint);
				    
				    // (i+1)*30+80 gives 110 for i = 0, matching the first label row 80+30, so
				    // values line up with labels.
				    int gap=30;
				    paint.setTextSize(26);
				    canvas.drawText("  1 : "+graphDate[0],720,80+30, paint);
				    canvas.drawText("  2 : "+graphDate[1],720,110+30, paint);
				    canvas.drawText("  3 : "+graphDate[2],720,140+30, paint);
				    canvas.drawText("  4 : "+graphDate[3],720,170+30, paint);
				    canvas.drawText("  5 : "+graphDate[4],720,200+30, paint);
				        
				    canvas.drawText("  6 : "+graphDate[5],720,230+30, paint);
				    canvas.drawText("  7 : "+graphDate[6],720,260+30, paint);
				    canvas.drawText("  8 : "+graphDate[7],720,290+30, paint);
				    canvas.drawText("  9 : "+graphDate[8],720,320+30, paint);
				        
				    canvas.drawText("10 : "+graphDate[9],717,350+30, paint);
				          
				    if ( graphType.equals("NEW30") || graphType.equals("DAY30") )
				    {
				    	canvas.drawText("11 : "+graphDate[10],720,80+30+300, paint);
				        canvas.drawText("12 : "+graphDate[11],720,110+30+300, paint);
				        canvas.drawText("13 : "+graphDate[12],720,140+30+300, paint);
				        canvas.drawText("14 : "+graphDate[13],720,170+30+300, paint);
				        canvas.drawText("15 : "+graphDate[14],720,200+30+300, paint);
				            
				        canvas.drawText("16 : "+graphDate[15],970,80+30, paint);
				        canvas.drawText("17 : "+graphDate[16],970,110+30, paint);
				        canvas.drawText("18 : "+graphDate[17],970,140+30, paint);
				        canvas.drawText("19 : "+graphDate[18],970,170+30, paint);
				        canvas.drawText("20 : "+graphDate[19],970,200+30, paint);
				            
				        canvas.drawText("21 : "+graphDate[20],970,230+30, paint);
				        canvas.drawText("22 : "+graphDate[21],970,260+30, paint);
				        canvas.drawText("23 : "+graphDate[22],970,290+30, paint);
				        canvas.drawText("24 : "+graphDate[23],970,320+30, paint);
				        canvas.drawText("25 : "+graphDate[24],970,350+30, paint);
				            
				        canvas.drawText("26 : "+graphDate[25],970,80+30+300, paint);
				        canvas.drawText("27 : "+graphDate[26],970,110+30+300, paint);
				        canvas.drawText("28 : "+graphDate[27],970,140+30+300, paint);
				        canvas.drawText("29 : "+graphDate[28],970,170+30+300, paint);
				            
				        canvas.drawText("30 : "+graphDate[29],970,200+30+300, paint);
				        
				        
				    }
				        
				    /* 2 : value */
				    if ( graphType.equals("NEW10") || graphType.equals("DAY10") )
				    {
				    	// For the 10-slot types the second label column at x 970 is empty, so the
				    	// values are listed there.
				    	String unit = Common.removeEdit(data[1], '(');
				        unit = " " + Common.removeEdit(unit, ')');
				        paint.setColor(Color.RED);
				        for ( int i=0; i<10; i++ ) {
				        	String padding = "";
				        	if ( graphData[i].length() == 4 )
				        		padding = "  ";
				        	if ( !graphData[i].replace(',','.').equals("0.00") )
				            	canvas.drawText(padding+graphData[i].replace(',','.')+unit,970,(i+1)*gap+50+30, paint);
				        }
				    }
	               
		    	}
		   }
		   else /* Smaller side below 640 */
		   {
	           // Middle tier, both sides at least 480 but not both at least 640. Factor 3 times
	           // 100 is 300, and 360 − 300 = 60 = xmargin, so a full-scale bar again meets the top
	           // gridline. The midline is (360 − 60)/2 + 60 = 210.
	           start = 70;
	           height = 360;
	           ymargin = 30;
	           xmargin = 60;
	           end = 450;
	           factor = 3;
     
	           if ( !pattern.equals("3") )
	        	   paint.setTextSize(20);
				else
					paint.setTextSize(14);
	           
			   canvas.drawText(data[1],4, ymargin, paint); 
	           
	           paint.setTextSize(20);
	           // The y positions 66, 216 and 360 sit just under the gridlines at 60 and 210 and on
	           // the baseline.
	           canvas.drawText(data[2],8, 36+30, paint);  	
	           canvas.drawText(data[3],8,186+30, paint); 
	           canvas.drawText(data[4],40,height, paint);  	

	           if ( graphType.equals("NEW10") || graphType.equals("DAY10") )
	           {
	        	   // Ten bars with space 17 end at 70 + 17*20 = 410. In the else branch, 30 bars
	        	   // with space 6 end at 70 + 6*60 = 430. Both stay short of end 450.
	        	   space = 17;
	        	   paint.setTextSize(24);
	        	   paint.setColor(Color.BLACK);
	        	   canvas.drawText(" 1",83,390, paint);
	        	   canvas.drawText(" 2",117,390, paint);
	        	   canvas.drawText(" 3",151,390, paint);
	        	   canvas.drawText(" 4",185,390, paint);
	        	   canvas.drawText(" 5",219,390, paint);
	        	   canvas.drawText(" 6",253,390, paint);
	        	   canvas.drawText(" 7",287,390, paint);
	        	   canvas.drawText(" 8",321,390, paint);
	        	   canvas.drawText(" 9",355,390, paint);
	        	   canvas.drawText("10",388,390, paint);
	        	   if(graphUnit.length() > 1)
	        		   paint.setTextSize(16);
	        	   canvas.drawText("("+graphUnit+")",427,390, paint);
	           }
	           else
	           {
	        	   space = 6;
	        	   paint.setTextSize(24);
	        	   paint.setColor(Color.BLACK);
	        	   canvas.drawText(" 1",66,390, paint);
	        	   canvas.drawText("10",174,390, paint);
	        	   canvas.drawText("20",294,390, paint); 
	        	   canvas.drawText("30",414,390, paint); 
	        	   if(graphUnit.length() > 1)
	        		   paint.setTextSize(14);  
	        	   canvas.drawText("("+graphUnit+")",442,390, paint);  
	           }
	        	   
	        
	           /* title *********************************************************************/       
	           paint.setTextSize(26); 
	           // Same title rules as the largest tier with this tier's x values; non-DAY types in
	           // locales other than English or China use 110 here.
	           if ( graphType.equals("DAY10") || graphType.equals("DAY30"))
	           {
	        	   if(Locale.CHINA.equals(Locale.getDefault()))
	        		   canvas.drawText(graphTitle,130,30, paint);
	        	   else
	        		   canvas.drawText(graphTitle,75,30, paint); 
	           }
	           else if( Locale.US.equals(Locale.getDefault())
	        		   	|| Locale.UK.equals(Locale.getDefault())
	        		   		|| Locale.ENGLISH.equals(Locale.getDefault())) {
	        	   canvas.drawText(graphTitle,75,30, paint);
	           }
	           else if(Locale.CHINA.equals(Locale.getDefault()))
	        	   canvas.drawText(graphTitle,150,30, paint);
	           else
	        	   canvas.drawText(graphTitle,110,30, paint); 
	           
	           // Portrait: labels in columns at x 30, 180 and 330, with rows from y 470 to 650 at
	           // a 20-pixel pitch.
	           if ( orientation == Configuration.ORIENTATION_PORTRAIT )
	           {
	        	   
	        	   /* 1 : date */
	        	   paint.setTextSize(24); 
	        	   if (!graphVehicleName.equals(""))
	        		   canvas.drawText(graphVehicleName, 30, 430, paint);
	        	   // (i+1)*20+450 gives 470 for i = 0, the first label row.
	        	   int gap = 20;
	        	   paint.setTextSize(18);
	        	   canvas.drawText("  1 : "+graphDate[0],30,470, paint);
	        	   canvas.drawText("  2 : "+graphDate[1],30,490, paint);
	        	   canvas.drawText("  3 : "+graphDate[2],30,510, paint);
	        	   canvas.drawText("  4 : "+graphDate[3],30,530, paint);
	        	   canvas.drawText("  5 : "+graphDate[4],30,550, paint);
           
	        	   canvas.drawText("  6 : "+graphDate[5],30,570, paint);
	        	   canvas.drawText("  7 : "+graphDate[6],30,590, paint);
	        	   canvas.drawText("  8 : "+graphDate[7],30,610, paint);
	        	   canvas.drawText("  9 : "+graphDate[8],30,630, paint);
           
	        	   canvas.drawText("10 : "+graphDate[9],30,650, paint);
         
	        	   if ( graphType.equals("NEW30") || graphType.equals("DAY30") )
	        	   {
	        		   canvas.drawText("11 : "+graphDate[10],180,470, paint);
	        		   canvas.drawText("12 : "+graphDate[11],180,490, paint);
	        		   canvas.drawText("13 : "+graphDate[12],180,510, paint);
	        		   canvas.drawText("14 : "+graphDate[13],180,530, paint);
	        		   canvas.drawText("15 : "+graphDate[14],180,550, paint);
                 
	        		   canvas.drawText("16 : "+graphDate[15],180,570, paint);
	        		   canvas.drawText("17 : "+graphDate[16],180,590, paint);
	        		   canvas.drawText("18 : "+graphDate[17],180,610, paint);
	        		   canvas.drawText("19 : "+graphDate[18],180,630, paint);
                	
	        		   canvas.drawText("20 : "+graphDate[19],180,650, paint);
                	
	        		   canvas.drawText("21 : "+graphDate[20],330,470, paint);
	        		   canvas.drawText("22 : "+graphDate[21],330,490, paint);
	        		   canvas.drawText("23 : "+graphDate[22],330,510, paint);
	        		   canvas.drawText("24 : "+graphDate[23],330,530, paint);
	        		   canvas.drawText("25 : "+graphDate[24],330,550, paint);
                 
	        		   canvas.drawText("26 : "+graphDate[25],330,570, paint);
	        		   canvas.drawText("27 : "+graphDate[26],330,590, paint);
	        		   canvas.drawText("28 : "+graphDate[27],330,610, paint);
	        		   canvas.drawText("29 : "+graphDate[28],330,630, paint);
                	
	        		   canvas.drawText("30 : "+graphDate[29],330,650, paint);
	        	   }
           
	        	   if ( graphType.equals("NEW10") || graphType.equals("DAY10") )
	        	   {
	        		   String unit = Common.removeEdit(data[1], '(');
	        		   unit = " " + Common.removeEdit(unit, ')');
	        		   paint.setColor(Color.RED);
	        		   for ( int i=0; i<10; i++ ) {
	        			   String padding = "";
	        			   if ( graphData[i].length() == 4 )
	        				   padding = "  ";
	        			   // Values go at x 200, in the second column, which the 10-slot types
	        			   // leave empty.
	        			   if ( !graphData[i].replace(',','.').equals("0.00") )
	        				   canvas.drawText(padding+graphData[i].replace(',','.')+unit,200,(i+1)*gap+430+20, paint);
	        		   }
	        	   }
	            
	           }
	           else	/* Landscape */
	           {
	        	   // Landscape: x 500 holds labels 1 to 15 and x 665 holds 16 to 30, in rows from
	        	   // y 80 to 360 at a 20-pixel pitch.
	        	   paint.setTextSize(24); 
	        	   if (!graphVehicleName.equals(""))
	        		   canvas.drawText(graphVehicleName, 500, 40, paint);
	        	   // (i+1)*20+60 gives 80 for i = 0, the first label row.
	        	   int gap = 20;
	        	   paint.setTextSize(18);
	        	   canvas.drawText("  1 : "+graphDate[0],500,80, paint);
	        	   canvas.drawText("  2 : "+graphDate[1],500,100, paint);
	        	   canvas.drawText("  3 : "+graphDate[2],500,120, paint);
	        	   canvas.drawText("  4 : "+graphDate[3],500,140, paint);
	        	   canvas.drawText("  5 : "+graphDate[4],500,160, paint);
       
	        	   canvas.drawText("  6 : "+graphDate[5],500,180, paint);
	        	   canvas.drawText("  7 : "+graphDate[6],500,200, paint);
	        	   canvas.drawText("  8 : "+graphDate[7],500,220, paint);
	        	   canvas.drawText("  9 : "+graphDate[8],500,240, paint);
	        	   canvas.drawText("10 : "+graphDate[9],500,260, paint);
       
	        	   if ( graphType.equals("NEW30") || graphType.equals("DAY30") )
	        	   {
	        		   canvas.drawText("11 : "+graphDate[10],500,280, paint);
	        		   canvas.drawText("12 : "+graphDate[11],500,300, paint);
	        		   canvas.drawText("13 : "+graphDate[12],500,320, paint);
	        		   canvas.drawText("14 : "+graphDate[13],500,340, paint);
	        		   canvas.drawText("15 : "+graphDate[14],500,360, paint);
           
	        		   canvas.drawText("16 : "+graphDate[15],665,80, paint);
	        		   canvas.drawText("17 : "+graphDate[16],665,100, paint);
	        		   canvas.drawText("18 : "+graphDate[17],665,120, paint);
	        		   canvas.drawText("19 : "+graphDate[18],665,140, paint);
	        		   canvas.drawText("20 : "+graphDate[19],665,160, paint);
           
	        		   canvas.drawText("21 : "+graphDate[20],665,180, paint);
	        		   canvas.drawText("22 : "+graphDate[21],665,200, paint);
	        		   canvas.drawText("23 : "+graphDate[22],665,220, paint);
	        		   canvas.drawText("24 : "+graphDate[23],665,240, paint);
	        		   canvas.drawText("25 : "+graphDate[24],665,260, paint);
           
	        		   canvas.drawText("26 : "+graphDate[25],665,280, paint);
	        		   canvas.drawText("27 : "+graphDate[26],665,300, paint);
	        		   canvas.drawText("28 : "+graphDate[27],665,320, paint);
	        		   canvas.drawText("29 : "+graphDate[28],665,340, paint);
                	
	        		   canvas.drawText("30 : "+graphDate[29],665,360, paint);
	        	   }
       
	        	   if ( graphType.equals("NEW10") || graphType.equals("DAY10") )
	        	   {
	        		   String unit = Common.removeEdit(data[1], '(');
	        		   unit = " " + Common.removeEdit(unit, ')');
	        		   paint.setColor(Color.RED);
	        		   for ( int i=0; i<10; i++ ) {
	        			   String padding = "";
	        			   if ( graphData[i].length() == 4 )
	        				   padding = "  ";
	        			   if ( !graphData[i].replace(',','.').equals("0.00") )
	        				   canvas.drawText(padding+graphData[i].replace(',','.')+unit,665,(i+1)*gap+40+20, paint);
	        		   }
	        	   }
	           }
		   }
		}
		else /* Smaller side below 480 *********************************************************************/
		{
	          
			// Smallest tier, either side below 480. Factor 2 times 100 is 200, and 240 − 200 = 40
			// = xmargin; the midline is (240 − 40)/2 + 40 = 140.
			start = 45;
			height = 240;
			ymargin = 20;
			xmargin = 40;
			end = 300;
			factor = 2;
			   
			// As in the larger tiers, the "3" pattern only shrinks the top label, and the size
			// goes back to 12 for the rest.
			if ( !pattern.equals("3") )
				paint.setTextSize(12);
			else
				paint.setTextSize(8);

			canvas.drawText(data[1],6,20, paint);
           
			paint.setTextSize(12);
			// The y positions 44, 144 and 240 sit just under the gridlines at 40 and 140 and on
			// the baseline.
			canvas.drawText(data[2],6, 24+20, paint); 
			canvas.drawText(data[3],6,124+20, paint);
			canvas.drawText(data[4],25,height, paint);
           
			if ( graphType.equals("NEW10") || graphType.equals("DAY10") )
			{
				// Ten bars with space 12 end at 45 + 12*20 = 285. In the else branch, 30 bars with
				// space 4 end at 45 + 4*60 = 285, the same right edge.
				space = 12;
				paint.setTextSize(14);
				paint.setColor(Color.BLACK);
				canvas.drawText(" 1",55,260, paint);
				canvas.drawText(" 2",79,260, paint);
				canvas.drawText(" 3",103,260, paint);
				canvas.drawText(" 4",127,260, paint);
				canvas.drawText(" 5",151,260, paint);
				canvas.drawText(" 6",175,260, paint);
				canvas.drawText(" 7",199,260, paint);
				canvas.drawText(" 8",223,260, paint);
				canvas.drawText(" 9",247,260, paint);
				canvas.drawText("10",272,260, paint);
				if(graphUnit.length() > 1)
					paint.setTextSize(12);  
				canvas.drawText("("+graphUnit+")",297,260, paint); 
			}
			else
			{
           	
				space = 4;
				paint.setTextSize(14);
				paint.setColor(Color.BLACK);
				canvas.drawText(" 1",43,260, paint);
				canvas.drawText("10",115,260, paint);
				canvas.drawText("20",195,260, paint);
				canvas.drawText("30",275,260, paint); 
				if(graphUnit.length() > 1)
					paint.setTextSize(12);  
				canvas.drawText("("+graphUnit+")",297,260, paint);
			}
           
			/* title *********************************************************************/       
			paint.setTextSize(16); 
			// Same title rules; non-DAY types use 60 in English locales, 110 for China and 85 for
			// all others.
			if ( graphType.equals("DAY10") || graphType.equals("DAY30"))
			{
				if(Locale.CHINA.equals(Locale.getDefault()))
					canvas.drawText(graphTitle,90,20, paint);
				else
					canvas.drawText(graphTitle,50,20, paint); 
			}
			else if( Locale.US.equals(Locale.getDefault())
					|| Locale.UK.equals(Locale.getDefault())
		        		|| Locale.ENGLISH.equals(Locale.getDefault())) {
				canvas.drawText(graphTitle,60,20, paint);
			}
			else if(Locale.CHINA.equals(Locale.getDefault()))
				canvas.drawText(graphTitle,110,20, paint);
			else
				canvas.drawText(graphTitle,85,20, paint); 
			
			// Portrait: labels in columns at x 20, 120 and 220, with rows from height + 53 = 293
			// to 410 at a 13-pixel pitch.
			if ( orientation == Configuration.ORIENTATION_PORTRAIT )
			{
	            
				/* 1 : date */
				paint.setTextSize(14); 
				if (!graphVehicleName.equals(""))
					canvas.drawText(graphVehicleName, 20, 275, paint);
	           
				// (i+1)*13+280 gives 293 for i = 0, equal to height + 53, the first label row.
				int gap=13;
	           
				paint.setTextSize(12);
				canvas.drawText("  1 : "+graphDate[0],20,height+53, paint);
				canvas.drawText("  2 : "+graphDate[1],20,height+66, paint);
				canvas.drawText("  3 : "+graphDate[2],20,height+79, paint);
				canvas.drawText("  4 : "+graphDate[3],20,height+92, paint);
				canvas.drawText("  5 : "+graphDate[4],20,height+105, paint);
               
				canvas.drawText("  6 : "+graphDate[5],20,height+118, paint);
				canvas.drawText("  7 : "+graphDate[6],20,height+131, paint);
				canvas.drawText("  8 : "+graphDate[7],20,height+144, paint);
				canvas.drawText("  9 : "+graphDate[8],20,height+157, paint);
               
				canvas.drawText("10 : "+graphDate[9],20,height+170, paint);
             
				if ( graphType.equals("NEW30") || graphType.equals("DAY30") )
				{
					canvas.drawText("11 : "+graphDate[10],120,height+53, paint);
					canvas.drawText("12 : "+graphDate[11],120,height+66, paint);
					canvas.drawText("13 : "+graphDate[12],120,height+79, paint);
					canvas.drawText("14 : "+graphDate[13],120,height+92, paint);
					canvas.drawText("15 : "+graphDate[14],120,height+105, paint);
                    
					canvas.drawText("16 : "+graphDate[15],120,height+118, paint);
					canvas.drawText("17 : "+graphDate[16],120,height+131, paint);
					canvas.drawText("18 : "+graphDate[17],120,height+144, paint);
					canvas.drawText("19 : "+graphDate[18],120,height+157, paint);
					canvas.drawText("20 : "+graphDate[19],120,height+170, paint);
               
					canvas.drawText("21 : "+graphDate[20],220,height+53, paint);
					canvas.drawText("22 : "+graphDate[21],220,height+66, paint);
					canvas.drawText("23 : "+graphDate[22],220,height+79, paint);
					canvas.drawText("24 : "+graphDate[23],220,height+92, paint);
					canvas.drawText("25 : "+graphDate[24],220,height+105, paint);
                    
					canvas.drawText("26 : "+graphDate[25],220,height+118, paint);
					canvas.drawText("27 : "+graphDate[26],220,height+131, paint);
					canvas.drawText("28 : "+graphDate[27],220,height+144, paint);
					canvas.drawText("29 : "+graphDate[28],220,height+157, paint);
                	
					canvas.drawText("30 : "+graphDate[29],220,height+170, paint);
				}
           
				/* 2 : value */
				if ( graphType.equals("NEW10") || graphType.equals("DAY10") )
				{
					String unit = Common.removeEdit(data[1], '(');
					unit = " " + Common.removeEdit(unit, ')');
					paint.setColor(Color.RED);
					for ( int i=0; i<10; i++ ) {
						String padding = "";
						if ( graphData[i].length() == 4 )
							padding = "  ";
						if ( !graphData[i].replace(',','.').equals("0.00") )
							canvas.drawText(padding+graphData[i].replace(',','.')+unit,120,(i+1)*gap+280, paint);
					}
				}
	           
			}
			else	/* Landscape */
			{
				// Landscape: x 300 holds labels 1 to 15 and x 390 holds 16 to 30, in rows from y
				// 53 to 235.
				paint.setTextSize(14); 
				if (!graphVehicleName.equals(""))
					canvas.drawText(graphVehicleName, 300, 35, paint);
	           
				// (i+1)*13+40 gives 53 for i = 0, the first label row.
				int gap=13;
	           
				paint.setTextSize(12);
				canvas.drawText("  1 : "+graphDate[0],300,53, paint);
				canvas.drawText("  2 : "+graphDate[1],300,66, paint);
				canvas.drawText("  3 : "+graphDate[2],300,79, paint);
				canvas.drawText("  4 : "+graphDate[3],300,92, paint);
				canvas.drawText("  5 : "+graphDate[4],300,105, paint);
               
				canvas.drawText("  6 : "+graphDate[5],300,118, paint);
				canvas.drawText("  7 : "+graphDate[6],300,131, paint);
				canvas.drawText("  8 : "+graphDate[7],300,144, paint);
				canvas.drawText("  9 : "+graphDate[8],300,157, paint);
               
				canvas.drawText("10 : "+graphDate[9],300,170, paint);
             
				if ( graphType.equals("NEW30") || graphType.equals("DAY30") )
				{
					canvas.drawText("11 : "+graphDate[10],300,183, paint);
					canvas.drawText("12 : "+graphDate[11],300,196, paint);
					canvas.drawText("13 : "+graphDate[12],300,209, paint);
					canvas.drawText("14 : "+graphDate[13],300,222, paint);
					canvas.drawText("15 : "+graphDate[14],300,235, paint);
                    
					canvas.drawText("16 : "+graphDate[15],390,53, paint);
					canvas.drawText("17 : "+graphDate[16],390,66, paint);
					canvas.drawText("18 : "+graphDate[17],390,79, paint);
					canvas.drawText("19 : "+graphDate[18],390,92, paint);
					canvas.drawText("20 : "+graphDate[19],390,105, paint);
               
					canvas.drawText("21 : "+graphDate[20],390,118, paint);
					canvas.drawText("22 : "+graphDate[21],390,131, paint);
					canvas.drawText("23 : "+graphDate[22],390,144, paint);
					canvas.drawText("24 : "+graphDate[23],390,157, paint);
					canvas.drawText("25 : "+graphDate[24],390,170, paint);
                    
					canvas.drawText("26 : "+graphDate[25],390,183, paint);
					canvas.drawText("27 : "+graphDate[26],390,196, paint);
					canvas.drawText("28 : "+graphDate[27],390,209, paint);
					canvas.drawText("29 : "+graphDate[28],390,222, paint);
                	
					canvas.drawText("30 : "+graphDate[29],390,235, paint);
				}
           
				/* 2 : value */
				if ( graphType.equals("NEW10") || graphType.equals("DAY10") )
				{
					// Values go at x 400, beside the 390 column, which the 10-slot types leave
					// empty.
					String unit = Common.removeEdit(data[1], '(');
					unit = " " + Common.removeEdit(unit, ')');
					paint.setColor(Color.RED);
					for ( int i=0; i<10; i++ ) {
						String padding = "";
						if ( graphData[i].length() == 4 )
							padding = "  ";
						if ( !graphData[i].replace(',','.').equals("0.00") )
							canvas.drawText(padding+graphData[i].replace(',','.')+unit,400,(i+1)*gap+40, paint);
					}
				}
			}
		}
 
		// This part is shared by every tier and relies on the geometry set above. The colour is
		// reset to black because a 10-slot branch may have left the paint red.
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.BLACK);
		// The Y axis runs from ymargin down to one pixel below the baseline. The X axis runs along
		// that line out to end, so bars ending at height sit just above it.
		canvas.drawLine(start,ymargin,start,height+1, paint);   	
		canvas.drawLine(start,height+1,end,height+1, paint);
          
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.GRAY);
		// Gray gridlines at the 50% and 100% bar heights: the midpoint between xmargin and the
		// baseline, and xmargin itself.
		canvas.drawLine(start,(height-xmargin)/2+xmargin,end,(height-xmargin)/2+xmargin,paint);  
		canvas.drawLine(start,xmargin,end,xmargin,paint);  

          /* bars */
          paint.setStyle(Paint.Style.FILL);
          // Green fill for all bars; the Rect is rebuilt per bar from the tier's start, space,
          // factor and baseline.
          paint.setColor(Color.GREEN);
          // Bar n, counting from 1, spans x from start + space*(2n−1) to start + space*2n, leaving
          // a space-wide gap before each bar. It spans y from height − rate*factor down to height.
          // In the largest tier, rate 62 with factor 4 gives a top at 480 − 248 = 232.
          canvas.drawRect(new Rect(start+(space*1),height-(graphValue[0]*factor),start+(space*1)+space,height), paint);
          canvas.drawRect(new Rect(start+(space*3),height-(graphValue[1]*factor),start+(space*3)+space,height), paint);
          canvas.drawRect(new Rect(start+(space*5),height-(graphValue[2]*factor),start+(space*5)+space,height), paint);   
          canvas.drawRect(new Rect(start+(space*7),height-(graphValue[3]*factor),start+(space*7)+space,height), paint);
          canvas.drawRect(new Rect(start+(space*9),height-(graphValue[4]*factor),start+(space*9)+space,height), paint);
          canvas.drawRect(new Rect(start+(space*11),height-(graphValue[5]*factor),start+(space*11)+space,height), paint);   
          canvas.drawRect(new Rect(start+(space*13),height-(graphValue[6]*factor),start+(space*13)+space,height), paint);
          canvas.drawRect(new Rect(start+(space*15),height-(graphValue[7]*factor),start+(space*15)+space,height), paint);
          canvas.drawRect(new Rect(start+(space*17),height-(graphValue[8]*factor),start+(space*17)+space,height), paint);   
          canvas.drawRect(new Rect(start+(space*19),height-(graphValue[9]*factor),start+(space*19)+space,height), paint);
           
          // Bars 11 to 30 use rates 10 to 29 and are drawn only for NEW30 and DAY30. Other types
          // outside the 10-slot pair keep the 30-slot spacing but show just ten bars.
          if ( graphType.equals("NEW30") || graphType.equals("DAY30") )
    	  {
        	  canvas.drawRect(new Rect(start+(space*21),height-(graphValue[10]*factor),start+(space*21)+space,height), paint);
        	  canvas.drawRect(new Rect(start+(space*23),height-(graphValue[11]*factor),start+(space*23)+space,height), paint);
        	  canvas.drawRect(new Rect(start+(space*25),height-(graphValue[12]*factor),start+(space*25)+space,height), paint);   
        	  canvas.drawRect(new Rect(start+(space*27),height-(graphValue[13]*factor),start+(space*27)+space,height), paint);
        	  canvas.drawRect(new Rect(start+(space*29),height-(graphValue[14]*factor),start+(space*29)+space,height), paint);
        	  canvas.drawRect(new Rect(start+(space*31),height-(graphValue[15]*factor),start+(space*31)+space,height), paint);   
        	  canvas.drawRect(new Rect(start+(space*33),height-(graphValue[16]*factor),start+(space*33)+space,height), paint);
        	  canvas.drawRect(new Rect(start+(space*35),height-(graphValue[17]*factor),start+(space*35)+space,height), paint);
        	  canvas.drawRect(new Rect(start+(space*37),height-(graphValue[18]*factor),start+(space*37)+space,height), paint);   
        	  canvas.drawRect(new Rect(start+(space*39),height-(graphValue[19]*factor),start+(space*39)+space,height), paint);
        	  canvas.drawRect(new Rect(start+(space*41),height-(graphValue[20]*factor),start+(space*41)+space,height), paint);
        	  canvas.drawRect(new Rect(start+(space*43),height-(graphValue[21]*factor),start+(space*43)+space,height), paint);   
        	  canvas.drawRect(new Rect(start+(space*45),height-(graphValue[22]*factor),start+(space*45)+space,height), paint);
        	  canvas.drawRect(new Rect(start+(space*47),height-(graphValue[23]*factor),start+(space*47)+space,height), paint);
        	  canvas.drawRect(new Rect(start+(space*49),height-(graphValue[24]*factor),start+(space*49)+space,height), paint);  
        	  canvas.drawRect(new Rect(start+(space*51),height-(graphValue[25]*factor),start+(space*51)+space,height), paint);
        	  canvas.drawRect(new Rect(start+(space*53),height-(graphValue[26]*factor),start+(space*53)+space,height), paint);
        	  canvas.drawRect(new Rect(start+(space*55),height-(graphValue[27]*factor),start+(space*55)+space,height), paint);   
        	  canvas.drawRect(new Rect(start+(space*57),height-(graphValue[28]*factor),start+(space*57)+space,height), paint);
        	  canvas.drawRect(new Rect(start+(space*59),height-(graphValue[29]*factor),start+(space*59)+space,height), paint);
    	  }
	}

}
