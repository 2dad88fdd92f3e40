/*
 * Renders one ListViewItem per row of R.layout.listview. getView lets ArrayAdapter inflate or
 * recycle the row, then overwrites each field's TextView from the item. Unit codes on the item
 * decide km or miles, litres or gallons, and which fuel-economy formula to use. The default Locale
 * decides where currency labels go. Text colours follow the item's full-tank flag, and the economy
 * colour is set last so it wins.
 */
package kandy.android.gasmileage;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.Locale;

import kandy.android.common.Common;

public class LvArrayAdapter extends ArrayAdapter<ListViewItem> {

    /**
     * ArrayAdapter writes each item's toString into item_seqno. ListViewItem does not override
     * toString, so getView replaces that text with the real sequence number.
     */
    public LvArrayAdapter(final Context context) {
        super(context, R.layout.listview, R.id.item_seqno);
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent){
    	
        // The super call inflates the row or reuses convertView. Every field is set on each call
        // so that a recycled row never keeps a previous item's text.
        final View view = super.getView(position, convertView, parent);

        final ListViewItem item = getItem(position);

        if ( item != null ) {
        
            final TableLayout tableLayout = (TableLayout)view.findViewById(R.id.item_data);

            // Column 1 of the table takes up the spare width, which pushes the following columns
            // to the right edge.
            tableLayout.setColumnStretchable( 1 , true ) ;
        
            final TextView dateText              = (TextView)view.findViewById(R.id.item_date);
            final TextView seqText              = (TextView)view.findViewById(R.id.item_seqno);
            final TextView mileageText          = (TextView)view.findViewById(R.id.item_mileage);
            final TextView fuelquantityText     = (TextView)view.findViewById(R.id.item_fuelquantity);
            final TextView fuelspeciesText     = (TextView)view.findViewById(R.id.item_fuelspecies);
            final TextView gasmileageText     = (TextView)view.findViewById(R.id.item_gasmileage);
            final TextView amountText     = (TextView)view.findViewById(R.id.item_amount);
            final TextView averageText          = (TextView)view.findViewById(R.id.item_average);
            final TextView co2emissionsText          = (TextView)view.findViewById(R.id.item_co2emissions);

            if ( ( dateText != null ) && ( item.getDate() != null ) ) {
            	// 日付
                dateText.setText( item.getDate() , TextView.BufferType.NORMAL ) ;
            }

            if ( seqText != null ) {
            	// No
                seqText.setText( String.valueOf( item.getSeqno() ) , TextView.BufferType.NORMAL ) ;
            }
            
            if ( mileageText != null ) {
            	// 走行距離
                if (item.getDistance().equals("MI")) {
                    double mileageValue = item.getMileage() ;
                    mileageValue = Common.kmToMileTruncation(mileageValue);
                    // 0.05 is half of the last place shown at one decimal. If mileageEdit cuts to
                    // one decimal, this turns cutting into rounding: 12.36 becomes 12.41 and shows
                    // as 12.4.
                    final double dblValue = mileageValue + 0.05 ;
                    final String value = String.valueOf(dblValue) ;
                    final String strBuf = Common.mileageEdit( value )  ;
                    mileageText.setText( strBuf + " " + getContext().getText(R.string.mi_label), TextView.BufferType.NORMAL ) ;
                }
                else {
                    final double dblValue = item.getMileage() + 0.05 ;
                    final String value = String.valueOf(dblValue) ;
                    final String strBuf = Common.mileageEdit( value )  ;
                    mileageText.setText( strBuf + " " + getContext().getText(R.string.km_label), TextView.BufferType.NORMAL ) ;
                }
            }

            if ( fuelquantityText != null ) {
            	// 給油量
                if (item.getFuel().equals("GAL")) {
                    double fuelquantityValue = item.getFuelQuantity() ;
                    fuelquantityValue = Common.literToGallonTruncation(fuelquantityValue);
                    // Same idea at two decimals: 0.005 is half of 0.01, so 30.126 becomes 30.131
                    // and shows as 30.13 if the edit cuts to two places.
                    final double dblValue = fuelquantityValue + 0.005 ;
                    final String value = String.valueOf(dblValue) ;
                    final String strBuf = Common.fuelQuantityEdit( value )  ;
                    fuelquantityText.setText( strBuf + " " + getContext().getText(R.string.gal_label), TextView.BufferType.NORMAL ) ;
                }
                else {
                    final double dblValue = item.getFuelQuantity()  + 0.005 ;
                    final String value = String.valueOf(dblValue) ;
                    final String strBuf = Common.fuelQuantityEdit( value )  ;
                    fuelquantityText.setText( strBuf + " " + getContext().getText(R.string.l_label), TextView.BufferType.NORMAL ) ;
                }
            }

            // Only four fuel codes are named; any other non-null code shows the blank6 label.
            if ( ( fuelspeciesText != null ) && ( item.getFuelSpecies() != null ) ) {
            	// 油種
                if (item.getFuelSpecies().equals("GASOLINE")) {
                    fuelspeciesText.setText( R.string.gasoline_spinner, TextView.BufferType.NORMAL ) ;
                }
                else if (item.getFuelSpecies().equals("DIESEL")) {
                    fuelspeciesText.setText( R.string.diesel_spinner, TextView.BufferType.NORMAL ) ;
                }
                else if (item.getFuelSpecies().equals("LPG")) {
                    fuelspeciesText.setText( R.string.lpg_spinner, TextView.BufferType.NORMAL ) ;
                }
                else if (item.getFuelSpecies().equals("BLANK5")) {
                    fuelspeciesText.setText( R.string.blank5_label, TextView.BufferType.NORMAL ) ;
                }
                else {
                    fuelspeciesText.setText( R.string.blank6_label, TextView.BufferType.NORMAL ) ;
                }
            }

            if ( gasmileageText != null ) {
            	// 燃費
                if (item.getPattern().equals("2")) {
                    double mileageValue = item.getMileage() ;
                    mileageValue = Common.kmToMileTruncation(mileageValue);
                    double fuelquantityValue = item.getFuelQuantity() ;
                    fuelquantityValue = Common.literToGallonTruncation(fuelquantityValue);
                    final double dblValue = mileageValue / fuelquantityValue ;
                    final String strBuf = Common.decimalFormat(dblValue,2) ;
                    gasmileageText.setText( strBuf + " " + getContext().getText(R.string.mi_gal_label), TextView.BufferType.NORMAL ) ;
                }
                else if (item.getPattern().equals("1")) {
                    // Pattern "1" divides miles by litres. Only the fuel gets the +0.005 offset,
                    // and it is done before dividing.
                    double mileageValue = item.getMileage() ;
                    mileageValue = Common.kmToMileTruncation(mileageValue);
                    double fuelquantityValue = item.getFuelQuantity()  + 0.005 ;
                    final double dblValue = mileageValue / fuelquantityValue ;
                    final String strBuf = Common.decimalFormat(dblValue,2) ;
                    gasmileageText.setText( strBuf + " " + getContext().getText(R.string.mi_l_label), TextView.BufferType.NORMAL ) ;
                }
                else if (item.getPattern().equals("3")) {
                    // Pattern "3" is litres per 100 km, computed as fuel divided by distance/100.
                    // For 40 L over 500 km: 40.005 / 5.0005 ≈ 8.00 L/100km.
                    final double fuelquantityValue = item.getFuelQuantity()  + 0.005 ;
                    final double mileageValue = (item.getMileage() + 0.05) / 100.0 ;
                    final double dblValue = fuelquantityValue / mileageValue ;
                    final String strBuf = Common.fuelQuantityEdit(Common.decimalFormat(dblValue,2)) ;
                    gasmileageText.setText( strBuf + " " + getContext().getText(R.string.l_100km_label), TextView.BufferType.NORMAL ) ;
                }
                else {
                	// For km/L, full-tank flag "2" recomputes the figure from this record's
                	// distance and fuel. Other flags show the stored gas-mileage value as it is.
                	if (item.getFullTank().equals("2")) {
                        final double mileageValue = item.getMileage() ;
                        final double fuelquantityValue = item.getFuelQuantity()  + 0.005 ;
                        final double dblValue = mileageValue / fuelquantityValue ;
                        final String strBuf = Common.decimalFormat(dblValue,2) ;
                        gasmileageText.setText( strBuf + " " + getContext().getText(R.string.km_l_label), TextView.BufferType.NORMAL ) ;
                	}
                	else {
                		final double dblValue = item.getGasMileage() ;
                		final String value = String.valueOf(dblValue) ;
                		final String strBuf = Common.fuelQuantityEdit( value )  ;
                		gasmileageText.setText( strBuf + " " + getContext().getText(R.string.km_l_label), TextView.BufferType.NORMAL ) ;
                	}
                }

                // A result of exactly nine characters, label included, gets one leading space so
                // it lines up with ten-character values in the column.
                if ( gasmileageText.length() == 9 ) {
                    gasmileageText.setText( " " + gasmileageText.getText() , TextView.BufferType.NORMAL ) ;
                }

                // Flag "2" colours distance, fuel and amount blue; every other flag uses
                // 0xCC000000, which is black at about 80% opacity.
                if (item.getFullTank().equals("2")) {
 		            final int textColor = Color.BLUE;	// 青
		            mileageText.setTextColor(textColor);
		            fuelquantityText.setTextColor(textColor);
		            amountText.setTextColor(textColor);
                }
                else {
 		            final int textColor = 0xCC000000;	// 黒半透
		            mileageText.setTextColor(textColor);
		            fuelquantityText.setTextColor(textColor);
		            amountText.setTextColor(textColor);
                }
            }

            if ( amountText != null ) {
            	// 金額
            	// 金額（金額扱い時）
                if (item.getAmountPattern().equals("0")) {
                	final int amountValue = (int) item.getAverage() ;
        			final String strBuf = String.valueOf(amountValue);
                    // Locale.equals needs an exact match. en and en_US put currency_label_2 before
                    // the value, en_GB puts currency_label_3 before it, and every other locale,
                    // en_AU included, puts currency_label after the value.
                    if (Locale.ENGLISH.equals(Locale.getDefault()) ||
                    		Locale.US.equals(Locale.getDefault())) {
                    	final String value = Common.numberEdit( strBuf )  ;
                        amountText.setText( getContext().getText(R.string.currency_label_2)+ value , TextView.BufferType.NORMAL ) ;
                    }
                    else if (Locale.UK.equals(Locale.getDefault())) {
                    	final String value = Common.numberEdit( strBuf )  ;
                        amountText.setText( getContext().getText(R.string.currency_label_3) + value , TextView.BufferType.NORMAL ) ;
                    }
                    else {
                    	final String value = Common.numberEdit( strBuf )  ;
                        amountText.setText( value + " " + getContext().getText(R.string.currency_label) , TextView.BufferType.NORMAL ) ;
                    }
                }
            	// 金額（給油量扱い時）
                else {
                    if (Locale.ENGLISH.equals(Locale.getDefault()) ||
                    		Locale.US.equals(Locale.getDefault())) {
                    	final String value = Common.totalFuelQuantityEdit( String.valueOf(item.getAverage()) )  ;
                        amountText.setText( getContext().getText(R.string.currency_label_2) + value , TextView.BufferType.NORMAL ) ;
                    }
                    else if (Locale.UK.equals(Locale.getDefault())) {
                    	final String value = Common.totalFuelQuantityEdit( String.valueOf(item.getAverage()) )  ;
                        amountText.setText( getContext().getText(R.string.currency_label_3) + value , TextView.BufferType.NORMAL ) ;
                    }
                    else {
                    	final String value = Common.totalFuelQuantityEdit( String.valueOf(item.getAverage()) )  ;
                        amountText.setText( value + " " + getContext().getText(R.string.currency_label)  , TextView.BufferType.NORMAL ) ;
                    }
                }

                // The zero test guards the division below. Unit price is amount over fuel plus
                // 0.005 for two-place rounding: 5000 over 40 L gives 125.005, shown as 125.00.
                if ((item.getAverage() != 0) && (item.getFuelQuantity() != 0)) {
                    if (item.getFuel().equals("GAL")) {
                        double fuelquantityValue = item.getFuelQuantity() ;
                        // Gallon prices divide by the converted gallons, so the figure is money
                        // per gallon rather than per litre.
                        fuelquantityValue = Common.literToGallonTruncation(fuelquantityValue);
                        final double dblValue = item.getAverage() / fuelquantityValue + 0.005 ;
                        if (Locale.ENGLISH.equals(Locale.getDefault()) ||
                        		Locale.US.equals(Locale.getDefault())) {
                            final String strBuf = Common.fuelQuantityEdit( String.valueOf(dblValue) )  ;
                            averageText.setText( getContext().getText(R.string.currency_label_2) + strBuf + " " + getContext().getText(R.string.currency_gal_label), TextView.BufferType.NORMAL ) ;
                        }
                        else if (Locale.UK.equals(Locale.getDefault())) {
                            final String strBuf = Common.fuelQuantityEdit( String.valueOf(dblValue) )  ;
                            averageText.setText( getContext().getText(R.string.currency_label_3) + strBuf + " " + getContext().getText(R.string.currency_gal_label), TextView.BufferType.NORMAL ) ;
                        }
                        else {
                            final String strBuf = Common.fuelQuantityEdit( String.valueOf(dblValue) )  ;
                            averageText.setText( strBuf + " " + getContext().getText(R.string.currency_gal_label), TextView.BufferType.NORMAL ) ;
                        }
                    }
                    else {
                        final double dblValue = item.getAverage() / item.getFuelQuantity() + 0.005 ;
                        if (Locale.ENGLISH.equals(Locale.getDefault()) ||
                        		Locale.US.equals(Locale.getDefault())) {
                            final String strBuf = Common.fuelQuantityEdit( String.valueOf(dblValue) )  ;
                            averageText.setText( getContext().getText(R.string.currency_label_2) + strBuf + " " + getContext().getText(R.string.currency_l_label), TextView.BufferType.NORMAL ) ;
                        }
                        else if (Locale.UK.equals(Locale.getDefault())) {
                            final String strBuf = Common.fuelQuantityEdit( String.valueOf(dblValue) )  ;
                            averageText.setText( getContext().getText(R.string.currency_label_3) + strBuf + " " + getContext().getText(R.string.currency_l_label), TextView.BufferType.NORMAL ) ;
                        }
                        else {
                            final String strBuf = Common.fuelQuantityEdit( String.valueOf(dblValue) )  ;
                            averageText.setText( strBuf + " " + getContext().getText(R.string.currency_l_label), TextView.BufferType.NORMAL ) ;
                        }
                    }
                }
                else {
                    if (item.getFuel().equals("GAL")) {
                        // With no amount or no fuel, a fixed padded zero is shown with the unit
                        // label, and no currency symbol is added in any locale.
                        averageText.setText( "    0.00" + " " + (String)getContext().getText(R.string.currency_gal_label), TextView.BufferType.NORMAL ) ;
                    }
                    else {
                        averageText.setText( "    0.00" + " " + (String)getContext().getText(R.string.currency_l_label), TextView.BufferType.NORMAL ) ;
                    }
                }
            }

            if ( co2emissionsText != null ) {
                // CO2 uses the one-decimal mileage formatter, but without the +0.05 offset that
                // the distance gets.
                final double dblValue = item.getCo2Emissions() ;
                final String value = String.valueOf(dblValue) ;
                final String strBuf = Common.mileageEdit( value )  ;
                co2emissionsText.setText( strBuf + " " + getContext().getText(R.string.kg_label), TextView.BufferType.NORMAL ) ;
            }
            
            // This runs after the fuel-economy block and overrides its colour. Flag "0" makes the
            // text transparent, so the value is hidden; other flags show red.
            if (item.getFullTank().equals("0")) {
                final int textColor = Color.TRANSPARENT;
            	gasmileageText.setTextColor(textColor);
            }
            else {
		        final int textColor = Color.RED;	// 赤
            	gasmileageText.setTextColor(textColor);
            }            
        }
        
        // The same view is returned even when getItem gives null, so that row keeps whatever
        // super.getView put in it.
        return view;
    }
    
}
