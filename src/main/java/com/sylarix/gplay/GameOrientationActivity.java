package com.sylarix.gplay;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import com.sylarix.engine.Engine;
import com.sylarix.engine.EngineActivity;

/**
 * Вспомогательная активити для восстановления ориентации окна игры после
 * активити сервисов Google Play.
 * Если ориентация фоновой активити не совпадает с ориентацией, заданной для
 * игры, запускается активити с нужной ориентацией, которая закрывается сразу
 * после получения фокуса.
 */
public class GameOrientationActivity extends Activity {
    // находимся ли мы уже в процессе восстановления ориентации
    // !!!!! поля и методы должны быть только static !!!!!!!
    private static boolean active = false;

    // стандартное создание окна
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        // стандартные действия
        super.onCreate( savedInstanceState );
        // ставим флаг активности
        active = true;
    }

    /**
     * Focus loss is ignored. Gaining focus means this window is on screen in its fixed
     * orientation. The flag is cleared before finishing so that a later UpdateOrientationOnStart
     * can check again.
     */
    @Override
    public void onWindowFocusChanged( boolean hasFocus )
    {
        // стандартные действия
        super.onWindowFocusChanged( hasFocus );

        // если мы получили фокус
        if( hasFocus )
        {
            // помечаем окно как более не активное
            active = false;

            // закрываем это окно
            finish();
        }
    }

    // проверка, что активити из пакета com.google.android.gms
    static boolean IsGPlayActivity( Activity activity )
    {
        // This matches a substring anywhere in the fully qualified class name, so classes in
        // subpackages of that package also count.
        String activity_name = activity.getClass().getName();
        return activity_name.contains( "com.google.android.gms" );
    }

    // обновление ориентации фоновой активити
    static void UpdateOrientationOnStart( Activity host_activity )
    {
        // выходим, если уже в процессе восстановления ориентации
        if( active ) return;

        // находим движковое активити
        EngineActivity engine_activity = Engine.getActivity();

        // если мы не нашли активити, выходим
        if( engine_activity == null ) return;

        // на API 27 пересоздаем всегда
        boolean is_android_8_1 = ( Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1 );

        // ориентация корректна - выходим
        if( !is_android_8_1 && IsValidOrientation( host_activity, engine_activity ) )
            return;

        // запускаем окно с ориентацией, заданной для игры
        LaunchOrientationActivity( engine_activity );
    }

    // проверка корректности ориентации
    private static boolean IsValidOrientation( Activity host_activity, EngineActivity engine_activity )
    {
        // ориентация фонового активити
        int host_orientation = host_activity.getResources().getConfiguration().orientation;
        // ориентация движкового активити
        int engine_orientation = engine_activity.getResources().getConfiguration().orientation;

        // ориентации совпадают => все корректно - выходим
        if( host_orientation == engine_orientation ) return true;

        // находим ориентацию, заданную для игры
        int game_orientation = engine_activity.getOrientationSettings();

        // игра может вращаться => считаем, что все хорошо
        if( ( game_orientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ) &&
                    ( game_orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ) )
            return true;

        // ориентация фонового окна и игры различаются
        return false;
    }

    // форсирование правильной ориентации фонового окна
    private static void LaunchOrientationActivity( EngineActivity engine_activity )
    {
        // запускаем окно в зависимости от ориентации игры
        switch( engine_activity.getOrientationSettings() )
        {
            // альбомная игра
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                // запускаем альбомное окно
                engine_activity.startActivity( new Intent( engine_activity, GameOrientationLandscapeActivity.class ) );
                break;

            // портретная игра
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                // запускаем портретное окно
                engine_activity.startActivity( new Intent( engine_activity, GameOrientationPortraitActivity.class ) );
                // Any other orientation setting launches nothing. This matches IsValidOrientation,
                // which treats every setting except fixed landscape or portrait as valid.
                break;

            // в остальных случаях ничего не делаем
        }
    }
}
