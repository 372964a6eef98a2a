/*
 * Gates app launch behind a one-time consent screen, then forwards the launching intent to
 * StoreActivity. On first run, with no stored value under FISHDOM_SP_AFFIRM, onCreate shows a
 * consent panel and then a permission-explanation panel. Confirming stores a timestamp, captures
 * the intent data and runs the permission check, which leads to startGame. On later runs onCreate
 * captures the intent and calls startGame at once. startGame needs saveIntentData to have run
 * first, because it copies mIntentData and mIntentExtras into the StoreActivity intent; in debug
 * builds it first shows a dialog that chooses the configuration passed to HBBrige.
 */
package com.sylarix.fishdomdd.gplay;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.FragmentActivity;

import com.hb.cnmhszx.and.HBBrige;
import com.sylarix.engine.Dialog;
import com.sylarix.engine.Engine;
import com.sylarix.engine.china.utils.Log;
import com.sylarix.fishdomdd.Marketing;
import com.sylarix.fishdomdd.R;
import com.sylarix.fishdomdd.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StartupActivity extends FragmentActivity {
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult starts the game only
     * when this code comes back.
     */
    private final static int CODE_READ_PHONE_STATE = 20220825;

    /**
     * Launching intent's data and extras, captured by saveIntentData and forwarded by startGame;
     * they stay null until saveIntentData runs.
     */
    private Uri mIntentData = null;
    private Bundle mIntentExtras = null;

    /**
     * Shared-preferences key whose non-empty value marks consent as given; the entrue button
     * stores the current time in milliseconds under it, so later launches skip the consent
     * screens.
     */
    public final static String FISHDOM_SP_AFFIRM = "FISHDOM_SP_AFFIRM";
    private LinearLayout layout_affirm, layout_permision;
    private Button btnOk, btnRefuse, entrue;
    /**
     * total is set to the number of requested permissions and count is reset to 0 before each
     * permission request.
     */
    private int total, count;

    /**
     * Builds the list that checkAndRequestPermission checks; as shown it returns an empty list, so
     * the check finds nothing lacking and goes straight to startGame.
     */
    private ArrayList<String> getNessaryPermissiions() {
        ArrayList<String> nessaryPermissions = new ArrayList<>();
        return nessaryPermissions;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No stored confirmation means this is the first run, so the consent screens are built
        // instead of starting the game.
        if(TextUtils.isEmpty(Engine.getSharedPreferencesString(FISHDOM_SP_AFFIRM, ""))) {
            LinearLayout contentLayout = new LinearLayout(getApplicationContext());
            LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            contentLayout.setOrientation(LinearLayout.HORIZONTAL);
            setContentView(contentLayout, contentParams);

            // The views below are looked up after this layout is set, so findViewById finds them
            // in it.
            setContentView(R.layout.hbfishdom_gamestart);
            super.onCreate(savedInstanceState);
            btnOk = findViewById(R.id.ok);
            btnRefuse = findViewById(R.id.refuse);
            entrue = findViewById(R.id.entrue);
            layout_affirm = findViewById(R.id.layout_affirm);
            layout_permision = findViewById(R.id.layout_permision);

            // Numbered permission explanations, shown row by row in permissionList through the
            // engine's ListAdapter with the hbfishdom_item row layout.
            List<String> strList = new ArrayList<String>();
            strList.add("1、获取设备信息：包括IMEI、IMSI、android id、device id等设备ID，此权限主要用于游戏内广告追踪，向您推荐广告；用于上报错误日志，便于我们分析解决游戏内出现的严重问题；用于登录验证设备合法性；用于数据分析。");
            strList.add("2、获取定位：此权限主要用于游戏内广告追踪、向您推荐广告、用于广告投放。");
            strList.add("3、安装应用权限：点击广告可以直接安装您想要的应用。");
            strList.add("4、获取应用列表信息：用于游戏安全及反外挂。");
            strList.add("5、获取安装应用列表：用于游戏安全及反外挂、保证广告正确投放。");
            strList.add("6、获取存储：为了实现广告缓存和使用、游戏数据的保存与读取。");
            strList.add("7、读写相册权限：分享游戏功能保存和读取图片。");

            com.sylarix.engine.china.ui.ListAdapter lsAdapter = new com.sylarix.engine.china.ui.ListAdapter(this, R.layout.hbfishdom_item, strList);
            ListView lsView = findViewById(R.id.permissionList);
            lsView.setAdapter(lsAdapter);

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Swaps the consent panel for the permission panel; INVISIBLE keeps the hidden
                    // panel's space in the layout.
                    layout_affirm.setVisibility(View.INVISIBLE);
                    layout_permision.setVisibility(View.VISIBLE);
                }
            });

            btnRefuse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Refusing closes the activity without storing consent, so the next launch
                    // shows the consent screens again.
                    finish();
                }
            });

            entrue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Order matters: consent is stored first, then the intent is captured before
                    // the permission check, because startGame reads mIntentData and mIntentExtras.
                    Engine.putSharedPreferencesString(FISHDOM_SP_AFFIRM, "" + System.currentTimeMillis());
                    saveIntentData();
                    checkAndRequestPermission();
                }
            });

            TextView describe = findViewById(R.id.textviewDes);
            // LinkMovementMethod makes links in the description text clickable.
            describe.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            // Returning user: no consent UI is set up; the intent is captured and the game starts
            // right away.
            super.onCreate(savedInstanceState);
            saveIntentData();
            startGame();
        }
    }

    protected void onResume() {
        super.onResume();
    }

    private void saveIntentData() {
        mIntentData = getIntent().getData();
        mIntentExtras = getIntent().getExtras();
        // Deep-link data goes to Marketing.handleOpenUrl only when GDPR mode is off; either way it
        // is still forwarded to StoreActivity.
        if (mIntentData!=null && !Utils.isGdprModeActive()) Marketing.handleOpenUrl(mIntentData);
    }

    private void startGame() {
        final Intent intent = new Intent(this, StoreActivity.class);
        // NO_ANIMATION keeps the handoff to StoreActivity from showing a transition.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        if (mIntentData!=null) intent.setData(mIntentData);
        if (mIntentExtras!=null) intent.putExtras(mIntentExtras);
        // Three cases: debug-production and debug builds show a dialog with build-config values so
        // the tester picks the configuration, and other builds use production config and start
        // directly. In the dialog cases this activity finishes only after a button is tapped.
        if (Log.isDebugProduction()) {
            // 正式环境log包，可切换为测试环境
            Dialog.Builder builder = new Dialog.Builder(this);
            builder.setTitle("【正式环境】log包");
            builder.setMessage("测试通过后，请设置\"build.log=false\"关闭log，重新打包。"
                    + "\nAPK类型 : " + Engine.getHabbyBuildConfigString("com.sylarix.fishdomdd", "FLAVOR")
                    + "\nAPK类型派生名称 : " + Engine.getHabbyBuildConfigString("com.sylarix.fishdomdd", "hbfd_af_store")
                    + "\n包名 : " + Engine.getContext().getPackageName()
                    + "\n版本号 : " + Engine.getHabbyBuildConfigString("com.sylarix.fishdomdd", "VERSION_NAME")
                    + "\n埋点上报渠道id : " + Engine.getHabbyBuildConfigString("com.sylarix.fishdomdd", "hbfd_channel_id")
                    + "\n构建时间 : " + Engine.getHabbyBuildConfigString("com.sylarix.fishdomdd", "hbfd_buildTime"));
            // Not cancelable, so the only way on is one of the two buttons, each of which sets the
            // config, starts StoreActivity and finishes.
            builder.setCancelable(false);

            builder.setNegativeButton("进入游戏", new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Keeps the production configuration.
                    HBBrige.setIsUseProductionConfig(true);
                    dialog.dismiss();
                    // 直接进入游戏
                    startActivity(intent);
                    finish();
                }
            });

            builder.setPositiveButton("切换为测试环境", new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Switches to the test configuration before StoreActivity starts.
                    HBBrige.setIsUseProductionConfig(false);
                    dialog.dismiss();
                    // 直接进入游戏
                    startActivity(intent);
                    finish();
                }
            });

            // 创建对话框
            Dialog dialog = builder.create();
            // 显示对话框
            dialog.show();
        } else if (Log.isDebug()) {
            // 测试环境，可切换为正式环境
            Dialog.Builder builder = new Dialog.Builder(this);
            builder.setTitle("【测试环境】");
            builder.setMessage("APK类型 : " + Engine.getHabbyBuildConfigString("com.sylarix.fishdomdd", "FLAVOR")
                    + "\nAPK类型派生名称 : " + Engine.getHabbyBuildConfigString("com.sylarix.fishdomdd", "hbfd_af_store")
                    + "\n包名 : " + Engine.getContext().getPackageName()
                    + "\n版本号 : " + Engine.getHabbyBuildConfigString("com.sylarix.fishdomdd", "VERSION_NAME")
                    + "\n埋点上报渠道id : " + Engine.getHabbyBuildConfigString("com.sylarix.fishdomdd", "hbfd_channel_id")
                    + "\n构建时间 : " + Engine.getHabbyBuildConfigString("com.sylarix.fishdomdd", "hbfd_buildTime"));
            builder.setCancelable(false);

            builder.setNegativeButton("进入游戏", new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Stays on the test configuration.
                    HBBrige.setIsUseProductionConfig(false);
                    dialog.dismiss();
                    // 直接进入游戏
                    startActivity(intent);
                    finish();
                }
            });

            builder.setPositiveButton("切换为正式环境", new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Switches to the production configuration before StoreActivity starts.
                    HBBrige.setIsUseProductionConfig(true);
                    dialog.dismiss();
                    // 直接进入游戏
                    startActivity(intent);
                    finish();
                }
            });

            // 创建对话框
            Dialog dialog = builder.create();
            // 显示对话框
            dialog.show();
        } else {
            // 正式环境，直接进入游戏
            HBBrige.setIsUseProductionConfig(true);
            startActivity(intent);
            finish();
        }
    }

    protected void checkAndRequestPermission() {
        try {
            Log.d("StoreActivity","checkAndRequestPermission");
            List<String> lackedPermission = new ArrayList<>();
            // Each necessary permission that is not granted is collected into lackedPermission.
            Iterator<String> permissionIterator = this.getNessaryPermissiions().iterator();

            while(permissionIterator.hasNext()) {
                String permission = permissionIterator.next();
                // On API 23 and later, runtime grants are checked with ContextCompat; older
                // versions go through PermissionChecker.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Any result other than PERMISSION_GRANTED counts the permission as lacking.
                    if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                        Log.d("Permission: ", permission + " not GRANTED");
                        lackedPermission.add(permission);
                    } else {
                        android.util.Log.d("Permission: ", permission + " GRANTED");
                    }
                } else if (PermissionChecker.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    lackedPermission.add(permission);
                } else {
                    android.util.Log.d("Permission <23: ", permission + " GRANTED");
                }
            }

            // Nothing lacking: the game starts immediately without a permission request.
            if (lackedPermission.size() == 0) {
                Log.d("Permission: ", "--- all nesssary permissiion ok");
                startGame();
            } else {
                Log.d("Permission: ", "--- all nesssary permissiion ok no！！！！！！！！！！");
                // total and count are set before the request goes out.
                this.total = lackedPermission.size();
                this.count = 0;
                final String[] permissions = new String[lackedPermission.size()];
                lackedPermission.toArray(permissions);
                // The game then starts from onRequestPermissionsResult, whatever the user answers.
                ActivityCompat.requestPermissions(this, permissions, CODE_READ_PHONE_STATE);
            }
        } catch (Exception e) {
            // If an exception occurs before startGame, it is only printed and the game is not
            // started from this call.
            e.printStackTrace();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("StoreActivity","onRequestPermissionsResult : " + grantResults[0] + " - " + permissions[0]);
        // Any matching result starts the game; denied permissions are not handled separately.
        if (requestCode == CODE_READ_PHONE_STATE) {
            startGame();
        }
    }
}
