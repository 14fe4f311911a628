/*
 * Builds a full-screen system-alert overlay that lists up to eight recent tasks of other apps in a
 * themed grid, keeping only tasks whose app is still running and launchable. The constructor first
 * calls initUI(), which inflates the window, wires the grid and key handlers and adds the view to
 * the service's window manager. It then filters the system's recent tasks and either attaches a
 * RecentTaskAdapter or shows the empty label. Tapping an entry launches it and closes the window.
 * Long-pressing toggles the adapter's edit mode, in which the delete callback runs a root shell
 * command for that package; all handlers share gvRecentTask and layoutRecentTask, and close()
 * nulls the latter.
 */
package com.rendafen.toolbox;

import android.app.ActivityManager;
import android.app.ActivityManager.RecentTaskInfo;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.chrisplus.rootmanager.RootManager;
import com.rendafen.toolbox.adapter.RecentTaskAdapter;
import com.rendafen.toolbox.adapter.RecentTaskAdapter.OnDeteleButtonClickListener;
import com.rendafen.toolbox.common.utils.AndroidUtils;
import com.rendafen.toolbox.common.utils.StringUtils;
import com.rendafen.toolbox.logic.ShellCommand;
import com.rendafen.toolbox.logic.ThemeLogic;
import com.rendafen.toolbox.ui.WindowView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 最近任务窗口
 */
public class RecentTasksWindow {
    /**
     * The overlay window is created and added in the constructor. open() changes its visibility
     * and the floating button's; close() hides it, removes it from the window manager and shows
     * the button again.
     */
    private RelaxedTouchService IphoneTouchService;
    /**
     * Root overlay view, set in initUI() and cleared by close().
     */
    private WindowView layoutRecentTask;
    /**
     * Grid inside layoutRecentTask; its adapter stays null when no task passes the filter, and the
     * root click handler checks for that.
     */
    private GridView gvRecentTask;

