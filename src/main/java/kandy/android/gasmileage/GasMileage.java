/*
 * Builds the app's start menu as a two-level expandable list and, when ads are enabled, adds a
 * banner view above it. onCreate reads the group and child labels from string resources and packs
 * them into maps keyed by MENU, LIST and LIST_DETAIL. A SimpleExpandableListAdapter then binds
 * those keys to the platform's one-line and two-line row layouts. A child click starts an activity
 * in this package, chosen from class-name arrays by group and child position. onDestroy tears the
 * ad down under the same Common.testMode check that created it.
 */
package kandy.android.gasmileage;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.AndroidRuntimeException;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.SimpleExpandableListAdapter;

import com.ad_stir.AdstirTerminate;
import com.ad_stir.AdstirView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kandy.android.common.Common;

public class GasMileage extends Activity
{
    /**
     * These keys join the data maps to the adapter's from-arrays. A key used in a put must also
     * appear in the matching from-array, or that row's text stays empty.
     */
    private static final String MENU        = "MENU";
    private static final String LIST        = "LIST";
    private static final String LIST_DETAIL = "LISTDETAIL";
    /**
     * Only assigned when ads are shown, so it stays null in test mode and nothing else here reads
     * it.
     */
    LinearLayout   layout     = null;
    // 広告
    private AdstirView  adstirView;
    
    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // The content view must be set before findViewById, or the layout and list lookups below
        // return null.
        setContentView(R.layout.main);
        
        //広告を出すのはリリース時のみ
        if(!Common.testMode) {
            layout = (LinearLayout)findViewById(R.id.layout_main);
            
            // AdstirViewのインスタンスを作成
            adstirView = new AdstirView(this, "MEDIA-PLACEHOLDER", 1);
            
            // バナーのレイアウトを指定して追加
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The banner is added after the layout's existing children, so it appears below them
            // in a vertical LinearLayout.
            layout.addView(adstirView, params);
        }

        // 親リストデータ
        String[] menus       = new String[3];
        // getText returns a CharSequence. The String cast holds for plain string resources, but a
        // styled resource yields a Spanned and the cast throws ClassCastException.
        menus[0]             = (String)getText(R.string.input_list_label);
        menus[1]             = (String)getText(R.string.output_list_label);
        menus[2]             = (String)getText(R.string.setting_list_label);

        // 子リストデータ（登録）
        String[] listRegist        = new String[3];
        listRegist[0]              = (String)getText(R.string.new_list_label);
        listRegist[1]              = (String)getText(R.string.update_list_label);
        listRegist[2]              = (String)getText(R.string.memo_input_list_label);
        String[] listRegistDetails = new String[3];
        listRegistDetails[0]       = (String)getText(R.string.new_list_details);
        listRegistDetails[1]       = (String)getText(R.string.update_list_details);
        listRegistDetails[2]       = (String)getText(R.string.memo_new_list_details);

        // 子リストデータ（参照）
        String[] listShow        = new String[4];
        listShow[0]              = (String)getText(R.string.list_label);
        listShow[1]              = (String)getText(R.string.aggregate_label);
        listShow[2]              = (String)getText(R.string.graph_label);
        listShow[3]              = (String)getText(R.string.memo_list_label);
        String[] listShowDetails = new String[4];
        listShowDetails[0]       = (String)getText(R.string.date_list_details);
        listShowDetails[1]       = (String)getText(R.string.aggregate_details);
        listShowDetails[2]       = (String)getText(R.string.graph_details);
        listShowDetails[3]       = (String)getText(R.string.memo_list_details);
        
        // 子リストデータ（設定）
        String[] listSetting        = new String[2];
        // The first Setting child reuses the group's own label, so the group header and its first
        // row show the same text.
        listSetting[0]              = (String)getText(R.string.setting_list_label);
        listSetting[1]              = (String)getText(R.string.backup_list_label);
        String[] listSettingDetails = new String[2];
        listSettingDetails[0]       = (String)getText(R.string.setting_list_details);
        listSettingDetails[1]       = (String)getText(R.string.backup_list_details);
        
