package com.rendafen.toolbox;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.rendafen.toolbox.common.BaseActivity;
import com.rendafen.toolbox.common.utils.ADUtils;

public class AppRecommendActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_app_recommend);
        findViewById(R.id.app_recommend_cacheclean).setOnClickListener(this);
        findViewById(R.id.app_recommend_memoryclean).setOnClickListener(this);
        findViewById(R.id.app_recommend_musicclock).setOnClickListener(this);
        findViewById(R.id.app_recommend_iphone).setOnClickListener(this);
        findViewById(R.id.app_recommend_holo).setOnClickListener(this);
        findViewById(R.id.app_recommend_pink).setOnClickListener(this);
        findViewById(R.id.app_recommend_fm).setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // GO Market
        String url = null;
        switch (v.getId()) {
            case R.id.app_recommend_cacheclean:
                url = "com.rendafen.toolbox.cachecleaner";
                break;
            case R.id.app_recommend_memoryclean:
                url = "com.rendafen.toolbox.memoryoptimize";
                break;
            case R.id.app_recommend_musicclock:
                url = "com.mine.musicclock";
                break;
            case R.id.app_recommend_iphone:
                url = "com.rendafen.toolbox";
                break;
            case R.id.app_recommend_holo:
                url = "com.rendafen.toolbox.holo";
                break;
            case R.id.app_recommend_pink:
                url = "com.rendafen.toolbox.pink";
                break;
            case R.id.app_recommend_fm:
                url = "com.shere.livewallpapers.fm.main";
                break;
        }
        // The catch also covers the case where no installed app handles market links, leaving the
        // screen unchanged.
        try {
            String channel = ADUtils.getChannel(v.getContext());
            // The comparison ignores case, so "GM" also selects the Play-only path.
            if (channel.equalsIgnoreCase("gm")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                String link = "market://details?id=" + url;
                intent.setData(Uri.parse(link));
                // 会让跳转到Google Play
                intent.setPackage("com.android.vending");
                startActivity(intent);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Without setPackage the system picks the handler, which can mean a chooser when
                // several market apps are installed.
                String link = "market://details?id=" + url;
                intent.setData(Uri.parse(link));
                startActivity(intent);
            }
        } catch (Exception e) {
            
        }
        
    }
}