    /**
     * The service's windowManager must be usable here, because initUI() adds the overlay before
     * any task is queried.
     */
    public RecentTasksWindow(RelaxedTouchService SpringBoardService) {
        this.IphoneTouchService = SpringBoardService;
        this.initUI();

        ActivityManager mActivityManager = (ActivityManager) SpringBoardService
                .getSystemService(Context.ACTIVITY_SERVICE);

        // Keyed by process name so that a task's package name can be looked up below; a task is
        // kept only when a process named exactly after its package is running.
        HashMap<String, RunningAppProcessInfo> hmRunningAppProcessInfo = new HashMap<String, RunningAppProcessInfo>();
        for (RunningAppProcessInfo runningAppProcessInfo : mActivityManager.getRunningAppProcesses()) {
            hmRunningAppProcessInfo.put(runningAppProcessInfo.processName, runningAppProcessInfo);
        }

        // Up to 12 tasks are requested so that some can be dropped by the filters below and still
        // leave up to 8 to show.
        int maxCount = 12;
        List<RecentTaskInfo> recentTasks = mActivityManager.getRecentTasks(maxCount,
                ActivityManager.RECENT_IGNORE_UNAVAILABLE);
        ArrayList<RecentTaskInfo> recentTaskInfos = new ArrayList<RecentTaskInfo>();
        for (RecentTaskInfo recentTaskInfo : recentTasks) {
            Intent intent = recentTaskInfo.baseIntent;
            if (intent == null) {
                continue;
            }
            // Home-screen tasks are recognised by an ACTION_MAIN intent carrying CATEGORY_HOME,
            // and they are never listed.
            boolean isLauncher = false;
            String action = intent.getAction();
            if (!StringUtils.isNull(action) && action.equals(Intent.ACTION_MAIN)) {
                Set<String> categories = intent.getCategories();
                if (categories != null) {
                    for (String category : categories) {
                        if (category.equals(Intent.CATEGORY_HOME)) {
                            isLauncher = true;
                            break;
                        }
                    }
                }
            }
            if (isLauncher) {
                continue;
            }

            ComponentName componentName = intent.getComponent();
            // BaseActivity 无需显示在recent
            String packageName = componentName == null ? null : componentName.getPackageName();
            // Tasks without an explicit component are skipped before packageName is used, so the
            // null check guards the equals call; this app's own tasks are skipped as well.
            if (componentName == null
                    || packageName.equals(SpringBoardService.getApplicationContext().getPackageName())) {
                continue;
            }
            // 进程存在时才显示
            RunningAppProcessInfo runningAppProcessInfo = hmRunningAppProcessInfo.get(packageName);
            if (runningAppProcessInfo == null) {
                continue;
            }

            // 可以启动才显示
            PackageManager pm = SpringBoardService.getPackageManager();
            // A NameNotFoundException means the component is not in the installed package, so only
            // that task is dropped and the loop goes on.
            try {
                ActivityInfo activityInfo = pm.getActivityInfo(componentName, 0);
                if (activityInfo == null) {
                    continue;
                }
                // Caps the list at 8: once 8 are kept, the next task that passes every filter ends
                // the loop. For example, if 12 tasks come back and 10 qualify, the first 8
                // qualifying ones are shown.
                if (recentTaskInfos.size() < 8) {
                    recentTaskInfos.add(recentTaskInfo);
                } else {
                    break;
                }
            } catch (NameNotFoundException e) {
                e.printStackTrace();
                continue;
            }
        }

        // With no qualifying task, the grid is hidden and the empty-state label is shown instead,
        // and no adapter is set.
        if (recentTaskInfos != null && recentTaskInfos.size() > 0) {
            RecentTaskAdapter adapter = new RecentTaskAdapter(recentTaskInfos);
            // Called from the adapter's delete control in edit mode, with the item's current
            // position.
            adapter.setOnDeteleButtonClickListener(new OnDeteleButtonClickListener() {
                @Override
                public void onDeleteButtonClicked(View v, final int position) {
                    // Without root, the action stops after a toast and the list is left unchanged.
                    if (!ShellCommand.isRootAvailable()) {
                        Toast.makeText(
                                IphoneTouchService,
                                R.string.error_operation_need_root,
                                Toast.LENGTH_LONG).show();
                        return;
                    }
                    // The adapter is read back from the grid so that the position indexes the same
                    // list that is on screen.
                    RecentTaskAdapter adapter = (RecentTaskAdapter) gvRecentTask.getAdapter();
                    RecentTaskInfo recentTaskInfo = adapter.getItem(position);
                    String packageName = recentTaskInfo.baseIntent.getComponent().getPackageName();
                    RootManager mRootManager = RootManager.getInstance();
                    // A second grant attempt is made only when the first returns false; if both
                    // fail, nothing happens and the item stays.
                    if (mRootManager.grantPermission() || mRootManager.grantPermission()) {
                        // kill by system's service
                        String command = ShellCommand.bulidCommand("service call activity 79 s16 ", packageName);
                        // The command is built from a fixed prefix and the package name; its
                        // result is not checked before the entry is removed.
                        mRootManager.runCommand(command);

                        // Removing from the adapter's own list and then notifying the grid keeps
                        // later positions in step with what is displayed.
                        adapter.getList().remove(position);
                        adapter.notifyDataSetChanged();
                    }
                }
            });
            gvRecentTask.setAdapter(adapter);
        } else {
            gvRecentTask.setVisibility(View.GONE);
            layoutRecentTask.findViewById(R.id.tv_no_recent).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Creates and attaches the overlay; it must run before the constructor uses gvRecentTask or
     * layoutRecentTask.
     */
    private void initUI() {
        this.layoutRecentTask = (WindowView) LayoutInflater.from(IphoneTouchService).inflate(
                R.layout.layout_winodw_recent_task, null);
        LayoutParams params = new LayoutParams();
        // A system-alert window can be drawn from a service context. It covers the whole screen,
        // so taps outside the dialog panel reach the root view's click handler.
        params.type = LayoutParams.TYPE_SYSTEM_ALERT;
        params.width = LayoutParams.MATCH_PARENT;
        params.height = LayoutParams.MATCH_PARENT;
        params.windowAnimations = android.R.style.Animation_Dialog;
        params.dimAmount = 1.0f;
        params.format = PixelFormat.TRANSLUCENT;
        layoutRecentTask.setLayoutParams(params);
        // The back key closes the overlay and is reported as consumed; every other key returns
        // false and is passed on.
        layoutRecentTask.setOnWindowKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean isDespose = false;
                switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    close();
                    isDespose = true;
                    break;
                }
                return isDespose;
            }
        });
        // The view is attached at construction; open() and close() only change its visibility, and
        // close() also detaches it.
        IphoneTouchService.windowManager.addView(layoutRecentTask, params);

        // init grid
        gvRecentTask = (GridView) layoutRecentTask.findViewById(R.id.gv_recent_task);
        // Launching from a service context needs FLAG_ACTIVITY_NEW_TASK. If starting the task's
        // base intent throws SecurityException, the package is resolved from that intent and its
        // launcher intent is started instead. Any failure on that path, including a null launch
        // intent, shows the error toast. The window closes after every tap, whether or not the
        // launch worked.
        gvRecentTask.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RecentTaskInfo recentTaskInfo = (RecentTaskInfo) parent.getItemAtPosition(position);
                Intent intent = recentTaskInfo.baseIntent;
                try {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    IphoneTouchService.startActivity(intent);
                } catch (SecurityException e) {
                    e.printStackTrace();
                    try {
                        PackageManager pm = IphoneTouchService.getPackageManager();
                        ResolveInfo resolveInfo = pm.resolveActivity(intent, 0);
                        if (resolveInfo != null && resolveInfo.activityInfo != null) {
                            final String packageName = resolveInfo.activityInfo.packageName;
                            intent = pm.getLaunchIntentForPackage(packageName);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            IphoneTouchService.startActivity(intent);
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        Toast.makeText(
                                IphoneTouchService.getApplicationContext(),
                                IphoneTouchService.getString(R.string.error_security_exception),
                                Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(
                            IphoneTouchService.getApplicationContext(),
                            IphoneTouchService.getString(R.string.error_security_exception),
                            Toast.LENGTH_LONG).show();
                }
                close();
            }
        });
        // 长按编辑
        gvRecentTask.setLongClickable(true);
        gvRecentTask.setOnItemLongClickListener(new OnItemLongClickListener() {
            // Per-window flag: the first-use tip and the root grant request run on the first long
            // press that finds items, and not again for this window.
            private boolean init = false;

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                RecentTaskAdapter adapter = (RecentTaskAdapter) gvRecentTask.getAdapter();
                if (!init) {
                    if (adapter.getCount() > 0) {
                        if (AndroidUtils.isFirst("kill_task", IphoneTouchService)) {
                            Toast.makeText(
                                    IphoneTouchService,
                                    R.string.tips_first_kill_task,
                                    Toast.LENGTH_LONG).show();
                        }
                        RootManager mRootManager = RootManager.getInstance();
                        mRootManager.grantPermission();
                        init = true;
                    }
                }
                // Each long press flips edit mode, and returning true consumes the event so that
                // no item click follows.
                adapter.setEditMode(!adapter.isEditMode());
                return true;
            }
        });
        // A tap that reaches the root view leaves edit mode if it is on and otherwise closes the
        // window; the adapter is null while the empty label is shown.
        layoutRecentTask.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RecentTaskAdapter adapter = (RecentTaskAdapter) gvRecentTask.getAdapter();
                if (adapter != null && adapter.isEditMode()) {
                    adapter.setEditMode(false);
                } else {
                    close();
                }
            }
        });
        // An empty click listener makes the dialog panel clickable, so taps inside it are consumed
        // there instead of reaching the root view's close handler.
        View layoutDialog = layoutRecentTask.findViewById(R.id.lay_dialog);
        layoutDialog.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // do nothing
            }
        });

        // The panel background, grid selector and both labels' text colours are looked up by
        // resource name in the current theme.
        layoutDialog.setBackgroundDrawable(ThemeLogic.getInstance(IphoneTouchService).getThemeDrawable(
                IphoneTouchService, "bg_recent_task"));
        gvRecentTask.setSelector(ThemeLogic.getInstance(IphoneTouchService).getThemeDrawable(
                IphoneTouchService, "selector_grid_item_app_launcher"));

        ThemeLogic.setTextColor(IphoneTouchService, (TextView) layoutRecentTask.findViewById(R.id.tv_recent),
                "color_icon_text");
        ThemeLogic.setTextColor(IphoneTouchService,
                (TextView) layoutRecentTask.findViewById(R.id.tv_no_recent),
                "color_icon_text");
    }

    /**
     * Shows the overlay and hides the floating button; close() reverses both.
     */
    public void open() {
        layoutRecentTask.setVisibility(View.VISIBLE);
        IphoneTouchService.hideiphoneTouchButton();
    }

    /**
     * Dropping the reference makes later calls no-ops, and open() needs it non-null. A failure
     * while hiding or removing is ignored so the reference is still cleared.
     */
    public void close() {
        if (layoutRecentTask != null) {
            try {
                layoutRecentTask.setVisibility(View.GONE);
                IphoneTouchService.windowManager.removeView(layoutRecentTask);
                IphoneTouchService.showiphoneTouchButton();
            } catch (Exception e) {
                // do nothing
            }
            this.layoutRecentTask = null;
        }
    }
}
