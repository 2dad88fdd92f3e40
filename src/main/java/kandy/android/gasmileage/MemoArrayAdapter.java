/*
 * Fills one row of R.layout.memo_listview per MemoListViewItem, showing date, number, title,
 * mileage and memo. ArrayAdapter inflates or recycles the row, and getView overwrites each field
 * that exists in the layout.
 */
package kandy.android.gasmileage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import kandy.android.common.Common;

public class MemoArrayAdapter extends ArrayAdapter<MemoListViewItem> {

    public MemoArrayAdapter(final Context context) {
        // ArrayAdapter first writes the item's toString into item_seqno; getView then replaces it
        // with the sequence number.
        super(context, R.layout.memo_listview, R.id.item_seqno);
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent){

        final View view = super.getView(position, convertView, parent);

        final MemoListViewItem item = getItem(position);

        if ( item != null ) {
        
            final TextView dateText        = (TextView)view.findViewById(R.id.item_date);
            final TextView seqText         = (TextView)view.findViewById(R.id.item_seqno);
            final TextView titleText       = (TextView)view.findViewById(R.id.item_title);
            final TextView mileageText     = (TextView)view.findViewById(R.id.item_mileage);
            final TextView memoText        = (TextView)view.findViewById(R.id.item_memo);

            if ( ( dateText != null ) && ( item.getDate() != null ) ) {
            	// 日付
                dateText.setText( item.getDate() , TextView.BufferType.NORMAL ) ;
            }

            if ( seqText != null ) {
            	// No
                seqText.setText( String.valueOf( item.getSeqno() ) , TextView.BufferType.NORMAL ) ;
            }
            
            if ( titleText != null ) {
            	// タイトル
                titleText.setText( item.getTitle(), TextView.BufferType.NORMAL ) ;
            }
            
            if ( mileageText != null ) {
            	// A mileage of zero means none was recorded, so the field is left blank instead of
            	// showing 0.0.
            	if (item.getMileage() != 0) {
                	// 走行距離
                    if (item.getDistance().equals("MI")) {
                        double mileageValue = item.getMileage() ;
                        mileageValue = Common.kmToMileTruncation(mileageValue);
                        final double dblValue = mileageValue + 0.05 ;
                        final String value = String.valueOf(dblValue) ;
                        final String strBuf = Common.totalMileageEdit( value )  ;
                        mileageText.setText( strBuf + " " + getContext().getText(R.string.mi_label), TextView.BufferType.NORMAL ) ;
                    }
                    else {
                        final double dblValue = item.getMileage() + 0.05 ;
                        final String value = String.valueOf(dblValue) ;
                        final String strBuf = Common.totalMileageEdit( value )  ;
                        mileageText.setText( strBuf + " " + getContext().getText(R.string.km_label), TextView.BufferType.NORMAL ) ;
                    }
            	}
            	else {
                    // Clearing is required because rows are recycled; without it, a reused row
                    // would keep the previous memo's mileage.
                    mileageText.setText( "" ) ;
            	}
            }
            
            if ( memoText != null ) {
                // メモ
                memoText.setText( item.getMemo() , TextView.BufferType.NORMAL ) ;
            }
            
        }
        return view;
    }
}
