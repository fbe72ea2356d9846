package zalmenix.playerfor.musicplayer.m20music.musicsamsung;

import android.app.Application;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.AppContextHolder;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContextHolder.getInstance().init(this);
    }
}