        // アダプタのデータ
        List<List<Map<String, String>>> childData   = new ArrayList<List<Map<String, String>>>();
        List<Map<String, String>>       subItemList = new ArrayList<Map<String, String>>();
        // The loop is bounded by the label array, so each details array must be at least as long
        // as its label array, or the index throws.
        for (int i = 0; i < listRegist.length; i++)
        {
            Map<String, String> subItemMap = new HashMap<String, String>();
            subItemMap.put(LIST, listRegist[i]);
            subItemMap.put(LIST_DETAIL, listRegistDetails[i]);
            subItemList.add(subItemMap);
        }
        // childData is indexed like itemList. This first list becomes group 0 and must stay in
        // step with classRegist in onChildClick.
        childData.add(subItemList);
        // A fresh list is needed for each group. Reusing the old one would make every group show
        // every child.
        subItemList = new ArrayList<Map<String, String>>();
        for (int i = 0; i < listShow.length; i++)
        {
            Map<String, String> subItemMap = new HashMap<String, String>();
            subItemMap.put(LIST, listShow[i]);
            subItemMap.put(LIST_DETAIL, listShowDetails[i]);
            subItemList.add(subItemMap);
        }
        childData.add(subItemList);
        subItemList = new ArrayList<Map<String, String>>();
        for (int i = 0; i < listSetting.length; i++)
        {
            Map<String, String> subItemMap = new HashMap<String, String>();
            subItemMap.put(LIST, listSetting[i]);
            subItemMap.put(LIST_DETAIL, listSettingDetails[i]);
            subItemList.add(subItemMap);
        }
        childData.add(subItemList);
        // The parent order here (register, show, settings) must match both the childData order and
        // the switch cases in onChildClick.
        List<Map<String, String>> itemList = new ArrayList<Map<String, String>>();
        for (String menu : menus)
        {
            Map<String, String> itemMap = new HashMap<String, String>();
            itemMap.put(MENU, menu);
            itemList.add(itemMap);
        }
        
        // データをアダプタに設定
        SimpleExpandableListAdapter adapter = new SimpleExpandableListAdapter(this,  //コンテキスト
                                                                        itemList,  //  親リスト
                                                                        android.R.layout.simple_expandable_list_item_1,//  デフォルトでOK
                                                                        new String[]
                                                                        {
                                                                            MENU //  親リストデータのハッシュキー
                                                                        },
                                                                        new int[]
                                                                        {
                                                                            android.R.id.text1//  親リスト表示のリソースID
                                                                        },
                                                                        childData,//  子リスト
                                                                        android.R.layout.simple_expandable_list_item_2,//  デフォルトでOK
                                                                        new String[]
                                                                        {
                                                                            LIST,//  子リストデータのハッシュキー
                                                                            LIST_DETAIL
                                                                        },
                                                                        new int[]
                                                                        {
                                                                            android.R.id.text1, android.R.id.text2//  子リスト表示のリソースID
                                                                        });
        // The ExpandableListView must exist in R.layout.main, or the setAdapter call below throws
        // a NullPointerException.
        ExpandableListView listView = (ExpandableListView)findViewById(R.id.ExpandableListView);
        listView.setAdapter(adapter);
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
        {
            @Override
            public boolean onGroupClick(final ExpandableListView parent, final View v, final int groupPosition,
                                        final long id)
            {
                // Returning false leaves the click unconsumed, so the list view itself expands or
                // collapses the group.
                return false;
            }
        });
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
        {
            @Override
            public boolean onChildClick(final ExpandableListView parent, final View v, final int groupPosition,
                                        final int childPosition, final long id)
            {
                // Each array is ordered like its group's child labels. For example, group 1 with
                // child 2 picks GraphSearch, which matches graph_label, giving
                // kandy.android.gasmileage.GraphSearch.
                String[] classRegist     = {"Input","UpdateList","MemoInput"};
                String[] classShow       = {"OutputList","Aggregate","GraphSearch","MemoUpdateList"};
                String[] classSetting    = {"Setting","BackUp"};
                String   classElement    = "";
                String   activityElement = "kandy.android.gasmileage";
                // The list has exactly three groups, so the empty default only remains if a group
                // is added without a new case here.
                switch(groupPosition){
                    case  0: classElement = activityElement + "." + classRegist[childPosition] ; break;
                    case  1: classElement = activityElement + "." + classShow[childPosition] ;   break;
                    case  2: classElement = activityElement + "." + classSetting[childPosition] ;   break;
                }
                try {
                    final Intent intent = new Intent();
                    // setClassName takes the package name and the fully qualified class name,
                    // which is why the package is used twice.
                    intent.setClassName(activityElement,classElement);
                    startActivity(intent);
                }
                catch (Resources.NotFoundException e) {
                    // A NotFoundException is rethrown unchecked with only its message, which ends
                    // the click with a crash rather than silently ignoring it.
                    throw new AndroidRuntimeException(e.getMessage());
                }
                // Returning true marks the child click as handled.
                return true;
            }
        });
        
    }
    
    @Override
    protected void onDestroy() {
        // AdstirTerminate is called only when the banner was created in onCreate, because both
        // calls test the same flag.
        super.onDestroy();
        //広告を出すのはリリース時のみ
        if(!Common.testMode) {
            // AdstirViewを破棄します。
            AdstirTerminate.init(this);
        }
    }
    
}
