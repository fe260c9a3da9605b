/*
 * Builds a full-screen help page from two lists of title and description rows, one for operations
 * and one for features, all read from string resources. Both lists are drawn by AboutItemAdapter2,
 * and the included title bar shows the help title.
 */
package com.velvivia.showimage;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvivia.showimage.domain.StringPair;

import java.util.ArrayList;

public class HelpActivity extends Activity 
{
    private ListView operateList;
    private ListView capacityList;
    private Resources resources;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // 全屏设置，隐藏窗口所有装饰
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        // Requested before setContentView, as Android requires; the flag also hides the status
        // bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        setContentView(R.layout.help);
        
        this.resources = this.getResources();
        this.operateList = (ListView)this.findViewById(
                R.id.lv_operate_direction);
        // Removing the divider lets the rows read as one block of help text.
        operateList.setDivider(null);
        
        // 初始化数据源
        ArrayList<StringPair> pairs = new ArrayList<StringPair>();
        // Each pair is a gesture name and its description; the list order follows these calls.
        pairs.add(new StringPair(resources.getString(R.string.operate_click_big_pic),
                resources.getString(R.string.operate_click_big_pic_description)));
        pairs.add(new StringPair(resources.getString(R.string.operate_slip_up),
                resources.getString(R.string.operate_slip_up_description)));
        pairs.add(new StringPair(resources.getString(R.string.operate_slip_down),
                resources.getString(R.string.operate_slip_down_description)));
        pairs.add(new StringPair(resources.getString(R.string.operate_slip_left),
                resources.getString(R.string.operate_slip_left_description)));
        pairs.add(new StringPair(resources.getString(R.string.operate_slip_right),
                resources.getString(R.string.operate_slip_right_description)));
        
        // No choice mode, so tapping a row leaves no selected state.
        operateList.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
        
        // 创建适配器
        // 为listView定义数据
        operateList.setAdapter(new AboutItemAdapter2(this, this, pairs));
        
        // The second list is set up the same way as the first but has its own data source.
        this.capacityList = (ListView)this.findViewById(R.id.lv_capacity_direction);
        capacityList.setDivider(null);
        capacityList.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
        
        // 初始化数据源
        ArrayList<StringPair> pairs2 = new ArrayList<StringPair>();
        // The feature rows follow the same title-then-description pattern.
        pairs2.add(new StringPair(resources.getString(R.string.help_weibo),
                resources.getString(R.string.help_weibo_description)));
        pairs2.add(new StringPair(resources.getString(R.string.help_pretty),
                resources.getString(R.string.help_pretty_description)));
        pairs2.add(new StringPair(resources.getString(R.string.help_cartoon),
                resources.getString(R.string.help_cartoon_description)));
        pairs2.add(new StringPair(resources.getString(R.string.help_photo),
                resources.getString(R.string.help_photo_description)));
        pairs2.add(new StringPair(resources.getString(R.string.help_recent),
                resources.getString(R.string.help_recent_description)));
        pairs2.add(new StringPair(resources.getString(R.string.help_tools),
                resources.getString(R.string.help_tools_description)));
        
        // 创建适配器
        // 为listView定义数据
        capacityList.setAdapter(new AboutItemAdapter2(this, this, pairs2));
        
        // 在帮助中间显示标题
        View layout = this.findViewById(R.id.about_titlebar);
        // The title text view is found inside the included title bar, as on the about page.
        TextView titleView = (TextView)layout.findViewById(R.id.tv_title);
        titleView.setText(R.string.help);
    }
}
