/*
 * Shows a full-screen about page: a list of label and value rows built from string resources, plus
 * the app's version name read through the package manager, is drawn by AboutItemAdapter under a
 * title bar. onCreate sets packageManager before it builds the rows, and getVersionName needs that
 * field to be set.
 */
package com.velvivia.showimage;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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

public class AboutActivity extends Activity
{

    private ListView aboutListView;

    private PackageManager packageManager;

    /* 
     * 获得当前版本号. 
     */
    private String getVersionName()
    {
        // Stays null when the package lookup fails, so the version row's value can be null.
        String strVersionName = null;
        
        try
        {
            // Looks up this app's own package with flags 0, which is enough to read versionName.
            PackageInfo packageInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
            strVersionName = packageInfo.versionName;
        }
        catch(PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        return strVersionName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // 全屏设置，隐藏窗口所有装饰
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        // The no-title feature is requested before setContentView, which Android requires; the
        // fullscreen flag hides the status bar as well.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        setContentView(R.layout.about);
        
        // 包管理对象     
        packageManager = AboutActivity.this.getPackageManager();
        
        // 关于内容的实现
        aboutListView = (ListView)findViewById(R.id.lv_about_description);
        // With no divider the rows run together, and CHOICE_MODE_NONE keeps rows from showing a
        // selected state.
        aboutListView.setDivider(null);
        aboutListView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
        // about内容的数据源
        ArrayList<StringPair> aboutItems = new ArrayList<StringPair>();
        
        Resources res = this.getResources();
        // The rows appear in the order they are added here, with the version row first.
        aboutItems.add(new StringPair(res.getString(R.string.version_info), this
                .getVersionName()));
        // The release date is a fixed literal and is not read from the package.
        aboutItems.add(new StringPair(res.getString(R.string.version_time), "2012.05.29"));
        aboutItems.add(new StringPair(res.getString(R.string.service_tel), res
                .getString(R.string.service_tel_value)));
        aboutItems.add(new StringPair(res.getString(R.string.service_sms), res
                .getString(R.string.service_sms_value)));
        aboutItems.add(new StringPair(res.getString(R.string.tencent_group), res
                .getString(R.string.tencent_group_value)));
        aboutItems.add(new StringPair(res.getString(R.string.web_address), res
                .getString(R.string.web_address_value)));
        aboutItems.add(new StringPair(res.getString(R.string.declaration), res
                .getString(R.string.declaration_value)));
        
        // 初始化listView的适配器
        aboutListView.setAdapter(new AboutItemAdapter(this, this, aboutItems));
        
        // 在about中显示标题
        View layout = this.findViewById(R.id.about_titlebar);
        // The title text view is looked up inside the included title bar view, not across the
        // whole layout.
        TextView titleView = (TextView)layout.findViewById(R.id.tv_title);
        titleView.setText(R.string.about);

    }
}
